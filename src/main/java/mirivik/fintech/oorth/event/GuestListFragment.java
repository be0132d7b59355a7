/*
 * Shows an event's guest list with each guest's attendance state, lets the user search, page
 * through and refresh it, and lets event admins save a guest print file as a PDF. onCreateView
 * reads the event and reservation ids from the host activity's intent, wires the views and calls
 * loadCalendarInfo. loadCalendarInfo POSTs for event details, decides from the admin, author,
 * chairman and member ids which controls to show, records the reservation id and slug, and then
 * calls loadReservations. loadReservations POSTs with the itemId cursor and a search keyword and
 * fills the guests list that GuestAdapter renders; onLoadComplete then updates the paging flags
 * and the empty view. Scrolling to the end appends the next page, while search, swipe refresh and
 * any returned activity result reset the cursor and replace the list; exportPdf runs
 * PdfDownloadTask to copy the file to external storage.
 */
package mirivik.fintech.oorth.event;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pkmmte.view.CircularImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.BarcodeScannerActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * List and paging state lives in fields shared by the Volley callbacks, the scroll listener and
 * the adapter. Volley delivers its callbacks on the main thread, so these fields are used from the
 * UI thread; PdfDownloadTask.doInBackground reads only its own fileName and its URL argument.
 */
public class GuestListFragment extends Fragment implements Refreshable {

    private RecyclerView recyclerView;
    private GuestAdapter adapter;
    /**
     * The adapter holds this same list instance, so clearing or adding here is what the
     * RecyclerView shows after notifyDataSetChanged.
     */
    private ArrayList<UserProfile4> guests = new ArrayList<UserProfile4>();
    private Button scanButton;
    private Button paymentButton;
    private Button exportButton;
    private LinearLayout bottomLayout;

    /**
     * Fetched when the fragment is constructed; onBindViewHolder fetches it again if it is null at
     * bind time.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Paging cursor: 0 asks for the first page, and each successful response replaces it with its
     * "itemId" (0 when absent), which the next request sends back.
     */
    private int itemId = 0;
    /**
     * Number of rows in the last parsed response; onLoadComplete reads it to decide whether
     * another page may exist.
     */
    private int loadedCount = 0;
    private Boolean hasMore = false;
    /**
     * True only while a scroll-triggered page load is in flight; while set, the response is
     * appended to guests instead of replacing them.
     */
    private Boolean isLoading = false;
    private TextView guestCountView;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private EditText searchInput;
    private ImageButton searchButton;

    /**
     * Written by onScrolled: firstVisibleItem receives the layout manager's child count and
     * visibleItemCount the first visible position; only their sum is used.
     */
    int visibleItemCount = 0;
    int firstVisibleItem = 0;
    int totalItemCount = 0;

    /**
     * Starts from the intent's "is_ketua" extra, and the calendar response can only raise it to
     * true.
     */
    private boolean isChairman = false;

    private boolean isMember = false;
    /**
     * Starts as the intent's "id" extra and is replaced by the publication "id" from the calendar
     * response; it is sent as id_reservasi and passed on to the scanner and payment screens.
     */
    private String reservationId;
    private int memberCount;
    private String reservationCount = "";
    /**
     * Sent as itemId to the calendar endpoint and passed to the ticket purchase screen.
     */
    private String eventId = "";
    /**
     * Filled from the publication "slug"; exportPdf uses it both in the download URL and as the
     * file name.
     */
    private String eventSlug = "";
    /**
     * Group admin and author ids from the calendar response, 0 when a key is absent; compared with
     * the signed-in account id to decide which controls are shown.
     */
    private long adminId1 = 0;
    private long adminId2 = 0;
    private long authorId = 0;

