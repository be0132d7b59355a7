/*
 * One handler serves all four campaign form addresses. It signs in the caller, then uses the path
 * to choose one of three cases: edit an existing campaign by its id, create one in the community
 * named in the path, or create one in a community the caller picks from their own memberships. A
 * GET draws the form, filled from the campaign's post, donation and submission. A POST replaces
 * the values with the posted ones and collects every validation message. Only when no message
 * remains does it create or update the post, campaign, donation and submission together and answer
 * a confirmation page. Otherwise it draws the form again with the messages above it.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the site's campaign pages that the donation screens open in WebViewActivity (not the
 * real site): /donation/create_mobile and /&lt;community username&gt;/create_donation_mobile start a
 * campaign, /donation/edit_mobile and /&lt;username&gt;/edit_donation_mobile (&amp;id= the donation id)
 * change one; the session (accountId, accessToken) rides in the query. Each is a plain HTML form
 * that posts back to the same address. A campaign is a "donation" post of its community with its
 * CommunityState campaign (status "1": waiting for the community's approval), its MoneyState donation
 * (target) and its CommunityAdminApi submission (the beneficiary's name, address and phone, the
 * representative). The community is the one in the address, or on /donation/... one of the maker's
 * communities picked in the form. Only its maker changes a campaign, while it waits.
 */
final class CampaignPageApi {
    private static final String[] FIELDS = {"judul", "deskripsi", "target", "tanggal_selesai", "nama_penerima",
            "alamat_penerima", "nomor_penerima", "nama_perwakilan", "komunitas"};
    private final Store store;

