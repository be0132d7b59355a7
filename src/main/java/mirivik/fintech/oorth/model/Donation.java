/*
 * Holds one donation campaign, filled either from a JSON object through its setters or from a
 * Parcel so it can travel between Android components. The Parcel constructor and writeToParcel
 * must handle the fields in the same sequence, which differs from the JSON read order because
 * status comes before fullName. The class extends Application and implements Refreshable as well
 * as Parcelable.
 */
package mirivik.fintech.oorth.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.feature.Refreshable;

public class Donation extends Application implements Refreshable, Parcelable {
    private long donationId;
    private String title;
    private double targetAmount;
    private int user;
    private String fullName;
    private int status;
    private String dateEnd;
    private int likeCount;
    private String fromUserId;
    private String likeStatus;
    private String postId;

    public Donation() {}

    public int getLikeCount() {
        return likeCount;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public long getDonationId() {
        return donationId;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getFullName() {
        return fullName;
    }

    public int getStatus() {
        return status;
    }

    public double getTargetAmount() {
        return targetAmount;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setDonationId(long donationId) {
        this.donationId = donationId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetAmount(double targetAmount) {
        this.targetAmount = targetAmount;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setUser(int user) {
        this.user = user;
    }

    /**
     * Fills the fields through their setters in key order. A missing or mistyped key throws
     * JSONException, which is swallowed, so earlier fields keep their values and later ones stay
     * at 0 or null. For example, without "status" the id, title, target amount, user and full name
     * are set, while status and likeCount are 0 and dateEnd, likeStatus, fromUserId and postId are
     * null. Only JSONException is caught, so a null object makes the constructor throw
     * NullPointerException.
     */
    public Donation(JSONObject object) {
        try {
            this.setDonationId(object.getLong("id_donasi"));
            this.setTitle(object.getString("judul"));
            this.setTargetAmount(object.getDouble("target_amount"));
            this.setUser(object.getInt("user"));
            this.setFullName(object.getString("fullname"));
            this.setStatus(object.getInt("status"));
            this.setDateEnd(object.getString("date_end"));
            this.setLikeCount(object.getInt("jumlah_like"));
            this.setLikeStatus(object.getString("status_like"));
            this.setFromUserId(object.getString("fromUserId"));
            this.setPostId(object.getString("id_post"));
        } catch (JSONException e) {
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    protected Donation(Parcel in) {
        try {
            donationId = in.readLong();
            title = in.readString();
            targetAmount = in.readDouble();
            user = in.readInt();
            status = in.readInt();
            fullName = in.readString();
            dateEnd = in.readString();
            likeCount = in.readInt();
            fromUserId = in.readString();
            likeStatus = in.readString();
            postId = in.readString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a long, a string, a double, two ints, two strings, an int and three strings. This
     * sequence is the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeLong(donationId);
            dest.writeString(title);
            dest.writeDouble(targetAmount);
            dest.writeInt(user);
            dest.writeInt(status);
            dest.writeString(fullName);
            dest.writeString(dateEnd);
            dest.writeInt(likeCount);
            dest.writeString(fromUserId);
            dest.writeString(likeStatus);
            dest.writeString(postId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Android uses this to rebuild a Donation from a Parcel through the protected constructor and
     * to allocate arrays of the requested size.
     */
    public static final Creator<Donation> CREATOR = new Creator<Donation>() {
        @Override
        public Donation createFromParcel(Parcel in) {
            return new Donation(in);
        }

        @Override
        public Donation[] newArray(int size) {
            return new Donation[size];
        }
    };
}
