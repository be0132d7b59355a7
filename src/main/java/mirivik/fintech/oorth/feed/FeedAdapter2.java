/*
 * Binds a list of Post objects to feed cards in a RecyclerView: author, text with tappable
 * hashtags and mentions, media, counts, an optional repost block, sale details, link previews, and
 * an event or article block. onCreateViewHolder inflates one row layout and FeedViewHolder caches
 * its views once. onBindViewHolder then sets each part of the card for the post at that position,
 * and it resets visibility, colours and layout rules because holders are recycled between posts.
 * Taps open other activities or pass the position to the PostActionListener. Likes, sales chats,
 * username lookups and link metadata go out as Volley ApiRequest POSTs that carry the account id
 * and access token from App, and their callbacks update the post, the holder or the LoadingDialog
 * later on the main thread.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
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
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * Passing this adapter to the span builder makes onSpanClick the handler for taps on hashtag and
 * mention spans in both the post text and the repost text.
 */
public class FeedAdapter2 extends RecyclerView.Adapter<FeedAdapter2.FeedViewHolder> implements Refreshable, OnSpanClickListener {

    /**
     * Held by reference as given to the constructor, so adapter positions are indexes into this
     * list. The link preview callback reads it again to check that a holder still shows the post
     * it asked about.
     */
    private List<Post> items;
    private Activity activity;
    /**
     * Receives only the adapter position when the menu button or the repost button is tapped; the
     * listener works out the post from that position.
     */
    private PostActionListener actionListener;
    /**
     * Shown before the sales chat request and the username lookup, and hidden in their response
     * and error callbacks, so one dialog covers one request at a time.
     */
    private LoadingDialog progressHelper;
    public
    static int linkTextSize;
    /**
     * Volley image loader from the App singleton. It serves the repost author photo, the link
     * preview images and the multi-image pager pages, and its ImageContainer results are kept on
     * the holder so they can be cancelled when the holder is reused.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * One builder serves all binds; each call to buildSpannable returns new spannable text for one
     * post.
     */
    HashtagMentionSpanBuilder hashtagSpanner;

    /**
     * Stores the activity used as the context for every Intent, Toast, inflater and resource
     * lookup, and creates the loading dialog against that same activity.
     */
    public FeedAdapter2(Activity activity, List<Post> items, PostActionListener actionListener) {
        this.activity = activity;
        this.items = items;
        this.actionListener = actionListener;
        hashtagSpanner = new HashtagMentionSpanBuilder();

        this.progressHelper = new LoadingDialog(activity);

    }

    /**
     * Rebuilds the pager indicator from scratch: numDots square image views, all grey, with the
     * one at currPos turned blue. currPos indexes both eleven-entry drawable arrays as well as the
     * dots array, so it has to lie between 0 and 10 and below numDots.
     */
    private void updateDots(LinearLayout layoutDots, int numDots, int currPos) {

        ImageView[] dots = new ImageView[numDots];

        int bluedot[] = {
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue
        };

        int greydot[] = {
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey
        };

        // Clearing first means each page change replaces the old dots instead of appending a
        // second row.
        layoutDots.removeAllViews();

        for (int i = 0; i < numDots; i++) {
            // Each dot is 40 dp square, converted with dpToPx; at 320 xdpi that gives an 80 by 80
            // pixel view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));

            dots[i] = new ImageView(activity);
            dots[i].setImageResource(R.drawable.ic_dot_active);
            // The drawable chosen here is grey for every dot; only the dot at currPos is switched
            // to blue after the loop.
            dots[i].setImageResource(greydot[currPos]);
            dots[i].setLayoutParams(params);
            dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots[i].setAdjustViewBounds(true);
            // Horizontal padding of 3 dp on each side spaces neighbouring dots apart inside the 40
            // dp square.
            dots[i].setPadding(dpToPx(3), 0, dpToPx(3), 0);

            layoutDots.addView(dots[i]);
        }

        // With numDots of zero the array is empty, so this check avoids indexing into it.
        if (dots.length > 0) {
            dots[currPos].setImageResource(bluedot[currPos]);
        }
    }


    /**
     * Asks the server for a chat between the current account and toId about this sale post, then
     * opens ChatActivity. The server's answer decides whether an existing chat is opened or a
     * draft with chatId 0 is built from the post's author, and every other outcome falls back to
     * that draft.
     */
    private void startSalesChat(final long toId, final Post post) {
        // Shown before queuing, since the request runs asynchronously and the callbacks hide the
        // dialog when it returns.
        progressHelper.showDialog();

        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/chat_sales_on_feed", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // An existing chat is opened only when error is false and the response
                            // also holds a chats object; a false error without chats still leads
                            // to a draft.
                            if (!response.getBoolean("error")) {
                                if (response.has("chats")) {
                                    //start chat activity
                                    ChatSummary chatsm = new ChatSummary(response.getJSONObject("chats"));
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("chatId", chatsm.getId());
                                    intent.putExtra("profileId", chatsm.getWithUserId());
                                    intent.putExtra("withProfile", chatsm.getWithUserFullname());
                                    intent.putExtra("blocked", chatsm.isBlocked());
                                    intent.putExtra("fromUserId", chatsm.getFromUserId());
                                    intent.putExtra("toUserId", chatsm.getToUserId());
                                    intent.putExtra("goToMessageId", chatsm.getGoToMessageId());
                                    intent.putExtra("urlphoto", chatsm.getWithUserPhotoUrl());
                                    intent.putExtra("isOnline", chatsm.isOnline());
                                    intent.putExtra("timeAgo", chatsm.getTimeAgo());
                                    // These five sell extras carry the post's id, image, text,
                                    // price and description so the chat can show the item being
                                    // asked about.
                                    intent.putExtra("sellPostId", post.getId());
                                    intent.putExtra("sellImgUrl", post.getImgUrl());
                                    intent.putExtra("sellTitle", post.getPost());
                                    intent.putExtra("sellPrice", post.getPrice());
                                    intent.putExtra("sellDescription", post.getDescription());

                                    activity.startActivity(intent);
                                } else {
                                    //start draft chat
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    intent.putExtra("chatId", 0);
                                    intent.putExtra("profileId", post.getFromUserId());
                                    intent.putExtra("withProfile", post.getFromUserFullname());
                                    intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                                    // The online flag is derived by comparing the post's time-ago
                                    // text with "Online", ignoring case; any other text gives
                                    // false.
                                    intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                                    intent.putExtra("timeAgo", post.getTimeAgo());
                                    intent.putExtra("sellPostId", post.getId());
                                    intent.putExtra("sellImgUrl", post.getImgUrl());
                                    intent.putExtra("sellTitle", post.getPost());
                                    intent.putExtra("sellPrice", post.getPrice());
                                    intent.putExtra("sellDescription", post.getDescription());
                                    activity.startActivity(intent);
                                }
                            } else {
                                //start draft chat
                                Intent intent = new Intent(activity, ChatActivity.class);
                                intent.putExtra("chatId", 0);
                                intent.putExtra("profileId", post.getFromUserId());
                                intent.putExtra("withProfile", post.getFromUserFullname());
                                intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                                intent.putExtra("timeAgo", post.getTimeAgo());
                                intent.putExtra("sellPostId", post.getId());
                                intent.putExtra("sellImgUrl", post.getImgUrl());
                                intent.putExtra("sellTitle", post.getPost());
                                intent.putExtra("sellPrice", post.getPrice());
                                intent.putExtra("sellDescription", post.getDescription());
                                activity.startActivity(intent);


                            }
                        } catch (JSONException e) {
                            // A missing or mistyped field in the response also opens the draft
                            // chat, so a malformed reply still takes the user to a chat screen.
                            Intent intent = new Intent(activity, ChatActivity.class);
                            intent.putExtra("chatId", 0);
                            intent.putExtra("profileId", post.getFromUserId());
                            intent.putExtra("withProfile", post.getFromUserFullname());
                            intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                            intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                            intent.putExtra("timeAgo", post.getTimeAgo());
                            intent.putExtra("sellPostId", post.getId());
                            intent.putExtra("sellImgUrl", post.getImgUrl());
                            intent.putExtra("sellTitle", post.getPost());
                            intent.putExtra("sellPrice", post.getPrice());
                            intent.putExtra("sellDescription", post.getDescription());
                            activity.startActivity(intent);
                            e.printStackTrace();
                        }
                        // Runs after whichever branch opened the chat, including the JSON failure
                        // branch.
                        progressHelper.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors open the same draft chat and then hide the dialog.
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", post.getFromUserId());
                intent.putExtra("withProfile", post.getFromUserFullname());
                intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", post.getTimeAgo());
                intent.putExtra("sellPostId", post.getId());
                intent.putExtra("sellImgUrl", post.getImgUrl());
                intent.putExtra("sellTitle", post.getPost());
                intent.putExtra("sellPrice", post.getPrice());
                intent.putExtra("sellDescription", post.getDescription());
                activity.startActivity(intent);

