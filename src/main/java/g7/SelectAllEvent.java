package g7;

/** Selects or clears every video of the list. */
public class SelectAllEvent {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
