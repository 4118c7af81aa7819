// Robolectric is the app's host here. This is the host's part of the network: it starts the
// stand-in backend and hands the app a RequestManager whose stack sends the app's https URLs to
// that server, paths kept, so the app's own URLs stay as they are. It also lets the main looper run
// until a screen shows what is awaited.
package host;

import android.os.Looper;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocketFactory;

import nl.ralmero.ovchip.api.RequestManager;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {

    public static BackendServer startBackend() throws IOException {
        BackendServer backend = new BackendServer(Paths.get("stubs/host/backend-data.json"));
        routeTo("http://127.0.0.1:" + backend.getPort(), null);
        return backend;
    }

    /**
     * Makes the shared RequestManager send every request to base with the request's own path; a
     * null socket factory keeps the platform's.
     */
    public static void routeTo(final String base, SSLSocketFactory socketFactory) {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return base + url.substring(url.indexOf('/', "https://".length()));
            }
        }, socketFactory);
        new RequestManager(Volley.newRequestQueue(RuntimeEnvironment.getApplication(), stack));
    }

    /**
     * Runs the main looper, its clock moving on as a device's does, until the condition holds, for
     * ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the awaited state did not come");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
