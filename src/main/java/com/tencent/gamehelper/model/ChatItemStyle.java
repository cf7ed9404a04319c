/*
 * Serves chat message styling from one shared instance: type name, background, colours, font size,
 * image, action, alignment and padding. Each is looked up by rank first, then by content index.
 * The first getter runs ensureLoad, which reads the style JSON from SimpleCacheUtils. Failing
 * that, it reads MmkvPrefs and moves the data into the cache on a background thread. parse turns
 * the "map" and "infos" sections into fresh maps and swaps them in, so each save replaces all
 * styling at once. Getters fall back to fixed defaults when nothing is configured.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.utils.SimpleCacheUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemStyle {
    public final static String NAME_DEFAULT = "undifine";
    public final static String N_ONLY_AVATAR="onlyAvatar";
    public final static String N_SYSTEM_TIP="systemTip";
    public final static String N_INFO_CLICK="infoClick";
    public final static String N_INFO_UNCLICK="infoUnclick";
    /**
     * Used as both the cache key and the MmkvPrefs key; the same text also serves as the log tag.
     */
    private final static String KEY="ALL_GAME_ChatItemStyle";

    private final static ChatItemStyle gInstance = new ChatItemStyle();

    private HashMap<String, String> mFullNameMap = new HashMap<>();
    private HashMap<String, String> mSimpleNameMap = new HashMap<>();

    /**
     * Each array is keyed by position in the matching "infos" JSON array. Getters try the rank
     * index first and the content index second, both in the same array.
     */
    private SparseArray<String> mUserInfo = new SparseArray<>();
    private SparseArray<String[]> mBackGround = new SparseArray<>();
    private SparseArray<String> mBackgroundColor = new SparseArray<>();
    private SparseArray<String> mFontColor = new SparseArray<>();
    private SparseArray<String> mFontSize = new SparseArray<>();
    private SparseArray<HomePageFunction> mAction = new SparseArray<>();
    private SparseArray<ImageObject> mImg = new SparseArray<>();
    private SparseArray<String> mAlgin = new SparseArray<>();
    private SparseArray<String> mPadding = new SparseArray<>();

    /**
     * Only parse sets this; while it is false, every getter calls ensureLoad again.
     */
    private boolean hasParse = false;

    public static final ChatItemStyle get(){
        return gInstance;
    }

    private ChatItemStyle(){
    }

    /**
     * Prefers the JSON cache and reads the preference string only when the cache returns nothing.
     * If neither source yields JSON, hasParse stays false and the next getter tries again.
     */
    private void ensureLoad(){
        if(!hasParse){
            JSONObject obj = SimpleCacheUtils.loadJson(AppContextHolder.getContext(), KEY);
            if(obj==null){
                String text = MmkvPrefs.getDefault().getString4(KEY);
                if(!TextUtils.isEmpty(text)){
                    try {
                        obj = new JSONObject(text);
                    }catch (JSONException e){
                        TLog.w("ALL_GAME_ChatItemStyle", "load error");
                    }
                    if(obj!=null){
                        final JSONObject saveJsonObj = obj;
                        // Hands the preference copy to save off the calling thread. save stores it
                        // in the cache, removes the preference key and parses again, so later
                        // loads read the cache.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                save(saveJsonObj);
                            }
                        });
                    }
                }
            }
            if(obj!=null){
                // Also parses right away on this thread, so the current getter sees the styles
                // without waiting for the background save.
                parse(obj);
            }
        }
    }

    // 下划线的两个取值
    public boolean isUnderLine(int v){
        // Any non-zero value means underlined; for example, 2 gives true.
        return 0 != v;
    }

    /**
     * Maps a full name back to its short key using the inverted "map" section. An unknown or empty
     * result gives NAME_DEFAULT.
     */
    public String getSimpleName(String name){
        ensureLoad();
        String t = mSimpleNameMap.get(name);
        return TextUtils.isEmpty(t) ? NAME_DEFAULT : t;
    }

    public String getFullName(String name){
        ensureLoad();
        String t = mFullNameMap.get(name);
        return TextUtils.isEmpty(t) ? NAME_DEFAULT : t;
    }

    /**
     * The content index is tried only when rank has no entry at all. An entry holding an empty
     * string stops the fallback and yields N_SYSTEM_TIP, so rank 3 mapped to "" returns systemTip
     * whatever content holds.
     */
    public String getInfoType(int rank, int content){
        ensureLoad();
        SparseArray<String> dataGet = mUserInfo;
        String r = dataGet.get(rank);
        if(r==null){
            r = dataGet.get(content);
        }
        return TextUtils.isEmpty(r) ? N_SYSTEM_TIP : r;
    }

    public String getBackgroundColor(int rank, int content){
        ensureLoad();
        SparseArray<String> dataGet = mBackgroundColor;
        String r = dataGet.get(rank);
        if(r==null){
            r = dataGet.get(content);
        }
        return TextUtils.isEmpty(r) ? "#ffffff" : r;
    }

    /**
     * parse always stores two-element arrays, so this picks index 1 for the sender's own messages
     * and index 0 otherwise. A server entry with one value leaves index 1 as "", so ["a"] gives
     * "a" for others and "" for self. Nothing found gives an empty string.
     */
    public String getBackground(int rank, int content, boolean isSelf){
        ensureLoad();
        SparseArray<String[]> dataGet = mBackGround;
        String[] strings = dataGet.get(rank);
        if(strings==null){
            strings = dataGet.get(content);
        }
        if(strings==null||strings.length==0){
            return "";
        }else if(strings.length==1){
            return strings[0];
        }
        if(isSelf){
            return strings[1];
        }
        return strings[0];
    }

    public String getFontColor(int rank, int content){
        ensureLoad();
        SparseArray<String> dataGet = mFontColor;
        String r = dataGet.get(rank);
        if(r==null){
            r = dataGet.get(content);
        }
        return TextUtils.isEmpty(r) ? "#494949" : r;
    }

    /**
     * A missing or non-numeric value makes parseInt throw; the exception is swallowed and 13 is
     * returned. For example, "15" gives 15 and "15sp" gives 13.
     */
    public int getFontSize(int rank, int content){
        ensureLoad();
        SparseArray<String> dataGet = mFontSize;
        String r = dataGet.get(rank);
        if(r==null){
            r = dataGet.get(content);
        }
        try {
            return Integer.parseInt(r);
        }catch (Exception e){}
        return 13;
    }

    /**
     * Returns the stored ImageObject itself, or null when neither index has one.
     */
    public ImageObject getImg(int rank, int content){
        ensureLoad();
        SparseArray<ImageObject> dataGet = mImg;
        ImageObject r = dataGet.get(rank);
        if(r==null){
            r = dataGet.get(content);
        }
        return r;
    }

    /**
     * Builds a new HomePageFunction from the cached one's JSON on every call, so callers never
     * receive the cached instance. Returns null when neither index is set.
     */
    public HomePageFunction getAction(int rank, int content){
        ensureLoad();
        SparseArray<HomePageFunction> dataGet = mAction;
        HomePageFunction r = dataGet.get(rank);
        if(r == null){
            r = dataGet.get(content);
        }
        if(r != null){
            r = new HomePageFunction(r.getJson());
        }
        return r;
    }

    // left 和 right
    public String getAlign(int rank, int content, boolean isSelf){
        // An empty or missing value becomes "left". For the sender's own messages "left" flips to
        // "right", while an explicit "right" or any other value is returned unchanged.
        ensureLoad();
        SparseArray<String> dataGet = mAlgin;
        String r = dataGet.get(rank);
        if(r == null){
            r = dataGet.get(content);
        }
        if(TextUtils.isEmpty(r)){
            r = "left";
        }
        if(isSelf&&"left".equals(r)){
            r = "right";
        }
        return r;
    }

    /**
     * Falls back to 8 dp converted to pixels when the value is missing or not an integer. A
     * configured value is returned as parsed, with no dp conversion.
     */
    public int getPadding(int rank, int content){
        ensureLoad();
        SparseArray<String> dataGet = mPadding;
        String r = dataGet.get(rank);
        if(r == null){
            r = dataGet.get(content);
        }
        try {
            return Integer.parseInt(r);
        }catch (Exception e){
        }
        return DensityUtils.dpToPx(AppContextHolder.getContext(), 8.0F);
    }



    /**
     * Writes the cache before removing the preference key, then applies the new JSON through
     * parse.
     */
    public void save(JSONObject object){
        SimpleCacheUtils.saveJson(AppContextHolder.getContext(), object, KEY);
        MmkvPrefs.getDefault().remove2(KEY);
        parse(object);
    }

    /**
     * Builds every map into locals and assigns them all at the end, so the fields never hold a
     * half-built state. A missing section leaves its map empty, which replaces any earlier styling
     * with the defaults.
     */
    public void parse(JSONObject obj){
        HashMap<String, String> tFullNameMap = new HashMap<>();
        HashMap<String, String> tSimpleNameMap = new HashMap<>();

        SparseArray<String> tUserInfo = new SparseArray<>();
        SparseArray<String[]> tBackGround = new SparseArray<>();
        SparseArray<String> tBackgroundColor = new SparseArray<>();
        SparseArray<String> tFontColor = new SparseArray<>();
        SparseArray<String> tFontSize = new SparseArray<>();
        SparseArray<HomePageFunction> tAction = new SparseArray<>();
        SparseArray<ImageObject> tImg = new SparseArray<>();
        SparseArray<String> tAlign = new SparseArray<>();
        SparseArray<String> tPadding = new SparseArray<>();

        {
            // Each entry puts key to value in the full-name map and value to key in the
            // simple-name map. If two keys share a value, whichever is iterated last wins in the
            // simple-name map.
            JSONObject map = obj.optJSONObject("map");
            if(map!=null){
                String key;
                Iterator<String> iterator = map.keys();
                while(iterator.hasNext()){
                    key = iterator.next();
                    String v = map.optString(key, "");
                    tFullNameMap.put(key, v);
                    tSimpleNameMap.put(v, key);
                }
            }
        }

        {
            JSONObject info = obj.optJSONObject("infos");
            if(info!=null){
                JSONArray infoType = info.optJSONArray("infoType");
                if(infoType!=null){
                    for(int i=0;i<infoType.length();i++){
                        String strinfoType = infoType.optString(i);
                        tUserInfo.put(i, strinfoType);
                    }
                }
                JSONArray background = info.optJSONArray("background");
                if(background!=null){
                    for(int i=0;i<background.length();i++){
                        JSONArray array = background.optJSONArray(i);
                        String[] v = {"", ""};
                        // A null or non-array element keeps {"", ""}. An empty array also leaves
                        // both slots empty, because optString past the end returns "".
                        if(array!=null&&array.length()>0){
                            v[0] = array.optString(0, "");
                            if(array.length()>1){
                                v[1] = array.optString(1, "");
                            }
                        }else if(array!=null){
                            v[0] = array.optString(i);
                        }
                        tBackGround.put(i, v);
                    }
                }

                JSONArray backgroundColor = info.optJSONArray("backgroundColor");;
                if(backgroundColor!=null){
                    for(int i=0;i<backgroundColor.length();i++){
                        String v = backgroundColor.optString(i);
                        tBackgroundColor.put(i, v);
                    }
                }

                JSONArray fontColor = info.optJSONArray("fontColor");
                if(fontColor!=null){
                    for(int i=0;i<fontColor.length();i++){
                        String v = fontColor.optString(i);
                        tFontColor.put(i, v);
                    }
                }

                JSONArray fontSize = info.optJSONArray("fontSize");
                if(fontSize!=null){
                    for(int i=0;i<fontSize.length();i++){
                        String v = fontSize.optString(i);
                        tFontSize.put(i, v);
                    }
                }

                JSONArray action = info.optJSONArray("action");
                if(action!=null){
                    for(int i=0;i<action.length();i++){
                        JSONObject v = action.optJSONObject(i);
                        tAction.put(i, new HomePageFunction(v));
                    }
                }

                JSONArray align = info.optJSONArray("align");
                if(align!=null){
                    for(int i=0;i<align.length();i++){
                        String v = align.optString(i);
                        tAlign.put(i, v);
                    }
                }

                JSONArray img = info.optJSONArray("img");
                if(img!=null){
                    for(int i=0;i<img.length();i++){
                        JSONObject v  = img.optJSONObject(i);
                        if(v!=null){
                            tImg.put(i, ImageObject.parase(v));
                        }
                    }
                }

                JSONArray padding = info.optJSONArray("padding");
                if(padding!=null){
                    for(int i=0;i<padding.length();i++){
                        String v = padding.optString(i);
                        tPadding.put(i, v);
                    }
                }

            }
        }

        // get() returns this same singleton, so these writes and the two assignments below all
        // target one instance.
        ChatItemStyle data = ChatItemStyle.get();
        data.mUserInfo = tUserInfo;
        data.mBackGround = tBackGround;
        data.mBackgroundColor = tBackgroundColor;
        data.mFontColor = tFontColor;
        data.mFontSize = tFontSize;
        data.mAction = tAction;
        data.mImg = tImg;
        data.mAlgin = tAlign;
        data.mPadding = tPadding;

        mSimpleNameMap = tSimpleNameMap;
        mFullNameMap = tFullNameMap;
        hasParse = true;
    }

    /**
     * An image url with its width and height in pixels.
     */
    public static class ImageObject{
        public String url;
        public int mWidth;
        public int mHeight;

        /**
         * Reads "dp" as width*height, so "40*20" gives 40 by 20 dp, both converted to pixels. A
         * string without "*", or starting with it, leaves both sizes 0. A non-numeric side throws
         * NumberFormatException out of this method.
         */
        public static ImageObject parase(JSONObject obj){
            ImageObject r = new ImageObject();
            r.url = obj.optString("url");
            String format = obj.optString("dp");
            if(!TextUtils.isEmpty(format)){
                int b = format.indexOf("*");
                if(b>0){
                    r.mWidth = Integer.parseInt(format.substring(0, b));
                    b = b+1;
                    r.mHeight = Integer.parseInt(format.substring(b));

                    r.mWidth = DensityUtils.dpToPx(AppContextHolder.getContext(), r.mWidth);
                    r.mHeight = DensityUtils.dpToPx(AppContextHolder.getContext(), r.mHeight);
                }
            }
            return r;
        }
    }
}
