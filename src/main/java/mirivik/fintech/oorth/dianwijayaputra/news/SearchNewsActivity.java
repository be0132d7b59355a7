/*
 * Searches news and lists the results in a RecyclerView. loadSearchResults posts the query, shows
 * a loading dialog, and rebuilds newsList from the response. newsList is the same object the
 * adapter reads, so changes show after notifyDataSetChanged. An empty query is sent when the
 * screen opens and whenever the field is cleared; typed text is sent only on submit. Tapping a row
 * opens ViewDetailNewsActivity with the item's numeric id.
 */
package mirivik.fintech.oorth.dianwijayaputra.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewDetailNewsActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class SearchNewsActivity extends AppCompatActivity {

    private SearchView searchView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private TextView noDataText;

    /**
     * Passed to the adapter as the same object, so it must be changed in place with clear and add,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<NewsItem> newsList = new ArrayList<>();
    /**
     * Created in onCreate before the first loadSearchResults call, which uses it straight away.
     */
    private LoadingDialog loadingDialog;

    /**
     * Always sends "0" for idkategori. There are three outcomes. Rows returned: the list is
     * rebuilt and the no-data text hidden. Zero rows, or response.getBoolean("error") true: the list is
     * emptied and the no-data text shown. Request error: the noresponse message is shown; the
     * next response sets the no-data text back.
     */
    private void loadSearchResults(String search) {
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/kategorinewsid.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    noDataText.setText(R.string.label_empty_list);
                    try {
                        if (!response.getBoolean("error")) {
                            JSONArray laporan = response.getJSONArray("data");
                            // The list is cleared only after results are confirmed, so each path
                            // clears it itself.
                            if (laporan.length() > 0) {
                                newsList.clear();

                                noDataText.setVisibility(View.GONE);

                                for (int i = 0; i < laporan.length(); i++) {
                                    JSONObject news = (JSONObject) laporan.get(i);

                                    // Every field starts as "" and keeps that value when the entry
                                    // lacks the key.
                                    String id = "";
                                    String categoryId = "";
                                    String editor = "";
                                    String source = "";
                                    String sourcePic = "";
                                    String captionPic = "";
                                    String post = "";
                                    String imgUrl = "";
                                    String likeCount = "";
                                    String commentCount = "";
                                    String categoryName = "";
                                    String mylike = "";
                                    String sourceCaption = "";

                                    if (news.has("id")) {
                                        id = news.getString("id");
                                    }

                                    if (news.has("newsKategoriId")) {
                                        categoryId = news.getString("newsKategoriId");
                                    }

                                    if (news.has("editor")) {
                                        editor = news.getString("editor");
                                    }

                                    if (news.has("source")) {
                                        source = news.getString("source");
                                    }

                                    if (news.has("sourcePic")) {
                                        sourcePic = news.getString("sourcePic");
                                    }

                                    if (news.has("captionPic")) {
                                        captionPic = news.getString("captionPic");
                                    }

                                    if (news.has("post")) {
                                        post = news.getString("post");
                                    }

                                    if (news.has("imgUrl")) {
                                        imgUrl = news.getString("imgUrl");
                                    }

                                    if (news.has("likesCount")) {
                                        likeCount = news.getString("likesCount");
                                    }

                                    if (news.has("commentsCount")) {
                                        commentCount = news.getString("commentsCount");
                                    }

                                    if (news.has("newsKategoriName")) {
                                        categoryName = news.getString("newsKategoriName");
                                    }

                                    if (news.has("mylike")) {
                                        mylike = news.getString("mylike");
                                    }

                                    if (news.has("sourceCaption")) {
                                        sourceCaption = news.getString("sourceCaption");
                                    }

                                    // Only id, post, imgUrl and sourceCaption survive in NewsItem.
                                    // So an entry with post "Rates rise" and sourceCaption "Desk"
                                    // shows title "Rates rise" and source "Desk".
                                    NewsItem item = new NewsItem(id, categoryId, editor, source, sourcePic, captionPic, post, imgUrl, likeCount, commentCount, categoryName, mylike, sourceCaption);
                                    newsList.add(item);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                newsList.clear();
                                adapter.notifyDataSetChanged();

                                noDataText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            newsList.clear();
                            adapter.notifyDataSetChanged();

                            noDataText.setVisibility(View.VISIBLE);
                        }
                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }
                }

                // This runs for every response that reaches the success listener, including a null
                // response.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();

                noDataText.setText(getString(R.string.noresponse));
                noDataText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The search argument is captured by the anonymous request and read only when the
                // parameters are built.
                params.put("query", search);
                params.put("idkategori", "0");

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.news));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        loadingDialog = new LoadingDialog(this);

        // A vertical, non-reversed list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NewsAdapter(this, newsList);
        recyclerView.setAdapter(adapter);

        noDataText = findViewById(R.id.nodata);

        searchView = findViewById(R.id.search);
        // Both calls keep the field expanded instead of collapsed to an icon. clearFocus then
        // takes focus off the field at startup.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        SearchView.SearchAutoComplete text = searchView.findViewById(R.id.search_src_text);
        text.setHint(getText(R.string.placeholder_search_news));
        text.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.gray));
        searchView.clearFocus();
        // A change to empty text reloads the unfiltered list with "". Non-empty changes send
        // nothing until submit. Returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.length() == 0) {
                    loadSearchResults("");
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                loadSearchResults(query);

                return false;
            }
        });

        // The initial load uses the empty query.
        loadSearchResults("");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The context argument is not stored, and rows are bound from the shared list passed in.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

        ArrayList<NewsItem> newsList;

        public NewsAdapter(Context context, ArrayList<NewsItem> list) {
            this.newsList = list;
        }

        @Override
        public void onBindViewHolder(final NewsViewHolder holder, int position) {

            final NewsItem newsItem = newsList.get(position);

            long id = Long.valueOf(newsItem.getId());

            // Titles longer than 47 characters are cut to 47 and given "...", so a 60-character
            // title shows as 50 characters; a title of exactly 47 is shown whole.
            if (newsItem.getTitle().length() > 47) {
                holder.titleView.setText(newsItem.getTitle().substring(0, 47) + "...");
            } else {
                holder.titleView.setText(newsItem.getTitle());
            }
            holder.sourceView.setText(newsItem.getSource());

            // The image is loaded into photoView only when the URL is non-empty, with loadingimage
            // passed to f. Any exception while building the request is printed and the row still
            // binds.
            try {
                if (newsItem.getImageUrl() != null && !newsItem.getImageUrl().equals("")) {
                    Picasso Response = Picasso.get();
                    RequestCreator creator = Response.load(newsItem.getImageUrl());
                    creator.resize(800, 800);
                    creator.centerCrop();
                    creator.onlyScaleDown();
                    creator.error(R.drawable.loadingimage);
                    creator.into(holder.photoView);
                } else {
                    Picasso.get().cancelRequest(holder.photoView);
                    holder.photoView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra "itemId" is a Long parsed from the string id, so id "42" travels
                    // as 42L.
                    Intent detailIntent = new Intent(SearchNewsActivity.this, ViewDetailNewsActivity.class);
                    detailIntent.putExtra("itemId", Long.valueOf(newsItem.getId()));
                    startActivity(detailIntent);
                }
            });
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated against the parent for layout params, but not attached, because the
            // RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_news_layout, parent, false);
            return new NewsViewHolder(itemView);
        }

        public int getItemCount() {
            // A null list counts as zero rows.
            return newsList == null ? 0 : newsList.size();
        }

        /**
         * Looks up the title, photo, source and clickable container once per row view, so binding
         * does no repeated findViewById calls.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView, sourceView;
            private ImageView photoView;
            private LinearLayout container;

            public NewsViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.judul);
                photoView = view.findViewById(R.id.foto);
                sourceView = view.findViewById(R.id.sumber);
                container = view.findViewById(R.id.linear);
            }
        }
    }
}
