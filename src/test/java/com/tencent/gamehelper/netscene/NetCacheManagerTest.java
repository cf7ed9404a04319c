package com.tencent.gamehelper.netscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tencent.gamehelper.global.AppContextHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A reply cached by NetCacheManager goes through the bible ORM (the annotated ProtocolCacheData
 * entity, its table made from the annotations) into SQLite and comes back with its fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetCacheManagerTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cachedReplyRoundTripsThroughTheDatabase() throws Exception {
        JSONObject reply = new JSONObject().put("returnCode", 0).put("data", new JSONObject().put("name", "x"));
        NetCacheManager.saveCache("cmd_/game/setting#subGameId_0", reply, 5L, 60L);

        ProtocolCacheData cached = NetCacheManager.getCache("cmd_/game/setting#subGameId_0");
        assertEquals(5L, cached.getVersionCode());
        assertEquals(60L, cached.getTimeout());
        assertEquals("x", cached.getJsonData().getJSONObject("data").getString("name"));
        assertNull(NetCacheManager.getCache("cmd_/game/other#subGameId_0"));
    }
}
