/*
 * Shows a two-column grid of proposal records that are fetched page by page from a remote POST
 * endpoint, with search, two sort orders, pull-to-refresh and loading of further pages on scroll.
 * Every load goes through loadProposals, which posts the current query, sort order and lastItemId
 * cursor. Its response handler rebuilds or extends the shared items list, and both of its
 * listeners call hideLoading, which sets hasMore and swaps the shimmer placeholder for the
 * content. Callers that start a fresh list first reset lastItemId to 0 and loadingMore to false,
 * and that tells the response handler to clear items before adding. The inner adapter reads the
 * same list instance and binds each record to a card whose taps open a detail screen or a profile.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.TransactionRecord;
import mirivik.fintech.oorth.util.ApiRequest;

public class ViewAllCsrFragment2 extends Fragment {

    /**
     * Because it is static, one value is shared by every instance of this fragment; the response
     * and error handlers set it to false.
     */
    public static boolean isLoading = false;

    private ProposalAdapter adapter;

    /**
     * The same list object is handed to ProposalAdapter, so a clear or an add here is what the
     * grid shows after notifyDataSetChanged.
     */
    private ArrayList<TransactionRecord> items = new ArrayList<>();

    private LinearLayout defaultView;

    private RecyclerView recyclerView;

    private SearchView searchView;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerView;
    private LinearLayout contentLayout;

    private TextView noDataText;

    /**
     * lastItemId is the paging cursor: it is sent as itemId and replaced by the itemId the server
     * returns, and 0 asks for the first page. lastPageCount holds how many items the latest
     * successful response carried.
     */
    private int lastItemId = 0, lastPageCount = 0;
    /**
     * loadingMore marks that the pending request appends a page rather than replacing the list;
     * hasMore lets the scroll listener request another page.
     */
    private Boolean loadingMore = false, hasMore = false;
    /**
     * Scroll bookkeeping: the listener stores the attached child count in firstVisiblePosition and
     * the first visible adapter position in lastVisiblePosition.
     */
    int lastVisiblePosition = 0, firstVisiblePosition = 0, totalItemCount = 0;

    /**
     * Sent as orderby; the sort popup switches it between "0" and "1".
     */
    private String sortOrder = "0";

    private LinearLayout filterLayout;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.getInstance().trackScreen("ViewAllCsr");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_all_kegiatan, container, false);

        shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = rootView.findViewById(R.id.layout_isi);

        // The shimmer placeholder stays up and the content stays hidden until hideLoading runs
        // after the first response.
        shimmerView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        noDataText = rootView.findViewById(R.id.nodata);
        filterLayout = rootView.findViewById(R.id.filter);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        defaultView = rootView.findViewById(R.id.default_view_marketplace);
        swipeRefresh = rootView.findViewById(R.id.container_items);
        // Created before any data arrives; since it shares the items list, it starts empty.
        adapter = new ProposalAdapter(getActivity(), items);


        searchView = rootView.findViewById(R.id.SvMarketPlace);
        // The search field is opened expanded and non-iconified, then its focus is cleared so it
        // shows open without holding input focus.
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting starts a fresh first page for the typed text: the cursor goes back to
                // 0 and loadingMore to false, so the response replaces the list.
                lastItemId = 0;
                loadingMore = false;
                loadProposals(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only clearing the field reloads; other edits wait for a submit. Returning false
                // leaves the default handling of the change to the SearchView.
                if (s.length() == 0) {
                    // Clear the text filter.
                    lastItemId = 0;
                    loadingMore = false;
                    loadProposals("");
                }
                return false;
            }
        });

        // Set the adapter.
        final RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Two columns; the scroll listener relies on this manager's child and item counts.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    firstVisiblePosition = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    // getLayoutManager returns the grid manager set above, and GridLayoutManager
                    // extends LinearLayoutManager, so this cast holds.
                    LinearLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    lastVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                    // loadingMore blocks a second page request while one is pending, hasMore comes
                    // from hideLoading, and the refresh check avoids overlapping a full reload.
                    // Worked through: with 20 items loaded, 6 children attached and first visible
                    // position 14, 6 + 14 >= 20 asks for the next page; at position 10 it waits.
                    if (!loadingMore) {
                        if ((firstVisiblePosition + lastVisiblePosition >= totalItemCount)
                                && hasMore
                                && !swipeRefresh.isRefreshing()) {
                            // Set before the call so the response appends to items instead of
                            // clearing them, and lastItemId is kept so the server continues after
                            // the previous page.
                            loadingMore = true;
                            loadProposals(searchView.getQuery().toString());
                        }
                    }
                }
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the filter button's screen position.
                showSortPopup(contentLayout, filterLayout);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page for the current query and sort order.
                lastItemId = 0;
                loadingMore = false;
                loadProposals(searchView.getQuery().toString());
            }
        });
        // Initial load, with whatever text the search field holds.
        lastItemId = 0;
        loadingMore = false;
        loadProposals(searchView.getQuery().toString());

        return rootView;
    }

    /**
     * Inflates the two-choice sort menu into a focusable popup. Either choice dismisses it, resets
     * paging and reloads with the chosen sortOrder, keeping the current search text.
     */
    private void showSortPopup(LinearLayout mainLayout, LinearLayout buttonFilter) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.csr_popup_layout, null);

        final PopupWindow popup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow has elevation only from Lollipop on, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popup.setElevation(5.0f);

        final LinearLayout btnTerbaru = (LinearLayout) menuView.findViewById(R.id.terbaru);
        final LinearLayout btnTerbanyak = (LinearLayout) menuView.findViewById(R.id.terbanyak);

        btnTerbaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                lastItemId = 0;
                loadingMore = false;
                sortOrder = "0";
                loadProposals(searchView.getQuery().toString());
            }
        });

        btnTerbanyak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                lastItemId = 0;
                loadingMore = false;
                sortOrder = "1";
                loadProposals(searchView.getQuery().toString());
            }
        });

        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        // Being focusable with a non-null background lets an outside tap close the popup; the
        // transparent drawable keeps the layout's own look.
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Placed at the filter button's left edge and just under its bottom, in screen
        // coordinates: a button at (40, 300) measuring 120 by 48 puts the popup's top-left at (40,
        // 348).
        popup.showAtLocation(mainLayout, Gravity.TOP | Gravity.LEFT, getViewRect(buttonFilter).left, getViewRect(buttonFilter).bottom);
    }

    /**
     * Returns the view's bounds in screen coordinates, or null when the view is null or
     * getLocationOnScreen throws a NullPointerException.
     */
    public static Rect getViewRect(View v) {
        // first taken the location of the view then the width and height
        int[] location = new int[2];
        Rect viewRect = null;
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(location);
        } catch (java.lang.NullPointerException e) {
            return viewRect;
        }

        viewRect = new Rect();
        viewRect.left = location[0];
        viewRect.top = location[1];
        viewRect.right = viewRect.left + v.getWidth();
        viewRect.bottom = viewRect.top + v.getHeight();
        return viewRect;
    }

    /**
     * Closes out a load on both success and error. A page of exactly 20 items counts as full, so
     * hasMore is true; a page of 13, or the 0 left by an error reply, ends paging. After a network
     * error lastPageCount keeps its previous value.
     */
    public void hideLoading() {
        if (lastPageCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // The empty state shows only when the list holds nothing after the load.
        if (adapter.getItemCount() == 0) {
            defaultView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        }
        contentLayout.setVisibility(View.VISIBLE);
        shimmerView.stopShimmer();
        shimmerView.clearAnimation();
        shimmerView.setVisibility(View.GONE);
        // Cleared here so the next scroll can request another page.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Posts one page request. The query is captured at call time, while lastItemId and sortOrder
     * are read from the fields when getParams runs.
     */
    public void loadProposals(final String query) {
        shimmerView.startShimmer();
        // Shows the refresh spinner, which the scroll listener also checks so it starts no page
        // load during a reload.
        swipeRefresh.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/crowdsourcing.historyProposalSponsor", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // A fresh load clears the old list only once the reply arrives, so the
                    // previous results stay on screen meanwhile; a page load keeps them and
                    // appends.
                    if (!loadingMore) {
                        items.clear();
                    }
                    try {
                        // Reset first so that an error reply, or a parse failure before the items
                        // array is read, counts as an empty page in hideLoading.
                        lastPageCount = 0;
                        if (!response.getBoolean("error")) {
                            // The returned itemId becomes the cursor that the next page request
                            // sends.
                            lastItemId = response.getInt("itemId");
                            JSONArray array = response.getJSONArray("items");
                            lastPageCount = array.length();
                            if (lastPageCount > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = (JSONObject) array.get(i);
                                    long id = 0;
                                    // Missing keys fall back to 0 or an empty string, so a sparse
                                    // item still produces a record.
                                    if (obj.has("id")) {
                                        id = obj.getLong("id");
                                    }
                                    String code = "";
                                    if (obj.has("fullname")) {
                                        code = obj.getString("fullname");
                                    }
                                    String amount = "";
                                    if (obj.has("urlImg")) {
                                        amount = obj.getString("urlImg");
                                    }
                                    if (obj.has("profileImgUrl")) {
                                        obj.getString("profileImgUrl");
                                    }
                                    if (obj.has("tanggal_selesai")) {
                                        obj.getString("tanggal_selesai");
                                    }
                                    String note = "";
                                    if (obj.has("nama_program")) {
                                        note = obj.getString("nama_program");
                                    }
                                    String body = "";
                                    if (obj.has("deskripsi_program")) {
                                        body = obj.getString("deskripsi_program");
                                    }
                                    String method = "";
                                    if (obj.has("selisih_create")) {
                                        method = obj.getString("selisih_create");
                                    }
                                    String reason = "";
                                    if (obj.has("urlDoc")) {
                                        reason = obj.getString("urlDoc");
                                    }
                                    String isAssigned = "";
                                    if (obj.has("is_admin")) {
                                        isAssigned = obj.getString("is_admin");
                                    }
                                    String isClaimed = "";
                                    if (obj.has("openedCount")) {
                                        isClaimed = obj.getString("openedCount");
                                    }
                                    String isCanceled = "";
                                    if (obj.has("lastOpen")) {
                                        isCanceled = obj.getString("lastOpen");
                                    }
                                    String isDelivered = "";
                                    if (obj.has("status")) {
                                        isDelivered = obj.getString("status");
                                    }
                                    String isVerified = "";
                                    if (obj.has("verify")) {
                                        isVerified = obj.getString("verify");
                                    }
                                    String isPaid = "";
                                    if (obj.has("userId")) {
                                        isPaid = obj.getString("userId");
                                    }
                                    // Values are stored through setters unrelated to their keys:
                                    // id to timestamp, fullname to code, urlImg to amount,
                                    // nama_program to note, openedCount to body, status to reason,
                                    // verify to label and userId to title. The adapter reads them
                                    // back through the matching getters.
                                    TransactionRecord record = new TransactionRecord();
                                    record.setTimestamp(id);
                                    record.setCode(code);
                                    record.setAmount(amount);
                                    record.setNote(note);
                                    record.setBody(isClaimed);
                                    record.setReason(isDelivered);
                                    record.setLabel(isVerified);
                                    record.setTitle(isPaid);
                                    items.add(record);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        isLoading = false;
                    } finally {
                        isLoading = false;
                    }
                }
                // Runs even when the response is null or the JSON could not be parsed.
                hideLoading();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                isLoading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The account id and token from the App singleton go with every request.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(lastItemId));
                params.put("search", query);
                params.put("orderby", sortOrder);

                return params;
            }
        };

        // Queued on the app-wide request queue; the listeners run later.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Binds records from the fragment's shared list into grid cards. As an inner class it uses the
     * fragment's getActivity and startActivity for its clicks.
     */
    public class ProposalAdapter extends RecyclerView.Adapter<ProposalAdapter.ProposalViewHolder> {

        ArrayList<TransactionRecord> items;

        public ProposalAdapter(Context context, ArrayList<TransactionRecord> items) {
            this.items = items;
        }

        @Override
        public ProposalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_kegiatan_recycle_layout, parent, false);
            return new ProposalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ProposalViewHolder holder, int position) {
            final TransactionRecord record = items.get(position);
            // The raw status string is set first; the switches below replace it with a text
            // resource only for codes "0" to "4".
            holder.statusText.setText(record.getReason());
            holder.titleText.setText(record.getNote());
            holder.authorText.setText(record.getCode());
            holder.viewCountText.setText(record.getBody());
            // Both branches set visibility, because holders are recycled and would otherwise keep
            // the previous record's icon state.
            if (record.getLabel().equals("1")) holder.verifiedIcon.setVisibility(View.VISIBLE);
            else holder.verifiedIcon.setVisibility(View.GONE);

            int flag = -1;

            // Maps the status code to flag. "5" and any other value leave flag at -1, so no
            // resource is applied and the raw text stays; "1" and "2" share one resource.
            switch (record.getReason()) {
                case "0":
                    flag = 0;
                    break;
                case "1":
                    flag = 1;
                    break;
                case "2":
                    flag = 2;
                    break;
                case "3":
                    flag = 3;
                    break;
                case "4":
                    flag = 4;
                    break;
                case "5":
                    break;
            }

            switch (flag) {
                case 0:
                    holder.statusText.setText(R.string.terkirim);
                    break;
                case 1:
                    holder.statusText.setText(R.string.sedang_diproses);
                    break;
                case 2:
                    holder.statusText.setText(R.string.sedang_diproses);
                    break;
                case 3:
                    holder.statusText.setText(R.string.ditolak);
                    break;
                case 4:
                    holder.statusText.setText(R.string.dibatalkan);
                    break;
            }

            try {
                // An empty or null image URL shows the default drawable directly, which also
                // replaces any image left in a recycled holder. Otherwise Picasso loads the URL
                // with that drawable as its placeholder and error image.
                if (record.getAmount() != null && !record.getAmount().equals("")) {
                    RequestCreator creator = Picasso.get().load(record.getAmount());
                    creator.placeholder(R.drawable.default_kegiatankomunitas);
                    creator.error(R.drawable.default_kegiatankomunitas);
                    creator.into(holder.productImage);
                } else {
                    holder.productImage.setImageResource(R.drawable.default_kegiatankomunitas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //----------initiate onclick----------------

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the record id, stored in timestamp, as a string
                    // extra.
                    Intent intent = new Intent(getActivity(), DetailKegiatanSponsor.class);
                    intent.putExtra("itemId", String.valueOf(record.getTimestamp()));
                    startActivity(intent);
                }
            });

            holder.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (record.getTitle() == null || record.getTitle().isEmpty()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    // The userId string is parsed with Long.valueOf, so it must hold a whole
                    // number. An empty value leaves the tap without effect.
                    intent.putExtra("profileId", Long.valueOf(record.getTitle()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * Caches the card's views once per inflated item, so binding does no lookups.
         */
        public class ProposalViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout rowLayout;
            private ImageView productImage;
            private ImageView verifiedIcon;
            private TextView titleText;
            private TextView statusText;
            private TextView viewCountText;
            private TextView authorText;
            private Button contactButton;

            public ProposalViewHolder(View itemView) {
                super(itemView);
                productImage = (ImageView) itemView.findViewById(R.id.imgProduct);
                verifiedIcon = (ImageView) itemView.findViewById(R.id.verified);
                contactButton = (Button) itemView.findViewById(R.id.hubungi);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                statusText = (TextView) itemView.findViewById(R.id.status);
                viewCountText = (TextView) itemView.findViewById(R.id.jumlahlihat);
                authorText = (TextView) itemView.findViewById(R.id.nama_pembuat);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
            }
        }
    }
}
