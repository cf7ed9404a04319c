/*
 * One information channel of the channel picker: its id, the category it belongs to, its name and
 * description; disable marks a channel the user cannot remove, red a channel not yet seen.
 */
package com.tencent.gamehelper.model;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class ChannelEntity implements Cloneable {
    public long id;
    public long cateId;
    public String name;
    public String desc;
    public boolean disable;
    public boolean red;

    @Nullable
    public static ChannelEntity parseChannelEntity(JSONObject object, boolean disable) {
        if (object == null) {
            return null;
        }
        ChannelEntity entity = new ChannelEntity();
        entity.id = object.optLong("id");
        entity.cateId = object.optLong("cateId");
        entity.name = object.optString("name");
        entity.desc = object.optString("desc");
        entity.disable = disable;
        return entity;
    }

    @Override
    public ChannelEntity clone() throws CloneNotSupportedException {
        return (ChannelEntity) super.clone();
    }
}
