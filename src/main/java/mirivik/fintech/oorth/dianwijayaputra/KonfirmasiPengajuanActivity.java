package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import g.b.b.a.g_2;

import mirivik.fintech.oorth.feature.Refreshable;

public class KonfirmasiPengajuanActivity extends AppCompatActivity
        implements Refreshable {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(g_2.b(context));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }
}
