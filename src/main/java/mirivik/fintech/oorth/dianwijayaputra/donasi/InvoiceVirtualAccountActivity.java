/*
 * Shows a read-only invoice for one donation payment, built entirely from the extras of the Intent
 * that launched it. onCreate reads the extras, fills the header texts, loads the provider logo
 * through the shared image loader and formats the amount. It then uses the destination code
 * (bank_tujuan) to choose the bank image, whether the virtual-account row appears, and which
 * payment guide is shown. The guide is HTML returned by buildInstructions for that code and the
 * persisted language, loaded into a WebView whose visibility a tap on its header row toggles.
 * Every view is bound once in onCreate and nothing is re-read afterwards, so the screen always
 * reflects the extras as they were at creation. The back key and the toolbar's up arrow both
 * simply finish the activity.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import com.android.volley.toolbox.ImageLoader;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * Extends AppCompatActivity so onCreate can install the Toolbar as the support action bar. Every
 * view field below is null until onCreate binds it, so no method may touch them earlier;
 * attachBaseContext, for example, runs before they exist.
 */
public class InvoiceVirtualAccountActivity extends AppCompatActivity implements Refreshable {

    /**
     * Kept in a field because onCreate needs it twice: once to install it as the action bar, and
     * again to recolour its title after that.
     */
    private Toolbar toolbar;

