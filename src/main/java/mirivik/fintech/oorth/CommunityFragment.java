/*
 * Shows the community tab with three lists: a horizontal list of groups the user can switch to, up
 * to five suggested groups with a join action, and up to three groups shared with friends, plus
 * buttons that open other screens. onCreateView binds the views, registers three MemberViewModel
 * observers and then starts loadRecommended and loadMutual. Their responses tag each parsed
 * UserProfile2 with a score code and write it through the view model, and the observers push the
 * stored lists back into the adapters. refreshViews is the shared step that sets the empty-state
 * texts and swaps the shimmer placeholder for the content. Tapping a group in the horizontal list
 * runs loadGroup, which records that group in the App singleton and puts MainActivity into its
 * alternate mode.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.viewmodel.MemberViewModel;
import mirivik.fintech.oorth.dianwijayaputra.KomunitaskuActivity;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.dianwijayaputra.KomoditiKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.event.ExploreEventAllKomunitasActivity;
import mirivik.fintech.oorth.model.OorthApplication;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.CropCircleTransformation;

/**
 * The lists, adapters and views are fields so the network callbacks, observers and click
 * listeners, all inner classes, can reach them; each callback works on the views that onCreateView
 * last bound.
 */
public class CommunityFragment extends Fragment{

    /**
     * Rows for the suggested list. loadRecommended fills it, and the getItemsE observer later
     * replaces it with the list it receives, which the adapter then shares by reference.
     */
    private List<UserProfile2> suggestedGroups = new ArrayList<>();
    /**
     * Rows for the mutual list, with the same pattern as suggestedGroups: loadMutual caps it at
     * three and the getItemsD observer replaces it.
     */
    private List<UserProfile2> mutualGroups = new ArrayList<>();

    /**
     * Created in onCreateView before either request is queued, because both response handlers
     * write rows through it and the observers read them back.
     */
    private MemberViewModel memberViewModel;

    /**
     * Cursor sent as itemId with each recommendation request and overwritten from the response;
     * onCreateView resets it to 0 before the first load.
     */
    private int itemId = 0 ;
    /**
     * Item count of the last recommendation response, zeroed at the start of each parse so a
     * failed parse leaves 0.
     */
    private int recommendedCount = 0;

    /**
     * While false, loadRecommended empties suggestedGroups before adding new rows; refreshViews
     * sets it back to false.
     */
    private Boolean loading = false;


    private TextView seeRecommendedButton;
    private TextView seeRecommended2Button;

    private LinearLayout contributionButton;
    private LinearLayout eventButton;
    private LinearLayout commodityButton;
    private LinearLayout adsContainer;
    private ImageView banner;

    private NestedScrollView contentScroll;
    /**
     * Placeholder shown until refreshViews first runs, which hides it and shows contentScroll.
     */
    private ShimmerFrameLayout shimmerContainer;


    private LinearLayout createButton;
    private RecyclerView groupRecycler;
    private RecyclerView mutualRecycler;
    private RecyclerView memberRecycler;
    private SuggestedAdapter suggestedAdapter;
    private RecommendedAdapter recommendedAdapter;

    /**
     * Empty-state text for the suggested list, toggled by refreshViews from the adapter's row
     * count.
     */
    private TextView noDataText;
    /**
     * Empty-state text for the mutual list; loadMutual sets it on success and refreshViews
     * recomputes it.
     */
    private TextView noDataMutualText;

    private LinearLayout notesContainer;
    /**
     * Backing list of the horizontal adapter; the throttled observer refills it in place instead
     * of replacing it.
     */
    private List<UserProfile2> randomGroups = new ArrayList<>();
    /**
     * Name shown in the switch toast; the click listeners set it just before calling loadGroup.
     */
    String selectedGroupName = "";
    private LoadingDialog loadingDialog;
    private TextView seeAllButton;
    private MemberAdapter memberAdapter;



