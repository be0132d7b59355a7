package standin.server;

import static standin.server.MoneyApi.V2;

/**
 * What a help transaction goes through after it is asked for (SiapBantu, the dashboard and the
 * help notifications): the helper accepts it, either side cancels it, and someone answers an
 * urgent request for help (state: the helps and help transactions of {@link MoneyState}); and the
 * answer to an invitation into a community, given from its notification.
 */
final class HelpInviteApi {
    private final Store store;
    private final MoneyState st;

    private HelpInviteApi(Store store) {
        this.store = store;
        this.st = MoneyState.of(store);
    }

    static void register(StandInServer s) {
        HelpInviteApi a = new HelpInviteApi(s.store);
        s.route(V2 + "bantuan_acc_transaksi", a::accept);
        s.route(V2 + "bantuan_batalkan_transaksi", a::cancel);
        s.route(V2 + "bantuan_add_transaksi_minta_bantuan", a::answerUrgent);
        s.route(V2 + "group.accInvite", a::answerInvite);
    }

    /** {groupId, response 1 join / 0 decline, notifyId}: the invited account answers; the invitation's notification goes, and one who joins tells its sender. */
    Reply answerInvite(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", 0));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        boolean join = r.str("response").equals("1");
        SocialState.of(store).invitedTo(g.id).remove(a.id);
        if (join) {
            g.followers.add(a.id);
            if (a.communityId == 0) a.communityId = g.id;
        }
        long notifyId = r.number("notifyId", 0);
        long inviter = g.authorId;
        for (StartApi.Notification n : StartApi.State.of(store).notifications) if (n.id == notifyId && n.accountId == a.id) inviter = n.fromUserId;
        StartApi.State.of(store).notifications.removeIf(n -> n.id == notifyId && n.accountId == a.id);
        if (join) Notices.send(store, inviter, a, 25, g.id);
        return Reply.json(Api.ok().put("response", join ? "Anda bergabung dengan " + g.fullname : "Undangan ditolak"));
    }

    /** {itemId = the help id}: its owner accepts the oldest request still waiting. */
    Reply accept(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Help h = st.helps.get(r.str("itemId"));
        if (h == null || h.ownerId != a.id) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Bantuan tidak ditemukan"));
        for (MoneyState.HelpTx t : st.helpTxs.values()) {
            if (t.helpId.equals(h.id) && t.status.equals("0")) {
                t.status = "1";
                Notices.send(store, t.receiverId, a, 32, h.id);
                return Reply.json(Api.ok().put("id_transaksi", t.id).put("response", "Permintaan bantuan diterima"));
            }
        }
        return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Tidak ada permintaan yang menunggu"));
    }

    /** {itemId = the transaction id}: the one who asked, or the help's owner, cancels it while it is open. */
    Reply cancel(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.HelpTx t = st.helpTxs.get(r.str("itemId"));
        MoneyState.Help h = t == null ? null : st.helps.get(t.helpId);
        if (h == null || (t.receiverId != a.id && h.ownerId != a.id)) {
            return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Transaksi bantuan tidak ditemukan"));
        }
        if (!t.status.equals("0") && !t.status.equals("1")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Bantuan sudah selesai"));
        Notices.helpCancelled(store, t, h, a);
        t.status = "2";
        return Reply.json(Api.ok().put("response", "Bantuan dibatalkan"));
    }

    /**
     * {itemId = the help id, mode 2}: someone answers an urgent request for help; the transaction
     * has the one who comes as its other party and is under way at once; the one who asked is told
     * (type 46). error_code 1 own request,
     * 2 answered already.
     */
    Reply answerUrgent(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Help h = st.helps.get(r.str("itemId"));
        if (h == null || !h.mode.equals("2") || !h.status.equals("1")) {
            return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Permintaan bantuan tidak ditemukan"));
        }
        if (h.ownerId == a.id) return Reply.json(Api.fail(1, "Anda tidak dapat membantu permintaan Anda sendiri"));
        for (MoneyState.HelpTx t : st.helpTxs.values()) {
            if (t.helpId.equals(h.id) && (t.status.equals("0") || t.status.equals("1"))) {
                return Reply.json(Api.fail(2, "Permintaan ini sudah dibantu"));
            }
        }
        MoneyState.HelpTx t = st.addHelpTx(h, a.id, "1");
        Notices.send(store, h.ownerId, a, 46, h.id);
        return Reply.json(Api.ok().put("id_transaksi", t.id).put("response", "Anda akan membantu"));
    }
}
