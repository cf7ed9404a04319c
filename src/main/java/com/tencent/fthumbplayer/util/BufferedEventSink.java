/*
 * Buffers Flutter event-channel calls until a delegate sink exists, then replays success, error
 * and end-of-stream events in the order they arrived. Once a delegate is set, each call enqueues
 * and flushes at once, so events pass straight through. After endOfStream, further events are
 * dropped.
 */
package com.tencent.fthumbplayer.util;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

public final class BufferedEventSink implements EventChannel.EventSink {
    private EventChannel.EventSink delegate;
    private final ArrayList<Object> pendingEvents = new ArrayList<>();
    private boolean closed = false;
    
    /**
     * The marker and error holder let all three event kinds share one queue with plain payloads.
     */
    private static class EndOfStreamMarker {}
    private static class ErrorEvent {
        String code;
        String message;
        Object details;
        
        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
    
    private void enqueue(Object event) {
        if (closed) return;
        pendingEvents.add(event);
    }
    
    private void flush() {
        if (delegate == null) return;
        for (Object event : pendingEvents) {
            if (event instanceof EndOfStreamMarker) {
                delegate.endOfStream();
            } else if (event instanceof ErrorEvent) {
                ErrorEvent err = (ErrorEvent) event;
                delegate.error(err.code, err.message, err.details);
            } else {
                delegate.success(event);
            }
        }
        pendingEvents.clear();
    }
    
    /**
     * Setting a sink replays the backlog; setting null leaves later events queued.
     */
    public void setDelegate(EventChannel.EventSink eventSink) {
        this.delegate = eventSink;
        flush();
    }
    
    @Override
    public void endOfStream() {
        enqueue(new EndOfStreamMarker());
        flush();
        // The sink is marked closed only after flushing, so the end marker itself is still
        // delivered or kept queued.
        closed = true;
    }
    
    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        enqueue(new ErrorEvent(errorCode, errorMessage, errorDetails));
        flush();
    }
    
    @Override
    public void success(Object event) {
        enqueue(event);
        flush();
    }
}
