package com.lormedex.feizao;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts stubs/server.py once for the test JVM and waits for the app's background requests. */
public class StubServer {
    private static Process process;

    public static void start() throws Exception {
        // No process is started if something already listens on the port; the shutdown hook kills
        // the process started here; the wait below polls every 50 ms with no time limit.
        if (process == null && !open()) {
            process = new ProcessBuilder("python3", "stubs/server.py").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        while (!open()) Thread.sleep(50);
    }

    private static boolean open() {
        try (Socket s = new Socket("127.0.0.1", 8686)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without idling;
        // otherwise each round sleeps 20 ms for background threads, then runs everything queued on
        // the main looper, for at most 10 s.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }
}
