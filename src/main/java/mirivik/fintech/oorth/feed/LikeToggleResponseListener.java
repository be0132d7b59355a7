/*
 * Receives the reply to a LikeToggleRequest and reaches the item and its row through the fields of
 * the LikeToggleListener that sent it, along with the flag and count saved before that listener's
 * optimistic flip.
 */
package mirivik.fintech.oorth.feed;

import android.view.View;

import mirivik.fintech.oorth.R;

/**
 * Applies the server's like count and status to a feed item and redraws both like icons. A refusal
 * puts back the like status and count from before the tap.
 */
class LikeToggleResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    final LikeToggleListener listener;
    final boolean wasLiked;
    final int previousCount;

    LikeToggleResponseListener(LikeToggleListener lc, boolean wasLiked, int previousCount) {
        listener = lc;
        this.wasLiked = wasLiked;
        this.previousCount = previousCount;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            if(!response.getBoolean("error")) {

                // The server's count and flag replace the locally adjusted ones, so the row ends
                // on the server's values rather than the local guess.
                listener.content.setLikesCount( response.getInt("likesCount") );
                // A missing or mistyped key throws JSONException, which is only printed; whatever
                // was set before the throw stays, and the optimistic state is not rolled back.
                listener.content.setMyLike( response.getBoolean("myLike") );

                if(listener.content.isMyLike()) {
                    listener.holder.likeIcon.setImageResource(R.drawable.perk_active);
                    listener.holder.likeIcon2.setImageResource(R.drawable.perk_active);
                } else {
                    listener.holder.likeIcon.setImageResource(R.drawable.like);
                    listener.holder.likeIcon2.setImageResource(R.drawable.like);
                }
                // As in LikeToggleListener, a count of zero or below shows "0".
                if(listener.content.getLikesCount() > 0) {
                    listener.holder.likesCount.setVisibility(View.VISIBLE);
                    listener.holder.likesCount.setText(Integer.toString(listener.content.getLikesCount()));
                } else {
                    listener.holder.likesCount.setVisibility(View.VISIBLE);
                    listener.holder.likesCount.setText("0");
                }

            } else {
                // Restores the pre-tap flag and count, and restoreLike refreshes the whole
                // adapter.
                listener.restoreLike(wasLiked, previousCount);
            }
        } catch(org.json.JSONException e) {
            e.printStackTrace();
        } finally {
        }
    }
}
