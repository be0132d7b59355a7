/*
 * Builds the purchase menu screen: a set of fixed tiles that open other screens or show a toast,
 * an auto-scrolling banner pager with a dot indicator, and a three-column grid of companies.
 * onCreate wires the tiles and then starts two POST requests through the app-wide queue, one for
 * banners and one for the company list. Their reply callbacks fill the shared lists banners,
 * bannerLayouts and companies, then refresh the pager or the grid. The pager takes its page count
 * from bannerLayouts and its image and tap data from banners at the same index, so the two lists
 * are filled together. A Timer started once the pager is set up advances it every three seconds
 * until onDestroy cancels it.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Company;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DaftarPembelianActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PaketInternet1Activity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PpobActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PulsaActivity;
import mirivik.fintech.oorth.ppc.PPCActivity;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class PembelianActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt by every updateDots call, with one TextView per entry in bannerLayouts.
     */
    private TextView[] dots;
    private LoadingDialog loadingDialog;

    /**
     * Schedules the pager ticks; created by startBannerTimer and cancelled in onDestroy.
     */
    private Timer timer;

    private Button daftarPembelianButton;

    private LinearLayout gaidoLayout;
    private LinearLayout plnLayout;
    private LinearLayout pulsaLayout;
    private LinearLayout paketDataLayout;
    private LinearLayout teleponLayout;
    private LinearLayout pdamLayout;
    private LinearLayout cicilanLayout;
    private LinearLayout tvKabelLayout;
    private LinearLayout asuransiLayout;

    /**
     * One layout id per pager page. It starts with a single placeholder entry added in onCreate,
     * and BannerAdapter.getCount returns its size.
     */
    private List<Integer> bannerLayouts = new ArrayList<>();
    /**
     * Banner data parsed from the server reply and read by page index in BannerAdapter. It stays
     * empty on failure, so no image is loaded.
     */
    private ArrayList<Banner> banners = new ArrayList<>();
    /**
     * Index of the next page the timer will show; it wraps to 0 when it reaches bannerCount.
     */
    private int currentBanner = 0;
    private int bannerCount = 0;
    // 1 when banners came from the server, so tapping one opens its details
    private int bannerLoaded = 1;

    /**
     * The same list object is handed to CompanyAdapter, so loadCompanies can append to it and then
     * only needs to notify the adapter.
     */
    private ArrayList<Company> companies = new ArrayList<>();
    private CompanyAdapter companyAdapter;

    private RecyclerView recyclerView;

    /**
     * Keeps the dot indicator in step with the selected page, whether the user swiped or the timer
     * moved it.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so views inflated through this activity's context
        // pass through its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembelian);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Shows the up arrow; taps on it arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        daftarPembelianButton = (Button)findViewById(R.id.daftarpembelian);
        plnLayout = (LinearLayout) findViewById(R.id.buttonPln);
        pulsaLayout = (LinearLayout) findViewById(R.id.pulsa);
        paketDataLayout = (LinearLayout) findViewById(R.id.paketdata);
        teleponLayout = (LinearLayout) findViewById(R.id.telepon);
        pdamLayout = (LinearLayout) findViewById(R.id.pdam);
        cicilanLayout = (LinearLayout) findViewById(R.id.cicilan);
        tvKabelLayout = (LinearLayout) findViewById(R.id.tvkabel);
        asuransiLayout = (LinearLayout) findViewById(R.id.asuransi);

        gaidoLayout = (LinearLayout) findViewById(R.id.gaido);
        // Opens PPCActivity with no id extra, unlike a company cell in the grid, which adds one.
        gaidoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PembelianActivity.this, PPCActivity.class);
                startActivity(intent);
            }
        });

        plnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PembelianActivity.this, PpobActivity.class);
                startActivity(intent);
            }
        });

        pulsaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PembelianActivity.this, PulsaActivity.class);
                startActivity(intent);
            }
        });

        daftarPembelianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PembelianActivity.this, DaftarPembelianActivity.class);
                startActivity(intent);
            }
        });

        paketDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PembelianActivity.this, PaketInternet1Activity.class);
                startActivity(intent);
            }
        });
        // This tile and the four after it only show a toast and open no screen.
        teleponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PembelianActivity.this, "Comming soon...", Toast.LENGTH_LONG).show();
            }
        });
        pdamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PembelianActivity.this, "Comming soon...", Toast.LENGTH_LONG).show();
            }
        });
        cicilanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PembelianActivity.this, "Comming soon...", Toast.LENGTH_LONG).show();
            }
        });
        tvKabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PembelianActivity.this, "Comming soon...", Toast.LENGTH_LONG).show();
            }
        });
        asuransiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PembelianActivity.this, "Comming soon...", Toast.LENGTH_LONG).show();
            }
        });

        // Created before loadBanners and loadCompanies because both show it at once.
        loadingDialog = new LoadingDialog(this);

        bannerPager = (ViewPager) findViewById(R.id.view_pagerbanner);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

        // Seeds one placeholder page, so the pager has a page to show until the banner reply
        // replaces it, or for good if it never does.
        bannerLayouts.add(R.layout.slide_banner);
        loadBanners();

        // Records this class as the current activity on the app singleton.
        App.getInstance().setCurrentActivity(PembelianActivity.class);

        // Three cells per row for the company grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts on the empty companies list; loadCompanies fills it later.
        companyAdapter = new CompanyAdapter(this, companies);
        recyclerView.setAdapter(companyAdapter);

        loadCompanies();

    }

    /**
     * Redraws the indicator. It removes all old dots, adds one per page dimmed to alpha 0.3 in the
     * inactive color picked by slidePosition, then brightens the selected dot to 0.7 in the active
     * color at the same index. For example, with three pages and slidePosition 1, all three dots
     * take colorsInactive[1], and dot 1 then switches to colorsActive[1].
     */
    private void updateDots(int slidePosition) {
        dots = new TextView[bannerLayouts.size()];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Each dot is one HTML-entity glyph drawn as large text.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[slidePosition]);
            dots[i].setAlpha((float) 0.3);
            dotsLayout.addView(dots[i]);
        }

        // Skips the highlight when there are no pages, as after a reply with an empty banner
        // array.
        if (dots.length > 0) {
            dots[slidePosition].setTextColor(colorsActive[slidePosition]);
            dots[slidePosition].setAlpha((float) 0.7);
        }
    }

    /**
     * Shows the one placeholder page that bannerLayouts holds, with its auto-scroll timer and no
     * click listener (bannerLoaded 0), after a network failure or an unreadable reply.
     */
    private void showPlaceholderBanner() {
        bannerCount = 1;

        bannerAdapter = new BannerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        updateDots(0);

        startBannerTimer();

        bannerLoaded = 0;
    }

    /**
     * Fetches banners with a POST that carries the account id and access token, then rebuilds the
     * pager from the reply. On success it replaces the pages with one per banner. A reply flagged
     * as an error keeps the seeded page without a tap handler. A parse error or a network failure
     * falls back to the single placeholder page.
     */
    private void loadBanners() {
        // Shown here and hidden in both the success and the error callback.
        loadingDialog.showDialog();
        ApiRequest strReq = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/banner.getBanner", null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A null reply skips the pager update entirely; the dialog is still hidden
                        // below.
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // Drops the seeded placeholder, so the page count equals the
                                    // number of banners returned.
                                    bannerLayouts.clear();

                                    JSONArray banner = response.getJSONArray("banner");

                                    for (int i = 0; i < banner.length(); i++) {
                                        JSONObject objBanner = (JSONObject) banner.get(i);

                                        // Each field is optional: a missing key leaves an empty
                                        // string instead of throwing.
                                        String bannerId = "";
                                        if (objBanner.has("banner_id")) {
                                            bannerId = objBanner.getString("banner_id");
                                        }

                                        String bannerCaption = "";
                                        if (objBanner.has("banner_caption")) {
                                            bannerCaption = objBanner.getString("banner_caption");
                                        }

                                        String bannerInformation = "";
                                        if (objBanner.has("banner_information")) {
                                            bannerInformation = objBanner.getString("banner_information");
                                        }

                                        String bannerImgUrl = "";
                                        if (objBanner.has("banner_img_url")) {
                                            bannerImgUrl = objBanner.getString("banner_img_url");
                                        }

                                        String bannerImgDescUrl = "";
                                        if (objBanner.has("banner_img_desc_url")) {
                                            bannerImgDescUrl = objBanner.getString("banner_img_desc_url");
                                        }

                                        Banner banner1 = new Banner(bannerId, bannerCaption, bannerInformation, bannerImgUrl, bannerImgDescUrl);
                                        banners.add(banner1);
                                        // Added in step with banners, so page i shows
                                        // banners.get(i).
                                        bannerLayouts.add(R.layout.slide_banner);
                                    }

                                    bannerLoaded = 1;
                                    // For example, three banners give bannerCount 3, so the timer
                                    // cycles through pages 0, 1 and 2.
                                    bannerCount = banner.length();

                                    bannerAdapter = new BannerAdapter();
                                    bannerPager.setAdapter(bannerAdapter);
                                    bannerPager.addOnPageChangeListener(pageChangeListener);
                                    updateDots(0);
                                    startBannerTimer();
                                } else {
                                    // The server reported an error. The seeded page is shown
                                    // alone, with no timer and no tap handler.
                                    bannerCount = 1;

                                    bannerAdapter = new BannerAdapter();
                                    bannerPager.setAdapter(bannerAdapter);
                                    bannerPager.addOnPageChangeListener(pageChangeListener);
                                    updateDots(0);

                                    bannerLoaded = 0;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                // Discards any banners parsed before the failure and resets both
                                // lists to the single placeholder page, so their sizes agree
                                // again.
                                banners.clear();
                                bannerLayouts.clear();
                                bannerLayouts.add(R.layout.slide_banner);
                                showPlaceholderBanner();
                            }
                        }

                        // Runs after every outcome of this callback, including a null reply.
                        loadingDialog.hideDialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                loadingDialog.hideDialog();

                // Network or HTTP failure: bannerLayouts still holds only the page seeded in
                // onCreate, so the placeholder shows.
                showPlaceholderBanner();
            }
        }) {
            // Form fields sent with the POST: the account id as a decimal string and the access
            // token, both read from the App singleton when this method runs.
            @Override
            protected Map<String, String> getParams() {
                // Request parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                Long.toString(App.getInstance().getId());
                App.getInstance().getAccessToken();
                return params;
            }
        };

        // Queued on the app-wide Volley queue, which delivers both callbacks on the main thread.
        App.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Advances the pager every 3000 ms after a 500 ms start delay. The TimerTask runs on a
     * background thread, so it only posts the update to a Handler, which runs it on the thread
     * that called this method. That is the thread where the pager is changed. The update wraps at
     * bannerCount: with 3 pages it shows 0, 1, 2, then resets currentBanner to 0.
     */
    private void startBannerTimer() {
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                if (currentBanner == bannerCount) {
                    currentBanner = 0;
                }

                // Post-increment selects currentBanner and then stores the next index. The first
                // tick therefore selects page 0, which is already showing.
                bannerPager.setCurrentItem(currentBanner++, true);
            }
        };

        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 3000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen and returns to the one below it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the caption, information text, image URL and description URL of one page; these four
     * are passed to DetailBannerActivity on tap.
     */
    private class Banner {
        private String caption;
        private String information;
        private String imageUrl;
        private String descUrl;

        public Banner(String bannerId, String caption, String information, String imageUrl, String descUrl) {
            this.caption = caption;
            this.information = information;
            this.imageUrl = imageUrl;
            this.descUrl = descUrl;
        }

        public String getCaption() {
            return caption;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getInformation() {
            return information;
        }
    }

    /**
     * Builds a page for each entry in bannerLayouts. instantiateItem returns the inflated view
     * itself as the page key, which is why isViewFromObject compares by identity and destroyItem
     * removes the key as a view.
     */
    public class BannerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return bannerLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate( bannerLayouts.get(position), container, false);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // The placeholder page has no banner data, so its image view keeps the layout's
            // default.
            if (banners.size() > 0) {
                try {
                    // Picasso shows the loadingimage drawable until the banner image arrives; an
                    // exception while building the request is logged and the page still appears.
                    RequestCreator requestCreator = Picasso.get().load(banners.get(position).getImageUrl());
                    requestCreator.placeholder(R.drawable.loadingimage);
                    requestCreator.into(image);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only pages built from server banners get a tap handler, which passes the four banner
            // strings for this position to DetailBannerActivity.
            if (bannerLoaded == 1) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PembelianActivity.this, DetailBannerActivity.class);

                        intent.putExtra("banner_url", banners.get(position).getImageUrl());
                        intent.putExtra("desc_url", banners.get(position).getDescUrl());
                        intent.putExtra("caption", banners.get(position).getCaption());
                        intent.putExtra("information", banners.get(position).getInformation());

                        startActivity(intent);
                    }
                });
            }
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Binds each Company to a grid cell with its name and logo; tapping the cell opens PPCActivity
     * with the company id as a string extra. It works on the activity's own companies list, not a
     * copy.
     */
    public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

        ArrayList<Company> companies;

        public CompanyAdapter(Context mContext, ArrayList<Company> companies) {

            this.companies = companies;
        }

        @Override
        public void onBindViewHolder( CompanyViewHolder holder, final int position) {

            final Company company = companies.get(position);

            holder.name.setText(company.getName());

            try {
                // The logo is loaded only when present; a failed load falls back to app_logo.
                if (company.getLogo() != null) {
                    RequestCreator requestCreator = Picasso.get().load(company.getLogo());
                    requestCreator.error(R.drawable.app_logo);
                    requestCreator.into(holder.logo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PembelianActivity.this, PPCActivity.class);
                    // The id is sent as a String, so the receiving screen must read a string
                    // extra, not a number.
                    intent.putExtra("id", String.valueOf(company.getId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public CompanyAdapter.CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each cell is inflated from menu_recycle_layout, which must contain the logo, nama
            // and row views the holder looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_recycle_layout, parent, false);
            CompanyAdapter.CompanyViewHolder vh = new CompanyAdapter.CompanyViewHolder(view);
            return vh;
        }

        @Override
        public int getItemCount() {

            // Reports zero items when the list is null.
            return (null != companies ? companies.size() : 0);
        }


        /**
         * Looks up the logo, name and row views once per inflated cell, so binding does not repeat
         * findViewById.
         */
        public class CompanyViewHolder extends RecyclerView.ViewHolder {
            private ImageView logo;
            private TextView name;
            private LinearLayout row;


            public CompanyViewHolder(View view) {
                super(view);
                
                logo = (ImageView) view.findViewById(R.id.logo);
                name = (TextView) view.findViewById(R.id.nama);
                row = (LinearLayout) view.findViewById(R.id.row);
            }
        }
    }

    /**
     * Fetches the company list with the same account id and token, builds a Company from each
     * object in the data array and appends it to companies. Items are appended, not replaced, and
     * the grid is notified only when at least one came back. A reply flagged as an error, a JSON
     * error or a network failure leaves the grid unchanged and only hides the dialog.
     */
    public void loadCompanies() {
        loadingDialog.showDialog();
        ApiRequest strReq = new ApiRequest(Request.Method.POST, "https://app.example/api/web/method/ppc.getCompanyList", null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {

                                    JSONArray items = response.getJSONArray("data");

                                    if(items.length() > 0){
                                        for(int i = 0; i < items.length(); i++){

                                            JSONObject list = (JSONObject) items.get(i);

                                            // Company reads its own fields from the JSON object.
                                            Company company = new Company(list);

                                            companies.add(company);
                                        }

                                        companyAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }

                        loadingDialog.hideDialog();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loadingDialog.hideDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Request parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(strReq);

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from posting page changes after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
