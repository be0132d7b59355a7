/*
 * Fills a ListView with UserAccount groups, one group_list_row each, showing the name, follower
 * count, author name and a photo. Rows are reused through a GroupHolder kept in the view's tag.
 * Each bind resets the holder's views and cancels its earlier photo request before starting a new
 * one through the app's Volley ImageLoader.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

import java.util.List;

import com.android.volley.toolbox.ImageLoader;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;

public class GroupAdapter extends BaseAdapter {
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Activity activity;
    private LayoutInflater inflater;
    private List<UserAccount> groups;

    public GroupAdapter(Activity activity, List<UserAccount> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int location) {
        return groups.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first bind and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GroupHolder holder = null;
        // New rows look up their views once and store them as the tag; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_list_row, null);
            UserAccount account = groups.get(position);
            holder = new GroupHolder();
            holder.avatar = convertView.findViewById(R.id.groupPhoto);
            holder.fullName = convertView.findViewById(R.id.groupFullname);
            holder.followersText = convertView.findViewById(R.id.groupFollowers);
            holder.indicator = convertView.findViewById(R.id.authorIndicator);
            holder.authorNameText = convertView.findViewById(R.id.tvAuthorName);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.fullName.setTag(position);
        holder.avatar.setTag(position);
        holder.followersText.setTag(position);
        UserAccount account = groups.get(position);
        holder.fullName.setText(account.getFullname());
        // The follower line is the label, a colon and the count, for example "<label_followers>:
        // 12".
        holder.followersText.setText(activity.getString(R.string.label_followers) + ": " + Integer.toString(account.getFollowersCount()));
        holder.indicator.setVisibility(View.GONE);
        holder.authorNameText.setText(activity.getString(R.string.label_author_name) + ": " + account.getAuthorName());
        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // Both branches set the right-hand drawable, so a recycled row does not keep another
        // group's badge.
        if (!account.isVerified())
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        else
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);

        // For a group whose account id equals the signed-in id, the green check replaces the
        // verified badge. This works because it runs after the badge is set.
        if (account.getAccountId() == App.getInstance().getId()) {
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.fullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_green, 0);
        }
        // Drops a photo request still pending for the group this row showed before.
        if (holder.photoRequest != null) {
            holder.photoRequest.cancelRequest();
            holder.photoRequest = null;
        }
        // The photo is loaded only when the low-resolution URL is non-empty and the state is 0.
        // Any other case shows the default group avatar, which is also the listener's loading and
        // error image.
        if (account.getLowPhotoUrl() != null && account.getLowPhotoUrl().length() > 0
                && account.getState() == 0) {
            holder.photoRequest = imageLoader.get(account.getLowPhotoUrl(),
                    ImageLoader.getImageListener(holder.avatar,
                            R.drawable.avatar_komunitas,
                            R.drawable.avatar_komunitas));
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_komunitas);
        }
        return convertView;
    }

    static class GroupHolder {
        public CircularImageView avatar;
        public TextView indicator;
        public TextView fullName;
        public TextView followersText;
        public TextView authorNameText;
        /**
         * The pending Volley photo request for this row, cancelled on the next bind.
         */
        public ImageLoader.ImageContainer photoRequest;
    }
}
