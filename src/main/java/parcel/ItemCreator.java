/*
 * Rebuilds a BoomMenuItem from a Parcel by reading each field in turn. The stored kind is never
 * consulted, so every instance reads the same layout. Reads must keep the writer's exact order and
 * types: a Parcel carries no field names, so one skipped or reordered read shifts every later
 * value.
 */
package parcel;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.item.BoomMenuItem;

/**
 * Parcel creator of the app's parcelable items. Kind 7: a boom menu item, read back in the order
 * BoomMenuItem.writeToParcel writes it (activityName comes twice; the second copy is the one kept).
 */
public final class ItemCreator implements Parcelable.Creator<BoomMenuItem> {
    public final int kind;

    public ItemCreator(final int kind) {
        this.kind = kind;
    }

    @Override
    public BoomMenuItem createFromParcel(final Parcel in) {
        final BoomMenuItem item = new BoomMenuItem();
        item.position = in.readInt();
        item.type = in.readInt();
        item.customId = in.readInt();
        item.time = in.readLong();
        item.name = in.readString();
        item.packageName = in.readString();
        item.activityName = in.readString();
        item.iconUri = in.readParcelable(Uri.class.getClassLoader());
        // readBooleanArray fills an array that already exists, so it must have as many elements as
        // the writer wrote, with contentUri first and iconColorEnabled second.
        final boolean[] flags = new boolean[2];
        in.readBooleanArray(flags);
        item.contentUri = flags[0];
        item.iconColorEnabled = flags[1];
        item.intent = in.readParcelable(Intent.class.getClassLoader());
        item.customName = in.readString();
        // This second read replaces the value read earlier. The first read still has to happen so
        // that the later fields stay aligned.
        item.activityName = in.readString();
        item.customIcon = in.readParcelable(IconInfo.class.getClassLoader());
        item.iconColor = in.readInt();
        item.argInteger = in.readLong();
        return item;
    }

    @Override
    public BoomMenuItem[] newArray(final int size) {
        return new BoomMenuItem[size];
    }
}
