/*
 * Holds one notification's fields as strings. Message, dates, times, organiser id and venue have
 * getters. Title, text and the message to volunteers have only setters, so nothing here reads them
 * back.
 */
package entity;

/**
 * One notification from fcmNotifications; user_id is the event organiser's id.
 */
public class NotificationData {

    /**
     * Every field defaults to an empty string, so an unset value reads as "" rather than null.
     */
    private String ntAtitle = "";
    private String ntText = "";
    private String message = "";
    /**
     * Dates and times are kept as the strings given to the setters, with no parsing and no check
     * that the end comes after the start.
     */
    private String start_date = "";
    private String end_date = "";
    private String start_time = "";
    private String end_time = "";
    private String user_id = "";
    private String venue = "";
    private String messagetovol = "";

    public void setNtAtitle(String ntAtitle) {
        this.ntAtitle = ntAtitle;
    }

    public void setNtText(String ntText) {
        this.ntText = ntText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setMessagetovol(String messagetovol) {
        this.messagetovol = messagetovol;
    }
}
