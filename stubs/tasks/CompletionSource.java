// Stands in for Google Play services' TaskCompletionSource.
package tasks;

public final class CompletionSource {
    public final TaskImpl task = new TaskImpl();
}
