package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flat holder for one event reservation. Every string field is filled from the keyed source object
 * by the constructor that takes a JSONObject. A key for which ps.has is false yields an empty string, and
 * for count_ticket it yields 0.
 */
public class EventReservation {
    private String eventId, reservasiId, username, eventTitle;
    private String eventImageUrl, eventPaymentStatus, eventAttendanceStatus, registrationDate, ticketPrice, eventLocation, communityName;
    /**
     * Stays 0 unless the source has count_ticket. It also stays 0 if a JSONException is thrown before that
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
     * Keys are copied in a fixed order. If a JSONException is thrown partway, the setters already run keep
     * their values and the rest stay at their defaults: null for strings and 0 for countTicket.
     * Several keys, such as fullname, email and the start and end dates, go to setters that store
     * nothing in this class.
     */
    public EventReservation(JSONObject ps) {
        try {
            setEventId(ps.has("event_id") ? ps.getString("event_id") : "");
            setReservasiId(ps.has("reservasi_id") ? ps.getString("reservasi_id") : "");
            setUsername(ps.has("username") ? ps.getString("username") : "");
            setFullname(ps.has("fullname") ? ps.getString("fullname") : "");
            setEmail(ps.has("email") ? ps.getString("email") : "");
            setEventTitle(ps.has("event_title") ? ps.getString("event_title") : "");
            setEventDescription(ps.has("event_description") ? ps.getString("event_description") : "");
            setEventStartDate(ps.has("event_start_date") ? ps.getString("event_start_date") : "");
            setEventStartDateUnixtime(ps.has("event_start_date_unixtime") ? ps.getString("event_start_date_unixtime") : "");
            setEventEndDate(ps.has("event_end_date") ? ps.getString("event_end_date") : "");
            setEventEndDateUnixtime(ps.has("event_end_date_unixtime") ? ps.getString("event_end_date_unixtime") : "");
            setEventImageUrl(ps.has("event_image_url") ? ps.getString("event_image_url") : "");
            setEventPaymentStatus(ps.has("event_payment_status") ? ps.getString("event_payment_status") : "");
            setEventAttendanceStatus(ps.has("event_attendance_status") ? ps.getString("event_attendance_status") : "");
            setRegistrationDate(ps.has("registration_date") ? ps.getString("registration_date") : "");
            setRegistrationDateUnixtime(ps.has("registration_date_unixtime") ? ps.getString("registration_date_unixtime") : "");
            setTicketPrice(ps.has("ticket_price") ? ps.getString("ticket_price") : "");
            setEventLocation(ps.has("event_location") ? ps.getString("event_location") : "");
            setCommunityName(ps.has("community_name") ? ps.getString("community_name") : "");
            // count_ticket arrives as text and is parsed here. A value such as "3" gives 3. Text
            // that is not a decimal int, for example "3.0" or "", leaves countTicket at 0.
            if (ps.has("count_ticket")) {
                try {
                    setCountTicket(Integer.parseInt(ps.getString("count_ticket")));
                } catch (NumberFormatException e) {
                    setCountTicket(0);
                }
            }

        } catch (JSONException e) {
        }
    }
}
