package g7;

/** The video list entered or left selection mode. */
public class SelectStatusEvent {
    private boolean editing;

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
