package standin.server;

import java.util.LinkedHashSet;
import java.util.Set;

/** A community (group). Accounts and groups share one id space, as the app uses profile ids for both. */
public final class Group {
    public long id;
    public String username = "";
    public String fullname = "";
    public String lowPhotoUrl = "";
    public String categoryId = "";
    public boolean isPrivate;
    public int verify;
    public long authorId;
    /** Member account ids. */
    public final Set<Long> followers = new LinkedHashSet<>();
    /** Account ids waiting for acceptance (private groups). */
    public final Set<Long> requests = new LinkedHashSet<>();

    /** The community's i-th officer (0 or 1) that group.setadminFollower named, 0 when there is none. */
    public long officer(Store store, int i) {
        Long[] officers = SettingsApi.State.of(store).adminsOf(id).toArray(new Long[0]);
        return i < officers.length ? officers[i] : 0;
    }

    /**
     * The privacy code group.saveSettings stored (0 Publik, 1 Privat, 2 no join button, 3 members-only
     * timeline, 4 shown in search only); 1 for a community made private (isPrivate: joining asks).
     */
    public int privacy(Store store) {
        return isPrivate ? 1 : SocialState.of(store).settingsOf(id).privacy;
    }

    /** Whether only members see its posts: "Privat" (1) and "Sembunyikan linimasa" (3). */
    public boolean postsForMembers(Store store) {
        int privacy = privacy(store);
        return privacy == 1 || privacy == 3;
    }

    /** Whether the account is the community's author or one of its followers (a member). */
    public boolean hasMember(long accountId) {
        return authorId == accountId || followers.contains(accountId);
    }

    /** Whether the account is the community's leader (author) or one of its officers. */
    public boolean manages(Store store, long accountId) {
        return authorId == accountId || SettingsApi.State.of(store).adminsOf(id).contains(accountId);
    }
}
