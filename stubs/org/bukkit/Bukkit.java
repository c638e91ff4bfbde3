// Stand-in for Bukkit's Bukkit: reaches the running console server.
package org.bukkit;

import java.util.logging.Logger;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	public static Server server;
	public static PluginManager getPluginManager() { return server.pluginManager; }
	public static Logger getLogger() { return Logger.getLogger("Minecraft"); }
}
