/*
 * Shows one feed content item, chosen by the `contentId` intent extra. It fetches the item and the
 * user's active help request in two independent POST requests. The content response fills the
 * views through `bindContent`; the help-request response only stores `activeCampaign`. The item's
 * section id decides the button labels and where the create and search buttons lead. The like
 * button updates the item and the UI at once, then takes the server's values or rolls back.
 */
package mirivik.fintech.oorth.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.NotesCommunityActivity;
import mirivik.fintech.oorth.ProjectCommunityActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.WordingBuatEventActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.model.FeedItem;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.NewsActivity;
import mirivik.fintech.oorth.event.ExploreEventAllKomunitasActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.siapbantu.BuatBantuanActivity;
import mirivik.fintech.oorth.siapbantu.DetailInfoBantuanActivity;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;
import mirivik.fintech.oorth.util.ApiRequest;

public class DetailCampaignArtikelActivity extends AppCompatActivity {

    /**
     * Stays 0 when the intent carries no `contentId` extra; whatever its value, it is sent as the
     * `contentId` parameter of the detail request.
     */
    private int contentId=0;
    private ImageView imageBanner;
    private LinearLayout headerImageLayout;
    private TextView descriptionView;
    private TextView titleView;

    private ImageView shareButton;
    private ImageView likeButton;
    private ImageView commentButton;

    private ImageView backButton;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView sectionView;
    private TextView dateView;
    private Button createEventButton;
    private Button searchEventButton;

    private WebView wvCampaign;
    /**
     * Empty until the detail response arrives, then holds exactly the one fetched item. Code that
     * runs before that falls back to a fresh `FeedItem`.
     */
    private ArrayList<FeedItem> contentList=new ArrayList<>();
    /**
     * HTML description of the item, kept so that the WebView can reload it whenever a link is
     * followed.
     */
    private String contentAsString;
    /**
     * Null until `fetchActiveCampaign` succeeds; read only when the create button is clicked in
     * section 2.
     */
    private HelpRequest activeCampaign;

