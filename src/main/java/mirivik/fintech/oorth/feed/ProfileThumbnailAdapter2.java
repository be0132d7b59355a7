/*
 * Binds profile image thumbnails into a RecyclerView using gallery_profile_thumbnail rows. The
 * bind logic matches GalleryAdapter: a null URL becomes empty, http URLs containing ".gif" load
 * through Glide and other http URLs through Picasso, and non-http items hide the row. A marker
 * shows when the images JSON array has more than one entry.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.model.ImageItem;

public class ProfileThumbnailAdapter2 extends RecyclerView.Adapter<ProfileThumbnailAdapter2.ProfileThumbnailHolder> {
    private List<ImageItem> items;
    private Context context;

    public ProfileThumbnailAdapter2(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Holds the thumbnail and multi-image marker views, found once per inflated row.
     */
    public class ProfileThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView imgMultiMarker;

        public ProfileThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            imgMultiMarker = itemView.findViewById(R.id.imgMultiMarker);
        }
    }

    @Override
    public void onBindViewHolder(ProfileThumbnailHolder holder, int position) {
        ImageItem imageItem = items.get(position);

        // Writes an empty URL back into the item, so later binds of the same item see "" instead
        // of null.
        if(imageItem.getImageUrl() == null) {
            imageItem.setImageUrl("");
        }

        if(imageItem.getImageUrl().toLowerCase().contains("http")) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            // Case-insensitive substring test, so ".GIF" anywhere in the URL selects Glide:
            // half-size thumbnail first, then a cross-fade, with disk caching.
            if (imageItem.getImageUrl().toLowerCase().contains(".gif")) {
                com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide.with(context).load(imageItem.getImageUrl());

                requestBuilder.thumbnail(.5f);
                requestBuilder.crossFade();
                requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                requestBuilder.into(holder.thumbnail);
            } else {

                // Picasso shows img_loading until the image arrives and img_loading_error if it
                // fails.
                RequestCreator creator = Picasso.get().load(imageItem.getImageUrl());
                creator.placeholder(R.drawable.img_loading);
                creator.error(R.drawable.img_loading_error);
                creator.into(holder.thumbnail);
            }

            // the marker is shown only when the item holds more than one image
            try {
                org.json.JSONArray tags = new org.json.JSONArray(imageItem.getImagesJson());
                // Hidden before the check so a recycled row drops an old marker; for example, an
                // array of 3 shows it and an array of 1 does not.
                holder.imgMultiMarker.setVisibility(View.GONE);
                if(tags.length() > 1) {
                    holder.imgMultiMarker.setVisibility(View.VISIBLE);
                }
            } catch (org.json.JSONException ex) {
                holder.imgMultiMarker.setVisibility(View.GONE);
                ex.printStackTrace();
            }
        }
        else {
            // Both views are hidden for non-http items, and the http branch restores them.
            holder.thumbnail.setVisibility(View.GONE);
            holder.imgMultiMarker.setVisibility(View.GONE);
        }

    }

    /**
     * Inflated with the parent for layout params and left unattached, as RecyclerView requires.
     */
    @Override
    public ProfileThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_profile_thumbnail, parent, false);

        return new ProfileThumbnailHolder(view);
    }

    /**
     * Size of the backing list, read directly.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

}
