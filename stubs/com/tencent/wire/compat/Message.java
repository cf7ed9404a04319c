// Stand-in for the repackaged Wire 1.x runtime (com.tencent.wire.compat): base of messages whose public fields carry ProtoField tags.
package com.tencent.wire.compat;

public abstract class Message {
}
