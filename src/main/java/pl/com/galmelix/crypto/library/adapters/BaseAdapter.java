package pl.com.galmelix.crypto.library.adapters;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.crypto.library.interfaces.IAdapterActionListener;

/**
 * Base of the library's adapters: tells the listeners when each action (the codes of
 * {@link IAdapterActionListener}) begins and ends.
 */
public abstract class BaseAdapter {
	/**
	 * Duplicates and null are kept out by addListener. Listeners are called in the order they were
	 * added.
	 */
	private final List<IAdapterActionListener> listeners = new ArrayList<IAdapterActionListener>();

	protected BaseAdapter() {
		super();
	}

	public void addListener(IAdapterActionListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Tells the listeners that the action begins.
	 */
	protected void startStep(int actionCode) {
		// An exception from a listener stops the loop and reaches the caller, so later listeners
		// are not told.
		for (IAdapterActionListener listener : listeners) {
			listener.beginAction(actionCode);
		}
	}

	/**
	 * Tells the listeners that the action has ended.
	 */
	protected void finishStep(int actionCode) {
		for (IAdapterActionListener listener : listeners) {
			listener.endAction(actionCode);
		}
	}
}
