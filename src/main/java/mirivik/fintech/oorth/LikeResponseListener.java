/*
 * Writes the server's answer to a like request into the row that was tapped. On success, the
 * server's likesCount and myLike replace the optimistic values in the item, the count label and
 * the heart icon. A missing or mistyped key throws JSONException, which is caught and ignored, so
 * the row keeps the values the tap set.
 */
package mirivik.fintech.oorth;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LikeResponseListener implements Response.Listener<JSONObject>
{
    final LikeClickListener clickListener;

    LikeResponseListener(final LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(final JSONObject response) {
        try {
            // When the server reports an error, the click's flip of the flag and the count is taken
            // back and the adapter redraws the row.
            if (!response.getBoolean("error")) {
                this.clickListener.item.setLikesCount(response.getInt("likesCount"));
                this.clickListener.item.setLiked(response.getBoolean("myLike"));
                // org.json's getString returns the numeric likesCount as text, so the label
                // matches the count just stored.
                this.clickListener.holder.likeCount.setText(response.getString("likesCount"));
                if (this.clickListener.item.isLiked()) {
                    this.clickListener.holder.loveIcon.setImageResource(R.drawable.perk_active);
                }
                else {
                    this.clickListener.holder.loveIcon.setImageResource(R.drawable.like);
                }
            }
            else {
                this.clickListener.item.setLiked(!this.clickListener.item.isLiked());
                this.clickListener.item.setLikesCount(this.clickListener.item.getLikesCount() + (this.clickListener.item.isLiked() ? 1 : -1));
                this.clickListener.adapter.notifyDataSetChanged();
            }
        }
        catch (JSONException e) {
        }
    }
}
