/*
 * Parcelable value holding a circle's id, name, url and friend-moment flag. equals and hashCode
 * use only id, so items with the same id count as equal in collections whatever their other
 * fields.
 */
package com.tencent.gamehelper.ui.circle;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleItemData implements Parcelable
{
    public static final Parcelable.Creator<CircleItemData> CREATOR = new Parcelable.Creator<CircleItemData>()
    {
        @Override
        public CircleItemData createFromParcel(Parcel source)
        {
            return new CircleItemData(source);
        }

        @Override
        public CircleItemData[] newArray(int size)
        {
            return new CircleItemData[size];
        }
    };
    /**
     * -1 marks an unset id, and the strings start empty.
     */
    public long id = -1;
    public String name = "";
    public String url = "";
    public boolean isFriendMoment = false;

    public CircleItemData()
    {
    }

    /**
     * The read order must match writeToParcel exactly: a long, two strings, then one byte.
     */
    protected CircleItemData(Parcel in)
    {
        this.id = in.readLong();
        this.name = in.readString();
        this.url = in.readString();
        this.isFriendMoment = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof CircleItemData)) return false;
        CircleItemData other = (CircleItemData) obj;
        return this.id == other.id;
    }

    @Override
    public int hashCode()
    {
        // Folds the high and low 32 bits of id together; for example, id 1 hashes to 1.
        return (int) (this.id ^ (this.id >>> 32));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        // The flag travels as a byte, 1 or 0, and is read back as true for any non-zero value.
        dest.writeByte(this.isFriendMoment ? (byte) 1 : (byte) 0);
    }
}
