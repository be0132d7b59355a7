/*
 * Shows one donation campaign. The header fields come from the launching intent, a two-tab pager
 * holds a description page and an updates page, and a POST to donasi.getInfo refreshes the totals
 * and stores the wallet, author, admin, finance and slug values. onCreate must run first, because
 * it builds the views and creates the updates fragment that activity results, permission results
 * and gallery picks are forwarded to. loadDonasiInfo runs on every onStart, so the totals are
 * fetched again each time the screen comes back into view. The donate button and the share item
 * read fields that only the response sets, so until it arrives they hold null, 0 or an empty
 * string.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.PostAudienceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dialog2.GalleryPickerDialog;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Acts as the listener for both the gallery picker dialog and the post audience dialog, and passes
 * gallery picks on to the updates tab.
 */
public class DetailDonasiStreamActivity extends AppCompatActivity implements GalleryPickerDialog.AlertPositiveListener, PostAudienceDialog.Listener {

    private Toolbar toolbar;
    private TextView judulText, jumlahHariText, targetAmountText, namaText, donaturCountText, totalAmountText;
    private ImageView fotoImage, verifiedIcon;
    private CircularImageView logoImage;
    private LinearLayout countDayLayout,donaturLayout;
    private Button donasiButton;
    /**
     * postId must be a numeric string because onCreate parses it into donasiPostId, while donasiId
     * is only passed on as text.
     */
    private String postId, donasiId;
    private String judul, countDonatur, countHari, deskripsi, imgUrl, target, totalDonasi,status;
    private String slug = "";
    /**
     * All three start at 0. idResponsible and donasiPostId are set in onCreate, and financeId is
     * overwritten only by a successful getInfo response.
     */
    private long idResponsible, donasiPostId,financeId = 0;
    /**
     * Stays 0 until a getInfo response carries is_admin.
     */
    private int isAdmin = 0;
    public TabLayout tabLayout;
    /**
     * Static, so it is shared by every instance of this activity and a newer instance's assignment
     * replaces an older one's; this is why onDestroy checks identity before clearing it.
     */
    public static ViewPager viewPager;
    /**
     * Assigned only in setupViewPager, always as a DonasiPostFragment, which is what makes the
     * cast in onPositiveClick hold. It receives every forwarded result.
     */
    Fragment kabarFragment;
    /**
     * Both are null until getInfo succeeds, then hold the response value or an empty string.
     */
    private String idWallet, author;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onPositiveClick() {
        ((DonasiPostFragment) kabarFragment).onImageClick();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand so the updates tab sees every result delivered to this activity,
        // whatever request code it carries.
        kabarFragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(DetailDonasiStreamActivity.class);
        setContentView(R.layout.activity_detail_donasi_stream);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("" + getResources().getString(R.string.beranda_donasi));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        verifiedIcon = findViewById(R.id.verified);
        judulText = findViewById(R.id.judul);
        jumlahHariText = findViewById(R.id.jumlahhari);
        targetAmountText = findViewById(R.id.targetamount);
        totalAmountText = findViewById(R.id.totalamount);
        namaText = findViewById(R.id.nama);
        fotoImage = findViewById(R.id.foto);
        logoImage = findViewById(R.id.logo);
        donaturCountText = findViewById(R.id.tvJumlahDonatur);
        countDayLayout = findViewById(R.id.countday);
        donasiButton = findViewById(R.id.donasi);
        donaturLayout = findViewById(R.id.layoutDonatur);

        LoadingDialog loader = new LoadingDialog(this);

        // Every value below comes from the launching intent. A missing string extra yields null
        // and a missing long yields 0.
        Bundle bundle = getIntent().getExtras();
        postId = bundle.getString("id_post");
        donasiId = bundle.getString("id_donasi");
        // Long.valueOf throws NumberFormatException when id_post is missing or not numeric, so the
        // caller must supply it.
        donasiPostId = Long.valueOf(postId);
        deskripsi = bundle.getString("deskripsi");
        judul = bundle.getString("judul");
        countDonatur = bundle.getString("countdonatur");
        countHari = bundle.getString("counthari");
        String likeCount = bundle.getString("likecount");
        String commentCount = bundle.getString("commentcount");
        imgUrl = bundle.getString("imgurl");
        target = bundle.getString("target");
        totalDonasi = bundle.getString("totaldonasi");
        status = bundle.getString("status");
        idResponsible = bundle.getLong("id_responsible");
        long idKomunitas = bundle.getLong("id_komunitas");

        namaText.setText(getIntent().getExtras().getString("komunitas"));
        // Shows the intent's donor count until a getInfo response replaces it.
        donaturCountText.setText(countDonatur + " " + getString(R.string.donatur));

        // Opens the donor list. financeId is read at tap time, so a tap before getInfo succeeds
        // sends 0.
        donaturLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j = new Intent(DetailDonasiStreamActivity.this, DaftarDonaturActivity.class);
                j.putExtra("id_donasi", "" + donasiId);
                j.putExtra("target", "" + target);
                j.putExtra("terkumpul", totalDonasi);
                j.putExtra("imgurl", imgUrl);
                j.putExtra("nameDonasi", judul);
                j.putExtra("id_responsible", Long.valueOf(idResponsible));
                j.putExtra("finance_id", financeId);
                startActivity(j);
            }
        });

        SimpleDateFormat dtStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");

        Date date = null;
        try {
            date = dtStart.parse(getIntent().getExtras().getString("tanggal_mulai"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            String newDate = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String logoUrl = getIntent().getExtras().getString("logourl");
        // The logo loads only for a non-empty URL. Picasso shows the loading image both while it
        // loads and when loading fails.
        if (logoUrl != null) {
            try {
                if (!TextUtils.isEmpty(logoUrl)) {
                    RequestCreator requestCreator = Picasso.get().load(logoUrl);
                    requestCreator.placeholder(R.drawable.loadingimage);
                    requestCreator.error(R.drawable.loadingimage);
                    requestCreator.into(logoImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        judulText.setText(judul);
        jumlahHariText.setText(countHari);


        // Statuses 5 to 8 hide the remaining-days row. The single | evaluates all four
        // comparisons, which gives the same result as || here. status must not be null, or equals
        // throws.
        if (status.equals("5") | status.equals("6") | status.equals("7") | status.equals("8")) {
            countDayLayout.setVisibility(View.GONE);

        }


        // Both amounts are formatted from their raw intent strings and given the same "Rp. "
        // prefix.
        targetAmountText.setText("Rp. " + App.formatNumber(target));
        totalAmountText.setText("Rp. " + App.formatNumber(totalDonasi));


        if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
            RequestCreator requestCreator = Picasso.get().load(imgUrl);
            requestCreator.placeholder(R.drawable.loadingimage);
            requestCreator.error(R.drawable.loadingimage);
            requestCreator.into(fotoImage);
        }
        // A missing day count is treated as zero, which hides the donate button in the check
        // below.
        if (countHari == null) countHari = "0";
        // The button ends visible only for status 1 or 2 with days left. For example, status "2"
        // with counthari "0" first becomes visible and is then hidden, because the zero-day check
        // runs afterwards.
        if (status.equals("1") || status.equals("2")) {
            donasiButton.setVisibility(View.VISIBLE);
        } else {
            donasiButton.setVisibility(View.GONE);
        }
        if (countHari.equals("0")) {
            donasiButton.setVisibility(View.GONE);
        }

        donasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is checked again on tap. The wallet, author, admin flag and finance id
                // passed on come from the latest getInfo response, or are null or 0 if none has
                // arrived.
                if (status.equals("1") || status.equals("2")) {
                    Intent k = new Intent(DetailDonasiStreamActivity.this, TambahDonasiActivity.class);
                    k.putExtra("id_donasi", donasiId);
                    k.putExtra("nama_donasi", judul);
                    k.putExtra("id_wallet", idWallet);
                    k.putExtra("id_author", author);
                    k.putExtra("id_responsible", idResponsible);
                    k.putExtra("is_admin", isAdmin);
                    k.putExtra("finance_id", financeId);
                    startActivity(k);
                } else if (status.equals("5")) {

                } else if (status.equals("6")) {

                }
            }
        });


        // The pager is built after namaText is filled, because setupViewPager copies that text
        // into the description tab's arguments.
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // The tab labels come from the adapter's getPageTitle, so the titles passed to addFragment
        // become the tab text.
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. addFragment
     * appends to both so that index i of one matches index i of the other.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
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
     * Page 0 is the description tab and page 1 the updates tab. Both receive the post id parsed in
     * onCreate, so the field setup in onCreate must come first.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());


        Bundle bundle = new Bundle();
        bundle.putString("deskripsi", deskripsi);
        bundle.putLong("id", donasiPostId);
        bundle.putString("fromUsername", namaText.getText().toString());
        bundle.putString("ImgUrl", imgUrl);


        Fragment descriptionFragment = new DescriptionFragment();
        descriptionFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putLong("id_post", donasiPostId);
        bundle2.putString("id_donasi", donasiId);

        kabarFragment = new DonasiPostFragment();
        kabarFragment.setArguments(bundle2);

        adapter.addFragment(descriptionFragment, getString(R.string.deskripsi));
        adapter.addFragment(kabarFragment, getString(R.string.kabarterkini));


        viewPager.setAdapter(adapter);

    }


    /**
     * Posts the signed-in account id, access token and post id. Only a response with error false
     * updates the totals and stores the per-campaign values that the click handlers read. JSON
     * errors are only logged.
     */
    private void loadDonasiInfo() {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.donation-app.example/api/v2/method/donasi.getInfo", null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {
                            if (response != null) {
                                if (!response.getBoolean("error")) {
                                    org.json.JSONObject item = response.getJSONObject("data");
                                    // These locals shadow the same-named fields, so only the
                                    // on-screen text changes. The donor-list extras still carry
                                    // the intent values.
                                    String countDonatur = "";
                                    String totalDonasi = "";
                                    String likeCount = "";
                                    String commentCount = "";
                                    long groupId = 0;
                                    long idKomunitas = 0;

                                    if (item.has("count_donatur")) {
                                        countDonatur = item.getString("count_donatur");
                                    }
                                    if (item.has("total_donation")) {
                                        totalDonasi = item.getString("total_donation");
                                    }
                                    if (item.has("likesCount")) {
                                        likeCount = item.getString("likesCount");
                                    }
                                    if (item.has("commentsCount")) {
                                        commentCount = item.getString("commentsCount");
                                    }
                                    if (item.has("groupId")) {
                                        groupId = item.getLong("groupId");
                                    }
                                    if (item.has("id_komunitas")) {
                                        idKomunitas = item.getLong("id_komunitas");
                                    }
                                    // Each optional key falls back to 0 or an empty string. For
                                    // example, a response without slug gives a share link ending
                                    // in /donasi/.
                                    financeId = item.has("finance_id") ? item.getLong("finance_id") : 0;
                                    idWallet = item.has("id_wallet") ? item.getString("id_wallet") : "";
                                    author = item.has("author") ? item.getString("author") : "";
                                    isAdmin = item.has("is_admin") ? item.getInt("is_admin") : 0;
                                    slug = item.has("slug") ? item.getString("slug") : "";

                                    totalAmountText.setText("Rp. " + App.formatNumber(totalDonasi));
                                    donaturCountText.setText(countDonatur + " " + getString(R.string.donatur));

                                    // Copied into final locals so the anonymous listener can
                                    // capture them. Each successful response installs a new
                                    // listener that holds the newest ids.
                                    long finalGroupId = groupId;
                                    long finalIdKomunitas = idKomunitas;
                                    namaText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // groupId 0 opens the profile screen with idKomunitas.
                                            // Any other value opens the group screen with groupId.
                                            if (finalGroupId == 0) {
                                                Intent profile = new Intent(DetailDonasiStreamActivity.this, ProfileActivity.class);
                                                profile.putExtra("profileId", finalIdKomunitas);
                                                startActivity(profile);
                                            } else {
                                                Intent groupProfile = new Intent(DetailDonasiStreamActivity.this, GroupActivity.class);
                                                groupProfile.putExtra("groupId", finalGroupId);
                                                startActivity(groupProfile);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, which leaves the intent values on screen and the stored
            // fields unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(donasiPostId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_galangdana, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.bagikan:
                Post post = new Post();
                // slug is empty until getInfo succeeds, so an early share sends the bare /donasi/
                // path.
                String url = "https://www.donation-share.example/donasi/" + slug;
                post.setLink(url);
                new SocialActions(this).shareItem(post, this);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that a permission the updates tab requested through the activity reaches
        // that tab.
        kabarFragment.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the donate and donor screens, so the totals
        // are fetched again each time.
        loadDonasiInfo();
    }

    @Override
    protected void onDestroy() {
        // findViewById returns this instance's pager. The static is cleared only while it still
        // points to that pager, so destroying an older instance leaves a newer instance's pager in
        // place.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public void setAudience(int audience) {
    }
}
