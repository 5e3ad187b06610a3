// Stand-in for the Bukkit API: a plug-in, and the loading that a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	
	private File dataFolder;
	private FileConfiguration config;
	private final Map<String, Command> commands = new HashMap<>();
	
	public void onEnable() { }
	
	public void onDisable() { }
	
	public File getDataFolder() {
		return dataFolder;
	}
	
	public Command getCommand(String name) {
		return commands.get(name);
	}
	
	public void saveDefaultConfig() {
		dataFolder.mkdirs();
		try {
			Files.copy(getClass().getResourceAsStream("/config.yml"), new File(dataFolder, "config.yml").toPath());
		} catch (IOException e) { } // already there
	}
	
	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}
	
	/**
	 * Unlike Bukkit, no defaults from the bundled config.yml are applied, so a key missing from
	 * the file reads as absent.
	 */
	public void reloadConfig() {
		Map<String, Object> values = null;
		try (Reader in = new FileReader(new File(dataFolder, "config.yml"))) {
			values = new Yaml().load(in);
		} catch (IOException e) { }
		config = new FileConfiguration(values == null ? new HashMap<>() : values);
	}
	
	// Loads the plug-in that plugin.yml names, with its data folder under pluginsFolder
	@SuppressWarnings("unchecked")
	public static JavaPlugin load(File pluginsFolder) throws Exception {
		Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> plugin.commands.put(name, new Command(name, command.get("usage"))));
		return plugin;
	}
	
}
