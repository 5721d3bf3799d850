/*
 * Tests HttpRetriever against a real HTTP server on a free local port that serves fixed text, a
 * small PNG and a 404 answer. The cacher is static state: the first test sets it and stopServer
 * resets it after each test. The PNG context counts its requests, so a cache hit shows up as no
 * new request.
 */
package cz.galtavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRetrieverTest {

	private HttpServer server;
	private final AtomicInteger imageRequests = new AtomicInteger();
	private String base;

	@Before
	public void startServer() throws Exception {
		System.clearProperty("http.proxyHost");
		// Width 3 and height 2 differ, so the decoded bitmap's dimensions show that both axes were
		// read correctly.
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// Port 0 lets the system pick a free port; base reads the chosen one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/text", answer(200, "Hallo Welt".getBytes("UTF-8"), null));
		server.createContext("/flag.png", answer(200, png.toByteArray(), imageRequests));
		server.createContext("/missing.png", answer(404, "not here".getBytes("UTF-8"), null));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Reset so the next test does not use this test's cache folder.
		HttpRetriever.setCacher(null);
		server.stop(0);
	}

	/** Job 18: text and a bitmap come from the server; the bitmap's second fetch comes from the cache, which saves it in its folder. */
	@Test
	public void downloadsTextAndABitmapAndFetchesTheBitmapAgainFromTheCache() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bitmaps");
		HttpRetriever.setCacher(new BitmapUrlCacher(folder));
		String url = base + "/flag.png";
		assertEquals("Hallo Welt", HttpRetriever.retrieve(base + "/text"));
		Bitmap bitmap = HttpRetriever.retrieveBitmap(url);
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(2, HttpRetriever.retrieveBitmap(url).getHeight());
		// Only one request reached the server, so the second retrieveBitmap was answered from the
		// cache.
		assertEquals(1, imageRequests.get());
		File saved = new File(folder, Integer.toString(url.hashCode()));
		// Polls for up to 5 seconds until the file is non-empty, so a save that completes after
		// retrieveBitmap returns is still seen.
		long end = System.currentTimeMillis() + 5000;
		while (saved.length() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(HttpRetriever.cacheContainsBitmap(url));
		assertEquals(3, HttpRetriever.fromCache(url).getWidth());
	}

	/** Server errors give no text and no bitmap, and later downloads still get a connection. */
	@Test(timeout = 30000)
	public void serverErrorsGiveNothingAndLeaveTheRetrieverUsable() throws Exception {
		assertNull(HttpRetriever.retrieve(base + "/missing.png"));
		assertNull(HttpRetriever.retrieveBitmap(base + "/missing.png"));
		// A third call that still returns the text shows the failed requests left the retriever
		// able to connect; the 30 s timeout turns a hang into a failure.
		assertEquals("Hallo Welt", HttpRetriever.retrieve(base + "/text"));
	}

	private static HttpHandler answer(final int status, final byte[] body, final AtomicInteger count) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				if (count != null) count.incrementAndGet();
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		};
	}
}
