/*
 * Static logger over android.util.Log with the tag "Mati"; apart from logCallStack, every path
 * stays silent until setEnabled(true). Plain messages go through logChunked, which can append the
 * process id, splits messages of 4000 chars or more at newlines and at 4000-char boundaries, and
 * can dump the current call stack afterwards. Exception logging skips chunking and hands the
 * throwable to Log directly.
 */
package com.tencent.mati.sensitive.utils;

import android.os.Process;
import android.util.Log;

public class MatiLog {
    /**
     * Off by default, so nothing is written until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static void debug(String message) {
        logInternal('d', "Mati", message, false);
    }

    /**
     * appendPid adds the process id line, and callStack dumps the current stack after the message.
     */
    public static void logDebug(String message, boolean appendPid, boolean callStack) {
        logChunked('d', "Mati", message, appendPid, callStack);
    }

    public static void error(String message) {
        logInternal('e', "Mati", message, false);
    }

    public static void errorWithException(String message, Exception e) {
        logException("Mati", message, e);
    }

    /**
     * Writes the message in one piece, so a very long message is not split here.
     */
    public static void logException(String tag, String message, Exception ex) {
        if (!enabled) {
            return;
        }
        writeToLogcatWithThrowable('e', tag, message, ex);
    }

    public static void errorWithPid(String message, boolean appendPid) {
        logInternal('e', "Mati", message, appendPid);
    }

    public static void info(String message) {
        logInternal('i', "Mati", message, false);
    }

    private static void logInternal(char logType, String tag, String message, boolean appendPid) {
        logChunked(logType, tag, message, appendPid, false);
    }

    // Splits long messages into chunks that fit logcat's line limit, breaking at newlines where possible
    private static void logChunked(char logLevel, String tag, String message, boolean includePid, boolean includeStackTrace) {
        if (enabled) {
            // The pid suffix is added before measuring, so it counts toward the 4000-char limit.
            String fullMessage = message + (includePid ? "\nat pid："  + Process.myPid() : "");
            int messageLength = fullMessage.length();
            int LOG_MAX_LENGTH = 4000;

            // Short messages keep their embedded newlines and go out as a single entry.
            if (messageLength < LOG_MAX_LENGTH) {
                writeToLogcat(logLevel, tag, fullMessage);
            } else {
                int startIndex = 0;
                // Each newline-delimited line is written separately with the newline dropped, e.g.
                // 9000 chars with no newline give chunks 0–4000, 4000–8000 and 8000–9000.
                while (startIndex < messageLength) {
                    int nextNewline = fullMessage.indexOf('\n', startIndex);
                    int endIndex = (nextNewline == -1) ? messageLength : nextNewline;

                    while (true) {
                        int chunkEnd = Math.min(endIndex, startIndex + LOG_MAX_LENGTH);
                        String chunk = fullMessage.substring(startIndex, chunkEnd);
                        writeToLogcat(logLevel, tag, chunk);

                        if (chunkEnd < endIndex) {
                            startIndex = chunkEnd;
                        } else {
                            // Skips past the newline itself; at the end of the message this moves
                            // startIndex past the length, which ends the outer loop.
                            startIndex = chunkEnd + 1;
                            break;
                        }
                    }
                }
            }

            if (includeStackTrace) {
                logCallStack();
            }
        }
    }

    /**
     * Any level other than 'd', 'e' or 'i' falls back to debug.
     */
    private static void writeToLogcat(char logLevel, String tag, String message) {
        switch (logLevel) {
            case 'd':
                Log.d(tag, message);
                break;
            case 'e':
                Log.e(tag, message);
                break;
            case 'i':
                Log.i(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }

    private static void writeToLogcatWithThrowable(char logLevel, String tag, String message, Exception throwable) {
        switch (logLevel) {
            case 'd':
                Log.d(tag, message, throwable);
                break;
            case 'e':
                Log.e(tag, message, throwable);
                break;
            case 'i':
                Log.i(tag, message, throwable);
                break;
            default:
                Log.d(tag, message, throwable);
                break;
        }
    }

    /**
     * Not gated by enabled, so a direct call always writes. Frames whose text starts with the
     * excluded package prefix are left out, while the getStackTrace and logging frames themselves
     * are still printed.
     */
    public static void logCallStack() {
        String TAG = "Mati";
        writeToLogcat('d', TAG, "\n\n=======================call stack start=======================\n\n");

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            String line = element.toString();
            if (!line.startsWith("com.gamehelper.method.call.lib")) {
                writeToLogcat('d', TAG, line);
            }
        }

        writeToLogcat('d', TAG, "\n\n=======================call stack end=======================\n\n ");
    }


    public static void setEnabled(boolean shouldEnable) {
        enabled = shouldEnable;
    }
}
