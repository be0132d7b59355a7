/*
 * The app's main screen after sign-in: a top toolbar with the profile picture and a bottom bar of
 * six tabs (Beranda, Forum, Transaksi, Chat, Donasi, Komunitas) whose fragment fills main_content.
 * Komunitas shows the communities to choose from (CommunityFragment) and, once one is chosen, the
 * community's home (BerandaKomunitasFragment). The
 * picture opens the menu: the personal menu, or the community menu while the app is in community
 * mode (currentMode == MODE_ALTERNATE), which the community screens switch on and off. Screens
 * reach this activity through its static members (bottomBar, profileImage, friendsButton,
 * currentMode, showToolbars, onScrollDown) and through App.getMainActivity().
 * Extras from its callers: selectDonasi=1 opens the Donasi tab (after a donation payment); from
 * push notifications openurl=1 opens url/title in WebViewActivity, openDetailEvent opens the event
 * eventId, and openChatBantuan opens the Transaksi tab, where the help requests are.
 */
package mirivik.fintech.oorth;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatMenuFragment;
import mirivik.fintech.oorth.dianwijayaputra.GroupMenuFragment;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;
import mirivik.fintech.oorth.dianwijayaputra.MenuPersonalFragment;
import mirivik.fintech.oorth.dianwijayaputra.PersonalHomeFragment;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonationMenuFragment;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.service.HomeDataSync;
import mirivik.fintech.oorth.service.OorthPeriodicClearService;
import mirivik.fintech.oorth.service.OorthPeriodicJobService;
import mirivik.fintech.oorth.v2.BerandaKomunitasFragment;
import mirivik.fintech.oorth.v2.ForumFragment;
import mirivik.fintech.oorth.v2.TransaksiFragment;

public class MainActivity extends AppCompatActivity {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    /** MODE_DEFAULT for the personal view, MODE_ALTERNATE while a community is chosen. */
    public static int currentMode = MODE_DEFAULT;
    public static BottomBar bottomBar;
    public static ImageView profileImage;
    public static ImageView friendsButton;
    public static boolean toolbarsVisible = true;
    public static Context mainContext;

    private static Toolbar toolbar;
    private static TabLayout tabs;

    /**
     * The bottom tab bar. Selecting a tab, even the one already shown, shows that tab's fragment
     * anew, so a tab built for one mode is rebuilt after the mode changes.
     */
    public class BottomBar {
        public void selectTab(int position) {
            TabLayout.Tab tab = tabs.getTabAt(position);
            if (tab.isSelected()) {
                showTab(position);
            } else {
                tab.select();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocaleFromPrefs(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainContext = this;
        App.getInstance().setMainActivity(this);
        App.getInstance().setCurrentActivity(MainActivity.class);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        profileImage = (ImageView) findViewById(R.id.profileImage);
        friendsButton = (ImageView) findViewById(R.id.friendsButton);
        friendsButton.setVisibility(currentMode == MODE_ALTERNATE ? View.VISIBLE : View.GONE);
        tabs = (TabLayout) findViewById(R.id.bottomBar);
        bottomBar = new BottomBar();

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(currentMode == MODE_ALTERNATE ? new GroupMenuFragment() : new MenuPersonalFragment());
            }
        });
        friendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MemberActivity.class));
            }
        });

        int[] titles = {R.string.tab_beranda, R.string.tab_forum, R.string.tab_transaksi, R.string.tab_chat, R.string.tab_donasi, R.string.tab_komunitas};
        for (int title : titles) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
        tabs.getTabAt(0).select();
        if (savedInstanceState == null) {
            openFromExtras(getIntent());
        }
        scheduleJobs();
    }

    /**
     * The background jobs, scheduled as the upload job is: the home sync (my communities, feed,
     * donations) soon after sign-in, then every 15 minutes; and, unless it is pending already, the
     * daily rebuild of the cached feed.
     */
    private void scheduleJobs() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean clearPending = false;
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            clearPending |= jobInfo.getId() == 1002;
        }
        new HomeDataSync(getApplicationContext(), getApplication()); // its first run now: the job's is the system's choice
        jobScheduler.schedule(new JobInfo.Builder(1001, new ComponentName(this, OorthPeriodicJobService.class))
                .setPeriodic(15 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        if (!clearPending) {
            jobScheduler.schedule(new JobInfo.Builder(1002, new ComponentName(this, OorthPeriodicClearService.class))
                    .setPeriodic(AlarmManager.INTERVAL_DAY).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromExtras(intent);
    }

    /** Goes where the caller's extras ask (see the class comment). */
    private void openFromExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (extras.getInt("selectDonasi", 0) == 1) {
            bottomBar.selectTab(4);
        }
        if (extras.getBoolean("openChatBantuan", false)) {
            bottomBar.selectTab(2);
        }
        if (extras.getInt("openurl", 0) == 1) {
            Intent web = new Intent(this, WebViewActivity.class);
            web.putExtra("url", extras.getString("url"));
            web.putExtra("title", extras.getString("title"));
            startActivity(web);
        }
        if (extras.getBoolean("openDetailEvent", false)) {
            Intent event = new Intent(this, CalendarEventDetailActivity.class);
            event.putExtra("id", extras.getString("eventId"));
            event.putExtra("event_expired", false);
            startActivity(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainContext == this) {
            mainContext = null;
        }
    }

    /** Shows the tab at position as if the user had tapped it. */
    public void selectTab(int position) {
        bottomBar.selectTab(position);
    }

    private void showTab(int position) {
        friendsButton.setVisibility(currentMode == MODE_ALTERNATE ? View.VISIBLE : View.GONE);
        switch (position) {
            case 1:
                showFragment(new ForumFragment());
                break;
            case 2:
                showFragment(new TransaksiFragment());
                break;
            case 3:
                showFragment(new ChatMenuFragment());
                break;
            case 4:
                showFragment(new DonationMenuFragment());
                break;
            case 5:
                showFragment(currentMode == MODE_ALTERNATE ? new BerandaKomunitasFragment() : new CommunityFragment());
                break;
            default:
                showFragment(new PersonalHomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment)
                .commitAllowingStateLoss();
    }

    /** Brings back the toolbar and the bottom bar that a downward scroll hid. */
    public static void showToolbars() {
        toolbarsVisible = true;
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
        }
    }

    /** A list scrolled down hides the toolbar and the bottom bar to give it the room. */
    public static void onScrollDown() {
        toolbarsVisible = false;
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
        }
    }
}
