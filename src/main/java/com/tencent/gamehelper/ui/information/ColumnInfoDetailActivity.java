/*
 * Shows the detail page for one column, either as a Flutter page or as a native
 * InformationFragment, chosen by the "open_column_detail_flutter" remote switch (off by default).
 * onCreate reads the ColumnInfo from the "columninfo" extra and finishes when it is missing. The
 * Flutter path adds the Flutter fragment and returns before the title and close handling. The
 * native path passes a Channel built for the column, plus the column, to InformationFragment, sets
 * the title, and finishes when the close event arrives.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;

import java.util.HashMap;

import kotlin.Unit;

public class ColumnInfoDetailActivity extends BaseActivity {

    /**
     * Returns null to satisfy the Kotlin Unit return type; the event only closes the activity.
     */
    private Unit onCloseEvent(EventId eventId, Object data) {
        finish();
        return null;
    }

    /**
     * Does not start this activity: it opens the Flutter route directly with the column id and
     * subscribed flag. A null context or column does nothing.
     */
    public static void open(Context context, ColumnInfo columnInfo) {
        if (context == null || columnInfo == null) {
            return;
        }
        FlutterSchemeRouter.openFlutterPage(context, "column_detail?columnId=" + columnInfo.f_columnId + "&isSub=" + columnInfo.f_isSubscribed);
    }

    private boolean isFlutterDetailEnabled() {
        return RDeliveryManager.isOnByKeyDefault("open_column_detail_flutter", false);
    }

    @Override
    public int getLayoutResourcesId() {
        // The layout choice follows the same switch that picks the Flutter path in onCreate.
        if (isFlutterDetailEnabled()) {
            return ViewIds.viewIdLowerE;
        }
        return super.getLayoutResourcesId();
    }

    private ColumnInfo columnInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        columnInfo = (ColumnInfo) getIntent().getSerializableExtra("columninfo");
        if (columnInfo == null) {
            finish();
            return;
        }
        // This Channel describes the column to InformationFragment; it is built before the switch
        // check but only the native path uses it.
        Channel item = new Channel();
        item.channelName = "专栏详情";
        item.channelId = columnInfo.f_columnId;
        item.type = "text";
        item.cache = true;
        item.buttonType = 3;
        setContentView(ViewIds.viewIdS);
        if (isFlutterDetailEnabled()) {
            Fragment f = FlutterSchemeRouter.createFlutterFragmentWithMode(this, "column_detail?columnId=" + columnInfo.f_columnId + "&isSub=" + columnInfo.f_isSubscribed, new HashMap(), 0, 1, true);
            getSupportFragmentManager().beginTransaction().add(BizInfoResourceIds.resUpperF,f).commitAllowingStateLoss();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel", item);
        bundle.putSerializable("columninfo", columnInfo);
        Fragment fragment = new InformationFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(BizInfoResourceIds.resLowerX1, fragment).commitAllowingStateLoss();
        // The "" prefix turns a null name into the title "null" instead of failing.
        setTitle("" + columnInfo.f_name);
        // Handlers are registered against this activity as owner, and only on the native path.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_CLOSE_COLUMN_INFO_DETAIL)
                .addEventIdHandler((e, d) -> onCloseEvent(e, d));
    }
}
