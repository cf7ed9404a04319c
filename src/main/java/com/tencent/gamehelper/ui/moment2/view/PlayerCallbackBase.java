/*
 * Abstract base implementing PlayerView.LayoutFactory, declaring no members of its own.
 */
package com.tencent.gamehelper.ui.moment2.view;

import com.tencent.gamehelper.video.PlayerView;

abstract class PlayerCallbackBase implements PlayerView.LayoutFactory {
}
