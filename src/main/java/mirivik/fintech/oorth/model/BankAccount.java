/*
 * Holds one bank account as four strings: id, number, bank name and holder. The fields are filled
 * either through the setters after the no-argument constructor or by the JSON constructor. That
 * constructor reads seven keys but keeps only four, because the setters for the bank id, image and
 * holder name have empty bodies.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccount {
    private String accountId;
    private String accountNumber;
    private String bankName;
    private String accountHolder;

    /**
     * Leaves all four fields null, whereas the JSON constructor gives "" for each absent key it
     * reaches.
     */
    public BankAccount() {
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getAccountHolder() {
        return this.accountHolder;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Every key is optional and missing ones become "". The holder is taken from "fullname";
     * "atas_nama" goes to setHolderName, which keeps nothing. A JSONException during reading stops the
     * remaining setters and is discarded.
     */
    public BankAccount(JSONObject jsonObject) {
        try {
            // The "id_bank" value is dropped, so getAccountId reports only the "accountId" key
            // read last.
            setBankId(jsonObject.has("id_bank") ? jsonObject.getString("id_bank") : "");
            setAccountNumber(jsonObject.has("no_rekening") ? jsonObject.getString("no_rekening") : "");
            setHolderName(jsonObject.has("atas_nama") ? jsonObject.getString("atas_nama") : "");
            setBankName(jsonObject.has("nama_bank") ? jsonObject.getString("nama_bank") : "");
            setBankImage(jsonObject.has("img_bank") ? jsonObject.getString("img_bank") : "");
            setAccountHolder(jsonObject.has("fullname") ? jsonObject.getString("fullname") : "");
            // Read last, so a JSONException on any earlier key skips this step and leaves
            // accountId null.
            setAccountId(jsonObject.has("accountId") ? jsonObject.getString("accountId") : "");
        } catch (JSONException ex) {
        }
    }

    // Not stored.
    public void setHolderName(String str) {
    }

    // Not stored.
    public void setBankImage(String str) {
    }

    // Not stored.
    public void setBankId(String str) {
    }
}
