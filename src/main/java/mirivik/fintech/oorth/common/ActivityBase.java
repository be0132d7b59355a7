/*
 * Gives every activity that extends it one loading dialog, built in onCreate with the msg_loading
 * text and set non-cancelable so the back key does not close it. Subclasses call showProgress and
 * dismissProgress, which check isShowing first, so repeated calls change nothing.
 */
package mirivik.fintech.oorth.common;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.feature.Refreshable;

public class ActivityBase extends AppCompatActivity implements Refreshable {

    /**
     * Null until initProgressDialog runs, so calling showProgress or dismissProgress before
     * onCreate, such as from a constructor, fails with a NullPointerException on isShowing.
     */
    private ProgressDialog progressDialog;

    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            // Any exception from dismiss is printed and dropped, so the caller carries on;
            // showProgress treats show the same way.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