    /**
     * Time of the last applied refresh of the horizontal list, in milliseconds; 0 means none yet,
     * and the observer treats 0 as permission to apply at once.
     */
    private long lastRefreshTimem = 0;
    /**
     * Newest list that arrived inside the 3 second window; null means no delayed apply is pending.
     */
    private List<UserProfile2> skippedGroups;
    /**
     * Kept so the horizontal-list observer can post a delayed apply on the view.
     */
    private View rootView;

    public CommunityFragment() {
        new OorthApplication();
    }

    /**
     * Posts the current App group id with the account credentials and, on success, copies the
     * returned group into the App singleton. The group id is read inside getParams, so callers
     * must set it in App first. The dialog opened here is closed in the finally block when a
     * response is parsed, and in the error listener otherwise.
     */
    void loadGroup() {

        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        o.toString();
                        try {

                            // When the server reports an error nothing is stored, and the finally
                            // block only closes the dialog.
                            if (!o.getBoolean("error")) {


                                UserAccount group = new UserAccount(o);

                                // accountAuthor is read twice, once as text and once as a long for
                                // the author id; a value that is not a number makes getLong throw,
                                // which skips every setting after this point.
                                App.getInstance().setAccountAuthor(o.getString("accountAuthor"));
                                App.getInstance().setGroupAuthorId(o.getLong("accountAuthor"));

                                // The user counts as owner when the group's author id equals the
                                // signed-in account id.
                                App.getInstance().setGroupOwner(group.getAccountAuthor() == App.getInstance().getId());

                                App.getInstance().setCurrentGroup(group);

                                App.getInstance().setGroupId(group.getId());
                                App.getInstance().setGroupName(group.getFullname());
                                // jumlah_anggota must be present as an int; otherwise the
                                // JSONException stops the remaining settings and leaves App partly
                                // updated.
                                App.getInstance().setMemberCount(o.getInt("jumlah_anggota"));

                                App.getInstance().setAccountType(o.getString("accountType"));

                                App.getInstance().setAdmin1Id(o.getLong("admin1"));
                                App.getInstance().setAdmin2Id(o.getLong("admin2"));
                                App.getInstance().setUsername(o.getString("username"));


                                // An empty color string is replaced with white before it reaches
                                // setThemeColor.
                                if (!o.getString("color").equals("") && !o.getString("color").equals(null)) {
                                    App.getInstance().setThemeColor(o.getString("color"));
                                } else
                                    App.getInstance().setThemeColor("#ffffff");

                                String memberCount = "" + App.getInstance().getMemberCount();

                                String userId = "" + App.getInstance().getId();

                                // Only for category 0 are the profile fields and the header avatar
                                // in MainActivity taken from the group, and the username set above
                                // is overwritten with the group's own.
                                if (group.getAccountCategory() == 0) {


                                    App.getInstance().setPhotoUrl(group.getLowPhotoUrl());
                                    App.getInstance().setFullname(group.getFullname());
                                    App.getInstance().setStatus(group.getStatus());
                                    App.getInstance().setUsername(group.getUsername());


                                    // A missing or empty photo URL shows the bundled avatar
                                    // instead of starting a Picasso load.
                                    if (group.getLowPhotoUrl() != null && !group.getLowPhotoUrl().equals("")) {
                                        com.squareup.picasso.RequestCreator rc = com.squareup.picasso.Picasso.get()
                                                .load(group.getLowPhotoUrl());
                                        rc.placeholder(R.drawable.rsz_avatar_komunitas);
                                        rc.transform(new CropCircleTransformation());
                                        rc.into(MainActivity.profileImage);
                                    } else {
                                        MainActivity.profileImage.setImageResource(R.drawable.avatar_komunitas);
                                    }

                                }

                                // isAdded guards getString, which needs an attached context; the
                                // toast shows the name the click listener stored before the call.
                                if (isAdded()) Toast.makeText(CommunityFragment.this.getContext(),getString(R.string.beralih) + " " +
                                        CommunityFragment.this.selectedGroupName, Toast.LENGTH_SHORT).show();

                                // These MainActivity statics are dereferenced on every successful
                                // load, so they must already be set up whenever a group is
                                // switched.
                                MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
                                MainActivity.friendsButton.setVisibility(View.VISIBLE);
                                MainActivity.bottomBar.selectTab(0);


                            }


                        } catch (JSONException e) {
                            loadingDialog.hideDialog();
                            e.printStackTrace();
                        }finally {

                            // Runs after the catch as well, so the dialog closes on every parsed
                            // response whether or not the JSON matched.
                            loadingDialog.hideDialog();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure or timeout only the dialog is closed; App keeps its earlier
                // group data apart from the group id the caller already set.
                loadingDialog.hideDialog();
            }
        }
        )
        {

            // Volley calls this when it sends the request, so it picks up the App values current
            // at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                return params;
            }

        }
                ;

        // A 5000 ms timeout; retry throws, so the request gives up after the first timeout and the
        // error listener closes the dialog.
        DefaultRetryPolicy policy = new DefaultRetryPolicy() {
            public int b() {
                return 5000;
            }

            public int c() {
                return 5000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        request.setRetryPolicy(policy);

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Fetches suggested groups with the current itemId cursor and a limit of 5, stores up to five
     * of them through the view model, and ends with refreshViews on success and on failure alike,
     * which is what hides the shimmer on the first load.
     */
    private void loadRecommended() {

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getRecomended", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        o.toString();
                        if (o != null) {


                            // loading is false after every refreshViews, so in practice each
                            // response replaces the suggested rows instead of appending to them.
                            if (!loading) {
                                suggestedGroups.clear();
                            }
                            try {
                                recommendedCount = 0; //initiate default value, dont remove!

                                if (!o.getBoolean("error")) {
                                    // The returned itemId becomes the cursor for the next request;
                                    // if the key is missing the parse stops with the list already
                                    // cleared.
                                    itemId = o.getInt("itemId");

                                    JSONArray array = o.getJSONArray("items");

                                    // Set before the cap, so it holds the full array length even
                                    // when only five rows are kept.
                                    recommendedCount = array.length();
                                    if (recommendedCount > 0) {

                                        // Caps the rows at five: 8 items give a loopMax of 5, and
                                        // 3 items give 3.
                                        int loopMax = recommendedCount > 5 ? 5 : recommendedCount;

                                        for (int i = 0; i < loopMax; i++) {

                                            final JSONObject jsonObject = (JSONObject) array.get(i);

                                            final UserProfile2 m = new UserProfile2();

                                            m.fromJson(jsonObject);

                                            suggestedGroups.add(m);

                                            // The list type is set after the object is added but
                                            // before it is written through the view model, so the
                                            // stored row carries primaryCode and shows up in
                                            // getItemsE.
                                            m.setScore(UserProfile2.primaryCode);
                                            memberViewModel.update(m);

                                        }

                                    }


                                }

                            } catch (JSONException e) {
                            }
                        }
                        // Reached for every parsed response, including error=true and JSON
                        // failures, so the empty texts and the shimmer are settled each time.
                        refreshViews();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshViews();

            }
        }
        )

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", "" + App.getInstance().getId());
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", String.valueOf(itemId));
                params.put("lang", "" + App.getInstance().getLanguage().toLowerCase());
                params.put("limit", "5");
                return params;
            }

        }
                ;

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches groups shared with the user's friends and keeps at most three of them. Unlike
     * loadRecommended, it calls refreshViews only on a JSON failure or a network error; on success
     * it sets the empty text and notifies the adapter itself.
     */
    private void loadMutual() {

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getRecomended_mutual", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject o) {
                        o.toString();
                        if (o != null) {


                            // Emptied on every non-null response, so each response replaces the
                            // mutual rows rather than adding to them.
                            mutualGroups.clear();

                            try {

                                if (!o.getBoolean("error")) {


                                    JSONArray array = o.getJSONArray("items");

                                    int recommendedMutualCount = array.length();
                                    if (recommendedMutualCount > 0) {
                                        noDataMutualText.setVisibility(View.GONE);

                                        // Caps the rows at three: 5 items give a loopMax of 3, and
                                        // 2 items give 2.
                                        int loopMax = array.length() > 3 ? 3 : array.length();

                                        for (int i = 0; i < loopMax; i++) {

                                            final JSONObject jsonObject = (JSONObject) array.get(i);

                                            final UserProfile2 m = new UserProfile2();

                                            m.fromJson(jsonObject);

                                            mutualGroups.add(m);

                                            // Tagged secondaryCode before the update so the stored
                                            // row is returned by getItemsD.
                                            m.setScore(UserProfile2.secondaryCode);
                                            memberViewModel.update(m);


                                        }

                                    } else {
                                        noDataMutualText.setVisibility(View.VISIBLE);
                                    }

                                    recommendedAdapter.notifyDataSetChanged();

                                }


                            } catch (JSONException e) {
                                refreshViews();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshViews();

            }
        }
        )

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", "" + App.getInstance().getId());
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }

        }
                ;

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends a follow request for the given id and, on success, drops that group from the suggested
     * rows. The id arrives as a string, so rows are matched by rendering each row's id as text;
     * for example, id 42 matches "42".
     */
    public void followGroup(final String groupId) {
        loadingDialog.showDialog();


        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/group.follow", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (!response.getBoolean("error")) {
                        if (isAdded()) Toast.makeText(getActivity(), getString(R.string.label_permintaan_komunitas),
                                Toast.LENGTH_SHORT).show();

                        // The row is looked up by id, because removing an item shifts the
                        // indexes of every later row.
                        for (int i = 0; i < suggestedGroups.size(); i++) {
                            if (("" + suggestedGroups.get(i).getId()).equals(groupId)) {
                                suggestedGroups.remove(i);
                                break;
                            }
                        }
                        // The adapter holds the same list object as suggestedGroups, both before
                        // and after the observer swaps it, so the removal shows after this notify.
                        suggestedAdapter.notifyDataSetChanged();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after both success and a JSON failure, so the dialog closes in either
                // case; error=true only skips the toast and the removal.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // After a network failure the dialog is closed only while the fragment is
                // attached, and any exception thrown while hiding it is swallowed.
                if (CommunityFragment.this.isAdded() && getActivity() != null) {
                    try {
                        loadingDialog.hideDialog();

                    }catch(Exception e){

                    }
                }
            }
        })
        {

            // The group id comes from the argument rather than from App, so each join targets the
            // tapped row.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", groupId);

                return params;
            }
        }
                ;
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Settles the screen after any load or observer update. It notifies both list adapters, shows
     * each empty-state text when its adapter has no rows, clears the loading flag and swaps the
     * shimmer for the scroll content. It only sets state, so repeated calls from the load methods
     * and the observers do no harm.
     */
    public void refreshViews() {

        suggestedAdapter.notifyDataSetChanged();

        // The count comes from the adapter, which holds the list the observer last gave it.
        if (suggestedAdapter.getItemCount() == 0) {
            noDataText.setVisibility(View.VISIBLE);

        } else {
            noDataText.setVisibility(View.GONE);

        }

        recommendedAdapter.notifyDataSetChanged();

        if (recommendedAdapter.getItemCount() == 0) {
            noDataMutualText.setVisibility(View.VISIBLE);

        } else {
            noDataMutualText.setVisibility(View.GONE);

        }

        loading = false;
        shimmerContainer.clearAnimation();
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);

    }


    /**
     * Binds every view, creates the adapters over the field lists and registers the view-model
     * observers, and only then starts both network loads. This order ensures the adapters, empty
     * texts, shimmer and view model exist before any response can call refreshViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_menu_tab_komunitas, container, false);

        createButton = rootView.findViewById(R.id.btnCreateKomunitas);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The App draft fields for a new group are cleared before the next screen starts,
                // so an earlier unfinished draft does not carry over.
                Intent i = new Intent(getActivity(), NewGroupChooseMemberActivity.class);
                App.getInstance().newGroupName = "";
                App.getInstance().newGroupDescription = "";
                App.getInstance().newGroupCategory = "";
                App.getInstance().newGroupPhoto = "";
                App.getInstance().newGroupCover = "";
                App.getInstance().newGroupLocation = "";
                App.getInstance().newGroupMembers.clear();
                startActivity(i);
            }
        });

        banner = (ImageView) rootView.findViewById(R.id.btnKomunitas);

        // Loads a bundled drawable through Picasso, scaled to fit inside 600 by 200, with the same
        // drawable as its placeholder and error image.
        com.squareup.picasso.RequestCreator rc = com.squareup.picasso.Picasso.get()
                .load(R.drawable.ic_action_right_arrow);
        rc.placeholder(R.drawable.ic_action_right_arrow);
        rc.resize(600, 200);
        rc.centerInside();
        rc.error(R.drawable.ic_action_right_arrow);
        rc.into(banner);



        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), KomunitaskuActivity.class);
                startActivity(i);
            }
        });

        shimmerContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container);
        contentScroll = rootView.findViewById(R.id.layout_isi);



        // Needs the host activity, so it is created here and not in the constructor; loadGroup and
        // followGroup show and hide it.
        loadingDialog = new LoadingDialog(getActivity());
        noDataText = rootView.findViewById(R.id.nodata);
        noDataMutualText = rootView.findViewById(R.id.nodata2);

        notesContainer = rootView.findViewById(R.id.containCatatanKomunitas);


        groupRecycler = rootView.findViewById(R.id.recycler);
        mutualRecycler = rootView.findViewById(R.id.recycler2);

        seeRecommendedButton = rootView.findViewById(R.id.lihatrekomendasi);
        seeRecommended2Button = rootView.findViewById(R.id.lihatrekomendasi2);



        adsContainer = rootView.findViewById(R.id.containAds);


        commodityButton = rootView.findViewById(R.id.komoditikomunitas);
        contributionButton = rootView.findViewById(R.id.iurankomunitas);
        eventButton = rootView.findViewById(R.id.acarakomunitas);

        eventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ExploreEventAllKomunitasActivity.class);
                startActivity(i);
            }
        });

        contributionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), DompetKomunitasDisarankanActivity.class);
                startActivity(i);
            }
        });


        commodityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), KomoditiKomunitasActivity.class);
                startActivity(i);
            }
        });


        new com.google.android.gms.ads.AdRequest.Builder().build();


        // Both adapters start over the field lists, so rows the load methods add before any
        // observer fires are already visible to them.
        suggestedAdapter = new SuggestedAdapter(getActivity(), suggestedGroups);
        recommendedAdapter = new RecommendedAdapter(getActivity(), mutualGroups);







        androidx.recyclerview.widget.LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        groupRecycler.setLayoutManager(linearLayoutManager1);
        groupRecycler.setItemAnimator(new DefaultItemAnimator());
        groupRecycler.setAdapter(suggestedAdapter);

        androidx.recyclerview.widget.LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        mutualRecycler.setLayoutManager(linearLayoutManager2);
        mutualRecycler.setItemAnimator(new DefaultItemAnimator());
        mutualRecycler.setAdapter(recommendedAdapter);

        // Scoped to the fragment rather than its view, so the same view model outlives a recreated
        // view while the observers are registered again for each new view.
        memberViewModel = new ViewModelProvider(this).get(MemberViewModel.class);
        // Observers are tied to the fragment's view lifecycle, so they are removed when the view
        // is destroyed.
        memberViewModel.getItemsE().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<List<UserProfile2>>() {
            @Override
            public void onChanged(List<UserProfile2> members) {
                String izz = "Marketplace SIZE : " + members.size();

                // The field now points at the observed list, so later edits made through
                // suggestedGroups, such as the removal in followGroup, change the adapter's rows
                // too.
                suggestedGroups = members;
                suggestedAdapter.setItems(members);
                refreshViews();



            }

        });
        memberViewModel.getItemsD().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<List<UserProfile2>>() {
            @Override
            public void onChanged(List<UserProfile2> members) {
                String izz = "Marketplace SIZE : " + members.size();

                // From here on, mutualGroups and the adapter hold the same list object.
                mutualGroups = members;
                recommendedAdapter.setItems(members);
                refreshViews();



            }

        });

        memberViewModel.getItemsF().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<List<UserProfile2>>() {
            @Override
            public void onChanged(List<UserProfile2> members) {

                long curTime = Calendar.getInstance().getTimeInMillis();

                String ga = "RANDOMSIZE : " + members.size();

                // refresh the random list at most once every 3 seconds; the latest list skipped is applied when they end
                if ((lastRefreshTimem ==0) || (curTime-lastRefreshTimem) > 3000 ){
                    // For example, with the last apply at 1000 ms, an update at 2500 ms falls
                    // inside the window and goes to the else branch, while an update at 4500 ms
                    // passes and becomes the new mark.
                    lastRefreshTimem = curTime;
                    // Clearing the pending list makes any delayed apply that is already posted do
                    // nothing when it fires.
                    skippedGroups = null;

                    // The items are copied into randomGroups, so the adapter keeps its own list
                    // object instead of the observed one.
                    randomGroups.clear();
                    randomGroups.addAll(members);
                    memberAdapter.setItems(randomGroups);
                    refreshViews();

                } else {
                    // The delay ends just past the window: with the last apply at 1000 ms and this
                    // update at 2000 ms, it waits 3001 - 1000 = 2001 ms. Only the first skipped
                    // update posts. The runnable resets the mark to 0 so the re-entered onChanged
                    // applies at once, and it reads skippedGroups only when it runs, so it applies
                    // the newest list stored.
                    if (skippedGroups == null) rootView.postDelayed(() -> { if (skippedGroups != null) { lastRefreshTimem = 0; onChanged(skippedGroups); } }, 3001 - (curTime - lastRefreshTimem));
                    // Later updates in the same window only overwrite this, so they all fold into
                    // the one pending apply.
                    skippedGroups = members;
                }

            }
        }

        );



        seeRecommendedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), LainnyaRekomendasi2Activity.class);
                startActivity(i);
            }
        });

        // Both see-more links open the same activity.
        seeRecommended2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), LainnyaRekomendasi2Activity.class);
                startActivity(i);
            }
        });



        notesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), NotesCommunityActivity.class);
                startActivity(i);
            }
        });




        // Resets the cursor so a recreated view starts the recommendations from the beginning
        // rather than from the last response's itemId.
        itemId = 0;

        // Queued after the view model and the observers are set, because each response writes
        // through memberViewModel.
        loadRecommended();
        loadMutual();

        final String json = "temanListHorizontal" + randomGroups.size();

        memberRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerAnggota);

        androidx.recyclerview.widget.LinearLayoutManager layoutManager = new LinearLayoutManager( getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        memberRecycler.setLayoutManager(layoutManager);
        memberRecycler.setItemAnimator(new DefaultItemAnimator());


        // Created after the observers are registered. LiveData delivers only once the view
        // lifecycle is started, which happens after this method returns, so memberAdapter is set
        // before the first callback.
        memberAdapter = new MemberAdapter(getActivity(), randomGroups);

        memberRecycler.setAdapter(memberAdapter);

        seeAllButton = (TextView) rootView.findViewById(R.id.lihatsemua);
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), KomunitaskuActivity.class);
                startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * Adapter for the horizontal list; each row shows a name and a photo, and tapping it switches
     * the active group through loadGroup, with a confirmation dialog until the first confirmed
     * switch.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {


        List<UserProfile2> items;

        public MemberAdapter(Context context, List<UserProfile2> items) {

            this.items = items;
        }


        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.komunitas_layout, parent,
                    false);
            return new MemberViewHolder(v);
        }


        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            final UserProfile2 item = items.get(position);

            holder.nameText.setText(item.getFullname());

            holder.row.setOnClickListener(new MemberClickListener(MemberAdapter.this, item));


            try {
                // Only URLs that contain http are handed to Picasso; anything else, including
                // null, shows the bundled avatar.
                if (item.getLowPhotoUrl() !=null && item.getLowPhotoUrl().contains("http")) {
                    com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load(item.getLowPhotoUrl());
                    // Decodes to at most 800 by 800 with a center crop; onlyScaleDown leaves
                    // smaller images at their own size.
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.error(R.drawable.avatar_komunitas);
                    creator.into(holder.photo);
                } else {
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }




        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, because setItems stores whatever reference it is given.
            return items == null ? 0 : items.size();
        }


        /**
         * A new listener is built for each bound row, so it keeps that row's item and reads its id
         * and name only when tapped.
         */
        class MemberClickListener implements View.OnClickListener {
            final UserProfile2 item;
            final MemberAdapter adapter;

            MemberClickListener(MemberAdapter adapter, UserProfile2 item) {


                this.adapter = adapter;
                this.item = item;
            }

            @Override
            public void onClick(View v) {

                // the confirmation dialog is shown only until the user has confirmed a switch once
                if (App.getPreference("FIRST_SWITCH_KOMUNITAS_BUATANKU").equals("")) {

                    // The Yes button performs the switch through SwitchConfirmListener, and No
                    // only dismisses the dialog.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_switch_komunitas, null);
                    dialog.setView(dialogView);
                    final AlertDialog b = dialog.create();

                    Button buttonYes = (Button) dialogView.findViewById(R.id.ya);
                    Button buttonNo = (Button) dialogView.findViewById(R.id.tidak);

                    buttonYes.setOnClickListener(new SwitchConfirmListener(this, b));
                    buttonNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            b.dismiss();
                        }
                    });



                    // Clears the default window background so only the inflated layout is drawn.
                    b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    b.show();
                } else {

                    // Both App ids are set before loadGroup, whose getParams reads the group id
                    // when the request goes out, and the name is stored for its success toast.
                    App.getInstance().setGroupId(item.getId());
                    App.getInstance().setSelectedGroupId(item.getId());

                    selectedGroupName = item.getFullname();

                    loadGroup();

                }
            }

            /**
             * Handles the confirmation: it takes the same steps as the direct branch and then
             * stores a non-empty preference, so later taps skip the dialog.
             */
            class SwitchConfirmListener implements View.OnClickListener {


                final AlertDialog d;
                final MemberClickListener listener;

                SwitchConfirmListener(MemberClickListener listener, AlertDialog d) {


                    this.listener = listener;
                    this.d = d;
                }

                @Override
                public void onClick(View v) {

                    App.getInstance().setGroupId(listener.item.getId());
                    App.getInstance().setSelectedGroupId(listener.item.getId());
                    selectedGroupName = listener.item.getFullname();

                    loadGroup();
                    this.d.dismiss();
                    // Written as soon as the user confirms, whether or not the queued load then
                    // succeeds.
                    App.setPreference("FIRST_SWITCH_KOMUNITAS_BUATANKU", "haha");
                }
            }

        }

        /**
         * Replaces the list reference rather than copying it, so later edits to the passed list
         * show after the next notify.
         */
        public void setItems(List<UserProfile2> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        public class MemberViewHolder extends RecyclerView.ViewHolder {
            private com.pkmmte.view.CircularImageView photo;

            private LinearLayout row;

            private TextView nameText;

            public MemberViewHolder(View itemView) {
                super(itemView);
                photo = (com.pkmmte.view.CircularImageView) itemView.findViewById(R.id.AnggotaPhoto);
                nameText = (TextView) itemView.findViewById(R.id.txtKomunitas);
                row = (LinearLayout) itemView.findViewById(R.id.row);
            }
        }
    }


    /**
     * Adapter for the mutual list; each row shows the name, a category caption and the follower
     * count, and a tap opens GroupActivity for that group.
     */
    public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.RecommendedViewHolder> {

        List<UserProfile2> items;

        public RecommendedAdapter(Context context, List<UserProfile2> items) {

            this.items = items;
        }

        @Override
        public RecommendedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rekomendasi_layout, parent,
                    false);
            return new RecommendedViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecommendedViewHolder holder, int position) {
            final UserProfile2 item = items.get(position);

            // Names over 40 characters are cut to their first 20 plus an ellipsis, so a
            // 45-character name shows 23 characters, while a 30-character name is shown whole.
            if (item.getFullname().length() > 40) {
                holder.titleText.setText(item.getFullname().substring(0, 20) + "...");
            } else {
                holder.titleText.setText(item.getFullname());
            }

            holder.descText.setText(item.getKategoriCaption());


            holder.memberCountText.setText(String.valueOf(item.getFollowersCount())+ " " + getString(R.string.temanmu));

            try {
                // Null or empty URLs skip Picasso. Unlike MemberAdapter, any other URL is tried,
                // with the avatar as placeholder and error image.
                if (item.getLowPhotoUrl() != null && !item.getLowPhotoUrl().equals("")) {
                    com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load
                            (item.getLowPhotoUrl());
                    creator.placeholder(R.drawable.avatar_komunitas);
                    creator.error(R.drawable.avatar_komunitas);
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.into(holder.photo);
                } else {
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(getActivity(), GroupActivity.class);
                    i.putExtra("groupId", Long.valueOf(item.getId()));
                    startActivity(i);
                }
            });


        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(List<UserProfile2> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public class RecommendedViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;

            private ImageView photo;

            private TextView descText;
            private LinearLayout itemLayout;
            private TextView memberCountText;


            public RecommendedViewHolder(View itemView) {
                super(itemView);
                photo = (ImageView) itemView.findViewById(R.id.foto);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                descText = (TextView) itemView.findViewById(R.id.deskripsi);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                memberCountText = (TextView) itemView.findViewById(R.id.jumlahteman);
            }
        }
    }
    /**
     * Adapter for the suggested list. It is laid out like RecommendedAdapter but shows the bare
     * follower count and adds a join button that calls followGroup.
     */
    public class SuggestedAdapter extends RecyclerView.Adapter<SuggestedAdapter.SuggestedViewHolder> {

        List<UserProfile2> items;

        public SuggestedAdapter(Context context, List<UserProfile2> items) {

            this.items = items;
        }

        @Override
        public SuggestedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.disarankan_layout, parent,
                    false);
            return new SuggestedViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SuggestedViewHolder holder, final int position) {
            final UserProfile2 item = items.get(position);

            // Same truncation rule as the mutual rows: names over 40 characters become their first
            // 20 plus an ellipsis.
            if (item.getFullname().length() > 40) {
                holder.titleText.setText(item.getFullname().substring(0, 20) + "...");
            } else {
                holder.titleText.setText(item.getFullname());
            }

            holder.username.setText(item.getKategoriCaption());


            holder.memberCountText.setText(String.valueOf(item.getFollowersCount()));

            try {
                if (item.getLowPhotoUrl() != null && !item.getLowPhotoUrl().equals("")) {
                    com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load
                            (item.getLowPhotoUrl());
                    creator.placeholder(R.drawable.avatar_komunitas);
                    creator.error(R.drawable.avatar_komunitas);
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.into(holder.photo);
                } else {
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(getActivity(), GroupActivity.class);
                    i.putExtra("groupId", Long.valueOf(item.getId()));
                    startActivity(i);
                }
            });

            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // followGroup drops this group's row from suggestedGroups once the follow
                    // succeeds.
                    followGroup(item.getId() + "");
                }
            });



        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * The getItemsE observer calls this with the stored list and keeps the same reference in
         * suggestedGroups.
         */
        public void setItems(List<UserProfile2> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public class SuggestedViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;

            private ImageView photo;

            private TextView username;
            private LinearLayout itemLayout;
            private TextView memberCountText;
            private LinearLayout joinButton;



            public SuggestedViewHolder(View itemView) {
                super(itemView);
                photo = (ImageView) itemView.findViewById(R.id.foto);
                titleText = (TextView) itemView.findViewById(R.id.judul);
                username = (TextView) itemView.findViewById(R.id.username);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                memberCountText = (TextView) itemView.findViewById(R.id.jumlahteman);
                joinButton = (LinearLayout) itemView.findViewById(R.id.buttongabung);


            }
        }
    }
}
