/*
 * Asks for a report reason from four single-choice rows and sends only the checked row index to
 * submitReportReason. Unlike the post and profile report dialogs, it passes no item position back,
 * so the host must already know what is being reported. The "position" argument here only chooses
 * the preselected row.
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

public class ReportReasonDialog extends DialogFragment implements Refreshable {

	Listener listener;

	public interface Listener{
		void submitReportReason(int reason);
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
		// Row indices 0 to 3 are what the host receives as the reason.
		String[] placesString = new String[4];

        placesString[0] = getText(R.string.label_profile_report_0).toString();
        placesString[1] = getText(R.string.label_profile_report_1).toString();
        placesString[2] = getText(R.string.label_profile_report_2).toString();
        // This dialog's fourth row uses the resource ending in _3, while the post and profile
        // report dialogs use the one ending in _4.
        placesString[3] = getText(R.string.label_profile_report_3).toString();
        
        Bundle bundle = getArguments();
        // Here "position" means the initially checked row, not an item index; it defaults to 0
        // when the key is absent.
        int position = bundle.getInt("position");
        
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                
		builder.setTitle(getText(R.string.label_post_report_title));
		
		builder.setSingleChoiceItems(placesString, position, null);
		
        builder.setPositiveButton(getText(R.string.action_ok), submitClickListener);
		builder.setNegativeButton(getText(R.string.action_cancel), null);
        
        return builder.create();
    }
	
	DialogInterface.OnClickListener submitClickListener = new DialogInterface.OnClickListener() {
	    
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			
			// The checked row's index is the reason; with the default preselection left unchanged,
			// this sends 0.
			int position = alertDialog.getListView().getCheckedItemPosition();
			
			listener.submitReportReason(position);
		}
	};
}
