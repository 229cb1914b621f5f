/*
 * Drives page loading for the activity's WebView. After each page finishes, it publishes a native
 * config object and fires a ready event. In-app links stay in the WebView and other links go to
 * external apps. Download requests carrying a marker are proxied through HttpURLConnection:
 * redirects are followed by hand and every hop is rechecked with isPublicHttpsUrl, the page's
 * Range header is forwarded, and the upstream body streams back with CORS headers. Failures come
 * back as buildErrorResponse responses, not exceptions.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zensatec.anime.ZensatecActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ZensatecWebViewClient extends WebViewClient {
    public final ZensatecActivity activity;
    // Read on the main thread: the download proxy runs on a WebView background thread, where
    // calling the WebView throws.
    private final String userAgent;

    public ZensatecWebViewClient(final ZensatecActivity activity) {
        this.activity = activity;
        // The constructor therefore needs activity.webView to exist already and must run on the
        // main thread.
        this.userAgent = activity.webView.getSettings().getUserAgentString();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Publishes a frozen native config and then fires zensatec:native-ready, so listeners see
        // the config already set.
        webView.evaluateJavascript("window.ZensatecNativeConfig=Object.freeze({platform:'android',mode:" + JSONObject.quote("tv") + ",adsPolicy:" + JSONObject.quote("account_entitlement") + ",suggestedDeviceLimit:0,tv:true,version:" + JSONObject.quote("0.1.8") + "});document.documentElement.classList.add('zensatec-native','zensatec-native-tv');window.dispatchEvent(new CustomEvent('zensatec:native-ready',{detail:window.ZensatecNativeConfig}));", null);
        // Focus returns to the WebView after every load so key input reaches the page.
        webView.requestFocus();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url = webResourceRequest.getUrl();
        // Only GET requests marked zensatec_download=1 are proxied natively; all others go to
        // WebView's default.
        if ("GET".equalsIgnoreCase(webResourceRequest.getMethod()) && url != null && "1".equals(url.getQueryParameter("zensatec_download"))) {
            try {
                // The request URL, after passing through stripDownloadParam, is the first hop; a
                // source failing isPublicHttpsUrl is refused with 403 before any connection is
                // opened.
                URL currentUrl = new URL(ZensatecActivity.stripDownloadParam(url).toString());
                if (!ZensatecActivity.isPublicHttpsUrl(currentUrl)) {
                    return ZensatecActivity.buildErrorResponse(403, "Fuente no permitida");
                }
                // At most six requests are made: the original plus up to five redirects. A sixth
                // consecutive 3xx drops out of the loop to the 508 response.
                for (int attempt = 0; attempt < 6; ++attempt) {
                    HttpURLConnection source = (HttpURLConnection) currentUrl.openConnection();
                    // Redirects are followed by hand so that each Location can be checked before
                    // it is fetched.
                    source.setInstanceFollowRedirects(false);
                    // Timeouts are in milliseconds: 20 s to connect and 45 s per read.
                    source.setConnectTimeout(20_000);
                    source.setReadTimeout(45_000);
                    source.setRequestProperty("Accept", "video/*,application/octet-stream;q=0.9,*/*;q=0.5");
                    source.setRequestProperty("User-Agent", userAgent);
                    // The Range header is re-sent on every hop, so partial requests still work
                    // after a redirect.
                    String range = webResourceRequest.getRequestHeaders().get("Range");
                    if (range != null && !range.isEmpty()) {
                        source.setRequestProperty("Range", range);
                    }
                    int statusCode = source.getResponseCode();
                    // Any 3xx counts as a redirect, so a 304 with no Location ends as a 502.
                    if (statusCode >= 300 && statusCode < 400) {
                        String location = source.getHeaderField("Location");
                        source.disconnect();
                        if (location == null) {
                            return ZensatecActivity.buildErrorResponse(502, "Redirección inválida");
                        }
                        // A relative Location such as ../v is resolved against the current hop's
                        // URL before the check.
                        currentUrl = new URL(currentUrl, location);
                        if (!ZensatecActivity.isPublicHttpsUrl(currentUrl)) {
                            return ZensatecActivity.buildErrorResponse(403, "Destino no permitido");
                        }
                        continue;
                    }
                    // Error statuses pass through with their own body and status code instead of a
                    // generic error.
                    InputStream inputStream = statusCode >= 400 ? source.getErrorStream() : source.getInputStream();
                    // A missing body stream becomes an error response that keeps the upstream
                    // status.
                    if (inputStream == null) {
                        source.disconnect();
                        return ZensatecActivity.buildErrorResponse(statusCode, "La fuente no entregó datos");
                    }
                    Map<String, String> headers = new HashMap<>();
                    // Open CORS plus the exposed length, type and range headers let page scripts
                    // read the proxied response.
                    headers.put("Access-Control-Allow-Origin", "*");
                    headers.put("Access-Control-Expose-Headers", "Content-Length, Content-Type, Accept-Ranges");
                    // Only non-empty upstream values of Content-Length, Accept-Ranges and
                    // Content-Range are copied.
                    String value = source.getHeaderField("Content-Length");
                    if (value != null && !value.isEmpty()) {
                        headers.put("Content-Length", value);
                    }
                    value = source.getHeaderField("Accept-Ranges");
                    if (value != null && !value.isEmpty()) {
                        headers.put("Accept-Ranges", value);
                    }
                    value = source.getHeaderField("Content-Range");
                    if (value != null && !value.isEmpty()) {
                        headers.put("Content-Range", value);
                    }
                    // Parameters are cut off, so video/mp4; codecs=x becomes video/mp4; a response
                    // with no Content-Type is labelled video/mp4.
                    value = source.getContentType();
                    if (value == null) {
                        value = "video/mp4";
                    } else {
                        value = value.split(";", 2)[0];
                    }
                    String message = source.getResponseMessage();
                    // WebResourceResponse rejects a null reason phrase, so a missing one is
                    // replaced by OK.
                    if (message == null) {
                        message = "OK";
                    }
                    // The body is wrapped so that the WebView closing it also disconnects the
                    // connection; the encoding is left null.
                    return new WebResourceResponse(value, null, statusCode, message, headers, new DisconnectingInputStream(inputStream, source));
                }
                return ZensatecActivity.buildErrorResponse(508, "Demasiadas redirecciones");
            } catch (Exception exception) {
                return ZensatecActivity.buildErrorResponse(502, "No se pudo conectar con la fuente");
            }
        } else {
            // Requests without the marker, or that are not GET, fall back to WebViewClient's
            // default handling.
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url = webResourceRequest.getUrl();
        // Returning false keeps in-app URLs loading inside the WebView.
        if (ZensatecActivity.isZensatecUrl(url)) {
            return false;
        }
        try {
            // Everything else is handed to an external app, and true is returned whether or not
            // one is found, so the WebView never loads the link itself.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(activity, "No hay una aplicación disponible para abrir este enlace.", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
