package io.presage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the page's MRAID commands: URLs holding "http://ogymraid" with the JSON command in the "q"
 * query parameter. "open" shows its args URL in the browser, "close" ends the ad's activity.
 */
public final class MraidBridgeHandler implements Rule {
    private final Activity activity;
    private final MraidStateHandler stateHandler;

    public MraidBridgeHandler(Activity activity, MraidStateHandler stateHandler) {
        this.activity = activity;
        this.stateHandler = stateHandler;
    }

    @Override
    public boolean handle(WebView view, String url) {
        // The command is read once; any MRAID URL is taken, even with an unknown method.
        JSONObject command = command(url);
        if (command == null) return false;
        switch (command.optString("method")) {
            case "open":
                // A missing "args" gives an empty string, so the view intent then carries an empty
                // URI.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(command.optString("args"))));
                break;
            case "close":
                // The page is told it is hidden before the activity goes away.
                stateHandler.close();
                activity.finish();
                break;
            default:
                break;
        }
        // Returning true for unknown methods too keeps MRAID URLs from being loaded as pages.
        return true;
    }

    /**
     * The MRAID command the URL carries, or null when it is no MRAID command.
     */
    public static JSONObject command(String url) {
        // The marker may sit anywhere in the URL, not only at its start.
        if (url == null || !url.contains("http://ogymraid")) return null;
        try {
            // A missing "q" becomes the text "null", which is no JSON object, so the result is
            // null.
            return new JSONObject(String.valueOf(Uri.parse(url).getQueryParameter("q")));
        } catch (JSONException e) {
            return null;
        }
    }
}
