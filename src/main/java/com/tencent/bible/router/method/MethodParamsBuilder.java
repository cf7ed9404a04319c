/*
 * Collects typed key-value pairs into one map that a route call merges over the URI's own
 * parameters. Every put goes through putEntry and returns the builder, so calls can be chained.
 */
package com.tencent.bible.router.method;

import com.tencent.bible.utils.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用数据类型参数封装
 */
public class MethodParamsBuilder {

    private Map params = new HashMap();

    private MethodParamsBuilder putEntry(String key, Object value){
        // Null values are dropped with a warning. Because primitives are boxed, only putObject and
        // putString can ever skip a key; a repeated key overwrites the earlier value.
        if(value == null){//不放入空值
            Logger2.w("MethodParamsBuilder","parms:%s is empty ,just ignore.",key);
            return this;
        }
        params.put(key,value);
        return this;
    }

    /**
     * Returns the builder's live map, not a copy, so puts made later still show up in it.
     */
    public Map getParams(){
        return this.params;
    }

    public MethodParamsBuilder putInt(String key, int value){
        return putEntry(key,value);
    }

    public MethodParamsBuilder putLong(String key, long value){
        return putEntry(key,value);
    }

    public MethodParamsBuilder putObject(String key, Object value){
        return putEntry(key,value);
    }

    public MethodParamsBuilder putString(String key, String value){
        return putEntry(key,value);
    }

    public MethodParamsBuilder putBoolean(String key, boolean value){
        return putEntry(key,value);
    }
}
