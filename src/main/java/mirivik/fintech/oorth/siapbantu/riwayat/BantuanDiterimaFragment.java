/*
 * Shows the history of help received by the account held in App as a paged list fetched from a
 * POST endpoint, and lets the user rate an unrated entry. onCreateView wires a scroll listener and
 * a pull-to-refresh listener that both call loadHistory. Each response either replaces or extends
 * the shared items list, which BantuanAdapter reads directly, and finishLoading then redraws the
 * list and swaps the shimmer placeholder for the content. The fields offset, pageSize, hasMore and
 * loading carry the paging state between these calls. Tapping the rate label opens
 * showRatingDialog, whose submit button calls submitRating, and a successful rating reloads the
 * history from the first page.
 */
package mirivik.fintech.oorth.siapbantu.riwayat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The network callbacks here touch the views found in onCreateView, so those fields must be set
 * before loadHistory or submitRating can get a reply.
 */
public class BantuanDiterimaFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout contentLayout;

    /**
     * Created once in onCreateView over the same items list, so changes to items followed by
     * notifyDataSetChanged are what update the screen.
     */
    private BantuanAdapter adapter;
    private ArrayList<HelpRequest> items = new ArrayList<>();
    /**
     * pageSize is the entry count of the last parsed response (0 after a server error flag or an
     * early parse failure); offset is the server's paging cursor and starts at Java's default 0,
     * so the first load asks for the first page.
     */
    private int pageSize = 0, offset;
    /**
     * hasMore is set by finishLoading when the last page was full; loading is true only between a
     * scroll-triggered request and finishLoading, and tells onResponse to append rather than clear
     * items.
     */
    private Boolean hasMore = false, loading = false;
    /**
     * Scratch values the scroll listener overwrites on each downward scroll; nothing else reads
     * them.
     */
    int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;
    /**
     * This is kept on the fragment, not per dialog, and is reset to 0 when each dialog opens. If no
     * star is tapped, 0 is submitted.
     */
    int selectedRating = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_riwayat_bantuan_diterima, container, false);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        contentLayout = rootView.findViewById(R.id.layout_isi);
        contentLayout.setVisibility(View.GONE);
        emptyText = rootView.findViewById(R.id.nodata);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.container_items);

        adapter = new BantuanAdapter(getActivity(), items);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger the next page.
                if (dy > 0) {
                    // firstVisibleItem receives the count of attached child views and
                    // visibleItemCount the adapter position of the first visible row; only their
                    // sum is used below.
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    // The sum reaching the item count means the last row is on screen. Example: 6
                    // children attached, first visible position 14, 20 items gives 6 + 14 = 20 >=
                    // 20, so the next page loads if the last page was full, no fetch is running
                    // and no refresh is shown. Setting loading before the call makes later scroll
                    // events skip until finishLoading clears it.
                    if (!loading && (firstVisibleItem + visibleItemCount) >= totalItemCount && hasMore && !swipeRefresh.isRefreshing()) {
                        loading = true;
                        loadHistory();
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor asks for the first page; loading stays false, so the
                // response replaces the list instead of appending.
                offset = 0;
                loadHistory();
            }
        });

        // First load runs with offset at 0 and loading false, so it fills an empty list.
        loadHistory();
        return rootView;
    }

    /**
     * Shows the shimmer, hides the list and posts one request for the page after offset. The
     * response handler uses loading to decide whether to clear items, turns each element of
     * data_bantuan into a HelpRequest, and every path, a network error included, ends in
     * finishLoading, which hides the shimmer again.
     */
    private void loadHistory() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(View.GONE);
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_histori_diterima.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // A refresh or first load (loading false) replaces the list; a
                            // scroll-triggered load keeps the rows already shown and adds to them.
                            if (!loading) {
                                items.clear();
                            }
                            try {
                                // Reset first so an error flag, or a parse failure before the
                                // array is read, counts as an empty page and finishLoading sets
                                // hasMore to false.
                                pageSize = 0;
                                if (!response.getBoolean("error")) {
                                    // The server's cursor; the next page request sends it back.
                                    offset = response.getInt("itemId");
                                    JSONArray jsonArray = response.getJSONArray("data_bantuan");
                                    pageSize = jsonArray.length();
                                    // Entries are added in server order after any rows already in
                                    // the list.
                                    if (pageSize > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = (JSONObject) jsonArray.get(i);
                                            HelpRequest requestcall = new HelpRequest(object);
                                            items.add(requestcall);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // Also reached for a null response, which leaves items untouched.
                        finishLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure adds nothing, but finishLoading still stops the refresh
                // spinner and shimmer and clears loading so a later scroll can try again.
                finishLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> request = new HashMap<>();
                request.put("accountId", Long.toString(App.getInstance().getId()));
                request.put("accessToken", App.getInstance().getAccessToken());
                // itemId carries the paging cursor: 0 for the first page, otherwise the value the
                // previous response returned.
                request.put("itemId", String.valueOf(offset));
                return request;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Posts the chosen rating and comment for one transaction. The dialog is passed only so each
     * outcome (success, server error flag, parse failure or network error) closes it; the rating
     * goes out as its decimal string.
     */
    public void submitRating(String transactionId, int rating, String komentar, final Dialog dialog) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_rating", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return; // the screen was left: no toast or reload without it
                        try {
                            // On success the history is reloaded so the new rating replaces the
                            // rate label. loading is false at this point, so the list is cleared
                            // and fetched again from the first page.
                            if (!response.getBoolean("error")) {
                                offset = 0;
                                loadHistory();
                            } else {
                                // The server's error flag keeps the list as it is and only shows a
                                // toast.
                                Toast.makeText(getContext(), "Failed", Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        } finally {
                            // Runs on every path of this handler, success and parse failure
                            // included; the dialog was already dismissed by the submit button, and
                            // dismissing it again has no further effect.
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; no toast is shown and the list is not
                // reloaded.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> request = new HashMap<>();
                request.put("accountId", Long.toString(App.getInstance().getId()));
                request.put("accessToken", App.getInstance().getAccessToken());
                // itemId here is the transaction id of the rated entry, not the paging cursor that
                // loadHistory sends under the same key.
                request.put("itemId", transactionId);
                request.put("rating", String.valueOf(rating));

                // The comment is the dialog text as typed and may be an empty string.
                request.put("comment", komentar);
                return request;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called after every history response or error. It recomputes hasMore, redraws the whole list,
     * shows the no-data text when no rows remain, and switches from the shimmer back to the
     * content layout.
     */
    public void finishLoading() {
        // A full page of 20 items means more may follow
        if (pageSize == 20) {
            // Example: a page of 20 sets hasMore, so scrolling to the end fetches again; a page of
            // 7, or 0 after an error flag, stops scroll loading until a refresh.
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // Counted after the notify, so a list emptied by a refresh that returned nothing shows the
        // no-data text.
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        // Cleared only here, after the response is applied, so the scroll listener cannot start
        // another request while one is pending.
        loading = false;
        swipeRefresh.setRefreshing(false);
        shimmerLayout.clearAnimation();
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds each HelpRequest to a row: an unrated row shows a tappable rate label, a rated one the
     * five-star panel, together with the entry name, the shortened name of the other person and a
     * status text.
     */
    public class BantuanAdapter extends RecyclerView.Adapter<BantuanAdapter.BantuanViewHolder> {
        /**
         * The same list object the fragment fills, so no data is copied and the fragment's changes
         * show after notifyDataSetChanged.
         */
        ArrayList<HelpRequest> items;

        public class BantuanViewHolder extends RecyclerView.ViewHolder {
            private TextView bantuanName, personName, statusText, ratingLabel;
            private ImageView star1, star2, star3, star4, star5;
            private LinearLayout starPanel;

            public BantuanViewHolder(View v) {
                super(v);
                ratingLabel = v.findViewById(R.id.berirating);
                bantuanName = v.findViewById(R.id.namabantuan);
                personName = v.findViewById(R.id.nama1);
                statusText = v.findViewById(R.id.status);
                star1 = v.findViewById(R.id.bintang1);
                star2 = v.findViewById(R.id.bintang2);
                star3 = v.findViewById(R.id.bintang3);
                star4 = v.findViewById(R.id.bintang4);
                star5 = v.findViewById(R.id.bintang5);
                starPanel = v.findViewById(R.id.panelbintang);
            }
        }

        public BantuanAdapter(Context context, ArrayList<HelpRequest> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final BantuanViewHolder holder, final int position) {
            final HelpRequest item = items.get(position);
            // getRating must hold a number string; Double.parseDouble throws NumberFormatException
            // otherwise, before any view of the row is set.
            double doubleRating = Double.parseDouble(item.getRating());
            // Only the exact string "0" counts as unrated; "0.0" parses to 0 but takes the star
            // branch, where it shows five empty stars.
            if (item.getRating().equals("0")) {
                holder.starPanel.setVisibility(View.GONE);
                holder.ratingLabel.setVisibility(View.VISIBLE);
                holder.ratingLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRatingDialog(item);
                    }
                });
            } else {
                holder.starPanel.setVisibility(View.VISIBLE);
                holder.ratingLabel.setVisibility(View.GONE);

                // Full stars equal the whole part of the rating, capped at 5, and each branch sets
                // all five images because recycled rows keep the previous row's icons. Example:
                // "3.7" parses to 3.7, falls in [3, 4) and shows three full stars; "6" shows five.
                if (doubleRating >= 1.0 && doubleRating < 2.0) {
                    holder.star1.setImageResource(R.drawable.ic_star_full);
                    holder.star2.setImageResource(R.drawable.ic_star_empty);
                    holder.star3.setImageResource(R.drawable.ic_star_empty);
                    holder.star4.setImageResource(R.drawable.ic_star_empty);
                    holder.star5.setImageResource(R.drawable.ic_star_empty);
                } else if (doubleRating >= 2.0 && doubleRating < 3.0) {
                    holder.star1.setImageResource(R.drawable.ic_star_full);
                    holder.star2.setImageResource(R.drawable.ic_star_full);
                    holder.star3.setImageResource(R.drawable.ic_star_empty);
                    holder.star4.setImageResource(R.drawable.ic_star_empty);
                    holder.star5.setImageResource(R.drawable.ic_star_empty);
                } else if (doubleRating >= 3.0 && doubleRating < 4.0) {
                    holder.star1.setImageResource(R.drawable.ic_star_full);
                    holder.star2.setImageResource(R.drawable.ic_star_full);
                    holder.star3.setImageResource(R.drawable.ic_star_full);
                    holder.star4.setImageResource(R.drawable.ic_star_empty);
                    holder.star5.setImageResource(R.drawable.ic_star_empty);
                } else if (doubleRating >= 4.0 && doubleRating < 5.0) {
                    holder.star1.setImageResource(R.drawable.ic_star_full);
                    holder.star2.setImageResource(R.drawable.ic_star_full);
                    holder.star3.setImageResource(R.drawable.ic_star_full);
                    holder.star4.setImageResource(R.drawable.ic_star_full);
                    holder.star5.setImageResource(R.drawable.ic_star_empty);
                } else if (doubleRating >= 5.0) {
                    holder.star1.setImageResource(R.drawable.ic_star_full);
                    holder.star2.setImageResource(R.drawable.ic_star_full);
                    holder.star3.setImageResource(R.drawable.ic_star_full);
                    holder.star4.setImageResource(R.drawable.ic_star_full);
                    holder.star5.setImageResource(R.drawable.ic_star_full);
                } else {
                    // Ratings below 1, other than the string "0", show five empty stars.
                    holder.star1.setImageResource(R.drawable.ic_star_empty);
                    holder.star2.setImageResource(R.drawable.ic_star_empty);
                    holder.star3.setImageResource(R.drawable.ic_star_empty);
                    holder.star4.setImageResource(R.drawable.ic_star_empty);
                    holder.star5.setImageResource(R.drawable.ic_star_empty);
                }

            }

            // A status of "2" overrides the unrated case: the star panel is shown and the rate
            // label hidden, so that row cannot open the rating dialog.
            if (item.getTransactionStatus().equalsIgnoreCase("2")) {
                holder.starPanel.setVisibility(View.VISIBLE);
                holder.ratingLabel.setVisibility(View.GONE);
            }

            // Picks the entry's name by the app language: getNameEnglish for "en",
            // getNameIndonesian for any other value.
            if (App.getInstance().getLanguage().equals("en")) {
                holder.bantuanName.setText(item.getNameEnglish());
            } else {
                holder.bantuanName.setText(item.getNameIndonesian());
            }
            // Names over 13 characters are cut to 13 plus "..."; a 16-character name shows its
            // first 13 characters and the ellipsis, while a 13-character name is shown whole.
            if (item.getFullname().length() > 13) {
                holder.personName.setText(item.getFullname().substring(0, 13) + "...");
            } else {
                holder.personName.setText(item.getFullname());
            }
            // Tapping the name opens ProfileActivity with the entry's user id as the long extra
            // profileId.
            holder.personName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", Long.valueOf(item.getUserId()));
                    startActivity(intent);
                }
            });

            // Status "2" shows R.string.bantuan_dibatalkan and "3" shows R.string.bantuan_selesai;
            // any other status leaves statusText's text as it was.
            if (item.getTransactionStatus().equals("2")) {
                holder.statusText.setText(getString(R.string.bantuan_dibatalkan));
            } else if (item.getTransactionStatus().equals("3")) {
                holder.statusText.setText(getString(R.string.bantuan_selesai));
            }


        }

        @Override
        public BantuanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with parent for layout params but not attached, because the RecyclerView
            // adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bantuanditerima_layout, parent, false);
            BantuanViewHolder viewHolder = new BantuanViewHolder(v);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Builds and shows a rating dialog for one entry. Five star images act as a picker that writes
     * selectedRating and redraws itself, the name and photo come from the item, and the submit
     * button hands the transaction id, the picked rating and the typed comment to submitRating.
     */
    public void showRatingDialog(final HelpRequest item) {
        selectedRating = 0;
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View pview = getLayoutInflater().inflate(R.layout.dialog_bantuan_request_rating, null);
        alert.setView(pview);
        final AlertDialog dialog = alert.create();

        final TextView fullname = (TextView) pview.findViewById(R.id.fullname);
        final CircularImageView iconprofile = (CircularImageView) pview.findViewById(R.id.iconprofile);
        final RatingBar ratingBar = (RatingBar) pview.findViewById(R.id.simpleRatingBar);
        final EditText txtComent = (EditText) pview.findViewById(R.id.txtComent);
        final Button selesaiButton = (Button) pview.findViewById(R.id.selesaiRating);
        final ImageView star1 = (ImageView) pview.findViewById(R.id.bintang1);
        final ImageView star2 = (ImageView) pview.findViewById(R.id.bintang2);
        final ImageView star3 = (ImageView) pview.findViewById(R.id.bintang3);
        final ImageView star4 = (ImageView) pview.findViewById(R.id.bintang4);
        final ImageView star5 = (ImageView) pview.findViewById(R.id.bintang5);
        fullname.setText(item.getFullname());
        // Each star listener sets selectedRating to its position and fills that star and every
        // star before it, so the last tap wins: tapping star 2 after star 4 leaves a rating of 2
        // with two full stars.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 1;
                star1.setImageResource(R.drawable.ic_star_full);
                star2.setImageResource(R.drawable.ic_star_empty);
                star3.setImageResource(R.drawable.ic_star_empty);
                star4.setImageResource(R.drawable.ic_star_empty);
                star5.setImageResource(R.drawable.ic_star_empty);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 2;
                star1.setImageResource(R.drawable.ic_star_full);
                star2.setImageResource(R.drawable.ic_star_full);
                star3.setImageResource(R.drawable.ic_star_empty);
                star4.setImageResource(R.drawable.ic_star_empty);
                star5.setImageResource(R.drawable.ic_star_empty);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 3;
                star1.setImageResource(R.drawable.ic_star_full);
                star2.setImageResource(R.drawable.ic_star_full);
                star3.setImageResource(R.drawable.ic_star_full);
                star4.setImageResource(R.drawable.ic_star_empty);
                star5.setImageResource(R.drawable.ic_star_empty);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 4;
                star1.setImageResource(R.drawable.ic_star_full);
                star2.setImageResource(R.drawable.ic_star_full);
                star3.setImageResource(R.drawable.ic_star_full);
                star4.setImageResource(R.drawable.ic_star_full);
                star5.setImageResource(R.drawable.ic_star_empty);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 5;
                star1.setImageResource(R.drawable.ic_star_full);
                star2.setImageResource(R.drawable.ic_star_full);
                star3.setImageResource(R.drawable.ic_star_full);
                star4.setImageResource(R.drawable.ic_star_full);
                star5.setImageResource(R.drawable.ic_star_full);
            }
        });
        // A low-resolution photo URL longer than 5 characters is loaded with femaleavatar as
        // placeholder and error image when getSexPengguna is "2", manavatar otherwise.
        if (item.getLowPhotoUrl() != null && item.getLowPhotoUrl().length() > 5) {
            RequestCreator createPhotoRequest = Picasso.get().load(item.getLowPhotoUrl());
            createPhotoRequest.placeholder(item.getSexPengguna().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
            createPhotoRequest.error(item.getSexPengguna().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
            createPhotoRequest.into(iconprofile);
        } else {
            // Without a usable URL the avatar drawable itself is loaded, chosen here by getSex
            // rather than getSexPengguna.
            RequestCreator createPhotoRequest = Picasso.get().load(item.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
            createPhotoRequest.placeholder(item.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
            createPhotoRequest.error(item.getSex().equalsIgnoreCase("2") ? R.drawable.femaleavatar : R.drawable.manavatar);
            createPhotoRequest.into(iconprofile);
        }

        selesaiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once, before any server reply; selectedRating is read at
                // this moment, so the value of the last tapped star is sent.
                dialog.dismiss();
                submitRating(item.getTransactionId(), selectedRating, txtComent.getText().toString(), dialog);
            }
        });

        // getWindow is available once create() has run; the transparent background leaves only the
        // inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

}
