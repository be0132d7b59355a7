/*
 * Shows an introduction screen for creating a community, with a close button and a create button.
 * Closing only finishes the screen and stores nothing. Creating stores the don't-show checkbox
 * state in the App singleton, as 1 when checked and 0 otherwise, then opens NewGroupActivity.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class KomunitasSplashScreen extends AppCompatActivity {

    private ImageButton closeButton;
    private Button createButton;
    private CheckBox dontShowCheckBox;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komunitas_splash_screen);
        closeButton = (ImageButton) findViewById(R.id.close);
        createButton = (Button) findViewById(R.id.buatsekarang);
        dontShowCheckBox = (CheckBox) findViewById(R.id.jangantampil);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is written on both branches, so leaving the box unchecked here stores
                // 0 again even if 1 was stored before.
                if(dontShowCheckBox.isChecked()){
                    App.getInstance().setCommunitySplashHidden(1);
                }else{
                    App.getInstance().setCommunitySplashHidden(0);
                }
                Intent i = new Intent(KomunitasSplashScreen.this, NewGroupActivity.class);
                startActivity(i);
                // Finishing removes this screen from the back stack once the new-group screen is
                // opened, so back does not return here.
                finish();
            }
        });
    }
}
