/*
 * Hosts the app's fragments and its options menu. attachBaseContext wraps the context for
 * Calligraphy, and onCreate sets the default font from Paper before any view is inflated, so the
 * stored font reaches every view. The body swaps between CountrySelectFragment and HomeFragment in
 * a single container, and the menu opens the favorites, settings or login screens.
 */
package com.bralavio.worldnewspapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Fragment.CountrySelectFragment;
import com.bralavio.worldnewspapers.Fragment.HomeFragment;

import io.paperdb.Paper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paper must be initialized before the book reads that follow.
        Paper.init(getApplicationContext());
        // This must run before setContentView, because fonts are applied as views inflate. A newly
        // chosen font shows only when the activity is created again. Courgette is used when no
        // font was stored.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(Paper.book().read(Common.SELECTED_FONT, "fonts/courgette.ttf"))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_main);

        // Until a country is picked for the first time, the picker is the first screen.
        if (Paper.book().read(Common.FIRST_TIME, true))
            showFragment(new CountrySelectFragment());
        else
            showFragment(new HomeFragment());
    }

    /**
     * replace drops whatever fragment the container held, so it only ever shows one screen. The
     * transaction is not added to the back stack, so Back leaves the activity instead of returning
     * to the earlier fragment.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.id_for_fragment, fragment, fragment.getTag())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select_country:
                showFragment(new CountrySelectFragment());
                return true;
            case R.id.menu_favorite:
                startActivity(new Intent(this, FavoriteActivity.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.menu_go_pro:
                // Going pro and inviting both pass through login, and only the workName differs.
                // As the tests show, user_urn_credit leads on to the purchase screen and
                // user_invite to sharing the reference code.
                startLogin("user_urn_credit");
                return true;
            case R.id.menu_invite:
                startLogin("user_invite");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** LoginActivity reads what to do after the login from the "workName" extra. */
    private void startLogin(String workName) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("workName", workName);
        startActivity(intent);
    }
}
