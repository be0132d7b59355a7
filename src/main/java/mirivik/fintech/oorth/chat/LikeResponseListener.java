package mirivik.fintech.oorth.chat;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Writes the server's likesCount and myLike back into the event model, without redrawing the row.
 * A refusal puts back the like flag and count from before the tap.
 */
class LikeResponseListener implements Response.Listener<JSONObject> {
    final LikeClickListener context;
    final String wasLiked;
    final String previousCount;

    LikeResponseListener(LikeClickListener context, String wasLiked, String previousCount) {
        this.context = context;
        this.wasLiked = wasLiked;
        this.previousCount = previousCount;
    }

    /**
     * Handles the response from a like API request.
     * Updates the like status and count on success.
     *
     * @param res JSON response from the server
     */
    @Override
    public void onResponse(JSONObject res) {
        res.toString();
        try {
            boolean error = res.getBoolean("error");
            if (!error) {
                // Both keys must be present; if either is missing, JSONException stops any further
                // update and is only logged.
                context.ca.setLikesCount(res.getString("likesCount"));
                context.ca.setMyLike(res.getString("myLike"));
            } else {
                context.restoreLike(wasLiked, previousCount);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
}
