/*
 * Launches stub.StubServers in a child JVM, waits until its log shows an API and a CHAT URL, and
 * publishes them as system properties. edu.stubs.log holds the log's path and also marks a
 * finished launch, so after one success start returns at once. apiUrl, chatUrl and smsCode call
 * start before they read. output and smsCode reread the whole log, which keeps growing.
 */
package com.edu.android.support;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-in servers (stub.StubServers) once per JVM, as a separate java process on the test class
 * path, and points the app at them through the system properties edu.api.url, edu.upload.url and edu.chat.url.
 * The process ends when the JVM exits. Robolectric loads this class once per sandbox, so what must be shared
 * lives in system properties: the URLs and edu.stubs.log, the file that takes the process's output.
 */
public final class StubServersProcess {
    private static final String LOG = "edu.stubs.log";

    private StubServersProcess() {
    }

    public static void start() {
        // One JVM-wide lock, as each sandbox has its own copy of this class.
        synchronized (Runtime.getRuntime()) {
            // Only a launch that found both URLs sets this property, so after a failure the next
            // call tries again.
            if (System.getProperty(LOG) != null) {
                return;
            }
            try {
                launch();
            } catch (IOException e) {
                throw new IllegalStateException("could not start the stand-in servers", e);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for the caller to see.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** The API base URL, with a trailing slash. */
    public static String apiUrl() {
        start();
        return System.getProperty("edu.api.url");
    }

    /** The socket.io URL of the chat namespace. */
    public static String chatUrl() {
        start();
        return System.getProperty("edu.chat.url");
    }

    /** The last verification code the API server sent to this phone (it prints "SMS phone code"), or null. */
    public static String smsCode(String phone) {
        start();
        String code = null;
        // Each match overwrites code, so the last one wins: the lines "SMS 123 1111" and then "SMS
        // 123 2222" give "2222". The space at the end of the prefix keeps phone 123 from matching
        // a line for 1234.
        for (String line : output().split("\n")) {
            if (line.startsWith("SMS " + phone + " ")) {
                code = line.substring(("SMS " + phone + " ").length()).trim();
            }
        }
        return code;
    }

    private static void launch() throws IOException, InterruptedException {
        File log = File.createTempFile("edu-stubs", ".log");
        log.deleteOnExit();
        // Uses the class path that surefire reports for the tests if there is one, and otherwise
        // this JVM's own, so the child can load stub.StubServers.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Standard error goes into the same log, so the child's crash messages appear in the
        // exception thrown below.
        Process process = new ProcessBuilder(java, "-cp", classPath, "stub.StubServers", "0", "0")
                .redirectErrorStream(true)
                .redirectOutput(log)
                .start();
        // Destroys the child when the test JVM exits, because nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String api = null;
        String chat = null;
        // Counted in sleeps, not read from the clock: Robolectric's clock stands still in a sandbox.
        for (int waited = 0; api == null || chat == null; waited += 20) {
            // Fails after 60 000 ms of sleeps, about 3000 rounds of 20 ms, or at once if the child
            // has exited, and quotes everything it printed.
            if (!process.isAlive() || waited > 60_000) {
                process.destroy();
                throw new IllegalStateException("the stand-in servers did not start:\n" + read(log));
            }
            Thread.sleep(20);
            String text = read(log);
            // Only lines that end in a newline are parsed, so a URL still being written is never
            // read in part. Before the first newline, lastIndexOf gives -1 and the substring is
            // empty.
            for (String line : text.substring(0, text.lastIndexOf('\n') + 1).split("\n")) {
                if (line.startsWith("API ")) {
                    api = line.substring(4).trim();
                } else if (line.startsWith("CHAT ")) {
                    chat = line.substring(5).trim();
                }
            }
        }
        System.setProperty("edu.api.url", api);
        System.setProperty("edu.upload.url", api);
        System.setProperty("edu.chat.url", chat);
        // Set last, because start takes this property as proof that every URL above is in place.
        System.setProperty(LOG, log.getPath());
    }

    /** What the stand-in servers have printed so far (e.g. "SMS phone code", "FEEDBACK open_id content"). */
    public static String output() {
        // Needs a finished start: while edu.stubs.log is unset, new File(null) throws
        // NullPointerException.
        return read(new File(System.getProperty(LOG)));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
