/*
 * Thin wrapper over android.util.Base64 with fixed flags: encoding writes no line breaks, and
 * decoding uses the default flags.
 */
package com.dravinex.zqUtil.share;

import android.util.Base64;

/**
 * Turns binary data (the head image) into text that can travel in a query string and an XML
 * answer, and back: standard padded Base64, one line. decode(new String(encode(b))) gives b.
 */
public final class ByteCodec {

    /**
     * Private constructor, so the class is used through its static methods alone.
     */
    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks and other white space in text are skipped; text that is not Base64 throws
     * IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
