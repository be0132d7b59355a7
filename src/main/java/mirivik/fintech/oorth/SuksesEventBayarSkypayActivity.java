/*
 * Shows an amount and a name passed by the caller after an event payment, with a button that
 * finishes the screen. The intent must carry extras, since getExtras() returns null otherwise and
 * both reads would throw.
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

public class SuksesEventBayarSkypayActivity extends AppCompatActivity {


    private Button selesai;

    private String total,nama;
    private TextView nominal,nm;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Sets the stored locale before wrapping with ViewPump, so the resources in use pick up
        // that language.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_event_bayar_skypay);

        total = getIntent().getExtras().getString("total");
        nama = getIntent().getExtras().getString("nama");

        selesai = findViewById(R.id.selesai);

        nominal = findViewById(R.id.nominal);
        nm = findViewById(R.id.nama);

        // The text is prefixed verbatim: total 75000 displays as Rp. 75000, with no formatting
        // applied.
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
