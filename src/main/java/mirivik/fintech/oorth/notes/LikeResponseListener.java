package mirivik.fintech.oorth.notes;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the server's likes count and like state to the item after items.like; the on-screen
 * views are not redrawn here.
 */
class LikeResponseListener implements Response.Listener<JSONObject> {
    final LikeClickListener listener;
    LikeResponseListener(LikeClickListener listener) {
        this.listener = listener;
    }
    public void onResponse(JSONObject response) {
        String hola = response.toString();
        try {
            // On an error response the optimistic change made on click stays in place.
            if (!response.getBoolean("error")) {
                listener.item.setLikesCount(response.getString("likesCount"));
                listener.item.setMyLike(response.getString("myLike"));
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }
}
