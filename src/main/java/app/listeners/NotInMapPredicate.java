/*
 * Tests whether a key is absent from the given map; SatelliteRefreshTask uses it with removeIf. A
 * non-String argument throws ClassCastException.
 */
package app.listeners;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class NotInMapPredicate implements Predicate {
    public final ConcurrentHashMap map;
    public NotInMapPredicate(ConcurrentHashMap map) {
        this.map = map;
    }
    @Override
    public final boolean test(Object norad) {
        return !map.containsKey((String) norad);
    }
}
