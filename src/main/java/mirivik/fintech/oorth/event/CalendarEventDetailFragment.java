/*
 * Shows one calendar event and lets its members act on it. loadEventDetail posts the event id with
 * the account id and access token, then fills the header views, three RecyclerView lists
 * (committee, attachments, activity log), the ticket package fields and an optional reservation
 * panel from one JSON reply. Parsing sets shared role and state fields such as isChair,
 * isCommittee, hasReservation, isExpired, price and paymentStatus. Three seconds after a
 * successful load, updateButtonVisibility uses those fields to choose the controls and menu items,
 * so the menu item fields captured in onPrepareOptionsMenu must be set by then. Picked files go up
 * through uploadFile and trigger a reload, while tapped attachments open from local storage or
 * download through FileDownloadTask.
 */
package mirivik.fintech.oorth.event;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.BarcodeScannerActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.FileUtils;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class CalendarEventDetailFragment extends Fragment implements Refreshable {
    /**
     * Created again by every successful load and used only to post the delayed
     * updateButtonVisibility call.
     */
    private Handler handler;

    private RecyclerView committeeList, attachmentList, activityList;
    private MemberAdapter committeeAdapter;
    private AttachmentAdapter attachmentAdapter;
    private ActivityAdapter activityAdapter;
    /**
     * The three adapters keep references to these same lists, so loadEventDetail clears and
     * refills them in place rather than assigning new lists.
     */
    private ArrayList<MemberItem> members = new ArrayList<>();
    private ArrayList<AttachmentItem> attachments = new ArrayList<>();
    private ArrayList<ActivityItem> activities = new ArrayList<>();
    /**
     * The header and reservation text views are filled from the last load; several of them are
     * also hidden or shown again by updateButtonVisibility.
     */
    private TextView titleText, dateText, descriptionText, locationText, statusText, reservationDate, reservationName, reservationLocation, attendingText, likeCountText;
    private ImageView eventImage,likeIcon;
    private CircularImageView organizerImage;
    private Button editReservationButton;    private Button deleteReservationButton;
    private Button deleteButton, payButton,scanQrButton,withdrawButton;
    private LinearLayout bottomLayout;

    /**
     * Comes from the "imgUrl" intent extra. It is used for the event picture, the photo viewer and
     * the organizer avatar in the reservation panel.
     */
    String imageUrl = "";

    private SwipeRefreshLayout swipeRefresh;
    /**
     * eventId is the intent's "id" string. It is sent as itemId when loading, as kalendar_id when
     * uploading, and parsed with Long.valueOf when the editor or reservation detail opens, which
     * needs a numeric value. reservationId is taken from the publication "id".
     */
    private String eventId = "", reservationId;
    /**
     * Read from the same "id" extra as eventId, but through the extras bundle. It is used by the
     * photo viewer and as the itemId when the event is deleted.
     */
    private String itemId;
    /**
     * Lengths of the member, attachment and log arrays from the most recent reply that contained
     * them.
     */
    private int memberCount, attachmentCount, activityCount;

    /**
     * Set when the gallery option is chosen. onActivityResult forwards request codes 200 and 203
     * to it and then reads its image file.
     */
    private ImagePicker imagePicker;

    private int ticketType;

    /**
     * Passed to the file picker in showAttachmentPicker; onActivityResult matches the returned
     * request code against this value.
     */
    private int filePickRequestCode = 123;
    private int galleryRequestCode = 1;

    /**
     * When true, onCreateOptionsMenu hides the edit item.
     */
    private boolean hideEdit = false;

    /**
     * Raw "is_private" and "is_aktif" values as strings, defaulting to "0" when the key is
     * missing. The code only tests them against "1" or "0".
     */
    private String isPrivate = "", isActive = "";

    /**
     * These flags are set to true during parsing, in onCreate and in updateButtonVisibility, and
     * nothing in this class sets them back to false. A flag turned on by one load therefore stays
     * on across swipe refreshes.
     */
    private boolean eventExpired = false, canEdit = false, isChair = false, isAdmin = false, isExpired = false, isStarted = false,
            hasAttachments = false, hasActivities = false, hasReservation = false, isCommittee = false,isPrivateEvent=false;

    /**
     * Reset to "0" at the start of each successful load and replaced by "jumlah_reservasi" when a
     * publication exists. updateButtonVisibility parses it as an integer to decide whether
     * reservations may still be edited.
     */
    private String reservationCount = "0";

    private LinearLayout uploadLayout;

    private LinearLayout committeeLayout, reservationLayout, activityPanel, reservationPanel, likeLayout, shareLayout;

    private TextView createReservationText, communityName;

    /**
     * The editor opened by openEventEditor returns under this code; RESULT_OK triggers a reload.
     */
    private int editRequestCode = 1321;
private String vaNumber;
private Uri pickedUri;
private int validTime,validDate;
    /**
     * Compared with the current account id to grant admin rights. Each stays 0 when its key is
     * missing from the reply.
     */
    private long adminId1 = 0, adminId2 = 0, authorId = 0;

    /**
     * Package values from "paket_event". price and guestQuota are forwarded to the payment screen,
     * while eventType, price, isActive and paymentStatus pick the bottom buttons. publicationState
     * becomes 1 when a publication is present.
     */
    private int guestQuota = 0, price = 0, paymentStatus = 0,packageId=0, eventType=0, publicationState;
private String bankName="";

    private TextView attendanceText;
    private MenuItem editMenuItem, deleteMenuItem;
    private LoadingDialog loadingDialog;

    /**
     * Static and shared by every instance. Callers set it before the view is created, and
     * onCreateView uses it to decide which sections start visible.
     */
    public static String openedFrom = "";
    /**
     * slug is the event's own slug, shown and linked in the withdraw dialog. groupId is parsed as
     * a long for the editor. publishFlag starts at "1", becomes "0" once a package is read, and
     * goes to the editor as "hanyapublikasi".
     */
    private String groupId = "", slug = "", publishFlag = "1";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


// The editor may have changed any field, so the whole detail is fetched again instead of being
// patched locally.
if(requestCode == editRequestCode && resultCode == Activity.RESULT_OK){
    loadEventDetail();
}


        if (requestCode == filePickRequestCode && resultCode == Activity.RESULT_OK) {
            // The picker is started with MaxNumber 1, so the list normally holds one file and the
            // joined text is that file's path, for example a single "/storage/doc.pdf" entry.
            ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
            StringBuilder sb = new StringBuilder();
            for (NormalFile file : list
                    ) {
                sb.append(file.getPath());
            }
            File file = new File(sb.toString());
            uploadFile("https://api.eventapp.example/api/v2/method/calendar.uploadFile", file, file.getName());

        }
        // Accepts a result only when the intent actually carries a Uri; a result without one is
        // ignored here.
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && null != data && data.getData() != null) {
          pickedUri = data.getData();
            pickedUri.toString();
            if (pickedUri != null) {
                try {

                    // FileUtils turns the content Uri into a file path. Any failure, including a
                    // null path passed to File, is caught and nothing is uploaded.
                    File file = new File(FileUtils.getPath(getActivity(), pickedUri));
                    uploadFile("https://api.eventapp.example/api/v2/method/calendar.uploadFile", file, file.getName());
                } catch (Exception e) {
                    // the picked file could not be resolved; nothing is uploaded
                }
            } else {
                Toast.makeText(getActivity(), "file not found", Toast.LENGTH_SHORT).show();
            }

        }

        // 200 and 203 are the codes the image picker uses for its own pick and crop steps, so the
        // picker must process them before its file is read below.
        if (imagePicker != null && (requestCode == 200 || requestCode == 203)) {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }

        // Runs after the picker has handled the result. If imagePicker is null or has no file, the
        // exception is caught and no upload happens.
        if ((requestCode == 203 || requestCode == 200) && resultCode == Activity.RESULT_OK) {


            try {
                File file = imagePicker.getImageFile();
                uploadFile("https://api.eventapp.example/api/v2/method/calendar.uploadFile", file, file.getName());
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentFragment(CalendarEventDetailFragment.class);
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // canEdit becomes true only when a current group exists with a positive id. It controls
        // the edit menu item and the initial create-reservation link.
        if (App.getInstance().getCurrentGroup() != null) {
            if (App.getInstance().getCurrentGroup().getId() > 0) {
                canEdit = true;
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_edit, menu);

        // Whatever is chosen here, onPrepareOptionsMenu runs afterwards and hides edit and delete
        // again, and updateButtonVisibility makes the final choice after a load.
        if (hideEdit) {
            menu.findItem(R.id.edit).setVisible(false);
        } else {
            menu.findItem(R.id.edit).setVisible(true);
        }

        if (!canEdit) {
            menu.findItem(R.id.edit).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_calendar_event_detail, container, false);
        setHasOptionsMenu(true);
        loadingDialog = new LoadingDialog(getActivity());


        committeeLayout = (LinearLayout) view.findViewById(R.id.layoutpanitia);
        reservationLayout = (LinearLayout) view.findViewById(R.id.layoutReservasi);
        activityPanel = (LinearLayout) view.findViewById(R.id.panelaktivitas);
        communityName = (TextView) view.findViewById(R.id.namakomunitas);


        // The caller's openedFrom value picks the starting sections. "beranda" hides committee,
        // reservation and activity, "panitia" hides only reservation, and any other value shows
        // all three.
        if (openedFrom == "beranda") {
            committeeLayout.setVisibility(View.GONE);
            reservationLayout.setVisibility(View.GONE);
            activityPanel.setVisibility(View.GONE);
        } else if (openedFrom == "panitia") {
            reservationLayout.setVisibility(View.GONE);
        } else {
            committeeLayout.setVisibility(View.VISIBLE);
            reservationLayout.setVisibility(View.VISIBLE);
            activityPanel.setVisibility(View.VISIBLE);
        }


        createReservationText = (TextView) view.findViewById(R.id.buatreservasi);

        uploadLayout = (LinearLayout) view.findViewById(R.id.upload);

        locationText = (TextView) view.findViewById(R.id.lokasi);
        statusText = (TextView) view.findViewById(R.id.status);
        titleText = (TextView) view.findViewById(R.id.tvEventTitle);
        dateText = (TextView) view.findViewById(R.id.tvEventDate);
        descriptionText = (TextView) view.findViewById(R.id.tvEventDescription);
        eventImage = (ImageView) view.findViewById(R.id.imgEvent);

        reservationName = (TextView) view.findViewById(R.id.namareservasi);
        reservationDate = (TextView) view.findViewById(R.id.tanggalreservasi);
        reservationLocation = (TextView) view.findViewById(R.id.lokasireservasi);
        attendingText = (TextView) view.findViewById(R.id.hadirreservasi);
        likeCountText = (TextView) view.findViewById(R.id.countlikereservasi);
        likeLayout = (LinearLayout) view.findViewById(R.id.sukareservasi);
        shareLayout = (LinearLayout) view.findViewById(R.id.sharereservasi);
        reservationPanel = (LinearLayout) view.findViewById(R.id.panelreservasi);
        editReservationButton = (Button) view.findViewById(R.id.ubahreservasi);
        deleteReservationButton = (Button) view.findViewById(R.id.hapusreservasi);
        likeIcon = (ImageView) view.findViewById(R.id.lovereservasi);
        organizerImage = (CircularImageView) view.findViewById(R.id.imagereservasi);
        attendanceText = (TextView) view.findViewById(R.id.tvJumlahKehadiran);
        payButton = (Button) view.findViewById(R.id.btnBayar);
        scanQrButton = (Button) view.findViewById(R.id.btnScanQR);
        withdrawButton = (Button) view.findViewById(R.id.btnPencairan);
        bottomLayout = (LinearLayout) view.findViewById(R.id.layoutBottom);


        // Stays hidden until a reply includes a publication.
        reservationPanel.setVisibility(View.GONE);

        // The host intent must carry an extras bundle with "id"; b.getString would fail on a
        // missing bundle.
        Bundle b = getActivity().getIntent().getExtras();
        eventId = getActivity().getIntent().getStringExtra("id");

       String  itemIdlog = "itemId" + eventId;
        itemId = b.getString("id");

        imageUrl = b.getString("imgUrl");
        // A missing "event_expired" extra defaults to true, which keeps the create-reservation
        // link hidden below.
        eventExpired = b.getBoolean("event_expired", true);

        eventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo viewer opens only when an image URL is present. It receives the URL,
                // mode 2000 and the event id.
                if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                    Intent photoIntent = new Intent(getActivity(), PhotoViewActivity.class);
                    photoIntent.putExtra("imgUrl", imageUrl);
                    photoIntent.putExtra("mode", 2000);
                    photoIntent.putExtra("id", itemId);
                    getActivity().startActivity(photoIntent);
                }
            }
        });


        deleteButton = (Button) view.findViewById(R.id.hapus);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteEventDialog();
            }
        });


        try {
            if (imageUrl != null) {
                String lowerip = imageUrl.toLowerCase();
                if (lowerip.contains("http")) {

                    RequestCreator picassoRequestHandler = Picasso.get().load(imageUrl);
                    picassoRequestHandler.error(R.drawable.photo_gray);
                    picassoRequestHandler.placeholder(R.drawable.progress_animation);
                    picassoRequestHandler.into(eventImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        createReservationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BuatReservasiActivity.class).putExtra("id_event", eventId));
            }
        });

        // This is only the initial state; updateButtonVisibility later sets the link again from
        // the loaded roles and dates.
        if (canEdit) {
            createReservationText.setVisibility(eventExpired ? View.GONE : View.VISIBLE);
        } else {
            createReservationText.setVisibility(View.GONE);
        }

        // The committee list scrolls horizontally, while attachments and activities use vertical
        // lists. Each adapter is given the fragment's list it will display.
        LinearLayoutManager memberLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        committeeList = (RecyclerView) view.findViewById(R.id.recyclerPanitia);
        committeeList.setLayoutManager(memberLayoutManager);
        committeeList.setItemAnimator(new DefaultItemAnimator());
        committeeAdapter = new MemberAdapter(getActivity(), members);
        committeeList.setAdapter(committeeAdapter);

        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        attachmentList = (RecyclerView) view.findViewById(R.id.recyclerLampiran);
        attachmentList.setLayoutManager(attachmentLayoutManager);
        attachmentList.setItemAnimator(new DefaultItemAnimator());
        attachmentAdapter = new AttachmentAdapter(getActivity(), attachments);
        attachmentList.setAdapter(attachmentAdapter);

        LinearLayoutManager activityLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        activityList = (RecyclerView) view.findViewById(R.id.recyclerAktivitas);
        activityList.setLayoutManager(activityLayoutManager);
        activityList.setItemAnimator(new DefaultItemAnimator());
        activityAdapter = new ActivityAdapter(getActivity(), activities);
        activityList.setAdapter(activityAdapter);


        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Picking or uploading a file needs storage write access. Both branches request it
                // with code 1 through the host Activity, and the picker opens only on a tap made
                // while the permission is already granted.
                int permissionCheck = ContextCompat.checkSelfPermission(
                        getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    } else {


                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    }

                } else {
                    showAttachmentPicker();
                }
            }
        });


        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh repeats the full load; both load callbacks turn the refresh indicator
        // off.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEventDetail();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry the package values from the last load. reservationId is still
                // null if no publication has been loaded yet.
                Intent payIntent = new Intent(getActivity(), PembayaranPaketAcaraVAactivity.class);
                // The amount sent is the ticket price; the payment screen adds its 5000 charge.
                // The plain price also goes in "harga_tiket".
                payIntent.putExtra("nominal",String.valueOf( price));

                payIntent.putExtra("namabank",bankName);
                payIntent.putExtra("id_reservasi",reservationId);
                payIntent.putExtra("kuota_tamu",String.valueOf(guestQuota));
                payIntent.putExtra("id_paket",String.valueOf(packageId));
                payIntent.putExtra("harga_tiket",String.valueOf(price));

                   startActivity(payIntent);
            }
        });
        scanQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner receives the reservation id under "reservasiId".
                Intent scanIntent = new Intent(getActivity(), BarcodeScannerActivity.class);
                scanIntent.putExtra("reservasiId",reservationId);
                startActivity(scanIntent);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Shows an information dialog whose link text is the event slug. Tapping that link
                // opens the event's public page in a browser and closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_pencairan_dana_tiket, null);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();

                Button okButton = (Button) dialogView.findViewById(R.id.dialogButtonOK);
