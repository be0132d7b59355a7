/*
 * Shows news split into category tabs, with a search bar that opens SearchNewsActivity. onCreate
 * sets up the toolbar and views, then queues two requests on the App request queue: one for the
 * category list and one that sends only the account id and token. The category response fills the
 * categories list. From that list the pager gets one LatestNewsFragment per category, the
 * TabLayout gets linked to the pager, and each tab gets a custom text view. Each instance keeps
 * its own viewPager, which its onCreate sets.
 */
package mirivik.fintech.oorth.dianwijayaputra.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

public class NewsActivity extends AppCompatActivity implements Refreshable {

    public TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * This instance's own pager, so a category reply fills the pager of the screen that asked for
     * it and never that of a newer instance.
     */
    public ViewPager viewPager;
    private LinearLayout searchLayout;
    /**
     * Filled only by the category response, and its order sets the order of pages and tabs.
     * setupViewPager and setupTabViews both index it, so they must run after it is filled.
     */
    private ArrayList<NewsCategory> categories = new ArrayList<>();

    /**
     * Inflates one custom_tab_news view per category and hands it to the tab at the same index.
     * This needs the tabs to exist already, which is why it runs only after setupWithViewPager,
     * with the same category count.
     */
    private void setupTabViews() {

        for (int i = 0; i < categories.size(); i++) {
            TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_news, null);
            tabOne.setText(categories.get(i).getCategoryName());
            tabLayout.getTabAt(i).setCustomView(tabOne);
        }
    }

    /**
     * Builds a fresh adapter each call, replacing any earlier one. For categories ("3","Sport")
     * and ("5","Tech") it makes two pages: the first fragment gets argument id "3" and page title
     * "Sport".
     */
    private void setupViewPager(final ViewPager viewPager) {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < categories.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", categories.get(i).getCategoryId());
            Fragment fragment = new LatestNewsFragment();
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, categories.get(i).getCategoryName());
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Keeps fragments and titles as parallel lists, so index i of one matches index i of the
     * other. addFragment is the only way to add to either list, which keeps them the same length.
     * getCount reads fragments alone.
     */
    class CategoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        public CategoryPagerAdapter(FragmentManager manager) {
            super(manager);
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

        /**
         * Every call in this activity happens before the adapter is given to the pager, so the
         * count is fixed once paging starts.
         */
        public void addFragment(Fragment fragment, String title) {

            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * The views must be found before loadNewsCategories runs, because its response callback uses
     * viewPager and tabLayout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.news));
        toolbar.setTitleTextAppearance(this, R.style.FontTebal);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        searchLayout = (LinearLayout) findViewById(R.id.cariBerita);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent todetail;
                todetail = new Intent(NewsActivity.this, SearchNewsActivity.class);
                startActivity(todetail);
            }
        });

        // Both requests finish later and out of order, so the pager stays empty until the category
        // response arrives.
        loadNewsCategories();
        markNewsViewed();
    }

    /**
     * Posts accountId, accessToken and language. The list and pager are rebuilt only when
     * response.getBoolean("error") is false. Otherwise, or when the error listener runs, the screen stays
     * as it was.
     */
    public void loadNewsCategories() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/kategorinews.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        // Clearing first keeps a repeated call from appending a second copy of
                        // every category.
                        categories.clear();
                        JSONArray res = response.getJSONArray("data");

                        // A missing key leaves "" in its place, so the entry
                        // {"newsKategoriId":"7"} becomes NewsCategory("7","").
                        for (int i = 0; i < res.length(); i++) {
                            JSONObject data = (JSONObject) res.get(i);
                            String id = "";
                            String name = "";

                            if (data.has("newsKategoriId")) {
                                id = data.getString("newsKategoriId");
                            }

                            if (data.has("newsKategoriName")) {
                                name = data.getString("newsKategoriName");
                            }

                            NewsCategory category = new NewsCategory(id, name);
                            categories.add(category);
                        }

                        // The order matters: the adapter supplies the titles, setupWithViewPager
                        // creates the tabs from them, and only then can setupTabViews reach each
                        // tab by index.
                        setupViewPager(viewPager);

                        tabLayout.setupWithViewPager(viewPager);

                        setupTabViews();

                        // Each override calls super first, so the pager still follows tab changes.
                        // Override b then paints the tab's texttab view black and override c
                        // paints it gray. The inflated tab root is a lone TextView, so it must
                        // itself carry the id texttab for findViewById to find it.
                        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                                super.onTabReselected(tab);
                            }

                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                super.onTabSelected(tab);

                                int color = androidx.core.content.ContextCompat.getColor(NewsActivity.this, R.color.black);
                                TextView texttab = (TextView) tab.getCustomView().findViewById(R.id.texttab);
                                texttab.setTextColor(color);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                super.onTabUnselected(tab);

                                int color = androidx.core.content.ContextCompat.getColor(NewsActivity.this, R.color.gray);
                                TextView texttab = (TextView) tab.getCustomView().findViewById(R.id.texttab);
                                texttab.setTextColor(color);

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("language", App.getInstance().getLanguage());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }


    /**
     * Sends only the account id and token. Both listeners ignore the outcome, so nothing on screen
     * depends on it.
     */
    public void markNewsViewed() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.last_news_view", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * An immutable id and name pair. It is a non-static inner class, so each instance keeps a
     * reference to the activity.
     */
    public class NewsCategory {
        private String categoryId;
        private String categoryName;

        public NewsCategory(String categoryId, String categoryName) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * The toolbar home button closes the screen, and every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
