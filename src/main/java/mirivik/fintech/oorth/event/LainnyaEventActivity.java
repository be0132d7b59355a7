/*
 * Shows a community's events in two tabs, ongoing and finished, and lets the user narrow them by
 * date range and by subcommunity. The activity does not query events itself. It keeps the filter
 * state (the two date fields, the checkbox and the selected subcommunity id) and pushes it to both
 * tab fragments as local broadcasts whenever a filter is applied. The subcommunity picker is a
 * popup whose list comes from the server. Each tap drills into a child and is pushed onto a
 * history stack, and the back row pops that stack. onCreate fixes whether the chat account or the
 * current account is used, and only that account's author or its two admins see the subcommunity
 * filter.
 */
package mirivik.fintech.oorth.event;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.WordingBuatEventActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.CommunityMembership;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class LainnyaEventActivity extends AppCompatActivity {
    /**
     * Data for one event row. Only liked has a setter here, and it holds the text "true" or
     * "false" rather than a boolean, so callers compare it with equals.
     */
    public class EventItem
    {
        private String imageUrl;
        private String eventId;
        private String eventTitle;
        private String eventDate;
        private String description;
        private String liked;

        public String getLiked(){
            return liked;
        }

        public String getDescription(){
            return description;
        }

        public String getEventId() {
            return eventId;
        }

        public String getEventTitle() {
            return eventTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getEventDate() {
            return eventDate;
        }

        public void setLiked(String liked) {
            this.liked = liked;
        }
    }
    private EditText searchInput;
    private Button searchButton;
    private TextView emptyView;
    private EditText startDateInput;
    private EditText endDateInput;
    private CheckBox useFilterDateCheckBox;
    /**
     * Backing list handed to the EventListAdapter built in onCreate.
     */
    private ArrayList<EventItem> eventItems = new ArrayList<EventItem>();

    /**
     * Read from the "groupid" extra in onCreate and 0 when absent.
     */
    private long groupId = 0;
    /**
     * Placeholder values that onCreate overwrites with the current month. Months are stored
     * 1-based (Calendar month plus one), so every DatePickerDialog call subtracts 1 again.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;
    /**
     * Set from an intent extra. It picks which account is loaded into currentAccount and is
     * forwarded when creating an event.
     */
    private boolean isFromCommunityChat = false;
    public TabLayout tabs;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;

    private LinearLayout layoutFilterSub;
    private EditText selectedCommunityInput;
    /**
     * Subcommunity id that is sent to both fragments as the "selectedCommunity" extra.
     */
    private long selectedCommunity;
    private String selectedCommunityName;
    /**
     * Reset to 0 on every forward and back selection in the picker.
     */
    private long filterSubId;
    private long selectedCommunityId;
    /**
     * Shared with selectorAdapter. loadSubcommunities clears and refills this same list, so the
     * popup redraws without a new adapter.
     */
    private ArrayList<CommunityMembership> communities = new ArrayList<CommunityMembership>();
    private SelectorAdapter selectorAdapter;
    /**
     * Replaced in onCreate by the chat or current account. Its account id is the fallback group id
     * when requesting subcommunities.
     */
    private UserAccount currentAccount = new UserAccount();

    /**
     * Stack of drilled-into subcommunities. The last element is the level the picker is showing
     * children of.
     */
    private List<CommunityMembership> selectionHistory = new ArrayList<CommunityMembership>();

    /**
     * Tab order matters: position 0 is the ongoing fragment and position 1 the finished one, and
     * each title comes from string resources.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new OngoingEventFragment(), getString(R.string.berlangsung));
        adapter.addFragment(new EventListFragment(), getString(R.string.selesai));

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so the index
     * of a fragment always matches the index of its title.
     */
    class TabPagerAdapter extends FragmentPagerAdapter{
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Every filter change funnels through here. The same four extras go to each fragment under
     * that fragment's own action string. The dates are sent as the text shown in the fields, as
     * year-month-day with no zero padding, so receivers must parse that form.
     */
    private void sendFilterBroadcast(boolean filterDate){
        Intent intent = new Intent(OngoingEventFragment.BROADCAST_ACTION);
        intent.putExtra("startDate", startDateInput.getText().toString());
        intent.putExtra("endDate", endDateInput.getText().toString());
        intent.putExtra("useFilterDate", filterDate);
        intent.putExtra("selectedCommunity", selectedCommunity);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // Second copy with identical extras, so both tabs filter on the same state.
        Intent intent2 = new Intent(EventListFragment.BROADCAST_ACTION);
        intent2.putExtra("startDate", startDateInput.getText().toString());
        intent2.putExtra("endDate", endDateInput.getText().toString());
        intent2.putExtra("useFilterDate", filterDate);
        intent2.putExtra("selectedCommunity", selectedCommunity);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
    }

    /**
     * Peeks at the top of the history stack without removing it. When the stack is empty it
     * returns a freshly built CommunityMembership, so callers never receive null.
     */
    private CommunityMembership getLastSelectedItem() {
        if (selectionHistory.size() >= 1) return selectionHistory.get(selectionHistory.size() - 1);
        else return new CommunityMembership();
    }

    /**
     * Posts the signed-in credentials and a group id, then replaces communities with the returned
     * children. Each child inherits the parent's event id and nickname, and only children whose
     * getArticles() is 1 are kept. The loading dialog is hidden on success, on a JSON failure and
     * on a network error alike.
     */
    private void loadSubcommunities(final CommunityMembership membership) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://oorth.id/api/v2/method/group.subkomunitasByAccessPrivilege", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When the server reports an error, the existing list is left untouched.
                    if (!response.getBoolean("error")) {
                        communities.clear();
                        JSONArray data;
                        // A response without "data" counts as an empty array, so the list ends up
                        // cleared.
                        if (response.has("data")) data = response.getJSONArray("data");
                        else data = new JSONArray();
                        for (int i = 0; i < data.length(); i++) {
                            CommunityMembership community = new CommunityMembership();
                            community.parse(data.getJSONObject(i));
                            // Each child keeps a copy of the parent's event id and nickname.
                            community.setEventId(membership.getEventId());
                            community.setNickname(membership.getNickname());
                            if (community.getArticles() == 1) communities.add(community);
                        }
                        // The adapter is notified only after the whole list has been rebuilt.
                        selectorAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    String TAG = "try : " + e.getMessage();
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Sends the membership's subcommunity id when it is positive. When it is 0 or
                // below, the account id of currentAccount is sent instead.
                params.put("groupId", Long.toString(membership.getSubcommunityId() > 0 ? membership.getSubcommunityId() : currentAccount.getAccountId()));
                // The item id, search and privilege parameters are constant on every call: 0,
                // empty and empty.
                params.put("itemId", String.valueOf(0));
                params.put("search", "");
                params.put("privilege", "");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Screen-coordinate bounds of a view. For example, a 50x30 view located at (100,200) gives
     * left 100, top 200, right 150 and bottom 230. It returns null for a null view or when the
     * location lookup throws a NullPointerException.
     */
    public static Rect getViewRect(View v) {

        if (v == null) {
            return null;
        }

        int[] viewLocation = new int[2];
        try {
            v.getLocationOnScreen(viewLocation);
        } catch (NullPointerException e) {
            return null;
        }

        Rect rect = new Rect();
        rect.left = viewLocation[0];
        rect.top = viewLocation[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    /**
     * Lists subcommunities by full name. Tapping a row makes that subcommunity the active filter
     * and drills into its children.
     */
    public class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.SelectorViewHolder> {
        ArrayList<CommunityMembership> items;

        public SelectorAdapter(Context context, ArrayList<CommunityMembership> items){
            this.items = items;
        }

        @Override
        public void onBindViewHolder(SelectorViewHolder holder, int position) {
            final CommunityMembership item = items.get(position);

            holder.labelView.setText(item.getFullName());

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped item is pushed before its children load, so the back row can
                    // later find it as the current level.
                    selectionHistory.add(item);
                    selectedCommunityId = item.getEventId();
                    selectedCommunityName = item.getNickname();
                    selectedCommunity = item.getSubcommunityId();
                    selectedCommunityInput.setText(item.getFullName());
                    // The order matters: the selection fields are set first, then broadcast, and
                    // only then are the tapped item's children loaded into the same list.
                    filterSubId = 0;
                    sendFilterBroadcast(useFilterDateCheckBox.isChecked());
                    loadSubcommunities(item);
                }
            });
        }

        @Override
        public SelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_layout, parent, false);
            return new SelectorViewHolder(view) ;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (items == null) ? 0 : items.size();
        }

        public class SelectorViewHolder extends RecyclerView.ViewHolder {
            private TextView labelView;
            private LinearLayout rowLayout;
            public SelectorViewHolder(View itemView) {
                super(itemView);
                labelView = itemView.findViewById(R.id.tvText);
                rowLayout = itemView.findViewById(R.id.row);
            }

        }
    }

    /**
     * Builds a wrap-content popup around the shared selectorAdapter. Because that adapter and its
     * list persist across openings, the popup first reloads the level given by the top of the
     * history stack.
     */
    private void showBranchSelector(LinearLayout anchorLayout, LinearLayout layout) {
        // We need to get the instance of the LayoutInflater
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_branch_selector, null);

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Create a new PopupWindow and position it at the specified layout
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // Elevation is available only on Android v.5.0 or higher
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }

        // Both views come from the popup layout, not from the activity.
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler);
        LinearLayout layoutBack = (LinearLayout) popupView.findViewById(R.id.layoutBack);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(selectorAdapter);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back row pops the top entry and then reads the new top. For example, with
                // history [A, B], it leaves [A], selects A, broadcasts and loads A's children. A
                // second press then leaves the stack empty and loads the top level.
                // Pops only when there is something to pop, so pressing back on an empty stack
                // changes nothing in the history.
                if (selectionHistory.size() >= 1) selectionHistory.remove(selectionHistory.size() - 1);
                CommunityMembership membership = getLastSelectedItem();

                // Like a forward tap, this takes the entry's subcommunity id into selectedCommunity
                // and shows its full name.
                selectedCommunity = membership.getSubcommunityId();
                selectedCommunityName = membership.getFullName();
                selectedCommunityInput.setText(membership.getFullName());
                filterSubId = 0;
                sendFilterBroadcast(useFilterDateCheckBox.isChecked());
                loadSubcommunities(membership);
            }
        });

        // Reopening the picker shows the children of the most recently selected level.
        loadSubcommunities(getLastSelectedItem());

        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable together let a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);

        // Removes default background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Show at the top right corner of the anchor layout
        popupWindow.showAtLocation(anchorLayout, Gravity.TOP | Gravity.LEFT, getViewRect(anchorLayout).right, getViewRect(anchorLayout).top);

    }

    /**
     * Binds EventItem rows with title, day, like state and handlers for opening the event,
     * commenting and liking.
     */
    private class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder>{
        ArrayList<EventItem> items;

        public EventListAdapter(Context context, ArrayList<EventItem> items){
            this.items = items;
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            final EventItem item = items.get(position);
            // Reformats the stored "yyyy-MM-dd HH:mm:ss" timestamp to "MMM-dd HH:mm". With a
            // three-letter month, index 3 is the dash, so substring(4,6) picks the two day digits.
            String wdate = App.formatDate(item.getEventDate(), "yyyy-MM-dd HH:mm:ss", "MMM-dd HH:mm");
            holder.dateView.setText(wdate.substring(4,6));
            holder.titleView.setText(item.getEventTitle());

            // Opening the detail screen passes every field of the item, with the id kept as a
            // string.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(LainnyaEventActivity.this, CalendarEventDetailActivity.class);
                    intent1.putExtra("eventTitle", item.getEventTitle());
                    intent1.putExtra("eventDate", item.getEventDate());
                    intent1.putExtra("eventDescription", item.getDescription());
                    intent1.putExtra("imgUrl", item.getImageUrl());
                    intent1.putExtra("id", item.getEventId());
                    startActivity(intent1);
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(LainnyaEventActivity.this, ViewItemActivity.class);
                    // The comment screen needs a numeric id, so eventId is parsed with
                    // Long.valueOf. A non-numeric id would throw NumberFormatException here.
                    intent1.putExtra("itemId", Long.valueOf(item.getEventId()));
                    startActivity(intent1);
                }
            });

            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and the item's liked text flip right away, before the server
                    // answers, and the request is sent in both directions of the toggle.
                    if(item.getLiked().equals("true")){
                        holder.likeIcon.setImageResource(R.drawable.like);
                        item.setLiked("false");
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.perk_active);
                        item.setLiked("true");
                    }

                    sendLike(item.getEventId());
                }
            });

            // Holders are recycled, so the icon must be reset on every bind or it would keep the
            // previous row's state.
            if(item.getLiked().equals("true")){
                holder.likeIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.likeIcon.setImageResource(R.drawable.like);
            }
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lainnyaevent_layout, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return (items == null) ? 0: items.size();
        }

        /**
         * Caches the row's child views once per holder so binding avoids repeated lookups.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView dateView;
            private ImageView imageView;
            private LinearLayout itemLayout;
            private LinearLayout commentButton;
            private LinearLayout likeButton;
            private ImageView likeIcon;

            public EventViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.judul);
                dateView = (TextView) itemView.findViewById(R.id.tanggal);
                imageView = itemView.findViewById(R.id.foto);
                likeIcon = itemView.findViewById(R.id.loveimage);
                itemLayout = itemView.findViewById(R.id.linear);
                commentButton = itemView.findViewById(R.id.buttonKomentar);
                likeButton = itemView.findViewById(R.id.buttonsuka);
            }

        }
    }

    /**
     * Posts the credentials and the item id. The response and any error do not change state here,
     * so the like icon keeps whatever the toggle set.
     */
    private void sendLike(final String itemId) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://oorth.id/api/v2/method/items.like", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Boolean success = !response.getBoolean("error");
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
                @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", itemId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Listeners and adapters are wired in an order where selectorAdapter exists before the filter
     * row can open the picker, and the date fields exist before any broadcast reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(LainnyaEventActivity.class);
        setContentView(R.layout.activity_lainnya_event);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.kalenderevent));
        toolbar.setTitleTextColor(ContextCompat.getColor(LainnyaEventActivity.this,R.color.white));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(LainnyaEventActivity.this,R.color.white));
        loadingDialog = new LoadingDialog(this);

        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 exceeds the two pages, so both tab fragments stay alive and can receive
        // filter broadcasts while hidden.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // The adapter is attached before the tabs are linked, so the tabs pick up the page titles.
        setupViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key leaves the flag false.
            isFromCommunityChat = bundle.containsKey("isFromCommunityChat") ? bundle.getBoolean("isFromCommunityChat") : false;
        }
        if(isFromCommunityChat) {
            currentAccount = App.getInstance().getChatCommunity();
        } else {
            currentAccount = App.getInstance().getCurrentGroup();
        }

        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the plus one.
        startMonth = calendar.get(Calendar.MONTH) + 1;
        // The initial range spans the whole current month. The first day comes from
        // getActualMinimum and the last from getActualMaximum, so a 30-day month gives days 1
        // through 30.
        startDay = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        startDateInput = (EditText) findViewById(R.id.edTanggalMulai);
        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored start date, with the month converted back to
                // zero-based.
                DatePickerDialog datePickerDialog = new DatePickerDialog(LainnyaEventActivity.this, startDateListener, startYear, startMonth -1, startDay);
                datePickerDialog.show();
            }
        });
        endDateInput = (EditText) findViewById(R.id.edTanggalSelesai);
        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(LainnyaEventActivity.this, endDateListener, endYear, endMonth -1, endDay);
                datePickerDialog.show();
            }
        });

        // The initial text uses the same unpadded format as the date listeners.
        startDateInput.setText(startYear + "-" + startMonth + "-" + startDay);
        endDateInput.setText(endYear + "-" + endMonth + "-" + endDay);

        emptyView = (TextView) findViewById(R.id.nodataevent);
        searchInput = (EditText) findViewById(R.id.cari);
        searchButton = (Button) findViewById(R.id.buttoncari);
        // The search button re-sends the current filters using the checkbox state.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFilterBroadcast(useFilterDateCheckBox.isChecked());
            }
        });
        EventListAdapter eventListAdapter = new EventListAdapter(this, eventItems);
        // Wraps the shared communities list that loadSubcommunities refills.
        selectorAdapter = new SelectorAdapter(LainnyaEventActivity.this, communities);
        groupId = getIntent().getLongExtra("groupid", 0);
        String wachatGroupId = "" + groupId;
        useFilterDateCheckBox = (CheckBox) findViewById(R.id.chkUseFilterDate);
        // Checking or unchecking broadcasts right away with the new state.
        useFilterDateCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendFilterBroadcast(isChecked);
            }
        });
        layoutFilterSub = (LinearLayout) findViewById(R.id.layoutFilterSub);
        selectedCommunityInput = (EditText) findViewById(R.id.edSelectedCommunity);
        layoutFilterSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBranchSelector(layoutFilterSub, layoutFilterSub);
            }
        });

        long accountId = App.getInstance().getId();
        // Hides the subcommunity filter unless the signed-in id equals the author, admin1 or
        // admin2 of the chosen account.
        if (currentAccount.getAccountAuthor() != accountId && currentAccount.getAdmin1() != accountId && currentAccount.getAdmin2() != accountId) {
            layoutFilterSub.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the stored fields and the text. The new date reaches the fragments on the next
     * broadcast from search, the checkbox or the picker. The DatePicker month is zero-based, hence
     * the plus one.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            startYear = year;
            startMonth = month+1;
            startDay = dayOfMonth;
            startDateInput.setText(startYear + "-" + startMonth + "-" + startDay);
        }
    };
    /**
     * Mirrors the start listener for the end of the range.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            endYear = year;
            endMonth = month+1;
            endDay = dayOfMonth;
            endDateInput.setText(endYear + "-" + endMonth + "-" + endDay);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Like the check in onCreate, this tests the account chosen there. The non-short-circuit |
        // evaluates all three comparisons.
        Boolean canAddEvent = (currentAccount.getAccountAuthor() == App.getInstance().getId())
                |
                (currentAccount.getAdmin1() == App.getInstance().getId())
                |
                (currentAccount.getAdmin2() == App.getInstance().getId());

        if(canAddEvent) {
            getMenuInflater().inflate(R.menu.menu_buat_acara, menu);

            MenuItem item = menu.findItem(R.id.options_menu_buat_event);
            SpannableString s = new SpannableString(this.getString(R.string.buat_acara));
            // The span colours the whole title white.
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            item.setTitle(s);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(getApplicationContext(), WordingBuatEventActivity.class);
                    // Carries the chat flag forward so the create screen can use the same account
                    // source.
                    if (isFromCommunityChat) {
                        intent.putExtra("isFromCommunityChat", true);
                    }
                    startActivity(intent);
                    // Returning false leaves the event unconsumed after the new screen is started.
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean defaultVal = super.onPrepareOptionsMenu(menu);
        styleOptionsMenuItem();
        return defaultVal;
    }

    /**
     * Looks up the menu item's view in the activity hierarchy. It is null when the menu was not
     * inflated or not yet laid out, and then nothing happens.
     */
    private void styleOptionsMenuItem() {
        View view = findViewById(R.id.options_menu_buat_event);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.WHITE);
        }
    }

}