    /**
     * Initialised when the instance is constructed, before attachBaseContext and onCreate run, so
     * App.getInstance() must already return a live instance at that moment. The loader comes from
     * the App singleton and is shared with the rest of the app rather than created for this
     * screen.
     */
    private ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Wraps the virtual-account row. onCreate shows it only when a non-empty code is present and
     * the destination is not skypay in any letter case.
     */
    private LinearLayout vaCodeLayout;
    /**
     * Header row above the guide and the click target that toggles instructionsWebView. onCreate
     * hides it for skypay destinations and shows it for every other code.
     */
    private LinearLayout instructionsLayout;
    /**
     * Renders the HTML string returned by buildInstructions. When that string is empty, as it is
     * for unknown codes, the page is blank.
     */
    private WebView instructionsWebView;
    private ImageView logoImage;
    private TextView dateText;
    private TextView timeText;
    private TextView donationNameText;
    private TextView providerText;
    private TextView totalText;
    private TextView statusText;
    private TextView bankText;
    private TextView vaCodeText;
    /**
     * Set from a fixed table of destination codes in onCreate. A code outside that table leaves
     * whatever image the layout declares.
     */
    private ImageView bankImage;
    /**
     * Written only when the code is exactly SKYPAY. For every other code it keeps the layout's own
     * text.
     */
    private TextView transactionTypeText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Context handed to super is the one ViewPumpContextWrapper.wrap returns, not newBase itself. This runs
        // before onCreate, so every later getString call and every layout inflation in this
        // activity resolves through that returned context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super. Leaving by the back key therefore behaves
        // exactly like the toolbar's up arrow handled in onOptionsItemSelected.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so AppCompat is set up before setContentView and
        // setSupportActionBar are called below.
        super.onCreate(savedInstanceState);
        // The content view has to be set before any findViewById call below. Before this point
        // every lookup would return null.
        setContentView(R.layout.activity_invoice_virtual_account);
        // Registers this class with the App singleton as the current screen. This happens on every
        // creation, including when the activity is recreated after a configuration change.
        App.getInstance().setCurrentActivity(InvoiceVirtualAccountActivity.class);
        // The toolbar must be installed as the support action bar before getSupportActionBar() is
        // called on the next lines; until then that call returns null and the chained calls would
        // throw.
        this.toolbar = (Toolbar) findViewById(R.id.tol);
        setSupportActionBar(this.toolbar);
        // Turns on the up arrow. A click on it reaches onOptionsItemSelected as android.R.id.home,
        // which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is a fixed literal rather than a string resource, so it stays the same
        // whatever language the resources resolve to.
        getSupportActionBar().setTitle("Invoice");
        // ContextCompat resolves the colour resource in a way that also works on API levels that
        // lack Context.getColor.
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        // The activity must be started with extras. getExtras() returns null when the Intent
        // carries none, and every read in this block dereferences it without a check.
        getIntent().getExtras().getString("id_donasi", "");
        getIntent().getExtras().getString("id_user", "");
        getIntent().getExtras().getString("ref_number", "");
        // Every read here uses the two-argument Bundle.getString, which returns the default ""
        // both when the key is absent and when it maps to null. nama_donasi, bank_tujuan and the
        // other strings are therefore never null and are dereferenced later without checks.
        String nama_donasi = getIntent().getExtras().getString("nama_donasi", "");
        getIntent().getExtras().getString("img_url", "");
        // A missing statusDonasi key reads as false, which later displays the unpaid status
        // string.
        boolean status = getIntent().getExtras().getBoolean("statusDonasi", false);
        getIntent().getExtras().getString("nama", "");
        getIntent().getExtras().getString("instansi", "");
        // Kept as a String. It is only converted into a formatted amount inside the try block
        // further down, which also handles the case where conversion fails.
        String amount_transfered = getIntent().getExtras().getString("amount_transfered", "");
        getIntent().getExtras().getString("contact_number", "");
        // bank_tujuan drives three separate decisions below: the virtual-account row, the bank
        // image and the guide text. The skypay checks compare ignoring case, while the image
        // switch and the guide switch need an exact match.
        String bank_tujuan = getIntent().getExtras().getString("bank_tujuan", "");
        getIntent().getExtras().getString("bank_asal", "");
        getIntent().getExtras().getString("bukti_transaksi", "");
        // The literal text "null", in any letter case, is treated as an absent code by the check
        // further down.
        String kodeVa = getIntent().getExtras().getString("kode_va", "");
        String namaInstansi = getIntent().getExtras().getString("nama_instansi", "");
        String tanggal = getIntent().getExtras().getString("tanggal", "");
        String jam = getIntent().getExtras().getString("jam", "");
        // This URL is passed straight to the image loader; it is "" when the extra is absent.
        String logoInstansi = getIntent().getExtras().getString("logo_instansi", "");
        // All lookups run after setContentView and must match ids in
        // activity_invoice_virtual_account. An id missing from that layout returns null, and the
        // setText or setVisibility calls below would then throw.
        this.dateText = (TextView) findViewById(R.id.tvTanggal);
        this.timeText = (TextView) findViewById(R.id.tvJam);
        this.donationNameText = (TextView) findViewById(R.id.tvNamaDonasi);
        this.providerText = (TextView) findViewById(R.id.tvNamaPenyedia);
        this.logoImage = (ImageView) findViewById(R.id.imgLogo);
        this.totalText = (TextView) findViewById(R.id.tvTotal);
        this.statusText = (TextView) findViewById(R.id.tvStatus);
        this.bankText = (TextView) findViewById(R.id.bankTujuan);
        this.bankImage = (ImageView) findViewById(R.id.imgBankTujuan);
        this.vaCodeText = (TextView) findViewById(R.id.tvKodeVa);
        this.instructionsLayout = (LinearLayout) findViewById(R.id.petunjuk);
        this.instructionsWebView = (WebView) findViewById(R.id.webPetunjuk);
        this.vaCodeLayout = (LinearLayout) findViewById(R.id.layoutKodeVa);
        this.transactionTypeText = (TextView) findViewById(R.id.tvJenisTransaksi);
        // These texts are copied straight from the extras with no formatting. Any missing extra
        // shows as empty text.
        this.donationNameText.setText(nama_donasi);
        this.providerText.setText(namaInstansi);
        this.dateText.setText(tanggal);
        this.timeText.setText(jam);
        // Requests the logo asynchronously. R.drawable.donasi is passed as both the placeholder
        // and the error image, so it shows while the request is loading and remains if the request
        // fails.
        this.imageLoader.get(logoInstansi, ImageLoader.getImageListener(this.logoImage, R.drawable.donasi, R.drawable.donasi));
        // Formatting is tried first. If App.formatNumber throws for any reason, the catch shows
        // the raw extra instead, so "" or "abc" produces "Rp. " or "Rp. abc" rather than a crash.
        try {
            this.totalText.setText("Rp. " + App.formatNumber(amount_transfered));
        } catch (Exception e) {
            this.totalText.setText("Rp. " + amount_transfered);
        }
        // true selects R.string.terbayar and false selects R.string.belumterbayar. Both strings
        // resolve through the base context attached in attachBaseContext.
        this.statusText.setText(getString(status ? R.string.terbayar : R.string.belumterbayar));
        // toUpperCase() uses the default locale and changes only the displayed text. The switch
        // statements below still match against the original, unchanged value of bank_tujuan.
        this.bankText.setText(bank_tujuan.toUpperCase());
        // Converts the text "null" in any case, for example "NULL", into a real null so the next
        // branch treats it like a missing code. The first operand is always true here, because
        // getString supplied a default and kodeVa cannot be null yet.
        if (kodeVa != null && kodeVa.equalsIgnoreCase("null")) {
            kodeVa = null;
        }
        // Three outcomes, traced. If kodeVa was "null" or the destination is "SkyPay" in any case,
        // the row is hidden. If kodeVa is "123" with destination BNIN, the row shows "123". If
        // kodeVa is "", the branch falls through to the else below and the row is hidden.
        if (kodeVa == null || bank_tujuan.equalsIgnoreCase("skypay")) {
            this.vaCodeLayout.setVisibility(View.GONE);
        } else if (kodeVa.length() > 0) {
            this.vaCodeLayout.setVisibility(View.VISIBLE);
            this.vaCodeText.setText(kodeVa);
        } else {
            this.vaCodeLayout.setVisibility(View.GONE);
        }
        // Exact, case-sensitive match on the raw code, unlike the skypay checks. A lower-case
        // "skypay" is hidden by those checks but gets no image and no transaction-type label here.
        // Codes not listed leave the layout's image untouched, and bank_tujuan is never null here,
        // which a String switch would otherwise reject.
        switch (bank_tujuan) {
            // BBBA and PERMATA both use R.drawable.permata; buildInstructions also gives them one
            // shared guide.
            case "BBBA":
                this.bankImage.setImageResource(R.drawable.permata);
                break;
            // BMRI uses ic_mandiri, while MANDIRI further down uses bankmandiri, so these two
            // codes can show different images.
            case "BMRI":
                this.bankImage.setImageResource(R.drawable.ic_mandiri);
                break;
            case "BNIN":
                this.bankImage.setImageResource(R.drawable.ic_bank_bni);
                break;
            // BNIA and CIMB both map to ic_cimb_niaga, matching their shared case in
            // buildInstructions.
            case "BNIA":
                this.bankImage.setImageResource(R.drawable.ic_cimb_niaga);
                break;
            case "BRIN":
                this.bankImage.setImageResource(R.drawable.ic_bank_bri);
                break;
            case "BDIN":
                this.bankImage.setImageResource(R.drawable.ic_bank_danamon);
                break;
            case "HNBN":
                this.bankImage.setImageResource(R.drawable.ic_bank_kebhana);
                break;
            case "PERMATA":
                this.bankImage.setImageResource(R.drawable.permata);
                break;
            case "ALFAMART":
                this.bankImage.setImageResource(R.drawable.ic_alfamart);
                break;
            // The only case that also writes transactionTypeText, and it writes a literal label
            // rather than a string resource.
            case "SKYPAY":
                this.bankImage.setImageResource(R.drawable.skypay);
                this.transactionTypeText.setText("Skypay");
                break;
            case "IBBK":
                this.bankImage.setImageResource(R.drawable.ic_bank_maybank);
                break;
            // OTHR has its own image here and a generic guide in buildInstructions. It is not the
            // fallback for unknown codes; those match no case at all.
            case "OTHR":
                this.bankImage.setImageResource(R.drawable.ic_bank_atmbersama);
                break;
            // ALMA and ALFAMART share ic_alfamart, while ALMI, DNDN and LOSN each get their own
            // image, even though all five share a single guide in buildInstructions.
            case "ALMA":
                this.bankImage.setImageResource(R.drawable.ic_alfamart);
                break;
            case "ALMI":
                this.bankImage.setImageResource(R.drawable.ic_bank_alfamidi);
                break;
            case "CENA":
                this.bankImage.setImageResource(R.drawable.ic_bank_bca);
                break;
            // INDO has its own image and its own guide, separate from the five codes above.
            case "INDO":
                this.bankImage.setImageResource(R.drawable.ic_bank_indomaret);
                break;
            case "DNDN":
                this.bankImage.setImageResource(R.drawable.ic_bank_dandan);
                break;
            case "LOSN":
                this.bankImage.setImageResource(R.drawable.ic_bank_lawson);
                break;
            case "MANDIRI":
                this.bankImage.setImageResource(R.drawable.bankmandiri);
                break;
            case "CIMB":
                this.bankImage.setImageResource(R.drawable.ic_cimb_niaga);
                break;
        }
        // Uses the same case-insensitive skypay test as the virtual-account row. The header row is
        // hidden for skypay and shown for every other code, including unknown codes whose guide is
        // empty.
        if (bank_tujuan.equalsIgnoreCase("skypay")) {
            this.instructionsLayout.setVisibility(View.GONE);
            this.instructionsWebView.setVisibility(View.GONE);
        } else {
            this.instructionsLayout.setVisibility(View.VISIBLE);
            this.instructionsWebView.setVisibility(View.VISIBLE);
        }
        // A tap on the header flips the WebView between VISIBLE and GONE. Using GONE instead of
        // INVISIBLE lets the views below move up into the freed space. The listener reads the
        // current visibility on each tap, so it works from whatever state the earlier lines left.
        this.instructionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InvoiceVirtualAccountActivity.this.instructionsWebView.getVisibility() == View.VISIBLE) {
                    InvoiceVirtualAccountActivity.this.instructionsWebView.setVisibility(View.GONE);
                } else {
                    InvoiceVirtualAccountActivity.this.instructionsWebView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Turns off only the vertical scroll bar indicator.
        this.instructionsWebView.setVerticalScrollBarEnabled(false);
        // The guide is built and loaded once, at creation. A null encoding means the string is not
        // treated as base64, and an unknown code loads "" as a blank page.
        this.instructionsWebView.loadData(buildInstructions(bank_tujuan), "text/html", null);
        this.instructionsWebView.setVisibility(this.instructionsLayout.getVisibility());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id reported by the up arrow that onCreate enabled.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes directly and returns true to mark the event handled, matching the
                // behaviour of onBackPressed.
                finish();
                return true;
            default:
                // Any other menu item is passed on to AppCompatActivity.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns the HTML payment guide for the given bank code, in English when the
     * persisted language is "en" and in Indonesian otherwise; unknown codes give "".
     */
    private String buildInstructions(String bank_tujuan) {
        // The persisted language is read on every call, with "in" passed as the second argument.
        // Only a case-insensitive "en" selects English in the cases below; any other value, "in"
        // included, selects Indonesian.
        String locale = LocaleHelper.getPersistedLocale(this, "in");
        // Starts as an Indonesian guide with three sections: ATM, Mobile Banking and Internet
        // Banking. Cases that never overwrite html, namely BMRI always and MANDIRI when the
        // language is not English, return this text. Each section is a centred bold title followed
        // by an ordered list of justified items, a shape every branch below follows.
        String html = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" + "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Pilih Menu Bayar/Beli</li>\n" + "\t<li style='text-align: justify;'>Pilih Lainnya</li>\n" + "\t<li style='text-align: justify;'>Pilih Multi Payment</li>\n" + "\t<li style='text-align: justify;'>Input 70014 sebagai Kode Institusi</li>\n" + "\t<li style='text-align: justify;'>Input Virtual Account Number, misal. 70014XXXXXXXXXXX</li>\n" + "\t<li style='text-align: justify;'>Pilih Benar</li>\n" + "\t<li style='text-align: justify;'>Pilih Ya</li>\n" + "\t<li style='text-align: justify;'>Pilih Ya</li>\n" + "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" + "\t<li style='text-align: justify;'>Selesai</li>\n" + "</ol>\n\n" + "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" + "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" + "\t<li style='text-align: justify;'>Pilih Bayar</li>\n" + "\t<li style='text-align: justify;'>Pilih Multi Payment</li>\n" + "\t<li style='text-align: justify;'>Input Transferpay sebagai Penyedia Jasa</li>\n" + "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 70014XXXXXXXXXXX</li>\n" + "\t<li style='text-align: justify;'>Pilih Lanjut</li>\n" + "\t<li style='text-align: justify;'>Input OTP and PIN</li>\n" + "\t<li style='text-align: justify;'>Pilih OK</li>\n" + "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" + "\t<li style='text-align: justify;'>Selesai</li>\n" + "</ol>\n\n" + "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" + "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n" + "\t<li style='text-align: justify;'>Pilih Bayar</li>\n" + "\t<li style='text-align: justify;'>Pilih Multi Payment</li>\n" + "\t<li style='text-align: justify;'>Input Transferpay sebagai Penyedia Jasa</li>\n" + "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 70014XXXXXXXXXXX sebagai Kode Bayar</li>\n" + "\t<li style='text-align: justify;'>Ceklis IDR</li>\n" + "\t<li style='text-align: justify;'>Klik Lanjutkan</li>\n" + "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" + "\t<li style='text-align: justify;'>Selesai</li>\n" + "</ol>";
        // Exact, case-sensitive match on the raw code, as in the image switch in onCreate. Codes
        // without a case, SKYPAY and lower-case spellings among them, reach default and get an
        // empty string.
        switch (bank_tujuan) {
            // CENA is the only listed code that returns from inside its case. The result is the
            // same as breaking, because the method would return html anyway.
            case "CENA":
                // The test is inverted compared with the other cases: the Indonesian text is
                // chosen when the language is not "en", and the English text sits in the else.
                if (!locale.equalsIgnoreCase("en")) {
                    html = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" + "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Pilih Menu Transaksi Lainnya</li>\n" + "\t<li style='text-align: justify;'>Pilih Transfer</li>\n" + "\t<li style='text-align: justify;'>Pilih Ke rekening BCA Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 123456789012XXXX</li>\n" + "\t<li style='text-align: justify;'>Pilih Benar</li>\n" + "\t<li style='text-align: justify;'>Pilih Ya</li>\n" + "\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n" + "\t<li style='text-align: justify;'>Selesai</li>\n" + "</ol>\n\n" + "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" + "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" + "\t<li style='text-align: justify;'>Pilih m-Transfer</li>\n" + "\t<li style='text-align: justify;'>Pilih BCA Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 123456789012XXXX sebagai No. Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Klik Send</li>\n" + "\t<li style='text-align: justify;'>Informasi VA akan ditampilkan</li>\n" + "\t<li style='text-align: justify;'>Klik OK</li>\n" + "\t<li style='text-align: justify;'>Input PIN Mobile Banking</li>\n" + "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" + "\t<li style='text-align: justify;'>Selesai</li>\n" + "</ol>\n\n" + "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" + "<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n" + "\t<li style='text-align: justify;'>Pilih Transfer Dana</li>\n" + "\t<li style='text-align: justify;'>Pilih Transfer Ke BCA Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 123456789012XXXX sebagai No. Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Klik Lanjutkan</li>\n" + "\t<li style='text-align: justify;'>Input Respon KeyBCA Appli 1</li>\n" + "\t<li style='text-align: justify;'>Klik Kirim</li>\n" + "\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n" + "\t<li style='text-align: justify;'>Selesai</li>\n" + "</ol>";
                } else {
                    html = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n" + "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Select Menu Transaksi Lainnya</li>\n" + "\t<li style='text-align: justify;'>Select Transfer</li>\n" + "\t<li style='text-align: justify;'>Select Ke rekening BCA Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 123456789012XXXX</li>\n" + "\t<li style='text-align: justify;'>Select Benar</li>\n" + "\t<li style='text-align: justify;'>Select Ya</li>\n" + "\t<li style='text-align: justify;'>Pick your payment receipt</li>\n" + "\t<li style='text-align: justify;'>Payment done</li>\n" + "</ol>\n\n" + "<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n" + "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Login Mobile Banking</li>\n" + "\t<li style='text-align: justify;'>Select m-Transfer</li>\n" + "\t<li style='text-align: justify;'>Select BCA Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 123456789012XXXX as No. Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Click Send</li>\n" + "\t<li style='text-align: justify;'>VA Information will be displayed</li>\n" + "\t<li style='text-align: justify;'>Click OK</li>\n" + "\t<li style='text-align: justify;'>Input PIN Mobile Banking</li>\n" + "\t<li style='text-align: justify;'>Payment receipt displayed</li>\n" + "\t<li style='text-align: justify;'>Payment done</li>\n" + "</ol>\n\n" + "<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n" + "<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n" + "<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n" + "\t<li style='text-align: justify;'>Select Transfer Dana</li>\n" + "\t<li style='text-align: justify;'>Select Transfer Ke BCA Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 123456789012XXXX as No. Virtual Account</li>\n" + "\t<li style='text-align: justify;'>Click Lanjutkan</li>\n" + "\t<li style='text-align: justify;'>Input Respon KeyBCA Appli 1</li>\n" + "\t<li style='text-align: justify;'>Click Kirim</li>\n" + "\t<li style='text-align: justify;'>Payment receipt displayed</li>\n" + "\t<li style='text-align: justify;'>Payment done</li>\n" + "</ol>";
                }
                // Returns whichever of the two guides the inverted test above selected.
                return html;
            // BMRI keeps the initial guide whatever the language, so English users see Indonesian
            // text for this code.
            case "BMRI":
                break;
            case "BNIN":
                // From here on, most cases choose with a ternary whose first operand is English
                // and second is Indonesian. BNIN's guide has four sections, with SMS Banking
                // placed between ATM and Mobile Banking.
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Lain</li>\n\t<li style='text-align: justify;'>Select Menu Transfer</li>\n\t<li style='text-align: justify;'>Select Ke Rekening BNI</li>\n\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number. eg, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick Your Payment Receipt.</li>\n\t<li style='text-align: justify;'>Payment Done.</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Aplication SMS Banking BNI.</li>\n\t<li style='text-align: justify;'>Select Transfer</li>\n\t<li style='text-align: justify;'>Select Trf Rekening BNI</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number. eg, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n\t<li style='text-align: justify;'>Select Proses</li>\n\t<li style='text-align: justify;'>In Pop Up Message, Select Setuju</li>\n\t<li style='text-align: justify;'>You'll Get a Message Confirmation.</li>\n\t<li style='text-align: justify;'>Input 2 Number From Your PIN By Following Instructions On Message.</li>\n\t<li style='text-align: justify;'>Payment Receipt Displayed.</li>\n\t<li style='text-align: justify;'>Payment Done.</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Transfer</li>\n\t<li style='text-align: justify;'>Select Antar Rekening BNI</li>\n\t<li style='text-align: justify;'>Select Rekening Tujuan</li>\n\t<li style='text-align: justify;'>Select Input Rekening Baru</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number as Nomor Rekening eg, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Click Lanjut</li>\n\t<li style='text-align: justify;'>Click Lanjut Again</li>\n\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n\t<li style='text-align: justify;'>Click Lanjut</li>\n\t<li style='text-align: justify;'>Check Confirm Details. Make Sure Data is Already True.</li>\n\t<li style='text-align: justify;'>If It's True, Input Password Transaksi</li>\n\t<li style='text-align: justify;'>Click Lanjut</li>\n\t<li style='text-align: justify;'>Payment Receipt Displayed.</li>\n\t<li style='text-align: justify;'>Payment Done.</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Select Transaksi</li>\n\t<li style='text-align: justify;'>Select Info dan Administrasi</li>\n\t<li style='text-align: justify;'>Select Atur rekening Tujuan</li>\n\t<li style='text-align: justify;'>Select Tambah Rekening Tujuan</li>\n\t<li style='text-align: justify;'>Select Ok</li>\n\t<li style='text-align: justify;'>Input Order Number as Nama Singkat eg, Invoice-1234</li>\n\t<li style='text-align: justify;'>Input Virtual Account as Nomor Rekening eg, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Fill All Data Required.</li>\n\t<li style='text-align: justify;'>Click Lanjutkan</li>\n\t<li style='text-align: justify;'>Input Kode Otentikasi Token then, Proses</li>\n\t<li style='text-align: justify;'>Successfully Added Destination Account.</li>\n\t<li style='text-align: justify;'>&nbsp;</li>\n\t<li style='text-align: justify;'>Select Menu Transfer</li>\n\t<li style='text-align: justify;'>Select Transfer Antar Rek. BNI</li>\n\t<li style='text-align: justify;'>Select Your Destination Account In The Nama Singkat Have Already Added. eg, Invoice-1234</li>\n\t<li style='text-align: justify;'>Input Amount. eg, 10000</li>\n\t<li style='text-align: justify;'>Input Kode Otentikasi Token</li>\n\t<li style='text-align: justify;'>Payment Receipt Displayed</li>\n\t<li style='text-align: justify;'>Payment Done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Lain</li>\n\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n\t<li style='text-align: justify;'>Pilih Ke Rekening BNI</li>\n\t<li style='text-align: justify;'>Masukkan Nominal. misal, 10000</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account. misal, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Pilih Ya</li>\n\t<li style='text-align: justify;'>Ambil Bukti Pembayaran Anda.</li>\n\t<li style='text-align: justify;'>Selesai.</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Masuk Aplikasi SMS Banking BNI.</li>\n\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n\t<li style='text-align: justify;'>Pilih Trf Rekening BNI</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account. misal, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Masukkan Jumlah Tagihan. misal, 10000</li>\n\t<li style='text-align: justify;'>Pilih Proses</li>\n\t<li style='text-align: justify;'>Pada Pop Up Message, Pilih Setuju</li>\n\t<li style='text-align: justify;'>Anda Akan Mendapatkan Pesan Konfirmasi.</li>\n\t<li style='text-align: justify;'>Masukkan 2 Angka Dari PIN Anda Dengan Mengikuti Petunjuk Yang Tertera Pada Pesan.</li>\n\t<li style='text-align: justify;'>Bukti Pembayaran Ditampilkan.</li>\n\t<li style='text-align: justify;'>Selesai.</li>\n</ol>\n\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Transfer</li>\n\t<li style='text-align: justify;'>Pilih Antar Rekening BNI</li>\n\t<li style='text-align: justify;'>Pilih Rekening Tujuan</li>\n\t<li style='text-align: justify;'>Pilih Input Rekening Baru</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account sebagai Nomor Rekening misal, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Klik Lanjut</li>\n\t<li style='text-align: justify;'>Klik Lanjut Kembali.</li>\n\t<li style='text-align: justify;'>Masukkan Nominal Tagihan. misal, 10000</li>\n\t<li style='text-align: justify;'>Klik Lanjut</li>\n\t<li style='text-align: justify;'>Periksa Detail Konfirmasi. Pastikan Data Sudah Benar.</li>\n\t<li style='text-align: justify;'>Jika Sudah Benar, Masukkan Password Transaksi</li>\n\t<li style='text-align: justify;'>Klik Lanjut</li>\n\t<li style='text-align: justify;'>Bukti Pembayaran Ditampilkan.</li>\n\t<li style='text-align: justify;'>Selesai.</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Masuk Internet Banking.</li>\n\t<li style='text-align: justify;'>Pilih Transaksi</li>\n\t<li style='text-align: justify;'>Pilih Info dan Administrasi</li>\n\t<li style='text-align: justify;'>Pilih Atur Rekening Tujuan</li>\n\t<li style='text-align: justify;'>Pilih Tambah Rekening Tujuan</li>\n\t<li style='text-align: justify;'>Klik Ok</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Order Sebagai Nama Singkat misal, Invoice-1234</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account Sebagai Nomor Rekening misal, 8848XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Lengkapi Semua Data Yang Diperlukan.</li>\n\t<li style='text-align: justify;'>Klik Lanjutkan</li>\n\t<li style='text-align: justify;'>Masukkan Kode Otentikasi Token lalu, Proses</li>\n\t<li style='text-align: justify;'>Rekening Tujuan Berhasil Ditambahkan.</li>\n\t<li style='text-align: justify;'>&nbsp;</li>\n\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n\t<li style='text-align: justify;'>Pilih Transfer Antar Rek. BNI</li>\n\t<li style='text-align: justify;'>Pilih Rekening Tujuan dengan Nama Singkat Yang Sudah Anda Tambahkan. misal, Invoice-1234</li>\n\t<li style='text-align: justify;'>Masukkan Nominal. misal, 10000</li>\n\t<li style='text-align: justify;'>Masukkan Kode Otentikasi Token</li>\n\t<li style='text-align: justify;'>Bukti Pembayaran Ditampilkan.</li>\n\t<li style='text-align: justify;'>Selesai.</li>\n</ol>";
                break;
            case "IBBK":
                // IBBK's guide covers ATM, SMS Banking and Internet Banking in both languages,
                // with no Mobile Banking section.
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Pembayaran/Top Up Pulsa</li>\n\t<li style='text-align: justify;'>Select Virtual Account</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 7812XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Benar</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>SMS to 69811</li>\n\t<li style='text-align: justify;'>Type TRANSFER <pre>&lt;Nomor Virtual Account&gt; &lt;Nominal&gt;</pre></li>\n\t<li style='text-align: justify;'>Example: TRANSFER 7812XXXXXXXXXXXX 10000</li>\n\t<li style='text-align: justify;'>Send SMS</li>\n\t<li style='text-align: justify;'>You will get reply <pre>Transfer dr rek < your account number > ke rek &lt;Virtual Account Number&gt; sebesar Rp. 10.000 Ketik < random character ></pre></li>\n\t<li style='text-align: justify;'>Reply the sms, type <pre>< random character ></pre></li>\n\t<li style='text-align: justify;'>Send SMS</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Select Fund Transfer</li>\n\t<li style='text-align: justify;'>Select Maybank Virtual Account</li>\n\t<li style='text-align: justify;'>Select Source Account</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 700141234567XXXX</li>\n\t<li style='text-align: justify;'>Input Amount, eg. 10000</li>\n\t<li style='text-align: justify;'>Click Submit</li>\n\t<li style='text-align: justify;'>Input SMS Token</li>\n\t<li style='text-align: justify;'>Payment receipt displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Pembayaran/Top Up Pulsa</li>\n\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 7812XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Pilih Benar</li>\n\t<li style='text-align: justify;'>Pilih Ya</li>\n\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>SMS Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>SMS ke 69811</li>\n\t<li style='text-align: justify;'>Ketik TRANSFER <pre>&lt;Nomor Virtual Account&gt; &lt;Nominal&gt;</pre></li>\n\t<li style='text-align: justify;'>Contoh: TRANSFER 7812XXXXXXXXXXXX 10000</li>\n\t<li style='text-align: justify;'>Kirim SMS</li>\n\t<li style='text-align: justify;'>Anda akan mendapat balasan Transfer dr rek < nomor rekening anda > ke rek < Nomor Virtual Account > sebesar Rp. 10.000 Ketik < karakter acak > </li>\n\t<li style='text-align: justify;'>Balas SMS tersebut, ketik < karakter acak ></li>\n\t<li style='text-align: justify;'>Kirim SMS</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Pilih Rekening dan Transaksi</li>\n\t<li style='text-align: justify;'>Pilih Maybank Virtual Account</li>\n\t<li style='text-align: justify;'>Pilih Sumber Tabungan</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 700141234567XXXX</li>\n\t<li style='text-align: justify;'>Input Nominal, misal. 10000</li>\n\t<li style='text-align: justify;'>Klik Submit</li>\n\t<li style='text-align: justify;'>Input SMS Token</li>\n\t<li style='text-align: justify;'>Bukti bayar ditampilkan</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>";
                break;
            // BBBA falls through to PERMATA, so both codes return the same guide text.
            case "BBBA":
            case "PERMATA":
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Transaksi Lainnya</li>\n\t<li style='text-align: justify;'>Select Pembayaran</li>\n\t<li style='text-align: justify;'>Select Pembayaran Lain-lain</li>\n\t<li style='text-align: justify;'>Select Virtual Account</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 8625XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Benar</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Mobile Banking</li>\n\t<li style='text-align: justify;'>Select Pembayaran Tagihan</li>\n\t<li style='text-align: justify;'>Select Virtual Account</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 8625XXXXXXXXXXXX as No. Virtual Account</li>\n\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n\t<li style='text-align: justify;'>Click Kirim</li>\n\t<li style='text-align: justify;'>Input Token</li>\n\t<li style='text-align: justify;'>Click Kirim</li>\n\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Select Pembayaran Tagihan</li>\n\t<li style='text-align: justify;'>Select Virtual Account</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 8625XXXXXXXXXXXX as No. Virtual Account</li>\n\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n\t<li style='text-align: justify;'>Click Kirim</li>\n\t<li style='text-align: justify;'>Input Token</li>\n\t<li style='text-align: justify;'>Click Kirim</li>\n\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Transaksi Lainnya</li>\n\t<li style='text-align: justify;'>Pilih Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih Pembayaran Lain-lain</li>\n\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 8625XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Benar</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Mobile Banking</li>\n\t<li style='text-align: justify;'>Pilih Pembayaran Tagihan</li>\n\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 8625XXXXXXXXXXXX sebagai No. Virtual Account</li>\n\t<li style='text-align: justify;'>Input Nominal misal. 10000</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Input Token</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Pilih Pembayaran Tagihan</li>\n\t<li style='text-align: justify;'>Pilih Virtual Account</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 8625XXXXXXXXXXXX sebagai No. Virtual Account</li>\n\t<li style='text-align: justify;'>Input Nominal misal. 10000</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Input Token</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>";
                break;
            case "HNBN":
                // HNBN's guide has only two sections, ATM and Internet Banking, in both languages.
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Select Lainnya</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 9772XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Benar</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Select menu Transfer then Select Withdrawal Account Information</li>\n\t<li style='text-align: justify;'>Select your Account Number</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 9772XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Input Amount, eg. 10000</li>\n\t<li style='text-align: justify;'>Click Submit</li>\n\t<li style='text-align: justify;'>Input SMS Pin</li>\n\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih Lainnya</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 9772XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Pilih Benar</li>\n\t<li style='text-align: justify;'>Pilih Ya</li>\n\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Pilih menu Transfer kemudian Pilih Withdrawal Account Information</li>\n\t<li style='text-align: justify;'>Pilih Account Number anda</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 9772XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Input Nominal, misal. 10000</li>\n\t<li style='text-align: justify;'>Click Submit</li>\n\t<li style='text-align: justify;'>Input SMS Pin</li>\n\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>";
                break;
            case "BRIN":
                // BRIN's guide has three sections, ATM, Mobile Banking and Internet Banking, in
                // both languages.
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Transaksi Lain</li>\n\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Select Menu Lain-lain</li>\n\t<li style='text-align: justify;'>Select Menu BRIVA</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 88788XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login BRI Mobile</li>\n\t<li style='text-align: justify;'>Select Mobile Banking BRI</li>\n\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Select Menu BRIVA</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 88788XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n\t<li style='text-align: justify;'>Click Ok</li>\n\t<li style='text-align: justify;'>Input PIN Mobile</li>\n\t<li style='text-align: justify;'>Click Kirim</li>\n\t<li style='text-align: justify;'>Payment receipt send via message</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Select Pembayaran</li>\n\t<li style='text-align: justify;'>Select BRIVA</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 88788XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Click Kirim</li>\n\t<li style='text-align: justify;'>Input Password</li>\n\t<li style='text-align: justify;'>Input mToken</li>\n\t<li style='text-align: justify;'>Click Kirim</li>\n\t<li style='text-align: justify;'>Payment receipt will displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Transaksi Lain</li>\n\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih Menu Lain-lain</li>\n\t<li style='text-align: justify;'>Pilih Menu BRIVA</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 88788XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Pilih Ya</li>\n\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login BRI Mobile</li>\n\t<li style='text-align: justify;'>Pilih Mobile Banking BRI</li>\n\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih Menu BRIVA</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 88788XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Masukkan Nominal misal. 10000</li>\n\t<li style='text-align: justify;'>Klik Ok</li>\n\t<li style='text-align: justify;'>Masukkan PIN Mobile</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Bukti bayar akan dikirim melalui sms</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Pilih Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih BRIVA</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 88788XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Masukkan Password</li>\n\t<li style='text-align: justify;'>Masukkan mToken</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>";
                break;
            // BNIA falls through to CIMB, so the two codes share one guide, just as they share an
            // image in onCreate.
            case "BNIA":
            case "CIMB":
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Select Menu Lanjut</li>\n\t<li style='text-align: justify;'>Select Menu Virtual Account</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 5919XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Proses</li>\n\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n\t<li style='text-align: justify;'>Select Proses</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Go Mobile</li>\n\t<li style='text-align: justify;'>Select Menu Transfer</li>\n\t<li style='text-align: justify;'>Select Menu Other Rekening Ponsel/CIMB Niaga</li>\n\t<li style='text-align: justify;'>Select Source A/C</li>\n\t<li style='text-align: justify;'>Select Casa</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 5919XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Input Amount eg. 10000</li>\n\t<li style='text-align: justify;'>Click Submit</li>\n\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n\t<li style='text-align: justify;'>Input PIN Mobile</li>\n\t<li style='text-align: justify;'>Click Confirm</li>\n\t<li style='text-align: justify;'>Payment receipt send via message</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Select Pay Bills</li>\n\t<li style='text-align: justify;'>Source Account - Choose what You want to use</li>\n\t<li style='text-align: justify;'>Payment Type - Select Virtual Account</li>\n\t<li style='text-align: justify;'>Payment To - Select Masukkan Nomor Virtual Account</li>\n\t<li style='text-align: justify;'>VA Number, eg. 5919XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Fill Remark If needed</li>\n\t<li style='text-align: justify;'>Click Next</li>\n\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n\t<li style='text-align: justify;'>Input mPIN</li>\n\t<li style='text-align: justify;'>Click Submit</li>\n\t<li style='text-align: justify;'>Payment receipt will be displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih Menu Lanjut</li>\n\t<li style='text-align: justify;'>Pilih Menu Virtual Account</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 5919XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Pilih Proses</li>\n\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n\t<li style='text-align: justify;'>Pilih Proses</li>\n\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Go Mobile</li>\n\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n\t<li style='text-align: justify;'>Pilih Menu Other Rekening Ponsel/CIMB Niaga</li>\n\t<li style='text-align: justify;'>Pilih Sumber Dana yang akan digunakan</li>\n\t<li style='text-align: justify;'>Pilih Casa</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 5919XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Masukkan Nominal misal. 10000</li>\n\t<li style='text-align: justify;'>Klik Lanjut</li>\n\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n\t<li style='text-align: justify;'>Masukkan PIN Mobile</li>\n\t<li style='text-align: justify;'>Klik Konfirmasi</li>\n\t<li style='text-align: justify;'>Bukti bayar akan dikirim melalui sms</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Pilih Bayar Tagihan</li>\n\t<li style='text-align: justify;'>Rekening Sumber - Pilih yang akan Anda digunakan</li>\n\t<li style='text-align: justify;'>Jenis Pembayaran - Pilih Virtual Account</li>\n\t<li style='text-align: justify;'>Untuk Pembayaran - Pilih Masukkan Nomor Virtual Account</li>\n\t<li style='text-align: justify;'>Nomor Rekening Virtual, misal. 5919XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Isi Remark Jika diperlukan</li>\n\t<li style='text-align: justify;'>Klik Lanjut</li>\n\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n\t<li style='text-align: justify;'>Masukkan mPIN</li>\n\t<li style='text-align: justify;'>Klik Kirim</li>\n\t<li style='text-align: justify;'>Bukti bayar akan ditampilkan</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>";
                break;
            case "BDIN":
                // BDIN's guide has only two sections, ATM and Mobile Banking, in both languages.
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Select Lainnya</li>\n\t<li style='text-align: justify;'>Select Menu Virtual Account</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 7915XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Benar</li>\n\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login D-Mobile</li>\n\t<li style='text-align: justify;'>Select Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Select Menu Virtual Account</li>\n\t<li style='text-align: justify;'>Select Tambah Biller Baru Pembayaran</li>\n\t<li style='text-align: justify;'>Click your Lanjut</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 7915XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Ajukan</li>\n\t<li style='text-align: justify;'>Virtual Account Data will be displayed</li>\n\t<li style='text-align: justify;'>Input mPIN</li>\n\t<li style='text-align: justify;'>Click Konfirmasi</li>\n\t<li style='text-align: justify;'>Payment receipt send via message</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih Lainnya</li>\n\t<li style='text-align: justify;'>Pilih Menu Virtual Account</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account, misal. 7915XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Pilih Benar</li>\n\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n\t<li style='text-align: justify;'>Pilih Ya</li>\n\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login D-Mobile</li>\n\t<li style='text-align: justify;'>Pilih menu Pembayaran</li>\n\t<li style='text-align: justify;'>Pilih menu Virtual Account</li>\n\t<li style='text-align: justify;'>Pilih Tambah Biller Baru Pembayaran</li>\n\t<li style='text-align: justify;'>Tekan Lanjut</li>\n\t<li style='text-align: justify;'>Masukkan Nomor Virtual Account, misal. 7915XXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Tekan Ajukan</li>\n\t<li style='text-align: justify;'>Data Virtual Account akan ditampilkan</li>\n\t<li style='text-align: justify;'>Masukkan mPIN</li>\n\t<li style='text-align: justify;'>Pilih Konfirmasi</li>\n\t<li style='text-align: justify;'>Bukti bayar akan dikirim melalui sms</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>";
                break;
            // OTHR gets a generic guide: an ATM section plus one combined section covering mobile,
            // SMS and internet banking.
            case "OTHR":
                html = locale.equalsIgnoreCase("en") ? "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Transfer</li>\n\t<li style='text-align: justify;'>Select Bank Lainnya</li>\n\t<li style='text-align: justify;'>Input Bank Code484</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 484XXXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Amount, eg. 10000</li>\n\t<li style='text-align: justify;'>Select Benar</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking, SMS Banking, Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Smiliar as ordinary transfer to another Bank</li>\n\t<li style='text-align: justify;'>Input 484 as Bank Code</li>\n\t<li style='text-align: justify;'>Input Virtual Account as Account Number</li>\n\t<li style='text-align: justify;'>Input Invoiced Amount as Transfer Amount</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>" : "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Pilih Menu Transfer</li>\n\t<li style='text-align: justify;'>Pilih Bank Lainnya</li>\n\t<li style='text-align: justify;'>Input Kode Bank484</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, misal. 484XXXXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Input Nominal, misal. 10000</li>\n\t<li style='text-align: justify;'>Pilih Benar</li>\n\t<li style='text-align: justify;'>Pilih Ya</li>\n\t<li style='text-align: justify;'>Ambil bukti bayar anda</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking, SMS Banking, Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Panduan Bayar</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Lakukan seperti anda mentransfer ke Bank lain pada umumnya</li>\n\t<li style='text-align: justify;'>Input 484 sebagai Kode Bank</li>\n\t<li style='text-align: justify;'>Input Nomor Virtual Account sebagaiNomor Rekening</li>\n\t<li style='text-align: justify;'>Input Nominal yang ditagihkan sebagai Nominal Transfer</li>\n\t<li style='text-align: justify;'>Selesai</li>\n</ol>";
                break;
            // Five retail codes share one guide, with ALMA, LOSN, DNDN and ALMI falling through to
            // ALFAMART. These guides open with a single plain heading paragraph instead of the
            // centred per-channel sections used above.
            case "ALMA":
            case "LOSN":
            case "DNDN":
            case "ALMI":
            case "ALFAMART":
                html = locale.equalsIgnoreCase("en") ? "<p>How to Pay at Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n \n<ol>\n \n\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN store</li>\n \n\t<li style='text-align: justify;'>Tell the cashier that you wish to make a NICEPAY-SAMPLEPAY payment</li>\n \n\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n \n\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n \n\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n \n\t<li style='text-align: justify;'>Done</li>\n \n</ol>" : "<p>Cara bayar di Alfamart, Alfa Midi, Alfa Express, Lawson or DAN+DAN</p>\n \n<ol>\n \n\t<li style='text-align: justify;'>catat kode pembayaran dan bara ke Alfamart, Alfa Midi, Alfa Express, Lawson atau DAN+DAN store</li>\n \n\t<li style='text-align: justify;'>Informasikan ke kasir bahwa anda ingin melakukan pembayaran NICEPAY-SAMPLEPAY</li>\n \n\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n \n\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n \n\t<li style='text-align: justify;'>selesai</li>\n \n</ol>";
                break;
            // INDO has its own guide, built in the same shape as the retail group above.
            case "INDO":
                html = locale.equalsIgnoreCase("en") ? "<p>How to Pay at Indomaret</p>\n \n<ol>\n \n\t<li style='text-align: justify;'>Take note of your payment code and go to your nearest Indomaret</li>\n \n\t<li style='text-align: justify;'>Tell the cashier that you wish to make a NICEPAY-SAMPLEPAY payment</li>\n \n\t<li style='text-align: justify;'>The cashier will request for the payment code which you will provide 88888597xxxxxxxx</li>\n \n\t<li style='text-align: justify;'>Make a payment to the cashier according to your transaction amount</li>\n \n\t<li style='text-align: justify;'>Get your receipt as a proof of payment. Your merchant will be directly notified of the payment status</li>\n \n\t<li style='text-align: justify;'>Done</li>\n \n</ol>" : "<p>Cara bayar di Indomaret</p>\n \n<ol>\n \n\t<li style='text-align: justify;'>catat kode pembayaran dan bara ke Indomaret store</li>\n \n\t<li style='text-align: justify;'>Informasikan ke kasir bahwa anda ingin melakukan pembayaran NICEPAY-SAMPLEPAY</li>\n \n\t<li style='text-align: justify;'>kasir akan meminta kode pembayaran (virtual account)</li>\n \n\t<li style='text-align: justify;'>Masukkan jumlah pembayaran sesuai yang di tagihkan (jumlah yang di transfer harus sama persis dengan jumlah yang di tagihkan, tidak boleh kurang atau lebih) jumlah nominal yang tidak sesuai dengan tagihan akan menyebabkan transaksi gagal.</li>\n\t<li style='text-align: justify;'>simpan nota pembayaran sebagai bukti</li>\n \n\t<li style='text-align: justify;'>selesai</li>\n \n</ol>";
                break;
            // Only the English branch assigns html. In Indonesian, html keeps the initial guide
            // set before the switch, so MANDIRI and BMRI return identical Indonesian text.
            case "MANDIRI":
                if (locale.equalsIgnoreCase("en")) {
                    html = "<p style=\"text-align: center\"><strong>ATM</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Select Menu Bayar/Beli</li>\n\t<li style='text-align: justify;'>Select Lainnya</li>\n\t<li style='text-align: justify;'>Select Multi Payment</li>\n\t<li style='text-align: justify;'>Input 70014 as Kode Institusi</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 70014XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Benar</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Select Ya</li>\n\t<li style='text-align: justify;'>Pick your payment receipt</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Mobile Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Mobile Banking</li>\n\t<li style='text-align: justify;'>Select Bayar</li>\n\t<li style='text-align: justify;'>Select Multi Payment</li>\n\t<li style='text-align: justify;'>Input Transferpay as Penyedia Jasa</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 70014XXXXXXXXXXX</li>\n\t<li style='text-align: justify;'>Select Lanjut</li>\n\t<li style='text-align: justify;'>Input OTP and PIN</li>\n\t<li style='text-align: justify;'>Select OK</li>\n\t<li style='text-align: justify;'>Payment receipt displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>\n\n<p style=\"text-align: center\"><strong>Internet Banking</strong></p>\n<p style=\"text-align: center\"><strong>Customer Journey</strong></p>\n<ol>\n\t<li style='text-align: justify;'>Login Internet Banking</li>\n\t<li style='text-align: justify;'>Select Bayar</li>\n\t<li style='text-align: justify;'>Select Multi Payment</li>\n\t<li style='text-align: justify;'>Input Transferpay as Penyedia Jasa</li>\n\t<li style='text-align: justify;'>Input Virtual Account Number, eg. 70014XXXXXXXXXXX as Kode Bayar</li>\n\t<li style='text-align: justify;'>Check IDR</li>\n\t<li style='text-align: justify;'>Click Lanjutkan</li>\n\t<li style='text-align: justify;'>Payment receipt displayed</li>\n\t<li style='text-align: justify;'>Payment done</li>\n</ol>";
                }
                // Breaks with html either replaced by the English guide or still holding the
                // initial one.
                break;
            // Unknown codes, SKYPAY and lower-case spellings of listed codes all return "".
            // onCreate loads that as an empty page.
            default:
                return "";
        }
        // Shared exit for every case that breaks. CENA and default have already returned before
        // reaching this line.
        return html;
    }
}
