package mirivik.fintech.oorth.event;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

/**
 * Toggles the like locally at once, then posts to the server and lets the reply set the final
 * count and state.
 */
class LikeClickListener implements View.OnClickListener {
    final KomiteBerlangsungFragment.EventAdapter.EventViewHolder holder;
    final KomiteBerlangsungFragment.EventItem item;

    /**
     * The adapter argument is not kept.
     */
    LikeClickListener(KomiteBerlangsungFragment.EventAdapter adapter, KomiteBerlangsungFragment.EventItem item, KomiteBerlangsungFragment.EventAdapter.EventViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The icon and count change before the request so the tap shows at once; on a request
        // error the local change stays.
        if (item.isLiked()) {
            holder.loveIcon.setImageResource(R.drawable.like);
            item.setLiked(false);
            item.setLikesCount(item.getLikesCount() - 1);
            holder.likeCountView.setText(String.valueOf(item.getLikesCount()));
        } else {
            holder.loveIcon.setImageResource(R.drawable.perk_active);
            item.setLiked(true);
            item.setLikesCount(item.getLikesCount() + 1);
            holder.likeCountView.setText(String.valueOf(item.getLikesCount()));
        }

        // The request reads the item id through this listener when building its parameters.
        LikeRequest likeRequest = new LikeRequest(this, Request.Method.POST,
                "https://api.example/api/v2/method/items.like", null,
                new LikeResponseListener(this),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.toString();
                    }
                });
        App.getInstance().addToRequestQueue(likeRequest);
    }

}
