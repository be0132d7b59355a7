/*
 * Handles a tap on a donation row's like area by flipping the Donation's like state and count, and
 * the row's icon and label, at once, then posting the change to the server. The state from before
 * the tap is kept so that LikeResponseListener or the error callback can roll it back through
 * restoreLike.
 */
package mirivik.fintech.oorth.feed;

import android.view.View;

import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Donation;

class LikeClickListener implements View.OnClickListener {

    final DonasiListAdapter adapter;
    final Donation donation;
    final DonasiListAdapter.DonasiViewHolder holder;

    LikeClickListener(DonasiListAdapter adapter, Donation content, DonasiListAdapter.DonasiViewHolder holder) {
        this.adapter = adapter;
        this.donation = content;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Captured before the flip: a count of 4 with status "false" becomes 5 and "true" now, and
        // a failure puts back 4 and "false".
        final String previousStatus = donation.getLikeStatus();
        final int previousCount = donation.getLikeCount();
        if(donation.getLikeStatus().equals("true")) {
            holder.likeIcon.setImageResource(R.drawable.like);
            donation.setLikeStatus("false");
            // The label is built from the count before the next line decrements it, so label and
            // model end up agreeing.
            holder.likeCount.setText(donation.getLikeCount()-1 + " dari " + App.getInstance().getMemberCount() + " member");
            donation.setLikeCount(donation.getLikeCount()-1);
        } else {
            holder.likeIcon.setImageResource(R.drawable.perk_active);
            donation.setLikeStatus("true");
            holder.likeCount.setText(donation.getLikeCount()+1 + " dari " + App.getInstance().getMemberCount() + " member");
            donation.setLikeCount(donation.getLikeCount()+1);
        }

        // An error reply or a failed request puts the optimistic local toggle back.
        LikeRequest request = new LikeRequest(this, 1, "https://api.example/api/v2/method/items.like", (Map)null, new LikeResponseListener(this, previousStatus, previousCount), new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse( com.android.volley.VolleyError error) {
                restoreLike(previousStatus, previousCount);
            }
        });
        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Resets the model only; notifyDataSetChanged makes DonasiListAdapter rebind every row, which
     * redraws the icon and label from it.
     */
    void restoreLike(String previousStatus, int previousCount) {
        donation.setLikeStatus(previousStatus);
        donation.setLikeCount(previousCount);
        adapter.notifyDataSetChanged();
    }
}
