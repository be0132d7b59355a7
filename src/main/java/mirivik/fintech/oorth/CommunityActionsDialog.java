/*
 * Shows a bottom-anchored, undimmed menu of community actions as soon as it is constructed, so
 * creating an instance is the same as opening it. The constructor inflates the layout, finds each
 * action row and wires a click handler to it. Most rows start another screen through the given
 * context, and some of them pass a "fromHomePersonal" flag. One row only shows a toast. The
 * donation row closes the dialog and switches the main screen's tab instead. The committee row is
 * hidden, but it still sets shared static state before it launches its screen.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasDisarankanActivity;
import mirivik.fintech.oorth.dianwijayaputra.KomoditiKomunitasActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.event.ExploreEventAllKomunitasActivity;
import mirivik.fintech.oorth.event.ListKomiteEventActivity;

/**
 * Holds one field per action row, kept after the constructor returns, plus the dialog that the
 * donation handler closes.
 */
public class CommunityActionsDialog {
    private LinearLayout acaraButton;
    private LinearLayout catatanButton;
    private LinearLayout mediaButton;
    private LinearLayout kasButton;
    private LinearLayout rapatButton;
    private LinearLayout artikelButton;
    private LinearLayout donasiButton;
    private LinearLayout sponsorButton;
    private LinearLayout csrButton;
    private LinearLayout produkButton;
    private LinearLayout tiketButton;
    private LinearLayout kepanitiaanButton;

    /**
     * Built from the builder and then set up directly, so the title, view and window settings are
     * applied to this instance rather than through the builder.
     */
    private AlertDialog dialog;

    public CommunityActionsDialog(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because the dialog supplies the container when setView
        // attaches it.
        final View layout = inflater.inflate(R.layout.layout_dialog_show_more, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        dialog.setTitle("");
        dialog.setView(layout);
        // The window is changed in place: gravity pins the dialog to the bottom edge, and clearing
        // FLAG_DIM_BEHIND keeps the screen behind it at full brightness.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        acaraButton = (LinearLayout) layout.findViewById(R.id.actionAcara);
        catatanButton = (LinearLayout) layout.findViewById(R.id.actionCatatan);
        mediaButton = (LinearLayout) layout.findViewById(R.id.actionMedia);
        kasButton = (LinearLayout) layout.findViewById(R.id.actionKas);
        rapatButton = (LinearLayout) layout.findViewById(R.id.actionRapat);
        artikelButton = (LinearLayout) layout.findViewById(R.id.actionArtikel);
        donasiButton = (LinearLayout) layout.findViewById(R.id.actionDonasi);
        // The id is spelled actionSeponsor, and the lookup must match the layout exactly or
        // findViewById returns null and the listener call below fails.
        sponsorButton = (LinearLayout) layout.findViewById(R.id.actionSeponsor);
        csrButton = (LinearLayout) layout.findViewById(R.id.actionCsr);
        produkButton = (LinearLayout) layout.findViewById(R.id.actionProduk);
        tiketButton = (LinearLayout) layout.findViewById(R.id.actionTiket);
        kepanitiaanButton = (LinearLayout) layout.findViewById(R.id.actionKepanitiaan);
        // INVISIBLE hides the committee row but keeps its space in the layout, unlike GONE, so the
        // grid around it does not shift.
        kepanitiaanButton.setVisibility(View.INVISIBLE);

        acaraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExploreEventAllKomunitasActivity.class);
                context.startActivity(intent);
            }
        });

        catatanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotesCommunityActivity.class);
                context.startActivity(intent);
            }
        });

        mediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryGroupActivity.class);
                context.startActivity(intent);
            }
        });

        kasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DompetKomunitasDisarankanActivity.class);
                context.startActivity(intent);
            }
        });

        rapatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The meeting action has no screen, so it only shows a long toast.
                Toast.makeText(context, "Coming soon”", Toast.LENGTH_LONG).show();
            }
        });

        artikelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LainnyaArtikelActivity.class);
                context.startActivity(intent);
            }
        });

        donasiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this handler dismisses the dialog before leaving it. It then relies on the
                // App singleton holding a MainActivity so the cast succeeds, and tab index 4 is
                // chosen there.
                dialog.dismiss();
                ((MainActivity) App.getInstance().getMainActivity()).selectTab(4);
            }
        });

        sponsorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectCommunityActivity.class);
                // Both the sponsor and CSR screens receive the same boolean extra, set to true.
                intent.putExtra("fromHomePersonal", true);
                context.startActivity(intent);
            }
        });

        csrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RiwayatCSRActivity.class);
                intent.putExtra("fromHomePersonal", true);
                context.startActivity(intent);
            }
        });

        produkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KomoditiKomunitasActivity.class);
                context.startActivity(intent);
            }
        });

        tiketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ListTiketReservasiActivity.class);
                context.startActivity(intent);
            }
        });

        kepanitiaanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes a static field on CalendarEventDetailFragment before the activity starts,
                // so the value is already set when that class is next used.
                CalendarEventDetailFragment.openedFrom = "panitia";
                Intent intent = new Intent(context, ListKomiteEventActivity.class);
                context.startActivity(intent);
            }
        });

        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The window size is set after show(), once the window is laid out, so the sheet spans the
        // full screen width and only grows as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
