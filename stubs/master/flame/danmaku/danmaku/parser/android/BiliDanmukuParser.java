// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): reads the Bilibili XML danmaku format.
package master.flame.danmaku.danmaku.parser.android;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Each {@code <d p="time,type,size,color,...">text</d>} element gives one danmaku: time in
 * seconds, type as in BaseDanmaku, size in dp and an RGB colour as a decimal number. Elements
 * that do not parse, or whose type the factory does not know, are skipped.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream) || mContext == null) {
            return result;
        }
        float density = Resources.getSystem().getDisplayMetrics().density;
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput((InputStream) mDataSource.data(), "UTF-8");
            String[] params = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
                    String p = xml.getAttributeValue(null, "p");
                    params = p == null ? null : p.split(",");
                } else if (event == XmlPullParser.TEXT && params != null) {
                    addItem(result, params, xml.getText(), density);
                    params = null;
                } else if (event == XmlPullParser.END_TAG) {
                    params = null;
                }
            }
        } catch (Exception e) {
            // whatever parsed before the fault is kept
        }
        return result;
    }

    private void addItem(Danmakus result, String[] params, String text, float density) {
        if (params.length < 4) {
            return;
        }
        try {
            long time = (long) (Float.parseFloat(params[0]) * 1000);
            int type = Integer.parseInt(params[1]);
            float size = Float.parseFloat(params[2]);
            int color = (int) ((0x00000000ff000000L | Long.parseLong(params[3])) & 0x00000000ffffffffL);
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(type);
            if (item == null) {
                return;
            }
            item.setTime(time);
            item.textSize = size * density;
            item.textColor = color;
            item.textShadowColor = (color & 0xffffff) <= 0x808080 ? Color.WHITE : Color.BLACK;
            item.text = text;
            result.addItem(item);
        } catch (NumberFormatException e) {
            // skipped
        }
    }
}
