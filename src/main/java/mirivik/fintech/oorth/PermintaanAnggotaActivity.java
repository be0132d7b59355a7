/*
 * Shows a group's pending membership requests in a paged, searchable list, and lets the user
 * accept or reject each one through POST calls to the group API. loadRequests fetches a page using
 * the lastItemId cursor and fills the shared items list. It then hands off to onRequestFinished,
 * which updates hasMore, the empty view and the loading indicators. Scrolling to the end sets
 * isLoading before calling loadRequests so that the page is appended, while search, swipe refresh
 * and a server answer to accept or reject reset the cursor and reload. The adapter's buttons go
 * through confirmation dialogs to acceptFollower and rejectFollower.
 */
package mirivik.fintech.oorth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class PermintaanAnggotaActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MemberAdapter adapter;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private EditText searchEditText;
    private ImageButton searchButton;

    /**
     * Same list instance the adapter reads, so clearing or adding here and then calling
     * notifyDataSetChanged is how the rows change.
     */
    private ArrayList<UserProfile4> items = new ArrayList<>();
    /**
     * Taken from the App singleton when the activity is constructed; onBindViewHolder fetches it
     * again if it is null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();

    /**
     * Value of the fromnotif extra. Requests target groupId only when this is 1 and groupId is
     * positive; otherwise they target profileId.
     */
    private int source=0;
    /**
     * Group id from the App singleton, the fallback target for the load, accept and reject
     * requests.
     */
    private long profileId=0;
    private long groupId=0;
    /**
     * Paging cursor sent as itemId. 0 asks for the first page, and each successful response
     * replaces it with the response's id.
     */
    private int lastItemId=0;
    /**
     * Entries in the last parsed friends array, reset to 0 at the start of every handled response;
     * onRequestFinished derives hasMore from it.
     */
    private int fetchedCount=0;
    /**
     * Set to true by the scroll listener just before it calls loadRequests, which reads it to
     * choose between appending and replacing; onRequestFinished sets it back to false.
     */
    private Boolean isLoading =false;
    /**
     * Incremented by every replacing load; each listener compares the value it captured with this
     * one to drop responses from superseded loads.
     */
    private int requestGeneration = 0;
    /**
     * True only after a page of exactly 20 entries; gates the scroll listener's next-page load.
     */
    private Boolean hasMore =false;

    /**
     * Scratch values for the scroll listener, overwritten on each downward scroll.
     */
    int visibleCount=0, firstVisible=0, totalCount=0;

    /**
     * Asks for confirmation with the member's full name in the message; Yes calls acceptFollower,
     * and No only closes the dialog.
     */
    private void showAcceptDialog(final UserProfile4 follower) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.persetujuan));
        builder.setMessage(getString(R.string.ijinkan)+" "+follower.getFullname()+" "+getString(R.string.sebagaianggota));
        builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptFollower(follower);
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
     * Posts the acceptance with the loading dialog shown. A network failure only shows a toast and
     * hides the dialog, leaving the list and cursor unchanged.
     */
    public void acceptFollower(final UserProfile4 follower)
    {
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.setAcceptedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // When error is true no toast appears, but the cursor reset and reload
                            // below still run.
                            if (!response.getBoolean("error"))
                            {
                                Toast.makeText(PermintaanAnggotaActivity.this, follower.getFullname()+" telah diaktifkan sebagai anggota", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Reached when the response has no boolean error field; this is
                            // reported as a failure, and the reload below still follows.
                            Toast.makeText(PermintaanAnggotaActivity.this, follower.getFullname()+" belum dapat diaktifkan sebagai anggota", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                        loadingDialog.hideDialog();
                        // Reset before reloading so the request asks for the first page rather
                        // than the page after the current cursor.
                        lastItemId=0;
                        loadRequests(searchEditText.getText().toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(PermintaanAnggotaActivity.this, follower.getFullname()+" belum dapat diaktifkan sebagai anggota", Toast.LENGTH_LONG).show();
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Same target choice as the other requests: the intent's groupId when source is 1
                // and groupId is positive, otherwise the App's group id.
                if(source==1&&groupId>0) params.put("communityId", Long.toString(groupId));
                else params.put("communityId", Long.toString(profileId));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("followerId", Long.toString(follower.getId()));
                params.put("language","en");

                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Binds the views, reads the launch extras, wires the scroll, search and refresh listeners,
     * and then starts the first load with an empty search. The adapter, empty view and swipe
     * layout must exist before that load, because its callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permintaan_anggota);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.permintaananggota));

        // fromnotif and groupId default to 0 when the launching intent lacks them; profileId comes
        // from the App singleton instead.
        Intent intent=getIntent();
        source=intent.getIntExtra("fromnotif",0);
        groupId=intent.getLongExtra("groupId",0);
        profileId=App.getInstance().getGroupId();

        loadingDialog=new LoadingDialog(this);

        emptyView=(TextView)findViewById(R.id.nodata);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        searchEditText=(EditText)findViewById(R.id.cari);
        searchButton=(ImageButton)findViewById(R.id.buttoncari);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Given the activity's own items list, so later changes to items show after
        // notifyDataSetChanged.
        adapter = new MemberAdapter(this, items);


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    // The next page is requested once the last item is on screen. For example,
                    // firstVisible 15, visibleCount 5 and totalCount 20 give 15 + 5 >= 20 and
                    // trigger it, while firstVisible 14 does not.
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading) {
                        if ((firstVisible + visibleCount) >= totalCount) {

                            // Skipped while a swipe refresh runs or when the last page held fewer
                            // than 20 items. Setting isLoading first blocks repeat triggers during
                            // further scrolling, and it also makes loadRequests append instead of
                            // replace.
                            if(hasMore && !swipeRefresh.isRefreshing()) {
                                isLoading=true;
                                loadRequests(searchEditText.getText().toString());
                            }
                        }
                    }

                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search starts from the first page, with the typed text as the filter.
                lastItemId=0;
                loadRequests(searchEditText.getText().toString());
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sends an empty search, so the list comes back unfiltered even if the
                // search box still holds text.
                lastItemId = 0;
                loadRequests("");
            }
        });

        lastItemId=0;
        loadRequests("");
    }

    /**
     * The toolbar's up arrow closes the activity; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * Fetches one page of pending requests with the current cursor and the given search text.
     * Whether the page appends or replaces is fixed from isLoading at call time, not when the
     * response arrives.
     */
    public void loadRequests(final String search)
    {
        // Hidden again in onRequestFinished; a dropped response returns early and leaves that to
        // the newer load.
        loadingDialog.showDialog();
        // Responses of a load superseded by a newer first-page load are ignored.
        final boolean append = isLoading;
        // Example: with requestGeneration at 3, a refresh takes 4. A scroll load started next also
        // captures 4, but a later search takes 5, so the responses of both earlier loads are
        // ignored.
        final int generation = append ? requestGeneration : ++requestGeneration;

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.unacceptedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (generation != requestGeneration) return;

                        if(!append)
                        {
                            // Cleared only on a replacing load, and before parsing, so a malformed
                            // reply leaves the list empty.
                            items.clear();
                        }

                        try {
                            // Zeroed first so that an error response or a parse failure counts as
                            // an empty page and turns hasMore off.
                            fetchedCount=0;
                            if (!response.getBoolean("error")) {
                                // Cursor for the next page; it is read before friends, so it
                                // updates even when that array is absent.
                                lastItemId=response.getInt("id");
                                if(response.has("friends"))
                                {
                                    JSONArray list = response.getJSONArray("friends");
                                    fetchedCount = list.length();
                                    if(fetchedCount>0) {
                                        for (int i = 0; i < list.length(); i++) {
                                            // Each array entry becomes a UserProfile4 built from
                                            // its JSON object and is appended in server order.
                                            JSONObject item = (JSONObject) list.get(i);
                                            UserProfile4 member = new UserProfile4(item);
                                            items.add(member);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }

                        // notify change
                        onRequestFinished();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the list and cursor stay as they were, and
                        // fetchedCount still holds the previous page's count when hasMore is
                        // recomputed.
                        if (generation != requestGeneration) return;
                        Toast.makeText(PermintaanAnggotaActivity.this, "Maaf, data gagal dimuat", Toast.LENGTH_LONG).show();
                        onRequestFinished();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                if(source==1&&groupId>0) params.put("profileId", Long.toString(groupId));
                else params.put("profileId", Long.toString(profileId));

                // 0 for the first page, otherwise the id returned by the previous response.
                params.put("itemId", String.valueOf(lastItemId));

                params.put("search", search);


                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Common end of every handled load, successful or not. For example, 20 fetched sets hasMore
     * true and allows another scroll load, while 19 or 0 sets it false.
     */
    public void onRequestFinished()
    {
        // a full page of 20 means more requests may follow
        if(this.fetchedCount == 20) hasMore=true;
        else hasMore=false;
        // A full redraw, because the list may have been cleared and refilled rather than changed
        // at known positions.
        this.adapter.notifyDataSetChanged();
        // The empty view is shown whenever the list ends up with no rows, whichever path led here.
        if(adapter.getItemCount()==0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Cleared after the UI updates so the next downward scroll can request another page.
        isLoading=false;


        this.swipeRefresh.setRefreshing(false);
        loadingDialog.hideDialog();

    }

    /**
     * Renders each pending request as a row with photo, names, friend count and accept/reject
     * buttons, reading the list it was given, which is the activity's items.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
        ArrayList<UserProfile4> items;

        public MemberAdapter(Context context, ArrayList<UserProfile4> texts){
            this.items=texts;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final UserProfile4 follower =  items.get(position);

            // The display name falls back to the username when the full name is null or empty.
            if(follower.getFullname()!=null)
            {
                if(follower.getFullname().length()==0)
                {
                    holder.fullNameView.setText(follower.getUsername());
                }
                else
                {
                    holder.fullNameView.setText(follower.getFullname());
                }

            }
            else
            {
                holder.fullNameView.setText(follower.getUsername());
            }

            // The username always shows with an @ prefix; for example, jdoe becomes @jdoe.
            holder.usernameView.setText("@" + follower.getUsername());
            holder.friendCountView.setText(follower.getFriendsCount()+" "+getString(R.string.friends));
            if(imageLoader==null) imageLoader = App.getInstance().getImageLoader();

            // The verified badge sits at the end of the name; the zero resource ids remove any
            // badge left on a recycled row.
            if(!follower.isVerified())
            {
                // no verification
                holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            else
            {
                holder.fullNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            }

            // A recycled holder may still be loading the previous row's photo; cancelling that
            // load keeps its image from landing on this row.
            if (holder.photoRequest != null) {
                holder.photoRequest.cancelRequest();
                holder.photoRequest = null;
            }
            if (follower.getPhotoUrl() != null) {
                // Remote loading is tried only for a URL containing http in any letter case and a
                // photo state of 0; otherwise a default picture is set directly.
                if (follower.getPhotoUrl() != null && follower.getPhotoUrl().toLowerCase().contains("http")  && follower.getPhotoState()==0) {

                    // Account type 0 gets a sex-based default, and other types get the community
                    // avatar. Volley's getImageListener takes the loading placeholder first and
                    // the error image second, so for sex 2 the placeholder is default_female and
                    // the error image is default_male.
                    if(follower.getAccountType()==0) {
                        if(follower.getSex()==2) {
                            holder.photoRequest = imageLoader.get(follower.getPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.default_female, R.drawable.default_male));
                        }
                        else {
                            holder.photoRequest = imageLoader.get(follower.getPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.default_male, R.drawable.default_male));
                        }
                    }
                    else
                    {
                        holder.photoRequest = imageLoader.get(follower.getPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                    }

                } else {
                    if(follower.getAccountType()==0) {
                        if (follower.getSex() == 2) {
                            holder.photo.setImageResource(R.drawable.default_female);
                        } else {
                            holder.photo.setImageResource(R.drawable.default_male);
                        }
                    } else {
                        holder.photo.setImageResource(R.drawable.avatar_komunitas);
                    }

                }
            } else {
                // With no photo URL at all, the same default choice is applied immediately.
                if(follower.getAccountType()==0) {
                    holder.photo.setImageResource(follower.getSex()==2 ? R.drawable.default_female : R.drawable.default_male);
                } else {
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);
                }
            }

            // Listeners are set again on every bind so the buttons act on the row's current
            // member, not on one from an earlier binding.
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAcceptDialog(follower);
                }
            });

            // Rejection goes through the confirmation dialog built in RejectClickListener.
            holder.rejectButton.setOnClickListener(new RejectClickListener(this, follower));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daftar_permintaan_anggota,parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as 0 rows.
            return items == null ? 0: items.size();
        }

        /**
         * Caches the row's views and the pending photo request that onBindViewHolder cancels when
         * the holder is reused.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private CircularImageView photo;
            private TextView fullNameView;
            private TextView usernameView;
            private TextView friendCountView;
            private Button acceptButton;
            private Button rejectButton;
            private LinearLayout rowView;
            /**
             * Handle of the image load last started for this row; null when no remote photo was
             * requested.
             */
            private ImageLoader.ImageContainer photoRequest;

            public ViewHolder(View itemView) {
                super(itemView);
                photo=(CircularImageView) itemView.findViewById(R.id.personPhoto);
                fullNameView=(TextView)itemView.findViewById(R.id.personFullName);
                usernameView=(TextView)itemView.findViewById(R.id.personUsername);
                friendCountView=(TextView)itemView.findViewById(R.id.jumlahanggota);
                acceptButton=(Button)itemView.findViewById(R.id.terima);
                rejectButton=(Button)itemView.findViewById(R.id.tolak);
                rowView=(LinearLayout)itemView.findViewById(R.id.row);

            }

        }

        /**
         * Carries the member chosen for rejection so the confirm button can pass it to
         * rejectFollower.
         */
        class RejectClickListener implements View.OnClickListener{
            final MemberAdapter memberAdapter;
            final UserProfile4 member;

            RejectClickListener(MemberAdapter memberAdapter, UserProfile4 member){
                this.memberAdapter=memberAdapter;
                this.member = member;
            }



            @Override
            public void onClick(View v) {
                // Cancelable, so tapping outside or pressing Back dismisses the dialog without
                // rejecting.
                AlertDialog.Builder builder = new AlertDialog.Builder(PermintaanAnggotaActivity.this);
                builder.setMessage(getString(R.string.label_tolak));
                builder.setCancelable(true);
                builder.setPositiveButton(getString(R.string.action_yes), new ConfirmRejectListener(this));
                builder.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.show();
            }

            /**
             * Confirm handler: closes the dialog and then starts the reject call for the member
             * stored in the enclosing listener.
             */
            class ConfirmRejectListener implements DialogInterface.OnClickListener{
                final RejectClickListener rejectListener;

                ConfirmRejectListener(RejectClickListener rejectListener){
                    this.rejectListener=rejectListener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    rejectFollower(rejectListener.member);
                }
            }
        }
    }

    /**
     * Posts the removal without showing the loading dialog. Any server answer leads to a
     * first-page reload, preceded by a toast when error parses, while a network failure changes
     * nothing on screen.
     */
    public void rejectFollower(final UserProfile4 follower)
    {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.removeFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error"))
                            {
                                Toast.makeText(PermintaanAnggotaActivity.this, follower.getFullname()+" telah ditolak sebagai anggota", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(PermintaanAnggotaActivity.this, "Maaf, "+follower.getFullname()+" gagal ditolak sebagai anggota", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs whatever "error" held, and also after a parse failure. The cursor
                        // resets and the first page reloads with the current search text,
                        // superseding a page load that scrolling started meanwhile.
                        lastItemId=0;
                        isLoading=false;
                        loadRequests(searchEditText.getText().toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                @Override

                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // communityId here always comes from the App singleton, while groupId follows
                    // the same source rule as the other requests; the member's id goes out as both
                    // userId and follower.
                    params.put("communityId", Long.toString(App.getInstance().getGroupId()));
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());

                    params.put("userId", Long.toString(follower.getId()));
                    params.put("follower", Long.toString(follower.getId()));
                    if(source==1&&groupId>0) params.put("groupId", Long.toString(groupId));
                    else params.put("groupId", Long.toString(profileId));

                    return params;
                }

            };

        App.getInstance().addToRequestQueue(request);
    }
}
