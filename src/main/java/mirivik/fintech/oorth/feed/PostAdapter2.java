/*
 * Turns a list of Post objects into rows of a pending-posts screen, where each row shows one post
 * with accept and reject buttons that publish or remove it through the server. getView reuses the
 * ViewHolder stored in the row's tag and cancels that row's earlier image requests. It then fills,
 * in order, the repost block, author, counters, text with clickable spans, attached media, event
 * label, multi-image pager and link cards. Publish, remove and the username lookup show the shared
 * loading dialog and hide it in both callbacks. After a successful publish or remove, the owning
 * activity's lastItemId is set to 0 and loadItems is called; a like instead updates the Post and
 * calls notifyDataSetChanged.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Callback;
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
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailMultiImageActivity;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguAdminActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.view.ResizableImageView;

public class PostAdapter2 extends BaseAdapter implements Refreshable, OnSpanClickListener {
    /**
     * Passed as the mode argument of every buildSpannable call in getView. Because it is static,
     * one value applies to every instance of this adapter at once.
     */
    public static int linkMode;
    /**
     * Shared Volley ImageLoader used for avatars, link-preview pictures and pager pages. getView
     * loads it again from App if it is null. The containers it returns for avatars and link
     * pictures are stored in the ViewHolder so the next bind of the same row can cancel them.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * One span builder, made in the constructor and reused for every row. getView passes this
     * adapter to it as the click listener, so taps on hashtags and mentions come back through
     * onSpanClick.
     */
    HashtagMentionSpanBuilder linkifier;
    /**
     * Typed as the concrete screen rather than a plain Activity, because publishPost and
     * removePost write its lastItemId field and call its loadItems method after a successful
     * server reply.
     */
    private KirimanMenungguAdminActivity activity;
    /**
     * Created on the first getView call from the activity's system service, then reused for every
     * row.
     */
    private LayoutInflater inflater;
    /**
     * Kept by reference as passed in, so getCount and getItem read the caller's current list;
     * changes by the caller appear once notifyDataSetChanged runs.
     */
    private List<Post> posts;
    /**
     * Receives showPostMenu and showRepostMenu with the row position, which the click handlers
     * read back from the clicked view's tag.
     */
    private PostActionListener actionListener;
    /**
     * Shared by openUserProfile, publishPost and removePost; each shows it before queueing its
     * request and hides it in the response and error callbacks. The like request and the
     * link-preview request do not use it.
     */
    private LoadingDialog loadingDialog;

    public PostAdapter2(KirimanMenungguAdminActivity activity, List<Post> posts,
                        PostActionListener actionListener) {
        this.activity = activity;
        this.posts = posts;
        this.actionListener = actionListener;
        linkifier=new HashtagMentionSpanBuilder();
        // Built once with the screen passed to the constructor, so all three dialog-using requests
        // show the same dialog instance.
        loadingDialog=new LoadingDialog(activity);
    }
    /**
     * Rebuilds the page-indicator row from scratch: one 40dp ImageView per page, all grey, then
     * the dot at position turns blue. Both icon tables have 11 entries and are indexed modulo
     * their length, so any page count works. The position must also
     * be below size, or the final dots[position] fails.
     */
    private void updateDots(LinearLayout layoutDots, int size, int position) {
        ImageView dots[]=new ImageView[size];
        int[] icons = {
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
        int[] iconNonSelected = {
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
        // Clears the previous dots first. Without this, each page change would append another full
        // row of dots to the container.
        layoutDots.removeAllViews();
        for (int i=0;i<dots.length;i++){
            // Each dot gets a square 40dp box. Through dp() this is 80 pixels when xdpi is 320.
            // Fit-centre scaling with adjusted bounds then keeps the circle inside that box.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dp(40),dp(40));
            dots[i]=new ImageView(activity);
            dots[i].setImageResource(R.drawable.ic_dot_active);
            dots[i].setImageResource(iconNonSelected[i % iconNonSelected.length]);
            dots[i].setLayoutParams(params);
            dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots[i].setAdjustViewBounds(true);
            dots[i].setPadding(dp(3),0,dp(3),0);
            layoutDots.addView(dots[i]);
        }
        // Guards the zero-page case, where the loop adds nothing and there is no dot to highlight.
        // For example, with size 3 and position 1, dots 0 and 2 stay grey and dot 1 becomes blue.
        if (dots.length>0){
            dots[position].setImageResource(icons[position % icons.length]);
        }
    }
    /**
     * Fetches page metadata for a link and fills either the repost link card (isMain true) or the
     * post's own link card. Both cards are hidden first and are shown again only when a response
     * parses. Invalid URLs, network errors and parse failures therefore leave the cards hidden.
     * The callback writes only if the card still carries this link in its tag, so a row that was
     * recycled meanwhile is not filled with this post's preview.
     */
    private void loadLinkPreview(final boolean isMain, final String link, final PostAdapter2.ViewHolder viewHolder) {
        viewHolder.reLinkContainer.setVisibility(View.GONE);
        viewHolder.linkContainer.setVisibility(View.GONE);
        // The tag set here is what the response callback compares with link. getView also sets
        // both tags to null before binding, so a response for a post this row no longer shows
        // finds a different tag and writes nothing.
        final View boundContainer = isMain ? viewHolder.reLinkContainer : viewHolder.linkContainer;
        // The tag is set before the URL check, so even an invalid link replaces the previous tag
        // and blocks any response still pending for the old link.
        boundContainer.setTag(link);
        if (!App.isValidUrl(link)) {
            return;
        }
        // The request goes to the metadata method with no JSON body. The account id, access token
        // and the link itself travel as parameters built by getParams below.
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://social.example/api/v2/method/ios.getMetadata",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!link.equals(boundContainer.getTag())) {
                            return;
                        }
                        try {
                            final String pageTitle = response.has("title") ? response.getString("title")
                                    : "";
                            // The domain is filled from "canonicalUrl" only when that key exists.
                            final String pageDomain = response.has("canonicalUrl") ? response.getString("canonicalUrl")
                                    : "";
                            final String pageDescription = response.has("description") ? response.getString("description")
                                    : "";
                            final String pageImages = response.has("images") ? response.getString("images")
                                    : "";

                            String imagesStr = pageImages != null ? pageImages : "";
                            String[] imagesArray = new String[]{};
                            // The images value is a pipe-separated list, and split takes a regular
                            // expression, so the pipe has to be escaped. For example,
                            // "a.jpg|b.jpg" gives two entries and the preview uses "a.jpg".
                            if (imagesStr.contains("|"))
                                imagesArray = imagesStr.split("\\|");
                            // With no pipe, imagesArray stays empty and the whole string is the
                            // preview. So "a.jpg" alone still gives "a.jpg", and an empty string
                            // falls through to the broken-image resource below.
                            String previewImage = imagesArray.length > 0 ? imagesArray[0] : imagesStr;

                            if (isMain) {
                                viewHolder.reLinkTitle.setText(pageTitle);
                                viewHolder.reLinkDescription.setText(pageDescription);
                                viewHolder.reLinkDomain.setText(pageDomain);
                                if (imagesStr.length() > 0) {
                                    // The container is kept in the holder, so the next getView on
                                    // this row cancels it before binding another post.
                                    viewHolder.reLinkImageRequest = imageLoader.get(previewImage, ImageLoader
                                            .getImageListener(viewHolder.reLinkImage,
                                                    R.drawable.link_preview_broken_image,
                                                    R.drawable.link_preview_broken_image));
                                } else {
                                    viewHolder.reLinkImage.setImageResource(R.drawable.link_preview_broken_image);
                                }
                                viewHolder.reLinkContainer.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.linkTitle.setText(pageTitle);
                                viewHolder.linkDescription.setText(pageDescription);
                                viewHolder.linkDomain.setText(pageDomain);
                                if (imagesStr.length() > 0) {
                                    viewHolder.linkImageRequest = imageLoader.get(previewImage, ImageLoader
                                            .getImageListener(viewHolder.linkImage,
                                                    R.drawable.link_preview_broken_image,
                                                    R.drawable.link_preview_broken_image));
                                } else {
                                    viewHolder.linkImage.setImageResource(R.drawable.link_preview_broken_image);
                                }
                                viewHolder.linkContainer.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Any exception while reading or applying the response is only
                            // printed. In that case the card was hidden at the start and never
                            // shown again, so the row shows no preview for that link.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            // Volley calls this when it builds the request body. The id and token are read from
            // App at that moment, not when loadLinkPreview was called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", link);
                return params;
            }
        };

        // The request is only queued here. Both cards therefore stay hidden until the response
        // callback runs, and only if the card's tag still equals this link at that time.
        App.getInstance().addToRequestQueue(request);
    }
    /**
     * Resolves a username to a numeric account id on the server, then opens ProfileActivity with
     * that id as "profileId". A false "error" flag opens the profile; a true flag shows a
     * not-found toast.
     */
    private void openUserProfile(final String username) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://social.example/api/v2/method/account.getUserId",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean and getLong throw JSONException when a key is missing.
                            // The catch below swallows it, and then neither the profile nor the
                            // toast appears.
                            if (!response.getBoolean("error")) {
                                Intent intent = new Intent(activity, ProfileActivity.class);
                                intent.putExtra("profileId", response.getLong("id"));
                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity,
                                        activity.getString(R.string.usernamenotfound),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                        // Placed after the try/catch, so the dialog is hidden on both the success
                        // and failure paths of a parsed response.
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog; the user gets no message here,
                        // unlike publishPost and removePost.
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

        App.getInstance().addToRequestQueue(request);

    }
    /**
     * Sends the post id to the publish method. On success it shows a toast and reloads the
     * screen's list. On a network error it shows a no-response toast. Every path ends by hiding
     * the loading dialog.
     */
    private void publishPost(final String postId) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://social.example/api/v2/method/item.publish",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // When the reply is null or carries "error" true, nothing is shown or
                        // reloaded; the dialog is still hidden below.
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    Toast.makeText(activity,
                                            activity.getString(R.string.successijin),
                                            Toast.LENGTH_SHORT).show();
                                    // lastItemId is set to 0 before loadItems is called. The
                                    // reload therefore starts from that value rather than from the
                                    // id of the last item loaded. removePost repeats the same two
                                    // steps.
                                    activity.lastItemId = 0;
                                    activity.loadItems();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the network-error path tells the user something went wrong; a
                        // server reply with "error" true stays silent.
                        Toast.makeText(activity,
                                activity.getString(R.string.noresponse),
                                Toast.LENGTH_SHORT).show();
                        loadingDialog.hideDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", postId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }
    /**
     * Mirrors publishPost, with the remove method and a rejection toast. The same numeric post id
     * is sent, but under the parameter name "itemId" instead of "postId".
     */
    private void removePost(final String postId) {
        loadingDialog.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://social.example/api/v2/method/items.remove",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    Toast.makeText(activity,
                                            activity.getString(R.string.successtolak),
                                            Toast.LENGTH_SHORT).show();
                                    activity.lastItemId = 0;
                                    activity.loadItems();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity,
                                activity.getString(R.string.noresponse),
                                Toast.LENGTH_SHORT).show();
                        loadingDialog.hideDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The id is the Post's numeric id turned into a string by the reject button's
                // listener in getView.
                params.put("itemId", postId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Called by the span builder when a span in post or repost text is tapped. Text starting with
     * "@" is treated as a mention and resolved to a profile; any other span opens the hashtag
     * screen.
     */
    @Override
    public void onSpanClick(CharSequence spanText) {
        // Only the first character is tested. For a mention, the text from index 2 onward is sent
        // to openUserProfile as the username to look up.
        if(spanText.toString().substring(0,1).equals("@")){
            openUserProfile(spanText.toString().substring(2, spanText.length()));
        }else {
            Intent intent = new Intent(activity, HashtagsActivity.class);
            // The hashtag extra is the span text exactly as received, as a CharSequence, including
            // its leading character.
            intent.putExtra("hashtag", spanText);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    /**
     * Returns the row index itself, so an id names a position in the list rather than a particular
     * post. It changes whenever posts are inserted or removed before that row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflater and image loader are both resolved lazily here, so getView works even if the
        // field initialisers left them unset.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View rowView = convertView;

        ViewHolder viewHolder;

        // A fresh row is inflated and all its child views are found once. Recycled rows skip this
        // and take the holder from the row's tag.
        if (rowView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied from a parent; the ListView supplies its own.
            rowView = inflater.inflate(R.layout.kiriman_menunggu_admin_layout, null);

            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.itemImage = rowView.findViewById(R.id.itemImg);
            viewHolder.itemAuthor = rowView.findViewById(R.id.itemAuthor);
            viewHolder.itemPost = rowView.findViewById(R.id.itemPost);
            viewHolder.itemTimeAgo = rowView.findViewById(R.id.itemTimeAgo);
            viewHolder.itemLikesCount = rowView.findViewById(R.id.itemLikesCount);
            viewHolder.itemRePostsCount = rowView
                    .findViewById(R.id.itemRePostsCount);
            viewHolder.itemCommentsCount = rowView
                    .findViewById(R.id.itemCommentsCount);
            viewHolder.itemLike = rowView.findViewById(R.id.itemLike);
            viewHolder.itemRePost = rowView.findViewById(R.id.itemRePost);
            viewHolder.itemComment = rowView.findViewById(R.id.itemComment);
            viewHolder.itemAction = rowView.findViewById(R.id.itemAction);
            viewHolder.itemAuthorPhoto = rowView
                    .findViewById(R.id.itemAuthorPhoto);
            viewHolder.rePostContainer = rowView
                    .findViewById(R.id.rePostContainer);
            viewHolder.rePostItemAuthorPhoto = rowView
                    .findViewById(R.id.rePostItemAuthorPhoto);
            viewHolder.rePostItemImg = rowView
                    .findViewById(R.id.rePostItemImg);
            viewHolder.rePostItemAuthor = rowView
                    .findViewById(R.id.rePostItemAuthor);
            viewHolder.rePostItemUsername = rowView
                    .findViewById(R.id.rePostItemUsername);
            viewHolder.rePostItemPost = rowView
                    .findViewById(R.id.rePostItemPost);
            viewHolder.rePostItemTimeAgo = rowView
                    .findViewById(R.id.rePostItemTimeAgo);
            viewHolder.textLikes = rowView.findViewById(R.id.textlikes);
            viewHolder.textComments = rowView
                    .findViewById(R.id.textkomentar);
            viewHolder.progressBar = rowView
                    .findViewById(R.id.progressBar);
            viewHolder.rePostProgressBar = rowView
                    .findViewById(R.id.reProgressBar);
            viewHolder.itemPlayVideo = rowView
                    .findViewById(R.id.itemPlayVideo);
            viewHolder.rePlayVideo = rowView
                    .findViewById(R.id.rePlayVideo);
            viewHolder.linkContainer = rowView
                    .findViewById(R.id.linkContainer);
            viewHolder.linkTitle = rowView
                    .findViewById(R.id.linkTitle);
            viewHolder.linkDescription = rowView
                    .findViewById(R.id.linkDescription);
            viewHolder.linkImage = rowView
                    .findViewById(R.id.linkImage);
            viewHolder.linkDomain = rowView
                    .findViewById(R.id.linkDomain);
            viewHolder.reLinkContainer = rowView
                    .findViewById(R.id.reLinkContainer);
            viewHolder.reLinkTitle = rowView
                    .findViewById(R.id.reLinkTitle);
            viewHolder.reLinkDescription = rowView
                    .findViewById(R.id.reLinkDescription);
            viewHolder.reLinkImage = rowView
                    .findViewById(R.id.reLinkImage);
            viewHolder.reLinkDomain = rowView
                    .findViewById(R.id.reLinkDomain);
            viewHolder.viewPager = rowView
                    .findViewById(R.id.view_pager);
            viewHolder.layoutDots = rowView
                    .findViewById(R.id.layoutDots);
            viewHolder.multipleImageContainer = rowView
                    .findViewById(R.id.multipleimage);
            viewHolder.sendingText = rowView
                    .findViewById(R.id.mengirimkan);
            viewHolder.groupName = rowView
                    .findViewById(R.id.groupname);
            viewHolder.acceptButton = rowView
                    .findViewById(R.id.ijinkan);
            viewHolder.rejectButton = rowView
                    .findViewById(R.id.tolak);
            viewHolder.readMore = rowView
                    .findViewById(R.id.selengkapnya);
            // Storing the holder in the row's tag is what lets the else branch below fetch it
            // again when the ListView recycles this row.
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Recovers the loader if it is null, because the image calls below dereference it without
        // checks.
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // Every tagged view gets the current row index. The menu, like and repost click handlers
        // read the index back with an Integer cast, so these tags have to be set before any click
        // can happen.
        viewHolder.itemImage.setTag(position);
        viewHolder.itemAuthor.setTag(position);
        viewHolder.itemPost.setTag(position);
        viewHolder.itemTimeAgo.setTag(position);
        viewHolder.itemLikesCount.setTag(position);
        viewHolder.itemRePostsCount.setTag(position);
        viewHolder.itemCommentsCount.setTag(position);
        viewHolder.itemLike.setTag(position);
        viewHolder.itemRePost.setTag(position);
        viewHolder.itemComment.setTag(position);
        viewHolder.itemAction.setTag(position);
        viewHolder.itemAuthorPhoto.setTag(position);
        viewHolder.rePostContainer.setTag(position);
        viewHolder.rePostItemImg.setTag(position);
        viewHolder.rePostItemAuthorPhoto.setTag(position);
        viewHolder.rePostItemAuthor.setTag(position);
        viewHolder.rePostItemUsername.setTag(position);
        viewHolder.rePostItemPost.setTag(position);
        viewHolder.rePostItemTimeAgo.setTag(position);
        // Clearing both link tags means a metadata response started for the row's previous post no
        // longer matches. This holds even when the new post has no link and loadLinkPreview is
        // never called.
        viewHolder.linkContainer.setTag(null);
        viewHolder.reLinkContainer.setTag(null);
        // Drops picture requests still pending for the post this row showed before.
        for (ImageLoader.ImageContainer request : new ImageLoader.ImageContainer[] {viewHolder.linkImageRequest, viewHolder.reLinkImageRequest, viewHolder.rePostAuthorPhotoRequest, viewHolder.authorPhotoRequest}) {
            if (request != null) request.cancelRequest();
        }
        // All four references are nulled after cancelling, so a later bind does not cancel the
        // same containers again, and only requests started in this bind get stored.
        viewHolder.linkImageRequest = viewHolder.reLinkImageRequest = viewHolder.rePostAuthorPhotoRequest = viewHolder.authorPhotoRequest = null;

        // Captured as final so every listener created below acts on the post bound in this call.
        // Listeners are replaced on each bind, so a recycled row never acts on its old post.
        final Post post = posts.get(position);
        // The repost spinner and play icon start hidden on each bind; only the media branches
        // below turn them on again.
        viewHolder.rePostProgressBar.setVisibility(View.GONE);
        viewHolder.rePlayVideo.setVisibility(View.GONE);
        // The server id is sent as text. Because the listener is replaced on each bind, accept and
        // reject always target the post currently shown in this row.
        viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishPost(String.valueOf(post.getId()));
            }
        });
        viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePost(String.valueOf(post.getId()));
            }
        });

        // Re Post data
        if (post.getRePostId() != 0 && post.getRePostRemoveAt() == 0) {
            // The repost block appears only when the post has a nonzero repost id and the repost's
            // remove time is 0. Otherwise the whole container is hidden in the final else of this
            // block.
            viewHolder.rePostContainer.setVisibility(View.VISIBLE);
            viewHolder.rePostItemTimeAgo.setText(post.getRePostTimeAgo());
            viewHolder.rePostItemTimeAgo.setVisibility(View.VISIBLE);
            viewHolder.rePostItemAuthor.setText(post.getRePostFromUserFullname());
            // The handle gets an "@" prefix here. The author line stays the plain full name.
            viewHolder.rePostItemUsername.setText("@"
                    + post.getRePostFromUserUsername());

            // A verify value of exactly 1 puts the badge at the end of the name. Any other value
            // clears the compound drawables, which also removes a badge left by a recycled row.
            if (post.getRePostFromUserVerify() == 1) {
                viewHolder.rePostItemAuthor
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.profile_verify_icon, 0);
            } else {
                viewHolder.rePostItemAuthor
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // A photo URL counts only if it is non-null and contains "http" in any letter case.
            // Anything else shows the default profile photo. Both branches keep the avatar
            // visible.
            if (post.getRePostFromUserPhotoUrl() != null
                    && post.getRePostFromUserPhotoUrl().toLowerCase().contains("http")) {
                viewHolder.rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
                viewHolder.rePostAuthorPhotoRequest = imageLoader
                        .get(post.getRePostFromUserPhotoUrl(),
                                ImageLoader
                                        .getImageListener(viewHolder.rePostItemAuthorPhoto,
                                                R.drawable.profile_default_photo,
                                                R.drawable.profile_default_photo));
            } else {
                viewHolder.rePostItemAuthorPhoto.setVisibility(View.VISIBLE);
                viewHolder.rePostItemAuthorPhoto
                        .setImageResource(R.drawable.profile_default_photo);
            }

            // The avatar, name and handle of the repost all open the reposted item in
            // ViewItemActivity, not the original author's profile.
            viewHolder.rePostItemAuthorPhoto
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    ViewItemActivity.class);
                            intent.putExtra("itemId", post.getRePostId());
                            activity.startActivity(intent);
                        }
                    });
            viewHolder.rePostItemAuthor
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    ViewItemActivity.class);
                            intent.putExtra("itemId", post.getRePostId());
                            activity.startActivity(intent);
                        }
                    });
            viewHolder.rePostItemUsername
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    ViewItemActivity.class);
                            intent.putExtra("itemId", post.getRePostId());
                            activity.startActivity(intent);
                        }
                    });

            // The first setText swaps <br> for newlines, but it is overwritten a few lines later.
            // What stays is the spannable built from Html.fromHtml of the raw text, which handles
            // <br> itself.
            if (post.getRePostPost().length() > 0) {
                viewHolder.rePostItemPost.setText(post.getRePostPost().replaceAll("<br>", "\n"));
                viewHolder.rePostItemPost.setVisibility(View.VISIBLE);

                // to show link
                viewHolder.rePostItemPost.setMovementMethod(LinkMovementMethod.getInstance());
                String htmltext=post.getRePostPost();
                // LinkMovementMethod, set just above, is what routes taps to the clickable spans.
                // Without it, onSpanClick would never fire for repost text.
                viewHolder.rePostItemPost.setText(linkifier.buildSpannable(Html.fromHtml(htmltext).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.rePostItemPost.setVisibility(View.GONE);
            }
            // A repost image takes priority over a repost video. The spinner is shown until one of
            // the Picasso callbacks or the catch block hides it.
            if (post.getRePostImgUrl().length() > 0) {
                viewHolder.rePostItemImg.setVisibility(View.VISIBLE);
                viewHolder.rePostProgressBar.setVisibility(View.VISIBLE);
                final ImageView imageView = viewHolder.rePostItemImg;
                final ProgressBar progressView = viewHolder.rePostProgressBar;
                final ImageView playView = viewHolder.rePlayVideo;
                try {
                    RequestCreator creator = Picasso.get().load(post.getRePostImgUrl());
                    // Resize, centerInside and onlyScaleDown together fit the image inside 800 by
                    // 800 without enlarging it. For example, 1600 by 1200 becomes 800 by 600,
                    // while 400 by 300 stays as it is.
                    creator.resize(800, 800);
                    creator.centerInside();
                    creator.onlyScaleDown();
                    // Both callbacks hide the spinner and keep the play icon hidden, since this
                    // branch shows a still image. On error the error image replaces whatever
                    // Picasso left in the view.
                    creator.into(imageView, new Callback() {
                        @Override
                        public void onError(Exception e) {
                            progressView.setVisibility(View.GONE);
                            playView.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.img_loading_error);
                        }

                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);
                            playView.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    // Reached only if building or starting the Picasso request throws. Here the
                    // spinner is hidden and the error image is set directly.
                    progressView.setVisibility(View.GONE);
                    playView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.img_loading_error);
                }
                viewHolder.rePostItemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                PhotoViewActivity.class);
                        intent.putExtra("imgUrl", post.getRePostImgUrl());
                        intent.putExtra("mode", 1235);
                        intent.putExtra("id", post.getFromUserId());
                        activity.startActivity(intent);
                    }
                });
            } else {
                // A repost with only a video shows its preview thumbnail. Both callbacks turn the
                // play icon on, so the item reads as a video whether or not the thumbnail loads.
                if(post.getRePostVideoUrl() != null && post.getRePostVideoUrl().length() !=0){
                    viewHolder.rePostItemImg.setVisibility(View.VISIBLE);
                    viewHolder.rePostProgressBar.setVisibility(View.VISIBLE);
                    // The click listener set here is on the repost image, and it opens the
                    // reposted item.
                    viewHolder.rePostItemImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    ViewItemActivity.class);
                            intent.putExtra("itemId", post.getRePostId());
                            activity.startActivity(intent);
                        }
                    });
                    final ImageView imageView = viewHolder.rePostItemImg;
                    final ProgressBar progressView = viewHolder.rePostProgressBar;
                    final ImageView playView = viewHolder.rePlayVideo;
                    try {
                        RequestCreator creator = Picasso.get().load(post.getRePostPreviewVideoImgUrl());
                        creator.resize(800, 800);
                        creator.centerInside();
                        creator.onlyScaleDown();
                        // Loads into the same view referenced by imageView, so the error image set
                        // in onError lands on the thumbnail slot.
                        creator.into(viewHolder.rePostItemImg, new Callback() {
                            @Override
                            public void onError(Exception e) {
                                progressView.setVisibility(View.GONE);
                                playView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.img_loading_error);
                            }

                            @Override
                            public void onSuccess() {
                                progressView.setVisibility(View.GONE);
                                playView.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        progressView.setVisibility(View.GONE);
                        playView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.img_loading_error);
                    }
                }else{
                    viewHolder.rePostItemImg.setVisibility(View.GONE);
                    viewHolder.rePostProgressBar.setVisibility(View.GONE);
                }
            }
            // The card is made visible and then handed to loadLinkPreview, which hides both cards
            // at once. The card reappears only when its own metadata response arrives and its tag
            // still matches.
            if (post.getRePostUrlPreviewLink() != null
                    && post.getRePostUrlPreviewLink().length() > 0) {
                viewHolder.reLinkContainer.setVisibility(View.VISIBLE);
                viewHolder.reLinkContainer
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!post.getRePostUrlPreviewLink()
                                        .startsWith("https://")
                                        && !post.getRePostUrlPreviewLink()
                                        .startsWith(
                                                "http://"))
                                    post.setRePostUrlPreviewLink("http://" + post.getRePostUrlPreviewLink());
                                final Intent i2 = new Intent(
                                        Intent.ACTION_VIEW);
                                i2.setData(Uri.parse(post.getRePostUrlPreviewLink()));
                                activity.startActivity(i2);
                            }
                        });
                try {
                    // The main link card is bound later by a second loadLinkPreview call, which
                    // hides this card again. This card's response still shows it, because its tag
                    // keeps the repost link.
                    loadLinkPreview(true, post.getRePostUrlPreviewLink(), viewHolder);

                    // A repost with a YouTube URL hides the preview picture in the repost card;
                    // the card's title and text still appear. The next check applies the same rule
                    // to the main card, based on the post's own YouTube URL.
                    if (post.getRePostYouTubeVideoUrl() != null && post.getRePostYouTubeVideoUrl().length() != 0)
                        viewHolder.reLinkImage.setVisibility(View.GONE);
                    else
                        viewHolder.reLinkImage.setVisibility(View.VISIBLE);

                    if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0)
                        viewHolder.linkImage.setVisibility(View.GONE);
                    else
                        viewHolder.linkImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.reLinkContainer.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rePostContainer.setVisibility(View.GONE);
        }
        // These resets run on every bind so that progress and play indicators from a recycled row
        // do not remain. The repost's were reset before the repost block.
        viewHolder.itemAuthor.setText(post.getFromUserFullname());
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.itemPlayVideo.setVisibility(View.GONE);
        viewHolder.itemPlayVideo.setImageResource(R.drawable.ic_play_video);
        // Same badge rule as for the repost author: only a verify value of 1 shows the badge, and
        // any other value clears the drawables.
        if (post.getFromUserVerify() == 1) {
            viewHolder.itemAuthor
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.profile_verify_icon, 0);
        } else {
            viewHolder.itemAuthor.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, 0, 0);
        }
        // Uses the same "http" test as the repost avatar, but the fallback depends on the sex
        // value instead of a single default photo.
        if (post.getFromUserPhotoUrl() != null
                && post.getFromUserPhotoUrl().toLowerCase().contains("http")) {
            viewHolder.itemAuthorPhoto.setVisibility(View.VISIBLE);
            viewHolder.authorPhotoRequest = imageLoader.get(post.getFromUserPhotoUrl(), ImageLoader
                    .getImageListener(viewHolder.itemAuthorPhoto,
                            R.drawable.profile_default_photo,
                            R.drawable.profile_default_photo));
        } else {

            viewHolder.itemAuthorPhoto.setVisibility(View.VISIBLE);
            // Value 2 picks the female avatar. The values 1, 3 and any other number all pick the
            // male avatar.
            switch(post.getFromUserSex()){
                case 1:viewHolder.itemAuthorPhoto
                        .setImageResource(R.drawable.manavatar);
                    break;
                case 2:viewHolder.itemAuthorPhoto
                        .setImageResource(R.drawable.femaleavatar);
                    break;
                case 3:viewHolder.itemAuthorPhoto
                        .setImageResource(R.drawable.manavatar);
                    break;
                default:viewHolder.itemAuthorPhoto
                        .setImageResource(R.drawable.manavatar);
                    break;
            }
        }

        // Avatar and name open the author's profile only when the author id differs from the owner
        // id. When the two are equal, the tap does nothing.
        viewHolder.itemAuthorPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.getFromUserId() != post.getOwnerId()) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("profileId", post.getFromUserId());
                    activity.startActivity(intent);
                }
            }
        });
        viewHolder.itemAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.getFromUserId() != post.getOwnerId()) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra("profileId", post.getFromUserId());
                    activity.startActivity(intent);
                }
            }
        });

        // The menu button is hidden on every bind. Its listener still passes the tagged row index
        // to showPostMenu if the view is shown elsewhere.
        viewHolder.itemAction.setImageResource(R.drawable.ic_menu_horizontal);
        viewHolder.itemAction.setVisibility(View.GONE);
        viewHolder.itemAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                actionListener.showPostMenu(position);
            }
        });

        // Checks connectivity first and shows a network-error toast when offline. Otherwise it
        // posts the like request. The server's reply, not a local toggle, decides the new count
        // and like state.
        viewHolder.itemLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (App.getInstance().isConnected()) {
                    ApiRequest request = new ApiRequest(Request.Method.POST, "https://social.example/api/v2/method/items.like",
                            null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // The post's count and like flag are replaced with the
                                        // server's values only when "error" is false.
                                        if (!response.getBoolean("error")) {
                                            post.setLikesCount(response.getInt("likesCount"));
                                            post.setMyLike(response.getBoolean("myLike"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // In finally, so the list is redrawn even when the reply
                                        // fails to parse. The rebind then picks the like icon and
                                        // count from the Post.
                                        notifyDataSetChanged();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.error_data_loading),
                                    Toast.LENGTH_LONG).show();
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

                    App.getInstance().addToRequestQueue(request);
                } else {
                    Toast.makeText(
                            activity.getApplicationContext(),
                            activity.getText(R.string.msg_network_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The icon comes from the Post's myLike flag on each bind, so after notifyDataSetChanged
        // it shows what the server returned.
        if (post.isMyLike()) {
            viewHolder.itemLike.setImageResource(R.drawable.perk_active);
        } else {
            viewHolder.itemLike.setImageResource(R.drawable.like);
        }

        viewHolder.itemComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        ViewItemActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
                // Only the comment button stores the row index in App as the feed position, after
                // starting the item screen; the count and label taps below do not.
                App.getInstance().setFeedPosition(position);
            }
        });
        viewHolder.itemCommentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        ViewItemActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });
        viewHolder.textComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        ViewItemActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });

        // Reposting one's own post shows an error toast. Reposting a post already reposted by the
        // viewer shows a different toast. Only the remaining case opens the repost menu with the
        // row index.
        viewHolder.itemRePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getId() == post.getFromUserId()) {
                    Toast.makeText(activity,
                            activity.getString(R.string.msg_post_has_shared_error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The same isMyRePost flag also chooses the blue or plain share icon just
                    // below.
                    if (!post.isMyRePost()) {
                        int position = (Integer) v.getTag();
                        actionListener.showRepostMenu(position);
                    } else {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.msg_post_has_been_already_shared),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        if (post.isMyRePost()) {
            viewHolder.itemRePost
                    .setImageResource(R.drawable.bagikan_blue);
        } else {
            viewHolder.itemRePost.setImageResource(R.drawable.bagikan);
        }
        // set actions count
        if (post.getRePostsCount() > 0) {
            // Both branches write the number and keep it visible, so a count of 0 shows as "0".
            // The likes and comments counters follow the same pattern.
            viewHolder.itemRePostsCount.setText(Integer.toString(post
                    .getRePostsCount()));
            viewHolder.itemRePostsCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemRePostsCount.setText(Integer.toString(post
                    .getRePostsCount()));
            viewHolder.itemRePostsCount.setVisibility(View.VISIBLE);
        }
        if (post.getLikesCount() > 0) {
            viewHolder.itemLikesCount.setText(Integer
                    .toString(post.getLikesCount()));
            viewHolder.itemLikesCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLikesCount.setText(Integer
                    .toString(post.getLikesCount()));
            viewHolder.itemLikesCount.setVisibility(View.VISIBLE);
        }
        if (post.getCommentsCount() > 0) {
            viewHolder.itemCommentsCount.setText(Integer
                    .toString(post.getCommentsCount()));
            viewHolder.itemCommentsCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemCommentsCount.setText(Integer
                    .toString(post.getCommentsCount()));
            viewHolder.itemCommentsCount.setVisibility(View.VISIBLE);
        }
        // The like count and the likes label both open LikesActivity for this post's id.
        viewHolder.itemLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        LikesActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });
        viewHolder.textLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        LikesActivity.class);
                intent.putExtra("itemId", post.getId());
                activity.startActivity(intent);
            }
        });

        // end actions count

        viewHolder.itemTimeAgo.setText(post.getTimeAgo());
        viewHolder.itemTimeAgo.setVisibility(View.VISIBLE);

        // Item post text
        if (post.getPost().length() > 0) {
            viewHolder.itemPost.setText(post.getPost().replaceAll("<br>", "\n"));
            viewHolder.itemPost.setVisibility(View.VISIBLE);

            // to show link
            viewHolder.itemPost.setMovementMethod(LinkMovementMethod.getInstance());
            String htmTex="";
            // Text longer than 500 characters is cut to its first 500 before HTML conversion, and
            // a read-more link opens the full item. For example, a 620-character post shows 500.
            // The cut counts raw characters, markup included.
            if(post.getPost().length()>500){
                htmTex=post.getPost().substring(0, 500);
                viewHolder.readMore.setVisibility(View.VISIBLE);
                viewHolder.readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                ViewItemActivity.class);
                        intent.putExtra("itemId", post.getId());
                        activity.startActivity(intent);
                    }
                });
            }else{
                htmTex=post.getPost();
                // Short text hides read-more so the link does not carry over from a recycled row
                // that showed a long post.
                viewHolder.readMore.setVisibility(View.GONE);
            }


            viewHolder.itemPost.setText(linkifier.buildSpannable(Html.fromHtml(htmTex).toString(), this, linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.itemPost.setVisibility(View.GONE);
        }


        // attached image
        if (post.getImgUrl().length() > 0) {
            // The main media slot picks, in this order, an attached image, a direct video
            // thumbnail, a YouTube thumbnail, or nothing. The multi-image block below can still
            // hide this view.
            viewHolder.itemImage.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            final ImageView imageView = viewHolder.itemImage;
            final ProgressBar progressView = viewHolder.progressBar;
            final ImageView playView = viewHolder.itemPlayVideo;
            try {
                // Uses the same 800 by 800 downscale-only fit as the repost image. The callbacks
                // keep the play icon hidden because this is a still picture.
                RequestCreator creator = Picasso.get().load(post.getImgUrl());
                creator.resize(800, 800);
                creator.centerInside();
                creator.onlyScaleDown();
                creator.into(viewHolder.itemImage, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        progressView.setVisibility(View.GONE);
                        playView.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.img_loading_error);
                    }

                    @Override
                    public void onSuccess() {
                        progressView.setVisibility(View.GONE);
                        playView.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // Hides the spinner and shows the error image when the Picasso request cannot be
                // built or started.
                progressView.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.img_loading_error);
            }
            viewHolder.itemImage
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    activity, PhotoViewActivity.class);
                            intent.putExtra("imgUrl", post.getImgUrl());
                            intent.putExtra("mode", 1235);
                            intent.putExtra("id", post.getFromUserId());
                            activity.startActivity(intent);
                        }
                    });

        } else {
            // A direct video opens the item screen when its thumbnail is tapped. The play icon is
            // turned on by both Picasso callbacks.
            if(post.getVideoUrl() != null && post.getVideoUrl().length() != 0){
                viewHolder.itemImage.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                ViewItemActivity.class);
                        intent.putExtra("itemId", post.getId());
                        activity.startActivity(intent);
                    }
                });

                final ImageView imageView = viewHolder.itemImage;
                final ProgressBar progressView = viewHolder.progressBar;
                final ImageView playView = viewHolder.itemPlayVideo;
                try {
                    // The thumbnail comes from the preview image URL, not from the video URL
                    // itself.
                    RequestCreator creator = Picasso.get().load(post.getPreviewVideoImgUrl());
                    creator.resize(800, 800);
                    creator.centerInside();
                    creator.onlyScaleDown();
                    creator.into(viewHolder.itemImage, new Callback() {
                        @Override
                        public void onError(Exception e) {
                            progressView.setVisibility(View.GONE);
                            playView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.img_loading_error);
                        }

                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);
                            playView.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    progressView.setVisibility(View.GONE);
                    playView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.img_loading_error);
                }

            }else if(post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0) {
                // With no image and no direct video, a YouTube URL shows the video's thumbnail
                // image with the YouTube play icon over it.
                viewHolder.itemImage.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                final ImageView imageView = viewHolder.itemImage;
                final ProgressBar progressView = viewHolder.progressBar;
                final ImageView playView = viewHolder.itemPlayVideo;
                // The play overlay is switched to the YouTube icon here. Each bind restores the
                // default icon before this point. A failed thumbnail stops the spinner and shows
                // the error image.
                viewHolder.itemPlayVideo.setImageResource(R.drawable.youtube_social_icon_red);

                try {
                    RequestCreator creator = Picasso.get().load(post.getYouTubeVideoImg());
                    creator.resize(800, 800);
                    creator.centerInside();
                    creator.onlyScaleDown();
                    creator.into(viewHolder.itemImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressView.setVisibility(View.GONE);
                            playView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressView.setVisibility(View.GONE);
                            playView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.img_loading_error);
                        }
                    });
                } catch (Exception e) {
                    // Here the catch only prints the error. The spinner and the error image are
                    // left as they were.
                    e.printStackTrace();
                }
            } else {
                viewHolder.itemImage.setVisibility(View.GONE);
            }
        }
        // Tapping the play icon opens YouTube only when the post has no direct video URL. For
        // posts with a direct video, the tap does nothing here, and the thumbnail's own listener
        // opens the item.
        viewHolder.itemPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(post.getVideoUrl() == null || post.getVideoUrl().length() == 0) {
                    // Inserting the youtube link into the intent.
                    openYoutube(post.getYouTubeVideoCode());
                }
            }
        });

        // Groupname
        if (post.getEventId() == null
                || post.getEventId().equalsIgnoreCase("0")) {
            // An event id that is null or "0" counts as no event, so the label and the text before
            // it are hidden.
            viewHolder.sendingText.setVisibility(View.GONE);
            viewHolder.groupName.setVisibility(View.GONE);
        } else {
            viewHolder.sendingText.setVisibility(View.VISIBLE);
            viewHolder.groupName.setVisibility(View.VISIBLE);
            // Titles longer than 20 characters are cut to their first 20; for example, a
            // 26-character title shows 20. The full title is still sent when the label is tapped.
            if (post.getEventTitle() != null
                    && post.getEventTitle().length() > 20) {
                viewHolder.groupName.setText(
                        post.getEventTitle().substring(0, 20));
            } else {
                viewHolder.groupName.setText(post.getEventTitle());
            }
            viewHolder.groupName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This static field on the detail fragment is set to an empty string before
                    // the detail screen starts.
                    CalendarEventDetailFragment.openedFrom = "";
                    Intent intent = new Intent(activity,
                            CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", post.getEventTitle());
                    intent.putExtra("eventDate", post.getEventDate());
                    intent.putExtra("eventDescription",
                            post.getEventDescription());
                    intent.putExtra("id", post.getEventId());
                    intent.putExtra("imgUrl", post.getEventImgUrl());
                    activity.startActivity(intent);
                }
            });
        }


        // getImagesJson is parsed as a JSON array of image URLs. The holder's page layouts and URL
        // list are rebuilt from it on each bind. With more than one image, the pager replaces the
        // single image view. With one or zero, the single image view keeps the visibility set by
        // the media checks above. If the JSON does not parse, visibility falls back to the image,
        // video and YouTube checks in the catch block.
        try {
            // For example, a value of three URLs gives three page layouts and three URLs. That
            // turns on the pager, hides the single image and draws three dots with the first one
            // blue.
            String jsonBuilder = post.getImagesJson();
            final JSONArray jsonArray = new JSONArray(jsonBuilder);
            viewHolder.layouts=null;
            viewHolder.layouts=new int[jsonArray.length()];
            // The URL list is cleared because the holder outlives the previous bind. Leftover URLs
            // would otherwise shift the page index mapping.
            viewHolder.imageUrls.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                viewHolder.layouts[i]=R.layout.multi_image;
                viewHolder.imageUrls.add(jsonArray.get(i).toString());
            }
            // Only two or more images switch to the pager. A single image keeps the visibility
            // chosen by the media branches above.
            if(jsonArray.length()>1){
                viewHolder.multipleImageContainer.setVisibility(View.VISIBLE);
                viewHolder.itemImage.setVisibility(View.GONE);
            }else{
                viewHolder.multipleImageContainer.setVisibility(View.GONE);
            }
            // adding bottom dots
            final ViewHolder pagerHolder=viewHolder;
            // A new pager adapter is created on every bind. getCount reads the holder's layouts
            // array each time it is called, so the count tracks the current post.
            viewHolder.viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pagerHolder.layouts.length;
                }
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    LayoutInflater layoutInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each page is inflated fresh from the layout id stored for its index and
                    // attached by the pager, without a parent at inflate time.
                    View view=layoutInflater.inflate(pagerHolder.layouts[position],container,false);
                    ImageView image = view.findViewById(R.id.image);
                    image.setImageDrawable(null);
                    image.setImageResource(0);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With several pages, a tap sends the whole raw image JSON to the
                            // multi-image screen. With one page, it opens the photo viewer with
                            // that page's single URL.
                            if(pagerHolder.layouts.length > 1){
                                Intent intent = new Intent(activity,
                                        DetailMultiImageActivity.class);
                                intent.putExtra("url", post.getImagesJson());
                                intent.putExtra("mode", 1235);
                                intent.putExtra("id", post.getFromUserId());
                                activity.startActivity(intent);
                            }else{
                                Intent intent = new Intent(activity,
                                        PhotoViewActivity.class);
                                intent.putExtra("imgUrl", pagerHolder.imageUrls.get(position));
                                intent.putExtra("mode", 1235);
                                intent.putExtra("id", post.getFromUserId());
                                activity.startActivity(intent);
                            }
                        }
                    });
                    try {
                        // Pages use the loading image both while waiting and on failure.
                        // Exceptions from starting the request are ignored, so the page just keeps
                        // that image.
                        imageLoader.get(pagerHolder.imageUrls.get(position), ImageLoader
                                .getImageListener(image, R.drawable.img_loading, R.drawable.img_loading));
                    }catch (Exception e){
                    }
                    container.addView(view);
                    return view;
                }
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // instantiateItem returns the page view itself. So destroyItem removes that
                    // same object, and isViewFromObject compares by identity.
                    container.removeView((View) object);
                }
                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view==o;
                }
            });
            // c adds the page-change listener. Listeners from earlier binds are cleared first, so
            // only one redraws the dots.
            viewHolder.viewPager.clearOnPageChangeListeners();
            viewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Each page change rebuilds the whole dot row with the new page highlighted,
                    // using the page count held by this row's holder.
                    updateDots(pagerHolder.layoutDots,pagerHolder.layouts.length,position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            // displaying selected image first
            if(viewHolder.layouts.length > 1){
                // Dots appear only with two or more pages, and the first dot starts highlighted.
                viewHolder.layoutDots.setVisibility(View.VISIBLE);
                updateDots(viewHolder.layoutDots,viewHolder.layouts.length,0);
            }else{
                viewHolder.layoutDots.setVisibility(View.GONE);
            }
        }catch (JSONException e){e.toString();

            // When the image JSON does not parse, the single-image view is shown for any image,
            // video or YouTube URL, and the multi-image container is hidden.
            if(post.getImgUrl().length()!=0){
                viewHolder.itemImage.setVisibility(View.VISIBLE);
            }
            else if(post.getVideoUrl() != null && post.getVideoUrl().length() != 0){
                viewHolder.itemImage.setVisibility(View.VISIBLE);
            }else if(post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0){
                viewHolder.itemImage.setVisibility(View.VISIBLE);
            }else{
                viewHolder.itemImage.setVisibility(View.GONE);
            }
            viewHolder.multipleImageContainer.setVisibility(View.GONE);
        }
        if (post.getUrlPreviewLink() != null
                && post.getUrlPreviewLink().length() > 0) {
            // The main link card follows the same rules as the repost link card. It is shown, then
            // hidden inside loadLinkPreview, and shown again only when its own metadata arrives.
            viewHolder.linkContainer.setVisibility(View.VISIBLE);
            viewHolder.linkContainer
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!post.getUrlPreviewLink()
                                    .startsWith("https://")
                                    && !post.getUrlPreviewLink()
                                    .startsWith(
                                            "http://"))
                                post.setUrlPreviewLink("http://" + post.getUrlPreviewLink());
                            final Intent i2 = new Intent(
                                    Intent.ACTION_VIEW);
                            i2.setData(Uri.parse(post.getUrlPreviewLink()));
                            activity.startActivity(i2);
                        }
                    });
            try {
                // This call hides the repost card as well. A repost card that is still pending
                // reappears when its own response arrives, because its tag is unchanged.
                loadLinkPreview(false, post.getUrlPreviewLink(), viewHolder);

                // The two YouTube checks run again after this preview call, so the picture
                // visibility in both cards is set last by these rules.
                if (post.getRePostYouTubeVideoUrl() != null && post.getRePostYouTubeVideoUrl().length() != 0)
                    viewHolder.reLinkImage.setVisibility(View.GONE);
                else
                    viewHolder.reLinkImage.setVisibility(View.VISIBLE);

                if (post.getYouTubeVideoUrl() != null && post.getYouTubeVideoUrl().length() != 0)
                    viewHolder.linkImage.setVisibility(View.GONE);
                else
                    viewHolder.linkImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.linkContainer.setVisibility(View.GONE);
        }
        return rowView;
    }
    /**
     * Converts dp to pixels by multiplying by xdpi/160. For xdpi 320, dp(40) gives 40 * 2 = 80. It
     * uses the horizontal physical dpi rather than the display density.
     */
    public int dp(int value) {
        // The result is rounded to the nearest pixel. For example, with xdpi 240, dp(3) gives 3
        // times 1.5, which is 4.5, and rounds to 5.
        return Math.round(value * (activity.getResources()
                .getDisplayMetrics().xdpi / 160f));
    }

    public void openYoutube(String youtubeVideoId) {
        // Tries the YouTube app's URI scheme first. If no activity handles it, the catch opens the
        // standard watch page in a browser instead.
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + youtubeVideoId));
            activity.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            // The fallback uses the same video code as the first attempt, appended as the watch
            // page's v parameter.
            Intent webIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v="
                            + youtubeVideoId));
            activity.startActivity(webIntent);
        }
    }

    /**
     * One holder per inflated row, kept in the row's tag. It holds the child views found once, the
     * pager's per-bind layout and URL lists, and the pending image containers that getView cancels
     * before each new bind.
     */
    static class ViewHolder {
        public ResizableImageView itemImage;
        public TextView itemAuthor;
        public EmojiconTextView itemPost;
        public TextView itemTimeAgo, itemLikesCount, itemCommentsCount,
                 itemRePostsCount;
        public ImageView itemLike, itemRePost;
        public LinearLayout itemComment;
        public ImageView itemAction;
        public github.ankushsachdeva.emojicon.EmojiconTextView rePostItemPost;
        public TextView rePostItemAuthor, rePostItemUsername, rePostItemTimeAgo;
        public CircularImageView itemAuthorPhoto, rePostItemAuthorPhoto;
        public LinearLayout rePostContainer;
        public ResizableImageView rePostItemImg;
        public TextView textLikes, textComments;
        public ProgressBar progressBar, rePostProgressBar;
        public ImageView itemPlayVideo, rePlayVideo;
        public LinearLayout linkContainer;
        public TextView linkTitle, linkDescription, linkDomain;
        public ImageView linkImage;
        public LinearLayout reLinkContainer;
        public ImageView reLinkImage;
        public TextView reLinkTitle, reLinkDescription, reLinkDomain;
        public ViewPager viewPager;
        public LinearLayout layoutDots,multipleImageContainer;
        /**
         * One layout id per image of the current post; its length is the pager's page count and
         * the dot count.
         */
        public int []layouts;
        /**
         * Runs parallel to layouts: the URL at index i is loaded into page i and used when a
         * single page is tapped.
         */
        private ArrayList<String> imageUrls=new ArrayList<>();
        public TextView sendingText,groupName,readMore;
        public Button acceptButton,rejectButton;
        /**
         * Containers returned by ImageLoader for the two link pictures and the two avatars.
         * getView cancels each non-null one before binding and then nulls all four.
         */
        public ImageLoader.ImageContainer linkImageRequest, reLinkImageRequest, rePostAuthorPhotoRequest, authorPhotoRequest;
    }
}
