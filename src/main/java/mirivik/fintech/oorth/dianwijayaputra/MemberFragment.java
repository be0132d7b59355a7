/*
 * Shows a community's members in one ListView that switches among three server-side lists: active,
 * waiting and blocked. Three panels start a load and set currentTab to 0, 1 or 2. Each load posts
 * the signed-in account id, access token, group id and itemId through the app's request queue,
 * then clears and refills the shared members list that the adapter reads. Tapping a row opens a
 * dialog chosen by currentTab, whose buttons block, unblock, accept or reject the member, and each
 * of those reloads a list once its reply arrives. onCreateView must run before any load, since it
 * creates progressDialog, members, adapter and the panels those methods use.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feed.UserListAdapter;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class MemberFragment extends Fragment{
    private View rootView;
    /**
     * The single list the adapter was built on. The load methods clear and refill this same object
     * instead of replacing it, so notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<UserProfile4> members;
    private UserListAdapter adapter;
    private ListView memberList;
    private LinearLayout activePanel;
    private LinearLayout waitingPanel;
    private LinearLayout blockedPanel;
    private LinearLayout memberPanel;
    private SearchView searchView;
    private LoadingDialog progressDialog;
    /**
     * Sent as "itemId" with every list request. Only refreshMembers and an emptied search box
     * change it, and both set it back to 0.
     */
    long itemId = 0;
    long communityId=0;
    /**
     * 0 means the active list, 1 the waiting list and 2 the blocked list. It decides which dialog
     * a row tap opens and which list blockFollower reloads.
     */
    private int currentTab = 0;
    /**
     * Length of the last "friends" array received. A reply without that key leaves the previous
     * count in place, even though the list itself was emptied.
     */
    int memberCount = 0;
    /**
     * Set to 1 when the hosting activity was started with a "fromnotif" extra of 1. The screen
     * then opens on the waiting tab, and loadFollowers makes the member panels visible.
     */
    private int fromNotif = 0;
    /**
     * Text taken from the search box. Only loadFollowers sends it, as the "search" parameter; it
     * starts empty and is sent as an empty value until something is typed.
     */
    private String searchQuery = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this class with the app singleton as the fragment now in use, on every
        // creation.
        App.getInstance().setCurrentFragment(MemberFragment.class);
    }

    /**
     * Dialog for a row on the waiting tab, with accept as the positive button, reject as the
     * negative and block as the neutral. Accept and reject reload the waiting list on reply. Block
     * reloads it too, because currentTab is 1 whenever this dialog comes from a row tap.
     */
    private void showPendingDialog(final UserProfile4 member) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.persetujuan));
        // The message is built by joining three parts with single spaces, with the member's full
        // name in the middle.
        builder.setMessage(getString(R.string.ijinkan) + " " + member.getFullname() + " " +getString(R.string.sebagaianggota));
        builder.setPositiveButton(getString(R.string.ijinkan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptFollower(member);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.tolak), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rejectFollower(member);
                dialog.dismiss();
            }
        });

        builder.setNeutralButton(getString(R.string.blokir), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blockFollower(member);
            }
        });

        builder.show();
    }

    /**
     * Dialog for a row on the active tab. onItemClick shows it only when the user is a group
     * manager; other users go straight to the profile.
     */
    private void showActiveDialog(final UserProfile4 member) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.persetujuan));
        builder.setMessage(getString(R.string.blokir) + " " + member.getFullname() + " " + getString(R.string.sebagaianggota));
        builder.setPositiveButton(getString(R.string.blokir) + " ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Compares the row's member id with the signed-in account id. Tapping one's own
                // row only shows a toast and sends no block request.
                if(member.getId() == App.getInstance().getId()) {
                  Toast.makeText(getContext(), getString(R.string.tidak_bisa_blokir) + " " , Toast.LENGTH_LONG).show();
                }else{
                    blockFollower(member);
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton("" + getString(R.string.buka_profile), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens ProfileActivity with the member id under "profileId", the same extra key
                // used from the blocked dialog and from onItemClick.
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", member.getId());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Dialog for a row on the blocked tab. Its positive button calls unblockFollower, which
     * reloads the blocked list whatever the reply.
     */
    private void showBlockedDialog(final UserProfile4 member) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.persetujuan));
        builder.setMessage(getString(R.string.aktifkankembali) + " " + member.getFullname() + " " + getString(R.string.sebagaianggota));
        builder.setPositiveButton(getString(R.string.aktifkan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unblockFollower(member);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.bukaprofil), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", member.getId());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Loads the active list. The request body comes from getParams below. On a parsed reply the
     * list is rebuilt from the "friends" array, and on a network error only the loading dialog is
     * hidden.
     */
    public void loadFollowers(){
        // Shown before the request is queued. Both the response listener and the error listener
        // hide it again.
        progressDialog.showDialog();
        ApiRequest topicRequest = new ApiRequest(Request.Method.POST, "https://members.example/api/v2/method/profile.followers", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The list is cleared before this check, so a reply that fails it
                            // leaves an empty list instead of the previous tab's rows, and the
                            // finally block still refreshes the adapter.
                            members.clear();
                            // getBoolean throws JSONException when the "error" key is missing, and
                            // that lands in the catch below with the list already empty. When the
                            // flag is true the list also stays empty.
                            if (!response.getBoolean("error")) {
                                if (response.has("friends")) {
                                    JSONArray friendsData = response.getJSONArray("friends");
                                    // For example, a "friends" array of 3 objects sets memberCount
                                    // to 3 and adds 3 rows. An empty array sets it to 0 and skips
                                    // the loop.
                                    memberCount = friendsData.length();
                                    if (memberCount > 0) {
                                        for (int i = 0; i < friendsData.length(); i++) {
                                            // Rows are appended one at a time. If a JSONException
                                            // stops the loop partway, the rows added so far stay
                                            // in the list and are still shown by the finally
                                            // block.
                                            JSONObject friendJsonData = (JSONObject) friendsData.get(i);
                                            UserProfile4 friend = new UserProfile4(friendJsonData);
                                            members.add(friend);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally, so the ListView reflects the cleared or refilled
                            // list whether or not parsing finished.
                            adapter.notifyDataSetChanged();
                            if(fromNotif == 1)  {
                                // Opened from a notification: reveal the member panels
                                memberPanel.setVisibility(View.VISIBLE);
                                activePanel.setVisibility(View.VISIBLE);
                                waitingPanel.setVisibility(View.VISIBLE);
                                blockedPanel.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after the finally block, once the adapter has been told about the
                        // new contents.
                        progressDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves members untouched, so the rows from the previous load
                // stay on screen.
                progressDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The "profileId" sent is the current group's id from the app singleton, not a
                // member's id.
                params.put("profileId", Long.toString(App.getInstance().getGroupId()));
                params.put("itemId", Long.toString(itemId));
                // Only this list request carries the search term. The waiting and blocked lists
                // are never filtered, which matches the search box being hidden on those tabs.
                params.put("search",searchQuery);
                String langOpt= searchQuery;
                // The language is fixed to "en" on every request in this class that sends one.
                params.put("language", "en");
                return params;

            }
        };
        App.getInstance().addToRequestQueue(topicRequest);
    }

    /**
     * Loads the waiting list. It follows the same clear, parse and notify steps as loadFollowers,
     * but sends no search term and never changes panel visibility.
     */
    public void loadWaitingFollowers(){
        progressDialog.showDialog();
        ApiRequest waitingRequest = new ApiRequest(Request.Method.POST, "https://members.example/api/v2/method/group.unacceptedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            members.clear();
                            if (!response.getBoolean("error")) {
                                if (response.has("friends")) {
                                    JSONArray friendsData = response.getJSONArray("friends");
                                    memberCount = friendsData.length();
                                    if (memberCount > 0) {
                                        for (int i = 0; i < friendsData.length(); i++) {
                                            JSONObject friendJsonData = (JSONObject) friendsData.get(i);
                                            UserProfile4 friend = new UserProfile4(friendJsonData);
                                            members.add(friend);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Notifies in finally for the same reason as the active list: a failed
                            // or unparsable reply still shows the cleared list.
                            adapter.notifyDataSetChanged();
                        }
                        progressDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getGroupId()));
                params.put("itemId", Long.toString(itemId));
                params.put("language", "en");
                return params;

            }
        };
        App.getInstance().addToRequestQueue(waitingRequest);
    }

    /**
     * Loads the blocked list, using the same steps and parameters as the waiting list. It is
     * called by the blocked panel and after every unblock reply.
     */
    public void loadBlockedFollowers(){
        progressDialog.showDialog();
        ApiRequest blockedRequest = new ApiRequest(Request.Method.POST, "https://members.example/api/v2/method/group.getBlockedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            members.clear();
                            if (!response.getBoolean("error")) {
                                if (response.has("friends")) {
                                    JSONArray friendsData = response.getJSONArray("friends");
                                    memberCount = friendsData.length();
                                    if (memberCount > 0) {
                                        for (int i = 0; i < friendsData.length(); i++) {
                                            JSONObject friendJsonData = (JSONObject) friendsData.get(i);
                                            UserProfile4 friend = new UserProfile4(friendJsonData);
                                            members.add(friend);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            adapter.notifyDataSetChanged();
                        }
                        progressDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getGroupId()));
                params.put("itemId", Long.toString(itemId));
                params.put("language", "en");
                return params;

            }
        };
        App.getInstance().addToRequestQueue(blockedRequest);
    }

    /**
     * Blocks one member. No loading dialog is shown. A parsed reply shows a toast only on success
     * and always reloads a list, while a network error shows the failure toast and reloads
     * nothing.
     */
    public void blockFollower(final UserProfile4 member) {
        ApiRequest blockedRequest = new ApiRequest(Request.Method.POST, "https://members.example/api/v2/method/group.setBlockedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // When the error flag is true, no toast is shown, but the finally
                            // block still reloads the list.
                            if (!response.getBoolean("error")) {
                                Toast.makeText(getActivity(), member.getFullname() + " telah diblokir", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), member.getFullname() + " belum berhasil diblokir", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } finally {
                            // The list of the tab in use is reloaded in every case, so the screen
                            // shows the server's state even after a failed or unparsable reply.
                            if (currentTab == 1) {
                                // Blocking is offered only from the waiting dialog (tab 1) and the
                                // active dialog (tab 0). The else branch therefore serves tab 0 in
                                // practice, and tab 2 would also fall to loadFollowers.
                                loadWaitingFollowers();
                            } else {
                                loadFollowers();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), member.getFullname() + " belum berhasil diblokir", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // "communityId" is filled from the singleton's group id, not from the communityId
                // field of this class.
                params.put("communityId", Long.toString(App.getInstance().getGroupId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The member to block is identified by the row's own id.
                params.put("followerId", Long.toString(member.getId()));
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(blockedRequest);
    }

    /**
     * Removes a pending member. It sends the member id twice, as "userId" and as "follower", sends
     * the group id twice, as "communityId" and "groupId", and sends no language. The finally block
     * reloads the waiting list after any parsed reply.
     */
    public void rejectFollower(final UserProfile4 member){
        ApiRequest rejectRequest = new ApiRequest(Request.Method.POST, "https://members.example/api/v2/method/group.removeFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                Toast.makeText(getActivity(), member.getFullname() + " telah ditolak sebagai anggota", Toast.LENGTH_SHORT).show();
                                loadWaitingFollowers();
                            }else{
                                // A true error flag shows the failure toast. Only a JSONException
                                // skips both toasts.
                                Toast.makeText(getActivity(), "Maaf, "+ member.getFullname() + " gagal ditolak sebagai anggota", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            loadWaitingFollowers();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the failure toast but does not reload the waiting list.
                Toast.makeText(getActivity(), "Maaf, "+ member.getFullname() + " gagal ditolak sebagai anggota", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("communityId", Long.toString(App.getInstance().getGroupId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("userId", Long.toString(member.getId()));
                params.put("follower", Long.toString(member.getId()));
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(rejectRequest);
    }

    /**
     * Used by search submit. When connected, it resets itemId to 0 and reloads the active list
     * with the current searchQuery. When offline, it shows a toast and sends nothing.
     */
    public void refreshMembers() {
        if (App.getInstance().isConnected()) {
            itemId = 0;

            loadFollowers();
        } else
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-activates a blocked member. The blocked list is reloaded after any parsed reply, because
     * this is reached only from the blocked-tab dialog.
     */
    public void unblockFollower(final UserProfile4 member) {
        ApiRequest blockedRequest = new ApiRequest(Request.Method.POST, "https://members.example/api/v2/method/group.openBlockedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                Toast.makeText(getActivity(), member.getFullname() + " telah diaktifkan kembali", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), member.getFullname() + " belum dapat diaktifkan kembali", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } finally {
                            loadBlockedFollowers();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the failure toast and leaves the blocked list as it is.
                Toast.makeText(getActivity(), member.getFullname() + " belum dapat diaktifkan kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("communityId", Long.toString(App.getInstance().getGroupId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("followerId", Long.toString(member.getId()));
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(blockedRequest);
    }

    /**
     * Accepts a pending member and reloads the waiting list after any parsed reply, so the
     * accepted row drops out once the server agrees.
     */
    public void acceptFollower(final UserProfile4 member) {
        ApiRequest blockedRequest = new ApiRequest(Request.Method.POST, "https://members.example/api/v2/method/group.setAcceptedFollower", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                Toast.makeText(getActivity(), member.getFullname() + " telah diaktifkan sebagai anggota", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), member.getFullname() + " belum dapat diaktifkan sebagai anggota", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } finally {
                            loadWaitingFollowers();
                        }    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), member.getFullname() + " belum dapat diaktifkan sebagai anggota", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Takes the same four identifying parameters as blockFollower and unblockFollower;
                // only the endpoint differs.
                params.put("communityId", Long.toString(App.getInstance().getGroupId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("followerId", Long.toString(member.getId()));
                params.put("language", "en");
                return params;
            }
        };
        String text = "communityid : " + communityId + ", ProfileId : " + member.getId()
                + ", accountId : " + App.getInstance().getId() + ", accesToken : " + App.getInstance().getAccessToken();
        App.getInstance().addToRequestQueue(blockedRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything the load and action methods touch is created here: the loading dialog, the
        // views, the members list and its adapter.
        rootView = inflater.inflate(R.layout.fragment_member, container, false);
        progressDialog = new LoadingDialog(getActivity());
        memberList = (ListView) rootView.findViewById(R.id.listMember);
        activePanel = (LinearLayout) rootView.findViewById(R.id.btnAktif);
        waitingPanel = (LinearLayout) rootView.findViewById(R.id.btnMenunggu);
        blockedPanel = (LinearLayout) rootView.findViewById(R.id.btnDiblokir);
        memberPanel = (LinearLayout) rootView.findViewById(R.id.panelmember);

        // Must exist before the adapter is built, because the adapter is given this list and every
        // load refills it in place.
        members = new ArrayList<>();
        adapter = new UserListAdapter(getActivity(), members);
        memberList.setAdapter(adapter);
        // The three panels are shown to the group author and to either admin id; everyone else
        // sees none of them. For example, with an account id of 7, an author id of 5 and an admin1
        // id of 7, the panels are visible.
        if(App.getInstance().getGroupAuthorId() != App.getInstance().getId()){
            if(App.getInstance().getAdmin1Id() == App.getInstance().getId()){
                waitingPanel.setVisibility(View.VISIBLE);
                blockedPanel.setVisibility(View.VISIBLE);
                activePanel.setVisibility(View.VISIBLE);
            }else if(App.getInstance().getAdmin2Id() == App.getInstance().getId()){
                waitingPanel.setVisibility(View.VISIBLE);
                blockedPanel.setVisibility(View.VISIBLE);
                activePanel.setVisibility(View.VISIBLE);
            }else {
                waitingPanel.setVisibility(View.GONE);
                blockedPanel.setVisibility(View.GONE);
                activePanel.setVisibility(View.GONE);
            }
        }else{
            waitingPanel.setVisibility(View.VISIBLE);
            blockedPanel.setVisibility(View.VISIBLE);
            activePanel.setVisibility(View.VISIBLE);
        }
        // The extra is read from the hosting activity's intent, so it reflects how that activity
        // was launched.
        Intent intent = getActivity().getIntent();

        fromNotif = intent.getIntExtra("fromnotif",0);
        // Lets the list scroll inside a scrolling parent
        memberList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action other than down or up, such as a move, leaves the parent's
                // interception setting unchanged.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true marks the event as consumed here, after the list has already
                // handled it through onTouchEvent.
                return true;
            }
        });

        activePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load starts before currentTab changes. Its reply is handled later on the
                // main thread, so the list contents do not depend on this order.
                loadFollowers();
                currentTab = 0;
                searchView.setQuery("", false);
                // The search box is visible only on the active tab, the one list whose request
                // sends a search term.
                searchView.setVisibility(View.VISIBLE);
            }
        });

        waitingPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWaitingFollowers();
                currentTab = 1;
                searchView.setQuery("", false);
                searchView.setVisibility(View.GONE);
            }
        });

        blockedPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBlockedFollowers();
                currentTab = 2;
                searchView.setQuery("", false);
                searchView.setVisibility(View.GONE);
            }
        });

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserProfile4 member = (UserProfile4) parent.getItemAtPosition(position);
                // Tab 0: managers get the block/profile dialog and other users open the profile
                // directly. Tab 1 opens the accept/reject/block dialog, and tab 2 opens the
                // unblock/profile dialog.
                switch (currentTab) {
                    case 0:
                        // This manager check is separate from the author and admin rule that
                        // decides whether the panels are visible.
                        if(App.getInstance().isGroupManager()){
                            showActiveDialog(member);
                        }else {
                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            intent.putExtra("profileId", member.getId());
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        showPendingDialog(member);
                        break;
                    case 2:
                        showBlockedDialog(member);
                        break;
                }
            }
        });
        // A notification launch opens the waiting list and sets tab 1 so row taps offer accept,
        // reject and block. Otherwise the active list is loaded, and currentTab keeps its value of
        // 0.
        if(fromNotif == 1){
            loadWaitingFollowers();
            currentTab = 1;
        }else{
            loadFollowers();
        }
        // Looked up after the panel listeners that use it were set up. Those listeners run only on
        // later clicks, by which time this field is assigned.
        searchView = (SearchView) rootView.findViewById(R.id.search);

        // Restores the last stored query into the box, which is empty on first creation.
        searchView.setQuery(searchQuery, false);
        SearchManager searchManager = (SearchManager)
                getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the box to the searchable configuration of the hosting activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        // Keeps the box expanded instead of collapsed to an icon.
        searchView.setIconified(false);
        // The inner text field is found by the appcompat id so that its hint text and hint colour
        // can be set.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHint(getText(R.string.placeholder_search));
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // Emptying the box resets to the first item and reloads the unfiltered active
                // list. This happens only while the active tab is showing.
                if (newText.length() == 0 && currentTab == 0) {
                    itemId = 0;
                    loadFollowers();
                }
                // Returning false leaves the SearchView to run its own default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the term and reloads the active list from itemId 0 with that
                // term as the filter.
                searchQuery = query;
                refreshMembers();
                return false;
            }
        });

        return rootView;
    }
}
