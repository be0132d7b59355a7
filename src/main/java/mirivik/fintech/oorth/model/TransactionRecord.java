/*
 * Plain mutable record for one transaction: a timestamp plus strings for parties, amount, status,
 * channel, contact details and text. It is filled either through the sixteen-argument constructor
 * or field by field through setters; no method derives or checks any value. Body and label are not
 * constructor parameters, so they stay null unless their setters are called.
 */
package mirivik.fintech.oorth.model;

public class TransactionRecord {
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long timestamp;
    private String title;
    private String reference;
    private String type;
    private String subject;
    private String note;
    private String payer;
    private String payee;
    /**
     * Kept as text, so formatting and any numeric parsing are left to callers.
     */
    private String amount;
    private String status;
    private String channel;
    private String reason;
    private String code;
    private String phone;
    private String email;
    private String address;
    /**
     * Not a constructor parameter; only setBody assigns it.
     */
    private String body;

    public void setNote(String note) {
        this.note = note;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Like body, set only through setLabel, never by either constructor.
     */
    private String label;

    public String getSubject() {
        return subject;
    }

    public String getPayer() {
        return payer;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEmail() {
        return email;
    }

    public String getReference() {
        return reference;
    }

    public String getNote() {
        return note;
    }

    public String getBody() {
        return body;
    }

    public String getAddress() {
        return address;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getChannel() {
        return channel;
    }

    public String getPayee() {
        return payee;
    }

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }


    public String getLabel() {
        return label;
    }


    /**
     * Leaves every String null and the timestamp 0, so readers must handle null from any getter.
     */
    public TransactionRecord() {
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Parameters are positional and fifteen of them are Strings, so swapping two (for example
     * payer and payee) still compiles and silently stores the wrong value. Their order follows the
     * field declarations from title to address.
     */
    public TransactionRecord(long timestamp, String title, String reference, String type, String subject, String note, String payer, String payee, String amount, String status, String channel, String reason, String code, String phone, String email, String address) {
        this.timestamp = timestamp;
        this.title = title;
        this.reference = reference;
        this.type = type;
        this.subject = subject;
        this.note = note;
        this.payer = payer;
        this.payee = payee;
        this.amount = amount;
        this.status = status;
        this.channel = channel;
        this.reason = reason;
        this.code = code;
        this.phone = phone;
        this.email = email;
        this.address = address;
    }


}
