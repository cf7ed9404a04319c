/*
 * Empty marker interface; MessageMomentActivity implements it to register with its list view.
 */
package com.tencent.gamehelper.ui.moment.listener;

public interface MomentSelectionListener {
}
