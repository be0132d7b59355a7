/*
 * Holds one sale post as final fields that are set once in the constructor and read back through
 * plain getters, so an instance never changes after it is built.
 */
package mirivik.fintech.oorth.model;

/**
 * An item for sale shown on the nearby-sellers map (radius.sellonfeed): the post id, the seller's
 * name and photo, the post text (also the marker snippet), position, price and the seller's state.
 */
public class SaleItem {

    private final String id;
    private final String fullName;
    private final String title;
    private final String photoUrl;
    private final double latitude;
    private final double longitude;
    private final boolean online;
    /**
     * Stored as an int, while the post id is a String, so the two are separate values and neither
     * is derived from the other.
     */
    private final int chatId;
    /**
     * Kept as a String and returned exactly as given, with no parsing, rounding or currency
     * handling here.
     */
    private final String price;
    private final boolean friend;
    private final String gender;
    private final String communityName;
    private final boolean employee;

    /**
     * Each argument is copied straight into its field with no checks. Several neighbouring
     * parameters share a type (String or boolean), so passing two of them in swapped order still
     * compiles.
     */
    public SaleItem(String id, String fullName, String title, String photoUrl, double latitude, double longitude,
                    boolean online, int chatId, String price, boolean friend, String gender,
                    String communityName, boolean employee) {
        this.id = id;
        this.fullName = fullName;
        this.title = title;
        this.photoUrl = photoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.online = online;
        this.chatId = chatId;
        this.price = price;
        this.friend = friend;
        this.gender = gender;
        this.communityName = communityName;
        this.employee = employee;
    }

    public String getId() { return id; }

    public String getFullName() { return fullName; }

    public String getTitle() { return title; }

    public String getPhotoUrl() { return photoUrl; }

    public int getChatId() { return chatId; }

    public boolean isOnline() { return online; }

    public String getPrice() { return price; }

    public boolean isFriend() { return friend; }

    public String getGender() { return gender; }
}
