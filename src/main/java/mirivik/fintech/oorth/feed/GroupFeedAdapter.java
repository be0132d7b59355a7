/*
 * Binds a list of Post objects into recycled feed rows, with each row showing the post, an
 * optional embedded repost, media previews, link cards, counters and action buttons. getView
 * reuses a ViewHolder kept in the row's tag, resets per-row state, then fills the repost block
 * before the main post block. Text with hashtags and mentions is turned into clickable spans that
 * call back into onSpanClick, which either resolves a username to a profile id over the network or
 * opens the hashtag screen. Likes are sent to the server, and the reply updates the shared Post
 * before notifyDataSetChanged redraws the list. Menus for post actions and reposts are delegated
 * to the PostActionListener.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.util.PostActionListener;
import mirivik.fintech.oorth.view.ResizableImageView;

/**
 * ListView adapter over a caller-owned List<Post>; the list is held by reference, so the caller
 * must call notifyDataSetChanged after changing it. It also acts as the span click target for
 * every post text it formats.
 */
public class GroupFeedAdapter extends BaseAdapter  implements Refreshable, OnSpanClickListener {

    /**
     * Flags handed to HashtagMentionSpanBuilder for both main and repost text; being static, one
     * value is shared by every instance of this adapter.
     */
    public static int linkSpanFlags;

    /**
     * Host activity used to start every screen this adapter opens, to show toasts and to get the
     * inflater service.
     */
    private Activity activity;
    /**
     * Fetched lazily on the first getView call rather than in the constructor.
     */
    private LayoutInflater inflater;
    /**
     * Backing data; getCount, getItem and getView read it directly and bind by index.
     */
    private List<Post> items;
    /**
     * Volley image loader for author avatars; getView fetches it again if it is null at bind time.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Receives requests to show the post menu and the repost menu, keyed by list position.
     */
    private PostActionListener actionListener;
    /**
     * Builds the clickable hashtag and mention spans for post text, with this adapter as the click
     * listener.
     */
    HashtagMentionSpanBuilder linkFormatter;
    /**
     * Covers the network lookup in openProfileByUsername; it is shown before the request and
     * hidden in both the success and the error callback.
     */
    private LoadingDialog loadingDialog;



    /**
     * The loading dialog is built here from the activity, so the adapter must be created with a
     * live Activity and not an application context.
     */
    public GroupFeedAdapter(Activity activity, List<Post> items, PostActionListener actionListener) {
        this.activity = activity;
        this.items = items;
        this.actionListener = actionListener;
        this.linkFormatter = new HashtagMentionSpanBuilder();
        this.loadingDialog = new LoadingDialog(activity);


    }

    /**
     * Resolves a username to an account id with a POST to account.getUserId, then opens
     * ProfileActivity with that id as "profileId". An "error" flag of true in the reply shows the
     * "username not found" toast instead. The dialog is hidden after the try block, so it also
     * closes when the reply cannot be parsed.
     */
    private void openProfileByUsername(String username  ) {

        loadingDialog.showDialog();

        // The request carries no JSON body; its form fields come from getParams below.
        ApiRequest mGetRequest = new ApiRequest(Request.Method.POST, "https://social.example/api/v2/method/account.getUserId",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            // The server flags failure with a boolean "error" field and not
                            // through an HTTP error, so it must be checked before "id" is read.
                            if(!response.getBoolean("error")) {

                                Intent i = new Intent(activity, ProfileActivity.class);
                                i.putExtra("profileId", response.getLong("id"));

                                activity.startActivity(i);

                            } else {

                                Toast.makeText(activity, activity.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {

                        }

                        // Runs after the try/catch, so the dialog closes whether parsing succeeded
                        // or threw.
                        loadingDialog.hideDialog();

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // A transport failure only closes the dialog; no message is shown.
                        loadingDialog.hideDialog();

                    }
                }) {

            // Sends the current account id and access token from App with the username being
            // looked up; Volley calls this when it builds the request body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("username", username);
                return params;
            }

        };


