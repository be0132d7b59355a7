/*
 * Shows a read-only review screen for one bank-transfer donation, filled from the extras of the
 * launching intent. onCreate binds the views, copies the extras into fields, writes them into the
 * text views, and picks a paid or unpaid label and icon from the statusDonasi flag. It loads two
 * images with Picasso: the photo URL held by the App singleton and the donation image from the
 * img_url extra. The confirm button gets a listener that forwards part of the data to
 * DonasiBankTransferKonfirmActivity, and the button is then hidden. The toolbar's home arrow
 * leaves through onOptionsItemSelected.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.core.content.ContextCompat;
import mirivik.fintech.oorth.DonationHistoryFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;

/**
 * Fields are set once during onCreate and only read afterwards, including by the confirm button's
 * listener.
 */
public class DonasiBankTransferKonfirmReviewActivity extends AppCompatActivity {

    private ImageView photoImage, statusImage,profileImage;
    private TextView statusText, refText, norefTopText, bankText, refNumberText;
    private TextView donasiNameText, communityText , nameText, institutionText, nominalText, phoneText;
    private LinearLayout bankContainer, institutionContainer, phoneContainer;

    private Button confirmButton;
    private Toolbar toolbar;
    private String bankDestination;
    private String refNumber;
    private String donasiName;
    /**
     * Starts empty but is overwritten in onCreate by the img_url extra, which is null when that
     * key is absent; the image load checks for both null and empty.
     */
    private String imageUrl = "";
    /**
     * True selects the terbayar label with the ic_group_green icon; false selects the belumbayar
     * label with the ic_group_abu icon.
     */
    private boolean donationStatus = false;
    private long donasiId;
    private long userId;
    private String personName, institution, amountTransfered, contactNumber;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated from this context pass
        // through its interceptors; it has to happen here, before any layout is inflated.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Uses the default back handling, which only closes this screen, unlike the toolbar home
        // arrow, which also starts another screen.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donasi_bank_trf_konfirm_review);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembelian));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        confirmButton = (Button)findViewById(R.id.konfirm);
        photoImage = (ImageView)findViewById(R.id.foto);
        statusImage = (ImageView)findViewById(R.id.imgStatus);
        donasiNameText = (TextView)findViewById(R.id.txtDonasiName);
        communityText = (TextView)findViewById(R.id.txtKomunitas);
        statusText = (TextView)findViewById(R.id.txtStatus);
        refText = (TextView)findViewById(R.id.txtNoref);

        // Held as a plain ImageView so it can be the Picasso target below.
        profileImage = (CircularImageView)findViewById(R.id.imgProfile);
        norefTopText = (TextView)findViewById(R.id.txtNorefTop);
        nameText = (TextView)findViewById(R.id.txtName);
        institutionText = (TextView)findViewById(R.id.txtInstansi);
        nominalText = (TextView)findViewById(R.id.txtnominaltrf);
        bankText = (TextView)findViewById(R.id.txtBank);
        refNumberText = (TextView)findViewById(R.id.txtNoRef);
        phoneText = (TextView)findViewById(R.id.txtNoTelp);

        bankContainer = (LinearLayout)findViewById(R.id.containerBank);
        institutionContainer = (LinearLayout)findViewById(R.id.containInstansi);
        phoneContainer = (LinearLayout)findViewById(R.id.containNoTelp);

        //Get data from intent
        donasiId = getIntent().getExtras().getLong("id_donasi");
        // Bundle getLong returns 0 and getString returns null for a missing key, but getExtras()
        // itself must return a bundle, so this screen has to be started with extras.
        userId = getIntent().getExtras().getLong("id_user");
        bankDestination = getIntent().getExtras().getString("bank_tujuan");
        refNumber = getIntent().getExtras().getString("ref_number");
        donasiName = getIntent().getExtras().getString("nama_donasi");
        imageUrl = getIntent().getExtras().getString("img_url");
        donationStatus = getIntent().getExtras().getBoolean("statusDonasi");
        personName = getIntent().getExtras().getString("nama");
        institution = getIntent().getExtras().getString("instansi");
        getIntent().getExtras().getString("bank_account");
        amountTransfered = getIntent().getExtras().getString("amount_transfered");
        contactNumber = getIntent().getExtras().getString("contact_number");
        getIntent().getExtras().getString("bank_asal");
        getIntent().getExtras().getString("bukti_transaksi");
        institution = getIntent().getExtras().getString("instansi");

