/*
 * Checks two helpers directly, away from any screen: MyCipher derives a 16-byte key from a
 * password and round-trips bytes through encodeFile and decodeFile, and MyInterval decides whether
 * enough time has passed since a saved timestamp.
 */
package midaza.truyen.ngontinh.codai2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static midaza.truyen.ngontinh.codai2.Screens.prefs;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void cipherKeyFromPasswordThenEncodeDecodeGivesTheBytesBack() throws Exception {
        byte[] key = MyCipher.generateKey("mật khẩu");
        assertEquals(16, key.length);
        // The same password gives the same key, while the text without diacritics gives a
        // different one, so the key depends on the exact characters.
        assertArrayEquals(key, MyCipher.generateKey("mật khẩu"));
        assertFalse(Arrays.equals(key, MyCipher.generateKey("mat khau")));
        byte[] text = "<p>Chương 1</p>".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = MyCipher.encodeFile(key, text);
        // Only the first text.length bytes are compared, so the check also holds if the sealed
        // output is longer than the input.
        assertFalse(Arrays.equals(text, Arrays.copyOf(sealed, text.length)));
        assertArrayEquals(text, MyCipher.decodeFile(key, sealed));
    }

    @Test
    public void intervalPassesWithNoTimeSavedOnceItElapsesAndForAFutureTime() {
        MyInterval interval = new MyInterval(RuntimeEnvironment.getApplication(), 60, "adsconfig", "SAVE_TIME_X");
        assertTrue(interval.compareAdsTime());
        interval.savingPreferencesAdsTime();
        assertFalse(interval.compareAdsTime());
        long now = System.currentTimeMillis();
        // A time 61 seconds old is past the interval of 60, so the check passes again.
        prefs("adsconfig").edit().putLong("SAVE_TIME_X", now - 61000).commit();
        assertTrue(interval.compareAdsTime());
        prefs("adsconfig").edit().putLong("SAVE_TIME_X", now + 60000).commit();
        // A saved time 60 seconds ahead of now also counts as passed.
        assertTrue(interval.compareAdsTime());
    }
}
