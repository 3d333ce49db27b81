// Stand-in server for this app: the backend its placeholder hosts point at, started in-process by tests and the start command.
package com.zenratro.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** HTTP 127.0.0.1:80, HTTPS :443 (keystore stub.keystore) and the WebSocket on 127.0.0.2:80; a bound port counts as running. */
public final class StubServer {
	static final Router ROUTER = new Router();
	private static boolean sStarted;

	public static synchronized void start() {
		if (sStarted)
			return;
		sStarted = true;
		Store.load();
		ROUTER.add("POST", "/stub/reset", q -> {
			Store.load();
			return Router.ok(null);
		});
		ROUTER.add("GET", "/stub/store/(\\w+)", q -> Router.ok(Store.get(q.group(1))));
		ROUTER.any("/stub/push", q -> {
			ClassRoomSocket.toLive(q.param("vid"), q.param("frame"));
			return Router.ok(null);
		});
		ROUTER.add("GET", "/img/(.+)\\.png", q -> png(q.group(1)));
		BaseRoutes.register(ROUTER);
		VoiceRoutes.register(ROUTER);
		CircleRoutes.register(ROUTER);
		PostRoutes.register(ROUTER);
		ExpertRoutes.register(ROUTER);
		EventRoutes.register(ROUTER);
		UserRoutes.register(ROUTER);
		MessageRoutes.register(ROUTER);
		LiveRoutes.register(ROUTER);
		// Bound from a daemon thread so the JDK server's dispatcher threads inherit daemon status.
		Exception[] err = new Exception[1];
		Thread t = new Thread(() -> {
			try {
				bind();
			} catch (Exception e) {
				err[0] = e;
			}
		}, "stub-start");
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (err[0] != null)
			throw new IllegalStateException("stub server failed to start", err[0]);
	}

	private static void bind() throws Exception {
		serve(HttpServer.create(), 80);
		String ks = System.getProperty("stub.keystore");
		if (ks == null) {
			System.err.println("stub server: no stub.keystore, https off");
		} else {
			KeyStore k = KeyStore.getInstance("JKS");
			try (FileInputStream in = new FileInputStream(ks)) {
				k.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(k, "changeit".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create();
			s.setHttpsConfigurator(new HttpsConfigurator(ctx));
			serve(s, 443);
		}
		InetAddress td = InetAddress.getByName("127.0.0.2");
		try {
			new ServerSocket(80, 1, td).close();
			ClassRoomSocket.launch(new InetSocketAddress(td, 80));
		} catch (BindException e) {
			System.err.println("stub server: ws 127.0.0.2:80 in use, taken as running");
		}
	}

	private static void serve(HttpServer s, int port) throws IOException {
		try {
			s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (BindException e) {
			System.err.println("stub server: port " + port + " in use, taken as running");
			return;
		}
		s.createContext("/", ROUTER);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		}));
		s.start();
	}

	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int c = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B1) >>> 16) / 65536f, 0.4f, 0.9f);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				img.setRGB(x, y, c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
