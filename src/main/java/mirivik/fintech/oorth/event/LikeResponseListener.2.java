package mirivik.fintech.oorth.event;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;

class LikeResponseListener implements Response.Listener<JSONObject> {
    final LikeClickListener clickListener;

    /**
     * Keeps the click listener so it can reach the item and holder that the response updates.
     */
    LikeResponseListener(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        response.toString();
        try {
            // On success the server values replace the optimistic count and state set by the
            // click; when the response has an error, the optimistic values stay as they are.
            if (!response.getBoolean("error")) {
                clickListener.item.setLikesCount(response.getInt("likesCount"));
                clickListener.item.setLiked(response.getBoolean("myLike"));
                clickListener.holder.likeCount.setText(response.getString("likesCount"));

                if (clickListener.item.isLiked()) {
                    clickListener.holder.likeIcon.setImageResource(R.drawable.perk_active);
                } else {
                    clickListener.holder.likeIcon.setImageResource(R.drawable.like);
                }
            }
        } catch (JSONException e) {
            e.toString();

        }

    }
}
