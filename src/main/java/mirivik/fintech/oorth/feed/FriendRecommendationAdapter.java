/*
 * Shows suggested user profiles in a RecyclerView and lets the user follow them. onBindViewHolder
 * fills each row's photo, name, friend count and verified icon, hides the follow button on the
 * user's own row, and wires two taps: the row opens ProfileActivity and the button calls
 * followUser. followUser posts a follow request through the app's Volley queue while a loading
 * dialog is shown; on success it removes that profile from the shared items list and rebinds, so a
 * followed person drops out of the suggestions. Each holder keeps its pending photo request so
 * that a recycled row can cancel it.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserProfile;
import mirivik.fintech.oorth.util.ApiRequest;

public class FriendRecommendationAdapter extends RecyclerView.Adapter<FriendRecommendationAdapter.FriendViewHolder> {
    /**
     * Fetched from the app singleton when the adapter is created; the constructor asks again only
     * if this returned null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Context context;
    private List<UserProfile> items;
    /**
     * One dialog per adapter, shown when a follow request starts and hidden on every response
     * path.
     */
    private LoadingDialog loadingDialog;

    public FriendRecommendationAdapter(Context context, List<UserProfile> items) {
        this.context = context;
        this.items = items;
        loadingDialog = new LoadingDialog(context);
        if (imageLoader == null) {
            imageLoader = App.getInstance().getImageLoader();
        }
    }
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout row;
        public ImageView profileImage, profileIcon;
        private Button inviteButton;
        public TextView fullName, friendCount;
        /**
         * The ImageLoader request still filling profileImage, kept so that the next bind can
         * cancel it.
         */
        private ImageLoader.ImageContainer photoRequest;

        public FriendViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.row);
            profileImage = view.findViewById(R.id.profileImg);
            fullName = view.findViewById(R.id.profileFullname);
            friendCount = view.findViewById(R.id.jumlahteman);
            profileIcon = view.findViewById(R.id.profileIcon);
            inviteButton = view.findViewById(R.id.inviteButton);

        }
    }
    /**
     * Asynchronous: the method returns once the request is queued, and the list changes only
     * later, in the response callback that Volley delivers on the main thread.
     */
    public void followUser(String profileId, int position) {
        loadingDialog.showDialog();
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/profile.follow", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response whose error flag is true leaves the list unchanged and
                            // shows no toast, and a missing flag raises JSONException, which is
                            // only logged.
                            if (!response.getBoolean("error")) {
                                // Rows may have been removed since bind time, so the row is looked
                                // up by id now; notifyDataSetChanged then rebinds every row with
                                // fresh positions.
                                for (int i = 0; i < items.size(); i++) {
                                    if (String.valueOf(items.get(i).getId()).equals(profileId)) {
                                        items.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                Toast.makeText(context, context.getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try, so the dialog closes for a success, a server-side
                        // error flag and an unparsable response alike.
                        loadingDialog.hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the dialog: no message is shown and the row
                // stays.
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", profileId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        final UserProfile profile = items.get(position);
        // The button is hidden on the user's own row and shown on every other row.
        if (profile.getId() == App.getInstance().getId()) {
            holder.inviteButton.setVisibility(View.GONE);
        } else {
            holder.inviteButton.setVisibility(View.VISIBLE);
        }
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as a string because followUser compares it with String.valueOf
                // of each item's id.
                followUser(String.valueOf(profile.getId()), position);
            }
        });
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileActivity = new Intent(context, ProfileActivity.class);
                profileActivity.putExtra("profileId", profile.getId());
                context.startActivity(profileActivity);
            }
        });
        // The count and the localized label are joined with one space, e.g. 12 becomes "12 "
        // followed by the friends string.
        holder.friendCount.setText(profile.getFriendsCount()+" "+context.getString(R.string.friends));
        // Drops a photo request still pending for the profile this holder showed before.
        if (holder.photoRequest != null) {
            holder.photoRequest.cancelRequest();
            holder.photoRequest = null;
        }
        // getImageListener shows the sex-based default while the photo loads and again if it
        // fails; sex code 2 picks the female picture, and 1 or any other value picks the male one.
        if (profile.getLowPhotoUrl() != null && profile.getLowPhotoUrl().length() > 0) {
            ImageView image =  holder.profileImage;
            if (profile.getSex()==1)
                holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(image, R.drawable.default_male, R.drawable.default_male));
            else {
                if (profile.getSex()==2)
                    holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(image, R.drawable.default_female, R.drawable.default_female));
                else
                    holder.photoRequest = imageLoader.get(profile.getLowPhotoUrl(), ImageLoader.getImageListener(image, R.drawable.default_male, R.drawable.default_male));
            }
        } else {
            holder.profileImage.setVisibility(View.VISIBLE);
            // Without a photo URL the same sex rule picks a fixed default image.
            if (profile.getSex() == 1)
                holder.profileImage.setImageResource(R.drawable.default_male);
            else if (profile.getSex() == 2)
                holder.profileImage.setImageResource(R.drawable.default_female);
            else
                holder.profileImage.setImageResource(R.drawable.default_male);
        }
        holder.fullName.setText(profile.getFullName());
        // Only a verify value of 1 shows the icon, and every other value hides it.
        if (profile.getVerify() == 1)
            holder.profileIcon.setVisibility(View.VISIBLE);
        else
            holder.profileIcon.setVisibility(View.GONE);
    }
    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.rekomendasi_teman_layout, parent, false);
        return new FriendViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
