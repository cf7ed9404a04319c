/*
 * A circle a moment belongs to, as its label shows it: id, name, game and member count.
 * getCircleLab reads a circle info JSON array (cleId or circleId, name, gameId, userNum), getForm
 * the feed's cleInfos text and getFormCleids the feed's bare cleIds, taking names and counts from
 * the cached circles. Parcelable so the publish screen can receive one in its intent.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fields go into a Parcel in a fixed order: circleId, name, gameid, userNum.
 */
public class CircleLabel implements Parcelable {

    /**
     * Android rebuilds labels from a Parcel through CREATOR, which uses the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CircleLabel> CREATOR = new Parcelable.Creator<CircleLabel>() {
        @Override
        public CircleLabel createFromParcel(Parcel source) {
            return new CircleLabel(source);
        }

        @Override
        public CircleLabel[] newArray(int size) {
            return new CircleLabel[size];
        }
    };

    public long circleId;
    /**
     * name and userNum default to "" so that a label with no cached circle, or with a key missing
     * from its JSON, still has non-null text.
     */
    public String name = "";
    public long gameid;
    public String userNum = "";

    public CircleLabel() {
    }

    /**
     * The read order must match writeToParcel exactly (long, string, long, string). Changing one
     * method without the other shifts every field that follows.
     */
    protected CircleLabel(Parcel in) {
        circleId = in.readLong();
        name = in.readString();
        gameid = in.readLong();
        userNum = in.readString();
    }

    public static ArrayList<CircleLabel> getCircleLab(String circlesJson) {
        ArrayList<CircleLabel> labels = new ArrayList<>();
        // Null or empty text gives an empty list, not null.
        if (TextUtils.isEmpty(circlesJson)) {
            return labels;
        }
        try {
            JSONArray array = new JSONArray(circlesJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Elements that are not JSON objects are skipped.
                if (json == null) {
                    continue;
                }
                CircleLabel label = new CircleLabel();
                // cleId wins and circleId is the fallback; for example {"cleId":5,"circleId":12}
                // gives 5, {"circleId":12} gives 12, and neither key gives 0.
                label.circleId = json.optLong("cleId", json.optLong("circleId"));
                label.name = json.optString("name");
                label.gameid = json.optLong("gameId");
                label.userNum = json.optString("userNum");
                labels.add(label);
            }
        } catch (Exception e) {
            // Text that is not a JSON array is logged and returns the empty list.
            e.printStackTrace();
        }
        return labels;
    }

    public static ArrayList<CircleLabel> getForm(FeedItem feedItem) {
        // A null feed gives a new empty list; otherwise its f_feedCircles text is parsed like any
        // circle array.
        return feedItem == null ? new ArrayList<CircleLabel>() : getCircleLab(feedItem.f_feedCircles);
    }

    public static ArrayList<CircleLabel> getFormCleids(FeedItem feedItem) {
        ArrayList<CircleLabel> labels = new ArrayList<>();
        if (feedItem == null || TextUtils.isEmpty(feedItem.f_feedCleIds)) {
            return labels;
        }
        try {
            JSONArray array = new JSONArray(feedItem.f_feedCleIds);
            for (int i = 0; i < array.length(); i++) {
                CircleLabel label = new CircleLabel();
                // optLong returns 0 for an element that is not a number.
                label.circleId = array.optLong(i);
                // gameid starts as the feed's game and is replaced by the cached circle's game
                // when one is found. Without a cached circle, name and userNum stay "".
                label.gameid = feedItem.f_gameId;
                Circle circle = CircleManager.getInstance().getCirclesByCircleId(label.circleId);
                if (circle != null) {
                    label.name = circle.f_name;
                    label.userNum = circle.f_userNum;
                    label.gameid = circle.f_gameid;
                }
                labels.add(label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labels;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(circleId);
        dest.writeString(name);
        dest.writeLong(gameid);
        dest.writeString(userNum);
    }
}
