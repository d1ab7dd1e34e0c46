/*
 * Orders AppListItem entries for display: an item whose package matches firstPackage comes first,
 * then secondPackage, then the "pkg_name_virtual_keyboard" entry, and all other items follow
 * sorted by lowercased label with the supplied Collator.
 */
package app.listeners;

import ui.AppListItem;
import java.text.Collator;
import java.util.Comparator;

public final class AppNameComparator implements Comparator<AppListItem> {

    public final String firstPackage;
    public final String secondPackage;
    public final Collator collator;

    public AppNameComparator(String firstPackage, String secondPackage, Collator collator) {
        this.firstPackage = firstPackage;
        this.secondPackage = secondPackage;
        this.collator = collator;
    }

    @Override
    public final int compare(AppListItem a, AppListItem b) {
        // Items sharing a package name, ignoring case, fall back to plain lowercase String order
        // rather than the collator.
        if (a.packageName.equalsIgnoreCase(b.packageName)) {
            return a.label.toLowerCase().compareTo(b.label.toLowerCase());
        } else {
            // The pinned names are checked in priority order. For example, if a is secondPackage
            // and b is firstPackage, the second test returns 1 and b sorts first.
            if (a.packageName.equalsIgnoreCase(firstPackage)) {
                return -1;
            } else if (b.packageName.equalsIgnoreCase(firstPackage)) {
                return 1;
            } else if (a.packageName.equalsIgnoreCase(secondPackage)) {
                return -1;
            } else if (b.packageName.equalsIgnoreCase(secondPackage)) {
                return 1;
            } else if (a.packageName.equalsIgnoreCase("pkg_name_virtual_keyboard")) {
                return -1;
            } else if (b.packageName.equalsIgnoreCase("pkg_name_virtual_keyboard")) {
                return 1;
            } else {
                String labelA = a.label.toLowerCase();
                String labelB = b.label.toLowerCase();

                return collator.compare(labelA, labelB);
            }
        }
    }
}
