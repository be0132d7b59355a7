/*
 * Declares an activity that wraps its base context with ViewPump and otherwise runs only the
 * superclass's onCreate, setting no layout. It implements Refreshable without overriding any
 * method.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.feature.Refreshable;

public class KonfirmasiPengajuanActivity extends AppCompatActivity
        implements Refreshable {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }
}
