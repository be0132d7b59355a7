/*
 * Shows a top-up screen: the user enters an amount, picks a payment channel from a spinner, and
 * requests a payment code from the server, while the header shows wallet balance, verification
 * status, full name and today's date. onCreate finds the views, wires the listeners, then calls
 * loadAccountBalance, which fills the header from one POST. The top-up button calls requestTopUp,
 * which POSTs the amount and the selected spinner label and shows the returned pay code after
 * bankCodePrefix. The spinner listener sets bankCodePrefix and loads the HTML from
 * getInstructionsHtml, which is chosen by spinner position and persisted locale. The balance load
 * uses progressHelper and the top-up uses progressDialog, so the two requests have separate
 * loading dialogs.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Activity for the top-up form; it also implements Refreshable, though no method of that interface
 * appears in the body shown here.
 */
public class TopUpActivityOld extends AppCompatActivity implements Refreshable {

    private Toolbar toolbar;
    /**
     * Amount field; its raw text, exactly as typed, becomes the "amount" request parameter.
     */
    private AppCompatEditText amountInput;
    /**
     * virtualCodeText holds either the prefixed pay code or a server message; noteText is shown
     * only next to a successful code.
     */
    private TextView virtualCodeText, noteText;
    private Button topUpButton, nextButton;
    /**
     * Container for the code, icon and note; it stays hidden until the first top-up response is
     * handled.
     */
    private LinearLayout virtualCodeLayout;
    private ScrollView scrollView;
    /**
     * Shows the payment instructions for the selected spinner entry, as HTML rendered in the view.
     */
    private WebView instructionsWebView;
    /**
     * Channel picker. Its position selects the prefix and the instructions, and its selected
     * item's text is sent as the "bank" parameter.
     */
    private Spinner bankSpinner;
    /**
     * Written only by the spinner listener for positions 0 to 3, and read when a top-up response
     * arrives. The prefix shown is therefore the one selected at response time, not at request
     * time.
     */
    private String bankCodePrefix;
    /**
     * Created in initProgressDialog and used only by showProgress and hideProgress around the
     * top-up request and in onDestroy.
     */
    private ProgressDialog progressDialog;
    private TextView balanceText, verifiedText, fullNameText, dateText;
    /**
     * Loading dialog shown and hidden only around the balance request, so it never interferes with
     * progressDialog.
     */
    private LoadingDialog progressHelper;
    /**
     * Copies the current code text to the clipboard; it is visible only after a successful top-up
     * response.
     */
    private ImageView copyIcon;
    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * activity inflates. It has to happen here, before onCreate, because setContentView inflates
     * through the context attached at this point.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout, so this call must come first.
        setContentView(R.layout.activity_top_up);

        toolbar = findViewById(R.id.toolbar);
        amountInput = (AppCompatEditText) findViewById(R.id.nominal);
        virtualCodeText = (TextView) findViewById(R.id.tvDokuVA);
        copyIcon = (ImageView) findViewById(R.id.copy);
        noteText = (TextView) findViewById(R.id.tvNote);
        virtualCodeLayout = (LinearLayout) findViewById(R.id.layoutVA);
        topUpButton = (Button) findViewById(R.id.btnTopup);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        instructionsWebView = (WebView) findViewById(R.id.webPetunjuk);
        balanceText = (TextView) findViewById(R.id.saldo);
        verifiedText = (TextView) findViewById(R.id.verified);
        fullNameText = (TextView) findViewById(R.id.fullname);
        dateText = (TextView) findViewById(R.id.tanggal);
        bankSpinner = (Spinner) findViewById(R.id.rekening);
        // Built here so loadAccountBalance, called at the end of onCreate, can show it at once.
        progressHelper = new LoadingDialog(this);

