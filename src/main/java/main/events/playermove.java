package main.events;

import java.util.ArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class playermove implements Listener{
	private ArrayList<String> froozenp;
	public playermove(ArrayList<String> froozenp){
		this.froozenp = froozenp;
	}
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e){
		if(this.froozenp.contains(e.getPlayer().getName())){
			e.setCancelled(true);
		}
	}
}
