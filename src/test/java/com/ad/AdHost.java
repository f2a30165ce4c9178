package com.ad;

import adserver.AdServer;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ad.wall.db.DownloadDbHelper;
import com.ad.wall.task.DownloadTaskRegistry;
import com.anbook.book5108.Host;
import com.raltetia.download.RalteTiaInfo;

import common.env.Storage;
import common.image.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The stand-in ad server per test, and the SDK's static state cleared between tests. */
public abstract class AdHost {
	protected AdServer server;
	private Gate gate;

	@Before
	public void startHost() throws Exception {
		// A server is started before each test and stopped after it.
		server = Host.startAdServer();
		// Files left by an earlier test would be found on the card and let a download be skipped.
		delete(new File(Storage.rootDir));
		// Nulling the private singleton field makes its next use build a new instance for this
		// test's application.
		clear(DownloadDbHelper.class, "instance");
		clear(ImageLoader.class, "instance");
		DownloadTaskRegistry.tasks.clear();
		// Reset so a dateline kept in static state does not carry over between tests.
		RalteTiaInfo.dateline = 0;
	}

	@After
	public void stopHost() throws IOException {
		// Opening first frees pipe threads waiting on the latch. Closing the socket ends the
		// accept loop by an exception that its thread drops.
		if (gate != null) {
			gate.open();
			gate.socket.close();
		}
		server.stop();
	}

	/**
	 * The system's part of a broadcast to the receivers the manifest declares for it. Robolectric
	 * registers them with their actions only, so an intent with data (package:NAME) would not
	 * reach them through sendBroadcast: each receiver the package manager resolves gets it here.
	 */
	protected static void deliver(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each receiver class needs a no-argument constructor, or NoSuchMethodException is thrown.
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		}
	}

	/**
	 * A slow network from now on: a proxy in front of the stand-in that holds every response after
	 * its first holdAfter bytes until opened.
	 */
	protected Gate gate(long holdAfter) throws IOException {
		return gate = new Gate(server.port(), holdAfter);
	}

	protected static class Gate {
		/**
		 * Port 0 takes any free port, bound to loopback only, with a backlog of 50.
		 */
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final CountDownLatch open = new CountDownLatch(1);

		Gate(int target, long holdAfter) throws IOException {
			// One daemon thread accepts connections and gives each two piping threads, so one held
			// response never blocks new connections.
			run(() -> {
				while (true) {
					Socket client = socket.accept();
					Socket up = new Socket(InetAddress.getLoopbackAddress(), target);
					// The request direction is never held, so the server always gets the whole
					// request.
					run(() -> pipe(client.getInputStream(), up.getOutputStream(), Long.MAX_VALUE));
					run(() -> pipe(up.getInputStream(), client.getOutputStream(), holdAfter));
				}
			});
			// Requests that use the JVM proxy settings now reach this port instead of the
			// server's.
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}

		public void open() {
			open.countDown();
		}

		private void pipe(InputStream in, OutputStream out, long holdAfter) throws Exception {
			byte[] buffer = new byte[1024];
			long count = 0;
			// count is the bytes sent before this buffer, so a buffer that crosses holdAfter still
			// goes out whole. With holdAfter 0, nothing passes before opening.
			for (int len; (len = in.read(buffer)) != -1; count += len) {
				if (count >= holdAfter) {
					open.await();
				}
				out.write(buffer, 0, len);
				out.flush();
			}
			// Closing passes end of stream on to the other side.
			out.close();
		}

		interface Job {
			void call() throws Exception;
		}

		/**
		 * Daemon threads never keep the JVM alive. Any exception, including the socket closing in
		 * stopHost, ends the thread silently.
		 */
		private static void run(Job job) {
			Thread thread = new Thread(() -> {
				try {
					job.call();
				} catch (Exception e) {
				}
			});
			thread.setDaemon(true);
			thread.start();
		}
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Children are deleted first because a directory must be empty to be removed. A missing path
	 * gives null children.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
