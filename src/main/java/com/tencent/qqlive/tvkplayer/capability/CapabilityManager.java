/*
 * Answers capability queries for video codecs, DRM, high-quality video and audio effects. Each
 * query checks the app-supplied ITVKCustomizedCapability map first, then the DefaultCapability map
 * only when the caller's outputEnable flag is set, and finally a fixed fallback. getCodecLevel
 * builds on getVideoCodecCapability and treats its fallback value 1 as "nothing configured". It
 * then turns the raw level into a table value or a four-bit mask, unless player config supplies an
 * explicit level. init, release and isInitialized delegate to the one DefaultCapability made in
 * the private constructor, which all callers share through getInstance.
 */
package com.tencent.qqlive.tvkplayer.capability;

import com.tencent.qqlive.tvkplayer.api.ITVKCustomizedCapability;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.capability.TPCapability;

public class CapabilityManager
{
    private DefaultCapability defaultCapability    = null;
    /**
     * Null until setCustomizedCapability is called; while it is null, every query goes straight to
     * the default or fallback path.
     */
    private ITVKCustomizedCapability customizedCapability = null;
    
    // 静态内部类
    private static class SingletonHolder
    {
        /**
         * Created when getInstance first touches the holder class; JVM class initialization
         * guarantees a single instance without explicit locking.
         */
        private static final CapabilityManager instance = new CapabilityManager();
    }
    // 获得单例
    public static CapabilityManager getInstance()
    {
        return SingletonHolder.instance;
    }
    
    /**
     * Sets one bit for each threshold reached: v=5 meets 3, 4 and 5, giving 0b0111 = 7. Any v
     * below 3, including the fallback 1, gives 0, and any v of 6 or more stays at 15.
     */
    private static int encodeLevelBits(int v)
    {
        // 返回值是4个级别的位图, bit0,1,2,3
        
        int result = 0;
        if (v >= 3) result |= (1 << 0);
        if (v >= 4) result |= (1 << 1);
        if (v >= 5) result |= (1 << 2);
        if (v >= 6) result |= (1 << 3);
        return result;
    }
    
    // 用户设置的自定义能力
    public void setCustomizedCapability(ITVKCustomizedCapability customizedCapability)
    {
        this.customizedCapability = customizedCapability;
    }
    
    
    private CapabilityManager()
    {
        defaultCapability = new DefaultCapability();
    }
    
    public boolean isInitialized()
    {
        return defaultCapability.isInitialized();
    }
    
    public void init()
    {
        defaultCapability.init();
    }
    
    public void release()
    {
        defaultCapability.release();
    }
    
    public int getVideoCodecCapability(final int codecType, boolean outputEnable)
    {
        // 优先使用应用层定制的能力
        if (customizedCapability != null) {
            // A map entry wins even when outputEnable is false; a missing key falls through
            // instead of failing.
            Integer config = customizedCapability.getVideoCodecCapabilityMap().get(codecType);
            if (config != null)
                return config;
        }
        
        // With outputEnable false the default map is never read, so only an app override can yield
        // anything other than 1.
        if (outputEnable) {
            // 如果应用层没有定制，试试默认的
            Integer config = defaultCapability.getVideoCodecCapabilityMap().get(codecType);
            if (config != null)
                return config;
        }
        
        // 如果应用层没有定制、默认也没定制，返回1
        return 1;
    }
    
    public boolean isDrmSupported(int drmType, boolean outputEnable)
    {
        // 优先使用应用层定制的能力
        if (customizedCapability != null) {
            Integer config = customizedCapability.getDrmCapabilityMap().get(drmType);
            if (config != null)
                return (config == 1);
        }
        
        if (outputEnable) {
            // Without an app entry, support comes from a runtime check for each type; unlisted
            // types, and type 3 without an active proxy, end at false.
            switch (drmType) {
                case 3:
                    if (TVKMediaPlayerConfig.PlayerConfig.use_proxy && TPPlayerMgr.isProxyEnable()) {
                        // 支持代理
                        return true;
                    }
                    break;
                case 4:
                    return TPCapability.isDRMsupport(0);
                case 5:
                    return TPCapability.isDRMsupport(3);
                default:
                    break;
            }
            return false;
        }
        return false;
    }
    
