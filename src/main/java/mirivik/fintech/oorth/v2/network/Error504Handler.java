/*
 * Shows a reusable dialog when a Volley request ends with HTTP status 504, and shows nothing for
 * any other error. The dialog is built from the network_error_504 layout the first time
 * handleError runs and is kept for later calls; its back button just dismisses it.
 */
package mirivik.fintech.oorth.v2.network;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;

import mirivik.fintech.oorth.R;

public class Error504Handler {

    private AlertDialog dialog = null;
    private Context context;
    public Error504Handler(Context context){
        this.context = context;
    }

    private void createDialog(){
        AlertDialog.Builder bulder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.network_error_504, null);

        bulder.setView(layout);
        dialog = bulder.create();

        final Button kembali = (Button)layout.findViewById(R.id.btnKembali);
        kembali.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background give the dialog its
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    public void handleError(VolleyError er){
        if(dialog == null){
            createDialog();
        }

        // Errors without a networkResponse, such as when no HTTP reply arrived, return without
        // showing anything; the dialog is still built before this check.
        if(er==null){
            return;
        }else if(er.networkResponse == null){
            return;
        }

        if(er.networkResponse.statusCode == 504){
            dialog.show();
        }

    }
}
