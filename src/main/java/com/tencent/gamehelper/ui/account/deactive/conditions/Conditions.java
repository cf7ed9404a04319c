/*
 * One condition the server checks before an account may be deleted: its position in the reply,
 * its id, the text shown for it and whether it is met. Parcelable, so the unmet ones travel to
 * the conditions list screen in the intent.
 */
package com.tencent.gamehelper.ui.account.deactive.conditions;

import android.os.Parcel;
import android.os.Parcelable;

public class Conditions implements Parcelable {

    public int index;
    public String id;
    public String name;
    public boolean isChecked;

    public Conditions() {
    }

    protected Conditions(Parcel in) {
        index = in.readInt();
        id = in.readString();
        name = in.readString();
        isChecked = in.readByte() != 0;
    }

    public static final Creator<Conditions> CREATOR = new Creator<Conditions>() {
        @Override
        public Conditions createFromParcel(Parcel in) {
            return new Conditions(in);
        }

        @Override
        public Conditions[] newArray(int size) {
            return new Conditions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
