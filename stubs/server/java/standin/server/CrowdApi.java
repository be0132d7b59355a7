package standin.server;

import java.util.ArrayList;
import java.util.List;

import static standin.server.MoneyApi.V2;

/**
 * Crowdsourcing by community: browsing CSR projects, a community's projects and the proposals it
 * received on them, and the proposals a community sent (sponsorship proposals without a project,
 * or proposals to a CSR project), one community or all of the account's. Projects and proposals
 * are MoneyState's; the community of each is kept in CommerceState.
 */
final class CrowdApi {
    private final Store store;
    private final CommerceState st;
    private final MoneyState money;

    private CrowdApi(Store store, CommerceState st) {
        this.store = store;
        this.st = st;
        this.money = st.money;
    }

    static void register(StandInServer s, CommerceState st) {
        CrowdApi c = new CrowdApi(s.store, st);
        s.route(V2 + "crowdsourcing.search.get", c::search);
        s.route(V2 + "crowdsourcing.historyProject", r -> c.sent(r, true, false));
        s.route(V2 + "proposal_no_project", r -> c.sent(r, false, false));
        s.route(V2 + "proposal_no_project_all_group", r -> c.sent(r, false, true));
        s.route(V2 + "proposal_project_by_group", r -> c.sent(r, true, false));
        s.route(V2 + "proposal_project_by_group_all_group", r -> c.sent(r, true, true));
        s.route(V2 + "proposal_by_group", c::received);
        s.route(V2 + "project_by_group", c::projectsOfGroup);
    }

    static String date(String created) {
        return created == null || created.length() < 10 ? "" : created.substring(0, 10);
    }

    /** {itemId, search, orderby (0 newest, 1 most seen)} -> {itemId, items}: every CSR project. */
    Reply search(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        String q = r.str("search").toLowerCase();
        List<MoneyState.Project> all = new ArrayList<>();
        for (MoneyState.Project p : money.projects.values()) {
            if (q.isEmpty() || p.name.toLowerCase().contains(q) || p.community.toLowerCase().contains(q)) all.add(p);
        }
        long cursor = r.number("itemId", 0);
        List<MoneyState.Project> rows;
        if ("1".equals(r.str("orderby"))) {
            all.sort((x, y) -> x.opened - y.opened);
            rows = cursor > 0 ? new ArrayList<>() : CommerceApi.page(all, 0, p -> p.id);
        } else {
            rows = CommerceApi.page(all, cursor, p -> p.id);
        }
        Json.Arr items = Json.arr();
        long last = 0;
        for (MoneyState.Project p : rows) {
            Long g = st.projectGroups.get(p.id);
            Group group = g == null ? null : store.groups.get(g);
            items.add(Json.obj().put("id", p.id).put("fullname", p.community.isEmpty() ? MoneyApi.name(store, p.ownerId) : p.community)
                    .put("urlImg", p.urlImg).put("nama_program", p.name).put("deskripsi_program", p.description)
                    .put("openedCount", String.valueOf(p.opened)).put("status", p.status)
                    .put("verify", group == null ? "0" : String.valueOf(group.verify)).put("userId", String.valueOf(p.ownerId))
                    .put("tanggal_selesai", "").put("group_id", String.valueOf(g == null ? 0 : g))
                    .put("jumlah_proposal", String.valueOf(p.proposalIds.size())));
            last = Long.parseLong(p.id);
        }
        return Reply.json(Api.ok().put("itemId", last).put("items", items));
    }

