/*
 * Shows the attendance list of one reservation as a paged, searchable list of participant rows,
 * and lets permitted users invite a participant into the current group. onCreate reads the
 * reservation id, leader flag and slug from the launching intent, wires scrolling, search and
 * pull-to-refresh, then loads the first page with an empty search. loadParticipants posts the
 * reservation id, the search text and the lastItemId cursor. Its response either replaces or
 * appends to the shared participants list, depending on the loading flag, and finishLoading then
 * sets hasMore, redraws the adapter and clears every busy indicator. Invites pass through a
 * confirmation dialog to inviteMember, which marks the row as followed on success.
 */
package mirivik.fintech.oorth.event;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class DaftarHadirReservasiActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ParticipantAdapter adapter;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;

    /**
     * Backing list shared with the adapter by reference. loadParticipants clears or appends to it
     * and the adapter reads it directly, so each change must be followed by notifyDataSetChanged,
     * which finishLoading and inviteMember do.
     */
    private ArrayList<UserProfile4> participants = new ArrayList<>();

    private EditText searchInput;
    private ImageButton searchButton;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataView;
    /**
     * Paging cursor sent as itemId. It is reset to 0 before a fresh load (first open, search,
     * refresh) and replaced after each successful response by the server's itemId, or by 0 when
     * the response omits it.
     */
    private int lastItemId = 0;
    /**
     * Number of items in the latest parsed response; finishLoading treats exactly 20 as a full
     * page that may have more after it.
     */
    private int loadedCount = 0;
    /**
     * True only while a scroll-triggered page load is in flight. onResponse reads it to append
     * instead of clearing the list, and finishLoading resets it.
     */
    private Boolean loading = false;
    /**
     * Set by finishLoading; the scroll listener only requests another page while this is true.
     */
    private Boolean hasMore = false;
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Scratch values written by the scroll listener on each downward scroll and read only there.
     */
    int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;

    private long reservationId = 0;
    private boolean isLeader = false;

    private String slug = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_hadir_reservasi);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(DaftarHadirReservasiActivity.this, R.color.white));

        setTitle(R.string.daftar_hadir);

        // Get intent data
        Intent intent = getIntent();
        // Missing extras give reservation id 0 and leader false. isLeader later lets the user see
        // invite buttons without an admin or owner role, and slug names the PDF file looked up by
        // the download action.
        reservationId = intent.getLongExtra("reservasiId", 0);
        isLeader = intent.getBooleanExtra("is_ketua", false);
        slug = intent.getStringExtra("slug");

        loadingDialog = new LoadingDialog(DaftarHadirReservasiActivity.this);
        noDataView = (TextView) findViewById(R.id.nodata);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        searchInput = (EditText) findViewById(R.id.cari);
        searchButton = (ImageButton) findViewById(R.id.buttoncari);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        adapter = new ParticipantAdapter(DaftarHadirReservasiActivity.this, participants);
        LinearLayoutManager layoutManager = new LinearLayoutManager(DaftarHadirReservasiActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging. The layout manager's child count plus
                // the first visible position reaching the item count means the end of the list is
                // on screen: with 8 children attached, first visible position 12 and 20 items, 8 +
                // 12 = 20 triggers a load.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    if (!loading && (firstVisibleItem + visibleItemCount) >= totalItemCount && hasMore) {
                        // Skipped during a pull-to-refresh, so the refresh's replacing load and an
                        // appending page load do not overlap. Setting loading before the call
                        // makes the response append, and it blocks repeat triggers until
                        // finishLoading clears it.
                        if (!swipeRefresh.isRefreshing()) {
                            loading = true;
                            loadParticipants(searchInput.getText().toString());
                        }
                    }
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts paging from the first page; loading stays false, so the
                // response replaces the current list.
                lastItemId = 0;
                loadParticipants(searchInput.getText().toString());
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the search box as well as the cursor, so the full unfiltered list
                // reloads; finishLoading stops the spinner.
                lastItemId = 0;
                searchInput.setText("");
                loadParticipants("");
            }
        });

        lastItemId = 0;
        loadParticipants("");
    }

    /**
     * Adapter over the activity's participants list. As an inner class it reaches imageLoader,
     * isLeader and the activity's dialog and navigation methods directly.
     */
    public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> {
        ArrayList<UserProfile4> items;

        public ParticipantAdapter(Context ctx, ArrayList<UserProfile4> data) {
            items = data;
        }

        @Override
        public void onBindViewHolder(ParticipantViewHolder holder, int position) {
            // The display name falls back to the username when the full name is null or empty.
            final UserProfile4 participant = items.get(position);

            // Set full name
            if (participant.getFullname() != null) {
                if (participant.getFullname().length() == 0) {
                    holder.nameText.setText(participant.getUsername());
                } else {
                    holder.nameText.setText(participant.getFullname());
                }
            } else {
                holder.nameText.setText(participant.getUsername());
            }

            // Set username
            holder.usernameText.setText("@" + participant.getUsername());

            // Set friend count
            holder.friendCountText.setText(participant.getFriendsCount() + " " + getString(R.string.friends));

            // Fetches the shared loader again if the field is null.
            if (imageLoader == null) {
                imageLoader = App.getInstance().getImageLoader();
            }

            // Set verified status
            if (!participant.isVerified()) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            }

            // Set profile image
            if (holder.avatarRequest != null) {
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            // A remote photo is used only when the URL is non-empty and photo state is 0;
            // otherwise a placeholder is set directly. Account type 0 with sex 2 gets the female
            // placeholder, other type-0 accounts get the male one, and any other account type gets
            // the community avatar. A null URL leaves the avatar as it was.
            if (participant.getLowPhotoUrl() != null) {
                if (participant.getLowPhotoUrl().length() > 0 && participant.getPhotoState() == 0) {
                    if (participant.getAccountType() == 0) { // Bukan komunitas
                        if (participant.getSex() == 2) { // Wanita
                            // The female placeholder shows while loading, and is also used if
                            // loading fails.
                            holder.avatarRequest = imageLoader.get(participant.getLowPhotoUrl(), ImageLoader.getImageListener(holder.avatar, R.drawable.default_female, R.drawable.default_female));
                        } else { // Pria
                            holder.avatarRequest = imageLoader.get(participant.getLowPhotoUrl(), ImageLoader.getImageListener(holder.avatar, R.drawable.default_male, R.drawable.default_male));
                        }
                    } else { // Komunitas
                        holder.avatarRequest = imageLoader.get(participant.getLowPhotoUrl(), 
                            ImageLoader.getImageListener(holder.avatar, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                    }
                } else { // Default avatar
                    if (participant.getAccountType() == 0) { // Bukan komunitas
                        if (participant.getSex() == 2) { // Wanita
                            holder.avatar.setImageResource(R.drawable.default_female);
                        } else { // Pria
                            holder.avatar.setImageResource(R.drawable.default_male);
                        }
                    } else { // Komunitas
                        holder.avatar.setImageResource(R.drawable.avatar_komunitas);
                    }
                }
            }

            // Listeners are reattached on every bind so they capture this row's participant and
            // position.
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInviteDialog(participant, position);
                }
            });

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DaftarHadirReservasiActivity.this, ProfileActivity.class);
                    intent.putExtra("profileId", participant.getId());
                    startActivity(intent);
                }
            });

            // Show/hide invite button based on user role
            if ((App.getInstance().getCurrentGroup() != null)) {
                boolean isUserAdmin = (App.getInstance().getCurrentGroup().getAdmin1() == App.getInstance().getId());
                boolean isUserOwner = (App.getInstance().getGroupAuthorId() == App.getInstance().getId());
                
                if (isUserAdmin | isUserOwner | App.getInstance().getEventOwnerId() == App.getInstance().getId() | isLeader) {
                    holder.inviteButton.setVisibility(participant.isFollow() ? View.GONE : View.VISIBLE);
                } else {
                    holder.inviteButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            View view = layoutInflater.inflate(R.layout.item_daftar_hadir_reservasi, parent, false);
            ParticipantViewHolder holder = new ParticipantViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (items == null) ? 0 : items.size();
        }

        /**
         * Holds one row's views plus its pending avatar request, so onBindViewHolder can cancel
         * that request when the holder is reused.
         */
        public class ParticipantViewHolder extends RecyclerView.ViewHolder {
            private CircularImageView avatar;
            private TextView nameText;
            private TextView usernameText;
            private TextView friendCountText;
            private LinearLayout inviteButton;
            private LinearLayout rowLayout;
            private ImageLoader.ImageContainer avatarRequest;

            public ParticipantViewHolder(View itemView) {
                super(itemView);
                avatar = (CircularImageView) itemView.findViewById(R.id.personPhoto);
                nameText = (TextView) itemView.findViewById(R.id.personFullName);
                usernameText = (TextView) itemView.findViewById(R.id.personUsername);
                friendCountText = (TextView) itemView.findViewById(R.id.jumlahanggota);
                inviteButton = (LinearLayout) itemView.findViewById(R.id.inviteButton);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
            }
        }
    }

    /**
     * Each load shows the blocking loading dialog, and both the success and error paths call
     * finishLoading to hide it. The search text is captured for the request parameters.
     */
    public void loadParticipants(final String search) {
        loadingDialog.showDialog();
        ApiRequest jsObjRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/event_daftar_reservasi.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A load not started by scrolling replaces the list. The clear happens before the
                // error flag is checked, so even an error response empties it.
                if (!loading) {
                    participants.clear();
                }
                try {
                    // Reset first, so an error flag, a missing items array or a parse failure
                    // before the array is read leaves 0, which finishLoading turns into hasMore
                    // false.
                    loadedCount = 0;
                    if (!response.getBoolean("error")) {
                        lastItemId = response.has("itemId") ? response.getInt("itemId") : 0;
                        if (response.has("items")) {
                            JSONArray itemArray = response.getJSONArray("items");
                            loadedCount = itemArray.length();
                            if (loadedCount > 0) {
                                for (int i = 0; i < itemArray.length(); i++) {
                                    JSONObject item = (JSONObject) itemArray.get(i);

                                    // Parse user data
                                    UserProfile4 participant = new UserProfile4();
                                    // Missing fields get defaults: id 0, empty strings, 0 friends,
                                    // unverified, and sex 1, which binds to the male placeholder.
                                    // is_follow counts as followed only when it is above 0.
                                    participant.setId(item.has("id") ? item.getLong("id") : 0);
                                    participant.setUsername(item.has("username") ? item.getString("username") : "");
                                    participant.setFullname(item.has("fullname") ? item.getString("fullname") : "");
                                    participant.setFriendsCount(item.has("friendsCount") ? item.getInt("friendsCount") : 0);
                                    participant.setVerify(item.has("verify") ? item.getInt("verify") : 0);
                                    participant.setLowPhotoUrl(item.has("lowPhotoUrl") ? item.getString("lowPhotoUrl") : "");
                                    participant.setSex(item.has("sex") ? item.getInt("sex") : 1);
                                    participant.setFollow((item.has("is_follow") ? item.getInt("is_follow") : 0) > 0);
                                    participants.add(participant);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }
                finishLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors still clear the busy indicators; finishLoading then recomputes
                // hasMore from loadedCount as the previous response left it.
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The server gets the reservation id, the paging cursor and the search text
                // alongside the account credentials.
                params.put("id_reservasi", reservationId+"");
                params.put("itemId", String.valueOf(lastItemId));
                params.put("search", search);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * loadedCount of 20 marks a full page, so more may follow: 20 items gives hasMore true, 13
     * gives false. The no-data view depends on the whole list, not just this page, being empty.
     * Resetting loading here is what lets the scroll listener page again.
     */
    public void finishLoading() {
        if (loadedCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        loading = false;
        swipeRefresh.setRefreshing(false);
        loadingDialog.hideDialog();
    }

    /**
     * Sends the participant id as clientId together with the current group's id, which is read
     * when the request builds its parameters. The dialog is shown throughout and hidden on both
     * outcomes.
     */
    private void inviteMember(long userId, final int position) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, 
            "https://app.example/api/v2/method/group.invite", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        try {
                            // position comes from the bind that opened the dialog. If the list has
                            // changed so that it no longer indexes it, the exception is swallowed
                            // and the rows are only redrawn.
                            UserProfile4 member = participants.get(position);
                            member.setFollow(true);
                        } catch (Exception e) { }
                        // On success the participant is marked as following and the rows are
                        // redrawn.
                        adapter.notifyDataSetChanged();
                    } else {
                        // When the error flag is set, the server's response text is shown as a
                        // toast and the row is left unchanged.
                        Toast.makeText(DaftarHadirReservasiActivity.this, 
                            response.getString("response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block hides the dialog whether parsing succeeded or threw.
                    loadingDialog.hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("clientId", Long.toString(userId));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks for confirmation using the participant's full name; only the positive button sends the
     * invite.
     */
    private void showInviteDialog(final UserProfile4 participant, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DaftarHadirReservasiActivity.this);
        builder.setTitle(getString(R.string.persetujuan));
        builder.setMessage(getString(R.string.invite) + " " + participant.getFullname() + " " + getString(R.string.sebagaianggota));

        String positiveText = getString(R.string.action_yes);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inviteMember(participant.getId(), position);
                dialog.dismiss();
            }
        });

        String negativeText = getString(R.string.action_no);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_button_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Creates the folder if needed and opens the reservation PDF named by slug from
            // external storage when the file already exists. Otherwise it requests write
            // permission with request code 1 if that permission is not granted; both rationale
            // branches make the same request. Any exception shows the open-failed toast.
            case R.id.action_download:
                try {
                    File docsFolder = new File(Environment.getExternalStorageDirectory().toString() + "/SampleApp/Reservasi/");
                    if (!docsFolder.exists()) {
                        docsFolder.mkdirs();
                    }
                    File pdfFile = new File(Environment.getExternalStorageDirectory().toString() + "/SampleApp/Reservasi/" + slug + ".pdf");
                    if (pdfFile.exists() && pdfFile.isFile()) {
                        App.openFile(pdfFile, DaftarHadirReservasiActivity.this);
                    } else {
                        if (ContextCompat.checkSelfPermission(DaftarHadirReservasiActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            //permission belum granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(DaftarHadirReservasiActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(DaftarHadirReservasiActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(DaftarHadirReservasiActivity.this, getString(R.string.open_file_gagal), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return true;
            // The toolbar's up button simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
