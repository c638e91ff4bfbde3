// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names and plays lines of standard input.
package org.bukkit;

import java.util.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, where Server is an interface, this class loads the plug-in named in plugin.yml
 * and replays console lines; wait N runs 20 ticks per second of N.
 */
public class Server {
	public final PluginManager pluginManager = new PluginManager();
	public final List<BukkitRunnable> tasks = new ArrayList<>();
	public final Map<String, Player> players = new HashMap<>(), online = new HashMap<>();
	public final World world = new World();
	public final StringBuilder out = new StringBuilder();
	public final JavaPlugin plugin;
	private final Map<String, ?> commands;

	public Server() throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, ?> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, ?>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.name = (String) yml.get("name");
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) server.line(line);
		server.plugin.onDisable();
	}

	public void print(String text) {
		System.out.println(text);
		out.append(text).append('\n');
	}

	public void quit(Player player) {
		online.remove(player.getName());
		print(pluginManager.callEvent(new PlayerQuitEvent(player)).getMessage());
	}

	public void line(String line) {
		String[] w = line.split(" ");
		Player player = online.get(w.length > 1 ? w[1] : "");
		switch (w[0]) {
		case "join" -> {
			player = players.computeIfAbsent(w[1], name -> new Player(name));
			player.ip = w[2];
			online.put(w[1], player);
			print(pluginManager.callEvent(new PlayerJoinEvent(player)).getMessage());
		}
		case "quit" -> quit(player);
		case "move" -> {
			if (!pluginManager.callEvent(new PlayerMoveEvent(player)).isCancelled())
				player.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
		}
		case "hit" -> print(w[2] + (pluginManager.callEvent(new EntityDamageByEntityEvent(player, online.get(w[2]))).isCancelled() ? " was not hurt" : " was hurt"));
		case "die" -> pluginManager.callEvent(new PlayerDeathEvent(player)).getEntity().dead = true;
		case "respawn" -> player.spigot().respawn();
		case "op" -> player.op = true;
		case "where" -> print(player.getLocation() + " " + player.getGameMode());
		case "wait" -> {
			for (int i = 20 * Integer.parseInt(w[1]); i > 0; i--) tick();
		}
		default -> {
			player = online.get(w[0]);
			String text = line.substring(w[0].length() + 1);
			if (!text.startsWith("/")) {
				if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, text)).isCancelled()) print("<" + w[0] + "> " + text);
			} else if (!pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) {
				String[] args = text.substring(1).split(" ");
				for (String name : commands.keySet()) {
					if (name.equalsIgnoreCase(args[0])) plugin.onCommand(player, new Command(name), args[0], Arrays.copyOfRange(args, 1, args.length));
				}
			}
		}
		}
	}

	private void tick() {
		for (Player player : online.values()) player.setTicksLived(player.getTicksLived() + 1);
		for (BukkitRunnable task : new ArrayList<>(tasks)) {
			if (!task.cancelled && --task.wait < 0) {
				task.wait = task.period - 1;
				task.run();
			}
		}
		tasks.removeIf(task -> task.cancelled);
	}
}