TextView openLinkTv = (TextView) dialogView.findViewById(R.id.tvOpenLink);
 openLinkTv.setText(slug);

 openLinkTv.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v4) {
         String openlink = "https://www.eventapp.example/v2/event/"+ slug;
         Intent openLinkIntent = new Intent(Intent.ACTION_VIEW);
         openLinkIntent.setData(Uri.parse(openlink));
         startActivity(openLinkIntent);
         dialog.dismiss();
     }
 });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v4) {
                        dialog.dismiss();
                    }
                });
                // A transparent window background lets the custom layout's own shape show instead
                // of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        // The first load starts as soon as the views are ready, so the screen fills without a user
        // action.
        loadEventDetail();
        return view;
    }

    /**
     * Clears the previous lists, then parses the reply in a fixed order: event items, committee
     * members, attachments, activity log, ticket package and publication. Role flags from the
     * member section are read later by the package section, so that order must stay. On a
     * successful reply, the state collected here is applied to the buttons three seconds later.
     */
    public void loadEventDetail() {

        loadingDialog.showDialog();
        // The delete button stays hidden through every path of the load; both callbacks hide it
        // again.
        deleteButton.setVisibility(View.GONE);

        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, "https://api.eventapp.example/api/v2/method/calendarId.get",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A reply whose "error" is true skips all parsing and scheduling, but still
                    // closes the dialog and the refresh indicator below.
                    if (!response.getBoolean("error")) {


                        // Lists and the reservation count are reset before refilling so that a
                        // reload does not duplicate rows. Adapters are notified only inside the
                        // branches that add rows.
                        attachments.clear();
                        members.clear();
                        activities.clear();
                        reservationCount = "0";
                        // Every entry in "items" writes the same header views and fields, so when
                        // several are present the last one decides what is shown.
                        if (response.has("items")) {
                            JSONArray jsonArray = response.getJSONArray("items");
                            String str = "";
                            String log = str + jsonArray.toString();

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject eventObject = (JSONObject) jsonArray.get(i);

                                    // Missing keys leave an empty string. The start time is read
                                    // from "dateStart" and the end time from "date_end".
                                    String location = "", urgent = "", dateStart = "", dateEnd = "", post = "", description = "", groupFullName = "";

                                    if (eventObject.has("location")) {
                                        location = eventObject.getString("location");
                                    }
                                    if (eventObject.has("urgent")) {
                                        urgent = eventObject.getString("urgent");
                                    }
                                    if (eventObject.has("dateStart")) {
                                        dateStart = eventObject.getString("dateStart");
                                    }

                                    if (eventObject.has("date_end")) {
                                        dateEnd = eventObject.getString("date_end");
                                    }

                                    if (eventObject.has("post")) {
                                        post = eventObject.getString("post");
                                    }

                                    if (eventObject.has("description")) {
                                        description = eventObject.getString("description");
                                    }

                                    if (eventObject.has("fromGroupFullname")) {
                                        groupFullName = eventObject.getString("fromGroupFullname");
                                    }

                                    isPrivate = eventObject.has("is_private") ? eventObject.getString("is_private") : "0";
                                    isActive = eventObject.has("is_aktif") ? eventObject.getString("is_aktif") : "0";

                                    slug = eventObject.has("slug") ? eventObject.getString("slug") : "";
                                    groupId = eventObject.has("groupId") ? eventObject.getString("groupId") : "";
                                    // getLong throws a JSONException for a non-numeric value; that
                                    // ends parsing for the whole reply and skips the delayed
                                    // button update.
                                    adminId1 = eventObject.has("groupAdmin1") ? eventObject.getLong("groupAdmin1") : 0;
                                    adminId2 = eventObject.has("groupAdmin2") ? eventObject.getLong("groupAdmin2") : 0;
                                    authorId = eventObject.has("groupAuthor") ? eventObject.getLong("groupAuthor") : 0;

                                    communityName.setText(groupFullName);
                                    titleText.setText(post);
                                    // Also writes to static text views on
                                    // CalendarEventDetailActivity, so that activity's static
                                    // fields must already be set.
                                    CalendarEventDetailActivity.eventTitleText.setText(post);
                                    descriptionText.setText(description);
                                    // Both times are converted from "yyyy-MM-dd HH:mm:ss" to "dd
                                    // MMMM yyyy HH:mm" and joined with " - ".
                                    dateText.setText(App.formatDate(dateStart, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm") + " - " +
                                            App.formatDate(dateEnd, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm"));


                                    locationText.setText(location);

                                    // "urgent" equal to "1" shows the penting string, and any
                                    // other value shows biasa, both here and in the activity
                                    // header.
                                    if (urgent.equals("1")) {
                                        statusText.setText(getString(R.string.penting));
                                        CalendarEventDetailActivity.eventStatusText.setText(getString(R.string.penting));
                                    } else {
                                        statusText.setText(getString(R.string.biasa));
                                        CalendarEventDetailActivity.eventStatusText.setText(getString(R.string.biasa));
                                    }

                                    // The event counts as started once the device clock passes the
                                    // start time and as expired once it passes the end time; both
                                    // are parsed with the same server format.
                                    Date startDate = App.parseDate(dateStart, "yyyy-MM-dd HH:mm:ss");
                                    Date endDate = App.parseDate(dateEnd, "yyyy-MM-dd HH:mm:ss");


                                    if (new Date().after(startDate)) {
                                        isStarted = true;
                                    }
                                    if (new Date().after(endDate)) {
                                        isExpired = true;
                                    }

                                    if(isPrivate.equalsIgnoreCase("1")){
                                        isPrivateEvent= true;
                                    }
                                }
                            }
                        }


                        // "anggota_event" lists committee members. A member whose id matches the
                        // current account becomes the chair when posisi is "1", or a committee
                        // member otherwise.
                        if (response.has("anggota_event")) {
                            JSONArray jsonArray = response.getJSONArray("anggota_event");

                            memberCount = jsonArray.length();
                            jsonArray.toString();
                            String.valueOf(jsonArray.length());
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject memberObject = (JSONObject) jsonArray.get(i);

                                    String id = "0";
                                    String fullname = "";
                                    String photoUrl = "";
                                    String sex = "0";
                                    String posisi = "0";

                                    if (memberObject.has("id")) {
                                        id = memberObject.getString("id");
                                    }
                                    if (memberObject.has("fullname")) {
                                        fullname = memberObject.getString("fullname");
                                    }
                                    if (memberObject.has("lowPhotoUrl")) {
                                        photoUrl = memberObject.getString("lowPhotoUrl");
                                    }
                                    if (memberObject.has("sex")) {
                                        sex = memberObject.getString("sex");
                                    }

                                    if (memberObject.has("posisi")) {
                                        posisi = memberObject.getString("posisi");
                                    }

                                    MemberItem item = new MemberItem(id, fullname, photoUrl, sex, posisi);
                                    members.add(item);

                                    // Example: for the current account 42, a member with id "42"
                                    // and posisi "1" sets isChair, while id "42" with posisi "0"
                                    // sets isCommittee. Members with other ids change neither
                                    // flag.
                                    if (Long.valueOf(item.getId()) == App.getInstance().getId() && item.getPosisi().equalsIgnoreCase("1")) {
                                        isChair = true;
                                    }else if(Long.valueOf(item.getId()) == App.getInstance().getId()){
                                        isCommittee = true;
                                    }
                                }

                                committeeAdapter.notifyDataSetChanged();
                            }
                        }

                        // "lampiran_event" fills the attachment list. Any non-empty array sets
                        // hasAttachments, which keeps the delete menu hidden later.
                        if (response.has("lampiran_event")) {
                            JSONArray jsonArray = response.getJSONArray("lampiran_event");

                            attachmentCount = jsonArray.length();
                            jsonArray.toString();

                            if (jsonArray.length() > 0) {
                                hasAttachments = true;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject fileObject = (JSONObject) jsonArray.get(i);

                                    String id = "", file = "", fullname = "", caption = "", createdAt = "";

                                    if (fileObject.has("id")) {
                                        id = fileObject.getString("id");
                                    }
                                    if (fileObject.has("file")) {
                                        file = fileObject.getString("file");
                                    }
                                    if (fileObject.has("fullname")) {
                                        fullname = fileObject.getString("fullname");
                                    }
                                    if (fileObject.has("caption_file")) {
                                        caption = fileObject.getString("caption_file");
                                    }
                                    if (fileObject.has("createAt")) {
                                        createdAt = fileObject.getString("createAt");
                                    }

                                    AttachmentItem item = new AttachmentItem(id, file, fullname, caption, createdAt);
                                    attachments.add(item);
                                }
                                attachmentAdapter.notifyDataSetChanged();
                            }
                        }

                        // "log_event" fills the activity list. The image field stays as raw JSON
                        // text and is parsed by ActivityAdapter while binding.
                        if (response.has("log_event")) {
                            JSONArray jsonArray = response.getJSONArray("log_event");

                            activityCount = jsonArray.length();
                            jsonArray.toString();
                            String.valueOf(jsonArray.length());

                            if (jsonArray.length() > 0) {
                                hasActivities = true;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject logObject = (JSONObject) jsonArray.get(i);

                                    String id="", fromUserId="", fromUserFullname="", posts="", description="", imgUrlJson="", date="", videoUrl="";

                                    if(logObject.has("id")){
                                        id = logObject.getString("id");
                                    }
                                    if(logObject.has("fromUserId")){
                                        fromUserId = logObject.getString("fromUserId");
                                    }
                                    if(logObject.has("fromUserFullname")){
                                        fromUserFullname = logObject.getString("fromUserFullname");
                                    }
                                    if(logObject.has("post")){
                                        posts = logObject.getString("post");
                                    }
                                    if(logObject.has("description")){
                                        description = logObject.getString("description");
                                    }
                                    if(logObject.has("imgUrlJson")){
                                        imgUrlJson = logObject.getString("imgUrlJson");
                                    }
                                    if(logObject.has("date")){
                                        date = logObject.getString("date");
                                    }
                                    if(logObject.has("videoUrl")){
                                        videoUrl = logObject.getString("videoUrl");
                                    }

                                    ActivityItem item = new ActivityItem(id, fromUserId, fromUserFullname, posts, description, imgUrlJson, date, videoUrl);
                                    activities.add(item);
                                }
                                activityAdapter.notifyDataSetChanged();
                            }
                        }
                        // getJSONObject throws when "paket_event" is not an object, so the fields
                        // below are read whenever the key holds an object.
                        if (response.has("paket_event")) {
                            JSONObject paketObject = response.getJSONObject("paket_event");

                            if (paketObject != null) {
                                guestQuota = paketObject.has("kuota_tamu") ? paketObject.getInt("kuota_tamu") : 0;

                                // The price has its own try block, so a non-numeric "harga" keeps
                                // the previous price and the other package fields are still read.
                                try {
                                    price = paketObject.has("harga") ? paketObject.getInt("harga") : 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bankName = paketObject.has("bank") ? paketObject.getString("bank") : "";
                                vaNumber = paketObject.has("va_no") ? paketObject.getString("va_no") : "";
                                validDate = paketObject.has("valid_date") ? paketObject.getInt("valid_date") : 0;
                                validTime = paketObject.has("valid_time") ? paketObject.getInt("valid_time") : 0;
                                paymentStatus = paketObject.has("status") ? paketObject.getInt("status") : 0;
                                packageId = paketObject.has("id_paket") ? paketObject.getInt("id_paket") : 0;
                                ticketType = paketObject.has("jenis_tiket") ? paketObject.getInt("jenis_tiket") : 0;
                                eventType = paketObject.has("tipe_event") ? paketObject.getInt("tipe_event") : 0;
                                publishFlag = "0";
                            }

                            // Type 1 hides the bottom bar. Otherwise it is hidden for users who
                            // are not chair, committee or admin, and then a type 0 event with a
                            // positive price shows it again for any role. Example: type 0, price
                            // 50000, is_aktif "1", status 0 shows only the pay button; status 1
                            // shows only scan; is_aktif "0" shows only withdraw.
                            if(eventType==1){
                                bottomLayout.setVisibility(View.GONE);

                            }else  {
                                if (!isChair && !isCommittee && !isCurrentUserAdmin()) {
                                    bottomLayout.setVisibility(View.GONE);
                                }
                                if (eventType==0 && price > 0) {

                                    bottomLayout.setVisibility(View.VISIBLE);

                                    if (isActive.equalsIgnoreCase("1")) {
                                        if (paymentStatus == 0) {
                                            payButton.setVisibility(View.VISIBLE);
                                            scanQrButton.setVisibility(View.GONE);
                                        } else {
                                            payButton.setVisibility(View.GONE);
                                            scanQrButton.setVisibility(View.VISIBLE);
                                        }
                                        withdrawButton.setVisibility(View.GONE);
                                    } else {
                                        scanQrButton.setVisibility(View.GONE);
                                        payButton.setVisibility(View.GONE);
                                        withdrawButton.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    bottomLayout.setVisibility(View.GONE);
                                    if (isActive.equalsIgnoreCase("0")) {
                                        bottomLayout.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }


                        // The server sends the text "[]" when no publication exists, and an object
                        // otherwise; only the object form fills the reservation panel.
                        if (response.has("event_publikasi")) {
                            String data = response.getString("event_publikasi");
                            if (!data.equals("[]")) {
                                JSONObject publicationObject = response.getJSONObject("event_publikasi");
                                publicationState = 1;
                                hasReservation = true;

                                reservationPanel.setVisibility(View.VISIBLE);
                                String log = publicationObject.toString();
                                reservationId = publicationObject.has("id") ? publicationObject.getString("id") : "";
                                String posts = publicationObject.has("post") ? publicationObject.getString("post") : "";
                                String dateStart = publicationObject.has("tanggal_acara") ? publicationObject.getString("tanggal_acara") : "";
                                String location = publicationObject.has("location") ? publicationObject.getString("location") : "";
                                reservationCount = publicationObject.has("jumlah_reservasi") ? publicationObject.getString("jumlah_reservasi") : "";
                                // This local slug belongs to the publication and shadows the
                                // event's slug field. Sharing uses this one, while the withdraw
                                // dialog uses the field.
                                String slug = publicationObject.has("slug") ? publicationObject.getString("slug") : "";
                                int likesCount = publicationObject.has("likesCount") ? publicationObject.getInt("likesCount") : 0;
                                boolean myLike = publicationObject.has("myLike") ? publicationObject.getBoolean("myLike") : false;
                                String dateStarts = publicationObject.has("dateStart") ? publicationObject.getString("dateStart") : "";
                                String dateEnds = publicationObject.has("date_end") ? publicationObject.getString("date_end") : "";

                                // The organizer avatar reuses the event's image URL and falls back
                                // to the community avatar when the URL is absent or empty.
                                if (imageUrl == null || imageUrl.equals("")) {
                                    organizerImage.setImageResource(R.drawable.avatar_komunitas);
                                } else {

                                    RequestCreator picassoRequestHandler = Picasso.get().load(imageUrl);
                                    picassoRequestHandler.placeholder(R.drawable.avatar_komunitas);
                                    picassoRequestHandler.error(R.drawable.avatar_komunitas);
                                    picassoRequestHandler.into(organizerImage);
                                }


                                try {
                                    int count = Integer.valueOf(reservationCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                reservationName.setText(posts);
                                reservationDate.setText(dateStart);
                                reservationLocation.setText(location);
                                // The reservation count is shown as returned, followed by the
                                // akanhadir string.
                                attendingText.setText(reservationCount + " " + getString(R.string.akanhadir));

                                // With a quota the text reads like "3/50" followed by the peserta
                                // string; a zero quota hides the line.
                                if (guestQuota > 0) {
                                    attendanceText.setText(reservationCount + "/" + guestQuota + " " + getString(R.string.peserta));
                                } else {
                                    attendanceText.setVisibility(View.GONE);
                                }

                                likeCountText.setText(String.valueOf(likesCount));
                                if (myLike) {
                                    likeIcon.setImageResource(R.drawable.perk_active);
                                } else {
                                    likeIcon.setImageResource(R.drawable.perk);
                                }
                                // The click handler captures these values from this load. Repeated
                                // taps without a reload pass the same values: with myLike false
                                // and 7 likes, each tap shows 8.
                                final boolean likedNow = myLike;
                                final int likeTotal = likesCount;

                                likeLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toggleLike(reservationId, likedNow, likeTotal);
                                    }
                                });

                                editReservationButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                                                                 // Editing the reservation opens the event editor
                                                                                 // with the publish flag; a successful edit reloads
                                                                                 // the detail.
                                                                                 openEventEditor();                                    }
                                });

                                deleteReservationButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removeReservation(reservationId);
                                    }
                                });


                                // Shares a link built from the publication slug through
                                // SocialActions. Any failure is only printed.
                                shareLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {


                                            ShareContent shareContent = new ShareContent();
                                            String link = "https://www.eventapp.example/event/" + slug;
                                            shareContent.setLink(link);
                                            SocialActions socialActions = new SocialActions(getActivity());
                                            socialActions.shareContent(shareContent, getActivity());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                                // Both ids are converted with Long.valueOf, so they must be
                                // numeric. No branch in onActivityResult handles code 1000, so
                                // coming back from that screen does not reload.
                                reservationPanel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(getActivity(), ActivityViewDetailReservasi.class);

                                        String log = "panelreservasi.setOnClickListener id_reservasi " + reservationId;
                                        String log2 = "panelreservasi.setOnClickListener eventId " + eventId;
                                        intent.putExtra("publikasiId", Long.valueOf(reservationId));
                                        intent.putExtra("eventId", Long.valueOf(eventId));
                                        intent.putExtra("is_ketua", isChair);
                                        intent.putExtra("is_panitia", isCommittee);
                                        startActivityForResult(intent, 1000);
                                    }
                                });
                            }

                        }

                        // button visibility depends on the state collected above, so it is applied later
                        handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                updateButtonVisibility();
                            }
                        };

                        // Every successful load posts another runnable, so two quick reloads make
                        // updateButtonVisibility run twice.
                        handler.postDelayed(r, 3000);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after success, after a reply flagged as an error and after a JSONException,
                // so the dialog and refresh indicator never stay on after a reply.
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
                deleteButton.setVisibility(View.GONE);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
                swipeRefresh.setRefreshing(false);
                deleteButton.setVisibility(View.GONE);

                // On a network error the buttons are updated at once from whatever state earlier
                // loads left behind.
                updateButtonVisibility();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", eventId);

                String log = "accountId=>" + Long.toString(App.getInstance().getId());
                String log2 = "accessToken=>" + App.getInstance().getAccessToken();
                String log3 = "itemId=>" + eventId;

                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Deletes one attachment on the server and, on success, removes the row at the position
     * captured when it was bound. The group id sent comes from App, not from the event's groupId
     * field.
     */
    public void removeAttachment(String attachmentId, int position) {
        loadingDialog.showDialog();
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, "https://api.eventapp.example/api/v2/method/calendar_lampiran.remove",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (!response.getBoolean("error")) {


                        Toast.makeText(getActivity(), getString(R.string.successdelete), Toast.LENGTH_SHORT).show();
                        // Removal goes by index, so it relies on the list not having changed since
                        // the row was bound.
                        attachments.remove(position);
                        attachmentAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), "Gagal menghapus.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", attachmentId);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Index 0 starts the image picker with a square crop; index 1 opens the document picker,
     * limited to one file of the listed types. Both results come back through onActivityResult.
     */
    private void showAttachmentPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.action_gallery));
        arrayAdapter.add(getString(R.string.action_select_document));

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:


                        try {
                            // The empty callback means the chosen image is not used here;
                            // onActivityResult reads it from getImageFile after the picker has
                            // handled codes 200 and 203.
                            ImagePicker picker = new ImagePicker(getActivity(), null,
                                    imageUri -> {
                                    });
                            // A 1:1 crop ratio makes the uploaded picture square.
                            picker.setWithImageCrop(1, 1);
                            imagePicker = picker;

                            imagePicker.choosePicture(true);


                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                            break;
                        }


                        break;


                    case 1:

                        Intent intent2 = new Intent(getContext(), NormalFilePickActivity.class);
                        // MaxNumber 1 keeps the result list in onActivityResult to a single file.
                        intent2.putExtra("MaxNumber", 1);
                        intent2.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "dOcX", "ppt", ".pptx", "pdf"});
                        startActivityForResult(intent2, filePickRequestCode);
                        break;

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Hides every role-dependent control first, then turns back on only what the current role and
     * event state allow. It reads the menu item fields, so onPrepareOptionsMenu must have run
     * before this.
     */
    private void updateButtonVisibility() {
        long userId = App.getInstance().getId();

        //tombol buat reservasi
        createReservationText.setVisibility(View.GONE);
        editReservationButton.setVisibility(View.GONE);
        deleteReservationButton.setVisibility(View.GONE);
        reservationPanel.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.GONE);


        // Uses the same test as isCurrentUserAdmin and, in addition, stores the result in isAdmin,
        // which AttachmentAdapter reads for delete icons.
        if (userId == adminId1 | userId == adminId2 | userId == authorId) {
            isAdmin = true;
        }

        // Admins and chairs may delete the event only while it has not expired and has no activity
        // and no attachments.
        if (isAdmin | isChair) {
if(!isExpired && !hasActivities && !hasAttachments){
    deleteMenuItem.setVisible(true);
}

if(!isStarted && !isExpired && !hasActivities && !hasAttachments){
    deleteMenuItem.setVisible(true);
}
            // With a publication, a count of 0 or less allows editing and deleting the
            // reservation, though deleting is withdrawn once the event has started. With count
            // "3", neither button shows and both menu items are hidden.
            if (hasReservation) {
                reservationPanel.setVisibility(View.VISIBLE);
                createReservationText.setVisibility(View.GONE);
                if (Integer.valueOf(reservationCount) <= 0) {
                    editReservationButton.setVisibility(View.VISIBLE);
                    deleteReservationButton.setVisibility(View.VISIBLE);


if(isStarted){
    deleteReservationButton.setVisibility(View.GONE);
}
                } else {
                    deleteMenuItem.setVisible(false);
                    editMenuItem.setVisible(false);
                }

            } else {
                reservationPanel.setVisibility(View.GONE);
                createReservationText.setVisibility(View.VISIBLE);

            }

        } else {

            // Other users see the reservation panel but never the edit or delete reservation
            // buttons.
            if (hasReservation) {
                reservationPanel.setVisibility(View.VISIBLE);
                createReservationText.setVisibility(View.GONE);
                if (Integer.valueOf(reservationCount) <= 0) {
                    editReservationButton.setVisibility(View.GONE);
                    deleteReservationButton.setVisibility(View.GONE);
                } else {
                    deleteMenuItem.setVisible(false);
                    editMenuItem.setVisible(false);
                }

            } else {
                reservationPanel.setVisibility(View.GONE);
                createReservationText.setVisibility(View.GONE);

            }

        }

        // Uploading is open to admins, chairs and committee members, unless the expiry check below
        // removes it.
        if(isAdmin | isChair | isCommittee){
            uploadLayout.setVisibility(View.VISIBLE);
        }

        if(hasReservation){
            reservationPanel.setVisibility(View.VISIBLE);


        }

       // Private events show the activity panel only to those roles; public events always show it.
       // This block never hides the panel, so any earlier visibility stays.
       if(isPrivateEvent){
            if(isAdmin | isChair | isCommittee){
                activityPanel.setVisibility(View.VISIBLE);
            }
        }else{
            activityPanel.setVisibility(View.VISIBLE);
        }

        // An expired event drops every editing control, overriding the role-based choices above.
        if(isExpired){
editMenuItem.setVisible(false);
deleteMenuItem.setVisible(false);
editReservationButton.setVisibility(View.GONE);
deleteReservationButton.setVisibility(View.GONE);
            createReservationText.setVisibility(View.GONE);
uploadLayout.setVisibility(View.GONE);
        }


