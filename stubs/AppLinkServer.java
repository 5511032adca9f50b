// Stand-in for the app-link server, the cross-promotion service that feeds the exit screen's app
// list; that service is not rebuilt here. It serves one JSON file at /app_link/... on 127.0.0.1.
// Run from the project root: java stubs/AppLinkServer.java [port] [json-file]
// (defaults 8089 and stubs/apps.json, where the app's string app_link_server points).

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AppLinkServer
{
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path file = Paths.get(args.length > 1 ? args[1] : "stubs/apps.json");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/app_link/", exchange -> {
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		System.out.println("App-link stand-in serving " + file + " at http://127.0.0.1:" + port + "/app_link/");
	}
}
