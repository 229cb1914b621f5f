/*
 * Each test sends a GET with a Range header through the WebView client's shouldInterceptRequest,
 * then checks both what reached the server and the WebResourceResponse that came back. start makes
 * the keystore once per run with the JDK's keytool and builds a TLS context from it. It then
 * serves a fixed set of paths from serve and swaps HttpsURLConnection's default socket factory,
 * which stop puts back. Only GET requests whose query holds the download marker are expected to
 * reach the server.
 */
package app.webview;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zensatec.anime.ZensatecActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static com.zensatec.anime.ZensatecActivityTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native download proxy against an https server on loopback, named cdn.descargas.test by the
 * tests' hosts file; its certificate is trusted in this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public final class DownloadProxyTest {
    /**
     * The certificate is issued for this name, in both CN and SAN, so hostname verification passes
     * when connecting by it.
     */
    static final String HOST = "cdn.descargas.test";
    /**
     * Static, so keytool runs once per JVM and later tests reuse the same file.
     */
    static File keystore;

    HttpsServer server;
    SSLSocketFactory defaultFactory;
    String base;
    /**
     * volatile because serve runs on the server's own threads while the test thread reads these
     * fields.
     */
    volatile Headers received;
    volatile String receivedQuery;
    volatile int requests;
    WebView webView;
    WebViewClient client;

    @Before
    public void start() throws Exception {
        char[] password = "secreto".toCharArray();
        if (keystore == null) {
            keystore = File.createTempFile("cdn", ".p12");
            // createTempFile leaves an empty file under the unique name. It is deleted because
            // keytool refuses to add a key pair to an existing file that is not a valid keystore.
            keystore.delete();
            keystore.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "secreto", "-alias", "cdn",
                    "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2")
                    .inheritIO().start();
            // A non-zero exit means no keystore was made, so the run stops here instead of failing
            // later on a missing file.
            assertEquals(0, keytool.waitFor());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as the server's key material and as the only trust anchor, so
        // the client side trusts exactly this self-signed certificate.
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::serve);
        server.start();
        // The previous default is saved so stop can restore it; without that, later tests in the
        // JVM would keep this trust setup.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // base uses HOST rather than the loopback address, so connections are made under the name
        // the certificate covers.
        base = "https://" + HOST + ":" + server.getAddress().getPort();

        // setup drives the activity through its lifecycle, so its WebView and the client installed
        // on it exist before any test runs.
        ZensatecActivity activity = Robolectric.buildActivity(ZensatecActivity.class).setup().get();
        webView = activity.webView;
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        server.stop(0);
    }

    /**
     * Records each request and answers by path, with each path shaping one scenario. For example,
     * /v.mp4 answers 206 with Content-Range bytes 2-5/10 and the 4-byte body 2345, matching the
     * Range that get always sends.
     */
    void serve(HttpExchange exchange) throws IOException {
        requests++;
        received = exchange.getRequestHeaders();
        receivedQuery = exchange.getRequestURI().getQuery();
        Headers headers = exchange.getResponseHeaders();
        byte[] body = new byte[0];
        int status;
        switch (exchange.getRequestURI().getPath()) {
            case "/v.mp4":
                status = 206;
                headers.add("Accept-Ranges", "bytes");
                headers.add("Content-Range", "bytes 2-5/10");
                body = "2345".getBytes(StandardCharsets.UTF_8);
                break;
            case "/page.txt":
                status = 200;
                headers.add("Content-Type", "text/plain; charset=utf-8");
                body = "hola".getBytes(StandardCharsets.UTF_8);
                break;
            case "/relative":
                status = 302;
                headers.add("Location", "page.txt");
                break;
            case "/to-loopback":
                status = 302;
                headers.add("Location", "https://127.0.0.1/x");
                break;
            case "/to-http":
                status = 302;
                headers.add("Location", "http://" + HOST + "/x");
                break;
            case "/loop":
                status = 302;
                headers.add("Location", "/loop");
                break;
            case "/no-location":
                status = 302;
                break;
            default:
                status = 404;
                body = "no existe".getBytes(StandardCharsets.UTF_8);
        }
        // -1 tells the server there is no body; 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    WebResourceResponse get(String url) {
        // Every request carries Range bytes=2-5, so the tests can check that this header is
        // forwarded.
        return client.shouldInterceptRequest(webView, request(url, "GET", Map.of("Range", "bytes=2-5")));
    }

    static String body(WebResourceResponse response) throws IOException {
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Error answers must carry the status, a plain-text message body and the wildcard CORS header,
     * so the page can read the failure.
     */
    static void assertError(int status, String message, WebResourceResponse response) throws IOException {
        assertEquals(status, response.getStatusCode());
        assertEquals(message, body(response));
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
    }

    @Test
    public void proxiesARangeRequestToTheSource() throws IOException {
        WebResourceResponse response = get(base + "/v.mp4?zensatec_download=1&x=1");
        // The download marker must be removed before forwarding: of zensatec_download=1&x=1, only
        // x=1 reaches the server.
        assertEquals("x=1", receivedQuery);
        assertEquals("bytes=2-5", received.getFirst("Range"));
        assertEquals("video/*,application/octet-stream;q=0.9,*/*;q=0.5", received.getFirst("Accept"));
        // The source must see the same User-Agent as the WebView's own page loads.
        assertEquals(webView.getSettings().getUserAgentString(), received.getFirst("User-Agent"));

        assertEquals(206, response.getStatusCode());
        assertEquals("video/mp4", response.getMimeType());
        Map<String, String> headers = response.getResponseHeaders();
        assertEquals("*", headers.get("Access-Control-Allow-Origin"));
        assertEquals("Content-Length, Content-Type, Accept-Ranges", headers.get("Access-Control-Expose-Headers"));
        // Content-Length 4 is the length of the partial body 2345.
        assertEquals("4", headers.get("Content-Length"));
        assertEquals("bytes", headers.get("Accept-Ranges"));
        assertEquals("bytes 2-5/10", headers.get("Content-Range"));
        // The body is wrapped so that closing it also disconnects the HTTP connection, as the last
        // test checks.
        assertTrue(response.getData() instanceof DisconnectingInputStream);
        assertEquals("2345", body(response));
    }

    @Test
    public void proxiesOnTheWebViewsBackgroundThread() throws Exception {
        // The agent is read here on the main thread, because the replacement WebView below throws
        // from getSettings on any other thread.
        String agent = webView.getSettings().getUserAgentString();
        // Like Android's WebView, this one throws when called off the main thread.
        ((ZensatecWebViewClient) client).activity.webView = new WebView(webView.getContext()) {
            @Override
            public WebSettings getSettings() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new RuntimeException("A WebView method was called on thread " + Thread.currentThread().getName());
                }
                return super.getSettings();
            }
        };
        // get runs on a separate thread, as a WebView calls shouldInterceptRequest. The request
        // must still succeed and send the agent read earlier, so the proxy must not call
        // getSettings on that thread.
        FutureTask<WebResourceResponse> intercept = new FutureTask<>(() -> get(base + "/v.mp4?zensatec_download=1"));
        new Thread(intercept).start();
        assertEquals(206, intercept.get().getStatusCode());
        assertEquals(agent, received.getFirst("User-Agent"));
    }

    @Test
    public void redirectsAreFollowedAndCheckedAgain() throws IOException {
        // The relative Location page.txt is resolved against /relative, giving /page.txt. Its
        // Content-Type text/plain; charset=utf-8 comes back as the MIME type text/plain.
        WebResourceResponse page = get(base + "/relative?zensatec_download=1");
        assertEquals(200, page.getStatusCode());
        assertEquals("text/plain", page.getMimeType());
        assertEquals("hola", body(page));

        // Each redirect target is checked like the first URL: a loopback address and plain http
        // are both refused with 403.
        assertError(403, "Destino no permitido", get(base + "/to-loopback?zensatec_download=1"));
        assertError(403, "Destino no permitido", get(base + "/to-http?zensatec_download=1"));
        requests = 0;
        // /loop redirects to itself forever. Six requests reach the server, the first plus five
        // followed redirects, before the answer becomes 508.
        assertError(508, "Demasiadas redirecciones", get(base + "/loop?zensatec_download=1"));
        assertEquals(6, requests);
        // A 302 without a Location header is answered as a bad gateway instead of being passed on.
        assertError(502, "Redirección inválida", get(base + "/no-location?zensatec_download=1"));
    }

    @Test
    public void refusedUnreachableAndFailingSources() throws IOException {
        // Plain http is refused even for the allowed host name, and https to localhost is refused
        // as well.
        assertError(403, "Fuente no permitida", get("http://" + HOST + "/v.mp4?zensatec_download=1"));
        assertError(403, "Fuente no permitida", get("https://localhost/v.mp4?zensatec_download=1"));
        int closedPort;
        // Binding and then closing a ServerSocket yields a port that is very likely free, so
        // connecting to it is refused and the proxy answers 502.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertError(502, "No se pudo conectar con la fuente", get("https://" + HOST + ":" + closedPort + "/v.mp4?zensatec_download=1"));
        // Unlike the proxy's own 403 and 502 answers, the source's own error status and body pass
        // through unchanged.
        WebResourceResponse missing = get(base + "/missing?zensatec_download=1");
        assertEquals(404, missing.getStatusCode());
        assertEquals("no existe", body(missing));
    }

    @Test
    public void otherRequestsAreLeftToTheWebView() {
        // requests is reset so the last check proves that neither request reached the server: a
        // GET without the marker and a POST with it both return null, leaving them to the WebView.
        requests = 0;
        assertNull(get(base + "/v.mp4"));
        assertNull(client.shouldInterceptRequest(webView, request(base + "/v.mp4?zensatec_download=1", "POST", Map.of())));
        assertEquals(0, requests);
    }

    @Test
    public void closingTheBodyDisconnectsEvenWhenCloseFails() {
        boolean[] disconnected = {false};
        // A stub connection that only records disconnect; its URL is null because it never
        // connects.
        HttpURLConnection connection = new HttpURLConnection(null) {
            public void disconnect() { disconnected[0] = true; }
            public boolean usingProxy() { return false; }
            public void connect() { }
        };
        InputStream failing = new InputStream() {
            public int read() { return -1; }
            public void close() throws IOException { throw new IOException("cerrado"); }
        };
        // close must disconnect even when the wrapped stream's close throws, and that IOException
        // must still reach the caller.
        try {
            new DisconnectingInputStream(failing, connection).close();
            fail();
        } catch (IOException expected) {
            assertTrue(disconnected[0]);
        }
    }
}
