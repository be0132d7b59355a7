/*
 * Shows the donation history of the current account's community as a scrollable list. Each time
 * the screen starts, and on every pull-to-refresh, loadDonations posts the account id and access
 * token. It keeps only the returned entries whose "id" equals the community id held by App, and
 * turns each element of their "detail_donasi" array into one PostFunding row. The rows live in the
 * donations list, which the adapter reads by reference, so refilling that list in place and
 * notifying the adapter is what updates the screen. updateEmptyState then stops the refresh
 * spinner and shows or hides the empty-state text, and a row's button opens DetailZisActivity with
 * that row's figures.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.PostFunding;
import mirivik.fintech.oorth.util.ApiRequest;

public class RiwayatZISKomunitasActivity extends AppCompatActivity {
	/**
	 * Shared by reference with the adapter built in onCreate; loadDonations clears and refills
	 * this same instance, so assigning a new list here would leave the adapter showing stale rows.
	 */
	private ArrayList<PostFunding> donations = new ArrayList<PostFunding>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyView;
    private Toolbar toolbar;
    private RiwayatZisAdapter adapter;

    /**
     * Queues the request through App and returns at once; the listeners run later and rely on
     * adapter, emptyView and swipeRefreshLayout, which onCreate has already set up by the time
     * onStart first calls this.
     */
    private void loadDonations() {

         ApiRequest req = new ApiRequest(com.android.volley.Request.Method.POST, "https://backend.example/api/v2/method/donasi.zis.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                          try {
                        if (response != null) {
                            if (!response.getBoolean("error")) {
                                JSONArray jsonData = response.getJSONArray("data");
                                // Old rows are cleared only when the response carries at least one
                                // entry; an error flag or an empty "data" array leaves the
                                // previous list on screen.
                                if (jsonData.length() > 0) {

                                    donations.clear();
                                    for (int i = 0; i < jsonData.length(); ++i) {
                                        ArrayList<String> gambarList = new ArrayList<String>();
                                        JSONObject jsonItem = (JSONObject) jsonData.get(i);
                                        long idown = 0;
                                        // A missing "id" leaves idown at 0, so such an entry is
                                        // kept only when the community id is also 0.
                                        if (jsonItem.has("id"))
                                            idown = jsonItem.getLong("id");
                                        if (jsonItem.has("fullname"))
                                            jsonItem.getString("fullname");
                                        if (jsonItem.has("kategori_caption"))
                                            jsonItem.getString("kategori_caption");
                                        if (jsonItem.has("imgUrl"))
                                            jsonItem.getString("imgUrl");
                                        // Only the donation details of the matching community are listed
                                        if (idown == App.getInstance().getGroupId()) {
                                            if (jsonItem.has("detail_donasi")) {
                                                JSONArray dt_donasi = jsonItem.getJSONArray("detail_donasi");
                                                if (dt_donasi.length() > 0) {

                                                    // Every detail element of a matching entry becomes
                                                    // one row, in response order; if two entries match,
                                                    // one with 3 details and one with 2, the list ends
                                                    // with 5 rows.
                                                    for (int j = 0; j < dt_donasi.length(); ++j) {
                                                        JSONObject InnerArrayObject = (JSONObject) dt_donasi.get(j);
                                                        PostFunding postfunding = new PostFunding(InnerArrayObject);
                                                        donations.add(postfunding);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                          } catch (JSONException e) {
                              // A JSONException thrown mid-loop stops parsing; rows added before it stay in
                              // donations, and updateEmptyState below still runs.
                              e.printStackTrace();
                          }
                        emptyView.setText(R.string.lt_belum_ada_data);
                        // Runs after both a parsed and a failed response, so the spinner stops in
                        // either case.
                        updateEmptyState();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The empty text switches to the no-response message, but it is only visible when
                // no rows remain from an earlier load.
                emptyView.setText(getString(R.string.noresponse));
                updateEmptyState();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as POST form fields; the same two values identify the caller in every
                // request in these screens.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(req);
    }

    /**
     * Called from both listeners; the empty view is shown exactly when the adapter has zero rows,
     * so it always reflects the list after a load ends.
     */
    private void updateEmptyState() {
        swipeRefreshLayout.setRefreshing(false);

        if(adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onBackPressed()
    {
        finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riwayat_ziskomunitas);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.riwayat_zis));

        // The title colour is set after setSupportActionBar so it applies to the toolbar now
        // acting as the action bar.
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));


        String strCurrentDate = "yyyy-MM-dd" ;
		SimpleDateFormat sdf = new SimpleDateFormat(strCurrentDate);
        Calendar c = Calendar.getInstance();

        String formattedDate = sdf.format(c.getTime());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        LinearLayoutManager mLayoutManager;

        // Vertical and not reversed, so rows run top to bottom in response order.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);


        // onCreate only builds the views; the first load happens in onStart, which runs after this
        // method, so the list and adapter exist before any response can arrive.
        recyclerView = (RecyclerView) findViewById(R.id.recycleriwayatzis);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Receives donations itself, not a copy, which is why loadDonations can change the rows
        // without touching the adapter's field.
        adapter = new RiwayatZisAdapter(RiwayatZISKomunitasActivity.this, donations);
        recyclerView.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.nodatariwayatzis);
        // Pull-to-refresh reruns the full load; the spinner is cleared by updateEmptyState when
        // the response or error arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDonations();
            }
        });
	}
    /**
     * Renders each PostFunding as a row with its post name, collected amount and a detail button,
     * reading the activity's own list.
     */
    public class RiwayatZisAdapter extends RecyclerView.Adapter<RiwayatZisAdapter.RiwayatZisViewHolder> {
        ArrayList<PostFunding> items;
        public RiwayatZisAdapter(Context context, ArrayList<PostFunding> arraylist) {
            App app = App.getInstance();
            app.getDateFormat();
            items = arraylist;
        }
        public class RiwayatZisViewHolder extends RecyclerView.ViewHolder{
            private TextView jenisView;
            private TextView jumlahView;
            private Button detailButton;

            public RiwayatZisViewHolder(View view){
                super(view);

                jenisView = (TextView) view.findViewById(R.id.txtJenisZis);
                jumlahView = (TextView) view.findViewById(R.id.jumlah);
                detailButton = (Button) view.findViewById(R.id.lihatdetail);
            }
        }
        @Override
        public void onBindViewHolder(RiwayatZisViewHolder holder, final int position) {
            PostFunding postfunding = items.get(position);
            holder.jenisView.setText(postfunding.getPost());
            // A collected amount of 50000 is shown as "Rp. 50000".
            holder.jumlahView.setText("Rp. " + postfunding.getCollectedAmount());
           holder.detailButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                    // Opens the detail screen as a ZIS entry; target, image URL, responsible id
                    // and finance id are sent as fixed empty or zero values, while the name,
                    // collected, disbursed and balance amounts come from this row.
                    Intent reportIntent = new Intent(RiwayatZISKomunitasActivity.this, DetailZisActivity.class);
                    reportIntent.putExtra("id_donasi", postfunding.getId());
                    reportIntent.putExtra("target", "");
                    reportIntent.putExtra("terkumpul", postfunding.getCollectedAmount());
                    reportIntent.putExtra("imgurl", "");
                    reportIntent.putExtra("nameDonasi", postfunding.getPost());
                    reportIntent.putExtra("isZis", true);
                    reportIntent.putExtra("id_responsible", 0);
                    reportIntent.putExtra("finance_id", 0);
                   reportIntent.putExtra("telahdicairkan", postfunding.getDisbursedAmount());
                   reportIntent.putExtra("saldo", postfunding.getAmount());
                   startActivity(reportIntent);
                }
            });
        }

        @Override
        public RiwayatZisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the returned row view itself.
            View view = inflater.inflate(R.layout.riwayat_zis_layout, parent, false);
            RiwayatZisViewHolder viewHolder = new RiwayatZisViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty so the empty view can still be shown.
            if (items == null) return 0;
            return items.size();
        }
    }
	   @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	// The toolbar's home item closes the screen, the same as back.
	            	finish();
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	@Override
    protected void onStart() {
        super.onStart();

        // Reloads every time the screen becomes visible again, for example when returning from
        // DetailZisActivity, so figures changed meanwhile appear.
        loadDonations();
    }

}
