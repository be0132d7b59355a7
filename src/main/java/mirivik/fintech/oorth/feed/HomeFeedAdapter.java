/*
 * Binds a home feed of ShareContent items into a RecyclerView that mixes full post rows with ad
 * rows. For a post row, bindFeedItem fills either a donation card or the regular post card: author
 * header, last comment, image, video, YouTube thumbnail, link preview, sales panel, embedded
 * repost and multi-image pager. It then applies the background announcement and article overlays.
 * Taps open other screens through Intents, while popup menu choices and reposts go to the
 * ItemActionListener that the host sets. Sales chats, username lookups and link metadata are
 * POSTed through the App request queue and share one LoadingDialog. Volley image requests are
 * stored on the holder so that each rebind can cancel the ones left by the row's previous post.
 */
package mirivik.fintech.oorth.feed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.MapViewActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.VideoPlayerExoActivity;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.forum.UmpanFragment;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.service.OorthJobService;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.WrapContentHeightViewPager;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * The adapter is also the OnSpanClickListener handed to HashtagMentionSpanBuilder, so every tap on
 * a hashtag or mention in any text it binds comes back to onSpanClick in this class.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<HomeFeedAdapter.ViewHolder> implements Refreshable, OnSpanClickListener {
    /**
     * Volley image loader from the App singleton. Its requests for link images, video and YouTube
     * thumbnails and the repost author photo are stored on the holder, so bindFeedItem can cancel
     * them when a row is reused.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * A single span builder serves every spanned text here: the post body, the last comment
     * preview, the repost body and the background announcement.
     */
    HashtagMentionSpanBuilder hashtagLinkifier;
    /**
     * Static, so one value is shared by every adapter instance. It is passed unchanged to each
     * buildSpannable call.
     */
    public static int underlineMode = 0;
    /**
     * Backing list. The constructor and setItems store the caller's list object itself rather than
     * a copy, so the caller and the adapter work on one shared list.
     */
    private List<ShareContent> items = new ArrayList<>();
    private Context context;
    /**
     * Set through setFragment. The failed-upload retry tap needs it to reach the feed view model
     * and the activity used to schedule the upload job.
     */
    private UmpanFragment fragment;
    /**
     * Receives popup menu choices and repost taps. It is called without a null check, so
     * setItemActionListener must run before the user can open a menu or tap repost.
     */
    private ItemActionListener itemActionListener;
    /**
     * One dialog shared by openSalesChat, openRepostSalesChat and openProfileByUsername. Each of
     * them shows it before queuing its request and hides it in the response or error callback.
     */
    private LoadingDialog loadingDialog;
    /**
     * Today's date as yyyy-MM-dd, captured once in the constructor. It is the start point for the
     * days count sent to the donation detail screen.
     */
    private String todayDate;

    /**
     * Callback for row actions. It receives the tapped view, the bound item, the action id (either
     * a popup menu item id or R.id.action_repost) and the position captured when the row was
     * bound.
     */
    public interface ItemActionListener {
        void onItemAction(View mView, ShareContent item, int menuId, int position);
    }

    /**
     * Keeps the caller's list and builds the shared loading dialog and span builder. It also fixes
     * todayDate, which every later donation day count uses.
     */
    public HomeFeedAdapter(Context context, List<ShareContent> items) {
        this.context = context;
        this.items = items;
        loadingDialog = new LoadingDialog(context);

        // The field initializer has already asked App for the loader; this asks again in case that
        // first call returned null.
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        hashtagLinkifier = new HashtagMentionSpanBuilder();

        // SimpleDateFormat uses the device's default locale and time zone, so todayDate reflects
        // the device clock at the moment the adapter is built.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Holds the views of one row. Feed rows (type 0) fill the post, repost, comment, donation,
     * pager, sales and overlay fields. Ad rows (type 1) fill only adCard and adView and leave
     * every other field null, which is why only type-0 holders may be passed to bindFeedItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //share panel
        public CardView writeStoryCard;
        public CircularImageView authorPhoto;
        public CircularImageView authorIcon;
        public TextView authorName;
        public TextView sentByText;
        public TextView groupName;
        public ImageView onlineIcon;
        public TextView authorUsername;
        public ResizableImageView itemImage;
        public ImageView videoImage;
        public RelativeLayout videoContainer;
        public EmojiconTextView itemDescription;
        public ImageView playVideoButton;
        public ImageView menuButton;
        public ImageView likeIcon;
        public ImageView likeIcon2;
        public ImageView commentIcon;
        public ImageView repostIcon;
        public TextView timeAgo;
        public TextView likesCount;
        public TextView commentsCount;
        public TextView repostsCount;
        public ProgressBar loadingProgress;
        public LinearLayout likeButton;
        public LinearLayout commentButton;
        public LinearLayout repostButton;
        public LinearLayout linkContainer;
        public TextView linkTitle;
        public TextView linkDescription;
        public ImageView linkImage;
        public TextView linkDomain;
        //repost PANEL
        public LinearLayout repostHeaderContainer;
        public LinearLayout repostMessageContainer;
        public LinearLayout repostBodyContainer;
        public LinearLayout repostCardContainer;
        public CircularImageView repostAuthorPhoto;
        public CircularImageView repostAuthorIcon;
        public TextView repostAuthor;
        public TextView repostAuthorUsername;
        public ProgressBar repostProgress;
        public ImageView repostPlayVideo;
        public ResizableImageView repostImage;
        public EmojiconTextView repostDescription;
        public TextView repostTimeAgo;
        public LinearLayout repostLinkContainer;
        public TextView repostLinkTitle;
        public TextView repostLinkDescription;
        public ImageView repostLinkImage;
        public TextView repostLinkDomain;
        //COMMENT PANEL
        public TextView commentAuthor;
        public TextView commentText;
        public ImageView commentPhoto;
        public LinearLayout commentPanel;
        private View commentLine;

        //Donation PANEL
        public ImageView donationImage;
        public ImageView verifiedIcon;
        public CircularImageView logo;
        public TextView donationTitle;
        public TextView donationDescription;
        public TextView donationName;
        public TextView viewAllText;
        public TextView readMoreText;
        public TextView readMoreText2;
        private CardView donationCard;
        private LinearLayout feedCard;

        public WrapContentHeightViewPager viewPager;
        public LinearLayout dotsLayout;
        public LinearLayout multipleImageLayout;
        private TextView priceText;
        private TextView repostPriceText;
        private TextView itemDescriptionText;
        private TextView repostItemDescription;
        private LinearLayout contactSellerButton;
        private LinearLayout buyNowButton;
        private LinearLayout feedRow;
        private LinearLayout locationPanel;
        private LinearLayout repostLocationPanel;
        private TextView locationText;
        private TextView repostLocationText;
        /**
         * One layout id per pager page, rebuilt on each bind. Its length is the page count read by
         * the pager adapter, by the dot indicator and by the page tap handler.
         */
        public int[] layoutIds;
        /**
         * Image paths for the pager pages, in the same order as layoutIds. The list is cleared and
         * refilled on each bind, and the pager reads it when a page is created.
         */
        private ArrayList<String> imageUrls = new ArrayList<>();
        private LinearLayout likerLayout;
        public ResizableImageView youTubeImage;
        public ImageView youTubePlayImage;
        public RelativeLayout youTubeContainer;
        public ImageView videoPlayImage;
        private LinearLayout uploadErrorLayout;
        private Button retryUploadButton;
        private CardView postBackgroundCard;
        private ImageView postBackground;
        private CardView articleCard;
        private TextView articleName;
        private TextView viewArticleText;
        private EmojiconTextView announcementText;
        private CardView repostBackgroundCard;
        private ImageView repostBackground;
        /**
         * Pending Volley image requests started for the post this holder currently shows.
         * bindFeedItem cancels all five and sets them to null before it binds a new item.
         */
        private ImageLoader.ImageContainer linkImageRequest, repostLinkImageRequest, videoImageRequest, youTubeImageRequest, repostAuthorPhotoRequest;

        public CardView adCard;
        public NativeExpressAdView adView;

        /**
         * Looks up views by id according to the row type. For feed rows, the repost background,
         * post background, article card and upload error panel start hidden; bindFeedItem later
         * decides whether to show them.
         */
        public ViewHolder(View itemLayoutView, int viewType) {
            super(itemLayoutView);
            if (viewType == 0) {
                writeStoryCard = (CardView) itemLayoutView.findViewById(R.id.writeStoryCard);
                authorPhoto = (CircularImageView) itemLayoutView.findViewById(R.id.itemAuthorPhoto);
                authorIcon = (CircularImageView) itemLayoutView.findViewById(R.id.itemAuthorIcon);
                authorName = (TextView) itemLayoutView.findViewById(R.id.itemAuthor);
                sentByText = (TextView) itemLayoutView.findViewById(R.id.mengirimkan);
                groupName = (TextView) itemLayoutView.findViewById(R.id.groupname);
                onlineIcon = (ImageView) itemLayoutView.findViewById(R.id.itemAuthorOnlineIcon);
                authorUsername = (TextView) itemLayoutView.findViewById(R.id.itemAuthorUsername);
                itemImage = (ResizableImageView) itemLayoutView.findViewById(R.id.itemImg);
                videoImage = (ImageView) itemLayoutView.findViewById(R.id.videoImg);
                videoContainer = (RelativeLayout) itemLayoutView.findViewById(R.id.videoContainer);
                itemDescription = (EmojiconTextView) itemLayoutView.findViewById(R.id.itemDescription);
                playVideoButton = (ImageView) itemLayoutView.findViewById(R.id.itemPlayVideo);
                menuButton = (ImageView) itemLayoutView.findViewById(R.id.itemMenuButton);
                likeIcon = (ImageView) itemLayoutView.findViewById(R.id.itemLikeImg);
                likeIcon2 = (ImageView) itemLayoutView.findViewById(R.id.itemLikeImg2);
                commentIcon = (ImageView) itemLayoutView.findViewById(R.id.itemCommentImg);
                repostIcon = (ImageView) itemLayoutView.findViewById(R.id.itemRepostImg);
                timeAgo = (TextView) itemLayoutView.findViewById(R.id.itemTimeAgo);
                likesCount = (TextView) itemLayoutView.findViewById(R.id.itemLikesCount);
                commentsCount = (TextView) itemLayoutView.findViewById(R.id.itemCommentsCount);
                repostsCount = (TextView) itemLayoutView.findViewById(R.id.itemRepostsCount);
                loadingProgress = (ProgressBar) itemLayoutView.findViewById(R.id.progressBar);
                likeButton = (LinearLayout) itemLayoutView.findViewById(R.id.itemLikeButton);
                commentButton = (LinearLayout) itemLayoutView.findViewById(R.id.itemCommentButton);
                repostButton = (LinearLayout) itemLayoutView.findViewById(R.id.itemRepostButton);
                linkContainer = (LinearLayout) itemLayoutView.findViewById(R.id.linkContainer);
                linkTitle = (TextView) itemLayoutView.findViewById(R.id.linkTitle);
                linkDescription = (TextView) itemLayoutView.findViewById(R.id.linkDescription);
                linkImage = (ImageView) itemLayoutView.findViewById(R.id.linkImage);
                linkDomain = (TextView) itemLayoutView.findViewById(R.id.linkDomain);
                //repost panel
                repostHeaderContainer = (LinearLayout) itemLayoutView.findViewById(R.id.reHeaderContainer);
                repostMessageContainer = (LinearLayout) itemLayoutView.findViewById(R.id.reMessageContainer);
                repostBodyContainer = (LinearLayout) itemLayoutView.findViewById(R.id.reBodyContainer);
                repostCardContainer = (LinearLayout) itemLayoutView.findViewById(R.id.cardRepostContainer);
                repostAuthorPhoto = (CircularImageView) itemLayoutView.findViewById(R.id.reAuthorPhoto);
                repostAuthorIcon = (CircularImageView) itemLayoutView.findViewById(R.id.reAuthorIcon);
                repostAuthor = (TextView) itemLayoutView.findViewById(R.id.reAuthor);
                repostAuthorUsername = (TextView) itemLayoutView.findViewById(R.id.reAuthorUsername);
                repostProgress = (ProgressBar) itemLayoutView.findViewById(R.id.reProgressBar);
                repostPlayVideo = (ImageView) itemLayoutView.findViewById(R.id.rePlayVideo);
                repostImage = (ResizableImageView) itemLayoutView.findViewById(R.id.reImg);
                repostDescription = (EmojiconTextView) itemLayoutView.findViewById(R.id.reDescription);
                repostTimeAgo = (TextView) itemLayoutView.findViewById(R.id.reTimeAgo);
                repostLinkContainer = (LinearLayout) itemLayoutView.findViewById(R.id.reLinkContainer);
                repostLinkTitle = (TextView) itemLayoutView.findViewById(R.id.reLinkTitle);
                repostLinkDescription = (TextView) itemLayoutView.findViewById(R.id.reLinkDescription);
                repostLinkImage = (ImageView) itemLayoutView.findViewById(R.id.reLinkImage);
                repostLinkDomain = (TextView) itemLayoutView.findViewById(R.id.reLinkDomain);
                //comment panel
                commentAuthor = (TextView) itemLayoutView.findViewById(R.id.namacomment);
                commentText = (TextView) itemLayoutView.findViewById(R.id.textcomment);
                commentPhoto = (ImageView) itemLayoutView.findViewById(R.id.fotocomment);
                commentPanel = (LinearLayout) itemLayoutView.findViewById(R.id.panelcomment);
                commentLine = itemLayoutView.findViewById(R.id.linecomment);
                //Donasi Panel
                donationImage = (ImageView) itemLayoutView.findViewById(R.id.imageDonasi);
                verifiedIcon = (ImageView) itemLayoutView.findViewById(R.id.verified);
                logo = (CircularImageView) itemLayoutView.findViewById(R.id.logo);
                donationTitle = (TextView) itemLayoutView.findViewById(R.id.judul);
                donationDescription = (TextView) itemLayoutView.findViewById(R.id.deskripsi);
                donationName = (TextView) itemLayoutView.findViewById(R.id.nama);
                viewAllText = (TextView) itemLayoutView.findViewById(R.id.lihatsemua);
                readMoreText = (TextView) itemLayoutView.findViewById(R.id.selengkapnya);
                readMoreText2 = (TextView) itemLayoutView.findViewById(R.id.selengkapnya2);


                donationCard = (CardView) itemLayoutView.findViewById(R.id.cardDonasi);
                feedCard = (LinearLayout) itemLayoutView.findViewById(R.id.cardFeed);

                viewPager = (WrapContentHeightViewPager) itemLayoutView.findViewById(R.id.view_pager);
                dotsLayout = (LinearLayout) itemLayoutView.findViewById(R.id.layoutDots);
                multipleImageLayout = (LinearLayout) itemLayoutView.findViewById(R.id.multipleimage);

                priceText = (TextView) itemLayoutView.findViewById(R.id.harga);
                repostPriceText = (TextView) itemLayoutView.findViewById(R.id.reHarga);
                itemDescriptionText = (TextView) itemLayoutView.findViewById(R.id.description_barang);
                repostItemDescription = (TextView) itemLayoutView.findViewById(R.id.reDescription_barang);
                contactSellerButton = (LinearLayout) itemLayoutView.findViewById(R.id.hubungipenjual);
                buyNowButton = (LinearLayout) itemLayoutView.findViewById(R.id.belisekarang);
                feedRow = (LinearLayout) itemLayoutView.findViewById(R.id.feedRow);
                locationPanel = (LinearLayout) itemLayoutView.findViewById(R.id.panellokasi);
                repostLocationPanel = (LinearLayout) itemLayoutView.findViewById(R.id.repanellokasi);
                locationText = (TextView) itemLayoutView.findViewById(R.id.lokasi);
                repostLocationText = (TextView) itemLayoutView.findViewById(R.id.relokasi);
                likerLayout = (LinearLayout) itemLayoutView.findViewById(R.id.layoutViewLiker);
                youTubeImage = (ResizableImageView) itemLayoutView.findViewById(R.id.youTubeImg);
                youTubePlayImage = (ImageView) itemLayoutView.findViewById(R.id.youTubePlayImg);
                youTubeContainer = (RelativeLayout) itemLayoutView.findViewById(R.id.youTubeVideoContainer);
                videoImage = (ImageView) itemLayoutView.findViewById(R.id.videoImg);
                videoPlayImage = (ImageView) itemLayoutView.findViewById(R.id.videoPlayImg);
                videoContainer = (RelativeLayout) itemLayoutView.findViewById(R.id.videoContainer);
                uploadErrorLayout = (LinearLayout) itemLayoutView.findViewById(R.id.layoutUploadVideoError);
                retryUploadButton = (Button) itemLayoutView.findViewById(R.id.btnRetryUploadvideo);
                postBackgroundCard = (CardView) itemLayoutView.findViewById(R.id.layoutBgPost);
                postBackground = (ImageView) itemLayoutView.findViewById(R.id.bgPosting);
                articleCard = (CardView) itemLayoutView.findViewById(R.id.layoutArtikel);
                articleName = (TextView) itemLayoutView.findViewById(R.id.namaArtikel);
                viewArticleText = (TextView) itemLayoutView.findViewById(R.id.lihatArtikel);
                announcementText = (EmojiconTextView) itemLayoutView.findViewById(R.id.itemAnnouncement);
                repostBackgroundCard = (CardView) itemLayoutView.findViewById(R.id.relayoutBgPost);
                repostBackground = (ImageView) itemLayoutView.findViewById(R.id.rebgPosting);
                // These four start hidden. Only the background, article and failed-upload branches
                // of bindFeedItem make them visible again.
                repostBackgroundCard.setVisibility(View.GONE);
                postBackgroundCard.setVisibility(View.GONE);
                articleCard.setVisibility(View.GONE);
                uploadErrorLayout.setVisibility(View.GONE);
            } else if (viewType == 1) {
                adCard = (CardView) itemLayoutView.findViewById(R.id.adCard);
                adView = (NativeExpressAdView) itemLayoutView.findViewById(R.id.adView);
            }

        }
    }

    /**
     * Redraws the page dots from scratch. It removes all children, adds count grey dots that are
     * 40 dp square with 3 dp of side padding, and then paints the dot at position blue. For three
     * pages at position 1 the row reads grey, blue, grey. When count is above zero, position must
     * be below count.
     */
    private void updateIndicator(LinearLayout dotLayout, int count, int position) {
        final ImageView[] dots = new ImageView[count];
        dotLayout.removeAllViews();
        // dpToPx scales by the physical horizontal dpi, so the dot size in pixels differs from
        // screen to screen.
        int dotsize = dpToPx(40);

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(dotsize, dotsize);
            dots[i] = new ImageView(context);
            dots[i].setImageResource(R.drawable.ic_dot_active);
            dots[i].setImageResource(R.drawable.ic_circle_grey);

            dots[i].setLayoutParams(params1);
            dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots[i].setAdjustViewBounds(true);
            dots[i].setPadding(dpToPx(3), 0, dpToPx(3), 0);
            dotLayout.addView(dots[i]);
        }

        // Guards the zero-page case, where the dots array is empty and indexing it would throw.
        if (count > 0) {
            dots[position].setImageResource(R.drawable.ic_circle_blue);
        }
    }

    /**
     * Asks the server for an existing sales chat with destinationUserId and opens ChatActivity.
     * The post's id, image, title, price and description always travel as sell* extras. If the
     * response has a chats object, the screen opens on that chat. Every other outcome (error flag,
     * no chats key, bad JSON, network failure) opens it with chatId 0 and the post author as the
     * peer, so the user reaches a chat screen either way.
     */
    private void openSalesChat(final long destinationUserId, final ShareContent item) {
        // Shown before the request is queued. The response callback and the error callback both
        // hide it.
        loadingDialog.showDialog();

        ApiRequest apireq = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // getBoolean throws JSONException when the error key is missing, which sends
                    // control to the fallback in the catch block below.
                    if (!response.getBoolean("error")) {
                        if (response.has("chats")) {
                            // ChatSummary parses the chats object. Its chat id, peer, block flag
                            // and message target replace the peer details that the item would
                            // otherwise supply.
                            ChatSummary chat = new ChatSummary(response.getJSONObject("chats"));

                            Intent i = new Intent(context, ChatActivity.class);
                            // The position, blocked, fromUserId, toUserId and goToMessageId extras
                            // appear only on this branch; the fallback intents below leave them
                            // out.
                            i.putExtra("position", 0);
                            i.putExtra("chatId", chat.getId());
                            i.putExtra("profileId", chat.getWithUserId());
                            i.putExtra("withProfile", chat.getWithUserFullname());
                            i.putExtra("blocked", chat.isBlocked());
                            i.putExtra("fromUserId", chat.getFromUserId());
                            i.putExtra("toUserId", chat.getToUserId());
                            i.putExtra("goToMessageId", chat.getGoToMessageId());
                            i.putExtra("urlphoto", chat.getWithUserPhotoUrl());
                            i.putExtra("isOnline", chat.isOnline());
                            i.putExtra("timeAgo", chat.getTimeAgo());
                            i.putExtra("sellPostId", item.getId());
                            i.putExtra("sellImgUrl", item.getImgUrl());
                            i.putExtra("sellTitle", item.getPost());
                            i.putExtra("sellPrice", item.getPrice());
                            i.putExtra("sellDescription", item.getDescription());

                            context.startActivity(i);

                        } else {
                            // The request succeeded but no chat exists yet, so chatId is 0 and the
                            // peer is the post author taken from the item.
                            Intent i = new Intent(context, ChatActivity.class);
                            i.putExtra("chatId", 0);
                            i.putExtra("profileId", item.getFromUserId());
                            i.putExtra("withProfile", item.getFromUserFullname());
                            i.putExtra("urlphoto", item.getFromUserPhotoUrl());
                            // Online state is inferred from the timeAgo text. Only the word
                            // Online, in any letter case, counts as true; any other time text
                            // counts as offline.
                            i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                            i.putExtra("timeAgo", item.getTimeAgo());
                            i.putExtra("sellPostId", item.getId());
                            i.putExtra("sellImgUrl", item.getImgUrl());
                            i.putExtra("sellTitle", item.getPost());
                            i.putExtra("sellPrice", item.getPrice());
                            i.putExtra("sellDescription", item.getDescription());

                            context.startActivity(i);
                        }
                    } else {
                        // The server set the error flag. This builds the same fallback intent as
                        // the no-chat case.
                        Intent i = new Intent(context, ChatActivity.class);
                        i.putExtra("chatId", 0);
                        i.putExtra("profileId", item.getFromUserId());
                        i.putExtra("withProfile", item.getFromUserFullname());
                        i.putExtra("urlphoto", item.getFromUserPhotoUrl());
                        i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                        i.putExtra("timeAgo", item.getTimeAgo());
                        i.putExtra("sellPostId", item.getId());
                        i.putExtra("sellImgUrl", item.getImgUrl());
                        i.putExtra("sellTitle", item.getPost());
                        i.putExtra("sellPrice", item.getPrice());
                        i.putExtra("sellDescription", item.getDescription());

                        context.startActivity(i);
                    }
                } catch (JSONException ex) {
                    // The response could not be parsed. The fallback intent is still built, so a
                    // parse error also opens the chat screen before the stack trace is logged.
                    Intent i = new Intent(context, ChatActivity.class);
                    i.putExtra("chatId", 0);
                    i.putExtra("profileId", item.getFromUserId());
                    i.putExtra("withProfile", item.getFromUserFullname());
                    i.putExtra("urlphoto", item.getFromUserPhotoUrl());
                    i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                    i.putExtra("timeAgo", item.getTimeAgo());
                    i.putExtra("sellPostId", item.getId());
                    i.putExtra("sellImgUrl", item.getImgUrl());
                    i.putExtra("sellTitle", item.getPost());
                    i.putExtra("sellPrice", item.getPrice());
                    i.putExtra("sellDescription", item.getDescription());

                    context.startActivity(i);

                    ex.printStackTrace();
                }

                // Reached after either the success path or the catch block, so the dialog is
                // hidden in both.
                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failure: the fallback intent opens the chat screen, and then
                // the dialog is hidden.
                Intent i = new Intent(context, ChatActivity.class);
                i.putExtra("chatId", 0);
                i.putExtra("profileId", item.getFromUserId());
                i.putExtra("withProfile", item.getFromUserFullname());
                i.putExtra("urlphoto", item.getFromUserPhotoUrl());
                i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                i.putExtra("timeAgo", item.getTimeAgo());
                i.putExtra("sellPostId", item.getId());
                i.putExtra("sellImgUrl", item.getImgUrl());
                i.putExtra("sellTitle", item.getPost());
                i.putExtra("sellPrice", item.getPrice());
                i.putExtra("sellDescription", item.getDescription());

                context.startActivity(i);

                loadingDialog.hideDialog();
            }
        }) {
            // Form fields for the POST: the signed-in account id and access token from App, plus
            // the seller's id sent as toId.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(destinationUserId));
                return params;
            }
        };

        // Queued on the app-wide Volley queue. The callbacks run later on the main thread, after
        // this method has already returned.
        App.getInstance().addToRequestQueue(apireq);

    }
    /**
     * Follows the same flow as openSalesChat, but for the post embedded in a repost. The sell*
     * extras and the fallback peer come from the getRePost* fields, while isOnline and timeAgo are
     * still read from the outer item.
     */
    private void openRepostSalesChat(final long destinationUserId, final ShareContent item) {
        loadingDialog.showDialog();

        ApiRequest apireq = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (!response.getBoolean("error")) {
                        if (response.has("chats")) {
                            ChatSummary chat = new ChatSummary(response.getJSONObject("chats"));

                            Intent i = new Intent(context, ChatActivity.class);
                            i.putExtra("position", 0);
                            i.putExtra("chatId", chat.getId());
                            i.putExtra("profileId", chat.getWithUserId());
                            i.putExtra("withProfile", chat.getWithUserFullname());
                            i.putExtra("blocked", chat.isBlocked());
                            i.putExtra("fromUserId", chat.getFromUserId());
                            i.putExtra("toUserId", chat.getToUserId());
                            i.putExtra("goToMessageId", chat.getGoToMessageId());
                            i.putExtra("urlphoto", chat.getWithUserPhotoUrl());
                            i.putExtra("isOnline", chat.isOnline());
                            i.putExtra("timeAgo", chat.getTimeAgo());
                            // sellPostId is the reposted post's id, not the id of the outer post
                            // that carries it.
                            i.putExtra("sellPostId", item.getRePostId());
                            i.putExtra("sellImgUrl", item.getRePostImgUrl());
                            i.putExtra("sellTitle", item.getRePostPost());
                            i.putExtra("sellPrice", item.getRePostPrice());
                            i.putExtra("sellDescription", item.getRePostSaleDescription());

                            context.startActivity(i);

                        } else {
                            Intent i = new Intent(context, ChatActivity.class);
                            i.putExtra("chatId", 0);
                            // The fallback peer is the original author of the reposted post.
                            i.putExtra("profileId", item.getRePostFromUserId());
                            i.putExtra("withProfile", item.getRePostFromUserFullname());
                            i.putExtra("urlphoto", item.getRePostFromUserPhotoUrl());
                            i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                            i.putExtra("timeAgo", item.getTimeAgo());
                            i.putExtra("sellPostId", item.getRePostId());
                            i.putExtra("sellImgUrl", item.getRePostImgUrl());
                            i.putExtra("sellTitle", item.getRePostPost());
                            i.putExtra("sellPrice", item.getRePostPrice());
                            i.putExtra("sellDescription", item.getRePostSaleDescription());

                            context.startActivity(i);
                        }
                    } else {
                        // The server set the error flag: same repost fallback as the no-chat case.
                        Intent i = new Intent(context, ChatActivity.class);
                        i.putExtra("chatId", 0);
                        i.putExtra("profileId", item.getRePostFromUserId());
                        i.putExtra("withProfile", item.getRePostFromUserFullname());
                        i.putExtra("urlphoto", item.getRePostFromUserPhotoUrl());
                        i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                        i.putExtra("timeAgo", item.getTimeAgo());
                        i.putExtra("sellPostId", item.getRePostId());
                        i.putExtra("sellImgUrl", item.getRePostImgUrl());
                        i.putExtra("sellTitle", item.getRePostPost());
                        i.putExtra("sellPrice", item.getRePostPrice());
                        i.putExtra("sellDescription", item.getRePostSaleDescription());

                        context.startActivity(i);
                    }
                } catch (JSONException ex) {
                    // Parse failure: the repost fallback intent is still started before the trace
                    // is logged.
                    Intent i = new Intent(context, ChatActivity.class);
                    i.putExtra("chatId", 0);
                    i.putExtra("profileId", item.getRePostFromUserId());
                    i.putExtra("withProfile", item.getRePostFromUserFullname());
                    i.putExtra("urlphoto", item.getRePostFromUserPhotoUrl());
                    i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                    i.putExtra("timeAgo", item.getTimeAgo());
                    i.putExtra("sellPostId", item.getRePostId());
                    i.putExtra("sellImgUrl", item.getRePostImgUrl());
                    i.putExtra("sellTitle", item.getRePostPost());
                    i.putExtra("sellPrice", item.getRePostPrice());
                    i.putExtra("sellDescription", item.getRePostSaleDescription());

                    context.startActivity(i);

                    ex.printStackTrace();
                }

                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure: the repost fallback opens the chat screen, then the dialog is
                // hidden.
                Intent i = new Intent(context, ChatActivity.class);
                i.putExtra("chatId", 0);
                i.putExtra("profileId", item.getRePostFromUserId());
                i.putExtra("withProfile", item.getRePostFromUserFullname());
                i.putExtra("urlphoto", item.getRePostFromUserPhotoUrl());
                i.putExtra("isOnline", item.getTimeAgo().equalsIgnoreCase("Online") ? true : false);
                i.putExtra("timeAgo", item.getTimeAgo());
                i.putExtra("sellPostId", item.getRePostId());
                i.putExtra("sellImgUrl", item.getRePostImgUrl());
                i.putExtra("sellTitle", item.getRePostPost());
                i.putExtra("sellPrice", item.getRePostPrice());
                i.putExtra("sellDescription", item.getRePostSaleDescription());

                context.startActivity(i);

                loadingDialog.hideDialog();
            }
        }) {
            // Here destinationUserId is the repost author's id, as passed from the repost sales
            // panel.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(destinationUserId));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apireq);

    }

    /**
     * Fetches page metadata for text and fills one of two link boxes: the repost box when
     * repostPanel is true, otherwise the main box. Both boxes are hidden on entry and the chosen
     * one is tagged with text. That box becomes visible only if the response arrives while its tag
     * still matches. inYouTubeContainer hides the preview image so that it does not appear beside
     * a YouTube thumbnail.
     */
    private void loadLinkPreview(final boolean repostPanel, final String text, final ViewHolder holder, final boolean inYouTubeContainer) {

        // Hiding both boxes here also undoes any VISIBLE the caller set just before. A box
        // therefore appears only once its metadata has arrived, and a repost call also hides the
        // main box until the main box's own response comes back.
        holder.repostLinkContainer.setVisibility(View.GONE);
        holder.linkContainer.setVisibility(View.GONE);
        final View boundContainer = repostPanel ? holder.repostLinkContainer : holder.linkContainer;
        // The tag records which text this box is now waiting for. bindFeedItem resets it to null
        // on each rebind, so a stale response finds a different tag.
        boundContainer.setTag(text);
        // Text that App.isValidUrl rejects leaves both boxes hidden and sends no request.
        if (!App.isValidUrl(text))
            return;

        ApiRequest apireq = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/ios.getMetadata", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A row shown again for another post meanwhile keeps its own preview.
                if (!text.equals(boundContainer.getTag())) {
                    return;
                }
                try {
                    // A missing key becomes an empty string, so the title, description or domain
                    // view may show blank.
                    String linkTitle = (response.has("title") ? response.getString("title") : "");
                    String linkUrl = (response.has("canonicalUrl") ? response.getString("canonicalUrl") : "");
                    String linkDescription = (response.has("description") ? response.getString("description") : "");
                    String linkImages = (response.has("images") ? response.getString("images") : "");

                    if (linkImages == null) {
                        linkImages = "";
                    }
                    // The literal string false is handled the same way as a missing images value.
                    if (linkImages.equals("false")) {
                        linkImages = "";
                    }


                    String[] linkImg = new String[0];
                    // Several image URLs arrive joined by a pipe, and the first one is used: for
                    // a|b|c the preview shows a. A value without a pipe is used whole.
                    if (linkImages.contains("|"))
                        linkImg = linkImages.split("\\|");

                    String linkImage = "";
                    if (linkImg.length > 0)
                        linkImage = linkImg[0];
                    else
                        linkImage = linkImages;

                    if (repostPanel) {
                        holder.repostLinkTitle.setText(linkTitle);
                        holder.repostLinkDescription.setText(linkDescription);
                        holder.repostLinkDomain.setText(linkUrl);


                        // An empty images value hides the preview image. Otherwise the chosen URL
                        // is requested, with the broken-link drawable for both loading and error,
                        // and the request is kept on the holder for cancellation.
                        if (linkImages.length() > 0) {
                            // Even when an image URL exists, the image stays hidden if the post
                            // also shows a YouTube thumbnail.
                            holder.repostLinkImage.setVisibility(inYouTubeContainer ? View.GONE : View.VISIBLE);
                            holder.repostLinkImageRequest = imageLoader.get(linkImage, ImageLoader.getImageListener(holder.repostLinkImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));
                        } else {

                            holder.repostLinkImage.setVisibility(View.GONE);
                        }
                        holder.repostLinkContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.linkTitle.setText(linkTitle);
                        holder.linkDescription.setText(linkDescription);
                        holder.linkDomain.setText(linkUrl);


                        if (linkImages.length() > 0) {
                            // Same rule as the repost branch: no preview image beside a YouTube
                            // thumbnail.
                            holder.linkImage.setVisibility(inYouTubeContainer ? View.GONE : View.VISIBLE);
                            holder.linkImageRequest = imageLoader.get(linkImage, ImageLoader.getImageListener(holder.linkImage, R.drawable.link_preview_broken_image, R.drawable.link_preview_broken_image));

                        } else {

                            holder.linkImage.setVisibility(View.GONE);
                        }
                        holder.linkContainer.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the link box simply stays hidden.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The raw text is sent. For a repost without a preview link, this can be the whole
                // repost body.
                params.put("text", text);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apireq);

    }

    /**
     * Resolves a username to an account id on the server and opens that profile. A response with
     * the error flag set shows the user-not-found toast. Parse errors are swallowed, and the
     * dialog is hidden after every response and after a network failure.
     */
    private void openProfileByUsername(final String username) {
        loadingDialog.showDialog();

        ApiRequest apireq = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/account.getUserId", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A success response must carry an id. A missing id throws into the empty
                    // catch, and no screen opens.
                    if (!response.getBoolean("error")) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("profileId", response.getLong("id"));
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, context.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                }

                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

        App.getInstance().addToRequestQueue(apireq);

    }

    /**
     * Reports whether a job with id 1000 is pending in the system scheduler. The retry handler in
     * bindFeedItem schedules with the same id, so the two numbers must stay equal for this
     * duplicate check to work.
     */
    public static boolean isJobScheduled(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean hasBeenScheduled = false;

        // getAllPendingJobs lists the calling app's pending jobs. The loop stops at the first one
        // with a matching id.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == 1000) {
                hasBeenScheduled = true;
                break;
            }
        }

        return hasBeenScheduled;
    }

    /**
     * Builds the overflow popup for a post. Users connected to the post get the owner menu;
     * everyone else gets the general menu with its repost entry hidden. Any choice is forwarded to
     * itemActionListener with the anchor view, the item, the chosen id and the position captured
     * at bind time.
     */
    private void showItemMenu(final View anchor, final ShareContent item, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                itemActionListener.onItemAction(anchor, item, menuItem.getItemId(), position);
                return true;
            }
        });

        boolean isMine = false;

        // Four ids are compared with the signed-in account: author, recipient, group admin and
        // group creator. Any single match counts as ownership, so a group admin viewing another
        // member's post in that group gets the owner menu.
        isMine = (item.getFromUserId() == App.getInstance().getId() ||
                (item.getToUserId() == App.getInstance().getId() || item.getGroupAdminId() == App.getInstance().getId() || (item.getGroupCreatorId() == App.getInstance().getId())));


        if (isMine) {
            popupMenu.inflate(R.menu.menu_my_item_popup);
        } else {
            popupMenu.inflate(R.menu.menu_item_popup);
            MenuItem repostMenuItem = popupMenu.getMenu().findItem(R.id.action_repost);
            // findItem would return null if menu_item_popup had no action_repost entry. This line
            // relies on that entry existing.
            repostMenuItem.setVisible(false);
        }

        popupMenu.show();
    }

    /**
     * Called by the span builder when a hashtag or mention is tapped. Text starting with @ is
     * looked up as a username, using the characters from index 2 to the end. Any other text opens
     * the hashtag screen with the full span text as the extra.
     */
    @Override
    public void onSpanClick(CharSequence spannedText) {
        if (spannedText.toString().substring(0, 1).equals("@")) {
            openProfileByUsername(spannedText.toString().substring(2, spannedText.length()));

        } else {

            Intent i = new Intent(context, HashtagsActivity.class);
            i.putExtra("hashtag", spannedText);
            context.startActivity(i);
        }
    }

    /**
     * A null list makes size() throw, and the catch turns that into zero rows.
     */
    @Override
    public int getItemCount() {
        try {
            return items.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Only an item viewType of 0 maps to the feed row. Every other value, such as 1 or 5, yields
     * the ad row layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getViewType() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<ShareContent> getItems() {
        return items;
    }

    public UmpanFragment getFragment() {
        return fragment;
    }

    /**
     * Fills a type-0 holder for the item at position. It first clears state left by the row's
     * earlier item. Donation items then fill the donation card, and all other items fill the feed
     * card and its panels. The background and article blocks that follow run for both kinds. Every
     * listener closes over the current item and position, so this must rerun whenever the row is
     * reused.
     */
    public void bindFeedItem(final ViewHolder holder, final int position) {

        // Hides both link boxes and clears their tags. A metadata response for the old post then
        // finds a tag mismatch and leaves the box alone.
        holder.repostLinkContainer.setVisibility(View.GONE);
        holder.linkContainer.setVisibility(View.GONE);
        holder.repostLinkContainer.setTag(null);
        holder.linkContainer.setTag(null);
        // Drops picture requests still pending for the post this holder showed before.
        for (ImageLoader.ImageContainer request : new ImageLoader.ImageContainer[] {holder.linkImageRequest, holder.repostLinkImageRequest, holder.videoImageRequest, holder.youTubeImageRequest, holder.repostAuthorPhotoRequest}) {
            if (request != null) request.cancelRequest();
        }
        // Cleared so that the next rebind cancels only requests started for this item.
        holder.linkImageRequest = holder.repostLinkImageRequest = holder.videoImageRequest = holder.youTubeImageRequest = holder.repostAuthorPhotoRequest = null;

        final ShareContent item = items.get(position);

        // A non-empty donation id selects the donation card. A null or empty id falls through to
        // the regular post path.
        if (item.getDonationId() != null && !item.getDonationId().equals("")) {

            holder.feedCard.setVisibility(View.VISIBLE);
            holder.donationCard.setVisibility(View.VISIBLE);

            // The end state is feed card hidden and donation card shown, and a tap anywhere on the
            // row opens the donation detail screen.
            holder.feedCard.setVisibility(View.GONE);
            holder.feedRow.setClickable(true);
            // This intent carries the same extras as the readMoreText listener below, so any
            // change to one should be mirrored in the other.
            holder.feedRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailDonasiStreamActivity.class);
                    intent.putExtra("id_post", item.getPostId());
                    intent.putExtra("deskripsi", item.getDescription());
                    intent.putExtra("judul", item.getPost());
                    intent.putExtra("countdonatur", item.getDonorCount());
                    // Only the first ten characters of createdAt are compared, matching the
                    // yyyy-MM-dd pattern of todayDate. A shorter createdAt counts as 0 days.
                    intent.putExtra("counthari", App.daysBetween(todayDate, item.getEndDate().substring(0, Math.min(10, item.getEndDate().length()))));
                    intent.putExtra("likecount", item.getLikesCount());
                    intent.putExtra("commentcount", item.getCommentsCount());
                    intent.putExtra("imgurl", item.getImgUrl());
                    intent.putExtra("target", item.getTarget());
                    intent.putExtra("totaldonasi", item.getTotalDonation());
                    intent.putExtra("id_donasi", item.getDonationId());
                    intent.putExtra("tanggal_mulai", item.getStartDate());
                    intent.putExtra("responsible", item.getResponsible());
                    intent.putExtra("komunitas", item.getCommunityName());
                    intent.putExtra("logourl", item.getLogoUrl());
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("id_responsible", item.getResponsibleId());
                    intent.putExtra("id_komunitas", item.getCommunityId());
                    intent.putExtra("url_share_donasi", item.getLink());
                    context.startActivity(intent);
                }
            });
            // The read-more link opens the same donation detail screen as the row itself.
            holder.readMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailDonasiStreamActivity.class);
                    intent.putExtra("id_post", item.getPostId());
                    intent.putExtra("deskripsi", item.getDescription());
                    intent.putExtra("judul", item.getPost());
                    intent.putExtra("countdonatur", item.getDonorCount());
                    intent.putExtra("counthari", App.daysBetween(todayDate, item.getEndDate().substring(0, Math.min(10, item.getEndDate().length()))));
                    intent.putExtra("likecount", item.getLikesCount());
                    intent.putExtra("commentcount", item.getCommentsCount());
                    intent.putExtra("imgurl", item.getImgUrl());
                    intent.putExtra("target", item.getTarget());
                    intent.putExtra("totaldonasi", item.getTotalDonation());
                    intent.putExtra("id_donasi", item.getDonationId());
                    intent.putExtra("tanggal_mulai", item.getStartDate());
                    intent.putExtra("responsible", item.getResponsible());
                    intent.putExtra("komunitas", item.getCommunityName());
                    intent.putExtra("logourl", item.getLogoUrl());
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("id_responsible", item.getResponsibleId());
                    intent.putExtra("id_komunitas", item.getCommunityId());
                    intent.putExtra("url_share_donasi", item.getLink());
                    context.startActivity(intent);

                }
            });
            // Switches the main screen to bottom bar tab index 4, showing the toolbars first if
            // they are hidden.
            holder.viewAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MainActivity.toolbarsVisible) {
                        MainActivity.showToolbars();
                    }
                    MainActivity.bottomBar.selectTab(4);
                }
            });

            // Picasso loads the banner with the loading placeholder. A null or empty URL, or a
            // failed load, shows the community avatar instead.
            if (item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                RequestCreator r1 = Picasso.get().load(item.getImgUrl());
                r1.placeholder(R.drawable.loadingimage);
                r1.error(R.drawable.avatar_komunitas);
                r1.into(holder.donationImage);
            } else {
                holder.donationImage.setImageResource(R.drawable.avatar_komunitas);
            }
            // Only the exact string 1 shows the verified badge; any other value hides it.
            if (item.getVerified().equals("1")) {
                holder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.verifiedIcon.setVisibility(View.GONE);
            }

            // The community logo follows the same rule as the banner, falling back to the
            // community avatar.
            if (item.getLogoUrl() != null && !item.getLogoUrl().equals("")) {
                RequestCreator r2 = Picasso.get().load(item.getLogoUrl());
                r2.placeholder(R.drawable.loadingimage);
                r2.error(R.drawable.avatar_komunitas);
                r2.into(holder.logo);
            } else {
                holder.logo.setImageResource(R.drawable.avatar_komunitas);
            }
            holder.donationTitle.setText(item.getPost());


            // A description over 300 characters is cut to the first 300 characters of its
            // plain-text form, followed by three dots, and the read-more link is shown. The length
            // test is made on the raw HTML but the cut is made on the converted text. If the
            // converted text is shorter than 300, substring throws and the catch shows the whole
            // text.
            if (item.getDescription() != null && item.getDescription().length() > 300) {
                String deskripsi = item.getDescription();
                if (item.getDescription() != null)
                    deskripsi = Html.fromHtml(item.getDescription()).toString().replace("\\r\\n", "\n");

                try {
                    holder.donationDescription.setText(deskripsi.substring(0, 300) + "...");
                } catch (Exception ex) {
                    holder.donationDescription.setText(deskripsi);

                }
                holder.readMoreText.setVisibility(View.VISIBLE);
            } else {
                // A short description is shown whole with read-more hidden. A null description
                // reaches setText as null, which the TextView shows as empty.
                String deskripsi = item.getDescription();
                if (item.getDescription() != null)
                    deskripsi = Html.fromHtml(item.getDescription()).toString().replace("\\r\\n", "\n");

                holder.donationDescription.setText(deskripsi);
                holder.readMoreText.setVisibility(View.GONE);
            }


            holder.donationName.setText(item.getCommunityName());
        } else {
            // Regular post path: the feed card is shown, the donation card is hidden, and the
            // link, play and progress views are reset before being filled.
            holder.feedCard.setVisibility(View.VISIBLE);
            holder.donationCard.setVisibility(View.GONE);

            holder.linkContainer.setVisibility(View.GONE);
            holder.playVideoButton.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.GONE);
            holder.authorPhoto.setVisibility(View.VISIBLE);
            // Only photo URLs containing http, in any case, are fetched. The memory policy skips
            // Picasso's memory cache on both read and write, so each bind loads the photo afresh.
            if (item.getFromUserPhotoUrl() != null && item.getFromUserPhotoUrl().toLowerCase().contains("http")) {
                // A post whose author id equals its group id is treated as posted by the group
                // itself, and it uses the community avatar as both placeholder and error image.
                if (item.getFromUserId() == item.getGroupId()) {
                    RequestCreator r = Picasso.get().load(item.getFromUserPhotoUrl());
                    r.placeholder(R.drawable.avatar_komunitas);
                    r.error(R.drawable.avatar_komunitas);
                    r.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    r.into(holder.authorPhoto);
                } else {
                    // A sex value of 2 picks the female placeholder; every other value, including
                    // 0, picks the male one.
                    if (item.getFromUserSex() == 2) {
                        RequestCreator r = Picasso.get().load(item.getFromUserPhotoUrl());
                        r.placeholder(R.drawable.femaleavatar);
                        r.error(R.drawable.femaleavatar);
                        r.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                        r.into(holder.authorPhoto);
                    } else {
                        RequestCreator r1 = Picasso.get().load(item.getFromUserPhotoUrl());
                        r1.placeholder(R.drawable.manavatar);
                        r1.error(R.drawable.manavatar);
                        r1.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                        r1.into(holder.authorPhoto);
                    }
                }

            } else {
                // Without a usable URL, the matching fallback drawable is still loaded through
                // Picasso. Going through Picasso also replaces any earlier request into this
                // recycled view.
                if (item.getFromUserId() == item.getGroupId()) {
                    RequestCreator r2 = Picasso.get().load(R.drawable.avatar_komunitas);
                    r2.placeholder(R.drawable.avatar_komunitas);
                    r2.error(R.drawable.avatar_komunitas);
                    r2.into(holder.authorPhoto);
                } else {
                    if (item.getFromUserSex() == 2) {
                        RequestCreator r = Picasso.get().load(R.drawable.femaleavatar);
                        r.placeholder(R.drawable.femaleavatar);
                        r.error(R.drawable.femaleavatar);
                        r.into(holder.authorPhoto);
                    } else {
                        RequestCreator r1 = Picasso.get().load(R.drawable.manavatar);
                        r1.placeholder(R.drawable.manavatar);
                        r1.error(R.drawable.manavatar);
                        r1.into(holder.authorPhoto);
                    }
                }
            }

            // A post with group id 0 opens the author's profile. Any other group id opens the
            // group, including for posts made by members.
            holder.authorPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getGroupId() == 0) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("profileId", item.getFromUserId());
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, GroupActivity.class);
                        i.putExtra("groupId", item.getGroupId());
                        context.startActivity(i);
                    }
                }
            });

            // Only a verify value of 1 shows the author badge.
            if (item.getFromUserVerify() == 1) {
                holder.authorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authorIcon.setVisibility(View.GONE);
            }
            holder.authorName.setVisibility(View.VISIBLE);
            if(item.getPost() != null){
                item.getPost().toLowerCase().contains("makan yuk");
            }
            // Four header cases come first, covering an event id of null or "0": a post by the
            // group itself, a member's post inside a group, a group post tied to an event, and a
            // plain personal post. A non-zero event id goes to the calendar-event header in the
            // else branch. Inside this block the event id is null or "0", so the first two inner
            // checks need no event id test of their own.
            if (item.getEventId() == null || item.getEventId().equalsIgnoreCase("0")){
                if(item.getFromUserId() == item.getGroupId()){
                    //show group name
                    holder.sentByText.setVisibility(View.GONE);
                    holder.groupName.setVisibility(View.GONE);
                    // Names longer than 20 characters are cut to exactly 20 with no ellipsis, so a
                    // 25-character name shows its first 20.
                    if(item.getGroupName() != null && item.getGroupName().length() > 20)
                        holder.authorName.setText(item.getGroupName().substring(0,20));
                    else
                        holder.authorName.setText(item.getGroupName());

                }else if(item.getGroupId() > 0){

                    // A member's post in a group shows the sentByText label and the group name
                    // beside the author. Both are cut to 20 characters.
                    holder.sentByText.setVisibility(View.VISIBLE);
                    holder.groupName.setVisibility(View.VISIBLE);
                    if(item.getGroupName().length() > 20)
                        holder.groupName.setText(item.getGroupName().substring(0,20));
                    else
                        holder.groupName.setText(item.getGroupName());

                    if(item.getFromUserFullname().length() > 20)
                        holder.authorName.setText(item.getFromUserFullname().substring(0,20));
                    else
                        holder.authorName.setText(item.getFromUserFullname());

                    // Tapping the group name opens that group's screen.
                    holder.groupName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, GroupActivity.class);
                            i.putExtra("groupId", Long.valueOf(item.getGroupId()));
                            context.startActivity(i);
                        }
                    });
                }else if(item.getFromUserId() == item.getGroupId() && item.getEventId() != null && !item.getEventId().equalsIgnoreCase("0")){
                    holder.sentByText.setVisibility(View.VISIBLE);
                    holder.groupName.setVisibility(View.VISIBLE);
                    if(item.getEventTitle() != null && item.getEventTitle().length() > 20)
                        holder.groupName.setText(item.getEventTitle().substring(0, 20));
                    else
                        holder.groupName.setText(item.getEventTitle());

                    if(item.getFromUserFullname().length() > 20)
                        holder.authorName.setText(item.getFromUserFullname().substring(0, 20));
                    else
                        holder.authorName.setText(item.getFromUserFullname());

                    holder.groupName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CalendarEventDetailFragment.openedFrom = "";
                            Intent i = new Intent(context, CalendarEventDetailActivity.class);
                            i.putExtra("eventTitle", item.getEventTitle());
                            i.putExtra("eventDate", item.getEventDate());
                            i.putExtra("eventDescription", item.getEventDescription());
                            i.putExtra("id", item.getEventId());
                            i.putExtra("imgUrl", item.getEventImgUrl());
                            context.startActivity(i);
                        }
                    });
                }else{
                    // A plain personal post shows the full name without truncation and no group
                    // label.
                    holder.authorName.setText(item.getFromUserFullname());
                    holder.sentByText.setVisibility(View.GONE);
                    holder.groupName.setVisibility(View.GONE);
                }
            }else{
                //check is from calendar event
                holder.sentByText.setVisibility(View.VISIBLE);
                holder.groupName.setVisibility(View.VISIBLE);
                // The event title and the author name are cut to 20 characters, as in the group
                // header.
                if(item.getEventTitle() != null && item.getEventTitle().length() > 20) {
                    holder.groupName.setText(item.getEventTitle().substring(0, 20));
                }else{
                    holder.groupName.setText(item.getEventTitle());
                }

                if(item.getFromUserFullname().length() > 20)
                    holder.authorName.setText(item.getFromUserFullname().substring(0, 20));
                else
                    holder.authorName.setText(item.getFromUserFullname());
                // Opens the calendar event detail screen with the event's title, date,
                // description, id and image URL.
                holder.groupName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, CalendarEventDetailActivity.class);
                        i.putExtra("eventTitle", item.getEventTitle());
                        i.putExtra("eventDate", item.getEventDate());
                        i.putExtra("eventDescription", item.getEventDescription());
                        i.putExtra("id", item.getEventId());
                        i.putExtra("imgUrl", item.getEventImgUrl());
                        context.startActivity(i);
                    }
                });
            }
            // Uses the same routing as the author photo: group id 0 opens the profile, otherwise
            // the group. In the event header this still opens the group or profile, not the event.
            holder.authorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getGroupId() == 0) {
                        Intent i = new Intent(context, ProfileActivity.class);
                        i.putExtra("profileId", item.getFromUserId());
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, GroupActivity.class);
                        i.putExtra("groupId", item.getGroupId());
                        context.startActivity(i);
                    }
                }
            });

            // The username is shown with an @ put in front.
            holder.authorUsername.setVisibility(View.VISIBLE);
            holder.authorUsername.setText("@" + item.getFromUserUsername());
            // The online indicator is set hidden on every regular post bind.
            holder.onlineIcon.setVisibility(View.GONE);

            // When a last comment exists, the panel shows its author, a text preview and a photo.
            // The divider line stays hidden in both branches.
            if (item.isLastCommentEmpty()) {
                holder.commentLine.setVisibility(View.GONE);
                holder.commentPanel.setVisibility(View.GONE);
            } else {
                holder.commentLine.setVisibility(View.GONE);
                holder.commentPanel.setVisibility(View.VISIBLE);
                holder.commentAuthor.setText(item.getLastCommentAuthor());
                String comment = "";

                // A preview longer than 40 characters is cut to 40 and gets three dots, so a
                // 55-character comment shows as 43 characters. The cut is made on the raw text,
                // before HTML conversion.
                if (item.getLastCommentText().length() > 40)
                    comment = item.getLastCommentText().substring(0, 40) + "...";
                else
                    comment = item.getLastCommentText();

                // An empty comment text shows the gambar string resource instead.
                if (comment.length() > 0) {

                    // Android N and later take the FROM_HTML_MODE_LEGACY flag; older releases use
                    // the one-argument fromHtml. Both then build hashtag and mention spans in
                    // #5BCFF2, which call back into onSpanClick.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        holder.commentText.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(comment, Html.FROM_HTML_MODE_LEGACY).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    } else {
                        holder.commentText.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(comment).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    holder.commentText.setText(context.getString(R.string.gambar));
                }


                // The placeholder and fallback avatars follow the post author's sex value, with 2
                // giving the female drawable.
                if (item.getLastCommentPhotoUrl() != null && item.getLastCommentPhotoUrl().toLowerCase().contains("http")) {

                    RequestCreator r = Picasso.get().load(item.getLastCommentPhotoUrl());
                    r.placeholder(item.getFromUserSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
                    r.error(item.getFromUserSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
                    r.into(holder.commentPhoto);
                } else {
                    // Cancels any Picasso load still aimed at this recycled view before the static
                    // avatar is set, so a late result cannot replace it.
                    Picasso.get().cancelRequest(holder.commentPhoto);
                    holder.commentPhoto.setImageResource(item.getFromUserSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
                }
            }

            // Tapping the comment preview opens the full post screen.
            holder.commentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ViewItemActivity.class);
                    i.putExtra("itemId", item.getId());
                    context.startActivity(i);
                }
            });

            // Single image path. The progress bar stays visible until the load ends, and the image
            // and progress views are captured as finals for the callbacks.
            if (item.getImgUrl() != null && item.getImgUrl().length() != 0) {
                holder.itemImage.setVisibility(View.VISIBLE);
                holder.loadingProgress.setVisibility(View.VISIBLE);

                final ProgressBar progress = holder.loadingProgress;
                final ImageView image = holder.itemImage;
                try {

                    // Any URL containing .gif goes through Glide with full disk caching, so the
                    // animation plays. Both callbacks return false, which leaves Glide to set the
                    // result or handle the failure itself after the progress bar is hidden.
                    if (item.getImgUrl().toLowerCase().contains(".gif")) {

                        DrawableRequestBuilder<String> r = Glide.with(context).load(item.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL);
                        r.listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                image.setImageResource(R.drawable.img_loading_error);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progress.setVisibility(View.GONE);
                                return false;
                            }
                        });
                        r.into(holder.itemImage);
                    } else {

                        // An imgUrl containing [ is parsed as a JSON array, and only its first
                        // entry is shown here. The pager further down handles multiple images,
                        // which come from imagePaths.
                        if (item.getImgUrl() != null && item.getImgUrl().contains("[")) {

                            JSONArray jsonArray = new JSONArray(item.getImgUrl());
                            if (jsonArray.length() > 0) {
                                // Entries without http are treated as local files, so
                                // /sdcard/p.jpg becomes file:/sdcard/p.jpg.
                                Picasso.get().load(jsonArray.get(0).toString().toLowerCase().contains("http") ? jsonArray.get(0).toString() : "file:" + jsonArray.get(0).toString()).into(holder.itemImage, new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        progress.setVisibility(View.GONE);
                                        image.setImageResource(R.drawable.img_loading_error);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            }

                        } else {
                            if (item.getImgUrl() != null) {
                                // Same rule for a plain path: http URLs are fetched and anything
                                // else is read as a local file.
                                Picasso.get().load(item.getImgUrl().toLowerCase().contains("http") ? item.getImgUrl() : "file:" + item.getImgUrl()).into(holder.itemImage, new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        progress.setVisibility(View.GONE);
                                        image.setImageResource(R.drawable.img_loading_error);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                Picasso.get().load(R.drawable.img_loading_error).into(holder.itemImage, new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        progress.setVisibility(View.GONE);
                                        image.setImageResource(R.drawable.img_loading_error);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            }

                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A video URL shows the video container. The upload error panel appears only when the
            // upload status equals STATUS_UPLOAD_FAILED.
            if (item.getVideoUrl() != null && !TextUtils.isEmpty(item.getVideoUrl())) {

                //display error upload video layout when failed
                if (item.getUploadStatus() == ShareContent.STATUS_UPLOAD_FAILED) {
                    holder.uploadErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.uploadErrorLayout.setVisibility(View.GONE);
                }

                holder.videoContainer.setVisibility(View.VISIBLE);

                // The thumbnail is loaded with Picasso, skipping the memory cache. http URLs are
                // fetched and any other value is read as a local file.
                if (item.getVideoImgUrl() != null && !TextUtils.isEmpty(item.getVideoImgUrl())) {
                    RequestCreator req = Picasso.get().load(item.getVideoImgUrl().toLowerCase().contains("http") ? item.getVideoImgUrl() : "file:" + item.getVideoImgUrl());
                    req.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                    req.placeholder(R.drawable.img_loading);
                    req.error(R.drawable.img_loading_error);
                    req.into(holder.videoImage);
                } else {
                    holder.videoImageRequest = imageLoader.get(item.getVideoImgUrl(), ImageLoader.getImageListener(holder.videoImage, R.drawable.img_loading_error, R.drawable.img_loading_error));
                }


                // Both the thumbnail and the play icon open the video player with the stored video
                // URL.
                holder.videoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VideoPlayerExoActivity.class);
                        intent.putExtra("videoUrl", item.getVideoUrl());
                        context.startActivity(intent);
                    }
                });

                holder.videoPlayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VideoPlayerExoActivity.class);
                        intent.putExtra("videoUrl", item.getVideoUrl());
                        context.startActivity(intent);
                    }
                });

                // Retry marks the item pending, saves it through the fragment's feed view model,
                // and schedules the upload job unless a job with id 1000 is already pending.
                // setFragment must have been called, and the fragment must be attached to an
                // activity.
                holder.retryUploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        item.setUploadStatus(ShareContent.STATUS_PENDING);

                        getFragment().getFeedViewModel().update(item);

                        if (!isJobScheduled(getFragment().getActivity())) {
                            ComponentName componentName = new ComponentName(getFragment().getActivity(), OorthJobService.class);
                            JobInfo.Builder builder = new JobInfo.Builder(1000, componentName);
                            // The job runs after at least 1000 ms and no later than 3000 ms, on
                            // any network connection.
                            builder.setMinimumLatency(1000);
                            builder.setOverrideDeadline(3000);
                            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                            JobScheduler jobScheduler = (JobScheduler) getFragment().getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                            jobScheduler.schedule(builder.build());
                        }

                    }
                });

            } else {
                holder.videoContainer.setVisibility(View.GONE);
            }

            // A YouTube thumbnail shows its container with the red YouTube icon. The Volley
            // request is stored for cancellation on rebind, and both the image and the icon open
            // the video by its code.
            if(item.getYouTubeVideoImg() != null && item.getYouTubeVideoImg().length() != 0) {
                holder.youTubeContainer.setVisibility(View.VISIBLE);
                holder.youTubePlayImage.setImageResource(R.drawable.youtube_social_icon_red);
                holder.youTubeImageRequest = imageLoader.get(item.getYouTubeVideoImg(), ImageLoader.getImageListener(holder.youTubeImage, R.drawable.img_loading, R.drawable.img_loading));
                holder.youTubeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openYoutubeVideo(item.getYouTubeVideoCode());
                    }
                });
                holder.youTubePlayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openYoutubeVideo(item.getYouTubeVideoCode());
                    }
                });
            } else {
                holder.youTubeContainer.setVisibility(View.GONE);
            }



            // Tap order for the main image: a post with a video opens the post screen, a post with
            // a photo opens the photo viewer, and otherwise the YouTube video opens.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (item.getVideoUrl() != null && item.getVideoUrl().length() != 0) {
                        openItem(item);

                    } else if (item.getImgUrl() != null && item.getImgUrl().length() > 0) {
                        Intent i = new Intent(context, PhotoViewActivity.class);
                        i.putExtra("imgUrl", item.getImgUrl());
                        i.putExtra("mode", 1235);
                        i.putExtra("id", item.getFromUserId());
                        context.startActivity(i);

                    } else {
                        openYoutubeVideo(item.getYouTubeVideoCode());
                    }
                }
            });

            // The play button chooses the video player when a video URL is present and YouTube
            // otherwise.
            holder.playVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (item.getVideoUrl().length() != 0) {
                        Intent intent = new Intent(context, VideoPlayerExoActivity.class);
                        intent.putExtra("videoUrl", item.getVideoUrl());
                        context.startActivity(intent);

                    } else {
                        openYoutubeVideo(item.getYouTubeVideoCode());
                    }
                }
            });

            // The post text is set twice: first as plain text with <br> turned into line breaks,
            // then replaced by the spanned version below. LinkMovementMethod makes the spans
            // tappable.
            if ( item.getPost() != null && item.getPost().length() != 0 ) {
                holder.itemDescription.setVisibility(View.VISIBLE);
                holder.itemDescription.setText(item.getPost().replaceAll("<br>","\n"));
                holder.itemDescription.setMovementMethod(LinkMovementMethod.getInstance());


                String itemDescription = item.getPost();
                // Text over 500 characters is cut to its first 500, and readMoreText2 opens the
                // full post. A 620-character post shows characters 0 to 499.
                if (item.getPost().length() > 500) {
                    itemDescription=item.getPost().substring(0, 500);

                    holder.readMoreText2.setVisibility(View.VISIBLE);
                    holder.readMoreText2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(context, ViewItemActivity.class);
                            i.putExtra("itemId", item.getId());
                            context.startActivity(i);

                        }
                    });

                } else {
                    itemDescription=item.getPost();
                    holder.readMoreText2.setVisibility(View.GONE);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    holder.itemDescription.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(itemDescription, Html.FROM_HTML_MODE_LEGACY).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                } else {
                    holder.itemDescription.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(itemDescription).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                }
            }else{
                holder.itemDescription.setVisibility(View.GONE);
            }

            holder.timeAgo.setVisibility(View.VISIBLE);
            // App formats the relative time from the creation value, in the app's current
            // language.
            holder.timeAgo.setText(App.getInstance().getTimeAgo(item.getCreateAt(), App.getInstance().getLanguage()));

            holder.menuButton.setVisibility(View.VISIBLE);
            // The menu receives the position captured at this bind, passed on unchanged.
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemMenu(v, item, position);
                }
            });

            // A zero count hides its number. The text is still reset to 0 so the recycled view
            // keeps no old value.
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

            // Both like icons switch together between the active and the plain drawable.
            if (item.isMyLike()) {
                holder.likeIcon.setImageResource(R.drawable.perk_active);
                holder.likeIcon2.setImageResource(R.drawable.perk_active);
            } else {
                holder.likeIcon.setImageResource(R.drawable.like);
                holder.likeIcon2.setImageResource(R.drawable.like);
            }

            // Like toggling is handled by LikeToggleListener, built from this adapter, the item
            // and the holder.
            holder.likeButton.setOnClickListener(new LikeToggleListener(HomeFeedAdapter.this, item, holder));

            holder.likerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, LikesActivity.class);
                    i.putExtra("itemId", item.getId());
                    context.startActivity(i);
                }
            });

            // Opening comments also stores the position through App.setFeedPosition. Tapping the
            // comment count opens the post without storing it.
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item);
                    App.getInstance().setFeedPosition(position);
                }
            });

            holder.commentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item);
                }
            });

            // Repost goes straight to the action listener with the action_repost id, skipping the
            // popup menu.
            holder.repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemActionListener.onItemAction(v, item, R.id.action_repost, position);
                }
            });

            // Main link preview. Tapping the box opens the stored link in any app that handles
            // ACTION_VIEW.
            if (item.getUrlPreviewLink() != null && item.getUrlPreviewLink().length() > 0) {
                holder.linkContainer.setVisibility(View.VISIBLE);
                holder.linkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!(item.getUrlPreviewLink().startsWith("https://") || item.getUrlPreviewLink().startsWith("http://")))
                            item.setUrlPreviewLink("http://" + item.getUrlPreviewLink());

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(item.getUrlPreviewLink()));
                        context.startActivity(i);
                    }
                });
                try {
                    if (item.getUrlPreviewLink() != null && !TextUtils.isEmpty(item.getUrlPreviewLink())) {
                        if (item.getUrlPreviewLink() != null && !TextUtils.isEmpty(item.getUrlPreviewLink())) {
                            // The preview image is hidden when the post also has a YouTube video
                            // URL. loadLinkPreview applies the same rule again when its response
                            // arrives.
                            boolean inYouTubeContainer = ((item.getYouTubeVideoUrl() != null && item.getYouTubeVideoUrl().length() != 0) ? true : false);
                            if (item.getYouTubeVideoUrl() != null && item.getYouTubeVideoUrl().length() != 0)
                                holder.linkImage.setVisibility(View.GONE);
                            else
                                holder.linkImage.setVisibility(View.VISIBLE);

                            loadLinkPreview(false, item.getUrlPreviewLink(), holder, inYouTubeContainer);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            //show/hide sales panel
            if (item.getPrice() <= 0) {
                // A price of zero or below hides the whole sales panel: price, description,
                // location, contact and buy.
                holder.priceText.setVisibility(View.GONE);
                holder.itemDescriptionText.setVisibility(View.GONE);
                holder.contactSellerButton.setVisibility(View.GONE);
                holder.buyNowButton.setVisibility(View.GONE);
                holder.locationPanel.setVisibility(View.GONE);
            } else {
                //set visible
                holder.priceText.setVisibility(View.VISIBLE);
                holder.itemDescriptionText.setVisibility(View.VISIBLE);

                // The location panel hides only when address, city and country are all empty
                // strings. With only city C and country D set, the text reads ", C, D", keeping
                // the empty part between commas.
                if(item.getAddress().equals("") && item.getCity().equals("") && item.getCountry().equals("")){
                    //hide
                    holder.locationPanel.setVisibility(View.GONE);
                }else{
                    //show
                    holder.locationPanel.setVisibility(View.VISIBLE);
                    holder.locationText.setText(item.getAddress() + ", " + item.getCity() + ", " + item.getCountry());

                    holder.locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The map screen gets the post's coordinates, with the post text as
                            // its title.
                            Intent i = new Intent(context, MapViewActivity.class);
                            i.putExtra("latitude", item.getLat());
                            i.putExtra("longitude", item.getLng());
                            i.putExtra("title", item.getPost());
                            context.startActivity(i);
                        }
                    });
                }

                try {
                    // If formatNumber fails, the raw number is shown after "Rp. ".
                    holder.priceText.setText("Rp. " + App.formatNumber(String.valueOf(item.getPrice())));

                } catch (Exception ex) {
                    holder.priceText.setText("Rp. " + String.valueOf(item.getPrice()));
                    ex.printStackTrace();
                }

                // The sale description comes from getDescription, which is separate from the post
                // text.
                holder.itemDescriptionText.setText(item.getDescription());

                // Contact and buy are offered only to users other than the post author.
                if (App.getInstance().getId() != item.getFromUserId()) {
                    holder.contactSellerButton.setVisibility(View.VISIBLE);
                    holder.contactSellerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSalesChat(item.getFromUserId(), item);
                        }
                    });

                    //buy the item by going to ViewItemMarketPlaceActivity
                    holder.buyNowButton.setVisibility(View.VISIBLE);
                    holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(context, ViewItemMarketPlaceActivity.class);

                            // A post that is itself a repost sends the reposted item's id to the
                            // marketplace screen instead of its own.
                            if(item.getRePostId() > 0) {
                                i.putExtra("itemId", item.getRePostId());
                            }else{
                                i.putExtra("itemId", item.getId());
                            }

                            context.startActivity(i);
                        }
                    });

                } else {
                    holder.contactSellerButton.setVisibility(View.GONE);
                    holder.buyNowButton.setVisibility(View.GONE);
                }
            }

            // The embedded repost card appears only for repost type 0 with a non-zero repost id.
            // Type 2 reposts are handled by the article block at the end of this method.
            if (item.getRePostId() != 0 && item.getRePostType() == 0) {

                holder.repostCardContainer.setVisibility(View.VISIBLE);

                // A removed repost, meaning a non-zero flag, shows only the message container and
                // hides the header and body.
                if (item.getRePostRemoved() == 0) {

                    // A background image turns the repost text into a centred white caption over
                    // the picture. Without one, the text is left-aligned, black and pinned to the
                    // top. Both branches swap the same two layout rules, so a recycled row does
                    // not keep the other layout.
                    if (item.getRePostBackgroundUrl() != null && item.getRePostBackgroundUrl().contains("http")) {
                        holder.repostBackgroundCard.setVisibility(View.VISIBLE);
                        RequestCreator r = Picasso.get().load(item.getRePostBackgroundUrl());
                        r.placeholder(R.drawable.img_loading_error);
                        // resize with centerInside and onlyScaleDown caps the image at 800 by 800
                        // while keeping its ratio: 1600x1200 becomes 800x600, and a 400x300 image
                        // stays as it is.
                        r.resize(800, 800);
                        r.centerInside();
                        r.onlyScaleDown();
                        r.into(holder.repostBackground);
                        holder.repostDescription.setGravity(Gravity.CENTER);
                        holder.repostDescription.setTextColor(Color.WHITE);
                        holder.repostDescription.setLinkTextColor(Color.WHITE);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.repostDescription.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        holder.repostDescription.setLayoutParams(layoutParams);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // From Android O the text auto-sizes from 12 to 100 in steps of 2. The
                            // last argument, 2, is TypedValue.COMPLEX_UNIT_SP.
                            holder.repostDescription.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                            holder.repostDescription.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                        }
                    } else {
                        holder.repostBackgroundCard.setVisibility(View.GONE);
                        holder.repostDescription.setGravity(Gravity.LEFT);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.repostDescription.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);


                        holder.repostDescription.setTextColor(Color.BLACK);
                        holder.repostDescription.setLayoutParams(layoutParams);
                    }

                    // These are reset before filling, so state from an earlier repost on this row
                    // does not carry over.
                    holder.repostMessageContainer.setVisibility(View.GONE);
                    holder.repostLinkContainer.setVisibility(View.GONE);
                    holder.repostPlayVideo.setVisibility(View.GONE);
                    holder.repostProgress.setVisibility(View.GONE);

                    holder.repostAuthorPhoto.setVisibility(View.VISIBLE);
                    // The repost author photo and name both open the reposted post rather than a
                    // profile.
                    holder.repostAuthorPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ViewItemActivity.class);
                            intent.putExtra("itemId", item.getRePostId());
                            context.startActivity(intent);
                        }
                    });

                    //show/hide sales panel
                    if (item.getRePostPrice() <= 0) {
                        holder.repostPriceText.setVisibility(View.GONE);
                        holder.repostItemDescription.setVisibility(View.GONE);
                        holder.contactSellerButton.setVisibility(View.GONE);
                        holder.buyNowButton.setVisibility(View.GONE);
                        holder.repostLocationPanel.setVisibility(View.GONE);

                    } else {
                        holder.repostPriceText.setVisibility(View.VISIBLE);
                        holder.repostItemDescription.setVisibility(View.VISIBLE);
                        // The description shown is the reposted post's sale description.
                        holder.repostItemDescription.setText(item.getRePostSaleDescription());

                        if(item.getRePostAddress().equals("") && item.getRePostCity().equals("") && item.getRePostCountry().equals("")){
                            //hide
                            holder.repostLocationPanel.setVisibility(View.GONE);
                        }else{
                            //show
                            holder.repostLocationPanel.setVisibility(View.VISIBLE);
                            holder.repostLocationText.setText(item.getRePostAddress() + ", " + item.getRePostCity() + ", " + item.getRePostCountry());
                            holder.repostLocationText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(context, MapViewActivity.class);
                                    i.putExtra("latitude", item.getRePostLat());
                                    i.putExtra("longitude", item.getRePostLng());
                                    i.putExtra("title", item.getRePostPost());
                                    context.startActivity(i);
                                }
                            });
                        }

                        // If formatNumber fails, the raw repost price is shown after Rp. instead.
                        try {
                            holder.repostPriceText.setText("Rp. " + App.formatNumber(String.valueOf(item.getRePostPrice())));

                        } catch (Exception ex) {
                            holder.repostPriceText.setText("Rp. " + String.valueOf(item.getRePostPrice()));
                        }

                        // Contact and buy are hidden when the signed-in user wrote the reposted
                        // post.
                        if (App.getInstance().getId() != item.getRePostFromUserId()) {
                            holder.contactSellerButton.setVisibility(View.VISIBLE);
                            holder.contactSellerButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openRepostSalesChat(item.getRePostFromUserId(), item);
                                }
                            });

                            //buy the item by going to ViewItemMarketPlaceActivity
                            holder.buyNowButton.setVisibility(View.VISIBLE);
                            holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(context, ViewItemMarketPlaceActivity.class);

                                    // Inside the repost panel, a positive repost id sends the
                                    // reposted item's id to the marketplace screen.
                                    if(item.getRePostId() > 0) {
                                        i.putExtra("itemId", item.getRePostId());
                                    }else{
                                        i.putExtra("itemId", item.getId());
                                    }

                                    context.startActivity(i);
                                }
                            });

                        } else {
                            holder.contactSellerButton.setVisibility(View.GONE);
                            holder.buyNowButton.setVisibility(View.GONE);
                        }
                    }

                    // The default image is default_male in all three cases; only a sex value of 2
                    // on the outer post gives the female error image. The request is stored so a
                    // rebind can cancel it.
                    if (item.getRePostFromUserPhotoUrl().length() != 0) {
                        if (item.getFromUserSex() == 1) {
                            holder.repostAuthorPhotoRequest = imageLoader.get(item.getRePostFromUserPhotoUrl(), ImageLoader.getImageListener(holder.repostAuthorPhoto, R.drawable.default_male, R.drawable.default_male));
                        } else if (item.getFromUserSex() == 2) {
                            holder.repostAuthorPhotoRequest = imageLoader.get(item.getRePostFromUserPhotoUrl(), ImageLoader.getImageListener(holder.repostAuthorPhoto, R.drawable.default_male, R.drawable.default_female));
                        } else {
                            holder.repostAuthorPhotoRequest = imageLoader.get(item.getRePostFromUserPhotoUrl(), ImageLoader.getImageListener(holder.repostAuthorPhoto, R.drawable.default_male, R.drawable.default_male));
                        }
                    } else {
                        // Without a URL, the drawable follows the outer post author's sex value.
                        holder.repostAuthorPhoto.setVisibility(View.VISIBLE);
                        if (item.getFromUserSex() == 1) {
                            holder.repostAuthorPhoto.setImageResource(R.drawable.default_male);
                        } else if (item.getFromUserSex() == 2) {
                            holder.repostAuthorPhoto.setImageResource(R.drawable.default_female);
                        } else {
                            holder.repostAuthorPhoto.setImageResource(R.drawable.default_male);
                        }
                    }

                    if (item.getRePostFromUserVerify() == 1) {
                        holder.repostAuthorIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.repostAuthorIcon.setVisibility(View.GONE);
                    }
                    holder.repostAuthor.setVisibility(View.VISIBLE);
                    // The repost author name opens the reposted post, like the photo does.
                    holder.repostAuthor.setText(item.getRePostFromUserFullname());
                    holder.repostAuthor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ViewItemActivity.class);
                            intent.putExtra("itemId", item.getRePostId());
                            context.startActivity(intent);
                        }
                    });

                    holder.repostAuthorUsername.setVisibility(View.VISIBLE);
                    holder.repostAuthorUsername.setText("@" + item.getRePostFromUserUsername());

                    // Media preference for the repost thumbnail: an http image first, then the
                    // video preview image with a play icon, then the YouTube thumbnail with the
                    // YouTube icon. With none of these, the image view is hidden.
                    if (item.getRePostImgUrl() != null && item.getRePostImgUrl().toLowerCase().contains("http")) {
                        holder.repostImage.setVisibility(View.VISIBLE);
                        holder.repostProgress.setVisibility(View.VISIBLE);

                        final ProgressBar progress = holder.repostProgress;
                        final ImageView image = holder.repostImage;
                        try {

                            // Loaded with the same 800 by 800 scale-down cap as the repost
                            // background.
                            RequestCreator r = Picasso.get().load(item.getRePostImgUrl());
                            r.placeholder(R.drawable.link_preview_broken_image);
                            r.resize(800, 800);
                            r.centerInside();
                            r.onlyScaleDown();
                            r.into(holder.repostImage, new Callback() {
                                @Override
                                public void onError(Exception e) {
                                    progress.setVisibility(View.GONE);
                                    image.setImageResource(R.drawable.img_loading_error);
                                }

                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (item.getRePostVideoUrl() != null && item.getRePostVideoUrl().length() != 0) {
                        holder.repostImage.setVisibility(View.VISIBLE);
                        holder.repostProgress.setVisibility(View.VISIBLE);

                        final ImageView image = holder.repostImage;
                        final ProgressBar progress = holder.repostProgress;
                        final ImageView playIcon = holder.repostPlayVideo;

                        try {
                            // The play icon appears only after the preview load ends, whether it
                            // succeeds or fails.
                            RequestCreator r = Picasso.get().load(item.getRePostPreviewVideoImgUrl());
                            r.placeholder(R.drawable.link_preview_broken_image);
                            r.resize(800, 800);
                            r.centerInside();
                            r.onlyScaleDown();
                            r.into(holder.repostImage, new Callback() {
                                @Override
                                public void onError(Exception e) {
                                    progress.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    image.setImageResource(R.drawable.img_loading_error);
                                }

                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (item.getRePostYouTubeVideoUrl() != null && item.getRePostYouTubeVideoUrl().length() != 0) {
                        holder.repostImage.setVisibility(View.VISIBLE);
                        holder.repostProgress.setVisibility(View.VISIBLE);

                        final ProgressBar progress = holder.repostProgress;
                        final ImageView playIcon = holder.repostPlayVideo;
                        // The play icon view is given the YouTube icon for this case.
                        playIcon.setImageResource( R.drawable.youtube_social_icon_red);

                        try {

                            RequestCreator r = Picasso.get().load(item.getRePostYouTubeVideoImg());
                            r.placeholder(R.drawable.link_preview_broken_image);
                            r.resize(800, 800);
                            r.centerInside();
                            r.onlyScaleDown();
                            r.into(holder.repostImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onError(Exception e) {
                                    progress.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    holder.repostImage.setImageResource(R.drawable.img_loading_error);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.repostImage.setVisibility(View.GONE);
                    }

                    holder.repostImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null or empty video URL falls through to the photo, then the
                            // YouTube video.
                            if (item.getRePostVideoUrl() != null && item.getRePostVideoUrl().length() != 0) {
                                Intent intent = new Intent(context, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", item.getRePostVideoUrl());
                                context.startActivity(intent);
                            } else if (item.getRePostImgUrl() != null && item.getRePostImgUrl().length() > 0) {
                                Intent i = new Intent(context, PhotoViewActivity.class);
                                i.putExtra("imgUrl", item.getRePostImgUrl());
                                i.putExtra("mode", 1235);
                                i.putExtra("id", item.getFromUserId());
                                context.startActivity(i);

                            } else {
                                openYoutubeVideo(item.getRePostYouTubeVideoCode());
                            }
                        }
                    });

                    // The repost play icon opens the uploaded video first and otherwise the
                    // YouTube code.
                    holder.repostPlayVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (item.getRePostVideoUrl() != null && item.getRePostVideoUrl().length() != 0) {
                                Intent intent = new Intent(context, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", item.getRePostVideoUrl());
                                context.startActivity(intent);

                            } else {
                                openYoutubeVideo(item.getRePostYouTubeVideoCode());
                            }
                        }
                    });

                    // The repost text is not truncated, unlike the 500-character cut applied to
                    // the main post.
                    if (item.getRePostPost() != null && item.getRePostPost().length() != 0) {
                        holder.repostDescription.setVisibility(View.VISIBLE);
                        holder.repostDescription.setText(item.getRePostPost().replaceAll("<br>","\n"));
                        holder.repostDescription.setMovementMethod(LinkMovementMethod.getInstance());

                        String itemDescription = item.getRePostPost();

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            holder.repostDescription.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(itemDescription, Html.FROM_HTML_MODE_LEGACY).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                        } else {
                            holder.repostDescription.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(itemDescription).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                        }
                    } else {
                        holder.repostDescription.setVisibility(View.GONE);
                    }

                    holder.repostTimeAgo.setVisibility(View.VISIBLE);
                    // The repost time text comes preformatted from the item, while the main post
                    // formats its creation value through App.
                    holder.repostTimeAgo.setText(item.getRePostTimeAgo());

                    // The repost link preview mirrors the main one but fills the repost box.
                    if (item.getRePostUrlPreviewLink() != null && item.getRePostUrlPreviewLink().length() > 0) {
                        holder.repostLinkContainer.setVisibility(View.VISIBLE);
                        holder.repostLinkContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (!(item.getRePostUrlPreviewLink().startsWith("https://") || item.getRePostUrlPreviewLink().startsWith("http://")))
                                    item.setRePostUrlPreviewLink("http://" + item.getRePostUrlPreviewLink());

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(item.getRePostUrlPreviewLink()));
                                context.startActivity(i);
                            }
                        });

                        try {

                            boolean inYouTubeContainer = ((item.getRePostYouTubeVideoUrl() != null && item.getRePostYouTubeVideoUrl().length() != 0) ? true : false);

                            if (item.getRePostYouTubeVideoUrl() != null && item.getRePostYouTubeVideoUrl().length() != 0)
                                holder.repostLinkImage.setVisibility(View.GONE);
                            else
                                holder.repostLinkImage.setVisibility(View.VISIBLE);

                            loadLinkPreview(true, item.getRePostUrlPreviewLink(), holder, inYouTubeContainer);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (item.getRePostPost() != null && item.getRePostPost().length() != 0) {
                        boolean inYouTubeContainer = ((item.getRePostYouTubeVideoUrl() != null && item.getRePostYouTubeVideoUrl().length() != 0) ? true : false);
                        loadLinkPreview(true, item.getRePostPost(), holder, inYouTubeContainer);
                    }

                } else {
                    holder.repostMessageContainer.setVisibility(View.VISIBLE);
                    holder.repostHeaderContainer.setVisibility(View.GONE);
                    holder.repostBodyContainer.setVisibility(View.GONE);
                }

            } else {
                holder.repostCardContainer.setVisibility(View.GONE);
            }

            try {

                // imagePaths is a JSON array of paths, and null counts as an empty array. Each
                // path gets one page using the multi_image layout. Three paths give three pages
                // and three dots, while zero or one path hides the pager and keeps the single
                // image view.
                JSONArray multipleImages = new JSONArray(item.getImagePaths() == null ? "[]" : item.getImagePaths());

                holder.layoutIds = null;
                holder.layoutIds = new int[multipleImages.length()];
                holder.imageUrls.clear();
                for (int i = 0; i < multipleImages.length(); i++) {
                    holder.layoutIds[i] = R.layout.multi_image;
                    holder.imageUrls.add(multipleImages.get(i).toString());
                }

                if (multipleImages.length() > 1) {
                    holder.multipleImageLayout.setVisibility(View.VISIBLE);
                    holder.itemImage.setVisibility(View.GONE);
                } else {
                    holder.multipleImageLayout.setVisibility(View.GONE);
                    holder.itemImage.setVisibility(View.VISIBLE);
                }

                // A new pager adapter is set on every bind. It reads holder.layoutIds and
                // holder.imageUrls at call time, so it always follows the holder's latest bind.
                holder.viewPager.setAdapter(new PagerAdapter() {

                    // Removes the page view that instantiateItem returned for this page.
                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    // The page count is read live from the holder's layoutIds.
                    @Override
                    public int getCount() {
                        return holder.layoutIds.length;
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }

                    // Inflates one page, clears any image left in it, sets the tap handler, and
                    // then loads the path. Paths of five characters or fewer are skipped. GIFs go
                    // through Glide, and the rest go through Picasso with the same file: rule for
                    // local paths.
                    @Override
                    public Object instantiateItem(ViewGroup container, final int position) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(holder.layoutIds[position], container, false);
                        final ImageView itemImage = (ImageView) view.findViewById(R.id.image);
                        itemImage.setImageDrawable(null);
                        itemImage.setImageResource(0);
                        itemImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View mView) {
                                // With several pages, a tap opens the multi-image screen with the
                                // raw JSON list. A single page opens the photo viewer on its own
                                // path.
                                if (holder.layoutIds.length > 1) {
                                    Intent i = new Intent(context, DetailMultiImageActivity.class);
                                    i.putExtra("url", item.getImagePaths());
                                    i.putExtra("mode", 1235);
                                    i.putExtra("id", item.getFromUserId());
                                    context.startActivity(i);

                                } else {
                                    Intent i = new Intent(context, PhotoViewActivity.class);
                                    i.putExtra("imgUrl", holder.imageUrls.get(position));
                                    i.putExtra("mode", 1235);
                                    i.putExtra("id", item.getFromUserId());
                                    context.startActivity(i);
                                }
                            }
                        });
                        try {
                            String imagePath = holder.imageUrls.get(position);
                            if (imagePath != null) {
                                if (imagePath.length() > 5) {

                                    if (imagePath.toLowerCase().contains(".gif")) {
                                        DrawableRequestBuilder<String> r = Glide.with(context).load(imagePath);
                                        r.placeholder(R.drawable.link_preview_broken_image);
                                        r.error(R.drawable.img_loading_error);
                                        r.into(itemImage);
                                    } else {
                                        RequestCreator r = Picasso.get().load(imagePath.toLowerCase().contains("http") ? imagePath : "file:" + imagePath);
                                        r.placeholder(R.drawable.link_preview_broken_image);
                                        r.error(R.drawable.img_loading_error);
                                        r.into(itemImage);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        }
                        // The page view must be added to the container and returned, so
                        // isViewFromObject can match it by identity.
                        container.addView(view);
                        return view;
                    }
                });

                // The page listener redraws the dots for the newly selected page. The listener of
                // an earlier bind of this row is dropped first.
                holder.viewPager.clearOnPageChangeListeners();
                holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        updateIndicator(holder.dotsLayout, holder.layoutIds.length, i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });


                // The dots start on page 0, and the main spinner is hidden because the single
                // image view is not used for multi-image posts.
                if (holder.layoutIds.length > 1) {
                    holder.dotsLayout.setVisibility(View.VISIBLE);
                    updateIndicator(holder.dotsLayout, holder.layoutIds.length, 0);
                    holder.loadingProgress.setVisibility(View.GONE);

                } else {
                    holder.dotsLayout.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
                if (item.getImgUrl() != null && item.getImgUrl().toLowerCase().contains("http")) {
                    holder.itemImage.setVisibility(View.VISIBLE);
                } else {
                    holder.itemImage.setVisibility(View.GONE);
                }
                holder.multipleImageLayout.setVisibility(View.GONE);
            }
        }

        //load feed background
        if (item.getBackgroundUrl() != null && item.getBackgroundUrl().contains("http")) {
            holder.itemDescription.setVisibility(View.GONE);
            holder.announcementText.setVisibility(View.VISIBLE);

            // The announcement is set as plain text first and then replaced by the spanned
            // version, as with the main post.
            if(item.getPost().length() != 0) {
                holder.announcementText.setVisibility(View.VISIBLE);
                holder.announcementText.setText(item.getPost().replaceAll("<br>","\n"));
                holder.announcementText.setMovementMethod(LinkMovementMethod.getInstance());

                String itemDescription = item.getPost();
                itemDescription = itemDescription.replaceAll("<br>","\n");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    holder.announcementText.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(item.getPost(), Html.FROM_HTML_MODE_LEGACY).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                } else {
                    holder.announcementText.setText(hashtagLinkifier.buildSpannable(Html.fromHtml(item.getPost()).toString(), HomeFeedAdapter.this, underlineMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                }
            }

            holder.postBackgroundCard.setVisibility(View.VISIBLE);
            // The background image uses the same 800 by 800 scale-down cap as the repost
            // background.
            RequestCreator r = Picasso.get().load(item.getBackgroundUrl());
            r.placeholder(R.drawable.img_loading_error);
            r.resize(800, 800);
            r.centerInside();
            r.onlyScaleDown();
            r.into(holder.postBackground);

            holder.announcementText.setGravity(Gravity.CENTER);
            holder.announcementText.setTextColor(Color.WHITE);
            holder.announcementText.setLinkTextColor(Color.WHITE);

            // Swaps top alignment for vertical centring of the announcement text.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.announcementText.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.announcementText.setLayoutParams(layoutParams);

            // The same auto-size range as the repost caption: 12 to 100 sp in steps of 2.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                holder.announcementText.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                holder.announcementText.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
            }
        } else {
            // Without a background, both the card and the announcement view are hidden.
            holder.postBackgroundCard.setVisibility(View.GONE);
            holder.announcementText.setVisibility(View.GONE);
        }

        //check if the message is article
        String repostID = String.valueOf(item.getRePostId());
        String typeOfPost = String.valueOf(item.getRePostType());
        String isPrivate = String.valueOf(item.getRePostIsPrivate());

        // An article is a repost of type 2 that is not private. The card shows the article's title
        // from the repost text, and its view link opens the article detail with the repost's id,
        // title, description, author, date, private flag, name and slug.
        if ((item.getRePostId() > 0 && item.getRePostType() == 2) && item.getRePostIsPrivate() == 0) {

            // Both branches raise itemDescription to a translation Z of 10.
            holder.itemDescription.setTranslationZ(10);
            holder.articleCard.setVisibility(View.VISIBLE);
            holder.articleName.setText(item.getRePostPost());

            holder.viewArticleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent myIntent = new Intent(context, ArtikelDetailActivity.class);
                    myIntent.putExtra("eventId", item.getRePostId());
                    myIntent.putExtra("eventTitle", item.getRePostPost());
                    myIntent.putExtra("eventDescription", item.getRePostSaleDescription());
                    myIntent.putExtra("eventFromUserId", item.getRePostFromUserId());
                    myIntent.putExtra("eventDate", item.getRePostDate());
                    myIntent.putExtra("isPrivate", String.valueOf(item.getRePostIsPrivate()));
                    myIntent.putExtra("fromUserFulllName", String.valueOf(item.getRePostFromUserFullname()));
                    myIntent.putExtra("slug", String.valueOf(item.getRePostSlug()));
                    myIntent.putExtra("isFromCommunityChat", false);
                    // Starts from the adapter's stored context, the same one every other intent
                    // here uses.
                    mirivik.fintech.oorth.feed.HomeFeedAdapter.this.context.startActivity(myIntent);
                }
            });

        } else {

            holder.itemDescription.setTranslationZ(10);
            holder.articleCard.setVisibility(View.GONE);
        }
    }

    /**
     * Only feed rows are bound here. Ad rows keep what their layout provides, and their ad view is
     * not configured.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ShareContent item = items.get(position);

        if (holder.getItemViewType() == 0) {
            bindFeedItem(holder, position);
        }
    }

    /**
     * Inflates item_list_row_home_feed for feed rows and ad_item for ad rows. The parent supplies
     * the layout parameters, but the view is not attached to it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == 0) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_list_row_home_feed, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView, viewType);
            return viewHolder;
        } else if (viewType == 1) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.ad_item, viewGroup, false);
            ViewHolder adViewHolder = new ViewHolder(itemLayoutView, viewType);
            return adViewHolder;
        }
        // getItemViewType yields only 0 or 1, so this adapter's own types never reach this return.
        return null;

    }

    /**
     * Converts density-independent pixels to pixels for the dot indicator's size and padding.
     */
    public int dpToPx(int dp) {
        // Multiplies by the screen's horizontal physical dpi over the 160 baseline, not by the
        // logical density. At an xdpi of 320, 40 dp gives 40 * (320 / 160) = 80 px.
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }


    /**
     * Swaps in the given list and redraws every row; no per-item change is computed.
     */
    public void setItems(List<ShareContent> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Must be set before the user can open a row menu or tap repost.
     */
    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Needed before any failed-upload retry tap, which reads the fragment's view model and
     * activity.
     */
    public void setFragment(UmpanFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the post detail screen by the item's id. It is used for comment taps, comment count
     * taps and taps on a video post's main image.
     */
    public void openItem(ShareContent item) {
        Intent i = new Intent(context, ViewItemActivity.class);
        i.putExtra("itemId", item.getId());
        context.startActivity(i);
    }

    /**
     * Tries the YouTube app's vnd.youtube scheme first. If no activity handles it, the catch opens
     * the watch page address in any app that handles ACTION_VIEW.
     */
    public void openYoutubeVideo(String videoId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
            context.startActivity(intent);
        }
    }


    /**
     * The id is the position itself, so an item's id changes whenever rows are inserted or removed
     * above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
