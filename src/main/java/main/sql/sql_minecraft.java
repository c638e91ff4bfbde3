/*
 * Keeps player accounts in one MySQL table: a row per UUID with a salted PBKDF2 password hash,
 * last IP and login time, an online flag and hours played. mysqlSetup must run first to open the
 * single connection, then createdatabase to create and select the database and table; every later
 * call uses that connection. Most methods go through execute, which binds values as parameters and
 * reduces the result to a boolean. SQL errors are printed and then read as false or null.
 */
package main.sql;

import java.security.*;
import java.sql.*;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bukkit.entity.Player;

public class sql_minecraft {
	/**
	 * Set these before mysqlSetup and createdatabase; database, character and collate are placed
	 * into the SQL text as written, not bound.
	 */
	public String host,database,username,password,collate,character;
	public int port;
	private Connection connection;
	public void mysqlSetup(){
		try {
			// The URL names no database, so createdatabase can create it first and then select it
			// with setCatalog.
			this.connection = DriverManager.getConnection("jdbc:mysql://"+host+":"+port+"/",username,password);
		} catch (SQLException e) {e.printStackTrace();}
	}
	public void createdatabase(){
		try (Statement st = connection.createStatement()) {
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS `"+database+"` CHARACTER SET "+character+" COLLATE "+collate);
			connection.setCatalog(database);
		} catch (SQLException e) {e.printStackTrace();}
		// password is CHAR(64): 32 hex digits of the 16-byte salt followed by 32 of the 128-bit
		// key, exactly as hash builds it.
		execute("CREATE TABLE IF NOT EXISTS players (uuid CHAR(36) PRIMARY KEY, name VARCHAR(16), password CHAR(64), ip VARCHAR(45), lastlogin DATETIME, online INT DEFAULT 0, playtime DOUBLE DEFAULT 0)");
	}
	public Connection getConnection(){
		return this.connection;
	}
	public void closeConnection(){
		try {
			this.connection.close();
		} catch (SQLException e) {e.printStackTrace();}
	}
	// a query: whether it found a row; an update: whether it changed one
	private boolean execute(String sql,Object... values){
		try (PreparedStatement st = connection.prepareStatement(sql)) {
			for(int i=0;i<values.length;i++){
				st.setObject(i+1,values[i]);
			}
			// The kind is chosen by the SQL prefix, so a query must start with uppercase SELECT or
			// it is run as an update.
			return sql.startsWith("SELECT") ? st.executeQuery().next() : st.executeUpdate()>0;
		} catch (SQLException e) {e.printStackTrace();}
		return false;
	}
	// hex salt and PBKDF2 key; the salt of stored, or a new one
	private String hash(String password,String stored){
		// Reusing the first 32 hex digits of the stored value as salt makes the same password give
		// the same 64-digit string; null means a new account, so a fresh 16-byte salt is drawn.
		byte[] salt = stored==null ? SecureRandom.getSeed(16) : HexFormat.of().parseHex(stored,0,32);
		try {
			return HexFormat.of().formatHex(salt)+HexFormat.of().formatHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(),salt,600000,128)).getEncoded());
		} catch (GeneralSecurityException e) {throw new IllegalStateException(e);}
	}
	private String stored(Player player){
		try (PreparedStatement st = connection.prepareStatement("SELECT password FROM players WHERE uuid=?")) {
			st.setString(1,uuid(player));
			ResultSet row = st.executeQuery();
			return row.next() ? row.getString(1) : null;
		} catch (SQLException e) {e.printStackTrace();}
		return null;
	}
	private String uuid(Player player){
		return player.getUniqueId().toString();
	}
	private String ip(Player player){
		return player.getAddress().getAddress().getHostAddress();
	}
	public void setonline(int online,String uuid){
		// Passing "*" as uuid makes the last test true for every row, so setonline(0,"*") marks
		// all players offline.
		execute("UPDATE players SET online=? WHERE uuid=? OR ?='*'",online,uuid,uuid);
	}
	public boolean playerexist(Player player){
		return execute("SELECT 1 FROM players WHERE uuid=?",uuid(player));
	}
	public boolean registerplayer(Player player,String password){
		return execute("INSERT INTO players (uuid,name,password) VALUES (?,?,?)",uuid(player),player.getName(),hash(password,null));
	}
	public boolean loginplayer(Player player,String password){
		// The stored salt is reused and the whole 64-digit string compared in SQL; with no row,
		// hash gets null and a fresh salt, so nothing matches.
		return execute("SELECT 1 FROM players WHERE uuid=? AND password=?",uuid(player),hash(password,stored(player)));
	}
	public boolean changepwd(Player player,String oldpassword,String newpassword){
		// Updates only when the old password hashes to the stored value under its salt; the new
		// password gets a fresh salt.
		return execute("UPDATE players SET password=? WHERE uuid=? AND password=?",hash(newpassword,null),uuid(player),hash(oldpassword,stored(player)));
	}
	public void insert_ip(Player player){
		execute("UPDATE players SET ip=?, lastlogin=NOW() WHERE uuid=?",ip(player),uuid(player));
	}
	public boolean check_ip(Player player,int days){
		// True only for the same uuid and IP with a login newer than days ago; with days 7, a
		// login six days ago passes and one eight days ago fails.
		return execute("SELECT 1 FROM players WHERE uuid=? AND ip=? AND lastlogin > NOW() - INTERVAL ? DAY",uuid(player),ip(player),days);
	}
	public void putplaytime(Player player,float hours){
		// hours adds to the running total, so each call must cover a span not counted before.
		execute("UPDATE players SET playtime=playtime+? WHERE uuid=?",hours,uuid(player));
	}
}
