package mirivik.fintech.oorth.db.room.entity;

/**
 * One search the user ran; searchType tells which search screen it belongs to. id 0 lets the
 * database assign one.
 */
public class SearchHistory {
    public int id;
    public String query;
    public int searchType;

    public int getId() {
        return id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setType(int type) {
        this.searchType = type;
    }
}
