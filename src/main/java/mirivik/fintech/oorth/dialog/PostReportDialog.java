/*
 * Asks for a reason to report the post at a given position, using a single-choice list of four
 * reasons. The "reason" argument sets which row is preselected, and the "position" argument says
 * which post is reported. On OK, both the stored position and the checked row index go to
 * submitPostReport. Cancel only dismisses the dialog.
 */
package mirivik.fintech.oorth.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.feature.Refreshable;

public class PostReportDialog extends DialogFragment implements Refreshable {
    /**
     * Item index from the "position" argument, kept so that the OK listener can send it with the
     * reason.
     */
    private int position = 0;
    /**
     * Preselected row index, 0 unless the "reason" argument supplies another value.
     */
    private int reason = 0;

    Listener listener;

    public interface Listener{
        void submitPostReport(int position, int reason);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (Listener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The row index, not the resource name, is what gets reported: the fourth row's text comes
        // from the resource ending in _4, but it is sent as 3.
        String[] placesString = new String[4];

        placesString[0] = getText(R.string.label_profile_report_0).toString();
        placesString[1] = getText(R.string.label_profile_report_1).toString();
        placesString[2] = getText(R.string.label_profile_report_2).toString();
        placesString[3] = getText(R.string.label_profile_report_4).toString();

        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        reason = bundle.getInt("reason",0);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getText(R.string.label_post_report_title));
        builder.setSingleChoiceItems(placesString, reason, null);
        builder.setPositiveButton(getText(R.string.action_ok), submitClickListener);
        builder.setNegativeButton(getText(R.string.action_cancel), null);

        return builder.create();
    }

    DialogInterface.OnClickListener submitClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            AlertDialog alertDialog = (AlertDialog) dialog;

            // Despite its name, this local holds the chosen reason row; the qualified field access
            // below supplies the post position.
            int position = alertDialog.getListView().getCheckedItemPosition();

            // An outer-class qualifier is needed because the local variable shadows the field of
            // the same name.
            listener.submitPostReport(PostReportDialog.this.position, position);
        }
    };
}
