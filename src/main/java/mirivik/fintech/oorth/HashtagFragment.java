/*
 * Shows a paged list of posts for one hashtag in a swipe-to-refresh list and routes each post's
 * actions to dialogs, activities or SocialActions. loadPosts sends the itemId cursor and hashtag
 * to the server. Its response handler either replaces or extends items, based on the loading flag,
 * then stores the returned cursor and query. finishLoading then updates hasMore, the empty-list
 * message and the spinner. A refresh resets the cursor to 0, and scrolling near the end fetches
 * the next page. Dialogs and activities get only a list position, which onActivityResult uses to
 * patch the matching Post in place.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.DialogFragment;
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
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.util.SocialActions;
import mirivik.fintech.oorth.feed.FavoritesAdapter;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * Acts as the refresh listener for its own SwipeRefreshLayout and as the post-menu host for the
 * adapter.
 */
public class HashtagFragment extends Fragment implements Refreshable,
        SwipeRefreshLayout.OnRefreshListener, PostActionListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    TextView messageView;
    /**
     * The same list instance is handed to the adapter in onCreate, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Post> items;
    private FavoritesAdapter adapter;
    /**
     * Paging cursor sent as "itemId". A value of 0 asks for the first page, and each successful
     * response overwrites it with the server's "postId".
     */
    private int itemId = 0;
    /**
     * Taken from the hosting activity's intent or from saved state, then overwritten by the
     * "query" field of each successful response.
     */
    private String hashtag = "";

    /**
     * Number of posts in the last successful response. Slider rows are not counted, and the count
     * is reset to 0 before each response is parsed.
     */
    private int loadedCount = 0;
    /**
     * True only while a page started by scrolling is loading. The response handler appends when it
     * is true and clears the list first when it is false.
     */
    private Boolean loading = false;
    private Boolean hasMore = false;

    /**
     * Scratch values rewritten on every downward scroll and read only inside the scroll listener.
     */
    int visibleCount = 0, firstVisible = 0, totalCount = 0;
    private Boolean restored = false;


    public HashtagFragment() {

    }

    /**
     * Opens the report dialog for the post at this position, with reason 0 as its starting value.
     */
    public void showReportDialog(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment editProfileDialog = new ProfileReportDialog();

        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putInt("reason", 0);

        editProfileDialog.setArguments(data);
        editProfileDialog.show(fm, "alert_dialog_post_report");
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Resetting the cursor with loading still false makes the next response replace the whole
     * list. When offline, only the spinner stops and the current list stays.
     */
    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            itemId = 0;
            loadPosts();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void showRepostMenu(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment editProfileDialog = new SharePostDialog();

        Bundle data = new Bundle();
        data.putInt("position", position);

        editProfileDialog.setArguments(data);
        editProfileDialog.show(fm, "alert_repost_action");
    }

    /**
     * Posts written by the signed-in account get the owner menu, and all other posts get the
     * general action menu.
     */
    @Override
    public void showPostMenu(int position) {
        if (items.get(position).getFromUserId() == App.getInstance().getId()) {
            FragmentManager fm = getActivity().getFragmentManager();
            DialogFragment newFragment = new MyPostActionDialog2();

            Bundle data = new Bundle();
            data.putInt("position", position);

            newFragment.setArguments(data);
            newFragment.show(fm, "alert_my_post_action");
        } else {
            FragmentManager fm = getActivity().getFragmentManager();
            DialogFragment newFragment = new PhotoActionDialog();

            Bundle data = new Bundle();
            data.putInt("position", position);

            newFragment.setArguments(data);
            newFragment.show(fm, "alert_post_action");
        }
    }

    /**
     * Reposting a repost points at the original post. For example, an item with id 70 and rePostId
     * 55 opens with 55, while one with rePostId 0 opens with 70.
     */
    public void openRepost(int position) {
        Post item = items.get(position);

        long id = item.getId(), rePostId;
        if (item.getRePostId() != 0) {
            rePostId = item.getRePostId();
        } else {
            rePostId = id;
        }

        Intent intent = new Intent(getActivity(), RePostItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("rePostId", rePostId);
        startActivityForResult(intent, 12);
    }

    /**
     * The action value is passed unchanged as the report code. When offline, only a toast appears
     * and nothing is sent.
     */
    public void sendPostAction(int position, int action) {
        Post item = items.get(position);
        if ( App.getInstance().isConnected() ) {
            SocialActions actions=new SocialActions(getActivity());
            actions.reportPost(item.getId(), action);
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10: post edited, 12: post reposted
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            Post item = items.get(position);

            item.setPost(data.getStringExtra("post"));
            item.setImgUrl(data.getStringExtra("imgUrl"));
            adapter.notifyDataSetChanged();


        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            Post item = items.get(position);
            // The repost count is raised locally by one rather than reloaded from the server.
            item.setMyRePost(true);
            item.setRePostsCount(item.getRePostsCount()+1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this fragment class as the current one in the application object before any
        // state is restored.
        App.getInstance().setCurrentFragment(HashtagFragment.class);
        if (savedInstanceState != null) {
            // items is not saved in the bundle, so after recreation the adapter is built over an
            // empty list; restored then suppresses the initial load in
            // onCreateView.
            items = new ArrayList<>();
            adapter = new FavoritesAdapter(getActivity(), items);
            restored = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
            hashtag = savedInstanceState.getString("hashtag");
        } else {
            items = new ArrayList<>();
            adapter = new FavoritesAdapter(getActivity(), items);

            restored = false;
            itemId = 0;

            // The extra may be absent, which leaves hashtag null. onCreateView checks for this
            // before setting the title.
            Intent intent = getActivity().getIntent();
            hashtag = intent.getStringExtra("hashtag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hashtags, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) view.findViewById(R.id.message);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);


        // The listener is set again on each view creation because the adapter outlives the view.
        adapter.setItemActionListener(new FavoritesAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View view, Post item, int action, int position) {

                switch (action) {
                    case R.id.action_remove:
                        remove(position);
                        break;
                    case R.id.action_repost:
                        // A repost is allowed only when the signed-in user is neither the author
                        // nor the one who made the repost. Both refusals show the same toast.
                        if (item.getFromUserId() != App.getInstance().getId()) {
                            if (item.getRePostFromUserId() != App.getInstance().getId()) {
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
                    case R.id.action_share:
                        sharePost(position);
                        break;
                    default:
                        break;
                }
            }
        });


        adapter.setPostMenuHost(this);
        // A grid with a span of 1 behaves as a single-column vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) {
                    // Recycle view scrolling downwards...
                    firstVisible = layoutManager.getChildCount();

                    totalCount = layoutManager.getItemCount();

                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    // Loads the next page once attached children plus the first visible position
                    // reach the item count. For example, 5 + 15 >= 20 triggers it. It also needs
                    // another page to exist and no load or refresh already running. Setting
                    // loading first makes the response append to the list.
                    if (!loading
                            && firstVisible + visibleCount >= totalCount
                            && hasMore && !refreshLayout.isRefreshing()) {

                        loading = true;
                        loadPosts();
                    }
                }
            }
        });
        // The adapter is still empty at this point on a fresh start, so the empty-list text shows
        // briefly until the loading text below replaces it.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        if (hashtag != null) {
            getActivity().setTitle(hashtag);
        }

        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadPosts();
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
        // Any saved state marks the fragment as restored, which stops the automatic load when the
        // view is rebuilt.
        outState.putBoolean("restore", true);
        outState.putInt("itemId", itemId);
        outState.putString("hashtag", hashtag);

    }

    public void loadPosts() {
        // The spinner is turned off in finishLoading, which both the success and error paths call.
        refreshLayout.setRefreshing(true);

        ApiRequest postLoadRequest = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/hashtags.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Skips the response if the fragment has been detached meanwhile, because
                        // getText and the views need a live activity.
                        if (isAdded() && getActivity() != null) {
                            // The list is cleared before the error flag is checked, so a refresh
                            // that returns an error leaves an empty list.
                            if (!loading) {
                                items.clear();
                            }

                            try {
                                // If the response has an error or no posts, the count stays 0,
                                // which makes hasMore false.
                                loadedCount = 0;
                                if (!response.getBoolean("error")) {
                                    // Saved as the cursor sent with the next scroll-triggered
                                    // request.
                                    itemId = response.getInt("postId");
                                    hashtag = response.getString("query");
                                    if ( response.has("posts") ) {
                                        JSONArray list = response.getJSONArray("posts");
                                        loadedCount = list.length();

                                        if ( loadedCount > 0 ) {
                                            for (int i = 0; i < list.length(); i++) {

                                                JSONObject object = (JSONObject) list.get(i);
                                                Post item = new Post(object);
                                                // The sliders row is a second Post built from the
                                                // same JSON and marked only by view type 1. It is
                                                // not counted in loadedCount, so a full page of 20
                                                // posts gives 21 rows.
                                                item.setViewType( 0 );
                                                items.add(item);
                                                // Insert the sliders block after the second post
                                                if (i == 1 && App.getInstance().getSlidersMode() == 1) {
                                                    item = new Post(object);
                                                    item.setViewType( 1 );
                                                    items.add(item);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even after a JSONException, so the spinner and loading flag
                                // are always reset.
                                finishLoading();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network error the list is left as it was. finishLoading still runs
                        // so the spinner stops and more loads can start.
                        if (isAdded() && getActivity() != null) {

                            finishLoading();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(itemId));
                params.put("language", "en");
                params.put("hashtag", hashtag);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(postLoadRequest);
    }

    /**
     * Only opens the delete confirmation for the position. It builds the same dialog as
     * showDeleteDialog.
     */
    public void remove(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment editNameDialog = new DeletePostDialog();
        Bundle data = new Bundle();
        data.putInt("position", position);
        editNameDialog.setArguments(data);
        editNameDialog.show(fm, "alert_dialog_post_delete");
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public void finishLoading() {
        // A full page of 20 items means more may follow
        hasMore = loadedCount == 20;

        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            // Checked because this can run through deletePost or an error callback, and getText
            // needs the fragment to be attached.
            if (isAdded()) {
                showMessage(getText(R.string.label_empty_list).toString());
            }
        } else {
            hideMessage();
        }

        // Cleared last so the scroll listener can start another page once the list has been
        // redrawn.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Puts the post's link on the system clipboard as plain text and confirms with a toast.
     */
    public void copyPostLink(int position) {
        Post item = items.get(position);

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("post url", item.getLink());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the editor with request code 10. onActivityResult then writes the returned text and
     * image URL back into the same position.
     */
    public void openEditPost(int position) {
        Post item = items.get(position);

        Intent intent = new Intent(getActivity(), EditItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("postId", item.getId());
        intent.putExtra("post", item.getPost());
        intent.putExtra("imgUrl", item.getImgUrl());
        startActivityForResult(intent, 10);
    }

    public void showDeleteDialog(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment editNameDialog = new DeletePostDialog();

        Bundle data = new Bundle();
        data.putInt("position", position);

        editNameDialog.setArguments(data);
        editNameDialog.show(fm, "alert_dialog_post_delete");
    }

    public void sharePost(int position) {
        Post item = items.get(position);
        SocialActions actions = new SocialActions(getActivity());

        actions.shareItem(item, getActivity());
    }

    /**
     * The post is removed from the list before the server is told. When offline it stays removed
     * locally, but only a toast appears and no request is sent.
     */
    public void deletePost(int position) {
        Post item = items.get(position);
        items.remove(position);

        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        if ( App.getInstance().isConnected() ) {
            SocialActions actions=new SocialActions(getActivity());
            actions.removeItem(item.getId());
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
