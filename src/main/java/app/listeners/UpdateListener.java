package app.listeners;

/**
 * What UpdateService keeps of the bound update screen; its calls go to update2 directly.
 */
public interface UpdateListener {
}
