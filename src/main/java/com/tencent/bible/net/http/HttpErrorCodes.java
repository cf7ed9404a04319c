/*
 * Turns an HttpContext.ErrorInfo into an integer error code. getErrorCode switches on the error
 * type: most types get a fixed code, type 3 passes a supplied integer through normalizeCode, and
 * type 4 maps an exception through mapExceptionToCode.
 */
package com.tencent.bible.net.http;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class HttpErrorCodes {

    /**
     * 获取错误码
     *
     * @param error 错误信息
     */
    public static int getErrorCode(HttpContext.ErrorInfo error) {
        // Types not listed below leave the result at Integer.MIN_VALUE.
        int code = Integer.MIN_VALUE;

        switch (error.type) {
            case 2:
                code = 30004;
                break;
            case 3:
                // Type 3 expects an Integer in data; any other object throws ClassCastException.
                code = (Integer) error.data;

                // -10900 原样返回，不做规范化
                if (code != -10900) {
                    code = normalizeCode(code);
                }
                break;
            case 4:
                Throwable e = (Throwable) error.data;
                code = mapExceptionToCode(e);
                break;
            case 5:
                code = 30003;
                break;
            case 6:
                code = 1;
                break;
            case 7:
                code = 2;
                break;
            case 8:
                code = 30005;
                break;
        }

        return code;
    }

    public static int normalizeCode(int value) {
        if (value <= -31000) {
            // 本身就是规范code，直接返回
            return value;
        } else {
            // Codes above -31000 are shifted up by 31000: 404 becomes (-31000 - 404) * -1 = 31404,
            // and -100 becomes 30900.
            return value = (-31000 - value) * -1;
        }
    }

    /**
     * 从异常映射错误码
     *
     * @param e 异常信息
     */
    public static int mapExceptionToCode(Throwable e) {
        int errorCode = 0;

        // Order matters because the types overlap: ConnectException and NoRouteToHostException
        // extend SocketException, and most earlier types extend IOException, so each subclass must
        // be tested before its parent or it would get the parent's code.
        if (e instanceof SSLPeerUnverifiedException) {
            errorCode = 30012;
        } else if (e instanceof UnknownHostException) {
            errorCode = 30014;
        } else if (e instanceof IllegalStateException) {
            errorCode = 30017;
        } else if (e instanceof ConnectException) {
            errorCode = 30025;
        } else if (e instanceof NoRouteToHostException) {
            errorCode = 30026;
        } else if (e instanceof HttpRetryException) {
            errorCode = 30027;
        } else if (e instanceof SSLProtocolException) {
            errorCode = 30029;
        } else if (e instanceof CertPathValidatorException) {
            errorCode = 30028;
        } else if (e instanceof SocketException) {
            errorCode = 30018;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = 30019;
        } else if (e instanceof FileNotFoundException) {
            errorCode = 30020;
        } else if (e instanceof java.io.IOException) {
            // An IOException whose message contains "Canceled" gets the same 30005 as error type 8
            // rather than the generic 30022.
            if(e!=null&&e.getMessage()!=null&&e.getMessage().indexOf("Canceled")>-1){
                errorCode = 30005;
            }else{
                errorCode = 30022;
            }

        } else if (e instanceof java.lang.Exception) {
            errorCode = 30023;
        } else if (e instanceof OutOfMemoryError) {
            errorCode = 30024;
        } else {
            // A null exception fails every instanceof test and lands here with 30023, as do
            // Throwables that are neither Exception nor OutOfMemoryError.
            errorCode = 30023;
        }

        return errorCode;
    }

}
