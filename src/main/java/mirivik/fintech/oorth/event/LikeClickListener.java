package mirivik.fintech.oorth.event;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

/**
 * Toggles the like at once in the UI and then sends the request. The server response then corrects
 * the count and state. One listener serves the event rows of OngoingEventFragment,
 * EventListFragment and KomiteBerlangsungFragment: each row's item is an {@link Item}, and the
 * row's like icon and count views are handed in.
 */
class LikeClickListener implements View.OnClickListener {

    /**
     * What the listener reads and changes on an event row's item.
     */
    interface Item {
        String getId();

        boolean isLiked();

        void setLiked(boolean liked);

        int getLikesCount();

        void setLikesCount(int likesCount);
    }

    /**
     * The like icon and count of the row that was tapped.
     */
    static class Holder {
        final ImageView loveIcon;
        final TextView likeCount;

        Holder(ImageView loveIcon, TextView likeCount) {
            this.loveIcon = loveIcon;
            this.likeCount = likeCount;
        }
    }

    final Item item;
    final Holder holder;

    /**
     * The adapter argument is not kept. The item is left as the like icon's tag, so that a revert
     * can tell whether the row still shows it.
     */
    LikeClickListener(RecyclerView.Adapter<?> adapter, Item item, ImageView loveIcon, TextView likeCount) {

        this.item = item;
        this.holder = new Holder(loveIcon, likeCount);
        loveIcon.setTag(item);
    }

    @Override
    public void onClick(View view) {
        // The optimistic update mirrors the server toggle. For example, liked with 5 likes becomes
        // unliked with 4.
        if (this.item.isLiked()) {
            this.holder.loveIcon.setImageResource(R.drawable.like);
            this.item.setLiked(false);
            // The count is changed locally before any reply arrives. If the request fails or the
            // server refuses it, revertLike undoes the change.
            this.item.setLikesCount(this.item.getLikesCount() - 1);
            this.holder.likeCount.setText(String.valueOf(this.item.getLikesCount()));
        } else {
            this.holder.loveIcon.setImageResource(R.drawable.perk_active);
            this.item.setLiked(true);
            this.item.setLikesCount(this.item.getLikesCount() + 1);
            this.holder.likeCount.setText(String.valueOf(this.item.getLikesCount()));
        }
        // Sent on every tap with no guard, so quick repeated taps each send a request and each
        // flip the local state. The request reads the item id through this listener when building
        // its parameters.
        LikeRequest request = new LikeRequest(this, 1,
                "https://api.example/api/v2/method/items.like", null,
                new LikeResponseListener(this), new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        revertLike();
                    }
                });
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Puts back the like state and count the tap changed. The row is redrawn only while it still
     * shows this item; a recycled row shows it again from the item when bound.
     */
    void revertLike() {
        boolean liked = !item.isLiked();
        item.setLiked(liked);
        item.setLikesCount(item.getLikesCount() + (liked ? 1 : -1));
        if (holder.loveIcon.getTag() == item) {
            holder.loveIcon.setImageResource(liked ? R.drawable.perk_active : R.drawable.like);
            holder.likeCount.setText(String.valueOf(item.getLikesCount()));
        }
    }

}
