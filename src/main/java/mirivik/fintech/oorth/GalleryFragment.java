/*
 * Shows a profile's photo album, or a community's through the putOwner override, as a three-column
 * grid that pages from the server with a cursor. onCreateView wires the grid, its scroll and touch
 * listeners, and starts the first load only when the retained list is empty. loadPhotos sends the
 * cursor and the owner, and finishLoading stops the spinner, redraws the grid and toggles the
 * empty label. The loading and hasMore flags gate further pages, and showDialog hands the tapped
 * position to each dialog so its answer can name the photo again.
 */
package mirivik.fintech.oorth;

import android.app.DialogFragment;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.DeletePhotoDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog;
import mirivik.fintech.oorth.dialog.PostReportDialog;
import mirivik.fintech.oorth.dialog.ReportPhotoDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.GalleryAdapter;
import mirivik.fintech.oorth.model.ImageItem;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * The photo album of a profile (extra "profileId", the signed-in account when missing): a grid of
 * the photos it posted, 20 more as the grid scrolls. A tap opens the photo item; a long press offers
 * removal of one's own photo (confirmed first) or a report of someone else's. The host activity
 * relays the dialogs' answers to onItemToggled, deletePhoto, reportPhoto and submitPostReport.
 */
public class GalleryFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backs the adapter and is read by position in every callback; because the instance is
     * retained, it survives recreation of the activity.
     */
    protected final ArrayList<ImageItem> items = new ArrayList<>();
    private GalleryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Paging cursor: 0 asks for the first page, and each successful response replaces it with the
     * server's "itemId".
     */
    private long itemId = 0;
    /**
     * True while a request is in flight, so the scroll listener does not queue a second one.
     */
    private boolean loading = false;
    /**
     * True only when the last page held exactly 20 photos; it starts false, so no page is fetched
     * by scrolling before the first answer.
     */
    private boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the runtime class, so the community subclass registers as itself rather than as
        // this class.
        App.getInstance().setCurrentFragment(getClass());
        // Keeps items, cursor and flags across recreation, which lets onCreateView skip the reload
        // when photos are already held.
        setRetainInstance(true);
    }

    /**
     * The album's owner as the request names it.
     */
    protected void putOwner(Map<String, String> params) {
        // A missing extra or 0 means the signed-in account's own album.
        long profileId = getActivity().getIntent().getLongExtra("profileId", 0);
        params.put("profileId", Long.toString(profileId == 0 ? App.getInstance().getId() : profileId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        emptyView = (TextView) view.findViewById(R.id.nodata);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only scrolling down with the last cell visible loads more: with 20 photos, last
                // visible position 19 ≥ 19 triggers a load if hasMore is set and nothing is
                // loading.
                if (dy > 0 && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    loadPhotos();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerItemClickListener(getActivity(), recyclerView,
                new GalleryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Positions outside the list, such as -1 when no cell is under the touch,
                        // are ignored.
                        if (position < 0 || position >= items.size()) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                        intent.putExtra("itemId", items.get(position).getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {
                        if (position < 0 || position >= items.size()) {
                            return;
                        }
                        // A photo whose sender id equals the signed-in id gets the action dialog
                        // that offers removal; any other photo gets the report dialog.
                        DialogFragment dialog = items.get(position).getFromUserId() == App.getInstance().getId()
                                ? new MyPostActionDialog() : new ReportPhotoDialog();
                        showDialog(dialog, position);
                    }
                }));

        // A retained, non-empty list is shown as it is instead of being fetched again.
        if (items.isEmpty()) {
            refreshLayout.setRefreshing(true);
            loadPhotos();
        } else {
            showEmpty();
        }
        return view;
    }

    /**
     * The position goes into the arguments so the dialog's answer can name the photo; the
     * framework fragment manager is used because these dialogs are android.app.DialogFragment.
     */
    private void showDialog(DialogFragment dialog, int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        dialog.setArguments(args);
        dialog.show(getActivity().getFragmentManager(), "gallery_action");
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next successful response replace the list instead of
        // appending to it.
        itemId = 0;
        loadPhotos();
    }

    public void loadPhotos() {
        loading = true;
        // Decided when the request is made; the old photos stay visible until a successful
        // first-page answer clears them.
        final boolean firstPage = itemId == 0;
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/gallery.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If the fragment was detached before the answer came, it returns without
                        // touching views or state.
                        if (!isAdded()) {
                            return;
                        }
                        // A missing "error" flag counts as an error; then items, cursor and
                        // hasMore keep their values and only the spinner is stopped.
                        if (!response.optBoolean("error", true)) {
                            if (firstPage) {
                                items.clear();
                            }
                            itemId = response.optLong("itemId");
                            JSONArray array = response.optJSONArray("items");
                            int count = array == null ? 0 : array.length();
                            for (int i = 0; i < count; i++) {
                                items.add(new ImageItem(array.optJSONObject(i)));
                            }
                            // A short page ends paging: 13 rows set hasMore to false, and exactly
                            // 20 keep it true.
                            hasMore = count == 20;
                        }
                        finishLoading();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the cursor is unchanged, so the next scroll trigger asks for
                        // the same page again.
                        if (isAdded()) {
                            finishLoading();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(itemId));
                // The owner keys come from putOwner: "profileId" here, "groupId" in the community
                // subclass.
                putOwner(params);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Runs after both success and failure, so the loading flag is always cleared and the spinner
     * always stopped.
     */
    private void finishLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    private void showEmpty() {
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * "Remove" was chosen for one's own photo: ask before removing it.
     */
    public void onItemToggled(int position) {
        showDialog(new DeletePhotoDialog(), position);
    }

    public void deletePhoto(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a connection the photo stays; otherwise it leaves the grid before the removal
        // request is sent.
        ImageItem item = items.remove(position);
        adapter.notifyDataSetChanged();
        showEmpty();
        new SocialActions(getActivity()).removePhoto(item.getId());
    }

    public void reportPhoto(int position) {
        showDialog(new PostReportDialog(), position);
    }

    public void submitPostReport(int position, int reason) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        new SocialActions(getActivity()).reportPhoto(items.get(position).getId(), reason);
        // The confirmation toast is shown right after reportPhoto is called.
        Toast.makeText(getActivity(), getString(R.string.msg_report_sent), Toast.LENGTH_SHORT).show();
    }
}
