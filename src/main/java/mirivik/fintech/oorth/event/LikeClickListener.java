package mirivik.fintech.oorth.event;

import android.view.View;

import c.a.b.u;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

/**
 * Toggles the like at once in the UI and then sends the request. The server response then corrects
 * the count and state.
 */
class LikeClickListener implements View.OnClickListener {
    final OngoingEventFragment.EventItem item;
    final OngoingEventFragment.EventAdapter.EventViewHolder holder;

    /**
     * The adapter argument is not kept.
     */
    LikeClickListener(OngoingEventFragment.EventAdapter adapter, OngoingEventFragment.EventItem item, OngoingEventFragment.EventAdapter.EventViewHolder holder) {

        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.item.isLiked()) {
            this.holder.loveIcon.setImageResource(R.drawable.like);
            this.item.setLiked(false);
            // The count is changed locally before any reply arrives. If the request fails, the
            // change stays, because the error handler does not undo it.
            this.item.setLikesCount(this.item.getLikesCount() - 1);
            this.holder.likeCount.setText(String.valueOf(this.item.getLikesCount()));
        } else {
            this.holder.loveIcon.setImageResource(R.drawable.perk_active);
            this.item.setLiked(true);
            this.item.setLikesCount(this.item.getLikesCount() + 1);
            this.holder.likeCount.setText(String.valueOf(this.item.getLikesCount()));
        }
        // Sent on every tap with no guard, so quick repeated taps each send a request and each
        // flip the local state.
        LikeRequest request = new LikeRequest(this, 1,
                "https://api.example/api/v2/method/items.like", null,
                new LikeResponseListener(this), new c.a.b.p.a_2() {
                    @Override
                    public void onErrorResponse(u error) {
                        error.toString();
                    }
                });
        App.getInstance().addToRequestQueue(request);
    }

}
