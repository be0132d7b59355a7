/*
 * Lists two kinds of account in one RecyclerView: personal profiles, where the account type is 0,
 * and groups, where it is any other value. onBindViewHolder picks the display name, subtitle,
 * verified mark and photo from the UserProfile4 at each position. The row tap opens
 * ProfileActivity for a person or GroupActivity for a group, passing the same id. Each holder
 * keeps its pending Volley image request so that a recycled row can cancel it before loading
 * again.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile4;

public class UserListAdapter2 extends RecyclerView.Adapter<UserListAdapter2.UserViewHolder> {
    Context context;
    ArrayList<UserProfile4> users;
    /**
     * Taken from the app singleton, and asked for again only if the first call returned null.
     */
    ImageLoader imageLoader;

    public UserListAdapter2(final Context context, ArrayList<UserProfile4> users) {
        this.imageLoader = App.getInstance().getImageLoader();
        this.context = context;
        this.users = users;
        if (imageLoader == null) {
            imageLoader = App.getInstance().getImageLoader();
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView photo;
        private Button followButton;
        private TextView fullName, username;
        private RelativeLayout row;
        /**
         * The Volley request currently filling photo, cancelled at the start of the next bind.
         */
        private ImageLoader.ImageContainer photoRequest;

        public UserViewHolder(View v) {
            super(v);
            photo = (CircularImageView) v.findViewById(R.id.personPhoto);
            followButton = (Button) v.findViewById(R.id.personFollowBtn);
            fullName = (TextView) v.findViewById(R.id.personFullName);
            username = (TextView) v.findViewById(R.id.personUsername);
            row = (RelativeLayout) v.findViewById(R.id.row);
        }
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final UserProfile4 profile = users.get(position);
        // Falls back to the username when the full name is null or empty, so every row shows some
        // name.
        if (profile.getFullname() != null) {
            if (profile.getFullname().length() == 0)
                holder.fullName.setText(profile.getUsername());
            else
                holder.fullName.setText(profile.getFullname());
        } else
            holder.fullName.setText(profile.getUsername());
        holder.username.setText("@"+profile.getUsername()+" ("+profile.getFriendsCount()+" teman)");
        if (profile.getId() == App.getInstance().getId()) {  // ACCOUNTNYA SENDIRI
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
        // The arguments are left, top, right and bottom drawables: verified accounts get the icon
        // to the right of the name, and all zeros clear it on a recycled row.
        if (!profile.isVerified()) {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        }
        if (App.getInstance().getId() == profile.getId()) {
            // tidak boleh follow diri sendiri
            holder.followButton.setVisibility(View.GONE);
        } else if (profile.isFollow()) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
        holder.followButton.setVisibility(View.GONE);
        // Drops a photo request still pending for the profile this holder showed before.
        if (holder.photoRequest != null) {
            holder.photoRequest.cancelRequest();
            holder.photoRequest = null;
        }
        // A remote photo is used only when the low-size URL is non-empty and the photo state is 0,
        // and in every other case a bundled image is set. Persons get the female default for sex
        // code 2 and the male one otherwise, and groups get the community avatar, used both as
        // placeholder and as error image.
        if (profile.getLowPhotoUrl() != null && profile.getLowPhotoUrl().length() > 0 && profile.getPhotoState() == 0) {
            if (profile.getAccountType() == 0) {
                // Profile Photo
                if (profile.getSex()==2)
                    holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.default_female, R.drawable.default_female));
                else
                    holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.default_male, R.drawable.default_male));
            } else {
                // Group Photo
                holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
            }
        } else {
            if (profile.getAccountType() == 0) {
                // Profile Photo
                if (profile.getSex()==2)
                    holder.photo.setImageResource(R.drawable.default_female);
                else
                    holder.photo.setImageResource(R.drawable.default_male);
            }  else {
                holder.photo.setImageResource(R.drawable.avatar_komunitas);
            }
        }
        // This subtitle replaces the one set near the top of the method. Persons show friends,
        // e.g. username u with 12 friends gives "@u (12 " plus the localized friends label and
        // ")"; groups show their member count with the member label instead.
        if (profile.getAccountType() == 0) {
            holder.username.setText("@"+profile.getUsername()+" ("+profile.getFriendsCount()+" "+context.getString(R.string.friends)+")");
        } else {
            holder.username.setText("@"+profile.getUsername()+" ("+profile.getMembersCount()+" "+context.getString(R.string.member)+")");
        }
        // The account type is read at click time from the captured profile, and the id goes in
        // under profileId for a person and groupId for a group.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profile.getAccountType() == 0) {
                    // Profile
                    Intent profileActivity = new Intent(context, ProfileActivity.class);
                    profileActivity.putExtra("profileId", profile.getId());
                    context.startActivity(profileActivity);
                } else {
                    // Group
                    Intent profileActivity = new Intent(context, GroupActivity.class);
                    profileActivity.putExtra("groupId", profile.getId());
                    context.startActivity(profileActivity);
                }
            }
        });
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.user_list_row, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
}
