/*
 * Backs a ListView of user and community profiles, one row per UserProfile4, with name, handle and
 * count, verified badge, photo and follow button. getView reuses recycled rows through a
 * UserViewHolder kept in the row's tag and rebinds every field for the current position. The
 * follow button's listener is created once per inflated row and finds its user through tags
 * refreshed on each bind, so it acts on whichever user the row shows now. Photos load through
 * App's Volley ImageLoader, and each holder keeps its pending request so it can be cancelled when
 * the row is reused.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

import java.util.List;

import com.android.volley.toolbox.ImageLoader;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile4;

public class UserListAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    private List<UserProfile4> users;
    /**
     * Taken from App when the adapter is created, and fetched again in getView if still null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();

    static class UserViewHolder {
        public TextView fullName;
        public TextView username;
        public CircularImageView photo;
        public Button followButton;
        /**
         * The image load started for the user this row last showed; null when no load was started
         * since the row was last bound.
         */
        public ImageLoader.ImageContainer photoRequest;
    }

    public UserListAdapter(Activity activity, List<UserProfile4> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int location) {
        return users.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created on first use from the activity and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        UserViewHolder holder;
        // A fresh row gets a new holder and listener; a recycled row reuses both from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_list_row, null);
            final UserProfile4 obj1 = users.get(position);

            holder = new UserViewHolder();
            holder.photo = (CircularImageView) convertView.findViewById(R.id.personPhoto);
            holder.followButton = (Button) convertView.findViewById(R.id.personFollowBtn);
            holder.fullName = (TextView) convertView.findViewById(R.id.personFullName);
            holder.username = (TextView) convertView.findViewById(R.id.personUsername);

            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position and holder stored on the button at the last bind rather
                    // than captured values, since the row may have been rebound to another user;
                    // then calls follow() on that user, hides the button and marks the user as
                    // followed.
                    int position = (Integer) v.getTag();
                    UserViewHolder holder = (UserViewHolder) v.getTag(R.id.personFollowBtn);
                    users.get(position).follow();
                    holder.followButton.setVisibility(View.GONE);
                    users.get(position).setFollow(true);
                }
            });
            holder.followButton.setTag(Integer.valueOf(position));
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        // Retagged on every bind so the shared listener sees the current position and holder.
        holder.followButton.setTag(Integer.valueOf(position));
        holder.photo.setTag(Integer.valueOf(position));
        holder.followButton.setTag(R.id.personFollowBtn, holder);

        // Set user name, imageUrl, etc.
        UserProfile4 m = users.get(position);

        // A null or empty full name falls back to the username.
        if(m.getFullname() != null){
            if(m.getFullname().length() == 0){
                holder.fullName.setText(m.getUsername());
            }else{
                holder.fullName.setText(m.getFullname());
            }
        }else{
            holder.fullName.setText(m.getUsername());
        }

        holder.username.setText("@"+m.getUsername() + " (" + m.getFriendsCount() + " teman)");

        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        if (users.get(position).getId() == App.getInstance().getId()) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }

        if (!users.get(position).isVerified()) {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
        }

        if (App.getInstance().getId() == users.get(position).getId()) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            if (users.get(position).isFollow()) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
        }
        holder.followButton.setVisibility(View.GONE);

        // Drops a photo request still pending for the user this row showed before.
        if (holder.photoRequest != null) {
            holder.photoRequest.cancelRequest();
            holder.photoRequest = null;
        }
        // Loads from the network only when the URL is non-empty and the photo state is 0;
        // otherwise a bundled picture, chosen the same way, is set directly.
        if (users.get(position).getPhotoUrl() != null
                && (users.get(position).getPhotoUrl().length() > 0)
                && (users.get(position).getPhotoState() == 0)) {
            // For account type 0, sex 2 gets default_female as the placeholder and any other value
            // default_male; getImageListener takes the placeholder first and then the picture
            // shown on failure, which is default_male in both cases. Any other account type uses
            // avatar_komunitas for both.
            if(users.get(position).getAccountType() == 0){
                if(users.get(position).getSex() == 2){
                    //2=Wanita
                    holder.photoRequest = imageLoader.get(users.get(position).getPhotoUrl(),
                            ImageLoader.getImageListener(holder.photo,R.drawable.default_female,
                                    R.drawable.default_male));
                }else{
                    holder.photoRequest = imageLoader.get(users.get(position).getPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.default_male,
                                    R.drawable.default_male));
                }

            }else{
                holder.photoRequest = imageLoader.get(users.get(position).getPhotoUrl(), ImageLoader.getImageListener(holder.photo, R.drawable.avatar_komunitas,
                        R.drawable.avatar_komunitas));
            }

        } else {
            if(users.get(position).getAccountType() == 0){
                if(users.get(position).getSex() == 2){
                    //2=Wanita
                    holder.photo.setImageResource(R.drawable.default_female);
                }else{
                    holder.photo.setImageResource(R.drawable.default_male);
                }
            }else{
                holder.photo.setImageResource(R.drawable.avatar_komunitas);
            }
        }

        // Account type 0 shows the friends count and any other type the members count, each
        // followed by its localized label.
        if(users.get(position).getAccountType() == 0){
            holder.username.setText("@" + m.getUsername() + " (" + m.getFriendsCount() + " "+activity.getString(R.string.friends)+")");
        }else{
            holder.username.setText("@"+m.getUsername() + " (" + m.getMembersCount() + " "+activity.getString(R.string.member)+")");
        }
        return convertView;
    }

}
