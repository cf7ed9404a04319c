/*
 * Turns a protobuf response into a ProtocolResult subclass for parseResponse implementations. It
 * parses the bytes with the shared Wire instance, finds the public fields with ProtoField tags 1
 * and 2, and copies them into a new Result as result and errMsg. The business callback runs only
 * when the result is 0. Any exception is logged and the Result built so far is returned, which is
 * null if it could not be created.
 */
package com.tencent.wegame.common.protocol;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wire.compat.Message;
import com.tencent.wire.compat.ProtoField;

import java.lang.reflect.Field;

import okio.ByteString;

/**
 * 反序列化辅助工具
 */
public class UnpackProtoHelper {

    /**
     * Tag 1 of every response message is read as the result code and tag 2 as the error message.
     */
    private static final int FIELD_TAG_RESULT = 1;
    private static final int FIELD_TAG_ERRMSG = 2;

    public interface ParserCallback<M extends Message, Result extends ProtocolResult> {
        public void doBusinessProcess(M msg, Result callbackResult);
    }

    public static <M extends Message, Result extends ProtocolResult> Result unpack(byte[] rsp, Class<M> clazz, Class<Result> resultClass, ParserCallback<M, Result> callback) {
        return unpack(rsp, clazz, resultClass, callback, false);
    }

    private static <M extends Message, Result extends ProtocolResult> Result unpack(byte[] rsp, Class<M> clazz, Class<Result> resultClass, ParserCallback<M, Result> callback, boolean ignoreErrMsg) {
        Result result = null;
        try {
            // resultClass needs an accessible no-argument constructor; if creation throws, null is
            // returned, which BasePBHttpProtocol reports as RESULT_CODE_SERVERFAIL.
            result = resultClass.newInstance();
            M msg = WireHelper.wire().parseFrom(rsp, clazz);
            if (msg == null) {
                TLog.e(clazz.getSimpleName(), "WireHelper.wire().parseFrom failed:rsp=null");
                result.result = ProtocolResult.RESULT_CODE_UNKNOWN;
                return result;
            }
            Integer resultCode = null;
            String errMsg = null;
            boolean findResult = false;
            boolean findErrMsg = false;
            // getFields lists public fields only, including inherited ones; fields without
            // ProtoField are skipped.
            Field[] fields = clazz.getFields();
            for (int i = 0, len = fields.length; i < len; i++) {
                Field classField = fields[i];
                ProtoField annotation = classField.getAnnotation(ProtoField.class);
                if (annotation == null) {
                    continue;
                }

                int tag = annotation.tag();
                if (tag == FIELD_TAG_RESULT) {
                    // system result
                    if (classField.get(msg) instanceof Integer) {
                        // A tag-1 field that is null or not an Integer still sets findResult,
                        // leaving resultCode null and the outcome RESULT_CODE_UNKNOWN.
                        resultCode = (Integer) classField.get(msg);
                    }
                    findResult = true;
                } else if (!ignoreErrMsg && tag == FIELD_TAG_ERRMSG) {
                    if (classField.get(msg) instanceof ByteString) {
                        errMsg = ByteStringUtils.toStringOrEmpty((ByteString) classField.get(msg));
                    } else if (classField.get(msg) instanceof String) {
                        errMsg = (String) classField.get(msg);
                    }
                    findErrMsg = true;
                }
                // Scanning stops once the needed tags are found: tag 1 alone when errMsg is
                // ignored, both otherwise.
                if (findResult && (ignoreErrMsg || findErrMsg)) {
                    break;
                }
            }
            if (resultCode != null) {
                result.result = resultCode;
                // Non-zero codes keep errMsg and skip the business callback, e.g. a response with
                // result 3 yields result=3 with the server's message.
                if (resultCode != 0) {
                    result.errMsg = errMsg;
                    TLog.e(clazz.getSimpleName(), "WireHelper.wire().parseFrom:result=" + result.result + " errMsg=" + result.errMsg);
                } else {
                    if (callback != null) {
                        // Only on result 0 does the subclass fill in its own fields; if it throws,
                        // the exception is caught below and the result still reads 0.
                        callback.doBusinessProcess(msg, result);
                    }
                }
            } else {
                result.result = ProtocolResult.RESULT_CODE_UNKNOWN;
                result.errMsg = errMsg;
                TLog.e(clazz.getSimpleName(), "WireHelper.wire().parseFrom failed:result=null");
                return result;
            }

            TLog.d(clazz.getSimpleName(), result.toString());
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        return result;
    }

    /**
     * Same as unpack but never reads tag 2, so errMsg stays null.
     */
    public static <M extends Message, Result extends ProtocolResult> Result upackIgnoringErrMsg(byte[] rsp, Class<M> clazz, Class<Result> resultClass, ParserCallback<M, Result> callback) {
        return unpack(rsp, clazz, resultClass, callback, true);
    }
}
