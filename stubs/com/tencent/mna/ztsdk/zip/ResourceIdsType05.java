// Stand-in for the MNA ZTSDK download kit: the base of its zip entry input streams (under the shortened name the tree uses).
package com.tencent.mna.ztsdk.zip;

import java.io.IOException;
import java.io.InputStream;

public abstract class ResourceIdsType05 extends InputStream {
    /** Moves to a position in the entry; streams that cannot seek refuse. */
    public void seek(long position) throws IOException {
        throw new IOException("seek is not supported");
    }

    public abstract UnzipEngine getEntry();
}
