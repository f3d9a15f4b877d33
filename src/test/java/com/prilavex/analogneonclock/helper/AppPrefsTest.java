/*
 * Checks AppPrefs round trips on a fresh singleton. Each supported type reads back under its key,
 * an enum is stored as text, and a missing key returns the default. A Double is rejected with an
 * exception, and putting null leaves the old string in place.
 */
package com.prilavex.analogneonclock.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
    }

    @Test
    public void storesSupportedTypesAndRejectsOthers() {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.put("bool", true);
        prefs.put("int", 42);
        prefs.put("float", 1.5f);
        // 1L << 40 is 1,099,511,627,776, beyond int range, so reading it back shows that longs
        // keep their full value.
        prefs.put("long", 1L << 40);
        prefs.put("string", "label");
        prefs.put("enum", TimeUnit.SECONDS);

        assertEquals(true, prefs.get("bool", false));
        assertEquals(42, (int) prefs.get("int", 0));
        assertEquals(1.5f, prefs.get("float", 0f), 0f);
        assertEquals(1L << 40, (long) prefs.get("long", 0L));
        assertEquals("label", prefs.get("string", ""));
        // The enum is stored as its name, so it reads back as the string "SECONDS".
        assertEquals("SECONDS", prefs.get("enum", ""));
        assertEquals("none", prefs.get("missing", "none"));

        // A Double fails with exactly this message and stores nothing, so the later read returns
        // its default of 0.0.
        try {
            prefs.put("double", 2.5d);
            fail("a Double was stored");
        } catch (RuntimeException e) {
            assertEquals("Attempting to save non-supported preference", e.getMessage());
        }
        assertEquals(0.0, prefs.get("double", 0.0), 0.0);

        // Putting null keeps the earlier "label" instead of clearing the key.
        prefs.put("string", null);
        assertEquals("label", prefs.get("string", ""));
    }
}
