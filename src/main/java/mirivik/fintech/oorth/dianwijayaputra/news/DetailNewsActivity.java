/*
 * Shows one news item with its likes and comments. onCreate binds the views, wires the like,
 * comment, share and source handlers and calls fetchItemAndComments; onStart then calls loadNews.
 * Both requests are keyed by the itemId taken from the launching intent. loadNews fills the title,
 * HTML body, image and counters. fetchItemAndComments and reloadComments fill the comments list
 * shared with the CommentAdapter, and each keeps the commentId the server returns for the next
 * call. The like button updates the heart and counter before the server answers, and revertLike
 * undoes that change when the request fails.
 */
package mirivik.fintech.oorth.dianwijayaputra.news;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.CommentActionDialog;
import mirivik.fintech.oorth.dialog.MyCommentActionDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.CommentAdapter;
import mirivik.fintech.oorth.model.Comment;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.IntCallback;
import mirivik.fintech.oorth.util.OnSpanClickListener;

/**
 * Serves as the swipe-to-refresh listener through onRefresh, as the list callback through onResult
 * and as the target of hashtag clicks through onSpanClick.
 */
public class DetailNewsActivity extends AppCompatActivity implements Refreshable, SwipeRefreshLayout.OnRefreshListener, IntCallback, OnSpanClickListener {
    /**
     * Static, so the Post parsed from the last item.get response is visible to every instance and
     * outlives this activity. When "items" holds several entries, each one overwrites the
     * previous, so only the last remains.
     */
    public static Post item;
    /**
     * Starts as the "itemId" intent extra, or 0 when the extra is absent. Each successful item.get
     * response replaces it with the server's "itemId". Every request and the likes and comments
     * screens read it.
     */
    long itemId = 0;
    /**
     * Scratch counter that each item.get response resets to 0. It is then set to the items length
     * and afterwards to the comments length, so it ends holding whichever was read last.
     */
    int count = 0;
    /**
     * Value sent as "commentId" with item.get and replaced by the "commentId" of each response
     * that carries comments. onRefresh resets it to "0", while the first load from onCreate sends
     * the empty string.
     */
    private String commentId = "";
    private TextView noDataView;
    private TextView titleView;
    private TextView sourceView;
    private TextView descriptionView;
    private TextView likeLabelView;
    private TextView commentLabelView;
    private ImageView photoView;
    private TextView likeCountView;
    private TextView commentCountView;
    private LinearLayout likeButton;
    private LinearLayout commentButton;
    private LinearLayout shareButton;
    private ImageView loveImage;
    private CommentAdapter commentAdapter;
    private ListView commentListView;
    private LoadingDialog loadingHelper;
    /**
     * This same list object is handed to CommentAdapter, so it must be changed in place and
     * followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    private ArrayList<Comment> comments = new ArrayList<>(0);
    /**
     * Set by loadNews from the item's "myLike" and flipped by the like button and revertLike; it
     * decides which heart drawable is shown.
     */
    private boolean liked;
    /**
     * Raw count string from loadNews, replaced by the server's count after a successful like. The
     * like button parses it and falls back to 0 when it is empty or not a number.
     */
    private String likesCount;
    private String commentsCount;
    private Toolbar toolbar;
    /**
     * Holds the item's "source" field from loadNews; sharing does nothing while it is null or
     * empty.
     */
    private String shareText;
    private String sourceCaption;

