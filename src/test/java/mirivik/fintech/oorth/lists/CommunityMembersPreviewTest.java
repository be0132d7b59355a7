package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.Group;

/** On a community's members tab the user sees the member count and opens the full list. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMembersPreviewTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void membersTabShowsCountAndOpensTheList() throws Exception {
        Group g = standIn.server.store.groups.values().iterator().next();
        g.followers.add(standIn.me.id);
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        g.followers.add(siti.id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", g.id);
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        ListsStandIn.until(() -> screen.findViewById(R.id.viewpager) != null);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
        ListsStandIn.until(() -> screen.findViewById(R.id.lihatsemua) != null
                && ((TextView) screen.findViewById(R.id.jumlahteman)).getText().length() > 0);

        assertEquals("2 anggota", ((TextView) screen.findViewById(R.id.jumlahteman)).getText().toString());
        screen.findViewById(R.id.lihatsemua).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(g.id, next.getLongExtra("groupId", 0));
    }
}
