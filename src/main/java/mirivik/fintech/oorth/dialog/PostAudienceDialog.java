/*
 * Lets the user pick a post audience from a single-choice list, then reports the pick to the host
 * through setAudience on OK. The "mode" argument selects which rows are listed and which row is
 * preselected, following the table in the comment inside onCreateDialog. The value sent back is
 * the checked row's index within the list actually shown, not a mode code. For example, with mode
 * 2 the only row is communities at index 0, so OK sends 0, and with mode 4 keeping the
 * preselection sends 2.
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

public class PostAudienceDialog extends DialogFragment implements Refreshable {
    /**
     * Set from the "mode" argument in onCreateDialog, with 0 as the default when the key is
     * absent.
     */
    private int mode = 0;

    Listener listener;

    public interface Listener{
        void setAudience(int mode);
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
        // All three row arrays are built on every call, but only the one chosen by the mode branch
        // below is handed to the builder.
        String[] placesString2 = new String[2];

        placesString2[0] = getText(R.string.label_post_to_public).toString();
        placesString2[1] = getText(R.string.label_post_to_friends).toString();

        String[] placesString3 = new String[3];

        placesString3[0] = getText(R.string.label_post_to_public).toString();
        placesString3[1] = getText(R.string.label_post_to_friends).toString();
        placesString3[2] = getText(R.string.label_post_to_communities).toString();

        String[] placesString4 = new String[1];
        placesString4[0] = getText(R.string.label_post_to_communities).toString();

        Bundle bundle = getArguments();
        // This sets the field; the click listener declares its own local variable named mode and
        // never reads this one.
        this.mode = bundle.getInt("mode", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getText(R.string.label_post_to_dialog_title));
        // 3: public/friends only, 2: communities only, 4: all with communities preselected,
        // otherwise all with the mode itself preselected
        if(mode == 3){
            builder.setSingleChoiceItems(placesString2, 0, null);
        }else if(mode == 2) {
            builder.setSingleChoiceItems(placesString4, 0, null);
        }else if(mode == 4){
            builder.setSingleChoiceItems(placesString3, 2, null);
        }else {
            // Here the mode doubles as the preselected index, so mode 0 checks public and mode 1
            // checks friends.
            builder.setSingleChoiceItems(placesString3, mode, null);
        }
        builder.setPositiveButton(getText(R.string.action_ok), submitClickListener);
        builder.setNegativeButton(getText(R.string.action_cancel), null);

        return builder.create();
    }

    DialogInterface.OnClickListener submitClickListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            // The checked position counts rows of the displayed array, so the same number means
            // different audiences depending on which array was shown; under mode 3, index 1 means
            // friends.
            int mode = alertDialog.getListView().getCheckedItemPosition();
            listener.setAudience(mode);
        }
    };
}
