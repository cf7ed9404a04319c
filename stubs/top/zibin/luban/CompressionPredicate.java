// Stand-in for Luban (top.zibin:Luban, not served here): decides per path whether an image is compressed at all.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
