/*
 * JUnit rule that starts stubs/server.py with python3 before each test, discards its output, polls
 * until port 8642 accepts a connection, and stops the process afterwards.
 */
package com.synevia.paper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.Socket;

/**
 * Runs the server replacement of stubs/ on the port of R.string.server around each test.
 */
public class StubServer extends ExternalResource {
	private Process process;

	@Override
	protected void before() throws Exception {
		process = new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("localhost", 8642)) {
				return;
			} catch (IOException e) {
				// 100 retries 50 ms apart give the script about five seconds to start; after that
				// the last connection error fails the test.
				if (tries == 100) throw e;
				Thread.sleep(50);
			}
		}
	}

	@Override
	public void after() {
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