        // Queued on the shared App request queue; the response arrives asynchronously on the
        // listeners above.
        App.getInstance().addToRequestQueue(mGetRequest);

    }

    /**
     * Called by spans built by linkFormatter. The text must be non-empty, because the first
     * character is read to choose the target: "@" starts a profile lookup by username, and any
     * other text is treated as a hashtag and passed unchanged as the "hashtag" extra to
     * HashtagsActivity.
     */
    @Override
    public void onSpanClick(CharSequence clicked) {


        if(clicked.toString().substring(0,1).equals("@")) {
            openProfileByUsername(clicked.toString().substring(2, clicked.length()));
        } else {
            Intent i = new Intent(activity, HashtagsActivity.class);
            i.putExtra("hashtag", clicked);
            activity.startActivity(i);
        }

    }



    /**
     * Row count follows the backing list directly, with no header or footer rows.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable across inserts or removals in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. It inflates and caches views only when no recycled view is given, cancels
     * avatar loads left over from the row's previous post, resets visibility state, binds the
     * repost block and then the main post. Every branch sets visibility and listeners explicitly,
     * because a recycled row still holds the previous post's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View rowView;
        final ViewHolder holder;
        final Post item;

        // The inflater is obtained only once and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            // Inflated with a null parent, so the list view sets the layout params when it
            // attaches the row.
            rowView = inflater.inflate(R.layout.groupfeedhome_item_list_row, null);

            // Each findViewById runs only once per inflated row; recycled rows get the same
            // lookups from the tag instead.
            holder = new ViewHolder();

            holder.image = (ResizableImageView) rowView.findViewById(R.id.itemImg);
            holder.author = (TextView) rowView.findViewById(R.id.itemAuthor);
            holder.post = (EmojiconTextView) rowView.findViewById(R.id.itemPost);
            holder.timeAgo = (TextView) rowView.findViewById(R.id.itemTimeAgo);
            holder.likesCount = (TextView) rowView.findViewById(R.id.itemLikesCount);
            holder.rePostsCount = (TextView) rowView.findViewById(R.id.itemRePostsCount);
            holder.commentsCount = (TextView) rowView.findViewById(R.id.itemCommentsCount);
            holder.likeButton = (ImageView) rowView.findViewById(R.id.itemLike);
            holder.rePostButton = (ImageView) rowView.findViewById(R.id.itemRePost);
            holder.commentButton = (LinearLayout) rowView.findViewById(R.id.itemComment);
            holder.actionButton = (ImageView) rowView.findViewById(R.id.itemAction);
            holder.authorPhoto = (CircularImageView) rowView.findViewById(R.id.itemAuthorPhoto);

            holder.rePostContainer = (LinearLayout) rowView.findViewById(R.id.rePostContainer);
            holder.rePostAuthorPhoto = (CircularImageView) rowView.findViewById(R.id.rePostItemAuthorPhoto);
            holder.rePostImage = (ResizableImageView) rowView.findViewById(R.id.rePostItemImg);
            holder.rePostAuthor = (TextView) rowView.findViewById(R.id.rePostItemAuthor);
            holder.rePostUsername= (TextView) rowView.findViewById(R.id.rePostItemUsername);
            holder.rePostPost = (EmojiconTextView) rowView.findViewById(R.id.rePostItemPost);
            holder.rePostTimeAgo = (TextView) rowView.findViewById(R.id.rePostItemTimeAgo);

            holder.likesLabel = (TextView) rowView.findViewById(R.id.textlikes);
            holder.commentsLabel = (TextView) rowView.findViewById(R.id.textkomentar);

            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
            holder.rePostProgressBar = (ProgressBar) rowView.findViewById(R.id.reProgressBar);

            holder.playVideoButton = (ImageView) rowView.findViewById(R.id.itemPlayVideo);
            holder.rePostPlayVideoButton = (ImageView) rowView.findViewById(R.id.rePlayVideo);

            holder.linkContainer = (LinearLayout) rowView.findViewById(R.id.linkContainer);
            holder.linkTitle = (TextView) rowView.findViewById(R.id.linkTitle);
            holder.linkDescription = (TextView) rowView.findViewById(R.id.linkDescription);
            holder.linkImage = (ImageView) rowView.findViewById(R.id.linkImage);

            holder.reLinkContainer = (LinearLayout) rowView.findViewById(R.id.reLinkContainer);
            holder.reLinkTitle = (TextView) rowView.findViewById(R.id.reLinkTitle);
            holder.reLinkDescription = (TextView) rowView.findViewById(R.id.reLinkDescription);
            holder.reLinkImage = (ImageView) rowView.findViewById(R.id.reLinkImage);

            // Storing the holder in the tag is what lets the else branch below recover it from a
            // recycled convertView.
            rowView.setTag(holder);

        } else {

            rowView = convertView;

            // A recycled view always carries a ViewHolder, because every view this adapter returns
            // was tagged above.
            holder = (ViewHolder) convertView.getTag();

        }

        // Guards against the field initializer having returned null when the adapter was built.
        if(imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // Views are tagged with the current position; the action, like and repost listeners read
        // the position back from the clicked view's tag.
        holder.image.setTag(position);
        holder.author.setTag(position);
        holder.post.setTag(position);
        holder.timeAgo.setTag(position);
        holder.likesCount.setTag(position);
        holder.rePostsCount.setTag(position);
        holder.commentsCount.setTag(position);
        holder.likeButton.setTag(position);
        holder.rePostButton.setTag(position);
        holder.commentButton.setTag(position);
        holder.actionButton.setTag(position);
        holder.authorPhoto.setTag(position);
        holder.rePostContainer.setTag(position);
        holder.rePostImage.setTag(position);
        holder.rePostAuthorPhoto.setTag(position);
        holder.rePostAuthor.setTag(position);
        holder.rePostUsername.setTag(position);
        holder.rePostPost.setTag(position);
        holder.rePostTimeAgo.setTag(position);
        // Drops photo requests still pending for the post this row showed before.
        for (ImageLoader.ImageContainer request : new ImageLoader.ImageContainer[] {holder.authorPhotoRequest, holder.rePostAuthorPhotoRequest}) {
            if (request != null) request.cancelRequest();
        }
        // The fields are cleared so a later bind cancels only requests started for the current
        // post; they are set again below only when a photo URL is present.
        holder.authorPhotoRequest = holder.rePostAuthorPhotoRequest = null;

        item  = items.get(position);

        // Repost progress and play overlays start hidden on every bind; the media branches below
        // turn them on only when needed.
        holder.rePostProgressBar.setVisibility(View.GONE);
        holder.rePostPlayVideoButton.setVisibility(View.GONE);

        // Check if repost
        if (item.getRePostId() == 0 || item.getRePostRemoveAt() != 0) {

            holder.rePostContainer.setVisibility(View.GONE);
        }
        else {

            holder.rePostContainer.setVisibility(View.VISIBLE);

            holder.rePostTimeAgo.setText(item.getRePostTimeAgo());
            holder.rePostTimeAgo.setVisibility(View.VISIBLE);
            holder.rePostAuthor.setText(item.getRePostFromUserFullname());
            holder.rePostUsername.setText("@" + item.getRePostFromUserUsername());

            // Only a value of exactly 1 adds the verified icon at the end of the name; any other
            // value clears the drawable, so a recycled row does not keep the previous author's
            // icon.
            if (item.getRePostFromUserVerify() == 1)
                holder.rePostAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            else
                holder.rePostAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // A null or empty URL falls back to the default photo without a network load, so no
            // request is stored for cancellation.
            if (item.getRePostFromUserPhotoUrl() == null || item.getRePostFromUserPhotoUrl().length() == 0) {

                holder.rePostAuthorPhoto.setVisibility(View.VISIBLE);
                holder.rePostAuthorPhoto.setImageResource(R.drawable.profile_default_photo);

            } else {

                holder.rePostAuthorPhoto.setVisibility(View.VISIBLE);
                // The returned container is kept in the holder so the next bind of this row can
                // cancel it; the listener shows the default photo both while loading and on
                // failure.
                holder.rePostAuthorPhotoRequest = imageLoader
                        .get(item.getRePostFromUserPhotoUrl(), imageLoader.getImageListener(holder.rePostAuthorPhoto,
                                R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }


            // Tapping the repost author's photo, name or username opens the reposted item in
            // ViewItemActivity and not that user's profile.
            holder.rePostAuthorPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, ViewItemActivity.class);
                    i.putExtra("itemId", item.getRePostId());
                    activity.startActivity(i);
                }
            });

            holder.rePostAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, ViewItemActivity.class);
                    i.putExtra("itemId", item.getRePostId());
                    activity.startActivity(i);
                }
            });

            holder.rePostUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, ViewItemActivity.class);
                    i.putExtra("itemId", item.getRePostId());
                    activity.startActivity(i);
                }
            });


            // Post text is passed through Html.fromHtml to drop markup, then linkFormatter adds
            // the hashtag and mention spans in the given colour. LinkMovementMethod is required
            // for those spans to receive taps.
            if (item.getRePostPost().length() > 0) {

                holder.rePostPost.setText(item.getRePostPost().replaceAll("<br>", "\n"));
                holder.rePostPost.setVisibility(View.VISIBLE);
                holder.rePostPost.setMovementMethod(LinkMovementMethod.getInstance());
                String text = item.getRePostPost();
                holder.rePostPost.setText(linkFormatter.buildSpannable(
                                Html.fromHtml(text).toString(),
                                GroupFeedAdapter.this,
                                linkSpanFlags,
                                "#5BCFF2"),
                        TextView.BufferType.SPANNABLE);

            } else {
                holder.rePostPost.setVisibility(View.GONE);
            }

            // Post image
            if (item.getRePostImgUrl().length() > 0) {

                holder.rePostImage.setVisibility(View.VISIBLE);
                holder.rePostProgressBar.setVisibility(View.VISIBLE);

                // Final locals so the anonymous Picasso callback can reach these views after
                // getView returns.
                final ImageView image = holder.rePostImage;
                final ProgressBar progress = holder.rePostProgressBar;
                final ImageView playVideo = holder.rePostPlayVideoButton;

                try {
                    // Decodes the image to fit inside 800x800 while keeping its aspect ratio, and
                    // never enlarges it. A 1600x1200 source becomes 800x600, while a 400x300
                    // source stays 400x300.
                    Picasso.get().load(item.getRePostImgUrl())
                            .resize(800,800)
                            .centerInside()
                            .onlyScaleDown()
                            .into(holder.rePostImage, new Callback() {
                                // For a still image the play overlay stays hidden on both
                                // outcomes; only the progress bar is cleared and, on failure, the
                                // error image is shown.
                                @Override
                                public void onError(Exception error) {
                                    progress.setVisibility(View.GONE);
                                    playVideo.setVisibility(View.GONE);
                                    image.setImageResource(R.drawable.img_loading_error);
                                }

                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                    playVideo.setVisibility(View.GONE);
                                }
                            });
                } catch (Exception e) {
                    progress.setVisibility(View.GONE);
                    playVideo.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.img_loading_error);
                }



                holder.rePostImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the full-size photo viewer with the image URL, a mode value and
                        // the main post author's id.
                        Intent i = new Intent(activity, PhotoViewActivity.class);
                        i.putExtra("imgUrl", item.getRePostImgUrl());
                        i.putExtra("mode", 1235);
                        i.putExtra("id", item.getFromUserId());
                        activity.startActivity(i);

                    }
                });

            } else if (item.getRePostVideoUrl() != null && item.getRePostVideoUrl().length() != 0) {

                holder.rePostImage.setVisibility(View.VISIBLE);
                holder.rePostProgressBar.setVisibility(View.VISIBLE);

                // A video preview tap opens the reposted item's detail screen rather than the
                // photo viewer.
                holder.rePostImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, ViewItemActivity.class);
                        i.putExtra("itemId", item.getRePostId());
                        activity.startActivity(i);
                    }
                });

                final ImageView image = holder.rePostImage;
                final ProgressBar progress = holder.rePostProgressBar;
                final ImageView playVideo = holder.rePostPlayVideoButton;

                try {
                    // Loads the preview image URL, not the video URL, using the same 800x800
                    // scale-down rules as still images.
                    Picasso.get().load(item.getRePostUrlPreviewImage())
                            .resize(800,800)
                            .centerInside()
                            .onlyScaleDown()
                            .into(holder.rePostImage, new Callback() {
                                @Override
                                public void onError(Exception error) {
                                    progress.setVisibility(View.GONE);
                                    playVideo.setVisibility(View.VISIBLE);
                                    image.setImageResource(R.drawable.img_loading_error);
                                }

                                // For a video the play overlay is shown on success and on failure,
                                // so the row always signals that it holds a video.
                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                    playVideo.setVisibility(View.VISIBLE);
                                }
                            });
                } catch (Exception e) {
                    progress.setVisibility(View.GONE);
                    playVideo.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.img_loading_error);
                }


            } else {
                // Cancels any Picasso load still targeting this recycled view and clears its
                // drawable, so an image from the previous post cannot appear later.
                Picasso.get().cancelRequest(holder.rePostImage);
                holder.rePostImage.setImageDrawable(null);
                holder.rePostImage.setVisibility(View.GONE);
                holder.rePostProgressBar.setVisibility(View.GONE);
            }

            // The link card is shown only for a non-null, non-empty preview link.
            if(item.getRePostUrlPreviewLink() != null && item.getRePostUrlPreviewLink().length() > 0) {

                holder.reLinkContainer.setVisibility(View.VISIBLE);
                holder.reLinkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!item.getRePostUrlPreviewLink().startsWith("https://") && !item.getRePostUrlPreviewLink().startsWith("http://"))
                            item.setRePostUrlPreviewLink("http://" + item.getRePostUrlPreviewLink());

                        // Opens the link with a generic ACTION_VIEW intent and leaves the choice
                        // of app to the system.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getRePostUrlPreviewLink()));
                        activity.startActivity(myIntent);

                    }
                });

            } else {
                holder.reLinkContainer.setVisibility(View.GONE);
            }

        }

        // Set the data in items
        holder.author.setText(item.getFromUserFullname());
        // Main post overlays are reset on every bind, just as the repost ones were above.
        holder.progressBar.setVisibility(View.GONE);
        holder.playVideoButton.setVisibility(View.GONE);

        if (item.getFromUserVerify() == 1)
            holder.author.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        else
            holder.author.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // With no photo URL the avatar is chosen from the author's sex value: 1 gives the male
        // default, 2 the female default, and any other value the community avatar.
        if (item.getFromUserPhotoUrl() == null || item.getFromUserPhotoUrl().length() == 0) {

            holder.authorPhoto.setVisibility(View.VISIBLE);

            if(item.getFromUserSex() == 1) {
                holder.authorPhoto.setImageResource(R.drawable.default_male);
            } else if(item.getFromUserSex() == 2) {
                holder.authorPhoto.setImageResource(R.drawable.default_female);
            } else {
                holder.authorPhoto.setImageResource(R.drawable.avatar_komunitas);
            }
        } else {

            holder.authorPhoto.setVisibility(View.VISIBLE);
            // Stored so the next bind of this recycled row cancels this load before it can
            // overwrite another post's avatar.
            holder.authorPhotoRequest = imageLoader.get(item.getFromUserPhotoUrl(),
                    imageLoader.getImageListener(holder.authorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        }

        // The author's profile opens only when the author differs from the item's owner id;
        // otherwise the tap does nothing.
        holder.authorPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.getFromUserId() != item.getOwnerId()) {

                    Intent i = new Intent(activity, ProfileActivity.class);
                    i.putExtra("profileId",item.getFromUserId());
                    activity.startActivity(i);

                }

            }
        });

        holder.author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.getFromUserId() != item.getOwnerId()) {

                    Intent i = new Intent(activity, ProfileActivity.class);
                    i.putExtra("profileId",item.getFromUserId());
                    activity.startActivity(i);

                }

            }
        });


        holder.actionButton.setImageResource(R.drawable.ic_menu_horizontal);
        holder.actionButton.setVisibility(View.VISIBLE);

        // Reads the position from the view tag set earlier in this bind and hands the post menu to
        // the action listener.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (Integer) v.getTag();
                actionListener.showPostMenu(position);

            }
        });


        // Tapping like sends a POST to items.like when the app reports a connection, or else shows
        // a network-error toast and sends nothing. No local state changes until the server
        // replies.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int position = (Integer) v.getTag();

                if (App.getInstance().isConnected()) {

                    ApiRequest r =
                            new ApiRequest(
                                    Request.Method.POST,
                                    "https://social.example/api/v2/method/items.like",
                                    null,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            try {

                                                // Both the new count and the liked state come from
                                                // the server reply, so the button's state follows
                                                // the server rather than being flipped on the
                                                // client.
                                                if (!response.getBoolean("error")) {

                                                    item.setLikesCount(response.getInt("likesCount"));
                                                    item.setMyLike(response.getBoolean("myLike"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                            } finally {

                                                // Runs in finally, so the list redraws even when the
                                                // reply cannot be parsed; the redraw calls getView
                                                // again, which picks the like icon from isMyLike.
                                                notifyDataSetChanged();

                                            }

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            Toast.makeText(activity.getApplicationContext(),
                                                    activity.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();

                                        }
                                    }) {

                                // Sends the current account id, access token and this post's id as
                                // form fields.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("accountId",
                                            Long.toString(App.getInstance().getId()));
                                    params.put("accessToken",
                                            App.getInstance().getAccessToken());
                                    params.put("itemId",
                                            Long.toString(item.getId()));
                                    return params;
                                }

                            };

                    App.getInstance().addToRequestQueue(r);

                } else {

                    Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();

                }

            }
        });


        // The like icon is set from the cached isMyLike value on every bind; it changes only after
        // a server reply followed by a redraw.
        if (item.isMyLike()) {
            holder.likeButton.setImageResource(R.drawable.perk_active);
        } else {
            holder.likeButton.setImageResource(R.drawable.like);
        }

        // Opens the item detail screen. Only this entry point also records the position in App as
        // the feed position.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open item details page
                Intent i = new Intent(activity, ViewItemActivity.class);
                i.putExtra("itemId", item.getId());
                activity.startActivity(i);

                App.getInstance().setFeedPosition(position);

            }
        });

        // The comment count and its label open the same detail screen without recording the feed
        // position.
        holder.commentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open item details page
                Intent i = new Intent(activity, ViewItemActivity.class);
                i.putExtra("itemId", item.getId());
                activity.startActivity(i);

            }
        });

        holder.commentsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open item details page
                Intent i = new Intent(activity, ViewItemActivity.class);
                i.putExtra("itemId", item.getId());
                activity.startActivity(i);

            }
        });


        // Reposting is refused with a toast when the current account wrote the post, and refused
        // with a different toast when it is already reposted. Only in the remaining case is the
        // repost menu shown for the tagged position.
        holder.rePostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (App.getInstance().getId() == item.getFromUserId()) {

                    Toast.makeText(activity, activity.getString(R.string.msg_post_has_shared_error),
                            Toast.LENGTH_SHORT).show();

                } else {

                    if (!item.isMyRePost()) {

                        int position = (Integer) v.getTag();
                        actionListener.showRepostMenu(position);

                    } else {

                        Toast.makeText(activity, activity.getString(R.string.msg_post_has_been_already_shared),
                                Toast.LENGTH_SHORT).show();

                    }

                }


            }
        });


        // The blue share icon marks a post the current user has already reposted.
        if (item.isMyRePost()) {
            holder.rePostButton.setImageResource(R.drawable.bagikan_blue);
        } else {
            holder.rePostButton.setImageResource(R.drawable.bagikan);
        }


        // The repost, like and comment counts are always shown, including when the value is zero.
        if (item.getRePostsCount() > 0) {

            holder.rePostsCount.setText(Integer.toString(item.getRePostsCount()));
            holder.rePostsCount.setVisibility(View.VISIBLE);

        } else {

            holder.rePostsCount.setText(Integer.toString(item.getRePostsCount()));
            holder.rePostsCount.setVisibility(View.VISIBLE);
        }


        if (item.getLikesCount() > 0) {

            holder.likesCount.setText(Integer.toString(item.getLikesCount()));
            holder.likesCount.setVisibility(View.VISIBLE);

        } else {

            holder.likesCount.setText(Integer.toString(item.getLikesCount()));
            holder.likesCount.setVisibility(View.VISIBLE);
        }

        if (item.getCommentsCount() > 0) {

            holder.commentsCount.setText(Integer.toString(item.getCommentsCount()));
            holder.commentsCount.setVisibility(View.VISIBLE);

        } else {

            holder.commentsCount.setText(Integer.toString(item.getCommentsCount()));
            holder.commentsCount.setVisibility(View.VISIBLE);
        }

        // The like count and its label both open the list of users who liked this post.
        holder.likesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, LikesActivity.class);
                i.putExtra("itemId", item.getId());
                activity.startActivity(i);

            }
        });

        holder.likesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, LikesActivity.class);
                i.putExtra("itemId", item.getId());
                activity.startActivity(i);

            }
        });

        holder.timeAgo.setText(item.getTimeAgo());
        holder.timeAgo.setVisibility(View.VISIBLE);

        // The main post text goes through the same markup stripping and span building as the
        // repost text, with this adapter as the span click target.
        if (item.getPost().length() > 0) {

            holder.post.setText(item.getPost().replaceAll("<br>", "\n"));
            holder.post.setVisibility(View.VISIBLE);
            holder.post.setMovementMethod(LinkMovementMethod.getInstance());
            String text = item.getPost();
            holder.post.setText(linkFormatter.buildSpannable(
                            Html.fromHtml(text).toString(),
                            this,
                            linkSpanFlags,
                            "#5BCFF2"),
                    TextView.BufferType.SPANNABLE);
        } else {
            holder.post.setVisibility(View.GONE);
        }

        // The main post media follows the same order as the repost: an image URL first, then a
        // video preview, otherwise the image view is hidden.
        if (item.getImgUrl().length() > 0) {

            holder.image.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            final ImageView image = holder.image;
            final ProgressBar progress = holder.progressBar;
            final ImageView playVideo = holder.playVideoButton;

            try {
                // Same 800x800 fit-inside scale-down as the repost image: larger sources shrink,
                // smaller ones stay at their size.
                Picasso.get().load(item.getImgUrl())
                        .resize(800,800)
                        .centerInside()
                        .onlyScaleDown()
                        .into(holder.image, new Callback() {
                            @Override
                            public void onError(Exception error) {
                                progress.setVisibility(View.GONE);
                                playVideo.setVisibility(View.GONE);
                                image.setImageResource(R.drawable.img_loading_error);
                            }

                            @Override
                            public void onSuccess() {
                                progress.setVisibility(View.GONE);
                                playVideo.setVisibility(View.GONE);
                            }
                        });

            } catch (Exception e) {
                progress.setVisibility(View.GONE);
                playVideo.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.img_loading_error);
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(activity, PhotoViewActivity.class);
                    i.putExtra("imgUrl", item.getImgUrl());
                    i.putExtra("mode", 1235);
                    i.putExtra("id", item.getFromUserId());
                    activity.startActivity(i);

                }
            });


        } else if (item.getVideoUrl() != null && item.getVideoUrl().length() != 0) {

            holder.image.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            // A tap on a video preview opens the post's detail screen and not the photo viewer.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, ViewItemActivity.class);
                    i.putExtra("itemId", item.getId());
                    activity.startActivity(i);
                }
            });


            final ImageView image = holder.image;
            final ProgressBar progress = holder.progressBar;
            final ImageView playVideo = holder.playVideoButton;

            try {
                // The preview image URL is loaded here, and the play overlay is shown on success
                // and on failure.
                Picasso.get().load(item.getUrlPreviewImage())
                        .resize(800,800)
                        .centerInside()
                        .onlyScaleDown()
                        .into(holder.image, new Callback() {
                            @Override
                            public void onError(Exception error) {
                                progress.setVisibility(View.GONE);
                                playVideo.setVisibility(View.VISIBLE);
                                image.setImageResource(R.drawable.img_loading_error);
                            }

                            @Override
                            public void onSuccess() {
                                progress.setVisibility(View.GONE);
                                playVideo.setVisibility(View.VISIBLE);
                            }
                        });
            } catch (Exception e) {
                progress.setVisibility(View.GONE);
                playVideo.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.img_loading_error);
            }

        } else {
            holder.image.setVisibility(View.GONE);
        }


        // Set post original link as clickable
        if(item.getLink() != null && item.getLink().length() > 0) {

            holder.linkContainer.setVisibility(View.VISIBLE);
            holder.linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!item.getLink().startsWith("https://") && !item.getLink().startsWith("http://"))
                        item.setLink("http://" + item.getLink());

                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                    activity.startActivity(myIntent);

                }
            });

        } else {
            holder.linkContainer.setVisibility(View.GONE);
        }

        // Runs last in the bind, so the action button ends hidden in every row whatever state was
        // set above.
        holder.actionButton.setVisibility(View.GONE);

        return rowView;

    }

    /**
     * Holds the view references for one inflated row, plus the pending avatar requests that the
     * next bind of that row cancels.
     */
    static class ViewHolder {

        public ResizableImageView image;
        public TextView author;
        public EmojiconTextView post;
        public TextView timeAgo;
        public TextView likesCount;
        public TextView commentsCount;
        public TextView rePostsCount;
        public ImageView likeButton;
        public ImageView rePostButton;
        public LinearLayout commentButton;
        public ImageView actionButton;
        public CircularImageView authorPhoto;

        public LinearLayout rePostContainer;
        public ResizableImageView rePostImage;
        public CircularImageView rePostAuthorPhoto;
        public TextView rePostAuthor;
        public TextView rePostUsername;
        public EmojiconTextView rePostPost;
        public TextView rePostTimeAgo;

        public TextView likesLabel;
        public TextView commentsLabel;
        public ProgressBar progressBar;
        public ProgressBar rePostProgressBar;
        public ImageView playVideoButton;
        public ImageView rePostPlayVideoButton;

        public LinearLayout linkContainer;
        public TextView linkTitle;
        public TextView linkDescription;
        public ImageView linkImage;

        public LinearLayout reLinkContainer;
        public TextView reLinkTitle;
        public TextView reLinkDescription;
        public ImageView reLinkImage;
        /**
         * Pending Volley avatar loads for the main and repost author photos; each is null when no
         * network load was started for the current post.
         */
        public ImageLoader.ImageContainer authorPhotoRequest, rePostAuthorPhotoRequest;

    }

}
