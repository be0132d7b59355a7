package mirivik.fintech.oorth.event;

import m.a.b_2;
import m.a.c_2;

import mirivik.fintech.oorth.R;

/**
 * Applies the server's like state to the item and row once the like request succeeds, replacing
 * the count changed in advance by the click.
 */
class LikeResponseListener implements c.a.b.p.b_2<c_2> {
    final LikeClickListener clickListener;

    LikeResponseListener(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(c_2 response) {
        response.toString();
        try {
            if (!response.b("error")) {
                // The server values replace the optimistic change made in LikeClickListener, so
                // the server has the final say on both the flag and the count.
                this.clickListener.item.setLikesCount(response.d(
                        "likesCount"));
                this.clickListener.item.setLiked(response.b(
                        "myLike"));

                // The holder may be bound to another item by now if the row was recycled while the
                // request was running.
                this.clickListener.holder
                        .likeCount.setText(response
                                .h("likesCount"));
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
        } catch (b_2 e) {
            e.toString();
        }
    }

}
