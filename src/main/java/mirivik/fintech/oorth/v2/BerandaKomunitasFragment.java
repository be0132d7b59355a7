/*
 * Builds a community home screen from three sources: a horizontal list of the user's communities
 * fed by a Room-backed MemberViewModel, a vertical stack of news views built from a content list
 * request, and shortcut buttons that each open another screen. onCreateView first rebuilds the
 * news stack from the JSON cached in the "campaign" preference, then sends the network request,
 * whose successful response replaces both the cache and the stack; swipe-to-refresh repeats only
 * the network request. Two layouts sit in static fields so the static tour methods can anchor a
 * two-step guided tour to them between onCreateView and onDestroyView.
 */
package mirivik.fintech.oorth.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import g.b.a.a.g_2;
import g.b.a.a.g_2.j_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.dianwijayaputra.KomunitaskuActivity;
import mirivik.fintech.oorth.GalleryGroupActivity;
import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.ListTiketReservasiActivity;
import mirivik.fintech.oorth.NewGroupChooseMemberActivity;
import mirivik.fintech.oorth.NotesCommunityActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewAllProyekActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.dianwijayaputra.KomoditiKomunitasActivity;
import mirivik.fintech.oorth.db.room.viewmodel.MemberViewModel;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.event.ExploreEventAllKomunitasActivity;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.v2.dynamic.callback.StatusCallback;
import mirivik.fintech.oorth.v2.dynamic.view.DynamicNewsView;

public class BerandaKomunitasFragment extends Fragment implements StatusCallback {

    private View rootView;

    private MemberViewModel viewModel;
    /**
     * Backing list passed by reference to KomunitasAdapter; the observer clears and refills this
     * same list rather than replacing it, so the fragment and the adapter both hold this one list.
     */
    private List<UserProfile2> items = new ArrayList<>();
    private KomunitasAdapter adapter;

    private RecyclerView recyclerView;

    private LinearLayout donationButton;
    private LinearLayout sponsorButton;
    private LinearLayout calendarButton;
    private LinearLayout mediaButton;
    private LinearLayout csrButton;
    private LinearLayout ticketButton;
    private LinearLayout articleButton;
    private LinearLayout noteButton;
    private LinearLayout iuranButton;
    private LinearLayout productButton;
    private LinearLayout emptyWordingLayout;

    /**
     * Static so the static tour methods can reach these views; they hold whatever the most
     * recently created view inflated, until that view is destroyed.
     */
    private static LinearLayout createCommunityLayout;
    private static LinearLayout aktifitasLayout;

    private SwipeRefreshLayout swipeRefresh;

    private LinearLayout dynamicLayout;

    /**
     * Time in milliseconds of the last membership update; 0 means none has arrived yet, which
     * makes the first update reset the horizontal scroll.
     */
    private long lastRefreshTime = 0;

    private ScrollView scrollView;
    private TextView seeAllText;

    private HorizontalScrollView horizontalScroll;

    /**
     * Each tour step builds a new helper and stores it here, replacing the previous one, and the
     * click handlers read this field when clicked rather than when built.
     */
    public static g_2 tourHelper;

