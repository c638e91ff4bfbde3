package main.events;

import main.sql.sql_minecraft;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class playerdeath implements Listener{
	private sql_minecraft db;
	public playerdeath(sql_minecraft db){
		this.db = db;
	}
	// the server counts ticks lived from 0 again after the respawn, so the time played so far is stored now
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e){
		Player player = e.getEntity();
		// One hour is 72000 ticks at 20 ticks a second. For example, 36000 ticks gives 0.5.
		this.db.putplaytime(player,player.getTicksLived()/72000F);
	}
}
