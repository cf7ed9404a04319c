/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.games;

public abstract class GameSkinIds {
    public static final int roleCardBackground = R.styleable.skin_roleCardBackground;
}
