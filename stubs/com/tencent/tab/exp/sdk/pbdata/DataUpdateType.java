// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.pbdata.DataUpdateType): Wire enum, how returned data applies.
package com.tencent.tab.exp.sdk.pbdata;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum DataUpdateType implements WireEnum {
    DATA_UPDATE_TYPE_UNKNOWN(0),
    DATA_UPDATE_TYPE_FULL(1),
    DATA_UPDATE_TYPE_INCREMENT(2),
    DATA_UPDATE_TYPE_NO_CHANGE(3);

    public static final ProtoAdapter<DataUpdateType> ADAPTER = new EnumAdapter<DataUpdateType>(DataUpdateType.class) {
        @Override
        protected DataUpdateType fromValue(int value) {
            return DataUpdateType.fromValue(value);
        }
    };

    private final int value;

    DataUpdateType(int value) {
        this.value = value;
    }

    public static DataUpdateType fromValue(int value) {
        for (DataUpdateType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
