package standin.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Feed and chat area: the home feed (beranda), the chats of communities and group chats as lists
 * and as conversations (messages with replies, pings, stickers, locations and contacts, pinning,
 * removal, leaving), a chat with the seller of a post, stickers, finding people and communities,
 * the events a post can be tied to and the ticketed ones, and video and document uploads. Chats
 * and posts are those of {@link SocialState}; a community's chat is a group chat made for it on
 * first use. What only this area keeps is in {@link FeedChatState}.
 */
final class FeedChatApi {
    static final String V2 = SocialApi.V2;
    static final String NODE = SocialApi.NODE;
    static final int PAGE = 20;

    private final Store store;
    private final SocialState st;
    private final FeedChatState fc;

    FeedChatApi(Store store) {
        this.store = store;
        this.st = SocialState.of(store);
        this.fc = FeedChatState.of(store);
    }

    static void register(StandInServer s) {
        FeedChatApi a = new FeedChatApi(s.store);
        s.route(NODE + "beranda.getNew", a::homeFeed);
        s.route(V2 + "dialogs_newGroup.get", a::communityChats);
        s.route(NODE + "dialogs.getGroup", a::communityChats);
        s.route(V2 + "chat.getGroupChat", a::groupChats);
        s.route(NODE + "dialogs.getGroupChat", a::groupChats);
        s.route(V2 + "dialogs_group_out.get", a::chatsLeft);
        s.route(V2 + "chat.getChatDialogById", a::dialogById);
        s.route(V2 + "chatGroup.get", a::messages);
        s.route(V2 + "msgGroup.new", a::newMessage);
        s.route(V2 + "chat.update", a::markRead);
        s.route(V2 + "chat.pinned", r -> a.pin(r, true));
        s.route(V2 + "chat.unpinned", r -> a.pin(r, false));
        s.route(V2 + "chat.remove", a::leaveChat);
        s.route(V2 + "msg.remove", a::removeMessages);
        s.route(V2 + "chat.deleteGroupChat", a::deleteGroupChat);
        s.route(V2 + "chat.update_author_groupchat", a::changeAuthor);
        s.route(V2 + "group.getUrlJoinChat", a::joinLink);
        s.route(NODE + "stickers.get", a::stickers);
        s.route(V2 + "chat_sales_on_feed", a::sellerChat);
        s.route(V2 + "account.get_person_by_minat", a::peopleByInterest);
        s.route(V2 + "group.search", a::searchGroups);
        s.route(V2 + "group.searchPreload", a::searchGroups);
        s.route(V2 + "group.getRecomended_mutual", a::recommendedGroups);
        s.route(V2 + "calendar_event.get", a::calendar);
        s.route(NODE + "calendar_reservasi.get", a::ticketedEvents);
        s.route("/web/upload-video", a::uploadVideo);
        s.route("/web/upload-document", a::uploadDocument);
        s.routePrefix("/sticker/", r -> Reply.bytes("image/png", FeedChatState.THUMBNAIL));
    }

    private static Reply fail(int code, String text) {
        return Reply.json(Api.fail(code, text));
    }

    private String photo(Account a) {
        return a == null || a.photoUrl == null ? "" : a.photoUrl;
    }

    /** "baru saja", "5 menit", "3 jam", "2 hari": the timeAgo / lastMessageAgo the rows show. */
    static String ago(long createAt) {
        long s = System.currentTimeMillis() / 1000 - createAt;
        if (s < 60) return "baru saja";
        if (s < 3600) return (s / 60) + " menit";
        if (s < 86400) return (s / 3600) + " jam";
        return (s / 86400) + " hari";
    }

    // ---- feed

