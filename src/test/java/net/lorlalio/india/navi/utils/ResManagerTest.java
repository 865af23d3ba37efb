/*
 * Checks that ResManager looks strings and string arrays up by resource name in the chosen
 * language. It also checks that the choice is saved in the app's default shared preferences under
 * language_mode. With no language chosen, answers come in English. A key missing in the chosen
 * language falls back to the other language, and a key missing in both gives an empty string or an
 * empty array.
 */
package net.lorlalio.india.navi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResManagerTest {

    @Test
    public void switchesLanguageAndKeepsTheChoice() {
        Context app = RuntimeEnvironment.getApplication();
        ResManager res = ResManager.getInstance(app);
        // Nothing is stored yet in a fresh app, so no language has been chosen.
        assertNull(res.getLanguage());
        assertEquals("Language", res.getString("set_language"));
        res.setLanguage("hi");
        assertEquals("भाषा", res.getString("set_language"));
        // Arrays switch language too; index 1 of map_mode is read here.
        assertEquals("दिन", res.getStringArray("map_mode")[1]);
        // The package name plus _preferences is the file the default preferences use, and mode 0
        // is MODE_PRIVATE.
        assertEquals("hi", app.getSharedPreferences(app.getPackageName() + "_preferences", 0)
                .getString("language_mode", null));
    }

    @Test
    public void fallsBackToAnotherLanguageThenToNothing() {
        ResManager res = ResManager.getInstance(RuntimeEnvironment.getApplication());
        // The language is set first so the result does not rest on what an earlier test chose.
        res.setLanguage("hi");
        assertEquals("The value is not valid.", res.getString("wrongdata"));
        res.setLanguage("en");
        assertEquals("मेरा घर", res.getString("my_home"));
        assertEquals("", res.getString("no_such_key"));
        assertEquals(0, res.getStringArray("no_such_key").length);
    }
}
