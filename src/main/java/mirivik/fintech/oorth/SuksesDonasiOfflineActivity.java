/*
 * Shows an amount and a name handed over by the caller, with a button that closes the screen. The
 * launching intent must carry the string extras total and nama, because getExtras() returns null
 * without extras and the reads would throw.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

public class SuksesDonasiOfflineActivity extends AppCompatActivity {


    private Button selesai;

    private String total,nama;
    private TextView nominal,nm;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Sets the stored locale before wrapping with ViewPump, so the texts below load in that
        // language.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_donasi_offline);

        total = getIntent().getExtras().getString("total");
        nama = getIntent().getExtras().getString("nama");

        selesai = findViewById(R.id.selesai);

        nominal = findViewById(R.id.nominal);
        nm = findViewById(R.id.nama);

        // The amount is shown exactly as received, with a Rp. prefix: total 150000 displays as Rp.
        // 150000, with no digit grouping.
        nominal.setText("Rp. "+total);

        nm.setText(nama);


        selesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
