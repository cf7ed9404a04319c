package com.tencent.gamehelper.netscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.standin.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Net scenes sent through SceneCenter reach the stand-in server that the app's environment setting
 * (bdcfg.serverBaseUrl, the Test environment's URL) names, as XXTEA-wrapped form posts, and the
 * wrapped, gzipped JSON envelope that comes back reaches the scene's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneCenterTest {
    /** One server per sandbox: the environment table reads the setting once. */
    private static StandInServer server;
    private static volatile String userId = "";
    private static volatile String token = "";

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = com.tencent.gamehelper.JobEnv.app();   // one server per sandbox, shared with the job tests
        }
        // As MainApplication and NetworkBridgeRegistrar wire the module: the channel's content is the current
        // environment's URL, the account provider hands over the signed-in user.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The plain application registers no result dispatcher; one that an earlier test's app registered stays
        // in the static holder, so it is cleared here.
        SceneHolder.getInstance().setDispatcher(null);
        NetSceneModule.setContext(RuntimeEnvironment.getApplication());
        NetSceneModule.setChannelProvider(new SceneDescriptor() {
            @Override
            public String getContent() {
                return EnvironmentManager.getConfig().getUrl();
            }

            @Override
            public String getTitle() {
                return "test";
            }
        });
        NetSceneModule.setAccountProvider(new AuthInfoProvider() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getAccountId() {
                return "qqConnect";
            }

            @Override
            public String getToken() {
                return token;
            }
        });
        userId = "";
        token = "";
    }

    /** Signs in with /user/login through a MapParamNetScene and keeps the user id and token. */
    private static void signIn() throws InterruptedException {
        final ProtocolResponse[] got = new ProtocolResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        MapParamNetScene.Builder login = new MapParamNetScene.Builder();
        login.setCmd("/user/login")
                .putParam("loginType", "qqConnect")
                .putParam("openid", "85D4E824EB04C3A5A30D737EF0ECC75D")
                .putParam("accessToken", "AT1")
                .setProtocolRequestListener(new ProtocolRequestListener() {
                    @Override
                    public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                        got[0] = response;
                        done.countDown();
                    }

                    @Override
                    public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                        got[0] = response;
                        done.countDown();
                    }
                });
        SceneCenter.getInstance().sendWithPriority(login.build());
        assertTrue("no reply to /user/login", done.await(20, TimeUnit.SECONDS));
        assertEquals(0, got[0].getResultCode());
        JSONObject account = got[0].getBusiResponse();
        userId = account.optString("userId");
        token = account.optString("token");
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
        com.tencent.gamehelper.JobEnv.await(() -> done.getCount() == 0);
        return got;
    }

    @Test
    public void signedInSceneGetsTheParsedData() throws Exception {
        signIn();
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
        Object[] got = send(new CommonGamesScene());

        assertEquals(-30002, got[1]);
        assertTrue(String.valueOf(got[2]), String.valueOf(got[2]).startsWith("login state lost"));
    }
}
