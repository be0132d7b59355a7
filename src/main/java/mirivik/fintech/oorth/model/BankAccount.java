package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

/**
 * Bank account details; only id, number, bank name and holder are kept.
 */
public class BankAccount {
    private String accountId;
    private String accountNumber;
    private String bankName;
    private String accountHolder;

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
     * "atas_nama" goes to setHolderName, which keeps nothing. A b_2 during reading stops the
     * remaining setters and is discarded.
     */
    public BankAccount(c_2 jsonObject) {
        try {
            setBankId(jsonObject.i("id_bank") ? jsonObject.h("id_bank") : "");
            setAccountNumber(jsonObject.i("no_rekening") ? jsonObject.h("no_rekening") : "");
            setHolderName(jsonObject.i("atas_nama") ? jsonObject.h("atas_nama") : "");
            setBankName(jsonObject.i("nama_bank") ? jsonObject.h("nama_bank") : "");
            setBankImage(jsonObject.i("img_bank") ? jsonObject.h("img_bank") : "");
            setAccountHolder(jsonObject.i("fullname") ? jsonObject.h("fullname") : "");
            setAccountId(jsonObject.i("accountId") ? jsonObject.h("accountId") : "");
        } catch (b_2 ex) {
            ex.toString();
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