// The edit item ends hidden in every case.
editMenuItem.setVisible(false);

    }

    /**
     * On success only the panel is hidden; fields such as hasReservation keep their values until
     * the next load. Errors and malformed replies are ignored.
     */
    private void removeReservation(String id) {

        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, "https://api.eventapp.example/api/v2/method/calendar.remove_reservasi",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (!response.getBoolean("error")) {


                        reservationPanel.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", id);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Same admin test as in updateButtonVisibility but without touching the isAdmin field. Package
     * parsing uses it because it runs before the delayed update sets that field.
     */
    private boolean isCurrentUserAdmin() {
        long userId = App.getInstance().getId();
        boolean isAdmin = false;
        isAdmin = (userId == adminId1) | (userId == adminId2) | (userId == authorId);
        return isAdmin;
    }

    /**
     * Both ids are parsed with Long.valueOf, so a missing or non-numeric groupId throws here.
     * Returning with RESULT_OK reloads the event.
     */
    private void openEventEditor() {

        String key = "s" + groupId;
        Intent intent = new Intent(getActivity(), CalendarEventEditorActivity.class);
        intent.putExtra("itemId", Long.valueOf(eventId));
        intent.putExtra("doing", "edit");
        intent.putExtra("groupId", Long.valueOf(groupId));
        intent.putExtra("hanyapublikasi", publishFlag);
        startActivityForResult(intent, editRequestCode);

    }

    /**
     * The icon and count change before the request is sent. The server's "likesCount" and "myLike"
     * then replace them on success; on error the values from before the tap come back.
     */
    private void toggleLike(String publicationId, boolean likeStatus, int likesCount) {

        // Example: a liked item with 7 likes shows the unliked icon and 6 at once; an unliked one
        // shows the active icon and 8.
        if (likeStatus) {

            likeIcon.setImageResource(R.drawable.like);
            likeCountText.setText(String.valueOf(likesCount - 1));
        } else {

            likeIcon.setImageResource(R.drawable.perk_active);
            likeCountText.setText(String.valueOf(likesCount + 1));
        }

        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, "https://api.eventapp.example/api/v2/method/items.like",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (!response.getBoolean("error")) {

                        // The server's own count and like state replace the guess made before the
                        // request.
                        likeCountText.setText(response.getString("likesCount"));

                        if (response.getBoolean("myLike")) {
                            likeIcon.setImageResource(R.drawable.perk_active);
                        } else {
                            likeIcon.setImageResource(R.drawable.like);
                        }

                    } else {
                        // An error flag in the reply restores the icon and count from before the
                        // tap.
                        likeIcon.setImageResource(likeStatus ? R.drawable.perk_active : R.drawable.like);
                        likeCountText.setText(String.valueOf(likesCount));
                    }


                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                likeIcon.setImageResource(likeStatus ? R.drawable.perk_active : R.drawable.like);
                likeCountText.setText(String.valueOf(likesCount));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", publicationId);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Asks for confirmation first; only the positive button sends the delete request.
     */
    private void showDeleteEventDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Persetujuan");
        builder.setMessage("Hapus event ini ?");
        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteEvent();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the extras-bundle id as itemId, with language "en". Success finishes the host
     * activity; failures show a toast only while the fragment is still attached.
     */
    private void deleteEvent() {
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, "https://api.eventapp.example/api/v2/method/calendar.remove",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {

                    if (!response.getBoolean("error")) {
                        getActivity().finish();
                    } else if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded()) Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (isAdded() && getActivity() == null) {


                }
                if (isAdded()) Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", itemId);
                params.put("language", "en");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
       editMenuItem = menu.findItem(R.id.edit).setVisible(false);
deleteMenuItem= menu.findItem(R.id.hapus).setVisible(false);

editMenuItem.setVisible(false);
deleteMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {


            case R.id.edit:
                return true;
            case R.id.hapus:
showDeleteEventDialog();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }    class FileDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Used as the local file name when setFileName is not called; AttachmentAdapter always
         * sets it to the attachment caption.
         */
        private String fileName = "unknown.txt";

        public void setFileName(String fileName) {

            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts.
            Toast.makeText(getActivity(), "Downloading...  ", Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File outputFile = null;
            try {
                // The attachment's "file" value is passed through App.serverUrl to build the URL
                // that is requested.
                URL url = new URL(App.serverUrl(f_url[0]));
                // Wrapping the connection with Firebase Performance lets that library measure this
                // request.
                URLConnection conexion = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conexion.connect();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(conexion.getInputStream(), 8192);

                String fileExt = url.getFile();
                // Output stream to write file
                File destinationFileFolder = new File(Environment.getExternalStorageDirectory().toString()
                        + "/Oorth/Lampiran");
                // The download folder is created on first use.
                if (!destinationFileFolder.exists()) {
                    destinationFileFolder.mkdir();
                }
                outputFile = new File(destinationFileFolder, fileName);
                // The caption becomes the file name, so it is checked first. A caption such as
                // "../../a.txt" resolves outside the folder and is refused before anything is
                // written.
                if (!isInsideFolder(destinationFileFolder, outputFile)) {
                    input.close();
                    throw new IOException("File name outside download folder: " + fileName);
                }
                output = new FileOutputStream(outputFile);
                // The copy loop writes each read chunk, up to 1 KB at a time, until the stream
                // reports end of data.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();


            } catch (Exception e) {
                // A partly written file is deleted, so a later tap downloads it again.
                if (output != null)
                    outputFile.delete();
                // Any failure, including the folder check, ends here and returns its message to
                // onPostExecute.
                return e.toString();
            } finally {
                // Closes any stream still open on every path; errors while closing are ignored.
                try { if (input != null) input.close(); } catch (IOException ignored) { }
                try { if (output != null) output.close(); } catch (IOException ignored) { }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // getActivity can be null if the fragment has been detached; that case is caught
            // instead of crashing.
            try {
                if (file_url != null)
                    Toast.makeText(getActivity(), getString(R.string.download_gagal), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), "Berhasil diunduh ke folder Oorth", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(file_url);

        }

    }

    /**
     * Holds one "lampiran_event" entry. The caption is both the visible name and the local file
     * name used for downloads.
     */
    public class AttachmentItem {
        private String id;
        private String file;
        private String fullname;
        private String caption;
        private String createAt;

        public AttachmentItem(String id, String file, String fullname, String caption, String createAt) {
            this.id = id;
            this.file = file;
            this.fullname = fullname;
            this.caption = caption;
            this.createAt = createAt;
        }

        public String getId() {
            return id;
        }

        public String getFile() {
            return file;
        }

        public String getFullname() {
            return fullname;
        }

        public String getCaption() {
            return caption;
        }

        public String getCreateAt() {
            return createAt;
        }
    }

    /**
     * Holds one committee entry. posisi "1" marks the chair, both in the role checks and in the
     * row label.
     */
    public class MemberItem {
        private String id;
        private String photoUrl;
        private String sex;
        private String posisi;

        public MemberItem(String id, String fullname, String photoUrl, String sex, String posisi) {
            this.id = id;

            this.photoUrl = photoUrl;
            this.sex = sex;
            this.posisi = posisi;
        }

        public String getId() {
            return id;
        }


        public String getSex() {
            return sex;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
        public String getPosisi() {
            return posisi;
        }
    }

    /**
     * Holds one "log_event" entry; imgUrlJson stays as JSON text until the adapter binds it.
     */
    public class ActivityItem {
        private String id;
        private String fromUserId;
        private String fromUserFullname;
        private String post;
        private String imgUrlJson;
        private String date;
        private String videoUrl;

        public ActivityItem(String id, String fromUserId, String fromUserFullname, String post, String description, String imgUrlJson, String date, String videoUrl) {
            this.id = id;
            this.fromUserId = fromUserId;
            this.fromUserFullname = fromUserFullname;
            this.post = post;
            this.imgUrlJson = imgUrlJson;
            this.date = date;
            this.videoUrl = videoUrl;
        }

        public String getId() {
            return id;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public String getFromUserFullname() {
            return fromUserFullname;
        }

        public String getPost() {
            return post;
        }

        public String getImgUrlJson() {
            return imgUrlJson;
        }

        public String getDate() {
            return date;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }

    /**
     * Binds log entries: date, time, text, author and up to two image thumbnails per row.
     */
    public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder> {

        ArrayList<ActivityItem> activities;

        public ActivityAdapter(Context context, ArrayList<ActivityItem> activities) {
            this.activities = activities;
        }

        @Override
        public void onBindViewHolder(ActivityViewHolder holder, int position) {

            final ActivityItem item = activities.get(position);

            // The server time is shown twice: as "dd MMMM" for the date and as "HH:mm" for the
            // time.
            holder.dateText.setText(App.formatDate(item.getDate(), "yyyy-MM-dd HH:mm:ss", "dd MMMM"));
            String formatedDate = item.getDate();
            holder.timeText.setText(App.formatDate(item.getDate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            holder.postText.setText(item.getPost());
            holder.fromUserText.setText(item.getFromUserFullname());

            try {
                // Example: 0 URLs hides all images; 1 shows only the first; 2 shows both; 5 shows
                // two thumbnails plus the link to the rest. Text that is not a JSON array, such as
                // an empty field, lands in the catch and hides them all.
                JSONArray imageArray = new JSONArray(item.getImgUrlJson());

                if (imageArray.length() == 0) {
                    holder.firstImage.setVisibility(View.GONE);
                    holder.secondImage.setVisibility(View.GONE);
                    holder.moreImagesText.setVisibility(View.GONE);

                } else if (imageArray.length() == 1) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.GONE);
                    holder.moreImagesText.setVisibility(View.GONE);

                    RequestCreator picassoRequestHandler = Picasso.get().load(imageArray.get(0).toString());
                    // Images are decoded to fit 800 by 800 and cropped to fill; smaller images are
                    // never enlarged.
                    picassoRequestHandler.resize(800, 800);
                    picassoRequestHandler.centerCrop();
                    picassoRequestHandler.onlyScaleDown();
                    picassoRequestHandler.error(R.drawable.loadingimage);

                    picassoRequestHandler.into(holder.firstImage);
                } else if (imageArray.length() == 2) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.VISIBLE);
                    holder.moreImagesText.setVisibility(View.GONE);

                    RequestCreator picassoRequestHandler = Picasso.get().load(imageArray.get(0).toString());
                    picassoRequestHandler.resize(800, 800);
                    picassoRequestHandler.centerCrop();
                    picassoRequestHandler.onlyScaleDown();
                    picassoRequestHandler.error(R.drawable.loadingimage);

                    picassoRequestHandler.into(holder.firstImage);

                    RequestCreator picassoRequestHandlers = Picasso.get().load(imageArray.get(1).toString());
                    picassoRequestHandlers.resize(800, 800);
                    picassoRequestHandlers.centerCrop();
                    picassoRequestHandlers.onlyScaleDown();
                    picassoRequestHandlers.error(R.drawable.loadingimage);

                    picassoRequestHandlers.into(holder.secondImage);
                } else if (imageArray.length() > 2) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.secondImage.setVisibility(View.VISIBLE);
                    holder.moreImagesText.setVisibility(View.VISIBLE);

                    RequestCreator picassoRequestHandler = Picasso.get().load(imageArray.get(0).toString());
                    picassoRequestHandler.resize(800, 800);
                    picassoRequestHandler.centerCrop();
                    picassoRequestHandler.onlyScaleDown();
                    picassoRequestHandler.error(R.drawable.loadingimage);

                    picassoRequestHandler.into(holder.firstImage);

                    RequestCreator picassoRequestHandlers = Picasso.get().load(imageArray.get(1).toString());
                    picassoRequestHandlers.resize(800, 800);
                    picassoRequestHandlers.centerCrop();
                    picassoRequestHandlers.onlyScaleDown();
                    picassoRequestHandlers.error(R.drawable.loadingimage);
                    picassoRequestHandlers.into(holder.secondImage);
                }


            } catch (JSONException e) {

                holder.firstImage.setVisibility(View.GONE);
                holder.secondImage.setVisibility(View.GONE);
                holder.moreImagesText.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // The row opens the post itself; its id must be numeric for Long.valueOf.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    intent.putExtra("itemId", Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });

            holder.moreImagesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full image JSON goes to the gallery screen with mode 1235 and the
                    // author's id.
                    Intent intent = new Intent(getActivity(), DetailMultiImageActivity.class);
                    intent.putExtra("url", item.getImgUrlJson());
                    intent.putExtra("mode", 1235);
                    intent.putExtra("id", item.getFromUserId());
                    getActivity().startActivity(intent);
                }
            });

            // Because setText has already reset the text for this bind, a reused holder does not
            // collect repeated "(Video)" labels.
            if (!item.videoUrl.equals("") && item.getVideoUrl() != null) {
                holder.postText.append("(Video)");

            }

        }

        @Override
        public int getItemCount() {
            // Guards against a null list, returning zero rows.
            return (null == activities ? 0 : activities.size());
        }

        @Override
        public ActivityAdapter.ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aktivitas_layout,
                    parent, false);
            ActivityAdapter.ActivityViewHolder viewHolder = new ActivityAdapter.ActivityViewHolder(view);
            return viewHolder;
        }


        public class ActivityViewHolder extends RecyclerView.ViewHolder {


            private ImageView firstImage, secondImage;
            private TextView moreImagesText, dateText, timeText, postText, fromUserText;

            private LinearLayout rowLayout;

            public ActivityViewHolder(View convertView) {
                super(convertView);
                firstImage = (ImageView) convertView.findViewById(R.id.image1);
                secondImage = (ImageView) convertView.findViewById(R.id.image2);
                moreImagesText = (TextView) convertView.findViewById(R.id.lihatlainnya);
                dateText = (TextView) convertView.findViewById(R.id.date);
                timeText = (TextView) convertView.findViewById(R.id.time);
                postText = (TextView) convertView.findViewById(R.id.post);
                fromUserText = (TextView) convertView.findViewById(R.id.fromUser);

                rowLayout = (LinearLayout) convertView.findViewById(R.id.row);

            }
        }

    }


    /**
     * Binds committee members as round photos with a chair or member label; tapping a photo opens
     * that member's profile.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        ArrayList<MemberItem> members;
        Context context;

        public MemberAdapter(Context context, ArrayList<MemberItem> members) {
            this.context = context;
            this.members = members;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {

            final MemberItem item = members.get(position);

            try {
                // Without a photo URL the default picture follows sex: "1" male, "2" female,
                // anything else male. A non-numeric value throws, is caught, and leaves the image
                // unchanged.
                if (item.getPhotoUrl() != null && !item.getPhotoUrl().equals("")) {

                    RequestCreator picassoRequestHandler = Picasso.get().load(item.getPhotoUrl());
                    picassoRequestHandler.resize(800, 800);
                    picassoRequestHandler.centerCrop();
                    picassoRequestHandler.onlyScaleDown();
                    picassoRequestHandler.error(R.drawable.default_male);
                    picassoRequestHandler.into(holder.photoImage);

                } else {
                    if (Integer.parseInt(item.getSex()) == 1) {
                        holder.photoImage.setImageResource(R.drawable.default_male);
                    } else if (Integer.parseInt(item.getSex()) == 2) {
                        holder.photoImage.setImageResource(R.drawable.default_female);

                    } else {
                        holder.photoImage.setImageResource(R.drawable.default_male);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // posisi "1" shows the ketua label; every other value shows label_anggota.
            if (item.getPosisi().equals("1")) {
                String str = item.getPosisi();
                holder.positionText.setText(context.getString(R.string.ketua));
            } else {
                String str = item.getPosisi();
                holder.positionText.setText(context.getString(R.string.label_anggota));
            }

            holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return (null == members ? 0 : members.size());
        }

        @Override
        public MemberAdapter.MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panitia_layout,
                    parent, false);
            MemberAdapter.MemberViewHolder viewHolder = new MemberAdapter.MemberViewHolder(view);
            return viewHolder;
        }


        public class MemberViewHolder extends RecyclerView.ViewHolder {

            public CircularImageView photoImage;
            public TextView positionText;

            public MemberViewHolder(View convertView) {
                super(convertView);
                photoImage = (CircularImageView) convertView.findViewById(R.id.AnggotaPhoto);
                positionText = (TextView) convertView.findViewById(R.id.posisi);

            }
        }

    }

    /**
     * Binds attachments. Tapping a row opens a local copy or downloads it, and the delete icon
     * asks for confirmation.
     */
    public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

        ArrayList<AttachmentItem> attachments;

        public AttachmentAdapter(Context context, ArrayList<AttachmentItem> attachments) {
            this.attachments = attachments;
        }

        @Override
        public void onBindViewHolder(AttachmentViewHolder holder, int position) {

            final AttachmentItem item = attachments.get(position);

            holder.fileNameText.setText(item.getCaption());
            holder.ownerNameText.setText(item.getFullname());
            holder.dateText.setText(App.formatDate(item.getCreateAt(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm"));
            String formatedDate = item.getCreateAt();

            // Looks for a file named after the caption in the download folder and opens it if
            // present; otherwise it downloads, so a second tap after a finished download opens the
            // file.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {


                        File dir = new File(Environment.getExternalStorageDirectory().toString()
                                + "/Oorth/Lampiran/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(Environment.getExternalStorageDirectory().toString()
                                + "/Oorth/Lampiran/" + item.getCaption());
                        // Refuses captions that resolve outside the folder, before any file is
                        // opened or written.
                        if (!isInsideFolder(dir, file)) {
                            throw new IOException("File name outside download folder: " + item.getCaption());
                        }
                        if (file.exists() && file.isFile()) {
                            App.openFile(file, getActivity());


                        } else {


                            int permissionCheck = ContextCompat.checkSelfPermission(
                                    getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // Downloading needs storage write access; without it the request goes
                            // to the host Activity and nothing is downloaded on this tap.
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                    ActivityCompat.requestPermissions(
                                            getActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                                } else {


                                    ActivityCompat.requestPermissions(
                                            getActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                                }

                            } else {


                                // A new task is created per tap, since an AsyncTask instance can
                                // run only once.
                                FileDownloadTask downloadTask = new FileDownloadTask();
                                downloadTask.setFileName(item.getCaption());
                                downloadTask.execute(item.getFile());
                            }
                        }
                    } catch (Exception e) {

                        Toast.makeText(getActivity(), getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the bind-time position to removeAttachment, which removes that index
                    // when the server confirms.
                    showDeleteConfirmation(item.getId(), position);


                }
            });

            // Decided at bind time. isAdmin is set by the delayed visibility update, so rows bound
            // before it keep their old icon state until they are bound again.
            if (isAdmin | isChair) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return (null == attachments ? 0 : attachments.size());
        }

        @Override
        public AttachmentAdapter.AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lampiran_layout,
                    parent, false);
            AttachmentAdapter.AttachmentViewHolder viewHolder = new AttachmentAdapter.AttachmentViewHolder(view);
            return viewHolder;
        }


        public class AttachmentViewHolder extends RecyclerView.ViewHolder {

            private TextView fileNameText, ownerNameText, dateText;
            private ImageView deleteIcon;

            private LinearLayout rowLayout;

            public AttachmentViewHolder(View convertView) {
                super(convertView);
                fileNameText = (TextView) convertView.findViewById(R.id.nama_lampiran);
                ownerNameText = (TextView) convertView.findViewById(R.id.namaorang);
                dateText = (TextView) convertView.findViewById(R.id.tanggal);
                deleteIcon = (ImageView) convertView.findViewById(R.id.hapus);

                rowLayout = (LinearLayout) convertView.findViewById(R.id.linear);

            }
        }

    }

    /**
     * Canonical paths resolve "..", and the trailing separator blocks sibling folders with a
     * shared prefix: a folder ending in "Lampiran" does not match a path inside "LampiranOld".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Confirms the deletion first; only "yes" sends the request, carrying the row's position.
     */
    private void showDeleteConfirmation(String attachmentId, int position) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.persetujuan));
        builder.setMessage(getString(R.string.askdelete));
        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeAttachment(attachmentId, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }



    /**
     * Returns true once the request is queued and false only if building it throws; the upload's
     * real outcome arrives in the callbacks. The dialog opened here is closed by those callbacks
     * or by the catch block.
     */
    public Boolean uploadFile(String fileUploadUrl, File path, String caption) {
        loadingDialog.showDialog();
        // Initialize the http client
        OkHttpClient client = new OkHttpClient();
        // Upload File
        try {
            MultipartBuilder multipartBodyBuilder = new MultipartBuilder();

            multipartBodyBuilder.type(MultipartBuilder.FORM);

            // The file goes in the "uploaded_file" part under its caption as the file name,
            // labelled "text/csv" whatever the file actually contains.
            multipartBodyBuilder.addFormDataPart("uploaded_file",
                    caption,
                    RequestBody.create(MediaType.parse("text/csv"),
                            path));


            // The event id, account id and access token travel as plain form fields beside the
            // file.
            multipartBodyBuilder.addFormDataPart("kalendar_id", eventId);
            multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            RequestBody httpEntity = multipartBodyBuilder.build();

            com.squareup.okhttp.Request.Builder urlConnectionRequestBuilder = new com.squareup.okhttp.Request.Builder();
            urlConnectionRequestBuilder.url(App.serverUrl(fileUploadUrl)); //URL.
            // The Accept header asks the server for a JSON reply, which onResponse parses.
            urlConnectionRequestBuilder.header("Accept", "application/json;"); // Headers

            urlConnectionRequestBuilder.post(httpEntity);
            com.squareup.okhttp.Request httpUrlConnectionRequest =
                    urlConnectionRequestBuilder.build(); // Building the Request object.
            client.newCall(httpUrlConnectionRequest).enqueue(
                    new Callback() {
                        @Override
                        public void onResponse(com.squareup.okhttp.Response httpUrlConnectionResponse) throws IOException {

                            loadingDialog.hideDialog();
                            String responseBody = httpUrlConnectionResponse.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if (!jsonObject.getBoolean("error")) {
                                    // OkHttp delivers callbacks off the main thread, so the toast
                                    // and the reload are moved onto the UI thread. A reply with
                                    // the error flag, or one that is not JSON, shows nothing.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                                            loadEventDetail();
                                        }
                                    });

                                }
                            } catch (Throwable e) {
                            }


                        }

                        @Override

                        public void onFailure(com.squareup.okhttp.Request httpUrlConnectionRequest, IOException exception) {
                          // A failed transfer only closes the loading dialog; no message is shown.
                          loadingDialog.hideDialog();
                            httpUrlConnectionRequest.toString();

                        }


                    });

            return true;

        } catch (Exception e) {
            String b = "Error : " + e.toString();
            loadingDialog.hideDialog();
            return false;

        }
    }
}
