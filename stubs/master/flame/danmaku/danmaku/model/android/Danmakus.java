// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): a set of danmaku kept in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    /** Inserts after every item of the same or an earlier time. */
    public synchronized boolean addItem(BaseDanmaku item) {
        if (item == null) {
            return false;
        }
        int index = items.size();
        while (index > 0 && items.get(index - 1).getTime() > item.getTime()) {
            index--;
        }
        items.add(index, item);
        return true;
    }

    public synchronized int size() {
        return items.size();
    }

    /** A copy of the items, in time order. */
    public synchronized List<BaseDanmaku> toList() {
        return new ArrayList<>(items);
    }
}
