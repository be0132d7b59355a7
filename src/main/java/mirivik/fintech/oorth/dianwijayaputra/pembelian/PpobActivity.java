/*
 * A purchase screen with two tabbed fragment pages, PlnPrepaidFragment and PlnTokenFragment, plus
 * a balance label and a top-up link. onCreate fills the pager, binds the tabs to it, swaps in
 * custom text tab views and recolors their titles on selection. It then posts a profile request
 * whose reply sets the balance and stores the username, full name and two counts in App. The pager
 * is also published through a static field, which onDestroy clears only when it still points at
 * this instance's pager. attachBaseContext wraps the context with ViewPump before any view is
 * inflated.
 */
package mirivik.fintech.oorth.dianwijayaputra.pembelian;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class PpobActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Static, so it holds on to the most recently created instance's pager until that activity
     * is destroyed.
     */
    public static ViewPager viewPager;
    public TabLayout tabLayout;
    private TextView topUpView, balanceView;
    private UserProfile4 profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppob);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        // The static field is assigned before the adapter is set, so other code sees this
        // instance's pager from here on.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        balanceView = findViewById(R.id.Tsaldo);

        // setupWithViewPager creates one tab per adapter page, using getPageTitle. setupTabs needs
        // tabs 0 and 1 to exist, so it must run after this.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

        topUpView=findViewById(R.id.topup);

        topUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PpobActivity.this, TopUpActivity.class);
                startActivity(intent);
            }
        });

        // The superclass calls switch the pager page. The overrides then recolor the title inside
        // the custom view. getCustomView() is non-null only because setupTabs set it on both tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int tabIconColor = ContextCompat.getColor(PpobActivity.this, R.color.title_green);
                TextView title = tab.getCustomView().findViewById(R.id.texttab);
                title.setTextColor(tabIconColor);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                int tabIconColor = ContextCompat.getColor(PpobActivity.this, R.color.gray);
                TextView title = tab.getCustomView().findViewById(R.id.texttab);
                title.setTextColor(tabIconColor);
            }
        });

        // No loading dialog is shown for this request, and its failure is ignored, so the balance
        // label keeps its layout text until a good reply arrives.
        ApiRequest apiRequest = new ApiRequest(
                Request.Method.POST,
                "https://api.payments.example/api/node/method/profile.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if(!response.getBoolean("error")){
                                profile=new UserProfile4(response);

                                // getBalance() is turned into a string because App.formatNumber is
                                // called with a string in this code.
                                balanceView.setText("Rp. "+App.formatNumber(String.valueOf(profile.getBalance())));

                                App.getInstance().setUsername(profile.getUsername());
                                App.getInstance().setFullname(profile.getFullname());
                                // The two counts are read straight from the raw reply, not through
                                // UserProfile4. Either key missing throws into the catch after the
                                // name fields are already stored.
                                App.getInstance().setCommunityCount(response.getInt("jumlah_komunitas"));
                                App.getInstance().setFriendsCount(response.getInt("friendsCount"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // profileId is the user's own account id, so the request always fetches the
                // signed-in user's profile.
                params.put("profileId", Long.toString(App.getInstance().getId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    protected void onDestroy() {
        // The comparison with this activity's own view means that a newer instance, which has
        // already replaced the static field, is not cleared when an older instance is destroyed.
        if (viewPager != null && viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets ViewPump's inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * fragments and titles are parallel lists. addFragment is the only place that changes them,
     * and it keeps their lengths equal so that the same index gives a page and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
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
     * The order of addFragment sets the tab order. setupTabs assumes exactly two pages, with the
     * prepaid page at index 0 and the postpaid page at index 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PlnPrepaidFragment(), getString(R.string.plnprepaid));
        adapter.addFragment(new PlnTokenFragment(), getString(R.string.postpaid));
        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        // The view is inflated with a null root because the tab becomes its parent through
        // setCustomView. setTextAppearance(int) exists only from API 23, so older devices keep the
        // layout's own style.
        TextView tv_1 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_news, null);
        tv_1.setText(getString(R.string.plnprepaid));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_1.setTextAppearance(R.style.FontTebal);
        }

        // getTabAt(0) is non-null only because setupWithViewPager has already created the tabs.
        tabLayout.getTabAt(0).setCustomView(tv_1);

        TextView tv_2 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_news, null);
        tv_2.setText(getString(R.string.postpaid));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_2.setTextAppearance(R.style.FontTebal);
        }

        // The label strings must stay the same as the page titles given in setupViewPager, since
        // the custom view replaces the title the tab would otherwise show.
        tabLayout.getTabAt(1).setCustomView(tv_2);
    }
}
