package mirivik.fintech.oorth.dianwijayaputra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.tabs.TabLayout;
import com.pkmmte.view.CircularImageView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.siapbantu.sekitar.NearbyUsersFragment;
import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.KomunitaskuFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.feed.GroupAdapter;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.CalendarFragment;
import mirivik.fintech.oorth.database.CategoryTable;
import mirivik.fintech.oorth.database.CommunityTable;
import mirivik.fintech.oorth.database.DonationTable;
import mirivik.fintech.oorth.database.DonationTable2;
import mirivik.fintech.oorth.database.TrendTable;
import mirivik.fintech.oorth.model.KeyedValue;
import mirivik.fintech.oorth.model.PaymentRecord;
import mirivik.fintech.oorth.model.TransactionDetail;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.GalangdanaSplashScreen;
import mirivik.fintech.oorth.dianwijayaputra.donasi.LainnyaDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.DetailNewsActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.NewsActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.NewsItem;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.notes.NotesFragment;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Every section list below is one object shared with its adapter: loaders clear and refill it in
 * place and then call notifyDataSetChanged, so assigning a new ArrayList to one of these fields
 * would leave the adapter showing the old list.
 */
public class PersonalHomeFragment extends Fragment implements Refreshable {

    /**
     * Inflated once in onCreateView. Every findViewById here goes through it, the error listeners
     * read the no-response string from its context, and onDestroyView compares its views with the
     * static fields.
     */
    private View rootView;
    /**
     * These static fields point at the views of the most recently created instance of this
     * fragment, until those views are destroyed.
     */
    public static LinearLayout personalMenu;
    public static LinearLayout communityMenu;
    /**
     * Both pager adapters return this from getCount, while each builds exactly three pages in its
     * constructor. A value above three makes getItem call pages.get past the end and throw
     * IndexOutOfBoundsException.
     */
    public static int pageCount = 3;
    public TabLayout tabLayout;
    /**
     * The instance kept here is built in onCreateView and is never set on mainPager.
     * showPersonalTabs only calls clearPages on it, while mainPager always receives a newly built
     * adapter.
     */
    private KomunitasPagerAdapter komunitasPagerAdapter;
    /**
     * Kept in the same way as komunitasPagerAdapter: showKomunitasTabs calls clearPages on it, and
     * it is not the adapter attached to mainPager.
     */
    private PersonalPagerAdapter personalPagerAdapter;
    /**
     * Static so that code outside the instance can reach the tab pager. onDestroyView sets it back
     * to null only while it still holds this instance's pager.
     */
    public static ViewPager mainPager;
    Resources resources;
    /**
     * Filled from resource arrays in onCreateView and indexed by the current banner page in
     * updateBannerDots. Each array therefore needs at least as many entries as there are banner
     * pages, and a page index past the end throws ArrayIndexOutOfBoundsException.
     */
    int[] activeDotColors;
    int[] inactiveDotColors;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt from scratch on every banner page change. It holds the bullet views that are
     * currently in dotsLayout.
     */
    private TextView[] dots;
    private TextView walletText, profileFullname;
    private CircularImageView verifiedIcon, profilePhoto;
    private ImageButton skyPayButton;

    // Banner
    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Holds one layout id per banner page. Its size is both BannerPagerAdapter.getCount and the
     * number of dots, so it must grow and shrink together with the pages.
     */
    private List<Integer> bannerLayouts = new ArrayList<>();
    /**
     * BannerPagerAdapter reads this list by page position. loadBanners appends to it on every
     * successful response, while it clears bannerLayouts first, and nothing in this class clears
     * this list.
     */
    private ArrayList<BannerItem> banners = new ArrayList<>();
    /**
     * bannerPosition is the next page the auto-scroll will show and wraps to 0 once it reaches
     * bannerCount. bannerClickable is 1 when real banners were loaded, which is when
     * instantiateItem attaches a click listener, and 0 for the placeholder slide.
     */
    private int bannerPosition = 0, bannerCount = 0, bannerClickable = 1;

    // Trend
    private RecyclerView trendRecycler;
    private TrendAdapter trendAdapter;
    private ArrayList<NewsItem> trendItems = new ArrayList<>();
    private TextView noTrendText, moreTrendText;

    // Komunitas
    private RecyclerView communityRecycler;
    private CommunityAdapter communityAdapter;
    private ArrayList<UserProfile2> communities = new ArrayList<>();
    private TextView noCommunityText, moreCommunityText;
    private Button createCommunityButton;

    // Kategori
    private RecyclerView category1Recycler, category2Recycler;
    private FirstCategoryAdapter category1Adapter;
    private SecondCategoryAdapter category2Adapter;
    private ArrayList<KeyedValue> category1Items = new ArrayList<>(), category2Items = new ArrayList<>();
    private TextView noCategoryText, moreCategoryText;

    // Donasi
    private RecyclerView donasiRecycler;
    private GalangdanaAdapter galangdanaAdapter;
    private ArrayList<PaymentRecord> donasiItems = new ArrayList<>();
    private TextView noDonasiText, moreDonasiText;
    private Button infoButton;

    // Momen
    private RecyclerView momenRecycler;
    private MomenAdapter momenAdapter;
    private ArrayList<TransactionDetail> momenItems = new ArrayList<>();
    private TextView noMomenText, moreMomenText;

    // Frame
    private FrameLayout bodyContainer;
    private LinearLayout profileLayout;
    private ImageView coverImage, onlineIcon;
    private TextView profileUsername;
    /**
     * Passed with startActivityForResult for the group and profile screens. onActivityResult acts
     * only on codes 1, 2, 5 and 6, so results that come back with these two codes are ignored
     * there.
     */
    private int groupRequestCode = 100, profileRequestCode = 101;
    /**
     * Set from each successful profile response in loadProfile and refreshProfileHeader. The photo
     * branch of uploadImage writes into it, so while it is still null that branch throws and ends
     * in its catch-all handler.
     */
    private UserProfile4 profileData;

    /**
     * Computed once per view creation. A screen left open past midnight keeps counting days left
     * from the earlier date until its view is created again.
     */
    private String todayDate;
    CircularImageView groupPhoto;
    /**
     * Replaced on each successful response in loadGroupInfo and also stored in App as the current
     * group. The profile photo click reads its account id.
     */
    UserAccount group;
    private ArrayList<UserAccount> groupList, secondGroupList;
    private NestedScrollView menuDrawer;
    private RelativeLayout drawerHeader;
    private ImageView switchIcon;

    private LoadingDialog progressDialog;
    /**
     * This is a field initializer, so App.getInstance() must already return the application
     * instance when the fragment object is constructed. It loads the profile photos through
     * Volley, while the list rows load their images through Picasso.
     */
    private ImageLoader imageLoader = App.getInstance().getImageLoader();
    private CommunityTable communityTable;
    private CategoryTable categoryTable;
    /**
     * Local store for the moments list. refreshMomen reads it before the request, and
     * loadDonasiMomen writes the server result into it.
     */
    private DonationTable2 donationTable2;

