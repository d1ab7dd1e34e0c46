package app.files;

import android.content.Context;
import android.net.Uri;

/** One document of a user-chosen folder tree (storage access framework): where to reach it. */
public final class DocumentEntry {
    public final Context context;
    public final Uri uri;

    public DocumentEntry(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
