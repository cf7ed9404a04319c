/*
 * Drives the add-link dialog from start to finish against a small HTTP server on the loopback
 * address that serves one page with a title. The test types that server's URL and confirms once so
 * the page gets parsed. It waits for the success status, confirms again, and then reads the result
 * the activity has set. The returned publishData JSON must carry the page title as its summary and
 * the typed URL inside a nested button JSON.
 */
package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Add a link to a moment; the server reads the page and its title goes back to the publish screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddLinkDialogActivityTest {

    @Test
    public void parsedLinkIsReturned() throws Exception {
        JobEnv.signedIn();
        // Port 0 lets the system choose a free port, so the URL is built from getAddress() after
        // the server is created. A backlog of 0 asks for the system default.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/video", exchange -> {
            byte[] html = "<html><head><title>Top plays of the week</title></head></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
        });
        page.start();
        String url = "http://127.0.0.1:" + page.getAddress().getPort() + "/video";
        try {
            AddLinkDialogActivity activity = Robolectric.buildActivity(AddLinkDialogActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.add_link_input)).setText(url);
            // The first click only starts parsing the link. The result is returned by the second
            // click, which happens after the status text changes.
            activity.findViewById(R.id.add_link_confirm_button).performClick();
            TextView status = activity.findViewById(R.id.add_link_status_text);
            // contentEquals compares against the CharSequence the TextView holds, so no toString
            // call is needed. The wait polls until the parse reply has updated the status.
            JobEnv.await(() -> "解析成功".contentEquals(status.getText()));
            activity.findViewById(R.id.add_link_confirm_button).performClick();

            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            // The button field is itself a JSON string nested inside the extra, so it needs a
            // second parse before its uri can be read.
            JSONObject link = new JSONObject(Shadows.shadowOf(activity).getResultIntent().getStringExtra("publishData"));
            assertEquals("Top plays of the week", link.getString("summary"));
            assertEquals(url, new JSONObject(link.getString("button")).getString("uri"));
        } finally {
            // stop(0) closes the server at once, and it also runs when an assertion fails.
            page.stop(0);
        }
    }
}
