/*
 * Cancels a hit between two players whose connections share one IP address, and sends the attacker
 * the configured message with its '&' codes turned into colors.
 */
package main.events;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class ipblock implements Listener{
	private String message;
	public ipblock(String message){
		this.message = message;
	}
	@EventHandler
	public void onPlayerHit(EntityDamageByEntityEvent e){
		if(e.getDamager() instanceof Player && e.getEntity() instanceof Player){
			Player damager = (Player) e.getDamager();
			Player player = (Player) e.getEntity();
			// InetAddress values are compared, so the ports are ignored and any two players behind
			// one address can never hurt each other.
			if(damager.getAddress().getAddress().equals(player.getAddress().getAddress())){
				e.setCancelled(true);
				damager.sendMessage(ChatColor.translateAlternateColorCodes('&',this.message));
			}
		}
	}
}
