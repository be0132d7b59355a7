/*
 * Shows a list of friends in a RecyclerView, each row with avatar, name, online and profile icons,
 * friend count and an invite button, and lets the user narrow the list by name. Two lists are
 * kept: filteredFriends holds the list given to the constructor, and friends holds the rows being
 * shown. FriendFilter reads the first, puts its result into the second in publishResults, then
 * triggers a redraw. Tapping invite on a friend not yet invited posts a group invite through the
 * app's request queue; on success the matching friend is flagged invited and the whole list is
 * redrawn, which swaps that row's icon to the checked state.
 */
package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.FriendInviteFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Friend;
import mirivik.fintech.oorth.util.ApiRequest;

public class FriendInviteAdapter extends RecyclerView.Adapter<FriendInviteAdapter.FriendViewHolder> implements Filterable {
    /**
     * Image loader taken from the App singleton; it is requested again if the first call returns
     * null.
     */
    com.android.volley.toolbox.ImageLoader session;
    private Context context;
    /**
     * Rows currently displayed; it starts as the constructor list and is replaced by
     * FriendFilter.publishResults, so positions in onBindViewHolder index this list.
     */
    private ArrayList<Friend> friends;
    /**
     * Despite its name, this keeps the full list given to the constructor and is never reassigned
     * here, so the filter and the invite lookup search every friend, not just the visible ones.
     */
    ArrayList<Friend> filteredFriends;
    FriendInviteFragment appStore;
    /**
     * Created lazily by getFilter and reused afterwards.
     */
    FriendFilter filter;

    /**
     * Caches the row's child views, looked up once per inflated profile_thumbnail_invite row.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parent;
        public CircularImageView avatar;
        public TextView fullName;
        public TextView username;
        public ImageView onlineIcon;
        public TextView friendCount;
        public ImageView profileIcon;
        public ProgressBar progressBar;
        public LinearLayout inviteButton;
        public CircularImageView stateImage;

        public FriendViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            avatar = itemView.findViewById(R.id.profileImg);
            fullName = itemView.findViewById(R.id.profileFullname);
            username = itemView.findViewById(R.id.profileUsername);
            onlineIcon = itemView.findViewById(R.id.profileOnlineIcon);
            profileIcon = itemView.findViewById(R.id.profileIcon);
            progressBar = itemView.findViewById(R.id.progressBar);
            inviteButton = itemView.findViewById(R.id.inviteButton);
            friendCount = itemView.findViewById(R.id.tvJumlahTeman);
            stateImage = itemView.findViewById(R.id.imgState);
        }
    }

    /**
     * Both list fields start out pointing at the same list object, so until a filter result is
     * published the shown rows and the source are identical.
     */
    public FriendInviteAdapter(Context context, ArrayList<Friend> friends) {
        session = App.getInstance().getImageLoader();

        this.context = context;
        this.friends = friends;
        this.filteredFriends = friends;

        appStore = appStore;

        if(session == null) {
            session = App.getInstance().getImageLoader();
        }
    }

