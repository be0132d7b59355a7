/*
 * Confirmation screen for a ticket payment; its single button closes it, returning to whatever
 * activity lies below on the back stack.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

public class SuksesBayarTiketActivity extends AppCompatActivity {
    private Button kembali;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_bayar_tiket);

        kembali = findViewById(R.id.kembali);


        kembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
