/*
 * Builds a tabbed screen from a ViewPager and a TabLayout linked to it. The pager's adapter
 * creates one fragment per page through the child fragment manager. TAB_TITLES gives both the page
 * count and the tab labels, while getItem picks the fragment class by position.
 */
package com.bralavio.worldnewspapers.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavio.worldnewspapers.R;

/**
 * Three tabs for the chosen country: newspapers, weather news and local news.
 */
public class HomeFragment extends Fragment {

    /**
     * Its length is the page count, so each added title adds a page that getItem must also handle.
     */
    private static final String[] TAB_TITLES = {"Newspapers", "Weather", "Local News"};

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // The child fragment manager ties the tabs' fragments to this fragment's life.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return NewspaperFragment.getInstance();
                    case 1:
                        return WeatherNewsFragment.getInstance();
                    // Every position past 1 lands here. A fourth title would therefore show
                    // another LocalNewsFragment.
                    default:
                        return LocalNewsFragment.getInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // Creates one tab per page with getPageTitle's text, and keeps tab taps and page swipes in
        // step.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }
}
