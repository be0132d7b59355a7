package mirivik.fintech.oorth.commerce;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.CommerceState;
import standin.server.Group;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The money tests' set-up plus the commerce state, the account's community and screen steps. */
public abstract class CommerceTestSupport extends MoneyTestSupport {
    protected CommerceState commerce;
    protected Group community;

    protected void startCommerce() throws Exception {
        startServer();
        commerce = CommerceState.of(server.store);
        community = server.store.addGroup("relawankota", "Relawan Kota", "1", false);
        community.authorId = me.id;
        mirivik.fintech.oorth.app.App.getInstance().setGroupId(community.id);
    }

    /** The screen the activity started last, opened as it asked. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return open(screen, next);
    }

    /** Row i of the list, made and bound by its adapter as the list would show it. */
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}