    /** A post as ShareContent reads it (beranda rows). */
    Json.Obj post(SocialState.Item i, Account me) {
        Account a = store.account(i.fromUserId);
        Group g = store.groups.get(i.groupId);
        return Json.obj().put("id", i.id).put("postType", 0).put("fromUserId", i.fromUserId)
                .put("fromUserUsername", a == null ? "" : a.username)
                .put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserPhotoUrl", photo(a)).put("fromUserSex", a == null ? 0 : a.sex)
                .put("groupId", i.groupId).put("groupName", g == null ? "" : g.fullname)
                .put("fromGroupFullname", g == null ? "" : g.fullname).put("sex", a == null ? 0 : a.sex)
                .putAll(ItemApi.lastComment(store, i))
                .put("groupAuthor", g == null ? 0 : g.authorId)
                .put("eventId", "0").put("donationId", "").put("verified", "0")
                .put("post", i.post).put("imgUrl", i.imgUrl).put("videoUrl", i.videoUrl)
                .put("imgUrlJson", i.imgUrlJson)
                .put("accessMode", i.accessMode).put("rePostId", i.rePostId)
                .put("sourcePic", i.sourcePic)
                .putAll(ItemApi.rePost(store, i.rePostId))
                .put("likesCount", i.likes.size()).put("myLike", i.likes.contains(me.id))
                .put("myRePost", ItemApi.rePosted(store, i.id, me))
                .put("commentsCount", i.comments.size()).put("createAt", i.createAt)
                .put("updatedAt", i.createAt).put("timeAgo", ago(i.createAt)).put("removeAt", 0)
                .put("allowComments", 1).put("harga", ItemApi.price(store, i.id))
                .put("category", ItemApi.category(store, i.id)).put("parentEventId", String.valueOf(i.eventId))
                .putAll(ItemApi.parentEvent(store, i.eventId));
    }

    /**
     * {auth, updatedAt}: posts newest first, 20 a page older than updatedAt; updatedAt = the page's last.
     * Beside them the blocks HomeDataSync stores (CommunityApi#homeBlocks) and itemsRandom, visible
     * public posts that no page of items lists: none, as the pages list every post the viewer sees;
     * no id stands in two blocks, as the app stores the rows by id.
     */
    Reply homeFeed(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long before = r.number("updatedAt", 0);
        List<SocialState.Item> list = new ArrayList<>();
        for (SocialState.Item i : st.items.values()) {
            if (!i.kind.equals("post") || !st.sees(i, me, false)) continue;
            if (before > 0 && i.createAt >= before) continue;
            list.add(i);
        }
        list.sort((x, y) -> x.createAt != y.createAt ? Long.compare(y.createAt, x.createAt) : Long.compare(y.id, x.id));
        Json.Arr items = Json.arr();
        Set<Long> sent = new HashSet<>();
        long last = before;
        for (SocialState.Item i : list) {
            if (items.size() >= PAGE) break;
            items.add(post(i, me));
            sent.add(i.id);
            last = i.createAt;
        }
        Json.Obj reply = CommunityApi.homeBlocks(store, me, sent, Api.ok().put("updatedAt", String.valueOf(last)).put("items", items));
        // Every post the viewer sees stands on some page of items, so no post is left to suggest.
        return Reply.json(reply.put("itemsRandom", Json.arr()));
    }

    // ---- chats

    /** The chat of a community, made on first use with its followers and author as members. */
    SocialState.Chat communityChat(Group g) {
        Long id = fc.communityChats.get(g.id);
        SocialState.Chat c = id == null ? null : st.chats.get(id);
        if (c == null) {
            c = new SocialState.Chat();
            c.id = st.newId();
            c.group = true;
            c.name = g.fullname;
            c.photoUrl = g.lowPhotoUrl;
            c.authorId = g.authorId;
            st.chats.put(c.id, c);
            fc.communityChats.put(g.id, c.id);
        }
        c.members.addAll(g.followers);
        if (g.authorId > 0) c.members.add(g.authorId);
        return c;
    }

    Group communityOf(SocialState.Chat c) {
        for (Map.Entry<Long, Long> e : fc.communityChats.entrySet()) {
            if (e.getValue() == c.id) return store.groups.get(e.getKey());
        }
        return null;
    }

    private List<SocialState.Msg> visible(SocialState.Chat c) {
        List<SocialState.Msg> list = new ArrayList<>();
        for (SocialState.Msg m : c.messages) if (!fc.removed.contains(m.id)) list.add(m);
        return list;
    }

