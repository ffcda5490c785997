/*
 * Checks, under Robolectric's application, that ZLChannelRelatedConfig gives the default text for
 * the Bugly app id key and null for a key it does not know.
 */
package com.seldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZLChannelRelatedConfigTest {
    @Test
    public void appWithoutOwnValueGetsTheDefaultAndUnknownKeyNull() {
        assertEquals("BUGLY_APP_ID_DEFAULT", ZLChannelRelatedConfig.getConfigStringValue(RuntimeEnvironment.getApplication(), ZLChannelRelatedConfig.BuglyAppId));
        assertNull(ZLChannelRelatedConfig.getConfigStringValue(RuntimeEnvironment.getApplication(), "Nope"));
    }
}
