/*
 * Shows a personal-verification info screen whose single button opens GetVerifiedActivity, passing
 * on the verified flag this activity was started with, and then closes itself.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mirivik.fintech.oorth.dianwijayaputra.GetVerifiedActivity;

public class InfoVerifikasiPersonalActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button verifyButton;
    /**
     * Holds the flag read from the starting intent until the button hands it on.
     */
    private boolean verified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_verifikasi_personal);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_verifikasi);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        verifyButton = findViewById(R.id.btnVerifikasi);
        // Falls back to false when the starting intent carries no verified extra.
        verified = getIntent().getBooleanExtra("verified",false);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getVerifiedActivity = new Intent(InfoVerifikasiPersonalActivity.this, GetVerifiedActivity.class);
                getVerifiedActivity.putExtra("verified", verified);
                startActivity(getVerifiedActivity);
                // Finishing after the hand-off removes this screen from the back stack, so leaving
                // GetVerifiedActivity does not come back here.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up button just closes the activity and returns nothing to the caller.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
