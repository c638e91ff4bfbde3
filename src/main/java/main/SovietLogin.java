/*
 * Bukkit plugin that keeps each joining player in a pending state until they log in, register or
 * are recognised by IP, then returns them to where they stood. The parallel lists frozen and
 * lastknownloc are the shared state: every join appends to both, and every release or quit removes
 * the same index from both, so their orders must stay matched. onEnable must load the config
 * before copying the SQL settings into db and opening it. While a player is pending, a per-player
 * timer reminds them every second and kicks them when time runs out, and a command filter blocks
 * every command except the login ones.
 */
package main;

import java.sql.SQLException;
import java.util.ArrayList;

import main.events.ipblock;
import main.events.playerchatevent;
import main.events.playerdeath;
import main.events.playermove;
import main.sql.sql_minecraft;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SovietLogin extends JavaPlugin implements Listener{
	/**
	 * Shared with the chat and death listeners; its connection fields are filled in onEnable
	 * before mysqlSetup is called.
	 */
	sql_minecraft db = new sql_minecraft();
	/**
	 * Names of pending players. This same list reference is handed to playermove and
	 * playerchatevent, so additions and removals here are what those listeners receive.
	 */
	private ArrayList<String> frozen = new ArrayList<String>();
	// same index order as frozen: where each not yet logged in player stood on join
	private ArrayList<Location> lastknownloc = new ArrayList<Location>();
	/**
	 * Built once from frozen, but only registered in onEnable when the movement block is switched
	 * on in the config.
	 */
	private playermove moveblock = new playermove(this.frozen);
	/**
	 * All of these are filled by load_messages from config.yml; Strings are null and ints are 0
	 * when their key is missing.
	 */
	private String Sql_host,Sql_database,Sql_username,Sql_password,Sql_collate,Sql_character,PVPSAMEIPMESSAGE,REGISTERFAILD,LOGINREPETMESSAGE;
	private String REGISTERREPEATMESSAGE,LOGINSUCCES,LOGINFAILD,REGISTERSUCCES,CHANGEPWDSUCCES,CHANGEPWDFAILD,PLAYEREXIST,KICKMESSAGE,CMDSBLOCED;
	private String LOGIPASSWORDNNULL,CHANEGPWDPASSWORDNULL,SPAWNSETUP,PLAYERLOGGED,SPAWN_TELEPORT_REPEAT_MESSAGE,SPAWN_TELEPORT_CANCEL,JOIN_MESSAGE,LEAVE_MESSAGE,REGISTERPASSWORDNULL;
	public String MESSAGE_CANCELED_WHILE_LOGIN;
	private boolean PLAYER_IS_UNABLE_TO_MOVE_UNTIL_LOGIN_IN,BLOCK_PVP_FOR_PLAYERS_WITH_SAME_IP,LOGIN_WITH_IP,SET_CUSTOM_PLAYER_JOIN_MESSAGE,SET_CUSTOM_PLAYER_LEAVE_MESSAGE,SPAWN_COMMAND_ON,SETSPAWN_COMMAND_ON;
	private int sql_port,SPAWN_TELEPORT_COUNTDOWN,WAITFORPLAYERTOLOGIN_IN_SECONDS,LOGIN_EXPIRE_IN_DAYS;
	@Override
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this,this);
		saveDefaultConfig();
		load_messages();
		// Must follow load_messages, or db would receive null host, user and password values and a
		// port of 0.
		db.database = Sql_database;
		db.host = Sql_host;
		db.username = Sql_username;
		db.password = Sql_password;
		db.collate = Sql_collate;
		db.character = Sql_character;
		db.port = sql_port;
		db.mysqlSetup();
		db.createdatabase();
		// The same call onDisable makes, so the online flags start reset after a restart even if
		// the last shutdown skipped it.
		db.setonline(0, "*");
		if(PLAYER_IS_UNABLE_TO_MOVE_UNTIL_LOGIN_IN==true){
			Bukkit.getPluginManager().registerEvents(this.moveblock,this);
		}
		if(BLOCK_PVP_FOR_PLAYERS_WITH_SAME_IP==true){
			Bukkit.getPluginManager().registerEvents(new ipblock(this.PVPSAMEIPMESSAGE),this);
		}
		Bukkit.getPluginManager().registerEvents(new playerchatevent(true,this.frozen,this.db,this),this);
		Bukkit.getPluginManager().registerEvents(new playerdeath(this.db),this);
	}
	@Override
	public void onDisable() {
		try {
			// Only touches the database while the connection is still open; an SQLException is
			// printed and shutdown carries on.
			if(db.getConnection().isClosed() != true) {
				db.setonline(0, "*");
				db.closeConnection();
			}
		} catch (SQLException e) {e.printStackTrace();}
		Bukkit.getLogger().info("[SovietLogin] has been stopped!");
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		// Resets the tick counter so that the value read at quit measures only this session.
		player.setTicksLived(1);
		player.saveData();
		World world = player.getWorld();
		Location loc = world.getSpawnLocation();
		// A player who joins dead is given the world spawn as their return point and respawned.
		// Either branch appends exactly one location, matching the single name appended next.
		if(player.isDead()){
			this.lastknownloc.add(world.getSpawnLocation());
			player.spigot().respawn();
		}else{
			this.lastknownloc.add(player.getLocation());
		}
		this.frozen.add(player.getName());
		if(SET_CUSTOM_PLAYER_JOIN_MESSAGE==true && JOIN_MESSAGE!=null && JOIN_MESSAGE.length()>=1){
			event.setJoinMessage(ChatColor.translateAlternateColorCodes('&',this.JOIN_MESSAGE.replace("%player%",player.getName())));
		}
		// A player left in spectator mode is first put into survival. If the movement block is on,
		// they are then made spectator again and moved to the world spawn until released.
		if(player.getGameMode()==GameMode.SPECTATOR){
			player.setGameMode(GameMode.SURVIVAL);
		}
		if(PLAYER_IS_UNABLE_TO_MOVE_UNTIL_LOGIN_IN==true){
				player.setGameMode(GameMode.SPECTATOR);
				player.teleport(loc);
		}
		final String loginmessage = this.LOGINREPETMESSAGE;
		final String kickmessage = this.KICKMESSAGE;
		final String registermessage = this.REGISTERREPEATMESSAGE;
		// check_ip runs first on every join, even when LOGIN_WITH_IP is false. On success the
		// player is released the same way as a password login: survival mode, teleport back to the
		// stored spot, and removal of the same index from both lists.
		if(db.check_ip(player,LOGIN_EXPIRE_IN_DAYS)==true && LOGIN_WITH_IP==true) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',this.LOGINSUCCES));
			player.setGameMode(GameMode.SURVIVAL);
			int index = this.frozen.indexOf(player.getName());
			Location locs = this.lastknownloc.get(index);
			player.teleport(locs);
			this.lastknownloc.remove(index);
			this.frozen.remove(player.getName());
			db.setonline(1,player.getUniqueId().toString());
		}
		if(this.frozen.isEmpty()){
			if(PLAYER_IS_UNABLE_TO_MOVE_UNTIL_LOGIN_IN==true){
				HandlerList.unregisterAll(this.moveblock);
				Bukkit.getPluginManager().registerEvents(this.moveblock,this);
			}
		}
		// Read once at join, this fixes whether the reminders ask the player to log in or to
		// register for the whole countdown.
		final boolean player_exist = db.playerexist(player);
		// Runs immediately and then every 20 ticks (about one second). With
		// WAITFORPLAYERTOLOGIN_IN_SECONDS = 30, the runs see countdown 30, 29, … 0, so a
		// still-pending player is kicked on the 31st run, about 30 seconds after joining.
		new BukkitRunnable() {
	      int countdown = SovietLogin.this.WAITFORPLAYERTOLOGIN_IN_SECONDS;
	      boolean repeatmessage = true;
	      public void run() {
	    	// A player leaves frozen by logging in, registering or quitting. cancel() does not end
	    	// the current run, so repeatmessage is cleared to suppress the reminder in this final
	    	// run.
	    	if(!SovietLogin.this.frozen.contains(player.getName())){
	    		this.repeatmessage = false;
	    		cancel();
	    	}
	    	if(countdown<=0 && SovietLogin.this.frozen.contains(player.getName())){
	    		player.kickPlayer(ChatColor.translateAlternateColorCodes('&',kickmessage));
	    		this.repeatmessage = false;
	    		cancel();
	    	}
	    	if(player_exist==true && repeatmessage==true){
	    		player.sendMessage(ChatColor.translateAlternateColorCodes('&',loginmessage));
	    	}else if(this.repeatmessage){
	    		player.sendMessage(ChatColor.translateAlternateColorCodes('&',registermessage));
	    	}
	        countdown = countdown-1;
	      }
	    }.runTaskTimer(this,0L,20L);
	}
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e){
		Player player = e.getPlayer();
		// An index of -1 means the player had already been released.
		int index = this.frozen.indexOf(player.getName());
		if(index!=-1){
			Location loc = this.lastknownloc.get(index);
			// A pending player is sent back to their stored spot before saveData, so the position
			// saved is where they stood before joining, not the spawn they were held at.
			player.teleport(loc);
			this.lastknownloc.remove(index);
			this.frozen.remove(player.getName());
		}else{
			// Ticks since join divided by 72000 (20 ticks × 3600 seconds) gives hours. For
			// example, 144000 ticks is recorded as 2.0.
			db.putplaytime(player,player.getTicksLived()/72000F);
		}
		if(SET_CUSTOM_PLAYER_LEAVE_MESSAGE==true && LEAVE_MESSAGE!=null && LEAVE_MESSAGE.length()>=1){
			e.setQuitMessage(ChatColor.translateAlternateColorCodes('&',this.LEAVE_MESSAGE.replace("%player%",player.getName())));
		}
		db.setonline(0,player.getUniqueId().toString());
		player.saveData();
		if(this.frozen.isEmpty()){
			if(PLAYER_IS_UNABLE_TO_MOVE_UNTIL_LOGIN_IN==true){
				HandlerList.unregisterAll(new playermove(this.frozen));
			}
		}
	}
	@EventHandler(
		priority = EventPriority.HIGHEST
	)
	  public void onCommand(PlayerCommandPreprocessEvent e){
	    Player p = e.getPlayer();
	    String command = e.getMessage().split(" ")[0];
	    if ((this.frozen.contains(p.getName())) && 
	      (!command.equals("/login")) && 
	      (!command.equals("/l")) && 
	      (!command.equals("/register"))){
	      e.setCancelled(true);
	      p.sendMessage(ChatColor.translateAlternateColorCodes('&',CMDSBLOCED));
	    }
	  }
	@Override
	public boolean onCommand(CommandSender sender,Command cmd,String label, String[] args){
		// Every command below needs a Player, because each branch messages, teleports or checks
		// the sender.
		if (!(sender instanceof Player)) {
		     System.out.println("You can not use that command in console!");
		     return false;
		 }
		Player player = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("register")) {
			if(args.length<2){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',REGISTERPASSWORDNULL));
				return true;
			}
			// Both passwords need more than five characters and must be equal: "abcdef" twice
			// passes, while "abcde" twice fails.
			if(args[0].length()<=5 || args[1].length()<=5 || !args[0].equals(args[1]) || args[0].isEmpty() || args[1].isEmpty()){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',REGISTERFAILD));
				return true;
			}
			if(db.playerexist(player) || !(args[0].equals(args[1]))){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',PLAYEREXIST));
				return true;
			}
			// On success the player is released exactly as in the login branch, except that no IP
			// is recorded.
			if(db.registerplayer(player,args[0])==true) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',REGISTERSUCCES));
				player.setGameMode(GameMode.SURVIVAL);
				int index = this.frozen.indexOf(player.getName());
				Location loc = this.lastknownloc.get(index);
				player.teleport(loc);
				this.lastknownloc.remove(index);
				this.frozen.remove(player.getName());
				db.setonline(1,player.getUniqueId().toString());
				return true;
			}
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',REGISTERFAILD));
		}
		if (cmd.getName().equalsIgnoreCase("login")||cmd.getName().equalsIgnoreCase("l")) {
			if(args.length<1){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',LOGIPASSWORDNNULL));
				return true;
			}
			// Being absent from frozen means the player has already been released this session.
			if(!this.frozen.contains(player.getName())){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',PLAYERLOGGED));
				return true;
			}else{
				// The password needs at least six characters before the database is queried.
				// Shorter input fails without calling loginplayer.
				if(args[0].length()>5 && !args[0].isEmpty()){
					if(db.loginplayer(player,args[0])==true) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',LOGINSUCCES));
						player.setGameMode(GameMode.SURVIVAL);
						int index = this.frozen.indexOf(player.getName());
						Location loc = this.lastknownloc.get(index);
						player.teleport(loc);
						this.lastknownloc.remove(index);
						this.frozen.remove(player.getName());
						db.setonline(1,player.getUniqueId().toString());
						// insert_ip is called only here, after a successful password login.
						db.insert_ip(player);
						return true;
					}else{
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',LOGINFAILD));
					}
				}else{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',LOGINFAILD));
					return true;
				}
			}
		}
		if (cmd.getName().equalsIgnoreCase("changepwd")) {
			if(args.length<2){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',CHANEGPWDPASSWORDNULL));
				return true;
			}
			// Both arguments need at least five characters, so a five-character password is
			// accepted here even though registration rejects it. Because && stops at the first
			// false check, db.changepwd is never called when a length check fails.
			if(args[1].length()>=5 && args[0].length()>=5 && db.changepwd(player,args[0],args[1])==true) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',CHANGEPWDSUCCES));
				return true;
			}else{
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',CHANGEPWDFAILD));
			}
		}
		if(cmd.getName().equalsIgnoreCase("SovietReload")) {
			if((player.hasPermission("SovietLogin.spawn")==true) || (player.isOp()==true)){
				// Only fields are reassigned. The database settings copied in onEnable and the
				// listeners registered there according to the config flags stay as they were until
				// the plugin is enabled again.
				this.reloadConfig();
				this.load_messages();
			}else{
				player.sendMessage(ChatColor.RED+"No permission");
			}
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("setspawn") && SETSPAWN_COMMAND_ON==true) {
			if((player.hasPermission("SovietLogin.setspawn")==true) || (player.isOp()==true)){
				Location loc = player.getLocation();
				World world = loc.getWorld();
				// Also changes where pending players are held, because onPlayerJoin teleports them
				// to the world spawn.
				world.setSpawnLocation(loc);
				world.save();
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',SPAWNSETUP));
			}else{
				player.sendMessage(ChatColor.RED+"No permission");
			}
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("spawn") && SPAWN_COMMAND_ON==true) {
			if((player.hasPermission("SovietLogin.spawn")==true) || (player.isOp()==true)){
				// The countdown length comes from DELAY.SPAWN_TELEPORT_COUNTDOWN, which
				// load_messages reads as 0 when the key is missing. With 0, the first run
				// teleports the player at once.
				this.tospawn(player,SPAWN_TELEPORT_COUNTDOWN);
			}else{
				player.sendMessage(ChatColor.RED+"No permission");
			}
		}
		return true;
	}
	public void load_messages(){
		// The path strings here must match the keys in config.yml. A mistyped key silently yields
		// null or 0, with no error.
		this.PVPSAMEIPMESSAGE = getConfig().getString("MESSAGE.PVPSAMEIPMESSAGE");
		this.REGISTERFAILD = getConfig().getString("MESSAGE.REGISTERFAILD");
		this.LOGINREPETMESSAGE = getConfig().getString("MESSAGE.LOGINREPETMESSAGE");
		this.REGISTERREPEATMESSAGE = getConfig().getString("MESSAGE.REGISTERREPEATMESSAGE");
		this.LOGINSUCCES = getConfig().getString("MESSAGE.LOGINSUCCES");
		this.LOGINFAILD = getConfig().getString("MESSAGE.LOGINFAILD");
		this.REGISTERSUCCES = getConfig().getString("MESSAGE.REGISTERSUCCES");
		this.CHANGEPWDSUCCES = getConfig().getString("MESSAGE.CHANGEPWDSUCCES");
		this.CHANGEPWDFAILD = getConfig().getString("MESSAGE.CHANGEPWDFAILD");
		this.PLAYEREXIST = getConfig().getString("MESSAGE.PLAYEREXIST");
		this.KICKMESSAGE = getConfig().getString("MESSAGE.KICKMESSAGE");
		this.CMDSBLOCED = getConfig().getString("MESSAGE.CMDSBLOCED");
		this.LOGIPASSWORDNNULL = getConfig().getString("MESSAGE.LOGIPASSWORDNNULL");
		this.CHANEGPWDPASSWORDNULL = getConfig().getString("MESSAGE.CHANEGPWDPASSWORDNULL");
		this.MESSAGE_CANCELED_WHILE_LOGIN = getConfig().getString("MESSAGE.MESSAGE_CANCELED_WHILE_LOGIN");
		this.SPAWNSETUP = getConfig().getString("MESSAGE.SPAWNSETUP");
		this.PLAYERLOGGED = getConfig().getString("MESSAGE.PLAYERLOGGED");
		this.SPAWN_TELEPORT_REPEAT_MESSAGE = getConfig().getString("MESSAGE.SPAWN_TELEPORT_REPEAT_MESSAGE");
		this.SPAWN_TELEPORT_CANCEL = getConfig().getString("MESSAGE.SPAWN_TELEPORT_CANCEL");
		this.LEAVE_MESSAGE = getConfig().getString("JOIN_LEAVE_CONFIG.LEAVE_MESSAGE");
		this.REGISTERPASSWORDNULL = getConfig().getString("MESSAGE.REGISTERPASSWORDNULL");
		this.JOIN_MESSAGE = getConfig().getString("JOIN_LEAVE_CONFIG.JOIN_MESSAGE");
		this.Sql_host = getConfig().getString("SQL.HOST");
		this.Sql_database = getConfig().getString("SQL.DATABASENAME");
		this.Sql_username = getConfig().getString("SQL.USERNAME");
		this.Sql_password = getConfig().getString("SQL.PASSWORD");
		this.Sql_collate = getConfig().getString("DATABASECONFIG.COLLATE");
		this.Sql_character = getConfig().getString("DATABASECONFIG.CHARACTER");
		this.PLAYER_IS_UNABLE_TO_MOVE_UNTIL_LOGIN_IN = getConfig().getBoolean("CONFIGURATION.PLAYER_IS_UNABLE_TO_MOVE_UNTIL_LOGIN_IN");
		this.BLOCK_PVP_FOR_PLAYERS_WITH_SAME_IP = getConfig().getBoolean("CONFIGURATION.BLOCK_PVP_FOR_PLAYERS_WITH_SAME_IP");
		this.LOGIN_WITH_IP = getConfig().getBoolean("LOGIN.LOGIN_WITH_IP");
		this.SET_CUSTOM_PLAYER_JOIN_MESSAGE = getConfig().getBoolean("JOIN_LEAVE_CONFIG.SET_CUSTOM_PLAYER_JOIN_MESSAGE");
		this.SET_CUSTOM_PLAYER_LEAVE_MESSAGE = getConfig().getBoolean("JOIN_LEAVE_CONFIG.SET_CUSTOM_PLAYER_LEAVE_MESSAGE");
		this.SPAWN_COMMAND_ON = getConfig().getBoolean("CONFIGURATION.SPAWN_COMMAND_ON");
		this.SETSPAWN_COMMAND_ON = getConfig().getBoolean("CONFIGURATION.SETSPAWN_COMMAND_ON");
		this.sql_port = getConfig().getInt("SQL.PORT");
		this.SPAWN_TELEPORT_COUNTDOWN = getConfig().getInt("DELAY.SPAWN_TELEPORT_COUNTDOWN");
		this.WAITFORPLAYERTOLOGIN_IN_SECONDS = getConfig().getInt("DELAY.WAITFORPLAYERTOLOGIN_IN_SECONDS");
		this.LOGIN_EXPIRE_IN_DAYS = getConfig().getInt("LOGIN.LOGIN_EXPIRE_IN_DAYS");
	}
	public void tospawn(final Player player,final int time){
		// Captures the starting coordinates. Each run compares x, y and z exactly, so any shift in
		// position cancels the teleport, while turning the head alone does not.
		final double x = player.getLocation().getX();
		final double y = player.getLocation().getY();
		final double z = player.getLocation().getZ();
		final String repeatmessage = this.SPAWN_TELEPORT_REPEAT_MESSAGE;
		final String moveMessage = this.SPAWN_TELEPORT_CANCEL;
		new BukkitRunnable() {
		      // With time = 3, the runs at countdown 3, 2 and 1 send the message with %time%
		      // replaced. The fourth run, at 0, teleports the player, about three seconds after
		      // the command.
		      int countdown = time;
		      public void run() {
		    	if(x==player.getLocation().getX() && y==player.getLocation().getY() && z==player.getLocation().getZ()){
			        if(countdown>=1){
			    		player.sendMessage(ChatColor.translateAlternateColorCodes('&',repeatmessage.replace("%time%",Integer.toString(countdown))));
			        }
		    		if(countdown<=0){
				        player.teleport(player.getWorld().getSpawnLocation());
		        		cancel();
		    		}
		    	}else{
		    		player.sendMessage(ChatColor.translateAlternateColorCodes('&',moveMessage));
		    		cancel();
		    	}
		        // Still executes in the run that calls cancel(), but no further runs happen after
		        // that.
		        countdown = countdown-1;
		      }
		    }.runTaskTimer(this,0L,20L);
	}
}
