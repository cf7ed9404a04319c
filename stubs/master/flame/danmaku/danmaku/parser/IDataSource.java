// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served here): raw danmaku data handed from a loader to a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
