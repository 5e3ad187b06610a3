// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	
	private final String name;
	private final boolean op;
	private final String[] permissions;
	
	public Player(String name, boolean op, String... permissions) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}
	
	public String getDisplayName() {
		return name;
	}
	
	public boolean isOp() {
		return op;
	}
	
	/**
	 * Only the listed nodes count; unlike Bukkit, being op grants nothing.
	 */
	public boolean hasPermission(String permission) {
		return Arrays.asList(permissions).contains(permission);
	}
	
	@Override
	public void sendMessage(String message) {
		System.out.println(name + ": " + ChatColor.stripColor(message));
	}
	
}
