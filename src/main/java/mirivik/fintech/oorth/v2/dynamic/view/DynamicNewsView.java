/*
 * Builds one dynamic home-screen section: a title, a horizontal row of news cards, a search icon
 * and a create area, all inflated once in the constructor and handed out through getView. The
 * section id inside sectionConfig drives the rest: bindData loads it from JSON, after which the
 * two icons open screens chosen by that id and updateVisibility hides the icons that id does not
 * use. The constructor also starts a background request for the account's active help, whose
 * result is stored in helpRequest and read only by the create action for section 2. Until bindData
 * runs, clicks follow whatever id an empty PostSection holds.
 */
package mirivik.fintech.oorth.v2.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.NotesCommunityActivity;
import mirivik.fintech.oorth.ProjectCommunityActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.WordingBuatEventActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;
import mirivik.fintech.oorth.dianwijayaputra.news.NewsActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.event.ExploreEventAllKomunitasActivity;
import mirivik.fintech.oorth.model.HelpRequest;
import mirivik.fintech.oorth.model.PostSection;
import mirivik.fintech.oorth.model.SectionItem;
import mirivik.fintech.oorth.siapbantu.BuatBantuanActivity;
import mirivik.fintech.oorth.siapbantu.DetailInfoBantuanActivity;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.v2.DetailCampaignArtikelActivity;
import mirivik.fintech.oorth.v2.MarketplaceActivity;

public class  DynamicNewsView {
    private Context context;
    /**
     * Created empty so the adapter can take its item list in the constructor, before bindData
     * fills this config from JSON.
     */
    private PostSection sectionConfig = new PostSection();

    private View rootView;
    private TextView titleView, subtitleView;
    private LinearLayout buatLayout;
    private RecyclerView slideList;
    private NewsAdapter adapter;
    private ImageView searchView;

    /**
     * Null until loadActiveHelp gets a successful response; it stays null if the request fails or
     * the response lacks the expected objects.
     */
    private HelpRequest helpRequest;


    public DynamicNewsView(Context context) {
        this.context = context;

        // Inflated without a parent, so the caller must attach the view returned by getView to its
        // own container.
        rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_view_news_layout, null);
        slideList = rootView.findViewById(R.id.rvSlide);
        titleView = rootView.findViewById(R.id.tvTitle);
        subtitleView = rootView.findViewById(R.id.tvSubtitle);
        buatLayout = rootView.findViewById(R.id.layoutBuat);
        searchView = rootView.findViewById(R.id.imgSearch);

        // Cards scroll horizontally in a single row.
        slideList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        slideList.setItemAnimator(new DefaultItemAnimator());

