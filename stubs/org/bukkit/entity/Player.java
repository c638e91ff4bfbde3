// Stand-in for Bukkit's Player: a player of the console server.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private Location location = getWorld().getSpawnLocation();
	private GameMode gameMode = GameMode.SURVIVAL;
	private int ticksLived;
	public String ip;
	public boolean dead, op;
	public Player(String name) { this.name = name; }
	public String getName() { return name; }
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
	public InetSocketAddress getAddress() { return new InetSocketAddress(ip, 25565); }
	public World getWorld() { return Bukkit.server.world; }
	public Location getLocation() { return location; }
	public void teleport(Location location) { this.location = location; }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
	public int getTicksLived() { return ticksLived; }
	public void setTicksLived(int ticks) { ticksLived = ticks; }
	public boolean isDead() { return dead; }
	public boolean isOp() { return op; }
	/**
	 * Ignores the permission name and answers with the op flag, unlike Bukkit, which checks the
	 * permission itself.
	 */
	public boolean hasPermission(String permission) { return op; }
	public void saveData() {}
	public void sendMessage(String message) { Bukkit.server.print("[" + name + "] " + message); }

	public void kickPlayer(String reason) {
		Bukkit.server.print(name + " was kicked: " + reason);
		Bukkit.server.quit(this);
	}

	public Spigot spigot() { return new Spigot(); }

	public class Spigot {
		public void respawn() {
			dead = false;
			ticksLived = 0;
			location = getWorld().getSpawnLocation();
		}
	}
}
