/*
 * Parcelable description of a fragment header: a key, the FragmentHeader class to instantiate, and
 * its argument Bundle. writeToParcel writes the three fields in order and build reads them back in
 * the same order, so the two must change together. buildFragmentHeader instantiates the class
 * through its no-argument constructor.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Config.
 */
public class FragmentHeaderCfg implements Parcelable {
    @NonNull public final String key;
    @NonNull public final Class<? extends FragmentHeader> clazz;
    @NonNull public final Bundle args;

    public FragmentHeaderCfg(@NonNull String key, @NonNull Class<? extends FragmentHeader> clazz, @NonNull Bundle args) {
        this.key = key;
        this.clazz = clazz;
        this.args = args;
    }

    public FragmentHeaderCfg(@NonNull String key, @NonNull Class<? extends FragmentHeader> clazz) {
        this(key, clazz, new Bundle());
    }

    /**
     * Any read failure is printed and gives null instead of a config, so createFromParcel can
     * return null.
     */
    private static FragmentHeaderCfg build(Parcel parcel) {
        try {
            // key
            String key = parcel.readString();
            // clazz
            Class clazz = (Class) parcel.readSerializable();
            // args
            Bundle args = parcel.readBundle();

            FragmentHeaderCfg cfg = new FragmentHeaderCfg(key, clazz, args);
            return cfg;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected FragmentHeader buildFragmentHeader() {
        FragmentHeader dataProvider = null;
        try {
            // Needs an accessible no-argument constructor; the new instance is passed to
            // bolts.d_2.a.
            dataProvider = clazz.newInstance();
            bolts.d_2.a(dataProvider);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return dataProvider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The class is written as a Serializable. A failure part-way is printed and leaves the
        // parcel partly written.
        try {
            // key
            parcel.writeString(key);
            // clazz
            parcel.writeSerializable(clazz);
            // args
            parcel.writeBundle(args);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * Static CREATOR that Parcel uses to rebuild instances; it calls build.
     */
    public static final Parcelable.Creator<FragmentHeaderCfg> CREATOR = new Parcelable.Creator<FragmentHeaderCfg>() {
        @Override
        public FragmentHeaderCfg createFromParcel(Parcel source) {
            return build(source);
        }

        @Override
        public FragmentHeaderCfg[] newArray(int size) {
            return new FragmentHeaderCfg[size];
        }
    };
}
