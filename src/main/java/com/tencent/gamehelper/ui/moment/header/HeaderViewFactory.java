/*
 * Maps a header type code to a view. Codes 1 to 4 build a PersonListHeader and code 100 builds a
 * RegionView; each gets the controller and is told to load its data.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.View;

/**
 * 头部视图工厂
 */
public class HeaderViewFactory {

    private Activity activity;

    public HeaderViewFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * 根据类型创建头部视图
     */
    public View createHeader(int type, Object controller) {
        // Stays null for any other type code, so callers must handle a null view.
        BaseHeaderView header = null;
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4: {
                header = new PersonListHeader(activity);
                header.setController(controller);
                header.loadData();
            }
            break;
            case 100: {
                header = new RegionView(activity);
                header.setController(controller);
                header.loadData();
            }
            break;
            default:
                break;
        }
        return header;
    }
}
