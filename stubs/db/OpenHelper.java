// Stands in for androidx.sqlite's SupportSQLiteOpenHelper (compile-only).
package db;

public interface OpenHelper {
}
