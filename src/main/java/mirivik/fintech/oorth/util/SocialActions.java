package mirivik.fintech.oorth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.ShareContent;

/**
 * The actions a user takes on someone's content from any list or detail screen: share a post's
 * link through the system share sheet, remove, hide or report a post, remove a comment, a photo or
 * a video, answer a friend request. Each server action is one request with the signed-in account;
 * the screen has already updated its own list, so the answer only shows a toast when it fails.
 */
public class SocialActions {

    private static final String API = "https://app.example/api/v2/method/";

    private final Context context;

    public SocialActions(Context context) {
        this.context = context;
    }

    /**
     * Shares the post's link; a post without one gets its page on the web site.
     */
    public void shareItem(Post post, Activity activity) {
        String link = post.getLink();
        if (link == null || link.length() == 0) {
            // The item pages (sharePostLink) hand over a blank Post whose text is the link to share.
            link = post.getId() == 0 && post.getPost() != null && post.getPost().length() > 0 ? post.getPost()
                    : "https://www.social.example/" + post.getFromUserUsername() + "/post/" + post.getId();
        }
        shareText(link, activity);
    }

    public void shareContent(ShareContent content, Activity activity) {
        String link = content.getLink();
        if (link == null || link.length() == 0) {
            link = "https://www.social.example/" + content.getFromUserUsername() + "/post/" + content.getId();
        }
        shareText(link, activity);
    }

    /**
     * Shares a chat message: its text, or its image when it has no text.
     */
    public void sharePostEntity(ChatMessage message) {
        String text = message.getMessage();
        if (text == null || text.length() == 0) {
            text = message.getImgUrl();
        }
        shareText(text, context);
    }

    private void shareText(String text, Context from) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, from.getString(R.string.action_share));
        if (!(from instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(chooser);
    }

    public void removeItem(long itemId) {
        send("items.remove", "itemId", itemId, null);
    }

    public void blockPost(long postId) {
        send("item.block_post", "postId", postId, null);
    }

    public void reportPost(long itemId, int reason) {
        send("items.report", "itemId", itemId, reason);
    }

    public void reportGroup(long groupId, int reason) {
        send("group.report", "groupId", groupId, reason);
    }

    public void removeComment(long commentId) {
        send("comments.remove", "commentId", commentId, null);
    }

    public void removeImageComment(long commentId) {
        send("images.removeComment", "commentId", commentId, null);
    }

    public void deleteComment(long commentId) {
        send("video.removeComment", "commentId", commentId, null);
    }

    public void removePhoto(long itemId) {
        send("images.remove", "itemId", itemId, null);
    }

    public void reportPhoto(long itemId, int reason) {
        send("images.report", "itemId", itemId, reason);
    }

    public void deleteVideo(long itemId) {
        send("video.remove", "itemId", itemId, null);
    }

    public void reportVideo(long itemId, int reason) {
        send("video.report", "itemId", itemId, reason);
    }

    public void acceptFriendRequest(long friendId) {
        send("friends.acceptRequest", "friendId", friendId, null);
    }

    public void rejectFriendRequest(long friendId) {
        send("friends.rejectRequest", "friendId", friendId, null);
    }

    private void send(String method, final String idName, final long id, final Integer reason) {
        ApiRequest request = new ApiRequest(Request.Method.POST, API + method, null,
                response -> {
                    if (response.optBoolean("error", true)) {
                        Toast.makeText(context, context.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(context, context.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put(idName, Long.toString(id));
                if (reason != null) {
                    params.put("abuseId", Integer.toString(reason));
                }
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