    public boolean isHighQualityVideoSupported(final int codecType, boolean outputEnable)
    {
        // 优先使用应用层定制的能力
        if (customizedCapability != null) {
            // Any stored value other than 1, such as 0 or 2, reports unsupported and does not fall
            // through to the default map; the DRM and audio-effect lookups behave the same way.
            Integer config = customizedCapability.getHighQualityVideoCapabilityMap().get(codecType);
            if (config != null)
                return (config == 1);
        }
        
        if (outputEnable) {
            // 如果应用层没有定制，试试默认的
            Integer config = defaultCapability.getHighQualityVideoCapabilityMap().get(codecType);
            if (config != null)
                return (config == 1);
        }
        
        return false;
    }
    
    public boolean isAudioEffectSupported(final int codecType, boolean outputEnable)
    {
        // 优先使用应用层定制的能力
        if (customizedCapability != null) {
            Integer config = customizedCapability.getAudioEffectCapabilityMap().get(codecType);
            if (config != null)
                return (config == 1) ? true : false;
        }
        
        if (outputEnable) {
            // 如果应用层没有定制，试试默认的
            Integer config = defaultCapability.getAudioEffectCapabilityMap().get(codecType);
            if (config != null)
                return (config == 1);
        }
        
        return false;
    }
    
    @Deprecated
    public int levelToValue(int v)
    {
        // Inputs outside 2..8, including the fallback 1, map to 0.
        switch (v) {
            case 2: return 06;
            case 3: return 11;
            case 4: return 16;
            case 5: return 21;
            case 6: return 26;
            case 7: return 28;
            case 8: return 33;
        }
        
        return 0;
    }
    
    // 获取解码模块的能力级别
    public int getCodecLevel(int codecType)
    {
        int result = 0;
        // Codec types other than 1, 2 and 4 return 0 without any lookup.
        if (codecType == 1) {
            // The HEVC config flag serves as outputEnable, so with it off only an app override is
            // seen. A positive hevclv replaces the table value, but only when this lookup did not
            // return the fallback 1.
            int l = getVideoCodecCapability(codecType, TVKMediaPlayerConfig.PlayerConfig.is_use_hevc);
            
            // 配置了HEVC级别时直接返回配置值
            if (l != 1 && TVKMediaPlayerConfig.PlayerConfig.hevclv > 0) {
                int customizedLevel = TVKMediaPlayerConfig.PlayerConfig.hevclv;
                TVKLogger.i("TVKCapabilityMgr", "[getHevcLevel] Set HEVC level from config: " + customizedLevel);
                result = customizedLevel;
            } else {
                result = levelToValue(l);
            }
        } else if (codecType == 2) {
            
            // Unlike HEVC, the raw level is always bit-encoded; for example, a default-map level
            // of 4 returns 0b0011 = 3.
            int l = getVideoCodecCapability(codecType, TVKMediaPlayerConfig.PlayerConfig.is_use_asv3_codec);
            result = encodeLevelBits(l);
            
            
        } else if (codecType == 4) {
            
            // vvc直接返回定制值
            int l = getVideoCodecCapability(codecType, TVKMediaPlayerConfig.PlayerConfig.is_use_vvc);
            int vvcLv = TVKMediaPlayerConfig.PlayerConfig.vvc_level;
            
            // A non-negative vvc_level, including 0, overrides the encoded level only when a real
            // level was found. The fallback 1 or a negative config keeps the bit mask, which is 0
            // for the fallback.
            if (l == 1 || vvcLv < 0) {
                result = encodeLevelBits(l);
            } else {
                TVKLogger.i("TVKCapabilityMgr", "getVideoCodecPlayerLevel, PlayerConfig.vvc_lv = " + vvcLv + ", return it");
                result = vvcLv;
            }
        }
        return result;
    }
    
}
