// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): opens a stream of Bilibili XML danmaku.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class BiliDanmakuLoader implements ILoader {

    private AndroidFileSource dataSource;

    @Override
    public AndroidFileSource getDataSource() {
        return dataSource;
    }

    @Override
    public void load(InputStream in) throws IllegalDataException {
        // In this stub a null stream throws, while the library's loader wraps any stream
        // unchecked.
        if (in == null) {
            throw new IllegalDataException("no danmaku stream");
        }
        dataSource = new AndroidFileSource(in);
    }
}