        // The adapter keeps the list reference returned here; the refresh in bindData shows
        // whatever that list holds at that time.
        adapter = new NewsAdapter(context, sectionConfig.getSectionItems());
        slideList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openListScreen();
            }
        });

        buatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateScreen();
            }
        });

        // The active-help request starts at construction so helpRequest can be loaded before the
        // create area is tapped; its response arrives later through the Volley listener.
        loadActiveHelp();

    }

    /**
     * Opens the create screen for the current section id. Ids 7 and 8 have no case, and
     * updateVisibility hides the create area for both; any other unlisted id makes the tap do
     * nothing.
     */
    private void openCreateScreen() {
        switch (sectionConfig.getSectionId()) {
            case 1: {
                Intent nextIntent = new Intent(context, WordingBuatEventActivity.class);
                context.startActivity(nextIntent);
            }
            break;
            case 2: {
                // Section 2 depends on the active help: with no loaded request (the fetch has not
                // returned or did not succeed) or a help id of 0 or less, the create screen opens.
                // With a positive id, status "1" or "2" also opens the create screen, and any
                // other status opens the detail screen with the pengguna name. The help id must
                // parse as an int or the tap throws.
                if (helpRequest != null && Integer.valueOf(helpRequest.getHelpId()) > 0) {
                    if (helpRequest.getStatus().equalsIgnoreCase("1") || helpRequest.getStatus().equalsIgnoreCase("2")) {
                        Intent intent = new Intent(context, BuatBantuanActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent completeHelpIntent = new Intent(context, DetailInfoBantuanActivity.class);
                        completeHelpIntent.putExtra("nama_pengguna", helpRequest.getPenggunaName());
                        context.startActivity(completeHelpIntent);
                    }
                } else {
                    Intent buatBantuanIntent = new Intent(context, BuatBantuanActivity.class);
                    context.startActivity(buatBantuanIntent);
                }
            }
            break;
            case 3: {
                Intent intent = new Intent(context, TambahDompetActivity.class);
                context.startActivity(intent);
            }
            break;
            case 4: {
                Intent i = new Intent(context, WebViewActivity.class);
                // The note page is loaded in the in-app WebView with the account id and access
                // token appended as query parameters, read from App at tap time.
                String url = "https://www.webapp.example/mycommunity/add_note_mobile?accountId=";
                url += App.getInstance().getId();
                url += "&accessToken=" + App.getInstance().getAccessToken();
                i.putExtra("url", url);
                i.putExtra("title", context.getString(R.string.catatan));
                context.startActivity(i);
            }
            break;
            case 5: {
                Intent intent = new Intent(context, NewSellOnFeedActivity.class);
                context.startActivity(intent);
            }
            break;
            case 6: {
                // This case leaves the app and opens the page with ACTION_VIEW, unlike cases 4 and
                // 9, which stay in WebViewActivity.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.webapp.example/project_crowdsourcing/submit_sponsor_proposal"));
                context.startActivity(browserIntent);
            }
            break;
            case 9: {
                Intent i = new Intent(context, WebViewActivity.class);
                String url = "https://www.webapp.example/mycommunity/add_article_mobile?accountId=";
                url += App.getInstance().getId();
                url += "&accessToken=" + App.getInstance().getAccessToken();
                i.putExtra("url", url);
                i.putExtra("title", context.getString(R.string.artikel));
                context.startActivity(i);
            }
            break;
        }

    }


    /**
     * Opens the list screen for the current section id; there is no case 8, matching
     * updateVisibility hiding the search icon for that id.
     */
    private void openListScreen() {
        switch (sectionConfig.getSectionId()) {
            case 1: {
                // The static field is set before startActivity, so the value is already in place
                // when the new screen is created.
                CalendarEventDetailFragment.openedFrom = "beranda";
                Intent intent = new Intent(context, ExploreEventAllKomunitasActivity.class);
                context.startActivity(intent);
            }
            break;
            case 2: {
                Intent intent = new Intent(context, SiapBantuActivity.class);
                context.startActivity(intent);
            }
            break;
            case 3: {
                Intent nextActivity = new Intent(context, DompetKomunitasDisarankanActivity.class);
                context.startActivity(nextActivity);
            }
            break;
            case 4: {
                Intent notesGroupIntent = new Intent(context, NotesCommunityActivity.class);
                context.startActivity(notesGroupIntent);
            }
            break;
            case 5: {
                Intent shopIntent = new Intent(context, MarketplaceActivity.class);
                context.startActivity(shopIntent);
            }
            break;
            case 6: {
                Intent communityIntent = new Intent(context, ProjectCommunityActivity.class);
                // This extra marks that the project screen was opened from this section.
                communityIntent.putExtra("fromHomePersonal", true);
                context.startActivity(communityIntent);
            }
            break;
            case 7: {
                Intent newsIntent = new Intent(context, NewsActivity.class);
                context.startActivity(newsIntent);
            }
            break;
            case 9: {
                Intent articleIntent = new Intent(context, LainnyaArtikelActivity.class);
                context.startActivity(articleIntent);
            }
            break;
        }

    }

    /**
     * Posts the account id, access token and location as form parameters built in getParams and,
     * on success, replaces helpRequest.
     */
    private void loadActiveHelp() {
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/bantuan_aktif.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            JSONObject data;

                            try {
                                // helpRequest is assigned only when the top-level error flag is
                                // false and both data_bantuan_aktif and minta_bantuan are JSON
                                // objects; a missing or mistyped one throws JSONException, which
                                // is printed and leaves the previous value. The inner error flag,
                                // when present, must be a boolean for the same reason.
                                if (!response.getBoolean("error")) {
                                    data = response.getJSONObject("data_bantuan_aktif");
                                    response.getJSONObject("minta_bantuan");
                                    if (data.has("error")) {
                                        data.getBoolean("error");
                                    }
                                    helpRequest = new HelpRequest(data);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {


                    // Network and server errors are ignored, so helpRequest keeps its previous
                    // value, which is null on the first load.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            // Volley calls this to build the POST body; lat and lng are sent as App holds them.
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
        App.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Only hides views: id 7 hides the create area and id 8 hides both icons. Nothing here makes
     * them visible again, so a later bindData with another id keeps them hidden.
     */
    private void updateVisibility() {
        switch (sectionConfig.getSectionId()) {
            case 7: {
                buatLayout.setVisibility(View.GONE);
            }
            break;
            case 8: {
                buatLayout.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }
            break;
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Must run after construction to fill the section; it sets the title by app language, clears
     * and hides the subtitle, refreshes the cards and then applies the id-based hiding.
     */
    public void bindData(JSONObject rawData) {
        sectionConfig.fromJson(rawData);
        titleView.setText(App.getInstance().getLanguage().equalsIgnoreCase("en") ? sectionConfig.getEnSection() : sectionConfig.getSection());
        subtitleView.setText("");
        subtitleView.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();

        updateVisibility();

    }

    /**
     * Shows the section's items as cards, each opening the detail screen for its item's content
     * id.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
        ArrayList<SectionItem> items;
        Context context;

        public NewsAdapter(Context context, ArrayList<SectionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, final int position) {
            final SectionItem item = items.get(position);
            // The title view is hidden on every bind; only the post text and the banner are shown.
            holder.titleView.setVisibility(View.GONE);
            holder.descriptionView.setText(item.getPost());
            // A banner is fetched only when its URL contains "http" in any letter case; otherwise
            // the broken-image drawable is loaded directly.
            if (item.getBanner() != null && item.getBanner().toLowerCase().contains("http")) {
                Picasso.get()
                        .load(item.getBanner())
                        .placeholder(R.drawable.link_preview_broken_image)
                        .error(R.drawable.link_preview_broken_image)
                        .into(holder.bannerView);
            } else {
                Picasso.get()
                        .load(R.drawable.link_preview_broken_image)
                        .into(holder.bannerView);
            }

            // A new listener is set on each bind, so a recycled holder opens the content of the
            // item it currently shows.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailCampaignArtikelActivity.class);
                    intent.putExtra("contentId", item.getContentId());
                    context.startActivity(intent);
                }
            });
        }


        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            View itemView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.layout_dynamic_recycler_item,
                    parent, false);
            return new NewsViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be attached before any items exist.
            return items == null ? 0 : items.size();
        }


        public class NewsViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private TextView titleView;
            private TextView descriptionView;
            private ImageView bannerView;

            public NewsViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tvTitle);
                descriptionView = itemView.findViewById(R.id.tvBriefDescription);
                bannerView = itemView.findViewById(R.id.imgBanner);
                cardView = itemView.findViewById(R.id.cardCampaign);
            }
        }
    }
}
