// Stand-in for Architectury's Event: listeners that the host calls in the order they registered.
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) {
		listeners.add(listener);
	}

	public void invoke(Consumer<T> call) {
		listeners.forEach(call);
	}
}
