/*
 * Intro screen for starting a fundraiser: the close button finishes it and the start button opens
 * LainnyaDonasiActivity. It wraps its context with ViewPump so layout inflation goes through that
 * library's interceptors.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import mirivik.fintech.oorth.R;

public class GalangdanaSplashScreen extends AppCompatActivity {
    private ImageButton closeButton;
    private Button startButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to happen here, before any view is inflated, for ViewPump to intercept
        // inflation.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galangdana_splash_screen);
        closeButton = (ImageButton) findViewById(R.id.close);
        startButton = (Button) findViewById(R.id.buatsekarang);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so pressing back on the next screen returns here.
                Intent intent = new Intent(GalangdanaSplashScreen.this, LainnyaDonasiActivity.class);
                startActivity(intent);
            }
        });
    }
}
