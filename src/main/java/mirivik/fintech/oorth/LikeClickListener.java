/*
 * Handles a tap on a ticket row's like button by flipping the item's liked flag and count, and the
 * row's icon and number, before the server answers. The listener keeps one bound row's adapter,
 * item and holder. LikeRequest takes the item id from it, and LikeResponseListener writes the
 * server's answer into the same item and holder.
 */
package mirivik.fintech.oorth;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mirivik.fintech.oorth.app.App;

class LikeClickListener implements View.OnClickListener
{
    final ListTiketReservasiActivity.TiketAdapter adapter;
    final ListTiketReservasiActivity.TiketItem item;
    final ListTiketReservasiActivity.TiketAdapter.TiketViewHolder holder;

    LikeClickListener(final ListTiketReservasiActivity.TiketAdapter adapter, final ListTiketReservasiActivity.TiketItem item, final ListTiketReservasiActivity.TiketAdapter.TiketViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        // Captured before anything changes, because the error callback runs later and must not
        // read the flipped values.
        final boolean wasLiked = this.item.isLiked();
        final int previousCount = this.item.getLikesCount();
        if (this.item.isLiked()) {
            this.holder.loveIcon.setImageResource(R.drawable.like);
            this.item.setLiked(false);
            // Optimistic update: the count moves by one straight away. If the request fails, the
            // item gets its earlier values back and the adapter redraws the row.
            this.item.setLikesCount(this.item.getLikesCount() - 1);
            this.holder.likeCount.setText(String.valueOf(this.item.getLikesCount()));
        }
        else {
            this.holder.loveIcon.setImageResource(R.drawable.perk_active);
            this.item.setLiked(true);
            this.item.setLikesCount(this.item.getLikesCount() + 1);
            this.holder.likeCount.setText(String.valueOf(this.item.getLikesCount()));
        }
        // Method 1 is Volley's Request.Method.POST; params is null because LikeRequest builds the
        // form fields in getParams.
        final LikeRequest r = new LikeRequest(this, 1, "https://eventapp-id.example/api/v2/method/items.like", null, new LikeResponseListener(this), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                item.setLiked(wasLiked);
                item.setLikesCount(previousCount);
                adapter.notifyDataSetChanged();
            }
        });
        App.getInstance().addToRequestQueue(r);
    }
}
