package mirivik.fintech.oorth.dianwijayaputra;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.GroupFeedActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.WordingBuatEventActivity;
import mirivik.fintech.oorth.database.CommunityDataNoteTable;
import mirivik.fintech.oorth.database.CommunityEventTable;
import mirivik.fintech.oorth.database.TrendCommunityTable;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dialog.GroupPostActionDialog;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile3;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.LainnyaEventActivity;
import mirivik.fintech.oorth.feed.GroupAdapter;
import mirivik.fintech.oorth.feed.GroupFeedAdapter;
import mirivik.fintech.oorth.notes.LainnyaNoteActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.CropCircleTransformation;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * GroupFeedAdapter is given this fragment as its PostActionListener, so taps on a post's menu come
 * back here as showPostMenu or showRepostMenu with the post's index in posts.
 */
public class CommunityFragment2 extends Fragment implements Refreshable, PostActionListener {

    /**
     * Request code passed with startActivityForResult when the create-donation button on page 2 of
     * the info pager opens TambahDompetActivity; being public static, it can be read without an
     * instance.
     */
    public static int addWalletRequestCode = 1000;
    /**
     * Root of the inflated layout; every findViewById in onCreateView, bindHeaderViews and
     * bindGroupPhoto searches under it, so none of them may run before the inflate in
     * onCreateView.
     */
    private View rootView;

    /**
     * Created in onCreateView and shared by most loaders, which show it before sending and hide it
     * in both the success and the error callback; loadGroupInfo, loadGroupAmount, loadMembers and
     * followProfile run without it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Its background is repainted with App's theme color each time loadGroupInfo gets a reply
     * whose error flag is false.
     */
    private RelativeLayout drawerLayout;
    private RelativeLayout drawerHeader;
    private ArrayList<UserAccount> drawerItems;
    private ArrayList<UserAccount> secondaryDrawerItems;
    private FrameLayout bodyContainer;
    private NestedScrollView menuScroll;
    private CircularImageView groupAvatarImage;
    /**
     * The group parsed by the last successful loadGroupInfo; it stays null until then, which is
     * why showPostMenu checks it before asking for the author id.
     */
    UserAccount group;

    /**
     * Request code used when the header avatar opens GroupActivity for a result.
     */
    private int groupRequestCode = 100;
    private ImageButton walletButton;
    private TextView groupNameText;
    private TextView groupUsernameText;
    private TextView walletValueText;

    private ImageView verifiedIcon;
    private ImageView onlineIcon;
    private ImageView coverImage;
    private CardView subCommunityCard;
    private RecyclerView subCommunityRecycler;
    private SubCommunityAdapter subCommunityAdapter;
    private TextView noSubCommunityText;
    private TextView viewAllSubCommunitiesText;
    private ImageView requestJoinButton;
    private ImageView copyUrlButton;

    public ViewPager infoPager;

    public LinearLayout infoDots;

    /**
     * Layouts of the info pager in page order. instantiateItem picks its work by position: 0 binds
     * the event panel and loads events, 1 binds the note panel, 2 binds the donation panel and
     * loads wallets, so reordering this array breaks that mapping.
     */
    public int[] infoLayoutIds;

    /**
     * Bound only when the info pager builds page 0. loadCalendarEvents switches among these:
     * filled and menu visible when there is an event, empty visible and menu INVISIBLE when the
     * list is empty.
     */
    private LinearLayout eventMenuPanel;
    private LinearLayout eventEmptyPanel;
    private LinearLayout eventFilledPanel;

    private TextView eventContentText;
    private TextView eventMonthText;
    private TextView eventDayText;
    private Button createEventButton;

    /**
     * Bound when page 2 of the info pager is built, just before loadWallets is started from the
     * same place, so its reply finds them set.
     */
    private LinearLayout donationMenuPanel;
    private LinearLayout donationEmptyPanel;
    private LinearLayout donationFilledPanel;
    private TextView donationNameText;
    private TextView donationDetailText;
    private Button payButton;
    private Button createDonationButton;

    /**
     * Bound only when page 1 of the info pager is built, while loadNotes is started from onStart;
     * its reply writes to these fields, so it relies on page 1 having been instantiated by the
     * time the reply arrives.
     */
    private LinearLayout noteMenuPanel;
    private LinearLayout noteEmptyPanel;
    private LinearLayout noteFilledPanel;

    private TextView noteContentText;
    private Button createNoteButton;

    private RecyclerView officerRecycler;
    private OfficerAdapter officerAdapter;
    private RecyclerView memberRecycler;
    private MemberAdapter memberAdapter;
    private MyListView postListView;
    private TextView noPostsText;
    private TextView morePostsText;
    private GroupFeedAdapter postAdapter;
    private TextView memberCountText;
    CircularImageView groupPhotoImage;
    private CircularImageView inviteFriendButton;
    /**
     * These lists are the backing data of their adapters. Loaders clear and refill them in place
     * and then call notifyDataSetChanged; assigning a new list object would leave the adapter
     * holding the old one.
     */
    private ArrayList<UserProfile3> officers;
    private ArrayList<MemberItem> members;
    private ArrayList<Post> posts;
    private ArrayList<UserAccount> subCommunities;

    //banner
    private ViewPager bannerPager;
    /**
     * Rebuilt from scratch by updateBannerDots on each call, one TextView per banner page.
     */
    private TextView[] dotViews;
    private LinearLayout bannerDots;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Index the banner timer shows next. It changes only in the timer's Runnable and wraps to 0
     * when it reaches bannerCount, so a manual swipe does not change which page the timer moves to
     * next.
     */
    private int currentBannerIndex;
    /**
     * Wrap bound for the banner timer: set to the number of banner pages on a good reply, or to 1
     * on both error paths of loadBanners.
     */
    private int bannerCount;
    /**
     * One layout id per banner page; its size is the banner adapter's page count and the number of
     * dots. On a good reply it is rebuilt in step with bannerItems, so the same index picks a
     * page's layout and its data.
     */
    private List<Integer> bannerLayoutIds;
    private ArrayList<BannerItem> bannerItems;
    /**
     * At most one timer is kept: startBannerTimer cancels the previous one before scheduling a new
     * one, and onDestroyView cancels and clears it.
     */
    private Timer bannerTimer;

    /**
     * When 1, banner images with matching data open DetailBannerActivity on tap; both error paths
     * of loadBanners set 0 so no listener is attached to newly built pages.
     */
    private int bannerClickable;