    Json.Obj proposal(MoneyState.Proposal p, long accountId) {
        MoneyState.Project project = p.projectId.isEmpty() ? null : money.projects.get(p.projectId);
        Long g = st.proposalGroups.get(p.id);
        String stamp = p.created == null ? "" : String.valueOf(MoneyState.epochSeconds(p.created));
        return Json.obj().put("id", p.id).put("userId", String.valueOf(p.ownerId)).put("project_id", p.projectId)
                .put("nama_pj", MoneyApi.name(store, p.ownerId)).put("group_id", String.valueOf(g == null ? 0 : g))
                .put("alamat_komunitas", p.address).put("nama_program", p.name).put("deskripsi_program", p.description)
                .put("jumlah_anggota", String.valueOf(p.members)).put("urlDoc", p.urlDoc).put("urlImg", p.urlImg)
                .put("telp1", "").put("telp2", "").put("status", p.status).put("createdAt", p.created)
                .put("lastOpen", p.lastOpen).put("openedCount", String.valueOf(p.opened)).put("modifiedAt", p.created)
                .put("fullname", p.community).put("date_terkirim", stamp).put("modified_at_stamp", stamp)
                .put("last_modified_id", "dikirim " + date(p.created)).put("last_modified_en", "sent " + date(p.created))
                .put("judul_file", p.docTitle).put("is_admin", p.ownerId == accountId ? "1" : "0")
                .put("selisih_create", date(p.created)).put("creator_proposal", MoneyApi.name(store, p.ownerId))
                .put("counter_dihubungi", "0").put("nama_project", project == null ? "" : project.name)
                .put("tgl_terkirim", date(p.created)).put("tanggal_selesai", "").put("selisih_hari", "0")
                .put("jumlah_proposal", String.valueOf(project == null ? 0 : project.proposalIds.size()));
    }

    /**
     * {itemId, groupId, search}: the proposals a community sent, to a project or without one; with
     * allGroups those of every community the account belongs to.
     */
    Reply sent(Req r, boolean toProject, boolean allGroups) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        List<Long> groups = allGroups ? CommerceApi.groupsOf(store, a.id) : java.util.Collections.singletonList(r.number("groupId", 0));
        String q = r.str("search").toLowerCase();
        List<MoneyState.Proposal> all = new ArrayList<>();
        for (MoneyState.Proposal p : money.proposals.values()) {
            Long g = st.proposalGroups.get(p.id);
            if (g == null || !groups.contains(g)) continue;
            if (p.projectId.isEmpty() == toProject) continue;
            if (!q.isEmpty() && !p.name.toLowerCase().contains(q)) continue;
            all.add(p);
        }
        return list(all, r.number("itemId", 0), a.id);
    }

    Reply list(List<MoneyState.Proposal> all, long cursor, long accountId) {
        Json.Arr items = Json.arr();
        long last = 0;
        for (MoneyState.Proposal p : CommerceApi.page(all, cursor, p -> p.id)) {
            items.add(proposal(p, accountId));
            last = Long.parseLong(p.id);
        }
        return Reply.json(Api.ok().put("itemId", last).put("items", items));
    }

    /** {itemId, groupId, search, projectId (0 = all)}: proposals received on the community's projects. */
    Reply received(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long group = r.number("groupId", 0);
        String project = r.str("projectId");
        String q = r.str("search").toLowerCase();
        List<MoneyState.Proposal> all = new ArrayList<>();
        for (MoneyState.Proposal p : money.proposals.values()) {
            Long g = st.projectGroups.get(p.projectId);
            if (g == null || g != group) continue;
            if (!project.isEmpty() && !project.equals("0") && !project.equals(p.projectId)) continue;
            if (!q.isEmpty() && !p.name.toLowerCase().contains(q)) continue;
            all.add(p);
        }
        return list(all, r.number("itemId", 0), a.id);
    }

    /** {search, groupId} -> {items: [{id, nama_project}]} */
    Reply projectsOfGroup(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        long group = r.number("groupId", 0);
        String q = r.str("search").toLowerCase();
        Json.Arr items = Json.arr();
        for (MoneyState.Project p : money.projects.values()) {
            Long g = st.projectGroups.get(p.id);
            if (g == null || g != group || (!q.isEmpty() && !p.name.toLowerCase().contains(q))) continue;
            items.add(Json.obj().put("id", p.id).put("nama_project", p.name));
        }
        return Reply.json(Api.ok().put("items", items));
    }
}