    /**
     * Set only by the camera branches of onActivityResult, to the file that saveBitmapToFile then
     * re-encodes in place.
     */
    private String photoPath, coverPath;
    /**
     * Camera output location from openCamera: a file URI for photo.jpg in the app's directory on
     * external storage.
     */
    private Uri photoUri;
    /**
     * Static copies of the last profile name and low-resolution photo URL from
     * refreshProfileHeader's response. They stay empty strings until that response arrives.
     */
    public static String profileName = "", profileImageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this class with App as the current fragment each time the fragment object is
        // created, before any view exists.
        App.getInstance().setCurrentFragment(PersonalHomeFragment.class);
    }

    // Updates the dot indicator when the banner page changes
    ViewPager.OnPageChangeListener bannerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            updateBannerDots(i);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    // Banner auto scroll timer
    private Timer bannerTimer;

    /**
     * Pages through the banners on a background Timer that first fires after 500 ms and then every
     * 3000 ms. Each tick posts Update to a Handler bound to the looper of the calling thread, and
     * Update is the step that changes the pager. With bannerCount 3 and bannerPosition 0, the
     * pages shown are 0, 1, 2, 0, 1, 2 and so on.
     */
    private void startBannerAutoScroll() {
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // The check runs before the increment, so after the last page the next tick shows
                // page 0 again. It compares with ==, so a bannerPosition that is already above
                // bannerCount is not wrapped.
                if (bannerPosition == bannerCount) {
                    bannerPosition = 0;
                }
                bannerPager.setCurrentItem(bannerPosition++, true);
            }
        };

        // Cancelling the previous timer keeps only one auto-scroll running when loadBanners calls
        // this method again. A tick already posted to the handler can still run once after the
        // cancel.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer(); // This will create a new Thread
        bannerTimer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                // Only the post happens on the Timer thread. setCurrentItem runs later, on the
                // handler's thread.
                handler.post(Update);
            }
        }, 500, 3000);
    }

    /**
     * Applies the current mode once when the view is created and installs the switch icon's click
     * handler. MODE_ALTERNATE loads the group header with the member, calendar and notes tabs and
     * shows the community menu. Every other mode value gets the personal profile header, the
     * community, donation-stream and nearby tabs, and the personal menu.
     */
    private void updateModeView() {
        switchIcon = (ImageView) rootView.findViewById(R.id.icon_switch);

        if (MainActivity.currentMode == MainActivity.MODE_ALTERNATE) {
            loadGroupInfo();
            showPersonalTabs();
            communityMenu.setVisibility(View.VISIBLE);
            personalMenu.setVisibility(View.GONE);

        } else {
            refreshProfileHeader();
            showKomunitasTabs();
            personalMenu.setVisibility(View.VISIBLE);
            communityMenu.setVisibility(View.GONE);
        }

        App.getInstance().setModeSwitchIcon(switchIcon);
        // The handler neither changes currentMode nor toggles the two menus; it rebuilds the
        // header and tabs for the mode that currentMode holds at click time. It tests MODE_DEFAULT
        // where updateModeView tests MODE_ALTERNATE, which gives the same pairing whenever
        // currentMode holds one of those two values.
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.currentMode == MainActivity.MODE_DEFAULT) {
                    refreshProfileHeader();
                    showKomunitasTabs();
                } else {
                    loadGroupInfo();
                    showPersonalTabs();
                }
            }
        });
    }

    /**
     * Installs a new PersonalPagerAdapter on every call and resets the pager to the first tab.
     */
    private void showPersonalTabs() {
        mainPager.setAdapter(new PersonalPagerAdapter(getChildFragmentManager()));
        mainPager.setCurrentItem(0);
        // Clears the komunitas adapter held in the field since onCreateView, not the one that
        // showKomunitasTabs may have set on the pager earlier.
        komunitasPagerAdapter.clearPages();

        // setupWithViewPager runs from the tab layout's message queue, after the new adapter is
        // already on mainPager. It builds one tab per page, with titles from getPageTitle.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(mainPager);
            }
        });
    }

    /**
     * Mirrors showPersonalTabs for the community, donation-stream and nearby pages.
     */
    private void showKomunitasTabs() {
        mainPager.setAdapter(new KomunitasPagerAdapter(getChildFragmentManager()));
        mainPager.setCurrentItem(0);
        personalPagerAdapter.clearPages();

        // Uses the same deferred tab setup as showPersonalTabs, here taking the titles from
        // KomunitasPagerAdapter.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(mainPager);
            }
        });
    }

    /**
     * Draws one bullet per banner page. Every dot first takes the inactive colour at index
     * currentPage with alpha 0.3, then the dot at currentPage takes the active colour at that same
     * index with alpha 0.7, so the whole colour scheme changes with the page. With three pages and
     * page 1 shown, dots 0 and 2 use inactiveDotColors[1] and dot 1 uses activeDotColors[1].
     * currentPage must be below the page count.
     */
    private void updateBannerDots(int currentPage) {
        dots = new TextView[bannerLayouts.size()];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            // The dots take their layout's context: MainActivity.mainContext is null once the main
            // screen has closed, while a closed home's timer or banner answer can still come here.
            dots[i] = new TextView(dotsLayout.getContext());
            // The numeric HTML entity is a bullet character, drawn at 35sp as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveDotColors[currentPage]);
            dots[i].setAlpha(0.3f);
            dotsLayout.addView(dots[i]);
        }

        // With no banner pages, the loop adds nothing and this guard skips the highlight, so an
        // empty banner list leaves dotsLayout empty instead of throwing.
        if (dots.length > 0) {
            dots[currentPage].setTextColor(activeDotColors[currentPage]);
            dots[currentPage].setAlpha(0.7f);
        }
    }

    /**
     * Fetches the published version string, compares it with the one passed in, and on any
     * mismatch asks the user to update. Request failures are only logged. The isAdded check drops
     * answers that arrive after the fragment has left its activity, because the dialog needs that
     * activity.
     */
    private void checkAppVersion(final String version) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://lumora.example/api/v2/method/app.version", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!isAdded() || getActivity() == null) {
                    return;
                }

                // The comparison is exact text equality, not an ordering. A server answer of 2.0.3
                // or 2.0.5 against 2.0.4 both show the dialog, and so would 2.0.4 followed by a
                // newline.
                if (!response.toString().equals(version)) {

                    new AlertDialog.Builder(getActivity()).setTitle("Update Android Version")
                            .setMessage("Hai, Mohon update segera aplikasi kamu supaya bisa menikmati fitur terbaru dari Lumora.")
                            .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Opens the store listing for the app's package through the
                                    // market: scheme. NEW_TASK and MULTIPLE_TASK start it in a
                                    // separate task, and NO_HISTORY keeps it off the back stack
                                    // once the user leaves it.
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mirivik.fintech.oorth"));
                                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    startActivity(goToMarket);
                                    dialog.cancel();
                                    // The host activity is finished after the store is launched,
                                    // so answering yes closes this screen, while answering no only
                                    // closes the dialog.
                                    getActivity().finish();
                                }
                            }).setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("GET APK VERSION", "Error: " + error.getMessage());
            }
        });

        // Add the request to the Request queue
        App.getInstance().addToRequestQueue(strReq, cacheKey);
    }

    /**
     * cacheKey is an instance field, so checkAppVersion above already sees its value even though
     * the field is declared after that method. It tags the version request in the queue.
     */
    String cacheKey = "string_req";

    /**
     * Shows the cached categories at once through refreshCategories, then asks the server; a
     * non-empty answer rebuilds both rows and rewrites the local table. An empty answer or an
     * error flag only shows the no-data text and keeps the cached rows. A JSONException keeps
     * whatever was parsed so far. The dialog is hidden on every path, because the hide call sits
     * after the try.
     */
    private void loadCategories() {
        refreshCategories();

        try {
            // Any exception from showDialog is ignored, so the request is still sent even when the
            // dialog cannot be shown.
            progressDialog.showDialog();
        } catch (Exception e) {
        }
        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/kategori.getKategori", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {

                            JSONArray kategoriList = response.getJSONArray("kategori");

                            if (kategoriList.length() > 0) {
                                noCategoryText.setVisibility(View.GONE);
                                category1Items.clear();
                                category2Items.clear();

                                for (int i = 0; i < kategoriList.length(); i++) {
                                    JSONObject point = (JSONObject) kategoriList.get(i);

                                    // Absent fields fall back to 0 and empty strings. A row with
                                    // no image URL therefore reaches the adapter as an empty
                                    // string and gets the default category drawable.
                                    long kategori_id = point.has("kategori_id") ? point.getLong("kategori_id") : 0;
                                    String kategori_caption = point.has("kategori_caption") ? point.getString("kategori_caption") : "";
                                    String kategori_imgurl = point.has("kategori_imgurl") ? point.getString("kategori_imgurl") : "";

                                    // Even positions go to the first row and odd ones to the
                                    // second. With five categories, indices 0, 2 and 4 fill row
                                    // one, and 1 and 3 fill row two.
                                    if ((i % 2) == 0) {
                                        KeyedValue categoryObject = new KeyedValue(kategori_id, kategori_caption, kategori_imgurl);
                                        category1Items.add(categoryObject);
                                    } else {
                                        KeyedValue categoryObject = new KeyedValue(kategori_id, kategori_caption, kategori_imgurl);
                                        category2Items.add(categoryObject);
                                    }
                                }

                                category1Adapter.notifyDataSetChanged();
                                category2Adapter.notifyDataSetChanged();

                                // Insert categories to database
                                ArrayList<KeyedValue> sumItems = new ArrayList<>();
                                // The table receives row one followed by row two, not the server
                                // order. If getCategories returns rows in insertion order, the
                                // next refreshCategories splits the stored order 0, 2, 4, 1, 3
                                // into row one with 0, 4, 3 and row two with 2, 1.
                                sumItems.addAll(category1Items);
                                sumItems.addAll(category2Items);

                                categoryTable.insertCategories(sumItems);
                                sumItems.clear();
                            } else {
                                noCategoryText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            noCategoryText.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }

                // The no-response text appears only when neither row holds anything. Rows already
                // filled from the local table stay on screen with no message after a network
                // error.
                if (category1Items.size() <= 0 && category2Items.size() <= 0) {
                    noCategoryText.setText(rootView.getContext().getString(R.string.noresponse));
                    noCategoryText.setVisibility(View.VISIBLE);
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("limit", "5");
                params.put("query", "");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Follows the same flow as loadCategories for the recommended communities: cached rows first,
     * then the server list replaces them and is written to communityTable.
     */
    private void loadRecommendedGroups() {
        refreshRecommendedGroups();

        try {
            progressDialog.showDialog();
        } catch (Exception e) {
        }

        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/group.getRecomended", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {

                            // The no-data text is hidden as soon as the error flag is false, and
                            // shown again only if the item array is empty. An empty array
                            // therefore keeps the cached rows visible under the message.
                            noCommunityText.setVisibility(View.GONE);
                            JSONArray groupList = response.getJSONArray("items");

                            if (groupList.length() > 0) {
                                communities.clear();

                                for (int i = 0; i < groupList.length(); i++) {
                                    JSONObject point = (JSONObject) groupList.get(i);
                                    UserProfile2 communityObject = new UserProfile2();
                                    // UserProfile2.fromJson fills each community from its JSON
                                    // object. CommunityAdapter later reads the name, photo,
                                    // category, followers and verification from it.
                                    communityObject.fromJson(point);
                                    communities.add(communityObject);
                                }

                                communityAdapter.notifyDataSetChanged();

                                // Insert communities to database
                                communityTable.insertCommunities(communities);
                            } else {
                                noCommunityText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noCommunityText.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }

                // As with the categories, a network error shows the message only when no cached or
                // earlier rows exist.
                if (communities.size() <= 0) {
                    noCommunityText.setText(rootView.getContext().getString(R.string.noresponse));
                    noCommunityText.setVisibility(View.VISIBLE);
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("limit", "5");
                params.put("query", "");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads the disbursement moments: cached rows from donationTable2 first, then the server list.
     * Each item carries its id at the top level and all other fields inside a data object.
     */
    private void loadDonasiMomen() {
        refreshMomen();

        try {
            progressDialog.showDialog();
        } catch (Exception e) {
        }

        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/donasiMomenPencairan.get", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {

                            noMomenText.setVisibility(View.GONE);
                            JSONArray momenList = response.getJSONArray("items");

                            if (momenList.length() > 0) {
                                momenItems.clear();

                                for (int i = 0; i < momenList.length(); i++) {
                                    JSONObject point = (JSONObject) momenList.get(i);

                                    String id_post = point.has("id") ? point.getString("id") : "";
                                    // getJSONObject throws when data is missing, which ends the
                                    // loop through the JSONException catch. momenItems then holds
                                    // only the rows parsed before that item, the adapter is not
                                    // notified, and nothing is written to the table.
                                    JSONObject jsonObjectData = point.getJSONObject("data");

                                    String post = jsonObjectData.has("post") ? jsonObjectData.getString("post") : "";
                                    String deskripsi = jsonObjectData.has("description") ? jsonObjectData.getString("description") : "";
                                    String countdonatur = jsonObjectData.has("count_donatur") ? jsonObjectData.getString("count_donatur") : "";
                                    String tanggal_mulai = jsonObjectData.has("date_start") ? jsonObjectData.getString("date_start") : "";
                                    String tanggal_berakhir = jsonObjectData.has("date_end") ? jsonObjectData.getString("date_end") : "";
                                    String id_donasi = jsonObjectData.has("id_donasi") ? jsonObjectData.getString("id_donasi") : "";

                                    String id_post2 = jsonObjectData.has("id_post") ? jsonObjectData.getString("id_post") : "";
                                    String likecount = jsonObjectData.has("likesCount") ? jsonObjectData.getString("likesCount") : "";
                                    String rePostCount = jsonObjectData.has("rePostCount") ? jsonObjectData.getString("rePostCount") : "";
                                    String commentcount = jsonObjectData.has("commentsCount") ? jsonObjectData.getString("commentsCount") : "";
                                    String rating = jsonObjectData.has("rating") ? jsonObjectData.getString("rating") : "";
                                    String rePostId = jsonObjectData.has("rePostId") ? jsonObjectData.getString("rePostId") : "";
                                    String imgUrl = jsonObjectData.has("imgUrl") ? jsonObjectData.getString("imgUrl") : "";
                                    String target = jsonObjectData.has("target_amount") ? jsonObjectData.getString("target_amount") : "";
                                    String recipientId = jsonObjectData.has("id_wallet") ? jsonObjectData.getString("id_wallet") : "";
                                    String amount = jsonObjectData.has("total_pencairan") ? jsonObjectData.getString("total_pencairan") : "";
                                    String fee = jsonObjectData.has("responsible") ? jsonObjectData.getString("responsible") : "";
                                    String notes = jsonObjectData.has("komunitas") ? jsonObjectData.getString("komunitas") : "";
                                    String logourl = jsonObjectData.has("img_komunitas") ? jsonObjectData.getString("img_komunitas") : "";
                                    String status = jsonObjectData.has("status") ? jsonObjectData.getString("status") : "";
                                    String komunitas = jsonObjectData.has("kategori_caption") ? jsonObjectData.getString("kategori_caption") : "";
                                    String img_pencairan = jsonObjectData.has("img_pencairan") ? jsonObjectData.getString("img_pencairan") : "";
                                    String img_pencairan2 = jsonObjectData.has("img_pencairan2") ? jsonObjectData.getString("img_pencairan2") : "";
                                    String jumlahanggota = jsonObjectData.has("followers_count") ? jsonObjectData.getString("followers_count") : "";
                                    String persen = jsonObjectData.has("persen") ? jsonObjectData.getString("persen") : "";
                                    // status_like is read as a boolean and both id fields as
                                    // longs. A value that org.json cannot convert to those types
                                    // throws JSONException, just as a missing data object does.
                                    boolean statusLike = jsonObjectData.has("status_like") ? jsonObjectData.getBoolean("status_like") : false;
                                    String note = jsonObjectData.has("note") ? jsonObjectData.getString("note") : "";
                                    long id_responsible = jsonObjectData.has("id_responsible") ? jsonObjectData.getLong("id_responsible") : 0;
                                    long id_komunitas = jsonObjectData.has("id_komunitas") ? jsonObjectData.getLong("id_komunitas") : 0;

                                    // The constructor takes these thirty values by position.
                                    // MomenAdapter reads them back through getters whose names
                                    // differ from the JSON keys, and the intent extra keys there
                                    // show which getter carries which field; for example, the
                                    // title sent as judul comes from getReceiverName.
                                    TransactionDetail momenTraction = new TransactionDetail(id_post,
                                            post, deskripsi, countdonatur,
                                            tanggal_mulai, tanggal_berakhir, id_donasi,
                                            id_post2, likecount, rePostCount,
                                            commentcount, rating, rePostId,
                                            imgUrl, target, recipientId,
                                            amount, fee, notes,
                                            logourl, status, id_responsible,
                                            id_komunitas, komunitas, img_pencairan,
                                            img_pencairan2, jumlahanggota,
                                            persen, statusLike, note);
                                    momenItems.add(momenTraction);
                                }

                                // The notify and the table write run only after the whole array
                                // has parsed, so the cache is replaced with a complete list or not
                                // at all.
                                momenAdapter.notifyDataSetChanged();

                                // Insert momen to database
                                donationTable2.insertDonations(momenItems);
                            } else {
                                noMomenText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            noMomenText.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }

                // Cached moments suppress the no-response message, as in the other loaders.
                if (momenItems.size() <= 0) {
                    noMomenText.setText(rootView.getContext().getString(R.string.noresponse));
                    noMomenText.setVisibility(View.VISIBLE);
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("limit", "5");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Trending news has no local cache, so the list stays as it was until a non-empty answer
     * replaces it. Unlike the other loaders, a network error here shows the no-response text even
     * when items are already listed.
     */
    private void loadPopularNews() {
        try {
            progressDialog.showDialog();
        } catch (Exception e) {
        }

        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/popularnews.get", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {

                            JSONArray trendList = response.getJSONArray("items");

                            if (trendList.length() > 0) {
                                trendItems.clear();
                                noTrendText.setVisibility(View.GONE);

                                for (int i = 0; i < trendList.length(); i++) {
                                    JSONObject point = (JSONObject) trendList.get(i);

                                    String id = point.has("id") ? point.getString("id") : "";
                                    String kategori = point.has("newsKategoriId") ? point.getString("newsKategoriId") : "";
                                    String editor = point.has("editor") ? point.getString("editor") : "";
                                    String source = point.has("source") ? point.getString("source") : "";
                                    String source_pic = point.has("sourcePic") ? point.getString("sourcePic") : "";
                                    String caption_pic = point.has("captionPic") ? point.getString("captionPic") : "";
                                    String title = point.has("post") ? point.getString("post") : "";
                                    String imgurl = point.has("imgUrl") ? point.getString("imgUrl") : "";
                                    String likecount = point.has("likesCount") ? point.getString("likesCount") : "";
                                    String commentcount = point.has("commentsCount") ? point.getString("commentsCount") : "";
                                    String newskategoriname = point.has("newsKategoriName") ? point.getString("newsKategoriName") : "";
                                    String mylike = point.has("mylike") ? point.getString("mylike") : "";
                                    String saka = point.has("sourceCaption") ? point.getString("sourceCaption") : "";

                                    NewsItem trendObject = new NewsItem(id, kategori, editor, source, source_pic, caption_pic, title, imgurl, likecount, commentcount, newskategoriname, mylike, saka);
                                    trendItems.add(trendObject);
                                }

                                trendAdapter.notifyDataSetChanged();
                            } else {
                                noTrendText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noTrendText.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }

                noTrendText.setText(rootView.getContext().getString(R.string.noresponse));
                noTrendText.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("idkategori", "0");

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Fills the banner carousel. A success installs one page per banner, makes the pages clickable
     * and starts auto-scroll. An error flag installs one placeholder page without clicks and
     * starts no new timer. A network failure installs the same placeholder but does start
     * auto-scroll. Each outcome builds a new BannerPagerAdapter and redraws the dots for page 0.
     */
    private void loadBanners() {
        try {
            progressDialog.showDialog();
        } catch (Exception e) {
        }

        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/banner.getBanner", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            // Cleared so that the page count matches this response; banners itself
                            // is only appended to below.
                            bannerLayouts.clear();

                            JSONArray bannerList = response.getJSONArray("banner");

                            for (int i = 0; i < bannerList.length(); i++) {
                                JSONObject point = (JSONObject) bannerList.get(i);

                                String id = point.has("banner_id") ? point.getString("banner_id") : "";
                                String caption = point.has("banner_caption") ? point.getString("banner_caption") : "";
                                String information = point.has("banner_information") ? point.getString("banner_information") : "";
                                String img_url = point.has("banner_img_url") ? point.getString("banner_img_url") : "";
                                String desc_url = point.has("banner_img_desc_url") ? point.getString("banner_img_desc_url") : "";

                                BannerItem bannerObject = new BannerItem(id, caption, information, img_url, desc_url);
                                banners.add(bannerObject);

                                bannerLayouts.add(R.layout.slide_banner);
                            }

                            // Set before the adapter is created, because instantiateItem reads it
                            // when each page is built, not when the page is clicked.
                            bannerClickable = 1; // set clickable
                            // With a zero-length array the count is 0: the adapter has no pages,
                            // no dots are drawn, and each auto-scroll tick calls setCurrentItem(0)
                            // on an empty pager.
                            bannerCount = bannerList.length();

                            bannerAdapter = new BannerPagerAdapter();
                            bannerPager.setAdapter(bannerAdapter);
                            bannerPager.addOnPageChangeListener(bannerListener);

                            // Displaying dots
                            updateBannerDots(0);

                            startBannerAutoScroll();
                        } else {
                            // A single placeholder slide keeps the pager and the dots non-empty
                            // when the server reports an error.
                            bannerLayouts.clear();
                            bannerLayouts.add(R.layout.slide_banner);

                            bannerCount = 1;
                            bannerAdapter = new BannerPagerAdapter();
                            bannerPager.setAdapter(bannerAdapter);
                            bannerPager.addOnPageChangeListener(bannerListener);

                            // Displaying dots
                            updateBannerDots(0);

                            bannerClickable = 0; // set unclickable
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }

                // Installs the same placeholder as the error-flag branch, but here auto-scroll is
                // restarted over the single page.
                bannerLayouts.clear();
                bannerLayouts.add(R.layout.slide_banner);

                bannerCount = 1;
                bannerAdapter = new BannerPagerAdapter();
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.addOnPageChangeListener(bannerListener);

                // Displaying dots
                updateBannerDots(0);

                startBannerAutoScroll();
                bannerClickable = 0; // set unclickable
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                Long.toString(App.getInstance().getId());
                App.getInstance().getAccessToken();
                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);

    }

    private void initGroupPhoto() {
        groupPhoto = (CircularImageView) rootView.findViewById(R.id.groupPhoto);
    }

    /**
     * Looks up the profile header views and wires two clicks. The wallet button opens the personal
     * wallet in MODE_DEFAULT and the community wallet in any other mode. The profile photo opens
     * either the group or the user's own profile for a result, depending on the mode at click
     * time.
     */
    private void initProfileViews() {
        bodyContainer = (FrameLayout) rootView.findViewById(R.id.container_body);
        menuDrawer = (NestedScrollView) rootView.findViewById(R.id.menuDrawer);
        skyPayButton = (ImageButton) rootView.findViewById(R.id.skypay);
        profileFullname = (TextView) rootView.findViewById(R.id.profileFullname);
        profileUsername = (TextView) rootView.findViewById(R.id.profileUsername);
        onlineIcon = (ImageView) rootView.findViewById(R.id.profileOnlineIcon);
        coverImage = (ImageView) rootView.findViewById(R.id.profileCover);
        profilePhoto = (CircularImageView) rootView.findViewById(R.id.profilePhoto);
        verifiedIcon = (CircularImageView) rootView.findViewById(R.id.profileIcon);
        drawerHeader = (RelativeLayout) rootView.findViewById(R.id.drawerHeaderPersonal);

        groupList = new ArrayList<>();
        new GroupAdapter(getActivity(), groupList);
        secondGroupList = new ArrayList<>();
        new GroupAdapter(getActivity(), secondGroupList);

        skyPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.currentMode == MainActivity.MODE_DEFAULT) {
                    Intent profileIntent = new Intent(getActivity(), ActivityDompet.class);
                    startActivity(profileIntent);
                }else{
                    Intent profileIntent = new Intent(getActivity(), DompetKomunitasActivity.class);
                    startActivity(profileIntent);
                }
            }
        });

        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.currentMode == MainActivity.MODE_ALTERNATE) {
                    // group is assigned only by a successful loadGroupInfo response; before that
                    // the click does nothing.
                    if (group == null) {
                        return;
                    }
                    Intent groupIntent = new Intent(getActivity(), GroupActivity.class);
                    groupIntent.putExtra("groupId", group.getAccountId());
                    startActivityForResult(groupIntent, groupRequestCode);
                } else {
                    Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
                    startActivityForResult(profileIntent, profileRequestCode);
                }
            }
        });
    }


    /**
     * Replays the cached categories into the two rows by alternating position, the same split that
     * loadCategories uses on the server list. With four cached rows, each row gets two.
     */
    private void refreshCategories() {
        category1Items.clear();
        category2Items.clear();

        ArrayList<KeyedValue> tempItems = new ArrayList<>();
        tempItems.addAll(categoryTable.getCategories());

        int rowcount = 0;

        for (KeyedValue tahmin : tempItems) {
            if (rowcount % 2 == 0) {
                category1Items.add(tahmin);
            } else {
                category2Items.add(tahmin);
            }
            rowcount++;
        }

        String rowsStr = "kategori1 : " + category1Items.size() + ", kategori2 : " + category2Items.size() + " record";

        category1Adapter.notifyDataSetChanged();
        category2Adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the community row with the cached communities. It runs at the start of
     * loadRecommendedGroups, so the row is filled before the network answer arrives.
     */
    private void refreshRecommendedGroups() {
        communities.clear();

        communities.addAll(communityTable.getCommunities());
        String rowsStr = communities.size() + " record";

        communityAdapter.notifyDataSetChanged();
    }

    private void loadEmptySection() {
    }

    /**
     * Does the same for the moments, reading them from donationTable2.
     */
    private void refreshMomen() {
        momenItems.clear();

        momenItems.addAll(donationTable2.getDonations());
        String rowsStr = momenItems.size() + " record";

        momenAdapter.notifyDataSetChanged();
    }

    /**
     * Prepares a camera capture whose output is written straight to photo.jpg in the app's
     * directory on external storage; the result branch for code 5 then re-encodes and uploads that
     * file. Any exception, including no activity being found for the capture intent, shows a short
     * error toast.
     */
    public void openCamera() {
        try {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Lumora");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            File file = new File(mediaStorageDir, "photo.jpg");
            photoUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Request code 5 marks a camera capture for onActivityResult.
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 marks a gallery pick for a new profile photo, and the chooser lists the
        // apps that handle the pick intent.
        startActivityForResult(Intent.createChooser(photoPickerIntent, getText(R.string.label_select_img)), 1);
    }

    /**
     * The decoded and rotated bitmap is written as JPEG at quality 80 into the Lumora directory,
     * replacing any file with the same name. A null bitmap from decoding leaves the file as it
     * was; any other failure is caught silently.
     */
    public void saveBitmapToFile(String cur, String targetName) {

        try {
            // Decoding reads the whole source into a bitmap before the output stream below opens.
            // That order is what lets the camera branch read and overwrite the same photo.jpg
            // path.
            Bitmap bitmap = decodeScaledBitmap(cur);
            if (bitmap == null) {
                return;
            }
            // The file goes into the same directory that openCamera creates. If that directory is
            // absent, FileOutputStream throws and the outer catch ends the method with the file
            // unchanged.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Lumora", targetName);
            FileOutputStream fOut = new FileOutputStream(mediaStorageDir);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                fOut.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fOut.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Binds the trending news rows. It shares trendItems with the fragment, and does not store the
     * context argument.
     */
    public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.TrendViewHolder> {
        ArrayList<NewsItem> items;

        public TrendAdapter(Context context, ArrayList<NewsItem> items) {
            this.items = items;
        }

        public class TrendViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView, sourceView;
            private ImageView photoView;
            private LinearLayout itemLayout;

            public TrendViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.judul);
                photoView = (ImageView) v.findViewById(R.id.foto);
                sourceView = (TextView) v.findViewById(R.id.username);
                itemLayout = (LinearLayout) v.findViewById(R.id.linear);
            }
        }

        @Override
        public TrendViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trend_layout, viewGroup, false);
            return new TrendViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TrendViewHolder viewHolder, int i) {
            final NewsItem item = items.get(i);

            // Titles longer than 47 characters are cut to 47 plus an ellipsis, so a 60-character
            // title shows as 50 characters, while shorter titles show whole.
            if (item.getTitle().length() > 47) {
                viewHolder.titleView.setText(item.getTitle().substring(0, 47) + "...");
            } else {
                viewHolder.titleView.setText(item.getTitle());
            }

            viewHolder.sourceView.setText(item.getSource());

            try {
                if (item.getImageUrl() != null && !item.getImageUrl().equals("")) {
                    RequestCreator oorthpic =
                            Picasso.get()
                                    .load(item.getImageUrl())
                                    .resize(800, 800)
                                    .centerCrop()
                                    .onlyScaleDown()
                                    .error(R.drawable.loadingimage);
                    oorthpic.into(viewHolder.photoView);
                }

                // For a null or empty URL, the pending Picasso load is cancelled and the image
                // cleared, so a recycled row neither keeps nor later receives the previous item's
                // picture.
                if (item.getImageUrl() != null && !item.getImageUrl().equals("")) {
                    RequestCreator oorthpic =
                            Picasso.get()
                                    .load(item.getImageUrl())
                                    .resize(800, 800)
                                    .centerCrop()
                                    .onlyScaleDown()
                                    .error(R.drawable.loadingimage);
                    oorthpic.into(viewHolder.photoView);

                } else {
                    Picasso.get().cancelRequest(viewHolder.photoView);
                    viewHolder.photoView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent DetailTrendIntent = new Intent(getActivity(), DetailNewsActivity.class);
                    // The id must parse as a decimal long. An empty id, which is what
                    // loadPopularNews stores when the field is absent, throws
                    // NumberFormatException on click.
                    DetailTrendIntent.putExtra("itemId", Long.parseLong(item.getId()));
                    startActivity(DetailTrendIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    /**
     * Binds the recommended communities. followGroup removes rows from the shared list after a
     * successful join.
     */
    public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {
        ArrayList<UserProfile2> items;

        public CommunityAdapter(Context context, ArrayList<UserProfile2> items) {
            this.items = items;
        }

        public class CommunityViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView, usernameView;
            private Button joinButton;
            private ImageView photoView, verifiedIcon;
            private LinearLayout itemLayout;

            public CommunityViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.judul);
                photoView = (ImageView) v.findViewById(R.id.foto);
                verifiedIcon = (ImageView) v.findViewById(R.id.iconverified);
                usernameView = (TextView) v.findViewById(R.id.username);
                itemLayout = (LinearLayout) v.findViewById(R.id.linear);
                joinButton = (Button) v.findViewById(R.id.buttongabung);
            }
        }

        @Override
        public CommunityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.komunitas_recommend_layout, viewGroup, false);
            return new CommunityViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CommunityViewHolder viewHolder, final int i) {
            final UserProfile2 item = items.get(i);

            // Names longer than 40 characters are cut to their first 20 plus an ellipsis, so a
            // 45-character name shows as 23 characters, while a 40-character name shows whole.
            if (item.getFullname().length() > 40) {
                viewHolder.titleView.setText(item.getFullname().substring(0, 20) + "...");
            } else {
                viewHolder.titleView.setText(item.getFullname());
            }

            // The second line joins the category caption, a newline and the follower count with
            // the localized member label.
            viewHolder.usernameView.setText(item.getKategoriCaption() + "\n" + item.getFollowersCount() + " " + getString(R.string.member));

            try {
                if (item.getLowPhotoUrl() != null && !item.getLowPhotoUrl().equals("")) {
                    Picasso.get()
                            .load(item.getLowPhotoUrl())
                            .resize(800, 800)
                            .centerCrop()
                            .onlyScaleDown()
                            .into(viewHolder.photoView);
                } else {
                    // Clearing here keeps a recycled row from showing the previous community's
                    // photo.
                    Picasso.get().cancelRequest(viewHolder.photoView);
                    viewHolder.photoView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent DifferenceIntent = new Intent(getActivity(), GroupActivity.class);
                    // Opens the group screen for this community without waiting for a result. The
                    // id is converted with Long.valueOf before it goes into the intent.
                    DifferenceIntent.putExtra("groupId", Long.valueOf(item.getId()));
                    startActivity(DifferenceIntent);
                }
            });

            viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // followGroup removes the row with the same group id when the call
                    // succeeds.
                    followGroup("" + item.getId(), i);
                }
            });

            // getVerify is compared with the string 1. equals is called on the returned value, so
            // that value must not be null.
            if (item.getVerify().equals("1")) {
                viewHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.verifiedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    /**
     * Binds the first category row, which holds the categories at even positions.
     */
    public class FirstCategoryAdapter extends RecyclerView.Adapter<FirstCategoryAdapter.FirstCategoryViewHolder> {
        ArrayList<KeyedValue> items;

        public FirstCategoryAdapter(Context context, ArrayList<KeyedValue> items) {
            this.items = items;
        }

        public class FirstCategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView photoView;
            private RelativeLayout itemLayout;

            public FirstCategoryViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.judul);
                photoView = (ImageView) v.findViewById(R.id.foto);
                itemLayout = (RelativeLayout) v.findViewById(R.id.linear);
            }
        }

        @Override
        public FirstCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kategori_layout, viewGroup, false);
            return new FirstCategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FirstCategoryViewHolder viewHolder, int i) {
            final KeyedValue item = items.get(i);
            viewHolder.titleView.setText(item.getLabel());

            try {
                // A missing URL shows the default category drawable instead of an empty view, and
                // the same drawable replaces a load that fails.
                if (item.getValue() != null && !item.getValue().equals("")) {
                    RequestCreator oorthpic =
                            Picasso.get()
                                    .load(item.getValue())
                                    .resize(800, 800)
                                    .centerInside()
                                    .onlyScaleDown()
                                    .error(R.drawable.kategori_default);
                    oorthpic.into(viewHolder.photoView);
                } else {
                    Picasso.get().cancelRequest(viewHolder.photoView);
                    viewHolder.photoView.setImageResource(R.drawable.kategori_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent kategoryIntent = new Intent(getActivity(), KomunitasKategoryActivity.class);
                    kategoryIntent.putExtra("nama", item.getLabel());
                    // The category id travels as a string under kategori_id, converted with
                    // String.valueOf from getTimestamp.
                    kategoryIntent.putExtra("kategori_id", String.valueOf(item.getTimestamp()));
                    startActivity(kategoryIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    /**
     * Binds the second category row, which holds the categories at odd positions, with the same
     * layout, image handling and click target as FirstCategoryAdapter.
     */
    public class SecondCategoryAdapter extends RecyclerView.Adapter<SecondCategoryAdapter.SecondCategoryViewHolder> {
        ArrayList<KeyedValue> items;

        public SecondCategoryAdapter(Context context, ArrayList<KeyedValue> items) {
            this.items = items;
        }

        public class SecondCategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView photoView;
            private RelativeLayout itemLayout;

            public SecondCategoryViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.judul);
                photoView = (ImageView) v.findViewById(R.id.foto);
                itemLayout = (RelativeLayout) v.findViewById(R.id.linear);
            }
        }

        @Override
        public SecondCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kategori_layout, viewGroup, false);
            return new SecondCategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SecondCategoryViewHolder viewHolder, int i) {
            final KeyedValue item = items.get(i);
            viewHolder.titleView.setText(item.getLabel());

            try {
                if (item.getValue() != null && !item.getValue().equals("")) {

                    RequestCreator oorthpic =
                            Picasso.get()
                                    .load(item.getValue())
                                    .resize(800, 800)
                                    .centerInside()
                                    .onlyScaleDown()
                                    .error(R.drawable.kategori_default);
                    oorthpic.into(viewHolder.photoView);
                } else {
                    Picasso.get().cancelRequest(viewHolder.photoView);
                    viewHolder.photoView.setImageResource(R.drawable.kategori_default);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent kategory2Intent = new Intent(getActivity(), KomunitasKategoryActivity.class);
                    kategory2Intent.putExtra("nama", item.getLabel());
                    kategory2Intent.putExtra("kategori_id", String.valueOf(item.getTimestamp()));
                    startActivity(kategory2Intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    /**
     * Binds the disbursement moments from momenItems. A click passes the row's fields to the
     * detail screen as intent extras.
     */
    public class MomenAdapter extends RecyclerView.Adapter<MomenAdapter.MomenViewHolder> {
        ArrayList<TransactionDetail> items;

        public MomenAdapter(Context context, ArrayList<TransactionDetail> items) {
            this.items = items;
        }

        public class MomenViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView, likeCountView, commentCountView, usernameView, categoryView, communityNameView, totalDonationView;
            private ImageView photoView;
            private LinearLayout itemLayout;

            public MomenViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.judul);
                likeCountView = (TextView) v.findViewById(R.id.likecount);
                commentCountView = (TextView) v.findViewById(R.id.commentcount);
                photoView = (ImageView) v.findViewById(R.id.foto);
                usernameView = (TextView) v.findViewById(R.id.username);
                categoryView = (TextView) v.findViewById(R.id.kategori);
                communityNameView = (TextView) v.findViewById(R.id.namakomunitas);
                totalDonationView = (TextView) v.findViewById(R.id.totaldonasi);
                itemLayout = (LinearLayout) v.findViewById(R.id.linear);
            }
        }

        @Override
        public MomenViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.momen_layout, viewGroup, false);
            return new MomenViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MomenViewHolder viewHolder, int i) {
            final TransactionDetail item = items.get(i);
            // The reference is parsed as a long, so a row whose reference is not numeric throws
            // NumberFormatException while it is being bound.
            final long momen_id = Long.valueOf(item.getReference()).longValue();

            // The category line joins the notes value, a vertical bar and the recipient value with
            // the localized member label.
            viewHolder.categoryView.setText(item.getNotes() + " | " + item.getRecipient() + " " + getString(R.string.member));
            viewHolder.communityNameView.setText(item.getFee());

            // org.json's getString turns a JSON null into the text null, so that text counts as
            // absent along with null and the empty string. All three show Rp. 0.
            if (item.getKind() != null && !item.getKind().equals("") && !item.getKind().equals("null")) {
                viewHolder.totalDonationView.setText("Rp. " + item.getKind());
            } else {
                viewHolder.totalDonationView.setText("Rp. 0");
            }

            // Titles over 60 characters are cut to 60 and marked with [..], so a 75-character
            // title shows as 64 characters.
            if (item.getReceiverName().length() > 60) {
                viewHolder.titleView.setText(item.getReceiverName().substring(0, 60) + "[..]");
            } else {
                viewHolder.titleView.setText(item.getReceiverName());
            }

            viewHolder.likeCountView.setText(item.getInvoice());

            viewHolder.commentCountView.setText(item.getSenderId());

            try {
                // The first disbursement image is used when present, and the second one only as a
                // fallback. When both are empty, a pending load is cancelled and the view cleared.
                if (item.getChannel() != null && !item.getChannel().equals("")) {
                    // The image is centre-cropped into a square of up to 800 pixels and given
                    // rounded corners through RoundedTransformation. onlyScaleDown leaves smaller
                    // images at their own size.
                    RequestCreator oorthpic =
                            Picasso.get()
                                    .load(item.getChannel())
                                    .resize(800, 800)
                                    .centerCrop()
                                    .onlyScaleDown()
                                    .placeholder(R.drawable.loadingimage)
                                    .error(R.drawable.loadingimage);
                    oorthpic.transform(new RoundedTransformation(10, 0));
                    oorthpic.into(viewHolder.photoView);
                } else if (item.getSourceAccount() != null && !item.getSourceAccount().equals("")) {

                    RequestCreator oorthpic =
                            Picasso.get()
                                    .load(item.getSourceAccount())
                                    .resize(800, 800)
                                    .centerCrop()
                                    .onlyScaleDown()
                                    .placeholder(R.drawable.loadingimage)
                                    .error(R.drawable.loadingimage);
                    oorthpic.transform(new RoundedTransformation(10, 0));
                    oorthpic.into(viewHolder.photoView);
                } else {
                    // When neither image is present, the row is cleared, as in TrendAdapter.
                    Picasso.get().cancelRequest(viewHolder.photoView);
                    viewHolder.photoView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each extra key names the field the detail screen gets, and the key and
                    // getter names differ: judul comes from getReceiverName and mylike from
                    // isEnabled.
                    Intent detailMomenIntent = new Intent(getActivity(), DetailMomenActivity.class);
                    detailMomenIntent.putExtra("id_post", item.getMethod());
                    detailMomenIntent.putExtra("deskripsi", item.getDescription());
                    detailMomenIntent.putExtra("judul", item.getReceiverName());
                    detailMomenIntent.putExtra("countdonatur", item.getDate());
                    detailMomenIntent.putExtra("likecount", item.getInvoice());
                    detailMomenIntent.putExtra("commentcount", item.getSenderId());
                    detailMomenIntent.putExtra("imgurl", item.getDiscount());
                    detailMomenIntent.putExtra("target", item.getMemo());
                    detailMomenIntent.putExtra("totaldonasi", item.getKind());
                    detailMomenIntent.putExtra("id_donasi", item.getType());
                    detailMomenIntent.putExtra("tanggal_mulai", item.getTime());
                    detailMomenIntent.putExtra("responsible", item.getDeadline());
                    detailMomenIntent.putExtra("komunitas", item.getFee());
                    detailMomenIntent.putExtra("logourl", item.getExpiry());
                    detailMomenIntent.putExtra("status", item.getToken());
                    detailMomenIntent.putExtra("id_responsible", item.getTotal());
                    detailMomenIntent.putExtra("id_komunitas", item.getAmount());
                    detailMomenIntent.putExtra("img_pencairan", item.getChannel());
                    detailMomenIntent.putExtra("img_pencairan2", item.getSourceAccount());
                    detailMomenIntent.putExtra("kategori", item.getNotes());
                    detailMomenIntent.putExtra("jumlahanggota", item.getRecipient());
                    detailMomenIntent.putExtra("persen", item.getMessage());
                    detailMomenIntent.putExtra("mylike", item.isEnabled());
                    detailMomenIntent.putExtra("note", item.getNote());
                    startActivity(detailMomenIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    /**
     * Binds the fundraiser rows: title, progress, days left and target, with a detail click on the
     * row and a separate donate button.
     */
    public class GalangdanaAdapter extends RecyclerView.Adapter<GalangdanaAdapter.GalangdanaViewHolder> {
        ArrayList<PaymentRecord> items;

        public GalangdanaAdapter(Context context, ArrayList<PaymentRecord> items) {
            this.items = items;
        }

        public class GalangdanaViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView, achievementView, daysLeftView, targetView;
            private ImageView photoView;
            private LinearLayout itemLayout;
            private LinearLayout donateLayout;

            public GalangdanaViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.judul);
                achievementView = (TextView) v.findViewById(R.id.pencapaian);
                daysLeftView = (TextView) v.findViewById(R.id.sisahari);
                targetView = (TextView) v.findViewById(R.id.target);
                photoView = (ImageView) v.findViewById(R.id.foto);
                itemLayout = (LinearLayout) v.findViewById(R.id.linear);
                donateLayout = (LinearLayout) v.findViewById(R.id.donasi);
            }
        }

        @Override
        public GalangdanaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.galangdana_layout, viewGroup, false);
            return new GalangdanaViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GalangdanaViewHolder viewHolder, int i) {
            final PaymentRecord item = items.get(i);
            // The id is parsed as a long, so a non-numeric id throws NumberFormatException during
            // binding.
            final long donasi_id = Long.valueOf(item.getId()).longValue();

            viewHolder.titleView.setText(item.getPayer());

            viewHolder.achievementView.setText(item.getSourceAccount());
            // substring(0, 10) keeps only the date part, for example "2020-01-31 08:00:00" becomes
            // "2020-01-31". A status shorter than ten characters shows 0 days.
            viewHolder.daysLeftView.setText(App.daysBetween(todayDate, item.getStatus().substring(0, Math.min(10, item.getStatus().length()))));
            // The target passes through App.formatNumber before the currency prefix is added.
            viewHolder.targetView.setText("Rp. " + App.formatNumber(item.getSignature()));

            try {
                if (item.getCurrency() != null && !item.getCurrency().equals("")) {
                    RequestCreator oorthpic =
                            Picasso.get()
                                    .load(item.getCurrency())
                                    .resize(800, 800)
                                    .centerCrop()
                                    .onlyScaleDown()
                                    .placeholder(R.drawable.loadingimage)
                                    .error(R.drawable.loadingimage);
                    oorthpic.transform(new RoundedTransformation(10, 0));
                    oorthpic.into(viewHolder.photoView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent DetailIntent = new Intent(getActivity(), DetailDonasiStreamActivity.class);
                    DetailIntent.putExtra("id_post", item.getMethod());
                    DetailIntent.putExtra("deskripsi", item.getDescription());
                    DetailIntent.putExtra("judul", item.getPayer());
                    DetailIntent.putExtra("countdonatur", item.getDate());
                    // The days left are computed again at click time with the same expression as
                    // the bound text, from the todayDate set when the view was created.
                    DetailIntent.putExtra("counthari", App.daysBetween(todayDate, item.getStatus().substring(0, Math.min(10, item.getStatus().length()))));
                    DetailIntent.putExtra("likecount", item.getInvoice());
                    DetailIntent.putExtra("commentcount", item.getReference());
                    DetailIntent.putExtra("imgurl", item.getCurrency());
                    DetailIntent.putExtra("target", item.getSignature());
                    DetailIntent.putExtra("totaldonasi", item.getKind());
                    DetailIntent.putExtra("id_donasi", item.getType());
                    DetailIntent.putExtra("tanggal_mulai", item.getTime());
                    DetailIntent.putExtra("responsible", item.getExpiry());
                    DetailIntent.putExtra("komunitas", item.getFee());
                    DetailIntent.putExtra("logourl", item.getDiscount());
                    DetailIntent.putExtra("status", item.getToken());
                    DetailIntent.putExtra("id_responsible", item.getTotal());
                    DetailIntent.putExtra("id_komunitas", item.getAmount());
                    startActivity(DetailIntent);
                }
            });

            viewHolder.donateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent RequestShareIntent = new Intent(getActivity(), WebViewActivity.class);
                    // The web page receives the account id and the access token in its query
                    // string.
                    RequestShareIntent.putExtra("url",  "https://www.lumora-me.example/donation/create_mobile" + "?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" +App.getInstance().getAccessToken());
                    RequestShareIntent.putExtra("title", getString(R.string.tambahdonasi));
                    startActivity(RequestShareIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

    }

    private class BannerItem {
        private String caption;
        private String information;
        private String imgUrl;
        private String descUrl;

        // The banner id is accepted but not stored
        public BannerItem(String id, String caption, String information, String imgUrl, String descUrl) {
            this.caption = caption;
            this.information = information;
            this.imgUrl = imgUrl;
            this.descUrl = descUrl;
        }

        public String getCaption() {
            return caption;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInformation() {
            return information;
        }
    }

    /**
     * FragmentPagerAdapter first looks in the child fragment manager for a fragment it added
     * earlier for the same position and reattaches it, calling getItem only when it finds none.
     * Pages that go off screen are detached, not destroyed.
     */
    class PersonalPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> pages = new ArrayList<>();

        public PersonalPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            pages.add(new MemberFragment());
            pages.add(new CalendarFragment());
            pages.add(new NotesFragment());
        }

        @Override
        public int getCount() {
            // Returns the shared static page count rather than pages.size(), so the count stays at
            // 3 even after clearPages empties the list.
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.member);
                case 1:
                    return getString(R.string.kalender);
                case 2:
                    return getString(R.string.note);
                default:
                    return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // After clearPages the list is empty, and this returns null instead of a page.
            if (pages.size() > 0) {
                return pages.get(position);
            }
            return null;
        }

        /**
         * Empties the page list and tells the pager that the data changed. showKomunitasTabs calls
         * it on the instance held in personalPagerAdapter.
         */
        public void clearPages() {
            pages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * FragmentStatePagerAdapter removes page fragments that leave the kept range and saves their
     * state. A page that comes back is requested again from getItem and given its saved state.
     */
    class KomunitasPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> pages = new ArrayList<>();

        public KomunitasPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            pages.add(new KomunitaskuFragment());
            pages.add(new DonasiStreamFragment());
            pages.add(new NearbyUsersFragment());
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.komunitas);
                case 1:
                    return getString(R.string.donasistream);
                case 2:
                    return getString(R.string.nearby);
                default:
                    return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (pages.size() > 0) {
                return pages.get(position);
            }
            return null;
        }

        public void clearPages() {
            pages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Builds each banner page from bannerLayouts and banners at the same position. The page view
     * itself is the key object, which is why isViewFromObject compares by identity.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public BannerPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // getActivity() must be non-null here, so pages can be built only while the fragment
            // is attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(bannerLayouts.get(position), container, false);
            ImageView bannerImage = (ImageView) view.findViewById(R.id.image);

            // With no loaded banners, the placeholder slide stays without an image. Otherwise the
            // position must also be valid in banners, which holds while every bannerLayouts entry
            // has a banner at the same index.
            if (banners.size() > 0) {
                try {
                    Picasso.get()
                            .load(banners.get(position).getImgUrl())
                            .into(bannerImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bannerClickable == 1)
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // banners.get(position) is read when the click happens, so the detail
                        // screen gets whatever banner sits at that index at that moment.
                        Intent iDetail = new Intent(getActivity(), DetailBannerActivity.class);
                        iDetail.putExtra("banner_url", ((banners.get(position)).getImgUrl()));
                        iDetail.putExtra("desc_url", ((banners.get(position)).getDescUrl()));
                        iDetail.putExtra("caption", ((banners.get(position)).getCaption()));
                        iDetail.putExtra("information", ((banners.get(position)).getInformation()));
                        startActivity(iDetail);
                    }
                });
            // The page is added to the container before it is returned, as the PagerAdapter
            // contract requires of instantiateItem.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return bannerLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Fetches the group whose id App holds and stores it in App as the current group. When the
     * group's state is 0, it also fills the header: the name, the wallet balance, App's cached
     * name and photo, the shared profile image in MainActivity, and the verified icon. Network
     * errors are ignored, so the header keeps its previous contents.
     */
    public void loadGroupInfo() {
        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/group.get", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String logMessage = "JSON: \"" + response.toString() + "\"";
                            if (!response.getBoolean("error")) {
                                group = new UserAccount(response);

                                // Ownership is decided by comparing the group's author id with the
                                // signed-in account id.
                                if (group.getAccountAuthor() == App.getInstance().getId()) {
                                    App.getInstance().setGroupOwner(true);
                                } else {
                                    App.getInstance().setGroupOwner(false);
                                }

                                App.getInstance().setCurrentGroup(group);
                                App.getInstance().setGroupId(group.getAccountId());
                                App.getInstance().setGroupType(group.getAccountCategory());

                                // Only a group with state 0 updates the header. For any other
                                // state, App still receives the group, but the header keeps what
                                // it showed.
                                if (group.getState() == 0) {
                                    profileFullname.setText(group.getFullname());
                                    walletText.setText("Rp. " + App.formatNumber(String.valueOf(group.getWalletAmount())));

                                    App.getInstance().setFullname(group.getFullname());
                                    App.getInstance().setPhotoUrl(group.getLowPhotoUrl());

                                    if (group.getLowPhotoUrl() != null && !group.getLowPhotoUrl().equals("")) {
                                        // Volley's ImageLoader shows the default photo both while
                                        // the image loads and when the load fails.
                                        imageLoader.get(group.getLowPhotoUrl(), ImageLoader.getImageListener(MainActivity.profileImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
                                    } else {
                                        MainActivity.profileImage.setImageResource(R.drawable.profile_default_photo);
                                    }

                                    if (!group.isVerified()) {
                                        verifiedIcon.setVisibility(View.GONE);
                                    } else {
                                        verifiedIcon.setVisibility(View.VISIBLE);
                                    }
                                }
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
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The group id comes from App, so it is whatever was stored there before this
                // call; a successful response then stores the returned group's id back.
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reloads the signed-in profile and updates both profile images. Every outcome hides the
     * dialog, which uploadImage showed before calling this method.
     */
    public void loadProfile() {
        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://api.lumora-me.example/api/node/method/profile.get", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                profileData = new UserProfile4(response);

                                try {
                                    // Without a photo URL, the default depends on the stored sex
                                    // value: 1 gives the male picture, 2 the female one, and
                                    // anything else the generic photo.
                                    if (profileData.getLowPhotoUrl() == null || profileData.getLowPhotoUrl().length() <= 0) {
                                        if (App.getInstance().getSex().equals("1")) {
                                            profilePhoto.setImageResource(R.drawable.default_male);
                                        } else if (App.getInstance().getSex().equals("2")) {
                                            profilePhoto.setImageResource(R.drawable.default_female);
                                        } else {
                                            profilePhoto.setImageResource(R.drawable.profile_default_photo);
                                        }
                                    } else {
                                        // The header gets the normal-size photo, and
                                        // MainActivity's image gets the low-resolution one.
                                        Picasso.get()
                                                .load(profileData.getNormalPhotoUrl())
                                                .error(R.drawable.profile_default_photo)
                                                .placeholder(R.drawable.progress_animation)
                                                .into(profilePhoto);

                                        Picasso.get()
                                                .load(profileData.getLowPhotoUrl())
                                                .error(R.drawable.profile_default_photo)
                                                .placeholder(R.drawable.progress_animation)
                                                .into(MainActivity.profileImage);

                                        // Any exception from these loads or from setting the
                                        // current group's state is caught by the inner catch, so
                                        // the finally block still hides the dialog.
                                        App.getInstance().getCurrentGroup().setState(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hideDialog();
                        } finally {
                            progressDialog.hideDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));

                return params;
            }

        };

        // Allows 50 seconds per attempt and no retries. retry rethrows the error at once, so the
        // first timeout or failure reaches the error listener, which hides the dialog.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        jsonObjReq.setRetryPolicy(policy);
        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Order matters here: the views, the color arrays, the tables and the held pager adapters must
     * all exist before updateModeView and the loaders run. onStart later relies on every adapter
     * created below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The version check is sent before the layout exists. Its listener needs only the
        // activity, and it checks isAdded first.
        checkAppVersion("2.0.4");
        rootView = inflater.inflate(R.layout.fragment_mode_personal, container, false);
        progressDialog = new LoadingDialog(getActivity());

        resources = getResources();
        activeDotColors = resources.getIntArray(R.array.array_dot_active);
        inactiveDotColors = resources.getIntArray(R.array.array_dot_inactive);

        new TrendTable(getActivity());
        communityTable = new CommunityTable(getActivity());
        categoryTable = new CategoryTable(getActivity());
        new DonationTable(getActivity());
        donationTable2 = new DonationTable2(getActivity());

        // The static menu fields now point at this instance's views, and updateModeView below
        // reads them.
        personalMenu = (LinearLayout)rootView.findViewById(R.id.menupersonal);
        communityMenu = (LinearLayout)rootView.findViewById(R.id.menukomunitas);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        mainPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // These held adapters must exist before updateModeView runs, because showPersonalTabs and
        // showKomunitasTabs call clearPages on them.
        komunitasPagerAdapter = new KomunitasPagerAdapter(getChildFragmentManager());
        personalPagerAdapter = new PersonalPagerAdapter(getChildFragmentManager());

        walletText = (TextView) rootView.findViewById(R.id.walletValue);
        profileLayout = (LinearLayout) rootView.findViewById(R.id.layoutProfile);

        // The yyyy-MM-dd format matches the first ten characters of the date strings passed to
        // App.daysBetween in GalangdanaAdapter.
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        initProfileViews();
        initGroupPhoto();

        // updateModeView and loadProfilePhoto use the header views found by initProfileViews and
        // the walletText found above, so they must run after those lookups.
        updateModeView();
        loadProfilePhoto(App.getInstance().getPhotoUrl());

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int mode = MainActivity.currentMode;
                int defaultMode = MainActivity.MODE_DEFAULT;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Banner
        bannerPager = (ViewPager) rootView.findViewById(R.id.view_pagerbanner);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.layoutDots);

        // Seeds one layout entry before loadBanners runs. Each response branch that installs an
        // adapter clears the list and rebuilds it.
        bannerLayouts.add(R.layout.slide_banner);
        loadBanners();


        // Trend
        LinearLayoutManager trendLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        trendRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerTrend);
        trendRecycler.setLayoutManager(trendLayoutManager);
        trendRecycler.setItemAnimator(new DefaultItemAnimator());

        trendAdapter = new TrendAdapter(getActivity(), trendItems);
        trendRecycler.setAdapter(trendAdapter);

        noTrendText = (TextView) rootView.findViewById(R.id.nodatatrend);
        moreTrendText = (TextView) rootView.findViewById(R.id.lainnyatrend);

        moreTrendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kategory2Intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(kategory2Intent);
            }
        });

        // Komunitas

        LinearLayoutManager communityLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        communityRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerKomunitas);
        communityRecycler.setLayoutManager(communityLayoutManager);
        communityRecycler.setItemAnimator(new DefaultItemAnimator());

        communityAdapter = new CommunityAdapter(getActivity(), communities);
        communityRecycler.setAdapter(communityAdapter);

        noCommunityText = (TextView) rootView.findViewById(R.id.nodatakomunitas);
        moreCommunityText = (TextView) rootView.findViewById(R.id.lainnyakomunitas);

        createCommunityButton = (Button) rootView.findViewById(R.id.buatkomunitas);
        createCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is App's stored community count, which refreshProfileHeader's profile
                // response updates. While it is 0, KomunitasSplashScreen opens instead of
                // NewGroupActivity.
                if(App.getInstance().getCommunityCount() == 0) {
                    Intent DifferenceIntent = new Intent(getActivity(), KomunitasSplashScreen.class);
                    startActivity(DifferenceIntent);

                }else{
                    Intent communityIntent = new Intent(getActivity(), NewGroupActivity.class);
                    startActivity(communityIntent);
                }
            }
        });

        moreCommunityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kategory2Intent = new Intent(getActivity(), LainnyaKomunitasActivity.class);
                startActivity(kategory2Intent);
            }
        });

        // Kategory 1

        LinearLayoutManager category1LayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category1Recycler = (RecyclerView) rootView.findViewById(R.id.recyclerKategori1);
        category1Recycler.setLayoutManager(category1LayoutManager);
        category1Recycler.setItemAnimator(new DefaultItemAnimator());

        category1Adapter = new FirstCategoryAdapter(getActivity(), category1Items);
        category1Recycler.setAdapter(category1Adapter);

        moreCategoryText = (TextView) rootView.findViewById(R.id.lainnyakategori);
        moreCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kategory2Intent = new Intent(getActivity(), LainnyaKategoriActivity.class);
                startActivity(kategory2Intent);
            }
        });
        noCategoryText = (TextView) rootView.findViewById(R.id.nodatakategori);

        // Kategory 2

        LinearLayoutManager category2LayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        category2Recycler = (RecyclerView) rootView.findViewById(R.id.recyclerKategori2);
        category2Recycler.setLayoutManager(category2LayoutManager);
        category2Recycler.setItemAnimator(new DefaultItemAnimator());

        category2Adapter = new SecondCategoryAdapter(getActivity(), category2Items);
        category2Recycler.setAdapter(category2Adapter);

        // Donasi

        LinearLayoutManager donasiLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        donasiRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerDonasi);
        donasiRecycler.setLayoutManager(donasiLayoutManager);
        donasiRecycler.setItemAnimator(new DefaultItemAnimator());

        galangdanaAdapter = new GalangdanaAdapter(getActivity(), donasiItems);
        donasiRecycler.setAdapter(galangdanaAdapter);

        noDonasiText = (TextView) rootView.findViewById(R.id.nodatadonasi);
        moreDonasiText = (TextView) rootView.findViewById(R.id.lainnyagalangdana);

        moreDonasiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent DifferenceIntent = new Intent(getActivity(), LainnyaDonasiActivity.class);
                startActivity(DifferenceIntent);
            }
        });

        infoButton = (Button) rootView.findViewById(R.id.infoselengkapnya);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent DifferenceIntent = new Intent(getActivity(), GalangdanaSplashScreen.class);
                startActivity(DifferenceIntent);
            }
        });

        // Momen

        LinearLayoutManager momenLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        momenRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerMomen);
        momenRecycler.setLayoutManager(momenLayoutManager);
        momenRecycler.setItemAnimator(new DefaultItemAnimator());

        momenAdapter = new MomenAdapter(getActivity(), momenItems);
        momenRecycler.setAdapter(momenAdapter);

        noMomenText = (TextView) rootView.findViewById(R.id.nodatamomen);
        moreMomenText = (TextView) rootView.findViewById(R.id.lainnyamomen);

        moreMomenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent DifferenceIntent = new Intent(getActivity(), LainnyaMomenActivity.class);
                startActivity(DifferenceIntent);
            }
        });

        ImageView posting = (ImageView) getActivity().findViewById(R.id.posting);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-scroll timer and drops it, so a later loadBanners starts a fresh one.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        // Each static is cleared only while it still holds this instance's view. When a newer
        // instance has already stored its own view there, the check leaves that view in place.
        if (personalMenu == rootView.findViewById(R.id.menupersonal)) {
            personalMenu = null;
        }
        if (communityMenu == rootView.findViewById(R.id.menukomunitas)) {
            communityMenu = null;
        }
        if (mainPager == rootView.findViewById(R.id.viewpager)) {
            mainPager = null;
        }
    }

    /**
     * Runs on every start, including returns from the screens this fragment opens, so all of these
     * requests are sent again each time. The adapters they notify already exist, because
     * onCreateView ran first.
     */
    @Override
    public void onStart() {
        super.onStart();

        authorizeAccount();

        loadPopularNews();
        loadRecommendedGroups();

        loadEmptySection();
        loadCategories();

        loadDonasiMomen();
    }

    /**
     * Re-authorizes the session, sending the push and player ids. When App accepts the response
     * and reports state 2, the account is logged out and the login screen replaces the whole task.
     * Errors are ignored.
     */
    public void authorizeAccount() {
        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/account.authorize", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (App.getInstance().authorize(response)) {
                            if (App.getInstance().getState() == 2) {
                                App.getInstance().logout();

                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so the back button does not return to this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                // clientId is fixed at 1, and the push registration and player ids come from App,
                // so every start reports them again.
                params.put("clientId", "1");
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("gcm_regId", App.getInstance().getGcmToken());
                params.put("playerId", App.getInstance().getPlayerId());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends the image file as a multipart form together with the account id and token. The
     * returned value only says whether the request could be built and queued; the upload's outcome
     * arrives later, in the callback.
     */
    public Boolean uploadImage(String url, File file, final int imageType) {
        progressDialog.showDialog();
        boolean success = true;
        OkHttpClient client = new OkHttpClient();

        try {
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("uploaded_file", file.getName(),
                            RequestBody.create(MediaType.parse("text/csv"), file))
                    .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                    .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                    .build();

            com.squareup.okhttp.Request hr = new com.squareup.okhttp.Request.Builder()
                    .url(App.serverUrl(url))
                    .post(requestBody)
                    .build();

            Call result = client.newCall(hr);

            // enqueue runs the call on an OkHttp worker thread, and both callbacks are invoked
            // there. onFailure therefore moves to the UI thread before it touches the dialog and
            // the toast.
            result.enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // The whole body is read as a string. A body that is not JSON makes the
                    // JSONObject constructor throw, which lands in the catch-all below.
                    String jsonData = response.body().string();

                    try {
                        JSONObject jsonObjectResponse = new JSONObject(jsonData);
                        if (!jsonObjectResponse.getBoolean("error")) {
                            // Any nonzero type is treated as a cover upload and only stores the
                            // cover URL. Type 0 updates the three photo sizes, App's photo URL and
                            // both profile images.
                            if (imageType != 0) {
                                App.getInstance().setCoverUrl(jsonObjectResponse.getString("normalCoverUrl"));

                            } else {
                                profileData.setLowPhotoUrl(jsonObjectResponse.getString("lowPhotoUrl"));
                                profileData.setBigPhotoUrl(jsonObjectResponse.getString("bigPhotoUrl"));
                                profileData.setNormalPhotoUrl(jsonObjectResponse.getString("normalPhotoUrl"));

                                App.getInstance().setPhotoUrl(jsonObjectResponse.getString("lowPhotoUrl"));

                                Picasso.get()
                                        .load(profileData.getLowPhotoUrl())
                                        .error(R.drawable.profile_default_photo)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(profilePhoto);

                                Picasso.get()
                                        .load(profileData.getLowPhotoUrl())
                                        .error(R.drawable.profile_default_photo)
                                        .placeholder(R.drawable.progress_animation)
                                        .into(MainActivity.profileImage);

                            }
                        }
                    } catch (Throwable t) {
                        // The dialog is only hidden when the response could not be handled
                        try {
                            progressDialog.hideDialog();
                        } catch (Throwable hideError) {
                            loadProfile();
                            throw hideError;
                        }
                    }

                    // loadProfile runs after both outcomes of the parse, and it is what normally
                    // hides the dialog shown at the start.
                    loadProfile();
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException e) {
                    httpRequest.toString();
                    // The fragment may be detached by now, so the activity is fetched once and
                    // checked before it is used.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.hideDialog();
                                } catch (Exception hideError) {
                                }
                                Toast.makeText(activity, activity.getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Only an exception while building or enqueuing the request gets here, and such a
            // failure leaves the dialog showing.
            success = false;
        }

        return success;
    }

    /**
     * Asks to join a community; on success it shows a toast and removes that community's row. A
     * server error flag leaves the row in place, and the dialog is hidden on either path.
     */
    public void followGroup(final String groupId, final int position) {
        try {
            progressDialog.showDialog();
        } catch (Exception e) {
        }

        ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://lumora.example/api/v2/method/group.follow", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                try {
                    if (!response.getBoolean("error")) {
                        Toast.makeText(getActivity(), getString(R.string.label_permintaan_komunitas), Toast.LENGTH_SHORT).show();
                        // The captured position may be stale if the list changed while the
                        // request was in flight, so the row is looked up by id.
                        for (int i = 0; i < communities.size(); i++) {
                            // Ids are compared as strings, the same form the adapter used when it
                            // called this method, and only the first match is removed.
                            if (("" + communities.get(i).getId()).equals(groupId)) {
                                communities.remove(i);
                                break;
                            }
                        }
                        communityAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        progressDialog.hideDialog();
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error answers that arrive after detachment are dropped before they touch the
                // dialog.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                try {
                    progressDialog.hideDialog();
                } catch (Exception e) {
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", groupId);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Handles the image results. Codes 1 and 2 are gallery picks whose path is copied into
     * photo.jpg or cover.jpg. Codes 5 and 6 are camera shots already at those paths, and they are
     * re-encoded in place. Each result then uploads the file as a profile photo (type 0) or a
     * cover (type 1), and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            // Get the Image from data
            Uri selectedImage = data.getData();

            // decodeScaledBitmap works on a file path, so the picked URI is first converted by
            // App.getRealPathFromUri. A null path makes saveBitmapToFile leave photo.jpg
            // unchanged.
            String path = App.getRealPathFromUri(getActivity(), selectedImage);
            // saveBitmapToFile finishes before uploadImage reads the file. When decoding fails,
            // the upload sends whatever the file held before.
            saveBitmapToFile(path, "photo.jpg");
            uploadImage("https://lumora.example/api/v2/method/profile.uploadPhoto", new File(Environment.getExternalStorageDirectory() + File.separator + "Lumora", "photo.jpg"), 0);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != data) {

            Uri selectedImage = data.getData();

            String path = App.getRealPathFromUri(getActivity(), selectedImage);
            saveBitmapToFile(path, "cover.jpg");
            uploadImage("https://lumora.example/api/v2/method/profile.uploadCover", new File(Environment.getExternalStorageDirectory() + File.separator + "Lumora", "cover.jpg"), 1);
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            //User is returning from capturing an image using the camera
            try {
                // openCamera passed this path as EXTRA_OUTPUT, so the data intent is not needed
                // here.
                photoPath = Environment.getExternalStorageDirectory() + File.separator + "Lumora" + File.separator + "photo.jpg";

                saveBitmapToFile(photoPath, "photo.jpg");
                uploadImage("https://lumora.example/api/v2/method/profile.uploadPhoto", new File(Environment.getExternalStorageDirectory() + File.separator + "Lumora", "photo.jpg"), 0);

            } catch (Exception e) {
                e.getMessage();
            }

        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            //User is returning from capturing an image using the camera
            try {
                coverPath = Environment.getExternalStorageDirectory() + File.separator + "Lumora" + File.separator + "cover.jpg";

                saveBitmapToFile(coverPath, "cover.jpg");
                uploadImage("https://lumora.example/api/v2/method/profile.uploadCover", new File(Environment.getExternalStorageDirectory() + File.separator + "Lumora", "cover.jpg"), 1);

            } catch (Exception e) {
                e.getMessage();
            }

        }
    }

    /**
     * Decodes an image file at reduced size and turns it upright using its EXIF orientation.
     * Returns null for a null path, for an undecodable file, and for any exception or
     * OutOfMemoryError along the way.
     */
    public Bitmap decodeScaledBitmap(String imagePath) {

        if (imagePath == null) return null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // The bounds are decoded first, so width and height hold the image size for scaling
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int scale = 0;
            // Counts how many times both sides can be halved while each half stays at least 70
            // pixels. For a 4000x3000 image, the steps 2000x1500, 1000x750, 500x375, 250x187 and
            // 125x93 give scale 5, and the next halving, 62 by 46, stops the loop. An unreadable
            // file leaves both sizes at -1, so the loop stops at once with scale 0.
            while (true) {
                if (width / 2 < 70 || height / 2 < 70) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale++;
            }

            // decode bitmap with inSampleSize set
            options = new BitmapFactory.Options();
            // inSampleSize takes the halving count as the divisor. The decoder rounds it down to a
            // power of two and treats values below 1 as 1, so scale 5 decodes at a quarter of each
            // side, 1000x750 in the example, and scale 0 decodes at full size.
            options.inSampleSize = scale;

            // decodeFile returns null for data it cannot decode. The next call on bitmap then
            // throws NullPointerException, which the catch turns into a null result.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            bitmap.getRowBytes();
            bitmap.getByteCount();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (bitmap.getByteCount() > 20000000) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            }

            // The orientation comes from the file's EXIF data, and defaults to normal when the tag
            // is missing.
            int rotation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String log = "rotation =" + rotation;
            String rotationText = "" + rotation;
            Matrix matrix = new Matrix();

            // Only the three pure rotations are undone; mirrored and other orientation values
            // return the bitmap as decoded. A 1000x750 bitmap tagged ROTATE_90 comes back as
            // 750x1000.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                String log$180 = "" + rotation;
                Bitmap scaledBitmap180 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                return scaledBitmap180;

            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                // Rotating Bitmap

                matrix.postRotate(90);
                String log$90 = "" + rotation;
                Bitmap scaledBitmap90 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return scaledBitmap90;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                String log$270 = "" + rotation;
                Bitmap scaledBitmap270 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                return scaledBitmap270;
            } else {

                return bitmap;

            }

        } catch (Exception | OutOfMemoryError e) {
        }

        return null;
    }

    /**
     * Shows the given photo in the header through Volley's ImageLoader, or a default picture
     * chosen by the stored sex value: 2 gives the female picture and every other value the male
     * one. The default is used both while the image loads and when the load fails.
     */
    public void loadProfilePhoto(String url) {
        if (url != null && url.length() > 0) {
            if (App.getInstance().getSex().equals("2")) {
                imageLoader.get(url, ImageLoader.getImageListener(profilePhoto, R.drawable.default_female, R.drawable.default_female));
            } else {
                imageLoader.get(url, ImageLoader.getImageListener(profilePhoto, R.drawable.default_male, R.drawable.default_male));
            }
        } else {
            if (App.getInstance().getSex().equals("2")) {
                profilePhoto.setImageResource(R.drawable.default_female);
            } else {
                profilePhoto.setImageResource(R.drawable.default_male);
            }
        }
    }

    /**
     * Fills the personal header at once from App's stored name, photo and verification, with a
     * wallet of Rp. 0. When App reports a connection, it then fetches the profile and replaces
     * these values and the ones cached in App.
     */
    public void refreshProfileHeader() {
        profileFullname.setText(App.getInstance().getFullname());
        // The zero balance stays until the profile response sets the real one; without a
        // connection, it remains.
        walletText.setText("Rp. " + App.formatNumber(String.valueOf(0)));

        loadProfilePhoto(App.getInstance().getPhotoUrl());

        App.getInstance().getPhotoUrl();
        App.getInstance().getFullname();
        if(App.getInstance().getPhotoUrl() != null && !App.getInstance().getPhotoUrl().equals("")) {
            // Sex value 1 and any unknown value both give the male default, and 2 gives the female
            // one.
            if (App.getInstance().getSex().equals("1")) {
                imageLoader.get(App.getInstance().getPhotoUrl(), ImageLoader.getImageListener(MainActivity.profileImage, R.drawable.default_male, R.drawable.default_male));
            } else if (App.getInstance().getSex().equals("2")) {
                imageLoader.get(App.getInstance().getPhotoUrl(), ImageLoader.getImageListener(MainActivity.profileImage, R.drawable.default_female, R.drawable.default_female));
            } else {
                imageLoader.get(App.getInstance().getPhotoUrl(), ImageLoader.getImageListener(MainActivity.profileImage, R.drawable.default_male, R.drawable.default_male));
            }
        }else{
            if (App.getInstance().getSex().equals("1")) {
                MainActivity.profileImage.setImageResource(R.drawable.default_male);
            } else if (App.getInstance().getSex().equals("2")) {
                MainActivity.profileImage.setImageResource(R.drawable.default_female);
            } else {
                MainActivity.profileImage.setImageResource(R.drawable.default_male);
            }
        }


        // A stored verify value of 0 hides the icon, and any other value shows it.
        if (App.getInstance().getVerify() == 0) {
            verifiedIcon.setVisibility(View.GONE);
        } else {
            verifiedIcon.setVisibility(View.VISIBLE);
        }

        if (App.getInstance().isConnected()) {
            ApiRequest jsonObjReq = new ApiRequest(Request.Method.POST, "https://api.lumora-me.example/api/node/method/profile.get", null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (!response.getBoolean("error")) {
                                    profileData = new UserProfile4(response);
                                    profileFullname.setText(profileData.getFullname());
                                    walletText.setText("Rp. " + App.formatNumber(String.valueOf(profileData.getBalance())));
                                    loadProfilePhoto(profileData.getLowPhotoUrl());
                                    // The statics are updated only from this response, not from
                                    // the cached values used above.
                                    profileImageUrl = profileData.getLowPhotoUrl();
                                    profileName = profileData.getFullname();

                                    App.getInstance().setFullname(profileData.getFullname());
                                    App.getInstance().setPhotoUrl(profileData.getLowPhotoUrl());
                                    // getInt and getString throw JSONException when these keys are
                                    // missing. That skips the verified icon and MainActivity image
                                    // updates below, while the name, photo and statics above are
                                    // already set.
                                    App.getInstance().setCommunityCount(response.getInt("jumlah_komunitas"));
                                    App.getInstance().setFriendsCount(response.getInt("friendsCount"));
                                    // setSex runs after loadProfilePhoto above, so that call
                                    // picked its default from the previously stored value, while
                                    // the fallback below reads the new one.
                                    App.getInstance().setSex(response.getString("sex"));

                                    if (!profileData.isVerified()) {
                                        verifiedIcon.setVisibility(View.GONE);
                                    } else {
                                        verifiedIcon.setVisibility(View.VISIBLE);
                                    }

                                    if (profileData.getLowPhotoUrl() != null && !profileData.getLowPhotoUrl().equals("")) {
                                        imageLoader.get(profileData.getLowPhotoUrl(), ImageLoader.getImageListener(MainActivity.profileImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
                                    }else{
                                        if (App.getInstance().getSex().equals("1")) {
                                            MainActivity.profileImage.setImageResource(R.drawable.default_male);
                                        } else if (App.getInstance().getSex().equals("2")) {
                                            MainActivity.profileImage.setImageResource(R.drawable.default_female);
                                        } else {
                                            MainActivity.profileImage.setImageResource(R.drawable.default_male);
                                        }
                                    }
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
                    // Posting parameters to post url
                    Map<String, String> params = new HashMap<>();

                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("profileId", Long.toString(App.getInstance().getId()));

                    return params;
                }
            };

            App.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

}
