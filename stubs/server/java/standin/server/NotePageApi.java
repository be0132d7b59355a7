package standin.server;

import java.nio.charset.StandardCharsets;

/**
 * The community's note page, /&lt;community username&gt;/add_note_mobile?accountId=&amp;accessToken=,
 * that the notes screens open in WebViewActivity: a plain form (title and text) that posts back to
 * the same address and stores the note (SocialState item, kind "note", private) for that community and the
 * signed-in person, so the notes lists show it.
 */
final class NotePageApi {
    private final Store store;

    private NotePageApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        s.routeSuffix("/add_note_mobile", new NotePageApi(s.store)::page);
    }

    Reply page(Req r) {
        Account a = store.auth(r);
        if (a == null) return html(401, "<p>Sesi tidak valid, silakan masuk kembali.</p>");
        String username = r.path.substring(0, r.path.length() - "/add_note_mobile".length()).replaceFirst("^/", "");
        Group g = null;
        for (Group x : store.groups.values()) {
            if (x.username.equalsIgnoreCase(username)) g = x;
        }
        if (g == null) return html(404, "<p>Komunitas tidak ditemukan.</p>");
        if (g.authorId != a.id && !g.followers.contains(a.id)) return html(403, "<p>Anda bukan anggota komunitas ini.</p>");
        String title = r.str("judul"), text = r.str("catatan");
        String notice = "";
        if (r.method.equals("POST")) {
            if (title.isEmpty() || text.isEmpty()) {
                notice = "<p>Judul dan isi catatan wajib diisi.</p>";
            } else {
                SocialState.of(store).addItem("note", a.id, g.id, title, "<p>" + escape(text).replace("\n", "<br>") + "</p>").isPrivate = 1;
                return html(200, "<p>Catatan \"" + escape(title) + "\" tersimpan di " + escape(g.fullname) + ".</p>");
            }
        }
        // No action: the form posts to this same address, its query (the session) included.
        return html(200, notice + "<form method=\"post\"><p><input name=\"judul\" placeholder=\"Judul\" value=\""
                + escape(title) + "\"></p><p><textarea name=\"catatan\" placeholder=\"Tulis catatan\">" + escape(text)
                + "</textarea></p><p><button type=\"submit\">Simpan</button></p></form>");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply html(int status, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Catatan</title></head><body>"
                + "<h3>Tulis catatan</h3>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
