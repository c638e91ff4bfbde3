// Stand-in for Bukkit's AsyncPlayerChatEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

/**
 * Fired here on the caller's thread, while Bukkit usually fires it off the main server thread.
 */
public class AsyncPlayerChatEvent extends Event implements Cancellable {
	public AsyncPlayerChatEvent(Player player, String message) { super(player, message); }
}
