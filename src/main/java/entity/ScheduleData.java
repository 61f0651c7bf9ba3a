package entity;

/**
 * One of the user's applications from mySchedule: the event plus is_allowed ("Y" approved, "N"
 * pending).
 */
public class ScheduleData extends PastEventData {

    private String is_allowed = "";
    private String participant_event_status = "";

    public String getIs_allowed() {
        return is_allowed;
    }

    public void setIs_allowed(String is_allowed) {
        this.is_allowed = is_allowed;
    }

    public void setParticipant_event_status(String participant_event_status) {
        this.participant_event_status = participant_event_status;
    }
}