    /**
     * Chooses a screen to create new content for the item's section. Sections 7 and 8, and any
     * other unlisted value, match no case, so the click does nothing.
     */
    private void onCreateButtonClick(){

        // Before the detail response arrives, the section comes from a default `FeedItem`, so a
        // click that early follows that default's section.
        int sectionId=Integer.valueOf(contentList.size()>0 ? contentList.get(0).getSectionId() : new FeedItem().getSectionId());
        switch (sectionId){
            case 1:
                //open wording event
                startActivity(new Intent(this, WordingBuatEventActivity.class));
                break;
            case 2:
                // An existing help request with a positive id whose status is neither "1" nor "2"
                // opens its detail screen, passing the requester's name. In every other case,
                // including no stored request yet, the create-help form opens. Both paths use
                // request code 1100.
                if(activeCampaign!=null && Integer.valueOf(activeCampaign.getHelpId())> 0){

                    if(!activeCampaign.getStatus().equalsIgnoreCase("1") && !activeCampaign.getStatus().equalsIgnoreCase("2")){
                        Intent detail = new Intent(this, DetailInfoBantuanActivity.class);
                        detail.putExtra("nama_pengguna", activeCampaign.getPenggunaName());
                        startActivityForResult(detail, 1100);
                    }else{
                        Intent requestHelpIntent = new Intent(this, BuatBantuanActivity.class);
                        startActivityForResult(requestHelpIntent, 1100);
                    }

                }else{
                    Intent requestHelpIntent = new Intent(this, BuatBantuanActivity.class);
                    startActivityForResult(requestHelpIntent, 1100);
                }

                break;
            case 3:
                Intent addDompetIntent = new Intent(this, TambahDompetActivity.class);

                startActivity(addDompetIntent);

                break;
            case 4:

                Intent addNotesIntent = new Intent(this, WebViewActivity.class);
                // The web form is given the user through query parameters: the account id and the
                // access token of the `App` singleton.
                addNotesIntent.putExtra("url","https://www.portal.example/mycommunity/add_note_mobile?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance().getAccessToken());
                addNotesIntent.putExtra("title",getString(R.string.catatan));

                startActivity(addNotesIntent);
                break;
            case 5:
                //open sell on feed
                startActivity(new Intent(this, NewSellOnFeedActivity.class));
                break;
            case 6:
                // Opened with `ACTION_VIEW`, so the system hands the page to whatever app handles
                // web links instead of the in-app `WebViewActivity`.
                String url="https://www.portal.example/project_crowdsourcing/submit_sponsor_proposal";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case 9:
                //create article

                Intent addArtikelIntent = new Intent(this, WebViewActivity.class);
                addArtikelIntent.putExtra("url","https://www.portal.example/mycommunity/add_article_mobile?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance().getAccessToken());
                addArtikelIntent.putExtra("title",getString(R.string.artikel));

                startActivity(addArtikelIntent);

                break;
        }

    }

    /**
     * Opens the browse screen for the item's section, using the same section lookup as the create
     * button. Section 8 has no case here, so its click does nothing.
     */
    private void onSearchButtonClick(){

        int sectionId=Integer.valueOf(contentList.size()>0 ? contentList.get(0).getSectionId() : new FeedItem().getSectionId());

        switch (sectionId){
            case 1:
                // Static field set before the activity starts, so the event screens can tell they
                // were opened from this path.
                CalendarEventDetailFragment.openedFrom="beranda";
                Intent addArtikelIntent= new Intent(this,   ExploreEventAllKomunitasActivity.class);
                startActivity(addArtikelIntent);
                break;
            case 2:
                startActivity(new Intent(this, SiapBantuActivity.class));
                break;
            case 3:
                Intent dompetschemeintent = new Intent(this, DompetKomunitasDisarankanActivity.class);

                startActivity(dompetschemeintent);
                break;
            case 4:
                startActivity(new Intent(this, NotesCommunityActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, MarketplaceActivity.class));
                break;
            case 6:
                Intent crowdsourcingIntent = new Intent(this, ProjectCommunityActivity.class);
                // Flags the project list as opened from the personal home flow.
                crowdsourcingIntent.putExtra("fromHomePersonal", true);

                startActivity(crowdsourcingIntent);
                break;
            case 7:
                Intent newsIntent = new Intent(this, NewsActivity.class);

                startActivity(newsIntent);
                break;

            case 9:
                Intent artikelIntent = new Intent(this, LainnyaArtikelActivity.class);

                startActivity(artikelIntent);

                break;
        }


    }

    /**
     * POSTs the account, access token and the stored latitude and longitude. On success it
     * replaces `activeCampaign` with a `HelpRequest` built from `data_bantuan_aktif`. The request
     * runs alongside `fetchContentDetail`, so neither response waits for the other.
     */
    private void fetchActiveCampaign() {

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/bantuan_aktif.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A response without an `error` key, or without `data_bantuan_aktif` or
                    // `minta_bantuan`, throws `JSONException`. That is caught below and leaves
                    // `activeCampaign` as it was.
                    if (response != null && !response.getBoolean("error")) {

                        JSONObject activeCampaign = response.getJSONObject("data_bantuan_aktif");
                       JSONObject helpRequest = response.getJSONObject("minta_bantuan");

                        if(activeCampaign.has("error")){
                            boolean activeCampaignBoolean=activeCampaign.getBoolean("error");
                        }
                         // Written from the response callback on the main thread, which is the
                         // same thread that reads it in `onCreateButtonClick`.
                         DetailCampaignArtikelActivity.this.activeCampaign=new HelpRequest(activeCampaign);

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
                params.put("lat", App.getInstance().getLat());
                params.put("lng", App.getInstance().getLng());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * POSTs the account, token and `contentId`. On success it replaces the list with the single
     * returned item and calls `bindContent`; on a network failure it shows a "no response" toast.
     */
    private void fetchContentDetail(){

        ApiRequest getContentDetailRequest=new ApiRequest(Request.Method.POST, "https://service.example/api/web/method/content.get_detail", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (response != null && !response.getBoolean("error")) {
                        // Cleared first so that index 0 is always the newest item, even if this
                        // response arrives more than once.
                        contentList.clear();
                        JSONObject data = response.getJSONObject("data");
                        FeedItem item=new FeedItem(data);
                        contentList.add(item);

                        bindContent();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response with `error` true gets no toast; only transport-level failures reach
                // this listener.
                Toast.makeText(DetailCampaignArtikelActivity.this, getString(R.string.noresponse), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("contentId", String.valueOf(contentId));

                return params;
            }

        };
        App.getInstance().addToRequestQueue(getContentDetailRequest);

    }

    /**
     * Width of the default display in pixels, read through the `WindowManager` service.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return Math.round(screenWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_campaign_artikel);

        // The id is read with `getInt`, so an extra that was stored as another type is not read as
        // this id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("contentId"))
                contentId = extras.getInt("contentId");

        }
        String contentId1=String.valueOf(contentId);
        imageBanner =  findViewById(R.id.gambar);
        shareButton =  findViewById(R.id.share);
        backButton = findViewById(R.id.back);
        likeButton = findViewById(R.id.like);
        commentButton = findViewById(R.id.comment);
        descriptionView = findViewById(R.id.deskripsi);
        titleView = findViewById(R.id.post);
        likeCountView = findViewById(R.id.likecount);
        commentCountView = findViewById(R.id.commentcount);
        createEventButton = findViewById(R.id.buatEvent);
        searchEventButton = findViewById(R.id.cariEvent);
        dateView = findViewById(R.id.tanggal);
        sectionView = findViewById(R.id.section);
        shareButton = findViewById(R.id.share);
        wvCampaign = findViewById(R.id.wvDetailCampaign);
        headerImageLayout=findViewById(R.id.layoutHeaderImage);

        // Clears the layout's placeholder text until `bindContent` fills the real values.
        titleView.setText("");
        sectionView.setText("");
        dateView.setText("");

        // header image keeps a 16:9 ratio of the screen width
        int w = getScreenWidth(this);
        // Integer division happens before the multiplication. For a 1080 px screen, 1080 / 16 =
        // 67, and 67 * 9 = 603 px, slightly under the exact 607.5.
        int h = w / 16 * 9;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        headerImageLayout.setLayoutParams(layoutParams);
        // Sharing is hidden, so its click handler below is unreachable through the UI.
        shareButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(DetailCampaignArtikelActivity.this, "SHARE", Toast.LENGTH_SHORT).show();
            }
        });

        searchEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSearchButtonClick();

            }
        });

        createEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              onCreateButtonClick();
            }
        });
        // Both buttons stay hidden until `bindContent` sees the item's create or search flag set
        // to "1".
        searchEventButton.setVisibility(View.GONE);
        createEventButton.setVisibility(View.GONE);

        wvCampaign.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Shows the WebView's error description as a short toast.
                Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link inside the content reloads the stored description, and returning true
                // cancels the navigation, so the view never leaves the item's HTML.
                view.loadData(contentAsString, "text/html", null);

                return true;


            }
        });
        wvCampaign.getSettings().setJavaScriptEnabled(true);

        // Both requests are only queued here, and their responses arrive after `onCreate` returns.
        fetchContentDetail();
        fetchActiveCampaign();

        // Labels start empty and are filled by `updateButtonLabels` once the content response
        // arrives.
        searchEventButton.setText("");
        createEventButton.setText("");

    }

    /**
     * Builds each label from a "create" or "search" word plus the section name. It also hides the
     * buttons for sections that have no such action.
     */
    private void updateButtonLabels() {

        int sectionId=Integer.valueOf(contentList.size()>0 ? contentList.get(0).getSectionId() : new FeedItem().getSectionId());

        switch (sectionId) {
            case 1:
                //acara
                createEventButton.setText(getString(R.string.buat)+" "+getString(R.string.acara));
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.acara));
                break;
            case 2:
                //siapbantu
                createEventButton.setText(getString(R.string.buat)+" "+getString(R.string.siap_bantu));
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.layanan_bantuan));

                break;
            case 3:
                //donasi
                createEventButton.setText(getString(R.string.buat)+" "+getString(R.string.iuran));
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.iuran));
                break;
            case 4:
                //catatan
                createEventButton.setText(getString(R.string.buat)+" "+getString(R.string.catatan));
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.catatan));
                break;
            case 5:
                //jual beli
                createEventButton.setText(getString(R.string.buat)+" "+getString(R.string.jualan));
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.jualan));
                break;
            case 6:
                //sponsor
                createEventButton.setText(getString(R.string.buat)+" "+getString(R.string.buat_sponsor));
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.buat_sponsor));

                break;
            case 7:
                //berita
                createEventButton.setVisibility(View.GONE);
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.berita));

                break;
            case 8:
                //poll tdk di tampilkan
                createEventButton.setVisibility(View.GONE);
                searchEventButton.setVisibility(View.GONE);

                break;
            case 9:
                //artikel
                createEventButton.setText(getString(R.string.buat)+" "+getString(R.string.artikel));
                searchEventButton.setText(getString(R.string.cari)+" "+getString(R.string.artikel));
                break;
            // Unknown sections keep the empty labels set in `onCreate`.
            default:
                break;

        }
    }

    /**
     * Does nothing while the list is empty. `updateButtonLabels` runs before the visibility flags
     * are applied, so a flag of "1" makes a button visible again even where that method hid it.
     */
    private void bindContent() {
        if(contentList.size()>0) {
            final FeedItem item=contentList.get(0);
            updateButtonLabels();
            //load image
            if(item.getImgUrl()!=null && !item.getImgUrl().equals("")){
                RequestCreator imageRequest = Picasso.get().load(item.getImgUrl());

                imageRequest.error(R.drawable.banner_default);
                imageRequest.into(imageBanner);
            }

            // On API 24 and later the flags put line breaks after headings, list items and
            // paragraphs; older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionView.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_COMPACT  | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
            } else {
                descriptionView.setText(Html.fromHtml(item.getDescription()));
            }

            titleView.setText(item.getPost());
            contentAsString=item.getDescription();

            // The same HTML is loaded into the WebView with `text/html` and no encoding, and it is
            // kept in `contentAsString` for link reloads.
            wvCampaign.loadData(contentAsString, "text/html", null);

            likeCountView.setText(String.valueOf(item.getLikesCount()));
            commentCountView.setText(item.getCommentsCount());
            sectionView.setText(item.getSection());
            // The server switches each button on with the string "1", compared without regard to
            // case; any other value, or null, leaves it hidden.
            if(item.getCreateButton()!=null && item.getCreateButton().equalsIgnoreCase("1")){
                createEventButton.setVisibility(View.VISIBLE);
            }
            if(item.getSearchButton()!=null && item.getSearchButton().equalsIgnoreCase("1")){
                searchEventButton.setVisibility(View.VISIBLE);
            }
            if(item.isMyLike()){
                likeButton.setImageResource(R.drawable.perk_active);

            }else{
                likeButton.setImageResource(R.drawable.like);
            }

            // Converts the server timestamp, for example "2020-03-05 14:00:00", into a day, full
            // month name and year form.
            dateView.setText(App.formatDate(item.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy"));



            // Comments are shown in `ViewItemActivity`, which is keyed by the item's post id.
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent commentIntent = new Intent(DetailCampaignArtikelActivity.this, ViewItemActivity.class);
                    commentIntent.putExtra("itemId", item.getPostId());

                    startActivity(commentIntent);

                }
            });

            // Toggles the like before the server answers: it flips the model, sends the request,
            // and redraws at once. The response then either applies the server's values or
            // restores the saved ones.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved so that a failed request can put back the exact earlier state.
                    final boolean previousLike = contentList.get(0).isMyLike();
                    final int previousCount = contentList.get(0).getLikesCount();
                    // Example: liked with 5 likes becomes not liked with 4; not liked with 5
                    // becomes liked with 6.
                    if(contentList.get(0).isMyLike()){
                        contentList.get(0).setMyLike(false);
                        contentList.get(0).setLikesCount(contentList.get(0).getLikesCount()-1);
                    }else{
                        contentList.get(0).setMyLike(true);
                        contentList.get(0).setLikesCount(contentList.get(0).getLikesCount()+1);
                    }
                    ApiRequest likeRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/items.like", null,

                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // On success the server's `likesCount` and `myLike`
                                        // overwrite the optimistic values and the views are
                                        // redrawn from them.
                                        if (!response.getBoolean("error")) {

                                            contentList.get(0).setLikesCount(response.getInt("likesCount"));
                                            contentList.get(0).setMyLike(response.getBoolean("myLike"));

                                            if (contentList.get(0).isMyLike()) {
                                                likeButton.setImageResource(R.drawable.perk_active);
                                            } else {
                                                likeButton.setImageResource(R.drawable.like);
                                            }



                                            // A count of zero or below is shown as "0", and the
                                            // count view is always made visible.
                                            if (contentList.get(0).getLikesCount() > 0) {
                                                likeCountView.setVisibility(View.VISIBLE);
                                                likeCountView.setText(Integer.toString(contentList.get(0).getLikesCount()));
                                            } else {
                                                likeCountView.setVisibility(View.VISIBLE);
                                                likeCountView.setText("0");
                                            }


                                        } else {
                                            // A response with `error` true restores the model's
                                            // like state and count but does not redraw the views.
                                            contentList.get(0).setMyLike(previousLike);
                                            contentList.get(0).setLikesCount(previousCount);
                                        }
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport failure restores both the model and the views.
                            contentList.get(0).setMyLike(previousLike);
                            contentList.get(0).setLikesCount(previousCount);
                            likeButton.setImageResource(previousLike ? R.drawable.perk_active : R.drawable.like);
                            // Clamps the shown count, so a saved negative count displays as 0.
                            likeCountView.setText(Integer.toString(Math.max(previousCount, 0)));
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("accountId", Long.toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            // The parameters are built when the request is sent, so they read the
                            // item that is then at index 0.
                            params.put("itemId", contentList.get(0).getPostId());
                            return params;
                        }

                    };


                    // The request is only queued here; the views below show the optimistic state
                    // until a response arrives.
                    App.getInstance().addToRequestQueue(likeRequest);
                    if (contentList.get(0).isMyLike()) {
                        likeButton.setImageResource(R.drawable.perk_active);
                    } else {
                        likeButton.setImageResource(R.drawable.like);
                    }



                    if (contentList.get(0).getLikesCount() > 0) {
                        likeCountView.setVisibility(View.VISIBLE);
                        likeCountView.setText(Integer.toString(contentList.get(0).getLikesCount()));
                    } else {
                        likeCountView.setVisibility(View.VISIBLE);
                        likeCountView.setText("0");
                    }






                }
            });

        }

    }

}