        // Installs the toolbar as the action bar; the getSupportActionBar calls after it depend on
        // this.
        setSupportActionBar(toolbar);
        // Shows the up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home and
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.topup));
        // Sets the title colour on the toolbar itself rather than through the action bar.
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // Sends a top-up only when the amount field holds some text. Nothing else is checked here,
        // so "50000" and " " are both sent as typed, while an empty field shows the required-field
        // error and sends nothing.
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is on the string length only, so whitespace passes and reaches the
                // server unchanged.
                if(!amountInput.getText().toString().isEmpty()){
                    requestTopUp();
                    // Logged once the request is queued, for every non-empty submit, whatever the
                    // server later answers.
                    App.getInstance().trackEvent("BUTTON", "SUBMIT", "Get virtual code top up walletpay");
                }else {
                    amountInput.setError(getString(R.string.isrequired));
                }
            }
        });

        // Puts the displayed code text on the clipboard under the label "msg" and confirms with a
        // short toast.
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Each "<br>" in the text becomes a newline, so "A<br>B" is copied as "A", a
                // newline, then "B"; text without that tag is copied unchanged.
                ClipData clip = ClipData.newPlainText("msg", virtualCodeText.getText().toString().replaceAll("<br>", "\n"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(TopUpActivityOld.this, getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        });

        // This button is looked up here rather than with the other views, but before any listener
        // could need it.
        nextButton = (Button) findViewById(R.id.buttonSelanjutnya);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TambahSaldoActivity with no extras; this activity stays on the back stack.
                Intent intent = new Intent(TopUpActivityOld.this, TambahSaldoActivity.class);
                startActivity(intent);
            }
        });

        // The note, copy icon and code area start hidden; requestTopUp's response handler is the
        // only place that shows them again.
        noteText.setVisibility(View.GONE);
        copyIcon.setVisibility(View.GONE);
        virtualCodeLayout.setVisibility(View.GONE);

        // Must run before any showProgress or hideProgress call. Both the top-up click and
        // onDestroy use progressDialog, and it is only created here.
        initProgressDialog();

        // Hides the vertical scrollbar of the instructions view.
        instructionsWebView.setVerticalScrollBarEnabled(false);

        // Each of the four handled positions sets its own prefix and reloads the instructions.
        // getInstructionsHtml reads the spinner's selected position itself, not pos, and the two
        // agree because this callback runs after the selection has changed.
        bankSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Positions 0 and 1 form one if/else-if chain, and positions 2 and 3 are separate
                // ifs. Since pos has one value, at most one branch runs, and a position outside 0
                // to 3 leaves both the prefix and the web view as they were.
                if(pos == 0) {
                    bankCodePrefix = "88560232";
                    // Replaces the web view content with the HTML string for the current position
                    // and locale, with MIME type text/html.
                    instructionsWebView.loadData(getInstructionsHtml(), "text/html", null);
                }else if(pos == 1) {
                    bankCodePrefix = "88899103";
                    instructionsWebView.loadData(getInstructionsHtml(), "text/html", null);
                }
                // Independent if rather than else-if. The result is the same, because pos cannot
                // equal both 1 and 2.
                if(pos == 2) {
                    bankCodePrefix = "51491034";
                    instructionsWebView.loadData(getInstructionsHtml(), "text/html", null);
                }
                if(pos == 3) {
                    bankCodePrefix = "88888335";
                    instructionsWebView.loadData(getInstructionsHtml(), "text/html", null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Builds today's date for the header from the device's default calendar and time zone.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so the +1 makes January 1 rather than 0.
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        // Day and month are padded to two digits, so day 7 of month 1 gives "07/01/" followed by
        // the four-digit year. Each ternary yields either a String or a boxed Integer, and string
        // concatenation turns both into text.
        dateText.setText((day<10?"0"+day:day)+"/"+(month<10?"0"+month:month)+"/"+year);

        // Runs on every onCreate, so the balance is fetched again whenever the activity is
        // recreated.
        loadAccountBalance();

        // Records a screen view keyed by this class.
        App.getInstance().trackScreen(TopUpActivityOld.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns the HTML for the web view, chosen first by the spinner's selected position and then
     * by the persisted locale. The value "in" is passed to LocaleHelper, and only an exact "en"
     * result selects the English text; any other value selects the other language. Any position
     * other than 1, 2 or 3 returns the same pair of texts as position 0.
     */
    private String getInstructionsHtml() {
        // First entry: returns the text matching the prefix that the listener sets for position 0.
        if(bankSpinner.getSelectedItemPosition()==0) {
            // String equals is case-sensitive, so a persisted value such as "EN" would not match
            // and would fall through to the non-English text.
            if (LocaleHelper.getPersistedLocale(this, "in").equals("en")) {
                return "<p> Payment Code and ATM Transaction Details </ p>               <p> How to Pay using ATM: </ p> <ol>        <li style = 'text-align: justify;'> Input PIN </ li>        <li style = 'text-align: justify;'> Select the <strong> transfer </strong> or </strong> other transactions </strong> then <strong> transfer </strong> </ li>       <li style = 'text-align: justify;'> Choose <strong> to another bank </strong> </ li>        <li style = 'text-align: justify;'> Enter the Bank Permata code (013) then press <strong> right </strong> </ li>        <li style = 'text-align: justify;'> Enter the payment amount as it is charged (the transferred amount must be exact, no more and less) if amount is different with the bill, will cause the transaction failed </ li >       <li style = 'text-align: justify;'> Fill in the destination account number with your 16 digit payment code number, example (8856023200000012) </ li>        <li style = 'text-align: justify;'> A transfer confirmation screen appears containing the account number of the Permata bank, name and the amount paid, if correct, press <strong> true </strong> </ li >       <li style = 'text-align: justify;'> Done </ li> </ ol> <p style = 'text-align: justify;'> How to pay via internet banking: </ p> <ol>        <li style = 'text-align: justify;'> Login into internet banking account </ li>        <li style = 'text-align: justify;'> Choose transfer to another bank </ li>        <li style = 'text-align: justify;'> Choose <strong> Bank Permata (013) </strong> as the destination account </ li>        <li style = 'text-align: justify;'> Enter the amount of payment in accordance with the billing </ li>        <li style = 'text-align: justify;'> Fill in the destination account number with your 16 digit payment code example (8856023200000012) </ li>        <li style = 'text-align: justify;'> A transfer confirmation screen appears containing the account number of the Permata bank, name along with the amount paid. If it is correct press <strong> correct </strong> </ li>       <li style = 'text-align: justify;'> Done </ li>        <li style = 'text-align: justify;'> <strong> note: payment can not be made via bca internet banking </strong> </ li> </ol>";

            } else {
                // The non-English text for position 0, built by concatenating string literals with
                // newline and tab characters; the newlines and tabs only affect the HTML source,
                // not how it renders.
                return "<p>Kode Pembayaran dan Detail Transaksi ATM</p>\n"
                        + "\n"
                        + "<p>Cara Membayar di ATM Bukan Permata:</p>\n"
                        + "<ol>\n"
                        + "\t<li style=text-align: justify;>Masukan PIN </li>\n"
                        + "\t<li style='text-align: justify;'>Pilih menu <strong>Transfer</strong> atau </strong>Transaksi Lainnya</strong> kemudian <strong>Transfer</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Ke Rek Bank Lain</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Masukkan kode Bank Permata (013) kemudian tekan <strong>benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Masukan jumlah pembayaran sesuai dengan yang ditagihakan (jumlah yang ditransfer harus sama persis tidak boleh lebih dan kurang) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal</li>\n"
                        + "\t<li style='text-align: justify;'>Isi nomor rekening tujuan dengan 16 digit nomor kode pembayaran anda. contoh (8856023200000012)</li>\n"
                        + "\t<li style='text-align: justify;'>Muncul layar konfirmasi transfer yang berisi nomor rekening tujuan bank permata dan nama beserta jumlah yang dibayar, jika sudah benar, tekan <strong>benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Selesai</li>\n"
                        + "</ol>\n"
                        + "\n"
                        + "<p>Cara Membayar di ATM Permata:</p>\n"
                        + "<ol>\n"
                        + "\t<li style='text-align: justify;'>Masukan PIN </li>\n"
                        + "\t<li style='text-align: justify;'>Pada menu utama, pilih <strong>Transaksi Lainnya</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih menu <strong>Pembayaran</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Pembayaran Lainnya</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Virtual Account</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Masukkan nomor Virtual Account (misal : 8856023200000489)</li>\n"
                        + "\t<li style='text-align: justify;'>Jumlah yang harus dibayar dan nomor rekening akan muncul pada halaman konfirmasi pembayaran. Jika informasi sudah benar, pilih <strong>Benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Selesai</li>\n"
                        + "</ol>\n"
                        + "\n"
                        + "<p style='text-align: justify;'>Cara membayar melalui internet banking :</p>\n"
                        + "<ol>\n"
                        + "\t<li style='text-align: justify;'>Login ke dalam akun internet banking</li>\n"
                        + "\t<li style='text-align: justify;'>Pilih transfer ke bank lainnya</li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Bank Permata (013)</strong> sebagai rekening tujuan</li>\n"
                        + "\t<li style='text-align: justify;'>Masukan jumlah pembayaran sesuai dengan yang di tagihkan</li>\n"
                        + "\t<li style='text-align: justify;'>Isi nomor rekening tujuan dengan 16 digit kode pembayaran anda. contoh (8856023200000012)</li>\n"
                        + "\t<li style='text-align: justify;'>Muncul layar konfirmasi transfer yang berisi nomor rekening tujuan bank permata dan nama beserta jumlah yang dibayar. jika sudah benar tekan <strong>benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Selesai</li>\n"
                        + "\t<li style='text-align: justify;'><strong>note: pembayaran tidak bisa dilakukan melalui bca internet banking</strong></li>\n"
                        + "</ol>";

            }

        } else if(bankSpinner.getSelectedItemPosition()==1) {
            // Second entry: the same locale test as the first entry, with a separate pair of texts
            // for position 1.
            if (LocaleHelper.getPersistedLocale(this, "in").equals("en")) {
                // English text for position 1. It has three ordered lists, one per payment route
                // described.
                return "<p>Payment Code and ATM Transaction Details </p>\n"
                        + " \n\n \n<p>How to Pay Using Mandiri ATM: :</p>\n"
                        + " \n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Insert Mandiri ATM card, then enter ATM PIN.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose menu <strong>Bayar/Beli</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose menu <strong>Lainnya</strong> then another <strong>Lainnya</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Input the first 5 digits from Mandiri VA number (e.g. 88899)</li>\n"
                        + " \n\t<li style='text-align: justify;'>Input the full VA number, example (8889910400000012)</li>\n"
                        + " \n\t<li style='text-align: justify;'>Input the amount</li>\n"
                        + " \n\t<li style='text-align: justify;'>VA number, Name, and Amount will appear on screen</li>\n"
                        + " \n\t<li style='text-align: justify;'>Press 1 and choose <strong>YA</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Confirm payment and choose <strong>YA</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Transaction is done. Please keep your receipt.</li>\n"
                        + " \n</ol>\n"
                        + " \n\n \n<p style='text-align: justify;'>Via Internet Banking Individual Bank Mandiri :</p>\n"
                        + " \n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Access <strong>https://ib.bankmandiri.co.id/retail/Login.do?action=form&lang=in_ID</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Input User ID and PIN, then click login</li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose Menu <strong>Pembayaran</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose Menu <strong>MultiPayment</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose Billing Name <strong>DOKU VA Aggregator</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Input VA Number <strong>88899104xxxxxxxx</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Click <strong>Continue</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Tick on <strong>Total Tagihan</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Click <strong>Continue</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Input Mandiri PIN Apply 1 from Token</li>\n"
                        + " \n\t<li style='text-align: justify;'>Transaction is done. Please keep your receipt.</li>\n"
                        + " \n</ol>"
                        + "\n\n"
                        + " \n<p style='text-align: justify;'>Via Mandiri Online Apps :</p>\n"
                        + " \n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Install Mandiri Online Application</li>\n"
                        + " \n\t<li style='text-align: justify;'>Input User ID and PIN, then click login</li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose Menu <strong>Pembayaran</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose Menu <strong>Pembayaran Baru</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose Menu <strong>Multi Payment</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Choose Billing Name <strong>DOKU VA Aggregator</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Input VA Number <strong>88899104xxxxxxxx</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Click Go, then Input Amount</li>\n"
                        + " \n\t<li style='text-align: justify;'>Click <strong>Konfirmasi</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Click <strong>Lanjut</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>Input Mandiri MPIN (SMS Banking Pin)</li>\n"
                        + " \n\t<li style='text-align: justify;'>Transaction is done. Please keep your receipt.</li>\n"
                        + " \n</ol>";

            } else {
                // Non-English text for position 1. Its routes do not match the English text one
                // for one, so a change to one language does not carry over to the other.
                return "<p>Kode Pembayaran dan Detail transaksi ATM</p>\n"
                        + " \n<p>Cara membayar di ATM :</p>\n"
                        + " \n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan kartu ATM Mandiri, lalu masukkan PIN ATM.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pilih Menu Transfer atau Transaksi lainya kemudian transfer.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pilih ke rekening bank lain (jika transaksi di lakukan melalui bank lain).</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan kode bank mandiri (008) lalu tekan benar(jika transaksi dilakukan melalui sesama bank Mandiri , lanjut ke poin 5).</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang ditagihkan (jumlah yang ditransfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan nomor rekening tujuan dengan 16 digit nomor kode pembayaran anda(virtual account anda), contoh(8856023200000194).</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pada layar konfirmasi yang menampilkan nomor rekening, tujuan bank cimb, nama dan nominal yang di bayarkan, jika sudah benar, tekan benar. </li>\n"
                        + " \n\t<li style='text-align: justify;'>Selesai.</li>\n"
                        + " \n</ol>\n"
                        + " \n\n\n"
                        + "<p>Pembayaran melalui ATM bank Mandiri ke bank Mandiri :</p>\n"
                        + "\n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan kartu ATM Mandiri, lalu masukkan PIN ATM.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pilih Menu <strong>Bayar/Beli</strong>.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pilih <strong>Lainnya</strong> dan pilih <strong>Lainnya</strong> kembali</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pilih menu <strong>Ecommerce</strong>.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan 5 digit awal dari nomor Mandiri VA (Virtual Account) yang di dapat (contoh: 88899).</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan keseluruhan nomor VA (contoh : 8889910300000093), kemudian next.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan(jumlah yang di transfer harus sama persisdengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Setelah tampil data konfirmasi transaksi, konfirmasi pembayaran dengan tombol \u201cYA\u201d </li>\n"
                        + " \n\t<li style='text-align: justify;'>Selesai.</li>\n"
                        + " \n</ol>\n"
                        + " \n\n\n\n\n"
                        + "<p>Cara pembayaran melalui Internet Banking/online apps :</p>\n"
                        + " \n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Login ke akun anda.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pilih menu <strong>Pembayaran</strong> lalu pilih menu <strong>Multy Payment</strong>.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Pilih nama billing <strong>DOKU VA Aggregator</strong>.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Input nomor VA.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan(jumlah yang di transfer harus sama persisdengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Click continue, lalu click total tagihan lalu continue.</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan nomor pin dari mandiri token(internet banking) atau MPIN (SMS Banking PIN)</li>\n"
                        + " \n\t<li style='text-align: justify;'>Selesai</li>\n"
                        + " \n</ol>";
            }
        } else if(bankSpinner.getSelectedItemPosition()==2){
            // Third entry: the pair of texts for position 2, chosen by the same locale rule.
            if (LocaleHelper.getPersistedLocale(this, "in").equals("en")) {
                // English text for position 2, split into four ordered lists, one per payment
                // route.
                return "<p>Via CIMB Niaga ATM</p>\n"
                        + "\n"
                        + "<ol>\n"
                        + "<li style='text-align: justify;'>Insert CIMB Niaga ATM card, then enter ATM PIN.</li>\n"
                        + "<li style='text-align: justify;'>Choose Transfer.</li>\n"
                        + "<li style='text-align: justify;'>Choose Rekening CIMB Niaga.</li>\n"
                        + "<li style='text-align: justify;'>Enter Amount then enter Virtual Account Number.</li>\n"
                        + "<li style='text-align: justify;'>When confirmation appears, choose Ya / Lanjut.</li>\n"
                        + "<li style='text-align: justify;'>Transaction is done, please keep your receipt.</li>\n"
                        + "</ol>\n"
                        + "\n"
                        + "<p>Via CIMB NIAGA Mobile Banking</p>\n"
                        + "\n"
                        + "<ol>\n"
                        + "<li style='text-align: justify;'>Login Mobile Banking CIMB Niaga.</li>\n"
                        + "<li style='text-align: justify;'>Choose menu Transfer, then choose Rekening Ponsel/CIMB Niaga.</li>\n"
                        + "<li style='text-align: justify;'>Choose Rekening sumber.</li>\n"
                        + "<li style='text-align: justify;'>Choose Rekening Tujuan: CASA.</li>\n"
                        + "<li style='text-align: justify;'>Enter Virtual Account Number and Amount.</li>\n"
                        + "<li style='text-align: justify;'>When confirmation appears, choose Ya / Lanjut.</li>\n"
                        + "<li style='text-align: justify;'>Transaction is done, please keep your receipt.</li>\n"
                        + "</ol>\n"
                        + "\n"
                        + "<p>Via CIMB Niaga Internet Banking</p>\n"
                        + "\n"
                        + "<ol>\n"
                        + "<li style='text-align: justify;'>Login to CIMB Niaga Internet Banking.</li>\n"
                        + "<li style='text-align: justify;'>Choose menu TRANSFER.</li>\n"
                        + "<li style='text-align: justify;'>Choose source account in Transfer From, enter amount, then in Transfer To field choose Other Account (CIMB Niaga/Rekening Ponsel), then click NEXT.</li>\n"
                        + "<li style='text-align: justify;'>Choose BANK CIMB NIAGA, then enter Virtual Account Number in Beneficiary field, then click NEXT.</li>\n"
                        + "<li style='text-align: justify;'>Enter mPIN then click Submit.</li>\n"
                        + "<li style='text-align: justify;'>Transaction is done, please keep your receipt.</li>\n"
                        + "</ol>\n"
                        + "\n"
                        + "<p>Via CIMB Niaga Teller</p>\n"
                        + "\n"
                        + "<ol>\n"
                        + "<li style='text-align: justify;'>Visit CIMB Niaga Teller in CIMB Niaga office.</li>\n"
                        + "<li style='text-align: justify;'>Fill Cash Deposit Form including Virtual Account Number 5149103400000234 and amount.</li>\n"
                        + "<li style='text-align: justify;'>Submit Cash Deposit Form and cash money to CIMB Niaga Teller.</li>\n"
                        + "<li style='text-align: justify;'>Transaction is done, please keep Cash Deposit Form copy as receipt.</li>\n"
                        + "</ol>";

            } else {
                // Non-English text for position 2. The string concatenation here breaks across a
                // line in the middle of one list item, but it still joins into one string.
                return "<p>Panduan Top UP (CIMB NIAGA)</p>\n"
                        +"\n"
                        +"<ol>\n"
                        +"<li style='text-align: justify;'>Kode Pembayaran dan Detail transaksi ATM</li>\n"
                        +"<li style='text-align: justify;'>Via CIMB Niaga Teller</li>\n"
                        +"<li style='text-align: justify;'>Datang ke kantor bang niaga</li>\n"
                        +"<li style='text-align: justify;'>isi form deposit, dan masukkan nomor virtual account</li>\n"
                        +"<li style='text-align: justify;'>serahkan uang dan form  ke teller</li>\n"
                        +"<li style='text-align: justify;'>selesai</li>\n"
                        +"</ol>\n"
                        +"<p>Cara membayar di ATM :</p>\n"
                        +"\n"
                        +"<ol>\n"
                        +"<li style='text-align: justify;'>Masukkan PIN.</li>\n"
                        +"<li style='text-align: justify;'>Pilih Menu Transfer atau transaksi lainya kemudian transfer.</li>\n"
                        +"<li style='text-align: justify;'>Pilih ke rek bank lain (jika transaksi di lakukan melalui bank lain).</li>\n"
                        +"<li style='text-align: justify;'>Masukkan kode bank CIMB (022) lalu tekan benar(jika transaksi di lakukan melalui sesama bank CIMB, lanjut ke poin 5).</li>\n"
                        +"<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan(jumlah yang di transfer harus sama persisdengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n"
                        +"<li style='text-align: justify;'>Masukkan nomor rekening tujuan dengan 16 digit nomor kode pembayaran anda(virtual account anda) contoh(5149103400000490).</li>\n"
                        +"<li style='text-align: justify;'>Pada layar konfirmasi yang menampilkan nomor rekening,tujuan bank cimb, nama dan nominal yang di bayarkan, jika sudah benar, tekan benar.</li>\n"
                        +"<li style='text-align: justify;'>Selesai.</li>\n"
                        +"</ol>\n"
                        +"\n"
                        +"\n"
                        +"<p>Cara pembayaran melalui internet banking :</p>\n"
                        +"\n"
                        +"<ol>\n"
                        +"<li style='text-align: justify;'>Login ke akun anda.</li>\n"
                        +"<li style='text-align: justify;'>Pilih menu transfer</li>\n"
                        +"<li style='text-align: justify;'>Pada transfer form, isikan nomor rekening anda(sebagai sumber dana transfer)</li>\n"
                        +"<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan(jumlah yang di transfer harus sama persisdengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal</li>\n"
                        +"<li style='text-align: justify;'>Masukkan tujuan bank CIMB</li>\n"
                        +"<li style='text-align: justify;'>Masukkan nomor rekening tujuan (virtual account) yang di berikan.</li>\n"
                        +"<li style='text-align: justify;'>Klik next</li>\n"
                        +"<li style='text-align: justify;'>Masukkan kembali nomor rekening tujuan pada kolom Beneficiary Account. Sebagai langkah keamanan anda diharuskan \n" +
                        "mengisi PIN.</li>\n"
                        +"<li style='text-align: justify;'>Klik submit, lalu simpan atau cetak transaksi anda dengan tombol (save atau print)</li>\n"
                        +"</ol>";
            }
        }else if(bankSpinner.getSelectedItemPosition()==3){
            // Fourth entry: the pair of texts for position 3, the last position the spinner
            // listener handles.
            if (LocaleHelper.getPersistedLocale(this, "in").equals("en")) {
                // English text for position 3, a single ordered list of steps.
                return "<p>How to Pay at AlfaMart</p>\n"
                        + " \n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN store</li>\n"
                        + " \n\t<li style='text-align: justify;'>Tell the cashier that you wish to make a DOKU payment</li>\n"
                        + " \n\t<li style='text-align: justify;'>If the cashier is unaware of DOKU, provide the instruction to open the e-transaction terminal, choose 2, then 2, then 2 which will then display DOKU option</li>\n"
                        + " \n\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n"
                        + " \n\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n"
                        + " \n\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n"
                        + " \n\t<li style='text-align: justify;'>Done</li>\n"
                        + " \n</ol>";

            } else {
                // Non-English text for position 3. Besides the steps in the English text, it has
                // an extra step about an alternative service name and a step about the exact
                // amount.
                return "<p>Cara bayar di AlfaMart</p>\n"
                        + " \n<ol>\n"
                        + " \n\t<li style='text-align: justify;'>Catat kode pembayaran (VA) dan bawa ke Alfamart, Alfa Midi, Alfa Express, Lawson atau DAN+DAN store</li>\n"
                        + " \n\t<li style='text-align: justify;'>Informasikan ke kasir bahwa Anda ingin melakukan pembayaran DOKU</li>\n"
                        + " \n\t<li style='text-align: justify;'>Jika kasir tidak tau, arahkan kasir untuk membuka  e-transaction terminal, pilih 2,lalu 2, lalu 2 maka akan tampil pilihan doku</li>\n"
                        + " \n\t<li style='text-align: justify;'>Jika sistem berbeda, arahkan kasir untuk memcari layanan pembayaran <strong>'DOKU MERCH - Doku Pembayaran Merchant'</strong></li>\n"
                        + " \n\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n"
                        + " \n\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n"
                        + "\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n"
                        + " \n\t<li style='text-align: justify;'>selesai</li>\n"
                        + " \n</ol>";

            }
        }else{
            // Fallback for any other position, including AdapterView.INVALID_POSITION when nothing
            // is selected. It returns the same texts as position 0, so the method always returns a
            // string.
            if (LocaleHelper.getPersistedLocale(this, "in").equals("en")) {
                // English fallback, identical to the position 0 English text.
                return "<p> Payment Code and ATM Transaction Details </ p>               <p> How to Pay using ATM: </ p> <ol>        <li style = 'text-align: justify;'> Input PIN </ li>        <li style = 'text-align: justify;'> Select the <strong> transfer </strong> or </strong> other transactions </strong> then <strong> transfer </strong> </ li>       <li style = 'text-align: justify;'> Choose <strong> to another bank </strong> </ li>        <li style = 'text-align: justify;'> Enter the Bank Permata code (013) then press <strong> right </strong> </ li>        <li style = 'text-align: justify;'> Enter the payment amount as it is charged (the transferred amount must be exact, no more and less) if amount is different with the bill, will cause the transaction failed </ li >       <li style = 'text-align: justify;'> Fill in the destination account number with your 16 digit payment code number, example (8856023200000012) </ li>        <li style = 'text-align: justify;'> A transfer confirmation screen appears containing the account number of the Permata bank, name and the amount paid, if correct, press <strong> true </strong> </ li >       <li style = 'text-align: justify;'> Done </ li> </ ol> <p style = 'text-align: justify;'> How to pay via internet banking: </ p> <ol>        <li style = 'text-align: justify;'> Login into internet banking account </ li>        <li style = 'text-align: justify;'> Choose transfer to another bank </ li>        <li style = 'text-align: justify;'> Choose <strong> Bank Permata (013) </strong> as the destination account </ li>        <li style = 'text-align: justify;'> Enter the amount of payment in accordance with the billing </ li>        <li style = 'text-align: justify;'> Fill in the destination account number with your 16 digit payment code example (8856023200000012) </ li>        <li style = 'text-align: justify;'> A transfer confirmation screen appears containing the account number of the Permata bank, name along with the amount paid. If it is correct press <strong> correct </strong> </ li>       <li style = 'text-align: justify;'> Done </ li>        <li style = 'text-align: justify;'> <strong> note: payment can not be made via bca internet banking </strong> </ li> </ol>";

            } else {
                // Non-English fallback, identical to the position 0 non-English text.
                return "<p>Kode Pembayaran dan Detail Transaksi ATM</p>\n"
                        + "\n"
                        + "<p>Cara Membayar di ATM Bukan Permata:</p>\n"
                        + "<ol>\n"
                        + "\t<li style=text-align: justify;>Masukan PIN </li>\n"
                        + "\t<li style='text-align: justify;'>Pilih menu <strong>Transfer</strong> atau </strong>Transaksi Lainnya</strong> kemudian <strong>Transfer</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Ke Rek Bank Lain</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Masukkan kode Bank Permata (013) kemudian tekan <strong>benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Masukan jumlah pembayaran sesuai dengan yang ditagihakan (jumlah yang ditransfer harus sama persis tidak boleh lebih dan kurang) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal</li>\n"
                        + "\t<li style='text-align: justify;'>Isi nomor rekening tujuan dengan 16 digit nomor kode pembayaran anda. contoh (8856023200000012)</li>\n"
                        + "\t<li style='text-align: justify;'>Muncul layar konfirmasi transfer yang berisi nomor rekening tujuan bank permata dan nama beserta jumlah yang dibayar, jika sudah benar, tekan <strong>benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Selesai</li>\n"
                        + "</ol>\n"
                        + "\n"
                        + "<p>Cara Membayar di ATM Permata:</p>\n"
                        + "<ol>\n"
                        + "\t<li style='text-align: justify;'>Masukan PIN </li>\n"
                        + "\t<li style='text-align: justify;'>Pada menu utama, pilih <strong>Transaksi Lainnya</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih menu <strong>Pembayaran</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Pembayaran Lainnya</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Virtual Account</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Masukkan nomor Virtual Account (misal : 8856023200000489)</li>\n"
                        + "\t<li style='text-align: justify;'>Jumlah yang harus dibayar dan nomor rekening akan muncul pada halaman konfirmasi pembayaran. Jika informasi sudah benar, pilih <strong>Benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Selesai</li>\n"
                        + "</ol>\n"
                        + "\n"
                        + "<p style='text-align: justify;'>Cara membayar melalui internet banking :</p>\n"
                        + "<ol>\n"
                        + "\t<li style='text-align: justify;'>Login ke dalam akun internet banking</li>\n"
                        + "\t<li style='text-align: justify;'>Pilih transfer ke bank lainnya</li>\n"
                        + "\t<li style='text-align: justify;'>Pilih <strong>Bank Permata (013)</strong> sebagai rekening tujuan</li>\n"
                        + "\t<li style='text-align: justify;'>Masukan jumlah pembayaran sesuai dengan yang di tagihkan</li>\n"
                        + "\t<li style='text-align: justify;'>Isi nomor rekening tujuan dengan 16 digit kode pembayaran anda. contoh (8856023200000012)</li>\n"
                        + "\t<li style='text-align: justify;'>Muncul layar konfirmasi transfer yang berisi nomor rekening tujuan bank permata dan nama beserta jumlah yang dibayar. jika sudah benar tekan <strong>benar</strong></li>\n"
                        + "\t<li style='text-align: justify;'>Selesai</li>\n"
                        + "\t<li style='text-align: justify;'><strong>note: pembayaran tidak bisa dilakukan melalui bca internet banking</strong></li>\n"
                        + "</ol>";
            }
        }
    }

    /**
     * Fetches the wallet header data with one POST carrying the account id and access token. It
     * shows progressHelper first and hides it on every handled outcome. A reply whose "error" flag
     * is true leaves the balance, verification and name fields as they were.
     */
    private void loadAccountBalance() {
        progressHelper.showDialog();

        // The request fields are not passed as a body argument here; they come from the getParams
        // override on this anonymous subclass.
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.wallet.example/api/v2/method/account.getAmount", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        jsonObject.toString();
                        try {
                            if (jsonObject != null) {
                                // getBoolean throws JSONException when "error" is missing or not a
                                // boolean. The catch below handles that, and the three fields stay
                                // unchanged.
                                if(!jsonObject.getBoolean("error")){
                                    // The "" + part turns the formatted value into a String for
                                    // setText. The raw wallet_amount string is passed to
                                    // App.formatNumber without changes.
                                    balanceText.setText("" + App.formatNumber(jsonObject.getString("wallet_amount")));
                                    // The verification and name values are shown exactly as
                                    // returned. A missing key throws and stops the remaining
                                    // assignments, so the balance may already be updated while
                                    // these two are not.
                                    verifiedText.setText(jsonObject.getString("verify"));
                                    fullNameText.setText(jsonObject.getString("fullname"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the dialog closes after success, after an
                        // error flag, and after a caught JSON failure.
                        progressHelper.hideDialog();
                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport or server error only closes the dialog. Unlike the top-up
                    // request, no toast is shown and the header keeps whatever text it had.
                    progressHelper.hideDialog();
                }
            }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The long id is sent as its decimal string, so an id of 42 becomes "42".
                params.put("accountId",  Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        // Hands the request to the App-wide queue, so the response and error callbacks above run
        // later, after this method has returned.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks the server for a payment code for the typed amount and the selected channel, showing
     * progressDialog until a response or error arrives. The response handler switches between
     * three display outcomes: a prefixed code with copy and note, a server message without them,
     * or no text change.
     */
    private void requestTopUp() {

        // Shown before queueing. Because the dialog is not cancelable, the user cannot start a
        // second request through the UI while this one is pending.
        showProgress();

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.wallet.example/api/v2/method/account.addFunds", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        jsonObject.toString();
                        try {
                            // The code area is made visible before any key is checked, so it
                            // appears for every parsed response, even one that changes no text.
                            virtualCodeLayout.setVisibility(View.VISIBLE);
                            // "res_response_msg" takes priority; the "error" key is consulted only
                            // when that key is absent.
                            if (jsonObject.has("res_response_msg")) {
                                // Compared without case, so "success" and "Success" also count as
                                // success.
                                if (jsonObject.getString("res_response_msg").equalsIgnoreCase("SUCCESS")) {
                                    // The shown code is bankCodePrefix followed directly by
                                    // res_pay_code, with no separator; for example, prefix "AB"
                                    // and pay code "123" display "AB123". A missing res_pay_code
                                    // throws, and the catch below leaves the text as it was.
                                    virtualCodeText.setText(bankCodePrefix+jsonObject.getString("res_pay_code"));
                                    copyIcon.setVisibility(View.VISIBLE);
                                    noteText.setVisibility(View.VISIBLE);
                                } else {
                                    // On any other message, the message itself is shown and the
                                    // copy icon and note are hidden, so a failure text cannot be
                                    // copied as if it were a code.
                                    virtualCodeText.setText(jsonObject.getString("res_response_msg"));
                                    noteText.setVisibility(View.GONE);
                                    copyIcon.setVisibility(View.GONE);
                                }
                            } else if (jsonObject.has("error")){
                                // When "error" is false the text is not touched, so the area shows
                                // whatever it held before, such as a code from an earlier request.
                                if(jsonObject.getBoolean("error")){
                                    // Shows the server's "response" string as the message, with
                                    // the copy icon and note hidden.
                                    virtualCodeText.setText(jsonObject.getString("response"));
                                    noteText.setVisibility(View.GONE);
                                    copyIcon.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // In finally so the dialog closes even when reading a key throws
                            // JSONException.
                            hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {

            // On a network or server error, the virtual code area is left exactly as it was. The
            // dialog is closed and the error is shown in a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                hideProgress();
                Toast.makeText(TopUpActivityOld.this, getString(R.string.noresponse), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Builds the form fields: account id, access token, the amount text exactly as
                // typed, and the channel.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId",  Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // No trimming or number parsing: the text is sent as typed, so "1.000" is sent as
                // "1.000".
                params.put("amount", amountInput.getText().toString());
                // The channel is sent as the selected item's toString, which is the spinner label,
                // not its position or prefix.
                params.put("bank", bankSpinner.getSelectedItem().toString());
                String selectedBank = bankSpinner.getSelectedItem().toString();
                return params;
            }
        };
        // Queued on the same App-wide queue as the balance request. The two requests are
        // independent, and their responses can arrive in either order.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Initializing ProgressDialog without cancellation
     */
    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        // The dialog cannot be cancelled by the user, so once shown it stays until hideProgress
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    /**
     * Show ProgressDialog if it isn't already shown
     */
    protected void showProgress() {
        // The isShowing guard makes repeated calls harmless: the dialog is shown at most once,
        // however many times this is called.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismiss ProgressDialog if it is showing
     */
    protected void hideProgress() {
        // The guard means calling this when the dialog is already closed, as onDestroy may do,
        // does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open progress dialog before the activity is destroyed, so no dialog
        // window stays attached to a finished activity.
        hideProgress();
        super.onDestroy();
    }

}
