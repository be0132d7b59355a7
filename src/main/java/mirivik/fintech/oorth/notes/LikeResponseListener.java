package mirivik.fintech.oorth.notes;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the server's likes count and like state to the item after items.like; the on-screen
 * views are not redrawn here. A refusal puts back the like state from before the tap.
 */
class LikeResponseListener implements Response.Listener<JSONObject> {
    final LikeClickListener listener;
    final String wasLiked;
    LikeResponseListener(LikeClickListener listener, String wasLiked) {
        this.listener = listener;
        this.wasLiked = wasLiked;
    }
    public void onResponse(JSONObject response) {
        try {
            // An error response puts the like state from before the click back.
            if (!response.getBoolean("error")) {
                listener.item.setLikesCount(response.getString("likesCount"));
                listener.item.setMyLike(response.getString("myLike"));
            } else {
                listener.restoreLike(wasLiked);
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }
}
