/*
 * Lists Friend entries in RecyclerView rows, each with an avatar, full name, username, friend
 * count, last-online text and optional online and profile icons. onCreateViewHolder inflates a row
 * and FriendViewHolder looks up its views. onBindViewHolder fills them and loads the avatar
 * through the App's Volley ImageLoader. Each holder keeps the container of its pending avatar
 * load, and every bind cancels that load before starting a new one, so a recycled row does not
 * receive the previous friend's image.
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

import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Friend;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder>{
    /**
     * Shared image loader from the App singleton; the constructor fetches it again if it was null
     * when the field was set.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();

    private Context context;
    private List<Friend> friends;
    public FriendListAdapter(Context context, List<Friend> friends) {
        this.context = context;
        this.friends = friends;
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {

        final Friend friend = friends.get(position);

        holder.profileImage.setVisibility(View.VISIBLE);
        holder.friendCount.setText(friend.getFriendsCount()+" "+ context.getString(R.string.friends));
        holder.onlineTime.setText("online: "+friend.getTimeAgo());
        // A recycled holder may still have a load running for the friend it showed before;
        // cancelling it stops that image from landing in this row.
        if (holder.avatarRequest != null) {
            holder.avatarRequest.cancelRequest();
            holder.avatarRequest = null;
        }
        // A null or empty avatar URL skips the network and shows a placeholder chosen by gender.
        if (friend.getAvatarUrl() != null && friend.getAvatarUrl().length() > 0) {
            ImageView img = holder.profileImage;
            // Gender 2 gets the female placeholder; 1 and every other value get the male one.
            if (friend.getGender() == 1) {
                // The listener shows the placeholder while loading and on error, and the fetched
                // bitmap once it arrives.
                holder.avatarRequest = imageLoader.get(friend.getAvatarUrl(), ImageLoader.getImageListener(img,R.drawable.default_male,R.drawable.default_male));
            } else if (friend.getGender() ==2) {
                holder.avatarRequest = imageLoader.get(friend.getAvatarUrl(), ImageLoader.getImageListener(img,
                        R.drawable.default_female,
                        R.drawable.default_female));
            } else {
                holder.avatarRequest = imageLoader.get(
                        friend.getAvatarUrl(),
                        ImageLoader.getImageListener(
                                img,
                                R.drawable.default_male,
                                R.drawable.default_male));
            }
        } else {
            // The image resource is replaced here so a recycled row does not keep the previous
            // friend's avatar.
            holder.profileImage.setVisibility(View.VISIBLE);
            if (friend.getGender() == 1){
                holder.profileImage.setImageResource(R.drawable.default_male);
            } else if (friend.getGender() == 2){
                holder.profileImage.setImageResource(R.drawable.default_female);
            } else {
                holder.profileImage.setImageResource(R.drawable.default_male);
            }
        }
        holder.fullName.setText(friend.getFullname());
        holder.username.setText("@"+ friend.getUsername());
        // Both icons are set on every bind, with GONE for false, so recycled rows do not keep the
        // previous friend's icons.
        if (friend.isOnline()){
            holder.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIcon.setVisibility(View.GONE);
        }
        if (friend.hasProfileIcon()){
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
    }
    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_add_conversation_item, parent, false);
        return new FriendViewHolder(itemView);
        }

    @Override
    public int getItemCount() {
        // friends must be non-null, since size() is called on it with no check.
        return friends.size();
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public  LinearLayout parentLayout;
        public  ImageView profileImage, onlineIcon, statusIcon;
        public  TextView fullName, username, friendCount, onlineTime;
        /**
         * The avatar load started by the last bind, or null when the bind had no URL to load.
         */
        public  ImageLoader.ImageContainer avatarRequest;

        public FriendViewHolder(View v) {
            super(v);
            parentLayout = (LinearLayout) v.findViewById(R.id.parent);
            profileImage = (ImageView) v.findViewById(R.id.profileImg);
            fullName = (TextView) v.findViewById(R.id.profileFullname);
            username = (TextView) v.findViewById(R.id.profileUsername);
            friendCount = (TextView) v.findViewById(R.id.jumlahteman);
            onlineTime = (TextView) v.findViewById(R.id.jamonline);
            onlineIcon = (ImageView) v.findViewById(R.id.profileOnlineIcon);
            statusIcon = (ImageView) v.findViewById(R.id.profileIcon);
        }
    }}
