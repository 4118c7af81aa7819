/*
 * Rebuilds a string from a long array: the first element seeds java.util.Random, each later
 * element is XORed with the next random long, and the bytes are decoded as UTF-8 and cut at the
 * first zero character.
 */
package nl.ralmero.ovchip.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public final class EncodedString {
    private static final String CHARSET_NAME = new String(new char[] {'U','T','F','8'});
    private final String value;

    private static final void writeLongBytes(long value, byte[] buf, int pos) {
        // Writes the low byte first, eight bytes per long, stopping early at the end of the
        // buffer.
        for (int i = pos, end = Math.min(buf.length, pos + 8); i < end; ++i, value >>= 8)
            buf[i] = (byte)value;
    }

    public EncodedString(long[] obfuscatedCharData) {
        // Three longs give a 16-byte buffer; an empty array fails here with a negative array size.
        byte[] buf = new byte[(obfuscatedCharData.length - 1) * 8];
        long key = obfuscatedCharData[0];
        // The same seed always yields the same sequence, which makes the XOR reversible.
        Random rng = new Random(key);
        for (int i = 1; i < obfuscatedCharData.length; ++i)
            writeLongBytes(obfuscatedCharData[i] ^ rng.nextLong(), buf, (i - 1) * 8);
        String str;
        try {
            str = new String(buf, CHARSET_NAME);
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
        int firstZero = str.indexOf(0);
        // Zero bytes pad the buffer, so the text ends at the first one.
        this.value = firstZero != -1 ? str.substring(0, firstZero) : str;
    }

    public String toString() {
        return this.value;
    }

}
