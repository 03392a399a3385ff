/*
 * Checks, under Robolectric so that log output can be read back through ShadowLog, how
 * MimeCalculator.CalculateMimeForFilePath turns the extension of a path into a MIME type. It also
 * checks that the path, the extension and the type are logged under NativeShareLog.LogTag, in that
 * order.
 */
package com.draletra.nativeshare.nativeshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MimeCalculatorTest {

    @Test
    public void typesAKnownExtensionAndLogsEachStep() {
        assertEquals("image/jpeg", MimeCalculator.CalculateMimeForFilePath("dir/photo.jpg"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(NativeShareLog.LogTag);
        // An extra or missing log line anywhere in the call breaks this count.
        assertEquals(3, logs.size());
        assertEquals("MimeCalculator.CalculateMimeForFilePath = > Filepath = dir/photo.jpg", logs.get(0).msg);
        assertEquals("MimeCalculator.CalculateMimeForFilePath = > Extension = jpg", logs.get(1).msg);
        assertEquals("MimeCalculator.CalculateMimeForFilePath = > Mime Type = image/jpeg", logs.get(2).msg);
    }

    @Test
    public void givesNullForNoExtensionOrAnUnknownOne() {
        assertNull(MimeCalculator.CalculateMimeForFilePath("dir/photo"));
        // A dot at index 0 gives no extension; a dot only in a folder name gives the rest of the path.
        assertNull(MimeCalculator.CalculateMimeForFilePath(".png"));
        assertNull(MimeCalculator.CalculateMimeForFilePath("shots.png/photo"));
        // An extension that is well formed but not mapped also yields null, not a fallback type.
        assertNull(MimeCalculator.CalculateMimeForFilePath("dir/photo.zzz"));
    }
}
