/*
 * Holds one event's fields as plain strings, set and read one by one through matching getters and
 * setters. ScheduleData and UpcomingEventData extend it, so a field added here reaches both of
 * them.
 */
package entity;

/**
 * One event as the event lists read it; pastEvents gives ended ones. UpcomingEventData and
 * ScheduleData add what their screens need.
 */
public class PastEventData {

    /**
     * Each field starts as an empty string, so a getter for a value that was never set returns ""
     * rather than null.
     */
    private String evHead = "";
    private String evBy = "";
    private String creator_user_id = "";
    /**
     * The five image slots are separate fields rather than a list, and each defaults to "".
     */
    private String image = "";
    private String image2 = "";
    private String image3 = "";
    private String image4 = "";
    private String image5 = "";
    /**
     * Start and end dates and times are stored as given, with no parsing and no check on their
     * order.
     */
    private String evdate = "";
    private String evTime = "";
    private String evendTime = "";
    private String evVenue = "";
    private String evCause = "";
    /**
     * The enrolled-volunteer value is kept as a string, not a number.
     */
    private String evVolunteerEnroled = "";
    private String evMSGToVol = "";
    private String evendDate = "";
    private String evDesription = "";

    public String getEvHead() {
        return evHead;
    }

    public void setEvHead(String evHead) {
        this.evHead = evHead;
    }

    public String getEvBy() {
        return evBy;
    }

    public void setEvBy(String evBy) {
        this.evBy = evBy;
    }

    /**
     * FragmentAppliedEvents reads this id to open the organiser's profile.
     */
    public String getCreator_user_id() {
        return creator_user_id;
    }

    public void setCreator_user_id(String creator_user_id) {
        this.creator_user_id = creator_user_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getEvdate() {
        return evdate;
    }

    public void setEvdate(String evdate) {
        this.evdate = evdate;
    }

    public String getEvTime() {
        return evTime;
    }

    public void setEvTime(String evTime) {
        this.evTime = evTime;
    }

    public String getEvendTime() {
        return evendTime;
    }

    public void setEvendTime(String evendTime) {
        this.evendTime = evendTime;
    }

    public String getEvVenue() {
        return evVenue;
    }

    public void setEvVenue(String evVenue) {
        this.evVenue = evVenue;
    }

    public String getEvCause() {
        return evCause;
    }

    public void setEvCause(String evCause) {
        this.evCause = evCause;
    }

    public String getEvVolunteerEnroled() {
        return evVolunteerEnroled;
    }

    public void setEvVolunteerEnroled(String evVolunteerEnroled) {
        this.evVolunteerEnroled = evVolunteerEnroled;
    }

    public String getEvMSGToVol() {
        return evMSGToVol;
    }

    public void setEvMSGToVol(String evMSGToVol) {
        this.evMSGToVol = evMSGToVol;
    }

    public String getEvendDate() {
        return evendDate;
    }

    public void setEvendDate(String evendDate) {
        this.evendDate = evendDate;
    }

    public String getEvDesription() {
        return evDesription;
    }

    public void setEvDesription(String evDesription) {
        this.evDesription = evDesription;
    }
}
