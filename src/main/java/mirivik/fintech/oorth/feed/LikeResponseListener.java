package mirivik.fintech.oorth.feed;

import mirivik.fintech.oorth.app.App;

/**
 * Applies the server's like count and like status to the row after a like request succeeds.
 */
class LikeResponseListener implements c.a.b.p.b_2<m.a.c_2> {

    final LikeClickListener listener;

    LikeResponseListener(LikeClickListener lc) {
        listener = lc;
    }

    @Override
    public void onResponse(m.a.c_2 response) {
        try {
            // Only a response without the error flag updates the row; the local change made on
            // click stays otherwise.
            if (!response.b("error")) {
                listener.holder.likeCount.setText(response.d("likesCount") + " dari " + App.getInstance().getMemberCount() + " member");
                listener.donation.setLikeStatus(response.h("myLike"));
            }
        } catch (m.a.b_2 e) {
            e.printStackTrace();
        } finally {
            response.toString();
        }
    }

}
