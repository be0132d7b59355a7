/*
 * Shows a list dialog with a single gallery entry and reports a tap to the hosting activity.
 * onAttach stores the activity as the listener before onCreateDialog builds the dialog, and the
 * click handler calls that listener whichever row index arrives.
 */
package mirivik.fintech.oorth.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.feature.Refreshable;

public class GalleryPickerDialog extends DialogFragment implements Refreshable{

	AlertPositiveListener listener;
	public interface AlertPositiveListener{
		void onPositiveClick();
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			// The host activity must implement AlertPositiveListener; otherwise the cast fails and
			// a ClassCastException naming the activity is thrown, so a wrong host fails at attach
			// time instead of on the first click.
			listener = (AlertPositiveListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");

		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_list_item_1);
		adapter.add(getString(R.string.action_gallery));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Every list entry notifies the listener the same way
						switch (which) {
							case 0:
								listener.onPositiveClick();

								break;
							default:
								listener.onPositiveClick();
								break;

						}

					}
				}
		);

		return builder.create();
	}

	public void setVisible(boolean visible) {

	}
}
