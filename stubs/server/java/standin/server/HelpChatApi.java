package standin.server;

/**
 * The chat about a help transaction (bantuan_msg): a message in the personal chat of the two
 * parties of the transaction (the help's owner and the one it helps), answered as msg.new answers
 * it. Refused when the transaction is not theirs. Its state is the help transactions of
 * {@link MoneyState} and the personal chats of the social area.
 */
final class HelpChatApi {
    static final String V2 = "/api/v2/method/";

    private HelpChatApi() {
    }

    static void register(StandInServer s) {
        MoneyState money = MoneyState.of(s.store);
        s.route(V2 + "bantuan_msg", r -> {
            Account me = s.store.auth(r);
            if (me == null) return Api.notAuthorized();
            MoneyState.HelpTx t = money.helpTxs.get(r.str("id_transaksi_bantuan"));
            MoneyState.Help h = t == null ? null : money.helps.get(t.helpId);
            long other = r.number("profileId", 0);
            boolean parties = h != null && ((h.ownerId == me.id && t.receiverId == other) || (t.receiverId == me.id && h.ownerId == other));
            if (!parties) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Transaksi bantuan tidak ditemukan"));
            Req msg = new Req(r.method, V2 + "msg.new", r.host);
            msg.params.putAll(r.params);
            return s.dispatch(msg);
        });
    }
}
