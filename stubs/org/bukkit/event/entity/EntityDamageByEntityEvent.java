// Stand-in for Bukkit's EntityDamageByEntityEvent, between two players.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class EntityDamageByEntityEvent extends Event implements Cancellable {
	private final Player entity;
	/**
	 * Takes only players, unlike Bukkit, where both sides may be any entity.
	 */
	public EntityDamageByEntityEvent(Player damager, Player entity) {
		super(damager, null);
		this.entity = entity;
	}
	public Player getDamager() { return player; }
	public Player getEntity() { return entity; }
}
