/*
 * Handles a tap on a note's like area by flipping the like icon and the shown count at once, then
 * posting items.like through LikeRequest, which reads itemId from this listener.
 * LikeResponseListener or the error listener settles the item later, and both use restoreLike to
 * undo the tap.
 */
package mirivik.fintech.oorth.notes;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.util.ApiRequest;

class LikeClickListener implements View.OnClickListener {
    final NotesFragment.NoteAdapter adapter;
    final NotesFragment.NoteItem item;
    final NotesFragment.NoteAdapter.NoteViewHolder holder;
    final long itemId;

    LikeClickListener(NotesFragment.NoteAdapter adapter, NotesFragment.NoteItem item, NotesFragment.NoteAdapter.NoteViewHolder holder, long itemId) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.itemId = itemId;
    }

    public void onClick(View v) {
        // If likesCount is empty or not a number, the count stays 0, so the shown text becomes "-1
        // Suka" or "1 Suka".
        int currentLikes = 0;
        try {
            currentLikes = Integer.parseInt(item.getLikesCount());
        } catch (NumberFormatException nfe) {
        }
        // Toggle the like state on screen before the server answers
        final String wasLiked = item.getMyLike();
        if (item.getMyLike().equals("true")) {
            holder.loveImage.setImageResource(R.drawable.like);
            item.setMyLike("false");
            // Only the text changes; item.likesCount keeps its old value. A stored "5" on a liked
            // note shows "4 Suka" until the server answers.
            holder.likesCountView.setText((currentLikes - 1) + " Suka");

        } else {
            holder.loveImage.setImageResource(R.drawable.perk_active);
            item.setMyLike("true");
            holder.likesCountView.setText((currentLikes + 1) + " Suka");
        }
        ApiRequest theUpdateRequest = new LikeRequest(this,
                Request.Method.POST,
                "https://backend.example/api/v2/method/items.like",
                null, new LikeResponseListener(this, wasLiked),
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        // A failed request puts the like state shown before the tap back.
                        restoreLike(wasLiked);
                    }
                });
        App.getInstance().addToRequestQueue(theUpdateRequest);
    }

    /**
     * Rebinding redraws the row from the item, so the icon and the count both go back, because
     * onClick never changed item.likesCount.
     */
    void restoreLike(String wasLiked) {
        item.setMyLike(wasLiked);
        adapter.notifyDataSetChanged();
    }
}
