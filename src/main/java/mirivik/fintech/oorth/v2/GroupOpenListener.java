/*
 * Click handler that opens the group screen for the help request's community, reading the fragment
 * and request through the HelpItemClickListener it holds; the community id must parse as a long or
 * the tap throws.
 */
package mirivik.fintech.oorth.v2;

import android.content.Intent;
import android.view.View;

import mirivik.fintech.oorth.GroupActivity;

class GroupOpenListener implements View.OnClickListener {
    final HelpItemClickListener listener;

    GroupOpenListener(HelpItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(listener.adapter.fragment.getActivity(), GroupActivity.class);
        intent.putExtra("groupId", Long.valueOf(listener.helpRequest.getCommunityId()));
        listener.adapter.fragment.startActivity(intent);
    }
}
