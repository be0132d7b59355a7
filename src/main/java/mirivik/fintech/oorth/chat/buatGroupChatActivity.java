/*
 * Builds a screen for creating a group chat: the user names the group, optionally sets a photo,
 * and picks members from a paged friend list that a spinner can switch to the followers of one of
 * the user's groups. onCreate wires the views and calls loadGroups, which fills the spinner and
 * installs its selection listener. The spinner, search button, pull-to-refresh and scrolling then
 * call searchFriends or loadFollowers, and both fill the shared friends list and end in
 * onFriendsLoaded. Tapping a friend row copies it into selectedMembers, which a horizontal list
 * shows with delete icons. Saving either uploads the chosen photo with OkHttp and then calls
 * createGroupChat with the returned URL, or calls createGroupChat directly with empty photo URLs.
 */
package mirivik.fintech.oorth.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.PhotoSourceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements PhotoSourceDialog.Listener so the dialog's camera and gallery choices land in
 * openCamera and openGallery near the end of the class.
 */
public class buatGroupChatActivity extends AppCompatActivity implements PhotoSourceDialog.Listener {
    private Toolbar toolbar;
    private LoadingDialog loader;

    private TextView emptyView;

    private EditText searchInput;
    private ImageButton searchButton;

    private SwipeRefreshLayout swipeRefresh;
    private FriendAdapter friendAdapter;
    private SelectedMemberAdapter selectedAdapter;

    private RecyclerView friendList;
    private RecyclerView selectedList;
    private Spinner filterSpinner;

    private Button saveButton;
    private EditText nameInput;
    private CircularImageView photoView;

    /**
     * Path of the rewritten camera image, used only to refresh the preview after request code 5.
     */
    private String photoPath;
    /**
     * Target of the camera intent, set in openCamera3 and read back when request code 5 returns.
     */
    private Uri photoUri;
    /**
     * File that the save button uploads; null means the group is created with empty photo URLs.
     */
    private File photoFile;
    /**
     * Created anew by openImagePicker; onActivityResult and onRequestPermissionsResult forward to
     * it inside try blocks.
     */
    private com.myhexaville.smartimagepicker.ImagePicker imagePicker;

    /**
     * Same list object that friendAdapter displays, so clearing and adding in place followed by
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<Member> friends = new ArrayList<>();
    /**
     * Backs selectedAdapter; its ids become the member parameter of createGroupChat.
     */
    private ArrayList<Member> selectedMembers = new ArrayList<>();
    /**
     * Index-aligned with the spinner entries: position 0 is the "all" placeholder and each later
     * position holds the group whose id loadFollowers sends as profileId.
     */
    private ArrayList<Member> groups = new ArrayList<>();
    /**
     * Comma-joined member ids, rebuilt from scratch by each createGroupChat call.
     */
    private String memberIds = "";
    /**
     * App-wide Volley image loader used by both adapters to fetch row photos by URL.
     */
    private com.android.volley.toolbox.ImageLoader imageLoader= App.getInstance().getImageLoader();

    /**
     * Paging cursor: sent as itemId, replaced by the itemId the server returns, and reset to 0
     * before any fresh search so the first page is fetched.
     */
    private int itemId = 0;
    /**
     * Raw item count of the last page, counted before the own account is filtered out, and read by
     * onFriendsLoaded.
     */
    private int lastPageSize = 0;

    /**
     * True while a scroll-triggered next page is in flight; the response handlers append instead
     * of clearing while it is set.
     */
    private Boolean loading = false;
    /**
     * Set by onFriendsLoaded when the last page was full; scrolling only fetches more while it is
     * true.
     */
    private Boolean hasMore = false;

