/*
 * Opens ProfileActivity for the creator of the help request held by the given
 * HelpRequestClickListener, passing that user id parsed with Long.valueOf as "profileId". A
 * non-numeric id throws here.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Intent;
import android.view.View;

import mirivik.fintech.oorth.ProfileActivity;

class ProfileOpenListener implements View.OnClickListener {

    final HelpRequestClickListener listener;

    ProfileOpenListener(HelpRequestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        Intent ng = new Intent(listener.adapter.fragment.getActivity(), ProfileActivity.class);
        ng.putExtra("profileId", Long.valueOf(listener.helpRequest.getUserId()));
        listener.adapter.fragment.startActivity(ng);
    }
}
