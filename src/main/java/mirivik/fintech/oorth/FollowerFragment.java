/*
 * Shows the followers of a profile in a pull-to-refresh list, fetched by a POST to the
 * profile.followers endpoint and displayed by a UserListAdapter over a shared list. loadFollowers
 * fills the list in its response callback, and every exit from both of its callbacks goes through
 * finishRefresh, which notifies the adapter and stops the spinner. When blockMode is set, a row
 * tap goes through confirmBlock to blockFollower, which reloads the list after a parsed or
 * unparsable answer; otherwise the tap opens ProfileActivity. onCreateView must run before any
 * load, since loads touch the views it looks up.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class FollowerFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both ids default to 0 and are sent as they are with each followers request; profileId also
     * serves as the communityId of a block request and is restored from saved state in
     * onCreateView.
     */
    long itemId = 0;
    long profileId = 0;
    /**
     * Set to the length of the last friends array received; a response without that array leaves
     * it unchanged.
     */
    int followerCount = 0;
    /**
     * Chooses what a row tap does: true asks to block the tapped user, false opens their profile.
     */
    boolean blockMode = false;
    /**
     * Backing list shared with the adapter; loaders change it in place and then call finishRefresh
     * so the adapter redraws from it.
     */
    private ArrayList<UserProfile4> followers;
    private UserListAdapter adapter;
    private ListView listView;
    private TextView emptyText;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;

    public FollowerFragment() {
        // Required empty public constructor
    }

    /**
     * Asks before blocking: only the positive button calls blockFollower, both buttons dismiss the
     * dialog, and the message includes the target's full name.
     */
    private void confirmBlock(final UserProfile4 target) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Persetujuan");
        alert.setMessage("Bekukan " + target.getFullname() + " sebagai anggota komunitas?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                blockFollower(target);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Called by the swipe gesture; when offline it only stops the spinner the gesture started and
     * leaves the current list as it is.
     */
    @Override
    public void onRefresh() {

        if (App.getInstance().isConnected())
            loadFollowers();
        else {
            refreshLayout.setRefreshing(false);

        }
    }

    /**
     * Shows the spinner, then queues a POST through the App request queue; the list changes only
     * later, when onResponse runs.
     */
    public void loadFollowers() {


        refreshLayout.setRefreshing(true);
        ApiRequest apiReq = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/profile.followers", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When error is true the list is left untouched; otherwise it is cleared
                    // first, so a response without a friends array leaves an empty list and does
                    // not change the empty-text visibility.
                    if (!response.getBoolean("error")) {
                        followers.clear();
                        if (response.has("friends")) {
                            JSONArray array = response.getJSONArray("friends");
                            followerCount = array.length();
                            // Example: three friends give three UserProfile4 entries and hide the
                            // empty text; an empty array shows it instead.
                            if (followerCount > 0) {
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = (JSONObject) array.get(i);
                                    UserProfile4 profile = new UserProfile4(object);
                                    followers.add(profile);

                                }
                                emptyText.setVisibility(View.GONE);
                            } else
                                emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry stops parsing and keeps the entries added before it; the
                    // finally block still refreshes the adapter.
                    e.printStackTrace();
                } finally {
                    finishRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error keeps the previous list and only stops the spinner.
                finishRefresh();

            }
        }) {
            // Volley sends these as the form body of the POST, together with the signed-in account
            // id and access token from App.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                params.put("itemId", Long.toString(itemId));
                params.put("language", "en");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiReq);
    }


    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }


    /**
     * Posts a block request for target in the community given by profileId. A response that
     * parses, whether or not its error flag is set, or one that fails to parse, ends in
     * finishRefresh and then loadFollowers, so the list is reloaded from the server; a network
     * error only stops the spinner.
     */
    public void blockFollower(final UserProfile4 target) {

        refreshLayout.setRefreshing(true);
        ApiRequest apiReq = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.setBlockedFollower", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        Toast.makeText(getActivity(), target.getFullname() + " telah dibekukan", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response without a readable error flag is reported to the user as a failed
                    // block.
                    Toast.makeText(getActivity(), target.getFullname() + " belum berhasil dibekukan", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } finally {
                    finishRefresh();
                    // loadFollowers turns the spinner back on, so calling it after finishRefresh
                    // keeps the spinner visible until the reload answers.
                    loadFollowers();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(
                        getActivity(),
                        target.getFullname() + " belum berhasil dibekukan",
                        Toast.LENGTH_LONG).show();

                finishRefresh();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("communityId", Long.toString(profileId));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("followerId", Long.toString(target.getId()));
                params.put("language", "en");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiReq);
    }

    /**
     * Always notifies the adapter, even if the list did not change, and stops the spinner only if
     * it is running.
     */
    public void finishRefresh() {

        adapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentFragment(FollowerFragment.class);
        // Keeps this instance across configuration changes, so the list and ids survive while the
        // views are recreated.
        setRetainInstance(true);
        initProgressDialog();

        Intent myIntent = getActivity().getIntent();

        followers = new ArrayList<>();
        // onCreateView builds a new adapter over the list each time a view is created, replacing
        // this one.
        adapter = new UserListAdapter(getActivity(), followers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_moderasi_follower, container, false);

        listView = (ListView) view.findViewById(R.id.listFollower);

        emptyText = (TextView) view.findViewById(R.id.tvFollower);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.contentScreen);
        refreshLayout.setOnRefreshListener(this);

        // With saved state the retained list is reused by a fresh adapter and profileId is
        // restored, defaulting to the current value; without it the list is replaced by an empty
        // one.
        if (savedInstanceState != null) {
            adapter = new UserListAdapter(getActivity(), followers);
            profileId = savedInstanceState.getLong("profileId", profileId);
        } else {
            followers = new ArrayList<>();
            adapter = new UserListAdapter(getActivity(), followers);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter through the parent view, so it is the
                // UserProfile4 shown at the tapped position.
                final UserProfile4 target = (UserProfile4) parent.getItemAtPosition(position);
                if (blockMode) {
                    confirmBlock(target);
                } else {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", target.getId());
                    startActivity(intent);
                }
            }

        });

        // Lets the list scroll inside a scrolling parent: on press the parent may not intercept
        // touches, and on release it may again.
        listView.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Loads on every view creation, including after a configuration change recreates the view.
        loadFollowers();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
