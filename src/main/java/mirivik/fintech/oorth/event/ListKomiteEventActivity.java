/*
 * Shows a screen with two tabbed fragment pages of events and a filter panel made of start and end
 * date fields, two checkboxes and a search box. Date pickers write both the int date fields and
 * the text inputs. Any checkbox change or search press calls sendFilterBroadcast, which sends the
 * current field text and checkbox states to both tab fragments through LocalBroadcastManager. A
 * receiver registered in onCreate is unregistered in onDestroy. The nested EventAdapter binds
 * EventItem rows, opens detail or comment screens, and toggles likes, which likeItem sends to the
 * server.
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

import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

public class ListKomiteEventActivity extends AppCompatActivity {
    /**
     * Action string the local receiver is registered for in onCreate; it is public and static so
     * other classes can build a matching broadcast.
     */
    public static String BROADCAST_CREATE_EVENT="BROADCASTCREATEEVENT";
    private Toolbar toolbar;
    private ArrayList<EventItem> events = new ArrayList<>();
    public TabLayout tabLayout;
    private ViewPager viewPager;



    private EditText startDateInput;
    private EditText endDateInput;
    private CheckBox useFilterDateCheckBox;
    private CheckBox myCommunityOnlyCheckBox;
    private EditText searchField;
    private Button searchButton;

    /**
     * Months here are stored 1-based, unlike Calendar and DatePicker. onCreate overwrites these
     * defaults with the current month's first and last day before any dialog can open.
     */
    private int startYear = 2017, startMonth = 0, startDay = 1, endYear = 2017, endMonth = 0, endDay = 1;
    private TextView emptyText;
    private long groupId=0;
    /**
     * Local receiver for BROADCAST_CREATE_EVENT. It reads the "isShowButton" extra, defaulting to
     * false, and looks up the create-event menu view, but uses neither result.
     */
    private BroadcastReceiver filterReceiver=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getBooleanExtra("isShowButton",false);
            findViewById(R.id.action_tambah_event);
        }
    };
    /**
     * Wraps the base context with ViewPump so that layout inflation for this activity passes
     * through ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Stores the picked start date and shows it as year-month-day without zero padding. The
     * picker's month index 2 is stored as 3, so the 5th of that month shows as year-3-5.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            startYear = year;
            startMonth = month + 1;
            startDay = day;
            startDateInput.setText("" + startYear + "-" + startMonth + "-" + startDay);
        }
    };
    /**
     * Same as startDateListener but for the end date. The text it writes is what
     * sendFilterBroadcast later sends as "endDate".
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            endYear = year;
            endMonth = month + 1;
            endDay = day;
            endDateInput.setText("" + endYear + "-" + endMonth + "-" + endDay);
        }
    };
    /**
     * Sends a like request for one item through the app's Volley request queue. Only the item id
     * changes per call; the account id and access token come from the App singleton when the
     * parameters are built.
     */
    private void likeItem(final String iditem) {
        ApiRequest req = new ApiRequest (1,
                "https://api.example/api/v2/method/items.like",
                null ,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The "error" flag is read but does not change the row. The icon and liked
                        // flag were already switched before this request was sent.
                        try {

                            response.getBoolean("error");
                        }

                        catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })
        {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String>parms=new HashMap<>();
                parms.put("accountId",App.getInstance().getId()+"");
                parms.put("accessToken",App.getInstance().getAccessToken());
                parms.put("itemId",iditem);

                return parms;
            }
        };
        App.getInstance().addToRequestQueue(req);
    }
    /**
     * Row model for EventAdapter. The liked state is kept as the string "true" or "false", and
     * every other value counts as not liked.
     */
    public class EventItem{
        private String id;
        private String title;
        private String imageUrl;
        private String date;
        private String description;
        private String liked;

        public String getLiked() {
            return liked;
        }

        public void setLiked(String liked) {
            this.liked = liked;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getTitle3() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDate() {
            return date;
        }
    }

    /**
     * Binds EventItem rows into the lainnyaevent_layout item view. The list is held by reference,
     * so changes to it show only after the adapter is notified. The Context argument is not
     * stored.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        ArrayList<EventItem> items;

        public EventAdapter(Context context, ArrayList<EventItem> items) {

            this.items=items;
        }

        /**
         * Caches the row's views once per inflated item, so rebinding a recycled row does not call
         * findViewById again.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView, dateView;
            private ImageView imageView,likeIcon;
            private LinearLayout itemLayout,commentButton,likeButton;

            public EventViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.judul);
                dateView=  (TextView)itemView.findViewById(R.id.tanggal);
                imageView = (ImageView) itemView.findViewById(R.id.foto);
                likeIcon=(ImageView)itemView.findViewById(R.id.loveimage);
                itemLayout=(LinearLayout)itemView.findViewById(R.id.linear);
                commentButton=  (LinearLayout)itemView.findViewById(R.id.buttonKomentar);
                likeButton=(LinearLayout)itemView.findViewById(R.id.buttonsuka);
            }


        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            final EventItem item = items.get(position);
            String origDate=item.getDate();
            // Turns the server timestamp, for example "… 14:30:00" in yyyy-MM-dd HH:mm:ss form,
            // into month-abbreviation, day and time, from which only the day is cut out below.
            String convertDate=App.formatDate(origDate,"yyyy-MM-dd HH:mm:ss","MMM-dd HH:mm");
            // Characters 4-5 of "MMM-dd HH:mm" are the day of month
            String dayText=convertDate.substring(4,6);
            holder.dateView.setText(dayText);
            holder.titleView.setText(item.getTitle3());
            // Tapping the row opens the detail screen. It passes the title, raw date, description,
            // image URL and id as extras.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(ListKomiteEventActivity.this,CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle",item.getTitle3());
                    intent.putExtra("eventDate",item.getDate());
                    intent.putExtra("eventDescription",item.getDescription());
                    intent.putExtra("imgUrl",item.getImageUrl());
                    intent.putExtra("id",item.getId());
                    startActivity(intent);
                }
            });
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent= new Intent(ListKomiteEventActivity.this,ViewItemActivity.class);
                    // The string id is parsed to a long for ViewItemActivity. An id that is not
                    // numeric throws NumberFormatException here.
                    intent.putExtra("itemId",Long.valueOf(item.getId()));
                    startActivity(intent);
                }
            });
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(item.getLiked().equals("true")){
                        holder.likeIcon.setImageResource(R.drawable.like);
                        item.setLiked("false");
                    }else{
                        holder.likeIcon.setImageResource(R.drawable.perk_active);
                        item.setLiked("true");

                    }
                    likeItem(item.getId());
                }
            });
            if(item.getLiked().equals("true")){
                holder.likeIcon.setImageResource(R.drawable.perk_active);
            }else{
                holder.likeIcon.setImageResource(R.drawable.like);
            }

        }

        @Override
        public EventAdapter.EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.lainnyaevent_layout, viewGroup, false);
            EventViewHolder holder = new EventViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemCount() {

            // A null list is treated as empty, so the RecyclerView shows no rows instead of
            // failing.
            return  items==null? 0 : items.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered before the layout is set and unregistered in onDestroy. Without that pairing
        // the receiver would outlive the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(filterReceiver,new IntentFilter(BROADCAST_CREATE_EVENT));
        App.getInstance().setCurrentActivity(ListKomiteEventActivity.class);
        setContentView(R.layout.activity_list_komite);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.kepanitiaan));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.white));
        tabLayout =(TabLayout)findViewById(R.id.tabs);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // With only two pages, a limit of 3 means both tab pages are created together, not one at
        // a time as the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // The pager adapter must be set before setupWithViewPager, so the tabs take their titles
        // from getPageTitle.
        setupPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        Date selectedDate = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH) + 1;
        // The start date defaults to the first day of the current month and the end date to its
        // last day, for example 30 in a 30-day month. The month is stored plus one to keep the
        // 1-based convention.
        startDay=Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);
        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH) + 1;
        endDay=Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        startDateInput = (EditText) findViewById(R.id.edTanggalMulai);
        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePickerDialog expects a 0-based month, so the stored 1-based month is reduced
                // by one here and in the end-date dialog.
                DatePickerDialog datePicker = new DatePickerDialog(ListKomiteEventActivity.this, startDateListener, startYear, startMonth - 1, startDay);
                datePicker.show();
            }
        });
        endDateInput = (EditText) findViewById(R.id.edTanggalSelesai);
        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePicker = new DatePickerDialog(ListKomiteEventActivity.this, endDateListener, endYear, endMonth - 1, endDay);
                datePicker.show();
            }
        });
        useFilterDateCheckBox = (CheckBox) findViewById(R.id.chkUseFilterDate);
        // This listener reads myCommunityOnlyCheckBox, which is assigned a few lines later. That
        // is fine because the listener only runs after onCreate finishes.
        useFilterDateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sendFilterBroadcast(b, myCommunityOnlyCheckBox.isChecked());
            }
        });
        myCommunityOnlyCheckBox = (CheckBox) findViewById(R.id.chkMyCommunityOnly);
        myCommunityOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sendFilterBroadcast(useFilterDateCheckBox.isChecked(), b);
            }
        });
        // Fills the date fields directly, not through the listeners. No filter broadcast is sent
        // until the user changes a checkbox or presses search.
        startDateInput.setText("" + startYear + "-" + startMonth + "-" + startDay);
        endDateInput.setText("" + endYear + "-" + endMonth + "-" + endDay);
        emptyText = (TextView) this.findViewById(R.id.nodataevent);
        searchField = (EditText) this.findViewById(R.id.cari);
        searchButton = (Button) this.findViewById(R.id.buttoncari);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFilterBroadcast(useFilterDateCheckBox.isChecked(), myCommunityOnlyCheckBox.isChecked());
            }
        });

        EventAdapter eventAdapter = new EventAdapter(ListKomiteEventActivity.this, events);
        // groupId stays 0 unless the launching intent carries a non-zero "groupid" extra.
        if (getIntent().getLongExtra("groupid", 0) != 0) {
            groupId = getIntent().getLongExtra("groupid", 0);

        }
        String test=""+groupId;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String token = "==> " + App.getInstance().getAccessToken();
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_tambah_event, menu);
        for(int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            // Show each menu title in white
            SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            mi.setTitle(s);

        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(filterReceiver);

    }
    /**
     * Registers the two tab fragments in a fixed order. Index 0 is the ongoing list and index 1
     * the finished list, and the tabs follow this order.
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new KomiteBerlangsungFragment(), getString(R.string.berlangsung));
        pagerAdapter.addFragment(new CompletedEventsFragment(), getString(R.string.selesai));
        viewPager.setAdapter(pagerAdapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch (id){

            case android.R.id.home:

                finish();
                return true;
            case R.id.action_tambah_event:

                Intent intent=new Intent(ListKomiteEventActivity.this,CalendarEventEditorActivity.class);
                intent.putExtra("hanyapublikasi","1");
                intent.putExtra("isFromCommunityChat",false);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean b = super.onPrepareOptionsMenu(menu);
        tintCreateMenuItem();
        return b;
    }
    public void tintCreateMenuItem() {

        // findViewById returns null while the item has no view in the toolbar, and the instanceof
        // test skips that case.
        View menuItemView = findViewById(R.id.options_menu_buat_event);
        if (menuItemView != null && menuItemView instanceof TextView) {
            ((TextView)menuItemView).setTextColor(Color.WHITE);
        }
    }
    // Tells both tab fragments to reload with the current filter settings
    private void sendFilterBroadcast(boolean useFilterDate, boolean myCommunityOnly) {
        // Both intents carry the same four extras. The dates are taken from the text inputs, which
        // the date listeners keep in step with the int fields, so they have the unpadded
        // year-month-day form.
        Intent intentEventBerlangsung = new Intent(KomiteBerlangsungFragment.ACTION_EVENT_BERLANGSUNG);
        intentEventBerlangsung.putExtra("startDate", startDateInput.getText().toString());
        intentEventBerlangsung.putExtra("endDate", endDateInput.getText().toString());
        intentEventBerlangsung.putExtra("useFilterDate", useFilterDate);
        intentEventBerlangsung.putExtra("myCommunityOnly", myCommunityOnly);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentEventBerlangsung);
        Intent intentEventDone = new Intent(CompletedEventsFragment.ACTION_EVENTS_DONE);
        intentEventDone.putExtra("startDate", startDateInput.getText().toString());
        intentEventDone.putExtra("endDate", endDateInput.getText().toString());
        intentEventDone.putExtra("useFilterDate", useFilterDate);
        intentEventDone.putExtra("myCommunityOnly", myCommunityOnly);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentEventDone);
    }
    /**
     * Keeps fragments and titles in two parallel lists that share indexes. addFragment appends to
     * both, so position n in getItem and getPageTitle refers to the same page.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so the instance added in setupPager is returned.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
