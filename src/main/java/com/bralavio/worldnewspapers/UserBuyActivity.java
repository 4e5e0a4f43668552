/*
 * Hosts RegHomeFragment, placing a new instance into the id_for_reg_fragment container with
 * slide-from-bottom animations when the activity is created.
 */
package com.bralavio.worldnewspapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bralavio.worldnewspapers.Fragment.RegHomeFragment;

public class UserBuyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_buy);
        RegHomeFragment fragment = new RegHomeFragment() ;
        // replace removes any fragment already in that container before adding this one.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_buttom, R.anim.anim_slide_out_from_buttom)
                .replace(R.id.id_for_reg_fragment, fragment, fragment.getTag())
                .commit();
    }
}
