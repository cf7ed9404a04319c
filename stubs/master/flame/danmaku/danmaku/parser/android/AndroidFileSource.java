// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): a data source over an input stream.
package master.flame.danmaku.danmaku.parser.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.util.IOUtils;

public class AndroidFileSource implements IDataSource<InputStream> {

    private InputStream in;

    public AndroidFileSource(InputStream in) {
        this.in = in;
    }

    @Override
    public InputStream data() {
        return in;
    }

    @Override
    public void release() {
        IOUtils.closeQuietly(in);
        in = null;
    }
}
