package ui;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * One row of an app chooser list: an installed app (or the "pkg_name_virtual_keyboard" entry that
 * stands for every input method), its label and icon, and whether the user ticked it.
 */
public class AppListItem {
    public String packageName;
    public String label;
    /** A ready icon, or null to load one from iconSource. */
    public Drawable icon;
    /** Where to load the icon from (an android.resource Uri) when icon is null. */
    public Uri iconSource;
    public boolean checked;

    public AppListItem() {
    }

    public AppListItem(String packageName, String label, Drawable icon, Uri iconSource, boolean checked) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.iconSource = iconSource;
        this.checked = checked;
    }
}
