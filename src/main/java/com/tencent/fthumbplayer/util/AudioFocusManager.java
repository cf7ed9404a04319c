/*
 * Wraps the system AudioManager for the music stream: it reads and sets volume as a fraction of
 * the stream maximum, requests and abandons audio focus, and passes focus and volume changes to
 * optional listeners. On API 26 and later, focus uses one cached AudioFocusRequest; older versions
 * use the listener-based calls. Volume broadcasts arrive through a registered receiver that holds
 * this manager weakly and reports the new fraction to the VolumeChangeListener.
 * registerVolumeReceiver and unregisterVolumeReceiver bracket that reporting, and unregistering
 * also drops the volume listener.
 */
package com.tencent.fthumbplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class AudioFocusManager {

    private final Context context;

    /**
     * Built once on the first request on API 26 and later, then reused for later requests and for
     * abandoning. While it is null, abandonAudioFocus does nothing on those versions.
     */
    private AudioFocusRequest focusRequest;

    public interface VolumeChangeListener {
        public void onVolumeChanged(float fraction);
    }

    public interface OnFocusChangeListener {
        public void onAudioFocusChange(int focusChange);
    }

    private final AudioManager audioManager;
    private AudioAttributes audioAttributes;

    private boolean volumeReceiverRegistered = false;
    private VolumeChangeReceiver volumeReceiver;
    private VolumeChangeListener volumeListener;
    private OnFocusChangeListener focusListener;

    /**
     * Flags passed to setStreamVolume; the default FLAG_SHOW_UI makes the system show its volume
     * panel.
     */
    private int volumeFlags = AudioManager.FLAG_SHOW_UI;

    public AudioFocusManager(Context context) {
        Log.d("AudioFocusManager", "AudioFocusManager()");
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Float division keeps the fraction, so volume 7 of maximum 15 gives about 0.467.
     */
    public float getVolumeFraction() {
        float streamMaxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return streamVolume / streamMaxVolume;
    }

    public VolumeChangeListener getVolumeListener() {
        return volumeListener;
    }

    /**
     * Creates a receiver and registers it for the volume change action, unless one is already
     * registered. Only the receiver stored here is unregistered later.
     */
    public void registerVolumeReceiver() {
        if (volumeReceiverRegistered) {
            return;
        }
        volumeReceiver = new VolumeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, intentFilter);
        volumeReceiverRegistered = true;
    }

    /**
     * Shared by the API 26+ request builder and by the older request and abandon calls, so the
     * system always calls back here. With no focusListener set, changes are only logged.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("AudioFocusManager", "onAudioFocusChange(): " + focusChange);
            if (focusListener != null) {
                focusListener.onAudioFocusChange(focusChange);
            }
        }
    };

    public void abandonAudioFocus() {
        Log.d("AudioFocusManager", "releaseAudioFocus()");
        // Older versions identify the focus holder by its listener, so this must be the same
        // focusChangeListener instance that requestAudioFocus passed.
        if (Build.VERSION.SDK_INT >= 26) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else if (focusChangeListener != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    public void requestAudioFocus() {
        int result;
        Log.d("AudioFocusManager", "requestFocus()");
        if (Build.VERSION.SDK_INT >= 26) {
            if (focusRequest == null) {
                // The attributes are created once and reused. Accepting delayed gain means the
                // grant may arrive later through focusChangeListener.
                if (audioAttributes == null) {
                    audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusChangeListener)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // The result is only logged, so callers cannot tell whether focus was granted.
        Log.d("AudioFocusManager", "requestFocus: " + result);
    }

    public void setFocusListener(OnFocusChangeListener onFocusChangeListener) {
        this.focusListener = onFocusChangeListener;
    }

    /**
     * Clamps to 0..1 and then truncates: 0.5 with maximum 15 gives 7.5, which is set as 7. NaN
     * passes both checks and casts to 0.
     */
    public void setVolume(float fraction) {
        if (((double) fraction) > 1.0d) {
            fraction = 1.0f;
        } else if (((double) fraction) < 0.0d) {
            fraction = 0.0f;
        }
        float streamMaxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (fraction * streamMaxVolume),
                volumeFlags);
    }

    public void setVolumeListener(VolumeChangeListener volumeChangeListener) {
        this.volumeListener = volumeChangeListener;
    }

    public void setVolumeFlags(boolean ignoreSys) {
        // True keeps FLAG_SHOW_UI; false passes no flags, so the volume changes without the system
        // panel appearing.
        volumeFlags = ignoreSys ?  AudioManager.FLAG_SHOW_UI : 0;
    }

    public void unregisterVolumeReceiver() {
        // Does nothing when no receiver is registered. If unregistering throws, the trace is
        // printed and the registered flag and listener stay as they were.
        if (volumeReceiverRegistered) {
            try {
                context.unregisterReceiver(volumeReceiver);
                volumeListener = null;
                volumeReceiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The weak reference keeps the registered receiver from holding the manager alive; broadcasts
     * that arrive after it is collected are ignored.
     */
    private static class VolumeChangeReceiver extends BroadcastReceiver {
        private final WeakReference managerRef;

        public VolumeChangeReceiver(AudioFocusManager audioFocusManager) {
            this.managerRef = new WeakReference(audioFocusManager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AudioFocusManager audioFocusManager;
            // Acts only on music stream changes, type 3 being STREAM_MUSIC. A missing extra reads
            // as -1 and is skipped.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) &&
                    intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == 3 &&
                    (audioFocusManager = (AudioFocusManager) managerRef.get()) != null) {
                VolumeChangeListener listener = audioFocusManager.getVolumeListener();
                if (listener != null) {
                    float volumeFraction = audioFocusManager.getVolumeFraction();
                    if (volumeFraction >= 0.0f) {
                        listener.onVolumeChanged(volumeFraction);
                    }
                }
            }
        }
    }
}
