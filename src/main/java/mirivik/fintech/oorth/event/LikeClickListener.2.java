package mirivik.fintech.oorth.event;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

/**
 * Flips the like state locally right away, then sends the toggle to the server; the response
 * corrects the count.
 */
class LikeClickListener implements View.OnClickListener
{
    final EventListFragment.EventItem item;
    final EventListFragment.EventAdapter.EventViewHolder holder;

    /**
     * adapter is not kept.
     */
    LikeClickListener(EventListFragment.EventAdapter adapter, final EventListFragment.EventItem item, final EventListFragment.EventAdapter.EventViewHolder itemHolder)
    {
        this.item = item;
        this.holder = itemHolder;
    }

    @Override
    public void onClick(View v) {
        // The optimistic update mirrors the server toggle. For example, liked with 5 likes becomes
        // unliked with 4.
        if (item.isLiked()) {
            holder.likeIcon.setImageResource(R.drawable.like);
            item.setLiked(false);
            item.setLikesCount(item.getLikesCount() - 1);
            holder.likeCount.setText(String.valueOf(item.getLikesCount()));
        } else {
            holder.likeIcon.setImageResource(R.drawable.perk_active);
            item.setLiked(true);
            item.setLikesCount(item.getLikesCount() + 1);
            holder.likeCount.setText(String.valueOf(item.getLikesCount()));
        }

        String likeUrl = "https://api.example/api/v2/method/items.like";

        LikeRequest likeRequest = new LikeRequest(this, Request.Method.POST, likeUrl, null,
                new LikeResponseListener(this),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A failed request leaves the optimistic state in place and does not roll
                        // it back.
                        error.toString();
                    }
                });

        App.getInstance().addToRequestQueue(likeRequest);
    }
}
