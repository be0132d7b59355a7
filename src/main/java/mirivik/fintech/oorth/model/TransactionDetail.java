/*
 * Holds the full details of one transaction in thirty private fields. Most are strings; amount and
 * total are primitive longs and enabled is a boolean. An instance is either built empty and filled
 * by setters, or built all at once by the positional constructor. Every field has a getter, but
 * message, enabled and note have no setter, so only the full constructor can give them values.
 */
package mirivik.fintech.oorth.model;

public class TransactionDetail {
    private String reference;
    private String receiverName;
    private String description;
    private String date;
    private String time;
    private String status;
    private String type;
    /**
     * Primitive long, so it reads 0 rather than null when never set; total behaves the same.
     */
    private long amount;
    private String method;
    private long total;
    private String currency;
    private String bankCode;
    private String channel;
    private String sourceAccount;
    private String recipient;
    /**
     * Separate from note below: setNotes writes only this field, and note has no setter.
     */
    private String notes;
    private String message;
    private boolean enabled;
    private String note;
    private String invoice;
    private String senderId;
    private String subtotal;
    /**
     * Money-like values such as subtotal, serviceFee, discount and fee are kept as unparsed
     * strings, while amount and total are numbers. Nothing here converts between them or checks
     * that they agree.
     */
    private String serviceFee;
    private String discount;
    private String memo;
    private String kind;
    /**
     * Independent of expiry; each has its own setter and constructor argument.
     */
    private String deadline;
    private String fee;
    private String expiry;
    private String token;

    /**
     * Leaves strings null, amount and total 0 and enabled false.
     */
    public TransactionDetail() {
    }

    public String getSenderId() {
        return this.senderId;
    }

    public String getDate() {
        return this.date;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTime() {
        return this.time;
    }

    public String getDescription() {
        return this.description;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public String getReference() {
        return this.reference;
    }

    public String getType() {
        return this.type;
    }

    public long getAmount() {
        return this.amount;
    }

    public String getMethod() {
        return this.method;
    }

    public long getTotal() {
        return this.total;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getDiscount() {
        return this.discount;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getSourceAccount() {
        return this.sourceAccount;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getFee() {
        return this.fee;
    }

    public String getInvoice() {
        return this.invoice;
    }

    public String getExpiry() {
        return this.expiry;
    }

    public String getNote() {
        return this.note;
    }

    public String getMessage() {
        return this.message;
    }

    public String getReceiverName() {
        return this.receiverName;
    }

    public String getSubtotal() {
        return this.subtotal;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public String getServiceFee() {
        return this.serviceFee;
    }

    public String getDeadline() {
        return this.deadline;
    }

    public String getToken() {
        return this.token;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getKind() {
        return this.kind;
    }

    /**
     * Returns false for any object not built by the full constructor, because enabled has no
     * setter.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setSenderId(String str) {
        this.senderId = str;
    }

    public void setDate(String str) {
        this.date = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    public void setTime(String str) {
        this.time = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setRecipient(String str) {
        this.recipient = str;
    }

    public void setReference(String str) {
        this.reference = str;
    }

    public void setType(String str) {
        this.type = str;
    }

    /**
     * Stores the value unchecked, so zero and negative amounts are accepted.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setMethod(String str) {
        this.method = str;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setCurrency(String str) {
        this.currency = str;
    }

    public void setDiscount(String str) {
        this.discount = str;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public void setSourceAccount(String str) {
        this.sourceAccount = str;
    }

    public void setNotes(String str) {
        this.notes = str;
    }

    public void setFee(String str) {
        this.fee = str;
    }

    public void setInvoice(String str) {
        this.invoice = str;
    }

    public void setExpiry(String str) {
        this.expiry = str;
    }

    public void setReceiverName(String str) {
        this.receiverName = str;
    }

    public void setSubtotal(String str) {
        this.subtotal = str;
    }

    public void setBankCode(String str) {
        this.bankCode = str;
    }

    public void setServiceFee(String str) {
        this.serviceFee = str;
    }

    public void setDeadline(String str) {
        this.deadline = str;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public void setMemo(String str) {
        this.memo = str;
    }

    public void setKind(String str) {
        this.kind = str;
    }

    /**
     * Takes 30 arguments by position, in an order different from the field declarations. 27 are
     * String, so swapping two of them at a call site still compiles and silently stores values in
     * the wrong fields.
     */
    public TransactionDetail(String reference, String receiverName, String description,
                             String date, String time, String status, String type, String method,
                             String invoice, String bankCode, String senderId, String subtotal,
                             String serviceFee, String discount, String memo, String currency,
                             String kind, String deadline, String fee, String expiry, String token,
                             long total, long amount, String notes, String channel,
                             String sourceAccount, String recipient, String message, boolean enabled,
                             String note) {
        // Every argument is stored as given, null included, with none of the default substitution
        // that PaymentRecord's constructor applies.
        this.reference = reference;
        this.receiverName = receiverName;
        this.description = description;
        this.date = date;
        this.time = time;
        this.status = status;
        this.type = type;
        this.method = method;
        this.invoice = invoice;
        this.bankCode = bankCode;
        this.senderId = senderId;
        this.subtotal = subtotal;
        this.serviceFee = serviceFee;
        this.discount = discount;
        this.memo = memo;
        this.currency = currency;
        this.kind = kind;
        this.deadline = deadline;
        this.fee = fee;
        this.expiry = expiry;
        this.token = token;
        this.total = total;
        this.amount = amount;
        // notes sits between amount and channel in the argument list, far from note at the end, so
        // the two are easy to confuse when calling.
        this.notes = notes;
        this.channel = channel;
        this.sourceAccount = sourceAccount;
        this.recipient = recipient;
        this.message = message;
        this.enabled = enabled;
        this.note = note;
    }
}
