/*
 * Holds one ticket's display fields read from a JSONObject: reservation id, location, community,
 * QR text, title, start date in two forms, image URL and participants. The constructor reads
 * eleven keys in a fixed order, but ticket_price and count_tiket go to setters that store nothing.
 * Several source keys differ from the field names, so anyone renaming a key must follow the
 * mapping in the constructor rather than the getters.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketInfo {
    private String reservasiId, communityName, eventLocation, qrCode, title;
    private String eventImageUrl, eventStartDateUnixtime, eventStartDate, participants;

    public TicketInfo() {
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getEventImageUrl() {
        return eventImageUrl;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventStartDateUnixtime() {
        return eventStartDateUnixtime;
    }

    public String getTitle() {
        return title;
    }

    public String getParticipants() {
        return participants;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getReservasiId() {
        return reservasiId;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setEventImageUrl(String eventImageUrl) {
        this.eventImageUrl = eventImageUrl;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public void setEventStartDateUnixtime(String eventStartDateUnixtime) {
        this.eventStartDateUnixtime = eventStartDateUnixtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setReservasiId(String reservasiId) {
        this.reservasiId = reservasiId;
    }

    /**
     * Stores nothing, so the value getInt returns for count_tiket is dropped; the read still
     * matters because a value that cannot be read as a number throws JSONException and stops the
     * parse.
     */
    public void setCountTicket(int countTicket) {

    }

    /**
     * Stores nothing; ticket_price is read only to be discarded, and the class has no getter for
     * it.
     */
    public void setTicketPrice(String ticketPrice) {

    }

    /**
     * Each field falls back to an empty string when ticket.has is false for its key. A JSONException thrown
     * midway leaves the remaining fields null.
     */
    public TicketInfo(JSONObject ticket) {
        try {
            setReservasiId(ticket.has("reservasi_id") ? ticket.getString("reservasi_id") : "");
            setTicketPrice(ticket.has("ticket_price") ? ticket.getString("ticket_price") : "");
            setEventLocation(ticket.has("event_location") ? ticket.getString("event_location") : "");
            setCommunityName(ticket.has("community_name") ? ticket.getString("community_name") : "");
            // The key is spelled count_tiket here, not count_ticket as in EventReservation. It is
            // read with ticket.getInt rather than parsed from text.
            setCountTicket(ticket.has("count_tiket") ? ticket.getInt("count_tiket") : 0);
            // The QR key fills qrCode, judul fills title, and Peserta fills participants;
            // JSONObject key lookups are case-sensitive, so the capital letters must match the
            // source.
            setQrCode(ticket.has("QR") ? ticket.getString("QR") : "");
            setTitle(ticket.has("judul") ? ticket.getString("judul") : "");
            // The start date arrives twice, as given text and as a unixtime string; both are kept
            // as strings with no parsing and no check that they agree.
            setEventStartDate(ticket.has("event_start_date") ? ticket.getString("event_start_date") : "");
            setEventStartDateUnixtime(ticket.has("event_start_date_unixtime") ? ticket.getString("event_start_date_unixtime") : "");
            setEventImageUrl(ticket.has("event_image_url") ? ticket.getString("event_image_url") : "");
            setParticipants(ticket.has("Peserta") ? ticket.getString("Peserta") : "");
        } catch (JSONException e) {
        }
    }
}
