/*
 * Handles the server's reply to a like request sent by LikeClickListener. When the reply's error
 * flag is false, the server's count and liked state replace the item's values, and the row's count
 * and icon are redrawn from them. When the flag is true, revertLike undoes the tap's local change.
 */
package mirivik.fintech.oorth.event;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;

class LikeResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final LikeClickListener clickListener;

    LikeResponseListener(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing or mistyped field throws JSONException, which is caught here; any change made
        // before that field stays on the item and row.
        try {
            if (!response.getBoolean("error")) {
                this.clickListener.item.setLikesCount(response.getInt(
                        "likesCount"));
                this.clickListener.item.setLiked(response.getBoolean(
                        "myLike"));

                this.clickListener.holder
                        .likeCount.setText(response
                                .getString("likesCount"));
                if (this.clickListener.item.isLiked()) {
                    this.clickListener.holder.loveIcon
                            .setImageResource(R.drawable.perk_active);
                } else {
                    this.clickListener.holder.loveIcon
                            .setImageResource(R.drawable.like);
                }
            } else {
                this.clickListener.revertLike();
            }
        } catch (JSONException e) {
        }
    }

}
