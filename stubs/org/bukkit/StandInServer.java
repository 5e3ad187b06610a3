// Stand-in for a Bukkit server: loads the plug-in, puts the named players online and runs the console's commands.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	
	public static void main(String[] args) throws Exception {
		Bukkit.setServer(new Server());
		for (String name : args)
			Bukkit.getServer().getOnlinePlayers().add(new Player(name, false));
		JavaPlugin plugin = JavaPlugin.load(new File("plugins"));
		plugin.onEnable();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String[] words = in.nextLine().trim().split(" +");
			Command command = plugin.getCommand(words[0]);
			if (command != null)
				command.execute(new ConsoleCommandSender(), words[0], Arrays.copyOfRange(words, 1, words.length));
			else
				System.out.println("Unknown command");
		}
		plugin.onDisable();
		System.exit(0);
	}
	
}
