/*
 * Guards every Cursor call so a failing read, move, query or observer registration is reported to
 * DbCacheExceptionHandler and answered with a neutral default instead of an exception. Instances
 * come only from wrap, which passes null straight through, so a missing query result stays null
 * for the caller. Typed reads go through checkValue before returning. close records a flag that
 * isClosed falls back on when the wrapped cursor itself throws, so the two methods share that
 * state.
 */
package com.tencent.bible.db;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.bible.db.exception.DbCacheExceptionHandler;
import com.tencent.bible.utils.Assertions;

/**
 * Cursor wrapper that reports any exception thrown by the wrapped cursor
 * and returns a default value instead of rethrowing.
 */
public class SafeCursor extends CursorWrapper {

    /**
     * Set only after the wrapped close returns normally, so a close that threw leaves it false.
     */
    private boolean closed;

    /**
     * Private so wrap is the only way in; the assertion restates that wrap has already filtered
     * out null.
     */
    private SafeCursor(Cursor cursor) {
        super(cursor);
        Assertions.checkCondition(cursor != null);
    }

    /**
     * Returns null for a null cursor rather than a wrapper, so callers keep the same null check
     * they would use on the raw query result.
     */
    public static SafeCursor wrap(Cursor cursor) {
        if (cursor != null) {
            return new SafeCursor(cursor);
        }
        return null;
    }

    /**
     * Every catch block funnels here, so one shared handler instance decides what happens to all
     * cursor failures; nothing is rethrown after it returns.
     */
    private void reportError(Throwable e) {
        DbCacheExceptionHandler.getInstance().handleException(e);
    }

    // Hook for inspecting read values; currently returns them unchanged.
    private Object checkValue(Object value, int columnIndex) {
        // Primitive reads reach it boxed and are unboxed by the caller's cast, for example getInt
        // boxes an Integer and casts it back to int. A replacement value must keep that boxed
        // type, or the cast throws and the catch returns the default.
        return value;
    }

    @Override
    public void close() {
        try {
            super.close();
            // Reached only when super.close did not throw, which is what makes the flag
            // trustworthy in isClosed.
            closed = true;
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer charArrayBuffer) {
        try {
            super.copyStringToBuffer(columnIndex, charArrayBuffer);
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void deactivate() {
        try {
            super.deactivate();
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        try {
            // A failed read returns null, the same value a NULL column gives.
            return (byte[]) checkValue(super.getBlob(columnIndex), columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    @Override
    public int getColumnCount() {
        try {
            return super.getColumnCount();
        } catch (Throwable e) {
            reportError(e);
            // Zero on failure, so a loop bounded by the column count simply does nothing.
            return 0;
        }
    }

    @Override
    public int getColumnIndex(String columnName) {
        try {
            return super.getColumnIndex(columnName);
        } catch (Throwable e) {
            reportError(e);
            // -1 is the value Cursor itself gives for an unknown column, so callers need no extra
            // case.
            return -1;
        }
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        try {
            return super.getColumnIndexOrThrow(columnName);
        } catch (Throwable e) {
            reportError(e);
            // Unlike the base contract, a missing column is reported and returns -1 instead of
            // throwing, so callers must check the index before using it.
            return -1;
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        try {
            return super.getColumnName(columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    @Override
    public String[] getColumnNames() {
        try {
            return super.getColumnNames();
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    @Override
    public int getCount() {
        try {
            return super.getCount();
        } catch (Throwable e) {
            reportError(e);
            // A failed count reads as 0, so callers treat the result as empty rather than
            // crashing.
            return 0;
        }
    }

    @Override
    public double getDouble(int columnIndex) {
        try {
            // The double is boxed to Double for checkValue and unboxed by the cast; any failure,
            // including a mismatched cast, gives 0.0.
            return (double) checkValue(super.getDouble(columnIndex), columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return 0.0;
        }
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    @Override
    public float getFloat(int columnIndex) {
        try {
            return (float) checkValue(super.getFloat(columnIndex), columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return 0f;
        }
    }

    @Override
    public int getInt(int columnIndex) {
        try {
            // Same boxing round trip as getDouble: a failed read or cast returns 0, which is
            // indistinguishable from a stored zero.
            return (int) checkValue(super.getInt(columnIndex), columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return 0;
        }
    }

    @Override
    public long getLong(int columnIndex) {
        try {
            return (long) checkValue(super.getLong(columnIndex), columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return 0L;
        }
    }

    @Override
    public int getPosition() {
        try {
            return super.getPosition();
        } catch (Throwable e) {
            reportError(e);
            // -1 is the before-first position, matching a cursor that has not moved yet.
            return -1;
        }
    }

    @Override
    public short getShort(int columnIndex) {
        try {
            return (short) checkValue(super.getShort(columnIndex), columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return 0;
        }
    }

    @Override
    public String getString(int columnIndex) {
        try {
            return (String) checkValue(super.getString(columnIndex), columnIndex);
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    @Override
    public int getType(int columnIndex) {
        try {
            return super.getType(columnIndex);
        } catch (Throwable e) {
            reportError(e);
            // 0 is Cursor.FIELD_TYPE_NULL, so a failed type lookup reads as a null field.
            return 0;
        }
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        try {
            return super.getWantsAllOnMoveCalls();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean isAfterLast() {
        try {
            return super.isAfterLast();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean isBeforeFirst() {
        try {
            return super.isBeforeFirst();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean isClosed() {
        try {
            return super.isClosed();
        } catch (Throwable e) {
            reportError(e);
            // Falls back to the flag set by close: if close succeeded earlier, this still answers
            // true even when the delegate now throws.
            return closed;
        }
    }

    @Override
    public boolean isFirst() {
        try {
            return super.isFirst();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean isLast() {
        try {
            return super.isLast();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean isNull(int columnIndex) {
        try {
            return super.isNull(columnIndex);
        } catch (Throwable e) {
            reportError(e);
            // Failure answers true so callers that test isNull before reading skip the column
            // instead of reading a broken value.
            return true;
        }
    }

    @Override
    public boolean move(int offset) {
        try {
            // All move methods answer false on failure, which ends a usual while (moveToNext())
            // loop instead of repeating the error on every pass.
            return super.move(offset);
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean moveToFirst() {
        try {
            return super.moveToFirst();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean moveToLast() {
        try {
            return super.moveToLast();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean moveToNext() {
        try {
            return super.moveToNext();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean moveToPosition(int position) {
        try {
            return super.moveToPosition(position);
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public boolean moveToPrevious() {
        try {
            return super.moveToPrevious();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        try {
            // Void methods only report the error, so a failed registration leaves the observer
            // silently unregistered.
            super.registerContentObserver(observer);
        } catch (Throwable e) {
            reportError(e);
        }

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        try {
            super.registerDataSetObserver(observer);
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public boolean requery() {
        try {
            // false is also the normal answer when a requery cannot refresh, so callers handle a
            // thrown failure the same way.
            return super.requery();
        } catch (Throwable e) {
            reportError(e);
            return false;
        }
    }

    @Override
    public Bundle respond(Bundle extras) {
        try {
            // Returns null on failure, so callers get no result bundle back.
            return super.respond(extras);
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        try {
            // Reported and swallowed like the observer methods; the cursor then keeps whatever
            // notification target it had before.
            super.setNotificationUri(cr, uri);
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        try {
            super.unregisterContentObserver(observer);
        } catch (Throwable e) {
            reportError(e);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        try {
            super.unregisterDataSetObserver(observer);
        } catch (Throwable e) {
            reportError(e);
        }
    }
}
