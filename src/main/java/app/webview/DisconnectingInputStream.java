/*
 * Wraps a response body stream so that closing it also disconnects its HttpURLConnection. Whoever
 * consumes the body therefore releases the connection without holding it.
 */
package app.webview;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class DisconnectingInputStream extends FilterInputStream {
    public final HttpURLConnection connection;

    public DisconnectingInputStream(InputStream inputStream, HttpURLConnection connection) {
        super(inputStream);
        this.connection = connection;
    }

    @Override
    public final void close() throws IOException {
        // The finally block disconnects even when closing the wrapped stream throws.
        try {
            super.close();
        } finally {
            this.connection.disconnect();
        }
    }
}
