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
}
