package mirivik.fintech.oorth.feed;

import mirivik.fintech.oorth.app.App;

/**
 * Applies the server's like count and like status to the row after a like request succeeds. A
 * refusal puts back the like status and count from before the tap.
 */
class LikeResponseListener implements c.a.b.p.b_2<m.a.c_2> {

    final LikeClickListener listener;
    final String previousStatus;
    final int previousCount;

    LikeResponseListener(LikeClickListener lc, String previousStatus, int previousCount) {
        listener = lc;
        this.previousStatus = previousStatus;
        this.previousCount = previousCount;
    }

    @Override
    public void onResponse(m.a.c_2 response) {
        try {
            // Only a response without the error flag updates the row; a refusal puts the local
            // change made on click back.
            if (!response.b("error")) {
                listener.holder.likeCount.setText(response.d("likesCount") + " dari " + App.getInstance().getMemberCount() + " member");
                listener.donation.setLikeStatus(response.h("myLike"));
            } else {
                listener.restoreLike(previousStatus, previousCount);
            }
        } catch (m.a.b_2 e) {
            e.printStackTrace();
        } finally {
            response.toString();
        }
    }

}
