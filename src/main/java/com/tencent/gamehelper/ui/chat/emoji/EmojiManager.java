/*
 * Loads the built-in emoji set from a bundled asset and per-game emoji packs from a JSON config,
 * and hands both out as index-aligned lists for the emoji pager. loadEmojis fills the default set
 * once, resolving drawables by name and cutting the set into fixed pages. parseConfig replaces the
 * pack lists on every call. getAllEmojiLists and getGroups both put the default set at index 0
 * followed by the packs in parse order, so list i and group i describe the same page.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.util.Log;

import com.tencent.gamehelper.lib_emojis.EmojiDrawableIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiManager {
	private static final String TAG = "c";
	
    private static EmojiManager instance;
    private boolean loaded;

    /**
     * 默认表情
     */
    private List emojis = new ArrayList();
    /**
     * 默认表情分页
     */
    private List pages = new ArrayList();

    /**
     * 表情包表情分页
     */
    private List groupEmojis = new ArrayList();
    /**
     * 表情包表情分组
     */
    private List groups = new ArrayList();
    /**
     * 表情字典
     */
    private Map emojiMap = new HashMap();
    private Map groupMap = new HashMap();
    private Context context;

    /**
     * Ceiling of size/31: 62 emojis give 2 pages, 63 give 3.
     */
    private int pageCount() {
    	if(emojis == null) {
    		return 0;
    	}
        int size = emojis.size() / 31;
        if(emojis.size() % 31 != 0) {
            size ++;
        }
        
        return size;
    }

    private EmojiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, reduced to its application context.
     */
    public static EmojiManager getInstance(Context context) {
        synchronized (EmojiManager.class) {
            if (instance == null) {
                instance = new EmojiManager(context);
            }
            return instance;
        }
    }

    /**
     * A group is kept only when its emoticonList is non-empty, and its emoji list and GroupInfo
     * are added together, so groupEmojis and groups stay the same length and order.
     */
    private void parseGroups(JSONObject cfg, int gameId) {
        JSONObject pack = cfg.optJSONObject(String.valueOf(gameId));
        if(pack != null) {
            String addrPrefix = pack.optString("addrPrefix", "");
            JSONArray gList = pack.optJSONArray("groupList");
            if(gList != null) {
                for(int i = 0; i < gList.length(); i++) {
                    JSONObject g = gList.optJSONObject(i);
                    if(g == null) {
                        continue;
                    }

                    String groupName = g.optString("groupName", "");
                    String groupCode = g.optString("groupCode", "");
                    String suffix = g.optString("suffix", "");
                    String jumpUrl = g.optString("jumpUrl", "");
                    int status = g.optInt("status", 1);
                    JSONArray emoticonList = g.optJSONArray("emoticonList");
                    if(emoticonList != null && emoticonList.length() > 0) {
                        List emoJis = new ArrayList();
                        for(int j = 0; j < emoticonList.length(); j++) {
                            JSONObject emo = emoticonList.optJSONObject(j);
                            if(emo == null) {
                                continue;
                            }
                            EmojiEntry entry = new EmojiEntry();
                            entry.name = emo.optString("chName", "");
                            entry.showName = entry.code = String.format("[%s]", entry.name);
                            // Builds prefix/groupCode/code.suffix; for example, prefix P, group
                            // g1, code a and suffix png give P/g1/a.png. imageInfo carries the
                            // same relative path plus the game id as JSON, and falls back to the
                            // bare path if building the JSON throws.
                            entry.imageUrl = String.format("%s/%s", addrPrefix, String.format("%s/%s.%s", groupCode, emo.optString("code", ""), emo.optString("suffix", "")));
                            try {
                                JSONObject obj = new JSONObject();
                                obj.putOpt("imgPath", String.format("%s/%s.%s", groupCode, emo.optString("code", ""), emo.optString("suffix", "")));
                                obj.putOpt("subGameId", gameId);
                                entry.imageInfo = obj.toString();
                            } catch (JSONException e) {
                                entry.imageInfo = String.format("%s/%s.%s", groupCode, emo.optString("code", ""), emo.optString("suffix", ""));
                            }
                            int emoStatus = emo.optInt("status", 1);
                            String lockText = emo.optString("lockText", "");
                            String emoJmpUrl = emo.optString("jumpUrl", "");
                            entry.status = emoStatus;
                            entry.lockText = lockText;
                            entry.jumpUrl = emoJmpUrl;

                            emoJis.add(entry);
                        }
                        groupEmojis.add(emoJis);

                        // The group icon path uses the group-level suffix:
                        // prefix/groupCode.suffix.
                        GroupInfo group = new GroupInfo(groupName, String.format("%s/%s.%s", addrPrefix, groupCode, suffix), status, jumpUrl, groupCode);
                        groups.add(group);
                    }
                }
            }
        }
    }

    public EmojiEntry getEmoji(String code) {
         return (EmojiEntry) emojiMap.get(code);
    }

    /**
     * A placeholder group comes first, so index 0 lines up with the default list that
     * getAllEmojiLists puts first.
     */
    public List getGroups() {
        List grp = new ArrayList();
        grp.add(new GroupInfo("emoji", "", 2, "", ""));
        grp.addAll(groups);
        return grp;
    }

    public Map getEmojiMap() {
        return emojiMap;
    }

    public List getAllEmojiLists() {
        List emojiLists =  new ArrayList();
        emojiLists.add(emojis);
        emojiLists.addAll(this.groupEmojis);

        return emojiLists;
    }

    public List getPages() {
        return this.pages;
    }

    /**
     * Returns 32 entries: up to 31 emojis from this page's slice, filler entries up to 31, then
     * one entry whose resId is emojiIconLarge. With 70 emojis, page 2 takes entries 62 to 69 and
     * adds 23 fillers plus that trailing entry. A pageIndex past the last page makes subList
     * throw.
     */
    public List buildPage(int pageIndex) {
        int start = pageIndex * 31;
        int end = (pageIndex + 1)  * 31;
        if(end > emojis.size()) {
            end = emojis.size();
        }
        List page = new ArrayList();
        page.addAll(emojis.subList(start, end));
        if(page.size() < 31) {
            for(int i = page.size(); i < 31; i ++) {
                //页面要补齐31项，最后一项放置删除图标
                page.add(new EmojiEntry());
            }
        }
        if(page.size() == 31) {
            EmojiEntry e = new EmojiEntry();
            e.resId = EmojiDrawableIds.emojiIconLarge;
            e.iconRes = e.resId;
            page.add(e);
        }
        return page;
    }

    public EmojiManager loadEmojis() {
        if(loaded) {
            return this;
        }

    	InputStream in = null;
        try {
            in = context.getResources().getAssets()
                    .open("emoji");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "utf-8"));

            // Only the first line of the asset is read, as a JSON array of objects. Each fileName
            // must name a drawable in the app package, and names without a matching resource (id
            // 0) are skipped.
            String line = reader.readLine();
            if (line != null) {
                JSONArray array = new JSONArray(line);

                for (int i = 0, count = array.length(); i < count; i++) {
                    JSONObject o = array.getJSONObject(i);
                    String code = o.optString("fileName");
                    int resId = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
                    if(resId == 0) {
                        continue;
                    }
                    EmojiEntry entry = new EmojiEntry();
                    entry.name = o.optString("name");
                    entry.showName = o.optString("showName");
                    entry.code = code;
                    entry.resId = resId;
                    entry.iconRes = resId;
                    emojis.add(entry);
                    emojiMap.put(code, entry);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Pages are built from whatever was loaded, and loaded is set even after an IO or JSON
        // failure, so later calls return at once without retrying.
        int pageCount = pageCount();

        for(int i = 0; i < pageCount; i ++) {
            pages.add(buildPage(i));
        }

        loaded = true;

        return this;
    }

    public EmojiManager load(String configJson, List subGameList) {
        // The default set loads at most once, before the packs are parsed.
        this.loadEmojis();
        this.parseConfig(configJson, subGameList);
        return this;
    }

    /**
     * The pack lists are cleared first, so each call replaces the previous packs. Any exception,
     * including a malformed string or a null subGameList, is logged and stops parsing, and groups
     * already parsed are kept. The default emojis and pages are never touched here.
     */
    public void parseConfig(String configJson, List subGameList) {
        try {
            this.groupEmojis.clear();
            this.groups.clear();
            JSONObject config = new JSONObject(configJson);
            JSONObject cfg = config.optJSONObject("gameMapEmojiPack");
            if(cfg != null) {
                for(int g : (List<Integer>)subGameList) {
                    this.parseGroups(cfg, g);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
