/*
 * Shows the app's preferences as eight switches plus font and country spinners, each backed by a
 * key in the Paper book. onCreate first initializes Paper and sets Calligraphy's default font from
 * the stored path. It then inflates the layout, binds the views, attaches the spinner adapters and
 * listeners, and only after that restores every stored value with applyAllSettings. Spinner
 * choices are written as soon as they are selected. Switch changes go through onSwitchClick, which
 * writes the new boolean and shows a toast.
 */
package com.bralavio.worldnewspapers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.bralavio.worldnewspapers.Adapter.CountryAdapterForSettings;
import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Common.Countrys;

import io.paperdb.Paper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends Activity {

    Switch sleep_prevent;
    Switch brows_fullscreen;
    Switch useExternalBrowser;
    Switch javascriptEnable;
    Switch imageLoad;
    Switch gridView;
    Switch adBlock;
    Switch zoomControl;
    /**
     * Both spinners persist an index: the font spinner also stores the matching path, while the
     * country spinner stores only its position.
     */
    private Spinner countrySpinner,spinnerCustomFont;
    /**
     * Static, so the adapter is held by the class rather than the instance; each call to
     * selectCountry replaces it.
     */
    private static CountryAdapterForSettings countryAdapter;


    /**
     * Parallel to fontName by index: the entry shown at position i in the spinner is saved as
     * fontPaths[i], so both arrays must keep the same length and order.
     */
    private static final String[] fontPaths = {"","fonts/cormorant_upright.ttf","fonts/courgette.ttf","fonts/eimessiri.ttf","fonts/merienda.ttf"};
    private static final String[] fontName = {"Default","Cormorant Upright","Courgette","EIMessiri","Merienda"};



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured font to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paper must be initialized before the first book() call, which comes on the next line
        // when the stored font is read.
        Paper.init(getApplicationContext());
        // The default font comes from the stored path, falling back to the Courgette file. Because
        // it is set here before setContentView, a font chosen on this screen appears only in
        // activities created afterwards.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(Paper.book().read(Common.SELECTED_FONT,"fonts/courgette.ttf"))
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_settings);

        sleep_prevent = findViewById(R.id.sleep_prevent);
        brows_fullscreen = findViewById(R.id.brows_fullscreen);
        useExternalBrowser = findViewById(R.id.use_external_browser);
        javascriptEnable = findViewById(R.id.javascript_enable);
        imageLoad = findViewById(R.id.image_load_enable);
        gridView = findViewById(R.id.grid_view_enable);
        adBlock = findViewById(R.id.browser_ad_block);
        spinnerCustomFont = findViewById(R.id.fontSpinner);
        zoomControl = findViewById(R.id.zoom_control);
        countrySpinner = findViewById(R.id.countrySpinner);
        // Adapters must be in place before applyAllSettings calls setSelection, or the stored
        // positions would be applied to empty spinners.
        selectCountry();
        selectFonts();
        applyAllSettings();
    }
    /**
     * Copies each stored value into its widget, with a default for any missing key. Keys written
     * as literals here ("brows_fullscreen", "load_with_image", "ad_block", "zoom_control_enable")
     * must match the literals written in onSwitchClick.
     */
    private void applyAllSettings(){
        // Default index 2 is Courgette, and fontPaths[2] equals the fallback path used in
        // onCreate, so a fresh install shows a consistent choice.
        spinnerCustomFont.setSelection(Paper.book().read(Common.SELECTED_FONT_POSITION,2));
        // The listeners are already attached, so the selection callback that follows layout writes
        // this same restored position back, and the store is left unchanged.
        countrySpinner.setSelection(Paper.book().read(Common.SELECTED_COUNTRY_POSITION,0));

        // Defaults when a key is absent: sleep prevention, grid view and ad blocking start on; the
        // other five switches start off.
        if (Paper.book().read(Common.PREVENT_SLEEP,true)){
            sleep_prevent.setChecked(true);
        }else {
            sleep_prevent.setChecked(false);
        }
        if (Paper.book().read("brows_fullscreen",false)){
            brows_fullscreen.setChecked(true);
        }else {
            brows_fullscreen.setChecked(false);
        }
        if (Paper.book().read(Common.USE_EXTERNAL_BROWSER,false)){
            useExternalBrowser.setChecked(true);
        }else {
            useExternalBrowser.setChecked(false);
        }
        if (Paper.book().read(Common.USE_JAVASCRIPT,false)){
            javascriptEnable.setChecked(true);
        }else {
            javascriptEnable.setChecked(false);
        }
        if (Paper.book().read("load_with_image",false)){
            imageLoad.setChecked(true);
        }else {
            imageLoad.setChecked(false);
        }
        if (Paper.book().read(Common.LIST_GRID_VIEW,true)){
            gridView.setChecked(true);
        }else {
            gridView.setChecked(false);
        }
        if (Paper.book().read("ad_block",true)){
            adBlock.setChecked(true);
        }else {
            adBlock.setChecked(false);
        }
        if (Paper.book().read("zoom_control_enable",false)){
            zoomControl.setChecked(true);
        }else {
            zoomControl.setChecked(false);
        }

    }

    /**
     * Fills the font spinner with the display names. On each selection it stores both the path and
     * the index, so applyAllSettings can later restore the spinner.
     */
    private void selectFonts() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, fontName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCustomFont.setAdapter(adapter);

        spinnerCustomFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position indexes fontPaths directly, which holds only because the adapter was
                // built from fontName and the two arrays have the same length.
                Paper.book().write(Common.SELECTED_FONT,fontPaths[position]);
                Paper.book().write(Common.SELECTED_FONT_POSITION,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the country spinner from the shared country name and flag arrays; only the chosen
     * index is persisted, not the name.
     */
    private void selectCountry() {
        String[] coutryName = Countrys.ALL_COUNTRYS;
        Integer[] coutryFlag = Countrys.ALL_COUNTRY_FLAG_IMAGE;
        // Names and flags are passed side by side, so the adapter relies on them lining up by
        // index.
        countryAdapter = new CountryAdapterForSettings(getApplicationContext(), coutryName,coutryFlag );
        countrySpinner.setAdapter(countryAdapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Paper.book().write(Common.SELECTED_COUNTRY_POSITION,position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Public handler that takes the clicked view, reads the switch's new checked state and
     * branches on the view id. Each case writes that state under its key and confirms with a
     * toast; ids without a case are ignored.
     */
    public void onSwitchClick(View view){

        // isChecked already reflects the toggle the user just made, so on is the value to store.
        boolean on = ((Switch)view).isChecked();

        switch (view.getId()){
            case R.id.sleep_prevent:
                if (on){
                    sleep_prevent.setChecked(true);
                    Paper.book().write(Common.PREVENT_SLEEP,true);
                    Toast.makeText(getApplicationContext(),"Awake Mood Start",Toast.LENGTH_LONG).show();
                }else {
                    sleep_prevent.setChecked(false);
                    Paper.book().write(Common.PREVENT_SLEEP,false);
                    Toast.makeText(getApplicationContext(),"Sleep Mood Start",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.brows_fullscreen:
                if (on){
                    brows_fullscreen.setChecked(true);
                    Paper.book().write("brows_fullscreen",true);
                    Toast.makeText(getApplicationContext(),"Fullscreen enable",Toast.LENGTH_LONG).show();
                }else {
                    brows_fullscreen.setChecked(false);
                    Paper.book().write("brows_fullscreen",false);
                    Toast.makeText(getApplicationContext(),"Fullscreen disable",Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.browser_ad_block:
                if (on){
                    adBlock.setChecked(true);
                    Paper.book().write("ad_block",true);
                    Toast.makeText(getApplicationContext(),"Ad Block on",Toast.LENGTH_LONG).show();
                }else {
                    adBlock.setChecked(false);
                    Paper.book().write("ad_block",false);
                    Toast.makeText(getApplicationContext(),"Ad block off",Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.use_external_browser:
                // This switch is gated on the stored register_this_app flag, which defaults to
                // false.
                if (Paper.book().read("register_this_app",false)){

                    if (on){
                        useExternalBrowser.setChecked(true);
                        Paper.book().write(Common.USE_EXTERNAL_BROWSER,true);
                        Toast.makeText(getApplicationContext(),"External browser use",Toast.LENGTH_LONG).show();
                    }else {
                        useExternalBrowser.setChecked(false);
                        Paper.book().write(Common.USE_EXTERNAL_BROWSER,false);
                        Toast.makeText(getApplicationContext(),"External browser not use",Toast.LENGTH_LONG).show();
                    }
                }else {
                    // Without that flag the switch is forced back off and nothing is written, so
                    // USE_EXTERNAL_BROWSER keeps its previous value.
                    useExternalBrowser.setChecked(false);
                    Toast.makeText(getApplicationContext(),"Only pro user access",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.javascript_enable:
                if (on){
                    javascriptEnable.setChecked(true);
                    Paper.book().write(Common.USE_JAVASCRIPT,true);
                    Toast.makeText(getApplicationContext(),"Use javascript for Internal browser",Toast.LENGTH_LONG).show();
                }else {
                    javascriptEnable.setChecked(false);
                    Paper.book().write(Common.USE_JAVASCRIPT,false);
                    Toast.makeText(getApplicationContext(),"Not use javascript for Internal browser",Toast.LENGTH_LONG).show();
                }
                break;
            // Stored under the literal key load_with_image, the same key applyAllSettings reads.
            case R.id.image_load_enable:
                if (on){
                    imageLoad.setChecked(true);
                    Paper.book().write("load_with_image",true);
                    Toast.makeText(getApplicationContext(),"Browser load without image",Toast.LENGTH_LONG).show();
                }else {
                    imageLoad.setChecked(false);
                    Paper.book().write("load_with_image",false);
                    Toast.makeText(getApplicationContext(),"Browser load with image",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.grid_view_enable:
                if (on){
                    gridView.setChecked(true);
                    Paper.book().write(Common.LIST_GRID_VIEW,true);
                    Toast.makeText(getApplicationContext(),"Grid view enable",Toast.LENGTH_LONG).show();
                }else {
                    gridView.setChecked(false);
                    Paper.book().write(Common.LIST_GRID_VIEW,false);
                    Toast.makeText(getApplicationContext(),"Grid view disable",Toast.LENGTH_LONG).show();
                }
                break;

            // zoom_control_enable is likewise a literal key, used in this class only here and in
            // applyAllSettings.
            case R.id.zoom_control:
                if (on){
                    zoomControl.setChecked(true);
                    Paper.book().write("zoom_control_enable",true);
                    Toast.makeText(getApplicationContext(),"Zoom control enable",Toast.LENGTH_LONG).show();
                }else {
                    zoomControl.setChecked(false);
                    Paper.book().write("zoom_control_enable",false);
                    Toast.makeText(getApplicationContext(),"Zoom control disable",Toast.LENGTH_LONG).show();
                }
                break;

        }


    }
}
