/*
 * Describes a scene by its title and content text; the extra text is optional and stays null
 * unless a subclass overrides it.
 */
package com.tencent.gamehelper.netscene;

public abstract class SceneDescriptor {
    public abstract String getContent();

    public String getExtra() {
        return null;
    }

    public abstract String getTitle();
}
