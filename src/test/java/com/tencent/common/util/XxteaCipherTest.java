package com.tencent.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

/** The body cipher that every net scene and the stand-in server share: each direction undoes the other. */
public class XxteaCipherTest {

    @Test
    public void eachDirectionUndoesTheOtherForOddLengthsAndShortKeys() {
        byte[] key = "0123456789ab".getBytes(StandardCharsets.UTF_8);   // shorter than 16 bytes: zero-padded
        byte[] body = "cmd=/game/setting&gameId=20001".getBytes(StandardCharsets.UTF_8);   // not a multiple of 4
        byte[] wrapped = XxteaCipher.decrypt(body, key);
        assertFalse(Arrays.equals(body, Arrays.copyOf(wrapped, body.length)));
        assertArrayEquals(body, XxteaCipher.encrypt(wrapped, key));
    }
}
