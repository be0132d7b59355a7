/*
 * Shows the wallet screen: the user's name, balance, verification status and today's date, a set
 * of shortcut icons and buttons (most of which open another screen), and a three-column grid of
 * companies loaded from the server. onCreate binds the views, sets every click listener, shows the
 * cached balance and sends the company request. onStart then asks the server for the current
 * balance, so the figure is refreshed each time the screen becomes visible. The network calls are
 * Volley POSTs queued through the App singleton, each sending the account id and access token as
 * form fields. The companies list is shared by reference with CompanyAdapter, so new rows appear
 * by appending to that list and then notifying the adapter.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.InfoVerifikasiPersonalActivity;
import mirivik.fintech.oorth.ListTiketReservasiActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.TabunganEmasActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Company;
import mirivik.fintech.oorth.model.OorthApplication;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PaketInternet1Activity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PpobActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PulsaActivity;
import mirivik.fintech.oorth.ppc.PPCActivity;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.v2.MarketplaceActivity;
import mirivik.fintech.oorth.v2.SolidaritasActivity;

public class ActivityDompet extends AppCompatActivity{

    private ImageButton verifiedButton, historyButton, transferButton, withdrawButton;
    private TextView balanceText, verifiedText, fullNameText ,dateText;
    private LinearLayout takafulButton ;
    /**
     * Starts false and is set only by the balance response. The verification button reads it when
     * it is tapped.
     */
    boolean verified = false;
    private ImageView siapBantuIcon ,jualanIcon ,solidaritasIcon ,tiketIcon ,shariaCoinIcon;
    private LoadingDialog loader;
    private Toolbar toolbar;
    private LinearLayout balanceButton;
    private CompanyAdapter adapter;
    private RecyclerView recycler;
    /**
     * Created in the constructor. It supplies the ad link and the item id sent with an ad click.
     */
    private OorthApplication config;
    /**
     * The same list object is handed to CompanyAdapter, so anything added here becomes a grid row
     * after the adapter is notified.
     */
    private ArrayList<Company> companies;
    // Menu PPOB
    private LinearLayout ppobLayout;
    private LinearLayout merchantLayout,buttonPLN,pulsa,paketData,tabunganEmas;
    private Dialog adDialog;
    /**
     * Reset to zero whenever an ad-click response is parsed.
     */
    private int adClickCount;
    private ImageView adImage;


    /**
     * Both objects exist before onCreate runs, so the adapter built there always receives a
     * non-null list.
     */
    public ActivityDompet(){
        this.config = new OorthApplication();
        this.companies = new ArrayList<>();
    }


    /**
     * Reports an ad click with the account id, access token and config's start time as the item
     * id. If the server answers without an error flag, it opens config's token as a URI. Network
     * errors and unreadable replies produce no visible effect.
     */
    private void recordAdClick(){
        ApiRequest request = new ApiRequest(
                1, // POST
                "https://api.wallet.example/api/v2/method/iklan_setcounter",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if(response != null){
                            try{
                                // This happens before the error flag is checked, so the counter is
                                // cleared even when the server reports an error.
                                adClickCount = 0;

                                if(!response.getBoolean("error")){
                                    // ACTION_VIEW lets the system pick whichever installed app
                                    // handles the parsed URI.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getToken()));
                                    startActivity(intent);
                                }
                            }catch(JSONException e) {
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(config.getStartTime()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the wallet amount, verification text and full name, updates the header views, and
     * stores the formatted balance for the next launch. Called from onStart, so it runs on every
     * return to this screen.
     */
    private void loadBalance(){
        // Shows the locally stored name at once, so the field is not blank while the request is in
        // flight.
        fullNameText.setText(App.getInstance().getFullname());

        ApiRequest request = new ApiRequest(
                1, // POST
                "https://api.wallet.example/api/v2/method/account.getAmount",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if(response != null){
                            try{
                                if(!response.getBoolean("error")){
                                    balanceText.setText(""+App.formatNumber(response.getString("wallet_amount")));
                                    // The raw server text is shown as is. The boolean below is
                                    // derived from the same field.
                                    verifiedText.setText(response.getString("verify"));
                                    fullNameText.setText(response.getString("fullname"));
                                    // The comparison ignores case, so "verified" or "VERIFIED"
                                    // also give true. Any other text, including an empty string,
                                    // gives false.
                                    verified = response.getString("verify").equalsIgnoreCase("Verified")?true:false;

                                    // The same formatted string that was just displayed is cached.
                                    // onCreate shows it before this request returns.
                                    App.setPreference("saldo_skypay", App.formatNumber(response.getString("wallet_amount")));
                                }
                            }catch (JSONException e){
                                // A missing key stops the remaining updates, but views already
                                // changed keep their new values. For example, if "fullname" is
                                // absent, the balance and verify text are updated, while the flag
                                // and the cached preference are not.
                                e.printStackTrace();
                            }
                        }

                        // Placed after the try block, so the loader is hidden on success, on a
                        // server error, on a parse error and on a null response.
                        loader.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // Network or HTTP failures also close the loader, which leaves the cached
                        // balance on screen.
                        loader.hideDialog();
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

        App.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dompet);


        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Shows the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.dompet));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        // Both response paths of the balance and company requests call hideDialog on this loader.
        this.loader = new LoadingDialog(this);
        this.balanceButton = (LinearLayout)findViewById(R.id.saldoButton);
        this.verifiedButton = (ImageButton)findViewById(R.id.verifiedButton) ;
        this.historyButton = (ImageButton)findViewById(R.id.riwayattransaksi);
        this.transferButton = (ImageButton)findViewById(R.id.transfer);
        this.withdrawButton = (ImageButton)findViewById(R.id.penarikan);
        this.balanceText = (TextView)findViewById(R.id.saldo);
        this.verifiedText = (TextView)findViewById(R.id.verified);
        this.fullNameText = (TextView)findViewById(R.id.fullname);
        this.dateText = (TextView)findViewById(R.id.tanggal);
        this.takafulButton = (LinearLayout)findViewById(R.id.btnAtu);

        siapBantuIcon = (ImageView) findViewById(R.id.siapbantu);
        jualanIcon = (ImageView)findViewById(R.id.jualan);
        solidaritasIcon =(ImageView)findViewById(R.id.solidaritas);
        tiketIcon = (ImageView)findViewById(R.id.tiket);
        shariaCoinIcon =(ImageView)findViewById(R.id.shariacoin);



        // Menu
         buttonPLN = findViewById(R.id.buttonPln);
        pulsa = findViewById(R.id.pulsa);
        paketData = findViewById(R.id.paketdata);
        tabunganEmas = findViewById(R.id.tabunganemas);

        this.ppobLayout = (LinearLayout)findViewById(R.id.layoutPPOB);
        this.merchantLayout = (LinearLayout)findViewById(R.id.layoutMerchant);



        // The PPOB and merchant sections start hidden, although their buttons still get listeners
        // below.
        this.ppobLayout.setVisibility(View.GONE); // Hide

        this.merchantLayout.setVisibility(View.GONE);


        //Icon Atas
        //Siap Bantu
        siapBantuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, SiapBantuActivity.class);
                startActivity(intent);
            }
        });

        //Marketplace
        jualanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, MarketplaceActivity.class);
                startActivity(intent);
            }
        });

        //Solidaritas
        solidaritasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, SolidaritasActivity.class);
                startActivity(intent);
            }
        });

        //Tiket
        tiketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, ListTiketReservasiActivity.class);
                startActivity(intent);
            }
        });


        //Sharia Coin
        shariaCoinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, TabunganEmasActivity.class);
                startActivity(intent);
            }
        });

        //Iklan Atas
        this.adDialog = new Dialog(this);
        this.adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.adDialog.setContentView(R.layout.popup_skypay_ads);
        final LinearLayout btnClosePopUp = (LinearLayout)this.adDialog.findViewById(R.id.btnClosePopUp);
        this.adImage = (ImageView) this.adDialog.findViewById(R.id.foto_ads);

        btnClosePopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            adDialog.dismiss();
            }
        });



        // Tapping the ad image sends the click to the server. The link opens only after a
        // successful reply.
        this.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAdClick();
            }
        });

        // The username goes through Uri.encode, so spaces, ampersands or equals signs in it cannot
        // break the query string. The URL is built once here, so it uses the id and username known
        // when onCreate runs.
        final String takafulUrl = "https://partner.takafulumum.co.id/?key_id=" + Long.toString(App.getInstance().getId())
                + "&key_name=" + Uri.encode(App.getInstance().getUsername())
                + "&key_login=walletapp";

        takafulButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The application context is used to start the activity. The URL and title are
                // read by WebViewActivity from these extras.
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("url", takafulUrl);
                intent.putExtra("title", getString(R.string.takaful));
                startActivity(intent);
            }
        });

        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, TopUpActivity.class);
                startActivity(intent);
            }
        });

        this.verifiedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, InfoVerifikasiPersonalActivity.class);
                // Passes the flag as of the latest balance response. Before that response arrives,
                // it is false.
                intent.putExtra("verified", ActivityDompet.this.verified);

                startActivity(intent);
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, RiwayatTransaksiPersonalActivity.class);
                startActivity(intent);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, TransferActivity.class);
                startActivity(intent);
            }
        });




        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, PenarikanActivity.class);
                startActivity(intent);
            }
        });

        // PLN
        buttonPLN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, PpobActivity.class);
                startActivity(intent);
            }
        });

        // Pulsa
        pulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, PulsaActivity.class);
                startActivity(intent);
            }
        });

        // Paket data
        paketData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, PaketInternet1Activity.class);
                startActivity(intent);
            }
        });

        // Tabungan emas
        tabunganEmas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityDompet.this, TabunganEmasActivity.class);
                startActivity(intent);
            }
        });

        // Records this class on the App singleton as the current screen.
        App.getInstance().setCurrentActivity(ActivityDompet.class);

        Calendar c = Calendar.getInstance();

        int strday = c.get(Calendar.DAY_OF_MONTH);
        int strmonth = c.get(Calendar.MONTH);
        int stryear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero (January is 0), so one is added to get the calendar
        // month number.
        strmonth = strmonth+1;

        // Values below 10 get a leading zero. For example, day 5 with month index 8 becomes
        // strmonth 9, which gives "05/09/" followed by the four-digit year.
        final String dateVal  = (strday<10?("0"+strday):strday) + "/" + (strmonth<10?("0"+strmonth):strmonth) + "/"+stryear;

        this.dateText.setText(dateVal);
        // inisialisasi  objek RecyclerView
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        this.recycler = (RecyclerView) this.findViewById(R.id.recycler);
        this.recycler.setLayoutManager(manager);
        this.recycler.setItemAnimator(new DefaultItemAnimator());

        // instanisasi CompanyAdapter
        this.adapter = new CompanyAdapter(this, this.companies);

        this.recycler.setAdapter(adapter);

        // Shows the balance cached by the last successful balance response until onStart's request
        // replaces it.
        balanceText.setText(App.getPreference("saldo_skypay"));

        // Sent once per onCreate. Each reply appends to the existing list without clearing it
        // first.
        this.loadCompanyList();

        //hide tombol atu

        takafulButton.setVisibility(View.GONE);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow is handled here. It closes this screen and returns to the
        // previous one on the back stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate on first launch and again each time the activity comes back into
        // view, so the balance reflects transfers or top-ups made on other screens.
        this.loadBalance();
    }

    /**
     * Asks the server for the company list and appends one Company per element of "data" to the
     * shared list. The grid is then refreshed once, and the loader is hidden on every response
     * path.
     */
    public void loadCompanyList(){
        ApiRequest request = new ApiRequest(
                1, // POST
                "https://api.wallet.example/api/web/method/ppc.getCompanyList",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONArray list = response.getJSONArray("data");
                                    // An empty array leaves both the list and the grid unchanged.
                                    if (list.length() > 0) {
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject obj = (JSONObject) list.get(i);

                                            // Each JSON object is parsed by the Company
                                            // constructor into the model that the adapter binds.
                                            Company data = new Company(obj);
                                            companies.add(data);
                                        }

                                        // One notification after the loop redraws all appended
                                        // rows together.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Rows appended before the failing element are still shown,
                                // because the notify runs in the catch block too.
                                adapter.notifyDataSetChanged();
                            }
                        }

                        loader.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        loader.hideDialog();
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
        App.getInstance().addToRequestQueue(request);
    }
    /**
     * Binds each Company to a tile showing its name and logo. Tapping a tile opens PPCActivity for
     * that company.
     */
    public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder>{

        ArrayList<Company> items;

        public CompanyAdapter(Context context, ArrayList<Company> values){
            // Stores the reference, not a copy, so changes the activity makes to the list are
            // visible here after a notify.
            items = values;
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView itself adds the returned view to the
            // grid.
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_recycle_layout, parent, false);
            return new CompanyViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, final int position) {
            // - get data from your itemsData at this position
            // - replace the contents of the view with that itemsData
            final Company company = items.get(position);
            holder.nameText.setText(company.getName());
            try {
                // A logo is requested only when one is present. If loading fails, Picasso puts the
                // app logo into the tile instead.
                if(company.getLogo() != null) {
                    RequestCreator req = Picasso.get().load(company.getLogo());
                    req.error(R.drawable.app_logo);
                    req.into(holder.logoImage);
                }
            }catch (Exception e){
                // An exception thrown while building the image request is printed, and the row
                // still keeps its name and click handler.
                e.printStackTrace();
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The company id travels as a String extra under "id", taken from the Company
                    // captured for this position.
                    Intent intent = new Intent(ActivityDompet.this, PPCActivity.class);
                    intent.putExtra("id", String.valueOf(company.getId()));
                    startActivity(intent);
                }
            });

        }

        // inner class to hold a reference to each item of RecyclerView
        public  class CompanyViewHolder extends RecyclerView.ViewHolder {

            /**
             * Looked up once per holder, so rebinding a recycled tile does not repeat
             * findViewById.
             */
            private TextView nameText;
            private ImageView logoImage;
            private LinearLayout rowLayout;

            public CompanyViewHolder(View view) {
                super(view);
                logoImage = (ImageView) view.findViewById(R.id.logo);
                nameText = (TextView) view.findViewById(R.id.nama);
                rowLayout = (LinearLayout)view.findViewById(R.id.row);
            }
        }
        // Return the size of the data
        @Override
        public int getItemCount() {
            // A null list counts as zero rows rather than throwing.
            return items == null ? 0 : items.size();
        }
    }
}
