package main.events;

import main.sql.sql_minecraft;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class playerdeath implements Listener{
	private sql_minecraft dab;
	public playerdeath(sql_minecraft dab){
		this.dab = dab;
	}
	// the server counts ticks lived from 0 again after the respawn, so the time played so far is stored now
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e){
		Player player = e.getEntity();
		float tick = player.getTicksLived();
		this.dab.putplaytime(player,tick/72000F);
	}
}
