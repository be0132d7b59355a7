/*
 * Confirmation screen that shows an amount, an account number, a holder name and an optional logo
 * loaded from a URL. All four come from the string extras nominal, norekening, atasnama and
 * url_logo. Its button finishes the screen.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

public class SuksesPenjualanEmasActivity extends AppCompatActivity {


    private Button selesai;

    private ImageView cover;

    private String nominal,norek,atasnama,url_logo;
    private TextView nom,rek,nama;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_penjualan_emas);

        // The intent must carry extras, because getExtras() returns null otherwise and all four
        // reads would throw.
        nominal = getIntent().getExtras().getString("nominal");
        norek = getIntent().getExtras().getString("norekening");
        atasnama = getIntent().getExtras().getString("atasnama");
        url_logo = getIntent().getExtras().getString("url_logo");

        nom = findViewById(R.id.nominal);
        nama = findViewById(R.id.atasnama);
        rek = findViewById(R.id.norekening);
        cover = findViewById(R.id.logobank);


        nama.setText(atasnama);
        rek.setText(norek);
        // The amount is prefixed verbatim: nominal 500000 displays as Rp. 500000.
        nom.setText("Rp. "+nominal);


        // TextUtils.isEmpty is already true for null, so a null or empty url hides the image with
        // GONE and frees its space. Otherwise Picasso shows loadingimage until the download lands
        // in cover.
        if (url_logo != null && !TextUtils.isEmpty(url_logo)) {
            cover.setVisibility(View.VISIBLE);
            RequestCreator r = Picasso.get().load(url_logo);
            r.placeholder(R.drawable.loadingimage);
            r.into(cover);

        } else {
            cover.setVisibility(View.GONE);
        }

        selesai = findViewById(R.id.selesai);


        selesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