    /** A chat row as ChatSummary reads it; for a community chat toUserId/groupId are the community. */
    Json.Obj room(SocialState.Chat c, Account me) {
        Group g = communityOf(c);
        List<SocialState.Msg> msgs = visible(c);
        SocialState.Msg last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        long readUpTo = fc.readUpTo(c.id, me.id);
        int unread = 0;
        for (SocialState.Msg m : msgs) if (m.id > readUpTo && m.fromUserId != me.id) unread++;
        long target = g != null ? g.id : c.id;
        return Json.obj().put("id", c.id).put("fromUserId", me.id).put("toUserId", target)
                .put("withUserId", target).put("groupId", target)
                .put("withUserFullname", g != null ? g.fullname : c.name)
                .put("withUserUsername", g != null ? g.username : c.name)
                .put("withUserPhotoUrl", g != null ? g.lowPhotoUrl : c.photoUrl)
                .put("withUserVerify", g != null ? g.verify : 0).put("authorId", c.authorId)
                .put("lastMessage", last == null ? "" : preview(fc, last))
                .put("lastMessageAgo", last == null ? "" : ago(last.createAt))
                .put("lastMessageCreateAt", last == null ? 0 : last.createAt)
                .put("createAt", last == null ? 0 : last.createAt)
                .put("newMessagesCount", unread).put("online", false).put("removeAt", "0")
                .put("timeAgo", "");
    }

    /** A chat list's last message as the app writes its own (ChatGroupFragment): a sticker, ping or location by name. */
    static String preview(FeedChatState fc, SocialState.Msg m) {
        FeedChatState.Extra x = fc.extra(m.id);
        return x.sticker == 1 ? "Sticker" : x.ping == 1 ? "(((Ping!!!)))" : x.location ? "Location" : m.text;
    }

    private Reply rooms(List<SocialState.Chat> chats, Account me) {
        chats.sort((x, y) -> Long.compare(lastAt(y), lastAt(x)));
        Json.Arr arr = Json.arr();
        for (SocialState.Chat c : chats) arr.add(room(c, me));
        return Reply.json(Api.ok().put("messageCreateAt", 0).put("chats", arr));
    }

    private long lastAt(SocialState.Chat c) {
        List<SocialState.Msg> msgs = visible(c);
        return msgs.isEmpty() ? 0 : msgs.get(msgs.size() - 1).createAt;
    }

