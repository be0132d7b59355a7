/*
 * Runs a combined search over posts, people and groups and shows each kind in its own panel, next
 * to a list of community suggestions fed by a view model. The text in the SearchView is kept in
 * query; submitting it calls searchAll, which posts one form request and, in its response
 * listener, refills the three lists the adapters hold by reference and sets which panels and which
 * message are visible. Post rows report actions through the HomeFeedAdapter listener, which opens
 * confirm dialogs or DialogFragments; those then call methods that change posts by index and call
 * SocialActions. The suggestion adapter and followGroup work on the same communities list, so a
 * followed group disappears from the list on screen. onCreate builds every adapter and panel
 * before its first searchAll call, because the response handler touches all of them.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.LainnyaRekomendasi2Activity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dialog.SharePostDialog;
import mirivik.fintech.oorth.feed.HomeFeedAdapter;
import mirivik.fintech.oorth.feed.UserListAdapter2;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.db.room.viewmodel.MemberViewModel;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Hosts the search screen and receives callbacks from post rows and from the report, delete and
 * share dialogs, which all refer to a post by its index in posts.
 */
public class SearchGlobalActivity extends AppCompatActivity implements PostActionListener, ProfileReportDialog.Listener, DeletePostDialog.Listener, SharePostDialog.Listener {
    /**
     * Blocking progress dialog; searchAll and followGroup hide it when their responses arrive, and
     * followGroup also shows it.
     */
    private LoadingDialog loading;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private SearchView searchView;
    private ImageView backButton;

    private TextView seeAllPostsText;
    private LinearLayout postPanel;
    private RecyclerView postRecycler;
    private HomeFeedAdapter postAdapter;
    /**
     * Handed to HomeFeedAdapter by reference in onCreate, so it must be cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ShareContent> posts = new ArrayList<ShareContent>();
    /**
     * Sent as itemIdHastag with every search; no code in this class changes it, so it stays 0.
     */
    private int hashtagItemId = 0;

    private TextView seeAllPeopleText;
    private LinearLayout peoplePanel;
    private RecyclerView peopleRecycler;
    private UserListAdapter2 peopleAdapter;
    /**
     * Shared with peopleAdapter by reference, like posts; filled from the itemsUser array.
     */
    private ArrayList<UserProfile4> people = new ArrayList<UserProfile4>();
    /**
     * Sent as itemIdUser; no code in this class changes it, so it stays 0.
     */
    private int userItemId = 0;

    private TextView seeAllGroupsText;
    private LinearLayout groupPanel;
    private RecyclerView groupRecycler;
    private UserListAdapter2 groupListAdapter;
    /**
     * Shared with groupListAdapter by reference; filled from the itemsGroup array of the search
     * response.
     */
    private ArrayList<UserProfile4> groups = new ArrayList<UserProfile4>();
    /**
     * Shows the communities list in communityRecycler; it is separate from groupListAdapter, which
     * shows group search results.
     */
    private GroupSuggestionAdapter groupAdapter;
    private TextView seeAllCommunityText;
    private RecyclerView communityRecycler;
    /**
     * At first this is the same ArrayList object as the adapter's list; the observer later points
     * both at each list the view model publishes. followGroup removes rows from this field, and
     * the change shows on screen only because both references point to one list.
     */
    private List<UserProfile2> communities = new ArrayList<UserProfile2>();
    private MemberViewModel viewModel;


    /**
     * Sent as itemIdGroup; no code in this class changes it, so it stays 0.
     */
    private int groupItemId = 0;
    /**
     * Holds the latest typed text, not only submitted text, because onQueryTextChange also writes
     * it; the see-all buttons and refresh use this value.
     */
    private String query = "";

