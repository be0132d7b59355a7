/*
 * Handles Yes in the block confirmation dialog: it closes the dialog, then has the owning
 * MemberActivity block the member whose id and name the menu listener holds.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.DialogInterface;

class BlockConfirmYesListener implements DialogInterface.OnClickListener {

    final BlockMenuClickListener menuListener;

    BlockConfirmYesListener(BlockMenuClickListener blockMenuClickListener){
        this.menuListener = blockMenuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        menuListener.activity.blockMember(menuListener.memberId, menuListener.memberName);
    }
}
