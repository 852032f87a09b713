package com.lorronex.app;

import android.os.Looper;

import com.bumptech.glide.GlideReset;
import com.lorronex.stub.ApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the server replacement from stubs/ on the port that the app's api_url names, with the
 * shipped data or a test's own, fresh for every test.
 */
public class ServerRule extends ExternalResource {

    private String data;
    private ApiServer server;
    private int port;

    /** The shipped data with each replacement applied (pairs of old and new text). */
    public ServerRule(String... replacements) {
        data = shippedWith(replacements);
    }

    private static String shippedWith(String... replacements) {
        String text;
        try {
            text = new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return text;
    }

    /** Starts the server again on other data: the shipped data with these replacements. */
    public void restartWith(String... replacements) throws Exception {
        after();
        data = shippedWith(replacements);
        before();
    }

    @Override
    protected void before() throws Exception {
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        GlideReset.reset();
        port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort();
        server = ApiServer.start(port, file);
    }

    @Override
    public void after() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Keeps the server from answering until the returned socket is closed, as a slow network
     * would: its one thread waits for the rest of this request's headers.
     */
    public Socket hold() throws Exception {
        Socket socket = new Socket("127.0.0.1", port);
        socket.getOutputStream().write("GET /api_deqp.php HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
        socket.getOutputStream().flush();
        Thread.sleep(200);
        return socket;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
