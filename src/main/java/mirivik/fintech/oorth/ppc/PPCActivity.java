/*
 * Shows one community's page: a header with name, description, banner and logo fetched from the
 * server, plus three tabs whose fragments all receive the same community id. onCreate reads the
 * "id" extra into communityId before building the pager, because setupViewPager copies it into
 * each fragment's arguments and the request parameters read it too. loadCompanyDetail shows the
 * loading dialog, queues a POST through App, and hides the dialog again on both the success and
 * error callbacks. A static viewPager field exposes the pager to other code and is cleared on
 * destroy only if it still belongs to this instance.
 */
package mirivik.fintech.oorth.ppc;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.DonationHistoryFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.Company;
import mirivik.fintech.oorth.util.ApiRequest;

public class PPCActivity extends AppCompatActivity {
    /**
     * Static, so it points at the last created instance's pager; cleared when that instance is
     * destroyed.
     */
    public static ViewPager viewPager;
    public TabLayout tabLayout;

    private LoadingDialog loadingDialog;
    private Button joinButton;
    private TextView nameText;
    private TextView descriptionText;
    private ImageView bannerView;
    private CircularImageView logoView;
    /**
     * Empty until onCreate copies the "id" extra into it; setupViewPager and getParams both read
     * it, so it must be set before either runs.
     */
    private String communityId = "";

    /**
     * Keeps fragments and titles in two parallel lists filled only through addFragment, so index i
     * of one matches index i of the other; getCount follows the fragment list, so pages appear in
     * the order they were added.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;
        private final List<String> titles;
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            titles    = new ArrayList<>();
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
            return this.fragments.get(position);
        }
        public void addFragment(Fragment fragment,String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Each fragment gets its own Bundle holding the same communityId under "id", so all three tabs
     * load data for the same community.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        Bundle args1 = new Bundle();
        args1.putString("id",communityId);
        ProductListFragment productListFragment =  new ProductListFragment();
        productListFragment.setArguments(args1);

        Bundle args2 = new Bundle();
        args2.putString("id",communityId);
        DonationListFragment donationListFragment =  new DonationListFragment();
        donationListFragment.setArguments(args2);
        
        Bundle args3 = new Bundle();
        args3.putString("id",communityId);
        DonationHistoryFragment historydonation  =  new DonationHistoryFragment();
        historydonation.setArguments(args3);
        
        // The add order fixes the tab order: the product list first, the donation list second and
        // the history last.
        adapter.addFragment(productListFragment, getString(R.string.produk));
        adapter.addFragment(donationListFragment, getString(R.string.diskusi));
        adapter.addFragment(historydonation, getString(R.string.riwayat));
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        setTitle("Gaido");

        // Throws if the intent carries no extras at all; a missing "id" key leaves communityId
        // null instead of empty.
        communityId = getIntent().getExtras().getString("id");

        loadingDialog = new LoadingDialog(PPCActivity.this);

        // The adapter must be set on the pager before setupWithViewPager, which builds the tabs
        // from the adapter's page titles.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        nameText = (TextView) findViewById(R.id.nama);
        descriptionText = (TextView) findViewById(R.id.deskripsi);
        bannerView = (ImageView) findViewById(R.id.banner);
        logoView = (CircularImageView) findViewById(R.id.logo);
        joinButton = (Button) findViewById(R.id.gabungkomunitas);
        // The join button only shows a toast; it sends no request.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(PPCActivity.this, "COMING SOOON", Toast.LENGTH_SHORT).show();
            }
        });
        // Called last, after every header view is found, because the response callback writes into
        // those fields.
        loadCompanyDetail();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Compares against this instance's own pager, so destroying an older instance does not
        // wipe the field that a newer instance has set.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }

    /**
     * Posts the session and communityId. When "error" is false, it builds a Company from "data",
     * fills the name and description, then loads the banner and logo with drawable fallbacks. The
     * dialog is hidden after a null response, an error-flagged response, a parse failure or a
     * network error.
     */
    public void loadCompanyDetail(){
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://service.example/api/web/method/ppc.getCompanyDetail",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response shows nothing but still reaches hideDialog below.
                        if(response !=null){
                            try {
                                // When the server flags an error, no text, image or toast is
                                // shown; only the dialog is hidden.
                                if (!response.getBoolean("error")) {
                                    JSONObject detail = response.getJSONObject("data");
                                    Company company = new Company(detail);
                                    nameText.setText(company.getName());
                                    descriptionText.setText(company.getDescription());
                                    bannerView = (ImageView) findViewById(R.id.banner);
                                    try{
                                        // A null banner URL shows the default banner directly; a
                                        // URL that fails to load falls back to the same drawable
                                        // through error().
                                        if(company.getBanner()!=null){
                                            RequestCreator image = Picasso.get().load(company.getBanner());
                                            image.error(R.drawable.banner_default);
                                            image.into(bannerView);
                                        }else{
                                            bannerView.setImageResource(R.drawable.banner_default);
                                        }

                                    }catch(Exception x){
                                        x.printStackTrace();
                                    }

                                    // Each image sits in its own try block, so an exception while
                                    // loading the banner does not stop the logo from loading.
                                    try{
                                        if(company.getLogo()!=null && company.getLogo().toLowerCase().contains("http")){
                                            RequestCreator image = Picasso.get().load(company.getLogo());
                                            image.error(R.drawable.app_logo);
                                            image.into(logoView);
                                        }else{
                                            logoView.setImageResource(R.drawable.app_logo);
                                        }
                                    }catch(Exception x){
                                        x.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                // Only JSON parse failures reach this handler; the name and
                                // description may already be set if the failure happens after
                                // them.
                                Log.e("PPCActivity", "Failed to parse community detail", e);
                                Toast.makeText(PPCActivity.this, R.string.error_data_loading, Toast.LENGTH_SHORT).show();
                            }
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("PPCActivity", "Community detail request failed", error);
                        Toast.makeText(PPCActivity.this, R.string.error_data_loading, Toast.LENGTH_SHORT).show();
                        loadingDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {

                // Sends the account id as a decimal string, the access token and the community id,
                // all read when the parameters are built.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("id",communityId);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
