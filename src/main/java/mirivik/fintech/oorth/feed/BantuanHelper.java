/*
 * Turns a list of ShareContent entries into feed rows for a RecyclerView. View type 0 gets a full
 * post layout and every other type gets an ad card layout. Binding a post fills in the author,
 * text with clickable hashtags and mentions, a single image, GIF, video or multi-image pager,
 * counts, sale details, a reposted post and an article card, and wires taps to other activities.
 * Likes, link previews, username lookups and seller chats are POST requests on App's Volley queue
 * that carry the account id and access token. setActionListener must be called before the user can
 * tap a menu entry or the repost button.
 */
package mirivik.fintech.oorth.feed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.MapViewActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.VideoViewActivity;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.WrapContentHeightViewPager;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * Implements OnSpanClickListener so the hashtag and mention spans built during binding call back
 * into onSpanClick on this same adapter, which opens a profile or a hashtag screen.
 */
public class BantuanHelper extends RecyclerView.Adapter<BantuanHelper.ViewHolder> implements Refreshable, OnSpanClickListener {
    /**
     * Static, so one value is shared by every instance of this adapter. Each buildSpannable call
     * reads it at bind time and passes it through unchanged, so a change shows only on rows bound
     * afterwards.
     */
    public static int linkMode;
    /**
     * Holds the caller's list itself, not a copy: the constructor and setItems assign the
     * reference, and getItems hands the same reference back.
     */
    private List<ShareContent> items = new ArrayList<>();
    /**
     * Volley ImageLoader taken from the App singleton. It loads avatars, video thumbnails and
     * link-preview images into plain ImageViews with a default and an error drawable.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Context context;
    /**
     * Stays null until setActionListener is called. The popup menu handler and the repost button
     * call it with no null check, so it must be set before any row can be tapped.
     */
    private ActionListener actionListener;
    /**
     * One span builder per adapter, reused for post text, repost text and announcement text. Each
     * use passes this adapter as the click listener.
     */
    HashtagMentionSpanBuilder hashtagSpanner;
    /**
     * Shown while the username lookup or either seller-chat lookup is in flight. Every response
     * and error path of those requests hides it again.
     */
    private LoadingDialog loadingDialog;

    /**
     * Takes the list by reference. The loading dialog is built from the same context, which is
     * also used later to start every activity.
     */
    public BantuanHelper(Context context, List<ShareContent> items) {
        this.context = context;
        this.items = items;
        loadingDialog = new LoadingDialog(context);
        // The field initializer already asked App for the loader. This asks once more in case it
        // was still null when the field was set.
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();
        hashtagSpanner = new HashtagMentionSpanBuilder();
    }

    /**
     * One holder class for both layouts. Type 0 looks up every post view, and type 1 looks up only
     * the ad card and ad view, so on an ad holder all post fields stay null and the reverse.
     * bindPostItem must therefore only receive type-0 holders.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView authorPhoto;
        public CircularImageView authorIcon;
        public TextView authorName;
        public ImageView authorOnlineIcon;
        public TextView authorUsername;
        public ResizableImageView itemImage;
        public EmojiconTextView itemDescription;
        public ImageView menuButton;
        public ImageView likeImage;
        public ImageView commentImage;
        public ImageView repostIcon;
        public TextView timeAgo;
        public TextView likesCount;
        public TextView commentsCount;
        public TextView repostsCount;
        private LinearLayout likerLayout;
        public ProgressBar progressBar;
        public LinearLayout likeButton;
        public LinearLayout commentButton;
        public LinearLayout repostButton;
        public LinearLayout linkContainer;
        public TextView linkTitle;
        public TextView linkDescription;
        public ImageView linkImage;

        public LinearLayout repostHeaderContainer;
        public LinearLayout repostMessageContainer;

        public LinearLayout repostBodyContainer;
        public LinearLayout repostCardContainer;
        public CircularImageView repostAuthorPhoto;
        public CircularImageView repostAuthorIcon;
        public TextView repostAuthorName;
        public TextView repostAuthorUsername;
        public ProgressBar repostProgressBar;
        public ImageView repostPlayVideo;
        public ResizableImageView repostImage;
        public EmojiconTextView repostDescription;
        public TextView repostTimeAgo;
        public LinearLayout repostLinkContainer;
        public TextView repostLinkTitle;
        public TextView repostLinkDescription;
        public ImageView repostLinkImage;

        public CardView writeStoryCard;

        public TextView commentAuthorName;
        public TextView commentText;
        public CircularImageView commentPhoto;
        public LinearLayout commentPanel;

        public WrapContentHeightViewPager viewPager;
        public LinearLayout dotsLayout;
        public LinearLayout multipleImageLayout;
        /**
         * One layout resource per image page. Its length is the page count read by the pager
         * adapter, the dot row and the tap handler that picks single or multi-image viewing.
         */
        public int[] imageLayouts;
        /**
         * Page URLs in the same order as imageLayouts. It is cleared and refilled on each bind
         * because the holder is reused for other items.
         */
        private ArrayList<String> imageUrls = new ArrayList<String>();
        /**
         * The page listener added on the last bind, kept so the next bind can remove it before
         * adding a new one. Without this, a recycled row would collect one listener per bind.
         */
        private ViewPager.OnPageChangeListener pageChangeListener;

        private TextView price;
        private TextView saleDescription;
        private TextView repostPrice;
        private TextView repostSaleDescription;
        private LinearLayout contactSellerButton;
        private LinearLayout buyNowButton;
        private LinearLayout locationPanel;
        private LinearLayout repostLocationPanel;
        private TextView locationText;
        private TextView repostLocationText;
        private TextView readMoreText;
        public ImageView videoPlayImage;
        public TextView linkDomain;
        public TextView repostLinkDomain;

        private CardView postBackgroundCard;
        private ImageView postBackgroundImage;

        private CardView articleCard;
        private TextView articleName;
        private TextView viewArticleText;

        private EmojiconTextView announcementText;

        private CardView repostBackgroundCard;
        private ImageView repostBackgroundImage;

        public CardView adCard;
        public NativeExpressAdView adView;

        public RelativeLayout videoContainer;
        public ImageView playVideoButton;
        public ImageView videoImage;

