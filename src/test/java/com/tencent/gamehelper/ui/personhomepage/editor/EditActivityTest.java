/*
 * Drives the profile editor with the extras a profile row sends: type 1 edits the nickname, type 2
 * the signature. Each case types into the field and taps the function view to submit. It then
 * either waits for the editor to finish and reads the saved field from my record, or, for an empty
 * nickname, waits for the refusal toast and checks that nothing changed.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Edit my nickname (the intent PrivateInfoActivity's name row builds); the server keeps it, or refuses an empty one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditActivityTest {

    @Test
    public void newNicknameReachesTheServer() throws Exception {
        JobEnv.signedIn();
        // The nickname, sex and signature extras prefill the editor; userId is passed here as a
        // string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("userId", "10001").putExtra("title", "Nickname").putExtra("type", 1)
                .putExtra("nickname", "Alice").putExtra("sex", 2).putExtra("signature", "Hello from Alice");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        EditText name = activity.findViewById(IdRes.nameInput);
        // The name input starts with the nickname extra, Alice, before it is replaced.
        assertEquals("Alice", name.getText().toString());
        name.setText("Alice Cooper");
        activity.getFunctionView().performClick();

        // My record is read only after the editor finishes, because finishing follows the accepted
        // save.
        JobEnv.await(activity::isFinishing);
        assertEquals("Alice Cooper", JobEnv.me().get("nickname").getAsString());
    }

    /** The editor turned (recreated with its saved state) still saves the new nickname. */
    @Test
    public void recreatedEditorStillSaves() throws Exception {
        JobEnv.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("userId", "10001").putExtra("title", "Nickname").putExtra("type", 1)
                .putExtra("nickname", "Alice").putExtra("sex", 2).putExtra("signature", "Hello from Alice");
        // recreate() rebuilds the activity from its saved state after setup, so the views found
        // next belong to the new instance. The save must then still carry the intent's user id and
        // type.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().recreate().get();

        ((EditText) activity.findViewById(IdRes.nameInput)).setText("Alice Cooper");
        activity.getFunctionView().performClick();

        JobEnv.await(activity::isFinishing);
        assertEquals("Alice Cooper", JobEnv.me().get("nickname").getAsString());
    }

    /** An empty nickname: the server refuses it, the editor says why and stays. */
    @Test
    public void emptyNicknameShowsTheServersMessage() throws Exception {
        JobEnv.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("userId", "10001").putExtra("title", "Nickname").putExtra("type", 1)
                .putExtra("nickname", "Alice").putExtra("sex", 2).putExtra("signature", "Hello from Alice");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(IdRes.nameInput)).setText("");
        // The empty text is still submitted, so the refusal comes from the server and not from the
        // editor.
        activity.getFunctionView().performClick();

        // String.valueOf turns a missing toast into the text null, so the wait keeps polling
        // instead of failing before any toast appears.
        JobEnv.await(() -> "nickname must not be empty".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The editor stays open and my nickname is still Alice, so the refused edit wrote nothing.
        assertFalse(activity.isFinishing());
        assertEquals("Alice", JobEnv.me().get("nickname").getAsString());
    }

    @Test
    public void signatureRowOpensTheSignatureEditor() throws Exception {
        JobEnv.signedIn();
        // PrivateInfoActivity's and CFPrivateInfoActivity's signature rows send type 2
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("userId", "10001").putExtra("title", "Signature").putExtra("type", 2)
                .putExtra("nickname", "Alice").putExtra("sex", 2).putExtra("signature", "Hello from Alice");
        // Type 2 opens the signature editor, so the signature input is the field that gets filled.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        EditText signature = activity.findViewById(IdRes.signatureInput);
        signature.setText("Ranked every night");
        activity.getFunctionView().performClick();

        JobEnv.await(activity::isFinishing);
        // The signature is kept in my record under introduction, not signature.
        assertEquals("Ranked every night", JobEnv.me().get("introduction").getAsString());
    }
}
