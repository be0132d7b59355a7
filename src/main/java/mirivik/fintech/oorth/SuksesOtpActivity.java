/*
 * Confirmation screen for a finished OTP step; its button starts MainActivity as the root of a new
 * task.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class SuksesOtpActivity extends AppCompatActivity {


    private Button lihatacara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sukses_otp);

        lihatacara = findViewById(R.id.ayojelajahi);


        lihatacara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuksesOtpActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes this activity and every other activity
                // in the task, so no explicit finish is needed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }
}
