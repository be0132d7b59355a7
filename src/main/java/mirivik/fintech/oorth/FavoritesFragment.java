/*
 * Shows the signed-in user's favorite posts in a swipe-to-refresh list and fetches them page by
 * page from a POST endpoint, using itemId as the cursor. onCreate builds the shared items list and
 * its adapter. onCreateView wires the item actions and the scroll listener, then starts the first
 * load unless the fragment is being restored. Each load goes through loadFavorites and ends in
 * onLoadFinished, which resets the loadingMore and hasMore flags and the spinner. Post actions
 * open dialogs that carry a list position, and the public methods taking a position act on that
 * index into items. Results from the edit and repost screens update a post in place.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;
import mirivik.fintech.oorth.feed.FavoritesAdapter;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Acts as its own refresh listener, refreshable target and post-action listener, so the adapter
 * and dialogs call straight back into these methods.
 */
public class FavoritesFragment extends Fragment implements Refreshable,
        SwipeRefreshLayout.OnRefreshListener, PostActionListener {


    /**
     * The same list object is handed to the adapter, so every change here needs a
     * notifyDataSetChanged call before it shows.
     */
    private ArrayList<Post> items;
    private FavoritesAdapter adapter;
    /**
     * Paging cursor sent with each request. 0 asks for the first page, each successful response
     * replaces it, and it survives a configuration change through the saved state.
     */
    private int itemId = 0;
    /**
     * Number of JSON items in the last response, not the number of list entries; an announce card
     * adds an entry that is not counted here.
     */
    private int pageItemCount = 0;

    /**
     * True while a next-page load is running. It makes the response append instead of clearing,
     * and onLoadFinished sets it back to false.
     */
    private Boolean loadingMore = false;
    /**
     * Set only by onLoadFinished; while false, scrolling never asks for another page.
     */
    private Boolean hasMore = false;
    /**
     * True when the fragment comes back from saved state, which skips the automatic first load in
     * onCreateView.
     */
    private Boolean restored = false;

    int visibleItemCount = 0, firstVisibleItem, totalItemCount;

    TextView messageView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    public FavoritesFragment() {

    }

    @Override
    public void onRefresh() {
        // Setting the cursor back to 0 with loadingMore still false makes the response replace the
        // whole list. When offline, the spinner started by the swipe is switched off here.
        if (App.getInstance().isConnected()) {
            itemId = 0;
            loadFavorites();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showRepostMenu(int position) {
        // The dialog gets the list position in its arguments, and its answer comes back to
        // sharePost with that position.
        FragmentManager fm = getActivity().getFragmentManager();
        SharePostDialog sharePostDialog = new SharePostDialog();
        Bundle b = new Bundle();
        b.putInt("position", position);
        sharePostDialog.setArguments(b);
        sharePostDialog.show(fm, "alert_repost_action");
    }

    /**
     * The share dialog's "yes": opens the repost screen for the post, or for the original of a
     * repost. Its result comes back to onActivityResult under request code 12.
     */
    public void sharePost(int position) {
        Post post = items.get(position);
        Intent intent = new Intent(getActivity(), RePostItemActivity.class);
        intent.putExtra("position", position);
        // For example, a repost of post 55 whose rePostId is 40 sends 40; a plain post has
        // rePostId 0 and sends its own id.
        intent.putExtra("rePostId", post.getRePostId() != 0 ? post.getRePostId() : post.getId());
        startActivityForResult(intent, 12);
    }

    @Override
    public void showPostMenu(int position) {

        // The viewer's own posts get the own-post menu, and everyone else's get the other action
        // dialog.
        if (items.get(position).getOwnerId() == App.getInstance().getId()) {
            FragmentManager fm = getActivity().getFragmentManager();
            MyPostActionDialog2 myPostActionDialog = new MyPostActionDialog2();
            Bundle b = new Bundle();
            b.putInt("position", position);
            myPostActionDialog.setArguments(b);
            myPostActionDialog.show(fm, "alert_my_post_action");
        } else {
            FragmentManager fm = getActivity().getFragmentManager();
            PhotoActionDialog photoActionDialog = new PhotoActionDialog();
            Bundle b = new Bundle();
            b.putInt("position", position);
            photoActionDialog.setArguments(b);
            photoActionDialog.show(fm, "alert_post_action");
        }

    }

    public void repost(int position, int repostTo) {
        Post post = items.get(position);
        // When offline only a toast is shown and no request is sent.
        if (App.getInstance().isConnected()) {
            SocialActions mSocialActions = new SocialActions(getActivity());
            mSocialActions.reportPost(post.getId(), repostTo);
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 comes back from startEditActivity, and position is the same extra it sent. The
        // position must still index items, since the list may have been reloaded meanwhile.
        if (requestCode == 10) {
            if (resultCode == getActivity().RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                Post post = items.get(position);
                post.setPost(data.getStringExtra("post"));
                post.setImgUrl(data.getStringExtra("imgUrl"));
                adapter.notifyDataSetChanged();
            }
        }

        // Code 12 comes back from the repost screen. The post is marked as reposted and its count
        // raised locally, for example from 4 to 5, without fetching it again.
        if (requestCode == 12) {
            if (resultCode == getActivity().RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                Post post = items.get(position);
                post.setMyRePost(true);
                int re = post.getRePostsCount() + 1;
                post.setRePostsCount(re);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when a fragment is first attached to its activity.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // track app open in fragment
        App.getInstance().trackScreen(FavoritesFragment.class);

        // On restore, the saved cursor and "restore" flag come back and items starts as an empty
        // list. The initial load in onCreateView is then skipped, since restored is true.
        if (savedInstanceState != null) {
            items = new ArrayList<>();
            adapter = new FavoritesAdapter(getActivity(), items);
            restored = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
        } else {
            items = new ArrayList<>();
            adapter = new FavoritesAdapter(getActivity(), items);

            restored = false;
            itemId = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        // refreshLayout must exist before any load runs, because loadFavorites and onLoadFinished
        // both use it; every load starts from here or later.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        messageView = (TextView) view.findViewById(R.id.message);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        adapter.setItemActionListener(new FavoritesAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View view, Post post, int id, int position) {
                switch (id) {
                    case R.id.action_remove:
                        remove(position);
                        break;
                    case R.id.action_share:
                        share(position);
                        break;
                    case R.id.action_repost:
                        // A repost is offered only when the viewer neither owns the post nor is
                        // the user it was reposted from. Both other cases show the same refusal
                        // toast.
                        if (post.getOwnerId() != App.getInstance().getId()) {
                            if (post.getRePostFromUserId() != App.getInstance().getId()) {
                                showRepostMenu(position);
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.action_report:
                        showReportDialog(position);
                        break;
                }
            }
        });

        adapter.setPostMenuHost(this);
        // A grid with a span count of 1 lays the posts out as one column.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) //check for scroll down
                {
                    // These take the attached child count, the total item count and the first
                    // visible position. A page loads when child count plus first position reaches
                    // the total, for example 6 + 14 >= 20.
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    // loadmore
                    if (!loadingMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        // The refreshing check keeps a page load from starting while a refresh or
                        // the first load is still running.
                        if (hasMore && !refreshLayout.isRefreshing()) {
                            loadingMore = true;
                            loadFavorites();
                        }

                    }
                }
            }
        });


        // On a fresh start this empty-list text is at once replaced by the loading text below.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadFavorites();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Any saved state carries restore = true, so the recreated fragment never reloads on its
        // own.
        outState.putBoolean("restore", true);
        outState.putInt("itemId", itemId);
    }

    public void loadFavorites() {
        // The spinner shows for refreshes and for page loads alike, and onLoadFinished always
        // turns it off.
        refreshLayout.setRefreshing(true);

        // request
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/favorites.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case nothing is touched.
                        if (isAdded() && getActivity() != null) {

                            // A refresh or first load replaces the list, while a page load appends
                            // to what is already shown.
                            if (!loadingMore) {
                                items.clear();
                            }

                            try {
                                // Reset first, so an error response or a parse failure counts as a
                                // short page and clears hasMore.
                                pageItemCount = 0;
                                if (!response.getBoolean("error")) {
                                    itemId = response.getInt("itemId");
                                    if (response.has("items")) {
                                        JSONArray jsonArray = response.getJSONArray("items");

                                        pageItemCount = jsonArray.length();
                                        if (pageItemCount > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                                Post post = new Post(jsonObj);
                                                post.setViewType(0);
                                                items.add(post);
                                                // second item is followed by an announce card in layout mode 1
                                                if (i == 1 && App.getInstance().getLayoutMode() == 1) {
                                                    Post announcePost = new Post(jsonObj);
                                                    announcePost.setViewType(1);
                                                    items.add(announcePost);
                                                }

                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even after a JSONException, so the flags and spinner are
                                // always reset.
                                onLoadFinished();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded() && getActivity() != null) {
                            // On a network error the list is left as it was, because only a
                            // successful response clears it.
                            onLoadFinished();
                        }
                    }
                }) {
            /**
             * Request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The account id, access token, a fixed client id and the current cursor go in the
                // POST form body.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("clientId", "1");
                params.put("itemId", Integer.toString(itemId));
                return params;
            }

        };

        // The request runs asynchronously, and either listener above fires later on the main
        // thread.
        App.getInstance().addToRequestQueue(request);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public void onLoadFinished() {

        // a full page means more items may follow
        if (pageItemCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            // getText needs the fragment to be attached, so the message is only set while it is.
            if (isAdded()) {
                showMessage(getText(R.string.label_empty_list).toString());
            }
        } else {
            hideMessage();
        }

        // Clearing loadingMore at the end lets the next scroll start another page.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }


    public void remove(int position) {
        // This only asks for confirmation with the position; the list changes in deletePost.
        FragmentManager fm = getActivity().getFragmentManager();
        DeletePostDialog deletePostDialog = new DeletePostDialog();
        Bundle b = new Bundle();
        b.putInt("position", position);
        deletePostDialog.setArguments(b);
        deletePostDialog.show(fm, "alert_dialog_post_delete");
    }

    public void copyLink(int position) {
        Post post = items.get(position);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        // Puts the post's link on the system clipboard as plain text labeled "post url".
        ClipData clip = ClipData.newPlainText("post url", post.getLink());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
    }

    public void startEditActivity(int position) {
        Post post = items.get(position);
        Intent intent = new Intent(getActivity(), EditItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("postId", post.getId());
        intent.putExtra("post", post.getPost());
        intent.putExtra("imgUrl", post.getImgUrl());
        // The edited text and image come back to onActivityResult under request code 10.
        startActivityForResult(intent, 10);
    }

    public void showDeleteDialog(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DeletePostDialog deletePostDialog = new DeletePostDialog();
        Bundle b = new Bundle();
        b.putInt("position", position);
        deletePostDialog.setArguments(b);
        deletePostDialog.show(fm, "alert_dialog_post_delete");
    }

    public void share(int position) {
        Post post = items.get(position);
        SocialActions mSocialActions = new SocialActions(getActivity());
        // Hands the post to SocialActions, which builds the share from it.
        mSocialActions.shareItem(post, getActivity());
    }

    public void showReportDialog(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        ProfileReportDialog profileReportDialog = new ProfileReportDialog();
        Bundle b = new Bundle();
        b.putInt("position", position);
        // The report dialog starts with reason 0.
        b.putInt("reason", 0);
        profileReportDialog.setArguments(b);
        profileReportDialog.show(fm, "alert_dialog_post_report");
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void deletePost(int position) {

        Post post = items.get(position);
        // The post is removed from the list before the server is told. When offline it stays gone
        // from the list, only a toast is shown and no request is made.
        items.remove(position);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        if (App.getInstance().isConnected()) {
            SocialActions mSocialActions = new SocialActions(getActivity());
            mSocialActions.removeItem(post.getId());
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }

    }
}
