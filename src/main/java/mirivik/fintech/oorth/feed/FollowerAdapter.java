/*
 * Binds each UserProfile4 in the caller's list to an inflated follower_grid_item cell. The name
 * goes into the text view, and the photo is either loaded with Picasso or replaced by a
 * placeholder chosen by sex. A tap starts ProfileActivity with the member's id. The holder looks
 * up its two views once, so onBindViewHolder only puts data into them.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.model.UserProfile4;

/**
 * Grid cells for a community's members (photo and name); a tap opens the member's profile. The
 * list is the caller's own, so its changes show after a notify call.
 */
public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.FollowerViewHolder> {

    /**
     * Each click starts ProfileActivity from this context, so it must be one that can start
     * activities.
     */
    private Context context;
    private List<UserProfile4> items;

    public FollowerAdapter(Context context, List<UserProfile4> items) {
        this.context = context;
        this.items = items;
    }

    public class FollowerViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public TextView fullname;

        public FollowerViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.followerPhoto);
            fullname = itemView.findViewById(R.id.followerFullname);
        }
    }

    @Override
    public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_grid_item, parent, false);
        return new FollowerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FollowerViewHolder holder, int position) {
        // This is final so the listener below can capture this row's profile. The listener is
        // replaced on every bind, so a recycled holder always opens the profile it shows now.
        final UserProfile4 item = items.get(position);
        holder.fullname.setText(item.getFullname());

        // Sex 2 gets the female placeholder, every other value the male one.
        int avatar = item.getSex() == 2 ? R.drawable.default_female : R.drawable.default_male;
        // A null or empty URL skips Picasso. Otherwise the placeholder shows while the photo loads
        // and stays if the load fails.
        if (item.getLowPhotoUrl() != null && item.getLowPhotoUrl().length() > 0) {
            Picasso.get().load(item.getLowPhotoUrl()).placeholder(avatar).error(avatar).into(holder.photo);
        } else {
            holder.photo.setImageResource(avatar);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("profileId", item.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set before any data is handed over.
        return items == null ? 0 : items.size();
    }
}
