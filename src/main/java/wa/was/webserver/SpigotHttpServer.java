/*
 * Plug-in lifecycle: enabling saves the default config, creates the web folder, builds SHSTags and
 * HttpServerHandler with this plug-in, registers the httpd executor and starts the server;
 * disabling stops the server only if it is running.
 */
package wa.was.webserver;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import wa.was.webserver.cmds.ServerCommands;
import wa.was.webserver.handlers.HttpServerHandler;
import wa.was.webserver.lib.SHSTags;

public class SpigotHttpServer extends JavaPlugin {
	
	private static JavaPlugin plugin;
	
	@Override
	public void onEnable() {
		plugin = this;
		saveDefaultConfig();
		new File(getDataFolder(), "web").mkdirs();
		new SHSTags(this);
		new HttpServerHandler(this);
		getCommand("httpd").setExecutor(new ServerCommands(this));
		// This must come after the HttpServerHandler is built, because start reads the port
		// through the plug-in that the constructor stores; a bind failure is only printed, so the
		// plug-in stays enabled with no server.
		try { HttpServerHandler.start(); } catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	public void onDisable() {
		if (HttpServerHandler.isRunning())
			HttpServerHandler.stop();
	}
	
	/**
	 * Re-reads config.yml from the plug-in's data folder
	 */
	public static void reloadConfiguration() {
		plugin.reloadConfig();
	}
	
}
