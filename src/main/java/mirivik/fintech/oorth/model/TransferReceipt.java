/*
 * Records one transfer: sender, receiving bank and holder, reference, title, message, total amount
 * and two integer counters. Only eleven values are kept, each with a getter and a setter. Fourteen
 * further setters, including two setStatus overloads, take a value and drop it, so calling them
 * has no effect. No constructor is declared, so instances start from Java defaults and are filled
 * entirely by setters.
 */
package mirivik.fintech.oorth.model;

public class TransferReceipt {
    /**
     * Numeric id kept apart from the string reference; each is set independently and nothing ties
     * them together.
     */
    private long transactionId;
    private int count;
    private int limit;
    private long totalAmount;
    private String senderName;
    private String title;
    private String reference;
    private String receiverBank;
    private String senderAccount;
    private String receiverName;
    /**
     * Starts as "", so getMessage gives a non-null string until setMessage is called; every other
     * String field starts null.
     */
    private String message = "";

    public int getLimit() {
        return this.limit;
    }

    public String getTitle() {
        return this.title;
    }

    public String getReceiverBank() {
        return this.receiverBank;
    }

    public long getTotalAmount() {
        return this.totalAmount;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public String getReference() {
        return this.reference;
    }

    public int getCount() {
        return this.count;
    }

    public String getSenderAccount() {
        return this.senderAccount;
    }

    public String getReceiverName() {
        return this.receiverName;
    }

    public String getMessage() {
        return this.message;
    }

    // Not stored.
    public void setSenderBank(String str) {
    }

    /**
     * Stores any int, including zero or negative, and count is never checked against it.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    // Not stored.
    public void setCreatedAt(long createdAt) {
    }

    public void setTitle(String str) {
        this.title = str;
    }

    // Not stored.
    public void setDescription(String str) {
    }

    // Not stored.
    public void setDate(String str) {
    }

    public void setReceiverBank(String str) {
        this.receiverBank = str;
    }

    /**
     * Stores any long as given, with no sign or range check.
     */
    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setSenderName(String str) {
        this.senderName = str;
    }

    // Not stored.
    public void setStatus(int status) {
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    // Not stored.
    public void setTime(String str) {
    }

    public void setReference(String str) {
        this.reference = str;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSenderAccount(String str) {
        this.senderAccount = str;
    }

    public void setReceiverName(String str) {
        this.receiverName = str;
    }

    // Not stored.
    public void setNote(String str) {
    }

    /**
     * Accepts null, which replaces the "" default.
     */
    public void setMessage(String str) {
        this.message = str;
    }

    // Not stored.
    public void setType(String str) {
    }

    // Not stored.
    public void setStatus(String str) {
    }

    // Not stored.
    public void setLocation(String str) {
    }

    // Not stored.
    public void setCategory(String str) {
    }

    // Not stored.
    public void setCurrency(String str) {
    }

    // Not stored.
    public void setDuration(long duration) {
    }

    // Not stored.
    public void setPriority(int priority) {
    }
}
