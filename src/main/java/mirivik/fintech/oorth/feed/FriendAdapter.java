/*
 * Shows Friend profiles in a RecyclerView as thumbnails with an avatar and full name; tapping one
 * opens ProfileActivity for its account id. onCreateViewHolder inflates profile_friends_thumbnail,
 * and FriendHolder finds its views once. onBindViewHolder then fills a holder for a position,
 * loading the avatar through the app's Volley ImageLoader. Each holder keeps its pending avatar
 * request so that a rebind can cancel it.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.android.volley.toolbox.ImageLoader;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.Friend;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendHolder> {
    /**
     * Shared Volley image loader from App; it is fetched again in the constructor if the field
     * initializer got null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Context context;
    private List<Friend> profiles;

    public FriendAdapter(Context context, List<Friend> profiles) {
        this.context = context;
        this.profiles = profiles;
        LoadingDialog loadingDialog = new LoadingDialog(context);

        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();
    }

    @Override
    public void onBindViewHolder(FriendHolder holder, int position) {
        final Friend profile = profiles.get(position);
        // The listener is replaced on every bind, so a recycled holder opens the profile it now
        // shows.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("profileId", profile.getAccountId());
                context.startActivity(intent);
            }
        });
        holder.avatar.setVisibility(View.VISIBLE);
        // Cancels the request started for the profile this holder showed before, so a late
        // response cannot overwrite the new avatar.
        if (holder.avatarRequest != null) {
            holder.avatarRequest.cancelRequest();
            holder.avatarRequest = null;
        }
        // With a non-empty URL, the ImageLoader listener shows the gender default while loading
        // and on error. Gender 2 uses the female drawable, and 1 or any other value uses the male
        // one. Without a URL the default is set directly.
        if (profile.getAvatarUrl() != null && profile.getAvatarUrl().length() > 0) {
            ImageView imageView = holder.avatar;
            if (profile.getGender() == 1) {
                holder.avatarRequest = imageLoader.get(profile.getAvatarUrl(),
                        ImageLoader.getImageListener(imageView,
                                R.drawable.default_male,
                                R.drawable.default_male));
            } else if (profile.getGender() == 2) {
                holder.avatarRequest = imageLoader.get(profile.getAvatarUrl(),
                        ImageLoader.getImageListener(imageView,
                                R.drawable.default_female,
                                R.drawable.default_female));
            } else {
                holder.avatarRequest = imageLoader.get(profile.getAvatarUrl(),
                        ImageLoader.getImageListener(imageView,
                                R.drawable.default_male,
                                R.drawable.default_male));
            }
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            if (profile.getGender() == 1)
                holder.avatar.setImageResource(R.drawable.default_male);
            else if (profile.getGender() == 2)
                holder.avatar.setImageResource(R.drawable.default_female);
            else
                holder.avatar.setImageResource(R.drawable.default_male);
        }
        holder.fullName.setText(profile.getFullname());
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the card the parent's layout
        // params; RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_friends_thumbnail, parent, false);
        return new FriendHolder(view);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public class FriendHolder extends RecyclerView.ViewHolder {

        public LinearLayout parentLayout;
        public ImageView avatar;
        public TextView fullName;
        /**
         * The request in flight for this holder's avatar, or null when none was started.
         */
        public ImageLoader.ImageContainer avatarRequest;

        public FriendHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.parent);
            avatar = view.findViewById(R.id.profileImg);
            fullName = view.findViewById(R.id.profileFullname);
        }
    }
}
