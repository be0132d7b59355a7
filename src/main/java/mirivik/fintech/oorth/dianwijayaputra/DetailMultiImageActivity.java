/*
 * Displays a vertical list of images whose URLs arrive as a JSON array string in the "url" extra.
 * onCreate attaches ImageAdapter to the same imageUrls list it then fills, so one
 * notifyDataSetChanged after parsing shows every row. Each row loads its image with Glide when the
 * URL contains ".gif" and with Picasso otherwise. A tap opens PhotoViewActivity with that URL and
 * the "mode" and "id" extras this screen received.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.bumptech.glide.DrawableTypeRequest;

import java.util.ArrayList;

import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.R;

public class DetailMultiImageActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ArrayList<String> imageUrls;
    private RecyclerView recyclerView;
    private DetailMultiImageActivity.ImageAdapter imageAdapter;
    private String imageListUrl;
    private long itemId;
    private int displayMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_multi_image);
        imageUrls = new ArrayList<>();


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.label_photos));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        // With the empty default, a missing extra fails JSON parsing below and the list stays
        // empty.
        imageListUrl = getIntent().getExtras().getString("url", "");

        displayMode = getIntent().getExtras().getInt("mode", 0);
        itemId = getIntent().getExtras().getLong("id", 0);


        new LoadingDialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        imageAdapter = new DetailMultiImageActivity.ImageAdapter(this, imageUrls);
        // Orientation 1 is LinearLayoutManager.VERTICAL, so rows stack top to bottom, not
        // reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(imageAdapter);

        // The "url" extra holds a JSON array of image URLs
        try {
            // Example: '["a.jpg","b.gif"]' adds two rows, and an invalid string is logged with no
            // rows added. Each element is stored through toString, so a non-string element is kept
            // as its text form.
            org.json.JSONArray imageUrlsArray = new org.json.JSONArray(imageListUrl);
            for (int i = 0; i < imageUrlsArray.length(); i++) {
                imageUrls.add(imageUrlsArray.get(i).toString());
            }
            imageAdapter.notifyDataSetChanged();
        } catch (org.json.JSONException jex) {
            jex.printStackTrace();
        }



    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            DetailMultiImageActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps a reference to the activity's list, not a copy, so rows added there appear after
     * notifyDataSetChanged.
     */
    public class ImageAdapter extends RecyclerView.Adapter<DetailMultiImageActivity.ImageAdapter.ImageViewHolder> {

        Context context;
        ArrayList<String> images;

        public ImageAdapter(Context context, ArrayList<String> images) {
            super();
            this.context = context;
            this.images = images;
        }

        @Override
        public DetailMultiImageActivity.ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_image_row, parent, false);
            DetailMultiImageActivity.ImageAdapter.ImageViewHolder imageViewHolder = new DetailMultiImageActivity.ImageAdapter.ImageViewHolder(view);
            return imageViewHolder;
        }

        @Override
        public void onBindViewHolder(DetailMultiImageActivity.ImageAdapter.ImageViewHolder holder, int position) {
            final String imageUrl = images.get(position);
            // A null or empty URL starts no image load, but the row still gets a click listener.
            if (imageUrl != null && !imageUrl.equals("")) {
                // GIFs go through Glide, other images through Picasso
                if (imageUrl.toLowerCase().contains(".gif")) {
                    DrawableTypeRequest creator = com.bumptech.glide.Glide.with(context).load(imageUrl);
                    creator.placeholder(R.drawable.loadingimage);
                    creator.error(R.drawable.img_loading_error);
                    creator.into(holder.imageView);
                } else {
                    com.squareup.picasso.Picasso picasso = com.squareup.picasso.Picasso.get();
                    com.squareup.picasso.RequestCreator creator = picasso.load(imageUrl);
                    creator.placeholder(R.drawable.loadingimage);
                    creator.error(R.drawable.img_loading_error);
                    creator.into(holder.imageView);
                }
            }


            // imageUrl is final, so the listener keeps this row's URL; the listener is replaced
            // each time the holder is bound again.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DetailMultiImageActivity.this, PhotoViewActivity.class);
                    intent.putExtra("imgUrl", imageUrl);
                    intent.putExtra("mode", displayMode);
                    intent.putExtra("id", itemId);
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null == images ? 0 : images.size());
        }

        /**
         * Finds the row's image view once per holder, so binding does not search the layout again.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            public ImageViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.image);

            }
        }
    }
}
