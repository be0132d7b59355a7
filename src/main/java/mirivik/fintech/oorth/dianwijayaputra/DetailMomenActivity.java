/*
 * Shows one disbursement moment of a donation campaign. onCreate reads the post's details from the
 * launching intent's extras, fills the header, count and community views from them, and wires taps
 * to the donor list, likes, comments, community and share screens. Up to two disbursement images
 * become pages of a ViewPager. Its dot indicator is rebuilt on each page change, and a Timer
 * advances it every few seconds until onDestroy cancels it. After the views are filled,
 * loadDonationInfo posts a request whose reply overwrites the total shown and stores the finance
 * id later passed to the donor list. Tapping like flips the heart and count at once, then sends
 * the like request and reverts both if it fails.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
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
import androidx.viewpager.widget.ViewPager;

import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DaftarDonaturActivity;
import mirivik.fintech.oorth.model.Post;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class DetailMomenActivity extends AppCompatActivity {
    private TextView titleView;
    private TextView descriptionView;
    private TextView totalDonationView;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView categoryView;
    private CircularImageView logoView;
    private String donationId;
    private String category;
    private String memberCount;
    private String disbursementImage;
    private String disbursementImage2;
    private Button donorCountButton;
    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Dot views for the page indicator, rebuilt by updateDots on every page change, one per entry
     * in bannerLayouts.
     */
    private TextView[] dots;
    /**
     * Created by startAutoSlide and cancelled in onDestroy; onDestroy checks it for null.
     */
    private Timer slideTimer;
    private LinearLayout shareLayout;
    private ImageView photoView;
    private Toolbar toolbar;
    private TextView likeCountRefView;
    private TextView commentCountRefView;
    private TextView communityNameView;
    private LinearLayout likeButton;
    private LinearLayout commentButton;
    private LinearLayout shareButton;
    private LinearLayout dayCountLayout;
    private ImageView loveImage;
    /**
     * Current like state shown by loveImage. It starts from the "mylike" extra, is flipped by the
     * like button and is flipped back when the like request fails.
     */
    private boolean liked;
    private long postId;
    private String postIdText;
    private String title;
    private String donorCountText;
    /**
     * Last known like count as text. It starts from the "likecount" extra and is replaced by
     * likesCount after each successful like request, so the next tap counts from the server's
     * value.
     */
    private String likeCountText;
    private String commentCountText;
    private String imageUrl;
    private String targetAmount;
    private String collectedAmount;
    private String description;
    private long communityId;
    /**
     * imageUrls and bannerLayouts are filled together in onCreate, so index i in one matches index
     * i in the other; BannerPagerAdapter relies on this pairing.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<Integer> bannerLayouts = new ArrayList<>();
    /**
     * slideIndex is the next page the auto-slide will show; slideCount is the number of images,
     * set once in onCreate before the timer starts.
     */
    private int slideIndex = 0;
    private int slideCount = 0;
    private long responsibleId;
    /**
     * Stays 0 until the donation info reply carries finance_id, so a donor-list tap before that
     * reply passes 0.
     */
    private long financeId = 0;
    /**
     * Keeps the dot indicator in step with the page chosen by the user or the auto-slide; only
     * onPageSelected does anything.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int currentPage) {
            updateDots(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
    };

    /**
     * Rebuilds the indicator from scratch: one dot per banner page, all dimmed to 0.3 alpha, then
     * the current page's dot brightened to 0.7. Both colors are read from resource arrays at index
     * page, so each array needs an entry for every page. With no banner pages the loop never runs
     * and the length guard skips the highlight, so updateDots(0) does nothing then. Example: two
     * pages and page 1 give two dots, the second at 0.7 alpha in active_color[1].
     */
    private void updateDots(int page) {
        dots = new TextView[bannerLayouts.size()];
        int[] active_color = getResources().getIntArray(R.array.array_dot_active);
        int[] inactive_color = getResources().getIntArray(R.array.array_dot_inactive);
        // Old dots are removed first; otherwise each page change would append another full row of
        // dots.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(DetailMomenActivity.this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactive_color[page]);
            dots[i].setAlpha((float) 0.3);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[page].setTextColor(active_color[page]);
            dots[page].setAlpha((float) 0.7);
        }
    }

    /**
     * Posts accountId, accessToken and postId to the donation info endpoint. On a reply with error
     * false, total_donation replaces the amount onCreate took from the intent, and finance_id (0
     * when absent) goes into financeId for the donor-list screen. A null reply or error true
     * leaves the screen unchanged. A parse failure is logged, and so is a network error, since the
     * error listener does nothing.
     */
    private void loadDonationInfo() {
        ApiRequest req = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/donasi.getInfo",
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String donorCount;
                        String totalDonation;
                        String likeCount;
                        String commentCount;
                        if (response == null) {
                            return;
                        }
                        try {
                            // getBoolean throws if "error" is absent, which lands in the catch
                            // below.
                            boolean error = response.getBoolean("error");
                            if (!error) {
                                JSONObject dataObj = response.getJSONObject("data");
                                donorCount = "";
                                // Each field defaults to empty text or 0 when its key is absent;
                                // the has checks avoid a JSONException for missing keys.
                                if (dataObj.has("count_donatur")) {
                                    donorCount = dataObj.getString("count_donatur");
                                }
                                totalDonation = "";
                                if (dataObj.has("total_donation")) {
                                    totalDonation = dataObj.getString("total_donation");
                                }
                                likeCount = "";
                                if (dataObj.has("likesCount")) {
                                    likeCount = dataObj.getString("likesCount");
                                }
                                commentCount = "";
                                if (dataObj.has("commentsCount")) {
                                    commentCount = dataObj.getString("commentsCount");
                                }
                                long groupId = 0;
                                if (dataObj.has("groupId")) {
                                    groupId = dataObj.getLong("groupId");
                                }
                                // When both keys are present, id_komunitas wins because it is read
                                // second.
                                if (dataObj.has("id_komunitas")) {
                                    groupId = dataObj.getLong("id_komunitas");
                                }

                                long finance_id = 0;
                                if (dataObj.has("finance_id")) {
                                    finance_id = dataObj.getLong("finance_id");
                                }
                                financeId = finance_id;

                                // Example: a total_donation of "150000" is shown as "Rp. "
                                // followed by App.formatNumber of that text.
                                totalDonationView.setText("Rp. " + App.formatNumber(totalDonation));
                            }
                        } catch (org.json.JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                    }
                }
        ) {
            // Volley calls getParams to build the form body of this POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(postId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(req);
    }

    // Cycles the banner pages every 3 seconds, wrapping back to the first page
    private void startAutoSlide() {
        // The Handler is created on the main thread in onCreate, so runnables posted from the
        // Timer's background thread change the pager on the UI thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Wraps before use: with two images the pages shown are 0, 1, 0, 1 and so on,
                // because slideIndex reaches 2 after page 1 is shown and is reset on the next
                // tick.
                if (slideIndex == slideCount) {
                    slideIndex = 0;
                }
                bannerPager.setCurrentItem(slideIndex++, true);
            }

        };

        slideTimer = new Timer();
        // First slide after 500 ms, then one every 3000 ms. The timer is cancelled in onDestroy.
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, 500, 3000);
    }

    /**
     * Order matters near the end: imageUrls and bannerLayouts are complete before the adapter,
     * dots and timer are set up, and the donation info request runs last so its reply overwrites
     * the total taken from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_momen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.momenpencairan));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        new LoadingDialog(this);

        bannerPager = (ViewPager) findViewById(R.id.view_pagerbanner);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

        // Registers this screen as the current activity in the App singleton.
        App.getInstance().setCurrentActivity(DetailMomenActivity.class);
        new LoadingDialog(this);
        postIdText = getIntent().getExtras().getString("id_post");
        donationId = getIntent().getExtras().getString("id_donasi");
        // Long.valueOf throws NumberFormatException when id_post is null or not numeric, so the
        // launching intent must supply a numeric id.
        postId = Long.valueOf(postIdText);
        description = getIntent().getExtras().getString("deskripsi");
        title = getIntent().getExtras().getString("judul");
        donorCountText = getIntent().getExtras().getString("countdonatur");
        likeCountText = getIntent().getExtras().getString("likecount");
        commentCountText = getIntent().getExtras().getString("commentcount");
        imageUrl = getIntent().getExtras().getString("imgurl");
        targetAmount = getIntent().getExtras().getString("target");
        collectedAmount = getIntent().getExtras().getString("totaldonasi");
        String persen = getIntent().getExtras().getString("persen");
        responsibleId = getIntent().getExtras().getLong("id_responsible");
        communityId = getIntent().getExtras().getLong("id_komunitas");
        disbursementImage = getIntent().getExtras().getString("img_pencairan");
        disbursementImage2 = getIntent().getExtras().getString("img_pencairan2");
        category = getIntent().getExtras().getString("kategori");
        memberCount = getIntent().getExtras().getString("jumlahanggota");
        liked = getIntent().getExtras().getBoolean("mylike");

        // The "note" extra replaces the "deskripsi" value read above; only this value reaches
        // descriptionView.
        description = getIntent().getExtras().getString("note");

        // Only non-empty disbursement images become banner pages, so the pager has zero, one or
        // two pages.
        if (disbursementImage != null && !disbursementImage.equals("")) {
            imageUrls.add(disbursementImage);
            bannerLayouts.add(R.layout.slide_banner);
        }
        if (disbursementImage2 != null && !disbursementImage2.equals("")) {
            imageUrls.add(disbursementImage2);
            bannerLayouts.add(R.layout.slide_banner);
        }
        photoView = (ImageView) findViewById(R.id.foto);
        shareLayout = (LinearLayout) findViewById(R.id.bagikan);
        titleView = (TextView) findViewById(R.id.judul);
        donorCountButton = (Button) findViewById(R.id.jumlahdonatur);
        descriptionView = (TextView) findViewById(R.id.deskripsi);
        totalDonationView = (TextView) findViewById(R.id.totaldonasi);
        likeCountView = (TextView) findViewById(R.id.countsuka);
        commentCountView = (TextView) findViewById(R.id.countkomentar);
        communityNameView = (TextView) findViewById(R.id.namakomunitas);
        categoryView = (TextView) findViewById(R.id.kategori);
        logoView = (CircularImageView) findViewById(R.id.logo);

        // Picasso shows the loading drawable both while waiting and when the header photo fails to
        // load.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            com.squareup.picasso.Picasso picasso = com.squareup.picasso.Picasso.get();
            com.squareup.picasso.RequestCreator creator = picasso.load(imageUrl);
            creator.placeholder(R.drawable.loadingimage);
            creator.error(R.drawable.loadingimage);
            creator.into(photoView);
        }

        // Builds a Post that carries only a link embedding donationId and hands it to
        // SocialActions to share.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Post post = new Post();
                post.setLink("https://share.example/donation/detail?id=" + donationId);

                SocialActions socialActions = new SocialActions(DetailMomenActivity.this);
                socialActions.shareItem(post, DetailMomenActivity.this);
            }
        });
        communityNameView.setText(getIntent().getExtras().getString("komunitas"));
        communityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailMomenActivity.this, GroupActivity.class);
                intent.putExtra("groupId", communityId);
                startActivity(intent);
            }
        });

        // Example: category "A" and memberCount "12" give "A | 12 " followed by the member string.
        categoryView.setText(category + " | " + memberCount + " " + getString(R.string.member));


        // The logo load sits in a try, so a failure while building the Picasso request is logged
        // instead of ending onCreate.
        final String logoUrl = getIntent().getExtras().getString("logourl");
        if (logoUrl != null) {
            try {
                if (!TextUtils.isEmpty(logoUrl)) {
                    com.squareup.picasso.Picasso picasso = com.squareup.picasso.Picasso.get();
                    com.squareup.picasso.RequestCreator creator = picasso.load(logoUrl);
                    creator.placeholder(R.drawable.loadingimage);
                    creator.error(R.drawable.loadingimage);
                    creator.into(logoView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        titleView.setText(title);
        donorCountButton.setText(donorCountText + " Donatur");
        descriptionView.setText(description);
        totalDonationView.setText("Rp. " + App.formatNumber(collectedAmount));

        // A missing or empty count shows as 0; for example, a null likecount gives "0 " plus the
        // like string.
        if (likeCountText != null && !likeCountText.equals("")) {
            likeCountView.setText(likeCountText + " " + getString(R.string.like));

        } else {
            likeCountView.setText("0" + " " + getString(R.string.like));
        }
        if (commentCountText != null && !commentCountText.equals("")) {
            commentCountView.setText(commentCountText + " " + getString(R.string.komentar));
        } else {
            commentCountView.setText("0" + " " + getString(R.string.komentar));
        }
        // These look up the same views as likeCountView and commentCountView; the click handlers
        // and the like toggle use these references.
        likeCountRefView = (TextView) findViewById(R.id.countsuka);
        commentCountRefView = (TextView) findViewById(R.id.countkomentar);
        likeButton = (LinearLayout) findViewById(R.id.buttonsuka);
        commentButton = (LinearLayout) findViewById(R.id.buttonKomentar);
        shareButton = (LinearLayout) findViewById(R.id.buttonbagikan);
        dayCountLayout = (LinearLayout) findViewById(R.id.countday);
        // The bottom share button is hidden; sharing goes through shareLayout.
        shareButton.setVisibility(View.GONE);
        loveImage = (ImageView) findViewById(R.id.loveimage);

        // The donor list gets the campaign figures from the intent plus whatever financeId holds
        // at tap time.
        donorCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailMomenActivity.this, DaftarDonaturActivity.class);
                intent.putExtra("id_donasi", donationId);
                intent.putExtra("target", targetAmount);
                intent.putExtra("terkumpul", collectedAmount);
                intent.putExtra("imgurl", imageUrl);
                intent.putExtra("id_responsible", responsibleId);
                intent.putExtra("finance_id", financeId);
                startActivity(intent);
            }
        });
        // Tapping the like count opens the likers list. Tapping the comment count opens
        // ViewItemActivity, while the comment button below opens ViewItemPencairanActivity; each
        // passes postId as itemId.
        likeCountRefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailMomenActivity.this, LikesActivity.class);
                intent.putExtra("itemId", postId);

                startActivity(intent);
            }
        });

        commentCountRefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailMomenActivity.this, ViewItemActivity.class);
                intent.putExtra("itemId", postId);
                startActivity(intent);
            }
        });

        // The initial heart icon follows the mylike extra.
        if (liked) {
            loveImage.setImageResource(R.drawable.perk_active);
        } else {
            loveImage.setImageResource(R.drawable.like);
        }

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts from likeCountText rather than the label. A null or non-numeric value
                // counts as 0, because parseInt throws NumberFormatException. Example: "5" while
                // not liked shows 6; while liked it shows 4.
                int likeCount = 0;
                try {
                    likeCount = Integer.parseInt(likeCountText);
                } catch (NumberFormatException nfe) {
                    likeCount = 0;
                }

                // Toggles the like state on this screen. A failed request or an error reply toggles
                // it back.
                if (liked) {
                    loveImage.setImageResource(R.drawable.like);
                    liked = false;
                    likeCountRefView.setText((likeCount - 1) + " " + getString(R.string.like));
                } else {
                    loveImage.setImageResource(R.drawable.perk_active);
                    liked = true;
                    likeCountRefView.setText((likeCount + 1) + " " + getString(R.string.like));
                }

                ApiRequest req = new ApiRequest(Request.Method.POST,
                        "https://app.example/api/v2/method/items.like",
                        null,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    boolean error = response.getBoolean("error");
                                    if (!error) {
                                        // On success the server's likesCount becomes the base for
                                        // the next tap, replacing the locally computed plus or
                                        // minus one.
                                        likeCountText = String.valueOf(response.getInt("likesCount"));
                                    } else {
                                        // On an error reply the label falls back to likeCountText,
                                        // the last count the server confirmed or the intent
                                        // supplied, rather than to the computed value.
                                        liked = !liked;
                                        loveImage.setImageResource(liked ? R.drawable.perk_active : R.drawable.like);
                                        likeCountRefView.setText((likeCountText != null && !likeCountText.equals("") ? likeCountText : "0") + " " + getString(R.string.like));
                                    }
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                }
                            }

                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                liked = !liked;
                                loveImage.setImageResource(liked ? R.drawable.perk_active : R.drawable.like);
                                likeCountRefView.setText((likeCountText != null && !likeCountText.equals("") ? likeCountText : "0") + " " + getString(R.string.like));
                            }
                        }
                ) {
                    // Sends the same account credentials as loadDonationInfo, with postId as
                    // itemId.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        params.put("itemId", Long.toString(postId));
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(req);
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailMomenActivity.this, ViewItemPencairanActivity.class);
                intent.putExtra("itemId", postId);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DetailMomenActivity.this, "Maaf, fitur belum tersedia", Toast.LENGTH_SHORT).show();
            }
        });


        // slideCount must be set before startAutoSlide so that the wrap check knows the page
        // count.
        slideCount = imageUrls.size();

        Integer x = imageUrls.size();
        x.toString();

        bannerAdapter = new BannerPagerAdapter();
        // The adapter reads bannerLayouts and imageUrls directly; both are fully filled by this
        // point.
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        // Draws the indicator for the first page; after that, pageChangeListener redraws it.
        updateDots(0);
        startAutoSlide();

        loadDonationInfo();

    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            DetailMomenActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further timer ticks once the activity is destroyed.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds banner pages on demand: page i inflates bannerLayouts[i] and loads imageUrls[i] into
     * its image view with Picasso. The object ViewPager tracks for each page is the inflated view
     * itself, which isViewFromObject and destroyItem depend on.
     */
    public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private LayoutInflater inflater;

        public BannerPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Inflating with attachToRoot false and adding the view to the container below leaves
            // the pager in control of the page.
            View view = inflater.inflate(bannerLayouts.get(position), container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            if (imageUrls.size() > 0) {
                try {
                    com.squareup.picasso.Picasso picasso = com.squareup.picasso.Picasso.get();
                    com.squareup.picasso.RequestCreator creator = picasso.load(imageUrls.get(position));
                    creator.placeholder(R.drawable.loadingimage);
                    creator.into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // The page count comes from bannerLayouts, which always has the same size as
            // imageUrls.
            return bannerLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
