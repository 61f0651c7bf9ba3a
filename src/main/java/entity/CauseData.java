/*
 * Holds one cause's fields. Only id, name and the checked flag can be read back; status, deleted
 * flag and timestamp can only be set.
 */
package entity;

/**
 * One cause from causeMasterData; ischecked marks it as already chosen in the filter dialog.
 */
public class CauseData {

    private String id = "";
    private String name = "";
    private String status = "";
    private String is_deleted = "";
    private String timestamp = "";
    /**
     * Defaults to false, so a new cause starts unticked until setIschecked(true) is called.
     */
    private boolean ischecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
