package com.tencent.gamehelper.ui.information.channelselect;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 9, editing the channels: a channel taken out of "my channels" is left out of the list the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSelectActivityTest {

    @Test
    public void removedChannelSavedOnServer() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // as the info page's channel button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelSelectActivity.class);
        intent.putExtra("KEY_INFORMATION_BUTTON_ID", 2);
        ActivityController<ChannelSelectActivity> controller = Robolectric.buildActivity(ChannelSelectActivity.class, intent).setup();
        try {
            ChannelSelectActivity screen = controller.get();
            RecyclerView list = screen.findViewById(BizInfoResourceIds.channelSelectList);
            View[] guides = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                guides[0] = list.findViewWithTag("Guides");
                return guides[0] != null;
            });
            guides[0].performClick();
            screen.findViewById(BizInfoResourceIds.confirmButton).performClick();
            String key = "channels_" + GameManager.getCGameId();   // the server keeps the picks per game
            JobEnv.await(() -> JobEnv.config().has(key) && JobEnv.config().getAsJsonArray(key).size() == 0);
            JobEnv.await(screen::isFinishing);   // saved, the screen closes
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
