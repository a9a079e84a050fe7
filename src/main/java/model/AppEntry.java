package model;

/**
 * A video app the user can get links from: its name, package and icon.
 */
public class AppEntry {

    private final String name;
    private final String packageName;
    private final int iconRes;

    public AppEntry(String name, String packageName, int iconRes) {
        this.name = name;
        this.packageName = packageName;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconRes() {
        return iconRes;
    }
}
