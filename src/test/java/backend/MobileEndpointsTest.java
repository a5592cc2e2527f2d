/*
 * Checks that MobileEndpoints.compareVersions compares dotted versions numerically, part by part.
 * For example, 3.10.0 beats 3.9.9 because 10 > 9, and 3.5 equals 3.5.0, so a missing part counts
 * as zero.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MobileEndpointsTest {
    @Test
    public void versionsCompareByNumberPartByPart() {
        assertTrue(MobileEndpoints.compareVersions("3.10.0", "3.9.9") > 0);
        assertTrue(MobileEndpoints.compareVersions("3.4.1", "3.4.5") < 0);
        assertEquals(0, MobileEndpoints.compareVersions("3.5", "3.5.0"));
    }
}
