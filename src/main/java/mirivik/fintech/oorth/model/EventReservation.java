package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

/**
 * Flat holder for one event reservation. Every string field is filled from the keyed source object
 * by the constructor that takes a c_2. A key for which ps.i is false yields an empty string, and
 * for count_ticket it yields 0.
 */
public class EventReservation {
    private String eventId, reservasiId, username, eventTitle;
    private String eventImageUrl, eventPaymentStatus, eventAttendanceStatus, registrationDate, ticketPrice, eventLocation, communityName;
    /**
     * Stays 0 unless the source has count_ticket. It also stays 0 if a b_2 is thrown before that
     * last step runs.
     */
    private int countTicket = 0;

    public EventReservation() {
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setReservasiId(String reservasiId) {
        this.reservasiId = reservasiId;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCommunityName() {
        return communityName;
    }

    public int getCountTicket() {
        return countTicket;
    }

    public String getEventAttendanceStatus() {
        return eventAttendanceStatus;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventImageUrl() {
        return eventImageUrl;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getEventPaymentStatus() {
        return eventPaymentStatus;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getReservasiId() {
        return reservasiId;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public String getUsername() {
        return username;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setCountTicket(int countTicket) {
        this.countTicket = countTicket;
    }

    public void setEventAttendanceStatus(String eventAttendanceStatus) {
        this.eventAttendanceStatus = eventAttendanceStatus;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventImageUrl(String eventImageUrl) {
        this.eventImageUrl = eventImageUrl;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setEventPaymentStatus(String eventPaymentStatus) {
        this.eventPaymentStatus = eventPaymentStatus;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setEventDescription(String eventDescription) {

    }

    public void setEmail(String email) {

    }

    public void setEventEndDate(String eventEndDate) {

    }

    public void setEventEndDateUnixtime(String eventEndDateUnixtime) {

    }

    public void setEventStartDate(String eventStartDate) {

    }

    public void setEventStartDateUnixtime(String eventStartDateUnixtime) {

    }

    public void setFullname(String fullname) {

    }

    public void setRegistrationDateUnixtime(String registrationDateUnixtime) {

    }

    /**
     * Keys are copied in a fixed order. If a b_2 is thrown partway, the setters already run keep
     * their values and the rest stay at their defaults: null for strings and 0 for countTicket.
     * Several keys, such as fullname, email and the start and end dates, go to setters that store
     * nothing in this class.
     */
    public EventReservation(c_2 ps) {
        try {
            setEventId(ps.i("event_id") ? ps.h("event_id") : "");
            setReservasiId(ps.i("reservasi_id") ? ps.h("reservasi_id") : "");
            setUsername(ps.i("username") ? ps.h("username") : "");
            setFullname(ps.i("fullname") ? ps.h("fullname") : "");
            setEmail(ps.i("email") ? ps.h("email") : "");
            setEventTitle(ps.i("event_title") ? ps.h("event_title") : "");
            setEventDescription(ps.i("event_description") ? ps.h("event_description") : "");
            setEventStartDate(ps.i("event_start_date") ? ps.h("event_start_date") : "");
            setEventStartDateUnixtime(ps.i("event_start_date_unixtime") ? ps.h("event_start_date_unixtime") : "");
            setEventEndDate(ps.i("event_end_date") ? ps.h("event_end_date") : "");
            setEventEndDateUnixtime(ps.i("event_end_date_unixtime") ? ps.h("event_end_date_unixtime") : "");
            setEventImageUrl(ps.i("event_image_url") ? ps.h("event_image_url") : "");
            setEventPaymentStatus(ps.i("event_payment_status") ? ps.h("event_payment_status") : "");
            setEventAttendanceStatus(ps.i("event_attendance_status") ? ps.h("event_attendance_status") : "");
            setRegistrationDate(ps.i("registration_date") ? ps.h("registration_date") : "");
            setRegistrationDateUnixtime(ps.i("registration_date_unixtime") ? ps.h("registration_date_unixtime") : "");
            setTicketPrice(ps.i("ticket_price") ? ps.h("ticket_price") : "");
            setEventLocation(ps.i("event_location") ? ps.h("event_location") : "");
            setCommunityName(ps.i("community_name") ? ps.h("community_name") : "");
            // count_ticket arrives as text and is parsed here. A value such as "3" gives 3. Text
            // that is not a decimal int, for example "3.0" or "", leaves countTicket at 0.
            if (ps.i("count_ticket")) {
                try {
                    setCountTicket(Integer.parseInt(ps.h("count_ticket")));
                } catch (NumberFormatException e) {
                    setCountTicket(0);
                }
            }

        } catch (b_2 e) {
            e.toString();
        }
    }
}
