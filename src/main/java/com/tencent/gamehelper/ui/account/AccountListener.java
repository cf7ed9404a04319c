/*
 * Empty interface; AccountAdapter2 receives and stores an instance of it.
 */
package com.tencent.gamehelper.ui.account;

public interface AccountListener {
}
