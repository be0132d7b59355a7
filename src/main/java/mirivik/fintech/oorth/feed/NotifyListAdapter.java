/*
 * Shows a list of NotificationModel items as rows of an adapter view, one row per item. getView
 * reuses recycled rows through a ViewHolder kept as the row's tag and cancels any avatar download
 * left over from the row's previous item. It then sets the row background from the item's status
 * and a type icon and provisional title from a chain of type-code branches. Last, it writes the
 * localized title, content and time-ago text. Avatars load either through Volley's ImageLoader,
 * whose pending container is kept in the holder, or through Picasso, keyed on the image view, and
 * a flag tells the end of getView whether a branch already set the avatar.
 */
package mirivik.fintech.oorth.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.NotificationModel;

/**
 * Keeps the caller's list itself, not a copy, so getCount, getItem and getView read whatever that
 * list holds at the time of each call.
 */
public class NotifyListAdapter extends BaseAdapter implements Refreshable {

    /**
     * Taken from the App singleton when the adapter is built; getView fetches it again if it is
     * still null at bind time.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private Activity activity;
    /**
     * Created lazily on the first getView call from the activity's system service, not in the
     * constructor.
     */
    private LayoutInflater inflater;
    private List<NotificationModel> items;

    public NotifyListAdapter(Activity activity, List<NotificationModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the first call pays for the lookup; every later row reuses the same inflater.
        if (inflater == null)
            inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root is not attached here and the adapter
            // view adds it when getView returns.
            view = inflater.inflate(R.layout.notify_list_row, null);

            holder = new ViewHolder();

            holder.authorImage = (CircularImageView) view.findViewById(R.id.notifyAuthor);
            holder.typeImage = (CircularImageView) view.findViewById(R.id.notifyType);
            holder.titleView = (TextView) view.findViewById(R.id.notifyTitle);
            holder.contentView = (TextView) view.findViewById(R.id.notifyContent);
            holder.timeView = (TextView) view.findViewById(R.id.notifyTimeAgo);
            holder.rowLayout = (LinearLayout) view.findViewById(R.id.notifyRow);
            // Storing the holder as the tag lets a recycled row skip every findViewById lookup in
            // the else branch below.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Covers the case where the App loader was not yet available when the field was first set.
        if(imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // Tags each view with the current position, and the author image also with its holder
        // under the notifyAuthor key, so code that holds only one of these views can find the
        // row's position and holder.
        holder.titleView.setTag(position);
        holder.timeView.setTag(position);
        holder.authorImage.setTag(position);
        holder.typeImage.setTag(position);
        holder.authorImage.setTag(R.id.notifyAuthor, holder);
        // Drops any avatar request still pending for the previous item shown in this row.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        // Picasso keys requests on the target view, so this drops a load started by a Picasso
        // branch (types 21, 30 and 32) for the previous item; without it a late image from that
        // item could land on this row.
        Picasso.get().cancelRequest(holder.authorImage);
        // set when the branch below has already loaded the author image
        boolean useImage = false;

        NotificationModel notModel = items.get(position);
        // Status 1 gets the normal row selector; any other status gets a translucent gray, alpha
        // 50 of 255 (about 20 percent) over RGB 100, 100, 100.
        if (notModel.getStatus() == 1)
            holder.rowLayout.setBackgroundResource(R.drawable.def_list_row_selector);
        else
            holder.rowLayout.setBackgroundColor(Color.argb(50, 100, 100, 100));

        // Compared without regard to case, so "en" and "EN" both choose the English fields below.
        boolean isEng = App.getInstance().getLanguage().equalsIgnoreCase("en");

        // Each branch matches one type code and sets a title and a type icon; a code no branch
        // lists, such as 15, falls to the final else. Only types 3, 21, 30 and 32 also set the
        // author image and raise useImage.
        if(notModel.getType() == 0)
        {
            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getText(R.string.label_likes_item));
            holder.typeImage.setImageResource(R.drawable.notify_like);
        } else if(notModel.getType() == 3){
            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getText(R.string.label_comment_added));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
            // Maps sex to a fallback avatar used as both the default and the error image: 0 or 1
            // gives manavatar, 2 gives femaleavatar, any other value such as 5 gives
            // avatar_komunitas.
            int param = notModel.getSex() == 0 || notModel.getSex() == 1 ? R.drawable.manavatar : (notModel.getSex() == 2 ?  R.drawable.femaleavatar : R.drawable.avatar_komunitas);
            // Loads the URL as given, without the http check the other paths make, and keeps the
            // container so the next bind of this row can cancel it.
            holder.imageContainer = imageLoader.get(notModel.getPhotoUrl(), ImageLoader.getImageListener(holder.authorImage, param, param));
            useImage = true;
        } else if(notModel.getType() == 27){
            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getText(R.string.label_comment_in_a_post));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 4){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_comment_reply_added));
            holder.typeImage.setImageResource(R.drawable.notify_reply);
        } else if(notModel.getType() == 6){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_gift_added));
            holder.typeImage.setImageResource(R.drawable.notify_gift);
        } else if(notModel.getType() == 7){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_comment_added));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 8){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_comment_reply_added));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 9){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_likes_image));
            holder.typeImage.setImageResource(R.drawable.notify_like);
        } else if(notModel.getType() == 12){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_likes_video));
            holder.typeImage.setImageResource(R.drawable.notify_like);
        } else if(notModel.getType() == 10){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_comment_added));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 11){
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_comment_reply_added));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 5) {
            holder.titleView.setText(notModel.getFromName() + "\n " + activity.getText(R.string.label_group_join_request_accepted));
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 14) {
            holder.titleView.setText("Selamat, Anda menerima transfer dari " + notModel.getFromName());
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 13) {
            holder.titleView.setText(activity.getString(R.string.telahdiundang) + " " + notModel.getFromName());
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 25) {
            holder.titleView.setText(notModel.getFromName() + " " + activity.getString(R.string.label_gcm_acc_invite2));
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 26) {
            holder.titleView.setText(activity.getString(R.string.telahdiundang) + " " + notModel.getFromName());
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 16) {

            try {
                // Both a null note and the literal text "null" end the title at " : " with nothing
                // after it; any other note is appended.
                if (notModel.getNote() == null || notModel.getNote().equals("null")){
                    holder.titleView.setText(activity.getString(R.string.label_pengingat_iuran) + " "   + notModel.getFromName() + " : ");
                }
                else{
                    holder.titleView.setText(activity.getString(R.string.label_pengingat_iuran) + " "  + notModel.getFromName() + " : " + notModel.getNote());
                }
            } catch (Exception e){

            }
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 24) {

            holder.titleView.setText(activity.getString(R.string.label_pengingat_calendar) + " "   + notModel.getFromName() + "\n" + notModel.getSubject());

            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 18) {

            holder.titleView.setText(notModel.getSubject() + " " + activity.getString(R.string.label_gcm_changed_status_donation));
            holder.typeImage.setImageResource(R.drawable.notify_gift);
        } else if(notModel.getType() == 19) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.label_gcm_menerima_permintaan_anda));
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 20) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.label_gcm_permintaan_join) + " " + notModel.getGroupName());
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 28) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.label_gcm_permintaan_join) + " " + notModel.getGroupName());
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        } else if(notModel.getType() == 21) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.label_gcm_permintaan_accept));
            holder.typeImage.setImageResource(R.drawable.notify_follower);
            if(notModel.getPhotoUrl() != null && notModel.getPhotoUrl().toLowerCase().contains("http")) {
                RequestCreator request = Picasso.get().load(notModel.getPhotoUrl());
                request.placeholder(R.drawable.rsz_avatar_komunitas);
                request.error(R.drawable.rsz_avatar_komunitas);
                // fit makes Picasso wait until the image view has been measured and decode to its
                // size, and centerCrop then fills that size without stretching.
                request.fit();
                request.centerCrop();
                request.into(holder.authorImage);
            } else
                holder.authorImage.setImageResource(R.drawable.rsz_avatar_komunitas);
            useImage = true;
        } else if(notModel.getType() == 22) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getText(R.string.label_notifikasi_mention_post));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        } else if(notModel.getType() == 23) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getText(R.string.label_notifikasi_mention_comment));
            holder.typeImage.setImageResource(R.drawable.notify_comment);
        }
        else if(notModel.getType() == 29) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.perintaan_bantuan));
            holder.typeImage.setImageResource(R.drawable.ic_siap_bantu_with_text);
        }
        else if(notModel.getType() == 30) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.membatalkan_permintaan_bantuan));
            holder.typeImage.setImageResource(R.drawable.ic_siap_bantu_with_text);
            if(notModel.getPhotoUrl() != null && notModel.getPhotoUrl().toLowerCase().contains("http")) {
                RequestCreator request = Picasso.get().load(notModel.getPhotoUrl());
                // Here only sex 2 picks the female avatar; every other value, including 3, picks
                // the male one, unlike the three-way mapping used for type 3 and the fallback
                // path.
                request.placeholder(notModel.getSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
                request.error(notModel.getSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
                request.fit();
                request.centerCrop();
                request.into(holder.authorImage);
            } else
                holder.authorImage.setImageResource(notModel.getSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            useImage = true;
        }
        else if(notModel.getType() == 31) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.mengakhiri_bantuan));
            holder.typeImage.setImageResource(R.drawable.ic_siap_bantu_with_text);
        }
        else if(notModel.getType() == 32) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.accept_permintaan_bantuan));
            holder.typeImage.setImageResource(R.drawable.ic_siap_bantu_with_text);
            // Any non-empty URL is loaded, with no http check and with no placeholder or error
            // drawable set on the request.
            if(notModel.getPhotoUrl() != null && notModel.getPhotoUrl().length() > 0) {
                RequestCreator request = Picasso.get().load(notModel.getPhotoUrl());
                request.fit();
                request.centerCrop();
                request.into(holder.authorImage);
            } else
                holder.authorImage.setImageResource(notModel.getSex() == 2 ? R.drawable.femaleavatar : R.drawable.manavatar);
            useImage = true;
        }
        else if(notModel.getType() == 33) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.telah_memberikan_rating_bantuanmu));
            holder.typeImage.setImageResource(R.drawable.ic_siap_bantu_with_text);
        }
        else if(notModel.getType() == 37) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.telah_melakukan_reservasi));
            holder.typeImage.setImageResource(R.drawable.ic_event_available);
        }
        else if(notModel.getType() == 38) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.batal_menghadiri_acara));
            holder.typeImage.setImageResource(R.drawable.ic_event_non_active);
        }
        else if(notModel.getType() == 45) {

            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getString(R.string.batal_menghadiri_acara));
            holder.typeImage.setImageResource(R.drawable.ic_event_non_active);
        }
        else {
            // Reached by every type code not matched above.
            holder.titleView.setText(notModel.getFromName() + "\n" + activity.getText(R.string.label_friend_request_added));
            holder.typeImage.setImageResource(R.drawable.notify_follower);
        }

        // localized title and content from the model replace the text set above
        holder.titleView.setText(isEng ? notModel.getTitleEn() : notModel.getTitleId());
        // Content follows the same language choice as the title just above it.
        holder.contentView.setText(isEng ? notModel.getContentEn() : notModel.getContentId());
        // Only reached when no branch set the avatar, so a branch's Picasso or Volley load is not
        // overwritten here.
        if(!useImage)
        {
            // A URL containing "http" loads through Volley with the sex-based fallback; otherwise
            // a drawable is chosen from sex alone, with the same mapping: 0 or 1 male, 2 female,
            // anything else the community avatar.
            if(notModel.getPhotoUrl() != null && notModel.getPhotoUrl().toLowerCase().contains("http")) {
                int param = notModel.getSex() == 0 || notModel.getSex() == 1 ? R.drawable.manavatar : (notModel.getSex() == 2 ?  R.drawable.femaleavatar : R.drawable.avatar_komunitas);
                holder.imageContainer = imageLoader.get(notModel.getPhotoUrl(), ImageLoader.getImageListener(holder.authorImage, param, param));
            } else if(notModel.getSex() == 0)
                holder.authorImage.setImageResource(R.drawable.manavatar);
            else if(notModel.getSex() == 1)
                holder.authorImage.setImageResource(R.drawable.manavatar);
            else if(notModel.getSex() == 2)
                holder.authorImage.setImageResource(R.drawable.femaleavatar);
            else
                holder.authorImage.setImageResource(R.drawable.avatar_komunitas);
        }
        // Both branches pick the same time-ago field: English when isEng holds, the Id variant
        // otherwise.
        if(notModel.getType() == 14){
            if(isEng) holder.timeView.setText(notModel.getTimeAgoEn());
            else holder.timeView.setText(notModel.getTimeAgoId());
        }
        else {
            if(isEng) holder.timeView.setText(notModel.getTimeAgoEn());
            else holder.timeView.setText(notModel.getTimeAgoId());
        }
        // The same view is handed back on recycling, so every field set above must be set for
        // every item, or values from the previous item would remain.
        return view;
    }

    /**
     * Caches a row's child views and its pending Volley load so a recycled row can be rebound
     * without lookups.
     */
    static class ViewHolder {
        public CircularImageView authorImage, typeImage;
        public TextView titleView, contentView, timeView;
        public LinearLayout rowLayout;
        /**
         * Non-null only while a Volley load started for this row may still be pending; getView
         * cancels it and sets it back to null before binding the next item.
         */
        public ImageLoader.ImageContainer imageContainer;
    }

}
