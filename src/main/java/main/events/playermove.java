/*
 * Cancels every move of a player whose name is in the shared frozen list, so the player stays put
 * until the name is removed.
 */
package main.events;

import java.util.ArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class playermove implements Listener{
	private ArrayList<String> frozen;
	public playermove(ArrayList<String> frozen){
		this.frozen = frozen;
	}
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e){
		if(this.frozen.contains(e.getPlayer().getName())){
			e.setCancelled(true);
		}
	}
}
