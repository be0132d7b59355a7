/*
 * Opens GroupActivity for the community of the help request held by the given
 * HelpRequestClickListener, passing the community id parsed with Long.valueOf as "groupId". A null
 * or non-numeric id throws here.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Intent;
import android.view.View;

import mirivik.fintech.oorth.GroupActivity;

class GroupOpenListener implements View.OnClickListener {

    final HelpRequestClickListener listener;

    GroupOpenListener(HelpRequestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent ng = new Intent(listener.adapter.fragment.getActivity(), GroupActivity.class);
        ng.putExtra("groupId", Long.valueOf(listener.helpRequest.getCommunityId()));
        listener.adapter.fragment.startActivity(ng);
    }
}
