/*
 * List item view holder that looks up the item's container, icon, title, subtitle, checkbox and
 * thumbnail once by id, so binding code can set them through these fields without searching the
 * view tree again.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.welsaro.screenlock.R;

import ui.view.BaseViewHolder;

public final class IconItemViewHolder2 extends BaseViewHolder {
    public final View container;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final AppCompatCheckBox checkBox;
    public final ImageView thumbnail;

    public IconItemViewHolder2(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.icon_container);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
        // The checkbox is the view with id toggle.
        checkBox = itemView.findViewById(R.id.toggle);
        thumbnail = itemView.findViewById(R.id.thumbnail);
    }

}
