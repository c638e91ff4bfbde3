// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
	RED;
	@Override
	public String toString() { return "\u00a7c"; }
	/**
	 * Replaces every '&', unlike Bukkit, which converts it only before a valid color code.
	 */
	public static String translateAlternateColorCodes(char alt, String text) {
		return text.replace(alt, '\u00a7');
	}
}
