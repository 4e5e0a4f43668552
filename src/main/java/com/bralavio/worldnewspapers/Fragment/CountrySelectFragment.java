/*
 * Shows every country with its flag in a list and, when one is tapped, records the choice and
 * swaps in the home screen. The tap handler has two paths, chosen by a first-run flag kept in
 * Paper storage. The first pick is saved to storage and sends a launcher shortcut broadcast. Later
 * picks only set static fields on Common for the current process. The news fragments read either
 * that static override or the stored position to choose a country node, so both paths store a list
 * position that doubles as a country-array index.
 */
package com.bralavio.worldnewspapers.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralavio.worldnewspapers.Adapter.CountryAdapter;
import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Common.Countrys;
import com.bralavio.worldnewspapers.HomeActivity;
import com.bralavio.worldnewspapers.Model.CountryModel;
import com.bralavio.worldnewspapers.R;

import io.paperdb.Paper;

import java.util.ArrayList;

public class CountrySelectFragment extends Fragment {

    ListView listView;
    private CountryAdapter adapter;
    /**
     * Row models in the same order as Countrys.ALL_COUNTRYS, so a list position is also an index
     * into the country arrays.
     */
    ArrayList<CountryModel> dataModels;

    public CountrySelectFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_country_select, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Select Country");

        // Paper must be initialised before Paper.book() is read or written in the click handler.
        Paper.init(getContext());
       
        listView=view.findViewById(R.id.country_list);
        dataModels= new ArrayList<>();

        String[] country = Countrys.ALL_COUNTRYS;
        Integer[] flag = Countrys.ALL_COUNTRY_FLAG_IMAGE;

        // Names and flag images are parallel arrays matched by index; the loop runs over the name
        // array, so the flag array must be at least as long.
        for (int i=0;i<country.length;i++)
        {
            dataModels.add(new CountryModel(country[i], flag[i]));
        }
        adapter= new CountryAdapter(getActivity(), dataModels);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CountryModel countryModel = dataModels.get(position);

                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("News for");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(countryModel.getCountryName());

                Snackbar.make(view, "Selected country "+countryModel.getCountryName(), Snackbar.LENGTH_LONG)
                        .setAction("No action", null).show();

                // FIRST_TIME reads as true when nothing is stored, so the first selection after
                // install takes this branch once and then clears the flag.
                if ( Paper.book().read(Common.FIRST_TIME,true))
                {
                    Paper.book().write(Common.SELECTED_COUNTRY_POSITION, position);
                    createShortCut();
                    Paper.book().write(Common.FIRST_TIME, false);
                }
                else
                {
                    // Later picks stay only in static memory and leave the stored position
                    // untouched; CUSTOM_SELECT_COUNTRY tells the news fragments to prefer
                    // COUNTRY_POSITION.
                    Common.COUNTRY_POSITION = position;
                    Common.CUSTOM_SELECT_COUNTRY = true;
                }

                HomeFragment homeFragment = new HomeFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replacing the content of id_for_fragment swaps this list out for a new
                // HomeFragment.
                fragmentTransaction.replace(R.id.id_for_fragment, homeFragment, homeFragment.getTag()).commit();
            }
        });

        return view;
    }

    /**
     * Sends the launcher install-shortcut broadcast for a home-screen icon named after the app
     * that opens HomeActivity with the MAIN action; the duplicate extra set to false asks for no
     * second copy.
     */
    private void createShortCut() {

        Intent shortcutIntent = new Intent(getActivity(),HomeActivity.class);

        shortcutIntent.setAction("android.intent.action.MAIN");

        Intent intent = new Intent();

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getActivity().getString(R.string.app_name));

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.mipmap.ic_launcher));

        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        intent.putExtra("duplicate", false);

        getActivity().sendBroadcast(intent);

    }
}
