/*
 * Binds a list of Comment objects to ListView rows, inflating one comment_list_row per comment and
 * reusing rows through the CommentHolder kept in each view's tag. getView fills the author,
 * avatar, text, time line and attachment for a row, and wires its taps. The avatar and name open
 * ProfileActivity, the action icon hands the row position to the IntCallback, and the top row can
 * run the load-more Runnable. Hashtag and mention spans in the text call back into onSpanClick.
 * For a hashtag it opens HashtagsActivity; for a mention it first asks the server for the account
 * id through openProfileByUsername and then opens that profile. The list is held by reference and
 * read on every call, so changes to it show once the adapter is notified.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.HashtagsActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.Comment;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.IntCallback;
import mirivik.fintech.oorth.util.OnSpanClickListener;
import mirivik.fintech.oorth.view.ResizableImageView;

public class CommentAdapter extends BaseAdapter implements Refreshable, OnSpanClickListener {
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Static, so one link mode is shared by every CommentAdapter; getView passes it to the span
     * builder for each row.
     */
    public static int linkMode;
    /**
     * Builds the spannable comment text; getView passes this adapter as the listener, so span taps
     * arrive in onSpanClick.
     */
    HashtagMentionSpanBuilder linkifier;
    private Activity activity;
    private LayoutInflater inflater;
    private List<Comment> comments;
    private Runnable loadMoreAction;
    private IntCallback actionListener;
    private LoadingDialog loadingDialog;
    private boolean myPost;

    public CommentAdapter(final Activity activity, List<Comment> comments, final IntCallback actionListener, final Runnable loadMoreAction) {
        this.activity = activity;
        this.comments = comments;
        this.actionListener = actionListener;
        this.loadMoreAction = loadMoreAction;
        this.linkifier = new HashtagMentionSpanBuilder();
        // The field initializer can yield null, so the loader is fetched again here and again in
        // getView.
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();
        // One dialog per adapter, shown while openProfileByUsername waits for the server.
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * Resolves a username to an account id with a POST that carries the session's account id and
     * access token. When the reply's error flag is false it opens ProfileActivity with the
     * returned id; otherwise it shows a not-found toast. The dialog is hidden after a reply, after
     * a JSON parse failure and after a network error, because hideDialog runs after the try block.
     */
    private void openProfileByUsername(final String username) {
        loadingDialog.showDialog();
        String COMMENT_URL = "https://app.example/api/v2/method/account.getUserId";
        // method 1 is POST
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, COMMENT_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responses = response.toString();
                        try {
                            if (!response.getBoolean("error")) {
                                Intent intent = new Intent(activity, ProfileActivity.class);
                                intent.putExtra("profileId", response.getLong("id"));
                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            responses = response.toString();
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
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("username", username);
                return map;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public void onSpanClick(CharSequence text) {
        // A span starting with "@" is treated as a mention, and the text from index 2 onward is
        // sent as the username. Any other span text is passed whole as the hashtag extra.
        if (text.toString().substring(0, 1).equals("@")) {
            openProfileByUsername(text.toString().substring(2, text.length()));
        } else {
            Intent intent = new Intent(activity, HashtagsActivity.class);
            intent.putExtra("hashtag", text);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int location) {
        return comments.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first bind and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CommentHolder holder;

        // A new row looks up its child views once and keeps them in a CommentHolder tag. Recycled
        // rows reuse that holder, so every bind below must set or reset each view's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_list_row, null);
            holder = new CommentHolder();
            holder.avatar = convertView.findViewById(R.id.commentAuthorPhoto);
            holder.image = convertView.findViewById(R.id.commentImg);
            holder.likeIcon = convertView.findViewById(R.id.commentLike);
            holder.actionIcon = convertView.findViewById(R.id.commentAction);
            holder.likesCount = convertView.findViewById(R.id.commentLikesCount);
            holder.commentText = convertView.findViewById(R.id.commentText);
            holder.authorName = convertView.findViewById(R.id.commentAuthor);
            holder.timeAgo = convertView.findViewById(R.id.commentTimeAgo);
            holder.timeAgo = convertView.findViewById(R.id.commentTimeAgo);
            holder.loadMoreView = convertView.findViewById(R.id.loadmore);
            holder.stickerImage = convertView.findViewById(R.id.imgSticker);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();
        // Each tagged view carries the current position. The action icon's listener reads its tag,
        // so it reports the row it is bound to now, not the one it was created for.
        holder.avatar.setTag(position);
        holder.commentText.setTag(position);
        holder.authorName.setTag(position);
        holder.timeAgo.setTag(position);
        holder.image.setTag(position);
        holder.actionIcon.setTag(position);
        holder.likesCount.setTag(position);
        holder.likeIcon.setTag(position);
        final Comment comment = comments.get(position);
        holder.authorName.setVisibility(View.VISIBLE);
        holder.authorName.setText(comment.getFromUserFullname());
        // The sticker view is hidden first so that a recycled row which showed a sticker does not
        // keep it. The attachment branch below turns it back on only for stickers.
        holder.stickerImage.setVisibility(View.GONE);
        // The load-more bar shows on the first row only when the count is a multiple of ten. For
        // example, 20 comments show it on row 0, while 15 comments hide it.
        if (getCount() % 10 == 0 && position == 0) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreAction.run();

                }
            });
        } else {
            holder.loadMoreView.setVisibility(View.GONE);
        }
        // An avatar URL containing "http" in any case is fetched by Picasso; otherwise the gender
        // default drawable is loaded. Gender 2 picks the female drawable and any other value the
        // male one, and the same drawable serves as placeholder and error image.
        if (comment.getAvatarUrl() != null && comment.getAvatarUrl().toLowerCase().contains("http")) {
            RequestCreator requestCreator = Picasso.get()
                    .load(comment.getAvatarUrl());
            requestCreator.placeholder(comment.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error(comment.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.into(holder.avatar);
        } else {
            RequestCreator requestCreator = Picasso.get()
                    .load(comment.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.placeholder(comment.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.error(comment.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            requestCreator.into(holder.avatar);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("profileId", comment.getFromUserId());
                activity.startActivity(intent);
            }
        });
        // Both branches set the right-hand drawable, so a recycled row never keeps a verified
        // badge from another comment.
        if (comment.getVerify() != 1)
            holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        else
            holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        holder.authorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProfileActivity.class);
                intent.putExtra("profileId", comment.getFromUserId());
                activity.startActivity(intent);
            }
        });
        holder.actionIcon.setVisibility(View.VISIBLE);
        holder.actionIcon.setImageResource(R.drawable.ic_action_collapse);
        // Reports the row position from the view's tag to the caller's IntCallback.
        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = ((Integer) v.getTag()).intValue();
                actionListener.onResult(id);
            }
        });
        holder.commentText.setText(comment.getText() == null ? "" : comment.getText().replaceAll("<br>", "\n"));
        // LinkMovementMethod lets the clickable spans set below receive taps.
        holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
        final String comText = comment.getText();
        holder.commentText.setText(comText == null ? "" : comText);
        holder.commentText.setVisibility(View.VISIBLE);
        String commentTxt = (comText == null ? "" : comText);
        // From API 24 the two-argument fromHtml with legacy mode is used, and before that the
        // one-argument form. In both cases toString drops the HTML formatting, and the span
        // builder then marks hashtags and mentions in the plain text using linkMode and the fixed
        // link colour. This last setText is what the row shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.commentText.setText(linkifier.buildSpannable(Html.fromHtml(commentTxt, Html.FROM_HTML_MODE_LEGACY).
                    toString(), this, CommentAdapter.linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
        } else {
            holder.commentText.setText(linkifier.buildSpannable(Html.fromHtml(commentTxt).
                    toString(), this, CommentAdapter.linkMode, "#5BCFF2"), TextView.BufferType.SPANNABLE);
        }
        String timeAgo = comment.getTimeAgo();
        String endTime = "";
        // A reply id of 0 means a plain comment, which shows only the time. A reply appends the
        // label_to string and the target's name, or "@" plus the username when the name is empty,
        // so "5m" becomes "5m <label_to> @user".
        if (comment.getReplyToId() == 0L) {
            endTime = timeAgo;
        } else
        {
            if (comment.getReplyToName().length() != 0)
                endTime = timeAgo + " " + activity.getString(R.string.label_to) + " " + comment.getReplyToName();
            else
                endTime = timeAgo + " " + activity.getString(R.string.label_to) + " @" + comment.getReplyToUsername();
        }
        holder.timeAgo.setVisibility(View.VISIBLE);
        holder.timeAgo.setText(endTime);
        // Image load method below
        if (comment.getText() != null && comment.getAttachmentUrl() != null && comment.getAttachmentUrl().toLowerCase().contains("/sticker/")){
            holder.image.setVisibility(View.GONE);
            holder.stickerImage.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.GONE);
            RequestCreator requestCreator = Picasso.get()
                    .load(comment.getAttachmentUrl());
            requestCreator.placeholder(R.drawable.ic_sticker_chat);
            requestCreator.error(R.drawable.ic_sticker_chat);
            requestCreator.into(holder.stickerImage);
        } else if (comment.getAttachmentUrl() != null && comment.getAttachmentUrl().toLowerCase().contains("http")) {
            holder.image.setVisibility(View.VISIBLE);
            holder.stickerImage.setVisibility(View.GONE);
            RequestCreator requestCreator = Picasso.get()
                    .load(comment.getAttachmentUrl());
            requestCreator.placeholder(R.drawable.link_preview_broken_image);
            requestCreator.error(R.drawable.img_loading_error);
            requestCreator.into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticker taps are ignored. Other taps open PhotoViewActivity with the full-size
                // image URL, which comes from a different getter than the attachment URL shown in
                // the row.
                if (comment.getAttachmentUrl() != null && comment.getAttachmentUrl().toLowerCase().contains("/sticker/"))
                    return;
                Intent intent = new Intent(activity, PhotoViewActivity.class);
                intent.putExtra("imgUrl", comment.getFullImageUrl());
                intent.putExtra("mode", 1235);
                intent.putExtra("id", comment.getFromUserId());

                activity.startActivity(intent);
            }
        });
        // Likes are hidden on every bind.
        holder.likeIcon.setVisibility(View.GONE);
        holder.likesCount.setVisibility(View.GONE);
        holder.likeIcon.setImageResource(R.drawable.perk);
        return convertView;

    }

    public void setRefreshing(Boolean refreshing) {
    }

    /** Whether the open post is the account's own (ViewItemFragment, VideoDetailFragment set it). */
    public void setMyPost(boolean myPost) {
        this.myPost = myPost;
    }

    /**
     * Holds the child views of one row, looked up once in getView and stored as the row's tag.
     */
    static class CommentHolder {
        public ImageView stickerImage;
        public CircularImageView avatar;
        public LinearLayout loadMoreView;
        public ResizableImageView image;
        public ImageView likeIcon;
        public ImageView actionIcon;
        public TextView likesCount;
        public EmojiconTextView commentText;
        public TextView authorName;
        public TextView timeAgo;
    }
}
