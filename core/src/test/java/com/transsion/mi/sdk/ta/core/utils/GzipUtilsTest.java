/*
 * Checks that GzipUtils.uncompress restores what compress produced for input larger than its read
 * buffer, and that null, empty, non-gzip or checksum-corrupted input gives null instead of
 * throwing.
 */
package com.transsion.mi.sdk.ta.core.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GzipUtilsTest {

    @Test
    public void roundTripAndBadInput() {
        // longer than the 1 KB read buffer
        byte[] input = new String(new char[3000]).replace("\0", "log line ").getBytes(StandardCharsets.UTF_8);
        byte[] packed = GzipUtils.compress(input);
        assertArrayEquals(input, GzipUtils.uncompress(packed));

        assertNull(GzipUtils.compress(null));
        assertNull(GzipUtils.uncompress(null));
        assertNull(GzipUtils.uncompress(new byte[0]));
        // Raw bytes lack the gzip header, so they are rejected.
        assertNull(GzipUtils.uncompress(input));
        packed[packed.length - 5] ^= 1; // the CRC no longer matches
        assertNull(GzipUtils.uncompress(packed));
    }
}