    private CampaignPageApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        CampaignPageApi p = new CampaignPageApi(s.store);
        s.route("/donation/create_mobile", p::page);
        s.route("/donation/edit_mobile", p::page);
        s.routeSuffix("/create_donation_mobile", p::page);
        s.routeSuffix("/edit_donation_mobile", p::page);
    }

    Reply page(Req r) {
        Account a = store.auth(r);
        if (a == null) return html(401, "<p>Sesi tidak valid, silakan masuk kembali.</p>");
        boolean pick = r.path.startsWith("/donation/");
        CommunityState cs = CommunityState.of(store);
        MoneyState money = MoneyState.of(store);
        SocialState social = SocialState.of(store);
        CommunityState.Campaign c = null;
        Group g = null;
        if (r.path.endsWith("edit_mobile") || r.path.endsWith("/edit_donation_mobile")) {
            c = cs.campaigns.get(r.str("id"));
            if (c == null || !money.donations.containsKey(c.donationId)) return html(404, "<p>Penggalangan dana tidak ditemukan.</p>");
            if (c.creatorId != a.id || !"1".equals(c.status)) {
                return html(403, "<p>Penggalangan dana hanya dapat diubah oleh pembuatnya selama menunggu persetujuan.</p>");
            }
            g = store.groups.get(money.donations.get(c.donationId).groupId);
        } else if (!pick) {
            String username = r.path.substring(1, r.path.length() - "/create_donation_mobile".length());
            g = store.groupByUsername(username);
            if (g == null) return html(404, "<p>Komunitas tidak ditemukan.</p>");
            if (!g.hasMember(a.id)) return html(403, "<p>Anda bukan anggota komunitas ini.</p>");
        }
        List<Group> mine = new ArrayList<>();
        for (Group x : store.groups.values()) {
            if (x.hasMember(a.id)) mine.add(x);
        }
        if (pick && mine.isEmpty()) return html(403, "<p>Bergabunglah dengan sebuah komunitas untuk menggalang dana.</p>");

        // The form's values: the posted ones, else the campaign's own.
        SocialState.Item post = c == null ? null : social.items.get(c.postId);
        MoneyState.Donation d = c == null ? null : money.donations.get(c.donationId);
        CommunityAdminApi.Submission sub = c == null ? null : CommunityAdminApi.State.of(store).submissions.get(c.donationId);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("judul", post == null ? "" : post.post);
        f.put("deskripsi", post == null ? "" : post.description);
        f.put("target", d == null ? "" : String.valueOf(d.target));
        f.put("tanggal_selesai", c == null ? "" : c.dateEnd.substring(0, Math.min(10, c.dateEnd.length())));
        f.put("nama_penerima", sub == null ? "" : sub.beneficiary);
        f.put("alamat_penerima", sub == null ? "" : sub.address);
        f.put("nomor_penerima", sub == null ? "" : sub.phone);
        f.put("nama_perwakilan", sub == null ? a.fullname : sub.representative);
        f.put("komunitas", g == null ? "" : String.valueOf(g.id));
        String notice = "";
        if (r.method.equals("POST")) {
            for (String k : FIELDS) {
                if (pick || !k.equals("komunitas")) f.put(k, r.str(k));
            }
            List<String> wrong = new ArrayList<>();
            if (f.get("judul").isEmpty()) wrong.add("Judul wajib diisi.");
            if (f.get("deskripsi").isEmpty()) wrong.add("Deskripsi wajib diisi.");
            long target = f.get("target").matches("[0-9]{1,13}") ? Long.parseLong(f.get("target")) : 0;
            if (target <= 0) wrong.add("Target dana harus berupa angka lebih dari 0.");
            if (!afterToday(f.get("tanggal_selesai"))) wrong.add("Tanggal berakhir harus tanggal setelah hari ini (tttt-bb-hh).");
            if (f.get("nama_penerima").isEmpty()) wrong.add("Nama penerima wajib diisi.");
            if (f.get("alamat_penerima").isEmpty()) wrong.add("Alamat penerima wajib diisi.");
            if (!f.get("nomor_penerima").matches("\\+?[0-9]{8,15}")) wrong.add("Nomor telepon penerima tidak valid.");
            if (f.get("nama_perwakilan").isEmpty()) wrong.add("Nama perwakilan wajib diisi.");
            if (pick) {
                g = null;
                for (Group x : mine) {
                    if (String.valueOf(x.id).equals(f.get("komunitas"))) g = x;
                }
                if (g == null) wrong.add("Pilih salah satu komunitas Anda.");
            }
            Upload photo = r.file("foto");
            if (photo != null && photo.bytes.length == 0) photo = null;
            if (photo != null && !Store.sniff(photo.bytes).startsWith("image/")) wrong.add("Gambar harus berupa foto (JPG, PNG atau GIF).");
            if (wrong.isEmpty()) {
                boolean made = c == null;
                if (made) {
                    post = social.addItem("donation", a.id, g.id, f.get("judul"), f.get("deskripsi"));
                    c = cs.addCampaign(money, post, g.id, target, "1", MoneyState.now().substring(0, 10), f.get("tanggal_selesai"));
                } else {
                    post.post = f.get("judul");
                    post.description = f.get("deskripsi");
                    post.groupId = g.id;
                    d.name = post.post;
                    d.groupId = g.id;
                    d.target = target;
                    c.dateEnd = f.get("tanggal_selesai");
                }
                if (sub == null) sub = CommunityAdminApi.State.of(store).submissions.computeIfAbsent(c.donationId, k -> new CommunityAdminApi.Submission());
                if (made) sub.created = MoneyState.now();
                if (photo != null) {
                    c.imgUrl = r.url("/media/" + store.addMedia(photo.bytes, a.id).name);
                    post.imgUrl = c.imgUrl;
                }
                sub.beneficiary = f.get("nama_penerima");
                sub.address = f.get("alamat_penerima");
                sub.phone = f.get("nomor_penerima");
                sub.representative = f.get("nama_perwakilan");
                return html(200, "<p>Penggalangan dana \"" + NotePageApi.escape(post.post) + "\" tersimpan dan menunggu persetujuan pengurus "
                        + NotePageApi.escape(g.fullname) + ".</p>");
            }
            StringBuilder sb = new StringBuilder();
            for (String w : wrong) sb.append("<p class=\"salah\">").append(w).append("</p>");
            notice = sb.toString();
        }
        // No action: the form posts to this same address, its query (the session, the id) included.
        StringBuilder form = new StringBuilder(notice).append("<form method=\"post\" enctype=\"multipart/form-data\">");
        form.append(input("Judul", "judul", "text", f)).append(area("Deskripsi", "deskripsi", f))
                .append(input("Target dana (Rp)", "target", "number", f)).append(input("Berakhir pada", "tanggal_selesai", "date", f))
                .append("<p><label>Gambar (tidak wajib)<br><input type=\"file\" name=\"foto\" accept=\"image/*\"></label></p>")
                .append(input("Nama penerima", "nama_penerima", "text", f)).append(area("Alamat penerima", "alamat_penerima", f))
                .append(input("Nomor telepon penerima", "nomor_penerima", "tel", f)).append(input("Nama perwakilan", "nama_perwakilan", "text", f));
        if (pick) {
            form.append("<p><label>Komunitas<br><select name=\"komunitas\">");
            for (Group x : mine) {
                form.append("<option value=\"").append(x.id).append('"').append(String.valueOf(x.id).equals(f.get("komunitas")) ? " selected" : "")
                        .append('>').append(NotePageApi.escape(x.fullname)).append("</option>");
            }
            form.append("</select></label></p>");
        } else {
            form.append("<p>Komunitas: ").append(NotePageApi.escape(g.fullname)).append("</p>");
        }
        return html(200, form.append("<p><button type=\"submit\">Simpan</button></p></form>").toString());
    }

    /** Whether the text is a "yyyy-MM-dd" date after today. */
    private static boolean afterToday(String date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        try {
            return date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}") && day.parse(date).after(day.parse(day.format(new Date())));
        } catch (ParseException e) {
            return false;
        }
    }

    private static String input(String label, String name, String type, Map<String, String> f) {
        return "<p><label>" + label + "<br><input type=\"" + type + "\" name=\"" + name + "\" value=\""
                + NotePageApi.escape(f.get(name)) + "\"></label></p>";
    }

    private static String area(String label, String name, Map<String, String> f) {
        return "<p><label>" + label + "<br><textarea name=\"" + name + "\">" + NotePageApi.escape(f.get(name)) + "</textarea></label></p>";
    }

    private static Reply html(int status, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Penggalangan dana</title></head><body>"
                + "<h3>Penggalangan dana</h3>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
