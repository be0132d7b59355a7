/*
 * Handles a like tap on a HomeFeedAdapter item by flipping the ShareContent's like flag and count,
 * queueing a LikeToggleRequest, then redrawing the row from the flipped values. The flag and count
 * from before the tap go to LikeToggleResponseListener and to the error callback, so either can
 * restore them through restoreLike.
 */
package mirivik.fintech.oorth.feed;

import android.view.View;

import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.ShareContent;

class LikeToggleListener implements View.OnClickListener {

    final HomeFeedAdapter adapter;
    final ShareContent content;
    final HomeFeedAdapter.ViewHolder holder;

    LikeToggleListener(HomeFeedAdapter adapter,
                       ShareContent content,
                       HomeFeedAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.content = content;
        this.holder  = holder;
    }

    @Override
    public void onClick(View v) {
        final boolean wasLiked = content.isMyLike();
        final int previousCount = content.getLikesCount();
        if(content.isMyLike()) {
            content.setMyLike(false);
            content.setLikesCount(content.getLikesCount() - 1);
        } else {
            content.setMyLike(true);
            content.setLikesCount(content.getLikesCount() + 1);
        }
        LikeToggleRequest request = new LikeToggleRequest(this, 1, "https://api.example/api/v2/method/items.like", (Map)null, new LikeToggleResponseListener(this, wasLiked, previousCount), new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse( com.android.volley.VolleyError error) {
                restoreLike(wasLiked, previousCount);
            }
        });

        App.getInstance().addToRequestQueue(request);

        // Only likeIcon is redrawn here; the server's reply later sets both likeIcon and
        // likeIcon2.
        if(content.isMyLike()) {
            holder.likeIcon.setImageResource(R.drawable.perk_active);
        } else {
            holder.likeIcon.setImageResource(R.drawable.like);
        }
        // The label stays visible and never shows a negative number: a liked count of 1 becomes 0
        // and shows "0", and a liked count already at 0 becomes -1 in the model but still shows
        // "0".
        if(content.getLikesCount() > 0) {
            holder.likesCount.setVisibility(View.VISIBLE);
            holder.likesCount.setText(Integer.toString(content.getLikesCount()));
        } else {
            holder.likesCount.setVisibility(View.VISIBLE);
            holder.likesCount.setText("0");
        }
    }

    void restoreLike(boolean wasLiked, int previousCount) {
        content.setMyLike(wasLiked);
        content.setLikesCount(previousCount);
        adapter.notifyDataSetChanged();
    }

}
