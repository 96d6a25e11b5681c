// Stands in for androidx.sqlite's SupportSQLiteOpenHelper.Callback (compile-only).
package db;

public abstract class OpenHelperCallback {
}
