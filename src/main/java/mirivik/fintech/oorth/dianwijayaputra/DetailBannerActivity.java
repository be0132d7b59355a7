/*
 * Shows one banner's detail: a banner image, an optional description image, a caption and an
 * information text, all taken from intent extras. Before creation it passes the base context
 * through ViewPumpContextWrapper.wrap. On create it records itself as the App's current activity and sets a toolbar with
 * the fixed title Info. Both images load through Picasso with a loading placeholder. The home item
 * finishes the screen.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.core.content.ContextCompat;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class DetailBannerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView bannerImage, descImage;
    private TextView captionText, informationText;

    private String  bannerUrl, descUrl, caption, information;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(DetailBannerActivity.class);
        setContentView(R.layout.activity_detail_banner);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Info");

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        bannerImage = (ImageView) findViewById(R.id.imagebanner);
        descImage = (ImageView) findViewById(R.id.image_desc);
        captionText = (TextView) findViewById(R.id.caption);
        informationText = (TextView) findViewById(R.id.information);


        // getExtras() must not be null here, since all four values are read from it. A key that is
        // missing yields null.
        bannerUrl = getIntent().getExtras().getString("banner_url");
        descUrl = getIntent().getExtras().getString("desc_url");
        caption = getIntent().getExtras().getString("caption");
        information = getIntent().getExtras().getString("information");

        captionText.setText(caption);
        informationText.setText(information);

        // Any exception thrown while starting either image load is caught and printed, so the
        // caption and information set above stay on screen.
        try {
            RequestCreator request = Picasso.get().load(bannerUrl);
            request.placeholder(R.drawable.loadingimage);
            request.into(bannerImage);

            // When this condition holds, the empty branch leaves descImage as it was laid out.
            if(descUrl == null || descUrl.equals("")) {

            }else {
                RequestCreator requestdesc = Picasso.get().load(descUrl);
                requestdesc.placeholder(R.drawable.loadingimage);
                requestdesc.into(descImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);

    }
}
