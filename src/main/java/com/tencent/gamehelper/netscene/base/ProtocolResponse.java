/*
 * Holds the decoded outcome of one network request: result and return codes, message, headers,
 * business payload, the full JSON envelope, and a fake flag. Success means a result code of
 * exactly 0. Both constructors start the code at Integer.MIN_VALUE, so a response counts as failed
 * until a decoder sets it. As a Parcelable it writes the payload with a type tag so the CREATOR
 * knows how to read it back.
 */
package com.tencent.gamehelper.netscene.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolResponse implements Parcelable {
    public static final int RESULT_CODE_SUCCESS = 0;
    private static final int TYPE_PARCELABLE = 2;
    private static final int TYPE_SERIALIZABLE = 1;
    private static final int TYPE_UNKNOW = 0;
    private Object mBusiResponse;
    private boolean mFake;
    private Map<String, String> mHeaders;
    private int mResultCode;
    private String mResultMsg;
    private int mReturnCode;
    private JSONObject primaryResponseData;

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public <T> T getBusiResponse() {
        return (T) this.mBusiResponse;
    }

    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    public JSONObject getPrimaryResponseData() {
        return this.primaryResponseData;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public String getResultMsg() {
        return this.mResultMsg;
    }

    public int getReturnCode() {
        return this.mReturnCode;
    }

    public boolean isFake() {
        return this.mFake;
    }

    public boolean isSuccessful() {
        return this.mResultCode == 0;
    }

    public void setBusiResponse(Object busiResponse) {
        this.mBusiResponse = busiResponse;
    }

    public void setFake(boolean fake) {
        this.mFake = fake;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    public void setPrimaryResponseData(JSONObject primaryResponseData) {
        this.primaryResponseData = primaryResponseData;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.mResultMsg = resultMsg;
    }

    public void setReturnCode(int returnCode) {
        this.mReturnCode = returnCode;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order is fake flag, payload tag and payload, result code, return code, message,
     * headers; createFromParcel reads in the same order, so the two must change together. The
     * primary JSON is not written, so it is null after a round trip.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(isFake() ? 1 : 0);
        // Parcelable is checked before Serializable, so a payload implementing both is written
        // with tag 2. Any other payload, including a JSONObject or null, gets tag 0 and is not
        // carried over.
        if (this.mBusiResponse instanceof Parcelable) {
            parcel.writeInt(2);
            parcel.writeParcelable((Parcelable) this.mBusiResponse, 0);
        } else if (this.mBusiResponse instanceof Serializable) {
            parcel.writeInt(1);
            parcel.writeSerializable((Serializable) this.mBusiResponse);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.mResultCode);
        parcel.writeInt(this.mReturnCode);
        parcel.writeString(this.mResultMsg);
        parcel.writeMap(this.mHeaders);
    }

    /**
     * Defaults mark the response as fake and not successful.
     */
    public ProtocolResponse() {
        this.mResultCode = Integer.MIN_VALUE;
        this.mReturnCode = 0;
        this.mFake = true;
    }

    public ProtocolResponse(boolean fake) {
        this.mResultCode = Integer.MIN_VALUE;
        this.mReturnCode = 0;
        this.mFake = true;
        this.mFake = fake;
    }

    public static final Creator<ProtocolResponse> CREATOR = new Creator<ProtocolResponse>() {
        public ProtocolResponse createFromParcel(Parcel parcel) {
            // Only a stored 1 reads back as fake; writeToParcel writes only 1 or 0 here.
            boolean fake = parcel.readInt() == 1;
            ProtocolResponse protocolResponse = new ProtocolResponse(fake);
            // a type of 0 means no business payload was written
            int type = parcel.readInt();
            if (type == 2) {
                protocolResponse.setBusiResponse(parcel.readParcelable(getClass().getClassLoader()));
            } else if (type == 1) {
                protocolResponse.setBusiResponse(parcel.readSerializable());
            }
            protocolResponse.setResultCode(parcel.readInt());
            protocolResponse.setReturnCode(parcel.readInt());
            protocolResponse.setResultMsg(parcel.readString());
            protocolResponse.setHeaders(parcel.readHashMap(getClass().getClassLoader()));
            return protocolResponse;
        }

        public ProtocolResponse[] newArray(int size) {
            return new ProtocolResponse[size];
        }
    };
}
