/*
 * Shows the product detail screen by inflating its layout; it reads no intent extras and loads no
 * data.
 */
package mirivik.fintech.oorth.ppc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mirivik.fintech.oorth.R;

public class DetailProdukPPCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_produk_ppc);
    }
}
