// Stands in for androidx.sqlite's package-private FrameworkSQLiteOpenHelper (compile-only).
package dbimpl;

import android.content.Context;

import db.OpenHelperCallback;

public class DefaultOpenHelper implements db.OpenHelper {
    public DefaultOpenHelper(Context context, String name, OpenHelperCallback callback, boolean useNoBackupDirectory) {
    }
}
