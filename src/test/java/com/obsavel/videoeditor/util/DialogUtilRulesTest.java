/*
 * Checks DialogUtil.parseRange against a 10000 ms video: reversed, negative, too long or
 * non-numeric input gives null.
 */
package com.obsavel.videoeditor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DialogUtilRulesTest {
    @Test
    public void typedRangeMustLieInTheVideo() {
        // Typed seconds become milliseconds: 2 and 6.5 give 2000 and 6500.
        assertArrayEquals(new int[]{2000, 6500}, DialogUtil.parseRange("2", "6.5", 10000));
        assertNull(DialogUtil.parseRange("6", "2", 10000));
        assertNull(DialogUtil.parseRange("-1", "2", 10000));
        assertNull(DialogUtil.parseRange("0", "11", 10000));
        assertNull(DialogUtil.parseRange("x", "2", 10000));
    }
}
