/*
 * Binds each Post of a feed list into a reusable row, filling the author header, text with
 * tappable hashtags and mentions, single or multi-image media, link previews, sale details,
 * background-image styling, an article card and an embedded repost block. getView recycles rows
 * through a PostViewHolder kept in the row's tag, so any branch that shows a view must also hide
 * or reset it for posts without that content. Server work goes through Volley requests on the app
 * queue: link metadata, username lookup, likes and sales chats, with the LoadingDialog shown
 * before a request and hidden in its callbacks. Menu and repost choices go to the
 * PostActionListener with the row position read from view tags; other taps start activities
 * directly.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.MapViewActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * Implements OnSpanClickListener so the adapter can pass itself to HashtagMentionSpanBuilder as
 * the click target of every highlighted hashtag or mention in post and repost text, which then
 * lands in onSpanClick.
 */
public class PostListAdapter extends BaseAdapter implements Refreshable, OnSpanClickListener{
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Receives showPostMenu and showRepostMenu calls with the list position that getView stored in
     * the tapped view's tag.
     */
    private PostActionListener actionListener;
    /**
     * Held by reference from the constructor, so getCount and getItem always read the caller's
     * current list; changes made to it only appear after notifyDataSetChanged.
     */
    private List<Post> posts;
    /**
     * Volley image loader used for link preview pictures, the repost author photo and multi-image
     * pager pages; Picasso handles the other images. getView fetches it again if it is null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    HashtagMentionSpanBuilder hashtagFormatter;
    /**
     * Static, so one value is shared by every adapter instance; it stays 0 until assigned
     * elsewhere and is handed to buildSpannable for both post and repost text.
     */
    public static int highlightColor;
    /**
     * Shown when a username lookup or sales chat request starts; every response and error path of
     * those requests hides it again.
     */
    private LoadingDialog loadingDialog;


    /**
     * The activity is used for inflating rows, reading resources and starting every intent in this
     * adapter; the inflater itself is fetched lazily in getView.
     */
    public PostListAdapter(Activity activity, List<Post> posts, PostActionListener actionListener) {
        this.activity = activity;
        this.posts = posts;
        this.actionListener = actionListener;
        this.hashtagFormatter = new HashtagMentionSpanBuilder();
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * Clears layoutDots and draws one grey dot per page, then colours the dot at current blue.
     * current must be below size. When size is 0 the layout is simply left empty.
     */
    private void showDots(LinearLayout layoutDots, int size, int current) {

        int dotsCount2 = size;

        ImageView[] dots2 = new ImageView[dotsCount2];
        layoutDots.removeAllViews();
        for (int z = 0; z < dotsCount2; z++) {
            // Each dot is a 40dp square converted through dpToPx, with 3dp of side padding, so
            // five images take five such squares across layoutDots.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
            dots2[z] = new ImageView(activity);
            dots2[z].setImageResource(R.drawable.ic_dot_active);
            dots2[z].setImageResource(R.drawable.ic_circle_grey);

            dots2[z].setLayoutParams(params);
            dots2[z].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots2[z].setAdjustViewBounds(true);
            dots2[z].setPadding(dpToPx(3), 0, dpToPx(3), 0);
            layoutDots.addView(dots2[z]);
        }

        // Without this guard an empty array would be indexed at current; with size 3 and current 1
        // the dots read grey, blue, grey.
        if (dotsCount2 > 0) {
            dots2[current].setImageResource(R.drawable.ic_circle_blue);
        }
    }

    /**
     * Opens a chat with the seller of a sale post: posts accountId, accessToken and toId, and on a
     * reply with "error" false and a "chats" object opens ChatActivity on that conversation. Any
     * other reply, a JSON parse failure or a network error falls back to a ChatActivity built from
     * the post's own author fields. Both routes attach the post's id, image, title, price and
     * description as sell extras.
     */
    private void startSaleChat (final long toId, final Post post) {
        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws JSONException when "error" is absent, which lands in the
                    // catch and takes the same fallback as an error reply.
                    if (!response.getBoolean("error") && response.has("chats")) {
                        ChatSummary chatSummary = new ChatSummary(response.getJSONObject("chats"));
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("position",0);
                        intent.putExtra("chatId", chatSummary.getId());
                        intent.putExtra("profileId", chatSummary.getWithUserId());
                        intent.putExtra("withProfile", chatSummary.getWithUserFullname());
                        intent.putExtra("blocked", chatSummary.isBlocked());
                        intent.putExtra("fromUserId", chatSummary.getFromUserId());
                        intent.putExtra("toUserId", chatSummary.getToUserId());
                        intent.putExtra("goToMessageId", chatSummary.getGoToMessageId());
                        intent.putExtra("urlphoto", chatSummary.getWithUserPhotoUrl());
                        intent.putExtra("isOnline", chatSummary.isOnline());
                        intent.putExtra("timeAgo", chatSummary.getTimeAgo());

                        // The sell extras come from the post in both the conversation and the
                        // fallback route, so ChatActivity always receives the item being asked
                        // about.
                        intent.putExtra("sellPostId", post.getId());
                        intent.putExtra("sellImgUrl",  post.getImgUrl());
                        intent.putExtra("sellTitle", post.getPost());
                        intent.putExtra("sellPrice", post.getPrice());
                        intent.putExtra("sellDescription", post.getDescription());
                        activity.startActivity(intent);

                    } else {
                        // No conversation came back, so the chat is opened from the post author's
                        // data instead.
                        openChatWithPost();
                    }
                } catch (JSONException e) {
                    openChatWithPost();
                    e.printStackTrace();
                }
                // Runs after the try and catch, so the dialog closes whether the conversation or
                // the fallback chat was opened.
                loadingDialog.hideDialog();
            }

