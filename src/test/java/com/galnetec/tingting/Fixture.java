/*
 * startServer runs StubServer on a free port, since port 0 lets the system choose. It then points
 * HttpClientInterface at it through the system property, which must happen before the screen under
 * test sends its first request. await polls a condition, sleeping so the server's threads can
 * answer and then running the main looper's due work.
 */
package com.galnetec.tingting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnetec.tingting.httpclient.HttpClientInterface;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helpers: the server stand-in on a free port, and waiting for main-thread callbacks. */
final class Fixture {

	static StubServer startServer(File suggestions) throws IOException {
		StubServer server = new StubServer(0, new File("stubs/server"), suggestions);
		server.start();
		System.setProperty(HttpClientInterface.SERVER_PROPERTY, server.address());
		return server;
	}

	/** Runs the main looper until done, advancing its clock by step each turn (Picasso batches by 200 ms). */
	static void await(BooleanSupplier done, Duration step) throws InterruptedException {
		// Gives up after 30 seconds of wall time, so a callback that never comes fails the test
		// instead of hanging it.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(step);
		}
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		await(done, Duration.ZERO);
	}
}
