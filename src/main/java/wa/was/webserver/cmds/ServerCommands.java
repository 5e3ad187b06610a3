/*
 * Handles the httpd command: it accepts the console, or a player with the shs.admin permission or
 * operator status, and sends the first argument to reload, version, start, stop or restart actions
 * on the HTTP server. Each action reports its outcome to the sender in colored chat text.
 * Returning false lets Bukkit show the command usage. Restart stops the server, then schedules a
 * start and a status report as delayed tasks, so the plugin given to the constructor must be set
 * before a restart runs.
 */
package wa.was.webserver.cmds;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import wa.was.webserver.SpigotHttpServer;
import wa.was.webserver.handlers.HttpServerHandler;

public class ServerCommands implements CommandExecutor {
	
	/**
	 * Static, so each new ServerCommands replaces the plugin that every instance uses to schedule
	 * restart tasks.
	 */
	private static JavaPlugin plugin;
	
	public ServerCommands(JavaPlugin plug) {
		plugin = plug;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equals("httpd")) {
			
			// Senders that are neither a player nor the console, such as command blocks, fall
			// through to the final false.
			if (sender instanceof Player) {
				
				Player player = (Player) sender;
				if (player.hasPermission("shs.admin") || player.isOp()) {
					
					if (serverCommandFunctions(sender, args)) {
						return true;
					} else { return false; }
					
				} else {
					// Players without permission get false, so Bukkit shows them the usage text
					// instead of a denial message.
					return false;
				}
				
			} else if (sender instanceof ConsoleCommandSender) {
				
				if (serverCommandFunctions(sender, args)) {
					return true;
				} else { return false; }
				
			}
			
		}
		
		return false;
	}
	
	private static final boolean serverCommandFunctions(CommandSender sender, String[] args) {
		
		// No sub-command given: let Bukkit show the usage
		if (args.length == 0) {
			return false;
		}
		
		// Sub-commands match case-insensitively, so "START" acts like "start". Unknown names skip
		// every case and reach the final false.
		switch (args[0].toLowerCase()) {
		case "reload":
			SpigotHttpServer.reloadConfiguration();
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server configuration reloaded!"));
			return true;
			
		case "version":
		case "ver":
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Spigot HTTP Server " + ChatColor.RESET + ChatColor.BOLD + "version 0.0.5 (beta)"));
			return true;
			
		case "start":
			if (HttpServerHandler.isRunning()) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is already running!"));
				return true;
			} else {
				// Exceptions from start are only printed. Success is judged afterwards by
				// isRunning, and both outcomes return true so no usage text appears.
				try { HttpServerHandler.start(); } catch (Exception e) { e.printStackTrace(); }
			
				if (HttpServerHandler.isRunning()) { sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is running.")); return true; }
				else {sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to start Spigot HTTP Server.")); return true; }
			}
			
		case "stop":
			if (!HttpServerHandler.isRunning()) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is already stopped!"));
				return true;
			} else {
				try { HttpServerHandler.stop(); } catch (Exception e) { e.printStackTrace(); }
				if (!HttpServerHandler.isRunning()) { sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server has stopped.")); return true; }
				else { sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to stop Spigot HTTP Server.")); return true; }
			}
			
		case "restart":
			if (!HttpServerHandler.isRunning()) {
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is not running... Starting!"));
				try { HttpServerHandler.start(); } catch (Exception e) { e.printStackTrace(); }
				if (HttpServerHandler.isRunning()) { sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is running.")); return true; }
				else { sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to start Spigot HTTP Server.")); return true; }
				
			} else {
			
				// The stop happens at once, while the restart is delayed so the server has time to
				// release its resources first.
				try {
					HttpServerHandler.stop();
				} catch (Exception e) { e.printStackTrace(); }
				
				try {
					new BukkitRunnable() {
						public void run() {
							try { HttpServerHandler.start(); } catch (Exception e) { e.printStackTrace(); }
						}
					}.runTaskLater(plugin, 60L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// This report has the same 60-tick delay as the start task, about three seconds at
				// 20 ticks per second. It checks isRunning only when it runs, so the message
				// reflects whatever state start has reached by then.
				new BukkitRunnable() {
					public void run() {
						if (HttpServerHandler.isRunning()) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server restarted successfully!"));
						} else {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to restart Spigot HTTP Server!"));
						}
					}
				}.runTaskLater(plugin,  60L);
				
				// Returns at once, and the sender gets the result message later from the delayed
				// task.
				return true;
				
			}
			
		}
		
		
		return false;
		
	}

}
