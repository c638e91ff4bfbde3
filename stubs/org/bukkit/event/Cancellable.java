// Stand-in for Bukkit's Cancellable.
package org.bukkit.event;

public interface Cancellable {
	default boolean isCancelled() { return ((Event) this).cancelled; }
	default void setCancelled(boolean cancel) { ((Event) this).cancelled = cancel; }
}