    //banner page change listener
    ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int state, float position, int positionOffsetPixels) {

        }

        // Redraws the banner dots for the selected page; the two scroll callbacks are left empty.
        // loadBanners adds this listener to bannerPager each time it installs a new adapter.
        @Override
        public void onPageSelected(int position) {
            updateBannerDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    /**
     * Starts every list empty so onCreateView can hand them to adapters before any data arrives,
     * with the banner index and count at 0 and banner taps enabled.
     */
    public CommunityFragment2() {
        new ArrayList<>();
        App.getInstance().getSettings();
        new ArrayList<>();
        officers = new ArrayList<>();
        members = new ArrayList<>();
        posts = new ArrayList<>();
        subCommunities = new ArrayList<>();
        currentBannerIndex = 0;
        bannerCount = 0;
        bannerLayoutIds = new ArrayList<>();
        bannerItems = new ArrayList<>();

        bannerClickable = 1;
    }

    /**
     * Draws one dot per banner page into bannerDots, all dimmed to alpha 0.3, then brightens the
     * current one to 0.7. Colors come from the array_dot_active and array_dot_inactive resources
     * indexed by the current page, not by the dot, so every inactive dot shares the color picked
     * for that page. Example: with three pages and current 1, all three dots take inactive color 1
     * and the middle one then switches to active color 1.
     */
    private void updateBannerDots(int current) {
        try {
            dotViews = new TextView[bannerLayoutIds.size()];
            int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
            int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

            // Old dots are removed first because this runs on every page change and after each
            // adapter install, and would otherwise keep appending.
            bannerDots.removeAllViews();
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new TextView(getActivity());
                // Each dot is a TextView showing the character parsed from this HTML entity text
                // at text size 35.
                dotViews[i].setText(Html.fromHtml("&#8226;"));
                dotViews[i].setTextSize(35);
                dotViews[i].setTextColor(colorsInactive[current]);
                dotViews[i].setAlpha(0.3f);
                bannerDots.addView(dotViews[i]);
            }

            // Guards the zero-page case, where dotViews is empty and indexing it with current
            // would throw.
            if (dotViews.length > 0) {
                dotViews[current].setTextColor(colorsActive[current]);
                dotViews[current].setAlpha(0.7f);
            }
        } catch (Exception e){

        }
    }


    /**
     * Rebuilds the info pager's indicator as total ImageViews inside layout, each grey except
     * selectedIndex, which turns blue. Both drawable arrays hold eleven entries and are indexed by
     * selectedIndex, so that index has to stay below 11; the info pager passes page positions from
     * its three pages. Example: total 3 and selectedIndex 2 gives grey, grey, blue.
     */
    private void buildIndicatorDots(LinearLayout layout, int total, int selectedIndex) {
        ImageView[] dots = new ImageView[total];
        int[] colorsActive = {
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
        };
        int[] colorsInactive = {
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
        };

        layout.removeAllViews();
        for (int i = 0; i < total; i++) {
            // Dot size goes through dpToPx, so 40 becomes 80 on a screen whose xdpi is 320.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
            dots[i] = new ImageView(getActivity());
            dots[i].setImageResource(R.drawable.ic_dot_active);
            dots[i].setImageResource(colorsInactive[selectedIndex]);
            dots[i].setLayoutParams(params);
            dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots[i].setAdjustViewBounds(true);
            // The 3dp padding on each side spaces neighbouring dots inside their fixed-size boxes.
            dots[i].setPadding(dpToPx(3),0,dpToPx(3),0);
            layout.addView(dots[i]);
        }

        // Skipped when total is 0, where dots is empty and indexing it would throw.
        if (total > 0) {
            dots[selectedIndex].setImageResource(colorsActive[selectedIndex]);
        }
    }



    /**
     * Sends a request to add amount to the wallet walletId for the signed-in account and shows the
     * reply's response text as a toast whether or not its error flag is set. Both donation dialogs
     * call it, and amount is sent as the string they hold, with no conversion.
     */
    private void addFunds(final String amount, final String walletId) {
        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/wallet.addFunds", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply skips the toast but still reaches hideDialog below, so the
                        // loading dialog never stays up after a reply.
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    Toast.makeText(getActivity(), response.getString("response"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), response.getString("response"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                        // getString needs the fragment attached to an activity, so the no-response
                        // toast is shown only while isAdded is true.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            // Sends the caller's account id and access token from App together with the wallet id
            // and the amount exactly as passed in.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("wallet_id", walletId);
                params.put("amount", amount);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches up to five calendar events for App's current group and shows only the first in page
     * 0 of the info pager: its text, its start as a month line and a day number, and a tap that
     * opens CalendarEventDetailActivity. Its reply writes to the event panel fields, so it is
     * started from instantiateItem after they are bound.
     */
    private void loadCalendarEvents(){


        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/calendar.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {

                                    // getJSONArray throws when items is missing; that lands in the
                                    // catch below and leaves the panels as they were.
                                    final JSONArray arrayEvents = response.getJSONArray("items");
                                    // An empty items array switches page 0 to its empty state; the
                                    // menu panel becomes INVISIBLE rather than GONE, so it keeps
                                    // its space in the layout.
                                    if (arrayEvents.length() > 0) {
                                        for (int i = 0; i < arrayEvents.length(); i++) {
                                            //get object from index
                                            JSONObject objectEvent = (JSONObject) arrayEvents.get(i);


                                            // Each field falls back to 0 or an empty string when
                                            // its key is absent, so an event with missing keys
                                            // still parses.
                                            long id = 0;
                                            if (objectEvent.has("id")) id = objectEvent.getLong("id");

                                            long fromUserId = 0;
                                            if (objectEvent.has("fromUserId")) fromUserId = objectEvent.getLong("fromUserId");

                                            String post = "";
                                            if (objectEvent.has("post")) post = objectEvent.getString("post");

                                            String imgUrl = "";
                                            if(objectEvent.has("imgUrl")) imgUrl = objectEvent.getString("imgUrl");

                                            String description = "";
                                            if(objectEvent.has("description")) description = objectEvent.getString("description");

                                            String dataStart = "";
                                            if(objectEvent.has("dateStart")) dataStart = objectEvent.getString("dateStart");

                                            String category = "";
                                            if(objectEvent.has("category")) category = objectEvent.getString("category");

                                            String urgent = "";
                                            if(objectEvent.has("urgent")) urgent = objectEvent.getString("urgent");

                                            String myLike = "";
                                            if(objectEvent.has("myLike")) myLike = objectEvent.getString("myLike");

                                            int countLike = 0;
                                            if(objectEvent.has("likesCount")) countLike = objectEvent.getInt("likesCount");

                                            int countComment = 0;
                                            if(objectEvent.has("commentsCount")) countComment = objectEvent.getInt("commentsCount");

                                            int groupId = 0;
                                            if(objectEvent.has("groupId")) groupId = objectEvent.getInt("groupId");

                                            // Only index 0 reaches the screen; later items are
                                            // read but not shown.
                                            if(i==0){
                                                eventFilledPanel.setVisibility(View.VISIBLE);
                                                eventMenuPanel.setVisibility(View.VISIBLE);
                                                eventEmptyPanel.setVisibility(View.GONE);

                                                eventContentText.setText(post);
                                                // dateStart is parsed with the pattern yyyy-MM-dd
                                                // HH:mm:ss; App.formatDate turns it into MMMM yyyy
                                                // for the month line and dd for the day number.
                                                eventMonthText.setText(App.formatDate(dataStart,"yyyy-MM-dd HH:mm:ss","MMMM yyyy"));
                                                eventDayText.setText(App.formatDate(dataStart,"yyyy-MM-dd HH:mm:ss","dd"));

                                                // The parsed locals are reassigned after their
                                                // declaration, so the listener cannot capture them;
                                                // these final copies hold this event's values for
                                                // the click.
                                                final String eventTitle = post;
                                                final String eventDate = dataStart;
                                                final String eventDescription = description;
                                                final long eventId = id;
                                                final String eventImgUrl = imgUrl;

                                                eventFilledPanel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // openedFrom is a static field on
                                                        // CalendarEventDetailFragment, so it is reset to an
                                                        // empty string before every launch from here rather
                                                        // than keeping a value left by an earlier caller.
                                                        mirivik.fintech.oorth.event.CalendarEventDetailFragment.openedFrom = "";

                                                        Intent intent = new Intent(CommunityFragment2.this.getActivity(), CalendarEventDetailActivity.class);
                                                        intent.putExtra("eventTitle",eventTitle);
                                                        intent.putExtra("eventDate",eventDate);
                                                        intent.putExtra("eventDescription",eventDescription);
                                                        // The event id goes out as a String extra, while
                                                        // loadNotes sends its id as a long; each receiver
                                                        // has to read the type its sender used.
                                                        intent.putExtra("id",String.valueOf(eventId));
                                                        intent.putExtra("imgUrl",eventImgUrl);

                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        eventFilledPanel.setVisibility(View.GONE);
                                        eventMenuPanel.setVisibility(View.INVISIBLE);
                                        eventEmptyPanel.setVisibility(View.VISIBLE);
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                }) {
            // Asks for at most five events of App's current group and sends 0 for each of the date
            // filters and the type.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("limit", "5");
                params.put("filterdate", "0");
                params.put("startdate", "0");
                params.put("enddate", "0");
                params.put("type", "0");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Same pattern as loadCalendarEvents for notes: up to five notes of App's current group are
     * requested and only the first fills page 1 of the info pager, with a tap that opens
     * NoteDetailActivity. Unlike the event loader it is started from onStart rather than from
     * instantiateItem, and a JSONException here is dropped without logging.
     */
    private void loadNotes() {

        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/notes.get", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {

                                    final JSONArray arrayNotes = response.getJSONArray("items");
                                    if (arrayNotes.length() > 0) {
                                        for (int i = 0; i < arrayNotes.length(); i++) {
                                            //get object from index
                                            JSONObject objectNote = (JSONObject) arrayNotes.get(i);

                                            long id = 0;
                                            if (objectNote.has("id")) id = objectNote.getLong("id");

                                            long fromUserId = 0;
                                            if (objectNote.has("fromUserId")) fromUserId = objectNote.getLong("fromUserId");

                                            String post = "";

                                            if (objectNote.has("post")) post = objectNote.getString("post");

                                            String imgUrl = "";
                                            if (objectNote.has("imgUrl")) imgUrl = objectNote.getString("imgUrl");

                                            String description = "";
                                            if (objectNote.has("description"))  description = objectNote.getString("description");

                                            String dataStart = "";
                                            if (objectNote.has("dateStart")) dataStart = objectNote.getString("dateStart");

                                            String category = "";
                                            if (objectNote.has("category")) category = objectNote.getString("category");

                                            String urgent = "";
                                            if (objectNote.has("urgent")) urgent = objectNote.getString("urgent");

                                            String myLike = "";
                                            if (objectNote.has("myLike")) myLike = objectNote.getString("myLike");

                                            int countLike = 0;
                                            if (objectNote.has("likesCount")) countLike = objectNote.getInt("likesCount");

                                            int countComment = 0;
                                            if (objectNote.has("commentsCount")) countComment = objectNote.getInt("commentsCount");

                                            long createAt = 0;
                                            if (objectNote.has("createAt")) createAt = objectNote.getLong("createAt");

                                            int groupId = 0;
                                            if (objectNote.has("groupId")) groupId = objectNote.getInt("groupId");

                                            String date = "";
                                            if (objectNote.has("date")) date = objectNote.getString("date");

                                            String rePostsCount = "";
                                            if (objectNote.has("rePostsCount")) rePostsCount = objectNote.getString("rePostsCount");

                                            String isPrivate="";
                                            if (objectNote.has("is_private")) isPrivate = objectNote.getString("is_private");

                                            // Only the first note is shown; the rest of the array
                                            // is parsed and left.
                                            if(i==0){
                                                noteFilledPanel.setVisibility(View.VISIBLE);
                                                noteMenuPanel.setVisibility(View.VISIBLE);
                                                noteEmptyPanel.setVisibility(View.GONE);

                                                noteContentText.setText(post);

                                                final long noteId = id;
                                                final String postText = post;
                                                final String noteDescription = description;
                                                final long eventFromUserId = fromUserId;
                                                // eventDate carries createAt, a long, not the date
                                                // string; NoteDetailActivity receives it under the
                                                // eventDate key.
                                                final long eventDate = createAt;
                                                final String noteIsPrivate = isPrivate;

                                                noteFilledPanel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {


                                                        Intent intent = new Intent(CommunityFragment2.this.getActivity(), NoteDetailActivity.class);
                                                        // The extras use event-style keys although they
                                                        // describe a note; these exact names and types are
                                                        // what NoteDetailActivity gets.
                                                        intent.putExtra("eventId",noteId);
                                                        intent.putExtra("eventTitle",postText);
                                                        intent.putExtra("eventDescription",noteDescription);
                                                        intent.putExtra("eventFromUserId",eventFromUserId);
                                                        intent.putExtra("eventDate",eventDate);
                                                        intent.putExtra("eventDate",eventDate);
                                                        intent.putExtra("isPrivate",noteIsPrivate);
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        noteFilledPanel.setVisibility(View.GONE);
                                        noteMenuPanel.setVisibility(View.INVISIBLE);
                                        noteEmptyPanel.setVisibility(View.VISIBLE);
                                    }
                                }


                            } catch (JSONException e) {
                            }
                        }

                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("limit", "5");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Requests the group's join link, puts it on the system clipboard as plain text with the label
     * msg, and confirms with a toast. A reply without urlLink copies an empty string; a reply
     * whose error flag is true copies nothing and shows nothing, and a network error shows the
     * no-response toast.
     */
    private void copyJoinUrl() {
        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/group.getUrlJoin", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {

                                    String joinUrl = "";
                                    if (response.has("urlLink")) joinUrl = response.getString("urlLink");
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("msg", joinUrl);
                                    clipboard.setPrimaryClip(clip);

                                    Toast.makeText(getActivity(), getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        Toast.makeText(getActivity(), getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                // clientId repeats the signed-in account id that is also sent as accountId.
                params.put("clientId", Long.toString(App.getInstance().getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);


    }

    /**
     * Loads the group's officers into officers for OfficerAdapter and rebuilds App.adminIds from
     * the same rows. The community id comes from App.getCurrentGroup(), which loadGroupInfo
     * replaces only when its own reply arrives, so a load started alongside it in onStart can
     * still send the group App held before.
     */
    private void loadAdmins() {
        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/group.listadminFollower", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // The list is emptied as soon as any reply arrives, before the
                                // error flag is checked.
                                officers.clear();
                                if (!response.getBoolean("error")) {
                                    int jumlahAdmin = 0;
                                    if(response.has("jumlahadmin")) jumlahAdmin = response.getInt("jumlahadmin");
                                    final JSONArray arrayUserProfile3s = response.getJSONArray("data");

                                    if (arrayUserProfile3s.length() > 0) {
                                        // App.adminIds gets a fresh list only when there is at
                                        // least one row, so a reply with an empty data array keeps
                                        // the previous ids.
                                        App.adminIds = new ArrayList<>();
                                        for (int i = 0; i < arrayUserProfile3s.length(); i++) {
                                            //get object from index
                                            JSONObject objectUserProfile3 = (JSONObject) arrayUserProfile3s.get(i);


                                            String id = "";
                                            if (objectUserProfile3.has("id")) id = objectUserProfile3.getString("id");

                                            String fullname = "";
                                            if (objectUserProfile3.has("fullname")) fullname = objectUserProfile3.getString("fullname");

                                            // sex defaults to 1 when the key is absent; the other
                                            // fields default to empty strings, 0 or false.
                                            int sex = 1;
                                            if (objectUserProfile3.has("sex")) sex = objectUserProfile3.getInt("sex");

                                            int author = 0;
                                            if (objectUserProfile3.has("author")) author = objectUserProfile3.getInt("author");

                                            String countFriend = "";
                                            if (objectUserProfile3.has("count_friend")) countFriend = objectUserProfile3.getString("count_friend");

                                            String username = "";
                                            if (objectUserProfile3.has("username")) username = objectUserProfile3.getString("username");

                                            String lowPhotoUrl = "";
                                            if (objectUserProfile3.has("lowPhotoUrl")) lowPhotoUrl = objectUserProfile3.getString("lowPhotoUrl");

                                            String originPhotoUrl= "";
                                            if (objectUserProfile3.has("originPhotoUrl")) originPhotoUrl = objectUserProfile3.getString("originPhotoUrl");

                                            boolean friend = false;
                                            if (objectUserProfile3.has("is_friend")) friend = objectUserProfile3.getBoolean("is_friend");

                                            UserProfile3 userProfile3 = new UserProfile3(id,fullname,sex,author,countFriend,username,lowPhotoUrl,originPhotoUrl,Boolean.valueOf(friend));
                                            officers.add(userProfile3);
                                            // Each officer's username value is parsed as an
                                            // Integer for App.adminIds; OfficerAdapter also treats
                                            // getUsername as a numeric profile id.
                                            App.adminIds.add(Integer.valueOf(userProfile3.getUsername()));

                                        }
                                        officerAdapter.notifyDataSetChanged();
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("communityId", Long.toString(App.getInstance().getCurrentGroup().getAccountId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Refreshes walletValueText with the group's balance without the loading dialog. The amount
     * must be an int in the JSON: if it is missing or not numeric, the JSONException branch shows
     * a formatted 0 instead, and network errors leave the text unchanged.
     */
    private void loadGroupAmount() {


        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/group.getAmount",null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // The amount is read as an int and turned back into text for
                                    // App.formatNumber.
                                    String amounts = response.getInt("amount")+"";
                                    walletValueText.setText("Rp. "+App.formatNumber(amounts));
                                }


                            } catch (JSONException e) {
                                walletValueText.setText("Rp. "+App.formatNumber("0"));
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The group id here comes from App.getCurrentGroup(), not from App.getGroupId() as
                // most of the other loaders use.
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup().getAccountId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills subCommunities for SubCommunityAdapter, one UserAccount per object in data. With rows,
     * the card and the view-all link are shown and the empty text hidden; with none, the empty
     * label is shown, the link hidden, and the card keeps whatever visibility it had. A network
     * error shows the no-response text in the same view.
     */
    private void loadSubCommunities() {
        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1, "https://backend.example/api/v2/method/group.subkomunitas",null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Cleared before the error flag is checked, so any reply drops the
                                // previous rows from the list.
                                subCommunities.clear();
                                if (!response.getBoolean("error")) {
                                    // data has to be present: without it getJSONArray throws, the
                                    // catch logs it, and the card and texts stay as they were.
                                    final JSONArray arrayGroups = response.getJSONArray("data");
                                    if (arrayGroups.length() > 0) {
                                        subCommunityCard.setVisibility(View.VISIBLE);
                                        viewAllSubCommunitiesText.setVisibility(View.VISIBLE);
                                        noSubCommunityText.setVisibility(View.GONE);
                                        for (int i = 0; i < arrayGroups.length(); i++) {
                                            JSONObject objectGroup = (JSONObject) arrayGroups.get(i);
                                            UserAccount subCommunity = new UserAccount(objectGroup);
                                            subCommunities.add(subCommunity);
                                        }
                                        subCommunityAdapter.notifyDataSetChanged();
                                    } else {
                                        //no groups available
                                        noSubCommunityText.setText(R.string.label_empty_list);
                                        noSubCommunityText.setVisibility(View.VISIBLE);
                                        viewAllSubCommunitiesText.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        loadingDialog.hideDialog();

                        noSubCommunityText.setText(getString(R.string.noresponse));
                        noSubCommunityText.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", String.valueOf(App.getInstance().getGroupId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Replaces the banner slides from the server. On a good reply bannerItems and bannerLayoutIds
     * are rebuilt in step, a new BannerPagerAdapter is installed, the dots are redrawn at page 0
     * and the timer restarts. If the reply's error flag is true, a one-count adapter is installed
     * over whatever bannerLayoutIds already held, taps are disabled and no timer starts; a network
     * error does the same but starts the timer.
     */
    private void loadBanners() {
        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/groupbanner.getBanner",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // Both lists are cleared together so index i of bannerItems
                                    // always pairs with index i of bannerLayoutIds.
                                    bannerLayoutIds.clear();
                                    bannerItems.clear();
                                    final JSONArray arrayBanners = response.getJSONArray("banner");
                                    if(arrayBanners.length()>0){
                                        for (int i = 0; i < arrayBanners.length(); i++) {
                                            //get object from index
                                            JSONObject objectBanner = (JSONObject) arrayBanners.get(i);

                                            String bannerId="";
                                            String caption ="";
                                            String information ="";
                                            String bannerUrl="";
                                            String descUrl ="";

                                            if (objectBanner.has("banner_id")) bannerId = objectBanner.getString("banner_id");

                                            if (objectBanner.has("banner_caption")) caption = objectBanner.getString("banner_caption");

                                            if (objectBanner.has("banner_information")) information = objectBanner.getString("banner_information");

                                            if (objectBanner.has("banner_img_url")) bannerUrl = objectBanner.getString("banner_img_url");

                                            if (objectBanner.has("banner_img_desc_url")) descUrl = objectBanner.getString("banner_img_desc_url");

                                            BannerItem bannerItem = new BannerItem(bannerId,caption,information,bannerUrl,descUrl);
                                            bannerItems.add(bannerItem);

                                            // Every banner uses the same slide_banner layout; only
                                            // the image and the click data differ per page.
                                            bannerLayoutIds.add(R.layout.slide_banner);
                                        }
                                    } else {
                                        // With no banners, one default slide is shown. The code
                                        // after this branch then runs again and sets bannerCount
                                        // to that one page.
                                        bannerLayoutIds.add(R.layout.slide_banner);
                                        bannerClickable = 1;
                                        bannerCount = 1;
                                        bannerAdapter = new BannerPagerAdapter();
                                        bannerPager.setAdapter(bannerAdapter);
                                        bannerPager.addOnPageChangeListener(bannerPageListener);
                                        updateBannerDots(0);

                                        //start timer
                                        startBannerTimer();
                                    }
                                    bannerClickable = 1;
                                    // bannerCount follows the page count in bannerLayoutIds.
                                    bannerCount = bannerLayoutIds.size();
                                    bannerAdapter = new BannerPagerAdapter();
                                    bannerPager.setAdapter(bannerAdapter);
                                    bannerPager.addOnPageChangeListener(bannerPageListener);
                                    updateBannerDots(0);

                                    //start timer
                                    startBannerTimer();
                                } else {
                                    // This path leaves bannerLayoutIds as it was; on the first
                                    // load that is the single slide seeded in onCreateView, which
                                    // shows banner_default because bannerItems is still empty.
                                    bannerCount = 1;
                                    bannerAdapter = new BannerPagerAdapter();
                                    bannerPager.setAdapter(bannerAdapter);
                                    bannerPager.addOnPageChangeListener(bannerPageListener);
                                    updateBannerDots(0);
                                    bannerClickable = 0;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }



                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        //dismiss wait dialog
                        loadingDialog.hideDialog();

                        // With bannerCount 1 the timer stays on page 0: its index is reset to 0
                        // each time it reaches 1 before a page is set.
                        bannerCount = 1;
                        bannerAdapter = new BannerPagerAdapter();
                        bannerPager.setAdapter(bannerAdapter);
                        bannerPager.addOnPageChangeListener(bannerPageListener);
                        updateBannerDots(0);
                        startBannerTimer();
                        bannerClickable = 0;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);



    }

    /**
     * Looks up groupPhotoImage under rootView, so it must run after the inflate in onCreateView.
     */
    private void bindGroupPhoto() {
        groupPhotoImage = (CircularImageView) rootView.findViewById(R.id.groupPhoto);

    }

    /**
     * Finds the header views under rootView, loads the verified badge through Picasso cropped to a
     * circle, and sets two taps: the wallet button opens DompetKomunitasActivity, and the avatar
     * opens GroupActivity for a result with groupRequestCode.
     */
    private void bindHeaderViews() {
        bodyContainer = (FrameLayout) rootView.findViewById(R.id.container_body);
        menuScroll = (NestedScrollView) rootView.findViewById(R.id.menuDrawer);
        walletButton = (ImageButton) rootView.findViewById(R.id.skypay);

        groupNameText = (TextView) rootView.findViewById(R.id.profileFullname);
        groupUsernameText = (TextView) rootView.findViewById(R.id.profileUsername);
        onlineIcon = (ImageView) rootView.findViewById(R.id.profileOnlineIcon);
        coverImage = (ImageView) rootView.findViewById(R.id.profileCover);
        groupAvatarImage = (CircularImageView) rootView.findViewById(R.id.profilePhoto);
        verifiedIcon = (ImageView) rootView.findViewById(R.id.profileIcon);

        // The badge image is loaded once here; loadGroupInfo later only switches its visibility
        // from isVerified.
        Picasso.get().load(R.drawable.ic_verified).transform(new CropCircleTransformation()).into(verifiedIcon);
        //get the drawer header layout
        drawerHeader = (RelativeLayout) rootView.findViewById(R.id.drawerHeaderPersonal);

        //init primary drawer
        drawerItems = new ArrayList<>();
        new GroupAdapter(getActivity(), drawerItems);

        //init secondary drawer
        secondaryDrawerItems = new ArrayList<>();
        new GroupAdapter(getActivity(), secondaryDrawerItems);

        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommunityFragment2.this.getActivity(), DompetKomunitasActivity.class);
                startActivity(intent);
            }
        });

        groupAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // group is assigned only by loadGroupInfo, so a tap before that response does
                // nothing.
                if (group == null) return;
                Intent intent = new Intent(CommunityFragment2.this.getActivity(), GroupActivity.class);
                // Sends the group's account id as groupId; the result comes back tagged with
                // groupRequestCode.
                intent.putExtra("groupId",group.getAccountId());
                startActivityForResult(intent, groupRequestCode);
            }
        });

    }

    /**
     * Moves the banner pager one page every 3000 ms after a first delay of 500 ms. The Timer runs
     * its task on its own thread, so the task only posts Update to a Handler made here, which runs
     * it on the looper of the thread that called this method. Trace with bannerCount 3: the ticks
     * show pages 0, 1 and 2, then the index equals 3, is reset to 0, and page 0 is shown again.
     */
    private void startBannerTimer() {
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The wrap tests equality only, so the index stays within 0 to bannerCount minus 1
                // as long as it never starts above bannerCount; loadBanners does not reset it when
                // it changes bannerCount.
                if (currentBannerIndex == bannerCount) {
                    currentBannerIndex = 0;
                }
                bannerPager.setCurrentItem(currentBannerIndex++, true);
            }
        };

        // Cancelling the timer left by an earlier call keeps a single timer driving the pager,
        // even when loadBanners runs again.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer(); // This will create a new Thread
        bannerTimer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 3000);
    }

    /**
     * Asks the user to confirm a fixed contribution: the message joins two string resources around
     * walletName and ends with the amount after an Rp. prefix and a question mark. The ya button
     * calls addFunds with the same amount and walletId and then closes the dialog; tidak only
     * closes it.
     */
    private void showFixedDonationDialog(final String amount, String walletName, final String walletId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_pokok, null);

        TextView dialogPokokText = (TextView) view.findViewById(R.id.comment);

        dialogPokokText.setText(

                getActivity().getResources().getString(R.string.apakah_anda_akan_mentransfer) + walletName + getActivity().getResources().getString(R.string.ini_sebesar) + "  Rp. " +
                        amount + "?"
        );
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Button ya = (Button) view.findViewById(R.id.ya);
        Button tidak = (Button) view.findViewById(R.id.tidak);

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFunds(amount, walletId);
                dialog.dismiss();
            }
        });

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lets the user type the amount for a wallet without a fixed contribution. A blank or
     * whitespace-only entry shows a toast and keeps the dialog open; otherwise the trimmed text
     * goes to addFunds as typed and the dialog closes.
     */
    private void showVoluntaryDonationDialog(final String walletId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sukarela, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Button ya = (Button) view.findViewById(R.id.ya);
        Button tidak = (Button) view.findViewById(R.id.tidak);
        final EditText amountInput = (EditText) view.findViewById(R.id.amount);

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amountInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Anda belum memasukan nominal", Toast.LENGTH_SHORT).show();
                } else {
                    addFunds(amountInput.getText().toString().trim(), walletId);
                    dialog.dismiss();
                }
            }
        });

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //PostActionListener
    @Override
    public void showRepostMenu(int position) {
        // SharePostDialog is shown as an android.app DialogFragment, so it goes through the
        // activity's platform FragmentManager; position tells the dialog which entry of posts to
        // act on.
        FragmentManager manager = getActivity().getFragmentManager();
        DialogFragment dialog = new mirivik.fintech.oorth.dialog.SharePostDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        dialog.setArguments(bundle);
        dialog.show(manager, "alert_repost_action");
    }

    @Override
    public void showPostMenu(int position) {
        // Picks the menu by who is asking. The post's own author gets edit, remove and share; the
        // group's author (App id equal to group.getAccountAuthor()) may remove and share any post
        // but edit only posts made as the group account; anyone else, or anyone while group is
        // still null, gets PhotoActionDialog with just the position.
        Post post = posts.get(position);
        if (post.getFromUserId() == App.getInstance().getId()) {
            FragmentManager manager = getActivity().getFragmentManager();
            DialogFragment dialog = new GroupPostActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putBoolean("editAllowed", true);
            bundle.putBoolean("removeAllowed", true);
            bundle.putBoolean("shareAllowed", true);
            dialog.setArguments(bundle);
            dialog.show(manager, "alert_group_my_post_action");
        } else if (group != null && App.getInstance().getId() == group.getAccountAuthor()) {
            FragmentManager manager = getActivity().getFragmentManager();
            DialogFragment dialog = new GroupPostActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putBoolean("editAllowed", (post.getFromUserId() == group.getAccountId()));
            bundle.putBoolean("removeAllowed", true);
            bundle.putBoolean("shareAllowed", true);
            dialog.setArguments(bundle);
            dialog.show(manager, "alert_group_my_post_action");
        } else {
            FragmentManager manager = getActivity().getFragmentManager();
            DialogFragment dialog = new PhotoActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            dialog.setArguments(bundle);
            dialog.show(manager, "alert_group_post_action");
        }
    }

    /**
     * Fetches the current group and publishes it to App: author id, owner flag, current group,
     * ids, member count, account type, both admin ids and the theme color, then paints the header.
     * Keys are read in order with getString, getLong and getInt, which throw when a key is
     * missing, so a missing key stops the work at that point while earlier App settings stay
     * applied. The header texts and images are filled only when the group's state is 0.
     */
    public void loadGroupInfo() {
        com.android.volley.Request<JSONObject> request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/group.get",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                group = new UserAccount(response);
                                // accountAuthor is stored twice, once as text and once parsed as a
                                // long.
                                App.getInstance().setAccountAuthor(response.getString("accountAuthor"));
                                App.getInstance().setGroupAuthorId(response.getLong("accountAuthor"));
                                // Owner means the group's author id equals the signed-in account
                                // id; the flag is reset to false for anyone else.
                                if ((group.getAccountAuthor()) == App.getInstance().getId()) {
                                    App.getInstance().setGroupOwner(true);
                                }
                                else {
                                    App.getInstance().setGroupOwner(false);
                                }


                                // loadAdmins and loadGroupAmount read their group id from this
                                // current group on their later calls.
                                App.getInstance().setCurrentGroup(group);
                                App.getInstance().setGroupId(group.getAccountId());
                                App.getInstance().setChatGroupId(group.getChatGroupId());
                                App.getInstance().setMemberCount(response.getInt("jumlah_anggota"));
                                App.getInstance().setAccountType(response.getString("accountType"));
                                App.getInstance().setAdmin1Id(response.getLong("admin1"));
                                App.getInstance().setAdmin2Id(response.getLong("admin2"));
                                // An empty color falls back to #ffffff so parseColor below
                                // receives a value; any other text is stored as sent.
                                if(response.getString("color").equals("")||response.getString("color").equals(null))
                                    App.getInstance().setThemeColor("#ffffff");
                                else
                                    App.getInstance().setThemeColor(response.getString("color"));


                                String s1 = App.getInstance().getGroupId() + "";
                                String s2 = App.getInstance().getId() + "";
                                // Color.parseColor throws IllegalArgumentException for text it
                                // cannot parse; that is not a JSONException, so the catch below
                                // does not handle it.
                                drawerLayout.setBackgroundColor(Color.parseColor(App.getInstance().getThemeColor()));

                                // A nonzero state leaves the header as it was, though App has
                                // already been updated above.
                                if (group.getState() == 0) {
                                    groupNameText.setText(group.getFullname());



                                    // Shows the wallet balance from the group record;
                                    // loadGroupAmount writes its own figure into the same text
                                    // when its reply arrives.
                                    walletValueText.setText("Rp. "+App.formatNumber(String.valueOf(group.getWalletAmount())));
                                    loadGroupAvatar(group.getLowPhotoUrl());
                                    App.getInstance().setGroupPhotoUrl(group.getLowPhotoUrl());
                                    App.getInstance().setGroupName(group.getFullname());
                                    App.getInstance().setMutualFriend(group.getMutualFriend());

                                    if (!group.isVerified()) {
                                        verifiedIcon.setVisibility(View.GONE);
                                    } else {
                                        verifiedIcon.setVisibility(View.VISIBLE);
                                    }

                                    // MainActivity.profileImage is reached statically through the
                                    // class; it gets the circle-cropped group photo, or the
                                    // avatar_komunitas drawable when the URL is null or empty.
                                    if (group.getLowPhotoUrl() != null && !group.getLowPhotoUrl().equals("")) {
                                        RequestCreator creator = Picasso.get().load(group.getLowPhotoUrl());
                                        creator.placeholder(R.drawable.rsz_avatar_komunitas);
                                        creator.transform(new CropCircleTransformation()).into(MainActivity.profileImage);
                                    } else {
                                        MainActivity.profileImage.setImageResource(R.drawable.avatar_komunitas);
                                    }



                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // getString needs an attached fragment, so the toast is skipped once the
                        // fragment is no longer added.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                return params;
            }
        };
        // Both values in this policy are 5000. When it is asked to retry, it gives up and passes
        // the error on.
        request.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }

            @Override
            public void retry(com.android.volley.VolleyError e) throws com.android.volley.VolleyError {
                throw e;
            }
        });
        App.getInstance().addToRequestQueue(request);
    }


    /**
     * Requests the group's posts from a different endpoint than the other loaders and keeps the
     * first three that have an image. posts is cleared only when the items array is non-empty, so
     * an empty array keeps the old posts while showing the no-posts text. Example: with five items
     * where only the second lacks an image, posts gets items 0, 2 and 3 and the loop stops there.
     */
    public void loadPosts() {
        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://api.node.example/api/node/method/group.getPosts",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                if (response.has("items")) {
                                    JSONArray arrayItems = response.getJSONArray("items");
                                    if (arrayItems.length() > 0) {
                                        noPostsText.setVisibility(View.GONE);
                                        posts.clear();
                                        for (int i = 0; i < arrayItems.length(); i++) {
                                            JSONObject objectItem = (JSONObject) arrayItems.get(i);
                                            Post post = new Post(objectItem);

                                            //don't show posts without an image
                                            if (post.getImgUrl() != null && post.getImgUrl().length() > 0) {
                                                posts.add(post);
                                                // The cap of three counts posts kept, not items
                                                // read, so items without an image do not use up a
                                                // place.
                                                if (posts.size() == 3) break;
                                            }

                                        }
                                        postAdapter.notifyDataSetChanged();
                                        // The more link is shown whenever the array was non-empty,
                                        // even if every item lacked an image and posts ended up
                                        // empty.
                                        morePostsText.setVisibility(View.VISIBLE);
                                    } else {
                                        noPostsText.setVisibility(View.VISIBLE);
                                        morePostsText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", String.valueOf(App.getInstance().getGroupId()));
                params.put("accessMode", "0");
                params.put("linmit", "3");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows how many followers the group has and keeps up to five for the horizontal avatar strip.
     * The count text uses the full array length while members gets only the first five: eight
     * items read as 8 in the text with five avatars, three items give 3 and three avatars. No
     * loading dialog is used and network errors are ignored.
     */
    public void loadMembers() {
        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/group.getFollowers",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {

                                // members is cleared only when the error flag is false; the
                                // adapter is notified even when items was absent, which then shows
                                // an empty strip.
                                members.clear();
                                if (response.has("items")) {
                                    JSONArray arrayItems = response.getJSONArray("items");
                                    memberCountText.setText(arrayItems.length()+" "+getString(R.string.anggotadisini));
                                    int limit = 5;
                                    if(arrayItems.length()<=5) limit = arrayItems.length();
                                    for (int i = 0; i < limit; i++) {
                                        JSONObject objectItem = (JSONObject) arrayItems.get(i);

                                        String id = "";
                                        if(objectItem.has("id")) id = objectItem.getString("id");

                                        String name = "";
                                        if(objectItem.has("fullname"))name = objectItem.getString("fullname");

                                        String userName = "";
                                        if(objectItem.has("username")) userName  = objectItem.getString("username");

                                        String memberPhotoUrl = "";
                                        if(objectItem.has("lowPhotoUrl"))memberPhotoUrl = objectItem.getString("lowPhotoUrl");

                                        String verify = "";
                                        if(objectItem.has("verify")) verify = objectItem.getString("verify");

                                        String sex="";
                                        if(objectItem.has("sex")) sex = objectItem.getString("sex");

                                        // The id is parsed with Long.valueOf, so each member row
                                        // needs a numeric id; the photo URL and sex are kept as
                                        // text for the adapter.
                                        MemberItem member = new MemberItem(Long.valueOf(id),memberPhotoUrl==null?"":memberPhotoUrl,name,sex);
                                        members.add(member);
                                    }
                                }
                                memberAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Loads the community's wallets and wires page 2 of the info pager to the first one: its name,
     * a detail link to RiwayatDompetKomunitasActivity, and a pay button. It is started from
     * instantiateItem right after the donation views are bound, so those fields are set when the
     * reply arrives, and a network error shows the error_data_loading toast.
     */
    public void loadWallets() {

        //show wait dialog
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(
                1,
                "https://backend.example/api/v2/method/group.getWalletByComm/",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {

                                if (response.has("wallet")) {
                                    // A reply without the wallet key leaves the donation page
                                    // exactly as it was.
                                    JSONArray usrWallet = response.getJSONArray("wallet");
                                    if (usrWallet.length() > 0) {

                                        for (int i = 0; i < usrWallet.length(); i++) {
                                            JSONObject objectAccount = (JSONObject) usrWallet.get(i);

                                            long walletId = 0;
                                            if (objectAccount.has("id"))
                                                walletId = objectAccount.getLong("id");

                                            String namewalllet = "";
                                            if (objectAccount.has("name"))
                                                namewalllet = objectAccount.getString("name");

                                            String responsiblename = "";
                                            if (objectAccount.has("responsible_name"))
                                                responsiblename = objectAccount.getString("responsible_name");

                                            String amountwallet = "";
                                            if (objectAccount.has("amount"))
                                                amountwallet = objectAccount.getString("amount");

                                            String isfixedwallet = "";
                                            if (objectAccount.has("is_fixed"))
                                                isfixedwallet = objectAccount.getString("is_fixed");

                                            String nominal = "";
                                            if (objectAccount.has("fixed_amount"))
                                                nominal = objectAccount.getString("fixed_amount");

                                            // Only the first wallet drives the page; the others
                                            // are parsed and passed over.
                                            if(i==0){
                                                donationFilledPanel.setVisibility(View.VISIBLE);
                                                donationMenuPanel.setVisibility(View.VISIBLE);
                                                donationEmptyPanel.setVisibility(View.GONE);

                                                // Final copies let the listeners below capture this
                                                // wallet's values, since the parsed locals are
                                                // reassigned after declaration.
                                                final long walletIdValue = walletId;
                                                final String from = namewalllet;

                                                donationNameText.setText(from);

                                                final String to = responsiblename;

                                                donationDetailText.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(getActivity(), RiwayatDompetKomunitasActivity.class);
                                                        // The wallet id travels as a String extra, next to
                                                        // the wallet name and the responsible name.
                                                        intent.putExtra("idwallet",String.valueOf(walletIdValue));
                                                        intent.putExtra("namadompet",from);
                                                        intent.putExtra("responsible",to);
                                                        getActivity().startActivity(intent);
                                                    }
                                                });

                                                final String isFixed = isfixedwallet;
                                                final String fixedAmount = nominal;

                                                payButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // is_fixed equal to "1" takes the amount from
                                                        // fixed_amount and asks for confirmation; any other
                                                        // value, including the empty default when the key is
                                                        // missing, opens the dialog where the user types the
                                                        // amount.
                                                        if(isFixed.equals("1")){
                                                            showFixedDonationDialog(fixedAmount, from, String.valueOf(walletIdValue));
                                                        }else{
                                                            showVoluntaryDonationDialog(String.valueOf(walletIdValue));
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        donationFilledPanel.setVisibility(View.GONE);
                                        donationMenuPanel.setVisibility(View.INVISIBLE);
                                        donationEmptyPanel.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        //dismiss wait dialog
                        loadingDialog.hideDialog();
                        Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Scales dp by xdpi/160. On a 480 xdpi screen, 40 becomes 120. Horizontal physical dpi is
     * used, not the logical density.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * (getActivity().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Loads url into the header avatar with a placeholder; a null or empty url leaves the current
     * image in place.
     */
    public void loadGroupAvatar(String url) {
        if (url != null && url.length() > 0) {
            RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(R.drawable.rsz_avatar_komunitas);
            creator.into(groupAvatarImage);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this class with App as the current fragment before any view exists.
        App.getInstance().setCurrentFragment(CommunityFragment2.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        System.gc();
        // Order matters below: rootView and loadingDialog come first because the view lookups,
        // loaders and pagers use them, and the adapters are built on the same lists the loaders
        // later fill.
        rootView = inflater.inflate(R.layout.fragment_mode_komunitas, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        new CommunityDataNoteTable(getActivity());
        new TrendCommunityTable(getActivity());
        new CommunityEventTable(getActivity());

        drawerLayout = (RelativeLayout) rootView.findViewById(R.id.drawer_layout);
        walletValueText = (TextView) rootView.findViewById(R.id.walletValue);
        subCommunityCard = (CardView) rootView.findViewById(R.id.cardSubKomunitas);

        String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        // Each tap on the copy button fetches the join link again and copies it.
        copyUrlButton = (ImageView) rootView.findViewById(R.id.copyoorth);
        copyUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyJoinUrl();
            }
        });

        memberCountText = (TextView) rootView.findViewById(R.id.txtLabelAnggotaKomunitas);

        // bindHeaderViews binds the header fields that loadGroupInfo writes when onStart runs, so
        // it has to run here before onStart.
        bindHeaderViews();
        bindGroupPhoto();


        inviteFriendButton = (CircularImageView) rootView.findViewById(R.id.imgInviteFriend);
        inviteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(intent);
            }
        });




        bannerPager = (ViewPager) rootView.findViewById(R.id.view_pagerbanner);
        bannerDots = (LinearLayout) rootView.findViewById(R.id.layoutDots);

        // Seeds one slide so the banner pager has a page before loadBanners replies; a good reply
        // clears it, while a reply with the error flag set keeps it as the only page.
        bannerLayoutIds.add(R.layout.slide_banner);
        loadBanners();

        System.gc();

        //officerRecycler
        LinearLayoutManager AdminLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        officerRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerPengurus);
        // Officers use a vertical list; members below use a horizontal strip.
        officerRecycler.setLayoutManager(AdminLayoutManager);
        officerRecycler.setItemAnimator(new DefaultItemAnimator());
        officerAdapter = new OfficerAdapter(getActivity(), officers);
        officerRecycler.setAdapter(officerAdapter);

        //memberRecycler
        LinearLayoutManager MemberLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        memberRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerAnggota);
        memberRecycler.setLayoutManager(MemberLayoutManager);
        memberRecycler.setItemAnimator(new DefaultItemAnimator());
        memberAdapter = new MemberAdapter(getActivity(), members);
        memberRecycler.setAdapter(memberAdapter);


        //postListView
        postListView = (MyListView) rootView.findViewById(R.id.listView);
        noPostsText = (TextView) rootView.findViewById(R.id.nodataposting);
        morePostsText = (TextView) rootView.findViewById(R.id.lainnnyaposting);
        // Passing this fragment as the PostActionListener makes the post menus resolve their
        // positions against posts.
        postAdapter = new GroupFeedAdapter(getActivity(), posts, this);
        postListView.setAdapter(postAdapter);
        morePostsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(CommunityFragment2.this.getActivity(), GroupFeedActivity.class);
                startActivity(intent2);
            }
        });

        infoPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        infoDots = (LinearLayout) rootView.findViewById(R.id.dotslayout);

        infoLayoutIds = new int[]{R.layout.slide_kalender_komunitas, R.layout.slide_catatan_komunitas, R.layout.slide_kasiuran_komunitas};

        // The adapter builds pages lazily. Each instantiateItem call binds that page's views into
        // the fragment's fields and, for pages 0 and 2, starts the matching loader, so a page
        // rebuilt after being destroyed rebinds the fields and loads again.
        infoPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // Three pages, one per entry of infoLayoutIds.
                return infoLayoutIds.length;
            }

            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each call inflates a fresh view, so the fragment fields end up pointing at the
                // newest copy of the page.
                View view = layoutInflater.inflate(infoLayoutIds[position], container, false);

                String log = String.valueOf(position);

                if(position==0){
                    ImageView imageView = (ImageView)view.findViewById(R.id.lihatkalender);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CommunityFragment2.this.getActivity(), LainnyaEventActivity.class);

                            startActivity(intent);
                        }
                    });

                    // panelmenu, panelnonisi and panelisi are looked up inside this page's view
                    // only, so page 1 can reuse the same ids without clashing.
                    eventMenuPanel = (LinearLayout) view.findViewById(R.id.panelmenu);
                    eventEmptyPanel = (LinearLayout) view.findViewById(R.id.panelnonisi);
                    eventFilledPanel = (LinearLayout) view.findViewById(R.id.panelisi);

                    eventContentText = (TextView) view.findViewById(R.id.isikalender);
                    eventMonthText = (TextView) view.findViewById(R.id.tanggal);
                    eventDayText = (TextView) view.findViewById(R.id.angkatanggal);

                    createEventButton = (Button) view.findViewById(R.id.buatkalenderevent);
                    createEventButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent2 = new Intent(CommunityFragment2.this.getActivity(), WordingBuatEventActivity.class);

                            startActivity(intent2);
                        }
                    });

                    // Started after the event fields above are set, because its reply writes to
                    // them.
                    loadCalendarEvents();

                } else if(position==1){
                    ImageView imageView = (ImageView)view.findViewById(R.id.lihatcatatan);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentLain = new Intent(CommunityFragment2.this.getActivity(),LainnyaNoteActivity.class);
                            startActivity(intentLain);
                        }
                    });

                    // Same ids as page 0, resolved within this page's view, so they bind the note
                    // panels and not the event ones.
                    noteMenuPanel = (LinearLayout) view.findViewById(R.id.panelmenu);
                    noteEmptyPanel = (LinearLayout) view.findViewById(R.id.panelnonisi);
                    noteFilledPanel = (LinearLayout) view.findViewById(R.id.panelisi);
                    noteContentText = (TextView) view.findViewById(R.id.isicatatan);


                    createNoteButton = (Button) view.findViewById(R.id.buatcatatankomunitas);
                    createNoteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Intent intent = new Intent(CommunityFragment2.this.getActivity(), WebViewActivity.class);
                            // The note editor opens in WebViewActivity; the URL carries the group
                            // username in its path and the account id and access token as query
                            // parameters.
                            intent.putExtra("url","https://www.node.example/"+App.getInstance().getGroupUsername()+"/add_note_mobile"+"?accountId="+String.valueOf(App.getInstance().getId())+"&accessToken="+App.getInstance().getAccessToken());
                            intent.putExtra("title",getString(R.string.note));
                            startActivity(intent);
                        }
                    });

                } else if(position==2){
                    ImageView imageView = (ImageView)view.findViewById(R.id.lihatiuran);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            App.getInstance().setGroupName(App.getInstance().getGroupName());
                            Intent intent = new Intent(CommunityFragment2.this.getActivity(), DompetKomunitasActivity.class);
                            startActivity(intent);
                        }
                    });

                    // The donation page uses its own panel ids, unlike pages 0 and 1.
                    donationMenuPanel = (LinearLayout) view.findViewById(R.id.panelmenuiuran);
                    donationEmptyPanel = (LinearLayout) view.findViewById(R.id.panelnonisiiuran);
                    donationFilledPanel = (LinearLayout) view.findViewById(R.id.panelisiiuran);

                    donationNameText = (TextView) view.findViewById(R.id.isiiuran);
                    donationDetailText = (TextView) view.findViewById(R.id.detailtransaksi);
                    // payButton gets a listener only when loadWallets finds a wallet; until then a
                    // tap on it does nothing.
                    payButton = (Button) view.findViewById(R.id.bayar);

                    createDonationButton = (Button) view.findViewById(R.id.buatkasiuran);
                    createDonationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The from extra set to insert goes with addWalletRequestCode.
                            // loadWallets is not among onStart's loaders, so the wallet panel
                            // refreshes only when page 2 is instantiated again.
                            Intent intent = new Intent(CommunityFragment2.this.getActivity(), TambahDompetActivity.class);
                            intent.putExtra("from", "insert");
                            startActivityForResult(intent, addWalletRequestCode);
                        }
                    });

                    // Started after the donation views above are bound, since its reply writes to
                    // them.
                    loadWallets();
                }

                // The page view has to be added to container and returned, because
                // isViewFromObject matches them by identity.
                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removing the view lets the pager rebuild the page later, which repeats its
                // binding and, for pages 0 and 2, its loading.
                container.removeView((View) object);
            }
        });

        // adding bottom dots
        infoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {

                // Redraws the three indicator dots with the newly selected page highlighted.
                buildIndicatorDots(infoDots, infoLayoutIds.length, pos);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Draws the starting indicator with page 0 selected, since onPageSelected fires only when
        // the page changes.
        buildIndicatorDots(infoDots, infoLayoutIds.length, 0);

        // Selecting page 1 and then page 0 leaves the pager on its first page.
        infoPager.setCurrentItem(1);
        infoPager.setCurrentItem(0);

        //subCommunities
        LinearLayoutManager SubCommunityLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        subCommunityRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerSubKomunitas);
        subCommunityRecycler.setLayoutManager(SubCommunityLayoutManager);
        subCommunityRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares subCommunities with loadSubCommunities, which onStart starts after
        // this view exists.
        subCommunityAdapter = new SubCommunityAdapter(getActivity(), subCommunities);
        subCommunityRecycler.setAdapter(subCommunityAdapter);

        noSubCommunityText = (TextView) rootView.findViewById(R.id.nodatasubkomunitas);
        viewAllSubCommunitiesText = (TextView) rootView.findViewById(R.id.lihatsemuasubkomuitas);
        requestJoinButton = (ImageView) rootView.findViewById(R.id.permintaangabungsub);
        requestJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommunityFragment2.this.getActivity(), PemintaanSubKomunitasActivity.class);
                startActivity(intent);
            }
        });

        // App must already hold a current group when the view is created, since getCurrentGroup()
        // is dereferenced here.
        if ((App.getInstance().getCurrentGroup().getAccountAuthor() == App.getInstance().getId()) | (App.getInstance().getAdmin1Id() == App.getInstance().getId()) | (App.getInstance().getAdmin2Id() == App.getInstance().getId())) {
            requestJoinButton.setVisibility(View.GONE);
        } else {
            requestJoinButton.setVisibility(View.GONE);
        }

        viewAllSubCommunitiesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommunityFragment2.this.getActivity(), DaftarSubKomunitasActivity.class);
                startActivity(intent);
            }
        });

        // Posts and banners load once per view creation; the other sections reload from onStart.
        loadPosts();
        menuScroll.fullScroll(NestedScrollView.FOCUS_UP);

        return rootView;
    }

    /**
     * Runs each time the fragment starts, including on return from the screens it launches, so
     * these six sections reload then. The requests run independently and their replies can arrive
     * in any order.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadMembers();
        loadAdmins();
        loadGroupInfo();
        loadGroupAmount();
        loadNotes();
        loadSubCommunities();
    }

    /**
     * Stops the banner timer with the view, so no more ticks reach bannerPager; the next
     * startBannerTimer creates a new timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    /**
     * Row data for MemberAdapter: the profile id opened on tap, the avatar URL, and sex as text,
     * which picks the default avatar when there is no URL.
     */
    public class MemberItem {
        private long memberId;
        private String photoUrl;
        private String sex;

        public MemberItem(long memberId, String photoUrl, String name, String sex) {
            this.memberId = memberId;
            this.photoUrl = photoUrl;
            this.sex = sex;
        }

        public long getMemberId() {
            return memberId;
        }

        public String getSex() {
            return sex;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }


    /**
     * Data for one banner slide: the image URL shown in the pager, plus the caption, information
     * and description URL handed to DetailBannerActivity on tap.
     */
    private class BannerItem {
        private String caption;
        private String information;
        private String bannerUrl;
        private String descUrl;


        public BannerItem(String bannerId, String caption, String information, String bannerUrl, String descUrl) {
            this.caption = caption;
            this.information = information;
            this.bannerUrl = bannerUrl;
            this.descUrl = descUrl;
        }

        public String getCaption() {
            return caption;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getInformation() {
            return information;
        }
    }

    /**
     * Shows members as round avatars in the horizontal strip. It holds the shared members list, so
     * the loader's clear-and-fill followed by notifyDataSetChanged is what refreshes it.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
        ArrayList<MemberItem> items;

        public MemberAdapter(Context context, ArrayList<MemberItem> items) {
            this.items = items;
        }

        @Override
        public MemberAdapter.MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anggota_layout, parent, false);
            return new MemberAdapter.MemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, final int position) {
            final MemberItem memberItem = items.get(position);

            try {
                // With a photo URL, Picasso loads it resized to 400 by 400, center-cropped, only
                // ever scaled down, with an error image. Without one, sex 2 picks the female
                // default and 1 or any other number the male one; a sex value that is not a number
                // makes parseInt throw, the catch logs it, and no default image is set.
                if (memberItem.getPhotoUrl() != null && !memberItem.getPhotoUrl().equals("")) {
                    RequestCreator resize = Picasso.get().load(memberItem.getPhotoUrl()).resize(400, 400);
                    resize.centerCrop();
                    resize.onlyScaleDown();
                    resize.error(R.drawable.loadingimage);
                    resize.into(holder.avatarImage);
                } else {
                    //add default avatar
                    if (Integer.parseInt(memberItem.getSex()) == 1)
                        holder.avatarImage.setImageResource(R.drawable.default_male);
                    else if (Integer.parseInt(memberItem.getSex()) == 2)
                        holder.avatarImage.setImageResource(R.drawable.default_female);
                    else
                        holder.avatarImage.setImageResource(R.drawable.default_male);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tapping an avatar opens ProfileActivity with the member's id as profileId.
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profileIntent = new Intent(CommunityFragment2.this.getActivity(), ProfileActivity.class);
                    profileIntent.putExtra("profileId", memberItem.getMemberId());
                    startActivity(profileIntent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (items == null ? 0 : items.size());
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {

            private CircularImageView avatarImage;


            public MemberViewHolder(View view) {
                super(view);
                avatarImage = (CircularImageView) view.findViewById(R.id.AnggotaPhoto);
            }
        }

    }


    /**
     * Lists the officers vertically with a name, a second line of text, a chat button and a follow
     * button, and keeps the activity context that startChat uses to launch ChatActivity.
     */
    public class OfficerAdapter extends RecyclerView.Adapter<OfficerAdapter.OfficerViewHolder> {
        ArrayList<UserProfile3> items;
        Context context;

        public OfficerAdapter(Context context, ArrayList<UserProfile3> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public OfficerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pengurus_layout, parent, false);
            return new OfficerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OfficerViewHolder holder, final int position) {
            final UserProfile3 userProfile3 = items.get(position);

            // Everything below is in one try block: any exception, such as Long.valueOf failing on
            // a non-numeric username, is logged and the rest of this row's setup is skipped.
            try {


                // With no photo text the avatar is left untouched; otherwise Picasso loads
                // getAddress with placeholder and error avatars chosen by getLevel, where 2 picks
                // femaleavatar and anything else manavatar.
                if (userProfile3.getAddress() == null | TextUtils.isEmpty(userProfile3.getAddress())) {

                } else {
                    RequestCreator requestCreator2 = Picasso.get().load(userProfile3.getAddress());
                    requestCreator2.placeholder((userProfile3.getLevel() == 2) ? R.drawable.femaleavatar : R.drawable.manavatar);
                    requestCreator2.error((userProfile3.getLevel() != 2) ? R.drawable.manavatar : R.drawable.femaleavatar);
                    requestCreator2.into(holder.avatarImage);
                }

                holder.nameText.setText(userProfile3.getFullName());
                holder.titleText.setText(userProfile3.getPhone());

                if (userProfile3.getVerified()) {
                    holder.addButton.setVisibility(View.GONE);
                } else {
                    holder.addButton.setVisibility(View.GONE);
                }

                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent profileIntent = new Intent(CommunityFragment2.this.getActivity(), ProfileActivity.class);
                        // The profile id is getUsername parsed as a long, the same value
                        // loadAdmins adds to App.adminIds.
                        profileIntent.putExtra("profileId", Long.valueOf(userProfile3.getUsername()));
                        getActivity().startActivity(profileIntent);
                    }
                });

                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        followProfile(userProfile3.getUsername());
                    }
                });

                holder.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startChat(Long.valueOf(userProfile3.getUsername()), userProfile3);
                    }
                });
                // The chat button is hidden on the signed-in user's own row and shown on every
                // other row.
                if(App.getInstance().getId() == Long.valueOf(userProfile3.getUsername())){
                    holder.chatButton.setVisibility(View.GONE);
                } else {
                    holder.chatButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return (items == null ? 0 : items.size());
        }

        public class OfficerViewHolder extends RecyclerView.ViewHolder {

            private CircularImageView avatarImage;
            private LinearLayout rowLayout;
            private TextView nameText;
            private TextView titleText;
            private ImageView addButton;
            private ImageView chatButton;

            public OfficerViewHolder(View view) {
                super(view);
                avatarImage = (CircularImageView) view.findViewById(R.id.ImgCircleProfile);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
                nameText = (TextView) view.findViewById(R.id.txtName);
                titleText = (TextView) view.findViewById(R.id.txtTitle);
                addButton = (ImageView) view.findViewById(R.id.ImgPlus);
                chatButton = (ImageView) view.findViewById(R.id.imgChat);

            }
        }

        /**
         * Sends a follow request for profileId. Neither callback changes the screen; the reply's
         * error flag is read only while the fragment is still attached and has an activity.
         */
        private void followProfile(final String profileId) {
            ApiRequest request = new ApiRequest(
                    1,
                    "https://backend.example/api/v2/method/profile.follow", null,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!CommunityFragment2.this.isAdded() || CommunityFragment2.this.getActivity() == null) {

                            } else {
                                try {
                                    response.getBoolean("error");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            if (CommunityFragment2.this.isAdded() && CommunityFragment2.this.getActivity() == null){

                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("profileId", profileId);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(request);
        }
        /**
         * Asks the server for an existing chat with userId and opens ChatActivity. When the
         * reply's error flag is false and it has a chats object, the extras come from that
         * ChatSummary; in every other case (error flag set, no chats key, a JSON failure or a
         * network error) the chat opens with chatId 0 and the officer's own id, name and photo.
         * The sell extras are always zero or empty.
         */
        private void startChat(final long userId, final UserProfile3 userProfile3) {
            //display loading view
            loadingDialog.showDialog();

            ApiRequest request = new ApiRequest(
                    1, "https://backend.example/api/v2/method/chat_sales_on_feed",
                    null,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            try {
                                if (!resp.getBoolean("error")) {
                                    if (resp.has("chats")) {
                                        // The local variable takes the class's name, and in Java a
                                        // variable obscures a type of the same name, so the calls
                                        // below go to this instance.
                                        ChatSummary ChatSummary = new ChatSummary(resp.getJSONObject("chats"));

                                        Intent chatIntent = new Intent(context, ChatActivity.class);
                                        chatIntent.putExtra("position", 0);
                                        chatIntent.putExtra("chatId", ChatSummary.getId());
                                        chatIntent.putExtra("profileId", ChatSummary.getWithUserId());
                                        chatIntent.putExtra("withProfile", ChatSummary.getWithUserFullname());
                                        chatIntent.putExtra("blocked", ChatSummary.isBlocked());
                                        chatIntent.putExtra("fromUserId", ChatSummary.getFromUserId());
                                        chatIntent.putExtra("toUserId", ChatSummary.getToUserId());
                                        chatIntent.putExtra("goToMessageId", ChatSummary.getGoToMessageId());
                                        chatIntent.putExtra("urlphoto", ChatSummary.getWithUserPhotoUrl());
                                        chatIntent.putExtra("isOnline", ChatSummary.isOnline());
                                        chatIntent.putExtra("timeAgo", ChatSummary.getTimeAgo());
                                        chatIntent.putExtra("sellPostId", 0);
                                        chatIntent.putExtra("sellImgUrl", "");
                                        chatIntent.putExtra("sellTitle", "");
                                        chatIntent.putExtra("sellPrice", 0);
                                        chatIntent.putExtra("sellDescription", "");

                                        context.startActivity(chatIntent);

                                    } else {
                                        Intent chatIntent = new Intent(context, ChatActivity.class);
                                        chatIntent.putExtra("chatId", 0);
                                        chatIntent.putExtra("profileId", userProfile3.getUsername());
                                        chatIntent.putExtra("withProfile", userProfile3.getFullName());
                                        chatIntent.putExtra("urlphoto", userProfile3.getAddress());
                                        chatIntent.putExtra("isOnline", false);
                                        chatIntent.putExtra("timeAgo", "");
                                        chatIntent.putExtra("sellPostId", 0);
                                        chatIntent.putExtra("sellImgUrl", "");
                                        chatIntent.putExtra("sellTitle", "");
                                        chatIntent.putExtra("sellPrice", 0);
                                        chatIntent.putExtra("sellDescription", "");

                                        context.startActivity(chatIntent);
                                    }
                                } else {
                                    Intent chatIntent = new Intent(context, ChatActivity.class);
                                    chatIntent.putExtra("chatId", 0);
                                    chatIntent.putExtra("profileId", userProfile3.getUsername());
                                    chatIntent.putExtra("withProfile", userProfile3.getFullName());
                                    chatIntent.putExtra("urlphoto", userProfile3.getAddress());
                                    chatIntent.putExtra("isOnline", false);
                                    chatIntent.putExtra("timeAgo", "");
                                    chatIntent.putExtra("sellPostId", 0);
                                    chatIntent.putExtra("sellImgUrl", "");
                                    chatIntent.putExtra("sellTitle", "");
                                    chatIntent.putExtra("sellPrice", 0);
                                    chatIntent.putExtra("sellDescription", "");
                                    context.startActivity(chatIntent);

                                }
                            } catch (JSONException e) {
                                Intent chatIntent = new Intent(context, ChatActivity.class);
                                chatIntent.putExtra("chatId", 0);
                                chatIntent.putExtra("profileId", userProfile3.getUsername());
                                chatIntent.putExtra("withProfile", userProfile3.getFullName());
                                chatIntent.putExtra("urlphoto", userProfile3.getAddress());
                                chatIntent.putExtra("isOnline", false);
                                chatIntent.putExtra("timeAgo", "");
                                chatIntent.putExtra("sellPostId", 0);
                                chatIntent.putExtra("sellImgUrl", "");
                                chatIntent.putExtra("sellTitle", "");
                                chatIntent.putExtra("sellPrice", 0);
                                chatIntent.putExtra("sellDescription", "");
                                context.startActivity(chatIntent);
                                e.printStackTrace();
                            }

                            //hide loading view
                            loadingDialog.hideDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError err) {
                    //open chat same as if we have already started it
                    Intent chatIntent = new Intent(context, ChatActivity.class);
                    chatIntent.putExtra("chatId", 0);
                    chatIntent.putExtra("profileId", userProfile3.getUsername());
                    chatIntent.putExtra("withProfile", userProfile3.getFullName());
                    chatIntent.putExtra("urlphoto", userProfile3.getAddress());
                    chatIntent.putExtra("isOnline", false);
                    chatIntent.putExtra("timeAgo", "");
                    chatIntent.putExtra("sellPostId", 0);
                    chatIntent.putExtra("sellImgUrl", "");
                    chatIntent.putExtra("sellTitle", "");
                    chatIntent.putExtra("sellPrice", 0);
                    chatIntent.putExtra("sellDescription", "");
                    context.startActivity(chatIntent);

                    //hide loading view
                    loadingDialog.hideDialog();
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    // toId is the officer's id as parsed from getUsername in onBindViewHolder.
                    params.put("toId", Long.toString(userId));
                    return params;
                }
            };

            App.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Serves one page per entry in bannerLayoutIds. loadBanners creates a new instance each time
     * it installs data, and setting a new adapter makes the ViewPager drop its old pages and build
     * fresh ones.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates the layout for this position; when there is banner data the image comes
            // from the BannerItem at the same index, otherwise the static banner_default is shown.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(bannerLayoutIds.get(position), container, false);
            final ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            if (bannerItems.size() > 0) {
                try {
                    RequestCreator resize = Picasso.get().load(bannerItems.get(position).getBannerUrl());
                    resize.placeholder(R.drawable.loadingimage);
                    resize.into(imageView);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imageView.setImageResource(R.drawable.banner_default);
            }

            // Taps are wired only when bannerClickable is 1 and a BannerItem exists for this
            // index, so the seeded or fallback slide never opens the detail screen.
            if (bannerClickable == 1 && position < bannerItems.size()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommunityFragment2.this.getActivity(), DetailBannerActivity.class);

                        // bannerItems is read at tap time, not when the page was built.
                        intent.putExtra("banner_url", bannerItems.get(position).getBannerUrl());
                        intent.putExtra("desc_url", bannerItems.get(position).getDescUrl());
                        intent.putExtra("caption", bannerItems.get(position).getCaption());
                        intent.putExtra("information", bannerItems.get(position).getInformation());

                        CommunityFragment2.this.startActivity(intent);
                    }
                });
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public int getCount() {
            // The page count follows bannerLayoutIds, not bannerItems: with no banner data it is 1
            // from the seeded slide while bannerItems is empty.
            return bannerLayoutIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pairs with instantiateItem: the view added there is removed here when the page leaves
         * the range the pager keeps or the adapter is replaced.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }


    }


    /**
     * Shows each sub-community's name and photo, or avatar_komunitas without one, and on tap opens
     * GroupActivity for that account id with a plain startActivity, not for a result.
     */
    public class SubCommunityAdapter extends RecyclerView.Adapter<SubCommunityAdapter.SubCommunityViewHolder> {
        ArrayList<UserAccount> items;

        public SubCommunityAdapter(Context context, ArrayList<UserAccount> items) {
            this.items = items;
        }

        @Override
        public SubCommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daftar_sub_komunitas, parent, false);
            return new SubCommunityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SubCommunityViewHolder holder, final int position) {
            final UserAccount subCommunity = items.get(position);
            holder.nameText.setText(subCommunity.getFullname());
            // Picasso loads the photo only for a non-null, non-empty URL; any other case sets the
            // default drawable so a recycled row does not keep an earlier image.
            if(subCommunity.getLowPhotoUrl()!=null && !subCommunity.getLowPhotoUrl().equals("")) {
                Picasso.get().load(subCommunity.getLowPhotoUrl()).into(holder.avatarImage);
            } else {
                holder.avatarImage.setImageResource(R.drawable.avatar_komunitas);
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommunityFragment2.this.getActivity(), GroupActivity.class);
                    intent.putExtra("groupId",subCommunity.getAccountId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return (items == null ? 0 : items.size());
        }

        public class SubCommunityViewHolder extends RecyclerView.ViewHolder {

            private ImageView avatarImage;
            private ImageView dropdownIcon;
            private LinearLayout rowLayout;
            private TextView nameText;

            public SubCommunityViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.nama_komunitas);
                avatarImage = (ImageView) view.findViewById(R.id.image);
                dropdownIcon = (ImageView) view.findViewById(R.id.dropdown);
                rowLayout = (LinearLayout) view.findViewById(R.id.linear);
            }
        }
    }
}
