// Stands in for androidx.sqlite's SupportSQLiteOpenHelper.Callback under the obfuscated name the code uses (compile-only).
package androidx.appcompat.widget;

public abstract class c0_2 {
}