    /**
     * Must run after onCreateView has set createCommunityLayout; before that or after
     * onDestroyView the field is null and null is what the builder receives. The step's layout
     * supplies a view with id selanjutnya whose click, when tourHelper.P() returns true, calls
     * tourHelper.M() and then builds the second step, so the two steps appear in order.
     */
    public static void showFirstTour(Activity activity) {
        j_2 builder = new j_2(activity);
        builder.B(createCommunityLayout);
        builder.I(Gravity.BOTTOM);
        builder.O(false);
        builder.L(true);
        builder.M(5f);
        builder.N(true);
        builder.D(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
        builder.H(false);
        builder.G(false);
        builder.K(true);
        builder.C(false);
        builder.J(1);
        builder.F(R.layout.wordingnew1_4_layout);
        tourHelper = builder.E();
        tourHelper.N(R.id.selanjutnya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tourHelper.P()) {
                    tourHelper.M();
                    showSecondTour(activity);
                }
            }
        });
        tourHelper.Q();
    }

    /**
     * Second and last step, anchored to aktifitasLayout under the same precondition as the first;
     * its selanjutnya click only calls tourHelper.M() and chains no further step.
     */
    public static void showSecondTour(Activity activity) {
        j_2 builder = new j_2(activity);
        builder.B(aktifitasLayout);
        builder.I(Gravity.BOTTOM);
        builder.O(false);
        builder.L(true);
        builder.M(5f);
        builder.N(true);
        builder.D(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
        builder.H(false);
        builder.G(false);
        builder.K(true);
        builder.C(false);
        builder.J(1);
        builder.F(R.layout.wordingnew1_5_layout);
        tourHelper = builder.E();
        tourHelper.N(R.id.selanjutnya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tourHelper.P()) {
                    tourHelper.M();
                }
            }
        });
        tourHelper.Q();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_beranda_komunitas, container, false);
        dynamicLayout = rootView.findViewById(R.id.layoutDynamic);
        ticketButton = rootView.findViewById(R.id.btnTicket);
        noteButton = rootView.findViewById(R.id.btnNote);
        articleButton = rootView.findViewById(R.id.btnArticle);
        iuranButton = rootView.findViewById(R.id.btnIuran);
        productButton = rootView.findViewById(R.id.btnProduct);
        donationButton = rootView.findViewById(R.id.btnDonation);
        sponsorButton = rootView.findViewById(R.id.btnSponsor);
        calendarButton = rootView.findViewById(R.id.btnCalendar);
        mediaButton = rootView.findViewById(R.id.btnMedia);
        csrButton = rootView.findViewById(R.id.btnCsr);
        emptyWordingLayout = rootView.findViewById(R.id.layoutKomunitaskuWording);
        aktifitasLayout = rootView.findViewById(R.id.layoutAktifitas);
        scrollView = rootView.findViewById(R.id.scrollKomunitasku);
        seeAllText = rootView.findViewById(R.id.tvSeeAll);
        createCommunityLayout = rootView.findViewById(R.id.layoutBuatKomunitasku);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        horizontalScroll = rootView.findViewById(R.id.horizontal);
        // Removes any children the layout brings from XML so the stack holds only news views.
        dynamicLayout.removeAllViews();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCampaigns();
            }
        });
        // Cache first so the screen is filled at once; the network call that follows replaces
        // those views when it succeeds. Both rely on dynamicLayout, scrollView and swipeRefresh
        // having been found above.
        loadCachedCampaigns();
        loadCampaigns();
        createCommunityLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent addGroupMembers = new Intent(
                                getActivity(),
                                NewGroupChooseMemberActivity.class
                        );

                        // Resets the shared new-group draft kept on App so the creation flow
                        // started here begins empty rather than with a previous draft's values.
                        App.getInstance().newGroupName = "";
                        App.getInstance().newGroupDescription = "";
                        App.getInstance().newGroupCategory = "";
                        App.getInstance().newGroupLocation = "";
                        App.getInstance().newGroupPhoto = "";
                        App.getInstance().newGroupCover = "";

                        App.getInstance().newGroupMembers.clear();

                        startActivity(addGroupMembers);
                    }
                }
        );

        seeAllText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(
                                getActivity(),
                                KomunitaskuActivity.class
                        );
                        startActivity(i);
                    }
                }
        );


        ticketButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records on a static field which entry point opened the event screens:
                        // "beranda" here, "panitia" from the calendar button, so each button sets
                        // it before starting its activity.
                        CalendarEventDetailFragment.openedFrom = "beranda";
                        Intent i = new Intent(
                                getActivity(),
                                ListTiketReservasiActivity.class
                        );
                        getActivity().startActivity(i);
                    }
                }
        );

        noteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                NotesCommunityActivity.class
                        );
                        getActivity().startActivity(i);
                    }
                }
        );

        articleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                LainnyaArtikelActivity.class
                        );
                        getActivity().startActivity(i);
                    }
                }
        );

        iuranButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                DompetKomunitasDisarankanActivity.class
                        );
                        startActivity(i);
                    }
                }
        );

        productButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                KomoditiKomunitasActivity.class
                        );
                        getActivity().startActivity(i);
                    }
                }
        );

        donationButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                SolidaritasActivity.class
                        );
                        startActivity(i);
                    }
                }
        );

        sponsorButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                ViewAllProyekActivity.class
                        );
                        // The sponsor and CSR buttons open the same ViewAllProyekActivity and
                        // differ only in the "position" extra: 1 here, 0 for CSR.
                        i.putExtra("position", 1);
                        startActivity(i);
                    }
                }
        );

        calendarButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CalendarEventDetailFragment.openedFrom = "panitia";
                        Intent i = new Intent(
                                getActivity(),
                                ExploreEventAllKomunitasActivity.class
                        );
                        getActivity().startActivity(i);
                    }
                }
        );

        mediaButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                GalleryGroupActivity.class
                        );
                        getActivity().startActivity(i);
                    }
                }
        );

        csrButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(
                                getActivity(),
                                ViewAllProyekActivity.class
                        );
                        i.putExtra("position", 0);
                        startActivity(i);
                    }
                }
        );


        // Scoped to this fragment, so the ViewModel outlives a recreated view while the observer
        // below is registered again for each new view.
        viewModel = new ViewModelProvider(this).get(MemberViewModel.class);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerKomunitas);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new KomunitasAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        // The observer is tied to the view's lifecycle and is removed when this view is destroyed.
        viewModel.getItemsF().observe(getViewLifecycleOwner(), new Observer<List<UserProfile2>>() {
            @Override
            public void onChanged(List<UserProfile2> pjtSkus) {

                // Example: with lastRefreshTime 10,000 and now 12,500 the gap of 2,500 ms is at
                // most 3,000, so recentUpdate is true and the scroll is kept; a gap of exactly
                // 3,000 also counts as recent. With lastRefreshTime 0 the check is skipped and the
                // scroll resets.
                long nowTime = Calendar.getInstance().getTimeInMillis();
                String tenReps = "RANDOMSIZE : " + pjtSkus.size();

                // Updates that arrive within 3 seconds of the last one are shown but do not reset
                // the horizontal scroll
                boolean recentUpdate = false;
                if (lastRefreshTime > 0) {
                    long diffTimeInMillis = nowTime - lastRefreshTime;
                    if (diffTimeInMillis > 1000 * 3) {
                    } else {
                        recentUpdate = true;
                    }
                }

                // Updated on every emission, so a steady stream of updates less than 3 s apart
                // keeps postponing the scroll reset.
                lastRefreshTime = nowTime;

                // Refills the shared list in place; the adapter already holds this list, and
                // updateItems then triggers a full rebind.
                items.clear();
                items.addAll(pjtSkus);

                adapter.updateItems(items);

                // An empty result hides the list and shows the empty-state wording layout instead.
                if (pjtSkus.size() > 0) {
                    emptyWordingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyWordingLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                // Posted so the reset runs after the work already queued on the view, which lets
                // it apply to the updated content.
                if (!recentUpdate) horizontalScroll.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                horizontalScroll.scrollTo(0, 0);
                            }
                        }
                );

            }
        });

        // Posted so the outer scroll returns to the top after the freshly inflated view has been
        // laid out.
        scrollView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }
        );

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears each static tour target only if it still belongs to this view; if a newer
        // instance has already stored its own layouts, those are left in place.
        if (createCommunityLayout == rootView.findViewById(R.id.layoutBuatKomunitasku)) {
            createCommunityLayout = null;
        }
        if (aktifitasLayout == rootView.findViewById(R.id.layoutAktifitas)) {
            aktifitasLayout = null;
        }
    }

    /**
     * Posts a content list request through App's request queue. On a response whose "error" flag
     * is false it saves the raw JSON to the "campaign" preference, the text loadCachedCampaigns
     * reads next time, and rebuilds dynamicLayout with one DynamicNewsView per entry of "data". A
     * JSON failure leaves the stack as built up to the failing step; the refresh indicator is
     * stopped after parsing, whether it succeeds or fails, and on a network error.
     */
    public void loadCampaigns() {

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://community.example/api/web/method/content.get_list",
                null,
                ((Response.Listener<JSONObject>) jsonObject -> {
                    JSONObject response = jsonObject;
                    if (response != null) {
                        try {
                            if (!response.getBoolean("error")) {
                                App.setPreference("campaign", response.toString());

                                // Cleared only after the error flag is known to be false, so an
                                // error response keeps the cached views on screen.
                                dynamicLayout.removeAllViews();

                                JSONArray newsArray = response.getJSONArray("data");
                                // An empty "data" array leaves the stack empty and the scroll
                                // untouched.
                                if (newsArray.length() > 0) {
                                    for (int i = 0; i < newsArray.length(); i++) {
                                        JSONObject obj = (JSONObject) newsArray.get(i);

                                        DynamicNewsView view = new DynamicNewsView(getActivity());
                                        view.bindData(obj);
                                        dynamicLayout.addView(view.getView());
                                    }
                                    scrollView.setScrollX(0);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.toString();
                        } finally {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }),
                ((Response.ErrorListener) volleyError -> {
                    swipeRefresh.setRefreshing(false);
                })
        ) {

            @Override
            protected Map<String, String> getParams() {
                // Sends the account id and access token with limit "10" and start "0", so every
                // call asks for the same first batch.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("limit", "10");
                params.put("start", "0");
                params.toString();
                return params;
            }

        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Rebuilds the news views from the last saved "campaign" response. If nothing is cached or the
     * text does not parse, the thrown JSONException is caught and the screen stays empty until the network
     * call finishes.
     */
    public void loadCachedCampaigns() {
        try {
            String response = App.getPreference("campaign");
            JSONObject newsResponse = new JSONObject(response);

            if (!newsResponse.getBoolean("error")) {
                App.setPreference("campaign", newsResponse.toString());

                dynamicLayout.removeAllViews();

                JSONArray newsArray = newsResponse.getJSONArray("data");
                if (newsArray.length() > 0) {
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject obj = (JSONObject) newsArray.get(i);

                        DynamicNewsView view = new DynamicNewsView(getActivity());
                        view.bindData(obj);
                        dynamicLayout.addView(view.getView());
                    }
                    scrollView.setScrollX(0);
                }
            }
        } catch (JSONException e1) {
            e1.toString();
        } finally {
            // Runs whether or not the cached text parsed, so this method leaves the refresh
            // indicator stopped.
            swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * StatusCallback members: this screen reports false from isReady and ignores messages.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void showMessage(String message) {
    }


    /**
     * Inner, non-static adapter so its click handler can use the fragment's getActivity and
     * startActivity; the Context argument is not stored.
     */
    public class KomunitasAdapter extends RecyclerView.Adapter<KomunitasAdapter.KomunitasViewHolder> {

        /**
         * Same list object as the fragment's items field; getItemCount treats null as zero.
         */
        List<UserProfile2> items;

        public class KomunitasViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView titleText;
            private LinearLayout rowLayout;

            public KomunitasViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.AnggotaPhoto);
                titleText = view.findViewById(R.id.txtKomunitas);
                rowLayout = view.findViewById(R.id.row);
            }
        }


        public KomunitasAdapter(Context context,
                                List<UserProfile2> items) {
            super();
            this.items = items;

        }


        @Override
        public KomunitasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.komunitas_layout_rectangle, parent, false);
            return new KomunitasViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final KomunitasViewHolder holder, int position) {

            // Binds a community's full name, a click that opens GroupActivity with the profile id
            // as a Long "groupId" extra, and a photo.
            final UserProfile2 profile = items.get(position);

            holder.titleText.setText(profile.getFullname());

            holder.rowLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent myProfileIntent = new Intent(
                                    getActivity(),
                                    GroupActivity.class
                            );
                            myProfileIntent.putExtra(
                                    "groupId",
                                    Long.valueOf(profile.getId())
                            );
                            startActivity(myProfileIntent);
                        }
                    }
            );

            try {
                // A null or empty photo URL shows the default community avatar directly; otherwise
                // Picasso loads the URL resized and center-cropped to 800 by 800, with
                // onlyScaleDown keeping smaller images from being enlarged, and falls back to the
                // same avatar on error.
                if (profile.getLowPhotoUrl() != null && !profile.getLowPhotoUrl().equals("")) {

                    RequestCreator photoCreator;

                    photoCreator = Picasso.get()
                            .load(profile.getLowPhotoUrl());

                    photoCreator.resize(800, 800);
                    photoCreator.centerCrop();
                    photoCreator.onlyScaleDown();
                    photoCreator.error(R.drawable.avatar_komunitas);

                    photoCreator.into(holder.imageView);
                } else {
                    holder.imageView.setImageResource(R.drawable.avatar_komunitas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void updateItems(List<UserProfile2> newItems) {
            // Replaces the list reference and rebinds every row; the fragment passes its own items
            // list, so the reference stays the same.
            this.items = newItems;
            notifyDataSetChanged();
        }

    }

}
