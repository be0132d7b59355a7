/*
 * Binds Friend profiles to profile_thumbnail cards in a RecyclerView. Each card shows an avatar,
 * name, @username, friend count, last-online text, online and profile icons, and a follow button.
 * onBindViewHolder derives each card's state from its Friend. The follow button calls followUser,
 * whose success callback changes that Friend and calls notifyDataSetChanged, so every card is
 * bound again from the list. A single LoadingDialog per adapter covers follow requests, and avatar
 * loads go through the app's Volley ImageLoader with the request kept in the holder for
 * cancellation.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.Friend;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * RecyclerView adapter for profile cards with a follow button. A successful follow marks that
 * profile as followed, which hides its button.
 */
public class ProfileFollowAdapter extends RecyclerView.Adapter<ProfileFollowAdapter.ProfileHolder> {
    /**
     * Shared Volley image loader from App; it is fetched again in the constructor if the field
     * initializer got null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Context context;
    private List<Friend> profiles;
    /**
     * Created once in the constructor and reused by every followUser call.
     */
    private LoadingDialog loadingDialog;

    public ProfileFollowAdapter(Context context, List<Friend> profiles) {
        this.context = context;
        this.profiles = profiles;
        loadingDialog = new LoadingDialog(context);

        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();
    }

    /**
     * Sends a follow request for profileId. On success it marks the profile as followed and rebinds
     * the rows, which hides its invite button. The dialog is hidden on every outcome.
     */
    public void followUser(final String profileId, final Friend profile) {
        loadingDialog.showDialog();
        String LARIS_URL = "https://app.example/api/v2/method/profile.follow";
        // method 1 is POST
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, LARIS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // When the error flag is true, nothing changes except the dialog. A
                            // reply without an error field lands in the catch block.
                            if (!response.getBoolean("error")) {
                                profile.setFollowing(true);
                                // Rebinding every row lets onBindViewHolder hide this profile's
                                // button based on the new following flag.
                                notifyDataSetChanged();
                                Toast.makeText(context, context.getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("profileId", profileId);
                return map;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        final Friend profile = profiles.get(position);
        // The button shows only for profiles not yet followed. The own-account check runs
        // afterwards, so it wins: the signed-in user's own card stays hidden even when isFollowing
        // is false.
        holder.inviteButton.setVisibility(profile.isFollowing() ? View.GONE : View.VISIBLE);
        if (profile.getAccountId() == App.getInstance().getId()) {
            holder.inviteButton.setVisibility(View.GONE);
        }
        // The listener is reset on each bind so a recycled holder follows the profile it currently
        // shows; the id is passed as a string.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(String.valueOf(profile.getAccountId()), profile);
            }
        });
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("profileId", profile.getAccountId());
                context.startActivity(intent);
            }
        });
        holder.avatar.setVisibility(View.VISIBLE);
        // The friend count is the number, a space and the friends string. The online line prefixes
        // "online: " to the time-ago value.
        holder.friendCount.setText(profile.getFriendsCount()+" "+context.getString(R.string.friends));
        holder.onlineText.setText("online: " + String.valueOf(profile.getTimeAgo()));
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
        holder.username.setText("@" + profile.getUsername());
        // Both icons are set in each branch, so reused cards drop the state of a previous profile.
        if (profile.isOnline())
            holder.onlineIcon.setVisibility(View.VISIBLE);
        else
            holder.onlineIcon.setVisibility(View.GONE);
        if (profile.hasProfileIcon())
            holder.profileIcon.setVisibility(View.VISIBLE);
        else
            holder.profileIcon.setVisibility(View.GONE);
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the card the parent's layout
        // params; RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_thumbnail, parent, false);
        return new ProfileHolder(view);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public class ProfileHolder extends RecyclerView.ViewHolder {

        public LinearLayout parentLayout, inviteButton;
        public ImageView avatar, onlineIcon, profileIcon;
        public TextView fullName, username, friendCount, onlineText;
        /**
         * The avatar request in flight for this holder, or null when none was started.
         */
        public ImageLoader.ImageContainer avatarRequest;

        public ProfileHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.parent);
            avatar = view.findViewById(R.id.profileImg);
            fullName = view.findViewById(R.id.profileFullname);
            username = view.findViewById(R.id.profileUsername);
            friendCount = view.findViewById(R.id.jumlahteman);
            onlineText = view.findViewById(R.id.jamonline);
            onlineIcon = view.findViewById(R.id.profileOnlineIcon);
            profileIcon = view.findViewById(R.id.profileIcon);
            inviteButton = view.findViewById(R.id.inviteButton);
        }
    }
}
