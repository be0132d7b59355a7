package mirivik.fintech.oorth.chat;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

/**
 * Handles like taps for one bound row; it keeps the event, holder and numeric item id that were
 * current at bind time.
 */
class LikeClickListener implements View.OnClickListener {
    final CalendarFragment.EventAdapter eventAdapter;
    final CalendarFragment.CalendarEvent ca;
    final CalendarFragment.EventAdapter.EventViewHolder holder;
    final long itemId;

    LikeClickListener(CalendarFragment.EventAdapter eventAdapter,
                      CalendarFragment.CalendarEvent ca,
                      CalendarFragment.EventAdapter.EventViewHolder holder,
                      long itemId) {
        this.eventAdapter = eventAdapter;
        this.ca = ca;
        this.holder = holder;
        this.itemId = itemId;
    }

    /**
     * Handles the like button click event for a calendar event.
     * Updates the like status and count, and sends a like request to the server.
     *
     * @param v The view that was clicked
     */
    @Override
    public void onClick(View v) {
        // An empty or non-numeric likes count is treated as 0, so unliking then shows "-1 Suka".
        int likesCount;
        try {
            likesCount = Integer.parseInt(ca.getLikesCount());
        } catch (NumberFormatException e) {
            likesCount = 0;
        }

        // The icon, the like flag and the count are toggled locally before the server replies; an
        // error reply or a failed request puts them back.
        final String wasLiked = ca.getMyLike();
        final String previousCount = ca.getLikesCount();
        if (ca.getMyLike().equals("true")) {
            holder.loveImage.setImageResource(R.drawable.like);
            ca.setMyLike("false");
            ca.setLikesCount(String.valueOf(likesCount - 1));
            holder.countSuka.setText((likesCount - 1) + " Suka");
        } else {
            holder.loveImage.setImageResource(R.drawable.perk_active);
            ca.setMyLike("true");
            ca.setLikesCount(String.valueOf(likesCount + 1));
            holder.countSuka.setText((likesCount + 1) + " Suka");
        }

        LikeRequest request = new LikeRequest(this, 1,
                "https://app.example/api/v2/method/items.like",
                null,
                new LikeResponseListener(this, wasLiked, previousCount),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        restoreLike(wasLiked, previousCount);
                    }
                });
        App.getInstance().addToRequestQueue(request);
    }

    void restoreLike(String wasLiked, String previousCount) {
        ca.setMyLike(wasLiked);
        ca.setLikesCount(previousCount);
        eventAdapter.notifyDataSetChanged();
    }
}