    /** {auth}: the chats of the communities the account follows or made. */
    Reply communityChats(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        List<SocialState.Chat> list = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (!g.followers.contains(me.id) && g.authorId != me.id) continue;
            SocialState.Chat c = communityChat(g);
            if (!fc.leftBy(me.id).contains(c.id)) list.add(c);
        }
        return rooms(list, me);
    }

    /** {auth}: the group chats the account is a member of (communities' chats excluded). */
    Reply groupChats(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        List<SocialState.Chat> list = new ArrayList<>();
        for (SocialState.Chat c : st.chats.values()) {
            if (c.group && c.members.contains(me.id) && communityOf(c) == null && !fc.leftBy(me.id).contains(c.id)) list.add(c);
        }
        return rooms(list, me);
    }

    /** {auth}: chats[] {id} the account has left. */
    Reply chatsLeft(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Json.Arr arr = Json.arr();
        for (Long id : fc.leftBy(me.id)) arr.add(Json.obj().put("id", id));
        return Reply.json(Api.ok().put("chats", arr));
    }

    /** The chat named by chatId that the account may read, or null. */
    private SocialState.Chat chat(Req r, Account me) {
        SocialState.Chat c = st.chats.get(r.number("chatId", 0));
        if (c == null) return null;
        Group g = communityOf(c);
        if (g != null) communityChat(g);
        return c.members.contains(me.id) ? c : null;
    }

    /** {auth, chatId}: toUserId (the community or the group chat), its name and photo. */
    Reply dialogById(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        Json.Obj room = room(c, me);
        return Reply.json(Api.ok().put("toUserId", room.get("toUserId"))
                .put("toUserFullname", room.get("withUserFullname"))
                .put("toUserLowPhotoUrl", room.get("withUserPhotoUrl")));
    }

    /** A message as the chat's ChatMessage.parseJson reads it. */
    Json.Obj message(SocialState.Chat c, SocialState.Msg m) {
        Account a = store.account(m.fromUserId);
        FeedChatState.Extra x = fc.extra(m.id);
        Json.Obj o = Json.obj().put("id", m.id).put("chatId", c.id).put("fromUserId", m.fromUserId)
                .put("fromUserState", 0).put("fromUserVerify", 0)
                .put("fromUserUsername", a == null ? "" : a.username)
                .put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserPhotoUrl", photo(a))
                .put("message", m.text).put("imgUrl", m.imgUrl).put("videoUrl", m.videoUrl)
                .put("fileUrl", m.fileUrl).put("caption_file", m.fileCaption)
                .put("file_size", m.fileSize.isEmpty() ? 0 : Long.parseLong(m.fileSize))
                .put("createAt", m.createAt).put("removeAt", 0)
                .put("date", date(m.createAt, "yyyy-MM-dd"))
                .put("timeAgo", ago(m.createAt)).put("replyTo", x.replyTo).put("forwardFrom", m.forwardFrom)
                .put("is_ping", x.ping).put("is_sticker", x.sticker).put("isLocation", x.location)
                .put("latitude", x.lat).put("longitude", x.lng).put("urlPreviewMap", x.mapUrl)
                .put("is_contact", x.contact).put("contactName", x.contactName)
                .put("contactNumber", x.contactNumber).put("tempId", x.tempId)
                .put("urlPreviewLink", java.util.regex.Pattern.compile("https?://\\S+").matcher(m.text).results()
                        .map(java.util.regex.MatchResult::group).findFirst().orElse(""))
                .put("is_read", c.members.stream().anyMatch(id -> id != m.fromUserId && fc.readUpTo(c.id, id) >= m.id) ? 1 : 0);
        if (x.replyTo > 0) {
            SocialState.Msg q = findMessage(x.replyTo);
            Account qa = q == null ? null : store.account(q.fromUserId);
            o.put("replyToAuthor", Json.obj().put("messages", q == null ? "" : q.text)
                    .put("userAuthor", qa == null ? "" : qa.fullname).put("imgUrl", q == null ? "" : q.imgUrl)
                    .put("videoUrl", q == null ? "" : q.videoUrl).put("fileUrl", q == null ? "" : q.fileUrl)
                    .put("caption_file", q == null ? "" : q.fileCaption)
                    .put("file_size", q == null || q.fileSize.isEmpty() ? 0 : Long.parseLong(q.fileSize)));
        }
        if (m.forwardFrom > 0) {
            SocialState.Msg f = findMessage(m.forwardFrom);
            Account fa = f == null ? null : store.account(f.fromUserId);
            o.put("forwardFromAuthor", Json.obj().put("messages", f == null ? "" : f.text)
                    .put("userAuthor", fa == null ? "" : fa.fullname));
        }
        return o;
    }

    /** A row's time in the pattern its screen parses ("yyyy-MM-dd" for the chats' date headers). */
    static String date(long createAt, String pattern) {
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(createAt * 1000));
    }

    private SocialState.Msg findMessage(long id) {
        for (SocialState.Chat c : st.chats.values()) {
            for (SocialState.Msg m : c.messages) if (m.id == id) return m;
        }
        return null;
    }

    /**
     * {auth, chatId, msgId, orderby}: 20 messages newest first - the latest (msgId 0), those older
     * than msgId (orderby 0) or newer (orderby 1) - with the pinned message, the ids removed, and
     * the unread count; the chat is marked read.
     */
    Reply messages(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        long msgId = r.number("msgId", 0);
        boolean newer = r.integer("orderby", 0) == 1;
        List<SocialState.Msg> all = visible(c);
        Json.Arr arr = Json.arr();
        long edge = msgId;
        for (int i = all.size() - 1; i >= 0 && arr.size() < PAGE; i--) {
            SocialState.Msg m = all.get(i);
            if (msgId > 0 && (newer ? m.id <= msgId : m.id >= msgId)) continue;
            arr.add(message(c, m));
            edge = m.id;
        }
        int unread = 0;
        long readUpTo = fc.readUpTo(c.id, me.id);
        for (SocialState.Msg m : all) if (m.id > readUpTo && m.fromUserId != me.id) unread++;
        if (!all.isEmpty()) fc.read.put(c.id + ":" + me.id, all.get(all.size() - 1).id);
        Json.Arr removed = Json.arr();
        for (SocialState.Msg m : c.messages) if (fc.removed.contains(m.id)) removed.add(m.id);
        Long pinned = fc.pinned.get(c.id);
        SocialState.Msg pinnedMsg = pinned == null ? null : findMessage(pinned);
        Json.Obj reply = Api.ok().put("msgId", edge).put("messagesCount", all.size())
                .put("chatFromUserId", me.id).put("chatToUserId", room(c, me).get("toUserId"))
                .put("id_pinned", pinnedMsg == null ? 0 : pinned).put("message_remove", removed)
                .put("newMessagesCount", unread).put("messages", arr);
        if (pinnedMsg != null) reply.put("msg_pinned", message(c, pinnedMsg));
        return Reply.json(reply);
    }

    /**
     * {auth, chatId, messageText, messageImg, messageVideo, messageFile, caption_file, file_size,
     * replyTo, tempId, is_sticker, is_ping, isLocation, latitude, longitude, urlPreviewMap,
     * is_contact, contactName, contactNumber}: chatId and the stored message (with tempId).
     */
    Reply newMessage(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        String text = r.str("messageText");
        boolean media = !r.str("messageImg").isEmpty() || !r.str("messageVideo").isEmpty() || !r.str("messageFile").isEmpty();
        boolean extra = r.str("is_ping").equals("1") || r.str("isLocation").equals("1") || r.str("is_contact").equals("1");
        if (text.trim().isEmpty() && !media && !extra) return fail(Api.ERR_PARAMS, "Pesan masih kosong");
        SocialState.Msg m = st.addMessage(c, me.id, text);
        m.imgUrl = r.str("messageImg");
        m.videoUrl = r.str("messageVideo");
        m.fileUrl = r.str("messageFile");
        m.fileCaption = r.str("caption_file");
        m.fileSize = String.valueOf(r.number("file_size", 0));
        FeedChatState.Extra x = fc.extra(m.id);
        x.replyTo = r.number("replyTo", 0);
        x.tempId = r.number("tempId", 0);
        x.sticker = r.integer("is_sticker", 0);
        x.ping = r.integer("is_ping", 0);
        x.location = r.str("isLocation").equals("1");
        x.lat = parse(r.str("latitude"));
        x.lng = parse(r.str("longitude"));
        x.mapUrl = r.str("urlPreviewMap");
        x.contact = r.str("is_contact").equals("1");
        x.contactName = r.str("contactName");
        x.contactNumber = r.str("contactNumber");
        fc.read.put(c.id + ":" + me.id, m.id);
        return Reply.json(Api.ok().put("chatId", c.id).put("message", message(c, m)));
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {auth, chatId}: every message of the chat counts as read by the account. */
    Reply markRead(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        if (!c.messages.isEmpty()) fc.read.put(c.id + ":" + me.id, c.messages.get(c.messages.size() - 1).id);
        return Reply.json(Api.ok());
    }

    /** {auth, chatId, msgId}: pins a message of the chat (its author only); unpinned clears it. */
    Reply pin(Req r, boolean pin) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        if (c.authorId != me.id) return fail(403, "Hanya admin obrolan yang dapat menyematkan pesan");
        if (!pin) {
            fc.pinned.remove(c.id);
            return Reply.json(Api.ok());
        }
        long id = r.number("msgId", 0);
        for (SocialState.Msg m : c.messages) {
            if (m.id == id) {
                fc.pinned.put(c.id, id);
                return Reply.json(Api.ok());
            }
        }
        return fail(Api.ERR_NOT_FOUND, "Pesan tidak ditemukan");
    }

    /** {auth, chatId}: the chat leaves the account's lists (it is listed by dialogs_group_out.get). */
    Reply leaveChat(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        fc.leftBy(me.id).add(c.id);
        return Reply.json(Api.ok());
    }

    /** {auth, itemId "id,id"}: removes messages; a member removes his own, the chat's author any. */
    Reply removeMessages(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        int n = 0;
        for (String s : r.str("itemId").split(",")) {
            long id = parse(s.trim()) > 0 ? (long) parse(s.trim()) : 0;
            for (SocialState.Chat c : st.chats.values()) {
                for (SocialState.Msg m : c.messages) {
                    if (m.id == id && c.members.contains(me.id) && (m.fromUserId == me.id || c.authorId == me.id)) {
                        fc.removed.add(id);
                        n++;
                    }
                }
            }
        }
        if (n == 0) return fail(Api.ERR_NOT_FOUND, "Pesan tidak ditemukan");
        return Reply.json(Api.ok().put("response", n + " pesan dihapus"));
    }

    /** {auth, chatId}: the author deletes a group chat for everyone. */
    Reply deleteGroupChat(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null || !c.group) return fail(Api.ERR_NOT_FOUND, "Grup tidak ditemukan");
        if (c.authorId != me.id) return fail(403, "Hanya pembuat grup yang dapat menghapus grup");
        st.chats.remove(c.id);
        for (Long m : c.members) fc.leftBy(m).add(c.id);
        return Reply.json(Api.ok().put("response", "Grup dihapus"));
    }

    /** {auth, chatId, author}: the author hands the group chat to another member. */
    Reply changeAuthor(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chat(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Grup tidak ditemukan");
        long to = r.number("author", 0);
        if (c.authorId != me.id) return fail(403, "Hanya admin yang dapat menentukan pengganti");
        if (!c.members.contains(to)) return fail(Api.ERR_PARAMS, "Pengganti harus anggota grup");
        c.authorId = to;
        return Reply.json(Api.ok().put("response", "Admin grup diganti"));
    }

    /** {auth, groupId}: a link that opens the community (or the group chat) for joining. */
    Reply joinLink(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", 0));
        SocialState.Chat c = g == null ? st.chats.get(r.number("groupId", 0)) : null;
        if (c != null && c.group) return Reply.json(Api.ok().put("urlLink", r.url("/chat/" + c.id + "/join"))); // a group chat's link
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        return Reply.json(Api.ok().put("urlLink", r.url("/" + g.username + "/join")));
    }

    /** stickers[] {stickers[] {text, url, lowUrl}}: one pack of the stickers kept in FeedChatState. */
    Reply stickers(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        Json.Arr pack = Json.arr();
        for (String name : fc.stickers) {
            String url = r.url("/sticker/" + name);
            pack.add(Json.obj().put("text", name).put("url", url).put("lowUrl", url));
        }
        return Reply.json(Api.ok().put("stickers", Json.arr().add(Json.obj().put("stickers", pack))));
    }

    /** {auth, toId}: the personal chat with the seller, when one exists, in chats. */
    Reply sellerChat(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Account seller = store.account(r.number("toId", 0));
        if (seller == null) return fail(Api.ERR_NOT_FOUND, "Penjual tidak ditemukan");
        for (SocialState.Chat c : st.chats.values()) {
            if (!c.group && c.members.contains(me.id) && c.members.contains(seller.id)) {
                return Reply.json(Api.ok().put("chats", Json.obj().put("id", c.id).put("fromUserId", me.id)
                        .put("toUserId", seller.id).put("withUserId", seller.id)
                        .put("withUserFullname", seller.fullname).put("withUserUsername", seller.username)
                        .put("withUserPhotoUrl", photo(seller)).put("online", st.online.contains(seller.id))));
            }
        }
        return Reply.json(Api.ok());
    }

    // ---- people and communities

    Json.Obj person(Account a) {
        return Json.obj().put("id", a.id).put("login", a.username).put("username", a.username)
                .put("fullname", a.fullname).put("lowPhotoUrl", photo(a)).put("account_type", 0)
                .put("friends_count", st.friendsOf(a.id).size()).put("followers_count", 0);
    }

    /** A community row as group.get sends it (model.UserAccount, UserProfile2). */
    Json.Obj community(Group g, Account me) {
        return new SocialApi(store).community(g, me);
    }

    private static boolean matches(String text, String query) {
        return query.isEmpty() || text.toLowerCase().contains(query.toLowerCase());
    }

    /** {auth}: people who share an interest with the account. */
    Reply peopleByInterest(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Json.Arr data = Json.arr();
        for (Account a : store.accounts.values()) {
            if (a.id == me.id) continue;
            for (String m : a.minat) {
                if (me.minat.contains(m)) {
                    data.add(person(a));
                    break;
                }
            }
        }
        return Reply.json(Api.ok().put("data", data));
    }

    /** {auth, query, itemId}: communities whose name holds the query, a page after the cursor; itemsCount = all of them. */
    Reply searchGroups(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String q = r.str("query").trim();
        long cursor = r.number("itemId", 0);
        int count = 0;
        Json.Arr items = Json.arr();
        for (Group g : store.groups.values()) {
            if (!matches(g.fullname, q) && !matches(g.username, q)) continue;
            count++;
            if (g.id > cursor && items.size() < PAGE) {
                items.add(community(g, me));
                cursor = g.id;
            }
        }
        return Reply.json(Api.ok().put("itemsCount", count).put("itemId", cursor).put("items", items)
                .put("query", r.str("query")));
    }

    /**
     * {auth, query, kategori}: communities the account has not joined, most friends of the account
     * among their members first; followersCount is that number of friends.
     */
    Reply recommendedGroups(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String q = r.str("query").trim();
        String category = r.str("kategori");
        List<Group> list = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.followers.contains(me.id) || g.authorId == me.id) continue;
            if (!matches(g.fullname, q) || (!category.isEmpty() && !category.equals(g.categoryId))) continue;
            list.add(g);
        }
        list.sort((x, y) -> Integer.compare(friendsIn(y, me), friendsIn(x, me)));
        Json.Arr items = Json.arr();
        for (Group g : list) items.add(community(g, me).put("followersCount", friendsIn(g, me)));
        return Reply.json(Api.ok().put("itemId", 0).put("items", items));
    }

    private int friendsIn(Group g, Account me) {
        int n = 0;
        for (Long f : st.friendsOf(me.id)) if (g.followers.contains(f)) n++;
        return n;
    }

    // ---- calendar and events

    Json.Obj event(CommerceState.Event e, Account me) {
        Account owner = store.account(e.ownerId);
        Group g = store.groups.get(e.groupId);
        return Json.obj().put("id", e.id).put("fromUserId", e.ownerId).put("groupId", e.groupId)
                .put("post", e.post).put("description", e.description).put("imgUrl", e.imgUrl)
                .put("dateStart", e.dateStart).put("date_end", e.dateEnd).put("location", e.location)
                .put("urgent", e.urgent).put("category", e.typeEvent).put("myLike", e.likes.contains(me.id))
                .put("likesCount", e.likes.size()).put("commentsCount", 0)
                .put("fromUserFullname", owner == null ? "" : owner.fullname)
                .put("fromUserUsername", owner == null ? "" : owner.username)
                .put("fromGroupFullname", g == null ? "" : g.fullname).put("parent_post", 0)
                .put("harga_tiket", String.valueOf(e.ticketPrice)).put("paket_event", e.packageId);
    }

    /** {auth, groupId}: the community's calendar events (CommunityState, then those made in the app) for the post editor's event picker. */
    Reply calendar(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        Json.Arr items = Json.arr();
        for (CommunityState.Event e : CommunityState.of(store).events) {
            if (e.groupId != groupId) continue;
            items.add(Json.obj().put("id", e.id).put("fromUserId", e.fromUserId).put("post", e.title)
                    .put("description", e.description).put("dateStart", e.dateStart).put("category", e.category)
                    .put("groupId", e.groupId)
                    .put("error", false));
        }
        // The community's events made in the app (calendar.new), private ones for members only; "date" is the day the picker shows.
        Group g = store.groups.get(groupId);
        boolean member = g != null && g.hasMember(me.id);
        for (CommerceState.Event e : CommerceState.of(store).events.values()) {
            if (e.groupId == groupId && (!e.isPrivate || member)) items.add(event(e, me).put("error", false).put("date", e.dateStart));
        }
        return Reply.json(Api.ok().put("itemId", 0).put("items", items));
    }

    /** {auth}: events with a paid ticket, of every community. */
    Reply ticketedEvents(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Json.Arr items = Json.arr();
        for (CommerceState.Event e : CommerceState.of(store).events.values()) {
            // A reservation page: its own id, the event's as parent_post, the ticket price in paket_event[0].
            if (e.open && !e.isPrivate) items.add(event(e, me).put("id", e.reservationId).put("parent_post", e.id)
                    .put("paket_event", Json.arr().add(Json.obj().put("harga_tiket", String.valueOf(e.ticketPrice)))));
        }
        return Reply.json(Api.ok().put("itemId", 0).put("items", items));
    }

    // ---- uploads

    /** Multipart {vids, auth}: awsUrl[0] {url, thumbnail} (the thumbnail is a stored placeholder). */
    Reply uploadVideo(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Upload u = r.file("vids");
        if (u == null) return fail(Api.ERR_PARAMS, "Tidak ada video");
        String url = r.url("/media/" + store.addMedia(u.bytes, a.id).name);
        String thumb = r.url("/media/" + store.addMedia(FeedChatState.THUMBNAIL, a.id).name);
        return Reply.json(Api.ok().put("awsUrl", Json.arr().add(Json.obj().put("url", url).put("thumbnail", thumb))));
    }

    /** Multipart {docs, auth}: awsUrl[0] the document's URL. */
    Reply uploadDocument(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Upload u = r.file("docs");
        if (u == null) return fail(Api.ERR_PARAMS, "Tidak ada dokumen");
        return Reply.json(Api.ok().put("awsUrl", Json.arr().add(r.url("/media/" + store.addMedia(u.bytes, a.id).name))));
    }
}
