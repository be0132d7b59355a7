/*
 * Shows one group chat's details and lets the user act on it: a header loaded from the server, a
 * paged member list, an invite-link copy, leave, member removal, admin change and chat deletion.
 * onCreate reads groupId, chatId, author_id and resultCode from the launching intent. authorId is
 * compared with the signed-in user's id to decide which controls and menu entries appear, and it
 * is later overwritten by the follower list response and by a successful admin change. An admin
 * who leaves must first pick a successor in a dialog whose text field searches members through
 * MentionPopup; updateAuthor then chains into leaveGroup. A successful leave or delete removes the
 * chat and its messages from the local tables and Room, sets a result code and finishes the
 * activity.
 */
package mirivik.fintech.oorth.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.MediaChatActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.ChatMessageTable;
import mirivik.fintech.oorth.database.GroupChatTable;
import mirivik.fintech.oorth.db.room.entity.ChatRoomGroup;
import mirivik.fintech.oorth.db.room.viewmodel.SearchGroupViewModel;
import mirivik.fintech.oorth.db.room.viewmodel.SearchPersonalViewModel;
import mirivik.fintech.oorth.dianwijayaputra.TambahAnggotaActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.UserAccount;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Every network call goes through App's request queue, and its listeners update the views and
 * fields below on the main thread. The fields therefore act as state shared between the request
 * callbacks, the scroll listener and the dialogs.
 */
public class InfoGroupChatActivity extends AppCompatActivity implements Refreshable {

    private CircularImageView logoImage;
    private TextView groupNameView;
    private TextView memberCountView;
    private TextView descriptionLabelView;
    private TextView descriptionView;
    private LinearLayout noticeLayout;
    private TextView seeAllView;
    private LinearLayout addMemberLayout;
    private LinearLayout leaveLayout;
    private Button editButton;
    private RecyclerView followerList;
    private SearchPersonalViewModel groupFollowViewModel;
    private SearchGroupViewModel chatEntityViewModel;
    private Toolbar toolbar;
    /**
     * One loader from App is shared by the group logo and by every member row.
     */
    private com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * This is the same list instance handed to FollowerAdapter, so adding, clearing or removing
     * here and then calling notifyDataSetChanged is what updates the on-screen list.
     */
    private ArrayList<GroupMember> followers = new ArrayList<>();
    private FollowerAdapter followerAdapter;
    /**
     * groupId keys the group.* requests. chatId keys the local chat and message tables and the
     * chat.* requests.
     */
    private long groupId;
    private long chatId = 0;
    /**
     * This is the admin's user id. It is seeded from the intent, replaced by the "author" value of
     * each follower page, and set to the new admin after a successful transfer.
     */
    private long authorId;
    /**
     * This holds the member picked in the mention popup. 0 means no pick, which the continue
     * button treats as "nothing chosen", and only the cancel button resets it.
     */
    private long selectedAdminId = 0;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;
    private Boolean hasNextPage = false;
    /**
     * lastItemId is the server's paging cursor, echoed back as itemId on the next follower
     * request. resultCodeOnDelete is returned after a deletion when it is above 0.
     */
    private int lastItemId = 0,resultCodeOnDelete = 0;
    /**
     * These are scratch values written by the scroll listener. As assigned there, firstVisibleItem
     * holds the child count and visibleItemCount holds the first visible position.
     */
    int visibleItemCount =0,firstVisibleItem=0,totalItemCount=0;
    /**
     * This is true only while a scroll-triggered page request is in flight. While true,
     * loadFollowers appends to the list instead of clearing it.
     */
    private Boolean isLoadingMore = false;
    /**
     * This holds the item count of the last follower response. It is 0 after an error or when
     * "items" is absent, and onFollowersLoaded reads it to decide whether another page exists.
     */
    private int fetchedCount = 0;
    private ImageView copyLinkButton;

