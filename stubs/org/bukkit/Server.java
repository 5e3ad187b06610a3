// Stand-in for the Bukkit API: the game server's values, read from server.properties.
package org.bukkit;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.bukkit.entity.Player;

public class Server {
	
	private final Properties properties = new Properties();
	private final ArrayList<Player> players = new ArrayList<>();
	
	public Server() {
		try (FileReader in = new FileReader("server.properties")) {
			properties.load(in);
		} catch (IOException e) { }
	}
	
	/**
	 * Mutable here, so tests add players; Bukkit returns a read-only view.
	 */
	public ArrayList<Player> getOnlinePlayers() {
		return players;
	}
	
	public int getMaxPlayers() {
		return Integer.parseInt(properties.getProperty("max-players", "20"));
	}
	
	public String getMotd() {
		return properties.getProperty("motd", "A Minecraft Server");
	}
	
	public String getServerName() {
		return properties.getProperty("server-name", "Unknown Server");
	}
	
	/**
	 * Fixed text, unlike Bukkit's real API version.
	 */
	public String getBukkitVersion() {
		return "stand-in";
	}
	
	public String getIp() {
		return properties.getProperty("server-ip", "");
	}
	
	public int getPort() {
		return Integer.parseInt(properties.getProperty("server-port", "25565"));
	}
	
}
