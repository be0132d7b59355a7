package mirivik.fintech.oorth.event;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;

/**
 * Applies the server's like count and state to the item and row after a like request.
 */
class LikeResponseListener implements Response.Listener<JSONObject> {
    final LikeClickListener listener;

    LikeResponseListener(LikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        response.toString();
        try {
            // On an error flag the optimistic change from the click is left as is.
            if (!response.getBoolean("error")) {
                listener.item.setLikesCount(response.getInt("likesCount"));
                listener.item.setLiked(response.getBoolean("myLike"));
                // The row may have been rebound to another item by now, since the holder was
                // captured at click time.
                listener.holder.likeCountView.setText(response.getString("likesCount"));
                if (listener.item.isLiked()) {
                    listener.holder.loveIcon.setImageResource(R.drawable.perk_active);
                } else {
                    listener.holder.loveIcon.setImageResource(R.drawable.like);
                }
            }
        } catch (JSONException e) {
            e.toString();
        }
    }
}
