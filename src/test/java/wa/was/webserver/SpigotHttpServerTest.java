/*
 * Runs the plug-in against the Bukkit stubs on a free port and checks it over real HTTP and
 * through its httpd command. One-time setup installs a stub server with a coloured MOTD and three
 * players, loads the plug-in into a temporary folder, rewrites its config, enables it and writes
 * two web files. Teardown disables it and then binds the port to prove it was freed. The tests
 * share that running server and a console whose messages collect in one buffer; they fetch pages
 * with get and issue commands with run.
 */
package wa.was.webserver;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wa.was.webserver.lib.SHSTags;

public class SpigotHttpServerTest {
	
	private static JavaPlugin plugin;
	private static int port;
	/**
	 * Holds console output with colour codes stripped; run clears it before each command, so it
	 * holds only that command's messages unless something arrives later.
	 */
	private static final StringBuffer said = new StringBuffer();
	private static final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			said.append(ChatColor.stripColor(message));
		}
	};
	
	@BeforeClass
	public static void enable() throws Exception {
		// Binding port 0 yields a free port, and closing the socket at once leaves that port for
		// the plug-in to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Bukkit.setServer(new Server() {
			public String getMotd() {
				return "\u00A7aHello";
			}
		});
		for (String name : new String[] { "<Al>", "Bob", "Cy" })
			Bukkit.getServer().getOnlinePlayers().add(new Player(name, false));
		plugin = JavaPlugin.load(Files.createTempDirectory("plugins").toFile());
		plugin.saveDefaultConfig();
		// The config is edited before onEnable so that start binds the chosen port; onEnable's own
		// saveDefaultConfig then keeps the edited file.
		edit("port: 8080", "port: " + port);
		edit("shown: 10", "shown: 2");
		plugin.onEnable();
		Path web = new File(plugin.getDataFolder(), "web").toPath();
		// These files are written after onEnable because onEnable creates the web folder; the
		// handler reads files on each request, so the running server still finds them.
		Files.write(web.resolve("index.html"), "{shs:players_online_count}|{shs:server_motd}|{shs:players_online_list}|{shs:extra}".getBytes());
		Files.write(web.resolve("a.css"), "p{}".getBytes());
	}
	
	@AfterClass
	public static void disableFreesPort() throws Exception {
		plugin.onDisable();
		// Throws BindException, which fails teardown, if onDisable left the port bound.
		new ServerSocket(port).close();
	}
	
	private static void edit(String from, String to) throws Exception {
		Path file = new File(plugin.getDataFolder(), "config.yml").toPath();
		Files.write(file, new String(Files.readAllBytes(file)).replace(from, to).getBytes());
	}
	
	private static String get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		if (connection.getResponseCode() != 200)
			return "" + connection.getResponseCode();
		// The \A delimiter makes next() return the whole body at once.
		return connection.getContentType() + " " + new Scanner(connection.getInputStream()).useDelimiter("\\A").next();
	}
	
	private static String run(CommandSender sender, String... args) {
		said.setLength(0);
		return plugin.getCommand("httpd").execute(sender, "httpd", args) + " " + said;
	}
	
	@Test
	public void servesPagesWithTags() throws Exception {
		SHSTags.addReplacement("extra", "added");
		String page = get("/");
		// Expects three players online, the MOTD without its colour code, names HTML-escaped and
		// only two list entries, because shown: 2 was set.
		assertTrue(page, page.matches("(?s)text/html 3\\|Hello\\|<img src=\"https://minotar.net/avatar/&lt;Al&gt;/\\d+.png\" alt=\"&lt;Al&gt;\" /> &lt;Al&gt;, \n<img .*Bob, \n\\|added"));
		assertEquals("text/css p{}", get("/a.css"));
		assertEquals("404", get("/missing.html"));
		// config.yml exists one level above web, so this 404 comes from the handler's containment
		// check rather than from a missing file.
		assertEquals("404", get("/../config.yml"));
	}
	
	@Test
	public void commands() throws Exception {
		assertEquals("true Spigot HTTP Server version 0.0.5 (beta)", run(console, "ver"));
		run(console, "stop");
		assertEquals("true Spigot HTTP Server is already stopped!", run(console, "stop"));
		try (ServerSocket taken = new ServerSocket(port)) {
			assertEquals("true Unable to start Spigot HTTP Server.", run(console, "start"));
		}
		run(console, "start");
		assertEquals("true Spigot HTTP Server is already running!", run(console, "start"));
		edit("size: 16", "size: 32");
		run(console, "reload");
		assertTrue(get("/").contains("/32.png"));
		assertTrue(run(new Player("Dan", false), "stop").startsWith("false"));
		assertTrue(run(new Player("Eve", false, "shs.admin"), "stop").startsWith("true"));
		assertTrue(run(console, "restart").endsWith("not running... Starting!Spigot HTTP Server is running."));
		run(console, "restart");
		// Lets the delayed restart finish; the buffer must then hold only its success message.
		Thread.sleep(3500);
		assertEquals("Spigot HTTP Server restarted successfully!", said.toString());
		assertTrue(get("/").startsWith("text/html"));
		assertEquals("false /httpd <start|stop|restart|reload|version>", run(console));
	}
	
	@Test
	public void tagErrors() {
		assertThrows(NullPointerException.class, () -> SHSTags.addReplacement(null, "value"));
		assertThrows(IllegalArgumentException.class, () -> SHSTags.getReplacement("unknown"));
	}
	
}
