// Stand-in for the Bukkit API: chat colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	
	/**
	 * Only BOLD and RESET exist here; Bukkit also defines the colours.
	 */
	BOLD('l'), RESET('r');
	
	private final char code;
	
	ChatColor(char code) {
		this.code = code;
	}
	
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
	
	public static String translateAlternateColorCodes(char alt, String text) {
		return text.replaceAll(Pattern.quote("" + alt) + "(?i)(?=[0-9a-fk-or])", "\u00A7");
	}
	
	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("(?i)\u00A7[0-9a-fk-or]", "");
	}
	
}
