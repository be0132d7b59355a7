/*
 * Shows one post with its comment thread. loadPostDetail, or loadItem through the refresh task
 * given to CommentAdapter, fetches the post and its comments. It stores the post in the static
 * currentPost and appends comments to the list behind commentAdapter, then bindPost wires the
 * ListView header and showContent picks the loading, empty, error or content screen. New comments
 * go out through postComment, either directly, after uploadImage sends an attached picture, or
 * when a sticker is tapped. A socket.io connection joins a room keyed by the post id, so comments
 * sent by others appear live. Most state is shared through fields, and bindPost needs the header
 * views that onCreateView looks up.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pkmmte.view.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.constants.Constants;
import mirivik.fintech.oorth.dialog.CommentActionDialog;
import mirivik.fintech.oorth.dialog.CommentDeleteDialog;
import mirivik.fintech.oorth.dialog.DeletePostDialog;
import mirivik.fintech.oorth.dialog.GroupPostActionDialog;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dialog.MyCommentActionDialog;
import mirivik.fintech.oorth.dialog.MyPostActionDialog2;
import mirivik.fintech.oorth.dialog.PhotoActionDialog;
import mirivik.fintech.oorth.dialog.ProfileReportDialog;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.CommentAdapter;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.model.Comment;
import mirivik.fintech.oorth.model.MediaLink;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.IntCallback;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.SocialActions;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * Refreshable and SwipeRefreshLayout.OnRefreshListener tie the fragment into pull-to-refresh
 * through onRefresh. IntCallback supplies onResult, which opens the action dialog for a tapped
 * comment. OnSpanClickListener supplies onSpanClick for the hashtag and mention spans that
 * bindPost builds. Constants supplies the unqualified EMOJI_KEYBOARD flag read in onCreateView.
 */
public class ViewItemFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener, IntCallback, OnSpanClickListener, Constants {
    /**
     * Set true by showLoadingState and false by showContentFromLoading. It is saved under
     * "preload", and on a restore it decides whether onCreateView shows the loading screen or
     * binds the retained content.
     */
    private Boolean preloadFlag = false;
    /**
     * Despite the name, this holds the Volley ImageLoader from App and is used through get(url,
     * listener). Picasso itself is called separately through Picasso.get(). bindPost fetches it
     * again if it is null.
     */
    ImageLoader picasso = App.getInstance().getImageLoader();
    /**
     * Static, so there is one current post across all instances of this fragment. onCreateView
     * replaces it with an empty Post, and each load response replaces it with the parsed item
     * before calling bindPost. Click listeners read it when tapped, not when bound, so they always
     * act on the latest value.
     */
    public static Post currentPost;

    TextView itemCountry;
    TextView itemCity;

    SwipeRefreshLayout contentContainer;
    View headerView;
    /**
     * Scratch counter reused by the load responses. It is reset to 0 at the start of each response
     * and holds first the number of items and then, in loadItem, the number of comments.
     */
    int itemCount = 0;
    ImageView itemAction;
    LinearLayout contentScreen;
    RelativeLayout loadingScreen;
    RelativeLayout errorScreen;
    RelativeLayout emptyScreen;
    Button retryBtn;
    public RelativeLayout youTubeVideoContainer, videoContainer;
    ListView listView;
    private CommentAdapter commentAdapter;
    /**
     * Backs commentAdapter. onCreate creates a new list and hands that same object to
     * CommentAdapter. From then on it must be changed in place (clear, add, remove) rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<Comment> comments = new ArrayList<>(0);
    private ArrayList<String> selectedImages = new ArrayList<>();


    LinearLayout commentFormContainer;
    EmojiconEditText commentText;
    ImageView emojiBtn, sendCommentImg;
    long itemId = 0;
    public LinearLayout layoutDots;
    /**
     * Holds one layout resource per image in the post's images JSON. Its length is the ViewPager
     * page count and the number of indicator dots.
     */
    public int[] multiImageHolder;
    LinearLayout bindItem;
    public LinearLayout multipleImageLayout;
    public ViewPager viewPager;
    public ImageView youTubePlayImg, videoImg, videoPlayImg;
    public ResizableImageView youTubeImg;
    /**
     * Holds the user id of the comment author being replied to. replyToComment sets it,
     * postComment may send it as replyToUserId, and a successful post or an incoming socket
     * comment resets it to 0. onSaveInstanceState saves it under "replyToUserId".
     */
    long hasComments = 0;
    /**
     * Image URLs parsed from the post's images JSON, read by page index in the pager adapter's
     * instantiateItem.
     */
    private ArrayList<String> photoUrls = new ArrayList<String>();
    private LinearLayout layoutBagikan;
    private LinearLayout layoutBagikanCopy;
    private TextView priceText, descriptionBarang, reHargaText, reDescriptionBarang;
    private LinearLayout hubungiPenjual, beliSekarang, beliCod, panelLokasi, rePanelLokasi;
    private TextView lokasi, reLokasi;
    private CardView layoutBgPost, layoutArtikel, reLayoutBgPost;
    private TextView namaArtikel, lihatArtikel;
    private WebView openYoutubeWebView;
    LinearLayout linkContainer;
    LinearLayout locationContainer;
    TextView linkTitle, linkDomain, linkDescription, itemAuthor, itemPost, itemLikesCount;
    TextView itemMode, itemUsername, itemTimeAgo;
    ImageView itemImg, itemLike, itemRePost, linkImage;
    private ImageView bgPosting, reBgPosting;
    CircularImageView itemAuthorIcon, itemAuthorPhoto, rePostItemAuthorPhoto;
    TextView rePostItemAuthor, rePostItemUsername, rePostItemTimeAgo, rePostItemPost;
    ImageView rePostItemImg;
    private ProgressDialog progressDialog;
    EmojiconsPopup emojiPopup;
    /**
     * Parsed from the post's price in bindPost. openEditPost tests it against 0 to choose the
     * editor, and it keeps its previous value (initially 0) when the price does not parse.
     */
    private int hargaInt = 0;
    private ProgressBar progressMention;
    private LoadingDialog loadingDialog;
    HashtagMentionSpanBuilder htmlFormatter;

    ImageView choicePostImg;
    /**
     * Path of the picture attached to the next comment. The empty string means no picture: the
     * send button then posts text only, and the camera button opens the chooser instead of
     * offering removal.
     */
    private String imagePath = "";
    /**
     * Read from the activity intent extra "sumber" in onCreate and sent back unchanged as the
     * "sumber" field of every new comment.
     */
    private int sourceType = 0;


    /******************************************************************************************************************************************************************************
     /*LISTENERS
     /******************************************************************************************************************************************************************************
     */
    @Override
    public void onSpanClick(CharSequence text) {
        // Span text starting with '@' is treated as a mention, anything else as a hashtag. The
        // text must be non-empty, because substring(0, 1) is taken first.
        if (text.toString().substring(0, 1).equals("@")) {
            // The username starts at index 2, so the first two characters of the span are dropped
            // before the lookup. For example, a span of length 8 yields its last 6 characters.
            String usernameHolder = text.toString().substring(2, text.length());
            loadUserByUsername(usernameHolder);
        } else {
            Intent intentHashTag = new Intent(getActivity(), HashtagsActivity.class);
            // The hashtag is passed as the whole CharSequence, including any leading character the
            // span builder kept.
            intentHashTag.putExtra("hashtag", text);
            getActivity().startActivity(intentHashTag);
        }
    }

    /**
     * The comment last chosen in replyToComment's non-group branch. postComment checks whether the
     * typed text still contains this comment author's username before sending a reply target. It
     * starts as an empty Comment.
     */
    Comment replyTarget = new Comment();

    /**
     * Static colour passed to buildSpannable for the post and repost text spans in bindPost.
     */
    public static int hashtagColor;
    private Uri imageUri;

    private TextView recipientName;
    private TextView recipientAddress;

    private TextView totalPriceText;

