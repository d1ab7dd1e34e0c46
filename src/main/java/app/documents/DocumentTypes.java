package app.documents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/** MIME type of a storage-access-framework document, as its provider reports it. */
public final class DocumentTypes {
    private DocumentTypes() {
    }

    /** The document's MIME type ("vnd.android.document/directory" for a folder), or null. */
    public static String getRawType(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // An unreadable document has no type.
        }
        return null;
    }
}
