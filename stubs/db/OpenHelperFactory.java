// Stands in for androidx.sqlite's SupportSQLiteOpenHelper.Factory (compile-only).
package db;

public interface OpenHelperFactory {
    OpenHelper create(OpenHelperConfig config);
}
