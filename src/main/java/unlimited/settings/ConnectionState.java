package unlimited.settings;

/**
 * The state of one connection attempt, shared by the engine and the busy dialog's Cancel button.
 */
public class ConnectionState {
	private boolean cancelled = false;

	public synchronized void cancel() {
		cancelled = true;
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}
}
