// Replacement for the app's catalogue and audio server, which can't be had here. It serves
// stubs/catalogue.json at the catalogue address that Splash asks for, and each audio file that
// the catalogue lists (by its last path segment, from stubs/audio/) at its URL; anything else
// answers 404. The app reaches it through the JVM's proxy settings (http.proxyHost and
// http.proxyPort pointing at this server), so requests arrive with absolute URLs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CatalogueServer implements HttpHandler {
	static final String CATALOGUE_PATH = "/files/gxb/gxb.php";
	static final String CATALOGUE_QUERY = "ins=215&type=audio";

	private final File folder;
	private final byte[] catalogue;
	private final Set<String> audioUrls = new HashSet<String>();
	private final HttpServer server;

	/** Serves the catalogue and audio found in folder (stubs/) on a free port of 127.0.0.1. */
	public CatalogueServer(File folder) throws IOException, JSONException {
		this.folder = folder;
		catalogue = Files.readAllBytes(new File(folder, "catalogue.json").toPath());
		JSONArray categories = new JSONArray(new String(catalogue, "UTF-8"));
		for (int c = 0; c < categories.length(); c++) {
			JSONArray files = categories.getJSONObject(c).optJSONArray("files");
			for (int f = 0; files != null && f < files.length(); f++)
				audioUrls.add(files.getJSONObject(f).getString("path"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		byte[] body = null;
		String type = "audio/mpeg";
		if (CATALOGUE_PATH.equals(uri.getPath()) && CATALOGUE_QUERY.equals(uri.getRawQuery())) {
			body = catalogue;
			type = "application/json; charset=utf-8";
		} else if (audioUrls.contains(uri.toString())) {
			String path = uri.getPath();
			body = Files.readAllBytes(new File(folder, "audio"
					+ path.substring(path.lastIndexOf('/'))).toPath());
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
