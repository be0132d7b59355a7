/*
 * Represents a saving group built from a server JSON object and an access token, and lets Android
 * pass it between components as a Parcelable. The JSON constructor fills every field except
 * ownerId, which only setOwnerId sets. writeToParcel and the Parcel constructor copy thirteen
 * fields in one shared order. The fields outside that order (ownerId, token, responsibleName,
 * offline, skypay and remainingTime) come back at their defaults of 0 or null after a parcel round
 * trip.
 */
package mirivik.fintech.oorth.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.feature.Refreshable;

public class SavingGroup extends Application implements Refreshable, Parcelable {

    private long id;
    private String name;
    private double amount;
    private int groupId;
    private int removeAt;
    private int ownerId;

    private double fixedAmount;

    private String description;
    private String maxSaldo;

    private int responsibleUserId;
    private String remainingDate;

    private String used;
    private String fixed;
    private String token;
    private String remainingFlag;

    private String responsibleName;

    private double offline;
    private double skypay;

    /**
     * Holds the remainding_time text exactly as received, before any parsing.
     */
    private String remainingTime;

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     * createFromParcel delegates to the Parcel constructor, which must read the fields in the
     * order they were written.
     */
    public static final Creator<SavingGroup> CREATOR = new Creator<SavingGroup>() {
        @Override
        public SavingGroup createFromParcel(Parcel in) {
            return new SavingGroup(in);
        }

        @Override
        public SavingGroup[] newArray(int size) {
            return new SavingGroup[size];
        }
    };

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setMaxSaldo(String maxSaldo) {
        this.maxSaldo = maxSaldo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffline(double offline) {
        this.offline = offline;
    }

    public void setResponsibleName(String responsibleName) {
        this.responsibleName = responsibleName;
    }

    public void setRemainingFlag(String anInt) {
        remainingFlag = anInt;
    }

    public void setRemainingDate(String remainingDate) {
        this.remainingDate = remainingDate;
    }

    public void setRemoveAt(int removeAt) {
        this.removeAt = removeAt;
    }

    public void setResponsibleUserId(int user_id) {
        this.responsibleUserId = user_id;
    }

    public void setSkypay(double skypay) {
        this.skypay = skypay;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getFixed() {
        return fixed;
    }

    public double getFixedAmount() {
        return fixedAmount;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getToken() {
        return token;
    }

    public String getMaxSaldo() {
        return maxSaldo;
    }

    public String getName() {
        return name;
    }

    public double getOffline() {
        return offline;
    }

    public String getResponsibleName() {
        return responsibleName;
    }

    public String getRemainingDate() {
        return remainingDate;
    }

    public int getRemoveAt() {
        return removeAt;
    }

    public int getResponsibleUserId() {
        return responsibleUserId;
    }

    public double getSkypay() {
        return skypay;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getRemainingFlag() {
        return remainingFlag;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public void setFixedAmount(double fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    /**
     * Writes thirteen fields in a fixed order, and the Parcel constructor mirrors it read for
     * read. A write that is added, removed or moved without the same change there shifts every
     * later value, so, for example, a string would be read where a double was written. Any
     * Throwable is printed, and the parcel keeps what was written up to that point.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        try {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeDouble(amount);
            dest.writeInt(groupId);
            dest.writeInt(removeAt);
            dest.writeString(description);
            dest.writeString(maxSaldo);
            dest.writeInt(responsibleUserId);
            dest.writeString(remainingDate);
            dest.writeDouble(fixedAmount);
            dest.writeString(fixed);
            dest.writeString(remainingFlag);
            dest.writeString(used);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SavingGroup() {

    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Sets the token before any JSON read, so the token survives a parse failure. The keys from id
     * through responsible_name, plus remainding_time, are read without a presence check. A missing
     * or mistyped key throws a JSONException that is swallowed, leaving that field and every later
     * one at its default. For example, an absent max_saldo leaves maxSaldo, responsibleUserId and
     * remainingDate unset, while id, name and description are filled.
     */
    public SavingGroup(JSONObject json, String token) {

        try {

            this.setToken(token);
            this.setId(json.getLong("id"));
            this.setName(json.getString("name"));
            this.setAmount(json.getDouble("amount"));
            this.setGroupId(json.getInt("groupId"));
            this.setRemoveAt(json.getInt("removeAt"));
            this.setDescription(json.getString("deskripsi"));
            this.setMaxSaldo(json.getString("max_saldo"));
            this.setResponsibleUserId(json.getInt("responsible_user_id"));

            this.setRemainingFlag(json.getString("is_remainding"));
            this.setRemainingDate(json.getString("remainding_date"));
            this.setFixedAmount(json.getDouble("fixed_amount"));
            this.setFixed(json.getString("is_fixed"));
            this.setUsed(json.getString("is_used"));
            this.setResponsibleName(json.getString("responsible_name"));
            // Only these three keys are optional: offline and skypay default to 0, and group_name
            // defaults to an empty string.
            this.setOffline(json.has("offline") ? json.getDouble("offline") : 0);
            this.setSkypay(json.has("skypay") ? json.getDouble("skypay") : 0);
            this.setGroupName(json.has("group_name") ? json.getString("group_name") : "");
            // This string is what the time parse below reads. If the key is missing, the exception
            // here skips both setRemainingTime and the parse.
            String value = json.getString("remainding_time");


            this.setRemainingTime(json.getString("remainding_time"));

            // The pattern hh:mm:ss uses the 1 to 12 hour field and the default locale and time
            // zone. A value such as "02:30:00" parses to a Date on the epoch day. Text such as
            // "2:30" fails, and the inner catch ignores it without touching other fields.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            try {
                Date date = sdf.parse(value);
                setParsedTime(date);

            } catch (Exception e) {
                // an unparsable time is ignored
                String content = "Invalid time format : " + value;
            }


        } catch (JSONException e) {
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and the fields not in that
     * order keep their defaults. A Throwable during reading is printed and leaves the remaining
     * fields unread.
     */
    protected SavingGroup(Parcel in) {
        try {
            id = in.readLong();
            name = in.readString();
            amount = in.readDouble();
            groupId = in.readInt();
            removeAt = in.readInt();
            description = in.readString();
            maxSaldo = in.readString();
            responsibleUserId = in.readInt();
            remainingDate = in.readString();
            fixedAmount = in.readDouble();
            fixed = in.readString();
            remainingFlag = in.readString();
            used = in.readString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public void setParsedTime(Date parsedTime) {
    }

    public void setGroupName(String group_name) {

    }
}
