package wa.was.webserver.lib;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SHSTags {
	
	private static JavaPlugin plugin;
	/**
	 * This map is static and shared by all instances. Stock values are snapshots that change only
	 * when updateStockSHSTags() runs again. Entries added under a stock key are overwritten by
	 * that call.
	 */
	private static HashMap<String, String> replacements = new HashMap<>();
	
	public SHSTags(JavaPlugin plug) {
		plugin = plug;
		// The plugin must be assigned first, because building the player list reads the plugin
		// config.
		updateStockSHSTags();
	}
	
	/**
	 * Resets and updates the important stock SHS Tags.
	 * <br><br>
	 * It is also called in the constructor.
	 */
	public static void updateStockSHSTags() {
		
		//Update the list of players online
		replacements.put("players_online_list", HTMLGetPlayersOnline());
		
		//Update the count of players online
		replacements.put("players_online_count", "" + Bukkit.getServer().getOnlinePlayers().size());
		
		//Update the max players allowed on the server
		replacements.put("max_players", "" + Bukkit.getServer().getMaxPlayers());
		
		//Update the Minecraft Server MOTD
		replacements.put("server_motd", ChatColor.stripColor(Bukkit.getServer().getMotd()));
		
		//Get the Minecraft Server's Name
		replacements.put("server_name",  Bukkit.getServer().getServerName());
		
		//Get the Minecraft Server's Version
		replacements.put("server_version", Bukkit.getServer().getBukkitVersion());
		
		//Get the Minecraft Server's IP
		replacements.put("server_ip", Bukkit.getServer().getIp());
		
		//Get the Minecraft Server's Port
		replacements.put("server_port", "" + Bukkit.getServer().getPort());
		
	}
	
	/**
	 * Adds a SHS Tag variable and the respective value to the replacments hashmap
	 * 
	 * @param type		String: The SHS tag variable
	 * @param value		String: The value to be applied to the SHS tag variable
	 * 
	 * @throws NullPointerException		Thrown when type/value is null
	 * 
	 */
	public static void addReplacement(String type, String value) {
		// Nulls are rejected, which keeps the map free of null keys and values.
		if (type != null && value != null)
			replacements.put(type, value);
		else
			throw new NullPointerException("The type/value cannot be null.");
	}
	
	/**
	 * Removes a SHS Tag variable / value pair from replacements hashmap
	 * 
	 * @param type		String: The type to remove
	 * 
	 * @throws IllegalArgumentException		Thrown when the key is null or the replacements hashmap does not contain it
	 * 
	 */
	public static void removeReplacement(String type) {
		if (type != null && replacements.containsKey(type))
			replacements.remove(type);
		else
			throw new IllegalArgumentException("The supplied type doesn't exist in the SHS Tag map.");
	}
	
	/**
	 * Retrieves the value of the supplied SHS Tag type
	 * 
	 * @param type		String: The type to retrieve
	 * 
	 * @throws IllegalArgumentException		Thrown when the key is null or the replacements hashmap does not contain it
	 * 
	 * @return String
	 * 
	 */
	public static String getReplacement(String type) {
		if (containsType(type))
			return replacements.get(type);
		else
			throw new IllegalArgumentException("The supplied type doesn't exist in the SHS Tag map");
	}
	
	/**
	 * Returns the replacements hashmap to use for the SHS Tags.
	 * 
	 * @return HashMap<String, String>
	 * 
	 */
	public static HashMap<String, String> getReplacementsHashMap() {
		// This is the live map, not a copy. Changes made through it affect every later lookup.
		return replacements;
	}
	
	/**
	 * Checks if the replacements hashmap contains the supplied SHS Tag variable
	 * 
	 * @param type		String: The type to check
	 * 
	 * @return boolean, false when type is null
	 */
	public static boolean containsType(String type) {
		if (type != null && replacements.containsKey(type))
			return true;
		else return false;
	}
	
	/**
	 * Checks if the replacements hashmap contains the supplied value as a value in any of the pairs
	 * 
	 * @param value		String: The value to check
	 * 
	 * @return boolean, false when value is null
	 */
	public static boolean containsValue(String value) {
		if (value != null && replacements.containsValue(value))
			return true;
		else return false;
	}
	
	/**
	 * Returns an HTML string listing the online players, each with their minotar.net avatar image
	 * 
	 * @return String (HTML)
	 */
	public static String HTMLGetPlayersOnline() {
		StringBuilder htmlblock = new StringBuilder();
		final int onlineNum = Bukkit.getServer().getOnlinePlayers().size();
		int cur = 1;
		if (Bukkit.getServer().getOnlinePlayers().size() > 0) {
			for (Player player : Bukkit.getServer().getOnlinePlayers()) {
				// The stripped display name is escaped in the URL, the alt text and the visible
				// text. The avatar size comes from "shstags-avatar-size".
				htmlblock.append("<img src=\"" + "https://minotar.net/avatar/" + escapeHtml(ChatColor.stripColor(player.getDisplayName())) + "/" + plugin.getConfig().getInt("shstags-avatar-size") + ".png" + "\" alt=\"" + escapeHtml(ChatColor.stripColor(player.getDisplayName())) + "\" /> " + escapeHtml(ChatColor.stripColor(player.getDisplayName())));
				// The separator goes only between names, e.g. three players give "a, \nb, \nc".
				if (cur < onlineNum)
					htmlblock.append(", \n");
				
				// The cap from "shstags-max-online-list-shown" is checked after appending. At
				// least one player is therefore always listed, even when the cap is 0 or negative.
				if (cur >= plugin.getConfig().getInt("shstags-max-online-list-shown"))
					return htmlblock.toString();
					
				cur++;
			}
		} else {
			// An empty server yields this placeholder instead of an empty string.
			htmlblock.append("<i>There are no players online.</i>");
		}
		
		return htmlblock.toString();
	}
	
	// Escapes HTML special characters so player names cannot inject markup
	private static String escapeHtml(String text) {
		if (text == null)
			return text;
		// "&" must be replaced first. Otherwise the ampersands in the entities added by the later
		// replacements would be escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
}
