/*
 * Drives the plug-in end to end through the console Server against a local MySQL server, one
 * scenario per test. Each test drops the sovietlogin database and the config folder, then builds a
 * new Server, which enables the plug-in; stop disables it. play feeds console lines and returns
 * only the output they produced, with color marks turned back into '&', so assertions can compare
 * with config text read by message. query reads Alice's row directly from the database.
 */
package main;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.*;
import java.sql.*;

import org.bukkit.Server;
import org.junit.*;

// Each test starts the console server on a dropped database and plays lines.
public class SovietLoginTest {
	private static final String JOIN = "join Alice 127.0.0.2", REGISTER = "Alice /register secret1 secret1";
	private Connection db;
	private Server server;

	@Before
	public void start() throws Exception {
		// Connecting without a database lets the drop below work even when sovietlogin is missing.
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "");
		db.createStatement().executeUpdate("DROP DATABASE IF EXISTS sovietlogin");
		// The file goes first and then the emptied folders, because File.delete removes only empty
		// directories.
		for (String file : new String[] {"plugins/SovietLogin/config.yml", "plugins/SovietLogin", "plugins"}) new File(file).delete();
		server = new Server();
	}

	@After
	public void stop() throws Exception {
		server.plugin.onDisable();
		db.close();
	}

	private String play(String... lines) {
		// Marks where the shared output ends now, so only this call's lines are returned.
		int from = server.out.length();
		for (String line : lines) server.line(line);
		// Colors print as the section sign; turning it back into '&' lets output match the raw
		// config strings.
		return server.out.substring(from).replace('\u00a7', '&');
	}

	private String message(String key) {
		// A key with a dot is a full path; any other is looked up under MESSAGE, e.g.
		// "KICKMESSAGE" reads MESSAGE.KICKMESSAGE.
		return server.plugin.getConfig().getString(key.contains(".") ? key : "MESSAGE." + key);
	}

	private String query(String column) throws Exception {
		// column is spliced into the SQL, so the register test can pass a whole subquery.
		ResultSet row = db.createStatement().executeQuery("SELECT " + column + " FROM sovietlogin.players WHERE name='Alice'");
		return row.next() ? row.getString(1) : null;
	}

	@Test
	public void joinHoldsThePlayerAtSpawnUntilTheKick() {
		String out = play(JOIN, "where Alice", "wait 1");
		assertTrue(out.contains(message("JOIN_LEAVE_CONFIG.JOIN_MESSAGE").replace("%player%", "Alice")));
		// An unregistered player is held at spawn 0 64 0 in spectator mode.
		assertTrue(out.contains("0.0 64.0 0.0 SPECTATOR"));
		assertTrue(out.contains("[Alice] " + message("REGISTERREPEATMESSAGE")));
		assertTrue(play("wait 60").contains(message("KICKMESSAGE")));
	}

	@Test
	public void registerStoresTheHashAndLetsThePlayerGo() throws Exception {
		play(JOIN);
		assertTrue(play("Alice /register secret1 secret2").contains(message("REGISTERFAILD")));
		// "short" has five letters; it must be refused just like the mismatched pair.
		assertTrue(play("Alice /register short short").contains(message("REGISTERFAILD")));
		assertTrue(play(REGISTER, "where Alice").contains(message("REGISTERSUCCES") + "\n0.0 64.0 0.0 SURVIVAL"));
		play("join Bob 127.0.0.3", "Bob /register secret1 secret1");
		// Both players used the same password, yet two distinct stored strings must exist because
		// each got its own salt.
		assertEquals("2", query("(SELECT COUNT(DISTINCT password) FROM sovietlogin.players)"));
		assertEquals("1", query("online"));
		assertTrue(play(REGISTER).contains(message("PLAYEREXIST")));
	}

	@Test
	public void loginChecksThePasswordAndStoresTheIp() throws Exception {
		// Moving before the quit records 7 65 7, which the login below restores.
		play(JOIN, REGISTER, "move Alice 7 65 7", "quit Alice", JOIN);
		assertTrue(play("Alice /login secret2").contains(message("LOGINFAILD")));
		assertTrue(play("Alice /l secret1", "where Alice").contains(message("LOGINSUCCES") + "\n7.0 65.0 7.0 SURVIVAL"));
		assertEquals("127.0.0.2", query("ip"));
	}

	@Test
	public void rejoinFromTheSameIpLogsIn() {
		play(JOIN, REGISTER, "quit Alice", JOIN, "Alice /login secret1", "quit Alice");
		String out = play(JOIN, "where Alice");
		assertTrue(out.contains(message("LOGINSUCCES")) && out.endsWith("SURVIVAL\n"));
		// A different IP skips the automatic login and leaves Alice at spawn in spectator mode.
		assertTrue(play("quit Alice", "join Alice 127.0.0.3", "wait 1", "where Alice").contains(message("LOGINREPETMESSAGE") + "\n0.0 64.0 0.0 SPECTATOR"));
	}

	@Test
	public void changepwdNeedsTheOldPassword() {
		play(JOIN, REGISTER);
		assertTrue(play("Alice /changepwd secret2 secret3").contains(message("CHANGEPWDFAILD")));
		assertTrue(play("Alice /changepwd secret1 secret3").contains(message("CHANGEPWDSUCCES")));
		assertTrue(play("quit Alice", JOIN, "Alice /login secret3").contains(message("LOGINSUCCES")));
	}

	@Test
	public void playerIsHeldUntilLogin() {
		play(JOIN);
		assertTrue(play("Alice /spawn").contains(message("CMDSBLOCED")));
		assertTrue(play("Alice hello").endsWith(message("MESSAGE_CANCELED_WHILE_LOGIN") + "\n"));
		// The frozen player's move is cancelled, so the position stays at spawn.
		assertTrue(play("move Alice 7 65 7", "where Alice").contains("0.0 64.0 0.0"));
	}

	@Test
	public void playersFromOneIpCantHitEachOther() {
		play(JOIN, REGISTER, "join Bob 127.0.0.2", "join Carol 127.0.0.3");
		// Bob shares Alice's IP and Carol does not.
		assertTrue(play("hit Alice Bob").contains("[Alice] " + message("PVPSAMEIPMESSAGE") + "\nBob was not hurt"));
		assertTrue(play("hit Alice Carol").contains("Carol was hurt"));
	}

	@Test
	public void playtimeCountsTheTimeBeforeADeathOnce() throws Exception {
		// Each wait 1800 is 36000 ticks, 0.5 hours at 72000 ticks per hour; the death stores the
		// first half and the respawn resets the tick count, so a total of 1.0 shows neither half
		// was counted twice.
		play(JOIN, REGISTER, "wait 1800", "die Alice", "respawn Alice", "wait 1800");
		assertTrue(play("quit Alice").contains(message("JOIN_LEAVE_CONFIG.LEAVE_MESSAGE").replace("%player%", "Alice")));
		assertEquals(1.0, Double.parseDouble(query("playtime")), 0.01);
		assertEquals("0", query("online"));
	}

	@Test
	public void spawnTeleportsAfterTheCountdownUnlessThePlayerMoves() {
		play(JOIN, REGISTER, "move Alice 7 65 7");
		assertTrue(play("Alice /setspawn").contains("[Alice] &cNo permission"));
		assertTrue(play("op Alice", "Alice /setspawn").contains(message("SPAWNSETUP")));
		// The move comes before /spawn, so the countdown finishes and Alice lands on the spawn she
		// set at 7 65 7.
		assertTrue(play("move Alice 1 2 3", "Alice /spawn", "wait 6", "where Alice").endsWith("7.0 65.0 7.0 SURVIVAL\n"));
		// Moving during the countdown cancels the teleport.
		assertTrue(play("Alice /spawn", "wait 1", "move Alice 1 2 3", "wait 6").contains(message("SPAWN_TELEPORT_CANCEL")));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		Path file = Path.of("plugins/SovietLogin/config.yml");
		// Only the file on disk is edited, so the new text can appear only through /SovietReload.
		Files.writeString(file, Files.readString(file).replace(message("PLAYERLOGGED"), "Already in."));
		play(JOIN, REGISTER, "op Alice", "Alice /SovietReload");
		assertTrue(play("Alice /login secret1").contains("[Alice] Already in."));
	}
}
