/*
 * Stand-in for the TutoShowcase library (not served): shows a tutorial layout over the whole
 * activity with a swipe hint in its middle, until it is tapped. It draws no hand animation and does
 * not move to the view given to on().
 */
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TutoShowcase {

    private final Activity activity;
    private final FrameLayout container;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        });
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setContentView(int layoutId) {
        LayoutInflater.from(activity).inflate(layoutId, container, true);
        return this;
    }

    public TutoShowcase on(View view) {
        return this;
    }

    public TutoShowcase displaySwipableLeft() {
        return hint("\u2190 Swipe");
    }

    public TutoShowcase displaySwipableRight() {
        return hint("Swipe \u2192");
    }

    private TutoShowcase hint(String text) {
        TextView hint = new TextView(activity);
        hint.setText(text);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(28);
        container.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return this;
    }

    public TutoShowcase show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }
}
