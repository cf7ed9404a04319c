// Stand-in for the (shaded) zip4j ZipException used by the MNA ZTSDK download kit.
package mna.net.lingala.zip4j.exception;

import java.io.IOException;

public class ZipException extends IOException {
    public ZipException(String message) {
        super(message);
    }

    public ZipException(Throwable cause) {
        super(cause);
    }
}
