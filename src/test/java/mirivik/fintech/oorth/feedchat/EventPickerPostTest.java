/*
 * Follows a post from a community page's editor, through the event picker, to the feed. The
 * `event` helper writes events into the server's commerce state with fresh ids. The test adds two
 * events, makes the community current, opens the editor, turns on the event switch and types a
 * filter. It then binds the picker's first row by hand to check it and click it. After sending, it
 * waits for the post in the local `FeedHome` table with `postState` -1, runs `OorthJobService` to
 * upload it, and checks the server's `eventId` and the event name on the feed row.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.service.OorthJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CommerceState;
import standin.server.Group;
import standin.server.SocialState;

/** The post editor's event picker offers the community's events made in the app. */
@RunWith(RobolectricTestRunner.class)
public class EventPickerPostTest extends FeedChatSupport {
    /** An event as calendar.new keeps it. */
    private CommerceState.Event event(Group g, String name, String start) {
        // Each event gets two fresh ids from `newId`; its start and end are the same moment, and
        // the owner is the group's author at call time, so `authorId` must be set first.
        CommerceState.Event e = new CommerceState.Event();
        e.id = String.valueOf(server.store.newId());
        e.reservationId = String.valueOf(server.store.newId());
        e.groupId = g.id;
        e.ownerId = g.authorId;
        e.post = name;
        e.dateStart = start;
        e.dateEnd = start;
        CommerceState.of(server.store).events.put(e.id, e);
        return e;
    }

    @Test
    public void aPostForAPickedEventNamesIt() throws Exception {
        Group g = server.store.addGroup("pantaibersih", "Pantai Bersih", "1", false);
        g.followers.add(budi.id);
        g.authorId = siti.id;
        // The earlier event, kept to check that the picker lists both.
        event(g, "Lomba lari", "2030-05-01 07:00:00");
        CommerceState.Event clean = event(g, "Bersih pantai", "2030-06-01 07:00:00");

        UserAccount current = new UserAccount();
        current.setAccountId(g.id);
        App.getInstance().setCurrentGroup(current);
        GroupActivity page = open(GroupActivity.class, new Intent().putExtra("groupId", g.id));
        page.findViewById(R.id.posting).performClick();
        NewItemActivity editor = next(page, NewItemActivity.class);
        editor.findViewById(R.id.switchAcara).performClick();
        ((EditText) editor.findViewById(R.id.edCommunityEvent)).setText("b");
        RecyclerView picker = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitUntil(() -> picker.getAdapter().getItemCount() == 2);
        // The first row is built and bound by hand to read its texts and click it.
        RecyclerView.ViewHolder first = picker.getAdapter().createViewHolder(picker, 0);
        picker.getAdapter().bindViewHolder(first, 0);
        assertEquals("Bersih pantai", ((TextView) first.itemView.findViewById(R.id.username)).getText().toString());
        assertEquals(clean.dateStart, ((TextView) first.itemView.findViewById(R.id.fullname)).getText().toString());
        first.itemView.performClick();

        ((EditText) editor.findViewById(R.id.postEdit)).setText("Ayo ikut bersih pantai");
        editor.findViewById(R.id.imgSend).performClick();
        // A `postState` of -1 marks the sent post as stored locally and not yet uploaded.
        waitUntil(() -> rows("SELECT id FROM FeedHome WHERE postState = -1") > 0);
        // Runs the job service by hand to upload the queued post.
        Robolectric.buildService(OorthJobService.class).create().get().onStartJob(null);
        waitUntil(() -> SocialState.of(server.store).items.values().stream().anyMatch(i -> i.post.equals("Ayo ikut bersih pantai")));
        SocialState.Item post = social.items.values().stream().filter(i -> i.post.equals("Ayo ikut bersih pantai")).findFirst().get();
        // Event ids are strings while `eventId` is a number, hence the parse.
        assertEquals(Long.parseLong(clean.id), post.eventId);

        // The current group is cleared before the main screen opens.
        App.getInstance().setCurrentGroup(null);
        App.setPreference("FIRST_TAB_FORUM", "1");
        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, post.post) != null);
        // The feed row names the event in its `groupname` field.
        TextView named = ancestor(find(main, post.post), R.id.feedRow).findViewById(R.id.groupname);
        assertEquals("Bersih pantai", named.getText().toString());
    }
}
