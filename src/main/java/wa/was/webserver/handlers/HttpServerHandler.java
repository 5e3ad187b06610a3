package wa.was.webserver.handlers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import wa.was.webserver.lib.SHSTags;

/**
 * Holds at most one HttpServer, and the constructor must run before start.
 */
public class HttpServerHandler {
	
	private static JavaPlugin plugin;
	private static volatile HttpServer server;
	
	public HttpServerHandler(JavaPlugin plug) {
		plugin = plug;
	}
	
	/**
	 * Starts the web server on the configured http-port
	 * 
	 * @throws Exception		Thrown when the port cannot be bound
	 */
	public static void start() throws Exception {
		// Backlog 0 takes the system default. With no executor set, requests are handled one at a
		// time on the server's own thread.
		HttpServer http = HttpServer.create(new InetSocketAddress(plugin.getConfig().getInt("http-port")), 0);
		http.createContext("/", HttpServerHandler::handle);
		http.start();
		// Assigned only after start succeeds, so a failed bind leaves isRunning false.
		server = http;
	}
	
	/**
	 * Stops the web server and frees its port
	 */
	public static void stop() {
		// Throws if nothing is running, so callers check isRunning first.
		server.stop(0);
		server = null;
	}
	
	/**
	 * Checks if the web server is running
	 * 
	 * @return boolean
	 */
	public static boolean isRunning() {
		return server != null;
	}
	
	// Serves the file under the web folder, with the SHS tags of .html pages filled
	private static void handle(HttpExchange exchange) throws IOException {
		Path web = plugin.getDataFolder().toPath().resolve("web").toAbsolutePath().normalize();
		// Drops the leading slash, so "/" maps to index.html.
		String name = exchange.getRequestURI().getPath().substring(1);
		if (name.isEmpty())
			name = "index.html";
		// Normalizing before the startsWith check keeps ".." paths inside the web folder, so
		// "/../config.yml" gives 404.
		Path file = web.resolve(name).normalize();
		if (!file.startsWith(web) || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		if (name.endsWith(".html")) {
			// Tags are refreshed on every .html request, and tags with no entry stay as written.
			SHSTags.updateStockSHSTags();
			String page = new String(body, StandardCharsets.UTF_8);
			for (Map.Entry<String, String> tag : SHSTags.getReplacementsHashMap().entrySet())
				page = page.replace("{shs:" + tag.getKey() + "}", tag.getValue());
			body = page.getBytes(StandardCharsets.UTF_8);
		}
		// Unknown extensions get no Content-Type header.
		String type = URLConnection.guessContentTypeFromName(name);
		if (type != null)
			exchange.getResponseHeaders().set("Content-Type", type);
		// An empty file sends length 0, which HttpServer treats as chunked, and close still ends
		// the body.
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
	
}
