package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

/**
 * Ticket view of a reservation, built from a keyed source object. Several keys are named
 * differently from EventReservation: the title comes from judul, the participants from Peserta,
 * the QR code from QR and the count from count_tiket.
 */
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
     * The count and price passed in here are not kept, so TicketInfo has no getter for either
     * value.
     */
    public void setCountTicket(int countTicket) {

    }

    public void setTicketPrice(String ticketPrice) {

    }

    /**
     * Each field falls back to an empty string when ticket.i is false for its key. A b_2 thrown
     * midway leaves the remaining fields null.
     */
    public TicketInfo(c_2 ticket) {
        try {
            setReservasiId(ticket.i("reservasi_id") ? ticket.h("reservasi_id") : "");
            setTicketPrice(ticket.i("ticket_price") ? ticket.h("ticket_price") : "");
            setEventLocation(ticket.i("event_location") ? ticket.h("event_location") : "");
            setCommunityName(ticket.i("community_name") ? ticket.h("community_name") : "");
            // The key is spelled count_tiket here, not count_ticket as in EventReservation. It is
            // read with ticket.d rather than parsed from text.
            setCountTicket(ticket.i("count_tiket") ? ticket.d("count_tiket") : 0);
            setQrCode(ticket.i("QR") ? ticket.h("QR") : "");
            setTitle(ticket.i("judul") ? ticket.h("judul") : "");
            setEventStartDate(ticket.i("event_start_date") ? ticket.h("event_start_date") : "");
            setEventStartDateUnixtime(ticket.i("event_start_date_unixtime") ? ticket.h("event_start_date_unixtime") : "");
            setEventImageUrl(ticket.i("event_image_url") ? ticket.h("event_image_url") : "");
            // Participants are kept as one string, exactly as delivered.
            setParticipants(ticket.i("Peserta") ? ticket.h("Peserta") : "");
        } catch (b_2 e) {
            e.toString();
        }
    }
}