    /**
     * Scroll metrics refreshed on each downward scroll of the friend list.
     */
    int firstVisiblePosition = 0;
    int visibleCount = 0;
    int totalCount = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Handles results from three image sources, told apart by request code: 203, whose branch
     * reads the file held by imagePicker; 200 from the gallery chooser in openGallery3; and 5 from
     * the camera in openCamera3. The gallery and camera branches both rewrite the image into
     * AppPhotos/photo.jpg through saveBitmap and set photoFile only once that file exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker first; its exceptions are only printed, so the branches
        // below still run.
        try {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Takes the picker's file as-is for upload; unlike the other two branches it is not
        // rewritten by saveBitmap.
        if (requestCode == 203 &&  imagePicker.getImageFile() != null) {
            Uri imageUri = Uri.parse(String.valueOf(imagePicker.getImageFile()));
            try {
                File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AppPhotos", "photo.jpg");

                photoFile = imagePicker.getImageFile();
                this.photoView.setImageURI(imageUri);
            } catch (Exception e) {
                e.getMessage();
                Toast.makeText(getApplicationContext(), "Tidak dapat memuat gambar",
                        Toast.LENGTH_LONG).show();
            }
        }

        // Gallery result: the content URI is resolved to a file path so saveBitmap can decode the
        // image from disk.
        if (requestCode == 200 && data != null) {
            Uri selectedImage = data.getData();

            try {
                String path = App.getRealPathFromUri(this, selectedImage);

                // saveBitmap deletes its target when anything fails, so the existence check below
                // is how a failed rewrite is detected.
                this.saveBitmap(path, "photo.jpg");

                File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AppPhotos", "photo.jpg");

                if (!myFile.exists()) {
                    // A failed rewrite removed the file, so a photoFile still pointing at that
                    // path is cleared to keep the save button from uploading a missing file; the
                    // thrown IOException then reaches the toast.
                    if (myFile.equals(photoFile)) photoFile = null;
                    throw new IOException(myFile.getPath());
                }
                photoFile = myFile;
                // The preview shows the original content URI, while the upload uses the rewritten
                // copy.
                this.photoView.setImageURI(selectedImage);

            } catch (Exception e) {
                e.getMessage();
                Toast.makeText(getApplicationContext(), "Tidak dapat memuat gambar",
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            try {
                // photoUri is only set by openCamera3, so this branch depends on that call having
                // run in this activity instance.
                File myFile = new File(photoUri.getPath());

                String filePath = myFile.getPath();
                this.saveBitmap(filePath, "photo.jpg");
                if (!myFile.exists()) {
                    if (myFile.equals(photoFile)) photoFile = null;
                    throw new IOException(myFile.getPath());
                }
                photoFile = myFile;
                // Same path as myFile, built separately for the preview URI.
                photoPath = Environment.getExternalStorageDirectory() + File.separator + "AppPhotos" + File.separator + "photo.jpg";

                // Clearing first makes the view reload, since ImageView skips setImageURI when the
                // URI equals the one it already shows, even though the file content has changed.
                this.photoView.setImageURI(null);
                this.photoView.setImageURI(Uri.fromFile(new File(photoPath)));
            } catch (Exception e) {
                try {
                    e.getMessage();
                } catch (Exception e1) {
                    e1.getMessage();
                }
                Toast.makeText(getApplicationContext(), "Tidak dapat memuat gambar",
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Request code 1 comes from the photo view's storage permission request; a grant opens the
     * picker right away.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // The picker also receives the result for any permission request it made itself;
            // failures there are ignored.
            imagePicker.handlePermission(requestCode,grantResults);
        } catch (Exception e) {

        }
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // When the request is denied and Android will show no rationale, typically
                    // after the user chose not to be asked again, the snackbar points to the app
                    // settings instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionSnackbar();
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen as the app's current activity before any view work.
        App.getInstance().setCurrentActivity(buatGroupChatActivity.class);
        setContentView(R.layout.activity_buat_group_chat);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is available here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.buat_group));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        loader = new LoadingDialog(this);
        searchInput = (EditText) findViewById(R.id.search);
        searchButton = (ImageButton) findViewById(R.id.buttonsearch);
        emptyView = (TextView) findViewById(R.id.nodata);

        filterSpinner = (Spinner) findViewById(R.id.filter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        friendList = (RecyclerView) findViewById(R.id.recyclerList);
        selectedList = (RecyclerView) findViewById(R.id.recyclerHorizontal);

        // Vertical manager for friends, kept in a final local so the scroll listener can query
        // positions from it.
        final LinearLayoutManager _layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        friendList.setLayoutManager(_layoutManager);
        friendList.setItemAnimator(new DefaultItemAnimator());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        selectedList.setLayoutManager(layoutManager);
        selectedList.setItemAnimator(new DefaultItemAnimator());

        friendAdapter = new FriendAdapter(this, friends);
        selectedAdapter = new SelectedMemberAdapter(this, selectedMembers);

        friendList.setAdapter(friendAdapter);

        // Infinite scroll: on a downward scroll, when the last visible row reaches the end of the
        // list, another page is requested for whichever source the spinner selects. For example,
        // with 20 items, 8 visible and the first visible at position 12, 12 + 8 >= 20 triggers a
        // fetch if hasMore is true and no refresh is running.
        friendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleCount = _layoutManager.getChildCount();
                    totalCount =  _layoutManager.getItemCount();
                    firstVisiblePosition = _layoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        if ((visibleCount + firstVisiblePosition) >= totalCount && hasMore && !swipeRefresh.isRefreshing()) {
                            // Set before the request so further scroll events do not start a
                            // second fetch, and so the response appends instead of clearing.
                            loading = true;

                            if (filterSpinner.getSelectedItemPosition() == 0) {
                                searchFriends(searchInput.getText().toString());
                            } else {
                                // Positions above 0 map to groups entries, so the selected group's
                                // id becomes the profileId.
                                loadFollowers(groups.get(filterSpinner.getSelectedItemPosition()).getId(), searchInput.getText().toString());
                            }
                        }
                    }
                }
            }
        });

        selectedList.setAdapter(selectedAdapter);

        saveButton = (Button) findViewById(R.id.save);

        nameInput = (EditText) findViewById(R.id.nama);
        photoView = (CircularImageView) findViewById(R.id.addImage);

        // Checks in order: a group name, at least one member, then whether a photo must be
        // uploaded first. The member check also guarantees that createGroupChat builds a non-empty
        // memberIds.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameInput.getText().toString().isEmpty()) {
                    nameInput.setError(getString(R.string.namagrupblmdiisi));
                    nameInput.requestFocus();
                } else if (selectedMembers.size() == 0) {
                    Toast.makeText(buatGroupChatActivity.this, getString(R.string.anggotablmditambahkan), Toast.LENGTH_SHORT).show();
                } else {
                    if (photoFile != null) {
                        // uploadPhoto calls createGroupChat itself once the server returns the
                        // photo URL.
                        uploadPhoto(photoFile);
                    } else {
                        // Without a photo, all four URL parameters are sent as empty strings.
                        createGroupChat("", "", "", "");
                    }
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches make the same request with code 1, answered in
                // onRequestPermissionsResult; with the permission already held, the picker opens
                // directly.
                if (androidx.core.content.ContextCompat.checkSelfPermission(buatGroupChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(buatGroupChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(buatGroupChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(buatGroupChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    openImagePicker();
                }
            }
        });

        // Refresh and search both reset the cursor so the first page of the selected source is
        // fetched; with loading unset, the response replaces the list instead of appending to it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (filterSpinner.getSelectedItemPosition() == 0) {
                    itemId = 0;
                    searchFriends(searchInput.getText().toString());
                } else {
                    itemId = 0;
                    loadFollowers(groups.get(filterSpinner.getSelectedItemPosition()).getId(), searchInput.getText().toString());
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterSpinner.getSelectedItemPosition() == 0) {
                    itemId = 0;
                    searchFriends(searchInput.getText().toString());
                } else {
                    itemId = 0;
                    loadFollowers(groups.get(filterSpinner.getSelectedItemPosition()).getId(), searchInput.getText().toString());
                }
            }
        });

        // Friend loading is driven by the spinner listener that loadGroups installs, and by
        // search, refresh and scroll.
        loadGroups();
    }

    /**
     * Fetches one page of followers of profileId, filtered by search and continuing after the
     * cursor itemId. It shares its page handling with searchFriends: a fresh request replaces
     * friends, a scroll request appends, and both the success and the network-error paths end in
     * onFriendsLoaded.
     */
    public void loadFollowers(final String profileId, final String search) {
        String url = "https://app.example/api/v2/method/profile.followers";

        // method 1 is POST
        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject root) {
                root.toString();

                try {
                    // Only a scroll-triggered request has loading set, so every other request
                    // replaces the list.
                    if (loading == false) {
                        friends.clear();
                    }

                    // Reset before parsing so an error response counts as an empty page and stops
                    // further paging.
                    lastPageSize = 0;

                    if (!root.getBoolean("error")) {
                        // The server's itemId becomes the cursor for the next page request.
                        itemId = root.getInt("itemId");

                        if (root.has("friends")) {
                            org.json.JSONArray items = root.getJSONArray("friends");

                            // Counted before the own account is dropped below, so a page of 20
                            // still counts as full even when one row is hidden.
                            lastPageSize = items.length();

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = (JSONObject) items.get(i);

                                String id = "";
                                if (item.has("id")) {
                                    id = item.getString("id");
                                }
                                String name = "";
                                if (item.has("fullname")) {
                                    name = item.getString("fullname");
                                }
                                String username = "";
                                if (item.has("username")) {
                                    username = item.getString("username");
                                }
                                String photo = "";
                                if (item.has("lowPhotoUrl")) {
                                    photo = item.getString("lowPhotoUrl");
                                }
                                String verify = "";
                                if (item.has("verify")) {
                                    verify = item.getString("verify");
                                }

                                Member member;
                                // The signed-in user, compared by username without regard to case,
                                // is left out of the list.
                                if (!username.equalsIgnoreCase(App.getInstance().getUsername())){
                                    member = new Member(id, name, username, photo == null ? "" : photo, verify);
                                    friends.add(member);
                                }

                            }
                        }

                        // Redraws after the page is merged; onFriendsLoaded redraws again, which
                        // also covers the error-flag case.
                        friendAdapter.notifyDataSetChanged();
                    }

                    onFriendsLoaded();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();

                    //parsing failed
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                // Network errors still end the load, so the refresh spinner and loading flag are
                // cleared.
                onFriendsLoaded();
            }
        }) {
            // Volley calls getParams when it builds the body, so itemId is read at that point, not
            // when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("profileId", profileId);
                params.put("itemId", String.valueOf(itemId));
                params.put("search", search);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the user's groups and rebuilds the spinner from them, keeping groups and the spinner
     * entries index-aligned. The loading dialog is shown for the call and hidden by the success or
     * error path.
     */
    public void loadGroups() {
        loader.showDialog();

        String url = "https://app.example/api/v2/method/group.getMyGroups";

        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject root) {
                root.toString();

                try {
                    if (!root.getBoolean("error")) {
                        // Cleared only when the server reports no error, so a failed call keeps
                        // the previous entries and spinner.
                        groups.clear();

                        org.json.JSONArray items = root.getJSONArray("items");

                        List<String> groupNames = new ArrayList<>();

                        // The "all" entry is always added first, so position 0 exists even with no
                        // groups. This entry has an empty id and is never passed to loadFollowers,
                        // because position 0 always goes to searchFriends.
                        groups.add(new Member("", "" + getResources().getString(R.string.semua), "", "", ""));

                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = (JSONObject) items.get(i);

                            String id = "";
                            if (item.has("id")) {
                                id = item.getString("id");
                            }
                            String fullname = "";
                            if (item.has("fullname")) {
                                fullname = item.getString("fullname");
                            }
                            String groupname = "";
                            if (item.has("username")) {
                                groupname = item.getString("username");
                            }
                            String lowPhotoUrl = "";
                            if (item.has("lowPhotoUrl")) {
                                lowPhotoUrl = item.getString("lowPhotoUrl");
                            }
                            String verify = "";
                            if (item.has("verify")) {
                                verify = item.getString("verify");
                            }

                            Member member = new Member(id, fullname, groupname, lowPhotoUrl, verify);
                            groups.add(member);
                        }

                        String groupNamesCounts = "" + groupNames.size();
                        String groupsCounts = "" + groups.size();

                        // Names are copied from groups in order, so spinner position n always
                        // names groups.get(n).
                        for (int i=0; i<groups.size(); i++) {
                           groupNames.add(groups.get(i).getFullname());
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(buatGroupChatActivity.this,
                                R.layout.my_spinner_text_white, groupNames);
                        // Specify the layout to use when the list of choices appears
                        adapter.setDropDownViewResource(R.layout.my_dropdown);
                        // Apply the adapter to the spinner
                        filterSpinner.setAdapter(adapter);

                        // Every selection resets the cursor and loads the first page of the chosen
                        // source: position 0 loads the user's friends, and any other position
                        // loads that group's followers.
                        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    itemId = 0;
                                    searchFriends(searchInput.getText().toString());
                                } else {
                                    itemId = 0;
                                    loadFollowers(groups.get(position).getId(), searchInput.getText().toString());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }

                    loader.hideDialog();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();

                    //parsing failed
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                loader.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches one page of the signed-in user's friends, filtered by search and continuing from
     * itemId. The response uses friendUser-prefixed fields under items, unlike loadFollowers, but
     * the replace-or-append rule, the paging and the end handling are the same.
     */
    public void searchFriends(final String search) {
        String url = "https://app.example/api/v2/method/friends.get";

        ApiRequest strRequest = new ApiRequest(Request.Method.POST, url,null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject root) {
                root.toString();

                try {
                    if (loading == false) {
                        friends.clear();
                    }

                    lastPageSize = 0;

                    if (!root.getBoolean("error")) {
                        itemId = root.getInt("itemId");

                        if (root.has("items")) {
                            org.json.JSONArray items = root.getJSONArray("items");

                            // Raw count before filtering, as in loadFollowers, so hiding the own
                            // row does not end paging early.
                            lastPageSize = items.length();

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = (JSONObject) items.get(i);

                                String id = "";
                                if (item.has("friendUserId")) {
                                    id = item.getString("friendUserId");
                                }
                                String name = "";
                                if (item.has("friendUserFullname")) {
                                    name = item.getString("friendUserFullname");
                                }
                                String username = "";
                                if (item.has("friendUserUsername")) {
                                    username = item.getString("friendUserUsername");
                                }
                                String photo = "";
                                if (item.has("friendUserPhoto")) {
                                    photo = item.getString("friendUserPhoto");
                                }
                                String verify = "";
                                if (item.has("friendUserVerify")) {
                                    verify = item.getString("friendUserVerify");
                                }

                                Member member;

                                // The signed-in user is left out of the rows that can be picked.
                                if (!username.equalsIgnoreCase(App.getInstance().getUsername())){
                                    member = new Member(id, name, username, photo == null ? "" : photo, verify);
                                    friends.add(member);
                                }
                            }
                        }

                        friendAdapter.notifyDataSetChanged();
                    }

                    onFriendsLoaded();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();

                    //parsing failed
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                onFriendsLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                // profileId is the user's own id, so the list is their own friends.
                params.put("profileId", Long.toString(App.getInstance().getId()));

                params.put("itemId", String.valueOf(itemId));
                params.put("accessToken", App.getInstance().getAccessToken());

                params.put("search", search);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Decides whether scrolling may fetch another page, then clears the loading flag and the
     * refresh spinner. Both searchFriends and loadFollowers set lastPageSize before calling here.
     */
    public void onFriendsLoaded(){
        // a full page of 20 items means more may follow
        if (lastPageSize == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        // Runs even when the response already notified, so the error path also redraws.
        friendAdapter.notifyDataSetChanged();

        // The empty view follows the adapter count; after an error friends is not cleared, so the
        // view shows only if the list was already empty.
        if (friendAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Clearing loading here lets the next scroll trigger a fetch; until this runs, a second
        // scroll fetch stays blocked.
        loading = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the shared friends list; tapping a row adds a copy of that member to selectedMembers
     * unless a check rejects it.
     */
    public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {
        /**
         * Holds the activity's friends list by reference, so the activity's clear and add calls
         * decide what this adapter shows.
         */
        ArrayList<Member> items;

        public FriendAdapter(Context context, ArrayList<Member> items) {
            this.items = items;
        }

        public class FriendViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView, usernameView;
            private CircularImageView photoView;
            private LinearLayout container;
            private ImageView checkView;

            public FriendViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.nama);
                usernameView = (TextView) itemView.findViewById(R.id.username);
                photoView = (CircularImageView) itemView.findViewById(R.id.foto);
                container = (LinearLayout) itemView.findViewById(R.id.linear);
                checkView = (ImageView) itemView.findViewById(R.id.checklist);
            }
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftarteman_layout, parent, false);
            return new FriendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FriendViewHolder holder, int position) {
            final Member member = items.get(position);

            holder.nameView.setText((member.getFullname()));
            holder.usernameView.setText(member.getUsername());

            try {
                // Rows with no photo URL show the placeholder image.
                if (member.getPhoto() != null && !member.getPhoto().equals("")) {
                    imageLoader.get(member.getPhoto(), com.android.volley.toolbox.ImageLoader.getImageListener(holder.photoView, R.drawable.loadingimage, R.drawable.loadingimage));
                } else {
                    holder.photoView.setImageResource(R.drawable.loadingimage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the string "1" shows the verified mark; any other value, including empty, hides
            // the mark while keeping its space in the row.
            if(member.getVerify().equals("1")){
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }

            // With members already selected, the loop rejects the tap if any selected id equals
            // this member's id, or if this member's id equals the signed-in account id; with none
            // selected, the tap is added directly.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedMembers.size() > 0) {
                        Boolean check = true;
                        for (int i=0; i<selectedMembers.size(); i++) {
                            if (selectedMembers.get(i).getId().equals(member.getId())) {
                                Toast.makeText(buatGroupChatActivity.this, getString(R.string.label_buat_grub1), Toast.LENGTH_SHORT).show();
                                check = false;
                                break;
                            } else if (String.valueOf(App.getInstance().getId()).equals(member.getId())) {
                                Toast.makeText(buatGroupChatActivity.this, getString(R.string.label_buat_grub2), Toast.LENGTH_SHORT).show();
                                check = false;
                                break;
                            }
                        }

                        if (check == true) {
                            // A new Member is stored so the selection keeps its values after
                            // friends is cleared by the next search.
                            Member tmp = new Member(member.getId(), member.getFullname(), member.getUsername(), member.getPhoto(), member.getVerify());

                            selectedMembers.add(tmp);
                            selectedAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Member tmp = new Member(member.getId(), member.getFullname(), member.getUsername(), member.getPhoto(), member.getVerify());

                        selectedMembers.add(tmp);
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Horizontal list of chosen members, each with a delete icon that removes it from
     * selectedMembers.
     */
    public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.SelectedMemberViewHolder> {
        ArrayList<Member> items;

        public SelectedMemberAdapter(Context context, ArrayList<Member> items) {
            this.items = items;
        }

        public class SelectedMemberViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private CircularImageView photoView;
            private ImageView deleteView;

            public SelectedMemberViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.nama);
                photoView = (CircularImageView) itemView.findViewById(R.id.foto);
                deleteView = (ImageView) itemView.findViewById(R.id.delete);
            }
        }

        @Override
        public SelectedMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftarteman_grub_chat_layout, parent, false);
            return new SelectedMemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectedMemberViewHolder holder, final int position) {
            final Member member = items.get(position);

            holder.nameView.setText((member.getFullname()));

            try {
                // Selected rows use the default avatar as placeholder instead of the loading
                // image.
                if (member.getPhoto() != null && !member.getPhoto().equals("")) {
                    imageLoader.get(member.getPhoto(), com.android.volley.toolbox.ImageLoader.getImageListener(holder.photoView, R.drawable.default_male, R.drawable.default_male));
                } else {
                    holder.photoView.setImageResource(R.drawable.default_male);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time; the full notifyDataSetChanged
                    // rebinds the rows, so each delete listener gets its new position.
                    selectedMembers.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Shown after a storage permission denial with no rationale; its action opens the app's
     * settings page and reminds the user with a toast.
     */
    public void showPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.mylinear), getString(R.string.label_no_storage_permission), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();

                Toast.makeText(getApplicationContext(), getString(R.string.label_grant_storage_permission),
                        Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.show();
    }

    /**
     * Creates the group on the server from the name field, the selected member ids and four photo
     * URLs, which are empty strings when no photo was uploaded. On success it shows the server's
     * response text, returns RESULT_OK and closes; on an error flag it shows a retry message and
     * stays open.
     */
    public void createGroupChat(final String normalPhotoUrl, final String originPhotoUrl, final String bigPhotoUrl, final String lowPhotoUrl) {
        memberIds = "";
        // Joins ids with a trailing comma, so ids 4 and 9 give "4,9,"; getParams drops the last
        // character to send "4,9", which needs at least one member, as the save button ensures.
        for (int i=0; i<selectedMembers.size(); i++) {
            memberIds = memberIds + selectedMembers.get(i).getId() + ",";
        }

        loader.showDialog();

        String url = "https://app.example/api/v2/method/chat.setGroupChat";

        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject root) {
                root.toString();

                try {
                    if (!root.getBoolean("error")) {
                        Toast.makeText(buatGroupChatActivity.this, root.getString("response"), Toast.LENGTH_SHORT).show();

                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(buatGroupChatActivity.this, getString(R.string.action_retry), Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();

                    //parsing failed
                } finally {
                    // The dialog is hidden after every response outcome, including a parse
                    // failure.
                    loader.hideDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                loader.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                // The name is read and trimmed when Volley builds the request body.
                params.put("name", nameInput.getText().toString().trim());
                params.put("member", memberIds.substring(0,memberIds.length()-1));

                params.put("normalPhotoUrl", normalPhotoUrl);
                params.put("originPhotoUrl", originPhotoUrl);
                params.put("bigPhotoUrl", bigPhotoUrl);
                params.put("lowPhotoUrl", lowPhotoUrl);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Uploads the file as a multipart form with OkHttp and, when the server answers without an
     * error flag, passes the first awsUrl entry to createGroupChat. The call is asynchronous: TRUE
     * only means the request was queued, FALSE that building it threw, and the group is created
     * later from the callback.
     */
    public Boolean uploadPhoto(final File s3img) {
        try {
            loader.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

        try {
            com.squareup.okhttp.MultipartBuilder bodyBuilder = new com.squareup.okhttp.MultipartBuilder();
            bodyBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
            // The image goes in the imgs part under its own file name, with the account id and
            // token as plain form fields.
            bodyBuilder.addFormDataPart("imgs", s3img.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), s3img));
            bodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            bodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            com.squareup.okhttp.RequestBody requestBody = bodyBuilder.build();

            com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
            // App.serverUrl receives the upload address, and the request asks for a JSON reply.
            requestBuilder.url(App.serverUrl("https://s3upload.app.example/web/upload-image"));
            requestBuilder.header("Accept","application/json;");
            requestBuilder.post(requestBody);

            client.newCall(requestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    try {
                        loader.hideDialog();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    request.toString();
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    try {
                        loader.hideDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The body is read once into a string before parsing.
                    String jsonData = response.body().string();

                    try {
                        JSONObject root = new JSONObject(jsonData);

                        if (!root.getBoolean("error")) {
                            // Every photo size gets the same first URL from awsUrl.
                            String tmpPhotoUrl = root.getJSONArray("awsUrl").get(0).toString();

                            String originPhotoUrl = root.getJSONArray("awsUrl").get(0).toString();
                            String normalPhotoUrl = root.getJSONArray("awsUrl").get(0).toString();
                            String bigPhotoUrl = root.getJSONArray("awsUrl").get(0).toString();
                            String lowPhotoUrl = tmpPhotoUrl;

                            createGroupChat(normalPhotoUrl, originPhotoUrl, bigPhotoUrl, lowPhotoUrl);
                        } else {
                            Toast.makeText(buatGroupChatActivity.this, "Upload foto gagal!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        loader.hideDialog();
                    }
                }
            });

            return Boolean.TRUE;
        } catch (Exception e) {
            try {
                loader.hideDialog();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return Boolean.FALSE;
        }
    }

    /**
     * Decodes the file at path with a sample size derived from its bounds, then rotates it to
     * match the EXIF orientation. Returns null for a null path or on any failure.
     */
    public Bitmap decodeImage(String path) {
        if (path == null) return null;

        try {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            bfo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bfo);

            int scale = 0;
            int o_width = bfo.outWidth;
            int o_height = bfo.outHeight;
            int IMAGESIZE = 70;
            // Counts how many times both sides can be halved while staying at least 70. For 1000
            // by 800: 500x400, 250x200, 125x100, then 62 is under 70, so scale is 3. BitmapFactory
            // rounds inSampleSize down to a power of two, so 3 decodes at half size, and 0 or 1
            // decode at full size.
            while (true) {
                if ((o_width / 2 >= IMAGESIZE) && (o_height / 2 >= IMAGESIZE)) {
                    o_width /= 2;
                    o_height /= 2;
                    scale++;
                } else {
                    break;
                }
            }


            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap b1 = BitmapFactory.decodeFile(path, o2);
            ExifInterface exif = new ExifInterface(path);
            // Defaults to normal when the tag is absent.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String log = "rotation =" + rotation;
            String SeeSignal = "" + rotation;

            Matrix matrix = new Matrix();
            // Only the three rotation values are handled; mirrored and other orientations return
            // the decoded bitmap unchanged.
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    SeeSignal = "" + rotation;
                    // Rotates the pixel data itself, with filtering, so the saved JPEG needs no
                    // orientation tag.
                    return Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), matrix, true);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    SeeSignal = "" + rotation;
                    return Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), matrix, true);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    SeeSignal = "" + rotation;
                    return Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), matrix, true);
            }

            return b1;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Plain holder for one person or group as parsed from the server; a field is an empty string
     * when the response lacked it.
     */
    public class Member {
        private String id;
        private String fullname;
        private String username;
        private String photo;
        private String verify;

        public Member(String id, String fullname, String username, String photo, String verify) {
            this.id = id;
            this.fullname = fullname;
            this.username = username;
            this.photo = photo;
            this.verify = verify;
        }

        public String getId() {
            return id;
        }

        public String getFullname() {
            return fullname;
        }

        public String getUsername() {
            return username;
        }

        public String getPhoto() {
            return photo;
        }

        public String getVerify() {
            return verify;
        }
    }

    /**
     * PhotoSourceDialog callbacks delegate to the camera and gallery launchers, whose results
     * return to onActivityResult with codes 5 and 200.
     */
    @Override
    public void openCamera() {
        openCamera3();
    }

    @Override
    public void openGallery() {
        openGallery3();
    }

    /**
     * Points the camera at AppPhotos/photo.jpg under external storage and keeps that URI in
     * photoUri for the result handler. Each capture overwrites the same file.
     */
    public void openCamera3() {
        try {
            File myDir = new File(Environment.getExternalStorageDirectory(), "AppPhotos");

            // Create the storage directory if it does not exist
            if (!myDir.exists()) {
                // Creates the folder so the output file has a parent to be written into.
                myDir.mkdirs();
            }
            // Return the file target for the picture based on filename
            File mediaFile = new File(myDir, "photo" + ".jpg");

            photoUri = Uri.fromFile(mediaFile);


            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            // Code 5 selects the camera branch of onActivityResult.
            startActivityForResult(pictureIntent,
                    5);
        } catch (Exception e) {
            // Any failure while setting up the intent only shows a generic toast.
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a chooser over apps that can pick from the external image store; code 200 routes the
     * result to the gallery branch.
     */
    public void openGallery3() {
        Intent getImgIntent = new Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(getImgIntent, getText(R.string.label_select_img)), 200);
    }

    /**
     * Rewrites the image as a JPEG at quality 90 into AppPhotos/fileName, scaled with a limit of
     * 512. Any failure is swallowed and the target file is removed, so it is missing afterwards.
     */
    public void saveBitmap(String aPath, String fileName) {
        try {
            Bitmap bitmap = decodeImage(aPath);
            // scaleDown receives the decoded, rotated bitmap and the 512 limit.
            Bitmap bitmapScaled = App.scaleDown(bitmap, 512.0F, false);

            File myDir = new File(Environment.getExternalStorageDirectory() + File.separator + "AppPhotos", fileName);
            myDir.getParentFile().mkdirs(); // the camera path makes this folder; a gallery pick needs it too

            // Overwrites any existing file of that name; the stream is closed in the finally block
            // even if compress throws.
            FileOutputStream stream = new FileOutputStream(myDir);
            try {
                bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (Exception ex) {
            ex.getMessage();
            new File(Environment.getExternalStorageDirectory() + File.separator + "AppPhotos", fileName).delete();
        }

    }

    /**
     * Creates a fresh picker each time with a 1:1 crop; its callback only updates the preview, and
     * photoFile is set when the result arrives in onActivityResult.
     */
    public void openImagePicker() {
        imagePicker = new com.myhexaville.smartimagepicker.ImagePicker(this,
                null,
                imageUri -> photoView.setImageURI(imageUri));
        imagePicker.setWithImageCrop(1, 1);
        imagePicker.choosePicture(true);
    }

    /**
     * Opens this app's system details screen, where the denied storage permission can be granted.
     */
    public void openAppSettings() {
        startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())), 10001);
    }

    /**
     * The toolbar's up arrow closes the screen without setting a result; other items go to the
     * default handling.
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
}
