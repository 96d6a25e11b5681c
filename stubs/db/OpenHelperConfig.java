// Stands in for androidx.sqlite's SupportSQLiteOpenHelper.Configuration (compile-only).
package db;

public abstract class OpenHelperConfig {
    public Object context;
    public Object name;
    public Object callback;
    public boolean option;
}
