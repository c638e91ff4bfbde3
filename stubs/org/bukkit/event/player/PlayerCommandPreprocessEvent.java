// Stand-in for Bukkit's PlayerCommandPreprocessEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class PlayerCommandPreprocessEvent extends Event implements Cancellable {
	public PlayerCommandPreprocessEvent(Player player, String message) { super(player, message); }
}
