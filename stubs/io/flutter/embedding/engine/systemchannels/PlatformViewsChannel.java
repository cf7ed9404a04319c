// Stand-in for the Flutter embedding's PlatformViewsChannel: the Dart side's platform view requests, handed to a PlatformViewsHandler.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformViewsChannel {
    private final MethodChannel channel;
    private PlatformViewsHandler handler;

    public PlatformViewsChannel(DartExecutor dartExecutor) {
        channel = new MethodChannel(dartExecutor, "flutter/platform_views", StandardMethodCodec.INSTANCE);
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if (handler == null) {
                    return;
                }
                try {
                    handle(call, result);
                } catch (Exception e) {
                    // The library puts a detailed exception string, with the stack trace, into
                    // this error; the stub sends only the message.
                    result.error("error", e.getMessage(), null);
                }
            }
        });
    }

    public void setPlatformViewsHandler(PlatformViewsHandler handler) {
        this.handler = handler;
    }

    public void invokeViewFocused(int viewId) {
        channel.invokeMethod("viewFocused", viewId);
    }

    private static double number(Map<String, Object> args, String key) {
        Object value = args.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private void handle(MethodCall call, final MethodChannel.Result result) throws Exception {
        switch (call.method) {
            case "create": {
                Map<String, Object> args = (Map<String, Object>) call.arguments;
                // The library also reads a hybridFallback flag here to choose the display mode;
                // this stub ignores it.
                boolean usesPlatformViewLayer = args.containsKey("hybrid") && (boolean) args.get("hybrid");
                ByteBuffer params = args.containsKey("params") ? ByteBuffer.wrap((byte[]) args.get("params")) : null;
                PlatformViewCreationRequest request = new PlatformViewCreationRequest((int) args.get("id"),
                        (String) args.get("viewType"), number(args, "top"), number(args, "left"),
                        number(args, "width"), number(args, "height"),
                        args.containsKey("direction") ? (int) args.get("direction") : 0, params);
                if (usesPlatformViewLayer) {
                    handler.createForPlatformViewLayer(request);
                    result.success(null);
                } else {
                    // Any id the handler returns is sent back as it is. The library treats the
                    // handler's non-texture fallback value as a view with no texture and replies
                    // with null, failing if fallback was not allowed.
                    long textureId = handler.createForTextureLayer(request);
                    result.success(textureId);
                }
                break;
            }
            case "dispose": {
                Map<String, Object> args = (Map<String, Object>) call.arguments;
                handler.dispose((int) args.get("id"));
                result.success(null);
                break;
            }
            case "resize": {
                Map<String, Object> args = (Map<String, Object>) call.arguments;
                handler.resize(new PlatformViewResizeRequest((int) args.get("id"), number(args, "width"), number(args, "height")),
                        new PlatformViewBufferResized() {
                            @Override
                            public void run(PlatformViewBufferSize bufferSize) {
                                if (bufferSize == null) {
                                    result.error("error", "Failed to resize the platform view", null);
                                } else {
                                    Map<String, Object> response = new HashMap<>();
                                    response.put("width", (double) bufferSize.width);
                                    response.put("height", (double) bufferSize.height);
                                    result.success(response);
                                }
                            }
                        });
                break;
            }
            case "offset": {
                Map<String, Object> args = (Map<String, Object>) call.arguments;
                handler.offset((int) args.get("id"), number(args, "top"), number(args, "left"));
                result.success(null);
                break;
            }
            case "touch": {
                List<Object> args = (List<Object>) call.arguments;
                PlatformViewTouch touch = new PlatformViewTouch((int) args.get(0), (Number) args.get(1), (Number) args.get(2),
                        (int) args.get(3), (int) args.get(4), args.get(5), args.get(6), (int) args.get(7), (int) args.get(8),
                        (float) (double) args.get(9), (float) (double) args.get(10), (int) args.get(11), (int) args.get(12),
                        (int) args.get(13), (int) args.get(14), ((Number) args.get(15)).longValue());
                handler.onTouch(touch);
                result.success(null);
                break;
            }
            case "setDirection": {
                Map<String, Object> args = (Map<String, Object>) call.arguments;
                handler.setDirection((int) args.get("id"), (int) args.get("direction"));
                result.success(null);
                break;
            }
            case "clearFocus":
                handler.clearFocus((int) call.arguments);
                result.success(null);
                break;
            case "synchronizeToNativeViewHierarchy":
                handler.synchronizeToNativeViewHierarchy((boolean) call.arguments);
                result.success(null);
                break;
            case "isHcppEnabled":
                result.success(handler.isHcppEnabled());
                break;
            default:
                result.notImplemented();
        }
    }

    public interface PlatformViewsHandler {
        void createForPlatformViewLayer(PlatformViewCreationRequest request);

        long createForTextureLayer(PlatformViewCreationRequest request);

        void createPlatformViewHcpp(PlatformViewCreationRequest request);

        void dispose(int viewId);

        void resize(PlatformViewResizeRequest request, PlatformViewBufferResized onComplete);

        void offset(int viewId, double top, double left);

        void onTouch(PlatformViewTouch touch);

        void setDirection(int viewId, int direction);

        void clearFocus(int viewId);

        void synchronizeToNativeViewHierarchy(boolean yes);

        boolean isHcppEnabled();
    }

    public static class PlatformViewResizeRequest {
        public final int viewId;
        public final double newLogicalWidth;
        public final double newLogicalHeight;

        public PlatformViewResizeRequest(int viewId, double newLogicalWidth, double newLogicalHeight) {
            this.viewId = viewId;
            this.newLogicalWidth = newLogicalWidth;
            this.newLogicalHeight = newLogicalHeight;
        }
    }

    public static class PlatformViewBufferSize {
        public final int width;
        public final int height;

        public PlatformViewBufferSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface PlatformViewBufferResized {
        void run(PlatformViewBufferSize bufferSize);
    }
}