            // Passes chatId 0 instead of a server conversation id; isOnline is true only when the
            // post's time-ago text equals "Online" ignoring case.
            private void openChatWithPost() {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", post.getFromUserId());
                intent.putExtra("withProfile", post.getFromUserFullname());
                intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", post.getTimeAgo());

                intent.putExtra("sellPostId", post.getId());
                intent.putExtra("sellImgUrl",  post.getImgUrl());
                intent.putExtra("sellTitle", post.getPost());
                intent.putExtra("sellPrice", post.getPrice());
                intent.putExtra("sellDescription", post.getDescription());
                activity.startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Repeats the fallback body because openChatWithPost is a private member of the
                // response listener object and cannot be called from this separate listener.
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", post.getFromUserId());
                intent.putExtra("withProfile", post.getFromUserFullname());
                intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", post.getTimeAgo());

                intent.putExtra("sellPostId", post.getId());
                intent.putExtra("sellImgUrl",  post.getImgUrl());
                intent.putExtra("sellTitle", post.getPost());
                intent.putExtra("sellPrice", post.getPrice());
                intent.putExtra("sellDescription", post.getDescription());
                activity.startActivity(intent);
                loadingDialog.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(toId));
                return params;
            }

        };

        // Volley delivers the listener callbacks on the main thread, which is what allows them to
        // start activities and hide the dialog directly.
        App.getInstance().addToRequestQueue(apiRequest);
    }


    /**
     * Same flow as startSaleChat, but the sell extras and the fallback contact come from the
     * reposted post's getters, so a repost of a sale item opens a chat with the original seller.
     */
    private void startRepostSalesChat (final long toId,final Post post) {
        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error") && response.has("chats")) {
                        ChatSummary chatSummary = new ChatSummary(response.getJSONObject("chats"));
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("position",0);
                        intent.putExtra("chatId", chatSummary.getId());
                        intent.putExtra("profileId", chatSummary.getWithUserId());
                        intent.putExtra("withProfile", chatSummary.getWithUserFullname());
                        intent.putExtra("blocked", chatSummary.isBlocked());
                        intent.putExtra("fromUserId", chatSummary.getFromUserId());
                        intent.putExtra("toUserId", chatSummary.getToUserId());
                        intent.putExtra("goToMessageId", chatSummary.getGoToMessageId());
                        intent.putExtra("urlphoto", chatSummary.getWithUserPhotoUrl());
                        intent.putExtra("isOnline", chatSummary.isOnline());
                        intent.putExtra("timeAgo", chatSummary.getTimeAgo());

                        // Uses the reposted item's id, image, title, price and description instead
                        // of the outer post's, in both the conversation and fallback routes.
                        intent.putExtra("sellPostId", post.getRePostId());
                        intent.putExtra("sellImgUrl",  post.getRePostImgUrl());
                        intent.putExtra("sellTitle", post.getRePostPost());
                        intent.putExtra("sellPrice", post.getRePostPrice());
                        intent.putExtra("sellDescription", post.getRePostDescription());
                        activity.startActivity(intent);

                    } else {
                        openChatWithPost();
                    }
                } catch (JSONException e) {
                    openChatWithPost();
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();
            }

            private void openChatWithPost() {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", post.getRePostFromUserId());
                intent.putExtra("withProfile", post.getRePostFromUserFullname());
                intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", post.getTimeAgo());

                intent.putExtra("sellPostId", post.getRePostId());
                intent.putExtra("sellImgUrl",  post.getRePostImgUrl());
                intent.putExtra("sellTitle", post.getRePostPost());
                intent.putExtra("sellPrice", post.getRePostPrice());
                intent.putExtra("sellDescription", post.getRePostDescription());
                activity.startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", post.getRePostFromUserId());
                intent.putExtra("withProfile", post.getRePostFromUserFullname());
                intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", post.getTimeAgo());

                intent.putExtra("sellPostId", post.getRePostId());
                intent.putExtra("sellImgUrl",  post.getRePostImgUrl());
                intent.putExtra("sellTitle", post.getRePostPost());
                intent.putExtra("sellPrice", post.getRePostPrice());
                intent.putExtra("sellDescription", post.getRePostDescription());
                activity.startActivity(intent);
                loadingDialog.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(toId));
                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Hides both preview containers, tags the chosen one with the URL and, if the URL passes
     * App.isValidUrl, asks the server for its metadata. The chosen container becomes visible only
     * when the reply arrives and the container's tag still equals that URL; an invalid URL or a
     * failed request leaves it hidden.
     */
    private void loadLinkPreview(final boolean isRePost, final String url, final PostViewHolder holder) {
        holder.reLinkContainer.setVisibility(View.GONE);
        holder.linkContainer.setVisibility(View.GONE);
        final View container = isRePost ? holder.reLinkContainer : holder.linkContainer;
        // The tag records which URL this container is waiting for; getView clears it when the
        // row's post has no link, so stale replies are discarded.
        container.setTag(url);
        if (!App.isValidUrl(url)) return;
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/ios.getMetadata", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Drops the reply if the row was rebound meanwhile: when a recycled row now
                    // shows post B, the tag holds B's URL and a late reply for post A's URL
                    // returns here without touching the views.
                    if (!url.equals(container.getTag())) return;
                    // Each field stays an empty string when the reply omits it, so a missing title
                    // or description simply shows blank text.
                    String title = "", pageUrl = "", description = "", images = "";

                    if (response.has("title")) title = response.getString("title");
                    if (response.has("canonicalUrl")) pageUrl = response.getString("canonicalUrl");
                    if (response.has("description")) description = response.getString("description");
                    if (response.has("images")) images = response.getString("images");

                    if (images == null) images = "";
                    // several images come joined by '|', only the first one is shown
                    String[] imageUrls = new String[0];
                    // For "a.jpg|b.jpg" the split gives two entries and a.jpg is used; for "a.jpg"
                    // with no pipe the array stays empty and the whole string is used.
                    if (images.contains("|")) imageUrls = images.split("\\|");
                    String imageUrl = imageUrls.length > 0 ? imageUrls[0] : images;

                    if (isRePost) {
                        holder.reLinkTitle.setText(title);
                        holder.reLinkDescription.setText(description);
                        holder.reLinkDomain.setText(pageUrl);
                        // The returned ImageContainer is kept so getView can cancel it when the
                        // row is rebound; with an empty images string no picture request is made.
                        if (images.length() > 0) holder.reLinkImageRequest = imageLoader.get(imageUrl,
                                ImageLoader.getImageListener(
                                        holder.reLinkImage,
                                        R.drawable.link_preview_broken_image,
                                        R.drawable.link_preview_broken_image
                                ));

                        holder.reLinkContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.linkTitle.setText(title);
                        holder.linkDescription.setText(description);
                        holder.linkDomain.setText(pageUrl);
                        if (images.length() > 0) holder.linkImageRequest = imageLoader.get(imageUrl,
                                ImageLoader.getImageListener(
                                        holder.linkImage,
                                        R.drawable.link_preview_broken_image,
                                        R.drawable.link_preview_broken_image
                                ));

                        holder.linkContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the container simply stays hidden.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", url);
                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Resolves a username to an account id on the server, then opens ProfileActivity for that id;
     * an error flag in the reply shows a not-found toast instead.
     */
    private void openProfileByUsername(String username) {

        loadingDialog.showDialog();

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.getUserId", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        Intent intent = new Intent(activity, ProfileActivity.class);
                        intent.putExtra("profileId", response.getLong("id")) ;
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog, with no message to the user.
                loadingDialog.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("username", username);
                return params;
            }

        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    // a mention opens the user's profile, anything else opens the hashtag feed
    @Override
    public void onSpanClick(CharSequence clickedSpan) {

        // The span must hold at least one character; substring(0, 1) of an empty span throws
        // StringIndexOutOfBoundsException.
        if (clickedSpan.toString().substring(0, 1).equals("@")) {
            openProfileByUsername(clickedSpan.toString().substring(2, clickedSpan.length() ));
        } else {
            Intent intent = new Intent(activity, HashtagsActivity.class);
            intent.putExtra("hashtag", clickedSpan);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the Post at that index; an index outside the list throws from the list itself.
        return posts.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever posts are inserted or removed before
        // an item.
        return position;
    }

    /**
     * Holds the views of one inflated row, looked up once when the row is created and reused on
     * every later bind. It also carries per-row state that outlives a single bind: the image URLs
     * and page layouts read by the multi-image pager, and three pending Volley image requests that
     * must be cancelled before another post is bound.
     */
    static class PostViewHolder {
        public ResizableImageView itemImg;
        public TextView itemAuthor;
        public EmojiconTextView itemPost;
        public TextView itemTimeAgo;
        public TextView itemLikesCount;
        public TextView itemRePostsCount;
        public TextView itemCommentsCount;
        public ImageView itemLike;
        public ImageView itemRePost;
        public LinearLayout itemComment;
        public ImageView itemAction;
        public CircularImageView itemAuthorPhoto;
        public LinearLayout rePostContainer;
        public ResizableImageView rePostItemImg;
        public CircularImageView rePostItemAuthorPhoto;
        public TextView rePostItemAuthor;
        public TextView rePostItemUsername;
        public EmojiconTextView rePostItemPost;
        public TextView rePostItemTimeAgo;
        public TextView likesText;
        public TextView commentsText;
        public ProgressBar progressBar;
        public ProgressBar reProgressBar;
        public ImageView itemPlayVideo;
        public ImageView rePlayVideo;
        public LinearLayout linkContainer;

        public TextView linkTitle;
        public TextView linkDescription;
        public ImageView linkImage;
        public TextView linkDomain;
        public LinearLayout reLinkContainer;
        public TextView reLinkTitle;
        public TextView reLinkDescription;
        public ImageView reLinkImage;
        public TextView reLinkDomain;

        /**
         * Cleared and refilled on every bind from the post's images JSON; the pager adapter reads
         * it by page index, so it must match imageLayouts in length.
         */
        private ArrayList<String> imageUrls = new ArrayList<>();
        public ViewPager viewPager;
        public LinearLayout layoutDots;
        /**
         * One layout id per image; its length is both the pager's page count and the number of
         * dots drawn.
         */
        public int[] imageLayouts;
        public LinearLayout multipleImage;
        public TextView sendingText;
        public TextView groupName;
        public TextView readMore;

        private TextView price;
        private TextView itemDescription;
        private TextView rePrice;
        private TextView reItemDescription;
        private LinearLayout contactSeller;
        private LinearLayout locationPanel;
        private LinearLayout reLocationPanel;
        private TextView location;
        private TextView reLocation;

        private CardView bgPostLayout;
        private ImageView bgPosting;
        private CardView articleLayout;
        private TextView articleName;
        private TextView viewArticle;

        private CardView reBgPostLayout;
        private ImageView reBgPosting;
        /**
         * Pending Volley requests for the link preview pictures and the repost author photo;
         * getView cancels and clears them at the start of each bind.
         */
        private ImageLoader.ImageContainer linkImageRequest, reLinkImageRequest, rePostAuthorPhotoRequest;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostViewHolder holder;

        // The inflater is fetched once and kept; this must come before the inflate call below.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Rows are inflated only when the ListView offers no recycled view; otherwise the
            // holder stored in the recycled row's tag is reused.
            convertView = inflater.inflate(R.layout.group_item_list_row, null);

            holder = new PostViewHolder();

            holder.itemImg = (ResizableImageView) convertView.findViewById(R.id.itemImg);
            holder.itemAuthor = (TextView) convertView.findViewById(R.id.itemAuthor);
            holder.itemPost = (EmojiconTextView) convertView.findViewById(R.id.itemPost);
            holder.itemTimeAgo = (TextView) convertView.findViewById(R.id.itemTimeAgo);
            holder.itemLikesCount = (TextView) convertView.findViewById(R.id.itemLikesCount);
            holder.itemRePostsCount = (TextView) convertView.findViewById(R.id.itemRePostsCount);
            holder.itemCommentsCount = (TextView) convertView.findViewById(R.id.itemCommentsCount);
            holder.itemLike = (ImageView) convertView.findViewById(R.id.itemLike);
            holder.itemRePost = (ImageView) convertView.findViewById(R.id.itemRePost);
            holder.itemComment = (LinearLayout) convertView.findViewById(R.id.itemComment);
            holder.itemAction = (ImageView) convertView.findViewById(R.id.itemAction);
            holder.itemAuthorPhoto = (CircularImageView) convertView.findViewById(R.id.itemAuthorPhoto);

            holder.rePostContainer = (LinearLayout) convertView.findViewById(R.id.rePostContainer);
            holder.rePostItemAuthorPhoto = (CircularImageView) convertView.findViewById(R.id.rePostItemAuthorPhoto);
            holder.rePostItemImg = (ResizableImageView) convertView.findViewById(R.id.rePostItemImg);
            holder.rePostItemAuthor = (TextView) convertView.findViewById(R.id.rePostItemAuthor);
            holder.rePostItemUsername = (TextView) convertView.findViewById(R.id.rePostItemUsername);
            holder.rePostItemPost = (EmojiconTextView) convertView.findViewById(R.id.rePostItemPost);
            holder.rePostItemTimeAgo = (TextView) convertView.findViewById(R.id.rePostItemTimeAgo);

            holder.likesText = (TextView) convertView.findViewById(R.id.textlikes);
            holder.commentsText = (TextView) convertView.findViewById(R.id.textkomentar);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.reProgressBar = (ProgressBar) convertView.findViewById(R.id.reProgressBar);
            holder.itemPlayVideo = (ImageView) convertView.findViewById(R.id.itemPlayVideo);
            holder.rePlayVideo = (ImageView) convertView.findViewById(R.id.rePlayVideo);
            // Keeps the layout's original play icon in its tag, because the YouTube branch
            // replaces the drawable and each bind restores it from here.
            holder.itemPlayVideo.setTag(holder.itemPlayVideo.getDrawable());

            //linear link
            holder.linkContainer = (LinearLayout) convertView.findViewById(R.id.linkContainer);
            holder.linkTitle = (TextView) convertView.findViewById(R.id.linkTitle);
            holder.linkDescription = (TextView) convertView.findViewById(R.id.linkDescription);
            holder.linkImage = (ImageView) convertView.findViewById(R.id.linkImage);
            holder.linkDomain = (TextView) convertView.findViewById(R.id.linkDomain);
            holder.reLinkContainer = (LinearLayout) convertView.findViewById(R.id.reLinkContainer);
            holder.reLinkTitle = (TextView) convertView.findViewById(R.id.reLinkTitle);
            holder.reLinkDescription = (TextView) convertView.findViewById(R.id.reLinkDescription);
            holder.reLinkImage = (ImageView) convertView.findViewById(R.id.reLinkImage);
            holder.reLinkDomain = (TextView) convertView.findViewById(R.id.reLinkDomain);

            //linear multipleImage
            holder.viewPager = (ViewPager) convertView.findViewById(R.id.view_pager);
            holder.layoutDots = (LinearLayout) convertView.findViewById(R.id.layoutDots);
            holder.multipleImage = (LinearLayout) convertView.findViewById(R.id.multipleimage);
            holder.sendingText = (TextView) convertView.findViewById(R.id.mengirimkan);
            holder.groupName = (TextView) convertView.findViewById(R.id.groupname);
            holder.readMore = (TextView) convertView.findViewById(R.id.selengkapnya);

            holder.price = (TextView) convertView.findViewById(R.id.harga);
            holder.rePrice = (TextView) convertView.findViewById(R.id.reHarga);
            holder.itemDescription = (TextView) convertView.findViewById(R.id.description_barang);
            holder.reItemDescription = (TextView) convertView.findViewById(R.id.reDescription_barang);
            holder.contactSeller = (LinearLayout) convertView.findViewById(R.id.hubungipenjual);
            holder.locationPanel = (LinearLayout) convertView.findViewById(R.id.panellokasi);
            holder.reLocationPanel = (LinearLayout) convertView.findViewById(R.id.repanellokasi);
            holder.location = (TextView) convertView.findViewById(R.id.lokasi);
            holder.reLocation = (TextView) convertView.findViewById(R.id.relokasi);

            holder.bgPostLayout = convertView.findViewById(R.id.layoutBgPost);
            holder.bgPosting = convertView.findViewById(R.id.bgPosting);
            holder.articleLayout = convertView.findViewById(R.id.layoutArtikel);
            holder.articleName = convertView.findViewById(R.id.namaArtikel);
            holder.viewArticle = convertView.findViewById(R.id.lihatArtikel);

            holder.reBgPostLayout = convertView.findViewById(R.id.relayoutBgPost);
            holder.reBgPosting = convertView.findViewById(R.id.rebgPosting);
            // Starts the background and article cards hidden; the bind logic below shows them only
            // for posts that need them.
            holder.reBgPostLayout.setVisibility(View.GONE);
            holder.bgPostLayout.setVisibility(View.GONE);
            holder.articleLayout.setVisibility(View.GONE);
            // Storing the holder in the row's tag is what lets the else branch below recover it
            // without repeating the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (PostViewHolder) convertView.getTag();
        }

        // Re-fetches the shared loader if it is null, since the link preview, repost photo and
        // pager code below call it without a check.
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // Every bind must store the current position, because a recycled row served another index
        // before; the itemAction and itemRePost click handlers read it back as an Integer.
        holder.itemImg.setTag(position);
        holder.itemAuthor.setTag(position);
        holder.itemPost.setTag(position);
        holder.itemTimeAgo.setTag(position);
        holder.itemLikesCount.setTag(position);
        holder.itemRePostsCount.setTag(position);
        holder.itemCommentsCount.setTag(position);
        holder.itemLike.setTag(position);
        holder.itemRePost.setTag(position);
        holder.itemComment.setTag(position);
        holder.itemAction.setTag(position);
        holder.itemAuthorPhoto.setTag(position);

        holder.rePostContainer.setTag(position);
        holder.rePostItemImg.setTag(position);
        holder.rePostItemAuthorPhoto.setTag(position);
        holder.rePostItemAuthor.setTag(position);
        holder.rePostItemUsername.setTag(position);
        holder.rePostItemPost.setTag(position);
        holder.rePostItemTimeAgo.setTag(position);
        // Drops picture requests still pending for the post this row showed before.
        for (ImageLoader.ImageContainer request : new ImageLoader.ImageContainer[] {holder.linkImageRequest, holder.reLinkImageRequest, holder.rePostAuthorPhotoRequest}) {
            if (request != null) request.cancelRequest();
        }
        // Clearing the fields stops the next bind from cancelling requests that already finished
        // or belong to nothing.
        holder.linkImageRequest = holder.reLinkImageRequest = holder.rePostAuthorPhotoRequest = null;

        final Post post = posts.get(position);
        // Resets the repost spinner and play icon before the repost branch, since the row may have
        // shown a repost video earlier and the branch only turns them on again where needed.
        holder.reProgressBar.setVisibility(View.GONE);
        holder.rePlayVideo.setVisibility(View.GONE);

        // A plain repost is shown only when a reposted id exists, its removal time is 0 and its
        // type is 0; a type 2 repost with privacy 0 is shown instead as the article card near the
        // end of this method.
        if (post.getRePostId() != 0 && post.getRePostRemoveAt() == 0 && post.getRePostType() == 0) {

            // A background image counts only when its URL contains "http"; the text is then
            // centred in white on top of it.
            if (post.getRePostBgImgUrl() != null && post.getRePostBgImgUrl().contains("http")) {
                holder.reBgPostLayout.setVisibility(View.VISIBLE);

                RequestCreator imageLoaderRequest = Picasso.get().load(post.getRePostBgImgUrl());
                imageLoaderRequest.placeholder(R.drawable.img_loading_error);
                imageLoaderRequest.resize(800, 800);
                imageLoaderRequest.centerInside();
                imageLoaderRequest.onlyScaleDown();
                imageLoaderRequest.into(holder.reBgPosting);

                holder.rePostItemPost.setGravity(Gravity.CENTER);
                holder.rePostItemPost.setTextColor(Color.WHITE);
                holder.rePostItemPost.setLinkTextColor(Color.WHITE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rePostItemPost.getLayoutParams();
                // Both rules must be swapped each time, because a recycled row may still carry the
                // opposite rule from an earlier bind; the else branch swaps them back.
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.rePostItemPost.setLayoutParams(params);

                // Auto-size text is only available from API 26, so older devices keep the fixed
                // text size; it scales between 12sp and 100sp in 2sp steps.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    holder.rePostItemPost.setAutoSizeTextTypeUniformWithConfiguration(
                            12, 100, 2, TypedValue.COMPLEX_UNIT_SP);
                    holder.rePostItemPost.setAutoSizeTextTypeUniformWithConfiguration(
                            12, 100, 2, TypedValue.COMPLEX_UNIT_SP);
                }
            } else {
                holder.reBgPostLayout.setVisibility(View.GONE);

                // Restores left alignment, top placement and black text, because a recycled row
                // may still be styled for a background post.
                holder.rePostItemPost.setGravity(Gravity.LEFT);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rePostItemPost.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                holder.rePostItemPost.setTextColor(Color.BLACK);
                holder.rePostItemPost.setLayoutParams(params);
            }

            holder.rePostContainer.setVisibility(View.VISIBLE);

            holder.rePostItemTimeAgo.setText(post.getRePostTimeAgo());
            holder.rePostItemTimeAgo.setVisibility(View.VISIBLE);
            holder.rePostItemAuthor.setText(post.getRePostFromUserFullname());
            holder.rePostItemUsername.setText("@" + post.getRePostFromUserUsername());
            // Both cases must set the drawables; otherwise a recycled row would keep the verified
            // badge of an earlier author.
            if (post.getRePostFromUserVerify() == 1)
                holder.rePostItemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            else
                holder.rePostItemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (post.getRePostFromUserPhotoUrl() != null && post.getRePostFromUserPhotoUrl().length() != 0) {
                holder.rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
                // The request is stored so the next bind of this row can cancel it before it
                // paints the wrong face.
                holder.rePostAuthorPhotoRequest = imageLoader.get(
                        post.getRePostFromUserPhotoUrl(),
                        ImageLoader.getImageListener(
                                holder.rePostItemAuthorPhoto,
                                R.drawable.profile_default_photo,
                                R.drawable.profile_default_photo
                        )
                );
            } else {
                holder.rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
                holder.rePostItemAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
            }

            // The repost author photo, name and username all open the reposted item, not the
            // author's profile.
            holder.rePostItemAuthorPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ViewItemActivity.class);
                    intent.putExtra("itemId", post.getRePostId());
                    activity.startActivity(intent);
                }
            });
            holder.rePostItemAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ViewItemActivity.class);
                    intent.putExtra("itemId", post.getRePostId());
                    activity.startActivity(intent);
                }
            });
            holder.rePostItemUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ViewItemActivity.class);
                    intent.putExtra("itemId", post.getRePostId());
                    activity.startActivity(intent);
                }
            });

            // The text finally shown is the spannable: Html.fromHtml turns the markup into plain
            // text, then buildSpannable highlights hashtags and mentions and sends their taps to
            // onSpanClick through this adapter. LinkMovementMethod is what lets those spans
            // receive taps.
            if (post.getRePostPost().length() > 0) {
                holder.rePostItemPost.setText(post.getRePostPost().replaceAll("<br>", "\n"));
                holder.rePostItemPost.setVisibility(View.VISIBLE);
                holder.rePostItemPost.setMovementMethod(LinkMovementMethod.getInstance());

                String sharedPost = post.getRePostPost();
                holder.rePostItemPost.setText(
                        hashtagFormatter.buildSpannable(
                                Html.fromHtml(sharedPost).toString(),
                                this,
                                highlightColor,
                                "#5BCFF2"),
                        TextView.BufferType.SPANNABLE
                );
            } else {
                holder.rePostItemPost.setVisibility(View.GONE);
            }

            // Media order for the repost: an image URL wins, then a video with its preview image,
            // otherwise the image area is hidden; getRePostImgUrl must not be null.
            if (post.getRePostImgUrl().length() > 0) {
                holder.rePostItemImg.setVisibility(View.VISIBLE);
                holder.reProgressBar.setVisibility(View.VISIBLE);

                final ImageView image = holder.rePostItemImg;
                final ProgressBar progress = holder.reProgressBar;
                final ImageView playIcon = holder.rePlayVideo;

                try {
                    RequestCreator imageLoaderRequest = Picasso.get().load(post.getRePostImgUrl());
                    imageLoaderRequest.resize(800, 800);
                    imageLoaderRequest.centerInside();
                    imageLoaderRequest.onlyScaleDown();
                    // Picasso calls back on success or failure; both hide the spinner and play
                    // icon, and a failure shows the error drawable in the image view.
                    imageLoaderRequest.into(holder.rePostItemImg, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                            playIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progress.setVisibility(View.GONE);
                            playIcon.setVisibility(View.GONE);
                            image.setImageResource(R.drawable.img_loading_error);
                        }
                    });
                } catch (Exception e) {
                    progress.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.img_loading_error);
                }

                holder.rePostItemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, PhotoViewActivity.class);
                        intent.putExtra("imgUrl", post.getRePostImgUrl());
                        intent.putExtra("mode", 1235);
                        intent.putExtra("id", post.getFromUserId());
                        activity.startActivity(intent);
                    }
                });
            } else if (post.getRePostVideoUrl() != null && post.getRePostVideoUrl().length() != 0) {
                holder.rePostItemImg.setVisibility(View.VISIBLE);
                holder.reProgressBar.setVisibility(View.VISIBLE);

                // Tapping the repost's video preview opens the reposted item.
                holder.rePostItemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ViewItemActivity.class);
                        intent.putExtra("itemId", post.getRePostId());
                        activity.startActivity(intent);
                    }
                });

                final ImageView image = holder.rePostItemImg;
                final ProgressBar progress = holder.reProgressBar;
                final ImageView playIcon = holder.rePlayVideo;

                try {
                    RequestCreator imageLoaderRequest = Picasso.get().load(post.getRePostPreviewVideoImgUrl());
                    imageLoaderRequest.resize(800, 800);
                    imageLoaderRequest.centerInside();
                    imageLoaderRequest.onlyScaleDown();
                    imageLoaderRequest.into(holder.rePostItemImg, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                            playIcon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progress.setVisibility(View.GONE);
                            playIcon.setVisibility(View.VISIBLE);
                            image.setImageResource(R.drawable.img_loading_error);
                        }
                    });
                } catch (Exception e) {
                    progress.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.img_loading_error);
                }
            } else {
                holder.rePostItemImg.setVisibility(View.GONE);
                holder.reProgressBar.setVisibility(View.GONE);
            }

            // The repost's sale section appears only for a price above 0. contactSeller is a
            // single view shared with the main post's sale section, which runs later in this
            // method and sets its visibility and listener again.
            if (post.getRePostPrice() <= 0) {
                holder.rePrice.setVisibility(View.GONE);
                holder.reItemDescription.setVisibility(View.GONE);
                holder.contactSeller.setVisibility(View.GONE);
                holder.reLocationPanel.setVisibility(View.GONE);
            } else {
                holder.rePrice.setVisibility(View.VISIBLE);
                holder.reItemDescription.setVisibility(View.VISIBLE);
                holder.reItemDescription.setText(post.getRePostDescription());
                // The location panel is hidden only when area, city and country are all empty;
                // otherwise they are joined with commas, so area "", city "B" and country "C" read
                // ", B, C".
                if (post.getRePostArea().equals("") && post.getRePostCity().equals("") && post.getRePostCountry().equals("")) {
                    holder.reLocationPanel.setVisibility(View.GONE);
                } else {
                    holder.reLocationPanel.setVisibility(View.VISIBLE);
                    holder.reLocation.setText(post.getRePostArea() + ", " + post.getRePostCity() + ", " + post.getRePostCountry());
                    holder.reLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, MapViewActivity.class);
                            intent.putExtra("latitude", post.getRePostLat());
                            intent.putExtra("longitude", post.getRePostLng());
                            intent.putExtra("title", post.getRePostPost());
                            activity.startActivity(intent);
                        }
                    });
                }


                // If formatNumber throws, the raw number is shown with the same "Rp. " prefix.
                try {
                    holder.rePrice.setText("Rp. " + App.formatNumber(String.valueOf(post.getRePostPrice())));
                } catch (Exception e) {
                    holder.rePrice.setText("Rp. " + String.valueOf(post.getRePostPrice()));
                }
                // Viewers who wrote the reposted item see no contact button.
                if (App.getInstance().getId() != post.getRePostFromUserId()) {
                    holder.contactSeller.setVisibility(View.VISIBLE);
                    holder.contactSeller.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRepostSalesChat(post.getRePostFromUserId(), post);
                        }
                    });
                } else {
                    holder.contactSeller.setVisibility(View.GONE);
                }
            }

        } else {
            holder.rePostContainer.setVisibility(View.GONE);
        }

        // bindView... for post
        holder.itemAuthor.setText(post.getFromUserFullname());

        // The repost's progress bar and play icon were reset before the repost block. The image
        // callbacks set the progress and play icons again when they fire.
        holder.progressBar.setVisibility(View.GONE);
        // The main post's spinner and play icon start hidden on every bind; the image callbacks
        // below turn them back on where needed.
        holder.itemPlayVideo.setVisibility(View.GONE);
        // Puts back the original play drawable saved in the tag, undoing the YouTube icon a
        // previous bind may have set.
        holder.itemPlayVideo.setImageDrawable((Drawable) holder.itemPlayVideo.getTag());

        if (post.getFromUserVerify() == 1)
            holder.itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        else
            holder.itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // posts made by the community itself get the community avatar
        if (post.getFromUserPhotoUrl().length() != 0 && post.getFromUserPhotoUrl().toLowerCase().contains("http")) {
            // A post whose author id equals its group id uses the community avatar; NO_CACHE and
            // NO_STORE make Picasso skip the memory cache for that picture, both reading and
            // writing.
            if (post.getFromUserId() == post.getGroupId()) {
                RequestCreator imageLoaderRequest = Picasso.get().load(post.getFromUserPhotoUrl());
                imageLoaderRequest.placeholder(R.drawable.avatar_komunitas);
                imageLoaderRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                imageLoaderRequest.error(R.drawable.avatar_komunitas);
                imageLoaderRequest.into(holder.itemAuthorPhoto);
            }else if (post.getFromUserSex() == 2) {
                RequestCreator imageLoaderRequest = Picasso.get().load(post.getFromUserPhotoUrl());
                imageLoaderRequest.placeholder(R.drawable.femaleavatar);
                imageLoaderRequest.error(R.drawable.femaleavatar);
                imageLoaderRequest.into(holder.itemAuthorPhoto);
            } else {
                RequestCreator imageLoaderRequest = Picasso.get().load(post.getFromUserPhotoUrl());
                imageLoaderRequest.placeholder(R.drawable.manavatar);
                imageLoaderRequest.error(R.drawable.manavatar);
                imageLoaderRequest.into(holder.itemAuthorPhoto);
            }
            holder.itemAuthorPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.itemAuthorPhoto.setVisibility(View.VISIBLE);
            if (post.getFromUserId() == post.getGroupId()) {
                RequestCreator imageLoaderRequest = Picasso.get().load(R.drawable.avatar_komunitas);
                imageLoaderRequest.placeholder(R.drawable.avatar_komunitas);
                imageLoaderRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                imageLoaderRequest.error(R.drawable.avatar_komunitas);
                imageLoaderRequest.into(holder.itemAuthorPhoto);
            } else if (post.getFromUserSex() == 2) {
                RequestCreator imageLoaderRequest = Picasso.get().load(R.drawable.femaleavatar);
                imageLoaderRequest.placeholder(R.drawable.femaleavatar);
                imageLoaderRequest.error(R.drawable.femaleavatar);
                imageLoaderRequest.into(holder.itemAuthorPhoto);
            } else {
                RequestCreator imageLoaderRequest = Picasso.get().load(R.drawable.manavatar);
                imageLoaderRequest.placeholder(R.drawable.manavatar);
                imageLoaderRequest.error(R.drawable.manavatar);
                imageLoaderRequest.into(holder.itemAuthorPhoto);
            }
        }

        holder.itemAuthorPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a community post's author do nothing, since there is no member profile
                // to open.
                if (post.getFromUserId() != post.getGroupId()) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("profileId", post.getFromUserId());
                    activity.startActivity(intent);
                }
            }
        });
        holder.itemAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.getFromUserId() != post.getGroupId()) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("profileId", post.getFromUserId());
                    activity.startActivity(intent);
                }
            }
        });
        holder.itemAction.setImageResource(R.drawable.ic_menu_horizontal);
        holder.itemAction.setVisibility(View.VISIBLE);
        holder.itemAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the view's tag at tap time, so it reflects the post this
                // row currently shows.
                int position = (Integer) v.getTag();
                actionListener.showPostMenu(position);
            }
        });
        // A like tap is sent only when the app reports a connection; the reply, not the tap, sets
        // likesCount and myLike on the post, and notifyDataSetChanged runs in finally so the list
        // redraws even if parsing fails.
        holder.itemLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();

                // Making volley api call
                if (App.getInstance().isConnected()) {
                    // Method 1 is Volley's Request.Method.POST; the server toggles the like for
                    // itemId and returns the new count and state.
                    ApiRequest apiRequest = new ApiRequest(
                            1,
                            "https://api.example/api/v2/method/items.like", null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject result) {
                                    try {
                                        if (!result.getBoolean("error")) {
                                            post.setLikesCount(result.getInt("likesCount"));
                                            post.setMyLike(result.getBoolean("myLike"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        notifyDataSetChanged();
                                    }
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure leaves the post unchanged and only shows a long
                            // toast.
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("accountId", Long.toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            params.put("itemId", Long.toString(post.getId()));
                            return params;
                        }

                    };

                    // Adding request to request queue
                    App.getInstance().addToRequestQueue(apiRequest);
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The icon follows isMyLike, so after a like reply the redraw shows the state the server
        // returned.
        if (post.isMyLike())
            holder.itemLike.setImageResource(R.drawable.perk_active);
        else
            holder.itemLike.setImageResource(R.drawable.like);

        holder.itemComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewItemActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
                // Only this comment button records the feed position in App; the count and label
                // below open the same item without saving it.
                App.getInstance().setFeedPosition(position);
            }
        });
        holder.itemCommentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewItemActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });
        holder.commentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewItemActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });
        holder.itemRePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authors cannot repost their own posts and a post already reposted by the viewer
                // cannot be reposted again; only otherwise is the repost menu shown.
                if (App.getInstance().getId() == post.getFromUserId()) {
                    Toast.makeText(activity, activity.getString(R.string.msg_post_has_shared_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (!post.isMyRePost()) {
                        int position = (Integer) v.getTag();
                        actionListener.showRepostMenu(position);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.msg_post_has_been_already_shared), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        if (post.isMyRePost())
            holder.itemRePost.setImageResource(R.drawable.bagikan_blue);
        else
            holder.itemRePost.setImageResource(R.drawable.bagikan);

        // Both branches show the number, so a count of 0 is displayed as "0" rather than hidden.
        if (post.getRePostsCount() > 0) {
            holder.itemRePostsCount.setText(Integer.toString(post.getRePostsCount()));
            holder.itemRePostsCount.setVisibility(View.VISIBLE);
        } else {
            holder.itemRePostsCount.setText(Integer.toString(post.getRePostsCount()));
            holder.itemRePostsCount.setVisibility(View.VISIBLE);
        }

        if (post.getLikesCount() > 0) {
            holder.itemLikesCount.setText(Integer.toString(post.getLikesCount()));
            holder.itemLikesCount.setVisibility(View.VISIBLE);
        } else {
            holder.itemLikesCount.setText(Integer.toString(post.getLikesCount()));
            holder.itemLikesCount.setVisibility(View.VISIBLE);
        }
        if (post.getCommentsCount() > 0) {
            holder.itemCommentsCount.setText(Integer.toString(post.getCommentsCount()));
            holder.itemCommentsCount.setVisibility(View.VISIBLE);
        } else {
            holder.itemCommentsCount.setText(Integer.toString(post.getCommentsCount()));
            holder.itemCommentsCount.setVisibility(View.VISIBLE);
        }

        // Tapping the like count or the likes label opens the list of likers for this post.
        holder.itemLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LikesActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });
        holder.likesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LikesActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });
        holder.itemTimeAgo.setText(post.getTimeAgo());
        holder.itemTimeAgo.setVisibility(View.VISIBLE);

        // An empty post body hides the text view; otherwise the text is made clickable for
        // hashtags and mentions.
        if (post.getPost().length() > 0) {
            holder.itemPost.setText(post.getPost().replaceAll("<br>", "\n"));
            holder.itemPost.setVisibility(View.VISIBLE);
            holder.itemPost.setMovementMethod(LinkMovementMethod.getInstance());
            String articleString;
            // long posts are cut to 500 characters with a "read more" link
            if (post.getPost().length() > 500) {
                // A 620-character post keeps its first 500 characters here and shows the read more
                // link, which opens the full item.
                articleString = post.getPost().substring(0 , 500);
                holder.readMore.setVisibility(View.VISIBLE);
                holder.readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ViewItemActivity.class);
                        intent.putExtra("itemId", post.getId());
                        activity.startActivity(intent);
                    }
                });
            } else {
                articleString = post.getPost();
                holder.readMore.setVisibility(View.GONE);
            }
            // The cut text is converted from HTML and then highlighted, so read more is the only
            // way to reach the rest of a long post.
            holder.itemPost.setText(
                    hashtagFormatter.buildSpannable(
                            Html.fromHtml(articleString).toString(),
                            this,
                            highlightColor,
                            "#5BCFF2"),
                    TextView.BufferType.SPANNABLE
            );
        } else {
            holder.itemPost.setVisibility(View.GONE);

        }

        // Media order for the main post: an image URL wins, then an uploaded video's preview
        // image, then a YouTube thumbnail, otherwise the image area is hidden.
        if (post.getImgUrl().length() > 0) {
            holder.itemImg.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            final ImageView image = holder.itemImg;
            final ProgressBar progress = holder.progressBar;
            final ImageView playIcon = holder.itemPlayVideo;

            try {
                RequestCreator imageLoaderRequest = Picasso.get().load(post.getImgUrl());
                imageLoaderRequest.resize(800, 800);
                imageLoaderRequest.centerInside();
                imageLoaderRequest.onlyScaleDown();
                imageLoaderRequest.into(holder.itemImg, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        image.setImageResource(R.drawable.img_loading_error);
                    }
                });
            } catch (Exception e) {
                progress.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.img_loading_error);
            }

            holder.itemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PhotoViewActivity.class);
                    intent.putExtra("imgUrl", post.getImgUrl());
                    intent.putExtra("mode", 1235);
                    intent.putExtra("id", post.getFromUserId());
                    activity.startActivity(intent);
                }
            });
        } else if (post.getVideoUrl() != null && post.getVideoUrl().length() != 0){
            holder.itemImg.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            holder.itemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewItemActivity.class);
                    intent.putExtra("itemId", post.getId());
                    activity.startActivity(intent);
                }
            });

            final ImageView image = holder.itemImg;
            final ProgressBar progress = holder.progressBar;
            final ImageView playIcon = holder.itemPlayVideo;

            try {
                RequestCreator imageLoaderRequest = Picasso.get().load(post.getPreviewVideoImgUrl());
                imageLoaderRequest.resize(800, 800);
                imageLoaderRequest.centerInside();
                imageLoaderRequest.onlyScaleDown();
                imageLoaderRequest.into(holder.itemImg, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                        image.setImageResource(R.drawable.img_loading_error);
                    }
                });

            } catch (Exception e) {
                progress.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.img_loading_error);
            }
        } else if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0) {
            holder.itemImg.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            final ImageView image = holder.itemImg;
            final ProgressBar progress = holder.progressBar;
            final ImageView playIcon = holder.itemPlayVideo;
            // Swaps in the YouTube icon; the next bind of this row restores the original drawable
            // from the tag.
            playIcon.setImageResource(R.drawable.youtube_social_icon_red);

            try {
                RequestCreator imageLoaderRequest = Picasso.get().load(post.getYouTubeVideoImg());
                imageLoaderRequest.resize(800, 800);
                imageLoaderRequest.centerInside();
                imageLoaderRequest.onlyScaleDown();
                imageLoaderRequest.into(holder.itemImg, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                        image.setImageResource(R.drawable.img_loading_error);
                    }
                });

            } catch (Exception e) {
                 e.printStackTrace();
            }
        } else {
            holder.itemImg.setVisibility(View.GONE);
        }

        // The play icon opens YouTube only when the post has no uploaded video URL; getVideoUrl
        // must not be null here.
        holder.itemPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.getVideoUrl().length() == 0)
                    openYoutube(post.getYouTubeVideoCode());
            }
        });

        // An event label is shown when the event id is non-null and not "0"; a 25-character title
        // is cut to its first 20 characters.
        if (post.getEventId() != null && !post.getEventId().equalsIgnoreCase("0")) {
            holder.sendingText.setVisibility(View.VISIBLE);
            holder.groupName.setVisibility(View.VISIBLE);
            if (post.getEventTitle() != null && post.getEventTitle().length() > 20) {
                holder.groupName.setText(post.getEventTitle().substring(0, 20));
            } else {
                holder.groupName.setText(post.getEventTitle());
            }
            // The event name opens the event detail screen with the post's event title, date,
            // description, id and image.
            holder.groupName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle",post.getEventTitle() );
                    intent.putExtra("eventDate", post.getEventDate());
                    intent.putExtra("eventDescription", post.getEventDescription());
                    intent.putExtra("id", post.getEventId());
                    intent.putExtra("imgUrl", post.getEventImgUrl());
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.sendingText.setVisibility(View.GONE);
            holder.groupName.setVisibility(View.GONE);
        }

        // Parses the post's images JSON as an array and builds one page per element. More than one
        // image shows the pager and hides the single image view; zero or one hides the pager and
        // shows itemImg, overriding the visibility set by the media branch above.
        try {
            String urls = post.getImagesJson();
            JSONArray json = new JSONArray(post.getImagesJson());
            holder.imageLayouts = null;
            holder.imageLayouts = new int[json.length()];
            // The holder's list is shared with the pager adapter of earlier binds, so it is
            // cleared before the new URLs are added.
            holder.imageUrls.clear();
            for (int j = 0; j < json.length(); j++) {
                holder.imageLayouts[j] = R.layout.multi_image;
                holder.imageUrls.add(json.get(j).toString());
            }

            if (json.length() > 1) {
                holder.multipleImage.setVisibility(View.VISIBLE);
                holder.itemImg.setVisibility(View.GONE);
            } else {
                holder.multipleImage.setVisibility(View.GONE);
                holder.itemImg.setVisibility(View.VISIBLE);
            }
            // A final copy of the holder is needed because the anonymous pager adapter and page
            // listener capture it.
            final PostViewHolder finalHolder = holder;

            // A new PagerAdapter is attached on each bind, and it reads the holder's arrays when
            // pages are created.
            holder.viewPager.setAdapter(new PagerAdapter() {

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(finalHolder.imageLayouts[position], container, false);

                    ImageView img = (ImageView) view.findViewById(R.id.image);
                    img.setImageDrawable(null);
                    img.setImageResource(0);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With more than one image a tap opens the multi-image viewer with the
                            // whole JSON; with one it opens the photo viewer on that URL.
                            if (finalHolder.imageLayouts.length > 1) {
                                Intent intent = new Intent(activity, DetailMultiImageActivity.class);
                                intent.putExtra("url", post.getImagesJson());
                                intent.putExtra("mode", 1235);
                                intent.putExtra("id", post.getFromUserId());
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, PhotoViewActivity.class);
                                intent.putExtra("imgUrl", finalHolder.imageUrls.get(position));
                                intent.putExtra("mode", 1235);
                                intent.putExtra("id", post.getFromUserId());
                                activity.startActivity(intent);
                            }
                        }
                    });

                    try {
                        imageLoader.get(
                                finalHolder.imageUrls.get(position),
                                ImageLoader.getImageListener(
                                        img,
                                        R.drawable.img_loading,
                                        R.drawable.img_loading
                                )
                        );
                    } catch (Exception e) {
                    }
                    container.addView(view);
                    return view;
                }

                @Override
                public int getCount() {
                    return finalHolder.imageLayouts.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object obj) {
                    // Pages are matched by identity because instantiateItem returns the page view
                    // itself as the key.
                    return view == obj;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    View view = (View) object;
                    container.removeView(view);
                }
            });

            // Clearing first keeps a recycled pager to exactly one listener instead of adding one
            // more on every bind.
            holder.viewPager.clearOnPageChangeListeners();
            holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageScrollStateChanged(int position) { }

                @Override
                public void onPageSelected(int position) {
                    // Redraws all dots on each page change, with the selected page's dot in blue.
                    showDots(finalHolder.layoutDots, finalHolder.imageLayouts.length, position);
                }
            });
            // Dots appear only for two or more images and start with the first page highlighted.
            if (holder.imageLayouts.length > 1) {
                holder.layoutDots.setVisibility(View.VISIBLE);
                showDots(holder.layoutDots, holder.imageLayouts.length, 0);
            } else {
                holder.layoutDots.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            if(post.getImgUrl().length() != 0){
                holder.itemImg.setVisibility(View.VISIBLE);
            } else if (post.getVideoUrl() != null && post.getVideoUrl().length() !=0){
                holder.itemImg.setVisibility(View.VISIBLE);

            } else if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() !=0){
                holder.itemImg.setVisibility(View.VISIBLE);

            } else {
                holder.itemImg.setVisibility(View.GONE);
            }
            holder.multipleImage.setVisibility(View.GONE);
        }

        //set Link

        if (post.getUrlPreviewLink() != null && post.getUrlPreviewLink().length() > 0) {
            // loadLinkPreview immediately hides both preview containers, so this visible state
            // lasts only until that call; the container reappears when its metadata arrives.
            holder.linkContainer.setVisibility(View.VISIBLE);

            holder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!post.getUrlPreviewLink().startsWith("https://") && !post.getUrlPreviewLink().startsWith("http://")){
                        post.setUrlPreviewLink("http://" + post.getUrlPreviewLink());
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(post.getUrlPreviewLink()));
                    activity.startActivity(i);
                }
            });
            try {
                // The preview picture is hidden when the post or the repost has a YouTube video,
                // since a thumbnail is already shown above.
                if (post.getRePostYouTubeVideoUrl() != null && post.getRePostYouTubeVideoUrl().length() != 0) {
                    holder.reLinkImage.setVisibility(View.GONE);
                } else holder.reLinkImage.setVisibility(View.VISIBLE);

                if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() !=0){
                    holder.linkImage.setVisibility(View.GONE);
                } else holder.linkImage.setVisibility(View.VISIBLE);

                loadLinkPreview(false, post.getUrlPreviewLink(), holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.linkContainer.setVisibility(View.GONE);
            // Clearing the tag makes any late metadata reply for this row's previous link fail the
            // URL check in loadLinkPreview.
            holder.linkContainer.setTag(null);
        }

        // Same handling for the repost's link; the call below passes true so the reply fills the
        // repost's preview views.
        if (post.getRePostUrlPreviewLink() != null && post.getRePostUrlPreviewLink().length() > 0) {
            holder.reLinkContainer.setVisibility(View.VISIBLE);
            holder.reLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!post.getRePostUrlPreviewLink().startsWith("https://") && !post.getRePostUrlPreviewLink().startsWith("http://")){
                        post.setRePostUrlPreviewLink("http://" + post.getRePostUrlPreviewLink());
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(post.getRePostUrlPreviewLink()));
                    activity.startActivity(i);
                }
            });
            try {
                if (post.getRePostYouTubeVideoUrl() != null && post.getRePostYouTubeVideoUrl().length() != 0) {
                    holder.reLinkImage.setVisibility(View.GONE);
                } else holder.reLinkImage.setVisibility(View.VISIBLE);

                if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() !=0){
                    holder.linkImage.setVisibility(View.GONE);
                } else holder.linkImage.setVisibility(View.VISIBLE);
                loadLinkPreview(true, post.getRePostUrlPreviewLink(), holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.reLinkContainer.setVisibility(View.GONE);
            holder.reLinkContainer.setTag(null);
        }

        // jikal post sale
        if ( Integer.parseInt(post.getPrice()) <= 0) {
            holder.price.setVisibility(View.GONE);
            holder.itemDescription.setVisibility(View.GONE);
            holder.contactSeller.setVisibility(View.GONE);
            holder.locationPanel.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.itemDescription.setVisibility(View.VISIBLE);
            // Same location rule as the repost: hidden only when all three parts are empty,
            // otherwise joined with commas.
            if (post.getArea().equals("") && post.getCity().equals("") && post.getCountry().equals("")) {
                holder.locationPanel.setVisibility(View.GONE);
            } else {
                holder.locationPanel.setVisibility(View.VISIBLE);
                holder.location.setText(post.getArea() + ", " + post.getCity() + ", " + post.getCountry());
                holder.location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MapViewActivity.class);
                        intent.putExtra("latitude", post.getLat());
                        intent.putExtra("longitude", post.getLng());
                        intent.putExtra("title", post.getPost());
                        activity.startActivity(intent);
                    }
                });
            }

            try {
                // If formatNumber throws, the raw price string is shown with the same "Rp. "
                // prefix.
                holder.price.setText("Rp. " + App.formatNumber(post.getPrice()));
            } catch (Exception e) {
                holder.price.setText("Rp. " + post.getPrice());
            }
            holder.itemDescription.setText(post.getDescription());
            // Set after the repost's sale section, so the main post's state decides the shared
            // contact button; it is shown only to viewers other than the author.
            if (App.getInstance().getId() != post.getFromUserId()) {
                holder.contactSeller.setVisibility(View.VISIBLE);
                holder.contactSeller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSaleChat(post.getFromUserId(), post);
                    }
                });
            } else {
                holder.contactSeller.setVisibility(View.GONE);
            }
        }

        // Same background styling as the repost: a URL containing "http" centres white text over
        // the image, otherwise the text goes back to top-left black.
        if (post.getBgImgUrl() != null && post.getBgImgUrl().contains("http")) {
            holder.bgPostLayout.setVisibility(View.VISIBLE);
            RequestCreator imageLoaderRequest = Picasso.get().load(post.getBgImgUrl());
            imageLoaderRequest.placeholder(R.drawable.img_loading_error);
            imageLoaderRequest.resize(800, 800);
            imageLoaderRequest.centerInside();
            imageLoaderRequest.onlyScaleDown();
            imageLoaderRequest.into(holder.bgPosting);

            holder.itemPost.setGravity(Gravity.CENTER);
            holder.itemPost.setTextColor(Color.WHITE);
            holder.itemPost.setLinkTextColor(Color.WHITE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemPost.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.itemPost.setLayoutParams(params);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.itemPost.setAutoSizeTextTypeUniformWithConfiguration(
                        12, 100, 2, TypedValue.COMPLEX_UNIT_SP);
                holder.itemPost.setAutoSizeTextTypeUniformWithConfiguration(
                        12, 100, 2, TypedValue.COMPLEX_UNIT_SP);
            }
        } else {
            holder.bgPostLayout.setVisibility(View.GONE);
            holder.itemPost.setGravity(Gravity.LEFT);
            holder.itemPost.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemPost.getLayoutParams();
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.itemPost.setLayoutParams(params);
        }

        // A type 2 repost with privacy 0 is shown as an article card; its button opens the article
        // screen with the reposted item's fields.
        if (post.getRePostId() > 0 && post.getRePostType() == 2 && post.getRePostPrivacy() == 0) {
            holder.articleLayout.setVisibility(View.VISIBLE);
            holder.articleName.setText(post.getRePostPost());

            holder.viewArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ArtikelDetailActivity.class);
                    intent.putExtra("eventId", post.getRePostId());
                    intent.putExtra("eventTitle", post.getRePostPost());
                    intent.putExtra("eventDescription", post.getRePostDescription());
                    intent.putExtra("eventFromUserId", post.getRePostFromUserId());
                    intent.putExtra("eventDate", post.getRePostDate());
                    intent.putExtra("isPrivate", String.valueOf(post.getRePostPrivacy()));
                    intent.putExtra("fromUserFulllName", String.valueOf(post.getRePostFromUserFullname()));
                    intent.putExtra("slug", String.valueOf(post.getRePostSlug()));
                    intent.putExtra("isFromCommunityChat", false);
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.articleLayout.setVisibility(View.GONE);
        }

        // The returned row is the recycled one when a convertView was given, with every section
        // rebound for this position.
        return convertView;
    }

    // scales by the horizontal dpi of the screen
    public int dpToPx(int dp) {
        // With an xdpi of 320, 40dp becomes round(40 × 320 / 160) = 80 pixels.
        float density = activity.getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / 160.0F));
    }

    /**
     * Tries the YouTube app scheme first; if no activity handles it, ActivityNotFoundException
     * triggers a fallback to the web watch page for the same video code.
     */
    public void openYoutube(String youtube_video_id)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+youtube_video_id));
            activity.startActivity(i);
        }catch (ActivityNotFoundException ex)
        {
            Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.youtube.com/watch?v="+youtube_video_id));
            activity.startActivity(i);
        }
    }
}
