/*
 * Exercises MainActivity under Robolectric: the story list, saving a remote configuration tree
 * into preferences and what other screens then read from it, the back-press interstitial, and the
 * drawer's share and link intents. Tests that need remote data point the database URL system
 * property at a local file or pipe. Each test builds a fresh MainActivity with the Screens
 * helpers. noRemoteTree clears the property after every test.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static midaza.truyen.ngontinh.codai2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The link each share or send action carries, checked as EXTRA_TEXT or appended to the share
     * URL.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=midaza.truyen.ngontinh.codai2";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test, so a tree set up by one test cannot reach the next.
     */
    @After
    public void noRemoteTree() {
        System.clearProperty("firebase.database.url");
    }

    @Test
    public void listsEveryStoryWithTitleAndIcon() throws Exception {
        MainActivity main = startMain();
        assertEquals("Ngôn Tình Cổ Đại", main.getSupportActionBar().getTitle());
        // 63 rows; the first and last titles below pin both ends of the list.
        assertEquals(63, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        final RecyclerView.ViewHolder first = storyRow(main, 0);
        assertEquals("1. Báo Ân Cái Đầu Ngươi Ý",
                ((TextView) first.itemView.findViewById(R.id.txtItemNodeStory)).getText().toString());
        // The icon loads in the background, so the test polls until the image view has a drawable
        // instead of asserting at once.
        idleUntil(() -> ((ImageView) first.itemView.findViewById(R.id.profile_image)).getDrawable() != null);
        // storyRow scrolls to position 62 first, since a holder exists only for a row that has
        // been laid out.
        assertEquals("63. Yêu Kiều Đùa Lang Quân",
                ((TextView) storyRow(main, 62).itemView.findViewById(R.id.txtItemNodeStory)).getText().toString());
    }

    @Test
    public void remoteConfigurationIsSavedAndReadByOtherScreens() throws Exception {
        File tree = folder.newFile("tree.json");
        // The tree sits under the key "codai2" and mixes types: BANNER_STORY is the string "21"
        // while INTERVAL_STORY is the number 30, and the asserts below read them with getString
        // and getInt.
        Files.write(tree.toPath(), ("{\"codai2\": {"
                + "\"ABOUT\": {\"GUIDE\": \"Hướng dẫn mới\"},"
                + "\"ADSFLAG\": {\"BANNER_STORY\": \"21\", \"INTERSTITIAL_MAIN_BACK\": \"NONE\", \"INTERVAL_STORY\": 30},"
                + "\"ADMOB\": {\"BANNER_STORY\": \"remote-admob-banner\", \"APP_ID\": \"short\"},"
                + "\"RATE\": {\"URI_MORE_APP\": \"market://search?q=pub:Remote\"}}}").getBytes(StandardCharsets.UTF_8));
        // A file URI serves as the database URL, so the remote data comes from the temporary file.
        System.setProperty("firebase.database.url", tree.toURI().toString());
        MainActivity main = startMain();
        // The tree arrives asynchronously, so the test waits for the first saved key before
        // reading the others.
        idleUntil(() -> prefs("adsconfig").contains("SAVE_ADS_FLAG_BANNER_STORY"));
        assertEquals("21", prefs("adsconfig").getString("SAVE_ADS_FLAG_BANNER_STORY", null));
        assertEquals(30, prefs("adsconfig").getInt("SAVE_ADS_FLAG_INTERVAL_STORY", 0));
        assertEquals("remote-admob-banner", prefs("adsconfig").getString("SAVE_ADMOB_BANNER_STORY_ID", null));
        assertEquals("codai2-admob-app", prefs("adsconfig").getString("SAVE_ADMOB_APP_ID", null)); // 10 chars or fewer: ignored
        // The more-apps URI is saved to "appconfig", while the ad values go to "adsconfig".
        assertEquals("market://search?q=pub:Remote", prefs("appconfig").getString("SAVE_URI_MORE_APP", null));

        drawer(main, R.id.nav_about);
        AboutActivity about = follow(main, AboutActivity.class);
        // The guide text comes from the remote tree, while the content text below stays the
        // bundled string resource.
        assertEquals("Hướng dẫn mới", ((TextView) about.findViewById(R.id.textViewAboutGuide)).getText().toString());
        assertEquals(main.getString(R.string.v_aboutContent),
                ((TextView) about.findViewById(R.id.textViewAboutContent)).getText().toString());

        main.onBackPressed(); // "NONE": no interstitial on back
        ExitActivity exit = follow(main, ExitActivity.class);
        exit.findViewById(R.id.imgButtonMoreApp).performClick();
        // The exit screen's more-apps button uses the URI saved from the tree, not the built-in
        // link.
        assertEquals(Uri.parse("market://search?q=pub:Remote"), shadowOf(exit).getNextStartedActivity().getData());
    }

    @Test
    public void destroyedMainStopsHearingTheRemoteTree() throws Exception {
        // mkfifo needs a Unix-like host; reading a named pipe blocks until something writes to it,
        // so no tree can arrive before the activity is destroyed.
        File tree = new File(folder.getRoot(), "tree.fifo"); // a named pipe holds the answer back until written
        assertEquals(0, new ProcessBuilder("mkfifo", tree.getPath()).start().waitFor());
        System.setProperty("firebase.database.url", tree.toURI().toString());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // databaseReference turns non-null once MainActivity starts listening; the sleep and idle
        // after it let the listener attach before teardown.
        idleUntil(() -> controller.get().databaseReference != null);
        Thread.sleep(50);
        idle(); // the listener is attached
        // Destroying the activity should detach the listener, so the data written afterwards must
        // leave adsconfig unchanged.
        controller.pause().stop().destroy();
        Files.write(tree.toPath(), "{\"codai2\": {\"ADSFLAG\": {\"BANNER_STORY\": \"21\"}}}".getBytes(StandardCharsets.UTF_8));
        // Gives a late callback about half a second, 50 rounds of 10 ms, to land before the
        // negative check.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(prefs("adsconfig").contains("SAVE_ADS_FLAG_BANNER_STORY"));
    }

    @Test
    public void leavingShowsTheExitInterstitialOncePerInterval() {
        MainActivity main = startMain();
        main.onBackPressed();
        // No activity starts while the interstitial is up; running the looper closes it and starts
        // the exit screen.
        assertNull(shadowOf(main).getNextStartedActivity()); // the ad shows first
        idle();
        next(main, ExitActivity.class);
        // The show time is saved, so a second leave within the interval skips the ad.
        assertTrue(prefs("adsconfig").getLong("SAVE_TIME_EXIT", 0) > 0);

        // The exit menu item leads to the same screen as back.
        shadowOf(main).clickMenuItem(R.id.thoat); // within the interval: straight to the exit screen
        next(main, ExitActivity.class);
    }

    @Test
    public void drawerMoreAppsOpensTheMarketElseHttp() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_moreApp);
        // With no activity checks, Robolectric records the market URI as started even though
        // nothing handles it.
        assertEquals(Uri.parse(main.getString(R.string.link_more_app)), shadowOf(main).getNextStartedActivity().getData());

        // checkActivities(true) makes a start fail when no activity resolves the intent; only the
        // http link gets a handler, so it is the one recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent http = new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.link_more_app_http)));
        installHandler(http, "com.example.browser");
        drawer(main, R.id.nav_moreApp);
        assertEquals(http.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void drawerSharesToTheFacebookAppElseItsSharerUrl() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_shareFacebook);
        // With no handler for plain-text sends in that package, the share becomes a view intent
        // for the sharer URL with STORE appended.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(main.getString(R.string.urlShareFacebook) + STORE), web.getData());

        // Once an activity in that package answers plain-text sends, the share goes straight to
        // that package with STORE as its text.
        installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.facebook.katana");
        drawer(main, R.id.nav_shareFacebook);
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.katana", app.getPackage());
        assertEquals(STORE, app.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerSendsTheStoreLinkAndExitClosesTheDrawer() {
        MainActivity main = startMain();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer visible at once.
        drawerLayout.openDrawer(GravityCompat.START, false);
        drawer(main, R.id.nav_send);
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // No package is set, so the send is not tied to any one app.
        assertNull(send.getPackage());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));

        drawerLayout.openDrawer(GravityCompat.START, false);
        drawer(main, R.id.nav_exit);
        // Closing is animated; each round advances the looper by one 16 ms frame and runs
        // computeScroll, for at most 100 frames.
        for (int i = 0; i < 100 && drawerLayout.isDrawerVisible(GravityCompat.START); i++) {
            shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertFalse(drawerLayout.isDrawerVisible(GravityCompat.START));
    }
}
