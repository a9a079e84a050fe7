package entrance;

/**
 * A tile of the tool grid: its title, optional subtitle and background, and the screen it opens.
 */
public class EntranceItem {

    private final String title;
    private final String subtitle;
    private final int backgroundRes;
    private final Class<?> target;

    public EntranceItem(String title, Class<?> target) {
        this(title, null, 0, target);
    }

    public EntranceItem(String title, String subtitle, int backgroundRes, Class<?> target) {
        this.title = title;
        this.subtitle = subtitle;
        this.backgroundRes = backgroundRes;
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public Class<?> getTarget() {
        return target;
    }
}
