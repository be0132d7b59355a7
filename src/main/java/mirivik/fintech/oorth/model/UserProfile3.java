/*
 * Holds a user's display details, set through the constructor and read through getters.
 */
package mirivik.fintech.oorth.model;

public class UserProfile3 {
    private String username;
    private String fullName;
    private int level;
    private String phone;
    private String address;
    private Boolean verified;

    public UserProfile3() { }

    public String getFullName() {
        return fullName;
    }

    public String getUsername() {
        return username;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getAddress() {
        return address;
    }

    public int getLevel() {
        return level;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * level is assigned from the followers argument, so the number passed as the follower count is
     * what getLevel returns. verified is a Boolean object and may be null, in which case unboxing
     * it in a condition throws NullPointerException.
     */
    public UserProfile3(String username, String fullName, int followers, int following, String photo, String phone, String address, String bio, Boolean verified) {
        this.username = username;
        this.fullName = fullName;
        this.level = followers;
        this.phone = phone;
        this.address = address;
        this.verified = verified;
    }
}
