/*
 * Shows image thumbnails in a RecyclerView and supplies a touch listener that reports taps and
 * long presses on its rows. Each bind picks a loader by URL: URLs containing "http" and ".gif" go
 * to Glide, other http URLs to Picasso, and anything else hides the row's views. A multi-image
 * marker appears when the item's images JSON is an array of more than one entry.
 * RecyclerItemClickListener is attached to the RecyclerView on its own and finds the touched row
 * from the event coordinates, not through the adapter.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.model.ImageItem;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryThumbnailHolder> {
    /**
     * Backing list, used as given; getItemCount and onBindViewHolder index it directly.
     */
    private List<ImageItem> items;
    private Context context;

    public GalleryAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    public class GalleryThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView imgMultiMarker;

        public GalleryThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            imgMultiMarker = itemView.findViewById(R.id.imgMultiMarker);
        }
    }

    @Override
    public void onBindViewHolder(GalleryThumbnailHolder holder, int position) {
        ImageItem imageItem = items.get(position);

        // A null URL is replaced in the item itself by an empty string, which then fails the http
        // test below and hides the row.
        if(imageItem.getImageUrl() == null) {
            imageItem.setImageUrl("");
        }

        if(imageItem.getImageUrl().toLowerCase().contains("http")) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            if (imageItem.getImageUrl().toLowerCase().contains(".gif")) {
                com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide.with(context).load(imageItem.getImageUrl());
                requestBuilder.thumbnail(.5f);
                requestBuilder.crossFade();
                requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                requestBuilder.into(holder.thumbnail);
            } else {
                RequestCreator creator = Picasso.get().load(imageItem.getImageUrl());
                creator.placeholder(R.drawable.img_loading);
                creator.error(R.drawable.img_loading_error);
                creator.into(holder.thumbnail);
            }

            // the marker is shown only when the item holds more than one image
            try {
                org.json.JSONArray tags = new org.json.JSONArray(imageItem.getImagesJson());
                // Reset before the length check so a recycled holder does not keep an old marker;
                // an array of one entry or none leaves it hidden.
                holder.imgMultiMarker.setVisibility(View.GONE);
                if(tags.length() > 1) {
                    holder.imgMultiMarker.setVisibility(View.VISIBLE);
                }
            } catch (org.json.JSONException ex) {
                holder.imgMultiMarker.setVisibility(View.GONE);
                ex.printStackTrace();
            }
        } else {
            // Non-http items hide both views. The http branch shows the thumbnail again on reuse.
            holder.thumbnail.setVisibility(View.GONE);
            holder.imgMultiMarker.setVisibility(View.GONE);
        }
    }

    @Override
    public GalleryThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);

        return new GalleryThumbnailHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callbacks for RecyclerItemClickListener, each given the touched row view and its layout
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Watches touches on the RecyclerView without taking them: a GestureDetector recognises taps
     * and long presses, which are reported with the row under the finger.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private OnItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true for the finger-up of a tap makes gestureDetector.onTouchEvent
                // return true for that event, which onInterceptTouchEvent treats as a click.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // Long presses are reported from inside the detector, so the row is looked up here
                // from the press coordinates; a press over empty space reports nothing.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildLayoutPosition(child));
                    }
                }
            });
        }

        /**
         * Events reach the detector only when they are over a row and a listener exists, because
         * the && stops at the first false. Returning false means no gesture is intercepted, so the
         * RecyclerView and its rows still handle every event.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildLayoutPosition(childView));
            }
            return false;
        }

        /**
         * Not called for gestures, because onInterceptTouchEvent never returns true.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
