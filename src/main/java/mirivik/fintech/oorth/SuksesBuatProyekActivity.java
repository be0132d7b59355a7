/*
 * Confirmation screen for a created project; its only button finishes it, returning to the
 * activity below on the back stack.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;

public class SuksesBuatProyekActivity extends AppCompatActivity {

    private Button lihatproyek;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored locale is set first and the ViewPump wrap comes second, so the base context
        // carries both before any resources load.
        LocaleHelper.setLocaleFromPrefs(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_buat_proyek);

        lihatproyek = findViewById(R.id.lihatproyek);


        lihatproyek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
