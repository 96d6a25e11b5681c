// Stands in for androidx.sqlite's package-private FrameworkSQLiteOpenHelper (compile-only).
package dbimpl;

import android.content.Context;

import androidx.appcompat.widget.c0_2;

public class DefaultOpenHelper implements db.OpenHelper {
    public DefaultOpenHelper(Context context, String name, c0_2 callback, boolean useNoBackupDirectory) {
    }
}
