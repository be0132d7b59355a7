/*
 * Holds one member's entry in a subcommunity: two ids, full name, nickname and two integer counts.
 * parse copies four values from a JSON object and reads four more keys without keeping them.
 * eventId and nickname are set only through their setters, and parse never touches them.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

public class CommunityMembership {
    private long subcommunityId;
    private int dues;
    private int articles;
    private long eventId;
    /**
     * Both start as "", so the getters return non-null text before any parse or setNickname call.
     */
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
     * Each call overwrites subcommunityId, fullName, dues and articles, and resets any absent key
     * to 0 or "". If a read fails, fields already assigned keep their new values and later ones
     * keep their old values; the stack trace is printed and parse returns normally.
     */
    public void parse(JSONObject jsonObject) {
        try {
            this.subcommunityId = (!jsonObject.has("subcommunity_id") ? 0 : jsonObject.getLong("subcommunity_id"));
            // Read but not stored.
            if (jsonObject.has("login"))
                jsonObject.getString("login");
            this.fullName = (jsonObject.has("fullname") ? jsonObject.getString("fullname") : "");
            this.dues = (jsonObject.has("kas") ? jsonObject.getInt("kas") : 0);
            this.articles = (jsonObject.has("artikel") ? jsonObject.getInt("artikel") : 0);
            // Read but not stored.
            if (jsonObject.has("notes"))
                jsonObject.getInt("notes");
            if (jsonObject.has("event"))
                jsonObject.getInt("event");
            if (jsonObject.has("donasi"))
                jsonObject.getInt("donasi");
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
