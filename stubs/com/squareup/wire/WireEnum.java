// Stand-in for Wire runtime 2.x (com.squareup.wire, see FieldEncoding): a generated enum with its wire number.
package com.squareup.wire;

public interface WireEnum {
    int getValue();
}
