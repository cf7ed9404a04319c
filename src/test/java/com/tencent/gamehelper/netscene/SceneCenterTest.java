package com.tencent.gamehelper.netscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.gamehelper.JobEnv;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Net scenes sent through SceneCenter reach the stand-in server that the app's environment setting
 * (bdcfg.serverBaseUrl, the Test environment's URL) names, as XXTEA-wrapped form posts, and the
 * wrapped, gzipped JSON envelope that comes back reaches the scene's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneCenterTest {
    @Before
    public void setUp() throws Exception {
        // As MainApplication and NetworkBridgeRegistrar wire the module: the channel's content is the current
        // environment's URL, the account provider hands over the signed-in user.
        JobEnv.app();
        // The plain application registers no result dispatcher; one that an earlier test's app registered stays
        // in the static holder, so it is cleared here.
        SceneHolder.getInstance().setDispatcher(null);
    }

    /** Sends the scene and waits for its callback: result, returnCode, message, envelope. */
    private static Object[] send(BaseNetScene scene) throws InterruptedException {
        final Object[] got = new Object[4];
        final CountDownLatch done = new CountDownLatch(1);
        scene.setCallback((result, returnCode, msg, json, extra) -> {
            got[0] = result;
            got[1] = returnCode;
            got[2] = msg;
            got[3] = json;
            done.countDown();
        });
        SceneCenter.getInstance().sendWithPriority(scene);
        // The main looper runs meanwhile: the app handles a lost login state there.
        JobEnv.await(() -> done.getCount() == 0);
        return got;
    }

    @Test
    public void signedInSceneGetsTheParsedData() throws Exception {
        JobEnv.signedIn();
        Object[] got = send(new CommonGamesScene());

        assertEquals(0, got[0]);
        assertEquals(0, got[1]);
        JSONObject data = ((JSONObject) got[3]).optJSONObject("data");
        assertNotNull(data);
        JSONArray games = data.optJSONArray("list");
        assertTrue(games != null && games.length() > 0);
        assertEquals(20001, games.optJSONObject(1).optInt("cGameId"));
    }

    @Test
    public void lostLoginStateReplyReachesTheErrorPath() throws Exception {
        NetSceneModule.setAccountProvider(new AuthInfoProvider() {
            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getAccountId() {
                return "qqConnect";
            }

            @Override
            public String getToken() {
                return "";
            }
        });
        Object[] got = send(new CommonGamesScene());

        assertEquals(-30002, got[1]);
        assertTrue(String.valueOf(got[2]), String.valueOf(got[2]).startsWith("login state lost"));
    }
}
