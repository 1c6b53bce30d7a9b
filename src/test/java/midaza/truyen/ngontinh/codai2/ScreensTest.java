/*
 * Each test reaches a screen the way the app does, through a menu, a drawer item or a back press,
 * then checks what the screen shows, what it saves in "appconfig" and how it closes.
 * settingsFromMainMenu and dragFontSize are the shared steps. The tests expect SettingActivity to
 * save only when its set button is pressed, and GetChapterActivity to return RESULT_CANCELED for
 * input it cannot use or for cancel.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static midaza.truyen.ngontinh.codai2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, About, the exit screen and the go-to-chapter prompt, each reached as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Builds a new MainActivity on every call and opens settings through its options menu.
     */
    private static SettingActivity settingsFromMainMenu() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.caidat);
        return follow(main, SettingActivity.class);
    }

    private static void dragFontSize(SettingActivity setting, int size) {
        SeekBar bar = setting.findViewById(R.id.seekBar1);
        // setProgress alone does not fire the stop-tracking callback, so the test calls it
        // directly, as lifting a finger would.
        bar.setProgress(size);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void settingsAreReachedFromMainMenuDrawerAndStoryMenu() {
        // Three routes to settings: the main options menu, the drawer item and the story screen's
        // own menu.
        settingsFromMainMenu();
        MainActivity main = startMain();
        drawer(main, R.id.nav_setting);
        next(main, SettingActivity.class);
        StoryActivity story = openStory(main, 0);
        shadowOf(story).clickMenuItem(R.id.caidatS);
        next(story, SettingActivity.class);
    }

    @Test
    public void setSavesFontSizeAndBackground() {
        SettingActivity setting = settingsFromMainMenu();
        dragFontSize(setting, 22);
        setting.findViewById(R.id.radioXanh).performClick();
        setting.findViewById(R.id.btnSet).performClick();
        // Pressing set also closes the screen.
        assertTrue(setting.isFinishing());
        assertEquals(22, prefs("appconfig").getInt("CHAPTER_TEXTSIZE", 0));
        // The tapped radioXanh is saved as 3.
        assertEquals(3, prefs("appconfig").getInt("CHAPTER_BACKGROUND_COLOR", 0));

        // A new settings screen reads the saved values back: the label shows the size as text and
        // the matching radio is checked.
        setting = settingsFromMainMenu(); // shows what was saved
        assertEquals("22", ((TextView) setting.findViewById(R.id.textViewDisplaySizeID)).getText().toString());
        assertEquals(R.id.radioXanh, ((RadioGroup) setting.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
    }

    @Test
    public void sizeUnderSixIsSavedAsSix() {
        SettingActivity setting = settingsFromMainMenu();
        // 3 is below the smallest size kept, so set stores 6.
        dragFontSize(setting, 3);
        setting.findViewById(R.id.btnSet).performClick();
        assertEquals(6, prefs("appconfig").getInt("CHAPTER_TEXTSIZE", 0));
    }

    @Test
    public void resetShows16AndWhiteUntilSet() {
        // Both stored values differ from the defaults, so the reset shows.
        prefs("appconfig").edit().putInt("CHAPTER_TEXTSIZE", 30).putInt("CHAPTER_BACKGROUND_COLOR", 4).commit();
        SettingActivity setting = settingsFromMainMenu();
        setting.findViewById(R.id.btnReset).performClick();
        assertEquals("16", ((TextView) setting.findViewById(R.id.textViewDisplaySizeID)).getText().toString());
        assertEquals(R.id.radioTrang, ((RadioGroup) setting.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        // Reset only changes what the screen shows; the stored 30 stays until set is pressed.
        assertEquals(30, prefs("appconfig").getInt("CHAPTER_TEXTSIZE", 0));
        setting.findViewById(R.id.btnSet).performClick();
        assertEquals(16, prefs("appconfig").getInt("CHAPTER_TEXTSIZE", 0));
        assertEquals(1, prefs("appconfig").getInt("CHAPTER_BACKGROUND_COLOR", 0));
    }

    @Test
    public void aboutShowsItsTextsAndATouchClosesIt() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_about);
        AboutActivity about = follow(main, AboutActivity.class);
        assertEquals(main.getString(R.string.v_aboutGuide),
                ((TextView) about.findViewById(R.id.textViewAboutGuide)).getText().toString());
        assertEquals(main.getString(R.string.v_aboutContact),
                ((TextView) about.findViewById(R.id.textViewAboutContact)).getText().toString());
        // A single ACTION_DOWN on the layout is enough to finish the screen.
        about.findViewById(R.id.linearLayoutAbout).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(about.isFinishing());
    }

    @Test
    public void exitScreenOpensTheMarketElseHttp() {
        MainActivity main = startMain();
        // No show time is saved yet, so back shows the interstitial first; idling closes it and
        // starts the exit screen.
        main.onBackPressed();
        idle();
        Intent exitIntent = next(main, ExitActivity.class);
        // The recorded intent is kept so a second exit screen can be built from it below.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.imgButtonRateApp).performClick();
        assertEquals(Uri.parse("market://details?id=midaza.truyen.ngontinh.codai2"),
                shadowOf(exit).getNextStartedActivity().getData());
        // The rate button also finishes the exit screen after starting the market intent.
        assertTrue(exit.isFinishing());

        // With activity checks on, only intents that resolve can start, and only the http link is
        // given a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent http = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.link_more_app_http)));
        installHandler(http, "com.example.browser");
        exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.imgButtonMoreApp).performClick();
        assertEquals(http.getData(), shadowOf(exit).getNextStartedActivity().getData());
    }

    @Test
    public void goToChapterWithEmptyOrNonNumericInputOrCancelOnlyCloses() {
        StoryActivity story = openStory(startMain(), 0);
        // Pairs each button with an input: an empty string and "1a" with go, a valid "2" with
        // cancel; each time the prompt closes with RESULT_CANCELED.
        int[] buttons = {R.id.btnGo, R.id.btnGo, R.id.btnGoCancel};
        String[] inputs = {"", "1a", "2"};
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(story).clickMenuItem(R.id.gochapterS);
            GetChapterActivity ask = follow(story, GetChapterActivity.class);
            ((TextView) ask.findViewById(R.id.editTextChapter)).setText(inputs[i]);
            ask.findViewById(buttons[i]).performClick();
            assertTrue(ask.isFinishing());
            assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(ask).getResultCode());
        }
    }
}
