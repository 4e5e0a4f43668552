/*
 * Checks SettingsActivity: each switch starts at its default, stores the flipped value in Paper
 * and shows a toast; the external-browser switch depends on a stored registration flag; and font,
 * country and list choices carry over to later screens. The four arrays are parallel: entry i of
 * each gives one switch, its Paper key, its value when nothing is stored and the toast after one
 * click.
 */
package com.bralavio.worldnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.bralavio.worldnewspapers.Common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class SettingsTest extends AppTest {

    /**
     * Order matters: KEYS, DEFAULTS and TOASTS are matched to these switches by index.
     */
    private static final int[] SWITCHES = {R.id.sleep_prevent, R.id.brows_fullscreen, R.id.javascript_enable,
            R.id.image_load_enable, R.id.grid_view_enable, R.id.browser_ad_block, R.id.zoom_control};
    private static final String[] KEYS = {Common.PREVENT_SLEEP, "brows_fullscreen", Common.USE_JAVASCRIPT,
            "load_with_image", Common.LIST_GRID_VIEW, "ad_block", "zoom_control_enable"};
    /**
     * The state each switch shows when Paper holds no value for its key.
     */
    private static final boolean[] DEFAULTS = {true, false, false, false, true, true, false};
    private static final String[] TOASTS = {"Sleep Mood Start", "Fullscreen enable", "Use javascript for Internal browser",
            "Browser load without image", "Grid view disable", "Ad block off", "Zoom control enable"};

    @Test
    public void switchesShowStoreAndToastTheirValues() {
        SettingsActivity settings = open(Robolectric.buildActivity(SettingsActivity.class));
        // With nothing stored, the font spinner shows item 2 and the country spinner item 0.
        assertEquals(2, ((Spinner) settings.findViewById(R.id.fontSpinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) settings.findViewById(R.id.countrySpinner)).getSelectedItemPosition());
        for (int i = 0; i < SWITCHES.length; i++) {
            Switch toggle = settings.findViewById(SWITCHES[i]);
            // The key is the assert message, so a failure names the switch.
            assertEquals(KEYS[i], DEFAULTS[i], toggle.isChecked());
            // One click flips the switch, so the stored value is the opposite of the default.
            toggle.performClick();
            assertEquals(KEYS[i], !DEFAULTS[i], Paper.book().read(KEYS[i]));
            assertEquals(TOASTS[i], ShadowToast.getTextOfLatestToast());
        }

        // A fresh screen reads Paper, so every switch shows its flipped value.
        SettingsActivity reopened = open(Robolectric.buildActivity(SettingsActivity.class));
        for (int i = 0; i < SWITCHES.length; i++)
            assertEquals(KEYS[i], !DEFAULTS[i], ((Switch) reopened.findViewById(SWITCHES[i])).isChecked());
    }

    @Test
    public void externalBrowserIsForProUsersOnly() {
        SettingsActivity settings = open(Robolectric.buildActivity(SettingsActivity.class));
        Switch external = settings.findViewById(R.id.use_external_browser);
        // Without register_this_app the click is refused: the switch stays off, nothing is stored
        // and a toast says so.
        external.performClick();
        assertFalse(external.isChecked());
        assertFalse(Paper.book().read(Common.USE_EXTERNAL_BROWSER, false));
        assertEquals("Only pro user access", ShadowToast.getTextOfLatestToast());

        // Once the registration flag is true the same click takes effect.
        Paper.book().write("register_this_app", true);
        external.performClick();
        assertTrue(external.isChecked());
        assertTrue(Paper.book().read(Common.USE_EXTERNAL_BROWSER, false));
        assertEquals("External browser use", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontCountryAndListChoicesApplyToTheNextScreens() throws Exception {
        seedSample();
        SettingsActivity settings = open(Robolectric.buildActivity(SettingsActivity.class));
        ((Spinner) settings.findViewById(R.id.fontSpinner)).setSelection(4);
        ((Spinner) settings.findViewById(R.id.countrySpinner)).setSelection(1);
        // The grid switch defaults to on, so this click turns the grid off.
        settings.findViewById(R.id.grid_view_enable).performClick();
        idle();
        // Font item 4 stores both its asset path and its position.
        assertEquals("fonts/merienda.ttf", Paper.book().read(Common.SELECTED_FONT));
        assertEquals(4, (int) Paper.book().read(Common.SELECTED_FONT_POSITION));

        MainActivity main = openNews();
        RecyclerView newspapers = main.findViewById(R.id.newspaper_recycler);
        // The country chosen in settings decides which newspapers the news screen lists.
        assertEquals("The Hindu", ((TextView) row(newspapers, 0).findViewById(R.id.newspaper_name)).getText().toString());
        // With the grid off the list uses a plain LinearLayoutManager.
        assertFalse(newspapers.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(newspapers.getLayoutManager() instanceof LinearLayoutManager);

        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        // assertSame relies on TypefaceUtils.load returning its cached Typeface for a path, so a
        // match shows the login screen uses the chosen font.
        assertSame(TypefaceUtils.load(login.getAssets(), "fonts/merienda.ttf"),
                ((TextView) login.findViewById(R.id.text_signup)).getTypeface());
    }
}
