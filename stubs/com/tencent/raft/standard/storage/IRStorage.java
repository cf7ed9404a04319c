// Stand-in for RAFT standard interfaces (com.tencent.raft.standard.storage.IRStorage): key-value storage of the SDKs.
package com.tencent.raft.standard.storage;

public interface IRStorage {
    String getString(String key, String defaultValue);

    void putString(String key, String value);
}
