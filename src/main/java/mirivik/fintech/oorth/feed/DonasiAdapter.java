/*
 * Shows donation campaigns as RecyclerView rows built from a list of ShareContent.
 * onCreateViewHolder inflates the row layout, and DonasiViewHolder looks up its views once per
 * row. onBindViewHolder then fills the image, verified badge, logo, title, a description cut to
 * 300 characters and the community name, and wires the click handlers. A tap on the row or on the
 * read-more label copies the item's fields into extras and opens DetailDonasiStreamActivity, while
 * the view-all label drives MainActivity's static toolbar and bottom bar. updateItems swaps in a
 * whole new list and rebinds every row.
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

import com.pkmmte.view.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.model.ShareContent;

public class DonasiAdapter extends RecyclerView.Adapter<DonasiAdapter.DonasiViewHolder> {
    Context context;
    /**
     * Held by reference, and a null list is shown as zero rows by getItemCount.
     */
    List<ShareContent> items;

    /**
     * Today's date as yyyy-MM-dd, fixed when the adapter is built, so the day count sent on every
     * click is measured from that day even if the adapter lives past midnight.
     */
    private String today;

    public DonasiAdapter(Context context, List<ShareContent> items) {
        App.getInstance().getImageLoader();
        this.context = context;
        this.items = items;
        this.today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }
    @Override
    public DonasiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.donasi_horizontal_layout, parent, false);
        return new DonasiViewHolder(v);
    }
    @Override
    public void onBindViewHolder(DonasiViewHolder holder, int position) {
        // Final so that both click listeners capture the item bound at this position right now.
        final ShareContent item = items.get(position);
        // Tapping the row opens DetailDonasiStreamActivity with the item's fields as extras; the
        // read-more listener below builds the identical intent, so a change to any key or value
        // has to be made in both places.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailDonasi = new Intent(context, DetailDonasiStreamActivity.class);
                detailDonasi.putExtra("id_post", item.getPostId());
                detailDonasi.putExtra("deskripsi", item.getDescription());
                detailDonasi.putExtra("judul", item.getPost());
                detailDonasi.putExtra("countdonatur", item.getDonorCount());
                // Only the first ten characters of the end date are passed, matching the
                // yyyy-MM-dd form of today; for example "2030-05-01 12:00:00" becomes
                // "2030-05-01". A shorter end date counts as 0 days.
                detailDonasi.putExtra("counthari", App.daysBetween(today, item.getEndDate().substring(0, Math.min(10, item.getEndDate().length()))));
                detailDonasi.putExtra("likecount", item.getLikesCount());
                detailDonasi.putExtra("commentcount", item.getCommentsCount());
                detailDonasi.putExtra("imgurl", item.getImgUrl());
                detailDonasi.putExtra("target", item.getTarget());
                detailDonasi.putExtra("totaldonasi", item.getTotalDonation());
                detailDonasi.putExtra("id_donasi", item.getDonationId());

                detailDonasi.putExtra("tanggal_mulai", item.getStartDate());
                detailDonasi.putExtra("responsible", item.getResponsible());
                detailDonasi.putExtra("komunitas", item.getCommunityName());
                detailDonasi.putExtra("logourl", item.getLogoUrl());
                detailDonasi.putExtra("status", item.getStatus());

                detailDonasi.putExtra("id_responsible", item.getResponsibleId());
                detailDonasi.putExtra("id_komunitas", item.getCommunityId());

                detailDonasi.putExtra("url_share_donasi", item.getLink());
                context.startActivity(detailDonasi);
            }
        });
        // Same destination and the same extras as the row tap.
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailDonasi = new Intent(context, DetailDonasiStreamActivity.class);
                detailDonasi.putExtra("id_post", item.getPostId());
                detailDonasi.putExtra("deskripsi", item.getDescription());
                detailDonasi.putExtra("judul", item.getPost());
                detailDonasi.putExtra("countdonatur", item.getDonorCount());
                detailDonasi.putExtra("counthari", App.daysBetween(today, item.getEndDate().substring(0, Math.min(10, item.getEndDate().length()))));
                detailDonasi.putExtra("likecount", item.getLikesCount());
                detailDonasi.putExtra("commentcount", item.getCommentsCount());
                detailDonasi.putExtra("imgurl", item.getImgUrl());
                detailDonasi.putExtra("target", item.getTarget());
                detailDonasi.putExtra("totaldonasi", item.getTotalDonation());
                detailDonasi.putExtra("id_donasi", item.getDonationId());

                detailDonasi.putExtra("tanggal_mulai", item.getStartDate());
                detailDonasi.putExtra("responsible", item.getResponsible());
                detailDonasi.putExtra("komunitas", item.getCommunityName());
                detailDonasi.putExtra("logourl", item.getLogoUrl());
                detailDonasi.putExtra("status", item.getStatus());

                detailDonasi.putExtra("id_responsible", item.getResponsibleId());
                detailDonasi.putExtra("id_komunitas", item.getCommunityId());

                detailDonasi.putExtra("url_share_donasi", item.getLink());
                context.startActivity(detailDonasi);
            }
        });
        // Works through MainActivity's static members: it first shows the toolbars if they are
        // hidden, then selects bottom-bar tab index 4.
        holder.viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MainActivity.toolbarsVisible) {
                    MainActivity.showToolbars();
                }
                MainActivity.bottomBar.selectTab(4);
            }
        });

        // The null check runs before the empty check, so a null image URL falls back to the
        // default image.
        if (item.getImgUrl()!=null && !item.getImgUrl().equals("")) {
            // Picasso shows loadingimage while fetching and avatar_komunitas if the download
            // fails, which is the same image used when there is no URL.
            com.squareup.picasso.RequestCreator rb = com.squareup.picasso.Picasso.get().load(item.getImgUrl());
            rb.placeholder(R.drawable.loadingimage);
            rb.error(R.drawable.avatar_komunitas);
            rb.into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.avatar_komunitas);
        }
        // Only the exact string "1" shows the verified badge, and any other value hides it, which
        // also resets a recycled row.
        if(item.getVerified().equals("1")) {
            holder.verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedIcon.setVisibility(View.GONE);
        }
        //GAMBAR LOGO DAN JUDUL
        if (item.getLogoUrl() != null && item.getLogoUrl().toLowerCase().contains("http")) {
            com.squareup.picasso.RequestCreator rb = com.squareup.picasso.Picasso.get().load(item.getLogoUrl());
            rb.placeholder(R.drawable.loadingimage);
            rb.error(R.drawable.avatar_komunitas);
            rb.into(holder.logo);
        } else {
            holder.logo.setImageResource(R.drawable.avatar_komunitas);
        }
        holder.title.setText(item.getPost());

        //TEKS DAN SELENGKAPNY
        if(item.getDescription() != null && item.getDescription().length()>300){
            String textArticle = item.getDescription();
            if(item.getDescription() != null) {
                // fromHtml turns the markup into plain text, and replace turns the four-character
                // sequence backslash, r, backslash, n, as it appears literally in the text, into a
                // real line break.
                textArticle = android.text.Html.fromHtml(item.getDescription()).toString().replace("\\r\\n", "\n");
            }
            try{
                holder.description.setText(textArticle.substring(0,300)+"...");
            }catch (Exception e){
                holder.description.setText(textArticle);
            }

            // Read-more is shown only for long descriptions and hidden otherwise, so a recycled
            // row never keeps a stale state.
            holder.readMore.setVisibility(View.VISIBLE);
        }else{
            String textArticle = item.getDescription();
            if(item.getDescription() != null) {
                textArticle = android.text.Html.fromHtml(item.getDescription()).toString().replace("\\r\\n", "\n");
            }
            holder.description.setText(textArticle);
            holder.readMore.setVisibility(View.GONE);
        }
        holder.name.setText(item.getCommunityName());
    }


    /**
     * Uses the caller's list directly rather than a copy, and rebinds every row.
     */
    public void updateItems(List<ShareContent> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Each view is found once per inflated row, so binding does not search the layout again.
     */
    public class DonasiViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, verifiedIcon;
        public CircularImageView logo;
        public TextView title, description, name, viewAll, readMore,readMore2;
        private LinearLayout rowLayout;

        public DonasiViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageDonasi);
            verifiedIcon = itemView.findViewById(R.id.verified);
            logo = itemView.findViewById(R.id.logo);
            title = itemView.findViewById(R.id.judul);
            description = itemView.findViewById(R.id.deskripsi);
            name = itemView.findViewById(R.id.nama);
            viewAll = itemView.findViewById(R.id.lihatsemua);
            readMore = itemView.findViewById(R.id.selengkapnya);
            readMore2 =itemView.findViewById(R.id.selengkapnya2);
            rowLayout = itemView.findViewById(R.id.row);
        }
    }
}
