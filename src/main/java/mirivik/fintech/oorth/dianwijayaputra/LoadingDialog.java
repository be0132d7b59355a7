/*
 * Shows a full-screen loading indicator: the constructor builds the dialog once, with the loading
 * drawable loaded into its image through Glide, and showDialog and hideDialog only toggle that one
 * dialog. Both check isShowing first, so repeated show or hide calls do nothing.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;

import mirivik.fintech.oorth.R;

public class LoadingDialog {

    private AlertDialog dialog;

    public LoadingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.progress_dialog_layout, null);
        ImageView loading = (ImageView) dialogView.findViewById(R.id.image);
        DrawableTypeRequest gif = Glide.with(context)
                .load(R.drawable.loading);
        gif.placeholder(R.drawable.loading);
        gif.crossFade();
        gif.into(loading);

        // The dialog is built from dialogView, which holds the animated image.
        builder.setView(dialogView);
        dialog = builder.create();

        // The transparent window background leaves only the inflated layout visible. Because
        // setCancelable(false) blocks back presses and outside taps, the dialog closes only when
        // hideDialog is called.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
    }

    public void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public void showDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }
}
