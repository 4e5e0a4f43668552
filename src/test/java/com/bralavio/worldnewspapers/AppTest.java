/*
 * Base for the app's Robolectric tests: before each test it wipes stored and static state, and it
 * offers helpers that seed the database, open activities and lay out list rows. Every activity
 * opened through open is recorded and taken through pause, stop and destroy after the test.
 * Seeding and opening both end with idle, so listeners and posted work have run before a test
 * checks any view.
 */
package com.bralavio.worldnewspapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Fragment.LocalNewsFragment;
import com.bralavio.worldnewspapers.Fragment.NewspaperFragment;
import com.bralavio.worldnewspapers.Fragment.WeatherNewsFragment;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.paperdb.Paper;

/** Shared set-up: empty Paper book, empty database, fresh session state; activities closed after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Filled only by open; closeActivities walks it in opening order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetState() throws Exception {
        // Paper must be initialised with the application before book() is used; destroy then drops
        // every key an earlier test wrote.
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        // Nulls the static field holding the database instance and each fragment's INSTANCE, so
        // none of them carries into the next test.
        resetStatic(FirebaseDatabase.class, "instance");
        resetStatic(NewspaperFragment.class, "INSTANCE");
        resetStatic(WeatherNewsFragment.class, "INSTANCE");
        resetStatic(LocalNewsFragment.class, "INSTANCE");
        // Common's session statics go back to their start values: first country, no custom pick,
        // no user.
        Common.COUNTRY_POSITION = 0;
        Common.CUSTOM_SELECT_COUNTRY = false;
        Common.currentUser = null;
    }

    @After
    public void closeActivities() {
        // Only controllers opened through open are closed here; activities built some other way
        // stay open.
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
    }

    /**
     * Works only on static fields: set(null, ...) on an instance field throws
     * NullPointerException, and an unknown name throws NoSuchFieldException.
     */
    private static void resetStatic(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Replaces the whole database with the start's sample data. */
    protected static void seedSample() throws Exception {
        // The path is relative to the working directory, so tests must run from the project root.
        seed(new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8));
    }

    /** Replaces the whole database with the given JSON. */
    protected static void seed(String json) {
        // Gson turns the JSON into nested maps and lists that setValue accepts; numbers come out
        // as Double.
        FirebaseDatabase.getInstance().getReference("").setValue(new Gson().fromJson(json, Map.class));
        idle();
    }

    protected static void idle() {
        // Advances the main looper's clock by 500 ms and runs everything due within that span,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** MainActivity on a later start, showing the news of the saved country. */
    protected MainActivity openNews() {
        // With FIRST_TIME stored as false, MainActivity takes its later-start path instead of
        // asking for a country.
        Paper.book().write(Common.FIRST_TIME, false);
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    protected <T extends Activity> T open(ActivityController<T> controller) {
        controllers.add(controller);
        // setup runs create, start, postCreate, resume and makes the activity visible before idle.
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Lays the list out at a phone's size so that its rows exist. */
    protected static View row(RecyclerView list, int position) {
        // Measuring exactly at 1080 by 1920 px and laying out binds the rows that fit; for a
        // position with no bound row, findViewHolderForAdapterPosition returns null and itemView
        // throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
