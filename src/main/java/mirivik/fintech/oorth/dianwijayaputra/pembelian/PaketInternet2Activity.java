/*
 * Lists the data packages on offer for the phone number and biller handed over in the launching
 * intent, and lets the user pick one. onCreate sets up a two-column grid over the shared items
 * list and then calls loadPackages. loadPackages posts the number and biller to the inquiry
 * endpoint, rebuilds items from the reply's data array and keeps the reply's reference.
 * Pull-to-refresh repeats the same request, and onStart refreshes the wallet balance through
 * loadBalance each time the screen becomes visible. Tapping a tile opens PaketInternet3Activity
 * with that package's title, price and bill id, plus the stored reference, phone number, biller
 * and provider.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class PaketInternet2Activity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private PackageAdapter adapter;
    private TextView emptyView, balanceView, topUpView;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefresh;
    private CharSequence emptyText;
    /**
     * The fields start as empty strings. reference is set from a successful inquiry reply before
     * any tile from that reply is added, so a tapped tile always forwards a reference from the
     * load that produced it.
     */
    private String phoneNumber="", biller="",  provider="", reference="";
    /**
     * This one list object is handed to the adapter in onCreate. It must only be cleared and
     * refilled, never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<PackageItem> items = new ArrayList<PackageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paket_internet2);

        // The keyboard stays hidden on entry, because this screen has no field that needs it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() is non-null here only because setSupportActionBar was called on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // The launching intent must carry the "biller", "nohandphone" and "provider" extras. With
        // no extras at all, getExtras() returns null and onCreate throws.
        biller=getIntent().getExtras().getString("biller");
        phoneNumber=getIntent().getExtras().getString("nohandphone");
        provider=getIntent().getExtras().getString("provider");

        loadingDialog = new LoadingDialog(this);

        emptyView = (TextView) findViewById(R.id.nodata);
        // The empty view's text from the layout is saved so it can be put back after a network
        // failure has replaced it with the no-response message.
        emptyText = emptyView.getText();
        balanceView = findViewById(R.id.Tsaldo);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        topUpView=findViewById(R.id.topup);

        topUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaketInternet2Activity.this, TopUpActivity.class);
                startActivity(intent);
            }
        });

        // The adapter receives the same list instance as the activity, so changes to items show up
        // after notifyDataSetChanged.
        adapter = new PackageAdapter(this, items);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration's span count of 2 must match the grid's span count, or the column
        // arithmetic would place gaps wrongly. dpToPx(10) gives the gap in pixels; at density 2.0
        // that is 20px.
        recyclerView.addItemDecoration(new SpacingDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // A pull reruns the whole inquiry. Both of the request's listeners call
        // setRefreshing(false), so the spinner stops whether the reply arrives or fails.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPackages();
            }
        });

        // onStart runs right after onCreate, so the balance request starts just after this one.
        // Both requests show and hide the same loading dialog.
        loadPackages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the Up arrow is handled, and it closes this screen. Any other item goes to the
        // superclass.
        switch(id){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * applyDimension multiplies dp by the display density, and Math.round picks the nearest pixel:
     * 10dp at density 2.625 is 26.25, which becomes 26px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Gives every grid cell the same gaps. With includeEdge set, the outer edges of the grid also
     * get the full spacing.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is the position modulo the span count: with 2 spans, position 5 falls in
            // column 1.
            int column = position % spanCount;

            // Worked with spacing 20 and 2 spans: column 0 gets left 20 and right 10, and column 1
            // gets left 10 and right 20. That leaves 10+10=20 between the cells and 20 at each
            // edge. Integer division keeps the sum exact: with spacing 25, the gap is 12+13=25.
            if (includeEdge) {
                // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = spacing - column * spacing / spanCount;
                // (column + 1) * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap. Every item gets a bottom gap, so the space
                // between rows equals spacing.
                if (position < spanCount)
                    outRect.top = spacing; // item top
                outRect.bottom = spacing; // item bottom
            } else {
                //column * ((1f / spanCount) * spacing)
                outRect.left = column * spacing / spanCount;
                // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // Without edges, spacing 20 and 2 spans give column 0 left 0 and right 10, and
                // column 1 left 10 and right 0. Top space goes only to rows after the first.
                if (position >= spanCount)
                    outRect.top = spacing; // item top
            }
        }
    }

    /**
     * Posts the account id and access token. When error is false, it shows wallet_amount through
     * App.formatNumber with an "Rp. " prefix. Any other reply or failure leaves the label as it
     * was.
     */
    private void loadBalance() {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(
                Request.Method.POST,
                "https://payments.example/api/v2/method/account.getAmount",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A missing key throws JSONException. It is printed and skipped, so the
                        // dialog below is still hidden.
                        if(response!=null) {
                            try {
                                if(!response.getBoolean("error")){
                                    balanceView.setText("Rp. "+App.formatNumber(response.getString("wallet_amount")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * The balance reloads each time the screen becomes visible again, such as on return from the
     * top-up screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadBalance();
    }

    /**
     * Posts the phone number and biller, then rebuilds the package list from the reply. A failed
     * request keeps the current tiles and shows the no-response message instead.
     */
    private void loadPackages() {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(
                Request.Method.POST,
                "https://payments.example/api/v2/method/wallet.inquiry_paket_data",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        if (response != null) {
                            try {
                                // The list is cleared first so that stale tiles disappear even
                                // when the reply reports an error or fails to parse. The saved
                                // empty text is also put back, in case an earlier failure replaced
                                // it.
                                items.clear();
                                adapter.notifyDataSetChanged();
                                emptyView.setText(emptyText);
                                // If "reff" or "data" is missing, the JSONException skips the rest
                                // of this block and the list stays empty.
                                if(!response.getBoolean("error")){
                                    emptyView.setVisibility(View.GONE);

                                    reference=response.getString("reff");
                                    JSONArray data = response.getJSONArray("data");
                                    // An empty data array counts as no packages and shows the
                                    // empty view.
                                    if(data.length()>0) {
                                        for (int i = 0; i < data.length(); i++) {
                                            // Each element must be a JSON object for this cast to
                                            // succeed.
                                            JSONObject jsonData = (JSONObject) data.get(i);

                                            // Every field falls back to an empty string when its
                                            // key is absent. getString also turns numbers into
                                            // text, so 15000 becomes "15000".
                                            String id ="";
                                            if(jsonData.has("id"))
                                                id = jsonData.getString("id");

                                            String billerid ="";
                                            if(jsonData.has("billerid"))
                                                billerid = jsonData.getString("billerid");

                                            String billid ="";
                                            if(jsonData.has("billid"))
                                                billid = jsonData.getString("billid");

                                            String title ="";
                                            if(jsonData.has("title"))
                                                title = jsonData.getString("title");

                                            String totalamount ="";
                                            if(jsonData.has("totalamount"))
                                                totalamount = jsonData.getString("totalamount");

                                            String denom ="";
                                            if(jsonData.has("denom"))
                                                denom = jsonData.getString("denom");

                                            String harga ="";
                                            if(jsonData.has("harga"))
                                                harga = jsonData.getString("harga");

                                            String adminfee ="";
                                            if(jsonData.has("adminfee"))
                                                adminfee = jsonData.getString("adminfee");

                                            // One item per element of data, in the order the
                                            // server sent them.
                                            PackageItem item = new PackageItem(
                                                    id, billerid, billid, title, totalamount,
                                                    denom, harga, adminfee
                                            );

                                            items.add(item);
                                        }

                                        // The adapter is told about the cleared list right after
                                        // clearing, and again here once the new entries are added.
                                        adapter.notifyDataSetChanged();
                                    }
                                    else
                                        emptyView.setVisibility(View.VISIBLE);
                                }
                                else
                                    emptyView.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Both steps run whatever the parse outcome was, so neither the dialog nor
                        // the refresh spinner is left showing.
                        loadingDialog.hideDialog();
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list is not cleared on failure, so tiles from the last good load
                        // stay visible under the no-response message.
                        loadingDialog.hideDialog();
                        swipeRefresh.setRefreshing(false);
                        // The empty view's text is replaced by the no-response message; the next
                        // reply that arrives sets the normal empty-list text back.
                        emptyView.setText(getString(R.string.noresponse));
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // "nomor" and "biller" come from the launching intent's extras. They are read at
                // send time, like the credentials.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("nomor",phoneNumber);
                params.put("biller",biller);
                return params;
            }

        };
        App.getInstance().addToRequestQueue(apiRequest);
    }


    /**
     * Binds each package to a tile showing its title and price, and opens the confirmation screen
     * when the tile is tapped.
     */
    public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

        /**
         * Holds the activity's own items list, not a copy.
         */
        ArrayList<PackageItem> items;

        public class PackageViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView, priceView;
            private LinearLayout layout;

            public PackageViewHolder(View view) {
                super(view);

                titleView = (TextView) view.findViewById(R.id.judul);
                priceView = (TextView) view.findViewById(R.id.harga);
                layout = (LinearLayout) view.findViewById(R.id.linear);
            }
        }

        public PackageAdapter(Context context, ArrayList<PackageItem> items) {
            this.items=items;
        }

        @Override
        public PackageViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.paket_internet_layout, parent, false);

            PackageViewHolder vh = new PackageViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(PackageViewHolder holder, int position) {
            final PackageAdapter.PackageViewHolder vHolder = holder;

            // The item is captured as final so that the click listener opens the package bound at
            // this moment.
            final PackageItem item=items.get(position);

            vHolder.titleView.setText(item.getTitle());
            // Formats harga as currency in the same way as the balance label.
            vHolder.priceView.setText("Rp. "+App.formatNumber(item.getHarga()));

            // A new listener is set on each bind, replacing the one from the previous position
            // when a holder is recycled.
            vHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These extra keys must match the ones PaketInternet3Activity reads: provider,
                    // title, nohandphone, harga, noreff, biller and billid.
                    Intent intent = new Intent(PaketInternet2Activity.this, PaketInternet3Activity.class);
                    intent.putExtra("provider", provider);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("nohandphone", phoneNumber);
                    intent.putExtra("harga", item.getHarga());
                    intent.putExtra("noreff", reference);
                    intent.putExtra("biller", biller);
                    intent.putExtra("billid", item.getBillId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            if(items == null)
                return 0;

            return items.size();
        }


    }

    /**
     * Carries the three values a tile needs: bill id, title and price.
     */
    public class PackageItem {
        private String billid;
        private String title;
        private String harga;

        public PackageItem(String id, String billerid, String billid, String title, String totalamount, String denom, String harga, String adminfee){
            this.billid=billid;
            this.title=title;
            this.harga=harga;
        }

        public String getBillId(){
            return this.billid;
        }
        public String getHarga(){
            return this.harga;
        }
        public String getTitle(){
            return this.title;
        }
    }
}