                progressHelper.hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(toId));

                return params;
            }
        };

        // Only queues the request; the chat opens later from one of the callbacks.
        App.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Same request and branches as startSalesChat, but the sell extras and the draft chat partner
     * come from the reposted item's fields instead of the outer post's.
     */
    private void startRepostSalesChat(final long toId, final Post post) {
        progressHelper.showDialog();

        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/chat_sales_on_feed", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                if (response.has("chats")) {
                                    //start chat activity
                                    ChatSummary chatsm = new ChatSummary(response.getJSONObject("chats"));
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("chatId", chatsm.getId());
                                    intent.putExtra("profileId", chatsm.getWithUserId());
                                    intent.putExtra("withProfile", chatsm.getWithUserFullname());
                                    intent.putExtra("blocked", chatsm.isBlocked());
                                    intent.putExtra("fromUserId", chatsm.getFromUserId());
                                    intent.putExtra("toUserId", chatsm.getToUserId());
                                    intent.putExtra("goToMessageId", chatsm.getGoToMessageId());
                                    intent.putExtra("urlphoto", chatsm.getWithUserPhotoUrl());
                                    intent.putExtra("isOnline", chatsm.isOnline());
                                    intent.putExtra("timeAgo", chatsm.getTimeAgo());
                                    // The item shown in the chat is the reposted one, identified
                                    // by getRePostId and the other repost getters.
                                    intent.putExtra("sellPostId", post.getRePostId());
                                    intent.putExtra("sellImgUrl", post.getRePostImgUrl());
                                    intent.putExtra("sellTitle", post.getRePostPost());
                                    intent.putExtra("sellPrice", post.getRePostPrice());
                                    intent.putExtra("sellDescription", post.getRePostDescription());

                                    activity.startActivity(intent);
                                } else {
                                    //start draft chat
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    intent.putExtra("chatId", 0);
                                    // The draft chat is with the repost's original author, which
                                    // matches the toId passed in from the repost contact view.
                                    intent.putExtra("profileId", post.getRePostFromUserId());
                                    intent.putExtra("withProfile", post.getRePostFromUserFullname());
                                    intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
                                    intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                                    intent.putExtra("timeAgo", post.getTimeAgo());
                                    intent.putExtra("sellPostId", post.getRePostId());
                                    intent.putExtra("sellImgUrl", post.getRePostImgUrl());
                                    intent.putExtra("sellTitle", post.getRePostPost());
                                    intent.putExtra("sellPrice", post.getRePostPrice());
                                    intent.putExtra("sellDescription", post.getRePostDescription());
                                    activity.startActivity(intent);
                                }
                            } else {
                                //start draft chat
                                Intent intent = new Intent(activity, ChatActivity.class);
                                intent.putExtra("chatId", 0);
                                intent.putExtra("profileId", post.getRePostFromUserId());
                                intent.putExtra("withProfile", post.getRePostFromUserFullname());
                                intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
                                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                                intent.putExtra("timeAgo", post.getTimeAgo());
                                intent.putExtra("sellPostId", post.getRePostId());
                                intent.putExtra("sellImgUrl", post.getRePostImgUrl());
                                intent.putExtra("sellTitle", post.getRePostPost());
                                intent.putExtra("sellPrice", post.getRePostPrice());
                                intent.putExtra("sellDescription", post.getRePostDescription());
                                activity.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            Intent intent = new Intent(activity, ChatActivity.class);
                            intent.putExtra("chatId", 0);
                            intent.putExtra("profileId", post.getRePostFromUserId());
                            intent.putExtra("withProfile", post.getRePostFromUserFullname());
                            intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
                            intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                            intent.putExtra("timeAgo", post.getTimeAgo());
                            intent.putExtra("sellPostId", post.getRePostId());
                            intent.putExtra("sellImgUrl", post.getRePostImgUrl());
                            intent.putExtra("sellTitle", post.getRePostPost());
                            intent.putExtra("sellPrice", post.getRePostPrice());
                            intent.putExtra("sellDescription", post.getRePostDescription());
                            activity.startActivity(intent);
                            e.printStackTrace();
                        }
                        progressHelper.hideDialog();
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
                intent.putExtra("sellImgUrl", post.getRePostImgUrl());
                intent.putExtra("sellTitle", post.getRePostPost());
                intent.putExtra("sellPrice", post.getRePostPrice());
                intent.putExtra("sellDescription", post.getRePostDescription());
                activity.startActivity(intent);

                progressHelper.hideDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(toId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Fetches title, canonical URL, description and images for one URL from the server and fills
     * either the repost link card (reLink true) or the post link card. Both cards stay hidden
     * until a response arrives that still matches what the holder shows.
     */
    private void loadLinkPreview(final boolean reLink, final String url, final FeedViewHolder holder) {
        // Both cards are hidden on each call, whichever one is being loaded, and each becomes
        // visible again only from its own response.
        holder.reLinkContainer.setVisibility(View.GONE);
        holder.linkContainer.setVisibility(View.GONE);
        // Drops a preview image request still pending for the post this holder showed before.
        ImageLoader.ImageContainer pendingImage = reLink ? holder.reLinkImageRequest : holder.linkImageRequest;
        if (pendingImage != null) pendingImage.cancelRequest();

        // An invalid URL returns here, leaving both cards hidden and sending no request.
        if (!App.isValidUrl(url)) return;

        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/ios.getMetadata", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The holder may have been recycled while the request was in flight,
                            // so the response is applied only if the holder is still bound to a
                            // valid position.
                            int boundPos = holder.getAdapterPosition();
                            // It is also dropped when that position's post now has a different
                            // preview URL for this card, so a late reply never paints another
                            // post's preview.
                            if (boundPos == RecyclerView.NO_POSITION || boundPos >= items.size()
                                    || !url.equals(reLink ? items.get(boundPos).getRePostUrlPreviewLink() : items.get(boundPos).getUrlPreviewLink())) {
                                return;
                            }
                            // Missing keys become empty strings, so the card still shows with
                            // blank text fields.
                            String title = response.has("title") ? response.getString("title") : "";
                            String pageUrl = response.has("canonicalUrl") ? response.getString("canonicalUrl") : "";
                            String description = response.has("description") ? response.getString("description") : "";

                            // The images value can hold several URLs joined by a vertical bar;
                            // only the first is shown.
                            String photos = response.has("images") ? response.getString("images") : "";
                            photos = photos != null ? photos : "";

                            String[] photoUrls = {};
                            // For "a|b" the split gives ["a", "b"] and imageUrl becomes "a"; with
                            // no bar the array stays empty and the whole string is used.
                            if (photos.contains("|")) {
                                photoUrls = photos.split("\\|");
                            }

                            String imageUrl = photoUrls.length > 0 ? photoUrls[0] : photos;


                            if (reLink) {
                                //RE LINK

                                holder.reLinkTitle.setText(title);
                                holder.reLinkDescription.setText(description);
                                holder.reLinkDomain.setText(pageUrl);

                                // With an empty images value no image request is made, so the
                                // image view keeps whatever it showed before.
                                if (photos.length() > 0) {
                                    // The container is kept on the holder so the next
                                    // loadLinkPreview call for this holder can cancel it.
                                    holder.reLinkImageRequest = imageLoader.get(imageUrl, ImageLoader.getImageListener(holder.reLinkImage,
                                            R.drawable.link_preview_broken_image,
                                            R.drawable.link_preview_broken_image));
                                }

                                // Showing the card last means it appears only after its text and
                                // image request are set up.
                                holder.reLinkContainer.setVisibility(View.VISIBLE);
                            } else {
                                //LINK

                                holder.linkTitle.setText(title);
                                holder.linkDescription.setText(description);
                                holder.linkDomain.setText(pageUrl);

                                if (photos.length() > 0) {
                                    // Loads with the broken-image drawable as both the placeholder
                                    // and the failure image.
                                    holder.linkImageRequest = imageLoader.get(imageUrl, ImageLoader.getImageListener(holder.linkImage,
                                            R.drawable.link_preview_broken_image,
                                            R.drawable.link_preview_broken_image));
                                }

                                holder.linkContainer.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },

                new Response.ErrorListener() {
                    // Errors are ignored, so a failed request simply leaves the card hidden.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The URL is sent in the text field of the POST body.
                params.put("text", url);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Looks up the account id for a username on the server and opens that profile, or shows a
     * not-found toast when the server reports an error.
     */
    private void openProfileByUsername(String username) {
        progressHelper.showDialog();
        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.getUserId", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A false error flag means the response carries the numeric id under
                            // "id".
                            if (!response.getBoolean("error")) {
                                Intent intent1 = new Intent(activity, ProfileActivity.class);
                                intent1.putExtra("profileId", response.getLong("id"));
                                activity.startActivity(intent1);
                            } else {
                                // A true error flag is treated as an unknown username.
                                Toast.makeText(activity, activity.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                        }

                        progressHelper.hideDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures only hide the dialog; no message is shown.
                progressHelper.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The username from the tapped span goes to the server as a form field.
                params.put("username", username);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    @Override
    public void onSpanClick(CharSequence charSequence) {

        if (charSequence.toString().substring(0, 1).equals("@")) {
            // The username is everything from index 2 to the end; for a seven-character sequence
            // that is characters 2 to 6.
            String username = charSequence.toString().substring(2, charSequence.length());
            openProfileByUsername(username);
        } else {
            // Hashtags open HashtagsActivity with the whole tapped sequence, first character
            // included.
            Intent intent = new Intent(activity, HashtagsActivity.class);
            intent.putExtra("hashtag", charSequence);
            activity.startActivity(intent);
        }
    }


    /**
     * Holds one row's views, looked up once in the constructor, plus per-bind state (the
     * multi-image data and pending Volley image requests) that onBindViewHolder replaces or
     * cancels when the holder shows another post.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * One layout id per image of the current post; its length is the pager's page count and
         * decides whether dots and the multi-image viewer are used.
         */
        public int multiImageLayouts[];
        /**
         * Image URLs for the current post in the same order as multiImageLayouts; cleared and
         * refilled on each bind.
         */
        private ArrayList<String> multiImageUrls = new ArrayList<>();

        public TextView itemAuthor, itemTimeAgo, itemLikesCount, itemCommentsCount, itemRePostsCount, rePostAuthor, rePostUsername, rePostTimeAgo, textLikes, textComments, readMore, groupName, sentByLabel;
        public EmojiconTextView itemPost, rePostPost;
        public ResizableImageView itemImage, rePostItemImage;
        public ImageView itemLike, itemAction, itemPlayVideo, rePlayVideo;
        public LinearLayout itemComment;
        public ImageView itemRePost;
        public CircularImageView itemAuthorPhoto, rePostAuthorPhoto;
        public LinearLayout rePostContainer;
        public ProgressBar progressBar, rePostProgressBar;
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
        public ViewPager viewPager;
        public LinearLayout layoutDots, multipleImageLayout;
        private CardView articleCard, backgroundCard, reBackgroundCard;
        private TextView articleTitle, viewArticle, price, rePrice, description, reDescription, location, reLocation;
        private ImageView backgroundImage, reBackgroundImage;
        /**
         * Pending Volley loads for this holder, cancelled before the holder shows a new image in
         * the same view.
         */
        private ImageLoader.ImageContainer rePostAuthorPhotoRequest, linkImageRequest, reLinkImageRequest;
        private LinearLayout reLocationPanel, locationPanel, contactSellerLayout;
        /**
         * Link colours and text size of itemPost as inflated, so the plain-background branch can
         * undo the white, autosized look of a background post.
         */
        private ColorStateList defaultLinkColors;
        private float defaultTextSize;

        public FeedViewHolder(View view) {
            super(view);
            itemImage = (ResizableImageView) view.findViewById(R.id.itemImg);
            itemAuthor = (TextView) view.findViewById(R.id.itemAuthor);
            itemPost = (EmojiconTextView) view.findViewById(R.id.itemPost);
            // Read right after inflation, before any bind has changed the colours or the size.
            defaultLinkColors = itemPost.getLinkTextColors();
            defaultTextSize = itemPost.getTextSize();
            itemTimeAgo = (TextView) view.findViewById(R.id.itemTimeAgo);
            itemLikesCount = (TextView) view.findViewById(R.id.itemLikesCount);
            itemRePostsCount = (TextView) view.findViewById(R.id.itemRePostsCount);
            itemCommentsCount = (TextView) view.findViewById(R.id.itemCommentsCount);
            itemLike = (ImageView) view.findViewById(R.id.itemLike);
            itemRePost = (ImageView) view.findViewById(R.id.itemRePost);
            itemComment = (LinearLayout) view.findViewById(R.id.itemComment);
            itemAction = (ImageView) view.findViewById(R.id.itemAction);
            itemAuthorPhoto = (CircularImageView) view.findViewById(R.id.itemAuthorPhoto);

            rePostContainer = (LinearLayout) view.findViewById(R.id.rePostContainer);
            rePostAuthorPhoto = (CircularImageView) view.findViewById(R.id.rePostItemAuthorPhoto);
            rePostItemImage = (ResizableImageView) view.findViewById(R.id.rePostItemImg);
            rePostAuthor = (TextView) view.findViewById(R.id.rePostItemAuthor);
            rePostUsername = (TextView) view.findViewById(R.id.rePostItemUsername);
            rePostPost = (EmojiconTextView) view.findViewById(R.id.rePostItemPost);
            rePostTimeAgo = (TextView) view.findViewById(R.id.rePostItemTimeAgo);

            textLikes = (TextView) view.findViewById(R.id.textlikes);
            textComments = (TextView) view.findViewById(R.id.textkomentar);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            rePostProgressBar = (ProgressBar) view.findViewById(R.id.reProgressBar);

            itemPlayVideo = (ImageView) view.findViewById(R.id.itemPlayVideo);
            rePlayVideo = (ImageView) view.findViewById(R.id.rePlayVideo);

            linkContainer = (LinearLayout) view.findViewById(R.id.linkContainer);
            linkTitle = (TextView) view.findViewById(R.id.linkTitle);
            linkDescription = (TextView) view.findViewById(R.id.linkDescription);
            linkImage = (ImageView) view.findViewById(R.id.linkImage);
            linkDomain = (TextView) view.findViewById(R.id.linkDomain);

            reLinkContainer = (LinearLayout) view.findViewById(R.id.reLinkContainer);
            reLinkTitle = (TextView) view.findViewById(R.id.reLinkTitle);
            reLinkDescription = (TextView) view.findViewById(R.id.reLinkDescription);
            reLinkImage = (ImageView) view.findViewById(R.id.reLinkImage);
            reLinkDomain = (TextView) view.findViewById(R.id.reLinkDomain);

            viewPager = (ViewPager) view.findViewById(R.id.view_pager);
            layoutDots = (LinearLayout) view.findViewById(R.id.layoutDots);
            multipleImageLayout = (LinearLayout) view.findViewById(R.id.multipleimage);

            //GROUP
            sentByLabel = (TextView) view.findViewById(R.id.mengirimkan);
            groupName = (TextView) view.findViewById(R.id.groupname);
            readMore = (TextView) view.findViewById(R.id.selengkapnya);

            //item
            price = (TextView) view.findViewById(R.id.harga);
            rePrice = (TextView) view.findViewById(R.id.reHarga);
            description = (TextView) view.findViewById(R.id.description_barang);
            reDescription = (TextView) view.findViewById(R.id.reDescription_barang);
            contactSellerLayout = (LinearLayout) view.findViewById(R.id.hubungipenjual);
            locationPanel = (LinearLayout) view.findViewById(R.id.panellokasi);
            reLocationPanel = (LinearLayout) view.findViewById(R.id.repanellokasi);
            location = (TextView) view.findViewById(R.id.lokasi);
            reLocation = (TextView) view.findViewById(R.id.relokasi);
            backgroundCard = (CardView) view.findViewById(R.id.layoutBgPost);
            backgroundImage = (ImageView) view.findViewById(R.id.bgPosting);
            articleCard = (CardView) view.findViewById(R.id.layoutArtikel);
            articleTitle = (TextView) view.findViewById(R.id.namaArtikel);
            viewArticle = (TextView) view.findViewById(R.id.lihatArtikel);

            reBackgroundCard = (CardView) view.findViewById(R.id.relayoutBgPost);
            reBackgroundImage = (ImageView) view.findViewById(R.id.rebgPosting);


            // All three cards start hidden; onBindViewHolder shows them only for posts that need
            // them.
            reBackgroundCard.setVisibility(View.GONE);
            backgroundCard.setVisibility(View.GONE);
            articleCard.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving a count of zero.
        return (null != items ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(final FeedViewHolder holder, final int position) {

        final Post post = items.get(position);

        // The repost block shows only for a repost with a non-zero id, a removeAt of zero and a
        // type of zero; otherwise the container is hidden below.
        if (post.getRePostId() != 0 && post.getRePostRemoveAt() == 0 && post.getRePostType() == 0) {
            // Any background URL containing "http" switches the repost text to white, centred,
            // autosized text over the image card.
            if (post.getRePostBgImgUrl() != null && post.getRePostBgImgUrl().contains("http")) {
                holder.reBackgroundCard.setVisibility(View.VISIBLE);

                // Resize with centerInside and onlyScaleDown fits the image inside 800 by 800
                // without enlarging it: 1600 by 1200 becomes 800 by 600, while 400 by 300 stays as
                // it is.
                RequestCreator request = Picasso.get().load(post.getRePostBgImgUrl());
                request.placeholder(R.drawable.img_loading_error);
                request.resize(800, 800);

                request.centerInside();
                request.onlyScaleDown();
                request.into(holder.reBackgroundImage);

                holder.rePostPost.setGravity(Gravity.CENTER);
                holder.rePostPost.setTextColor(Color.WHITE);
                holder.rePostPost.setLinkTextColor(Color.WHITE);

                // The cast requires rePostPost to sit inside a RelativeLayout; the two rules are
                // swapped so the text is centred vertically over the background.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rePostPost.getLayoutParams();

                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP); //clear rule
                params.addRule(RelativeLayout.CENTER_VERTICAL); // add center vertical

                holder.rePostPost.setLayoutParams(params);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Autosizing spans 12 to 100 in steps of 2, with unit 2 being scaled pixels.
                    holder.rePostPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                    holder.rePostPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                }


            } else {
                // Without a background the text goes back to left-aligned, black and top-aligned,
                // undoing a background repost bound earlier to this holder.
                holder.reBackgroundCard.setVisibility(View.GONE);
                holder.rePostPost.setGravity(Gravity.LEFT);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rePostPost.getLayoutParams();

                params.removeRule(RelativeLayout.CENTER_VERTICAL); //clear rule
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP); // align to top

                holder.rePostPost.setTextColor(Color.BLACK);
                holder.rePostPost.setLayoutParams(params);
            }

            holder.rePostContainer.setVisibility(View.VISIBLE);

            holder.rePostTimeAgo.setText(post.getRePostTimeAgo());
            holder.rePostTimeAgo.setVisibility(View.VISIBLE);

            holder.rePostAuthor.setText(post.getRePostFromUserFullname());
            holder.rePostUsername.setText("@" + post.getRePostFromUserUsername());

            // A verify value of 1 adds the verified icon at the right of the name; anything else
            // clears the compound drawables.
            if (post.getRePostFromUserVerify() == 1) {
                holder.rePostAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            } else {
                holder.rePostAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


            // Drops a photo request still pending for the repost this holder showed before.
            if (holder.rePostAuthorPhotoRequest != null) {
                holder.rePostAuthorPhotoRequest.cancelRequest();
                holder.rePostAuthorPhotoRequest = null;
            }
            // The check lower-cases the URL, so "HTTP" also counts; both branches leave the photo
            // visible, the other one with the default photo.
            if (post.getRePostFromUserPhotoUrl() != null && post.getRePostFromUserPhotoUrl().toLowerCase().contains("http")) {
                holder.rePostAuthorPhoto.setVisibility(View.VISIBLE);
                // The default profile photo is shown while loading and when loading fails.
                holder.rePostAuthorPhotoRequest = imageLoader.get(post.getRePostFromUserPhotoUrl(), ImageLoader.getImageListener(holder.rePostAuthorPhoto,
                        R.drawable.profile_default_photo,
                        R.drawable.profile_default_photo));
            } else {
                holder.rePostAuthorPhoto.setVisibility(View.VISIBLE);
                holder.rePostAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
            }

            //go to post
            holder.rePostAuthorPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewItemActivity.class);
                    intent.putExtra("itemId", post.getRePostId());
                    activity.startActivity(intent);
                }
            });
            holder.rePostAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewItemActivity.class);
                    intent.putExtra("itemId", post.getRePostId());
                    activity.startActivity(intent);
                }
            });
            holder.rePostUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewItemActivity.class);
                    intent.putExtra("itemId", post.getRePostId());
                    activity.startActivity(intent);
                }
            });


            // An empty repost text hides the view; getRePostPost must not be null here.
            if (post.getRePostPost().length() > 0) {
                // This text is replaced a few lines below by the spannable version built from the
                // parsed HTML.
                holder.rePostPost.setText(post.getRePostPost().replaceAll("<br>", "\n"));
                holder.rePostPost.setVisibility(View.VISIBLE);
                holder.rePostPost.setMovementMethod(LinkMovementMethod.getInstance());

                String raw = post.getRePostPost();
                // Set "fromhtml" text
                String val = Html.fromHtml(raw).toString();

                // The spans use the shared linkTextSize and the hex colour passed here, and taps
                // come back to onSpanClick.
                holder.rePostPost.setText(hashtagSpanner.buildSpannable(val, this, linkTextSize, "#5BCFF2"), TextView.BufferType.SPANNABLE);

            } else {
                holder.rePostPost.setVisibility(View.GONE);
            }


            // A repost image takes priority over a repost video; the progress bar shows until
            // Picasso reports success or failure.
            if (post.getRePostImgUrl().length() > 0) {
                holder.rePostItemImage.setVisibility(View.VISIBLE);
                holder.rePostProgressBar.setVisibility(View.VISIBLE);

                // Final copies for the callback, which may run after this bind returns.
                final ImageView imageView = holder.rePostItemImage;
                final ProgressBar progressBar = holder.rePostProgressBar;
                final ImageView errorIcon = holder.rePlayVideo;

                try {
                    RequestCreator request = Picasso.get().load(post.getRePostImgUrl());
                    request.resize(800, 800);
                    request.centerInside();
                    request.onlyScaleDown();
                    request.into(holder.rePostItemImage, new Callback() {
                        @Override
                        public void onSuccess() {

                            // On success both the progress bar and errorIcon (the repost play
                            // view) are hidden.
                            progressBar.setVisibility(View.GONE);
                            errorIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the error drawable replaces the image, with the play view
                            // still hidden.
                            progressBar.setVisibility(View.GONE);
                            errorIcon.setVisibility(View.GONE);

                            imageView.setImageResource(R.drawable.img_loading_error);
                        }
                    });

                } catch (Exception ex) {
                    progressBar.setVisibility(View.GONE);
                    errorIcon.setVisibility(View.VISIBLE);

                    imageView.setImageResource(R.drawable.img_loading_error);
                }

                //go to photo VIEW
                holder.rePostItemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo viewer gets the image URL, mode 1235 and the outer post
                        // author's id.
                        Intent intent = new Intent(activity, PhotoViewActivity.class);
                        intent.putExtra("imgUrl", post.getRePostImgUrl());
                        intent.putExtra("mode", 1235);
                        intent.putExtra("id", post.getFromUserId());
                        activity.startActivity(intent);
                    }
                });
            } else {
                // With no repost image but a repost video URL, the video's preview image is shown
                // instead.
                if (post.getRePostVideoUrl() != null && post.getRePostVideoUrl().length() != 0) {
                    holder.rePostItemImage.setVisibility(View.VISIBLE);
                    holder.rePostProgressBar.setVisibility(View.VISIBLE);

                    // Tapping the repost video preview opens the reposted item.
                    holder.rePostItemImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ViewItemActivity.class);
                            intent.putExtra("itemId", post.getRePostId());
                            activity.startActivity(intent);
                        }
                    });

                    final ImageView imageView = holder.rePostItemImage;
                    final ProgressBar progressBar = holder.rePostProgressBar;
                    final ImageView errorIcon = holder.rePlayVideo;

                    try {
                        // Loads the preview image, not the video itself; tapping opens the item
                        // screen.
                        RequestCreator request = Picasso.get().load(post.getRePostPreviewVideoImgUrl());
                        request.resize(800, 800);
                        request.centerInside();
                        request.onlyScaleDown();
                        request.into(holder.rePostItemImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                // After a preview loads, errorIcon (the repost play view) is shown
                                // over it, on failure as well.
                                errorIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                errorIcon.setVisibility(View.VISIBLE);

                                imageView.setImageResource(R.drawable.img_loading_error);
                            }
                        });

                    } catch (Exception ex) {
                        progressBar.setVisibility(View.GONE);
                        errorIcon.setVisibility(View.VISIBLE);

                        imageView.setImageResource(R.drawable.img_loading_error);
                    }
                } else {
                    // A repost with neither image nor video hides both the image and its progress
                    // bar.
                    holder.rePostItemImage.setVisibility(View.GONE);
                    holder.rePostProgressBar.setVisibility(View.GONE);
                }
            }

            //check barang
            if (post.getRePostPrice() > 0) {
                holder.rePrice.setVisibility(View.VISIBLE);
                holder.reDescription.setVisibility(View.VISIBLE);
                holder.reDescription.setText(post.getRePostDescription());

                // The location panel hides only when area, city and country are all empty strings;
                // they must not be null.
                if (post.getRePostArea().equals("") && post.getRePostCity().equals("") && post.getRePostCountry().equals("")) {
                    holder.reLocationPanel.setVisibility(View.GONE);
                } else {
                    holder.reLocationPanel.setVisibility(View.VISIBLE);
                    // The three parts are joined with ", ", so area A, city B and country C show
                    // as "A, B, C".
                    holder.reLocation.setText(post.getRePostArea() + ", " + post.getRePostCity() + ", " + post.getRePostCountry());


                    // Tapping the location opens the map at the repost's coordinates, titled with
                    // the repost text.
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

                try {
                    // If formatNumber throws, the raw number is shown after the same prefix
                    // instead.
                    holder.rePrice.setText("Rp. " + App.formatNumber(String.valueOf(post.getRePostPrice())));
                } catch (Exception e) {
                    holder.rePrice.setText("Rp. " + String.valueOf(post.getRePostPrice()));
                }

                // The contact view shows only when the repost's author is someone else; its click
                // starts the repost sales chat.
                if (App.getInstance().getId() != post.getRePostFromUserId()) {//jika bukan post sendiri
                    holder.contactSellerLayout.setVisibility(View.VISIBLE);

                    holder.contactSellerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRepostSalesChat(post.getRePostFromUserId(), post);
                        }
                    });
                } else {
                    holder.contactSellerLayout.setVisibility(View.GONE);
                }

            } else {
                // A non-sale repost hides all four sale views so a recycled holder loses any
                // earlier sale details.
                holder.rePrice.setVisibility(View.GONE);
                holder.reDescription.setVisibility(View.GONE);
                holder.contactSellerLayout.setVisibility(View.GONE);
                holder.reLocationPanel.setVisibility(View.GONE);
            }

        } else {
            // Posts that fail the repost condition hide the whole repost block.
            holder.rePostContainer.setVisibility(View.GONE);
        }

        holder.itemAuthor.setText(post.getFromUserFullname());

        // Both progress bars and both play views start hidden; the media branches below show them
        // again when needed.
        holder.progressBar.setVisibility(View.GONE);
        holder.rePostProgressBar.setVisibility(View.GONE);
        holder.itemPlayVideo.setVisibility(View.GONE);
        holder.rePlayVideo.setVisibility(View.GONE);


        if (post.getFromUserVerify() == 1) {
            holder.itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        } else {
            holder.itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // getFromUserPhotoUrl must not be null here; a URL containing "http" is loaded and any
        // other value gets a built-in avatar.
        if (post.getFromUserPhotoUrl().length() != 0 && post.getFromUserPhotoUrl().toLowerCase().contains("http")) {
            // When the author id equals the group id the post is treated as a group post and gets
            // the avatar_komunitas drawable.
            if (post.getFromUserId() == post.getGroupId()) {
                RequestCreator request = Picasso.get().load(post.getFromUserPhotoUrl());
                request.placeholder(R.drawable.avatar_komunitas);
                request.error(R.drawable.avatar_komunitas);
                // Group avatars skip Picasso's memory cache for reading and writing, so each bind
                // loads the image afresh.
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                request.into(holder.itemAuthorPhoto);
            } else {
                // A sex value of 2 selects the female avatar as placeholder and error image; any
                // other value selects the male avatar.
                if (post.getFromUserSex() == 2) {
                    RequestCreator request = Picasso.get().load(post.getFromUserPhotoUrl());
                    request.placeholder(R.drawable.femaleavatar);
                    request.error(R.drawable.femaleavatar);
                    request.into(holder.itemAuthorPhoto);
                } else {
                    RequestCreator request = Picasso.get().load(post.getFromUserPhotoUrl());
                    request.placeholder(R.drawable.manavatar);
                    request.error(R.drawable.manavatar);
                    request.into(holder.itemAuthorPhoto);
                }
            }
            holder.itemAuthorPhoto.setVisibility(View.VISIBLE);
        } else {
            // Without a usable URL the same avatar choice is loaded from resources.
            holder.itemAuthorPhoto.setVisibility(View.VISIBLE);

            if (post.getFromUserId() == post.getGroupId()) {
                RequestCreator request = Picasso.get().load(R.drawable.avatar_komunitas);
                request.placeholder(R.drawable.avatar_komunitas);
                request.error(R.drawable.avatar_komunitas);
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                request.into(holder.itemAuthorPhoto);
            } else {
                if (post.getFromUserSex() == 2) {
                    RequestCreator request = Picasso.get().load(R.drawable.femaleavatar);
                    request.placeholder(R.drawable.femaleavatar);
                    request.error(R.drawable.femaleavatar);
                    request.into(holder.itemAuthorPhoto);
                } else {
                    RequestCreator request = Picasso.get().load(R.drawable.manavatar);
                    request.placeholder(R.drawable.manavatar);
                    request.error(R.drawable.manavatar);
                    request.into(holder.itemAuthorPhoto);
                }
            }
        }

        holder.itemAuthorPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group posts, where author and group ids match, ignore the tap instead of opening
                // a profile.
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

                // The position is the one captured at bind time, so the listener gets the index
                // this row held when it was last bound.
                actionListener.showPostMenu(position);
            }
        });

