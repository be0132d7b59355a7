/*
 * Lets the user top up a wallet balance, with a balance header, a spinner of payment channels and
 * an amount field. At start, loadBalance fills the header with the balance, verify status and
 * name. Choosing a spinner position sets bank and isVA and loads that channel's payment guide into
 * the web view. The top-up button validates the amount, then either opens a LinkAja web page for
 * position 13 or calls requestTopUp. requestTopUp builds its parameters from bank and isVA, and
 * its response shows a payment number with a copy button or an error message. LoadingDialog covers
 * the balance call and a separate ProgressDialog covers the top-up request.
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EventTextHelper;

public class TopUpActivity extends AppCompatActivity implements Refreshable {
    private LoadingDialog loading;
    private Toolbar toolbar;
    private AppCompatEditText nominalText;
    private TextView vaText, keteranganText, tvTopupGuide, balanceText, verifiedText, fullnameText, dateText;
    private ImageView copy;
    private Button topupButton, nextButton;
    /**
     * bank holds the code chosen in the spinner and isVA whether that channel is a virtual
     * account; both are read inside requestTopUp's getParams.
     */
    private String bank = "";
    private WebView webView;
    private Spinner spinner;
    private ScrollView scrollView;
    private LinearLayout layoutVA;
    /**
     * Created in onCreate by createProgressDialog; showProgress and hideProgress assume it already
     * exists.
     */
    private ProgressDialog dialog;
    private boolean isVA = true;

    /**
     * Builds a URL carrying the account id, access token, typed amount and type top-up as query
     * values. It opens that URL in WebViewActivity with back history disabled, using request code
     * 1001. Any exception is only printed.
     */
    private void openLinkAja() {
        try {
            String url = "https://www.fintech-web.example/linkaja/request?accountId=" + App.getInstance().getId() + "&accessToken=" + App.getInstance().getAccessToken() + "&amount=" + nominalText.getText().toString() + "&type=top-up";
            Intent in = new Intent(this, WebViewActivity.class);
            in.putExtra("url", url);
            in.putExtra("title", "LinkAja Syariah");
            in.putExtra("allow_back_history", false);
            startActivityForResult(in, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the wallet balance once at start; wallet_amount goes through App.formatNumber, while
     * verify and fullname are shown as sent. The loading dialog is hidden on success, error flag
     * and network failure alike.
     */
    private void loadBalance() {
        loading.showDialog();
        ApiRequest getRequest = new ApiRequest(Request.Method.POST, "https://fintech.example/api/v2/method/account.getAmount", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // When response.getBoolean("error") is true, the header keeps its previous text.
                        if (!response.getBoolean("error")) {
                            balanceText.setText(App.formatNumber(response.getString("wallet_amount")) + "");
                            verifiedText.setText(response.getString("verify"));
                            fullnameText.setText(response.getString("fullname"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loading.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loading.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Requests a payment code for the typed amount and the selected channel; the progress dialog
     * stays up until the response or error handler dismisses it.
     */
    private void requestTopUp() {
        showProgress();
        ApiRequest getRequest = new ApiRequest(Request.Method.POST, "https://fintech.example/api/v2/method/nicepay.topUp", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The result area is shown for every response, so either the code or the
                    // message is visible.
                    layoutVA.setVisibility(View.VISIBLE);
                    // Code 0000 in any letter case counts as success: virtual-account channels
                    // show vacctNo and the others show payNo, along with the copy button and note.
                    // Any other code shows resultMsg and hides both.
                    if (response.has("resultCd")) {
                        if (response.getString("resultCd").equalsIgnoreCase("0000")) {
                            if (isVA)
                                vaText.setText(response.getString("vacctNo"));
                            else
                                vaText.setText(response.getString("payNo"));
                            copy.setVisibility(View.VISIBLE);
                            keteranganText.setVisibility(View.VISIBLE);
                        } else {
                            vaText.setText(response.getString("resultMsg"));
                            keteranganText.setVisibility(View.GONE);
                            copy.setVisibility(View.GONE);
                        }
                    } else if (response.has("error") && response.getBoolean("error")) {
                        vaText.setText(response.getString("response"));
                        keteranganText.setVisibility(View.GONE);
                        copy.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed even when reading a field throws JSONException.
                    hideProgress();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A network error dismisses the dialog, shows a message and leaves the result
                // area unchanged.
                error.getMessage();
                hideProgress();
                Toast.makeText(TopUpActivity.this, getString(R.string.noresponse), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("amount", nominalText.getText().toString());
                // Virtual-account channels send bankCd with method 02; the others send mitraCd
                // with method 03.
                if (isVA) {
                    params.put("bankCd", bank);
                    params.put("method", "02");
                } else {
                    // These outlets are sent under the ALMA partner code
                    if (bank.equalsIgnoreCase("ALMI")
                            | bank.equalsIgnoreCase("DNDN")
                            | bank.equalsIgnoreCase("LOSN")) {
                        // Example: bank DNDN sends mitraCd ALMA, while INDO is sent unchanged as
                        // INDO.
                        params.put("mitraCd", "ALMA");
                    } else {
                        params.put("mitraCd", bank);
                    }
                    params.put("method", "03");
                }
                // Every request is tagged as a Top Up transaction.
                params.put("transactionType", "Top Up");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(getRequest);
    }

    private static int parseAmount(String text) {
        // Text that is not a number in the int range counts as no amount.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected void hideProgress() {
        // Dismisses only when showing, so calling it again after the dialog has closed does
        // nothing.
        if (dialog.isShowing()) dialog.dismiss();
    }

    protected void createProgressDialog() {
        // Not cancelable, so the back button cannot close it while the request runs.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.msg_loading));
        dialog.setCancelable(false);
    }

    protected void showProgress() {
        // Shows only when not already visible, so a second tap during a request does not call show
        // again.
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nominalText = findViewById(R.id.nominal);
        vaText = findViewById(R.id.tvDokuVA);
        copy = findViewById(R.id.copy);
        keteranganText = findViewById(R.id.tvNote);
        tvTopupGuide = findViewById(R.id.tvTopupGuide);
        layoutVA = findViewById(R.id.layoutVA);
        topupButton = findViewById(R.id.btnTopup);
        scrollView = findViewById(R.id.scrollView);

        webView = findViewById(R.id.webPetunjuk);
        balanceText = findViewById(R.id.saldo);
        verifiedText = findViewById(R.id.verified);
        fullnameText = findViewById(R.id.fullname);
        dateText = findViewById(R.id.tanggal);
        spinner = findViewById(R.id.rekening);
        loading = new LoadingDialog(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.topup));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        topupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation: an empty value or 0 shows isrequired, and a positive value under
                // 10000, such as 5000, shows minimalseribu. Only 10000 or more proceeds.
                if (!nominalText.getText().toString().isEmpty() && parseAmount(nominalText.getText().toString()) > 0) {
                    if (parseAmount(nominalText.getText().toString()) >= 10000) {
                        // Position 13 is LinkAja Syariah, paid through a web page
                        if (spinner.getSelectedItemPosition() == 13) {
                            openLinkAja();
                        } else {
                            requestTopUp();
                        }
                        // Tracked for both the LinkAja path and the code-request path.
                        App.getInstance().trackEvent("BUTTON", "SUBMIT", "Get virtual code top up skypay");
                    } else {
                        nominalText.setError(getString(R.string.minimalseribu));
                    }
                } else {
                    nominalText.setError(getString(R.string.isrequired));
                }
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Any <br> in the shown text becomes a newline before it is copied.
                ClipData clip = ClipData.newPlainText("msg", vaText.getText().toString().replaceAll("<br>", "\n"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(TopUpActivity.this, getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
        });
        nextButton = findViewById(R.id.buttonSelanjutnya);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button opens TambahSaldoActivity.
                Intent intent = new Intent(TopUpActivity.this, TambahSaldoActivity.class);
                startActivity(intent);
            }
        });

        // The copy button, note and result area start hidden until a top-up response arrives.
        keteranganText.setVisibility(View.GONE);
        copy.setVisibility(View.GONE);
        layoutVA.setVisibility(View.GONE);
        // Must run before any button click can reach showProgress.
        createProgressDialog();

        webView.setVerticalScrollBarEnabled(false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 7 are virtual-account bank codes, and 8 to 13 set isVA false. The
                // spinner's initial selection is reported too, so bank starts as BNIN without user
                // action.
                switch (i) {
                    case 0:
                        bank = "BNIN";
                        isVA = true;
                        break;
                    case 1:
                        bank = "BRIN";
                        isVA = true;
                        break;
                    case 2:
                        bank = "BNIA";
                        isVA = true;
                        break;
                    case 3:
                        bank = "BDIN";
                        isVA = true;
                        break;
                    case 4:
                        bank = "HNBN";
                        isVA = true;
                        break;
                    case 5:
                        bank = "BMRI";
                        isVA = true;
                        break;
                    case 6:
                        bank = "IBBK";
                        isVA = true;
                        break;
                    case 7:
                        bank = "BBBA";
                        isVA = true;
                        break;
                    case 8:
                        bank = "ALMA";
                        isVA = false;
                        break;
                    case 9:
                        bank = "ALMI";
                        isVA = false;
                        break;
                    case 10:
                        bank = "INDO";
                        isVA = false;
                        break;
                    case 11:
                        bank = "DNDN";
                        isVA = false;
                        break;
                    case 12:
                        bank = "LOSN";
                        isVA = false;
                        break;
                    case 13:
                        bank = "LinkAja Syariah";
                        isVA = false;
                        topupButton.setText("Bayar");
                        break;
                }

                // For position 13 the guide text, web view and result area are hidden. Other
                // positions restore the guide and web view but leave the result area as it was.
                if (i == 13) {
                    topupButton.setText(getString(R.string.bayar));
                    tvTopupGuide.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    layoutVA.setVisibility(View.GONE);
                } else {
                    topupButton.setText(getString(R.string.getvirtualaccount));
                    tvTopupGuide.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }

                // The guide HTML is reloaded for every selection, including position 13, where the
                // web view is hidden.
                String panduanWeb = EventTextHelper.getPaymentGuide(bank, TopUpActivity.this);
                webView.loadData(panduanWeb, "text/html", null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Today's date as dd/MM/yyyy
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero based, hence the + 1; single-digit days and months are padded, so
        // day 5 shows as 05.
        int day = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        dateText.setText((day < 10 ? "0" + day : day) + "/" + (month < 10 ? "0" + month : month) + "/" + year);

        // Fills the balance header once when the screen opens.
        loadBalance();

        App.getInstance().trackScreen(TopUpActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen; other items use the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
