package standin.server;

import java.nio.charset.StandardCharsets;

/**
 * The note and article pages that the notes and articles screens open in WebViewActivity, each with the
 * session in the query (accountId, accessToken): /&lt;community username&gt;/add_note_mobile and add_article_mobile,
 * /&lt;username or community&gt;/edit_note_mobile and edit_article_mobile with &amp;id=. A plain form (title, text,
 * private) that posts back to the same address and stores the item (SocialState item, kind "note" or "article")
 * for that community and the signed-in person, or its new title, text and privacy, so the lists and the
 * item's page show it. A member writes a note, a manager an article; an item is edited by its author or its
 * community's managers. A path that names no community (mycommunity) asks for one of the person's communities.
 */
final class NotePageApi {
    private final Store store;

    private NotePageApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        NotePageApi a = new NotePageApi(s.store);
        for (String page : new String[]{"add_note_mobile", "add_article_mobile", "edit_note_mobile", "edit_article_mobile"}) {
            s.routeSuffix("/" + page, a::page);
        }
    }

    Reply page(Req r) {
        String page = r.path.substring(r.path.lastIndexOf('/') + 1);
        String kind = page.contains("note") ? "note" : "article";
        String word = kind.equals("note") ? "catatan" : "artikel";
        String heading = (page.startsWith("edit") ? "Ubah " : "Tulis ") + word;
        Account a = store.auth(r);
        if (a == null) return html(401, heading, "<p>Sesi tidak valid, silakan masuk kembali.</p>");
        String username = r.path.substring(0, r.path.lastIndexOf('/')).replaceFirst("^/", "");
        SocialState.Item item = null;
        Group g = null;
        String choice = "";
        if (page.startsWith("edit")) {
            item = SocialState.of(store).items.get(r.number("id", 0));
            if (item == null || item.removed || !item.kind.equals(kind)) return html(404, heading, "<p>" + capital(word) + " tidak ditemukan.</p>");
            g = store.groups.get(item.groupId);
            if (item.fromUserId != a.id && (g == null || !g.manages(store, a.id))) return html(403, heading, "<p>Anda tidak dapat mengubah " + word + " ini.</p>");
        } else {
            g = store.groupByUsername(username);
            if (g != null && !writes(g, a, kind)) return html(403, heading, kind.equals("note") ? "<p>Anda bukan anggota komunitas ini.</p>" : "<p>Hanya pengurus komunitas yang dapat menulis artikel.</p>");
            if (g == null) {
                // No community in the path: the form asks for one of the person's own.
                for (Group x : store.groups.values()) {
                    if (writes(x, a, kind)) choice += "<option value=\"" + x.id + "\"" + (x.id == r.number("komunitas", 0) ? " selected" : "") + ">" + escape(x.fullname) + "</option>";
                }
                if (choice.isEmpty()) return html(404, heading, "<p>Komunitas tidak ditemukan.</p>");
                choice = "<p><select name=\"komunitas\"><option value=\"\">Pilih komunitas</option>" + choice + "</select></p>";
                g = store.groups.get(r.number("komunitas", 0));
                if (g != null && !writes(g, a, kind)) g = null;
            }
        }
        boolean post = r.method.equals("POST");
        String title = post || item == null ? r.str("judul") : item.post;
        String text = post || item == null ? r.str("catatan") : item.description.replace("<br>", "\n").replaceAll("<[^>]*>", "");
        // Without a choice an item keeps its privacy; a new note is private and a new article public, as the
        // app tells them apart (NotificationFragment opens a private one as a note).
        boolean priv = r.has("privat") ? "1".equals(r.str("privat")) : item != null ? item.isPrivate == 1 : kind.equals("note");
        String notice = "";
        if (post) {
            if (title.isEmpty() || text.isEmpty()) {
                notice = "<p>Judul dan isi " + word + " wajib diisi.</p>";
            } else if (g == null) {
                notice = "<p>Pilih komunitas Anda.</p>";
            } else {
                if (item == null) item = SocialState.of(store).addItem(kind, a.id, g.id, title, "");
                item.post = title;
                item.description = "<p>" + escape(text).replace("\n", "<br>") + "</p>";
                item.isPrivate = priv ? 1 : 0;
                return html(200, heading, "<p>" + capital(word) + " \"" + escape(title) + "\" tersimpan di " + escape(g.fullname) + ".</p>");
            }
        }
        // No action: the form posts to this same address, its query (the session) included. A stored
        // text comes back without its tags, its characters still escaped as the textarea reads them.
        return html(200, heading, notice + "<form method=\"post\">" + choice + "<p><input name=\"judul\" placeholder=\"Judul\" value=\""
                + escape(title) + "\"></p><p><textarea name=\"catatan\" placeholder=\"Tulis " + word + "\">"
                + (post || item == null ? escape(text) : text) + "</textarea></p><p><select name=\"privat\"><option value=\"1\"" + (priv ? " selected" : "")
                + ">Privat (hanya anggota komunitas)</option><option value=\"0\"" + (priv ? "" : " selected") + ">Publik</option></select></p>"
                + "<p><button type=\"submit\">Simpan</button></p></form>");
    }

    /** Whether the person may write that kind in the community: a note its members, an article its managers. */
    private boolean writes(Group g, Account a, String kind) {
        return kind.equals("note") ? g.hasMember(a.id) : g.manages(store, a.id);
    }

    private static String capital(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply html(int status, String heading, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + capital(heading.substring(heading.indexOf(' ') + 1))
                + "</title></head><body><h3>" + heading + "</h3>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
