package mirivik.fintech.oorth.model;

import m.a.c_2;

/**
 * Membership figures filled from a JSON object by parse; the name fields start as "" so getters
 * never return null before parse.
 */
public class CommunityMembership {
    private long subcommunityId;
    private int dues;
    private int articles;
    private long eventId;
    private String fullName = "";
    private String nickname = "";

    public int getArticles() {
        return this.articles;
    }

    public String getFullName() {
        return this.fullName;
    }

    public long getSubcommunityId() {
        return this.subcommunityId;
    }

    public int getDues() {
        return this.dues;
    }

    public long getEventId() {
        return this.eventId;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * Absent keys fall back to 0 or "". An exception partway through is printed and swallowed,
     * leaving fields read before it updated and later ones unchanged.
     */
    public void parse(c_2 jsonObject) {
        try {
            // Key presence is checked before each read so a missing key yields the default rather
            // than an exception.
            this.subcommunityId = (!jsonObject.i("subcommunity_id") ? 0 : jsonObject.g("subcommunity_id"));
            // Read but not stored.
            if (jsonObject.i("login"))
                jsonObject.h("login");
            this.fullName = (jsonObject.i("fullname") ? jsonObject.h("fullname") : "");
            this.dues = (jsonObject.i("kas") ? jsonObject.d("kas") : 0);
            this.articles = (jsonObject.i("artikel") ? jsonObject.d("artikel") : 0);
            // Read but not stored.
            if (jsonObject.i("notes"))
                jsonObject.d("notes");
            if (jsonObject.i("event"))
                jsonObject.d("event");
            if (jsonObject.i("donasi"))
                jsonObject.d("donasi");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
