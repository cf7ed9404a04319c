// Stand-in for the ThumbPlayer Flutter plugin's generated messages: the request and reply messages of the PlayerApi, SdkApi and CoreApi channels, their codec (each message travels as a map of its fields) and the per-method channels.
package com.tencent.fthumbplayer;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Messages {
    private static final List<Class<? extends Message>> MESSAGE_TYPES = Arrays.<Class<? extends Message>>asList(
            BoolRequest.class,
            DataSourceFileRequest.class,
            DebugRequest.class,
            DoubleMessage.class,
            DrmRequest.class,
            FlagMessage.class,
            FloatRequest.class,
            HeadersRequest.class,
            IntRequest.class,
            LoopbackRequest.class,
            OptionalParamRequest.class,
            PlayerRequest.class,
            PlayerSdkInfo.class,
            ProxyConfigRequest.class,
            SeekWithModeRequest.class,
            StringMessage.class,
            SwitchDefinitionRequest.class,
            UpcInfoRequest.class,
            UserInfoRequest.class,
            ValueMessage.class,
            ValueRequest.class,
            VideoInfoMessage.class);

    /** A message: its fields by name. */
    public abstract static class Message {
        final Map<String, Object> values = new HashMap<>();

        Message fill(Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                values.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return this;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                map.put(entry.getKey(), value instanceof Message ? ((Message) value).toMap() : value);
            }
            return map;
        }

        static Long toLong(Object value) {
            return value == null ? null : ((Number) value).longValue();
        }

        static Double toDouble(Object value) {
            return value == null ? null : ((Number) value).doubleValue();
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + values;
        }
    }

    public static final class BoolRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public Boolean getFlag() {
            return (Boolean) values.get("flag");
        }

        public void setFlag(Boolean value) {
            values.put("flag", value);
        }
    }

    public static final class DataSourceFileRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public String getAssetPath() {
            return (String) values.get("assetPath");
        }

        public void setAssetPath(String value) {
            values.put("assetPath", value);
        }

        public String getFilePath() {
            return (String) values.get("filePath");
        }

        public void setFilePath(String value) {
            values.put("filePath", value);
        }

        public String getPackageName() {
            return (String) values.get("packageName");
        }

        public void setPackageName(String value) {
            values.put("packageName", value);
        }
    }

    public static final class DebugRequest extends Message {
        public Boolean getDebugEnabled() {
            return (Boolean) values.get("debugEnabled");
        }

        public void setDebugEnabled(Boolean value) {
            values.put("debugEnabled", value);
        }

        public Long getLogLevel() {
            return toLong(values.get("logLevel"));
        }

        public void setLogLevel(Long value) {
            values.put("logLevel", value);
        }
    }

    public static final class DoubleMessage extends Message {
        public Double getValue() {
            return toDouble(values.get("value"));
        }

        public void setValue(Double value) {
            values.put("value", value);
        }
    }

    public static final class DrmRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public Map getDrmInfo() {
            return (Map) values.get("drmInfo");
        }

        public void setDrmInfo(Map value) {
            values.put("drmInfo", value);
        }

        public Map getConfig() {
            return (Map) values.get("config");
        }

        public void setConfig(Map value) {
            values.put("config", value);
        }
    }

    public static final class FlagMessage extends Message {
        public Boolean getFlag() {
            return (Boolean) values.get("flag");
        }

        public void setFlag(Boolean value) {
            values.put("flag", value);
        }

        /**
         * Only FlagMessage has a Builder in this stub, whereas pigeon generates one for every data
         * class.
         */
        public static final class Builder {
            private Boolean flag;

            public Builder setFlag(Boolean value) {
                flag = value;
                return this;
            }

            public FlagMessage build() {
                FlagMessage message = new FlagMessage();
                message.setFlag(flag);
                return message;
            }
        }
    }

    public static final class FloatRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public Double getFloatValue() {
            return toDouble(values.get("floatValue"));
        }

        public void setFloatValue(Double value) {
            values.put("floatValue", value);
        }
    }

    public static final class HeadersRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public String getUrl() {
            return (String) values.get("url");
        }

        public void setUrl(String value) {
            values.put("url", value);
        }

        public Map<String, String> getHeaders() {
            return (Map<String, String>) values.get("headers");
        }

        public void setHeaders(Map<String, String> value) {
            values.put("headers", value);
        }
    }

    public static final class IntRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public Long getIntValue() {
            return toLong(values.get("intValue"));
        }

        public void setIntValue(Long value) {
            values.put("intValue", value);
        }
    }

    public static final class LoopbackRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public Boolean getEnable() {
            return (Boolean) values.get("enable");
        }

        public void setEnable(Boolean value) {
            values.put("enable", value);
        }

        public Long getParam1() {
            return toLong(values.get("param1"));
        }

        public void setParam1(Long value) {
            values.put("param1", value);
        }

        public Long getParam2() {
            return toLong(values.get("param2"));
        }

        public void setParam2(Long value) {
            values.put("param2", value);
        }
    }

    public static final class OptionalParamRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public Long getParamKey() {
            return toLong(values.get("paramKey"));
        }

        public void setParamKey(Long value) {
            values.put("paramKey", value);
        }

        public Long getParamType() {
            return toLong(values.get("paramType"));
        }

        public void setParamType(Long value) {
            values.put("paramType", value);
        }

        public Map<String, Object> getParamValues() {
            return (Map<String, Object>) values.get("paramValues");
        }

        public void setParamValues(Map<String, Object> value) {
            values.put("paramValues", value);
        }
    }

    public static final class PlayerRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }
    }

    public static final class PlayerSdkInfo extends Message {
        public String getAppKey() {
            return (String) values.get("appKey");
        }

        public void setAppKey(String value) {
            values.put("appKey", value);
        }

        public Long getLevel() {
            return toLong(values.get("level"));
        }

        public void setLevel(Long value) {
            values.put("level", value);
        }
    }

    public static final class ProxyConfigRequest extends Message {
        public String getHost() {
            return (String) values.get("host");
        }

        public void setHost(String value) {
            values.put("host", value);
        }

        public Long getProxyType() {
            return toLong(values.get("proxyType"));
        }

        public void setProxyType(Long value) {
            values.put("proxyType", value);
        }

        public String getProxyAddress() {
            return (String) values.get("proxyAddress");
        }

        public void setProxyAddress(String value) {
            values.put("proxyAddress", value);
        }

        public String getProxyAuth() {
            return (String) values.get("proxyAuth");
        }

        public void setProxyAuth(String value) {
            values.put("proxyAuth", value);
        }
    }

    public static final class SeekWithModeRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public Long getPosition() {
            return toLong(values.get("position"));
        }

        public void setPosition(Long value) {
            values.put("position", value);
        }

        public Long getMode() {
            return toLong(values.get("mode"));
        }

        public void setMode(Long value) {
            values.put("mode", value);
        }
    }

    public static final class StringMessage extends Message {
        public String getValue() {
            return (String) values.get("value");
        }

        public void setValue(String value) {
            values.put("value", value);
        }
    }

    public static final class SwitchDefinitionRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public String getUrl() {
            return (String) values.get("url");
        }

        public void setUrl(String value) {
            values.put("url", value);
        }

        public Long getOffset() {
            return toLong(values.get("offset"));
        }

        public void setOffset(Long value) {
            values.put("offset", value);
        }

        public Long getMode() {
            return toLong(values.get("mode"));
        }

        public void setMode(Long value) {
            values.put("mode", value);
        }

        public Map getExtra() {
            return (Map) values.get("extra");
        }

        public void setExtra(Map value) {
            values.put("extra", value);
        }

        public VideoInfoMessage getVideoInfo() {
            Object value = values.get("videoInfo");
            return value instanceof Map ? (VideoInfoMessage) new VideoInfoMessage().fill((Map<?, ?>) value) : (VideoInfoMessage) value;
        }

        public void setVideoInfo(VideoInfoMessage value) {
            values.put("videoInfo", value);
        }
    }

    public static final class UpcInfoRequest extends Message {
        public String getUpcInfo() {
            return (String) values.get("upcInfo");
        }

        public void setUpcInfo(String value) {
            values.put("upcInfo", value);
        }

        public Long getUpcType() {
            return toLong(values.get("upcType"));
        }

        public void setUpcType(Long value) {
            values.put("upcType", value);
        }
    }

    public static final class UserInfoRequest extends Message {
        public String getUserId() {
            return (String) values.get("userId");
        }

        public void setUserId(String value) {
            values.put("userId", value);
        }

        public Long getUserType() {
            return toLong(values.get("userType"));
        }

        public void setUserType(Long value) {
            values.put("userType", value);
        }
    }

    public static final class ValueMessage extends Message {
        public Long getValue() {
            return toLong(values.get("value"));
        }

        public void setValue(Long value) {
            values.put("value", value);
        }
    }

    public static final class ValueRequest extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public String getValue() {
            return (String) values.get("value");
        }

        public void setValue(String value) {
            values.put("value", value);
        }
    }

    public static final class VideoInfoMessage extends Message {
        public Long getPlayerId() {
            return toLong(values.get("playerId"));
        }

        public void setPlayerId(Long value) {
            values.put("playerId", value);
        }

        public String getFileId() {
            return (String) values.get("fileId");
        }

        public void setFileId(String value) {
            values.put("fileId", value);
        }

        public Long getSize1() {
            return toLong(values.get("size1"));
        }

        public void setSize1(Long value) {
            values.put("size1", value);
        }

        public Long getSize2() {
            return toLong(values.get("size2"));
        }

        public void setSize2(Long value) {
            values.put("size2", value);
        }

        public List<Object> getDownloadParams() {
            return (List<Object>) values.get("downloadParams");
        }

        public void setDownloadParams(List<Object> value) {
            values.put("downloadParams", value);
        }
    }

    /** The standard codec, with each message written as its type byte (128 + index) and a map of its fields. */
    static final class MessagesCodec extends StandardMessageCodec {
        static final MessagesCodec INSTANCE = new MessagesCodec();

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            int index = (type & 0xff) - 128;
            if (index >= 0 && index < MESSAGE_TYPES.size()) {
                try {
                    return MESSAGE_TYPES.get(index).getDeclaredConstructor().newInstance().fill((Map<?, ?>) readValue(buffer));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return super.readValueOfType(type, buffer);
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Message) {
                stream.write(128 + MESSAGE_TYPES.indexOf(value.getClass()));
                writeValue(stream, ((Message) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /**
     * One channel per method of the API, "dev.flutter.pigeon.<Api>.<method>": the arguments come as a list, the reply
     * is [result] or, when the handler throws, [error class, message, details].
     */
    static void setUpApi(BinaryMessenger messenger, Class<?> apiType, final Object api) {
        for (final Method method : apiType.getDeclaredMethods()) {
            if (java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            BasicMessageChannel<Object> channel = new BasicMessageChannel<>(messenger,
                    "dev.flutter.pigeon." + apiType.getSimpleName() + "." + method.getName(), (MessageCodec) MessagesCodec.INSTANCE);
            if (api == null) {
                channel.setMessageHandler(null);
                continue;
            }
            channel.setMessageHandler(new BasicMessageChannel.MessageHandler<Object>() {
                @Override
                public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
                    List<Object> wrapped = new ArrayList<>();
                    try {
                        Object[] args = message instanceof List ? ((List<Object>) message).toArray() : new Object[0];
                        wrapped.add(method.invoke(api, Arrays.copyOf(args, method.getParameterCount())));
                    } catch (InvocationTargetException e) {
                        wrapped = wrapError(e.getCause());
                    } catch (Exception e) {
                        wrapped = wrapError(e);
                    }
                    reply.reply(wrapped);
                }
            });
        }
    }

    private static List<Object> wrapError(Throwable exception) {
        List<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + android.util.Log.getStackTraceString(exception));
        return errorList;
    }

    public interface PlayerApi {
        ValueMessage startPlayer(PlayerRequest arg);

        void pausePlayer(PlayerRequest arg);

        ValueMessage flushPlayer(PlayerRequest arg);

        ValueMessage stopPlayer(PlayerRequest arg);

        void stopAsync2(PlayerRequest arg);

        ValueMessage prepare(PlayerRequest arg);

        ValueMessage resetPlayer(PlayerRequest arg);

        void releasePlayer(PlayerRequest arg);

        PlayerRequest createTexturePlayer();

        void initialize();

        ValueMessage getVideoHeight2(PlayerRequest arg);

        ValueMessage getVideoWidth2(PlayerRequest arg);

        ValueMessage getDuration(PlayerRequest arg);

        ValueMessage getCurrentPosition(PlayerRequest arg);

        ValueMessage getPlayableDuration(PlayerRequest arg);

        ValueMessage getCurrentState2(PlayerRequest arg);

        DoubleMessage getPlayerInfo(PlayerRequest arg);

        void attachSurface(PlayerRequest arg);

        void detachSurface(PlayerRequest arg);

        DoubleMessage getAudioGainRatio(PlayerRequest arg);

        void setDisplayMode(BoolRequest arg);

        ValueMessage setVideoInfo2(VideoInfoMessage arg);

        ValueMessage setDrmDataSource(DrmRequest arg);

        ValueMessage setDataSourceByUrl(ValueRequest arg);

        ValueMessage setDataSourceFile(DataSourceFileRequest arg);

        ValueMessage setDataSourceWithHeaders(HeadersRequest arg);

        ValueMessage setOptionalParam(OptionalParamRequest arg);

        void setVolume(FloatRequest arg);

        void setPlaySpeedRatio2(FloatRequest arg);

        void setPlayerIntProperty(IntRequest arg);

        ValueMessage getPropertyLong2(IntRequest arg);

        StringMessage getPropertyString2(IntRequest arg);

        ValueMessage seekTo2(IntRequest arg);

        ValueMessage seekToWithMode(SeekWithModeRequest arg);

        ValueMessage setLoopbackEnabled(BoolRequest arg);

        ValueMessage setLoopbackParams(LoopbackRequest arg);

        void setAudioGainRatio2(FloatRequest arg);

        void setAudioNormalizeVolumeParams2(ValueRequest arg);

        void setOutputMute2(BoolRequest arg);

        void switchDefinition(SwitchDefinitionRequest arg);

        static void setUp(BinaryMessenger binaryMessenger, PlayerApi api) {
            setUpApi(binaryMessenger, PlayerApi.class, api);
        }
    }

    public interface SdkApi {
        void setOutNetIp(StringMessage arg);

        void setUpcInfo(UpcInfoRequest arg);

        void initSdk(PlayerSdkInfo arg);

        void setProxyEnable(FlagMessage arg);

        void setProxyServiceType(ValueMessage arg);

        void setProxyConfig(ProxyConfigRequest arg);

        void setUserInfo(UserInfoRequest arg);

        void setDebugEnabled(DebugRequest arg);

        StringMessage getPlayerVersion();

        StringMessage getCoreVersion();

        StringMessage getDownloadProxyVersion();

        void setNewReportEnable(FlagMessage arg);

        FlagMessage getReportConfig();

        static void setUp(BinaryMessenger binaryMessenger, SdkApi api) {
            setUpApi(binaryMessenger, SdkApi.class, api);
        }
    }

    /** The core channel group: its callers name no method of it. */
    public interface CoreApi {
        static void setUp(BinaryMessenger binaryMessenger, CoreApi api) {
            setUpApi(binaryMessenger, CoreApi.class, api);
        }
    }
}
