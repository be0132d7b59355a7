package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.KelolaSubKomunitasActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.PemintaanSubKomunitasActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.CommunityAdminApi;
import standin.server.Group;

/** A community's author accepts another community as its branch, sharing its dues. */
@RunWith(RobolectricTestRunner.class)
public class BranchRequestTest {
    /**
     * One Page per test instance, so each test gets its own server and store; tearDown stops it.
     */
    private final Page p = new Page();

    public BranchRequestTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void authorAcceptsBranch() throws Exception {
        Group branch = p.server.store.addGroup("relawanbogor", "Relawan Bogor", "12", false);
        branch.authorId = p.person("sitirahma", "Siti Rahma").id;
        Group parent = p.community("relawan", "Relawan Kota", p.me);
        // A parentId pointing at the parent, with no branchFeatures entry yet, is what makes this
        // group appear in the parent's request list below.
        p.social.settingsOf(branch.id).parentId = parent.id;

        PemintaanSubKomunitasActivity requests = Page.open(PemintaanSubKomunitasActivity.class,
                new Intent().putExtra("groupId", parent.id));
        RecyclerView list = requests.findViewById(R.id.myRecycler);
        // Rows are bound only after the list's request is answered, so the test polls until
        // position 0 has a view holder.
        Page.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Relawan Bogor", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.nama_komunitas)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.terima).performClick();

        // Robolectric records the intent instead of starting the screen, so the manage screen is
        // built by hand from that intent.
        Intent manage = shadowOf(requests).getNextStartedActivity();
        KelolaSubKomunitasActivity screen = Robolectric.buildActivity(KelolaSubKomunitasActivity.class, manage).setup().get();
        ((Switch) screen.findViewById(R.id.switchKas)).setChecked(true);
        screen.findViewById(R.id.simpan).performClick();
        // State is fetched before waiting, and the map is read afterwards, so the lookups see what
        // the save wrote.
        CommunityAdminApi.State st = CommunityAdminApi.State.of(p.server.store);
        Page.until(screen::isFinishing);
        // The switch was turned on, so "kas" is stored as "1"; "event" stays "0" because its
        // control was never touched.
        assertEquals("1", st.branchFeatures.get(branch.id).get("kas"));
        assertEquals("0", st.branchFeatures.get(branch.id).get("event"));
        assertTrue(screen.isFinishing());
    }
}