    /**
     * Posts an invite for clientId. On success it marks the friend with that account id as invited
     * and redraws, so the button turns into the checked state.
     */
    private void sendInviteRequest(final FriendViewHolder holder, final  long clientId, final int position) {

        // The spinner stays visible while the request is in flight; the success handler hides it
        // in its finally block and the error handler hides it too.
        holder.progressBar.setVisibility(View.VISIBLE);

        ApiRequest qnr = new ApiRequest(
                1,
                "https://app.example/api/v2/method/group.invite",
                null,
                new com.android.volley.Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        try {
                            // The server signals success with error set to false; otherwise its
                            // response text is shown as a toast.
                            if(!response.getBoolean("error")) {
                                Friend item = null;
                                try {
                                    // The friend is found by clientId in the unfiltered source
                                    // list, so filtering after the click cannot change who is marked.
                                    for (Friend f : filteredFriends) {
                                        if (f != null && f.getAccountId() == clientId) {
                                            item = f;
                                            break;
                                        }
                                    }
                                    if(item != null) {
                                        item.setInvited(true);
                                    }
                                }
                                catch (Exception ex) { }

                                // A full redraw rebinds every row, so the tapped row picks up
                                // isInvited and shows the checked icon; if no friend matched,
                                // nothing was flagged and the redraw changes nothing.
                                notifyDataSetChanged();

                            } else {
                                Toast.makeText(context, response.getString("response"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        } finally {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
        ) {
            // Form fields sent with the request: the invited account, the caller's account id and
            // access token, and the current group id, which falls back to 0 when no group is
            // selected.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("clientId", Long.toString(clientId));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup() == null ? 0 : App.getInstance().getCurrentGroup().getId()));

                return params;
            }
        };

        // Enqueued on the App's shared queue; the callbacks above run later, after this method has
        // returned.
        App.getInstance().addToRequestQueue(qnr);
    }

    /**
     * Binds one row from friends; each visibility and icon is set on both branches so a recycled
     * holder carries nothing over from its previous friend.
     */
    @Override
    public void onBindViewHolder(FriendViewHolder holder, final int position) {
        final Friend friend = friends.get(position);

        holder.progressBar.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.VISIBLE);

        CircularImageView  imageView = holder.avatar;

        // sex 2 gets the female avatar, everyone else the male one
        if(friend.getAvatarUrl() != null && friend.getAvatarUrl().toLowerCase().contains("http")) {
            RequestCreator creator = Picasso.get().load(friend.getAvatarUrl());
            creator.placeholder(friend.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            creator.error(friend.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);

            creator.into(imageView);
        } else {
            // With no usable URL the gender drawable is loaded as the image itself, so the
            // recycled view still gets its old picture replaced.
            RequestCreator creator = Picasso.get().load(friend.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            creator.placeholder(friend.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            creator.error(friend.getGender() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);

            creator.into(imageView);
        }

        holder.fullName.setText(friend.getFullname());
        holder.username.setText("@" + friend.getUsername());

        if(friend.isOnline()) {
            holder.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIcon.setVisibility(View.GONE);
        }

        if(friend.hasProfileIcon()) {
            holder.profileIcon.setVisibility(View.VISIBLE);
        } else {
            holder.profileIcon.setVisibility(View.GONE);
        }

        if(friend.isInvited()) {
            holder.stateImage.setImageResource(R.drawable.checklist_blue);
        } else {
            holder.stateImage.setImageResource(R.drawable.ic_tambahteman);
        }

        // Count and the teman string resource, joined by one space.
        holder.friendCount.setText(friend.getFriendsCount() + " " + context.getString(R.string.teman));

        holder.inviteButton.setVisibility(View.VISIBLE);
        // The listener is replaced on each bind and captures this friend, so a tap acts on the
        // friend now bound; once that friend is invited, taps do nothing.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!friend.isInvited())  {
                    Toast.makeText(context, friend.getFullname(), Toast.LENGTH_SHORT).show();
                    sendInviteRequest(holder, friend.getAccountId(), position);
                }
            }
        });

    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_thumbnail_invite, parent, false);

        return new FriendViewHolder(view);
    }

    /**
     * Returns one cached FriendFilter built over filteredFriends; since that field is never
     * reassigned, every search runs over the full list.
     */
    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new FriendFilter(filteredFriends, this);
        }

        return filter;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, giving 0 when it is null.
        return friends == null ? 0 : friends.size();
    }

    /**
     * Case-insensitive name filter; Android runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    public class FriendFilter extends Filter {
        private FriendInviteAdapter adapter;
        private ArrayList<Friend> friends;

        public FriendFilter(ArrayList<Friend> friends, FriendInviteAdapter adapter) {
            this.friends = friends;
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Only a non-empty constraint filters: "an" becomes "AN", which keeps a friend named
            // "Andi" ("ANDI") and drops "Budi". A null or empty constraint hands back the source
            // list itself, restoring all rows.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Friend> filteredFriends = new ArrayList<Friend>();
                for (int i = 0; i < friends.size(); i++) {
                    if(friends.get(i).getFullname().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredFriends.add(friends.get(i));
                    }
                }

                results.count = filteredFriends.size();
                results.values = filteredFriends;
            } else {
                results.count = friends.size();
                results.values = friends;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the adapter's shown list for the result and redraws; filteredFriends is left
            // untouched so the next search starts from the full list again.
            adapter.friends = (ArrayList<Friend>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
