/*
 * Shows the activity_riwayat_transaksi layout with a fixed title and a back button that closes the
 * screen. attachBaseContext wraps the base context with ViewPump so views inflated here pass
 * through its interceptors. onCreate passes this class to the App singleton as the current
 * activity before inflating the layout.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class RiwayatTransaksiKomunitasActivity extends AppCompatActivity {
    private ImageButton backButton;
    private TextView toolbarTitle;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentActivity(RiwayatTransaksiKomunitasActivity.class);
        setContentView(R.layout.activity_riwayat_transaksi);

        backButton = (ImageButton) findViewById(R.id.back);
        toolbarTitle = (TextView) findViewById(R.id.toolbartitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbarTitle.setText(getString(R.string.riwayattransaksi));

    }
}
