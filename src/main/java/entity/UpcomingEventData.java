package entity;

/**
 * One event not yet ended from upcomingEvents: a PastEventData plus the id sent as event_id when
 * volunteering.
 */
public class UpcomingEventData extends PastEventData {

    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
