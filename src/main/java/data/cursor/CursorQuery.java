/*
 * Declares a single-method contract that runs a query against a URI and returns a cursor.
 */
package data.cursor;

import android.database.Cursor;
import android.net.Uri;

interface CursorQuery {
    Cursor query(Uri uri);
}
