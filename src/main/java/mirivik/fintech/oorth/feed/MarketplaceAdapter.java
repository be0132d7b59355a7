/*
 * Shows marketplace items from a ShareContent list as RecyclerView cards, each with a shortened
 * title, a rupiah price and a photo loaded by Picasso. Tapping a card opens ViewItemActivity with
 * the item's id, and updateItems swaps in a new list and rebinds every card.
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

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.ShareContent;

public class MarketplaceAdapter extends RecyclerView.Adapter<MarketplaceAdapter.MarketplaceViewHolder> {
    Context context;
    List<ShareContent> items;

    public MarketplaceAdapter(Context context, List<ShareContent> items) {
        App.getInstance().getImageLoader();
        this.context = context;
        this.items = items;
    }
    @Override
    public MarketplaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.rekomendasi_marketplace_layout, parent, false);
        return new MarketplaceViewHolder(v);
    }
    @Override
    public void onBindViewHolder(MarketplaceViewHolder holder, int position) {
        final ShareContent item = items.get(position);
        // Titles longer than 47 characters keep the first 47 plus an ellipsis, so a 60-character
        // title shows as 50 characters.
        if(item.getPost().length()>47){
            holder.title.setText(item.getPost().substring(0,47)+"...");
        }else{
            holder.title.setText(item.getPost());
        }
        // The price is turned into a string, passed through App.formatNumber and prefixed with
        // "Rp. ".
        holder.username.setText("Rp. "+ App.formatNumber(String.valueOf(item.getPrice())));
        try {
            // Only URLs containing "http" in any letter case are fetched; otherwise the
            // broken-image drawable is loaded, which also replaces a previous item's photo in a
            // recycled card.
            if (item.getImgUrl() != null && item.getImgUrl().toLowerCase().contains("http")) {
            com.squareup.picasso.RequestCreator rb = com.squareup.picasso.Picasso.get().load(item.getImgUrl());
            rb.placeholder(R.drawable.link_preview_broken_image);
            rb.error(R.drawable.link_preview_broken_image);
            rb.into(holder.photo);
            } else {
                com.squareup.picasso.Picasso.get().load(R.drawable.link_preview_broken_image).into(holder.photo);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewItemActivity.class);
                // Only the item id is sent to ViewItemActivity.
                intent.putExtra("itemId", item.getItemId());
                context.startActivity(intent);
            }
        });
    }
    /**
     * Uses the given list directly and redraws every card.
     */
    public void updateItems(List<ShareContent> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class MarketplaceViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private TextView title, username;
        private LinearLayout container;

        public MarketplaceViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.judul);
            photo = itemView.findViewById(R.id.foto);
            username = itemView.findViewById(R.id.username);
            container = itemView.findViewById(R.id.linear);
        }
    }
}