//        SET LIKES
        holder.itemLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no connection only a toast is shown and no request is sent.
                if (App.getInstance().isConnected()) {
                    ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/items.like", null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        if (!response.getBoolean("error")) {
                                            // The server returns the new count and like state, and
                                            // both are written into the post object.
                                            post.setLikesCount(response.getInt("likesCount"));
                                            post.setMyLike(response.getBoolean("myLike"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs even after a parse error, so every visible row is
                                        // bound again and the like icon and count show the post's
                                        // current state.
                                        notifyDataSetChanged();
                                    }
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network errors only show a toast; the post keeps its earlier like
                            // state.
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("accountId", Long.toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            // The liked item is identified by the post id sent with the account
                            // credentials.
                            params.put("itemId", Long.toString(post.getId()));

                            return params;
                        }
                    };

                    App.getInstance().addToRequestQueue(jsonObjectRequest);
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The icon is chosen from the post's like state on each bind, which is how the notify
        // after a like shows the change.
        if (post.isMyLike()) holder.itemLike.setImageResource(R.drawable.perk_active);
        else holder.itemLike.setImageResource(R.drawable.like);


        //        SET COMENTAR
        holder.itemComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewItemActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);

                // Only this view records the feed position in App; the count and label below open
                // the same screen without it.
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

        holder.textComments.setOnClickListener(new View.OnClickListener() {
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
                // Sharing one's own post shows an error toast; a post already shared shows another
                // toast; otherwise the repost menu opens for this position.
                if (App.getInstance().getId() == post.getFromUserId()) {
                    Toast.makeText(activity, activity.getString(R.string.msg_post_has_shared_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (!post.isMyRePost()) {
                        actionListener.showRepostMenu(position);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.msg_post_has_been_already_shared), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // The shared icon follows isMyRePost on each bind.
        if (post.isMyRePost()) {
            holder.itemRePost.setImageResource(R.drawable.bagikan_blue);
        } else {
            holder.itemRePost.setImageResource(R.drawable.bagikan);
        }

        // Both branches set the same text and visibility, so every count is shown, zero included.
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

        // Tapping the likes count or its label opens the list of likes for the post id.
        holder.itemLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LikesActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });

        holder.textLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LikesActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });


        holder.itemTimeAgo.setText(post.getTimeAgo());
        holder.itemTimeAgo.setVisibility(View.VISIBLE);

        // An empty post text hides the view; getPost must not be null.
        if (post.getPost().length() > 0) {
            holder.itemPost.setText(post.getPost().replaceAll("<br>", "\n"));
            holder.itemPost.setVisibility(View.VISIBLE);
            holder.itemPost.setMovementMethod(LinkMovementMethod.getInstance());

            String val = post.getPost();
            // For example, a 750-character post keeps its first 500 characters and shows readMore,
            // which opens the full item.
            if (post.getPost().length() > 500) {// long posts are cut and get a "read more" link
                val = post.getPost().substring(0, 500);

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
                val = post.getPost();

                // Short posts hide readMore, clearing one left by a long post bound earlier.
                holder.readMore.setVisibility(View.GONE);
            }

            // Set "fromhtml" text
            val = Html.fromHtml(val).toString();

            // Like the repost text, the plain text becomes spans with the shared size and colour,
            // replacing the text set above.
            holder.itemPost.setText(hashtagSpanner.buildSpannable(val, this, linkTextSize, "#5BCFF2"), TextView.BufferType.SPANNABLE);

        } else {
            holder.itemPost.setVisibility(View.GONE);
        }

        // Main media follows the same order as the repost: image first, then uploaded video
        // preview, then YouTube thumbnail, else nothing.
        if (post.getImgUrl().length() > 0) {
            holder.itemImage.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            final ImageView imageView = holder.itemImage;
            final ProgressBar progressBar = holder.progressBar;
            final ImageView errorIcon = holder.itemPlayVideo;

            try {
                RequestCreator request = Picasso.get().load(post.getImgUrl());
                request.resize(800, 800);
                request.centerInside();
                request.onlyScaleDown();
                // Same 800 by 800 scale-down; on success the play view stays hidden because this
                // is a photo.
                request.into(holder.itemImage, new Callback() {
                    @Override
                    public void onSuccess() {

                        progressBar.setVisibility(View.GONE);
                        errorIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        errorIcon.setVisibility(View.GONE);

                        imageView.setImageResource(R.drawable.img_loading_error);
                    }
                });

            } catch (Exception ex) {
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.img_loading_error);
            }

            //go to photo VIEW
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PhotoViewActivity.class);
                    intent.putExtra("imgUrl", post.getImgUrl());
                    intent.putExtra("mode", 1235);
                    intent.putExtra("id", post.getFromUserId());
                    activity.startActivity(intent);
                }
            });
        } else {
            // An uploaded video shows its preview image; tapping it opens the item rather than the
            // photo viewer.
            if (post.getVideoUrl() != null && post.getVideoUrl().length() != 0) {
                holder.itemImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);

                holder.itemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ViewItemActivity.class);
                        intent.putExtra("itemId", post.getId());
                        activity.startActivity(intent);
                    }
                });

                final ImageView imageView = holder.itemImage;
                final ProgressBar progressBar = holder.progressBar;
                final ImageView errorIcon = holder.itemPlayVideo;

                try {
                    RequestCreator request = Picasso.get().load(post.getPreviewVideoImgUrl());
                    request.resize(800, 800);
                    request.centerInside();
                    request.onlyScaleDown();
                    request.into(holder.itemImage, new Callback() {
                        @Override
                        public void onSuccess() {

                            progressBar.setVisibility(View.GONE);
                            // The play view appears after the preview loads, and also on failure
                            // below.
                            errorIcon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                            errorIcon.setVisibility(View.VISIBLE);

                            imageView.setImageResource(R.drawable.img_loading_error);
                        }
                    });

                } catch (Exception ex) {
                    progressBar.setVisibility(View.GONE);
                    errorIcon.setVisibility(View.VISIBLE);

                    imageView.setImageResource(R.drawable.img_loading_error);
                }
            } else if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0) {
                //YOUTUBE
                holder.itemImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);

                final ProgressBar progressBar = holder.progressBar;
                final ImageView errorIcon = holder.itemPlayVideo;

                // This changes the play view's image for this holder; the view is hidden again at
                // the start of the next bind.
                errorIcon.setImageResource(R.drawable.youtube_social_icon_red);

                try {
                    RequestCreator request = Picasso.get().load(post.getYouTubeVideoImg());
                    request.resize(800, 800);
                    request.centerInside();
                    request.onlyScaleDown();
                    request.into(holder.itemImage, new Callback() {
                        @Override
                        public void onSuccess() {

                            progressBar.setVisibility(View.GONE);
                            errorIcon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A post with no image, video or YouTube URL hides the main image view.
                holder.itemImage.setVisibility(View.GONE);
            }
        }

        holder.itemPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts without an uploaded video respond, opening YouTube with the post's
                // video code; getVideoUrl must not be null here.
                if (post.getVideoUrl().length() == 0) {
                    //play youtube
                    openYoutube(post.getYouTubeVideoCode());
                }
            }
        });