    /**
     * Download runs only when write permission is already granted; otherwise this call only
     * requests it, and the user has to press the button again after granting.
     */
    public void exportPdf() {
        try {
            // The target folder is created with mkdirs, which also makes any missing parent
            // folders, before the permission check.
            File wallpaperDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/Eventku/Lampiran/");
            if (!wallpaperDirectory.exists()) {
                wallpaperDirectory.mkdirs();
            }
            // Both branches make the same request with request code 1, so showing a rationale or
            // not changes nothing here.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            } else {
                // The file is named after the slug, e.g. slug "rapat-warga" gives
                // "rapat-warga.pdf", which overwrites an earlier download of the same event.
                PdfDownloadTask task = new PdfDownloadTask();
                task.setFileName(eventSlug + ".pdf");
                long accountId = App.getInstance().getId();
                String accessToken = App.getInstance().getAccessToken();
                // Account id and access token go in the query string because the task fetches the
                // URL with a plain connection and sends no form body.
                task.execute(new String[]{"https://www.eventku-web.example/event/" + eventSlug + "/list_guest_print?accountId=" + accountId + "&accessToken=" + accessToken});
                String uri = "https://www.eventku-web.example/event/" + eventSlug + "/list_guest_print?accountId=" + accountId + "&accessToken=" + accessToken;
            }


        } catch (Exception e) {
            // Any exception while creating the folder, checking permission or starting the task
            // lands here; failures inside the download itself are reported by
            // PdfDownloadTask.onPostExecute instead.
            Toast.makeText(getActivity(), getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The first load of the screen: one POST gives the admin ids, the member list and the
     * publication, then the guest list is loaded from what it set. Its success listener also
     * starts loadReservations, so the two requests run one after the other.
     */
    public void loadCalendarInfo() {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://eventku.example/api/v2/method/calendarId.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            boolean error = response.getBoolean("error");

                            // When the server flags an error, every permission check below is
                            // skipped and the guest list is still loaded with the ids from the
                            // intent.
                            if (!error) {
                                if (response.has("items")) {
                                    JSONArray items = response.getJSONArray("items");
                                    if (items.length() > 0) {
                                        // Each item overwrites the three ids, so with several
                                        // items the last one's values win.
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject data = (JSONObject) items.get(i);
                                            adminId1 = data.has("groupAdmin1") ? data.getLong("groupAdmin1") : 0;
                                            adminId2 = data.has("groupAdmin2") ? data.getLong("groupAdmin2") : 0;
                                            authorId = data.has("groupAuthor") ? data.getLong("groupAuthor") : 0;
                                        }

                                        // The export button's visibility is changed only when
                                        // "items" holds at least one entry; otherwise it keeps its
                                        // layout default.
                                        if (App.getInstance().getId() == adminId1 || App.getInstance().getId() == adminId2 || App.getInstance().getId() == authorId) {
                                            exportButton.setVisibility(View.VISIBLE);
                                        } else {
                                            exportButton.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                // Each entry is matched against the signed-in account to set
                                // isChairman or isMember for the bottom bar check below.
                                if (response.has("anggota_event")) {
                                    JSONArray items = response.getJSONArray("anggota_event");
                                    memberCount = items.length();
                                    String jumlah = String.valueOf(items.length());

                                    if (items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject data = (JSONObject) items.get(i);
                                            // Defaults apply when a key is absent: id "0" matches
                                            // no real account, and posisi "0" can only make a
                                            // match a plain member.
                                            String id = "0", fullname = "", lowPhotoUrl = "", sex = "",
                                                    posisi = "0";
                                            if (data.has("id"))
                                                id = data.getString("id");
                                            if (data.has("fullname"))
                                                fullname = data.getString("fullname");
                                            if (data.has("lowPhotoUrl"))
                                                lowPhotoUrl = data.getString("lowPhotoUrl");
                                            if (data.has("sex"))
                                                sex = data.getString("sex");
                                            if (data.has("posisi"))
                                                posisi = data.getString("posisi");

                                            // The account counts as chairman only when posisi is
                                            // "1"; any other position makes it a plain member.
                                            // Long.valueOf throws NumberFormatException on a
                                            // non-numeric id. That exception is not caught by the
                                            // JSONException handler below.
                                            if (Long.valueOf(id) == App.getInstance().getId() && posisi.equalsIgnoreCase("1")) {
                                                isChairman = true;
                                            } else if (Long.valueOf(id) == App.getInstance().getId()) {
                                                isMember = true;
                                            }

                                        }
                                    }
                                }

                                long accountId = App.getInstance().getId();

                                // The non-short-circuit | evaluates every operand, but on booleans
                                // it gives the same result as ||: the bar shows when any one of
                                // the five conditions holds.
                                if (isChairman | isMember | (accountId == adminId1) | (accountId == adminId2) | (accountId == authorId)) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                } else {
                                    bottomLayout.setVisibility(View.GONE);
                                }


                                // The server can send an empty array here instead of an object;
                                // getJSONObject would throw JSONException on an array, so the text
                                // "[]" is checked first.
                                if (response.has("event_publikasi")) {
                                    if (!response.getString("event_publikasi").equals("[]")) {
                                        JSONObject community = response.getJSONObject("event_publikasi");
                                        // Reset before reading, so a publication without "id"
                                        // leaves reservationId as "" rather than the intent value.
                                        reservationId = "";
                                        String post = "";
                                        String tanggal_acara = "";
                                        String location = "";

                                        if (community.has("id"))
                                            reservationId = community.getString("id");
                                        if (community.has("post"))
                                            post = community.getString("post");
                                        if (community.has("tanggal_acara"))
                                            tanggal_acara = community.getString("tanggal_acara");
                                        if (community.has("location"))
                                            location = community.getString("location");
                                        reservationCount = community.has("jumlah_reservasi") ? community.getString("jumlah_reservasi") : "";
                                        // An absent slug leaves "" here, which exportPdf then uses
                                        // as it stands.
                                        eventSlug = community.has("slug") ? community.getString("slug") : "";
                                        String imgUrl = community.has("imgUrl") ? community.getString("imgUrl") : "";
                                        String likesCount = community.has("likesCount") ? community.getInt("likesCount") + "" : "";
                                        String myLike = community.has("myLike") ? community.getBoolean("myLike") + "" : "";
                                        String dateStart = community.has("dateStart") ? community.getString("dateStart") + "" : "";
                                        String date_end = community.has("date_end") ? community.getString("date_end") + "" : "";


                                        // Shows the server's reservation count as given, not the
                                        // number of rows loaded.
                                        guestCountView.setText("Daftar tamu " + reservationCount);


                                    }
                                }
                                // Called only after reservationId has been updated, because
                                // loadReservations' getParams reads that field when the request is
                                // sent.
                                loadReservations("");


                            } else {

                                // With the error flag set, the list still loads, using the
                                // reservation id taken from the intent.
                                loadReservations("");
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }

                        // Not reached if a runtime exception other than JSONException escapes the handler.
                        // In that case the dialog stays shown.
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the guest list is not requested at all, so the list and empty
                // view stay as they were.
                loadingDialog.hideDialog();
                refreshLayout.setRefreshing(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Form fields for the POST; eventId is sent under the key itemId.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", eventId);

                String log = "";
                log += "accountId=>" + Long.toString(App.getInstance().getId());
                log += "accessToken=>" + App.getInstance().getAccessToken();
                log += "itemId=>" + eventId;
                return params;
            }

        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(request);


    }

    /**
     * Loads one page of guests for reservationId, filtered by keyword. Callers reset itemId to 0
     * for a fresh list; the scroll listener sets isLoading first so the page is appended instead.
     */
    public void loadReservations(String keyword) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://eventku.example/api/v2/method/event_daftar_reservasi.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String url = "onResponse" + response.toString();
                        // Replace mode clears before parsing, so a failed response in that mode
                        // leaves an empty list and the empty view appears.
                        if (!isLoading) {
                            guests.clear();
                        }
                        try {
                            // Parsing json object response
                            // response will be a json object
                            loadedCount = 0;
                            boolean error = response.getBoolean("error");

                            if (!error) {
                                // The server's cursor for the next page; a missing key resets
                                // paging to the start.
                                itemId = response.has("itemId") ? response.getInt("itemId") : 0;
                                if (response.has("items")) {
                                    JSONArray items = response.getJSONArray("items");
                                    loadedCount = items.length();
                                    if (loadedCount > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject data = (JSONObject) items.get(i);

                                            UserProfile4 notification = new UserProfile4();
                                            // Each absent key gets a default: 0 for numbers, ""
                                            // for text, 1 for sex and false for the flags.
                                            notification.setId(data.has("id") ? data.getLong("id") : 0);
                                            notification.setUsername(data.has("username") ? data.getString("username") : "");
                                            notification.setFullname(data.has("fullname") ? data.getString("fullname") : "");
                                            notification.setFriendsCount(data.has("friendsCount") ? data.getInt("friendsCount") : 0);
                                            notification.setVerify(data.has("verify") ? data.getInt("verify") : 0);
                                            notification.setLowPhotoUrl(data.has("lowPhotoUrl") ? data.getString("lowPhotoUrl") : "");
                                            notification.setSex(data.has("sex") ? data.getInt("sex") : 1);
                                            // Any positive integer counts as attended; 0, a
                                            // negative value or an absent key counts as not
                                            // attended.
                                            notification.setAttend(data.has("attend") ? (data.getInt("attend") > 0 ? true : false) : false);
                                            notification.setAttendanceTime(data.has("attendance_time") ? data.getString("attendance_time") : "");
                                            notification.setFollow(data.has("is_follow") ? (data.getInt("is_follow") > 0 ? true : false) : false);

                                            guests.add(notification);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // JSON error

                        }
                        // Runs after success, an error flag or a JSONException alike, so the
                        // spinner and isLoading are always cleared on a response.
                        onLoadComplete();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also ends the load, clearing isLoading and leaving guests as
                // they were before the request.
                onLoadComplete();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // String concatenation turns a null reservationId into the text "null" rather than
                // throwing.
                params.put("id_reservasi", reservationId + "");
                // 0 for a fresh list, otherwise the cursor from the previous response.
                params.put("itemId", String.valueOf(itemId));
                // The search box text for user-started loads, or "" for loads started by the
                // calendar response and activity results.
                params.put("search", keyword);

                String log = "";
                log += "accountId" + Long.toString(App.getInstance().getId());
                log += "accessToken" + App.getInstance().getAccessToken();
                log += "id_reservasi" + reservationId + "";
                log += "itemId" + String.valueOf(itemId);
                log += "search" + keyword;
                return params;
            }

        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Copies a URL's body into a file on external storage off the UI thread; doInBackground
     * returns null on success and the exception text on failure, and onPostExecute picks the toast
     * from that.
     */
    class PdfDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Used when setFileName is not called before execute.
         */
        private String fileName = "unknown.pdf";
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            Toast.makeText(getActivity(), "Downloading...  ", Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL myURL = new URL(App.serverUrl(params[0]));
                // This instrumented connection also supplies the bytes through its stream.
                URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(myURL.openConnection());
                // connect opens the link before the stream is read; an unreachable host throws
                // here and the outer catch returns the error text.
                conn.connect();
                try (InputStream is = conn.getInputStream();
                     BufferedInputStream input = new BufferedInputStream(is, 8192)) {

                String filename = myURL.getFile();
                // exportPdf already created this folder with mkdirs; mkdir here makes only the
                // last level if it is missing.
                File wallpaperDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/Eventku/Lampiran");

                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdir();
                }
                // FileOutputStream truncates an existing file of the same name, so a repeated
                // download replaces the earlier one.
                File outputFile = new File(wallpaperDirectory, fileName);
                try (OutputStream output = new FileOutputStream(outputFile)) {
                byte data[] = new byte[1024];

                int count;
                // read returns -1 at end of stream, and only count bytes are written each pass,
                // e.g. a 2,348-byte body is written as 1024, 1024 and 300.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();
                } catch (IOException e) {
                    // A partial file is removed, so it is not taken later for a complete one.
                    outputFile.delete();
                    throw e;
                }
                }

            } catch (Exception e) {
                // A failure is passed on as a non-null result, so onPostExecute shows the error
                // toast instead of the success toast.
                return e.toString();
            }
            // null signals success to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is no longer attached, getString throws IllegalStateException; this
            // catch keeps that from crashing the app.
            try {

                if (result != null) {
                    Toast.makeText(getActivity(), getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Berhasil diunduh ke folder Eventku", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        /**
         * Must be called before execute, because doInBackground reads fileName on the background
         * thread.
         */
        public void setFileName(String fileName){
            this.fileName = fileName;
        }
    }

    /**
     * Shared end of every guest load: it sets the paging flag, refreshes the list and clears the
     * loading indicators.
     */
    public void onLoadComplete() {
        // A full page of 20 rows means the server may have more, e.g. 20 rows gives hasMore true
        // and 13 rows gives false; a list of exactly 20 costs one extra request that returns
        // nothing.
        if (loadedCount == 20) {
            hasMore = true;
        } else
            hasMore = false;
        // Redraws the whole list, since a load may have replaced the rows or appended them.
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Clearing isLoading lets the scroll listener request the next page and makes the next
        // response replace the list unless a page load sets it again.
        isLoading = false;
        refreshLayout.setRefreshing(false);
        loadingDialog.hideDialog();
    }


    /**
     * Every returned activity result, including the scanner's request code 1000, resets the cursor
     * and reloads the list so new check-ins show up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        itemId = 0;
        loadReservations("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_daftar_hadir_reservasi, container, false);

        Intent intent = getActivity().getIntent();
        // Initial chairman flag from the launching intent; the calendar response can still set it
        // to true.
        isChairman = intent.getBooleanExtra("is_ketua", false);
        // Both ids come from the same "id" extra; reservationId is replaced later if the calendar
        // response has a publication id.
        eventId = intent.getStringExtra("id");
        reservationId = intent.getStringExtra("id");


        loadingDialog = new LoadingDialog(getContext());
        guestCountView = (TextView) view.findViewById(R.id.idJumlahTamu);
        emptyView = (TextView) view.findViewById(R.id.nodata);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        searchInput = (EditText) view.findViewById(R.id.cari);
        searchButton = (ImageButton) view.findViewById(R.id.buttoncari);
        scanButton = (Button) view.findViewById(R.id.btnScanQR);
        paymentButton = (Button) view.findViewById(R.id.btnPembayaran);
        exportButton = (Button) view.findViewById(R.id.btnExportPDF);
        bottomLayout = (LinearLayout) view.findViewById(R.id.layoutBottom);


        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportPdf();
            }
        });


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The adapter gets the guests list itself, not a copy, so later changes to guests reach
        // it.
        adapter = new GuestAdapter(getActivity(), guests);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward or horizontal movement is
                // ignored.
                if (dy > 0) //check for scroll down
                {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        // Triggers when child count plus first visible position reaches the item
                        // count, e.g. 8 children from position 12 in a 20-item list gives 20,
                        // which is at least 20.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            // No page load while a swipe refresh is running, so a refresh and an
                            // append cannot both change the list.
                            if (hasMore && !refreshLayout.isRefreshing()) {
                                isLoading = true;
                                loadReservations(searchInput.getText().toString());

                            }
                        }
                    }
                }
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts from the first page; isLoading is false here, so the
                // response replaces the list.
                itemId = 0;
                loadReservations(searchInput.getText().toString());
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as search, keeping the current search text as the filter.
                itemId = 0;
                loadReservations(searchInput.getText().toString());
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's result comes back through onActivityResult, which reloads the
                // list.
                Intent intent = new Intent(getActivity(), BarcodeScannerActivity.class);
                intent.putExtra("reservasiId", reservationId);
                startActivityForResult(intent, 1000);
            }
        });

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentBeli = new Intent(getContext(), PembelianTiketEventActivity.class);
                intentBeli.putExtra("itemIdEvent", eventId);
                // Long.valueOf throws NumberFormatException if reservationId is null, empty or not
                // numeric.
                intentBeli.putExtra("idReservasi", Long.valueOf(reservationId));

                startActivity(intentBeli);
            }
        });
        // The bottom bar is hidden until loadCalendarInfo knows whether the account is chairman,
        // member, admin or author.
        itemId = 0;
        bottomLayout.setVisibility(View.GONE);
        loadCalendarInfo();
        return view;
    }

    /**
     * Renders guests from the list it is given, showing name, photo, friend count and attendance
     * status for each row.
     */
    public class GuestAdapter extends RecyclerView.Adapter<GuestAdapter.GuestViewHolder> {
        ArrayList<UserProfile4> items;

        public GuestAdapter(Context context, ArrayList<UserProfile4> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(GuestViewHolder holder, int position) {
            // Every part of the row is set on each bind, because recycled views still carry values
            // from the guest they showed before.
            UserProfile4 guest = items.get(position);
            // Fall back to the username when no full name is set
            if (guest.getFullname() != null) {
                if (guest.getFullname().length() == 0) {
                    holder.fullNameView.setText(guest.getUsername());
                } else {
                    holder.fullNameView.setText(guest.getFullname());
                }
            } else {
                holder.fullNameView.setText(guest.getUsername());
            }
            // Covers the case where App had no image loader when the fragment was constructed.
            if (imageLoader == null) {
                imageLoader = App.getInstance().getImageLoader();
            }
            // The verified icon must be cleared explicitly as well, or a recycled row would keep
            // it from an earlier guest.
            if (!guest.isVerified()) {
                holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            }
            // A load still pending from the row this view showed before is cancelled, so it
            // cannot land over this row's image.
            if (holder.photoRequest != null) {
                holder.photoRequest.cancelRequest();
            }
            // A remote photo is loaded only when the URL is non-null and non-empty and photo
            // state is 0. Otherwise a placeholder is chosen by account type, with type 0 split by
            // sex 2 for female.
            if (guest.getLowPhotoUrl() != null && guest.getLowPhotoUrl().length() > 0 && guest.getPhotoState() == 0) {
                // The same placeholder serves as both default and error image, so a failed load
                // shows the placeholder for the account type and sex.
                if (guest.getAccountType() == 0) {
                    if (guest.getSex() == 2) {
                        holder.photoRequest = imageLoader.get(guest.getLowPhotoUrl(), ImageLoader.getImageListener(holder.photoView, R.drawable.default_female, R.drawable.default_female));
                    } else {
                        holder.photoRequest = imageLoader.get(guest.getLowPhotoUrl(), ImageLoader.getImageListener(holder.photoView, R.drawable.default_male, R.drawable.default_male));
                    }
                } else {
                    holder.photoRequest = imageLoader.get(guest.getLowPhotoUrl(), ImageLoader.getImageListener(holder.photoView, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                }
            } else if (guest.getAccountType() == 0) {
                if (guest.getSex() == 2) {
                    holder.photoView.setImageResource(R.drawable.default_female);
                } else {
                    holder.photoView.setImageResource(R.drawable.default_male);
                }
            } else {
                holder.photoView.setImageResource(R.drawable.avatar_komunitas);
            }
            // The friend count is followed by the localized friends label.
            holder.friendsCountView.setText(guest.getFriendsCount() + " " + GuestListFragment.this.getString(R.string.friends));
            // A new listener is set on each bind so it captures this row's guest and opens that
            // guest's profile.
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GuestListFragment.this.getContext(), ProfileActivity.class);
                    intent.putExtra("profileId", guest.getId());
                    GuestListFragment.this.startActivity(intent);
                }
            });
            String log = "nama" + guest.getFullname() + " attend " + guest.isAttend();
            // Attended rows show a green status and the registration time; the else branch hides
            // that line again so recycled rows do not keep it.
            if (guest.isAttend()) {
                holder.statusButton.setBackgroundResource(R.drawable.button_green_rounded_1);
                holder.statusText.setTextColor(GuestListFragment.this.getResources().getColor(R.color.white));
                holder.statusText.setText("Sudah Hadir");
                holder.usernameView.setVisibility(View.VISIBLE);
                holder.usernameView.setText("Registrasi pada" + guest.getAttendanceTime());
            } else {
                holder.statusButton.setBackgroundResource(R.drawable.button_gray_line_rounded_1);
                holder.statusText.setTextColor(GuestListFragment.this.getResources().getColor(R.color.actionbar_bg));
                holder.statusText.setText("Belum Hadir");
                holder.usernameView.setVisibility(View.GONE);
                holder.usernameView.setText("");
            }
        }

        /**
         * Each row inflates the same layout; there is one view type.
         */
        @Override
        public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_daftar_hadir_reservasi, parent, false);
            return new GuestViewHolder(view);
        }

        @Override
        public int getItemCount() {
            ArrayList<UserProfile4> list = items;
            // A null list counts as empty instead of throwing.
            return list == null ? 0 : list.size();
        }

        /**
         * Caches the row's views, plus the pending photo request that onBindViewHolder cancels
         * before it reuses the row.
         */
        public class GuestViewHolder extends RecyclerView.ViewHolder {
            private CircularImageView photoView;
            /**
             * The last image load started for this row, or null before the first load.
             */
            private ImageLoader.ImageContainer photoRequest;
            private TextView fullNameView;
            private TextView usernameView;
            private TextView friendsCountView;
            private LinearLayout statusButton;
            private TextView statusText;
            private LinearLayout rowLayout;

            public GuestViewHolder(View view) {
                super(view);
                photoView = (CircularImageView) view.findViewById(R.id.personPhoto);
                fullNameView = (TextView) view.findViewById(R.id.personFullName);
                usernameView = (TextView) view.findViewById(R.id.personUsername);
                friendsCountView = (TextView) view.findViewById(R.id.jumlahanggota);
                statusButton = (LinearLayout) view.findViewById(R.id.statusButton);
                statusText = (TextView) view.findViewById(R.id.txtStatusButton);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
            }
        }
    }

}