        String alert = donasiId+", "+userId+", "+bankDestination+", "+refNumber+", "+donasiName+", "+imageUrl;

        // Replaces the pembelian title set above with the donation name from the intent.
        getSupportActionBar().setTitle(donasiName);
        App.getInstance();
        norefTopText.setText(refNumber);
        donasiNameText.setText(donasiName);
        communityText.setText("");

        // The default false from a missing statusDonasi extra shows the unpaid state.
        if (donationStatus){
            statusText.setText(""+getResources().getString(R.string.terbayar));
            statusImage.setImageResource(R.drawable.ic_group_green);
        }else {
            statusText.setText(""+getResources().getString(R.string.belumbayar));
            statusImage.setImageResource(R.drawable.ic_group_abu);
        }

        nameText.setText(personName);
        institutionText.setText(institution);
        bankText.setText(bankDestination);
        refNumberText.setText(refNumber);
        phoneText.setText(contactNumber);
        nominalText.setText(amountTransfered);

        // The comparison is exact and case-sensitive, and it needs bank_tujuan to be present. For
        // SKYPAY the institution and phone rows are hidden, but their text was already set above.
        if (bankDestination.equals("SKYPAY")){
            institutionContainer.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.GONE);
        }

        // This URL comes from the App singleton rather than the intent; if it is null or empty,
        // the image keeps whatever the layout gives it.
        String url1 = App.getInstance().getPhotoUrl();
        try {
            if(url1 != null) {
                if (!TextUtils.isEmpty(url1)) {
                    RequestCreator ii = Picasso.get().load(url1);
                    // With resize plus centerCrop the image fills an 800 by 800 square and the
                    // overflow is cut off. onlyScaleDown skips the resize for smaller sources, so
                    // a 400 by 300 image is not enlarged.
                    ii.resize(800, 800);
                    ii.centerCrop();
                    ii.onlyScaleDown();

                    // The same drawable shows while loading and stays in place if the load fails.
                    ii.placeholder(R.drawable.loadingimage);
                    ii.error(R.drawable.loadingimage);
                    ii.transform(new RoundedTransformation(10, 0));
                    ii.into(profileImage);
                }
            }

        }catch (Exception ex){
            // Any exception while building the request is only printed, so the rest of onCreate
            // still runs.
            ex.printStackTrace();
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the donation id, user id, bank, reference, name, image and status are
                // forwarded, and the image goes under the key imgUrl.
                Intent intent = new Intent(DonasiBankTransferKonfirmReviewActivity.this, DonasiBankTransferKonfirmActivity.class);
                intent.putExtra("id_donasi", donasiId);
                intent.putExtra("id_user", userId);
                intent.putExtra("bank_tujuan", bankDestination);
                intent.putExtra("ref_number", refNumber);
                intent.putExtra("nama_donasi", donasiName);
                intent.putExtra("imgUrl", imageUrl);
                intent.putExtra("statusDonasi", donationStatus);
                startActivity(intent);
            }
        });

        // The button is hidden right after the listener is attached, so the listener fires only if
        // the button is made visible again.
        confirmButton.setVisibility(View.GONE);

        try{
            // The donation image goes through the same null and empty checks and the same sizing
            // as the profile photo above.
            String url = imageUrl;
            if (url != null){
                if(!TextUtils.isEmpty(url)) {
                    RequestCreator ii = Picasso.get().load(url);
                    ii.resize(800, 800);
                    ii.centerCrop();
                    ii.onlyScaleDown();
                    ii.placeholder(R.drawable.loadingimage);
                    ii.error(R.drawable.loadingimage);
                    ii.transform(new RoundedTransformation(10, 0));
                    ii.into(photoImage);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow reports android.R.id.home. This case starts
            // DonationHistoryFragment and finishes this screen so it is not left behind; other
            // items fall through to the superclass.
            case android.R.id.home: {
                Intent home = new Intent(this, DonationHistoryFragment.class);
                startActivity(home);
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

}