//----------------------------------------------------------GROUP

        if (post.getEventId() != null && !post.getEventId().equalsIgnoreCase("0")) {
            holder.sentByLabel.setVisibility(View.VISIBLE);
            holder.groupName.setVisibility(View.VISIBLE);

            // Titles longer than 20 characters are cut to their first 20; a 25-character title
            // loses its last 5.
            if (post.getEventTitle() != null && post.getEventTitle().length() > 20) {
                holder.groupName.setText(post.getEventTitle().substring(0, 20));
            } else {
                holder.groupName.setText(post.getEventTitle());
            }

            holder.groupName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", post.getEventTitle());
                    intent.putExtra("eventDate", post.getEventDate());
                    intent.putExtra("eventDescription", post.getEventDescription());
                    intent.putExtra("id", post.getEventId());
                    intent.putExtra("imgUrl", post.getEventImgUrl());
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.sentByLabel.setVisibility(View.GONE);
            holder.groupName.setVisibility(View.GONE);
        }


        // Parses the post's image list as a JSON array; if parsing fails the catch below falls
        // back to the single-image rules.
        try {
            post.getImagesJson();

            JSONArray arrayKeranjang = new JSONArray(post.getImagesJson());

            holder.multiImageLayouts = null;
            // Each entry gets the multi_image layout and its string form as the URL, so a
            // three-entry array gives three pages.
            holder.multiImageLayouts = new int[arrayKeranjang.length()];
            holder.multiImageUrls.clear();

            for (int i = 0; i < arrayKeranjang.length(); i++) {
                holder.multiImageLayouts[i] = R.layout.multi_image;
                holder.multiImageUrls.add(arrayKeranjang.get(i).toString());
            }

            // With two or more images the pager replaces the main image view; with one or none the
            // main view shows only if an image, video or YouTube URL exists.
            if (arrayKeranjang.length() > 1) {
                holder.multipleImageLayout.setVisibility(View.VISIBLE);
                holder.itemImage.setVisibility(View.GONE);
            } else {
                holder.multipleImageLayout.setVisibility(View.GONE);
                holder.itemImage.setVisibility(post.getImgUrl().length() != 0
                        || (post.getVideoUrl() != null && post.getVideoUrl().length() != 0)
                        || (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0)
                        ? View.VISIBLE : View.GONE);
            }

            // A new pager adapter is set on each bind, so the pages always come from this holder's
            // current arrays.
            holder.viewPager.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    // The page count is read from the holder each time, so it tracks the arrays
                    // filled above.
                    return holder.multiImageLayouts.length;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {

                    LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Each page is inflated fresh from its layout id without attaching, then added
                    // to the container below.
                    View view = layoutInflater.inflate(holder.multiImageLayouts[position], container, false);

                    ImageView imageView = view.findViewById(R.id.image);

                    imageView.setImageDrawable(null);
                    imageView.setImageResource(0);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // With several images a tap opens the multi-image viewer with the
                            // whole JSON list; with one it opens the photo viewer for that page's
                            // URL.
                            if (holder.multiImageLayouts.length > 1) {
                                Intent intent = new Intent(activity, DetailMultiImageActivity.class);
                                intent.putExtra("url", post.getImagesJson());
                                intent.putExtra("mode", 1235);
                                intent.putExtra("id", post.getFromUserId());
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, PhotoViewActivity.class);
                                intent.putExtra("imgUrl", holder.multiImageUrls.get(position));
                                intent.putExtra("mode", 1235);
                                intent.putExtra("id", post.getFromUserId());
                                activity.startActivity(intent);
                            }
                        }
                    });

                    try {
                        // The loading drawable stands in both while loading and when the load
                        // fails.
                        imageLoader.get(holder.multiImageUrls.get(position), ImageLoader.getImageListener(imageView,
                                R.drawable.img_loading,
                                R.drawable.img_loading));

                    } catch (Exception e) {
                    }

                    // The pager expects instantiateItem to add the page to the container itself
                    // and return it; isViewFromObject then matches by identity.
                    container.addView(view);

                    return view;


                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });

            // Listeners from earlier binds are cleared first, so a recycled holder keeps only
            // one. It redraws the dots for the current holder.
            holder.viewPager.clearOnPageChangeListeners();
            holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Redraws the dots with the selected page in blue, using the current page
                    // count.
                    updateDots(holder.layoutDots, holder.multiImageLayouts.length, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Dots show only for two or more images and start with the first page selected.
            if (holder.multiImageLayouts.length > 1) {
                holder.layoutDots.setVisibility(View.VISIBLE);
                updateDots(holder.layoutDots, holder.multiImageLayouts.length, 0);
            } else {
                holder.layoutDots.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            if (post.getImgUrl().length() != 0) {
                holder.itemImage.setVisibility(View.VISIBLE);
            } else if (post.getVideoUrl() != null && post.getVideoUrl().length() != 0) {
                holder.itemImage.setVisibility(View.VISIBLE);
            } else if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0) {
                holder.itemImage.setVisibility(View.VISIBLE);
            } else {
                holder.itemImage.setVisibility(View.GONE);
            }
            holder.multipleImageLayout.setVisibility(View.GONE);
        }

