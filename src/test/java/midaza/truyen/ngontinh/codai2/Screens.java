/*
 * Static helpers the Robolectric tests share to start MainActivity, tap list rows, drawer items
 * and menu entries, and follow the intent each action records. Robolectric only records a started
 * activity, so next reads the recorded intent and follow builds the target from it. idle and
 * idleUntil drain the main looper so that posted work has run before any assert. prefs opens the
 * same private preference files the app writes.
 */
package midaza.truyen.ngontinh.codai2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: start it, tap, and follow the activity each tap starts. */
final class Screens {
    private Screens() {
    }

    /**
     * Drains the looper after setup so work posted during creation has run before the caller
     * inspects the screen.
     */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (Glide, the database stand-in) reach the main looper. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, then asserts the
        // condition, so a timeout fails the test instead of returning quietly.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    static RecyclerView.ViewHolder storyRow(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Scrolls first because a holder exists only for a row that has been laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    static StoryActivity openStory(MainActivity main, int position) {
        storyRow(main, position).itemView.performClick();
        return follow(main, StoryActivity.class);
    }

    /**
     * performIdentifierAction runs the item's action as a tap would, with no flags.
     */
    static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    static ListView list(StoryActivity story) {
        return story.findViewById(R.id.listStoryNode);
    }

    static void tapChapter(StoryActivity story, int position) {
        // Passes null as the row view, with the same number as both position and id.
        list(story).performItemClick(null, position, position);
    }

    static Intent next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each call takes one started
        // activity; if none is left the class check throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The target is built with the recorded intent, so its extras reach onCreate as they would
        // on a device.
        T next = Robolectric.buildActivity(expected, next(from, expected)).setup().get();
        idle();
        return next;
    }

    /** Makes an activity of another package answer intents like this one. */
    static void installHandler(Intent intent, String packageName) {
        // The ResolveInfo lets package-manager queries, and starts made while activity checks are
        // on, find a handler in packageName.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
