/*
 * Lets the user buy mobile airtime by picking an operator, picking an amount offered for it and
 * entering a phone number, then opens DetailPulsaActivity. On creation it posts a profile request
 * and shows the returned balance. The operator spinner's listener sets billerCode and provider and
 * calls fetchBillDetails, whose bill rows become amount/bill-id pairs. populateNominals then fills
 * the amount spinner with only the amounts listed for that operator. The pay handler reads
 * billerCode, provider and the selected pair, so it relies on both lookups having finished.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.model.StringPair;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class PulsaActivity extends AppCompatActivity {

    /**
     * Filled by the profile response; it stays null if that request fails or reports an error.
     */
    private UserProfile4 profile;
    private Toolbar toolbar;
    private Spinner providerSpinner;
    private Spinner nominalSpinner;
    private EditText phoneInput;
    private LoadingDialog loadingDialog;
    /**
     * Raw list, replaced on each successful bill response with the parsed amount/bill-id pairs for
     * the current biller.
     */
    private ArrayList billItems;
    /**
     * Operator name passed as the "provider" extra; it is empty until the operator spinner reports
     * a selection.
     */
    private String provider = "";
    private TextView topUpText;
    private TextView totalText;
    private Button payButton;
    private TextView balanceText;
    /**
     * Biller code of the selected operator; it is also used to tell whether a bill response is
     * still for the current operator.
     */
    private String billerCode;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to views
        // created by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa);
        // Keeps the soft keyboard hidden when the window gains focus, even though the screen has a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(PulsaActivity.this,R.color.white));
        loadingDialog = new LoadingDialog(PulsaActivity.this);
        phoneInput = findViewById(R.id.idku);
        payButton = findViewById(R.id.bayar);
        nominalSpinner = findViewById((R.id.Snominal));
        providerSpinner = findViewById(R.id.Sprovider);
        topUpText = findViewById(R.id.topup);
        totalText = findViewById(R.id.total);
        balanceText = findViewById(R.id.saldo);

        billItems = new ArrayList();
        topUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PulsaActivity.this, TopUpActivity.class);

                startActivity(intent);
            }
        });

        // The profile lookup runs once per creation, and its result only updates the balance label
        // and the user data kept on the App singleton.
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.wallet.example/api/node/method/profile.get", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Nothing is updated when the server sets "error"; a missing field stops the
                    // remaining updates at that point through the catch.
                    if (!response.getBoolean("error")) {
                        profile = new UserProfile4(response);
                        balanceText.setText("Rp. "+App.formatNumber(String.valueOf(profile.getBalance())));
                        App.getInstance().setUsername(profile.getUsername());
                        App.getInstance().setFullname(profile.getFullname());
                        App.getInstance().setCommunityCount(response.getInt("jumlah_komunitas"));
                        App.getInstance().setFriendsCount(response.getInt("friendsCount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })

        {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                // Sent as form parameters of the POST; the account id doubles as profileId.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));



                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field or the exact text "0" is refused; the number is not
                // otherwise checked.
                if(phoneInput.getText().toString().equals("0") || phoneInput.getText().toString().equals("") )
                {
                    phoneInput.setError(getString(R.string.isrequired));

                }else{
                    // The selection is null when the amount list is empty, for example before the
                    // bill response arrives or when no listed amount matched.
                    if (nominalSpinner.getSelectedItem() == null) {
                        return;
                    }
                    // Turns the spinner label back into a plain amount: "Rp 10.000" loses its
                    // prefix, dots and commas and becomes "10000".
                    String nominalpulsa = nominalSpinner.getSelectedItem().toString().replace("Rp ","");
                    nominalpulsa = nominalpulsa.replace(".", "");
                    nominalpulsa = nominalpulsa.replace(",","");
                    Intent intent = new Intent(PulsaActivity.this,DetailPulsaActivity.class );
                    intent.putExtra("nominal",nominalSpinner.getSelectedItem().toString());
                    intent.putExtra("nominalindex",String.valueOf(nominalSpinner.getSelectedItemPosition()));
                    intent.putExtra("nominalpulsa",nominalpulsa);
                    intent.putExtra("biller",billerCode);
                    intent.putExtra("idpelanggan",phoneInput.getText().toString());
                    intent.putExtra("provider",provider);
                    String billid = "0";
                    // The adapter items are the StringPair objects placed by populateNominals,
                    // whose second value is the bill id; "0" is sent if no item is found.
                    StringPair item = (StringPair) nominalSpinner.getAdapter().getItem(nominalSpinner.getSelectedItemPosition());
                    if(item != null)
                    {
                        billid = item.getSecond();
                    }
                    intent.putExtra("billid",billid);
                    startActivity(intent);
                    // Closes this screen so that going back from the detail screen does not return
                    // here.
                    finish();
                }

            }
        });

        nominalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the selected item's text as the total; for StringPair items that is
                // whatever its toString returns.
                totalText.setText(String.valueOf(parent.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each position maps to one biller code and operator name; positions above 5 keep
                // the previous values and refetch for them.
                if(position == 0)
                {
                    billerCode = "9900002";
                    provider = "Telkomsel";
                }else if(position == 1)
                {
                    billerCode = "9900007";
                    provider = "Indosat";
                }
                else if(position == 2)
                {
                    billerCode = "9900001";
                    provider = "XL";
                }
                else if(position == 3)
                {
                    billerCode = "9900009";
                    provider = "Smartfren";
                }else if(position == 4)
                {
                    billerCode = "9900003";
                    provider = "Tri";
                }else if(position == 5)
                {
                    billerCode = "9900010";
                    provider = "Bolt";
                }


                // Every selection starts a new bill lookup for the chosen code, and the amount
                // spinner is refilled only when that lookup answers.
                fetchBillDetails(billerCode);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    // Keeps only the bills whose amount is listed for the provider, in the order of its resource array
    private void populateNominals(String code,ArrayList<StringPair> items)
    {
        // An unknown code keeps this empty array, so no amount is kept and the spinner ends up
        // empty.
        String[] listNominal = new String[0];
        switch (code) {
            case "9900009":
                listNominal = getResources().getStringArray(R.array.nominal_smartfren_raw);
                break;
            case "9900003":
                listNominal = getResources().getStringArray(R.array.nominal_tri_raw);
                break;
            case "9900001":
                listNominal = getResources().getStringArray(R.array.nominal_xl_raw);
                break;
            case "9900007":
                listNominal = getResources().getStringArray(R.array.nominal_indosat_raw);
                break;
            case "9900002":
                listNominal = getResources().getStringArray(R.array.nominal_simpati_raw);
                break;
            case "9900010":
                listNominal = getResources().getStringArray(R.array.nominal_bolt_raw);
                break;
        }
        ArrayList<StringPair> listNominalFilter = new ArrayList<StringPair>();
        // The outer loop follows the resource order, so the spinner lists amounts in that order;
        // an amount matched by several bill rows is added once per row.
        for (String nominal_i : Arrays.asList(listNominal)) {
            for (StringPair str: items) {
                if(str.getFirst().equalsIgnoreCase(nominal_i)) {
                    // Rewrites the pair in place, so the same objects held in billItems now carry
                    // the display label instead of the raw amount.
                    str.setFirst("Rp "+App.formatNumber(str.getFirst()));
                    listNominalFilter.add(str);
                }
            }
        }
        ArrayAdapter<StringPair> priceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listNominalFilter);
        // The new adapter replaces any list from an earlier operator.
        nominalSpinner.setAdapter(priceAdapter);
    }
    /**
     * Posts the operator code to the top-up endpoint and, on a successful answer, rebuilds the
     * amount list; the loading dialog is shown here and hidden by either callback.
     */
    private void fetchBillDetails(String code)
    {
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://wallet.example/api/v2/method/wallet.isiPulsa", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The listener keeps the code it was started with, so if the user has since picked
                // another operator this answer is dropped. It returns before the try, which leaves
                // hiding the dialog to the later request's callbacks.
                if (!code.equals(billerCode)) {
                    return;
                }

                try {
                    if (!response.getBoolean("error")) {
                        // Any missing key or wrong type throws JSONException, which the catch
                        // turns into an empty amount list.
                        JSONArray billdetails = response.getJSONObject("response").getJSONArray("billdetails");

                        billItems = new ArrayList<StringPair>();
                        for(int i = 0; i < billdetails.length();i++)
                        {
                            JSONObject billrow = billdetails.getJSONObject(i);
                            String billid = billrow.getString("billid");
                            JSONArray billbody = billrow.getJSONArray("body");
                            // Only the first body line is read; an empty body array throws and
                            // empties the list through the catch.
                            String nominalbral = billbody.getString(0);

                            // The first body line carries the amount as "DENOM:<amount>"
                            nominalbral = nominalbral.replace("DENOM","").replace(":","");
                            // With a first line of "DENOM: 10000", both replacements leave "
                            // 10000", and trim gives "10000".
                            StringPair stringPair = new StringPair();
                            stringPair.setFirst(nominalbral.trim());
                            stringPair.setSecond(billid);
                            billItems.add(stringPair);

                            nominalbral.trim();
                        }

                        // Runs only when error is false; when the server sets error, the amount
                        // spinner keeps whatever list it had.
                        populateNominals(code,billItems);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    populateNominals(code, new ArrayList<StringPair>());
                } finally {
                    // Hidden here so a parse failure does not leave the loading dialog up. On a
                    // network error the error listener hides it.
                    loadingDialog.hideDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                // The lookup is sent with an empty number; only the biller code varies between
                // calls.
                params.put("nomor", "");
                params.put("biller",code);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just finishes the activity.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
