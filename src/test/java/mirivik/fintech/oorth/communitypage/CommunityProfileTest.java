/*
 * One Robolectric test opens the community page as an outsider and checks the server's follower
 * list and the action button's label after each tap. The first tap joins and the second leaves,
 * and leaving finishes the screen.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Group;

/** Open a community's page, join it, then leave it with the same button. */
@RunWith(RobolectricTestRunner.class)
public class CommunityProfileTest {
    /**
     * JUnit makes a fresh instance, and so a fresh Page, for each test.
     */
    private final Page p = new Page();

    /**
     * This constructor must declare the checked exceptions that the field initializer may throw.
     */
    public CommunityProfileTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void joinThenLeave() throws Exception {
        // Another account is the author, so p.me starts outside and the button offers to join.
        Group g = p.community("relawan", "Relawan Kota", p.person("sitirahma", "Siti Rahma"));
        GroupActivity screen = Page.open(GroupActivity.class, new Intent().putExtra("groupId", g.id));
        TextView name = screen.findViewById(R.id.groupName2);
        // The name is filled in from the server's reply, so the test waits for it before touching
        // the button.
        Page.until(() -> "Relawan Kota".equals(name.getText().toString()));
        assertEquals("Relawan Kota", name.getText().toString());

        Button action = screen.findViewById(R.id.groupActionBtn2);
        assertEquals(screen.getString(R.string.gabungkomunitasini), action.getText().toString());
        action.performClick();
        // Waits for both the server's follower list and the relabelled button, since the label
        // changes only after the reply.
        Page.until(() -> g.followers.contains(p.me.id) && action.getText().toString().equals(screen.getString(R.string.action_unfollow)));
        assertTrue(g.followers.contains(p.me.id));
        assertEquals(screen.getString(R.string.action_unfollow), action.getText().toString());

        MainActivity.profileImage = new ImageView(screen); // the home screen below, whose avatar a leave resets
        action.performClick();
        // Leaving closes the page, so isFinishing marks the end of the leave.
        Page.until(screen::isFinishing);
        assertFalse(g.followers.contains(p.me.id));
        assertTrue(screen.isFinishing());
    }
}