//----------------------------------------- LINK

        if (post.getUrlPreviewLink() != null && post.getUrlPreviewLink().length() > 0) {
            holder.linkContainer.setVisibility(View.VISIBLE);
            holder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = post.getUrlPreviewLink();
                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                        post.setUrlPreviewLink(url);
                    }
                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                    openUrlIntent.setData(Uri.parse(post.getUrlPreviewLink()));
                    // ACTION_VIEW hands the URL to whichever app handles it.
                    activity.startActivity(openUrlIntent);
                }
            });

            try {
                if (post.getUrlPreviewImage() != null && post.getUrlPreviewImage().length() != 0) {
                    holder.reLinkImage.setVisibility(View.GONE);
                } else {
                    holder.reLinkImage.setVisibility(View.VISIBLE);

                }

                if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0) {
                    holder.linkImage.setVisibility(View.GONE);
                } else {
                    holder.linkImage.setVisibility(View.VISIBLE);
                }

                // Calling this also hides the repost link card until its own preview, if any,
                // comes back.
                loadLinkPreview(false, post.getUrlPreviewLink(), holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.linkContainer.setVisibility(View.GONE);
        }


//----------------------------------------------REPOST LINK
        if (post.getRePostUrlPreviewLink() != null && post.getRePostUrlPreviewLink().length() > 0) {
            holder.reLinkContainer.setVisibility(View.VISIBLE);
            holder.reLinkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = post.getRePostUrlPreviewLink();

                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                        post.setRePostUrlPreviewLink(url);
                    }
                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                    openUrlIntent.setData(Uri.parse(post.getRePostUrlPreviewLink()));
                    activity.startActivity(openUrlIntent);

                }
            });

            try {
                if (post.getUrlPreviewImage() != null && post.getUrlPreviewImage().length() != 0) {
                    holder.reLinkImage.setVisibility(View.GONE);
                } else {
                    holder.reLinkImage.setVisibility(View.VISIBLE);
                }

                if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0) {
                    holder.linkImage.setVisibility(View.GONE);
                } else {
                    holder.linkImage.setVisibility(View.VISIBLE);
                }

                // The reLink flag makes the response fill the repost card and compare against the
                // repost preview URL.
                loadLinkPreview(true, post.getRePostUrlPreviewLink(), holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.reLinkContainer.setVisibility(View.GONE);
        }

        // When the repost is a sale item, the contact view keeps the binding made for the repost.
        final boolean rePostForSale = post.getRePostId() != 0 && post.getRePostRemoveAt() == 0 && post.getRePostType() == 0 && post.getRePostPrice() > 0;
        // A price of zero or less marks a post that is not a sale item. A price that is not an
        // integer throws a NumberFormatException here.
        if (Integer.parseInt(post.getPrice()) <= 0) {
            holder.price.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            if (!rePostForSale) {
                holder.contactSellerLayout.setVisibility(View.GONE);
            }
            holder.locationPanel.setVisibility(View.GONE);
        } else {
            // A positive price shows the sale price, description and, when any location part is
            // set, the location panel.
            holder.price.setVisibility(View.VISIBLE);
            holder.description.setVisibility(View.VISIBLE);

            // As for the repost, the panel hides only when all three location strings are empty.
            if (post.getArea().equals("") && post.getCity().equals("") && post.getCountry().equals("")) {
                holder.locationPanel.setVisibility(View.GONE);
            } else {
                holder.locationPanel.setVisibility(View.VISIBLE);
                holder.location.setText(post.getArea() + ", " + post.getCity() + ", " + post.getCountry());


                // Tapping the location opens the map at the post's coordinates, titled with the
                // post text.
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
                // formatNumber gets the price string; if it throws, the unformatted string is
                // shown.
                holder.price.setText("Rp. " + App.formatNumber(post.getPrice()));
            } catch (Exception e) {
                holder.price.setText("Rp. " + post.getPrice());
            }

            post.getDescription();
            holder.description.setText(post.getDescription());

            // The contact view starts a sales chat with the post's author only when the repost is
            // not a sale item and the author is someone else; a repost sale keeps the repost
            // binding.
            if (!rePostForSale && App.getInstance().getId() != post.getFromUserId()) {//jika bukan post sendiri
                holder.contactSellerLayout.setVisibility(View.VISIBLE);

                holder.contactSellerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSalesChat(post.getFromUserId(), post);
                    }
                });
            } else if (!rePostForSale) {
                holder.contactSellerLayout.setVisibility(View.GONE);
            }

        }

        // A background URL containing "http" shows the background card and switches the post text
        // to white, centred, autosized text.
        if (post.getBgImgUrl() != null && post.getBgImgUrl().contains("http")) {
            holder.backgroundCard.setVisibility(View.VISIBLE);

            RequestCreator request = Picasso.get().load(post.getBgImgUrl());
            request.placeholder(R.drawable.img_loading_error);
            request.resize(800, 800);

            request.centerInside();
            request.onlyScaleDown();
            request.into(holder.backgroundImage);

            holder.itemPost.setGravity(Gravity.CENTER);
            holder.itemPost.setTextColor(Color.WHITE);
            holder.itemPost.setLinkTextColor(Color.WHITE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemPost.getLayoutParams();

            // The cast requires itemPost to sit in a RelativeLayout; swapping the rules centres
            // the text over the background.
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP); //clear rule
            params.addRule(RelativeLayout.CENTER_VERTICAL); // add center vertical

            holder.itemPost.setLayoutParams(params);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.itemPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                holder.itemPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
            }


        } else {
            // Without a background the text is put back to left-aligned, black, default link
            // colours, no autosizing and the inflated size, undoing any background post bound
            // earlier.
            holder.backgroundCard.setVisibility(View.GONE);
            holder.itemPost.setGravity(Gravity.LEFT);
            holder.itemPost.setTextColor(Color.BLACK);
            holder.itemPost.setLinkTextColor(holder.defaultLinkColors);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.itemPost.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            }
            // getTextSize gave pixels, so the size is restored in pixel units to match exactly.
            holder.itemPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemPost.getLayoutParams();

            params.removeRule(RelativeLayout.CENTER_VERTICAL); //clear rule
            // Top alignment replaces the vertical centring used by background posts.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP); // align to top
            holder.itemPost.setLayoutParams(params);

        }


        // An article card shows for a repost with a positive id, a repost type of 2 and a privacy
        // of 0; the title is the repost text.
        if (post.getRePostId() > 0 && post.getRePostType() == 2 && post.getRePostPrivacy() == 0) {
            holder.articleCard.setVisibility(View.VISIBLE);
            holder.articleTitle.setText(post.getRePostPost());
            holder.viewArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article screen gets the repost's id, text, description, author, date,
                    // privacy as a string and slug under the extra keys shown.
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
            holder.articleCard.setVisibility(View.GONE);
        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row without attaching it, because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_item_list_row, parent, false);

        // One view type is used, so viewType is ignored and every row has the same layout.
        return new FeedViewHolder(itemView);
    }

    /**
     * Converts dp to pixels by multiplying by the screen's horizontal dpi scaled against the 160
     * baseline. For example, 40 dp on a 320 xdpi screen gives 320 / 160 = 2, and 40 * 2 = 80 px.
     */
    public int dpToPx(int dp) {
        float density = activity.getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Opens a YouTube video by id, trying an app that handles the vnd.youtube scheme first.
     */
    public void openYoutube(String videoId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When no app handles that scheme, the same id is opened as a web watch page through
            // ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoId));
            activity.startActivity(intent);
        }
    }
}
