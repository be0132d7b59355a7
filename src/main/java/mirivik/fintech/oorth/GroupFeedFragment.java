/*
 * Loads one community's posts from the server in pages of 20 into a ListView and answers each
 * row's menu with edit, remove, hide, repost, share, copy-link and report actions. onCreateView
 * picks the community, wires the list, scrolling and pull-to-refresh, and loads the first page;
 * loadPosts sends the cursor lastItemId, and finishLoading decides from the page size whether
 * paging goes on. The loadingMore flag is shared by the scroll listener and the response: when
 * true the page is appended, when false it replaces the list. The editor and repost screens return
 * with codes 10 and 12, and a successful return reloads from the first page.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.PostAdapter;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * The posts of one community, newest first, a page of 20 at a time: the "Kiriman" tab of
 * GroupFragment (community from the host's "groupId" extra) and the body of GroupFeedActivity
 * (the open community). A row's menu offers edit, remove, share and copy link on the viewer's own
 * posts, and repost, share, copy link, hide and report on others'; the host activity's dialog
 * callbacks reach the same methods.
 */
public class GroupFeedFragment extends Fragment implements Refreshable, PostActionListener {

    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private TextView emptyText;
    private PostAdapter adapter;
    /**
     * Shared with PostAdapter; every position handed to the menu methods indexes into it.
     */
    private ArrayList<Post> items = new ArrayList<>();

    private long groupId = 0;
    /** Paging cursor sent as "itemId": 0 asks for the first page. */
    private long lastItemId = 0;
    /**
     * Rows in the last parsed page; it is 0 after an error, which ends paging.
     */
    private int itemCount = 0;
    /**
     * loadingMore is true while a next page is fetched and tells the response to append; hasMore
     * is true only after a full page.
     */
    private boolean loadingMore = false, hasMore = false;
    /** The post whose report is being chosen; submitReportReason reports it. */
    private int reportPosition = -1;

