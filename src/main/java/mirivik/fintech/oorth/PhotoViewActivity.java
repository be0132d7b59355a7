/*
 * Loads the URL from the "imgUrl" extra into the single ImageView with Picasso, showing
 * img_loading while it downloads and img_loading_error if the load fails. Up finishes the screen.
 */
package mirivik.fintech.oorth;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

/**
 * Shows one photo of a post or a chat message (extra "imgUrl") across the screen.
 */
public class PhotoViewActivity extends ActivityBase {

    Toolbar toolbar;
    ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(PhotoViewActivity.class);

        setContentView(R.layout.activity_photo_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.label_photos));

        photoView = (ImageView) findViewById(R.id.photo);

        String imgUrl = getIntent().getStringExtra("imgUrl");
        // A null or empty extra skips Picasso and shows the error image at once.
        if (imgUrl != null && imgUrl.length() > 0) {
            RequestCreator request = Picasso.get().load(imgUrl);
            request.placeholder(R.drawable.img_loading);
            request.error(R.drawable.img_loading_error);
            request.into(photoView);
        } else {
            photoView.setImageResource(R.drawable.img_loading_error);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
