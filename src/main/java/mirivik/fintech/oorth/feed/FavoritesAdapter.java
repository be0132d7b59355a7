package mirivik.fintech.oorth.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.PostActionListener;

/**
 * Post rows for the favorites, hashtag and popular lists. Each row shows the author, time, text,
 * picture and counters; its menu and repost button hand the chosen action (a menu item id, or
 * R.id.action_repost) to the screen's ItemActionListener with the row's post and position. A post
 * of view type 1 (the screens add the second post once more as such) is marked as recommended.
 * The list is the caller's own, so the caller's changes show after a notify call.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {

    private Context context;
    private List<Post> items;
    private ItemActionListener itemActionListener;
    private PostActionListener postMenuHost;

    /**
     * Implemented by the screen that lists the posts; setItemActionListener must be called before
     * a row can be tapped.
     */
    public interface ItemActionListener {
        void onItemAction(View view, Post item, int action, int position);
    }

    public FavoritesAdapter(Context context, List<Post> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /** A screen with its own post menu (showPostMenu) gets the row's menu button instead of the popup. */
    public void setPostMenuHost(PostActionListener postMenuHost) {
        this.postMenuHost = postMenuHost;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView authorPhoto;
        public TextView authorName;
        public TextView timeAgo;
        public TextView postText;
        public ImageView postImage;
        public TextView likesCount;
        public TextView commentsCount;
        public ImageView repostButton;
        public ImageView menuButton;
        public TextView recommendedLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            authorPhoto = itemView.findViewById(R.id.itemAuthorPhoto);
            authorName = itemView.findViewById(R.id.itemAuthor);
            timeAgo = itemView.findViewById(R.id.itemTimeAgo);
            postText = itemView.findViewById(R.id.itemDescription);
            postImage = itemView.findViewById(R.id.itemImage);
            likesCount = itemView.findViewById(R.id.itemLikesCount);
            commentsCount = itemView.findViewById(R.id.itemCommentsCount);
            repostButton = itemView.findViewById(R.id.itemRepost);
            menuButton = itemView.findViewById(R.id.itemMenu);
            recommendedLabel = itemView.findViewById(R.id.itemRecommended);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType() == 1 ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_list_row, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.recommendedLabel.setVisibility(viewType == 1 ? View.VISIBLE : View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Post item = items.get(position);

        holder.authorName.setText(item.getFromUserFullname());
        holder.timeAgo.setText(item.getTimeAgo());
        holder.postText.setText(item.getPost());
        holder.likesCount.setText(String.valueOf(item.getLikesCount()));
        holder.commentsCount.setText(String.valueOf(item.getCommentsCount()));

        // Sex 2 gets the female placeholder, every other value the male one.
        int avatar = item.getFromUserSex() == 2 ? R.drawable.default_female : R.drawable.default_male;
        if (item.getFromUserPhotoUrl() != null && item.getFromUserPhotoUrl().length() > 0) {
            Picasso.get().load(item.getFromUserPhotoUrl()).placeholder(avatar).error(avatar).into(holder.authorPhoto);
        } else {
            holder.authorPhoto.setImageResource(avatar);
        }

        // Rows are recycled, so the picture is hidden again for posts without one.
        if (item.getImgUrl() != null && item.getImgUrl().length() > 0) {
            holder.postImage.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getImgUrl()).error(R.drawable.img_loading_error).into(holder.postImage);
        } else {
            holder.postImage.setVisibility(View.GONE);
        }

        View.OnClickListener openProfile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("profileId", item.getFromUserId());
                context.startActivity(intent);
            }
        };
        holder.authorPhoto.setOnClickListener(openProfile);
        holder.authorName.setOnClickListener(openProfile);

        holder.repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(v, item, R.id.action_repost, position);
                }
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postMenuHost != null) {
                    postMenuHost.showPostMenu(position);
                } else {
                    showItemMenu(v, item, position);
                }
            }
        });
    }

    /**
     * The author gets the menu for their own posts, everyone else the general one; the chosen
     * menu item id is handed on as the action.
     */
    private void showItemMenu(final View view, final Post item, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(view, item, menuItem.getItemId(), position);
                }
                return true;
            }
        });
        if (item.getFromUserId() == App.getInstance().getId()) {
            popupMenu.inflate(R.menu.menu_my_item_popup);
        } else {
            popupMenu.inflate(R.menu.menu_item_popup);
        }
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
