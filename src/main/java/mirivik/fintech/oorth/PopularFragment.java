/*
 * Shows the popular-posts feed in a single-column RecyclerView, loading it with a POST request
 * through the app's Volley queue, caching each parsed batch in PopularFeedTable and falling back
 * to that cache when the request or its parsing fails. Every list change goes through the shared
 * items list that FavoritesAdapter wraps, followed by a notify call, and the message TextView
 * serves as both loading and empty-list indicator. Row actions from the adapter lead to
 * confirmation dialogs or to edit, repost, share, promote and report screens; edit and repost
 * results return through onActivityResult and update the matching row in place. rating and
 * category are taken from each response, sent back with the next request and kept in saved state.
 * onCreate creates the list and adapter, and onCreateView then creates the views and cache that
 * fetchPopular and showCachedItems rely on.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.PopularFeedTable;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.FavoritesAdapter;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class PopularFragment extends Fragment implements Refreshable,
        SwipeRefreshLayout.OnRefreshListener, SharePostDialog.Listener,
        ProfileReportDialog.Listener, DeletePostDialog.Listener {
    /**
     * Request codes that let onActivityResult tell an edit result from a repost result; both
     * screens return the row position in the "position" extra.
     */
    private static final int RESULT_EDIT_POST = 10;
    private static final int RESULT_POST = 12;

    /**
     * The one list the adapter was built on, so rows are changed by mutating this list in place
     * and then notifying the adapter; replacing the reference would leave the adapter showing the
     * old list.
     */
    private ArrayList<Post> items;
    private FavoritesAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    TextView message;
    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    private PopularFeedTable postCache;
    /**
     * rating and category are read from each successful response, sent back by getParams on the
     * next request and saved across instance state; onRefresh resets rating to 0.
     */
    private int rating = 0;
    private int category = 0;
    RecyclerView recyclerView;
    /**
     * Every assignment in this class sets it to false, so each response clears the list before
     * adding the new items.
     */
    private Boolean keepExisting = false;
    /**
     * True only when onCreate found the "restore" flag and an existing list; onCreateView then
     * skips the initial fetch.
     */
    private Boolean restored = false;
    /**
     * Number of raw entries in the last response's items array, not the list size, which can be
     * one larger when a recommended copy is added.
     */
    private int itemCount = 0;

    /**
     * Opens the repost screen for the row; the position extra comes back in the result so
     * onActivityResult can mark the same row as reposted.
     */
    @Override
    public void sharePost(final int position) {
        Post item = items.get(position);
        Intent intent = new Intent(getActivity(), RePostItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("rePostId", item.getId());
        startActivityForResult(intent, RESULT_POST);
    }

    /**
     * Reached only from the repost action after the author checks pass; the positive button goes
     * on to sharePost and the negative one just closes the dialog.
     */
    private void showRepostConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getText(R.string.label_post_share));
        builder.setMessage(getText(R.string.label_post_share_desc));
        builder.setPositiveButton("Ya",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sharePost(position);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Batalkan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Replaces the list with whatever PopularFeedTable holds, so after a failed request the user
     * sees the last cached batch rather than an empty or stale list.
     */
    private void showCachedItems() {
        items.clear();
        items.addAll(postCache.getPosts());
        String tag = items.size() + " record";

        adapter.notifyDataSetChanged();
        keepExisting = false;
    }

    /**
     * Puts the post's link on the clipboard as plain text and confirms with a short toast.
     */
    public void copyPostLink(final int position) {
        Post item = items.get(position);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("post url", item.getLink());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the editor by post kind: a sale post (numeric sellId of 0 or more) goes to
     * NewSellOnFeedActivity, a repost and a plain post go to NewItemActivity, and only the plain
     * post also passes its event id.
     */
    public void editPost(final int position) {
        Post item = items.get(position);
        // Integer.valueOf throws NumberFormatException for a non-numeric sellId, and this method
        // has no catch around it.
        if(item.getSellId()!=null && Integer.valueOf(item.getSellId())>=0){
            Intent intent = new Intent(getActivity(), NewSellOnFeedActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("itemId", item.getId());
            intent.putExtra("groupId", 0);
            long groupId = item.getGroupId();
            // isComunity flags a post that belongs to a group, for example groupId 42 gives 1 and
            // groupId 0 gives 0.
            if(groupId!=0){
                intent.putExtra("isComunity", 1);
            }else{
                intent.putExtra("isComunity", 0);
            }

            startActivityForResult(intent, RESULT_EDIT_POST);
        } else if (item.getRePostId() != 0 ){
            long groupId = item.getGroupId();

            int isComunity = 0;
            isComunity = groupId < 0 ? -1: groupId == 0?0:1;
            Intent intent = new Intent(getActivity(), NewItemActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("itemId", item.getId());
            intent.putExtra("groupId", item.getGroupId());
            intent.putExtra("groupName", item.getGroupId());
            startActivityForResult(intent, RESULT_EDIT_POST);
        }else{
            Intent intent = new Intent(getActivity(), NewItemActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("itemId", item.getId());
            intent.putExtra("groupId", item.getGroupId());
            intent.putExtra("groupName", item.getGroupId());
            intent.putExtra("eventId", Long.valueOf(item.getEventId()));
            startActivityForResult(intent, RESULT_EDIT_POST);
        }
    }

    /**
     * The hide confirmation; only the positive button calls hidePost, the other just closes.
     */
    private void showHideConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getString(R.string.konfirm_hide_feed) + "");
        builder.setMessage(getResources().getString(R.string.konfirm_hide_feed_2) + "");
        builder.setPositiveButton(getResources().getString(R.string.action_hide) + "",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hidePost(position);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.action_cancel) + "", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * First of two confirmation steps for deletion: accepting here opens DeletePostDialog rather
     * than deleting at once.
     */
    private void showDeleteConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getText(R.string.label_delete));
        builder.setMessage(getText(R.string.label_delete_msg));
        builder.setPositiveButton("Ya",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showDeleteDialog(position);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Batalkan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes the row locally first, then asks the server to block the post; the catch covers an
     * out-of-range position.
     */
    public void hidePost(final int position) {
        try {
            Post item = items.get(position);
            items.remove(position);
            adapter.notifyDataSetChanged();
            // The empty-list message is shown here when the last row is hidden, as in deletePost.
            if (adapter.getItemCount() == 0) {
                showMessage(getText(R.string.label_empty_list).toString());
            } else {
                hideMessage();
            }
            // Offline, the row stays removed from the list and only a network-error toast is
            // shown, with no request sent.
            if (App.getInstance().isConnected()) {
                new SocialActions(getActivity()).blockPost(item.getId());
            } else {
                Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the row position in the dialog arguments so the DeletePostDialog.Listener callback,
     * deletePost, receives the same position.
     */
    public void showDeleteDialog(final int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DeletePostDialog addDialogFragment = new DeletePostDialog();
        Bundle parameters = new Bundle();
        parameters.putInt("position", position);
        addDialogFragment.setArguments(parameters);
        addDialogFragment.show(fm, "alert_dialog_post_delete");
    }

    /**
     * Same local-first order as hidePost: the row leaves the list at once, and removeItem is sent
     * only when a connection is available.
     */
    @Override
    public void deletePost(final int position) {
        Post item = items.get(position);
        items.remove(position);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }
        if (App.getInstance().isConnected()) {
            new SocialActions(getActivity()).removeItem(item.getId());
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a link built from the author's username and post id, wrapped as the text of a new
     * Post so SocialActions.shareItem can take it.
     */
    public void sharePost4(final int position) {
        Post item = items.get(position);
        Post entity = new Post();
        String url = "https://www.social.example/" + item.getFromUserUsername() + "/post/" + item.getId();
        entity.setPost(url);
        new SocialActions(getActivity()).shareItem(entity, getActivity());
    }

    /**
     * Opens the report dialog with the row position and a starting reason of 0; the chosen reason
     * comes back through submitProfileReport.
     */
    public void showReportDialog(final int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        ProfileReportDialog addDialogFragment = new ProfileReportDialog();
        Bundle parameters = new Bundle();
        parameters.putInt("position", position);
        parameters.putInt("reason", 0);
        addDialogFragment.setArguments(parameters);
        addDialogFragment.show(fm, "alert_dialog_post_report");
    }

    public void showMessage(final String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * Swipe-to-refresh handler: online it restarts from rating 0; offline it only stops the
     * spinner and keeps the current rows.
     */
    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            rating = 0;
            fetchPopular();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * ProfileReportDialog.Listener callback; sends the report only when connected.
     */
    @Override
    public void submitProfileReport(final int position, final int reason) {
        Post item = items.get(position);
        if (App.getInstance().isConnected()) {
            new SocialActions(getActivity()).reportPost(item.getId(), reason);
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches read the row position from the returned intent, defaulting to 0, and update
     * that Post in place before notifying the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_EDIT_POST && resultCode == getActivity().RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            Post item = items.get(position);
            // Copies the edited text and image URL from the editor's result into the existing row
            // instead of reloading the feed.
            item.setPost(data.getStringExtra("post"));
            item.setImgUrl(data.getStringExtra("imgUrl"));
            adapter.notifyDataSetChanged();
        }

        if (requestCode == RESULT_POST && resultCode == getActivity().RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            Post item = items.get(position);
            // Marks the row as reposted by the user and raises its counter by one, for example 4
            // becomes 5.
            item.setMyRePost(true);
            item.setRePostsCount(item.getRePostsCount() + 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Registers this fragment as the app's current fragment, then builds the list and adapter that
     * onCreateView attaches.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        App.getInstance().setCurrentFragment(PopularFragment.class);

        if (state != null) {
            // On restore the adapter wraps the existing items field; if the fragment instance was
            // rebuilt, a new empty list is created and the posts are fetched again.
            if (items == null) {
                items = new ArrayList<>();
                restored = false;
            } else {
                restored = state.getBoolean("restore");
            }
            // The adapter is rebuilt around the list in both cases, so it always refers to the
            // current items reference.
            adapter = new FavoritesAdapter(getActivity(), items);
            rating = state.getInt("rating");
            category = state.getInt("category");
        } else {
            items = new ArrayList<>();
            adapter = new FavoritesAdapter(getActivity(), items);
            restored = false;
            rating = 0;
            category = 0;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the layout, wires the adapter's row actions, attaches the adapter and starts the
     * first load unless the fragment was restored with its list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_popular, container, false);
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        // The cache is created here, which is why showCachedItems and the network callbacks can
        // use it only after the view exists.
        postCache = new PopularFeedTable(getActivity());
        message = (TextView) layout.findViewById(R.id.message);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);

        // Set on each view creation; every case receives the row position and most read the row
        // again from items.
        adapter.setItemActionListener(new FavoritesAdapter.ItemActionListener() {

            @Override
            public void onItemAction(View v, Post item, int action, int position) {
                switch (action) {
                    case R.id.action_edit: {
                        try {
                            Post entity = items.get(position);
                            // Same sale-post test as editPost, but here a non-numeric sellId is
                            // caught below, and the plain-post branch always passes groupId 0.
                            if(entity.getSellId()!=null && Integer.parseInt(entity.getSellId())>=0){
                                Intent intent = new Intent(getActivity(), NewSellOnFeedActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("itemId", entity.getId());
                                intent.putExtra("groupId", 0);
                                long groupId = entity.getGroupId();
                                if(groupId!=0){
                                    intent.putExtra("isComunity", 1);
                                }else{
                                    intent.putExtra("isComunity", 0);
                                }

                                startActivityForResult(intent, RESULT_EDIT_POST);
                            }else{
                                Intent intent = new Intent(getActivity(), NewItemActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("itemId", entity.getId());
                                intent.putExtra("groupId", 0);
                                startActivityForResult(intent, RESULT_EDIT_POST);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case R.id.action_remove: {
                        showDeleteConfirm(position);
                        break;
                    }

                    case R.id.action_hide: {
                        showHideConfirm(position);
                        break;
                    }

                    case R.id.action_repost: {
                        // Repost is refused with the same toast when the post is the user's own or
                        // is already a repost made by the user.
                        if (item.getFromUserId() != App.getInstance().getId()) {
                            if (item.getRePostFromUserId() != App.getInstance().getId()) {
                                showRepostConfirm(position);
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    }

                    case R.id.action_share: {
                        sharePost4(position);
                        break;
                    }

                    case R.id.action_promote: {

                        Post entity = items.get(position);
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", "https://promo.social.example/setup_iklan_allday.html");
                        intent.putExtra("title", "Promo Center");
                        try {
                            // Builds a form-encoded body with each value URL-encoded in UTF-8, so
                            // characters such as & or = inside a value cannot split the pairs;
                            // WebViewActivity receives it as postData.
                            String postData = "accountId=" + URLEncoder.encode(String.valueOf(App.getInstance().getId()), "UTF-8")
                                    + "&accessToken=" + URLEncoder.encode(App.getInstance().getAccessToken(), "UTF-8")
                                    + "&postId=" + URLEncoder.encode(String.valueOf(entity.getId()), "UTF-8")
                                    + "&url=" + URLEncoder.encode("https://www.social.example/" + entity.getFromUserUsername() + "/post/" + entity.getId(), "UTF-8");

                            intent.putExtra("postData", postData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                        }
                        intent.putExtra("allow_back_history", true);
                        getActivity().startActivity(intent);
                        break;
                    }

                    case R.id.action_report: {
                        showReportDialog(position);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }

        });

        // A grid with one column, so rows fill the full width like a list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);

        // Shows the empty message for an empty adapter; when a fetch follows, the loading text
        // below replaces it until finishLoading runs.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }

        if (restored == false) {
            showMessage(getText(R.string.msg_loading_2).toString());
            fetchPopular();
        }

        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Writes the restore flag that onCreate checks, plus the server's rating and category so the
     * next request resumes from them.
     */
    @Override
    public void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("restore", true);
        state.putInt("rating", rating);
        state.putInt("category", category);
    }

    /**
     * Turns on the refresh spinner and queues the request; each callback path ends in
     * finishLoading, which turns it off. Needs refreshLayout and postCache, so it may run only
     * after onCreateView.
     */
    public void fetchPopular() {
        refreshLayout.setRefreshing(true);
        String endpoint = null;

        endpoint = "https://api.example/api/v2/method/popular.get";

        Request<JSONObject> profileRequest = new ApiRequest(Request.Method.POST, endpoint, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        final JSONObject jsonResponse = response;
                        Object tag = jsonResponse.toString();
                        // Responses can arrive after the fragment has left its activity; touching
                        // views or resources then would fail, so the callback stops here.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        if (keepExisting == false) {
                            items.clear();
                        }

                        try {
                            itemCount = 0;
                            // When error is true no items are read, so the cleared list stays
                            // empty and finishLoading shows the empty-list message.
                            boolean hasError = jsonResponse.getBoolean("error");

                            if (!hasError) {
                                rating = jsonResponse.getInt("rating");
                                category = jsonResponse.getInt("category");
                                if(jsonResponse.has("items")){
                                    JSONArray array = jsonResponse.getJSONArray("items");

                                    // Each object becomes a normal row (view type 0); with
                                    // recommendations on, the second object is also added as a
                                    // view type 1 row, so 3 objects give rows A, B, B-recommended,
                                    // C and itemCount 3.
                                    itemCount = array.length();
                                    if (itemCount > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = (JSONObject) array.get(i);
                                            Post postEntity = new Post(object);
                                            postEntity.setViewType(0);
                                            items.add(postEntity);
                                            // the second item is added once more as a recommended entry when enabled
                                            if(i == 1){
                                                if(App.getInstance().getShowRecommended() == 1){
                                                    postEntity = new Post(object);
                                                    postEntity.setViewType(1);
                                                    items.add(postEntity);
                                                }
                                            }

                                        }
                                        // The whole list, recommended copy included, goes to the
                                        // cache, which showCachedItems later loads back as is.
                                        postCache.insertPosts(items);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // A malformed response falls back to the cached rows; finally still
                            // runs finishLoading to update the message and stop the spinner.
                            e.printStackTrace();
                            showCachedItems();
                        } finally {
                            finishLoading();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Object tag = error.toString();

                        // Same detachment guard as the success path, then the cached rows are
                        // shown in place of a network result.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        showCachedItems();
                        finishLoading();
                    }
                }
        ) {
            // Form fields of the POST body; rating and category are read when Volley builds the
            // body, so values set before queueing are the ones sent.
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> parameters = new HashMap<>();
                parameters.put("accountId",
                        Long.toString(App.getInstance().getId()));
                parameters.put("accessToken",
                        App.getInstance().getAccessToken());
                parameters.put("rating",
                        Integer.toString(rating));
                parameters.put("category",
                        Integer.toString(category));
                parameters.put("language","en");
                return parameters;
            }
        };
        // Both timeout values are 10 seconds. The failure hook rethrows, so the request gives up
        // after the first failure instead of retrying forever.
        profileRequest.setRetryPolicy(new RetryPolicy() {
            // Volley reads this only as a retry count; since retry always throws, the value does
            // not lead to extra attempts.
            @Override
            public int getCurrentRetryCount() {
                return 10 * 1000;
            }

            @Override
            public int getCurrentTimeout() {
                return 10 * 1000;
            }

            // Throwing here hands the error to the ErrorListener above, which shows the cached
            // rows.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Volley delivers both callbacks on the main thread, so they may touch the list and views
        // directly.
        App.getInstance().addToRequestQueue(profileRequest);
    }

    /**
     * GONE rather than INVISIBLE, so the message takes no space when the list has rows.
     */
    public void hideMessage() {
        TextView messageView;

        messageView = message;

        messageView.setVisibility(View.GONE);
    }

    /**
     * Common end of every fetch: refreshes the adapter, shows or hides the empty-list message, and
     * stops the spinner.
     */
    public void finishLoading() {
        int count = itemCount;
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            // The empty message is set only while the fragment is visible; otherwise the message
            // keeps whatever text it had, such as the loading text.
            if (isVisible()) {
                TextView messageView;

                messageView = message;

                messageView.setText(getText(R.string.label_empty_list).toString());
                messageView.setVisibility(View.VISIBLE);
            }
        } else {
            hideMessage();
        }

        // Resets the flag so the next response again replaces the list.
        keepExisting = false;
        refreshLayout.setRefreshing(false);
    }
}
