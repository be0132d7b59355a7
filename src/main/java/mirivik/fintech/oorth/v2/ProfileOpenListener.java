/*
 * Click handler that opens the profile screen for the help request's owner, using the user id from
 * the HelpItemClickListener's request; that id must parse as a long or the tap throws.
 */
package mirivik.fintech.oorth.v2;

import android.content.Intent;
import android.view.View;

import mirivik.fintech.oorth.ProfileActivity;

class ProfileOpenListener implements View.OnClickListener {
    final HelpItemClickListener listener;

    ProfileOpenListener(HelpItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(listener.adapter.fragment.getActivity(), ProfileActivity.class);
        intent.putExtra("profileId", Long.valueOf(listener.helpRequest.getUserId()));
        listener.adapter.fragment.startActivity(intent);
    }
}
