/*
 * A failure of a database operation of the ORM.
 */
package com.tencent.bible.db.exception;

public class DBException extends RuntimeException {

    public DBException(String message) {
        super(message);
    }

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