        /**
         * ViewType must be the value returned by getItemViewType. Any value other than 0 or 1
         * leaves every view field null.
         */
        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            if (ViewType == 0) {
                writeStoryCard = (CardView) itemView.findViewById(R.id.writeStoryCard);
                authorPhoto = (CircularImageView) itemView.findViewById(R.id.itemAuthorPhoto);
                authorIcon = (CircularImageView) itemView.findViewById(R.id.itemAuthorIcon);
                authorName = (TextView) itemView.findViewById(R.id.itemAuthor);
                authorOnlineIcon = (ImageView) itemView.findViewById(R.id.itemAuthorOnlineIcon);
                authorUsername = (TextView) itemView.findViewById(R.id.itemAuthorUsername);
                itemImage = (ResizableImageView) itemView.findViewById(R.id.itemImg);
                itemDescription = (EmojiconTextView) itemView.findViewById(R.id.itemDescription);
                playVideoButton = (ImageView) itemView.findViewById(R.id.itemPlayVideo);
                videoContainer = (RelativeLayout) itemView.findViewById(R.id.videoContainer);
                videoImage = (ImageView) itemView.findViewById(R.id.videoImg);
                menuButton = (ImageView) itemView.findViewById(R.id.itemMenuButton);
                likeImage = (ImageView) itemView.findViewById(R.id.itemLikeImg);
                commentImage = (ImageView) itemView.findViewById(R.id.itemCommentImg);
                repostIcon = (ImageView) itemView.findViewById(R.id.itemRepostImg);
                timeAgo = (TextView) itemView.findViewById(R.id.itemTimeAgo);
                likesCount = (TextView) itemView.findViewById(R.id.itemLikesCount);
                commentsCount = (TextView) itemView.findViewById(R.id.itemCommentsCount);
                repostsCount = (TextView) itemView.findViewById(R.id.itemRepostsCount);
                likerLayout = (LinearLayout) itemView.findViewById(R.id.layoutViewLiker);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                likeButton = (LinearLayout) itemView.findViewById(R.id.itemLikeButton);
                commentButton = (LinearLayout) itemView.findViewById(R.id.itemCommentButton);
                repostButton = (LinearLayout) itemView.findViewById(R.id.itemRepostButton);
                linkContainer = (LinearLayout) itemView.findViewById(R.id.linkContainer);
                linkTitle = (TextView) itemView.findViewById(R.id.linkTitle);
                linkDescription = (TextView) itemView.findViewById(R.id.linkDescription);
                linkImage = (ImageView) itemView.findViewById(R.id.linkImage);
                repostHeaderContainer = (LinearLayout) itemView.findViewById(R.id.reHeaderContainer);
                repostMessageContainer = (LinearLayout) itemView.findViewById(R.id.reMessageContainer);
                repostBodyContainer = (LinearLayout) itemView.findViewById(R.id.reBodyContainer);
                repostCardContainer = (LinearLayout) itemView.findViewById(R.id.cardRepostContainer);
                repostAuthorPhoto = (CircularImageView) itemView.findViewById(R.id.reAuthorPhoto);
                repostAuthorIcon = (CircularImageView) itemView.findViewById(R.id.reAuthorIcon);
                repostAuthorName = (TextView) itemView.findViewById(R.id.reAuthor);
                repostAuthorUsername = (TextView) itemView.findViewById(R.id.reAuthorUsername);
                repostProgressBar = (ProgressBar) itemView.findViewById(R.id.reProgressBar);
                repostPlayVideo = (ImageView) itemView.findViewById(R.id.rePlayVideo);
                repostImage = (ResizableImageView) itemView.findViewById(R.id.reImg);
                repostDescription = (EmojiconTextView) itemView.findViewById(R.id.reDescription);
                repostTimeAgo = (TextView) itemView.findViewById(R.id.reTimeAgo);
                repostLinkContainer = (LinearLayout) itemView.findViewById(R.id.reLinkContainer);
                repostLinkTitle = (TextView) itemView.findViewById(R.id.reLinkTitle);
                repostLinkDescription = (TextView) itemView.findViewById(R.id.reLinkDescription);
                repostLinkImage = (ImageView) itemView.findViewById(R.id.reLinkImage);
                commentAuthorName=(TextView)itemView.findViewById(R.id.namacomment);
                commentText=(TextView)itemView.findViewById(R.id.textcomment);
                commentPhoto=(CircularImageView)itemView.findViewById(R.id.fotocomment);
                commentPanel=(LinearLayout)itemView.findViewById(R.id.panelcomment);
                viewPager = (WrapContentHeightViewPager) itemView.findViewById(R.id.view_pager);
                dotsLayout = (LinearLayout) itemView.findViewById(R.id.layoutDots);
                multipleImageLayout = (LinearLayout) itemView.findViewById(R.id.multipleimage);
                price = (TextView) itemView.findViewById(R.id.harga);
                saleDescription = (TextView) itemView.findViewById(R.id.description_barang);
                repostPrice = (TextView) itemView.findViewById(R.id.reHarga);
                repostSaleDescription = (TextView) itemView.findViewById(R.id.reDescription_barang);
                contactSellerButton = (LinearLayout) itemView.findViewById(R.id.hubungipenjual);
                buyNowButton = (LinearLayout) itemView.findViewById(R.id.belisekarang);
                locationPanel = (LinearLayout) itemView.findViewById(R.id.panellokasi);
                repostLocationPanel = (LinearLayout) itemView.findViewById(R.id.repanellokasi);
                locationText = (TextView) itemView.findViewById(R.id.lokasi);
                repostLocationText = (TextView) itemView.findViewById(R.id.relokasi);
                readMoreText = (TextView) itemView.findViewById(R.id.selengkapnya);
                videoPlayImage = (ImageView) itemView.findViewById(R.id.videoPlayImg);
                linkDomain = (TextView) itemView.findViewById(R.id.linkDomain);
                postBackgroundCard = (CardView) itemView.findViewById(R.id.layoutBgPost);
                postBackgroundImage = (ImageView) itemView.findViewById(R.id.bgPosting);
                articleCard = (CardView) itemView.findViewById(R.id.layoutArtikel);
                articleName = (TextView) itemView.findViewById(R.id.namaArtikel);
                viewArticleText = (TextView) itemView.findViewById(R.id.lihatArtikel);
                announcementText = (EmojiconTextView) itemView.findViewById(R.id.itemAnnouncement);
                repostBackgroundCard = (CardView) itemView.findViewById(R.id.relayoutBgPost);
                repostBackgroundImage = (ImageView) itemView.findViewById(R.id.rebgPosting);
                // The background, repost-background and article cards start hidden, so a newly
                // created row shows none of them until binding decides otherwise.
                repostBackgroundCard.setVisibility(View.GONE);
                postBackgroundCard.setVisibility(View.GONE);
                articleCard.setVisibility(View.GONE);
            } else if(ViewType == 1){
                // Ad rows only need the card and the ad view. onBindViewHolder loads the ad and
                // shows the card.
                adCard = (CardView) itemView.findViewById(R.id.adCard);
                adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            }

        }
    }

    /**
     * Receives the tapped view, the item, an action id and the adapter position. The action id is
     * either the id of the chosen popup menu entry or R.id.action_repost from the repost button.
     */
    public interface ActionListener {
        void onAction(View view, ShareContent item, int action, int position);
    }


    /**
     * Rebuilds the page indicator from scratch. It removes the old dots, adds count new
     * 40dp-square images with 3dp side padding, all grey, then switches the one at currentImage to
     * blue. currentImage must be below count and below 11, the length of both drawable arrays, or
     * an ArrayIndexOutOfBoundsException is thrown. Example: count 3 and currentImage 1 give grey,
     * blue, grey.
     */
    private void showDots(LinearLayout dotsLayout, int count, int currentImage) {
        ImageView[] dots = new ImageView[count];
        int[] circleActive = {
                R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue
        };
        int[] circleNotActive = {
                R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey
        };
        // Clearing first keeps the row from growing by count dots on every page change.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
            dots[i] = new ImageView(context);
            dots[i].setImageResource(R.drawable.ic_dot_active);
            dots[i].setImageResource(circleNotActive[currentImage]);
            dots[i].setLayoutParams(layoutParams);
            dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots[i].setAdjustViewBounds(true);
            dots[i].setPadding(dpToPx(3), 0, dpToPx(3), 0);
            dotsLayout.addView(dots[i]);
        }
        // With count 0 the row stays empty and no dot is highlighted.
        if (dots.length > 0)
            dots[currentImage].setImageResource(circleActive[currentImage]);
    }

    /**
     * Called by the spans that buildSpannable adds to post, repost and announcement text. The text
     * must be at least one character long, because substring(0, 1) throws on an empty string.
     */
    @Override
    public void onSpanClick(CharSequence text) {
        // A span starting with "@" counts as a mention. The username passed on is everything after
        // the first two characters, which is then resolved to a profile id by
        // openProfileByUsername.
        if (text.toString().substring(0, 1).equals("@")) {
            openProfileByUsername(text.toString().substring(2, text.length()));
        } else {
            // Any other span counts as a hashtag and is passed whole, as a CharSequence extra, to
            // HashtagsActivity.
            Intent intent = new Intent(context, HashtagsActivity.class);
            intent.putExtra("hashtag", text);
            context.startActivity(intent);
        }
    }

    /**
     * Starts a chat with a post's seller. It shows the dialog and asks the server for an existing
     * sales chat with toProfileId. The reply decides between reopening that chat and opening a new
     * one. Every path starts ChatActivity with the sale post's id, image, title, int price and
     * description as extras, so the chat screen can show the item.
     */
    private void startSalesChat(final long toProfileId, final ShareContent item) {
        loadingDialog.showDialog();
        // The body argument is null. The form fields come from the getParams override below, which
        // Volley reads when it sends the request.
        ApiRequest accountRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat_sales_on_feed", null,
                new Response.Listener<JSONObject>() {
                    // Opens a new chat with the seller when no existing chat is returned
                    private void openNewChat() {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", item.getFromUserId());
                        intent.putExtra("withProfile", item.getFromUserFullname());
                        intent.putExtra("urlphoto", item.getFromUserPhotoUrl());
                        // Online is true only when the item's time text equals "Online" ignoring
                        // case. Any other text, such as a relative time, gives false.
                        intent.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online"));
                        intent.putExtra("timeAgo", item.getTimeAgo());
                        intent.putExtra("sellPostId", item.getId());
                        intent.putExtra("sellImgUrl", item.getImgUrl());
                        intent.putExtra("sellTitle", item.getPost());
                        // Cast so the extra is stored as an int, the same as in the existing-chat
                        // and error paths below.
                        intent.putExtra("sellPrice", (int) item.getPrice());
                        intent.putExtra("sellDescription", item.getDescription());
                        String price = ""+item.getPrice();
                        context.startActivity(intent);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An existing chat is used only when "error" is false and "chats" is
                            // present. A reply without an "error" key makes getBoolean throw
                            // JSONException, and the catch then opens a new chat.
                            if (!response.getBoolean("error") && response.has("chats")) {
                                // The chat's ids, partner and block state come from the server's
                                // summary, while the sale fields still come from the feed item.
                                ChatSummary chatSummary = new ChatSummary(response.getJSONObject("chats"));
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("position", 0);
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
                                intent.putExtra("sellPostId", item.getId());
                                intent.putExtra("sellImgUrl", item.getImgUrl());
                                intent.putExtra("sellTitle", item.getPost());
                                intent.putExtra("sellPrice", (int) item.getPrice());
                                intent.putExtra("sellDescription", item.getDescription());
                                String price = ""+item.getPrice();
                                context.startActivity(intent);
                            } else {
                                openNewChat();
                            }

                        } catch (JSONException e) {
                            // A malformed reply still leads to a chat: a new one opens before the
                            // dialog is hidden below.
                            openNewChat();
                            e.printStackTrace();
                        }
                        // Runs after both the try and the catch, so the dialog closes whether the
                        // reply was used or failed to parse.
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error also falls back to a new chat, so each tap of the
                // contact button ends in ChatActivity.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", item.getFromUserId());
                intent.putExtra("withProfile", item.getFromUserFullname());
                intent.putExtra("urlphoto", item.getFromUserPhotoUrl());
                intent.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", item.getTimeAgo());
                intent.putExtra("sellPostId", item.getId());
                intent.putExtra("sellImgUrl", item.getImgUrl());
                intent.putExtra("sellTitle", item.getPost());
                intent.putExtra("sellPrice", (int) item.getPrice());
                intent.putExtra("sellDescription", item.getDescription());
                String price = ""+item.getPrice();
                context.startActivity(intent);
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(toProfileId));
                return params;
            }
        };
        // Volley delivers the response and error callbacks on the main thread, so they can start
        // activities and touch the dialog directly.
        App.getInstance().addToRequestQueue(accountRequest);
    }

    /**
     * Same flow as startSalesChat, but the chat partner and the sale extras come from the reposted
     * post's fields. The price is passed as getRePostPrice returns it, with no cast.
     */
    private void startRepostSalesChat(final long toProfileId, final ShareContent item) {
        loadingDialog.showDialog();
        ApiRequest accountRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat_sales_on_feed", null,
                new Response.Listener<JSONObject>() {
                    // Opens a new chat with the reposted item's seller when no existing chat is returned
                    private void openNewChat() {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        // The partner is the reposted post's author, not the person who reposted
                        // it.
                        intent.putExtra("profileId", item.getRePostFromUserId());
                        intent.putExtra("withProfile", item.getRePostFromUserFullname());
                        intent.putExtra("urlphoto", item.getRePostFromUserPhotoUrl());
                        intent.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online"));
                        intent.putExtra("timeAgo", item.getTimeAgo());
                        intent.putExtra("sellPostId", item.getRePostId());
                        intent.putExtra("sellImgUrl", item.getRePostImgUrl());
                        intent.putExtra("sellTitle", item.getRePostPost());
                        // The same repost fields are used in the existing-chat and error paths
                        // below, so all three paths describe the same reposted item.
                        intent.putExtra("sellPrice", item.getRePostPrice());
                        intent.putExtra("sellDescription", item.getRePostSaleDescription());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Same rule as the direct sale chat: error false plus a "chats" object
                            // means an existing chat, and anything else opens a new one.
                            if (!response.getBoolean("error") && response.has("chats")) {
                                ChatSummary chatSummary = new ChatSummary(response.getJSONObject("chats"));
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("position", 0);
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
                                intent.putExtra("sellPostId", item.getRePostId());
                                intent.putExtra("sellImgUrl", item.getRePostImgUrl());
                                intent.putExtra("sellTitle", item.getRePostPost());
                                intent.putExtra("sellPrice", item.getRePostPrice());
                                intent.putExtra("sellDescription", item.getRePostSaleDescription());
                                context.startActivity(intent);
                            } else {
                                openNewChat();
                            }

                        } catch (JSONException e) {
                            openNewChat();
                            e.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", item.getRePostFromUserId());
                intent.putExtra("withProfile", item.getRePostFromUserFullname());
                intent.putExtra("urlphoto", item.getRePostFromUserPhotoUrl());
                intent.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", item.getTimeAgo());
                intent.putExtra("sellPostId", item.getRePostId());
                intent.putExtra("sellImgUrl", item.getRePostImgUrl());
                intent.putExtra("sellTitle", item.getRePostPost());
                intent.putExtra("sellPrice", item.getRePostPrice());
                intent.putExtra("sellDescription", item.getRePostSaleDescription());
                context.startActivity(intent);
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(toProfileId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(accountRequest);
    }


    /**
     * Fills the post's link card, or the repost's link card when repost is true, from
     * server-fetched page metadata. hasVideoForVideoImg hides the card's thumbnail when the post
     * also carries a YouTube video. The cards are filled later, when the reply arrives.
     */
    private void loadLinkPreview(final boolean repost, final String urlString, final ViewHolder holder, final boolean hasVideoForVideoImg) {
        // No request is sent for a string that App.isValidUrl rejects, and the card keeps whatever
        // text and image it already had.
        if (!App.isValidUrl(urlString))
            return;
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/ios.getMetadata", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Missing keys leave empty strings, so the card is still shown, with
                            // blank title, description or domain.
                            String title = "", pageUrl = "", description = "", images = "";
                            if (response.has("title")) title = response.getString("title");
                            if (response.has("canonicalUrl")) pageUrl = response.getString("canonicalUrl");
                            if (response.has("description")) description = response.getString("description");
                            if (response.has("images")) images = response.getString("images");
                            if(images==null) images="";
                            // A literal "false" in "images" means there is no image and is treated
                            // like an empty value.
                            if ("false".equals(images)) images = "";
                            String[] arrImages = new String[0];
                            String imgUrl = images;
                            // "images" may hold several URLs separated by "|", and only the first
                            // is shown. Example: "a.jpg|b.jpg" gives ["a.jpg", "b.jpg"] and imgUrl
                            // "a.jpg". With no bar, imgUrl stays the whole string.
                            if (images.contains("|"))
                                arrImages = images.split("\\|");
                            if (arrImages.length > 0)
                                imgUrl = arrImages[0];
                            if (repost) {
                                holder.repostLinkTitle.setText(title);
                                holder.repostLinkDescription.setText(description);
                                holder.repostLinkDomain.setText(pageUrl);
                                if (images.length() > 0) {
                                    holder.repostLinkImage.setVisibility(hasVideoForVideoImg ? View.GONE : View.VISIBLE);
                                    // The same image goes into both the link thumbnail and
                                    // holder.videoImage. The broken-preview drawable serves as
                                    // both the default and the error image.
                                    imageLoader.get(imgUrl,
                                            imageLoader.getImageListener(holder.repostLinkImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
                                    imageLoader.get(imgUrl,
                                            imageLoader.getImageListener(holder.videoImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
                                } else
                                    holder.repostLinkImage.setVisibility(View.GONE);
                                // Made visible on every successful reply, even when all fields
                                // came back empty.
                                holder.repostLinkContainer.setVisibility(View.VISIBLE);
                            } else {
                                holder.linkTitle.setText(title);
                                holder.linkDescription.setText(description);
                                holder.linkDomain.setText(pageUrl);
                                if (images.length() > 0) {
                                    holder.linkImage.setVisibility(hasVideoForVideoImg ? View.GONE : View.VISIBLE);
                                    imageLoader.get(imgUrl,
                                            imageLoader.getImageListener(holder.linkImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
                                    imageLoader.get(imgUrl,
                                            imageLoader.getImageListener(holder.videoImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
                                } else
                                    holder.linkImage.setVisibility(View.GONE);
                                holder.linkContainer.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            // Any exception while filling the card is logged, and the card is left
                            // as it was.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The link itself goes in the "text" field, and the server extracts the page
                // metadata from it.
                params.put("text", urlString);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Turns a username into a profile id on the server and opens that profile. An error reply
     * shows a "username not found" toast. A JSON parse failure is ignored and the dialog still
     * closes. A network error only closes the dialog, with no message.
     */
    private void openProfileByUsername(String username) {
        loadingDialog.showDialog();
        ApiRequest accountRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/account.getUserId", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "id" is read as a long and passed as the profileId extra, the same
                            // key the author-photo tap uses.
                            if (!response.getBoolean("error")) {
                                Intent intent = new Intent(context, ProfileActivity.class);
                                intent.putExtra("profileId", response.getLong("id"));
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, context.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                        }
                        // Hidden after both the success path and an ignored parse failure.
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog, and the user stays on the feed.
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
        App.getInstance().addToRequestQueue(accountRequest);
    }

    /**
     * Builds the per-post popup menu. The user's own posts get the my-item menu. Other posts get
     * the general menu with its repost entry hidden, because the row has its own repost button.
     */
    private void showItemMenu(View view, final ShareContent item, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item2) {
                // Forwards the chosen entry's id and the bound position. Returning true marks the
                // click as handled.
                actionListener.onAction(view, item, item2.getItemId(), position);
                return true;
            }
        });
        // Ownership is decided by comparing the post author's id with the logged-in id from App.
        if (item.getFromUserId() == App.getInstance().getId())
            popupMenu.inflate(R.menu.menu_my_item_popup);
        else {
            popupMenu.inflate(R.menu.menu_item_popup);
            popupMenu.getMenu().findItem(R.id.action_repost).setVisible(false);
        }
        popupMenu.show();
    }

    /**
     * A view type of 0 stays 0. Any other value, 2 for example, maps to 1 and so gets the ad
     * layout, though onBindViewHolder only loads an ad when the item's value is exactly 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getViewType() == 0)
            return 0;

        return 1;
    }

    /**
     * Binds one post row. Because holders are reused, it first resets views and then sets each
     * section in a fixed order: author, single image, YouTube, direct video, text, counts, like,
     * link, sale, repost, multi-image, background, article. Later sections can override earlier
     * ones. The multi-image block decides itemImage's final visibility, the background hides
     * itemDescription, and the repost sale branch reuses the post's contact and buy buttons.
     */
    public void bindPostItem(ViewHolder holder, final int position) {
        final ShareContent item = items.get(position);
        // Reset the sections that are only shown on demand, so nothing from the item this holder
        // showed before leaks into this row.
        holder.linkContainer.setVisibility(View.GONE);
        holder.playVideoButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.authorPhoto.setVisibility(View.VISIBLE);
        // A group id of 0 marks a personal post and opens the author's profile. Any other id opens
        // the group page instead.
        holder.authorPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getGroupId() == 0) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("profileId", item.getFromUserId());
                    context.startActivity(intent);
                } else {
                    Intent i = new Intent(context, GroupActivity.class);
                    i.putExtra("groupId", item.getGroupId());
                    context.startActivity(i);
                }
            }
        });
        // Sex 1 uses the male placeholder, 2 the female one, and any other value the male one. The
        // placeholder serves as both the default and the error image while Volley loads the photo.
        if (item.getFromUserPhotoUrl() != null && item.getFromUserPhotoUrl().length() != 0) {
            if (item.getFromUserSex() == 1) {
                imageLoader.get(item.getFromUserPhotoUrl(),
                        imageLoader.getImageListener(holder.authorPhoto, mirivik.fintech.oorth.R.drawable.default_male, mirivik.fintech.oorth.R.drawable.default_male));
            } else if (item.getFromUserSex() == 2) {
                imageLoader.get(item.getFromUserPhotoUrl(),
                        imageLoader.getImageListener(holder.authorPhoto, R.drawable.default_female, R.drawable.default_female));
            } else {
                imageLoader.get(item.getFromUserPhotoUrl(),
                        imageLoader.getImageListener(holder.authorPhoto, R.drawable.default_male, R.drawable.default_male));
            }
        } else {
            // Without a photo URL the same placeholder is set directly, with no request.
            holder.authorPhoto.setVisibility(View.VISIBLE);
            if (item.getFromUserSex() == 1)
                holder.authorPhoto.setImageResource(R.drawable.default_male);
            else if (item.getFromUserSex() == 2)
                holder.authorPhoto.setImageResource(R.drawable.default_female);
            else
                holder.authorPhoto.setImageResource(R.drawable.default_male);
        }
        // A verify value of exactly 1 shows the badge, and any other value hides it.
        if (item.getFromUserVerify() == 1)
            holder.authorIcon.setVisibility(View.VISIBLE);
        else
            holder.authorIcon.setVisibility(View.GONE);
        holder.authorName.setVisibility(View.VISIBLE);
        holder.authorName.setText(item.getFromUserFullname());
        holder.authorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getGroupId() == 0) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("profileId", item.getFromUserId());
                    context.startActivity(intent);
                } else {
                    Intent i = new Intent(context, GroupActivity.class);
                    i.putExtra("groupId", item.getGroupId());
                    context.startActivity(i);
                }
            }
        });
        holder.authorUsername.setVisibility(View.VISIBLE);
        // Usernames are stored without the "@", which is added for display.
        holder.authorUsername.setText("@" + item.getFromUserUsername());
        holder.authorOnlineIcon.setVisibility(View.GONE);
        holder.videoContainer.setVisibility(View.GONE);
        // The image is shown only when its URL contains "http" ignoring case. This visibility is
        // provisional: the YouTube else-branch below hides itemImage again, and the image-paths
        // block near the end sets its final state.
        if (item.getImgUrl() != null && item.getImgUrl().toLowerCase().contains("http")) {
            holder.itemImage.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            final ProgressBar progressBar = holder.progressBar;
            final ImageView imageView = holder.itemImage;
            try {
                // A URL containing ".gif" anywhere, ignoring case, goes through Glide so the
                // animation plays, with full disk caching. Every other image goes through Picasso.
                if (item.getImgUrl().toLowerCase().contains(".gif")) {
                    DrawableTypeRequest<String> gifRequest = Glide
                            .with(this.context)
                            .load(item.getImgUrl());
                    gifRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                    // Both callbacks hide the progress bar and return false, which lets Glide
                    // continue its own handling. On failure the error drawable is set first.
                    gifRequest.listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.img_loading_error);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });
                    gifRequest.into(holder.itemImage);
                } else {
                    RequestCreator requestCreator = Picasso.get().load(item.getImgUrl());
                    // resize with centerInside and onlyScaleDown fits the image inside an 800x800
                    // box, keeping its aspect and never enlarging. Example: 1600x1200 becomes
                    // 800x600, while 400x300 stays as it is. Every Picasso load in this adapter
                    // with these three calls behaves the same way.
                    requestCreator.resize(800, 800);
                    requestCreator.centerInside();
                    requestCreator.onlyScaleDown();
                    requestCreator.into(holder.itemImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.img_loading_error);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.itemImage.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        // The YouTube branch shows the video container and loads the thumbnail into itemImage, not
        // into videoImage. The red YouTube icon goes into videoPlayImage, which appears once the
        // thumbnail has loaded.
        if (item.getYouTubeVideoUrl() != null && item.getYouTubeVideoUrl().toLowerCase().contains("http")) {
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.videoImage.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.playVideoButton.setVisibility(View.GONE);
            final ProgressBar progressBar = holder.progressBar;
            final ImageView imageView = holder.videoPlayImage;
            // The icon is set before loading, so it is ready when the success callback makes it
            // visible.
            imageView.setImageResource(R.drawable.youtube_social_icon_red);
            try {
                // Without an "http" thumbnail URL, the broken-preview drawable is loaded through
                // Picasso instead, with the same sizing and callback.
                if (item.getYouTubeVideoImg() != null && item.getYouTubeVideoImg().toLowerCase().contains("http")) {
                    RequestCreator requestCreator = Picasso.get().load(item.getYouTubeVideoImg());
                    requestCreator.resize(800, 800);
                    requestCreator.centerInside();
                    requestCreator.onlyScaleDown();
                    requestCreator.into(holder.itemImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } else {
                    // Picasso also accepts a drawable resource id, so this fallback passes through
                    // the same resize and callback path as a remote thumbnail.
                    RequestCreator requestCreator = Picasso.get().load(R.drawable.link_preview_broken_image);
                    requestCreator.resize(800, 800);
                    requestCreator.centerInside();
                    requestCreator.onlyScaleDown();
                    requestCreator.into(holder.itemImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both the thumbnail and the icon play an uploaded video in VideoViewActivity when the
            // item has one. Otherwise they open YouTube with the item's video code. getVideoUrl
            // must be non-null here.
            holder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getVideoUrl().length() != 0) {
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("videoUrl", item.getVideoUrl());
                        context.startActivity(intent);
                    } else {
                        openYoutube(item.getYouTubeVideoCode());
                    }
                }
            });
            holder.videoPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getVideoUrl().length() != 0) {
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("videoUrl", item.getVideoUrl());
                        context.startActivity(intent);
                    } else {
                        openYoutube(item.getYouTubeVideoCode());
                    }
                }
            });
            // Inside this branch the YouTube URL contains "http", so it is non-null and non-empty,
            // this flag always ends true, and the link thumbnail is hidden.
            boolean hasVideoForVideoImg = true;
            if (item.getYouTubeVideoUrl() == null || item.getYouTubeVideoUrl().length() == 0) {
                hasVideoForVideoImg = false;
            }
            // The post's own link preview is requested here as well as in the link section below
            // when the item has a preview link.
            loadLinkPreview(false, item.getUrlPreviewLink(), holder, hasVideoForVideoImg);
            if (item.getYouTubeVideoUrl() != null && item.getYouTubeVideoUrl().length() != 0)
                holder.linkImage.setVisibility(View.GONE);
            else
                holder.linkImage.setVisibility(View.VISIBLE);
        } else {
            // With no YouTube URL this hides itemImage even when a single image was loaded above.
            // The image-paths block later shows it again when the image URL contains "http".
            holder.itemImage.setVisibility(View.GONE);
        }
        // A direct video shows the container and loads its thumbnail through Volley. The last
        // request here uses the loading drawable for both the default and the error image.
        if (item.getVideoUrl() != null && item.getVideoUrl().toLowerCase().contains("http")) {
            holder.videoContainer.setVisibility(View.VISIBLE);
            if (item.getVideoImgUrl() != null && !TextUtils.isEmpty(item.getVideoImgUrl())) {
                imageLoader.get(item.getVideoImgUrl(),
                        imageLoader.getImageListener(holder.videoImage, R.drawable.img_loading, R.drawable.img_loading));
            } else {
                imageLoader.get(item.getVideoImgUrl(),
                        imageLoader.getImageListener(holder.videoImage, R.drawable.img_loading_error, R.drawable.img_loading_error));

            }
            // This request runs on both paths above, with the same URL and target view.
            imageLoader.get(item.getVideoImgUrl(),
                    imageLoader.getImageListener(holder.videoImage, R.drawable.img_loading, R.drawable.img_loading));
            // Replaces any thumbnail tap set by the YouTube branch, so a direct video always plays
            // in VideoViewActivity.
            holder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoViewActivity.class);
                    intent.putExtra("videoUrl", item.getVideoUrl());
                    context.startActivity(intent);
                }
            });
        }

        // Tapping the main image opens the post's detail screen when it has an uploaded video, a
        // full-screen photo when it has an image, and YouTube otherwise. The "mode" extra is
        // always 1235 and "id" is the post author's id.
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.getVideoUrl().length() != 0) {
                    openItem(item);

                } else if (item.getImgUrl() != null && item.getImgUrl().length() > 0) {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("imgUrl", item.getImgUrl());
                    intent.putExtra("mode", 1235);
                    intent.putExtra("id", item.getFromUserId());
                    context.startActivity(intent);
                } else {
                    openYoutube(item.getYouTubeVideoCode());
                }
            }
        });
        // The play button shares the video-or-YouTube rule, but opens the detail screen rather
        // than the player.
        holder.playVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getVideoUrl().length() != 0) {
                    openItem(item);

                } else {
                    openYoutube(item.getYouTubeVideoCode());

                }
            }
        });
        // The plain text with "<br>" turned into newlines is set first, then replaced below by the
        // span-built text. The movement method makes the spans clickable.
        if (item.getPost() != null && item.getPost().length() > 0) {
            holder.itemDescription.setVisibility(View.VISIBLE);
            holder.itemDescription.setText(item.getPost().replaceAll("<br>", "\n"));
            holder.itemDescription.setMovementMethod(LinkMovementMethod.getInstance());
            String message = item.getPost();
            String shortMessage;
            // Posts longer than 500 characters show only the first 500 and a "read more" link to
            // the full item. Example: 620 characters show characters 0 to 499 with the link
            // visible, while exactly 500 show everything and hide the link.
            if (message.length() > 500) {
                shortMessage = item.getPost().substring(0, 500);
                holder.readMoreText.setVisibility(View.VISIBLE);
                holder.readMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ViewItemActivity.class);
                        intent.putExtra("itemId", item.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                shortMessage = item.getPost();
                holder.readMoreText.setVisibility(View.GONE);
            }
            // fromHtml turns the markup into plain text, and buildSpannable then adds colored
            // clickable hashtag and mention spans that call back to onSpanClick. On Android N and
            // later, the overload with flags is used because the one-argument form is deprecated
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.itemDescription.setText(hashtagSpanner.buildSpannable(
                        Html.fromHtml(shortMessage, Html.FROM_HTML_MODE_LEGACY).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
            } else {
                holder.itemDescription.setText(hashtagSpanner.buildSpannable(
                        Html.fromHtml(shortMessage).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
            }
        } else {
            holder.itemDescription.setVisibility(View.GONE);
        }
        holder.timeAgo.setVisibility(View.VISIBLE);
        holder.timeAgo.setText(item.getTimeAgo());
        holder.menuButton.setVisibility(View.VISIBLE);
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemMenu(v, item, position);
            }
        });
        // Zero comments, likes or reposts hide the count and reset its text to "0", so a reused
        // row does not keep another post's number.
        if (item.getCommentsCount() > 0) {
            holder.commentsCount.setVisibility(View.VISIBLE);
            holder.commentsCount.setText(Integer.toString(item.getCommentsCount()));
        } else {
            holder.commentsCount.setVisibility(View.GONE);
            holder.commentsCount.setText("0");
        }
        if (item.getLikesCount() > 0) {
            holder.likesCount.setVisibility(View.VISIBLE);
            holder.likesCount.setText(Integer.toString(item.getLikesCount()));
        } else {
            holder.likesCount.setVisibility(View.GONE);
            holder.likesCount.setText("0");
        }
        if (item.getRePostsCount() > 0) {
            holder.repostsCount.setVisibility(View.VISIBLE);
            holder.repostsCount.setText(Integer.toString(item.getRePostsCount()));
        } else {
            holder.repostsCount.setVisibility(View.GONE);
            holder.repostsCount.setText("0");
        }
        if (item.isMyLike())
            holder.likeImage.setImageResource(R.drawable.perk_active);
        else
            holder.likeImage.setImageResource(R.drawable.like);
        // The like toggles locally first for instant feedback. The server reply then overwrites
        // the count and state. An error reply or a network error puts the local toggle back.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state before the toggle is captured so a failed request can restore it.
                // Example: not liked with 4 likes shows liked with 5 at once. An error reply puts
                // back not liked with 4, and a good reply sets whatever count and state the server
                // returns.
                final boolean wasLiked = item.isMyLike();
                final int previousCount = item.getLikesCount();
                if (item.isMyLike()) {
                    item.setMyLike(false);
                    item.setLikesCount(item.getLikesCount() - 1);
                } else {
                    item.setMyLike(true);
                    item.setLikesCount(item.getLikesCount() + 1);
                }
                ApiRequest likeRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/items.like", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A good reply overwrites both values, so likes by others made
                                    // in the meantime show up.
                                    if (!response.getBoolean("error")) {
                                        item.setLikesCount(response.getInt("likesCount"));
                                        item.setMyLike(response.getBoolean("myLike"));
                                    } else {
                                        item.setMyLike(wasLiked);
                                        item.setLikesCount(previousCount);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // On a JSON parse failure the local toggle is kept, and the
                                    // finally block redraws in every case.
                                    notifyDataSetChanged();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure restores the pre-tap state and redraws.
                        item.setMyLike(wasLiked);
                        item.setLikesCount(previousCount);
                        notifyDataSetChanged();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        params.put("itemId", Long.toString(item.getId()));
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(likeRequest);
                // Redraws right away so the toggle shows before the reply. notifyDataSetChanged
                // rebinds every visible row, not just this one.
                notifyDataSetChanged();
            }
        });
        // The liker area opens the list of people who liked this post.
        holder.likerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, LikesActivity.class);
                i.putExtra("itemId", item.getId());
                context.startActivity(i);
            }
        });

        // Opening comments also stores this row's position in App, which the comment count tap
        // below does not do.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openItem(item);
                App.getInstance().setFeedPosition(position);
            }
        });
        holder.commentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openItem(item);
            }
        });
        // The repost button sends R.id.action_repost, the same id as the popup's repost entry, so
        // one listener branch can handle both.
        holder.repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onAction(view, item, R.id.action_repost, position);
            }
        });

        // The link card is shown whenever the preview link is non-empty, even before metadata
        // arrives.
        if (item.getUrlPreviewLink() != null && item.getUrlPreviewLink().length() > 0) {
            holder.linkContainer.setVisibility(View.VISIBLE);
            holder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(item.getUrlPreviewLink().startsWith("https://") || item.getUrlPreviewLink().startsWith("http://"))) {
                        item.setUrlPreviewLink("http://" + item.getUrlPreviewLink());
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(item.getUrlPreviewLink()));
                    context.startActivity(i);
                }
            });
            try {
                if (item.getUrlPreviewLink() != null && !TextUtils.isEmpty(item.getUrlPreviewLink())) {
                    if (item.getUrlPreviewLink() != null && !TextUtils.isEmpty(item.getUrlPreviewLink())) {
                        // The flag is true when the post also has a YouTube URL, and then the link
                        // thumbnail stays hidden beside the video.
                        boolean hasVideoForVideoImg = true;
                        if (item.getYouTubeVideoUrl() == null || item.getYouTubeVideoUrl().length() == 0) {
                            hasVideoForVideoImg = false;
                        }
                        loadLinkPreview(false, item.getUrlPreviewLink(), holder, hasVideoForVideoImg);
                        if (item.getYouTubeVideoUrl() != null && item.getYouTubeVideoUrl().length() != 0)
                            holder.linkImage.setVisibility(View.GONE);
                        else
                            holder.linkImage.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The price's text is parsed back to an int. Any text Integer.parseInt rejects leaves
        // number at 0, which falls into the for-sale branch below.
        String strNum = String.valueOf(item.getPrice());
        int number = 0;
        try {
            number = Integer.parseInt(strNum);
        } catch (NumberFormatException e) {
            System.out.println("not a number");
        }

        // A negative price marks a post that is not for sale, and every sale view is hidden.
        // Example: -1 hides the price and buttons, while 0 shows "Rp. " followed by the formatted
        // 0.
        if (number < 0) {
            holder.itemDescription.setTypeface(null, Typeface.NORMAL);
            holder.price.setVisibility(View.GONE);
            holder.saleDescription.setVisibility(View.GONE);
            holder.contactSellerButton.setVisibility(View.GONE);
            holder.buyNowButton.setVisibility(View.GONE);
            holder.locationPanel.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.saleDescription.setVisibility(View.VISIBLE);
            // The price is formatted by App.formatNumber and prefixed with "Rp. ".
            holder.price.setText("Rp. " + App.formatNumber(String.valueOf(item.getPrice())));
            holder.saleDescription.setText(item.getDescription());
            // Posts for sale get a bold description. Other posts get the normal typeface above.
            holder.itemDescription.setTypeface(null, Typeface.BOLD);
            // Address, city and country must all be non-null here. The panel is hidden only when
            // all three are empty. Otherwise they are joined with ", " as they are, so an empty
            // address with a city and a country shows a leading ", ".
            if (item.getAddress().equals("") && item.getCity().equals("") && item.getCountry().equals(""))
                holder.locationPanel.setVisibility(View.GONE);
            else {
                holder.locationPanel.setVisibility(View.VISIBLE);
                holder.locationText.setText(item.getAddress() + ", " + item.getCity() + ", " + item.getCountry());
                // Tapping the location opens the map at the post's coordinates, titled with the
                // post text.
                holder.locationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MapViewActivity.class);
                        intent.putExtra("latitude", item.getLat());
                        intent.putExtra("longitude", item.getLng());
                        intent.putExtra("title", item.getPost());
                        context.startActivity(intent);
                    }
                });
            }

            // The viewer never gets contact or buy buttons on their own sale post.
            if (App.getInstance().getId() != item.getFromUserId()) {
                holder.contactSellerButton.setVisibility(View.VISIBLE);
                holder.contactSellerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSalesChat(item.getFromUserId(), item);
                    }
                });

                holder.buyNowButton.setVisibility(View.VISIBLE);
                holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ViewItemMarketPlaceActivity.class);
                        intent.putExtra("itemId", item.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.contactSellerButton.setVisibility(View.GONE);
                holder.buyNowButton.setVisibility(View.GONE);
            }
        }

        // The repost card is only for repost type 0 with a non-zero id. Type 2 reposts are shown
        // as the article card further down instead.
        if (item.getRePostId() != 0 && item.getRePostType() == 0) {
            holder.repostCardContainer.setVisibility(View.VISIBLE);

            // A removed value of 0 shows the reposted post. Any other value swaps in the message
            // container and hides the header and body.
            if (item.getRePostRemoved() == 0) {
                // A repost with an "http" background shows its text in white, centered over the
                // picture, with auto-sized text.
                if (item.getRePostBackgroundUrl() != null && item.getRePostBackgroundUrl().contains("http")) {
                    holder.repostBackgroundCard.setVisibility(View.VISIBLE);
                    final RequestCreator requestCreator = Picasso.get().load(item.getRePostBackgroundUrl());
                    requestCreator.placeholder(R.drawable.img_loading_error);
                    requestCreator.resize(800, 800);
                    requestCreator.centerInside();
                    requestCreator.onlyScaleDown();
                    requestCreator.into(holder.repostBackgroundImage);

                    holder.repostDescription.setGravity(Gravity.CENTER);
                    holder.repostDescription.setTextColor(Color.WHITE);
                    holder.repostDescription.setLinkTextColor(Color.WHITE);
                    // The cast needs repostDescription to sit in a RelativeLayout. The top and
                    // center rules are swapped in both branches because a reused row may carry the
                    // other layout from its last bind.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.repostDescription.getLayoutParams();
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    holder.repostDescription.setLayoutParams(params);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Auto-size scales the text between 12 and 100 in steps of 2. Unit 2 is
                        // TypedValue.COMPLEX_UNIT_SP, so these are sp values. The call exists only
                        // from Android O.
                        holder.repostDescription.setAutoSizeTextTypeUniformWithConfiguration(
                                12, 100, 2, 2);
                        holder.repostDescription.setAutoSizeTextTypeUniformWithConfiguration(
                                12, 100, 2, 2);
                    }
                } else {
                    holder.repostBackgroundCard.setVisibility(View.GONE);
                    // Without a background the text goes back to left-aligned, top-anchored and
                    // black.
                    holder.repostDescription.setGravity(Gravity.LEFT);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.repostDescription.getLayoutParams();
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    holder.repostDescription.setTextColor(Color.BLACK);
                    holder.repostDescription.setLayoutParams(params);
                }
                // Header and body are shown because the reposted post still exists.
                holder.repostMessageContainer.setVisibility(View.GONE);
                holder.repostHeaderContainer.setVisibility(View.VISIBLE);
                holder.repostBodyContainer.setVisibility(View.VISIBLE);

                // Hidden by default here and shown again below when the repost has its own preview
                // link.
                holder.repostLinkContainer.setVisibility(View.GONE);

                holder.repostPlayVideo.setVisibility(View.GONE);
                holder.repostProgressBar.setVisibility(View.GONE);


                holder.repostAuthorPhoto.setVisibility(View.VISIBLE);
                // The repost author's photo and name open the reposted item, not the author's
                // profile.
                holder.repostAuthorPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewItemActivity.class);
                        intent.putExtra("itemId", item.getRePostId());
                        context.startActivity(intent);
                    }
                });
                // Repost authors get a single default photo whatever their sex, unlike the post
                // author.
                if (item.getRePostFromUserPhotoUrl() != null && item.getRePostFromUserPhotoUrl().length() != 0) {
                    imageLoader.get(item.getRePostFromUserPhotoUrl(),
                            imageLoader.getImageListener(holder.repostAuthorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
                } else {
                    holder.repostAuthorPhoto.setVisibility(View.VISIBLE);
                    holder.repostAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
                }
                if (item.getRePostFromUserVerify() == 1)
                    holder.repostAuthorIcon.setVisibility(View.VISIBLE);
                else
                    holder.repostAuthorIcon.setVisibility(View.GONE);
                holder.repostAuthorName.setVisibility(View.VISIBLE);
                holder.repostAuthorName.setText(item.getRePostFromUserFullname());
                holder.repostAuthorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewItemActivity.class);
                        intent.putExtra("itemId", item.getRePostId());
                        context.startActivity(intent);
                    }
                });


                // This block runs after the post's own sale section and writes to the same contact
                // and buy buttons. So for a repost, its price, owner and listeners decide those
                // buttons, and a negative repost price hides them even when the outer post is for
                // sale.
                if (item.getRePostPrice() < 0) {
                    holder.repostPrice.setVisibility(View.GONE);
                    holder.repostSaleDescription.setVisibility(View.GONE);
                    holder.contactSellerButton.setVisibility(View.GONE);
                    holder.buyNowButton.setVisibility(View.GONE);
                    holder.repostLocationPanel.setVisibility(View.GONE);
                } else {
                    holder.repostPrice.setVisibility(View.VISIBLE);
                    holder.repostSaleDescription.setVisibility(View.VISIBLE);
                    holder.contactSellerButton.setVisibility(View.VISIBLE);
                    holder.buyNowButton.setVisibility(View.VISIBLE);
                    holder.repostSaleDescription.setText(item.getRePostSaleDescription());
                    // A null repost address skips the location panel entirely, leaving whatever
                    // visibility it had from the last bind. A non-null address needs the city and
                    // country to be non-null too.
                    if (item.getRePostAddress() != null) {
                        if (item.getRePostAddress().equals("") && item.getRePostCity().equals("") && item.getRePostCountry().equals(""))
                            holder.repostLocationPanel.setVisibility(View.GONE);
                        else {
                            holder.repostLocationPanel.setVisibility(View.VISIBLE);
                            holder.repostLocationText.setText(item.getRePostAddress() + ", " + item.getRePostCity() + ", " + item.getRePostCountry());
                            holder.repostLocationText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, MapViewActivity.class);
                                    intent.putExtra("latitude", item.getRePostLat());
                                    intent.putExtra("longitude", item.getRePostLng());
                                    intent.putExtra("title", item.getRePostPost());
                                    context.startActivity(intent);
                                }
                            });

                        }
                    }
                    // If App.formatNumber throws, the raw price is shown after "Rp. " instead.
                    try {
                        holder.repostPrice.setText("Rp. " + App.formatNumber(String.valueOf(item.getRePostPrice())));
                    } catch (Exception e) {
                        holder.repostPrice.setText("Rp. " + String.valueOf(item.getRePostPrice()));
                    }
                    // Contact and buy appear only when the viewer is not the reposted post's
                    // author. Contact starts a chat with that author.
                    if (App.getInstance().getId() != item.getRePostFromUserId()) {
                        holder.contactSellerButton.setVisibility(View.VISIBLE);
                        holder.contactSellerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startRepostSalesChat(item.getRePostFromUserId(), item);
                            }
                        });

                        holder.buyNowButton.setVisibility(View.VISIBLE);
                        holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ViewItemMarketPlaceActivity.class);
                                // The buy button opens the reposted item's id.
                                intent.putExtra("itemId", item.getRePostId());
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.contactSellerButton.setVisibility(View.GONE);
                        holder.buyNowButton.setVisibility(View.GONE);
                    }
                }

                holder.repostAuthorUsername.setVisibility(View.VISIBLE);
                holder.repostAuthorUsername.setText("@" + item.getRePostFromUserUsername());
                // The repost media is picked in order: image, then uploaded video preview with a
                // play icon, then YouTube thumbnail, else the image is hidden. getRePostImgUrl
                // must be non-null for the first check.
                if (item.getRePostImgUrl().length() != 0) {
                    holder.repostImage.setVisibility(View.VISIBLE);
                    holder.repostProgressBar.setVisibility(View.VISIBLE);
                    final ProgressBar progressBar = holder.repostProgressBar;
                    final ImageView imageView = holder.repostImage;
                    try {
                        RequestCreator requestCreator = Picasso.get().load(item.getRePostImgUrl());
                        requestCreator.resize(800, 800);
                        requestCreator.centerInside();
                        requestCreator.onlyScaleDown();
                        requestCreator.into(holder.repostImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                imageView.setImageResource(R.drawable.img_loading_error);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getRePostVideoUrl() != null && item.getRePostVideoUrl().length() != 0) {
                    holder.repostImage.setVisibility(View.VISIBLE);
                    holder.repostProgressBar.setVisibility(View.VISIBLE);
                    final ProgressBar progressBar = holder.repostProgressBar;
                    // The play icon appears once the preview loads or fails. On failure the image
                    // shows the error drawable.
                    final ImageView imageView = holder.repostPlayVideo;
                    final ImageView imageView2 = holder.repostImage;
                    try {
                        RequestCreator requestCreator = Picasso.get().load(item.getRePostPreviewVideoImgUrl());
                        requestCreator.resize(800, 800);
                        requestCreator.centerInside();
                        requestCreator.onlyScaleDown();
                        requestCreator.into(holder.repostImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                imageView2.setImageResource(R.drawable.img_loading_error);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getRePostYouTubeVideoUrl() != null && item.getRePostYouTubeVideoUrl().length() != 0) {
                    holder.repostImage.setVisibility(View.VISIBLE);
                    holder.repostProgressBar.setVisibility(View.VISIBLE);
                    final ProgressBar progressBar = holder.repostProgressBar;
                    final ImageView imageView = holder.repostPlayVideo;
                    try {
                        // The YouTube thumbnail shows the play icon only on success. On failure
                        // the progress bar stays visible.
                        RequestCreator requestCreator = Picasso.get().load(item.getRePostYouTubeVideoImg());
                        requestCreator.resize(800, 800);
                        requestCreator.centerInside();
                        requestCreator.onlyScaleDown();
                        requestCreator.into(holder.repostImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    holder.repostImage.setVisibility(View.GONE);

                // The video extra comes from the reposted post's getRePostVideoUrl.
                holder.repostImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getRePostVideoUrl() != null && item.getRePostVideoUrl().length() != 0) {
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            intent.putExtra("videoUrl", item.getRePostVideoUrl());
                            context.startActivity(intent);
                        } else if (item.getRePostImgUrl() != null && item.getRePostImgUrl().length() > 0) {
                            Intent intent = new Intent(context, PhotoViewActivity.class);
                            intent.putExtra("imgUrl", item.getRePostImgUrl());
                            intent.putExtra("mode", 1235);
                            intent.putExtra("id", item.getFromUserId());
                            context.startActivity(intent);
                        } else {
                            openYoutube(item.getRePostYouTubeVideoCode());
                        }
                    }
                });

                // The play icon opens the detail screen for an uploaded video and YouTube
                // otherwise.
                holder.repostPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getRePostVideoUrl() != null && item.getRePostVideoUrl().length() != 0) {
                            openItem(item);

                        } else {
                            openYoutube(item.getRePostYouTubeVideoCode());
                        }
                    }
                });

                // Repost text is never shortened, unlike the post's own 500-character limit, but
                // gets the same HTML and span handling. getRePostPost must be non-null.
                if (item.getRePostPost().length() != 0) {
                    holder.repostDescription.setVisibility(View.VISIBLE);
                    holder.repostDescription.setText(item.getRePostPost().replaceAll("<br>", "\n"));
                    holder.repostDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    String message = item.getRePostPost();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.repostDescription.setText(hashtagSpanner.buildSpannable(
                                Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    } else {
                        holder.repostDescription.setText(hashtagSpanner.buildSpannable(
                                Html.fromHtml(message).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    holder.repostDescription.setVisibility(View.GONE);
                }
                // The repost shows its own time, separate from the outer post's.
                holder.repostTimeAgo.setVisibility(View.VISIBLE);
                holder.repostTimeAgo.setText(item.getRePostTimeAgo());

                // Same link rule as the post: the scheme is added once on tap and a preview is
                // requested for the repost's link card.
                if (item.getRePostUrlPreviewLink() != null && item.getRePostUrlPreviewLink().length() > 0) {
                    holder.repostLinkContainer.setVisibility(View.VISIBLE);
                    holder.repostLinkContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!(item.getRePostUrlPreviewLink().startsWith("https://") || item.getRePostUrlPreviewLink().startsWith("http://"))) {
                                item.setRePostUrlPreviewLink("http://" + item.getRePostUrlPreviewLink());
                            }
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(item.getRePostUrlPreviewLink()));
                            context.startActivity(i);
                        }
                    });
                    try {
                        boolean hasVideoForVideoImg = true;
                        if (item.getRePostYouTubeVideoUrl() == null || item.getRePostYouTubeVideoUrl().length() == 0) {
                            hasVideoForVideoImg = false;
                        }
                        loadLinkPreview(true, item.getRePostUrlPreviewLink(), holder, hasVideoForVideoImg);
                        if (item.getRePostYouTubeVideoUrl() != null && item.getRePostYouTubeVideoUrl().length() != 0)
                            holder.repostLinkImage.setVisibility(View.GONE);
                        else
                            holder.repostLinkImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // A removed repost shows only the message container in place of the header and
                // body.
                holder.repostMessageContainer.setVisibility(View.VISIBLE);
                holder.repostHeaderContainer.setVisibility(View.GONE);
                holder.repostBodyContainer.setVisibility(View.GONE);
            }
        } else {
            // Posts that are not type-0 reposts hide the whole repost card.
            holder.repostCardContainer.setVisibility(View.GONE);
        }

        // getImagePaths holds a JSON array of image URLs, and null counts as "[]". Each entry
        // becomes one page: its string goes into imageUrls and multi_image into imageLayouts.
        // Example: ["a","b","c"] gives 3 pages, 3 dots, the pager shown and itemImage hidden.
        JSONArray jsonArray;
        try {
            String strings = item.getImagePaths();
            if (strings == null)
                strings = "[]";
            // A malformed string throws JSONException, and the catch at the end falls back to the
            // single-image rule.
            jsonArray = new JSONArray(strings);
            holder.imageLayouts = null;
            // Resized on each bind to this item's page count, so the pager and dots never read a
            // length left from another item.
            holder.imageLayouts = new int[jsonArray.length()];
            holder.imageUrls.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                holder.imageLayouts[i] = R.layout.multi_image;
                holder.imageUrls.add(jsonArray.get(i).toString());
            }

            // More than one image shows the pager instead of the single image view. One or zero
            // images show the single image view when there is an image or thumbnail for it.
            if (jsonArray.length() > 1) {
                // More than one image shows the pager instead of the single image view.
                holder.multipleImageLayout.setVisibility(View.VISIBLE);
                holder.itemImage.setVisibility(View.GONE);
            } else {
                holder.multipleImageLayout.setVisibility(View.GONE);
                // This is the final visibility for itemImage in the normal path, and it overrides
                // the image and YouTube sections above.
                holder.itemImage.setVisibility(jsonArray.length() == 1
                        || (item.getImgUrl() != null && item.getImgUrl().toLowerCase().contains("http"))
                        || (item.getYouTubeVideoUrl() != null && item.getYouTubeVideoUrl().toLowerCase().contains("http"))
                        ? View.VISIBLE : View.GONE);
            }

            // A new pager adapter is set on each bind. Its methods read the holder's arrays when
            // called, so they always see the latest bind's data.
            holder.viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return holder.imageLayouts.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    // Each page inflates its layout without attaching it, then adds it to the
                    // container itself below.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(holder.imageLayouts[position], container, false);
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With several pages, any tap opens the multi-image viewer with the
                            // whole raw JSON string. With one page, the tap opens that single URL
                            // full screen.
                            if(holder.imageLayouts.length > 1) {
                                Intent go = new Intent(context, DetailMultiImageActivity.class);
                                go.putExtra("url", item.getImagePaths());
                                go.putExtra("mode", 1235);
                                go.putExtra("id", item.getFromUserId());
                                context.startActivity(go);
                            }else{
                                Intent go = new Intent(context, PhotoViewActivity.class);
                                go.putExtra("imgUrl", holder.imageUrls.get(position));
                                go.putExtra("mode", 1235);
                                go.putExtra("id", item.getFromUserId());
                                context.startActivity(go);
                            }
                        }
                    });
                    try {
                        String imgUrl = holder.imageUrls.get(position);
                        // URLs of 5 characters or fewer are skipped and keep the layout's own
                        // image. GIFs go through Glide, and everything else goes through Picasso,
                        // both with loading and error drawables. Any exception is ignored.
                        if (imgUrl != null && imgUrl.length() > 5) {

                            if (imgUrl.toLowerCase().contains(".gif")) {
                                DrawableTypeRequest<String> gifRequest = Glide
                                        .with(context)
                                        .load(imgUrl);
                                gifRequest.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                gifRequest.error(R.drawable.img_loading_error);
                                gifRequest.into(image);
                            } else {
                                RequestCreator requestCreator = Picasso.get().load(imgUrl);
                                requestCreator.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                requestCreator.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                                requestCreator.into(image);
                            }
                        }
                    } catch (Exception e) {
                    }


                    // The page view itself is returned as the page key, which is why
                    // isViewFromObject compares by identity.
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the same view that instantiateItem added and returned.
                    container.removeView((View) object);
                }
            });

            // Replaces the page listener added by the previous bind of this row. The listener
            // redraws the dots for the selected page.
            if (holder.pageChangeListener != null)
                holder.viewPager.removeOnPageChangeListener(holder.pageChangeListener);
            // Only page selection is handled. It redraws the dots with the selected page
            // highlighted.
            holder.pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    showDots(holder.dotsLayout, holder.imageLayouts.length, i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            // Exactly one listener is attached after each bind because the previous one was
            // removed first.
            holder.viewPager.addOnPageChangeListener(holder.pageChangeListener);

            // Dots appear only for more than one page, starting with the first page active.
            // showDots handles at most 11 pages.
            if (holder.imageLayouts.length > 1) {
                holder.dotsLayout.setVisibility(View.VISIBLE);
                showDots(holder.dotsLayout, holder.imageLayouts.length, 0);
            } else {
                holder.dotsLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // If the paths cannot be parsed, the single image shows only for an "http" image URL
            // and the pager is hidden.
            if (item.getImgUrl() != null && (item.getImgUrl().toLowerCase().contains("http")))
                holder.itemImage.setVisibility(View.VISIBLE);
            else {
                holder.itemImage.setVisibility(View.GONE);
            }
            holder.multipleImageLayout.setVisibility(View.GONE);
        }
        // A post with an "http" background shows its text in announcementText, centered and white
        // over the picture, and hides itemDescription, overriding the text section above.
        if (item.getBackgroundUrl() != null && item.getBackgroundUrl().contains("http")) {

            holder.postBackgroundCard.setVisibility(View.VISIBLE);
            holder.announcementText.setVisibility(View.VISIBLE);
            holder.itemDescription.setVisibility(View.GONE);
            final RequestCreator requestCreator = Picasso.get().load(item.getBackgroundUrl());
            requestCreator.placeholder(R.drawable.img_loading_error);
            requestCreator.resize(800, 800);
            requestCreator.centerInside();
            requestCreator.onlyScaleDown();
            requestCreator.into(holder.postBackgroundImage);
            holder.announcementText.setGravity(Gravity.CENTER);
            holder.announcementText.setTextColor(Color.WHITE);
            holder.announcementText.setLinkTextColor(Color.WHITE);
            // getPost must be non-null. An empty post leaves announcementText visible but with
            // whatever text it had before.
            if (item.getPost().length() != 0) {
                holder.announcementText.setVisibility(View.VISIBLE);

                holder.announcementText.setText(item.getPost().replaceAll("<br>", "\n"));
                item.getPost();
                holder.announcementText.setMovementMethod(LinkMovementMethod.getInstance());
                String message = item.getPost().replaceAll("<br>", "\n");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.announcementText.setText(hashtagSpanner.buildSpannable(
                            Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                } else {
                    holder.announcementText.setText(hashtagSpanner.buildSpannable(
                            Html.fromHtml(message).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                }


            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.announcementText.setAutoSizeTextTypeUniformWithConfiguration(
                        12, 100, 2, 2);
                holder.announcementText.setAutoSizeTextTypeUniformWithConfiguration(
                        12, 100, 2, 2);
            }
            // Same rule swap as the repost background. This branch only moves the text to the
            // center, and the else branch only hides it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.announcementText.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.announcementText.setLayoutParams(params);
        } else {
            // Without a background, the text stays in itemDescription as set by the text section.
            holder.postBackgroundCard.setVisibility(View.GONE);
            holder.announcementText.setVisibility(View.GONE);
        }
        // Article post
        if (item.getRePostId() > 0 && item.getRePostType() == 2 && item.getRePostIsPrivate() == 0) {
            // Shown only for a public repost of type 2 with a positive id. The article name is the
            // reposted post's text, and the tap opens ArtikelDetailActivity with event-named
            // extras.
            holder.articleCard.setVisibility(View.VISIBLE);
            holder.articleName.setText(item.getRePostPost());
            holder.viewArticleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go = new Intent(context, ArtikelDetailActivity.class);
                    go.putExtra("eventId",item.getRePostId());
                    go.putExtra("eventTitle",item.getRePostPost());
                    go.putExtra("eventDescription",item.getRePostSaleDescription());
                    go.putExtra("eventFromUserId",item.getRePostFromUserId());
                    go.putExtra("eventDate",item.getRePostDate());
                    // isPrivate, the author name and the slug are sent as strings. The other
                    // extras keep their own types.
                    go.putExtra("isPrivate",String.valueOf(item.getRePostIsPrivate()));
                    go.putExtra("fromUserFulllName",String.valueOf(item.getRePostFromUserFullname()));
                    go.putExtra("slug",String.valueOf(item.getRePostSlug()));
                    go.putExtra("isFromCommunityChat", false);
                    context.startActivity(go);
                }
            });
        } else {
            holder.articleCard.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail screen of the outer post. Every caller passes the bound item, repost taps
     * included.
     */
    public void openItem(ShareContent item){
        Intent intent = new Intent(context, ViewItemActivity.class);
        intent.putExtra("itemId", item.getId());
        context.startActivity(intent);
    }


    /**
     * The argument is used as a YouTube video code. It first tries the vnd.youtube scheme handled
     * by the YouTube app, and if no activity handles it, ActivityNotFoundException falls back to
     * the watch page in a browser.
     */
    public void openYoutube(String youtubeUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeUrl));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The fallback start is not wrapped, so it throws if no browser can take the intent
            // either.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + youtubeUrl));
            context.startActivity(intent);
        }
    }

    /**
     * Rows with view type 0 get the full post bind, and rows with exactly 1 get an ad. Any other
     * value binds nothing onto its ad-layout holder.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ShareContent item = items.get(position);
        if (item.getViewType() == 0) {
            bindPostItem(holder, position);
        } else if (item.getViewType() == 1) {
            // A new ad request is built and loaded on every bind of an ad row, with one device
            // registered as a test device, and then the card is shown.
            AdRequest.Builder builder2 = new AdRequest.Builder();
            builder2.addTestDevice("F1BF3D79F4F8A8FD9F113C1CFA169ACC");
            AdRequest adRequest2 = builder2.build();
            holder.adView.loadAd(adRequest2);
            holder.adCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the post or ad layout to match getItemViewType, and each holder looks up only the
     * views of its own layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_row_home_popular, parent, false);
            return new ViewHolder(v, type);
        } else if (type == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false);
            return new ViewHolder(v, type);
        }

        // Reached only for types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    public int dpToPx(int dp) {
        // Converts dp using the horizontal physical dpi over the default density of 160. For
        // example, 40dp at an xdpi of 320 gives 80.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * One row per list entry. Ads are entries in the list, not extra rows.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void setItems(List<ShareContent> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list that the adapter reads, so changes to it show on the next notify call.
     */
    public List<ShareContent> getItems() {
        return items;
    }


    /**
     * Must be called before the user can open a popup menu or tap repost, since both call the
     * listener directly.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Ids follow the position rather than the item, so after an insert or a removal the same post
     * may report a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