    /**
     * Asks the server for the group's join link and puts it on the clipboard. The progress dialog
     * is shown first and dismissed on every path: success, error flag, parse failure, null
     * response and network error.
     */
    private void copyInviteLink() {
        showProgress();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.getUrlJoinChat",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If the response lacks "urlLink", this empty string is still copied and the toast
                // still shows. Only an error flag of true skips the copy.
                String url = "";
                if (response != null) {

                    try {
                        if (!response.getBoolean("error")) {
                            if (response.has("urlLink") ) {
                                url = response.getString("urlLink");
                            }
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("msg", url);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(InfoGroupChatActivity.this, getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                        }
                    } catch (org.json.JSONException je) {
                        je.printStackTrace();
                        je.toString();
                    }

                }
                dismissProgress();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(InfoGroupChatActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // accountId and clientId both carry the signed-in user's id, and the access token
                // authenticates the call.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                params.put("clientId", Long.toString(App.getInstance().getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Leaves the group on the server, then deletes every local trace of the chat before finishing.
     * The finally block dismisses the progress dialog on success and on parse failure, and the
     * error listener covers network errors. If the error flag is true, nothing is deleted and the
     * screen stays open.
     */
    private void leaveGroup() {
        showProgress();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.follow",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {

                        // Remove the chat from local storage
                        groupFollowViewModel.deleteById(chatId);
                        GroupChatTable groupChatTable = new GroupChatTable(InfoGroupChatActivity.this);
                        ChatMessageTable messageTable = new ChatMessageTable(InfoGroupChatActivity.this);
                        messageTable.deleteByChatId(chatId);
                        groupChatTable.deleteById(chatId);
                        ChatRoomGroup group = new ChatRoomGroup();
                        // ChatRoomGroup takes an int id, so the long chatId is narrowed with a
                        // cast. Only the id is set on this new entity before it is handed to
                        // delete.
                        group.setId((int) chatId);
                        chatEntityViewModel.delete(group);

                        // 2002 is what the caller receives after a leave. This differs from
                        // RESULT_OK, which a plain admin change returns, and from the code
                        // returned after a deletion.
                        setResult(2002);
                        finish();
                    }
                } catch (org.json.JSONException je) {
                    je.printStackTrace();
                }finally {
                    dismissProgress();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("clientId", Long.toString(App.getInstance().getId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Attaches the Autocomplete library to the given field, with MentionPopup as the presenter
     * that searches members and the callback below as the handler for a picked member. build()
     * must come last, after every with(...) setting.
     */
    private void setupMentionPopup(EditText editText) {
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        MentionPopup mentionPopup = new MentionPopup(InfoGroupChatActivity.this);

        com.otaliastudios.autocomplete.Autocomplete.Builder mentionConfig = com.otaliastudios.autocomplete.Autocomplete.on(editText);
        // This float is the popup's elevation in the Autocomplete builder.
        mentionConfig.with(6.0F);
        mentionConfig.with(backgroundDrawable);
        mentionConfig.with(mentionPopup);
        //  This is the name marker when selected
        mentionConfig.with(new com.otaliastudios.autocomplete.AutocompleteCallback<GroupMember>() {
            @Override
            public boolean onPopupItemClicked(Editable editableText, GroupMember information) {
                String markerMention = information.getFullname();

                // Replaces the whole field, not only the typed query, so the field ends up holding
                // exactly one full name.
                editableText.replace(0,editableText.length(), markerMention);
                // Spans the whole inserted name, from 0 to its length. For example, a 5-character
                // name is covered from index 0 to 5.
                editableText.setSpan(
                        new StyleSpan(Typeface.NORMAL),
                        0 /*start index*/,
                        markerMention.length() + 0 /*end index*/,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The member's string id is parsed into selectedAdminId, which the continue button
                // in showChangeAdminDialog reads. Returning true tells the library the click was
                // handled.
                selectedAdminId = Long.valueOf(information.getId());

                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean autocomplete) {
            }
        });
        mentionConfig.with(getDrawable(R.drawable.rect_rounded_white));
        mentionConfig.build();
    }

    /**
     * Asks an admin whether to remove a tapped member or to view that member's profile instead.
     * position is the row index captured when the row was bound, and removeFollower removes that
     * index from followers.
     */
    private void showRemoveMemberDialog(GroupMember item,String userId,String userName, int position){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.konfirmasi));
        alert.setMessage(getString(R.string.keluarkan)+" "+userName+" "+getString(R.string.sbganggota));
        // if the OK is clicked
        alert.setPositiveButton(getString(R.string.keluarkan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The member's id string is parsed and compared with authorId, so the admin's own
                // row can't be removed. In that case only a toast is shown.
                if(Long.valueOf(item.getId())==authorId){
                    Toast.makeText(getApplicationContext(),"Tidak bisa blokir.",Toast.LENGTH_LONG).show();
                }else {
                    removeFollower(userId, position);
                    dialog.dismiss();
                }
            }
        });

        // open the member's profile
        alert.setNegativeButton(getString(R.string.lihatprofil), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(InfoGroupChatActivity.this, ProfileActivity.class);
                intent.putExtra("profileId", Long.valueOf(userId));
                startActivity(intent);

                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Confirms deletion of the whole group chat. The confirm button rechecks that the signed-in
     * user is the admin before calling deleteGroupChat, so a non-admin only gets a toast.
     */
    private void showDeleteGroupDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.konfirmasi));
        alert.setMessage(R.string.hapus_chat_group_ini);
        // if the OK is clicked
        alert.setPositiveButton(getString(R.string.hapus_chat_group), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if (App.getInstance().getId() != authorId) {
                    Toast.makeText(getApplicationContext(), "Anda tidak dapat menghapus chat group ini", Toast.LENGTH_LONG).show();
                } else {
                    deleteGroupChat();
                    dialog.dismiss();
                }
            }
        });

        // if the Cancel is clicked
        alert.setNegativeButton(getString(R.string.batal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Builds the admin-handover dialog. It shows the current user's name with the group logo's
     * current drawable, and its text field is wired to the member search. isAdminLeaving chooses
     * what updateAuthor does after success: true chains into leaveGroup, false finishes with
     * RESULT_OK. The continue button does not dismiss the dialog itself; success ends the screen
     * or starts the leave.
     */
    private void showChangeAdminDialog(boolean isAdminLeaving) {

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
        View gantiadminpopupmenu = getLayoutInflater().inflate(R.layout.dialog_popupmenu_ganti_admin, null);
        alert.setView(gantiadminpopupmenu);

        CircularImageView avatarView = (CircularImageView) gantiadminpopupmenu.findViewById(R.id.imgProfile);
        TextView adminFullnameView = (TextView) gantiadminpopupmenu.findViewById(R.id.tvProfileName);
        TextView txtStatus = (TextView) gantiadminpopupmenu.findViewById(R.id.tvStatus);
        EditText groupNewAdminView = (EditText) gantiadminpopupmenu.findViewById(R.id.edKepada);
        Button btnLanjutkan = (Button) gantiadminpopupmenu.findViewById(R.id.btnLanjutkan);
        Button btnBatalkan = (Button) gantiadminpopupmenu.findViewById(R.id.btnBatalkan);

        avatarView.setImageDrawable(logoImage.getDrawable());
        adminFullnameView.setText(App.getInstance().getFullname());
        // Attaches the mention search to the "to" field, so a pick from the popup sets
        // selectedAdminId.
        setupMentionPopup(groupNewAdminView);

        androidx.appcompat.app.AlertDialog alertDialog = alert.create();

        btnLanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 0 means no member has been picked yet. A value kept from an earlier, uncancelled
                // opening still counts here.
                if (selectedAdminId > 0) {
                    updateAuthor(selectedAdminId, isAdminLeaving);
                } else {
                    Toast.makeText(InfoGroupChatActivity.this, R.string.tentukan_pengganti_admin_anda, Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBatalkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAdminId = 0;
                alertDialog.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();


    }

    /**
     * Sends chatId and the new author id to the server. On success, it records the new authorId
     * locally and then either leaves the group or finishes with RESULT_OK. No progress dialog is
     * shown. The error listener and an error flag of true both leave the screen unchanged.
     */
    public void updateAuthor(final long newAuthorId, final boolean isLeavingOnFinish) {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/chat.update_author_groupchat",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        // Updated before leaveGroup runs, so any check made afterwards sees the
                        // new admin rather than the current user.
                        authorId = newAuthorId;
                        if(isLeavingOnFinish) {
                            leaveGroup();
                        }else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                } catch (org.json.JSONException je) {
                    je.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("chatId", chatId + "");
                params.put("author", newAuthorId + "");
                return params;
            }

        };
        // add la the request to the RequestQueue.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Refreshes the header: logo, name and member count. The swipe spinner is switched on here and
     * off in the finally block or the error listener, so it stops on every outcome. onStart calls
     * this each time the screen becomes visible, and removeFollower calls it so the count drops
     * after a removal.
     */
    public void loadGroupInfo () {

        refreshLayout.setRefreshing(true);

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.get",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        UserAccount groupAccount = new UserAccount(response);

                        // With no low-resolution photo the placeholder is set directly. Otherwise
                        // the loader shows the same placeholder as both default and error image
                        // while it fetches.
                        if (groupAccount.getLowPhotoUrl() != null) {
                            imageLoader.get(groupAccount.getLowPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(logoImage,
                                    R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                        } else {
                            logoImage.setImageResource(R.drawable.avatar_komunitas);
                        }
                        groupNameView.setText(groupAccount.getFullname());
                        // The count comes from the response's follower count, followed by a space
                        // and a localized suffix.
                        memberCountView.setText(groupAccount.getFollowersCount() + " " +getString(R.string.anggota2));
                        // The description text is cleared on every successful load.
                        descriptionView.setText("");

                    }
                } catch (org.json.JSONException je) {
                    je.printStackTrace();
                } finally {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("clientId", Long.toString(App.getInstance().getId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                // The group id is sent twice, once as groupId and once as itemId.
                params.put("itemId", Long.toString(groupId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Loads one page of members, starting after the cursor in lastItemId. The first load or a
     * pull-to-refresh (cursor 0, isLoadingMore false) replaces the list. A scroll-triggered load
     * (isLoadingMore true) appends the new page to it. Success, parse failure and network error
     * all end in onFollowersLoaded, which updates hasNextPage and resets the loading flags.
     */
    public void loadFollowers () {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.getGroupFollowers",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reset first, so a response with an error flag, no "items" or a parse failure
                    // makes onFollowersLoaded see 0 and stop paging.
                    fetchedCount = 0;
                    // The clearing happens before the error flag is checked. A first-page or
                    // refresh response with error set to true therefore still empties the list.
                    if(!isLoadingMore) {
                        followers.clear();
                    }

                    if (!response.getBoolean("error")) {

                        if (response.has("items")) {
                            // Stores the next cursor. For example, the first call sends itemId 0;
                            // if the server answers with itemId 57, the next scroll-triggered call
                            // sends 57.
                            lastItemId = response.getInt("itemId");
                            org.json.JSONArray jsonArray = response.getJSONArray("items");
                            // The server's admin id replaces the one from the intent, and each
                            // row's admin label is compared against it. If "author" is missing,
                            // getLong throws before any member is added, so that page adds nothing
                            // and fetchedCount stays 0.
                            authorId = response.getLong("author");

                            fetchedCount = jsonArray.length();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject follower = (JSONObject) jsonArray.get(i);
                                String id = "";
                                String fullname = "";
                                String lowPhotoUrl = "";
                                String verify = "";
                                String username = "";
                                Long sex = 0L;


                                // Missing keys keep their defaults: empty strings, and sex 0.
                                if (follower.has("id")) {
                                    id = follower.getString("id");
                                }
                                    if (follower.has("fullname")) {
                                        fullname = follower.getString("fullname");
                                    }
                                    if (follower.has("username")) {
                                        username = follower.getString("username");
                                    }

                                    if (follower.has("lowPhotoUrl")) {
                                        lowPhotoUrl = follower.getString("lowPhotoUrl");
                                    }
                                    if (follower.has("verify")) {
                                        verify = follower.getString("verify");
                                    }

                                    if (follower.has("sex")) {
                                        sex = follower.getLong("sex");
                                    }

                                GroupMember user = new GroupMember(id, fullname, username, lowPhotoUrl==null?"":lowPhotoUrl,verify, sex);
                                followers.add(user);
                            }
                        }
                        // This runs for an error response as well, so a list just cleared at the
                        // top is redrawn empty.
                        followerAdapter.notifyDataSetChanged();

                    }

                } catch (org.json.JSONException je) {
                    je.printStackTrace();
                    je.toString();
                }

                onFollowersLoaded();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                onFollowersLoaded();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("groupId", Long.toString(groupId));
                // itemId carries the paging cursor. Cursor 0 asks for the first page.
                params.put("itemId", String.valueOf(lastItemId));
                String itemsPerPage = String.valueOf(lastItemId); String sortBy = String.valueOf(lastItemId);
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Deletes the group chat on the server. On success, it clears the local message rows, the
     * group chat row and the Room entity, then finishes. Unlike leaveGroup, it does not touch the
     * SearchPersonalViewModel entry, and it shows no progress. The error listener and an error
     * flag of true leave the screen unchanged.
     */
    public void deleteGroupChat () {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/chat.deleteGroupChat",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        // Remove the chat from local storage
                        GroupChatTable groupChatTable = new GroupChatTable(InfoGroupChatActivity.this);
                        ChatMessageTable messageTable = new ChatMessageTable(InfoGroupChatActivity.this);
                        messageTable.deleteByChatId(chatId);
                        groupChatTable.deleteById(chatId);
                        ChatRoomGroup group = new ChatRoomGroup();
                        group.setId((int)chatId);
                        chatEntityViewModel.delete(group);

                        // The caller's requested code wins when it is positive. For example, an
                        // intent extra resultCode of 5 yields 5, and an absent extra yields 0,
                        // which falls back to RESULT_OK.
                        setResult(resultCodeOnDelete > 0 ?resultCodeOnDelete :Activity.RESULT_OK);
                        finish();
                    }
                } catch (org.json.JSONException je) {
                    je.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("chatId", chatId + "");
                return params;
            }

        };
        // add la the request to the RequestQueue.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * progressDialog must already exist, and initProgressDialog in onCreate creates it. The
     * isShowing check makes repeated dismiss calls harmless.
     */
    protected void dismissProgress() {
        if(progressDialog.isShowing()){ progressDialog.dismiss();}
    }

    /**
     * Making the dialog non-cancelable stops the back key from hiding it while a request is still
     * pending.
     */
    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getString(R.string.msg_loading));

        progressDialog.setCancelable(false);
    }

    /**
     * Removes one member from the group on the server. On success it drops index pos from the
     * shared list, redraws it and reloads the header so the member count updates. An error flag of
     * true or a network error shows the failure toast, and progress is dismissed in all these
     * cases.
     */
    public void removeFollower(final String userId, final int pos){
        showProgress();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.removeFollower",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) { // No Error
                        Toast.makeText(InfoGroupChatActivity.this, getString(R.string.successkick), Toast.LENGTH_SHORT).show();
                        // This removes by index, not by object, so pos must still point at the
                        // same member it did when the row was bound.
                        followers.remove(pos);
                        followerAdapter.notifyDataSetChanged();
                        loadGroupInfo();
                    }
                    else {
                        Toast.makeText(InfoGroupChatActivity.this, getString(R.string.failedkick), Toast.LENGTH_LONG).show();
                    }
                } catch (org.json.JSONException je) {
                    je.printStackTrace();
                }

                dismissProgress();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(InfoGroupChatActivity.this, getString(R.string.failedkick), Toast.LENGTH_LONG).show();
                dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap< String, String >();
                params.put("accountId",Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("follower",userId);
                params.put("groupId",Long.toString(groupId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Runs after every follower response or error. It decides whether more pages exist and clears
     * the loading state so the scroll listener can request again. The list is treated as having
     * another page only when the last response held exactly 20 items, the page size this code
     * expects from the server. For example, 20 items give true, while 13 or 0 give false.
     */
    public void onFollowersLoaded() {
        // a full page of 20 means more followers may follow
        if (fetchedCount == 20) {
            hasNextPage = true;
        } else {
            hasNextPage = false;
        }
        followerAdapter.notifyDataSetChanged();
        followerAdapter.getItemCount();
        // Resetting this lets the next scroll trigger a load, and it makes the next refresh clear
        // the list instead of appending.
        isLoadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    protected void showProgress() {
        if(!(progressDialog.isShowing())){ progressDialog.show();}
    }

    /**
     * Wraps the base context with ViewPumpContextWrapper so the ViewPump library can intercept
     * view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The order here matters. The progress dialog is created before any request can use it, the
     * intent extras are read before the admin-only visibility check and the first follower load,
     * and the adapter is attached before data arrives. The group header is not loaded here;
     * onStart loads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(InfoGroupChatActivity.class);

        setContentView(R.layout.activity_info_group_chat);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Info");
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        chatEntityViewModel = new ViewModelProvider(this).get(SearchGroupViewModel.class);

        // showProgress and dismissProgress assume this dialog exists, so it must be created before
        // any click can start a request.
        initProgressDialog();

        copyLinkButton = (ImageView) findViewById(R.id.copyoorth);

        // this is to copy link to your clipboard //
        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyInviteLink();
            }

        });

        // Missing extras default to 0. With authorId 0 the current user is not treated as admin
        // until a follower response supplies the real author.
        groupId = getIntent().getLongExtra("groupId", 0L);
        chatId =  getIntent().getLongExtra("chatId", 0L);
        authorId = getIntent().getLongExtra("author_id", 0L);
        resultCodeOnDelete = getIntent().getIntExtra("resultCode", 0);

        logoImage = (CircularImageView) findViewById(R.id.imgLogo);
        groupNameView = (TextView) findViewById(R.id.tvNamaGroup);
        editButton = (Button) findViewById(R.id.ubah);
        memberCountView = (TextView) findViewById(R.id.tvJumlahAnggota);

        noticeLayout = (LinearLayout) findViewById(R.id.layoutPemberitahuan);
        descriptionLabelView = (TextView) findViewById(R.id.tvLabelDeskripsi);
        descriptionView = (TextView) findViewById(R.id.tvDeskripsi);

        followerList = (RecyclerView) findViewById(R.id.rvFollower);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        groupFollowViewModel = new ViewModelProvider(this).get(SearchPersonalViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        followerList.setLayoutManager(layoutManager);
        followerList.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the activity's followers list itself, so the two always share the
        // same data.
        followerAdapter = new FollowerAdapter(this, followers);

        followerList.setAdapter(followerAdapter);

        // Loads the next page when the user scrolls down to the end of the list. As assigned, the
        // sum of child count and first visible position reaches the item count only at the bottom.
        // For example, with 20 items, first visible position 12 and 8 children on screen, 12 + 8
        // >= 20 triggers a load.
        followerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy>0){

                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    // The extra guards prevent a second request while one is pending, a request
                    // when the last page was short, and a clash with a running pull-to-refresh.
                    if(!isLoadingMore  &&  firstVisibleItem+visibleItemCount>=totalItemCount &&
                            hasNextPage && !refreshLayout.isRefreshing()) {
                        // The flag is set before the call so the response appends rather than
                        // clears. onFollowersLoaded clears it again.
                        isLoadingMore = true;
                        loadFollowers();

                    }
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoGroupChatActivity.this, UbahGroupChatActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
        // The edit button is always hidden. Editing is reached through the options menu instead.
        editButton.setVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor fetches the first page. Because isLoadingMore is false
                // here, the response replaces the list.
                lastItemId = 0;
                loadFollowers();
            }
        });


        addMemberLayout = (LinearLayout) findViewById(R.id.tambahanggota);
        addMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoGroupChatActivity.this, TambahAnggotaActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
        // Only the admin sees the add-member row. This uses authorId as it stands now, which is
        // the value from the intent.
        addMemberLayout.setVisibility(authorId == App.getInstance().getId() ? View.VISIBLE : View.GONE);

        leaveLayout = (LinearLayout) findViewById(R.id.btnLeave);
        leaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An admin can't leave directly and must hand over the role first:
                // showChangeAdminDialog(true), then updateAuthor, then leaveGroup.
                if(App.getInstance().getId() == authorId){
                    showChangeAdminDialog(true);
                } else {
                    leaveGroup();
                }
            }
        });


        seeAllView = (TextView) findViewById(R.id.lihatsemua);
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(InfoGroupChatActivity.this, MediaChatActivity.class);
                // chatId is passed to the media screen as a String extra, unlike the long extras
                // used for the other screens.
                intent.putExtra("chatId", String.valueOf(chatId));
                startActivity(intent);
            }
        });

        // This is the first page load. The cursor is reset so it starts at the beginning, and the
        // spinner is stopped by onFollowersLoaded.
        lastItemId = 0;
        loadFollowers();

    }


    /**
     * The menu is inflated only when the current user is the admin. Returning true still shows the
     * (empty) menu for everyone else.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(authorId == App.getInstance().getId()) {
            getMenuInflater().inflate(R.menu.info_chatgroup_menu, menu);
        }
        return true;
    }

    /**
     * Handles the toolbar menu. Up finishes the screen, edit opens the edit screen, change-admin
     * opens the handover dialog without leaving, and delete asks for confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.mn_edit_chatgroup:
                Intent intent = new Intent(this, UbahGroupChatActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                return true;

            case R.id.mn_ganti_admin:
                // With false, a successful handover finishes the screen with RESULT_OK and the
                // user stays a member.
                showChangeAdminDialog(false);
                return true;

            case R.id.mn_hapus_chatgroup:
                showDeleteGroupDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads the header each time the screen becomes visible, for example after returning from
     * the edit screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadGroupInfo();
    }

    /**
     * Holds one member row as read from the server. The id stays a string as received, and fields
     * missing from the JSON are empty strings, with sex 0. The same type feeds both the member
     * list and the mention popup.
     */
    class GroupMember {
        private String id;
        private String fullname;
        private String username;
        private String photoUrl;
        private String verify;
        private Long sex;


        public GroupMember(String id, String fullname, String username, String photoUrl, String verify, Long sex) {
            this.id = id;
            this.fullname = fullname;
            this.username = username;
            this.photoUrl = photoUrl;
            this.verify = verify;
            this.sex = sex;
        }

        public String getId() {
            return id;
        }

        public String getFullname() {
            return fullname;
        }

        public Long getSex() {
            return sex;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getUsername() {
            return username;
        }

        public String getVerify() {
            return verify;
        }
    }

    /**
     * Binds the activity's followers list to rows. What a tap does depends on whether the current
     * user is the admin. The context argument is not stored.
     */
    public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.FollowerViewHolder> {

        ArrayList<GroupMember> members;

        public FollowerAdapter(Context context, ArrayList<GroupMember> followers) {
            members = followers;
        }

        @Override
        public void onBindViewHolder(FollowerViewHolder holder, int position) {
            GroupMember item = members.get(position);
            // The admin label is chosen by comparing the member's string id with authorId
            // converted to a string.
            if(item.getId().equals(String.valueOf(authorId))){
                holder.txtAdmin.setVisibility(View.VISIBLE);
            }
            else{
                holder.txtAdmin.setVisibility(View.GONE);
            }
            holder.nameView.setText(item.getFullname());
            holder.usernameView.setText("@"+item.getUsername());
            // A non-empty photo URL is fetched with a loading placeholder. Otherwise the avatar
            // depends on sex: 2 gives the female drawable, and every other value, including the
            // default 0, gives the male one.
            if (item.getPhotoUrl() != null && !item.getPhotoUrl().equals("")) {
                imageLoader.get(item.getPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(holder.imgPhoto,
                        R.drawable.loadingimage, R.drawable.loadingimage));
            } else {
                if(item.getSex()==1){
                    holder.imgPhoto.setImageResource(R.drawable.manavatar);
                }
                else if(item.getSex()==2){
                    holder.imgPhoto.setImageResource(R.drawable.femaleavatar);
                }
                else{
                    holder.imgPhoto.setImageResource(R.drawable.manavatar);
                }
            }

            // Only the exact string "1" shows the check mark. INVISIBLE, rather than GONE, keeps
            // the row layout the same width either way.
            if(item.getVerify().equals("1")){
                holder.imgCheck.setVisibility(View.VISIBLE);
            }else{
                holder.imgCheck.setVisibility(View.INVISIBLE);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The admin gets the remove-or-view dialog. Everyone else opens the member's
                    // profile directly, with the string id parsed to a long.
                    if(authorId==App.getInstance().getId())
                    {
                        // The bound position is passed on so a confirmed removal can drop that
                        // index from followers.
                        showRemoveMemberDialog(item,item.getId(),item.getUsername(),position);
                    }else{
                        Intent intent = new Intent(InfoGroupChatActivity.this, ProfileActivity.class);
                        intent.putExtra("profileId", Long.valueOf(item.getId()));
                        startActivity(intent);
                    }

                    String i = String.valueOf(authorId);
                }
            });
        }


        @Override
        public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daftarteman_layout, parent, false);

            return new FollowerViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // This returns 0 for a null list instead of throwing.
            return members == null ? 0 : members.size();
        }

        /**
         * Caches the row's views once per inflated row, so binding does not repeat the
         * findViewById lookups.
         */
        public class FollowerViewHolder extends RecyclerView.ViewHolder {


            private TextView nameView;
            private TextView usernameView;
            private CircularImageView imgPhoto;
            private TextView txtAdmin;
            private ImageView imgCheck;
            private LinearLayout itemLayout;

            public FollowerViewHolder(View itemView) {
                super(itemView);

                txtAdmin = (TextView) itemView.findViewById(R.id.txtIsadmin);
                nameView = (TextView) itemView.findViewById(R.id.nama);
                usernameView = (TextView) itemView.findViewById(R.id.username);
                imgPhoto = (CircularImageView) itemView.findViewById(R.id.foto);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                imgCheck = (ImageView)itemView.findViewById(R.id.checklist);

            }
        }

    }

    /**
     * Runs the member search behind the admin-handover field. Each query sends one follower
     * request from cursor 0 with the typed text. The results are then filtered again on the
     * client, with the admin left out so the admin can't pick themself, sorted by full name and
     * handed to MentionAdapter. A pick goes through dispatchClick to the callback set in
     * setupMentionPopup.
     */
    public class MentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<GroupMember> {

        protected MentionAdapter mentionAdapter;

        public MentionPopup(Context context) {
            super(context);
        }

        @Override
        protected void onQuery(final CharSequence queryString) {
            // Search the group's followers by name, leaving out the admin
            final List<GroupMember> results = new ArrayList<>();

            final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.getGroupFollowers",
                    null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // With a null response, nothing is updated and the popup keeps its previous
                    // rows.
                    if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {

                            if (response.has("items")) {
                                org.json.JSONArray jsonArray = response.getJSONArray("items");

                                // Clear previous results
                                results.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject follower = (JSONObject) jsonArray.get(i);
                                    String id = "";
                                    String fullname = "";
                                    String lowPhotoUrl = "";
                                    String verify = "";
                                    String username="";
                                    Long sex=0L;

                                    if (follower.has("id")) {
                                        id = follower.getString("id");
                                    }
                                    if (follower.has("fullname")) {
                                        fullname = follower.getString("fullname");
                                    }

                                    if (follower.has("username")) {
                                        username = follower.getString("username");
                                    }
                                    if (follower.has("lowPhotoUrl")) {
                                        lowPhotoUrl = follower.getString("lowPhotoUrl");
                                    }
                                    if (follower.has("verify")) {
                                        verify = follower.getString("verify");
                                    }
                                    if (follower.has("sex")) {
                                        sex = follower.getLong("sex");
                                    }
                                    GroupMember groupMember;

                                    // A member matches when the query appears, ignoring case, in
                                    // either the full name or the username. The non-short-circuit
                                    // | evaluates both checks. For example, query "ab" matches
                                    // full name "Cab" or username "abc". The admin's id is
                                    // excluded in every case.
                                    if ((fullname.toLowerCase().contains(queryString.toString().toLowerCase()) |
                                            username.toLowerCase().contains(queryString.toString().toLowerCase()) )
                                            && !Long.toString(authorId).equalsIgnoreCase(id) ) {
                                        groupMember = new GroupMember(id, fullname, username, lowPhotoUrl==null?"":lowPhotoUrl,verify, sex);
                                        results.add(groupMember);
                                    }
                                }
                            }

                            // String.compareTo is case-sensitive, so names starting with a capital
                            // letter sort before names starting with a lowercase one.
                            Collections.sort(results,
                                    new Comparator<GroupMember>() {
                                @Override
                                public int compare(GroupMember member, GroupMember t1) {
                                    return (member.getFullname().compareTo(t1.getFullname()));
                                }
                            });

                            mentionAdapter.setItems(results);
                            mentionAdapter.notifyDataSetChanged();
                        }

                    } catch (org.json.JSONException je) {
                        je.printStackTrace();
                    } finally {
                        // The finally block hands the list to the adapter even after a parse
                        // failure. An empty list then shows the single "not found" row.
                        mentionAdapter.setItems(results);
                        mentionAdapter.notifyDataSetChanged();
                    }
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    // Cursor 0 fetches the first page only, so only that page is searched.
                    params.put("itemId", "0");
                    params.put("groupId", String.valueOf(groupId));
                    params.put("search", queryString.toString());
                    String sortBy = String.valueOf(App.getInstance().getId());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(apiRequest);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            // The popup gets a fixed width of 600, and its height wraps its content.
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions configBuilder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            configBuilder.width = 600;
            configBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            return configBuilder;
        }

        /**
         * RecyclerViewPresenter asks for the adapter through this method. Keeping the reference
         * lets onQuery push results into it.
         */
        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            mentionAdapter = new MentionAdapter();
            return mentionAdapter;
        }

        /**
         * Shows the search results. When there are no results it shows a single "not found" row
         * instead of an empty list.
         */
        class MentionAdapter extends RecyclerView.Adapter<MentionAdapter.MentionViewHolder> {
            private List<GroupMember> items;

            private boolean isEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(final MentionViewHolder holder, int position) {
                // The placeholder row gets the "not found" text and no click listener, so tapping
                // it does nothing.
                if (isEmpty()) {
                    holder.fullNameView.setText(InfoGroupChatActivity.this.getString(R.string.tidakditemukan));
                    holder.pg.setVisibility(View.GONE);
                    holder.rootView.setOnClickListener(null);
                    return;
                }

                final GroupMember item = items.get(position);

                holder.fullNameView.setText(item.getFullname());
                // The progress bar is reset and hidden on every real result row.
                holder.pg.setProgress(0);
                holder.pg.setVisibility(View.GONE);
                holder.pg.setEnabled(false);


                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the pick to the AutocompleteCallback.onPopupItemClicked set in
                        // setupMentionPopup, which writes the name and sets selectedAdminId.
                        MentionPopup.this.dispatchClick(item);
                    }
                });
            }

            @Override
            public MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(MentionPopup.this.getContext());
                return new MentionViewHolder(inflater.inflate(R.layout.friend_tag_mention, parent, false));
            }

            /**
             * Stores the given list reference as is. The caller must call notifyDataSetChanged
             * afterwards.
             */
            public void setItems(List<GroupMember> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                // The count is never 0: no results give 1 (the placeholder row), and 3 results
                // give 3.
                return isEmpty() ? 1 : items.size();
            }

            /**
             * Holds the views of one popup row.
             */
            public class MentionViewHolder extends RecyclerView.ViewHolder {
                private View rootView;
                private TextView usernameView;
                private TextView fullNameView;
                private ProgressBar pg;

                public MentionViewHolder(View itemView) {
                    super(itemView);
                    rootView = itemView;
                    fullNameView = (TextView) itemView.findViewById(R.id.fullname);
                    usernameView = (TextView) itemView.findViewById(R.id.username);
                    pg = (ProgressBar) itemView.findViewById(R.id.progressPop);
                }
            }
        }

    }
}
