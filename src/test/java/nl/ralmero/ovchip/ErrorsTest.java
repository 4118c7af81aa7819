/*
 * Checks which dialog a failed feedback send produces: without a connection, after a server error
 * answer, and for a server whose certificate the app's pinning refuses. Each case drives the
 * feedback screen through sendFeedback and waits for the matching dialog message or dialog tag.
 */
package nl.ralmero.ovchip;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import host.AppHost;
import nl.ralmero.ovchip.config.CertPinnedSocketFactory;
import nl.ralmero.ovchip.ui.activities.FeedbackActivity;

import static org.junit.Assert.assertTrue;

public class ErrorsTest extends AppTest {

    /**
     * Only the feedback text is filled; the name and email stay empty.
     */
    static FeedbackActivity sendFeedback() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.feedback_feedback, "Hello");
        feedback.findViewById(R.id.feedback_button_send).performClick();
        return feedback;
    }

    @Test
    public void withoutAConnectionTheNoInternetDialogShows() {
        // With the backend stopped the request cannot connect, which BaseErrorHandler reports as
        // NO_INTERNET.
        backend.stop();
        sendFeedback();
        awaitDialog(R.string.error_nointernet_message);
    }

    @Test
    public void aServerErrorAnswerShowsTheServerErrorDialog() {
        backend.failNextRequest();
        sendFeedback();
        awaitDialog(R.string.error_server_message);
    }

    @Test
    public void aServerThatThePinnedCertificatesRefuseShowsTheSecurityBreachDialog() throws Exception {
        // Only a unique path is wanted; the empty file is deleted because keytool will not write
        // into an existing file that is not a key store.
        File keyStoreFile = File.createTempFile("server", ".p12");
        assertTrue(keyStoreFile.delete());
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", "changeit").inheritIO().start();
        assertTrue(keytool.waitFor() == 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // No trust managers or random source are given, so the defaults apply; the server presents
        // only the self-signed certificate.
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which getAddress reads back.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.start();
        try {
            // The app's pinned socket factory is used, so the handshake with this server fails and
            // BaseErrorHandler shows the security breach dialog under its tag.
            AppHost.routeTo("https://127.0.0.1:" + server.getAddress().getPort(), new CertPinnedSocketFactory().createSocketFactory());
            FeedbackActivity feedback = sendFeedback();
            AppHost.waitFor(() -> feedback.getSupportFragmentManager().findFragmentByTag("app_security_breach_dialog") != null);
        } finally {
            server.stop(0);
            keyStoreFile.delete();
        }
    }
}
