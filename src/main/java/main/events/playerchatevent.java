/*
 * Cancels chat from players named in the shared frozen list, but only while the block flag is
 * true, and replies with the plugin's cancel message.
 */
package main.events;

import java.util.ArrayList;

import main.SovietLogin;
import main.sql.sql_minecraft;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class playerchatevent implements Listener{
	private boolean block;
	private ArrayList<String> frozen;
	private SovietLogin plugin;
	public playerchatevent(boolean block,ArrayList<String> frozen,sql_minecraft db,SovietLogin plugin){
		this.block = block;
		this.frozen = frozen;
		this.plugin = plugin;
	}
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e){
		if(this.block==true && this.frozen.contains(e.getPlayer().getName())){
			e.setCancelled(true);
			// The field is read from the plugin on each cancelled chat, not copied when the
			// listener is built.
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',this.plugin.MESSAGE_CANCELED_WHILE_LOGIN));
		}
	}
}