    /**
     * Resolves a mentioned username to an account id and opens that profile. The loading dialog is
     * shown before the request and hidden on success, on a server error flag, after a JSON parse
     * failure (the hide follows the catch) and on a network failure.
     */
    private void loadUserByUsername(final String username) {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/account.getUserId", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
                try {
                    // A false "error" flag means the username exists and "id" carries its profile
                    // id. Otherwise a short "user not found" toast is shown.
                    if (!jsonObject.getBoolean("error")) {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        intent.putExtra("profileId", jsonObject.getLong("id"));
                        getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    jsonObject.toString();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                // A network failure only closes the dialog and gives the user no message.
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these form fields when it builds the request body. The account id
                // and access token authenticate the call, and username is the string taken from
                // the span.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("username", username);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Decides which buy button a non-seller sees, based on how many addresses the seller has
     * registered. Both buttons are hidden up front, so neither shows until the server answers.
     */
    private void fetchSellerAddress(final Long profileId) {
        beliSekarang.setVisibility(View.GONE);
        beliCod.setVisibility(View.GONE);
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/web/method/account.cekAlamatPenjual", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
                if (jsonObject != null) {
                    try {
                        // Outcomes: with the error flag false and the viewer not the seller, a
                        // count_alamat above 0 (for example 2) shows beliSekarang and 0 shows
                        // beliCod. With the error flag true, beliCod is shown, and this branch
                        // does not check who the viewer is.
                        if (!jsonObject.getBoolean("error")) {
                            int count = jsonObject.getInt("count_alamat");
                            // The viewer's own posts skip both buttons here. bindPost has also
                            // hidden them for the seller.
                            if (App.getInstance().getId() != currentPost.getFromUserId()) {
                                if (count > 0) {
                                    beliCod.setVisibility(View.GONE);
                                    beliSekarang.setVisibility(View.VISIBLE);
                                } else {
                                    beliCod.setVisibility(View.VISIBLE);
                                    beliSekarang.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            beliCod.setVisibility(View.VISIBLE);
                            beliSekarang.setVisibility(View.GONE);
                        }
                    } catch (org.json.JSONException e) {
                        beliSekarang.setVisibility(View.GONE);
                        beliCod.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                beliSekarang.setVisibility(View.GONE);
                beliCod.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("profileId", Long.toString(profileId));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Opens a sales chat with the seller of a priced post. It asks the server for an existing
     * conversation, then starts ChatActivity either with that conversation's ids or with chatId 0
     * built from the post author. Every branch shown, including parse and network failure, ends by
     * starting ChatActivity, so the buyer can always reach the seller. post.getPrice() must hold
     * an integer string, because each branch calls Integer.valueOf on it.
     */
    private void openSalesChat(final long profileId, final Post post) {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
                try {
                    // Only a success flag plus a "chats" object lets the chat resume. The
                    // ChatSummary then supplies the chat id, participants, block state, online
                    // state and the message to jump to.
                    if (!jsonObject.getBoolean("error") && jsonObject.has("chats")) {
                        JSONObject chatsJson = jsonObject.getJSONObject("chats");
                        ChatSummary chatSummary = new ChatSummary(chatsJson);
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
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

                        // These sell extras carry the post's id, image, text, numeric price and
                        // description, so the chat screen can show the item under discussion.
                        intent.putExtra("sellPostId", post.getId());
                        intent.putExtra("sellImgUrl", post.getImgUrl());
                        intent.putExtra("sellTitle", post.getPost());
                        intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
                        intent.putExtra("sellDescription", (post.getDescription()));

                        String prcostring = "" + post.getPrice();

                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", post.getFromUserId());
                        intent.putExtra("withProfile", post.getFromUserFullname());
                        intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                        // Online state is inferred from the time-ago label: "online" in any case
                        // gives true, while a label such as "5m" gives false.
                        intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                        intent.putExtra("timeAgo", post.getTimeAgo());
                        intent.putExtra("sellPostId", post.getId());
                        intent.putExtra("sellImgUrl", post.getImgUrl());
                        intent.putExtra("sellTitle", post.getPost());
                        intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
                        intent.putExtra("sellDescription", (post.getDescription()));

                        String prcostring = "" + post.getPrice();

                        getActivity().startActivity(intent);
                    }

                } catch (org.json.JSONException e) {
                    // A malformed response takes the same new-chat path as a missing chat before
                    // the stack trace is printed.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatId", 0);
                    intent.putExtra("profileId", post.getFromUserId());
                    intent.putExtra("withProfile", post.getFromUserFullname());
                    intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                    intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                    intent.putExtra("timeAgo", post.getTimeAgo());
                    intent.putExtra("sellPostId", post.getId());
                    intent.putExtra("sellImgUrl", post.getImgUrl());
                    intent.putExtra("sellTitle", post.getPost());
                    intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
                    intent.putExtra("sellDescription", (post.getDescription()));

                    String prcostring = "" + post.getPrice();

                    getActivity().startActivity(intent);
                    e.printStackTrace();

                    jsonObject.toString();

                }
                // Hidden after both the success path and the parse-failure path. The
                // network-failure path hides it on its own.
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                // A network failure still opens a new chat built from the post, so the contact
                // button never just fails silently.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatId", 0);
                intent.putExtra("profileId", post.getFromUserId());
                intent.putExtra("withProfile", post.getFromUserFullname());
                intent.putExtra("urlphoto", post.getFromUserPhotoUrl());
                intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                intent.putExtra("timeAgo", post.getTimeAgo());
                intent.putExtra("sellPostId", post.getId());
                intent.putExtra("sellImgUrl", post.getImgUrl());
                intent.putExtra("sellTitle", post.getPost());
                intent.putExtra("sellPrice", Integer.valueOf(post.getPrice()));
                intent.putExtra("sellDescription", (post.getDescription()));

                String prcostring = "" + post.getPrice();

                getActivity().startActivity(intent);
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // toId is the seller's profile id passed by the caller. The server uses it,
                // together with the viewer's account, to find the conversation.
                params.put("toId", Long.toString(profileId));

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Does the same as openSalesChat, but for the item inside a repost. It uses chat_sales_on_feed
     * and the same resume-or-new-chat fallbacks, and every sell extra comes from the reposted
     * item. bindPost's repost branch calls it with the repost author's id.
     */
    private void openItemChat(final long profileId, final Post post) {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/chat_sales_on_feed", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
                try {
                    if (!jsonObject.getBoolean("error") && jsonObject.has("chats")) {
                        JSONObject chatsJson = jsonObject.getJSONObject("chats");
                        ChatSummary chatSummary = new ChatSummary(chatsJson);
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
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

                        // The repost's id, image, text, numeric price and description describe the
                        // item, not the outer post.
                        intent.putExtra("sellPostId", post.getRePostId());
                        intent.putExtra("sellImgUrl", post.getRePostImgUrl());
                        intent.putExtra("sellTitle", post.getRePostPost());
                        intent.putExtra("sellPrice", post.getRePostPrice());
                        intent.putExtra("sellDescription", (post.getRePostDescription()));

                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        // A new chat targets the repost author. The online flag and time-ago label
                        // still come from the outer post, as written.
                        intent.putExtra("profileId", post.getRePostFromUserId());
                        intent.putExtra("withProfile", post.getRePostFromUserFullname());
                        intent.putExtra("urlphoto", post.getRePostFromUserPhotoUrl());
                        intent.putExtra("isOnline", post.getTimeAgo().equalsIgnoreCase("Online"));
                        intent.putExtra("timeAgo", post.getTimeAgo());
                        intent.putExtra("sellPostId", post.getRePostId());
                        intent.putExtra("sellImgUrl", post.getRePostImgUrl());
                        intent.putExtra("sellTitle", post.getRePostPost());
                        intent.putExtra("sellPrice", post.getRePostPrice());
                        intent.putExtra("sellDescription", (post.getRePostDescription()));
                        getActivity().startActivity(intent);
                    }

                } catch (org.json.JSONException e) {
                    // A parse failure falls back to a new chat with the repost author, exactly
                    // like the else branch above.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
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
                    intent.putExtra("sellDescription", (post.getRePostDescription()));
                    getActivity().startActivity(intent);
                    e.printStackTrace();

                    jsonObject.toString();

                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                // A network failure also opens a new chat with the repost author and closes the
                // loading dialog.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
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
                intent.putExtra("sellDescription", (post.getRePostDescription()));
                getActivity().startActivity(intent);
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("toId", Long.toString(profileId));

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Asks where to share the post. "Personal" calls rePost with isShareCommunity false and
     * "Komunitas" with true, and each button dismisses the dialog after starting the repost
     * screen.
     */
    private void showShareDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getText(R.string.label_post_share));
        alertDialog.setMessage(getText(R.string.label_post_share_desc));
        alertDialog.setPositiveButton("Personal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rePost(position, false);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("Komunitas", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rePost(position, true);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Public entry point to the share dialog. bindPost's repost button calls it with position 0.
     */
    public void openShareDialog(int position) {
        showShareDialog(position);
    }

    /*******************************************************************************************************************************************************************
     CHAT FEED
     /******************************************************************************************************************************************************************
     */

    private ArrayList<MediaLink> stickers = new ArrayList<>();
    /**
     * Created lazily by initSocket and reached through getSocket. joinPersonalRoom and postComment
     * share it, and onDestroy disconnects it and removes its listeners.
     */
    private io.socket.client.Socket socket;
    /**
     * Handles "personal message receive". socket.io calls listeners off the main thread, so the
     * work is posted with runOnUiThread. The outer try catches the NullPointerException thrown
     * when getActivity() is null after the fragment detaches.
     */
    private io.socket.emitter.Emitter.Listener personalMessageListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Object[] argsArguments;
                        argsArguments = args;

                        try {
                            JSONObject jsonObject = (JSONObject) argsArguments[0];
                            jsonObject.toString();

                            // Only payloads with a "jsonMessage" object become comments. Other
                            // events on this channel are ignored.
                            if (jsonObject.has("jsonMessage")) {
                                JSONObject jsonChat = jsonObject.getJSONObject("jsonMessage");

                                // The received comment is appended and the list is scrolled to the
                                // last row. The input and reply id are then cleared, the same
                                // steps postComment runs after its own successful send.
                                Comment commentData = new Comment(jsonChat);
                                comments.add(commentData);
                                commentAdapter.notifyDataSetChanged();
                                listView.setSelection(commentAdapter.getCount() - 1);
                                commentText.setText("");
                                hasComments = 0;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Runs on every successful connect, including reconnects, so the client rejoins the post's
     * room each time the connection comes back.
     */
    private io.socket.emitter.Emitter.Listener connectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinPersonalRoom();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Disconnects are observed but nothing is updated. The posted runnable is empty.
     */
    private io.socket.emitter.Emitter.Listener disconnectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shared by connect_error and connect_timeout. Those events are subscribed but deliberately
     * ignored.
     */
    private io.socket.emitter.Emitter.Listener noopListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };
    /**
     * Shows a short "registered" toast when the server acknowledges registration. A failure to
     * show the toast is only logged.
     */
    private io.socket.emitter.Emitter.Listener registerListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String registerToast = "registered";
                        try {
                            Toast.makeText(getActivity(), registerToast, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the server's reply to "join personal". Only roomPersonCount is used, and the other
     * fields are read and discarded.
     */
    private io.socket.emitter.Emitter.Listener joinPersonalListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Object[] argsArguments;
                        argsArguments = args;
                        int participantCount = 0;
                        JSONObject jsonObject = (JSONObject) argsArguments[0];
                        try {
                            if (jsonObject.has("message"))
                                jsonObject.getString("message");

                            if (jsonObject.has("personName"))
                                jsonObject.getString("personName");

                            if (jsonObject.has("personId"))
                                jsonObject.getLong("personId");

                            // A count above 1 means someone besides this user is in the room. For
                            // example, 2 shows chat_online, while 1 or a missing key (the count
                            // stays 0) shows chat_offline on App's status view.
                            if (jsonObject.has("roomPersonCount"))
                                participantCount = jsonObject.getInt("roomPersonCount");


                            App.getInstance().getStatusView().setText((participantCount > 1) ? getActivity().getString(R.string.chat_online) : getActivity().getString(R.string.chat_offline));

                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Rebuilds the indicator row from scratch on every call: one 40 dp ImageView per image, all
     * grey, then the one at position turns blue. position must be below counts. With counts 0 the
     * row is simply emptied.
     */
    private void updateDots(LinearLayout dotsLayout, int counts, int position) {

        ImageView[] dots = new ImageView[counts];

        // Both tables hold 11 copies of the same drawable and are indexed modulo their length. For
        // example, position 12 reads index 1, so any position stays in range and gets the same
        // icon.
        int[] activePos = {R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue,
                R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue, R.drawable.ic_circle_blue};

        int[] inActivePos = {R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey,
                R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey, R.drawable.ic_circle_grey};


        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            // toPixels turns 40 dp into pixels from the display's horizontal dpi, so the dot size
            // follows the physical screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toPixels(40), toPixels(40));

            dots[i] = new ImageView(getActivity());

            dots[i].setImageResource(R.drawable.ic_dot_active);

            dots[i].setImageResource(inActivePos[position % inActivePos.length]);

            dots[i].setLayoutParams(params);

            dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);

            dots[i].setAdjustViewBounds(true);

            // 3 dp on each side spaces the dots apart. No vertical padding is added.
            dots[i].setPadding(toPixels(3), 0, toPixels(3), 0);

            dotsLayout.addView(dots[i]);
        }

        // Guards the empty case, where dots[position] would be out of range.
        if (dots.length > 0) {

            dots[position].setImageResource(activePos[position % activePos.length]);
        }
    }


    /**
     * Hooks '@'-triggered friend suggestions onto the comment input. CharPolicy('@') opens the
     * popup after an '@' is typed, MentionPopup fetches and lists matching friends, and the
     * callback swaps the typed query for the chosen username. commentText must already be looked
     * up, which is why onCreateView calls this after findViewById.
     */
    private void setupMentions() {
        final ColorDrawable background = new ColorDrawable(Color.WHITE);
        final com.otaliastudios.autocomplete.CharPolicy tokenizer = new com.otaliastudios.autocomplete.CharPolicy('@');
        final MentionPopup mentionPopup;
        mentionPopup = new MentionPopup(getActivity());

        final com.otaliastudios.autocomplete.AutocompleteCallback<FriendMention> mentionListener = new com.otaliastudios.autocomplete.AutocompleteCallback<FriendMention>() {
            @Override
            public void onPopupVisibilityChanged(boolean popupHasContent) {
            }

            // replaces the typed token with the selected username
            @Override
            public boolean onPopupItemClicked(Editable text, FriendMention selected) {
                // A null range means no '@' query is active. Returning false leaves the text
                // untouched.
                int[] range = com.otaliastudios.autocomplete.CharPolicy.getQueryRange(text);
                if (range == null) {
                    return false;
                }
                int tokenStart = range[0];
                int tokenEnd = range[1];
                String mention = selected.getUsername();
                // Only the query range is replaced, so the rest of the comment stays as typed.
                text.replace(tokenStart, tokenEnd, mention);
                // An exclusive-exclusive span keeps text typed right after the username from
                // joining the span.
                text.setSpan(new StyleSpan(Typeface.NORMAL), tokenStart, tokenStart + mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
        };


        final com.otaliastudios.autocomplete.Autocomplete.Builder mentionBuilderConfig = com.otaliastudios.autocomplete.Autocomplete.on(commentText);
        // The float sets the popup's elevation. The drawables that follow set its background, and
        // the rounded white drawable is applied last.
        mentionBuilderConfig.with(1.0f);
        mentionBuilderConfig.with(background);
        mentionBuilderConfig.with(tokenizer);
        mentionBuilderConfig.with(mentionPopup);
        mentionBuilderConfig.with(mentionListener);
        mentionBuilderConfig.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        mentionBuilderConfig.build();
    }


    /**
     * Autocomplete presenter that lists the viewer's friends in a RecyclerView. It is 600 px wide
     * and as tall as its content.
     */
    public class MentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<FriendMention> {
        protected FriendMentionAdapter friendAdapter;

        public MentionPopup(final Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions configBuilder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            configBuilder.width = 600;
            configBuilder.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            return configBuilder;
        }

        @Override
        protected void onQuery(final CharSequence query) {
            progressMention.setVisibility(View.VISIBLE);
            final List<FriendMention> suggestions = new ArrayList<>();

            ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/friends.get", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    jsonObject.toString();
                    if (jsonObject != null) {
                        try {
                            if (!jsonObject.getBoolean("error")) {
                                suggestions.clear();
                                org.json.JSONArray profilesJson = jsonObject.getJSONArray("items");
                                for (int i = 0; i < profilesJson.length(); i++) {
                                    JSONObject friendsJson = (JSONObject) profilesJson.get(i);
                                    String id = "";
                                    String fullname = "";
                                    String username = "";
                                    if (friendsJson.has("friendUserId"))
                                        id = friendsJson.getString("friendUserId");
                                    if (friendsJson.has("friendUserFullname"))
                                        fullname = friendsJson.getString("friendUserFullname");
                                    if (friendsJson.has("friendUserUsername"))
                                        username = friendsJson.getString("friendUserUsername");

                                    // The match is case-insensitive on either the full name or the
                                    // username. For example, a query "an" keeps a friend whose
                                    // username contains "AN". The single '|' evaluates both sides,
                                    // with the same result as '||'.
                                    if ((fullname.toLowerCase().contains(query.toString().toLowerCase())
                                            | (username.toLowerCase().contains(query.toString().toLowerCase())))) {
                                        FriendMention friendData = new FriendMention(id, username, fullname);
                                        suggestions.add(friendData);
                                    }
                                }
                                // Suggestions are ordered by full name using String.compareTo, so
                                // upper-case names sort before lower-case ones.
                                Collections.sort(suggestions, new Comparator<FriendMention>() {
                                    @Override
                                    public int compare(FriendMention lhs, FriendMention rhs) {
                                        return lhs.getName().compareTo(rhs.getName());
                                    }
                                });
                                friendAdapter.setItems(suggestions);
                                friendAdapter.notifyDataSetChanged();
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();

                        } finally {
                            // The finally block hands the list to the adapter even after a parse
                            // failure, so the popup shows whatever was collected, possibly
                            // nothing.
                            friendAdapter.setItems(suggestions);
                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                    // A null response skips the adapter update but still hides the spinner. A
                    // network failure only hides it.
                    progressMention.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                    progressMention.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    // The friend list requested is the viewer's own, so profileId repeats the
                    // account id. itemId is fixed at 0 and search carries the query.
                    params.put("profileId", Long.toString(App.getInstance().getId()));
                    params.put("itemId", Long.toString(0L));
                    params.put("language", App.getInstance().getLanguage());
                    params.put("search", query.toString());


                    return params;
                }
            };
            App.getInstance().addToRequestQueue(apiRequest);
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            // Kept in a field so onQuery can push new items into the adapter the presenter
            // created.
            friendAdapter = new FriendMentionAdapter();
            return friendAdapter;
        }

        /**
         * Shows friend rows. An empty or missing list still reports one row so the popup has
         * content, and that row is left unbound.
         */
        class FriendMentionAdapter extends RecyclerView.Adapter<FriendMentionAdapter.FriendViewHolder> {
            private List<FriendMention> items;

            private boolean isEmpty() {
                return items == null || items.isEmpty();
            }

            public class FriendViewHolder extends RecyclerView.ViewHolder {
                private View itemView;
                private TextView fullname, username;
                private ProgressBar progress;

                public FriendViewHolder(View itemView) {
                    super(itemView);
                    this.itemView = itemView;
                    fullname = (TextView) itemView.findViewById(R.id.fullname);
                    username = (TextView) itemView.findViewById(R.id.username);
                    progress = (ProgressBar) itemView.findViewById(R.id.progressPop);
                }
            }

            @Override
            public FriendViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
                // Inflated with the presenter's context and attached to the RecyclerView later, as
                // RecyclerView requires (attachToRoot false).
                return new FriendViewHolder(LayoutInflater.from(MentionPopup.this.getContext()).
                        inflate(R.layout.friend_tag_mention, viewGroup, false));
            }

            @Override
            public void onBindViewHolder(final FriendViewHolder friendViewHolder, final int i) {
                if (isEmpty()) {
                    return;
                }
                final FriendMention item = items.get(i);
                friendViewHolder.fullname.setText(item.getName());
                friendViewHolder.username.setText("@" + item.getUsername());
                // The row's progress bar is reset and hidden on every bind, so a recycled row
                // never shows a stale spinner.
                friendViewHolder.progress.setProgress(0);
                friendViewHolder.progress.setVisibility(View.GONE);
                friendViewHolder.progress.setEnabled(false);

                friendViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Hands the chosen friend to the autocomplete callback set in
                        // setupMentions, whose onPopupItemClicked inserts the username.
                        dispatchClick(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                if (isEmpty()) {
                    return 1;
                }
                return items.size();
            }

            public void setItems(List<FriendMention> items) {
                this.items = items;
            }
        }
    }

    /**
     * Value object for one suggestion. The id argument is accepted but not stored, so only the
     * full name (used for sorting and display) and the username are kept.
     */
    public class FriendMention {
        private String name, username;

        public FriendMention(final String id, String username, String name) {
            this.name = name;
            this.username = username;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }
    }


    /**************************************************************************************************************************************************************
     *  SOCKET ROOM
     ****************************************************************************************************************************************************************
     */


    public io.socket.client.Socket getSocket() {
        // Goes through initSocket on each call, so the first call creates the socket and any later
        // call on a dropped connection starts a reconnect. Because connect() is asynchronous,
        // connected() may still be false right after this returns.
        initSocket();
        return socket;
    }

    /**
     * Listeners are registered only when the socket is first created, so repeated calls never add
     * duplicate handlers. A failure from IO.socket or connect is rethrown unchecked.
     */
    private void initSocket() {
        try {
            if (socket == null) {
                socket = io.socket.client.IO.socket(App.serverUrl("https://socket.site.example"));
                socket.on("connect", connectListener);
                socket.on("disconnect", disconnectListener);
                socket.on("connect_error", noopListener);
                socket.on("connect_timeout", noopListener);
                socket.on("register success", registerListener);
                socket.on("join personal", joinPersonalListener);
                socket.on("personal message receive", personalMessageListener);
            }

            if (!socket.connected()) {
                socket.connect();
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Joins the room for the current post, named "room-" plus the post id; for example, post 42
     * gives "room-42". It also sends the viewer's id, username and token, the post id and two zero
     * arguments. Nothing is emitted while disconnected, and the connect listener calls this again
     * once the connection is up.
     */
    private void joinPersonalRoom() {
        try {
            if (getSocket().connected()) {
                getSocket().emit("join personal", "room-" + currentPost.getId(), App.getInstance().getId(), App.getInstance().getUsername(), App.getInstance().getAccessToken(), currentPost.getId(), 0, 0);
                String room = currentPost.getId() + currentPost.getFromUserId() + currentPost.getFromUserFullname();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************************************************************************************************************************
     *  PICK IMAGE
     ****************************************************************************************************************************************************************
     */

    private boolean hasReadStoragePermission(String permission) {
        // Checks whichever permission is passed in, not only the read-storage one the name
        // mentions.
        return androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for a single permission. The answer arrives in onRequestPermissionsResult with the same
     * requestCode, and the rationale query's result is not used.
     */
    private void requestPermission(String permission, final int requestCode) {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
    }

    /**
     * Opens the in-app image picker limited to exactly one image, with its result handled under
     * request code 999. Without read-storage permission it asks under code 1001 instead.
     * onRequestPermissionsResult reruns this on grant and finishes the activity on denial.
     */
    private void pickImages() {
        if (hasReadStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(getActivity(), PickImageActivity.class);
            intent.putExtra("KEY_LIMIT_MAX_IMAGE", 1);
            intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            startActivityForResult(intent, 999);
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1001);
        }
    }

    /**************************************************************************************************************************************************************
     *  END PICK IMAGE
     ****************************************************************************************************************************************************************
     */


    private Runnable createRefreshTask() {
        // Given to CommentAdapter in onCreate, so the adapter can reload the item and its comments
        // through loadItem.
        return new Runnable() {
            @Override
            public void run() {
                loadItem();
            }
        };
    }

    /**
     * Writes a downscaled, upright JPEG copy of the image at pathfile into a fixed folder under
     * external storage, replacing any file with the same name. A failed decode (null bitmap), a
     * missing folder or a write error surfaces as a RuntimeException, and the stream is closed in
     * every case.
     */
    public void saveImage(String pathfile, String filename) {
        try {
            Bitmap myBitmap = decodeRotatedBitmap(pathfile);
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", filename);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 80 trades some detail for a smaller upload than lossless output would
                // give.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Paging cursor sent with both load requests. loadItem updates it from the response, and
     * onRefresh resets it to "0" before reloading.
     */
    private String commentId = "";
    private com.myhexaville.smartimagepicker.ImagePicker imagePicker;

    /*******************************************************************************************************************************************************************
     Post Comment
     /******************************************************************************************************************************************************************
     */
    String commentTextValue = "";

    /**
     * Sends a comment for the current post. imgUrl and imgUrlThumb are empty for plain text, the
     * uploaded URL after uploadImage, or a sticker's URLs. Nothing happens when offline or not
     * logged in (account id 0). On success the comment is appended locally and broadcast over the
     * socket. On a network error the whole thread is reloaded from the server.
     */
    public void postComment(final String imgUrl, final String imgUrlThumb) {
        // The text is captured now because Volley calls getParams later, when the request is sent,
        // and by then the input may already be cleared.
        commentTextValue = commentText.getText().toString();

        if (App.getInstance().isConnected()) {
            if (App.getInstance().getId() != 0) {
                // loadingFlag survives a restore through onSaveInstanceState, so a recreated view
                // can show the progress dialog again.
                loadingFlag = true;
                showProgress();
                ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/comments.new", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        jsonObject.toString();
                        // The response can arrive after the fragment is detached. Touching views
                        // or getString then would fail, so the whole update is skipped.
                        if (isAdded() && getActivity() != null) {
                            try {
                                if (!jsonObject.getBoolean("error")) {
                                    // The camera icon and the empty imagePath show that no picture
                                    // is attached any more, ready for the next comment.
                                    choicePostImg.setImageResource(R.drawable.ic_action_camera);
                                    imagePath = "";
                                    if (jsonObject.has("comment")) {
                                        JSONObject jsonComment = jsonObject.getJSONObject("comment");

                                        Comment commentData = new Comment(jsonComment);
                                        comments.add(commentData);
                                        commentAdapter.notifyDataSetChanged();
                                        listView.setSelection(commentAdapter.getCount() - 1);
                                        commentText.setText("");
                                        hasComments = 0;

                                        // The comment is broadcast to others in the post's room
                                        // only if the socket is already connected. getSocket may
                                        // start a reconnect, but this comment is not sent again.
                                        if (getSocket().connected()) {
                                            getSocket().emit("personal message send", jsonComment.toString());
                                        }


                                    }

                                    Toast.makeText(getActivity(), getString(R.string.msg_comment_has_been_added), Toast.LENGTH_SHORT).show();
                                    // Hides the sticker grid, since a sticker send also ends here.
                                    recyclerStiker.setVisibility(View.GONE);


                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block clears the flag and dialog even when the
                                // response cannot be parsed.
                                loadingFlag = false;
                                hideProgress();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        if (isAdded() && getActivity() != null) {
                            loadingFlag = false;
                            hideProgress();
                            // Clearing first keeps the reload from duplicating comments already
                            // shown. The attachment, input and reply id are reset as after a
                            // success.
                            comments.clear();
                            loadPostDetail();
                            choicePostImg.setImageResource(R.drawable.ic_action_camera);
                            imagePath = "";
                            commentText.setText("");
                            hasComments = 0;
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        params.put("itemId", Long.toString(currentPost.getId()));
                        // replyToUserId is sent only while the text still contains the username of
                        // the comment being answered. For example, replying to user1 prefills
                        // "@user1, ", and erasing that mention sends "". A null username is
                        // replaced by "0", so the test then depends on whether the text contains a
                        // 0 digit.
                        if ((commentTextValue.contains(replyTarget.getFromUserUsername() == null ? "0" : replyTarget.getFromUserUsername()))) {
                            params.put("replyToUserId", Long.toString(hasComments));
                        } else {
                            params.put("replyToUserId", "");
                        }

                        // A URL containing "/sticker/" marks a sticker comment, and its text is
                        // sent empty, so anything typed is dropped. Otherwise the typed text goes
                        // out with whatever image URLs were given.
                        if (imgUrl != null && imgUrl.toLowerCase().contains("/sticker/")) {
                            params.put("commentText", "");
                            params.put("imgUrl", imgUrl);
                            params.put("imgUrl_thumb", imgUrlThumb);

                        } else {
                            params.put("commentText", commentTextValue);
                            params.put("imgUrl", imgUrl);
                            params.put("imgUrl_thumb", imgUrlThumb);
                        }
                        params.put("sumber", sourceType + "");
                        String imgUrls = "h" + imgUrl;
                        String imgUrlsThumb = "h" + imgUrlThumb;

                        return params;
                    }
                };

                // Zero retries, so a slow or failed request is never resent, and a comment cannot
                // be created twice by an automatic retry.
                apiRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0f));
                App.getInstance().addToRequestQueue(apiRequest);

            }
        }
    }

    public void showEmojiIcon() {
        // Restores the emoji icon after the emoji popup closes.
        emojiBtn.setBackgroundResource(R.drawable.ic_emoji);

    }

    public void showKeyboardIcon() {

        // Switches to the keyboard icon while the emoji popup is open, so the same button offers
        // the way back.
        emojiBtn.setBackgroundResource(R.drawable.ic_keyboard);
    }

    /*******************************************************************************************************************************************************************
     Show Content / Empty / Error
     /******************************************************************************************************************************************************************
     */

    public void showContentFromLoading() {
        // Leaves the loading state for good: preloadFlag false means a later restore binds content
        // instead of showing the loader.
        preloadFlag = false;

        loadingScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.GONE);
        contentScreen.setVisibility(View.VISIBLE);

        // Comments are allowed by the post's own flag when it has no group, and by the group's
        // flag otherwise. A value of 0 hides the comment form, and nothing here shows it again.
        if (currentPost.getGroupId() == 0) {
            if (currentPost.getAllowComments() == 0) {
                commentFormContainer.setVisibility(View.GONE);
            }
        } else {
            if (currentPost.getGroupAllowComments() == 0) {
                commentFormContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Confirms hiding the post. The positive button sends the request through deletePost and
     * closes the activity at once, without waiting for the server.
     */
    public void showHidePostDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("" + getResources().getString(R.string.konfirm_hide_feed));
        alertDialog.setMessage("" + getResources().getString(R.string.konfirm_hide_feed_2));
        alertDialog.setPositiveButton("" + getResources().getString(R.string.action_hide), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePost(position);
                dialog.dismiss();
                getActivity().finish();
            }
        });
        alertDialog.setNegativeButton("" + getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Needs write-storage permission before offering an image source. Both branches request it
     * under code 1, and with permission already granted the chooser opens directly.
     */
    public void checkStoragePermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            openImageChooser();
        }
    }

    public void openImageChooser() {
        // ImageSourceDialog is an android.app dialog, so it is shown through the activity's
        // platform FragmentManager, not the support one.
        FragmentManager fm = getActivity().getFragmentManager();
        ImageSourceDialog imageSourceDialog = new ImageSourceDialog();
        imageSourceDialog.setCropEnabled(true);
        imageSourceDialog.show(fm, "alert_dialog_image_choose");

    }

    /**
     * Each of these state methods shows exactly one of the four screens and hides the other three.
     */
    public void showEmptyState() {
        contentScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.VISIBLE);
    }

    public void showErrorState() {
        contentScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.VISIBLE);
    }


    public void showLoadingState() {
        // Marks that the loading screen is up. onSaveInstanceState stores this, so a restore
        // mid-load shows the loader again.
        preloadFlag = true;
        contentScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        emptyScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRefresh() {

        if (App.getInstance().isConnected()) {

            // The swipe spinner stops at once. The loading dialog, error screen or refreshed list
            // then shows progress instead.
            contentContainer.setRefreshing(false);
            // Clearing the comments and resetting the cursor to "0" makes the reload rebuild the
            // thread from its first page, without duplicates.
            comments.clear();
            commentId = "0";
            loadPostDetail();

        } else {
            contentContainer.setRefreshing(false);
        }
    }


    /*******************************************************************************************************************************************************************
     ABOUT PROGRESS DIALOG
     /******************************************************************************************************************************************************************
     */


    protected void initProgressDialog() {
        // Built once in onCreate and used by showProgress and hideProgress. Non-cancelable, so a
        // back press cannot dismiss it while a comment is being sent.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    protected void showProgress() {
        // The guard stops a second show() when an upload and then postComment both call this.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Returns a downscaled bitmap turned upright by its EXIF orientation, or null when the path is
     * null or anything fails. A first pass reads only the dimensions to pick a sample size, and a
     * second pass decodes with it. The result then goes through App.scaleDown with 512 and is
     * rotated if needed.
     */
    public Bitmap decodeRotatedBitmap(String path) {
        if (path == null) return null;

        Bitmap result = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int outHeight = options.outHeight;
            int outWidth = options.outWidth;

            int targetSize = 70;

            int inSampleSize = 0;
            int outWidthRef = outWidth;
            int outHeightRef = outHeight;

            // Counts how often both sides can be halved while staying at least 70. For example,
            // 1000×800 becomes 500×400, 250×200 and 125×100, then stops before 62×50, so the size
            // is 3. BitmapFactory rounds a non-power-of-two size down, so 3 decodes at half size.
            while ((outWidthRef / 2 >= targetSize) && (outHeightRef / 2 >= targetSize)) {
                outWidthRef /= 2;
                outHeightRef /= 2;
                inSampleSize++;
            }

            // decode full image pre-resized
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            Bitmap scaledBitmap = App.scaleDown(bitmap, 512, false);

            Matrix matrix = new Matrix();
            ExifInterface exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            String rot = "rotation =" + rotation;
            String imageOri = "" + rotation;

            // Only 90, 180 and 270 are turned, using a filtered createBitmap. Normal, undefined
            // and mirrored orientations are returned as scaled.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                String imageOrinetation = "" + rotation;
                result = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                String imageOrinetation = "" + rotation;
                result = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);


            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                String imageOrinetation = "" + rotation;
                result = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);


            } else {
                result = scaledBitmap;
            }


        } catch (Exception e) {
            result = null;
        }

        return result;


    }

    /**
     * Fills the header from currentPost and rewires every click listener. It is called again after
     * a like, an edit result, a repost result and each loaded item, so each branch also resets
     * what the other branch may have set earlier. Views must already be looked up by onCreateView.
     */
    public void bindPost() {

        // A positive price marks a marketplace listing: the view is tracked as such and
        // fetchSellerAddress decides the buy buttons. Empty, null or non-positive prices are
        // tracked as a plain screen view. A non-numeric price string would throw from
        // Integer.valueOf here.
        if (currentPost.getPrice() != null && currentPost.getPrice().length() > 0) {
            if (Integer.valueOf(currentPost.getPrice()) > 0) {
                App.getInstance().trackEvent("Marketplace view Sell On Feed");
                fetchSellerAddress(currentPost.getFromUserId());
            } else {
                App.getInstance().trackScreen(ViewItemFragment.class);
            }
        } else {
            App.getInstance().trackScreen(ViewItemFragment.class);
        }

        if (picasso == null)
            picasso = App.getInstance().getImageLoader();


        layoutBagikan.setVisibility(View.VISIBLE);
        // With a preview URL the container is shown, but fetchLinkPreview hides it again until the
        // metadata arrives.
        if (currentPost.getUrlPreviewLink() == null || currentPost.getUrlPreviewLink().length() == 0) {
            linkContainer.setVisibility(View.GONE);
        } else {
            linkContainer.setVisibility(View.VISIBLE);
            try {
                fetchLinkPreview(currentPost.getUrlPreviewLink(), linkTitle, linkDescription, linkImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The YouTube block shows only for an http(s) thumbnail URL, matched in any case. The
        // thumbnail and the play icon both open the video by its code.
        if (currentPost.getYouTubeVideoImg() != null && currentPost.getYouTubeVideoImg().toLowerCase().contains("http")) {
            youTubeVideoContainer.setVisibility(View.VISIBLE);
            youTubePlayImg.setImageResource(R.drawable.youtube_social_icon_red);
            com.squareup.picasso.RequestCreator videoUrl = com.squareup.picasso.Picasso.get().load(currentPost.getYouTubeVideoImg());
            videoUrl.placeholder(R.drawable.link_preview_broken_image);
            videoUrl.error(R.drawable.img_loading_error);
            videoUrl.into(youTubeImg);


            youTubeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openYoutube(currentPost.getYouTubeVideoCode());
                }
            });

            youTubePlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openYoutube(currentPost.getYouTubeVideoCode());
                }
            });

        } else {
            youTubeVideoContainer.setVisibility(View.GONE);
        }

        // The uploaded-video block needs a non-empty video URL. Its preview image goes through
        // Picasso, and the preview and play icon both open the player with that URL.
        if (currentPost.getVideoUrl() == null || TextUtils.isEmpty(currentPost.getVideoUrl())) {
            videoContainer.setVisibility(View.GONE);
        } else {
            videoContainer.setVisibility(View.VISIBLE);
            if (currentPost.getPreviewVideoImgUrl() != null && currentPost.getPreviewVideoImgUrl().toLowerCase().contains("http")) {
                com.squareup.picasso.RequestCreator imageLink = com.squareup.picasso.Picasso.get().load(currentPost.getPreviewVideoImgUrl());
                imageLink.placeholder(R.drawable.link_preview_broken_image);
                imageLink.error(R.drawable.img_loading_error);
                imageLink.into(videoImg);
            } else {
                com.squareup.picasso.RequestCreator imageLink = com.squareup.picasso.Picasso.get().load(currentPost.getPreviewVideoImgUrl());
                imageLink.placeholder(R.drawable.link_preview_broken_image);
                imageLink.error(R.drawable.img_loading_error);
                imageLink.into(videoImg);
            }

            videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(getActivity(), VideoPlayerExoActivity.class);
                    intent1.putExtra("videoUrl", currentPost.getVideoUrl());
                    startActivity(intent1);
                }
            });

            videoPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(getActivity(), VideoPlayerExoActivity.class);
                    intent1.putExtra("videoUrl", currentPost.getVideoUrl());
                    startActivity(intent1);
                }
            });
        }

        try {
            // Parse failures keep hargaInt's previous value. The stack trace is the only trace of
            // the failure.
            hargaInt = Integer.valueOf(currentPost.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A price of "-1" marks a post that is not for sale. All commerce views are hidden, and a
        // non-blank description is rendered as HTML in the WebView. getPrice() must be non-null at
        // this point.
        if (currentPost.getPrice().equals("-1")) {
            priceText.setVisibility(View.GONE);
            descriptionBarang.setVisibility(View.GONE);
            hubungiPenjual.setVisibility(View.GONE);
            beliSekarang.setVisibility(View.GONE);
            beliCod.setVisibility(View.GONE);
            panelLokasi.setVisibility(View.GONE);
            if (currentPost.getDescription() != null && currentPost.getDescription().trim().length() > 0) {
                openYoutubeWebView.loadData(currentPost.getDescription(), "text/html", "");
                openYoutubeWebView.setVisibility(View.VISIBLE);
            } else {
                descriptionBarang.setVisibility(View.GONE);
            }

        } else {
            // Any other price shows the price, description and contact views. The location panel
            // shows only when the location strings are not empty.
            priceText.setVisibility(View.VISIBLE);
            descriptionBarang.setVisibility(View.VISIBLE);
            hubungiPenjual.setVisibility(View.VISIBLE);
            if (currentPost.getCity().equals("") && (currentPost.getCountry().equals("")) && currentPost.getCountry().equals("")) {
                panelLokasi.setVisibility(View.GONE);
            } else {
                panelLokasi.setVisibility(View.VISIBLE);
                lokasi.setText(currentPost.getCity() + ", " + currentPost.getCountry() + ", " + currentPost.getCountry());
                lokasi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the location opens the map at the post's coordinates, with the
                        // post text as title.
                        Intent intent = new Intent(getActivity(), MapViewActivity.class);
                        intent.putExtra("latitude", currentPost.getLat());
                        intent.putExtra("longitude", currentPost.getLng());
                        intent.putExtra("title", currentPost.getPost());
                        getActivity().startActivity(intent);
                    }
                });

            }

            try {
                // The formatted price falls back to the raw string when App.formatNumber throws.
                priceText.setText("Rp. " + App.formatNumber(String.valueOf(currentPost.getPrice())));
            } catch (Exception exception) {
                priceText.setText("Rp. " + currentPost.getPrice());
                exception.printStackTrace();
            }

            currentPost.getDescription();
            descriptionBarang.setText(currentPost.getDescription());
            // Only a viewer who is not the seller gets the contact and buy actions. Whether
            // beliSekarang or beliCod is visible is decided later by fetchSellerAddress.
            if (App.getInstance().getId() != currentPost.getFromUserId()) {
                hubungiPenjual.setVisibility(View.VISIBLE);
                hubungiPenjual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSalesChat(currentPost.getFromUserId(), currentPost);
                    }
                });

                beliSekarang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ViewItemMarketPlaceActivity.class);
                        // Uses the fragment's itemId, which came from the intent or was updated by
                        // loadItem.
                        intent.putExtra("itemId", itemId);
                        startActivity(intent);
                    }
                });

            } else {
                hubungiPenjual.setVisibility(View.GONE);
                beliSekarang.setVisibility(View.GONE);
                beliCod.setVisibility(View.GONE);
            }
        }

        // The repost card is filled only for a repost that still exists (remove time 0) and has
        // type 0. Type 2 reposts are shown as an article card further down.
        if (currentPost.getRePostId() != 0 && currentPost.getRePostRemoveAt() == 0 && currentPost.getRePostType() == 0) {
            // With a background image the repost text is centered, white and vertically centred
            // over an image capped at 800×800. centerInside with onlyScaleDown only shrinks larger
            // images. On Android O and newer the text autosizes between 12 and 100 in steps of 2.
            if (currentPost.getRePostBgImgUrl() != null && currentPost.getRePostBgImgUrl().contains("http")) {
                reLayoutBgPost.setVisibility(View.VISIBLE);
                com.squareup.picasso.RequestCreator postBg = com.squareup.picasso.Picasso.get().load(currentPost.getRePostBgImgUrl());
                postBg.placeholder(R.drawable.img_loading_error);
                postBg.resize(800, 800);
                postBg.centerInside();
                postBg.onlyScaleDown();
                postBg.into(reBgPosting);

                rePostItemPost.setGravity(Gravity.CENTER);
                rePostItemPost.setTextColor(Color.WHITE);
                rePostItemPost.setLinkTextColor(Color.WHITE);

                RelativeLayout.LayoutParams rel_btnParams = (RelativeLayout.LayoutParams) rePostItemPost.getLayoutParams();
                rel_btnParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                rel_btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rePostItemPost.setLayoutParams(rel_btnParams);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    rePostItemPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                    rePostItemPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                }


            } else {
                // Without a background the layout rule is swapped back to top-aligned, left and
                // black, undoing the other branch if an earlier bind took it.
                reLayoutBgPost.setVisibility(View.GONE);
                rePostItemPost.setGravity(Gravity.LEFT);

                RelativeLayout.LayoutParams rel_menORRParams = (RelativeLayout.LayoutParams) rePostItemPost.getLayoutParams();
                rel_menORRParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                rel_menORRParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                rePostItemPost.setTextColor(Color.BLACK);

                rePostItemPost.setLayoutParams(rel_menORRParams);
            }

            bindItem.setVisibility(View.VISIBLE);
            rePostItemTimeAgo.setText(currentPost.getRePostTimeAgo());
            rePostItemTimeAgo.setVisibility(View.VISIBLE);
            rePostItemAuthor.setText(currentPost.getRePostFromUserFullname());
            rePostItemUsername.setText("@" + currentPost.getRePostFromUserUsername());

            // A verify flag of 1 adds the verified icon at the end of the repost author's name,
            // and any other value clears it.
            if (currentPost.getRePostFromUserVerify() == 1) {
                rePostItemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            } else {
                rePostItemAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (currentPost.getRePostFromUserPhotoUrl().length() != 0) {
                rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
                // Only an http(s) photo URL is fetched. Otherwise the default avatar is loaded
                // through Picasso, and an empty URL shows the profile default photo.
                if (currentPost.getRePostFromUserPhotoUrl() != null && currentPost.getRePostFromUserPhotoUrl().toLowerCase().contains("http")) {
                    com.squareup.picasso.RequestCreator imageLink = com.squareup.picasso.Picasso.get().load(currentPost.getRePostFromUserPhotoUrl());
                    imageLink.placeholder(R.drawable.manavatar);
                    imageLink.error(R.drawable.manavatar);
                    imageLink.into(rePostItemAuthorPhoto);

                } else {
                    com.squareup.picasso.RequestCreator imageLink = com.squareup.picasso.Picasso.get().load(R.drawable.manavatar);
                    imageLink.placeholder(R.drawable.manavatar);
                    imageLink.error(R.drawable.manavatar);
                    imageLink.into(rePostItemAuthorPhoto);

                }
            } else {
                rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
                rePostItemAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
            }

            // The repost author's photo, name and username all open that author's profile.
            rePostItemAuthorPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", currentPost.getRePostFromUserId());
                    getActivity().startActivity(intent);
                }
            });


            rePostItemAuthor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", currentPost.getRePostFromUserId());
                    getActivity().startActivity(intent);

                }
            });

            rePostItemUsername.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", currentPost.getRePostFromUserId());
                    getActivity().startActivity(intent);

                }
            });


            // A negative repost price means the reposted item is not for sale, so its commerce
            // views and the shared contact and buy buttons are hidden.
            if (currentPost.getRePostPrice() < 0) {
                reHargaText.setVisibility(View.GONE);
                reDescriptionBarang.setVisibility(View.GONE);
                hubungiPenjual.setVisibility(View.GONE);
                beliSekarang.setVisibility(View.GONE);
                beliCod.setVisibility(View.GONE);
                rePanelLokasi.setVisibility(View.GONE);

            } else {
                reHargaText.setVisibility(View.VISIBLE);
                reDescriptionBarang.setVisibility(View.VISIBLE);
                hubungiPenjual.setVisibility(View.VISIBLE);
                // A priced repost shows its description, location and "Rp." price in the same way
                // as the post's own block above.
                reDescriptionBarang.setText(currentPost.getRePostDescription());
                if (currentPost.getRePostCity().equals("") && (currentPost.getRePostCountry().equals("")) && currentPost.getRePostCountry().equals("")) {
                    rePanelLokasi.setVisibility(View.GONE);
                } else {
                    rePanelLokasi.setVisibility(View.VISIBLE);
                    reLokasi.setText(currentPost.getRePostCity() + ", " + currentPost.getRePostCountry() + ", " + currentPost.getRePostCountry());
                    reLokasi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MapViewActivity.class);
                            intent.putExtra("latitude", currentPost.getRePostLat());
                            intent.putExtra("longitude", currentPost.getRePostLng());
                            intent.putExtra("title", currentPost.getRePostPost());
                            getActivity().startActivity(intent);
                        }
                    });

                }

                try {
                    reHargaText.setText("Rp. " + App.formatNumber(String.valueOf(currentPost.getRePostPrice())));
                } catch (Exception e) {
                    reHargaText.setText("Rp. " + String.valueOf(currentPost.getRePostPrice()));
                }


                // The viewer is compared with the outer post's author. Anyone else gets a contact
                // button that opens a chat with the repost's author through openItemChat.
                if (App.getInstance().getId() != currentPost.getFromUserId()) {
                    hubungiPenjual.setVisibility(View.VISIBLE);
                    hubungiPenjual.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openItemChat(currentPost.getRePostFromUserId(), currentPost);
                        }
                    });
                    beliSekarang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ViewItemMarketPlaceActivity.class);
                            intent.putExtra("itemId", itemId);
                            startActivity(intent);
                        }
                    });


                } else {
                    hubungiPenjual.setVisibility(View.GONE);
                    beliCod.setVisibility(View.GONE);
                    beliSekarang.setVisibility(View.GONE);
                }
            }

            // Html.fromHtml strips the markup and buildSpannable turns hashtags and mentions into
            // clickable spans that call back onSpanClick through this. LinkMovementMethod is what
            // makes those spans respond to taps.
            if (currentPost.getRePostPost().length() > 0) {
                rePostItemPost.setText(currentPost.getRePostPost().replaceAll("<br>", "\n"));
                rePostItemPost.setVisibility(View.VISIBLE);
                rePostItemPost.setMovementMethod(LinkMovementMethod.getInstance());
                String text = currentPost.getRePostPost();

                rePostItemPost.setText(htmlFormatter.buildSpannable(Html.fromHtml(text).toString(), this, hashtagColor, "#5BCFF2"), TextView.BufferType.SPANNABLE);

            } else {
                rePostItemPost.setVisibility(View.GONE);
            }


            // The repost image loads through the Volley ImageLoader with img_loading as both
            // default and error image. A tap opens the full photo view.
            if (currentPost.getRePostImgUrl().length() > 0) {
                picasso.get(currentPost.getRePostImgUrl(), ImageLoader.getImageListener(rePostItemImg, R.drawable.img_loading, R.drawable.img_loading));
                rePostItemImg.setVisibility(View.VISIBLE);
                rePostItemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                        intent.putExtra("imgUrl", currentPost.getRePostImgUrl());
                        intent.putExtra("mode", 1235);
                        intent.putExtra("id", currentPost.getFromUserId());
                        getActivity().startActivity(intent);


                    }
                });
            } else {
                rePostItemImg.setVisibility(View.GONE);
            }

            // This runs after the post's own video block, so a repost with a preview video
            // overrides the video container state set there.
            if (currentPost.getRePostPreviewVideoImgUrl() != null && currentPost.getRePostPreviewVideoImgUrl().length() != 0) {
                videoContainer.setVisibility(View.VISIBLE);

                picasso.get(currentPost.getRePostPreviewVideoImgUrl(), ImageLoader.getImageListener(videoImg, R.drawable.img_loading, R.drawable.img_loading));

                videoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoPlayerExoActivity.class);
                        intent.putExtra("videoUrl", currentPost.getRePostVideoUrl());
                        startActivity(intent);
                    }
                });

                videoPlayImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoPlayerExoActivity.class);
                        intent.putExtra("videoUrl", currentPost.getRePostVideoUrl());
                        startActivity(intent);
                    }
                });

            } else {
                videoContainer.setVisibility(View.GONE);
            }

        } else {
            bindItem.setVisibility(View.GONE);
        }
        // The location row shows when either city or country is non-empty, and each of the two
        // labels is shown or hidden on its own.
        if ((currentPost.getCity() != null && currentPost.getCity().length() > 0) ||
                (currentPost.getCountry() != null && currentPost.getCountry().length() > 0)) {
            if (currentPost.getCity() != null && currentPost.getCity().length() > 0) {
                itemCity.setText(currentPost.getCity());
                itemCity.setVisibility(View.VISIBLE);
            } else {
                itemCity.setVisibility(View.GONE);
            }


            if (currentPost.getCountry() != null && currentPost.getCountry().length() > 0) {
                itemCountry.setText(currentPost.getCountry());
                itemCountry.setVisibility(View.VISIBLE);
            } else {
                itemCountry.setVisibility(View.GONE);
            }

            locationContainer.setVisibility(View.VISIBLE);
        } else {
            locationContainer.setVisibility(View.GONE);
        }


        itemAuthor.setText(currentPost.getFromUserFullname());
        itemUsername.setText("@" + currentPost.getFromUserUsername());
        // Access mode 0 is labelled public, and any other value is labelled as for followers.
        itemMode.setText(getAudienceLabel(currentPost.getAccessMode()));

        if (currentPost.getFromUserVerify() == 1) {
            itemAuthorIcon.setVisibility(View.VISIBLE);
        } else {
            itemAuthorIcon.setVisibility(View.GONE);
        }

        // An http(s) photo URL loads with the male default as placeholder and error image. For
        // other URLs the fallback follows the sex field: 2 gives the female default, and 1 or
        // anything else the male default.
        if (currentPost.getFromUserPhotoUrl() != null && currentPost.getFromUserPhotoUrl().toLowerCase().contains("http")) {
            itemAuthorPhoto.setVisibility(View.VISIBLE);
            picasso.get(currentPost.getFromUserPhotoUrl(), ImageLoader.getImageListener(itemAuthorPhoto, R.drawable.default_male, R.drawable.default_male));

        } else {
            itemAuthorPhoto.setVisibility(View.VISIBLE);
            if (currentPost.getFromUserSex() == 1) {
                picasso.get(currentPost.getFromUserPhotoUrl(), ImageLoader.getImageListener(itemAuthorPhoto, R.drawable.default_male, R.drawable.default_male));
            } else if (currentPost.getFromUserSex() == 2) {
                picasso.get(currentPost.getFromUserPhotoUrl(), ImageLoader.getImageListener(itemAuthorPhoto, R.drawable.default_female, R.drawable.default_female));
            } else {
                picasso.get(currentPost.getFromUserPhotoUrl(), ImageLoader.getImageListener(itemAuthorPhoto, R.drawable.default_male, R.drawable.default_male));
            }
        }

        itemAuthorPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In a group post the author area opens the group, and otherwise it opens the
                // author's profile.
                if (currentPost.getGroupId() == 0) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", currentPost.getFromUserId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", currentPost.getGroupId());
                    startActivity(intent);
                }
            }
        });

        itemAuthor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (currentPost.getGroupId() == 0) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("profileId", currentPost.getFromUserId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", currentPost.getGroupId());
                    startActivity(intent);
                }
            }
        });


        // Tells the comment adapter whether the viewer owns the post.
        if (currentPost.getFromUserId() == App.getInstance().getId()) {
            commentAdapter.setMyPost(true);
        } else {
            commentAdapter.setMyPost(false);
        }
        itemAction.setImageResource(R.drawable.ic_action_collapse);
        itemAction.setVisibility(View.VISIBLE);
        itemAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single post is shown here, so the menu always works on position 0.
                showPostMenu(0);
            }
        });

        itemLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (App.getInstance().isConnected()) {
                    // Sends the like request for the current post. On success the server's
                    // likesCount and myLike replace the local values.
                    ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/items.like", null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            if (isAdded() && getActivity() != null) {

                                try {
                                    if (!jsonObject.getBoolean("error")) {
                                        currentPost.setLikesCount(jsonObject.getInt("likesCount"));
                                        currentPost.setMyLike(jsonObject.getBoolean("myLike"));

                                    }
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // bindPost runs in the finally block even after a parse
                                    // failure, so the like icon and count always reflect
                                    // currentPost.
                                    bindPost();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                            if (isAdded() && getActivity() != null) {
                                Toast.makeText(getActivity(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            final Map<String, String> params = new HashMap<String, String>();
                            params.put("accountId", Long.toString(App.getInstance().getId()));
                            params.put("accessToken", App.getInstance().getAccessToken());
                            params.put("itemId", Long.toString(currentPost.getId()));

                            return params;
                        }
                    };
                    App.getInstance().addToRequestQueue(apiRequest);
                } else {
                    Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();

                }
            }
        });

        if (currentPost.isMyLike()) {
            itemLike.setImageResource(R.drawable.perk_active);
        } else {
            itemLike.setImageResource(R.drawable.perk);
        }


        // A zero count hides the label while its text is still updated.
        if (currentPost.getLikesCount() > 0) {
            itemLikesCount.setText(Integer.toString(currentPost.getLikesCount()));
            itemLikesCount.setVisibility(View.VISIBLE);
        } else {
            itemLikesCount.setText(Integer.toString(currentPost.getLikesCount()));
            itemLikesCount.setVisibility(View.GONE);
        }

        itemLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LikesActivity.class);
                intent.putExtra("itemId", currentPost.getId());
                startActivity(intent);
            }
        });

        if (currentPost.isMyRePost()) {
            itemRePost.setImageResource(R.drawable.bagikan);
        } else {
            itemRePost.setImageResource(R.drawable.bagikan);
        }

        currentPost.getRePostsCount();

        itemRePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post the viewer has already reposted shows a toast instead of the share
                // dialog.
                if (!currentPost.isMyRePost()) {
                    openShareDialog(0);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.msg_post_has_been_already_shared), Toast.LENGTH_SHORT).show();
                }
            }
        });

        itemTimeAgo.setText(currentPost.getTimeAgo());
        itemTimeAgo.setVisibility(View.VISIBLE);

        if (currentPost.getPost() != null && currentPost.getPost().length() > 0) {
            itemPost.setText(currentPost.getPost().replaceAll("<br>", "\n"));
            itemPost.setVisibility(View.VISIBLE);
            itemPost.setMovementMethod(LinkMovementMethod.getInstance());
            String text = currentPost.getPost();

            // Android N and newer use the flags overload of Html.fromHtml, and older versions use
            // the single-argument one. Both results are converted to plain text before spans are
            // added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemPost.setText(htmlFormatter.buildSpannable(Html.fromHtml(text, 0).toString(), this, hashtagColor, "#5BCFF2"), TextView.BufferType.SPANNABLE);
            } else {
                itemPost.setText(htmlFormatter.buildSpannable(Html.fromHtml(text).toString(), this, hashtagColor, "#5BCFF2"), TextView.BufferType.SPANNABLE);
            }
        } else {
            itemPost.setVisibility(View.GONE);
        }


        // An http(s) image whose URL contains ".gif" in any case goes through Glide, which plays
        // animation. Other images go through Picasso. A tap opens the full photo view.
        if (currentPost.getImgUrl() != null && currentPost.getImgUrl().toLowerCase().contains("http")) {
            if (currentPost.getImgUrl().toLowerCase().contains(".gif")) {
                com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide.with(getActivity()).load(currentPost.getImgUrl());
                requestBuilder.placeholder(R.drawable.loadingimage);
                requestBuilder.error(R.drawable.img_loading_error);
                requestBuilder.into(itemImg);
            } else {
                com.squareup.picasso.RequestCreator imageLink = com.squareup.picasso.Picasso.get().load(currentPost.getImgUrl());
                imageLink.placeholder(R.drawable.loadingimage);
                imageLink.error(R.drawable.img_loading_error);
                imageLink.into(itemImg);
            }
            itemImg.setVisibility(View.VISIBLE);

            itemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                    intent.putExtra("imgUrl", currentPost.getImgUrl());
                    intent.putExtra("mode", 1235);
                    intent.putExtra("id", currentPost.getFromUserId());
                    startActivity(intent);
                }
            });
        } else {
            itemImg.setVisibility(View.GONE);
        }


        try {

            currentPost.getImagesJson();
            // Each entry of the images JSON becomes one pager page using the multi_image layout.
            // Invalid JSON falls to the catch below, which decides on imgUrl alone.
            org.json.JSONArray jsonimage = new org.json.JSONArray(currentPost.getImagesJson());
            multiImageHolder = new int[jsonimage.length()];
            for (int i = 0; i < jsonimage.length(); i++) {
                multiImageHolder[i] = R.layout.multi_image;
                photoUrls.add(jsonimage.get(i).toString());
            }

            // Two or more images replace the single image with the pager. With 0 or 1 entries the
            // single image view is shown.
            if (jsonimage.length() > 1) {
                itemImg.setVisibility(View.GONE);
                multipleImageLayout.setVisibility(View.VISIBLE);
            } else {
                itemImg.setVisibility(View.VISIBLE);
                multipleImageLayout.setVisibility(View.GONE);
            }


            // The pager pages are built on demand from multiImageHolder and photoUrls by position.
            // Tapping any page opens the multi-image screen with the raw images JSON.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {

                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    return multiImageHolder.length;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    LayoutInflater inflater = (LayoutInflater)
                            getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(multiImageHolder[position], container, false);
                    final ImageView imageLinkView = (ImageView) view.findViewById(R.id.image);

                    imageLinkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), DetailMultiImageActivity.class);
                            intent.putExtra("url", currentPost.getImagesJson());
                            getActivity().startActivity(intent);


                        }
                    });
                    // Load errors, including a missing URL at that index, are swallowed, so the
                    // page stays blank instead of crashing the pager.
                    try {

                        if ((photoUrls.get(position)).toLowerCase().contains(".gif")) {
                            com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide.with(getActivity()).load(photoUrls.get(position));
                            requestBuilder.placeholder(R.drawable.loadingimage);
                            requestBuilder.error(R.drawable.img_loading_error);
                            requestBuilder.into(imageLinkView);
                        } else {
                            com.squareup.picasso.RequestCreator imageLink;
                            imageLink = com.squareup.picasso.Picasso.get().load(photoUrls.get(position));
                            imageLink.placeholder(R.drawable.loadingimage);
                            imageLink.error(R.drawable.img_loading_error);
                            imageLink.into(imageLinkView);
                        }

                    } catch (Exception e) {

                    }
                    // The page view itself is returned as the key object, which is why
                    // isViewFromObject compares by identity and destroyItem removes it directly.
                    container.addView(view);

                    return view;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });




            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // move the dot indicator to the shown page
                    updateDots(layoutDots, multiImageHolder.length, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Dots show only with two or more images, starting on the first page.
            if (multiImageHolder.length > 1)
            {
                layoutDots.setVisibility(View.VISIBLE);
                updateDots(layoutDots, multiImageHolder.length, 0);
            } else {
                layoutDots.setVisibility(View.GONE);
            }

        } catch (org.json.JSONException e) {
            // The images JSON could not be parsed, so the single image view shows only for an
            // http(s) imgUrl and the pager stays hidden.
            if (currentPost.getImgUrl() != null && currentPost.getImgUrl().toLowerCase().contains("http")) {
                itemImg.setVisibility(View.VISIBLE);

            } else {
                itemImg.setVisibility(View.GONE);
            }
            multipleImageLayout.setVisibility(View.GONE);
        }

        // A background image turns the post into a card with centered white text, mirroring the
        // repost card handling above. The else branch restores left, top-aligned text.
        if (currentPost.getBgImgUrl() != null && currentPost.getBgImgUrl().contains("http")) {
            layoutBgPost.setVisibility(View.VISIBLE);
            com.squareup.picasso.RequestCreator postBg = com.squareup.picasso.Picasso.get().load(currentPost.getBgImgUrl());
            postBg.placeholder(R.drawable.img_loading_error);
            postBg.resize(800, 800);
            postBg.centerInside();
            postBg.onlyScaleDown();
            postBg.into(bgPosting);

            itemPost.setGravity(Gravity.CENTER);
            itemPost.setTextColor(Color.WHITE);
            itemPost.setLinkTextColor(Color.WHITE);

            RelativeLayout.LayoutParams rel_btnParams = (RelativeLayout.LayoutParams) itemPost.getLayoutParams();
            rel_btnParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            rel_btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
            itemPost.setLayoutParams(rel_btnParams);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                itemPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
                itemPost.setAutoSizeTextTypeUniformWithConfiguration(12, 100, 2, 2);
            }


        } else {
            layoutBgPost.setVisibility(View.GONE);
            itemPost.setGravity(Gravity.LEFT);

            RelativeLayout.LayoutParams rel_menORRParams = (RelativeLayout.LayoutParams) itemPost.getLayoutParams();
            rel_menORRParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            rel_menORRParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            itemPost.setLayoutParams(rel_menORRParams);

        }

        // An article repost (type 2) with privacy 0 shows the article card. Its button opens the
        // article screen with the repost's id, title, description, author, date, privacy, author
        // name and slug.
        if (currentPost.getRePostId() > 0 && currentPost.getRePostType() == 2 && currentPost.getRePostPrivacy() == 0) {
            layoutArtikel.setVisibility(View.VISIBLE);
            namaArtikel.setText(currentPost.getRePostPost());
            lihatArtikel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ArtikelDetailActivity.class);
                    intent.putExtra("eventId", currentPost.getRePostId());
                    intent.putExtra("eventTitle", currentPost.getRePostPost());
                    intent.putExtra("eventDescription", currentPost.getRePostDescription());
                    intent.putExtra("eventFromUserId", currentPost.getRePostFromUserId());
                    intent.putExtra("eventDate", currentPost.getRePostDate());
                    intent.putExtra("isPrivate", String.valueOf(currentPost.getRePostPrivacy()));
                    intent.putExtra("fromUserFulllName", String.valueOf(currentPost.getRePostFromUserFullname()));
                    intent.putExtra("slug", String.valueOf(currentPost.getRePostSlug()));
                    intent.putExtra("isFromCommunityChat", false);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            layoutArtikel.setVisibility(View.GONE);
        }
    }

    /**
     * Uploads the attached picture as the multipart field "imgs" with the account credentials. The
     * call is asynchronous: true means only that it was queued, and false means building the
     * request threw. On success the first returned URL is posted as a comment.
     */
    public Boolean uploadImage(final String url, final File file) {

        com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
        showProgress();
        try {

            com.squareup.okhttp.MultipartBuilder multipartBodyBuilder = new com.squareup.okhttp.MultipartBuilder();
            multipartBodyBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
            multipartBodyBuilder.addFormDataPart("imgs", file.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), file));
            multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            com.squareup.okhttp.RequestBody requestBody = multipartBodyBuilder.build();
            com.squareup.okhttp.Request.Builder httpRequestBuilder = new com.squareup.okhttp.Request.Builder();
            httpRequestBuilder.url(App.serverUrl(url));
            httpRequestBuilder.header("Accept", "application/json;");
            httpRequestBuilder.post(requestBody);
            // OkHttp runs these callbacks on a background thread, so the comment post is moved to
            // the UI thread with runOnUiThread.
            httpClient.newCall(httpRequestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                    // The body can be read only once, so it is copied into a string before
                    // parsing.
                    final String content = httpResponse.body().string();
                    try {
                        JSONObject jsonLogin = new JSONObject(content);
                        if (!jsonLogin.getBoolean("error")) {
                            org.json.JSONArray jsonBannerArray;
                            if (jsonLogin.has("awsUrl")) {
                                jsonBannerArray = jsonLogin.getJSONArray("awsUrl");
                            } else {
                                jsonBannerArray = new org.json.JSONArray();
                            }
                            // An error flag or an empty "awsUrl" array ends here without a comment
                            // being posted and without any message to the user.
                            if (jsonBannerArray.length() > 0) {
                                final org.json.JSONArray jsonBannerArrays = jsonBannerArray;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            // The first uploaded URL is used for both the image
                                            // and its thumbnail.
                                            postComment(jsonBannerArrays.getString(0), jsonBannerArrays.getString(0));

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                        httpResponse.toString();
                    } catch (org.json.JSONException e) {
                        // A parse failure only clears the flag, and the finally block hides the
                        // dialog.
                        loadingFlag = false;
                    } finally {
                        hideProgress();

                    }
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException e) {
                    loadingFlag = false;
                    hideProgress();
                    e.printStackTrace();
                    e.getMessage();
                }
            });
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            loadingFlag = false;
            hideProgress();
            return false;
        }
    }

    public void openYoutube(String videoID) {

        try {

            // Tries the YouTube app through its URI scheme first. If no activity can handle it,
            // the web watch page is opened in a browser instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoID));
            startActivity(intent);

        }
    }

    /**
     * Picks the menu for the viewer's role. The post's author gets edit and remove, with share
     * unless sharing is disabled. The author of the post's group gets remove and share, and edit
     * only when the post's author id equals the group id. Everyone else gets a dialog with just
     * the position.
     */
    public void showPostMenu(final int position) {
        final DialogFragment dialogFragment;
        Bundle bundle;

        if (currentPost.getFromUserId() == App.getInstance().getId()) {
            FragmentManager fm = getActivity().getFragmentManager();
            dialogFragment = new MyPostActionDialog2();
            bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putBoolean("editAllowed", true);
            bundle.putBoolean("removeAllowed", true);
            if (currentPost.isShareDisabled()) {
                bundle.putBoolean("shareAllowed", false);
            } else {
                bundle.putBoolean("shareAllowed", true);
            }

            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "alert_my_post_action");
        } else if (currentPost.getGroupId() != 0 && currentPost.getGroupAuthor() == App.getInstance().getId()) {
            FragmentManager fm = getActivity().getFragmentManager();
            dialogFragment = new GroupPostActionDialog();
            bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putBoolean("editAllowed", currentPost.getFromUserId() == currentPost.getGroupId());
            bundle.putBoolean("removeAllowed", true);
            bundle.putBoolean("shareAllowed", true);

            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "alert_group_my_post_action");
        } else {
            FragmentManager fm = getActivity().getFragmentManager();
            dialogFragment = new PhotoActionDialog();
            bundle = new Bundle();
            bundle.putInt("position", position);

            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "alert_post_action");
        }
    }

    public void loadPostDetail() {

        // Main load of the post and its first comments. Each returned item replaces currentPost,
        // its comments are appended in server order, and bindPost fills the header. showContent
        // runs whenever the error flag is false, even with no items.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.site.example/api/node/method/post.getDetile", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                jsonObject.toString();
                // Stops before touching views when the fragment is no longer attached.
                if (!isAdded() || getActivity() == null) return;
                try {
                    itemCount = 0;
                    jsonObject.toString();
                    if (!jsonObject.getBoolean("error")) {
                        if (jsonObject.has("items")) {
                            org.json.JSONArray jsonArray = jsonObject.getJSONArray("items");
                            String jsonArrayString = "" + jsonArray.toString();
                            itemCount = jsonArray.length();
                            if (itemCount > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                                    Post postData = new Post(jsonItem);
                                    currentPost = postData;

                                    // Post type 2 is not shown here: the author's profile is
                                    // opened instead and this activity is finished.
                                    if (postData.getPostType() == 2) {
                                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                        intent.putExtra("profileId", currentPost.getFromUserId());
                                        getActivity().startActivity(intent);
                                        getActivity().finish();
                                    }

                                    if (jsonItem.has("comments")) {
                                        org.json.JSONArray jsonComments = jsonItem.getJSONArray("comments");
                                        jsonComments.toString();
                                        if (jsonComments.length() > 0) {
                                            for (int j = 0; j < jsonComments.length(); j++) {
                                                JSONObject jsonComment = (JSONObject) jsonComments.get(j);
                                                Comment commentData = new Comment(jsonComment);
                                                comments.add(commentData);
                                            }
                                        }
                                    }
                                    bindPost();
                                }
                            }
                        }
                        showContent();

                    } else {
                        loadingDialog.hideDialog();
                        showErrorState();
                    }
                } catch (org.json.JSONException e) {
                    loadingDialog.hideDialog();
                    showErrorState();
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Network failures close the loading dialog and, if still attached, show the error
                // screen.
                loadingDialog.hideDialog();
                if (isAdded() && getActivity() != null) {
                    showErrorState();
                    return;
                }
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The same id is sent as both itemId and postId. commentId is the paging cursor,
                // and the language is fixed to "en".
                params.put("itemId", Long.toString(itemId));
                params.put("postId", Long.toString(itemId));
                params.put("commentId", commentId);
                params.put("language", "en");

                String accountId = "accountId : " + Long.toString(App.getInstance().getId());
                String accessTokent = "accessToken : " + App.getInstance().getAccessToken();
                String postID = "itemId : " + Long.toString(itemId);
                String commnetID = "commentId : " + commentId;

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Reloads through item.get, the endpoint used by the refresh task given to CommentAdapter. The
     * server's itemId replaces the local one, and each item is bound as in loadPostDetail.
     */
    public void loadItem() {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/item.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                if (isAdded() && getActivity() != null) {
                    try {
                        itemCount = 0;
                        jsonObject.toString();
                        if (!jsonObject.getBoolean("error")) {
                            // getInt narrows the id to an int before it is widened back into the
                            // long field.
                            itemId = jsonObject.getInt("itemId");

                            if (jsonObject.has("items")) {
                                org.json.JSONArray jsonArray = jsonObject.getJSONArray("items");
                                itemCount = jsonArray.length();
                                if (itemCount > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                                        Post postData = new Post(jsonItem);
                                        currentPost = postData;
                                        bindPost();
                                    }
                                }
                            }

                            // Comments come inside a "comments" object that also carries the next
                            // commentId cursor.
                            if (jsonObject.has("comments")) {
                                JSONObject jsonCommentsd = jsonObject.getJSONObject("comments");
                                if (jsonCommentsd.has("comments")) {
                                    org.json.JSONArray jsonComments = jsonCommentsd.getJSONArray("comments");
                                    jsonComments.toString();
                                    commentId = jsonCommentsd.getString("commentId");

                                    itemCount = jsonComments.length();
                                    if (itemCount > 0) {
                                        for (int i = 0; i < itemCount; i++) {
                                            JSONObject jsonComment = (JSONObject) jsonComments.get(i);
                                            Comment commentData = new Comment(jsonComment);
                                            // Each comment is inserted at the front, which
                                            // reverses the batch. For example, a response [c1, c2,
                                            // c3] puts c3, c2, c1 ahead of the comments already
                                            // listed.
                                            comments.add(0, commentData);
                                        }
                                    }
                                }

                            }

                            showContent();
                        } else {
                            showErrorState();

                        }
                    } catch (org.json.JSONException e) {
                        showErrorState();
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    showErrorState();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(itemId));
                params.put("commentId", commentId);
                params.put("language", "en");

                String accountId = "accountId : " + Long.toString(App.getInstance().getId());
                String accessTokent = "accessToken : " + App.getInstance().getAccessToken();
                String postID = "itemId : " + Long.toString(itemId);
                String commnetID = "commentId : " + commentId;

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    public String getAudienceLabel(int audience) {
        // Only mode 0 is public, and every other value gets the followers label.
        if (audience != 0) {
            return getString(R.string.label_post_to_followers);
        }
        return getString(R.string.label_post_to_public);
    }

    public void closeEmojiPopup() {
        emojiPopup.dismiss();
    }

    /**
     * position is not used. The report always targets the current post, and offline only a
     * network-error toast is shown.
     */
    public void reportPost(int position, int reason) {
        if (App.getInstance().isConnected()) {
            new SocialActions(getActivity()).reportPost(currentPost.getId(), reason);
        } else {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    protected void hideProgress() {
        // Safe to call repeatedly, since it dismisses only a showing dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void openImagePicker() {
        // Uses the picker built in onCreateView, or the crop picker if initImagePicker has
        // replaced it. The result reaches onActivityResult.
        imagePicker.openCamera();
    }

    public void pickFromGallery() {
        pickImages();
    }

    /**
     * Replaces the picker with one that crops to a 1:1 ratio and starts picking at once. Its
     * callback is empty, so the file is read later through getImageFile in onActivityResult.
     */
    public void initImagePicker() {
        com.myhexaville.smartimagepicker.ImagePicker imagePicker = new com.myhexaville.smartimagepicker.ImagePicker(getActivity(), null, uri -> {
        });
        imagePicker.setWithImageCrop(1, 1);
        this.imagePicker = imagePicker;
        this.imagePicker.choosePicture(true);
    }

    /**
     * Final step of every successful load. It refreshes the list, picks the empty or content
     * screen, stops the refresh spinner and the loading dialog, and swaps the shimmer placeholder
     * for the real layout.
     */
    public void showContent() {
        commentAdapter.notifyDataSetChanged();
        // onCreateView adds a header view, so getAdapter() returns ListView's header-wrapping
        // adapter. Its count includes that header row, so it is at least 1 whenever the header was
        // added.
        if (listView.getAdapter().getCount() == 0) {
            showEmptyState();
        } else {
            showContentFromLoading();
        }
        if (contentContainer.isRefreshing()) contentContainer.setRefreshing(false);
        loadingDialog.hideDialog();
        shimmerContainer.stopShimmer();
        shimmerContainer.clearAnimation();
        shimmerContainer.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }


    private ShimmerFrameLayout shimmerContainer;

    private RelativeLayout contentLayout;

    /**
     * Returns false when the sticker panel was open and has just been hidden. It returns true when
     * the panel was already hidden.
     */
    public boolean hideStickerPanel() {
        if (recyclerStiker.getVisibility() == View.VISIBLE) {
            recyclerStiker.setVisibility(View.GONE);
            return false;
        } else
            return true;

    }

    private StickerAdapter stickerAdapter;

    /**
     * Grid adapter for stickers. Its list, named comments, is the same object as the stickers
     * field, so loadStickers' in-place updates show after notifyDataSetChanged.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        ArrayList<MediaLink> comments;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imgProduct);
            }
        }

        public StickerAdapter(Context context, ArrayList<MediaLink> comments) {
            this.comments = comments;
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, int position) {
            final MediaLink data = comments.get(position);

            try {
                // A sticker without a low-resolution URL leaves the cell unloaded, and load errors
                // fall back to banner_default.
                if (data.getLowUrl() != null) {
                    com.squareup.picasso.RequestCreator imgProduct = com.squareup.picasso.Picasso.get().load(data.getLowUrl());
                    imgProduct.error(R.drawable.banner_default);
                    imgProduct.into(holder.image);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap posts the sticker at once. Its full URL contains "/sticker/", which
                    // makes postComment send it without text.
                    postComment(data.getUrl(), data.getLowUrl());
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stiker_layout, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            if (comments == null)
                return 0;

            return comments.size();
        }
    }

    /**
     * Fetches the sticker sets and flattens every set's "stickers" array into one list. For
     * example, sets of 3 and 5 give 8 cells. The panel becomes visible only after a successful
     * response, and failures leave it hidden without a message.
     */
    private void loadStickers() {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.site.example/api/node/method/stickers.get", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                jsonObject.toString();
                if (jsonObject != null) {
                    try {
                        if (!jsonObject.getBoolean("error")) {

                            stickers.clear();
                            org.json.JSONArray jsonItemArray = jsonObject.getJSONArray("stickers");
                            for (int i = 0; i < jsonItemArray.length(); i++) {
                                String jsonItem0bjects = String.valueOf(jsonItemArray.length());
                                JSONObject jsonItem0bject = (JSONObject) jsonItemArray.get(i);

                                org.json.JSONArray jsonItemObject = jsonItem0bject.getJSONArray("stickers");
                                for (int j = 0; j < jsonItemObject.length(); j++) {
                                    String jsonItemObjects = String.valueOf(jsonItemObject.length());
                                    JSONObject jsonStickerObject = (JSONObject) jsonItemObject.get(j);
                                    MediaLink mediaLink = new MediaLink(jsonStickerObject);
                                    stickers.add(mediaLink);
                                }
                            }
                            recyclerStiker.setVisibility(View.VISIBLE);
                            stickerAdapter.notifyDataSetChanged();

                        }
                    } catch (org.json.JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }

        };
        App.getInstance().addToRequestQueue(apiRequest);
    }


    private RecyclerView recyclerStiker;
    private ImageView stikerBtn;

    public int toPixels(int dp) {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Uses the physical horizontal dpi rather than the density bucket. For example, xdpi 320
        // turns 40 dp into round(40 × 320 / 160) = 80 px.
        return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /*******************************************************************************************************************************************************************
     *  onCreate
     /******************************************************************************************************************************************************************
     */
    @Override
    public void onCreate(Bundle outState) {
        // The fragment is retained, so this runs once per instance. The dialogs, the intent values
        // and the comment list built here survive configuration changes, while the views are
        // rebuilt in onCreateView.
        super.onCreate(outState);
        loadingDialog = new LoadingDialog(getActivity());
        setRetainInstance(true);
        initProgressDialog();

        Intent intent = getActivity().getIntent();
        // The post id and the "sumber" value come from the hosting activity's intent, with 0 when
        // absent.
        itemId = intent.getLongExtra("itemId", 0);
        sourceType = intent.getIntExtra("sumber", 0);
        String sourceText = "" + sourceType;
        comments = new ArrayList<Comment>();
        // The new list is shared with the adapter, and the refresh task lets the adapter trigger
        // loadItem.
        commentAdapter = new CommentAdapter(getActivity(), comments, this, createRefreshTask());

    }

    /**
     * True after any restore, because onSaveInstanceState always writes "restore" as true.
     * onCreateView then reuses state instead of starting a fresh load.
     */
    private Boolean editPost = false;
    /**
     * True while a comment or upload is in flight, and restored to reshow the progress dialog.
     */
    private Boolean loadingFlag = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_item, container, false);
        // The empty Post keeps code that reads currentPost from failing before the first load
        // replaces it.
        currentPost = new Post();
        shimmerContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_isi);
        // The shimmer placeholder covers the layout until showContent swaps them.
        shimmerContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        progressMention = (ProgressBar) view.findViewById(R.id.progressMention);
        //emoji popup
        emojiPopup = new EmojiconsPopup(view, getActivity());
        // Sizes the emoji popup to the soft keyboard so it can sit in the keyboard's place.
        emojiPopup.setSizeForSoftKeyboard();
        emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                commentText.append(emojicon.getEmoji());

            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Backspace is sent as a synthetic DEL key event, so the input deletes exactly as
                // it would for a keyboard key, emoji included.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                commentText.dispatchKeyEvent(event);
            }
        });

        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showEmojiIcon();
            }
        });

        // Closing the keyboard also closes the popup that sits in its place. Opening it needs no
        // action.
        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardClose() {

                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onKeyboardOpen(int newHeight) {
            }
        });

        emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                commentText.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                commentText.dispatchKeyEvent(event);
            }
        });


        // A restore brings back the reply target id and the three flags, while a fresh view starts
        // them all cleared.
        if (savedInstanceState != null) {
            editPost = savedInstanceState.getBoolean("restore");
            loadingFlag = savedInstanceState.getBoolean("loading");
            preloadFlag = savedInstanceState.getBoolean("preload");
            hasComments = savedInstanceState.getLong("replyToUserId");

        } else {
            editPost = false;
            loadingFlag = false;
            preloadFlag = false;
            hasComments = 0;

        }

        // A comment that was still sending when state was saved shows the progress dialog again.
        if (loadingFlag) {
            showProgress();
        }

        choicePostImg = (ImageView) view.findViewById(R.id.choicePostImg);

        emptyScreen = (RelativeLayout) view.findViewById(R.id.emptyScreen);
        errorScreen = (RelativeLayout) view.findViewById(R.id.errorScreen);
        loadingScreen = (RelativeLayout) view.findViewById(R.id.loadingScreen);
        contentContainer = (SwipeRefreshLayout) view.findViewById(R.id.contentContainer);
        contentContainer.setOnRefreshListener(this);
        contentScreen = (LinearLayout) view.findViewById(R.id.contentScreen);
        commentFormContainer = (LinearLayout) view.findViewById(R.id.commentFormContainer);
        commentText = (EmojiconEditText) view.findViewById(R.id.commentText);
        sendCommentImg = (ImageView) view.findViewById(R.id.sendCommentImg);


        emojiBtn = (ImageView) view.findViewById(R.id.emojiBtn);
        // Touching the input closes the sticker grid. Returning false lets the input still handle
        // the touch for focus and cursor placement.
        commentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (recyclerStiker.getVisibility() == View.VISIBLE) {
                    recyclerStiker.setVisibility(View.GONE);
                }
                return false;
            }
        });


        setupMentions();

        // With a picture attached the upload runs first, and postComment follows when the upload
        // returns, reading the input at that point. Without one, only non-empty text is sent, so
        // an empty input does nothing.
        sendCommentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!imagePath.equals("")) {
                    File file = new File(imagePath);
                    uploadImage("https://s3upload.app.example/web/upload-image", file);

                } else {

                    if (!commentText.getText().toString().isEmpty())
                        postComment("", "");
                }
            }
        });


        retryBtn = (Button) view.findViewById(R.id.retryBtn);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry reloads only when online, from the loading screen with the list emptied
                // first. Offline, the tap does nothing.
                if (App.getInstance().isConnected()) {

                    showLoadingState();
                    comments.clear();
                    loadPostDetail();
                }
            }
        });

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(commentAdapter);

        // The whole post view is a non-selectable list header, so it scrolls together with the
        // comments. Every post view below is looked up inside it.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.stream_list_row, null);
        if (headerView != null) {
            listView.addHeaderView(headerView, null, false);
        }

        openYoutubeWebView = (WebView) headerView.findViewById(R.id.wvDescription);
        layoutBagikan = (LinearLayout) headerView.findViewById(R.id.layoutBagikan);
        youTubeImg = (ResizableImageView) headerView.findViewById(R.id.youTubeImg);
        youTubePlayImg = (ImageView) headerView.findViewById(R.id.youTubePlayImg);
        youTubeVideoContainer = (RelativeLayout) headerView.findViewById(R.id.youTubeVideoContainer);
        videoImg = (ImageView) headerView.findViewById(R.id.videoImg);
        videoPlayImg = (ImageView) headerView.findViewById(R.id.videoPlayImg);
        videoContainer = (RelativeLayout) headerView.findViewById(R.id.videoContainer);
        itemAuthorPhoto = (CircularImageView) headerView.findViewById(R.id.itemAuthorPhoto);
        itemAction = (ImageView) headerView.findViewById(R.id.itemAction);
        itemLike = (ImageView) headerView.findViewById(R.id.itemLike);
        itemRePost = (ImageView) headerView.findViewById(R.id.itemRePost);
        layoutBagikanCopy = (LinearLayout) headerView.findViewById(R.id.layoutBagikan);
        itemAuthor = (TextView) headerView.findViewById(R.id.itemAuthor);
        itemAuthorIcon = (CircularImageView) headerView.findViewById(R.id.itemAuthorIcon);
        itemUsername = (TextView) headerView.findViewById(R.id.itemUsername);
        itemMode = (TextView) headerView.findViewById(R.id.itemMode);
        itemPost = (TextView) headerView.findViewById(R.id.itemPost);
        itemTimeAgo = (TextView) headerView.findViewById(R.id.itemTimeAgo);
        itemLikesCount = (TextView) headerView.findViewById(R.id.itemLikesCount);
        itemCity = (TextView) headerView.findViewById(R.id.itemCity);
        itemCountry = (TextView) headerView.findViewById(R.id.itemCountry);
        locationContainer = (LinearLayout) headerView.findViewById(R.id.locationContainer);
        itemImg = (ImageView) headerView.findViewById(R.id.itemImg);
        linkContainer = (LinearLayout) headerView.findViewById(R.id.linkContainer);
        linkTitle = (TextView) headerView.findViewById(R.id.linkTitle);
        linkDescription = (TextView) headerView.findViewById(R.id.linkDescription);
        linkImage = (ImageView) headerView.findViewById(R.id.linkImage);
        linkDomain = (TextView) headerView.findViewById(R.id.linkDomain);
        bindItem = (LinearLayout) headerView.findViewById(R.id.rePostContainer);
        rePostItemAuthor = (TextView) headerView.findViewById(R.id.rePostItemAuthor);
        rePostItemUsername = (TextView) headerView.findViewById(R.id.rePostItemUsername);
        rePostItemTimeAgo = (TextView) headerView.findViewById(R.id.rePostItemTimeAgo);
        rePostItemPost = (TextView) headerView.findViewById(R.id.rePostItemPost);
        rePostItemAuthorPhoto = (CircularImageView) headerView.findViewById(R.id.rePostItemAuthorPhoto);
        rePostItemImg = (ImageView) headerView.findViewById(R.id.rePostItemImg);

        viewPager = (ViewPager) headerView.findViewById(R.id.view_pager);
        viewPager.canScrollHorizontally(0);
        layoutDots = (LinearLayout) headerView.findViewById(R.id.layoutDots);
        multipleImageLayout = (LinearLayout) headerView.findViewById(R.id.multipleimage);
        priceText = (TextView) headerView.findViewById(R.id.harga);
        descriptionBarang = (TextView) headerView.findViewById(R.id.description_barang);
        reHargaText = (TextView) headerView.findViewById(R.id.reHarga);
        reDescriptionBarang = (TextView) headerView.findViewById(R.id.reDescription_barang);
        hubungiPenjual = (LinearLayout) headerView.findViewById(R.id.hubungipenjual);
        beliSekarang = (LinearLayout) headerView.findViewById(R.id.belisekarang);
        beliCod = (LinearLayout) headerView.findViewById(R.id.beliCOD);
        panelLokasi = (LinearLayout) headerView.findViewById(R.id.panellokasi);
        rePanelLokasi = (LinearLayout) headerView.findViewById(R.id.repanellokasi);
        lokasi = (TextView) headerView.findViewById(R.id.lokasi);
        reLokasi = (TextView) headerView.findViewById(R.id.relokasi);
        layoutBgPost = (CardView) headerView.findViewById(R.id.layoutBgPost);
        bgPosting = (ImageView) headerView.findViewById(R.id.bgPosting);

        layoutArtikel = (CardView) headerView.findViewById(R.id.layoutArtikel);
        namaArtikel = (TextView) headerView.findViewById(R.id.namaArtikel);
        lihatArtikel = (TextView) headerView.findViewById(R.id.lihatArtikel);

        reLayoutBgPost = (CardView) headerView.findViewById(R.id.relayoutBgPost);
        reBgPosting = (ImageView) headerView.findViewById(R.id.rebgPosting);
        // These cards start hidden and bindPost decides when to show them.
        reLayoutBgPost.setVisibility(View.GONE);
        layoutBgPost.setVisibility(View.GONE);
        layoutArtikel.setVisibility(View.GONE);


        beliCod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown when beliCod is tapped. The toast uses the Facebook SDK's application
                // context rather than the activity.
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), "Penjual belum memiliki alamat", Toast.LENGTH_LONG).show();
            }
        });

        recipientName = (TextView) headerView.findViewById(R.id.txtNamaPenerima);
        recipientAddress = (TextView) headerView.findViewById(R.id.txtAlamat);
        beliSekarang = (LinearLayout) headerView.findViewById(R.id.belisekarang);
        totalPriceText = (TextView) headerView.findViewById(R.id.txtHarga);


        htmlFormatter = new HashtagMentionSpanBuilder();

        // EMOJI_KEYBOARD from Constants can remove the emoji button entirely.
        if (!EMOJI_KEYBOARD) {
            emojiBtn.setVisibility(View.GONE);
        }

        // Toggles the emoji popup and always closes the sticker grid first. With the keyboard open
        // the popup is shown over it at once. Otherwise the input is focused, the popup is queued
        // to show once the keyboard opens, and the keyboard is requested. A second tap dismisses
        // it.
        emojiBtn.setOnClickListener((View.OnClickListener) v -> {
            if (recyclerStiker.getVisibility() == View.VISIBLE) {
                recyclerStiker.setVisibility(View.GONE);
            }

            if (!emojiPopup.isShowing()) {

                if (emojiPopup.isKeyBoardOpen()) {
                    emojiPopup.showAtBottom();
                    showKeyboardIcon();
                } else {

                    commentText.setFocusableInTouchMode(true);
                    commentText.requestFocus();
                    emojiPopup.showAtBottomPending();
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT);
                    showKeyboardIcon();

                }
            } else {
                emojiPopup.dismiss();
            }
        });

        // The callback closes the emoji popup, so it does not stay on screen.
        EmojiconEditText.OnEditTextImeBackListener emojiconBackListener = new EmojiconEditText.OnEditTextImeBackListener() {
            @Override
            public void a(EmojiconEditText emojiconEditText, String trim) {
                closeEmojiPopup();
            }
        };
        commentText.setOnEditTextImeBackListener(emojiconBackListener);

        // Both buy buttons start hidden until fetchSellerAddress answers for a priced post.
        beliCod.setVisibility(View.GONE);
        beliSekarang.setVisibility(View.GONE);
        // A fresh view loads the post when online and otherwise shows the error screen. After a
        // restore, a finished load is shown again from the retained state, while a load that was
        // still running only shows the loader and no request is sent again here.
        if (!editPost) {
            if (App.getInstance().isConnected()) {
                showLoadingState();
                comments.clear();

                loadPostDetail();
            } else {
                showErrorState();
            }

        } else {
            if (App.getInstance().isConnected()) {
                if (!preloadFlag) {
                    showContent();
                    bindPost();
                } else {
                    showLoadingState();
                }
            } else {

                showErrorState();
            }
        }

        // Without an attachment the camera button starts the permission check and the image source
        // chooser. With one, it asks to remove it, and removal resets the icon and imagePath.
        choicePostImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePath.equals("")) {
                    checkStoragePermission();
                } else {

                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle(getText(R.string.action_remove));
                    adb.setMessage(getText(R.string.label_delete_img));
                    adb.setCancelable(true);
                    adb.setNeutralButton(getText(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    adb.setPositiveButton(getText(R.string.action_remove), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            choicePostImg.setImageResource(R.drawable.ic_action_camera);
                            imagePath = "";
                            dialog.cancel();
                        }
                    });

                    adb.show();

                }


            }
        });


        // Default picker whose callback only records the chosen URI. The file path is read
        // separately in onActivityResult.
        imagePicker = new com.myhexaville.smartimagepicker.ImagePicker(getActivity(), null,
                v -> {
                    imageUri = v;

                    v.toString();

                });


        // Connects now, so the connect listener can join the post's room.
        initSocket();
        recyclerStiker = (RecyclerView) view.findViewById(R.id.recyclerStiker);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerStiker.setLayoutManager(gridLayoutManager); // grid with 4 columns
        recyclerStiker.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(getActivity(), stickers);
        recyclerStiker.setAdapter(stickerAdapter);
        // The sticker grid starts hidden and is shown only by loadStickers after a successful
        // fetch.
        recyclerStiker.setVisibility(View.GONE);
        stikerBtn = (ImageView) view.findViewById(R.id.stikerBtn);

        stikerBtn.setVisibility(View.VISIBLE);
        // Closes the emoji popup and keyboard, then toggles the grid. Each time the grid opens,
        // the stickers are fetched again.
        stikerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }

                hideKeyboard(getActivity());
                if (recyclerStiker.getVisibility() == View.VISIBLE) {
                    recyclerStiker.setVisibility(View.GONE);
                } else {
                    loadStickers();
                }
            }
        });

        return view;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        // With nothing focused a fresh view is used. Its window token is null, so the hide request
        // has no window to act on.
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /*******************************************************************************************************************************************************************
     *  LIFE CYCLE FRAGMENT
     /******************************************************************************************************************************************************************
     */

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the progress dialog before its window goes away with the views.
        hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment is retained, so this runs only when the user leaves the post for good; the
        // socket connected in onCreateView is closed and every listener initSocket added removed.
        if (socket != null) {
            socket.disconnect();

            socket.off("connect", connectListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", noopListener);
            socket.off("connect_timeout", noopListener);
            socket.off("register success", registerListener);
            socket.off("join personal", joinPersonalListener);
            socket.off("personal message receive", personalMessageListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every result goes to the image picker first. Code 1001, from pickImages, reruns the picker
     * on grant and finishes the activity on denial. Errors are logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            imagePicker.handlePermission(requestCode, grantResults);
            if (requestCode == 1001) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImages();
                } else {
                    getActivity().finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // "restore" is always true, so the next onCreateView treats the state as a restore and
        // does not start a new load.
        savedInstanceState.putBoolean("restore", true);
        savedInstanceState.putBoolean("loading", loadingFlag);
        savedInstanceState.putBoolean("preload", preloadFlag);
        savedInstanceState.putLong("replyToUserId", hasComments);
    }

    /**************************************************************************************************************************************************************
     *  FETCH LINK
     ****************************************************************************************************************************************************************
     */

    private void fetchLinkPreview(final String url, final TextView titleText, final TextView descriptionText, final ImageView imageUrl) {
        linkContainer.setVisibility(View.GONE);
        if (!App.isValidUrl(url))
            return;

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/ios.getMetadata", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                jsonObject.toString();
                try {
                    String title = "", siteUrl = "", description = "";
                    if (jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                    }

                    if (jsonObject.has("canonicalUrl")) {
                        siteUrl = jsonObject.getString("canonicalUrl");
                    }

                    if (jsonObject.has("description")) {
                        description = jsonObject.getString("description");
                    }
                    String imageUrlText = "";
                    String imagesValue = "";
                    if (jsonObject.has("images")) {
                        imagesValue = jsonObject.getString("images");
                    }

                    if (imagesValue == null)
                        imagesValue = "";

                    // The server sends "false" when there is no image, so only another value is
                    // used.
                    if (!"false".equals(imagesValue))
                        imageUrlText = imagesValue;

                    String[] images = new String[0];

                    // several image urls are separated by '|'
                    if (imageUrlText.contains("|")) {
                        images = imageUrlText.split("\\|");
                    }

                    // Without a '|' the whole string is the URL. For example, "a.jpg|b.jpg" gives
                    // "a.jpg".
                    String firstImageUrl = images.length > 0 ? images[0] : imageUrlText;

                    linkTitle.setText(title);
                    linkDescription.setText(description);
                    linkDomain.setText(siteUrl);

                    // A missing image hides only the thumbnail, and the title, description and
                    // domain still show.
                    if (imageUrlText.length() > 0) {
                        linkImage.setVisibility(View.VISIBLE);
                        picasso.get(firstImageUrl, ImageLoader.getImageListener(linkImage, R.drawable.link_preview_broken_image,
                                R.drawable.link_preview_broken_image));
                    } else {
                        linkImage.setVisibility(View.GONE);
                    }
                    linkContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObject.toString();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", url);

                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }


    public void copyLink(int position) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the post's link as plain text. The position argument is not used.
        ClipData clip = ClipData.newPlainText("post url", currentPost.getLink());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
    }

    public void openEditPost(final int position) {
        // A non-negative hargaInt, including the default 0, opens the sell editor under request
        // code 10. A negative one opens the repost editor for reposts (code 12) and the normal
        // post editor otherwise (code 10). onActivityResult handles both codes.
        if (hargaInt >= 0) {
            Intent intent = new Intent(getActivity(), NewSellOnFeedActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("itemId", currentPost.getId());
            intent.putExtra("groupId", 0);
            intent.putExtra("isComunity", 0);
            startActivityForResult(intent, 10);
        } else {
            if (currentPost.getRePostId() != 0) {
                long groupId = currentPost.getGroupId();
                int groupSign = groupId < 0 ? -1 : groupId == 0 ? 0 : 1;

                Intent intent = new Intent(getActivity(), RePostItemActivity.class);
                intent.putExtra("position", position);
                // The repost editor gets an empty string for rePostId and the post's own id as
                // itemId.
                intent.putExtra("rePostId", "");
                intent.putExtra("itemId", currentPost.getId());
                intent.putExtra("isShareCommunity", false);
                startActivityForResult(intent, 12);
            } else {
                Intent intent = new Intent(getActivity(), NewItemActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("itemId", currentPost.getId());
                intent.putExtra("groupId", currentPost.getGroupId());
                intent.putExtra("groupName", currentPost.getGroupId());
                startActivityForResult(intent, 10);
            }
        }
    }

    public void deletePost(int position) {
        try {
            if (App.getInstance().isConnected()) {
                // Sends SocialActions.blockPost for the current post id. Offline only a toast is
                // shown, and any exception is logged.
                new SocialActions(getActivity()).blockPost(currentPost.getId());
            } else {
                Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void rePost(final int position, boolean isShareCommunity) {
        long postId;
        // A repost of a repost points at the original item. For example, post 10 that reposts 7
        // passes rePostId 7.
        if (currentPost.getRePostId() != 0) {
            postId = currentPost.getRePostId();
        } else {
            postId = currentPost.getId();
        }

        Intent intent = new Intent(getActivity(), RePostItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("rePostId", postId);
        intent.putExtra("isShareCommunity", isShareCommunity);
        // Request code 12 lets onActivityResult mark the post as reposted and raise its count.
        startActivityForResult(intent, 12);
    }

    public void showDeleteDialog(int position) {
        FragmentManager fm = getActivity().getFragmentManager();
        DeletePostDialog deleteDialog = new DeletePostDialog();
        Bundle bundle = new Bundle();
        // The dialog always receives position 0, since only one post is shown.
        bundle.putInt("position", 0);
        deleteDialog.setArguments(bundle);
        deleteDialog.show(fm, "alert_dialog_post_delete");


    }


    public void sharePostLink(int position) {
        SocialActions socialActions = new SocialActions(getActivity());
        Post post = new Post();
        // A positive price shares the marketplace page by slug, and any other price shares the
        // author's post page. The price must parse as an int.
        int cekMarket = Integer.valueOf(currentPost.getPrice());
        if (cekMarket > 0) {
            post.setPost("https://www.site.example/marketplace/" + currentPost.getSlug());


        } else {
            post.setPost("https://www.site.example/" + currentPost.getFromUserUsername() + "/post/" + currentPost.getId());

        }
        socialActions.shareItem(post, getActivity());
    }


    public void showReportDialog(int position) {

        FragmentManager fm;
        fm = getActivity().getFragmentManager();
        DialogFragment dialogFragment = new ProfileReportDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The dialog starts with reason 0. reportPost receives the reason chosen there.
        bundle.putInt("reason", 0);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fm, "alert_dialog_post_report");


    }

    public void deleteComment(int position) {


        // The comment is removed from the list before the server call, so the row disappears at
        // once even if the request fails. position must be a valid index into comments.
        Comment commentData = comments.get(position);
        comments.remove(position);
        commentAdapter.notifyDataSetChanged();
        new SocialActions(getActivity()).removeComment(commentData.getId());

    }

    public void showCommentDeleteDialog(int position) {
        boolean allowed = false;

        // The comment's author, the post's author and the group's author may delete. Anyone else
        // gets a toast.
        if (comments.get(position).getFromUserId() == App.getInstance().getId())
            allowed = true;

        if (currentPost.getFromUserId() == App.getInstance().getId())
            allowed = true;

        if (currentPost.getGroupAuthor() == App.getInstance().getId())
            allowed = true;

        if (allowed) {
            FragmentManager fm = getActivity().getFragmentManager();
            DialogFragment dialogFragment = new CommentDeleteDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "alert_dialog_comment_delete");
        } else {
            Toast.makeText(getActivity(), "Tidak dapat dihapus", Toast.LENGTH_LONG).show();
        }
    }


    /*******************************************************************************************************************************************************************
     * COMMENT ACTION
     /******************************************************************************************************************************************************************
     */

    public void replyToComment(int position) {
        // Replying needs comments enabled on the post, or on its group for group posts. The input
        // is prefilled as "@username, " with the cursor at the end, and the author's id is kept in
        // hasComments. Only the non-group branch also records replyTarget, which postComment
        // checks before sending the reply id.
        if (currentPost.getGroupId() == 0) {
            if (currentPost.getAllowComments() == 1) {
                Comment commentData = comments.get(position);
                replyTarget = commentData;
                hasComments = commentData.getFromUserId();
                commentText.setText("@" + commentData.getFromUserUsername() + ", ");
                commentText.setSelection(commentText.getText().length());
                commentText.requestFocus();
            } else {
                Toast.makeText(getActivity(), getString(R.string.msg_comments_disabled), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (currentPost.getGroupAllowComments() == 1) {
                Comment commentData = comments.get(position);
                hasComments = commentData.getFromUserId();
                commentText.setText("@" + commentData.getFromUserUsername() + ", ");
                commentText.setSelection(commentText.getText().length());
                commentText.requestFocus();
            } else {
                Toast.makeText(getActivity(), getString(R.string.group_comments_disabled), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResult(final int position) {
        // Comments by others open the general comment action dialog, and the viewer's own comments
        // open the one for their own comments.
        if (comments.get(position).getFromUserId() != App.getInstance().getId()) {
            FragmentManager fm;
            fm = getActivity().getFragmentManager();
            DialogFragment dialogFragment = new CommentActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "alert_dialog_comment_action");
        } else {
            FragmentManager fm;
            fm = getActivity().getFragmentManager();
            DialogFragment dialogFragment = new MyCommentActionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "alert_dialog_my_comment_action");
        }
    }


    public void finishAndReturn(int position) {
        // Removes the post on the server, closes the screen and sets App's feed-updated flag to 1.
        new SocialActions(getActivity()).removeItem(currentPost.getId());
        getActivity().finish();
        App.getInstance().setFeedUpdated(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The image picker sees every result first, and its errors are only logged.
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 999: images picked with PickImageActivity
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            // Each selected path overwrites the last, so the final one is kept, and the picker is
            // limited to one image anyway. The preview URI is cleared first so the same path
            // reloads.
            Bundle bundle = data.getExtras();
            selectedImages = bundle.getStringArrayList("KEY_DATA_RESULT");
            if (selectedImages != null && !selectedImages.isEmpty()) {
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < selectedImages.size(); i++) {
                    sb.append("Photo" + (i + 1) + ":" + selectedImages.get(i));
                    sb.toString();
                    sb.append("\n");
                    imagePath = selectedImages.get(i);
                    File imgFile = new File(imagePath);
                    choicePostImg.setImageURI(null);
                    choicePostImg.setImageURI(Uri.fromFile(imgFile));
                    imageUri = Uri.fromFile(imgFile);
                }


                selectedImages.clear();
            }

        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                File imgFile = imagePicker.getImageFile();

                imagePath = String.valueOf(imgFile);

                choicePostImg.setImageURI(null);
                choicePostImg.setImageURI(Uri.fromFile(imgFile));
                imageUri = Uri.fromFile(imgFile);
                String hw = "CROP : " + imagePath;
            } catch (Exception e) {
                e.getMessage();
            }
        }

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            try {
                File imgFile = imagePicker.getImageFile();
                imagePath = String.valueOf(imgFile);

                choicePostImg.setImageURI(null);
                choicePostImg.setImageURI(Uri.fromFile(imgFile));
                String hw = "CROP : " + imagePath;
            } catch (Exception e) {
                e.getMessage();
            }
        }


        // An edit result (code 10) copies the new text and image into currentPost and rebinds the
        // header.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                currentPost.setPost(data.getStringExtra("post"));
                currentPost.setImgUrl(data.getStringExtra("imgUrl"));

                bindPost();
            }
        }


        // A repost result (code 12) marks the post as reposted, which blocks the share dialog, and
        // adds one to the repost count.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                currentPost.setMyRePost(true);
                currentPost.setRePostsCount(currentPost.getRePostsCount() + 1);

                bindPost();
            }
        }

        // Result code 6 carries a content URI. The image is saved as komen.jpg under the fixed
        // storage folder, and that file becomes the attachment.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    imageUri = data.getData();
                    imageUri.getPath();
                    try {
                        saveImage(App.getRealPathFromUri(getActivity(), imageUri), "komen" + ".jpg");
                        imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "komen" + ".jpg";
                        choicePostImg.setImageURI(null);
                        choicePostImg.setImageURI(Uri.fromFile(new File(imagePath)));
                    } catch (Exception e) {
                        e.getMessage();

                    }
                }
            }
        } else if (requestCode == 7) {
            // Result code 7 re-encodes the file already at the komen.jpg path in place, then
            // previews it as the attachment.
            if (resultCode == Activity.RESULT_OK) {

                imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "komen" + ".jpg";
                try {
                    saveImage(imagePath, "komen" + ".jpg");
                    choicePostImg.setImageURI(null);
                    choicePostImg.setImageURI(Uri.fromFile(new File(imagePath)));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
