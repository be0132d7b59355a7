/*
 * Shows the donor list for one donation campaign and lets the user open donors' attached files
 * and, for ZIS campaigns, start a chat. onCreate reads the campaign from the launching intent's
 * extras, sets up the header and the list, then fires loadProfile and loadDonors. loadDonors pages
 * through the server's donor list, and finishLoading updates the shared paging flags that the
 * scroll listener reads to request the next page. Tapping a donor's attachment opens the local
 * copy if one exists. Otherwise a confirmation dialog runs DownloadTask, which streams the file
 * into the same folder. openChat uses the profile fields that loadProfile stored earlier.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.FileOpener;

/**
 * Everything runs on the main thread except DownloadTask.doInBackground, so the paging flags and
 * list below need no locking.
 */
public class DaftarDonaturActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;

    /**
     * Shared with DonorAdapter by reference, so loadDonors only has to mutate this list and call
     * notifyDataSetChanged for the screen to follow.
     */
    private ArrayList<Donor> donors = new ArrayList<>();
    /**
     * Immutable row value built from one entry of the donor-list response; every field is ""
     * rather than null when the server omits it.
     */
    public  class Donor {
        private String name;
        private String amount;
        private String date;
        private String fileName;
        private String fileUrl;

        /**
         * realName is accepted but not stored, so getters expose only the five assigned fields.
         */
        public Donor(String name, String amount, String date, String  realName, String fileName, String fileUrl) {
            this.name = name;
            this.amount = amount;
            this.date = date;
            this.fileName = fileName;
            this.fileUrl = fileUrl;
        }

        public String getAmount() {
            return amount;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }
    }

    /**
     * Created in onCreate before any request is queued; loadDonors and finishLoading dereference
     * it without a null check.
     */
    private DonorAdapter adapter;


    /**
     * Read from the optional "isZis" extra; it decides whether the target row or the chat button
     * is shown.
     */
    private boolean isZis = false;
    private String donasiId;
    /**
     * Filled by loadProfile and sent as "toId" by openChat; it stays 0 if the profile response
     * fails or lacks an id.
     */
    private long profileId = 0;
    private String imageUrl;
    private String donasiName;
    /**
     * withProfile and urlPhoto are also set by loadProfile and are passed to ChatActivity when no
     * existing chat is found.
     */
    private String withProfile = "";
    private String urlPhoto = "";
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Paging cursor: reset to 0 on pull-to-refresh, sent as "itemId" on every donor request, and
     * replaced by the value in each successful response.
     */
    private int itemId = 0;
    /**
     * Number of entries in the last donor page; finishLoading compares it with 20 to decide
     * hasMore.
     */
    private int itemCount = 0;
    private TextView noDataView;

    private TextView collectedView;
    private TextView targetView;
    private ImageView photoView;
    private TextView nameView;
    private LinearLayout chatButton;
    private LinearLayout targetLayout;

    /**
     * Looks up an existing chat with profileId and opens ChatActivity on it, or on a blank chat
     * when none is returned or the request fails. The loading dialog is hidden on every path.
     */
    private void openChat() {
        loadingDialog.showDialog();
        // POST request whose form body comes from getParams below; the success listener receives
        // the parsed response object.
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
                "https://portal.example/api/v2/method/chat_sales_on_feed",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject chats;
                        try {
                            // An error response still opens a chat, just an empty one with chatId
                            // 0.
                            if (response.getBoolean("error")) {
                                openEmptyChat();
                            } else {
                                if (response.has("chats")) {
                                    chats = response.getJSONObject("chats");
                                    // Every field of the found chat is forwarded so ChatActivity
                                    // can jump to it; the sell* extras are fixed empty values.
                                    ChatSummary chat = new ChatSummary(chats);
                                    Intent i = new Intent(DaftarDonaturActivity.this, ChatActivity.class);
                                    i.putExtra("position", 0);
                                    i.putExtra("chatId", chat.getId());
                                    i.putExtra("profileId", chat.getWithUserId());
                                    i.putExtra("withProfile", chat.getWithUserFullname());
                                    i.putExtra("blocked", chat.isBlocked());
                                    i.putExtra("fromUserId", chat.getFromUserId());
                                    i.putExtra("toUserId", chat.getToUserId());
                                    i.putExtra("goToMessageId", chat.getGoToMessageId());
                                    i.putExtra("urlphoto", chat.getWithUserPhotoUrl());
                                    i.putExtra("isOnline", chat.isOnline());
                                    i.putExtra("timeAgo", chat.getTimeAgo());
                                    i.putExtra("sellPostId", 0);
                                    i.putExtra("sellImgUrl", "");
                                    i.putExtra("sellTitle", "");
                                    i.putExtra("sellPrice", 0);
                                    i.putExtra("sellDescription", "");
                                    startActivity(i);
                                } else {
                                    openEmptyChat();
                                }
                            }
                        } catch (JSONException e) {
                            openEmptyChat();
                            e.printStackTrace();
                        }
                        // Runs after every branch above, including the catch, so the dialog shown
                        // at the start of openChat is always closed on success.
                        loadingDialog.hideDialog();
                    }

                    // Builds a ChatActivity intent from the profile fields stored by loadProfile;
                    // if that call has not finished, profileId is 0 and the name and photo are "".
                    private void openEmptyChat() {
                        Intent i = new Intent(DaftarDonaturActivity.this, ChatActivity.class);
                        i.putExtra("chatId", 0);
                        i.putExtra("profileId", profileId);
                        i.putExtra("withProfile", withProfile);
                        i.putExtra("urlphoto", urlPhoto);
                        i.putExtra("isOnline", false);
                        i.putExtra("timeAgo", "");
                        i.putExtra("sellPostId", 0);
                        i.putExtra("sellImgUrl", "");
                        i.putExtra("sellTitle", "");
                        i.putExtra("sellPrice", 0);
                        i.putExtra("sellDescription", "");
                        startActivity(i);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Intent i = new Intent(DaftarDonaturActivity.this, ChatActivity.class);
                        i.putExtra("chatId", 0);
                        i.putExtra("profileId", profileId);
                        i.putExtra("withProfile", withProfile);
                        i.putExtra("urlphoto", urlPhoto);
                        i.putExtra("isOnline", false);
                        i.putExtra("timeAgo", "");
                        i.putExtra("sellPostId", 0);
                        i.putExtra("sellImgUrl", "");
                        i.putExtra("sellTitle", "");
                        i.putExtra("sellPrice", 0);
                        i.putExtra("sellDescription", "");
                        startActivity(i);
                        loadingDialog.hideDialog();
                    }
                }
        ) {
            // Volley calls this when it builds the request body; it reads profileId at that
            // moment, not when openChat was called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(profileId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Fetches one profile and stores its id, full name and low-resolution photo URL for openChat.
     * Its results are only written to fields and nothing on screen changes.
     */
    private void loadProfile() {
        loadingDialog.showDialog();
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
                "https://api.portal.example/api/node/method/profile.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                // Each field falls back to 0 or "" when absent, so openEmptyChat
                                // never receives a null string.
                                profileId = response.has("id") ? response.getLong("id") : 0;
                                withProfile = response.has("fullname") ? response.getString("fullname") : "";
                                urlPhoto = response.has("lowPhotoUrl") ? response.getString("lowPhotoUrl") : "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    // On failure the profile fields keep their previous values, which are 0 and ""
                    // on a fresh activity.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                    }
                }
        ) {
            // The profile requested is the fixed id in this map, not the donation's responsibleId
            // or financeId.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(1205));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * True only while a scroll-triggered page request is in flight; loadDonors uses it to append
     * instead of replace, and finishLoading clears it.
     */
    private Boolean loading = false;
    /**
     * Set by finishLoading; the scroll listener only requests another page while it is true.
     */
    private Boolean hasMore = false;
    int visibleCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount = 0;

    /**
     * Both ids come from the intent extras and are compared with the signed-in account id in
     * onBindViewHolder.
     */
    private long responsibleId = 0;
    private long financeId = 0;
    /**
     * Requests one page of donors for donasiId starting at itemId and either replaces or extends
     * the shared list. Both listeners end in finishLoading, which clears loading and the refresh
     * spinner.
     */
    private void loadDonors() {
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
                "https://portal.example/api/v2/method/donasi.getDonatur",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response!=null) {
                            // Initial loads and pull-to-refresh run with loading false, so the
                            // list is cleared first; a scroll-triggered load has loading true and
                            // appends to what is shown.
                            if(!loading )
                                donors.clear();
                            try {
                                // Reset before parsing so an error response or parse failure
                                // reports an empty page and finishLoading turns hasMore off.
                                itemCount = 0;
                                if (!response.getBoolean("error")) {
                                    // Stored before the rows are read so the next scroll request
                                    // continues after this page.
                                    itemId = response.getInt("itemId");
                                    JSONArray data=  response.getJSONArray("data");
                                    // The campaign total falls back to 0 when the response omits
                                    // it, which would also overwrite the amount taken from the
                                    // intent with "Rp. 0".
                                    double total = response.has("total")? response.getDouble("total"):0;
                                    JSONObject objUser;
                                    String userName = "";
                                    String amount = "";
                                    String date = "";
                                    String realName = "";
                                    String fileName = "";
                                    String fileUrl = "";
                                    Donor donor;

                                    // The page size is recorded before the loop; a page of 20
                                    // entries makes finishLoading set hasMore, while 7 entries
                                    // clears it.
                                    itemCount = data.length();
                                    for (int j = 0; j < data.length(); j++) {
                                        // Each element is cast to the response object type; a
                                        // missing key yields "" for that field, never null.
                                        objUser = (JSONObject) data.get(j);
                                        userName = objUser.has("nama")?objUser.getString("nama"):"";
                                        amount = objUser.has("amount")?objUser.getString("amount"):"";
                                        date = objUser.has("tanggal")?objUser.getString("tanggal"):"";
                                        realName = objUser.has("nama_asli")?objUser.getString("nama_asli"):"";
                                        fileName = objUser.has("file_name")?objUser.getString("file_name"):"";
                                        fileUrl = objUser.has("file_url")?objUser.getString("file_url"):"";
                                        donor = new Donor(userName, amount,  date, realName, fileName, fileUrl);
                                        donors.add(donor);
                                    }

                                    // Replaces the initial "terkumpul" value set in onCreate with
                                    // the server's running total.
                                    collectedView.setText( "Rp. " + App.formatNumber("" + total));
                                    adapter.notifyDataSetChanged();

                                }
                                else {
                                    // finishLoading recomputes this view's visibility from the
                                    // adapter count right after, so an error page with rows
                                    // already shown leaves them visible.
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Called whether or not the response was usable, so the paging flag and
                        // spinner are always reset on success.
                        finishLoading();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Resets loading on failure too; without it, a failed scroll request would
                        // block all further paging.
                        finishLoading();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // id_donasi comes straight from the intent extra and is sent unchanged, even when
                // that extra was absent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("id_donasi", donasiId);
                params.put("itemId", String.valueOf(itemId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The trailing separator keeps a sibling such as "Docs2" from matching "Docs". A file
     * name of "../x" canonicalises outside the folder and returns false.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Common end of every donor request: sets hasMore from itemCount, shows or hides the "no data"
     * view from the adapter's current size, and releases the loading and refresh state.
     */
    public void finishLoading(){
        // a full page of 20 items means more may follow
        if (itemCount == 20)
            hasMore = true;
        else
            hasMore = false;
        adapter.notifyDataSetChanged();
        // The check uses the adapter's list, not this page, so an empty later page does not hide
        // rows already loaded.
        if (adapter.getItemCount() == 0){
            noDataView.setVisibility(View.VISIBLE);
        } else
            noDataView.setVisibility(View.GONE);
        loading = false;
        swipeRefresh.setRefreshing(false);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application object before the layout is built.
        App.getInstance().setCurrentActivity(DaftarDonaturActivity.class);
        setContentView(R.layout.activity_daftar_donatur);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.daftar_donatur));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        // Assumes the launching intent carried extras; a missing bundle would fail on the next
        // line.
        Bundle bundle = getIntent().getExtras();
        donasiId = bundle.getString("id_donasi");
        imageUrl = bundle.getString("imgurl");
        donasiName = bundle.getString("nameDonasi");
        responsibleId = bundle.getLong("id_responsible");
        financeId = bundle.getLong("finance_id");

        // The boolean is read only when the key is present, so an absent key means a non-ZIS
        // campaign.
        isZis = bundle.containsKey("isZis")? bundle.getBoolean("isZis"):false;
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        loadingDialog = new LoadingDialog(DaftarDonaturActivity.this);

        RecyclerView myRecycler = (RecyclerView) findViewById(R.id.myRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        myRecycler.setLayoutManager(layoutManager);
        myRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the same donors list that loadDonors fills.
        adapter = new DonorAdapter(this,
                donors);
        myRecycler.setAdapter(adapter);

        // Only downward scrolls are considered. A new page is requested when the items seen plus
        // those on screen reach the list size, hasMore is true, and the swipe layout's i() check
        // is false.
        myRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    // Setting loading before the call keeps further scroll events from queuing
                    // duplicate page requests and makes loadDonors append.
                    if(!loading ){
                        if(firstVisibleItem + visibleCount >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                            loading = true;
                            loadDonors();
                        }
                    }
                }
            }
        });

        noDataView = (TextView) findViewById(R.id.nodata);
        collectedView = (TextView) findViewById(R.id.terkumpul);
        targetView = (TextView) findViewById(R.id.target);
        photoView = (ImageView) findViewById(R.id.foto);
        nameView = (TextView) findViewById(R.id.nameDonasi);
        chatButton = (LinearLayout) findViewById(R.id.btnChatOorthCS);
        targetLayout = (LinearLayout) findViewById(R.id.layoutTarget);

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });

        // Non-ZIS campaigns show the funding target and never the chat button.
        if (!isZis) {
            chatButton.setVisibility(View.GONE);
            targetLayout.setVisibility(View.VISIBLE);
        } else {
            targetLayout.setVisibility(View.GONE);
            boolean isParticipant = (App.getInstance().getId() == App.getInstance().getAdminId() | App.getInstance().getId() == App.getInstance().getCustomerServiceId());
            if (isParticipant){
                chatButton.setVisibility(View.VISIBLE);
            } else {
                chatButton.setVisibility(View.GONE);
            }

            if (App.getInstance().getZisAdmin() != null) {
                if (App.getInstance().getId() == App.getInstance().getZisAdmin().getId())
                    chatButton.setVisibility(View.VISIBLE);
                else
                    chatButton.setVisibility(View.GONE);
            }
        }


        // Initial amounts come from the intent; collectedView is overwritten once loadDonors
        // returns a total.
        collectedView.setText( "Rp. " + App.formatNumber(getIntent().getExtras().getString("terkumpul")));
        targetView.setText( "Rp. " + App.formatNumber(getIntent().getExtras().getString("target")));
        nameView.setText(donasiName);

        // The campaign photo is loaded only for a non-empty URL; any exception from the image call
        // is printed and the placeholder layout stays.
        try{
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")){
                RequestCreator picassoRequest = Picasso.get().load(imageUrl);
                picassoRequest.placeholder(R.drawable.loadingimage);
                picassoRequest.error(R.drawable.loadingimage);
                picassoRequest.into(photoView);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Pull-to-refresh restarts paging from the first page; loading is false here, so
        // loadDonors clears the list before adding.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemId = 0;
                loadDonors();
            }
        });
        // The two requests are independent and their responses may arrive in either order.
        loadProfile();
        loadDonors();
    }


    /**
     * The toolbar's home button closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Binds donors to rows of listdonatur_layout; the list reference is shared with the activity,
     * so the activity owns all changes to it.
     */
    public class DonorAdapter extends RecyclerView.Adapter<DonorAdapter.DonorViewHolder>{

        Context context;
        ArrayList<Donor> donors;

        public DonorAdapter(Context context, ArrayList<Donor> donors) {
            this.context = context;
            this.donors = donors;
        }

        @Override
        public DonorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listdonatur_layout, parent, false);

            return new DonorViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DonorViewHolder holder, int position) {
            // Runs for every bind, so the click listener and date formatters below are recreated
            // each time a row scrolls into view.
            final Donor donor = donors.get(position);

            boolean isNamePrincipal = App.getInstance().getId() == responsibleId | App.getInstance().getId() == financeId;
            if (isNamePrincipal){
                holder.nameView.setText(donor.getName());
            } else {
                holder.nameView.setText(donor.getName());
            }

            // The attachment row is shown only for a non-empty file name; Donor guarantees the
            // name is never null.
            if (donor.getFileName().length() > 0) {
                holder.attachmentLayout.setVisibility(View.VISIBLE);
                holder.fileNameView.setText(donor.getFileName());
            } else {
                holder.attachmentLayout.setVisibility(View.GONE);
            }

            // The listener is set even on hidden attachment rows; it captures this row's donor via
            // the final local.
            holder.attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same folder that DownloadTask writes into, so a file downloaded once
                        // opens directly on the next tap.
                        File direct = new File( Environment.getExternalStorageDirectory().toString() + "/Kasku/Docs/");
                        if(!direct.exists()) {
                            direct.mkdirs();
                        }
                        // Files are stored under the donor's file name plus ".jpg", matching the
                        // name DownloadTask is given.
                        File file = new File( direct, donor.getFileName() + ".jpg" );
                        // A name that resolves outside the folder aborts with an IOException,
                        // which the catch turns into the open-failed toast.
                        if (!isInsideFolder(direct, file)) {
                            throw new IOException(file.getPath());
                        }
                        // A missing file, or a directory with that name, leads to the download
                        // prompt instead of opening.
                        if (!file.exists() || !file.isFile()) {
                            showDownloadDialog(donor);
                        } else
                            FileOpener.openFile(DaftarDonaturActivity.this, file);
                    } catch (Exception e){
                        context.getString(R.string.download_gagal);
                        String message = context.getString(R.string.open_file_gagal);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });

            // Server dates are expected as "yyyy-MM-dd HH:mm:ss" and shown as "dd MMM yyyy", using
            // the device's default locale for the month name.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

            Date date = null;
            try {
                date = inputFormat.parse(donor.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // an unparsable date is shown as received
            String outputText = date != null ? outputFormat.format(date) : donor.getDate();
            holder.timeView.setText(outputText);
            // Amounts are shown with a leading "+" and the app's number formatting, without the
            // "Rp." prefix used in the header.
            holder.amountView.setText("+" + App.formatNumber(donor.getAmount()));

            try {
                // Rows alternate backgrounds by position: even positions use back_row1 and odd
                // ones back_row2.
                if (position % 2 == 0) {
                    holder.rowLayout.setBackgroundResource(R.drawable.back_row1);
                } else {
                    holder.rowLayout.setBackgroundResource(R.drawable.back_row2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so finishLoading then shows the "no data" view.
            return donors == null? 0:donors.size();
        }

        /**
         * Caches the row's views once per inflated layout so binding does no lookups.
         */
        public class DonorViewHolder extends RecyclerView.ViewHolder{

            private TextView nameView;
            private TextView timeView;
            private TextView fileNameView;
            private TextView amountView;
            private LinearLayout rowLayout;
            private LinearLayout attachmentLayout;


            public DonorViewHolder(View v) {
                super(v);
                nameView = (TextView) v.findViewById(R.id.nama);
                timeView = (TextView) v.findViewById(R.id.waktu);
                fileNameView = (TextView) v.findViewById(R.id.tvFileName);
                amountView = (TextView) v.findViewById(R.id.balance);
                rowLayout = (LinearLayout) v.findViewById(R.id.linear);
                attachmentLayout = (LinearLayout) v.findViewById(R.id.layoutAttachment);

            }
        }
    }

    /**
     * Shows a confirmation dialog for one donor's attachment. The Download button starts a
     * DownloadTask that shows progress inside the same dialog and dismisses it when done.
     */
    private void showDownloadDialog(Donor donor){
        AlertDialog.Builder builder = new AlertDialog.Builder(DaftarDonaturActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_popupmenu_confirmation_download,null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) view.findViewById(R.id.btnNegative);
        CircularImageView imgPhoto = (CircularImageView) view.findViewById(R.id.imgDialog);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.layoutProgress);
        TextView progressText = (TextView) view.findViewById(R.id.tvProgress);

        tvMessage.setText(getString(R.string.download_file) + " ?");
        imgPhoto.setVisibility(View.GONE);
        btnPositive.setText("Download");
        progressLayout.setVisibility(View.GONE);

        // Each tap starts a new task; the dialog stays open so onProgressUpdate can write into its
        // progress text.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress views must be set before execute, because execute runs onPreExecute
                // at once on this thread and that method shows them.
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.setFileName(donor.getFileName()+".jpg");
                downloadTask.setProgressLayout(progressLayout);
                downloadTask.setProgressText(progressText);
                downloadTask.execute(donor.getFileUrl());
                // setDialog comes after execute yet still precedes onPostExecute, which is
                // delivered later on the main thread after this handler returns.
                downloadTask.setDialog(dialog);
            }
        });

        // Cancel only closes the dialog; a task already started keeps running.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Downloads one URL into the Kasku/Docs folder under fileName, reporting byte count and
     * percent to the dialog. The result is null on success and an error text on failure.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground from the connection header and used as the divisor for the
         * percentage.
         */
        int contentLength = 0;
        private AlertDialog dialog;
        /**
         * Default name used only if setFileName is never called.
         */
        private String fileName = "unknown.txt";
        private LinearLayout progressLayout = null;
        private TextView progressText;

        /**
         * Only the first URL argument is used. Any failure is caught here and returned as a
         * message for onPostExecute.
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File outputFile = null;
            try {
                URL url = new URL(f_url[0]);
                // This instrumented connection reads the content length and also supplies the
                // data through its stream below.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                contentLength = connection.getContentLength(); // this will be useful to display download percentage might be -1: server did not report the length
                // An 8 KB buffered stream around the same connection's response.
                input = new BufferedInputStream(connection.getInputStream(), 8192);
                String root = url.getFile();
                File direct = new File( Environment.getExternalStorageDirectory().toString() + "/Kasku/Docs");
                if(!direct.exists()) {
                    direct.mkdir();
                }
                outputFile = new File(direct, fileName);
                // The folder check runs before the output file is created; a name escaping the
                // folder closes the input and ends the task with nothing written.
                if (!isInsideFolder(direct, outputFile)) {
                    input.close();
                    throw new IOException(outputFile.getPath());
                }
                output = new FileOutputStream(outputFile);
                // Copies in 1 KB chunks; when the length is known, progress is published after
                // every chunk, so a 2048-byte file gives two updates, at 50 and 100 percent.
                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 only at end of stream, so total ends equal to the bytes written.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (contentLength > 0)
                        publishProgress("" + total, ""+(int)((total*100)/contentLength));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                String message = e.getMessage();
                if (output != null) {
                    outputFile.delete();
                }
                return message != null ? message : e.toString();
            } finally {
                try { if (input != null) input.close(); } catch (IOException ignored) { }
                try { if (output != null) output.close(); } catch (IOException ignored) { }
            }

            return null;
        }

        /**
         * Hides the progress views and closes the confirmation dialog; exceptions here, such as a
         * dialog never set, are only printed.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Toast.makeText(DaftarDonaturActivity.this, getString(R.string.download_gagal), Toast.LENGTH_LONG).show();
            }
            try {
                progressLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                dialog.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        /**
         * progress[0] is the byte count and progress[1] the percent; only the percent is shown,
         * e.g. "25%" after 512 of 2048 bytes.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                String info = Arrays.toString(progress);
                int total = Integer.valueOf(progress[0]);
                String percent = progress[1];
                progressText.setText(percent+"%");
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onProgressUpdate(progress);
        }

        /**
         * Runs synchronously inside execute, before the background work begins.
         */
        @Override
        protected void onPreExecute() {
            try {
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        /**
         * The dialog is dismissed in onPostExecute; if it was never set, that call throws and is
         * caught there.
         */
        public void setDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setProgressLayout(LinearLayout progressLayout) {
            this.progressLayout = progressLayout;
        }

        public void setProgressText(TextView progressText) {
            this.progressText = progressText;
        }
    }

}
