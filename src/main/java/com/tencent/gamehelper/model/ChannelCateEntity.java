/*
 * Represents a channel category that groups ChannelEntity items in channelEntities.
 * parseChannelEntity builds it from JSON, and clone copies only its identity fields.
 */
package com.tencent.gamehelper.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelCateEntity extends ChannelEntity implements Cloneable {

    public List<ChannelEntity> channelEntities = new ArrayList<>();
    /**
     * Builds a new object field by field instead of calling super.clone. It gets a fresh empty
     * channelEntities list, so the copy carries none of the source's entities.
     */
    @Override
    public ChannelCateEntity clone() throws CloneNotSupportedException {
        ChannelCateEntity cateEntity = new ChannelCateEntity();
        cateEntity.cateId = this.cateId;
        cateEntity.name = this.name;
        cateEntity.id = this.id;
        cateEntity.desc = this.desc;
        cateEntity.channelEntities = new ArrayList<>();
        return cateEntity;
    }

    /**
     * Returns null for a null object. Both cateId and id come from the same "id" key, so they
     * always start equal.
     */
    @Nullable
    public static ChannelCateEntity parseChannelEntity(JSONObject object) {
        if (object == null) {
            return null;
        }
        ChannelCateEntity entity = new ChannelCateEntity();
        entity.cateId = object.optLong("id");
        entity.name = object.optString("name");
        entity.id = object.optLong("id");
        entity.desc = object.optString("desc");
        return entity;
    }

    /**
     * Calls channelEntities.size(), so the list must not be null.
     */
    @Override
    public String toString() {
        return "ChannelCateEntity{" +
                "name='" + name + '\'' +
                ", cateId=" + cateId +
                ", Id=" + id +
                ", chanelSize=" + channelEntities.size()+
                '}';
    }
}
