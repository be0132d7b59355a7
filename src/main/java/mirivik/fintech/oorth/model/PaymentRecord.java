/*
 * Carries one payment as mostly string fields that are public and are also reached through getters
 * and a few setters. The 35-argument constructor parses the id text into a long and puts defaults
 * in place of some nulls. owner is never set there and is filled only by setOwner.
 */
package mirivik.fintech.oorth.model;

public class PaymentRecord {
    public boolean enabled = false;
    public long id;

    public String label;
    public String owner;
    public String payer;
    public String date;
    public String fee;
    public String expiry;
    /**
     * Boxed Long, like total, so it is null until assigned; the full constructor always boxes a
     * value, while the no-argument one leaves it null.
     */
    public Long amount;
    public String token;
    public String kind;
    public String reference;
    public String channel;
    public String type;
    public String note;
    public String description;
    public String receiverName;
    public String signature;
    public String method;
    public String time;
    public String remark;
    public String invoice;
    public String sourceAccount;
    public String status;
    public Long total;
    public String bankName;
    public String recipient;
    public String receiver;
    public String currency;
    public String subtotal;
    public String bankCode;
    public String memo;
    public String senderName;
    public String message;
    public String extra;
    public String discount;

    /**
     * Leaves enabled false, id 0 and every other field null, including the boxed amount and total.
     */
    public PaymentRecord() {
    }

    public String getKind() {
        return kind;
    }

    public String getMessage() {
        return message;
    }

    public String getLabel() {
        return label;
    }

    public String getOwner() {
        return owner;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getReference() {
        return reference;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the numeric id as text, so "0" when the id was never set or was built from null or
     * empty input.
     */
    public String getId() {
        return String.valueOf(id);
    }

    public String getType() {
        return type;
    }

    /**
     * Unboxes amount, so it requires amount to be non-null; after the no-argument constructor with
     * no direct assignment it throws NullPointerException.
     */
    public long getAmount() {
        return amount;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Same unboxing rule as getAmount, applied to total.
     */
    public long getTotal() {
        return total;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getMemo() {
        return memo;
    }

    public String getFee() {
        return fee;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSourceAccount() {
        return sourceAccount;
    }

    public String getPayer() {
        return payer;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getToken() {
        return token;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Takes 35 values by position, almost all of them String, so two swapped arguments still
     * compile. extra, subtotal, bankName and remark have no getter but stay readable because every
     * field is public.
     */
    public PaymentRecord(String id, String payer, String description, String date, String time,
                         String status, String type, String method, String invoice, String extra,
                         String reference, String subtotal, String bankName, String currency,
                         String signature, String remark, String kind, String expiry, String fee,
                         String discount, String token, long total, long amount, String sourceAccount,
                         String channel, String recipient, String bankCode, String receiverName,
                         String note, String senderName, String memo, boolean enabled, String message,
                         String receiver, String label) {
        // A null or empty id becomes 0; other text is parsed as a decimal long, e.g. "1027" gives
        // 1027, and non-numeric text such as "A1" throws NumberFormatException out of the
        // constructor.
        this.id = id != null && id.length() > 0 ? Long.valueOf(id) : 0;
        this.payer = payer;
        this.description = description;
        this.date = date;
        this.time = time;
        this.status = status;
        this.type = type;
        this.method = method;
        this.invoice = invoice;
        this.extra = extra;
        this.reference = reference;
        this.subtotal = subtotal;
        this.bankName = bankName;
        this.currency = currency;
        this.signature = signature;
        this.remark = remark;
        // A null kind becomes "0", the same default message gets below, while a null fee, discount
        // or memo becomes ""; every other argument is stored as given, null included.
        this.kind = kind == null ? "0" : kind;
        this.expiry = expiry;
        this.fee = fee == null ? "" : fee;
        this.discount = discount == null ? "" : discount;
        this.token = token;
        // The long arguments are boxed here, so getTotal and getAmount cannot throw on an object
        // built by this constructor.
        this.total = total;
        this.amount = amount;
        this.sourceAccount = sourceAccount;
        this.channel = channel;
        this.recipient = recipient;
        this.bankCode = bankCode;
        this.receiverName = receiverName;
        this.note = note;
        this.senderName = senderName;
        this.memo = memo == null ? "" : memo;
        this.enabled = enabled;
        this.receiver = receiver;
        this.message = message == null ? "0" : message;
        // setLabel is a plain assignment, so this equals assigning label directly.
        setLabel(label);
    }
}
