// Stands in for the wallet app: it takes the deep link WemixAuthManageActivity opened, tells the
// sign-in stand-in server that the user approved, and gives back the Intent the wallet would return.
package standin;

import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class WalletStandIn {
    private WalletStandIn() {
    }

    /** Approves the request of the deep link; returns the Intent that reaches onNewIntent. */
    public static Intent approve(Intent deepLink) {
        String link = deepLink.getDataString();
        Uri uri = Uri.parse(link);
        String requestId = uri.getQueryParameter("request_id");
        String redirectUri = uri.getQueryParameter("redirect_uri");
        FormBody.Builder form = new FormBody.Builder()
                .add("request_id", requestId)
                .add("action", uri.getLastPathSegment());
        // the query is raw JSON text, everything after "&query="
        int query = link.indexOf("&query=");
        if (query >= 0) {
            form.add("query", link.substring(query + "&query=".length()));
        }
        // the sign-in server is the one the redirect URI names
        Uri redirect = Uri.parse(redirectUri);
        Request request = new Request.Builder()
                .url(redirect.getScheme() + "://" + redirect.getAuthority() + "/a2a/approve")
                .post(form.build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("approve failed: HTTP " + response.code());
            }
        } catch (IOException e) {
            throw new IllegalStateException("approve failed", e);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUri + "?request_id=" + requestId));
    }
}
