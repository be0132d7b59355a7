/*
 * Shows nearby user profiles as RecyclerView rows with a photo, name, distance and username,
 * friend count, last-online text, an online dot and a verified icon. The constructor takes the
 * image loader from the app singleton, ProfileThumbnailViewHolder finds its views once per
 * inflated row, and onBindViewHolder fills them from the UserProfile4 at that position. Photos
 * come through Volley's ImageLoader, and each holder remembers its pending request so that a
 * recycled row can cancel it before loading the next one.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;

import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile4;

public class ProfileThumbnailAdapter extends RecyclerView.Adapter<ProfileThumbnailAdapter.ProfileThumbnailViewHolder> {
    private Context context;
    private List<UserProfile4> profiles;
    /**
     * Asked for again in the constructor only if the first lookup returned null.
     */
    ImageLoader imageLoader;

    public ProfileThumbnailAdapter(Context context, List<UserProfile4> profiles) {
        this.imageLoader = App.getInstance().getImageLoader();
        this.context = context;
        this.profiles = profiles;
        if (imageLoader == null) {
            imageLoader = App.getInstance().getImageLoader();
        }

    }

    public class ProfileThumbnailViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parent;
        public CircularImageView profileImage;
        public TextView fullName, username, friendCount, onlineTime;
        private ImageView onlineIcon, statusIcon;
        /**
         * Pending request for profileImage, cancelled and cleared on each bind.
         */
        private ImageLoader.ImageContainer photoRequest;

        public ProfileThumbnailViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            profileImage = view.findViewById(R.id.profileImg);
            fullName = view.findViewById(R.id.profileFullname);
            username = view.findViewById(R.id.profileUsername);
            friendCount = view.findViewById(R.id.jumlahteman);
            onlineIcon = view.findViewById(R.id.profileOnlineIcon);
            onlineTime = view.findViewById(R.id.jamonline);
            statusIcon = view.findViewById(R.id.profileIcon);
        }
    }

    @Override
    public void onBindViewHolder(ProfileThumbnailViewHolder holder, int position) {
        final UserProfile4 profile = profiles.get(position);
        holder.profileImage.setVisibility(View.VISIBLE);
        holder.onlineTime.setText(profile.getTimeAgo());
        holder.friendCount.setText(profile.getFriendsCount()+" "+context.getString(R.string.friends));
        // Drops a photo request still pending for the profile this holder showed before.
        if (holder.photoRequest != null) {
            holder.photoRequest.cancelRequest();
            holder.photoRequest = null;
        }
        // With a photo URL, sex code 2 gives the female default while loading and on error, and
        // every other code gives the male one; without a URL the same rule sets the image
        // directly.
        if (profile.getNormalPhotoUrl() != null && profile.getNormalPhotoUrl().length() > 0) {
            CircularImageView image = holder.profileImage;
            if (profile.getSex()==2)
                holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(image, R.drawable.default_female, R.drawable.default_female));
            else
                holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(image, R.drawable.default_male, R.drawable.default_male));
        } else {
            holder.profileImage.setVisibility(View.VISIBLE);
            if (profile.getSex() == 2)
                holder.profileImage.setImageResource(R.drawable.default_female);
            else
                holder.profileImage.setImageResource(R.drawable.default_male);
        }
        holder.fullName.setText(profile.getFullname());
        // Distance is printed with Double.toString, so 2.5 becomes "2.5km @" followed by the
        // username, and a whole value such as 3 shows as "3.0km".
        holder.username.setText(Double.toString(profile.getDistance())+"km @"+profile.getUsername());
        // Both icons are set in both directions so that a recycled row never keeps another
        // profile's state.
        if(profile.isOnline()) {
            holder.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIcon.setVisibility(View.GONE);
        }
        if(profile.isVerified()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        }else {
            holder.statusIcon.setVisibility(View.GONE);
         }
    }

    @Override
    public ProfileThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.profile_thumbnail, parent, false);
        return new ProfileThumbnailViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }
}
