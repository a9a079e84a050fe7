package g7;

/** The user's remaining uses changed. */
public class CountUpdateEvent {
    private final int count;

    public CountUpdateEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