    /**
     * Converts an HTML string to styled text. It uses FROM_HTML_MODE_LEGACY on Android N (API 24)
     * and later, and the older single-argument Html.fromHtml before that.
     */
    public static Spanned toSpanned(String strings) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(strings, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(strings);
        }
        return result;
    }

    /**
     * Wraps reloadComments in a Runnable handed to CommentAdapter, so the adapter can trigger a
     * comment reload without a reference to this activity's methods.
     */
    private Runnable createReloadTask() {
        return new Runnable() {
            @Override
            public void run() {
                reloadComments();
            }
        };
    }

    /**
     * Posts an item.get request with the account id, access token, itemId, commentId and language
     * "en". On success it stores the item and the new commentId, then appends the returned
     * comments to the list. The loading dialog is hidden on both success and error. A JSON parse
     * failure also ends with the dialog hidden, because the empty catch falls through to
     * hideDialog.
     */
    public void fetchItemAndComments() {
        String url = "https://newsportal.example/api/v2/method/item.get";

        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    count = 0;
                    if(!response.getBoolean("error")) {
                        // The server's id replaces the intent value, so later requests and the
                        // likes and item screens use the id the server returned.
                        itemId = response.getInt("itemId");
                        if (response.has("items")) {
                            JSONArray arr = response.getJSONArray("items");
                            count = arr.length();
                            if (count > 0) {

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject o = (JSONObject) arr.get(i);
                                    item = new Post(o);
                                }
                            }
                        }
                        if (response.has("comments")) {
                            JSONObject o = response.getJSONObject("comments");

                            if (o.has("comments")) {
                                JSONArray arr = o.getJSONArray("comments");

                                // getString throws JSONException when "commentId" is missing. No
                                // comments are added in that case, and control jumps to hiding the
                                // dialog.
                                commentId = o.getString("commentId");

                                count = arr.length();
                                if (count > 0) {
                                    // Walk the array from its last entry to its first
                                    for (int i = arr.length() - 1; i > -1; i--) {
                                        JSONObject j = (JSONObject) arr.get(i);
                                        Comment p = new Comment(j);
                                        // Appending in reverse puts the array's last entry first
                                        // among the new rows. For entries [A, B, C], the list
                                        // gains C, B, A after whatever it already held.
                                        comments.add(p);
                                    }
                                    // The list view only redraws after this notify, which is
                                    // skipped when the array is empty.
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                }
                // Reached after both the success path and a caught JSON error.
                loadingHelper.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                // itemId and commentId are read from the fields at the moment this method runs,
                // not when the request object was built.
                params.put("itemId", Long.toString(itemId));
                params.put("commentId", commentId);
                params.put("language", "en");

                String o1 = "accountId : " + Long.toString(App.getInstance().getId());
                String o2 = "accessToken : " + App.getInstance().getAccessToken();
                String o3 = "itemId : " + Long.toString(itemId);
                String o4 = "commentId : " + commentId;


                return params;
            }

        };

        // The request runs asynchronously on the app-wide queue, and the listeners above receive
        // the result. Nothing after this call can rely on the response data.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows the loading dialog and posts itemsNews.get for itemId. Each entry in "items" fills the
     * title, source, web view, like and comment labels, image, heart and share text, so with
     * several entries the last one wins. An error flag, an empty list or a Volley failure shows
     * the no-data view. A response without an error and without "items" changes nothing.
     */
    public void loadNews() {


        loadingHelper.showDialog();
        String url = "https://newsportal.example/api/v2/method/itemsNews.get";

        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if(response.getBoolean("error")){
                        // A server-side error shows the no-data view but leaves the rest of the
                        // screen as it was.
                        noDataView.setVisibility(View.VISIBLE);
                    } else if (response.has("items")) {
                        JSONArray arr = response.getJSONArray("items");
                        if (arr.length() > 0) {
                            noDataView.setVisibility(View.GONE);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = (JSONObject) arr.get(i);

                                // Every field defaults to "", or false for myLike, when the key is
                                // absent, so a partial item still renders.
                                String id = "";
                                if (o.has("id")) {
                                    id = o.getString("id");
                                }

                                String newsKategoriId = "";
                                if (o.has("newsKategoriId")) {
                                    newsKategoriId = o.getString("newsKategoriId");
                                }

                                String editor = "";
                                if (o.has("editor")) {
                                    editor = o.getString("editor");
                                }

                                String source = "";
                                if (o.has("source")) {
                                    source = o.getString("source");
                                }

                                String sourcePic = "";
                                if (o.has("sourcePic")) {
                                    sourcePic = o.getString("sourcePic");
                                }

                                String captionPic = "";
                                if (o.has("captionPic")) {
                                    captionPic = o.getString("captionPic");
                                }

                                String post = "";
                                if (o.has("post")) {
                                    post = o.getString("post");
                                }

                                String imgUrl = "";
                                if (o.has("imgUrl")) {
                                    imgUrl = o.getString("imgUrl");
                                }

                                String likesCount = "";
                                if (o.has("likesCount")) {
                                    likesCount = o.getString("likesCount");
                                }

                                String commentsCount = "";
                                if (o.has("commentsCount")) {
                                    commentsCount = o.getString("commentsCount");
                                }

                                String newsKategoriName = "";
                                if (o.has("newsKategoriName")) {
                                    newsKategoriName = o.getString("newsKategoriName");
                                }

                                boolean myLike = false;
                                if (o.has("myLike")) {
                                    myLike = o.getBoolean("myLike");
                                }

                                sourceCaption = o.has("sourceCaption") ? o.getString("sourceCaption") : "";
                                String description = "";

                                if (o.has("description")) {
                                    description = o.getString("description");
                                }

                                titleView.setText(post);
                                sourceView.setText(sourceCaption);
                                WebView wv=(WebView)findViewById(R.id.webview);

                                String cek = "";
                                cek += o.has("description");

                                toSpanned(description);

                                // The body is rendered in the web view from the description HTML
                                // as UTF-8 text.
                                wv.loadData(description, "text/html; charset=UTF-8",null);

                                // Qualified names are needed because local variables with the same
                                // names hide the activity fields. These writes let the like button
                                // see the loaded count and state.
                                DetailNewsActivity.this.likesCount = likesCount;
                                DetailNewsActivity.this.commentsCount = commentsCount;
                                DetailNewsActivity.this.liked = myLike;
                                // Example: likesCount "12" gives "12 " followed by the like
                                // string, and an empty value gives "0 " followed by it.
                                if(!DetailNewsActivity.this.likesCount.equals("") && DetailNewsActivity.this.likesCount != null)
                                    likeLabelView.setText(DetailNewsActivity.this.likesCount + " " + getString(R.string.like));
                                else
                                    likeLabelView.setText("0 " + getString(R.string.like));

                                // Comment counts follow the same rule, with an empty value shown
                                // as zero.
                                if(!DetailNewsActivity.this.commentsCount.equals("") && DetailNewsActivity.this.commentsCount != null)
                                    commentLabelView.setText(DetailNewsActivity.this.commentsCount + " " + getString(R.string.komentar));
                                else
                                    commentLabelView.setText("0 " + getString(R.string.komentar));

                                try {
                                    if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                                        // Picasso loads the image asynchronously into photoView.
                                        // When imgUrl is empty nothing is requested, and the view
                                        // keeps what it already showed.
                                        Picasso.get().load(imgUrl).into(photoView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // After each load the heart reflects the server's "myLike",
                                // replacing any earlier optimistic toggle.
                                if(liked)
                                    loveImage.setImageResource(R.drawable.perk_active);
                                else
                                    loveImage.setImageResource(R.drawable.like);

                                // shareText takes the "source" field, not the caption shown on
                                // screen.
                                shareText = source;
                            }

                        } else
                            noDataView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Hidden after every outcome of the success listener, including a caught JSON
                // error.
                loadingHelper.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure hides the dialog and shows the no-data view.
                loadingHelper.hideDialog();
                noDataView.setVisibility(View.VISIBLE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                // Only the account, token and item id are sent; this request carries no commentId
                // or language.
                params.put("itemId", String.valueOf(itemId));

                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Sends the same item.get request as fetchItemAndComments and is triggered by the adapter
     * through createReloadTask. It inserts comments at the top instead of appending, and it
     * neither shows nor hides the loading dialog. The list is not cleared first, so returned
     * comments are added to those already shown.
     */
    public void reloadComments() {

        String url = "https://newsportal.example/api/v2/method/item.get";

        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    count = 0;
                    if(!response.getBoolean("error")) {
                        itemId = response.getInt("itemId");
                        if (response.has("items")) {
                            JSONArray arr = response.getJSONArray("items");
                            count = arr.length();
                            if (count > 0) {

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject o = (JSONObject) arr.get(i);
                                    item = new Post(o);
                                }
                            }
                        }
                        if (response.has("comments")) {
                            JSONObject o = response.getJSONObject("comments");

                            if (o.has("comments")) {
                                JSONArray arr = o.getJSONArray("comments");
                                arr.toString();
                                // A missing "commentId" throws here, so the comment list is left
                                // unchanged.
                                commentId = o.getString("commentId");

                                count = arr.length();
                                if (count > 0) {
                                    // Each comment goes to the front of the list
                                    for (int i = 0; i < count; i++) {
                                        JSONObject j = (JSONObject) arr.get(i);
                                        Comment p = new Comment(j);
                                        // Inserting each entry at index 0 in array order reverses
                                        // the batch ahead of the existing rows. For [A, B, C], the
                                        // list becomes C, B, A followed by the old rows.
                                        comments.add(0,p);
                                    }
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Failed requests leave the list and the dialog as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken",App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(itemId));
                params.put("commentId", commentId);
                params.put("language", "en");
                String o1 = "accountId : " + Long.toString(App.getInstance().getId());
                String o2 = "accessToken : " + App.getInstance().getAccessToken();
                String o3 = "itemId : " + Long.toString(itemId);
                String o4 = "commentId : " + commentId;


                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {
        // Runs only when a connection exists. It clears the list, resets commentId to "0" and
        // refetches with the dialog shown; offline, the pull does nothing here.
        if(App.getInstance().isConnected()) {
            comments.clear();
            commentId = "0";
            loadingHelper.showDialog();
            fetchItemAndComments();
        }
    }

    @Override
    public void onSpanClick(CharSequence span) {
        // Opens the hashtag screen with the clicked span, passed as a CharSequence under
        // "hashtag".
        Intent i = new Intent(DetailNewsActivity.this, HashtagsActivity.class);
        i.putExtra("hashtag", span);
        startActivity(i);
    }

    @Override
    protected void attachBaseContext(Context base) {

        // Wrapping the base context with ViewPump routes view inflation in this activity through
        // its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle("" + getString(R.string.news));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(DetailNewsActivity.this, R.color.white));

        loadingHelper = new LoadingDialog(DetailNewsActivity.this);

        // Read before any request is built, because fetchItemAndComments below and loadNews from
        // onStart both send it.
        itemId = getIntent().getLongExtra("itemId", 0);
        String o = "" + itemId;

        noDataView = (TextView) findViewById(R.id.nodata);

        titleView = (TextView) findViewById(R.id.judul);

        sourceView = (TextView) findViewById(R.id.sumber);
        sourceView.setTextColor(Color.BLUE);
        sourceView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://"+sourceCaption));
                        startActivity(intent);
                    }
                }
        );
        descriptionView = (TextView) findViewById(R.id.deskripsi);

        likeLabelView = (TextView) findViewById(R.id.countsuka);

        commentLabelView = (TextView) findViewById(R.id.countkomentar);

        photoView = (ImageView) findViewById(R.id.foto);

        // likeLabelView and likeCountView both bind R.id.countsuka, and the two comment fields
        // both bind R.id.countkomentar. Text set through either name therefore appears in the same
        // view.
        likeCountView = (TextView) findViewById(R.id.countsuka);

        commentCountView = (TextView) findViewById(R.id.countkomentar);

        likeButton = (LinearLayout) findViewById(R.id.buttonsuka);

        commentButton = (LinearLayout) findViewById(R.id.buttonKomentar);

        shareButton = (LinearLayout) findViewById(R.id.buttonbagikan);

        // The adapter receives this activity twice, the shared comments list and the reload
        // Runnable.
        commentAdapter = new CommentAdapter(this, comments, this, createReloadTask());

        commentListView = (ListView) findViewById(R.id.listView);
        commentListView.setAdapter(commentAdapter);

        loveImage = (ImageView) findViewById(R.id.loveimage);

        // Tapping the like count opens the likes list for the current itemId.
        likeCountView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailNewsActivity.this, LikesActivity.class);
                        intent.putExtra("itemId", itemId);
                        startActivity(intent);
                    }
                }
        );

        // The comment count and the comment button both open ViewItemActivity for the current
        // itemId.
        commentCountView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailNewsActivity.this, ViewItemActivity.class);
                        intent.putExtra("itemId", itemId);
                        startActivity(intent);
                    }
                }
        );

        likeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Parses the stored count, keeping 0 when parsing fails, then changes the
                        // heart and label before the server answers. Example: with "5" and not
                        // liked, the label reads 6 and liked becomes true.
                        int likecount = 0;
                        try {
                            likecount = Integer.parseInt(likesCount);
                        } catch (NumberFormatException e) {

                        }

                        if(liked){
                            loveImage.setImageResource(R.drawable.like);
                            liked = false;
                            likeCountView.setText((likecount-1) + " " + getString(R.string.like));

                        } else {
                            loveImage.setImageResource(R.drawable.perk_active);
                            liked = true;
                            likeCountView.setText((likecount+1) + " " + getString(R.string.like));
                        }

                        // Captured so revertLike can restore the label to the count from before
                        // the click, for example 5 after a failed attempt that showed 6.
                        final int previousCount = likecount;

                        String url = "https://newsportal.example/api/v2/method/items.like";

                        ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    if(!response.getBoolean("error")) {
                                        // Success only updates the stored string. The label keeps
                                        // the value set at click time until loadNews runs again.
                                        likesCount = String.valueOf(response.getInt("likesCount"));
                                    } else {
                                        // A refusal by the server undoes the optimistic change.
                                        revertLike(previousCount);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or HTTP failure undoes the optimistic change in the
                                // same way.
                                revertLike(previousCount);
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();

                                params.put("accountId", Long.toString(App.getInstance().getId()));
                                params.put("accessToken",App.getInstance().getAccessToken());
                                params.put("itemId", String.valueOf(itemId));

                                return params;
                            }
                        };

                        App.getInstance().addToRequestQueue(request);
                    }
                }
        );

        commentButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailNewsActivity.this, ViewItemActivity.class);
                        intent.putExtra("itemId", itemId);
                        startActivity(intent);
                    }
                }
        );

        shareButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing works only once loadNews has set shareText. It sends the text as
                        // plain text with a fixed subject through the system chooser, and any
                        // exception while starting it is swallowed.
                        if(shareText != null && !shareText.equals("")) {
                            try
                            {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                String shareSub = "NewsPortal";
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.pilih)));
                            }
                            catch(Exception e)
                            {
                            }
                        }

                    }
                }
        );

        // Requests the item and first batch of comments once per creation, while loadNews runs
        // from onStart on every start.
        fetchItemAndComments();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again whenever the activity returns to the foreground,
        // for example from the likes, comments or hashtag screens. Each time, the item details are
        // requested again.
        loadNews();
    }

    /**
     * Takes back the like click that the server refused or that failed: the heart flips back and
     * the label shows the count from before the click.
     */
    private void revertLike(int previousCount) {
        // Inverting liked restores the value from before the click, and the drawable is then
        // chosen from the restored flag.
        liked = !liked;
        loveImage.setImageResource(liked ? R.drawable.perk_active : R.drawable.like);
        likeCountView.setText(previousCount + " " + getString(R.string.like));
    }

    @Override
    public void onResult(int position) {

        // position must be a valid index into comments, or get throws. Comments from other
        // accounts open CommentActionDialog and the user's own open MyCommentActionDialog. Each
        // dialog gets the position in its arguments and is shown under its own fragment tag.
        if (comments.get(position).getFromUserId() != App.getInstance().getId()) {
            FragmentManager manager = getFragmentManager();
            DialogFragment alertDialog = new CommentActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            alertDialog.setArguments(bundle);
            alertDialog.show(manager, "alert_dialog_comment_action");
        } else {
            FragmentManager manager = getFragmentManager();
            DialogFragment alertDialog = new MyCommentActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            alertDialog.setArguments(bundle);
            alertDialog.show(manager, "alert_dialog_my_comment_action");
        }

    }
}
