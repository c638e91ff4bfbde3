// Stand-in for Bukkit's PluginManager: calls the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Object[]> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, method});
	}

	public void unregister(Listener listener) { handlers.removeIf(handler -> handler[0].equals(listener)); }

	/**
	 * Ignores EventHandler priority and calls handlers in registration order, unlike Bukkit, which
	 * orders them by priority.
	 */
	public <T extends Event> T callEvent(T event) {
		for (Object[] handler : new ArrayList<>(handlers)) {
			Method method = (Method) handler[1];
			try {
				if (method.getParameterTypes()[0].isInstance(event)) method.invoke(handler[0], event);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e.getCause());
			}
		}
		return event;
	}
}