    /**
     * The position is captured when the dialog opens, and deletePost runs only if the user
     * confirms; cancelling just closes the dialog.
     */
    private void showDeleteConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchGlobalActivity.this);
        // Prefixing with an empty string turns the resource lookup into a String argument; the
        // same pattern is used for every button label here.
        builder.setTitle("" + getResources().getString(R.string.konfirm_hapus_feed));
        builder.setMessage("" + getResources().getString(R.string.konfirm_hapus_feed_2));
        builder.setPositiveButton("" + getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deletePost(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("" + getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before hidePost removes the row at this position; cancelling leaves
     * posts untouched.
     */
    private void showHideConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchGlobalActivity.this);
        builder.setTitle("" + getResources().getString(R.string.konfirm_hide_feed));
        builder.setMessage("" + getResources().getString(R.string.konfirm_hide_feed_2));
        builder.setPositiveButton("" + getResources().getString(R.string.action_hide), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hidePost(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("" + getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirms a repost; "Ya" leads to sharePost, which opens the repost screen rather than an
     * external share sheet.
     */
    private void showShareConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchGlobalActivity.this);
        builder.setTitle(getText(R.string.label_post_share));
        builder.setMessage(getText(R.string.label_post_share_desc));
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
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

    /** Empties the three result lists and their adapters. */
    private void clearResults() {
        posts.clear();
        people.clear();
        groups.clear();
        postAdapter.notifyDataSetChanged();
        peopleAdapter.notifyDataSetChanged();
        groupListAdapter.notifyDataSetChanged();
    }

    /** Hides the three result panels and shows the "not found" message. */
    private void showNoResults() {
        postPanel.setVisibility(View.GONE);
        peoplePanel.setVisibility(View.GONE);
        groupPanel.setVisibility(View.GONE);
        messageText.setText(getString(R.string.tidakditemukan));
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one POST whose form fields carry the account, token, the three item id cursors and the
     * text, and handles the reply asynchronously on Volley's listeners. The query argument shadows
     * the field, so getParams sends the text passed in: the empty string from onCreate, or the
     * submitted or current text.
     */
    public void searchAll(final String query) {
        Request<JSONObject> searchAllRequest = new ApiRequest(Request.Method.POST, "https://api.socialfeed.example/api/node/method/search.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array2;
                        JSONObject obj2;
                        try {
                            // All three lists are cleared before the response is inspected. A new
                            // search replaces old results, and an error response also leaves them
                            // empty and hides the panels.
                            clearResults();
                            // The body carries its own error flag; when it is true, every panel is
                            // hidden and the not-found message is shown even though the HTTP call
                            // succeeded.
                            if (!response.getBoolean("error")) {
                                messageText.setVisibility(View.GONE);
                                // Each section is read only if its key exists. An empty array
                                // hides its panel, and a non-empty one shows the panel and adds
                                // one model per element; for example, two user objects give two
                                // people rows and a visible peoplePanel.
                                if (response.has("itemsUser")) {
                                    array2 = response.getJSONArray("itemsUser");
                                    if (array2.length() > 0) {
                                        peoplePanel.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < array2.length(); i++) {
                                            // The cast assumes each element is a JSON object; any
                                            // other element type throws ClassCastException, which
                                            // the JSONException handler does not catch.
                                            obj2 = (JSONObject) array2.get(i);
                                            UserProfile4 item = new UserProfile4(obj2);
                                            people.add(item);
                                        }
                                        peopleAdapter.notifyDataSetChanged();
                                    } else {
                                        peoplePanel.setVisibility(View.GONE);
                                    }
                                }
                                if (response.has("itemsGroup")) {
                                    array2 = response.getJSONArray("itemsGroup");
                                    array2.toString();
                                    if (array2.length() > 0) {
                                        groupPanel.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < array2.length(); i++) {
                                            obj2 = (JSONObject) array2.get(i);
                                            UserProfile4 item = new UserProfile4(obj2);
                                            // Group rows reuse the user model, so the member count
                                            // shown comes from the followersCount field of each
                                            // group object.
                                            item.setMembersCount(obj2.getInt("followersCount"));
                                            groups.add(item);
                                        }
                                        groupListAdapter.notifyDataSetChanged();
                                    } else {
                                        groupPanel.setVisibility(View.GONE);
                                    }
                                }
                                if (response.has("itemsHastag")) {
                                    array2 = response.getJSONArray("itemsHastag");
                                    if (array2.length() > 0) {
                                        postPanel.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < array2.length(); i++) {
                                            obj2 = (JSONObject) array2.get(i);
                                            // Posts are parsed by ShareContent.fromJson on an
                                            // empty instance instead of a JSON constructor like
                                            // the user and group models.
                                            ShareContent item = new ShareContent();
                                            item.fromJson(obj2);
                                            posts.add(item);
                                        }
                                        postAdapter.notifyDataSetChanged();
                                    } else {
                                        postPanel.setVisibility(View.GONE);
                                    }
                                }
                                // The message appears only when all three panels end up hidden;
                                // one non-empty section keeps it hidden, since it was turned off
                                // at the start of the success branch.
                                if (peoplePanel.getVisibility() == View.GONE && postPanel.getVisibility() == View.GONE && groupPanel.getVisibility() == View.GONE) {
                                    messageText.setText(getString(R.string.tidakditemukan));
                                    messageText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showNoResults();
                            }
                        } catch (JSONException e) {
                            // A malformed body, such as a missing error flag or a non-array
                            // section, ends with empty lists and the not-found message rather than
                            // a partly filled screen.
                            clearResults();
                            showNoResults();
                        }
                        // Runs after both the success and the JSON-failure paths so the pull
                        // indicator and the loading dialog never stay up after a reply.
                        swipeRefresh.setRefreshing(false);
                        loading.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // On a network or HTTP failure the lists and panels keep whatever they showed
                // before; only the progress indicators are stopped.
                swipeRefresh.setRefreshing(false);
                loading.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Account id and access token come from the App singleton at the moment Volley
                // builds the body, not when searchAll is called.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemIdUser", Integer.toString(userItemId));
                params.put("itemIdGroup", Integer.toString(groupItemId));
                params.put("itemIdHastag", Integer.toString(hashtagItemId));
                params.put("query", query);
                return params;
            }
        };

        // Zero retries means a failed search is not resent, and the error listener runs after the
        // first failure.
        searchAllRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, (float) 1));
        // add the request object to the queue to be executed
        App.getInstance().addToRequestQueue(searchAllRequest);
    }

    /**
     * The row is removed locally first; when offline only a toast is shown and no block call is
     * made, so the post is gone from this screen either way. A bad index throws inside the try and
     * is only printed.
     */
    public void hidePost(int position) {
        try {
            ShareContent selectedItem = posts.get(position);
            posts.remove(position);
            postAdapter.notifyDataSetChanged();
            if (App.getInstance().isConnected()) {
                SocialActions actions = new SocialActions(this);
                actions.blockPost(selectedItem.getId());
            } else {
                Toast.makeText(this,
                        getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the report dialog with the post position and a starting reason of 0;
     * submitProfileReport later receives a position and reason and reports that post.
     */
    public void reportPost(int position) {
        FragmentManager fm = getFragmentManager();
        DialogFragment editNameDialog = new ProfileReportDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("reason", 0);
        editNameDialog.setArguments(args);
        editNameDialog.show(fm, "alert_dialog_post_report");
    }

    @Override
    public void showRepostMenu(int position) {
        showShareConfirm(position);
    }

    /**
     * Chooses the menu by ownership: the current user's own posts get MyPostActionDialog2, all
     * others get PhotoActionDialog, and both receive the position to act on.
     */
    @Override
    public void showPostMenu(int position) {
        try {
            ShareContent selectedItem = posts.get(position);
            if (selectedItem.getFromUserId() == App.getInstance().getId()) {
                FragmentManager fm = getFragmentManager();
                DialogFragment editNameDialog = new MyPostActionDialog2();
                Bundle args = new Bundle();
                args.putInt("position", position);
                editNameDialog.setArguments(args);
                editNameDialog.show(fm, "alert_my_post_action");
            } else {
                FragmentManager fm = getFragmentManager();
                DialogFragment editNameDialog = new PhotoActionDialog();
                Bundle args = new Bundle();
                args.putInt("position", position);
                editNameDialog.setArguments(args);
                editNameDialog.show(fm, "alert_post_action");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For a repost, the original post is shared instead. For example, a row with id 90 and
     * rePostId 55 opens the repost screen with rePostId 55 and the original author's username; a
     * plain post sends its own id and author.
     */
    @Override
    public void sharePost(int position) {
        try {
            ShareContent selectedItem = posts.get(position);
            long sharedPostId = selectedItem.getId();
            String username = selectedItem.getFromUserUsername();
            if (selectedItem.getRePostId() != 0) {
                sharedPostId = selectedItem.getRePostId();
                username = selectedItem.getRePostFromUserUsername();
            }
            Intent shareIntent = new Intent(SearchGlobalActivity.this, RePostItemActivity.class);
            shareIntent.putExtra("position", position);
            shareIntent.putExtra("rePostId", sharedPostId);
            shareIntent.putExtra("username", username);
            // The result comes back with request code 12 together with the position extra, so the
            // row can be matched to its result.
            startActivityForResult(shareIntent, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a web link from the author's username and the post id, wraps it in a ShareContent
     * that carries only that link, and lets SocialActions share it.
     */
    public void sharePost3(int position) {
        try {
            ShareContent selectedItem = posts.get(position);

            String sharedUrl = "https://www.socialfeed.example/" + selectedItem.getFromUserUsername() + "/post/" + selectedItem.getId();
            ShareContent shareItem = new ShareContent();
            shareItem.setLink(sharedUrl);

            SocialActions actions = new SocialActions(SearchGlobalActivity.this);
            actions.shareContent(shareItem, SearchGlobalActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The position is turned into a post id here; offline, nothing is sent and a toast is shown
     * instead.
     */
    @Override
    public void submitProfileReport(int position, int reason) {
        try {
            ShareContent selectedItem = posts.get(position);
            if (App.getInstance().isConnected()) {
                SocialActions actions = new SocialActions(this);
                actions.reportPost(selectedItem.getId(), reason);
            } else {
                Toast.makeText(this,
                        getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context with ViewPump before the activity uses it, so views inflated by this
     * activity pass through ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(baseContext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seacrh_global);
        // Each view and adapter is created before any listener that uses it, and before the
        // searchAll call at the end, whose response touches all three adapters and panels.
        loading = new LoadingDialog(this);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        messageText = (TextView) findViewById(R.id.message);
        searchView = (SearchView) findViewById(R.id.searchView);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        seeAllPostsText = (TextView) findViewById(R.id.lihatsemuakiriman);
        postPanel = (LinearLayout) findViewById(R.id.panelkiriman);
        LinearLayoutManager postLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        postRecycler = (RecyclerView) findViewById(R.id.recyclerKiriman);
        postRecycler.setLayoutManager(postLayoutManager);
        postRecycler.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the posts list itself, so later clear and add calls on posts only need
        // a notify call.
        postAdapter = new HomeFeedAdapter(this, posts);
        postRecycler.setAdapter(postAdapter);

        seeAllPostsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(SearchGlobalActivity.this, PencarianKirimanActivity.class);
                // Passes the current query field, which follows typing, so this opens the full
                // post search for the text in the box even if it was not submitted.
                shareIntent.putExtra("query", query);
                startActivity(shareIntent);
            }
        });

        communityRecycler = (RecyclerView) findViewById(R.id.recyclerRekomendasiKomunitas);
        // Created with the initial empty communities list, so the recycler shows no rows until the
        // view model publishes data.
        groupAdapter = new GroupSuggestionAdapter(this, communities);

        seeAllCommunityText = (TextView) findViewById(R.id.lihatsemuarekomendasi_komunitas);

        LinearLayoutManager communityLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        communityRecycler.setLayoutManager(communityLayoutManager);
        communityRecycler.setItemAnimator(new DefaultItemAnimator());
        communityRecycler.setAdapter(groupAdapter);
        viewModel = new ViewModelProvider(this).get(MemberViewModel.class);
        // The observer is tied to this activity's lifecycle. Each new list replaces both the field
        // and the adapter's list, which keeps them the same object for followGroup.
        viewModel.getItemsE().observe(this, new Observer<List<UserProfile2>>() {
            @Override
            public void onChanged(List<UserProfile2> postWithAddress) {
                String qrText = "Marketplace SIZE : " + postWithAddress.size();
                communities = postWithAddress;
                groupAdapter.setCommunities(postWithAddress);
            }
        });

        seeAllCommunityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(SearchGlobalActivity.this, LainnyaRekomendasi2Activity.class);
                startActivity(shareIntent);
            }
        });

        postAdapter.setItemActionListener(new HomeFeedAdapter.ItemActionListener() {

            @Override
            public void onItemAction(View view, ShareContent item, int action, final int position) {
                // Dispatches on the id of the menu item the row reports; delete and hide go
                // through confirm dialogs first, while report, share and edit act at once.
                switch (action) {
                    case R.id.action_report:
                        reportPost(position);
                        break;
                    case R.id.action_hide:
                        showHideConfirm(position);
                        break;
                    case R.id.action_repost:
                        // A repost is allowed only when the current user is neither the author nor
                        // the reposter of the row; either match gives the same refusal toast.
                        if (item.getFromUserId() != App.getInstance().getId()) {
                            if (item.getRePostFromUserId() != App.getInstance().getId()) {
                                showRepostMenu(position);
                            } else {
                                Toast.makeText(SearchGlobalActivity.this, getString(R.string.msg_not_make_repost),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SearchGlobalActivity.this, getString(R.string.msg_not_make_repost),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.action_remove:
                        showDeleteConfirm(position);
                        break;
                    case R.id.action_share:
                        sharePost3(position);
                        break;
                    case R.id.action_edit:
                        ShareContent editItem = posts.get(position);
                        // A post with an itemId above 0 is edited in NewSellOnFeedActivity with
                        // group and community flags set to 0; any other post goes to
                        // NewItemActivity. Both use request code 10.
                        if (editItem.getItemId() > 0) {
                            Intent intent = new Intent(SearchGlobalActivity.this, NewSellOnFeedActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("itemId", editItem.getId());
                            intent.putExtra("groupId", 0);
                            intent.putExtra("isComunity", 0);
                            startActivityForResult(intent, 10);
                        } else {
                            Intent intent = new Intent(SearchGlobalActivity.this, NewItemActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("itemId", editItem.getId());
                            intent.putExtra("groupId", 0);
                            startActivityForResult(intent, 10);
                        }
                        break;
                    case R.id.action_chat_copy:
                        showDeleteConfirm(position);
                        break;
                }
            }
        });

        seeAllPeopleText = (TextView) findViewById(R.id.lihatsemuaorang);
        peoplePanel = (LinearLayout) findViewById(R.id.panelorang);
        LinearLayoutManager peopleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        peopleRecycler = (RecyclerView) findViewById(R.id.recyclerOrang);
        peopleRecycler.setLayoutManager(peopleLayoutManager);
        peopleRecycler.setItemAnimator(new DefaultItemAnimator());

        // People and groups both use UserListAdapter2, each with its own shared list.
        peopleAdapter = new UserListAdapter2(this, people);
        peopleRecycler.setAdapter(peopleAdapter);

        seeAllPeopleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(SearchGlobalActivity.this, PencarianOrangKomunitasActivity.class);
                // The type extra tells the shared results screen which kind to list: "0" here for
                // people and "1" in the group button below.
                shareIntent.putExtra("type", "0");
                shareIntent.putExtra("query", query);
                startActivity(shareIntent);
            }
        });

        seeAllGroupsText = (TextView) findViewById(R.id.lihatsemuakomunitas);
        groupPanel = (LinearLayout) findViewById(R.id.panelkomunitas);
        LinearLayoutManager groupLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        groupRecycler = (RecyclerView) findViewById(R.id.recyclerKomunitas);
        groupRecycler.setLayoutManager(groupLayoutManager);
        groupRecycler.setItemAnimator(new DefaultItemAnimator());

        groupListAdapter = new UserListAdapter2(this, groups);
        groupRecycler.setAdapter(groupListAdapter);

        seeAllGroupsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(SearchGlobalActivity.this, PencarianOrangKomunitasActivity.class);
                shareIntent.putExtra("type", "1");
                shareIntent.putExtra("query", query);
                startActivity(shareIntent);
            }
        });
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the SearchView to this activity's searchable configuration from the manifest.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Together these keep the field expanded and editable at start instead of collapsed to an
        // icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        // Reaches the SearchView's internal text field by its androidx id to set the hint text and
        // a white hint color.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHint(getText(R.string.placeholder_search));
        searchAutoComplete.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                query = s;
                searchAll(s);
                // Returning false lets the SearchView also run its default submit behaviour after
                // searchAll has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only records the text; no request is sent while typing.
                query = newText;
                return false;
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-runs the search with the current text, which may differ from the last
                // submitted query.
                searchAll(query);
            }
        });

        // The pull-to-refresh gesture is disabled, so in this class searches start from submit and
        // from the initial call below.
        swipeRefresh.setEnabled(false);

        // Starting state is the message visible and all panels hidden; the first response then
        // decides what shows.
        messageText.setVisibility(View.VISIBLE);
        postPanel.setVisibility(View.GONE);
        peoplePanel.setVisibility(View.GONE);
        groupPanel.setVisibility(View.GONE);

        // Sends an empty query right away, so the screen is filled from the server before the user
        // types.
        searchAll("");
    }

    /**
     * Removes the row locally, then hides the post panel once the adapter count reaches 0, so the
     * last deleted post also hides its section. Offline, the server is not told and only a toast
     * shows.
     */
    @Override
    public void deletePost(int position) {
        try {
            ShareContent selectedItem = posts.get(position);
            posts.remove(position);
            postAdapter.notifyDataSetChanged();
            if (postAdapter.getItemCount() == 0) {
                postPanel.setVisibility(View.GONE);
            } else {
                postPanel.setVisibility(View.VISIBLE);
            }
            if (App.getInstance().isConnected()) {
                SocialActions actions = new SocialActions(this);
                actions.removeItem(selectedItem.getId());
            } else {
                Toast.makeText(this,
                        getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class so its click handlers can start activities and call followGroup on the enclosing
     * activity.
     */
    public class GroupSuggestionAdapter extends RecyclerView.Adapter<GroupSuggestionAdapter.GroupViewHolder> {

        /**
         * Holds whichever list was last passed in; it is not copied, so changes made elsewhere to
         * that same list appear after a notify call.
         */
        List<UserProfile2> communities;


        public class GroupViewHolder extends RecyclerView.ViewHolder {
            private ImageView photo;
            private LinearLayout itemLayout;
            private LinearLayout joinButton;

            private TextView titleText;
            private TextView memberCountText;
            private TextView usernameText;


            public GroupViewHolder(View v) {
                super(v);
                titleText = (TextView) v.findViewById(R.id.judul);
                photo = (ImageView) v.findViewById(R.id.foto);
                memberCountText = (TextView) v.findViewById(R.id.jumlahteman);
                usernameText = (TextView) v.findViewById(R.id.username);
                itemLayout = (LinearLayout) v.findViewById(R.id.linear);
                joinButton = (LinearLayout) v.findViewById(R.id.buttongabung);

            }
        }

        /**
         * The context argument is not stored; the adapter uses the enclosing activity for intents.
         */
        public GroupSuggestionAdapter(Context context, List<UserProfile2> data) {
            this.communities = data;
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, final int position) {
            final UserProfile2 community = communities.get(position);
            if (community.getFullname().length() > 40) {
                holder.titleText.setText(community.getFullname().substring(0, 20) + "...");
            } else {
                holder.titleText.setText(community.getFullname());
            }
            holder.usernameText.setText(community.getKategoriCaption());
            holder.memberCountText.setText(String.valueOf(community.getFollowersCount()));
            try {
                // A null or empty URL shows the default community avatar. Otherwise Picasso loads
                // the image with that avatar as placeholder and error image, crops it to 800 by
                // 800, and onlyScaleDown stops smaller images from being enlarged.
                if (community.getLowPhotoUrl() != null) {
                    if (!community.getLowPhotoUrl().equals("")) {
                        RequestCreator requestCreator = Picasso.get().load(community.getLowPhotoUrl());
                        requestCreator.placeholder(R.drawable.avatar_komunitas);
                        requestCreator.error(R.drawable.avatar_komunitas);
                        requestCreator.resize(800, 800);
                        requestCreator.centerCrop();
                        requestCreator.onlyScaleDown();
                        requestCreator.into(holder.photo);
                    } else {
                        holder.photo.setImageResource(R.drawable.avatar_komunitas);
                    }
                } else {
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The community is captured per bind, so clicks always use the row's own data even
            // after recycling.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SearchGlobalActivity.this, GroupActivity.class);
                    // The group id is boxed as a Long extra, so the receiving screen has to read
                    // it as a long.
                    intent.putExtra("groupId", Long.valueOf(community.getId()));
                    startActivity(intent);
                }
            });
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is sent as a string, and the bind-time position goes along;
                    // followGroup matches the row by this id.
                    followGroup("" + community.getId(), position);
                }
            });
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new View
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.disarankan_layout, parent, false);
            return new GroupViewHolder(v);
        }

        public void setCommunities(List<UserProfile2> communities) {
            this.communities = communities;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            if (communities == null) return 0;
            return communities.size();
        }
    }

    /**
     * Shows the loading dialog, posts the follow request for the group id and, on success, shows a
     * toast and removes the matching community from the shared list.
     */
    public void followGroup(final String id, final int position) {
        loading.showDialog();
        Request<JSONObject> followRequest = new ApiRequest(Request.Method.POST, "https://socialfeed-id.example/api/v2/method/group.follow", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // When the error flag is true, the list is left as it is and no toast
                            // appears; the dialog is still hidden below.
                            if (!jsonObject.getBoolean("error")) {
                                Toast.makeText(SearchGlobalActivity.this, getString(R.string.label_permintaan_komunitas), Toast.LENGTH_SHORT).show();
                                // position was captured when the row was bound and may be stale,
                                // so the row is looked up by id.
                                for (int i = 0; i < communities.size(); i++) {
                                    // Ids are compared as strings because the id arrived as a
                                    // string; only the first match is removed.
                                    if (("" + communities.get(i).getId()).equals(id)) {
                                        communities.remove(i);
                                        break;
                                    }
                                }
                                groupAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure here only hides the dialog; any exception while hiding is ignored.
                try {
                    loading.hideDialog();
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // groupId is the string id from the clicked row, sent with the same account and
                // token fields as the search.
                params.put("groupId", id);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(followRequest);
    }
}
