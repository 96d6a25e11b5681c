package app.listeners;

/**
 * What FlyByService keeps of the bound home screen; its calls go to main2 directly.
 */
public interface MapReadyListener {
}
