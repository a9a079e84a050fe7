package goods;

/**
 * A VIP plan from the login reply's "glist".
 */
public class GoodsItem {

    private final int id;
    public final String title;
    public final String price;
    /** The old price, shown struck out. */
    public final String oprice;
    /** A member price that replaces price. */
    public final String mprice;
    private final String preference;
    private final int selected;

    public GoodsItem(int id, String title, String price, String oprice, String mprice, String preference, int selected) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.oprice = oprice;
        this.mprice = mprice;
        this.preference = preference;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getPreference() {
        return preference;
    }

    public int getSelected() {
        return selected;
    }
}
