/*
 * Builds a three-column grid of one community's photos and fills it from a posts request. The
 * photos list is both the adapter's data and the list taps look up, so a tapped position always
 * finds the photo drawn there. onCreateView works out the community, sets up the grid, tap
 * handling and swipe-to-refresh, and then starts the first load. A reply clears and rebuilds the
 * list, while a network failure leaves the old photos in place.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import mirivik.fintech.oorth.feed.GalleryAdapter;
import mirivik.fintech.oorth.model.ImageItem;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The "Album" tab of GroupFragment: the photos posted in the community (host's "groupId" extra),
 * three to a row, newest first; a tap opens the post the photo belongs to.
 */
public class AlbumFragment extends Fragment implements Refreshable {

    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    private GalleryAdapter adapter;
    /**
     * The same list object is handed to the adapter and read by the tap listener. loadPhotos
     * changes its contents in place and never swaps the list, so the adapter keeps drawing from
     * it.
     */
    private ArrayList<ImageItem> photos = new ArrayList<>();
    /**
     * A value of 0 means no community has been chosen yet. onCreateView sets it before the first
     * load.
     */
    private long groupId = 0;

    public AlbumFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);

        // An explicit extra wins. When it is absent, getLongExtra returns 0 and the app-wide
        // current community is used. For example, a host opened with groupId 42 loads 42, and a
        // host opened without the extra loads whatever App holds.
        groupId = getActivity().getIntent().getLongExtra("groupId", 0);
        if (groupId == 0) {
            groupId = App.getInstance().getGroupId();
        }

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        emptyText = (TextView) view.findViewById(R.id.nodata);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter gets the shared photos list itself, so notifyDataSetChanged after a load is
        // enough to redraw the grid.
        adapter = new GalleryAdapter(getActivity(), photos);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerItemClickListener(getActivity(), recyclerView,
                new GalleryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                        // The position indexes the same list the adapter draws from. The opened
                        // item is therefore the post of the tapped photo, and its id goes out as
                        // itemId.
                        intent.putExtra("itemId", photos.get(position).getId());
                        startActivity(intent);
                    }

                    // A long press does nothing here.
                    @Override
                    public void onItemLongClick(View v, int position) {
                    }
                }));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhotos();
            }
        });
        // A load starts on every view creation, including when the view is rebuilt.
        loadPhotos();
        return view;
    }

    /** The community's posts; those with a photo make the album. */
    public void loadPhotos() {
        // The spinner is turned on for swipe loads and for loads started in code. Each listener
        // turns it off again.
        swipeRefresh.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.node.example/api/node/method/group.getPosts", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply can arrive after the fragment has been detached. Touching its
                        // views then would use a context that is gone, so the handler stops here.
                        if (!isAdded()) return;
                        // The list is cleared before parsing. A reply with the error flag set, or
                        // one that fails early in parsing, therefore leaves an empty grid instead
                        // of stale photos.
                        photos.clear();
                        try {
                            if (!response.getBoolean("error")) {
                                JSONArray array = response.getJSONArray("items");
                                for (int i = 0; i < array.length(); i++) {
                                    ImageItem photo = new ImageItem((JSONObject) array.get(i));
                                    // Only items whose image URL begins with "http" are kept.
                                    // Every other item is dropped, which is what narrows the posts
                                    // down to an album.
                                    if (photo.getImageUrl().startsWith("http")) {
                                        photos.add(photo);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // After a parse failure, the photos added before it stay in the list.
                            // The lines below still run, so the empty text is updated and the
                            // spinner stops.
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // On a network failure the photos already loaded stay visible. The empty text only
                // reflects what the list already holds.
                emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The form carries the signed-in account and token, then the community, then fixed
                // values: accessMode 0, itemId 0, and 60 under the key linmit.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                params.put("accessMode", "0");
                params.put("itemId", "0");
                params.put("linmit", "60");
                return params;
            }
        };
        // The request goes on App's shared queue. Volley delivers both listeners on the main
        // thread, which is why they can touch views directly.
        App.getInstance().addToRequestQueue(request);
    }
}
