package mirivik.fintech.oorth.feed;

import mirivik.fintech.oorth.app.App;

/**
 * Applies the server's like count and like status to the row after a like request succeeds. A
 * refusal puts back the like status and count from before the tap.
 */
class LikeResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    final LikeClickListener listener;
    final String previousStatus;
    final int previousCount;

    LikeResponseListener(LikeClickListener lc, String previousStatus, int previousCount) {
        listener = lc;
        this.previousStatus = previousStatus;
        this.previousCount = previousCount;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            // Only a response without the error flag updates the row; a refusal puts the local
            // change made on click back.
            if (!response.getBoolean("error")) {
                listener.holder.likeCount.setText(response.getInt("likesCount") + " dari " + App.getInstance().getMemberCount() + " member");
                listener.donation.setLikeStatus(response.getString("myLike"));
            } else {
                listener.restoreLike(previousStatus, previousCount);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } finally {
        }
    }

}
