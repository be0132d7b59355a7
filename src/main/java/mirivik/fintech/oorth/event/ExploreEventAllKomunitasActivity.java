/*
 * Shows an event calendar with two tabs, ongoing and finished, each backed by its own fragment,
 * plus date-range and community filter controls. Filter state goes out as two Intents, one per
 * fragment action, each carrying the date field texts, useFilterDate and myCommunityOnly. They are
 * handed to LocalBroadcastManager when either checkbox changes, when the search button is pressed, and once at
 * the end of onCreate. Intents arriving on createEventAction show or hide the add-event menu view.
 * The date fields hold "year-month-day" text with a 1-based month, kept in step with the start and
 * end ints that seed the pickers.
 */
package mirivik.fintech.oorth.event;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

public class ExploreEventAllKomunitasActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText startDateField;
    private EditText endDateField;
    private Button searchButton;
    private EditText searchField;
    private TextView noDataView;
    /**
     * The adapter built in onCreate keeps this same list reference, so its contents are exactly
     * the rows that adapter reports.
     */
    private ArrayList<EventItem> events = new ArrayList<>();
    private long groupId = 0L;
    /**
     * After onCreate runs, these hold a 1-based month. Each picker is therefore opened with
     * month-1, and each date listener adds 1 back.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;
    private CheckBox useFilterDateCheckBox;
    private CheckBox myCommunityOnlyCheckBox;

    /**
     * Action string for the filter passed to LocalBroadcastManager in onCreate; Intents sent with it reach
     * buttonVisibilityReceiver.
     */
    public static String createEventAction = "BROADCASTCREATEEVENT";

    /**
     * Any Intent without the isShowButton extra defaults to false and so hides the add-event view.
     * The view is looked up by id on every receive, not cached.
     */
    private BroadcastReceiver buttonVisibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isShowButton = intent.getBooleanExtra("isShowButton", false);
            View actionTambahEvent = findViewById(R.id.action_tambah_event);
            if(isShowButton) {
                actionTambahEvent.setVisibility(View.VISIBLE);
            } else {
                actionTambahEvent.setVisibility(View.GONE);
            }
        }
    };



    /**
     * Posts a like toggle for one item through App's request queue. The 1 and the callbacks go to
     * the ApiRequest constructor. The listeners only read the reply's error field or the error's
     * text, so nothing in this activity changes from the reply.
     */
    private void likeItem(final String itemId){
        ApiRequest apiRequest = new ApiRequest(
                1,
                "https://events.example/api/v2/method/items.like",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final String TAG_ERROR = "error";
                        try{
                            response.getBoolean(TAG_ERROR);
                        }catch (org.json.JSONException e){
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){
            // Called when the request is built for sending. It reads the account id and access
            // token from App at that moment, together with the captured itemId.
            @Override
            protected Map<String, String> getParams(){

                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", itemId);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * The order of addFragment calls fixes the tab order: index 0 is ongoing and index 1 is
     * finished. TabLayout takes titles in that same order.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabPagerAdapter = new
                TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new RecommendedEventFragment(), getString(R.string.berlangsung));
        tabPagerAdapter.addFragment(new FinishedEventFragment(), getString(R.string.selesai));

        viewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * DatePicker reports a 0-based monthOfYear, so picking the third month, day 5, stores
     * startMonth 3 and writes text like Y-3-5. Values are not zero-padded.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker datePicker, int year,
                              int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear+1;
            startDay = dayOfMonth;

            startDateField.setText(new StringBuilder().append(startYear)
                    .append("-").append(startMonth).append("-").append(startDay));
        }
    };

    /**
     * Mirrors startDateListener for the end of the range. The same +1 month shift and unpadded
     * text apply.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker datePicker, int year,
                              int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear+1;
            endDay = dayOfMonth;

            endDateField.setText(new StringBuilder().append(endYear)
                    .append("-").append(endMonth).append("-").append(endDay));
        }
    };

    /**
     * Reads both date fields at call time, so whatever text they hold is sent exactly as typed or
     * picked. Both fragment actions receive identical extras, which keeps the two tabs on the same
     * filter.
     */
    private void sendFilterBroadcast(boolean useFilterDate, boolean myCommunityOnly){
        Intent filterActionIntent = new Intent(RecommendedEventFragment.ACTION_EVENT_ONGOING);
        filterActionIntent.putExtra("startDate", startDateField.getText().toString());
        filterActionIntent.putExtra("endDate", endDateField.getText().toString());
        filterActionIntent.putExtra("useFilterDate", useFilterDate);
        filterActionIntent.putExtra("myCommunityOnly", myCommunityOnly);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(filterActionIntent);

        Intent filterActionIntent2 = new Intent(FinishedEventFragment.ACTION_GET_EVENT_FINISHED);
        filterActionIntent2.putExtra("startDate", startDateField.getText().toString());
        filterActionIntent2.putExtra("endDate", endDateField.getText().toString());
        filterActionIntent2.putExtra("useFilterDate", useFilterDate);
        filterActionIntent2.putExtra("myCommunityOnly", myCommunityOnly);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(filterActionIntent2);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so this wrapped context is already in place when
        // the layout and strings are loaded.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout exists and unregistered in onDestroy. The two calls must
        // stay paired so the receiver does not outlive the activity.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(buttonVisibilityReceiver, new IntentFilter(createEventAction));
        // Recorded in App so other code can tell which screen is in front; onCreateOptionsMenu
        // reads it back.
        App.getInstance().setCurrentActivity(ExploreEventAllKomunitasActivity.class);
        setContentView(R.layout.activity_explore_event_all_komunitas);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.kalenderevent));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        toolbar.setSubtitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        tabLayout = findViewById(R.id.tabs);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // With only two pages, a limit of 3 keeps both fragments created at once rather than
        // destroying the off-screen tab.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        setupViewPager(viewPager);
        // Must follow setupViewPager, because tabs are built from the adapter's page count and
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        Date today = new Date();
        final Calendar c = Calendar.getInstance();
        c.setTime(today);
        // The default range is the whole current month. startDay comes from getActualMinimum,
        // which is 1, and endDay from getActualMaximum of a fresh Calendar, so a 30-day month
        // gives endDay 30.
        startYear = c.get(c.YEAR);
        startMonth = c.get(c.MONTH)+1;
        startDay = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);

        endYear = c.get(c.YEAR);
        endMonth = c.get(c.MONTH)+1;
        endDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        startDateField = (EditText) findViewById(R.id.edTanggalMulai);
        startDateField.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Subtracts 1 because DatePickerDialog expects a 0-based month while startMonth is
                // 1-based.
                DatePickerDialog datePicker = new DatePickerDialog(
                        ExploreEventAllKomunitasActivity.this,
                        startDateListener, startYear, startMonth-1,
                        startDay);
                datePicker.show();
            }
        });
        endDateField = (EditText) findViewById(R.id.edTanggalSelesai);
        endDateField.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                DatePickerDialog datePicker = new DatePickerDialog(
                        ExploreEventAllKomunitasActivity.this,
                        endDateListener, endYear, endMonth-1, endDay);
                datePicker.show();
            }
        });

        useFilterDateCheckBox = (CheckBox) findViewById(R.id.chkUseFilterDate);
        // myCommunityOnlyCheckBox is only assigned further down. This works because the listener
        // reads it only on later check changes, after onCreate has finished assigning it.
        useFilterDateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendFilterBroadcast(isChecked, myCommunityOnlyCheckBox.isChecked());
            }
        });

        myCommunityOnlyCheckBox = (CheckBox) findViewById(R.id.chkMyCommunityOnly);
        myCommunityOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendFilterBroadcast(useFilterDateCheckBox.isChecked(), isChecked);
            }
        });

        // Writes the default range into the fields after the listeners are attached. setText does
        // not fire their click listeners, so no picker opens here.
        startDateField.setText(new StringBuilder().append(startYear)
                .append("-").append(startMonth).append("-").append(startDay));
        endDateField.setText(new StringBuilder().append(endYear)
                .append("-").append(endMonth).append("-").append(endDay));


        noDataView = findViewById(R.id.nodataevent);

        searchField = (EditText) findViewById(R.id.cari);
        searchButton = (Button) findViewById(R.id.buttoncari);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFilterBroadcast(useFilterDateCheckBox.isChecked(), myCommunityOnlyCheckBox.isChecked());
            }
        });
        new EventAdapter(this, events);


        // Defaults to 0 when the launching Intent carries no groupid.
        groupId = getIntent().getLongExtra("groupid", 0);

        String dummyString = "" + groupId;

        // If the box starts unchecked, setChecked(true) fires the listener at 246, which sends a
        // filter immediately. Once hidden, the user can no longer untick it, so every filter sent
        // from this screen has myCommunityOnly true.
        myCommunityOnlyCheckBox.setChecked(true);
        myCommunityOnlyCheckBox.setVisibility(View.GONE);

        // Request only the events of my communities
        sendFilterBroadcast(useFilterDateCheckBox.isChecked(), true);
    }

    /**
     * Holds one event row. Only liked has a setter; it stores the text "true" or "false", and code
     * compares it with equals.
     */
    public class EventItem{
        private String date;
        private String description;

        public String getLiked() {
            return liked;
        }

        private String liked;

        public String getDescription() {
            return description;
        }

        private String title;

        private String imgUrl;

        public String getId() {
            return id;
        }

        private String id;

        public String getTitle2() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDate() {
            return date;
        }

        public void setLiked(String liked1) {
            this.liked = liked1;
        }
    }

    /**
     * Builds lainnyaevent_layout rows from the given list. Each bind wires a detail tap, a comment
     * tap and a like toggle to that row's item.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        ArrayList<EventItem> items;

        public EventAdapter(Context context, ArrayList<EventItem> items) {
            this.items = items;
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lainnyaevent_layout, parent, false);
            return new EventViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, final int position) {
            final EventItem item = items.get(position);
            // Converts a "yyyy-MM-dd HH:mm:ss" date to "MMM-dd HH:mm" and keeps characters 4 to 5.
            // For "Jan-07 14:30" that is "07", the day. This assumes a three-letter month and a
            // non-null result.
            String input = App.formatDate(item.getDate(), "yyyy-MM-dd HH:mm:ss", "MMM-dd HH:mm");
            holder.dateView.setText(input.substring(4,6));

            holder.titleView.setText(item.getTitle2());

            // Passes the item's fields as extras so CalendarEventDetailActivity needs no further
            // lookup.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ExploreEventAllKomunitasActivity.this, CalendarEventDetailActivity.class);
                    i.putExtra("eventTitle", item.getTitle2());
                    i.putExtra("eventDate", item.getDate());
                    i.putExtra("eventDescription", item.getDescription());
                    i.putExtra("imgUrl", item.getImgUrl());
                    i.putExtra("id", item.getId());
                    startActivity(i);

                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ExploreEventAllKomunitasActivity.this, ViewItemActivity.class);
                    // Parses the String id into a Long. A non-numeric id throws
                    // NumberFormatException here.
                    i.putExtra("itemId", Long.valueOf(item.id));
                    startActivity(i);
                }
            });

            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the icon and the stored flag before the request is queued, so the row
                    // updates without waiting for a reply. liked must be non-null for equals to
                    // work.
                    if (item.getLiked().equals("true")){
                        holder.loveImageView.setImageResource(R.drawable.like);
                        item.setLiked("false");
                    }else {
                        holder.loveImageView.setImageResource(R.drawable.perk_active);
                        item.setLiked("true");
                    }
                    likeItem(item.id);
                }
            });

            // Sets the icon in both branches on every bind. Holders are reused, so leaving one
            // branch out would keep the previous row's icon.
            if (item.getLiked().equals("true")){
                holder.loveImageView.setImageResource(R.drawable.perk_active);
            }else {
                holder.loveImageView.setImageResource(R.drawable.like);
            }
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows rather than failing.
            if (items == null) return 0;
            return items.size();
        }

        public class EventViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout rowLayout;
            private TextView dateView;
            private TextView titleView;
            private ImageView photoView;
            private ImageView loveImageView;
            private LinearLayout commentButton;
            private LinearLayout likeButton;

            public EventViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.judul);
                dateView = (TextView) itemView.findViewById(R.id.tanggal);
                photoView = (ImageView) itemView.findViewById(R.id.foto);
                loveImageView = (ImageView) itemView.findViewById(R.id.loveimage);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                commentButton = (LinearLayout) itemView.findViewById(R.id.buttonKomentar);
                likeButton = (LinearLayout) itemView.findViewById(R.id.buttonsuka);
            }
        }
    }

    /**
     * fragments and titles are parallel lists. addFragment appends to both, so position i gives a
     * matching page and title.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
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
     * Builds the add-event menu, then rewraps each item title in a white span covering its full
     * length, so every title shows in white.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String a = "==> " + App.getInstance().getCurrentActivity();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tambah_event, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            item.setTitle(s);
        }


        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that was registered in onCreate.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(buttonVisibilityReceiver);
    }

    /**
     * The menu item's view may not be laid out yet, so it can be null, and only a TextView can be
     * recolored. Both checks skip any other case silently.
     */
    public void tintCreateEventMenuTitle(){
        View v = findViewById(R.id.options_menu_buat_event);

        if(v != null){
            if(v instanceof TextView){
                ((TextView)v).setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs super first so the menu is prepared before its view is recolored.
        boolean result = super.onPrepareOptionsMenu(menu);

        tintCreateEventMenuTitle();

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the event editor with hanyapublikasi "1" and isFromCommunityChat false. The home
        // arrow simply finishes this activity.
        if (id == R.id.action_tambah_event) {
            Intent i = new Intent(this, CalendarEventEditorActivity.class);
            i.putExtra("hanyapublikasi", "1");
            i.putExtra("isFromCommunityChat", false);
            this.startActivity(i);
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
