/*
 * Shows a list of ListItem entries as square image cells, each one a third of the screen width,
 * and reports row taps through an ItemSelectListener. The constructor works out the cell size once
 * from the activity's display metrics, and getView applies that size only when it inflates a new
 * row. Each bind loads the item's image URL with Glide and rebinds the click handler. The context
 * passed in must be an Activity, because both the constructor and getView cast it.
 */
package mirivik.fintech.oorth.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.helper.listener.ItemSelectListener;

public class ImageListAdapter extends ArrayAdapter<ListItem> {
    int layoutResId;
    Context context;
    ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Side length in pixels for every cell, set once in the constructor as the display width
     * divided by three with integer division, so a 1080 px wide screen gives 360.
     */
    int imageSize=0;
    ItemSelectListener selectListener;


    public ImageListAdapter(Context context, int layoutResourceId,
                            ArrayList<ListItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;

         // The cast fails with a ClassCastException if the adapter is built with a non-Activity
         // context such as the application context.
         DisplayMetrics displayMetrics=getDisplayMetrics((Activity)context);
         imageSize=displayMetrics.widthPixels/3;

    }

    /**
     * Fills a new DisplayMetrics object from the default display of the activity's window and
     * returns it.
     */
    public static DisplayMetrics getDisplayMetrics(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public void setSelectListener(ItemSelectListener selectListener){ this.selectListener=selectListener; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // Only a freshly inflated row has its views looked up and resized. A recycled row reuses
        // the holder stored in its tag, so it keeps the size it was given when first inflated.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();

            holder.imageItem = (ImageView) row.findViewById(R.id.imageItem);
            holder.clickImage = (ImageView) row.findViewById(R.id.click);
            holder.layoutRoot = (RelativeLayout) row.findViewById(R.id.layoutRoot);

            // The row layout must contain layoutRoot, imageItem and click views, or these calls
            // throw a NullPointerException.
            holder.layoutRoot.getLayoutParams().height = imageSize;
            holder.imageItem.getLayoutParams().width=imageSize;
            holder.imageItem.getLayoutParams().height=imageSize;
            holder.clickImage.getLayoutParams().width=imageSize;
            holder.clickImage.getLayoutParams().height=imageSize;

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final ListItem item = items.get(position);
        // The image is requested on every bind, including recycled rows, so the ImageView is
        // pointed at the current position's URL and the placeholder shows until the bitmap
        // arrives.
        BitmapTypeRequest glideRequest= Glide.with(context).load(item.getImageUrl()).asBitmap();
        glideRequest.placeholder(R.drawable.piclist_icon_default);
        //load the item image, with a placeholder until it arrives
        glideRequest.into(holder.imageItem);

        // A new listener is attached on each bind so that the captured item matches this position.
        // selectListener is read at click time, so a listener set after binding still receives
        // taps.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener!=null){
                    selectListener.onItemSelected(item);
                }
            }
        });

        return row;
    }

    static class ViewHolder {
        ImageView imageItem,clickImage;
        RelativeLayout layoutRoot;
    }
}
