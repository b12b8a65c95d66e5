package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the static map server that Texture asks for satellite tiles, which these machines
 * cannot reach. It listens on this machine and is reached as the JVM's HTTP proxy: a staticmap
 * request gets a PNG of the requested size in one colour that follows the requested center; any
 * other request is refused. The centers asked for are kept.
 */
public final class MapServer {

	public final List<String> centers = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public MapServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Sends the JVM's plain HTTP requests through this server. */
	public MapServer asProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The colour of the tile around a center "lat,lon". */
	public static Color colour(String center) {
		String[] c = center.split(",");
		float hue = (float) ((Double.parseDouble(c[0]) + 90) / 180 + (Double.parseDouble(c[1]) + 180) / 360);
		return Color.getHSBColor(hue, 0.8f, 0.8f);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		String size = query.get("size");
		String center = query.get("center");
		if (!exchange.getRequestURI().getPath().equals("/maps/api/staticmap") || center == null || size == null || !size.matches("\\d+x\\d+")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		centers.add(center);
		String[] wh = size.split("x");
		BufferedImage image = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(colour(center));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		try (OutputStream out = exchange.getResponseBody()) {
			png.writeTo(out);
		}
	}
}
