// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.pbdata.RetCode): Wire enum, result of a request.
package com.tencent.tab.exp.sdk.pbdata;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum RetCode implements WireEnum {
    RET_CODE_UNKNOWN(0),
    RET_CODE_SUCCESS(1),
    RET_CODE_FAILED(2);

    public static final ProtoAdapter<RetCode> ADAPTER = new EnumAdapter<RetCode>(RetCode.class) {
        @Override
        protected RetCode fromValue(int value) {
            return RetCode.fromValue(value);
        }
    };

    private final int value;

    RetCode(int value) {
        this.value = value;
    }

    public static RetCode fromValue(int value) {
        for (RetCode item : values()) {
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
