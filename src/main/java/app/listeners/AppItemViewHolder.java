/*
 * Holds the row views and row index that AppListAdapter stores as each list row's tag.
 */
package app.listeners;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class AppItemViewHolder {
    public ImageView icon;
    public AppCompatCheckBox checkBox;
    public TextView title;
    public int position;
}
