package com.tencent.common.util;

/**
 * The app's log facade under its common.util name; every method is bible's Logger2.
 */
public class Logger2 extends com.tencent.bible.utils.log.Logger2 {
}
