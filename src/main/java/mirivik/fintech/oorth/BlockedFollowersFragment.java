/*
 * Lists the blocked followers of the community whose id comes in the host activity's "groupId"
 * extra, and lets the user restore one by tapping it. onCreateView binds the list and starts
 * loadBlockedFollowers, which posts to the backend and rebuilds the shared items list shown by the
 * adapter. Swipe-to-refresh calls the same loader when the device is online. A tap goes through
 * confirmReactivation to reactivateFollower, whose reply handler reloads the list so the restored
 * member drops out. Each request ends in finishLoading, which redraws the adapter and stops the
 * refresh spinner.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.UserListAdapter;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * onRefresh below serves both as the Refreshable hook and as the swipe gesture's callback.
 */
public class BlockedFollowersFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Shared by reference with the adapter; loaders clear and refill it in place, so the adapter
     * must be notified afterwards, which finishLoading does.
     */
    private ArrayList<UserProfile4> items;
    private UserListAdapter adapter;
    /**
     * profileId is the community id sent to both endpoints, 0 when the intent has no "groupId";
     * itemId is posted unchanged with each list request.
     */
    long itemId = 0, profileId = 0;
    /**
     * Size of the last "friends" array received; it decides whether the empty text shows.
     */
    int friendCount = 0;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView emptyText;

    /**
     * Builds a yes/no dialog naming the follower; only the positive button starts
     * reactivateFollower. It needs an attached activity because the builder uses getActivity().
     */
    private void confirmReactivation(UserProfile4 profile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Persetujuan");
        builder.setMessage("Aktifkan kembali " + profile.getFullname() + " sebagai anggota komunitas?");

        // Add a "Yes" button
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reactivate the follower if the user clicks "Yes"
                reactivateFollower(profile);
                dialog.dismiss();
            }
        });

        // Add a "No" button
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Just close the dialog if the user clicks "No"
                dialog.dismiss();
            }
        });

        // Show the dialog
        builder.show();
    }

    /**
     * When offline, the spinner started by the gesture is stopped at once, since no request will
     * run and call finishLoading.
     */
    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            loadBlockedFollowers();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the spinner, then posts the account credentials and profileId; Volley delivers the
     * reply to the listener below.
     */
    public void loadBlockedFollowers() {

        refreshLayout.setRefreshing(true);

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://backend.example/api/v2/method/group.getBlockedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {

                            if (!obj.getBoolean("error")) {
                                // Cleared only on a reply with error=false, so a failed or
                                // rejected request keeps the old rows on screen.
                                items.clear();
                                // If the reply has no "friends" key, the list stays empty and
                                // emptyText keeps its last visibility.
                                if (obj.has("friends")) {
                                    JSONArray friend_list = obj.getJSONArray("friends");
                                    friendCount = friend_list.length();

                                    if (friendCount > 0) {
                                        for (int i = 0; i < friend_list.length(); i++) {
                                            JSONObject member_obj = (JSONObject) friend_list.get(i);
                                            // Each array element is parsed into one UserProfile4,
                                            // appended in server order.
                                            UserProfile4 member = new UserProfile4(member_obj);
                                            items.add(member);
                                        }
                                        emptyText.setVisibility(View.GONE);
                                    } else {
                                        emptyText.setVisibility(View.VISIBLE);
                                    }


                                }
                            }
                        } catch (JSONException j) {
                            j.printStackTrace();

                        } finally {
                            // In finally so the spinner stops and the adapter redraws even when
                            // parsing throws.
                            finishLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the spinner stops and the rows are left as they
                // were.
                finishLoading();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<String, String>();


                parames.put("accountId", Long.toString(App.getInstance().getId()));
                parames.put("accessToken", App.getInstance().getAccessToken());
                parames.put("profileId",  Long.toString(profileId));
                parames.put("itemId", Long.toString(itemId));
                parames.put("language", "en");

                return parames;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    public void finishLoading () {
        adapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Posts the follower's id with profileId as communityId; any parsed reply triggers a list
     * reload, while a failed request only shows a long toast.
     */
    public void reactivateFollower(UserProfile4 profile) {

        refreshLayout.setRefreshing(true);

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://backend.example/api/v2/method/group.openBlockedFollower",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        if (!isAdded()) return; // the screen was left: no toast without its activity
                        try {
                            if (!obj.getBoolean("error")) {
                                // The success toast appears only when error=false; a reply with
                                // error=true shows nothing but still reloads.
                                Toast.makeText(getActivity(), profile.getFullname() + " telah diaktifkan kembali", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException j) {
                            Toast.makeText(getActivity(), profile.getFullname() + " belum dapat diaktifkan kembali", Toast.LENGTH_LONG).show();
                            j.printStackTrace();
                        } finally {
                            // finishLoading runs first, then loadBlockedFollowers turns the
                            // spinner back on and refetches, so a restored follower disappears
                            // from the list.
                            finishLoading();
                            loadBlockedFollowers();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same attachment guard as above, because the toast needs a non-null
                // getActivity().
                if (!isAdded()) return;
                Toast.makeText(getActivity(), profile.getFullname() + " belum dapat diaktifkan kembali", Toast.LENGTH_LONG).show();
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parames = new HashMap<String, String>();
                parames.put("communityId", Long.toString(profileId));
                parames.put("accountId", Long.toString(App.getInstance().getId()));
                parames.put("accessToken", App.getInstance().getAccessToken());
                parames.put("followerId", Long.toString(profile.getId()));
                parames.put("language", "en");

                return parames;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment class as the app's current screen before any loading starts.
        App.getInstance().setCurrentFragment(BlockedFollowersFragment.class);
        // Retained across configuration changes, so items and profileId survive rotation;
        // onCreateView then rebinds the adapter to the new activity.
        setRetainInstance(true);
        initProgressDialog();
        // The community id comes from the host activity's intent; it is 0 if the extra is absent.
        profileId = getActivity().getIntent().getLongExtra("groupId", 0);

        // setup adapters
        items = new ArrayList<UserProfile4>();
        adapter = new UserListAdapter(getActivity(), items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_moderasi_kicked, container, false);
        listView = (ListView) v.findViewById(R.id.listKicked);
        emptyText = (TextView) v.findViewById(R.id.tvKicked);


        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.contentScreen);
        refreshLayout.setOnRefreshListener(this);

        // A non-null bundle means a recreation: the retained items list is reused with a fresh
        // adapter, and profileId is read from the value written in onSaveInstanceState.
        if (savedInstanceState != null) {
            // reload adapter to activity context
            adapter = new UserListAdapter(getActivity(), items);
            profileId = savedInstanceState.getLong("profileId");

        } else {
            // setup adapters
            items = new ArrayList<UserProfile4>();
            adapter = new UserListAdapter(getActivity(), items);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserProfile4 follower = (UserProfile4) parent.getItemAtPosition(position);
                // The tapped entry is cast to UserProfile4 from the adapter and confirmed before
                // any request is sent.
                confirmReactivation(follower);
            }
        });

        // Fetches on every view creation, including after rotation, so a retained list is
        // refreshed as well.
        loadBlockedFollowers();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the non-null-bundle branch in onCreateView can restore it.
        outState.putLong("profileId", profileId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