    public GroupFeedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_feed, container, false);

        // A missing extra or 0 falls back to the community open in the app.
        groupId = getActivity().getIntent().getLongExtra("groupId", 0);
        if (groupId == 0) {
            groupId = App.getInstance().getGroupId();
        }

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyText = (TextView) view.findViewById(R.id.nodata);

        adapter = new PostAdapter(getActivity(), items, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first 5, visible 5, total 10; the
                // refresh spinner is on during every load, so the isRefreshing check blocks a
                // second request while one runs.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && hasMore && !swipeRefresh.isRefreshing()) {
                    loadingMore = true;
                    loadPosts();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page, with loadingMore cleared so the answer replaces the
                // list.
                lastItemId = 0;
                loadingMore = false;
                loadPosts();
            }
        });

        lastItemId = 0;
        loadPosts();
        return view;
    }

    public void loadPosts() {
        // The spinner also covers page loads, which the scroll check relies on.
        swipeRefresh.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.node.example/api/node/method/group.getPosts", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        // A refresh or the first load replaces the list; a page load appends to
                        // it.
                        if (!loadingMore) {
                            items.clear();
                        }
                        // Reset before parsing, so an error answer or a parse failure leaves
                        // hasMore false and stops paging.
                        itemCount = 0;
                        try {
                            if (!response.getBoolean("error")) {
                                JSONArray array = response.getJSONArray("items");
                                itemCount = array.length();
                                for (int i = 0; i < array.length(); i++) {
                                    items.add(new Post((JSONObject) array.get(i)));
                                }
                                // The cursor moves only after every row is parsed; after a
                                // JSONException the old cursor stays while any rows added before
                                // it remain.
                                lastItemId = response.getLong("itemId");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finishLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                params.put("accessMode", "0");
                // The cursor; the page size sent with it is 20, matching the full-page check in
                // finishLoading.
                params.put("itemId", Long.toString(lastItemId));
                params.put("linmit", "20");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    private void finishLoading() {
        // a full page of 20 means more may follow
        hasMore = itemCount == 20;
        loadingMore = false;
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    private boolean isMine(Post post) {
        return post.getFromUserId() == App.getInstance().getId();
    }

    /**
     * The row's menu: own posts can be edited, removed, shared and their link copied; others' can
     * be reposted, shared, copied, hidden or reported.
     */
    @Override
    public void showPostMenu(final int position) {
        // The post's row view when it is on screen: position 12 with first visible position 10 is
        // child 2; an off-screen row gives null and the popup anchors to the list.
        View anchor = listView.getChildAt(position - listView.getFirstVisiblePosition());
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor != null ? anchor : listView);
        Menu menu = popupMenu.getMenu();
        // Own posts get edit and remove; others' get repost, and after share and copy also hide
        // and report.
        if (isMine(items.get(position))) {
            menu.add(0, 1, 0, R.string.action_edit);
            menu.add(0, 2, 0, R.string.action_remove);
        } else {
            menu.add(0, 3, 0, R.string.fc_action_repost);
        }
        menu.add(0, 4, 0, R.string.action_share);
        menu.add(0, 5, 0, R.string.action_copy_link);
        if (!isMine(items.get(position))) {
            menu.add(0, 6, 0, R.string.action_hide);
            menu.add(0, 7, 0, R.string.action_report);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Ids map to 1 showItem (edit), 2 hideItem (remove after confirming), 3 sharePost
                // (repost), 4 sharePhoto (share link), 5 removePhoto (copy link), 6 hidePhoto
                // (hide) and 7 reportItem.
                switch (item.getItemId()) {
                    case 1: showItem(position); return true;
                    case 2: hideItem(position); return true;
                    case 3: sharePost(position); return true;
                    case 4: sharePhoto(position); return true;
                    case 5: removePhoto(position); return true;
                    case 6: hidePhoto(position); return true;
                    case 7: reportItem(position); return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void showRepostMenu(int position) {
        // Goes straight to the repost screen without a menu.
        sharePost(position);
    }

    /** Edit the post. */
    public void showItem(int position) {
        Post post = items.get(position);
        Intent intent = new Intent(getActivity(), NewItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("itemId", post.getId());
        intent.putExtra("groupId", post.getGroupId());
        intent.putExtra("groupName", post.getGroupId());
        intent.putExtra("fromHomeKomunitas", true);
        // Request code 10 makes a successful return reload the first page.
        startActivityForResult(intent, 10);
    }

    /** Remove the post, after the user confirms. */
    public void hideItem(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getText(R.string.label_delete))
                .setMessage(getText(R.string.label_delete_msg))
                .setPositiveButton(getText(R.string.action_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the post at the position captured when the dialog opened.
                        deletePost(position);
                    }
                })
                .setNegativeButton(getText(R.string.action_no), null)
                .show();
    }

    public void deletePost(int position) {
        // Without a connection the post stays in the list and nothing is sent.
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The post leaves the list before the removal request is sent.
        Post post = items.remove(position);
        adapter.notifyDataSetChanged();
        new SocialActions(getActivity()).removeItem(post.getId());
    }

    /** Hide the post from this account's feeds. */
    public void hidePhoto(int position) {
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        Post post = items.remove(position);
        adapter.notifyDataSetChanged();
        // Same as removal: the post leaves this list first, then blockPost is sent for it.
        new SocialActions(getActivity()).blockPost(post.getId());
    }

    /** Repost: the post itself, or the original of a repost. */
    public void sharePost(int position) {
        Post post = items.get(position);
        // A repost is reposted as its original: a post 40 reposting post 12 sends rePostId 12
        // together with the username of post 12's author.
        long itemId = post.getRePostId() != 0 ? post.getRePostId() : post.getId();
        String username = post.getRePostId() != 0 ? post.getRePostFromUserUsername() : post.getFromUserUsername();
        Intent intent = new Intent(getActivity(), RePostItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("rePostId", itemId);
        intent.putExtra("username", username);
        intent.putExtra("isShareCommunity", true);
        // Request code 12 makes a successful return reload the first page.
        startActivityForResult(intent, 12);
    }

    private String postLink(Post post) {
        // The share address is built from the author's username and the post id.
        return "https://www.share.example/" + post.getFromUserUsername() + "/post/" + post.getId();
    }

    /** Share the post's link. */
    public void sharePhoto(int position) {
        Post post = items.get(position);
        // The link is stored on the post before it is handed to shareItem.
        post.setLink(postLink(post));
        new SocialActions(getActivity()).shareItem(post, getActivity());
    }

    /** Copy the post's link. */
    public void removePhoto(int position) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("post url", postLink(items.get(position))));
        Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
    }

    /** Ask for the reason to report the post with. */
    public void reportItem(final int position) {
        // Remembered so that a reason delivered later through submitReportReason reaches this
        // post.
        reportPosition = position;
        final CharSequence[] reasons = {getText(R.string.label_profile_report_0), getText(R.string.label_profile_report_1),
                getText(R.string.label_profile_report_2), getText(R.string.label_profile_report_4)};
        new AlertDialog.Builder(getActivity())
                .setTitle(getText(R.string.label_post_report_title))
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked row's index, 0 to 3, is passed on as the reason.
                        submitProfileReport(position, which);
                    }
                })
                .show();
    }

    /** Reports the post whose report reason is being chosen. */
    public void submitReportReason(int reason) {
        // A position that is no longer inside the list is ignored.
        if (reportPosition >= 0 && reportPosition < items.size()) {
            submitProfileReport(reportPosition, reason);
        }
    }

    public void submitProfileReport(int position, int reason) {
        if (App.getInstance().isConnected()) {
            // Without a connection only a toast is shown and no report is sent.
            new SocialActions(getActivity()).reportPost(items.get(position).getId(), reason);
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /** A photo for the community: opens the post editor, where the photo is chosen. */
    public void takePhoto() {
        // Opens the post editor flagged for a community; code 10 reloads the feed on a successful
        // return.
        Intent intent = new Intent(getActivity(), NewItemActivity.class);
        intent.putExtra("normal_community", true);
        startActivityForResult(intent, 10);
    }

    public void pickFromGallery() {
        // Opens the same editor as takePhoto; the photo is chosen there.
        takePhoto();
    }

    /** A new or edited post (10) or a repost (12) reloads the first page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reload, and only once the views exist, since swipeRefresh is
        // null before onCreateView.
        if ((requestCode == 10 || requestCode == 12) && resultCode == Activity.RESULT_OK && swipeRefresh != null) {
            lastItemId = 0;
            loadingMore = false;
            loadPosts();
        }
    }
}
