// Stand-in for Bukkit's World: the console server's one world, kept in memory.
package org.bukkit;

public class World {
	private Location spawn = new Location(this, 0, 64, 0);
	public Location getSpawnLocation() { return spawn; }
	public void setSpawnLocation(Location location) { spawn = location; }
	/**
	 * Does nothing here, whereas Bukkit writes the world to disk.
	 */
	public void save() {}
}
