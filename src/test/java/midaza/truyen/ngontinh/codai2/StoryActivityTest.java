/*
 * Covers StoryActivity and the ChapterActivity it opens: which chapters a story lists from its
 * database file, copying that file again from the assets, decrypting and styling chapter text, the
 * chapter interstitial and the banner choice, and the reading, continue and go-to-chapter menus.
 * Stories are picked by row in the main list through the constants below. A story's list puts the
 * introduction at row 0, so chapter N sits at row N.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static midaza.truyen.ngontinh.codai2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {
    /**
     * Zero-based rows in the main list; SAI_PHI, row 29, is titled "30. Sai Phi Dụ Tình".
     */
    private static final int BAO_AN = 0, SAI_PHI = 29, THE_TU_NGOC = 35;

    /**
     * Taps the row, builds the chapter screen from the recorded intent and returns the body text
     * it shows.
     */
    private static String chapterText(StoryActivity story, int position) {
        tapChapter(story, position);
        ChapterActivity chapter = follow(story, ChapterActivity.class);
        return ((TextView) chapter.findViewById(R.id.textViewChapterContent)).getText().toString();
    }

    @Test
    public void storyListsTheChaptersOfItsOwnFile() {
        MainActivity main = startMain();
        StoryActivity saiPhi = openStory(main, SAI_PHI);
        assertEquals("30. Sai Phi Dụ Tình", saiPhi.getTitle());
        // Four rows: the introduction and three chapters.
        assertEquals(4, list(saiPhi).getCount());
        assertEquals("Chương 1", list(saiPhi).getItemAtPosition(1));
        assertTrue(chapterText(saiPhi, 1).contains("Nội dung chương 1 của truyện Sai Phi Dụ Tình"));
        // Same storyid 46, other file
        assertTrue(chapterText(openStory(main, THE_TU_NGOC), 1).contains("truyện Thê Tử Ngốc"));
    }

    @Test
    public void fileWhoseSizeNoLongerMatchesIsCopiedAgain() throws Exception {
        MainActivity main = startMain();
        StoryActivity story = openStory(main, THE_TU_NGOC);
        story.finish();
        // The story's database is copied from the assets into the app's database directory, and
        // the test compares sizes to tell whether it was copied again.
        File db = story.getDatabasePath("stories_2_6.db");
        InputStream asset = story.getAssets().open("stories_2_6.db");
        assertEquals(asset.available(), db.length());
        // Append mode grows the copy by 100 bytes without touching its start, so only the size
        // differs from the asset.
        try (FileOutputStream out = new FileOutputStream(db, true)) {
            out.write(new byte[100]);
        }
        // Reopening the story notices the size mismatch, copies the asset again and still lists
        // four rows.
        assertEquals(4, list(openStory(main, THE_TU_NGOC)).getCount());
        assertEquals(asset.available(), db.length());
    }

    @Test
    public void chapterShowsDecryptedTextInSavedSizeAndColourAndDrawerNamesIt() {
        // The values are stored before MainActivity starts, so the chapter screen reads them when
        // it is created.
        prefs("appconfig").edit().putInt("CHAPTER_TEXTSIZE", 24).putInt("CHAPTER_BACKGROUND_COLOR", 4).commit();
        MainActivity main = startMain();
        StoryActivity story = openStory(main, SAI_PHI);
        tapChapter(story, 2); // s_encode = 1
        ChapterActivity chapter = follow(story, ChapterActivity.class);
        TextView title = chapter.findViewById(R.id.textViewChapterTitle);
        TextView content = chapter.findViewById(R.id.textViewChapterContent);
        assertEquals("Chương 2", title.getText().toString());
        assertTrue(content.getText().toString().contains("Nội dung chương 2 của truyện Sai Phi Dụ Tình"));
        // The stored chapter text holds "<p>" tags, and the shown text must not contain them.
        assertFalse(content.getText().toString().contains("<p>"));
        // The size is compared in pixels: 24sp converted with the current display metrics.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, chapter.getResources().getDisplayMetrics());
        assertEquals(px, content.getTextSize(), 0.01);
        View scroll = chapter.findViewById(R.id.scrollViewChapter);
        // Setting 4 selects the fourth colour pair; the background and the text colour are both
        // checked as ARGB ints.
        assertEquals(0xFF000000, ((ColorDrawable) scroll.getBackground()).getColor());
        assertEquals(0xFFE6E6E6, content.getCurrentTextColor());
        shadowOf(chapter).clickMenuItem(android.R.id.home);
        assertTrue(chapter.isFinishing());

        // The drawer's reading item names the story and chapter last opened, in a toast.
        drawer(main, R.id.nav_reading);
        assertEquals("Đang đọc: 30. Sai Phi Dụ Tình - Chương 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterInterstitialOnIndexMultipleOnceTheIntervalHasPassed() {
        StoryActivity story = openStory(startMain(), BAO_AN);
        tapChapter(story, 1); // not a multiple of the index 3: no ad
        next(story, ChapterActivity.class);
        // No show time is saved because no ad appeared.
        assertFalse(prefs("adsconfig").contains("SAVE_TIME_STORY"));

        tapChapter(story, 3); // the ad shows first, its close opens the chapter
        assertNull(shadowOf(story).getNextStartedActivity());
        idle();
        assertEquals("Chương 3", next(story, ChapterActivity.class)
                .getBundleExtra("chapterPackage").getString("bundle_story_to_chapter_title"));
        // The show time is saved when the ad appears.
        long shown = prefs("adsconfig").getLong("SAVE_TIME_STORY", 0);
        assertTrue(shown > 0);

        tapChapter(story, 0); // within the interval: no ad
        next(story, ChapterActivity.class);
        // The saved time stays the same when no ad shows.
        assertEquals(shown, prefs("adsconfig").getLong("SAVE_TIME_STORY", 0));
    }

    @Test
    public void bannerSwitchesToFanWhenAdmobFailsUnderFlag12Only() {
        MainActivity main = startMain();
        // Flag "12" with an empty banner id: the first banner fails to load, and the story banner
        // switches to the other library's AdView, which is visible.
        prefs("adsconfig").edit().putString("SAVE_ADS_FLAG_BANNER_STORY", "12")
                .putString("SAVE_ADMOB_BANNER_STORY_ID", "").commit();
        LinearLayout banner = openStory(main, BAO_AN).findViewById(R.id.bannerAdsStory);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());

        // Under "10" the failed banner stays the first library's AdView and is hidden.
        prefs("adsconfig").edit().putString("SAVE_ADS_FLAG_BANNER_STORY", "10").commit();
        banner = openStory(main, BAO_AN).findViewById(R.id.bannerAdsStory);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
    }

    /** Reads a chapter of a story, then opens that story again. */
    private static StoryActivity reopenAfterReading(int position) {
        MainActivity main = startMain();
        // Tapping a chapter records it as the one being read for that story; reopening the story
        // reads it back.
        tapChapter(openStory(main, SAI_PHI), position);
        return openStory(main, SAI_PHI);
    }

    @Test
    public void readingMenuToastsAndScrollsToTheSavedChapter() {
        StoryActivity story = reopenAfterReading(2);
        shadowOf(story).clickMenuItem(R.id.dangdocS);
        assertEquals("Đang đọc: Chương 2", ShadowToast.getTextOfLatestToast());
        // The menu also selects the saved row in the list.
        assertEquals(2, list(story).getSelectedItemPosition());
    }

    @Test
    public void continueMenuOpensTheSavedChapter() {
        StoryActivity story = reopenAfterReading(1);
        shadowOf(story).clickMenuItem(R.id.doctiepS);
        assertEquals("Chương 1", next(story, ChapterActivity.class)
                .getBundleExtra("chapterPackage").getString("bundle_story_to_chapter_title"));
    }

    private static void goToChapter(StoryActivity story, String number) {
        shadowOf(story).clickMenuItem(R.id.gochapterS);
        Intent request = next(story, GetChapterActivity.class);
        GetChapterActivity ask = Robolectric.buildActivity(GetChapterActivity.class, request).setup().get();
        // The prompt shows the count of chapters, three, after a slash.
        assertEquals("/3", ((TextView) ask.findViewById(R.id.textViewCount)).getText().toString());
        ((TextView) ask.findViewById(R.id.editTextChapter)).setText(number);
        ask.findViewById(R.id.btnGo).performClick();
        assertTrue(ask.isFinishing());
        // Robolectric does not deliver results by itself, so the prompt's result code and intent
        // are handed back to the story as onActivityResult would receive them.
        shadowOf(story).receiveResult(request, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
    }

    @Test
    public void goToChapterCountsTheIntroductionAndClamps() {
        StoryActivity story = openStory(startMain(), SAI_PHI);
        goToChapter(story, "2");
        assertEquals(2, list(story).getSelectedItemPosition()); // row 0 is the introduction
        goToChapter(story, "99");
        // 99 is past the last chapter and lands on the last row, 3.
        assertEquals(3, list(story).getSelectedItemPosition());
    }

    @Test
    public void upAndBackMenuCloseTheStory() {
        MainActivity main = startMain();
        StoryActivity story = openStory(main, SAI_PHI);
        // Up and the back menu item each finish the story.
        shadowOf(story).clickMenuItem(android.R.id.home);
        assertTrue(story.isFinishing());
        story = openStory(main, SAI_PHI);
        shadowOf(story).clickMenuItem(R.id.quaylaiS);
        assertTrue(story.isFinishing());
    }
}
