/*
 * Hosts the sticker picker: a ViewPager with one All_Fragment page per entry in
 * Constants.sticker_categories, and a TabLayout whose tabs show each category name over its icon.
 * setviewpager builds the pages. The tab loop in onCreate then styles tab 0 as selected and the
 * rest as unselected, and the tab listener swaps styles as the selection moves. A page fragment
 * reports the chosen sticker by setting this activity's result and finishing it, so the caller
 * receives tab and pos extras. onActivityResult passes on a result that comes back from a request
 * made with code 222.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Sticker_Selection extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Each tab style change inflates a fresh view into one of these, so they hold only the latest.
     */
    private TextView tabtext2, tabtext, tabtext3;




    /**
     * Each page gets its category index as the "position" argument, which All_Fragment uses to
     * pick its stickers and to report its tab.
     */
    private void setviewpager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < Constants.sticker_categories.length; i++) {
            Fragment fragment = new All_Fragment();
            Bundle args = new Bundle();
            args.putInt("position", i);
            fragment.setArguments(args);
            adapter.addFragment(fragment, Constants.sticker_categories[i]);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps pages and titles in two parallel lists filled by addFragment. All pages are built
     * before the adapter is set, and getItem returns those same instances.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();


        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {

            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {        super.onActivityResult(requestCode, resultCode, data);
        // Copies tab (9 if missing) and pos (0 if missing) into a new result and finishes, so the
        // choice passes on to this activity's caller.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            Intent intent = new Intent(getApplicationContext(), Sticker_Selection.class);
            intent.putExtra("tab", data.getIntExtra("tab", 9));
            intent.putExtra("pos", data.getIntExtra("pos", 0));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);//inflating layout

        tabLayout = findViewById(R.id.tablayout);//reference for tab layout
        viewPager = findViewById(R.id.pager);  //  reference for view pager
        // The tabs are linked before the pager has an adapter and are created when setviewpager
        // sets it, which must happen before getTabAt is called below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);

        setviewpager(viewPager);

        Toolbar toolbar = findViewById(R.id.toolbar_stickers);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Sticker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        // Tab 0 gets the selected style (bold serif, size 15, cyan text) because the pager opens
        // on page 0. The other tabs get size 12 in the lighter color. Every tab uses
        // sticker_select[i] as its top icon.
        for (int i = 0; i < Constants.sticker_categories.length; i++) {

            if (i == 0) {
                tabtext = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabtext.setText(Constants.sticker_categories[0]);
                tabtext.setCompoundDrawablesRelativeWithIntrinsicBounds(0, Constants.sticker_select[0], 0, 0);
                tabtext.setTextColor(Color.parseColor("#00BCD4"));
                tabtext.setTextSize(15);
                tabtext.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

                // Clearing the custom view first drops any view already attached before the new
                // one is set.
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabtext);
            } else {
                tabtext = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabtext.setText(Constants.sticker_categories[i]);
                tabtext.setCompoundDrawablesRelativeWithIntrinsicBounds(0, Constants.sticker_select[i], 0, 0);
                tabtext.setTextColor(Color.parseColor("#A5DAD5"));
                tabtext.setTextSize(12);
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabtext);
            }


        }
        // Extending ViewPagerOnTabSelectedListener keeps tab taps switching pages through the
        // super calls, while the overrides restyle the tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int pos = tab.getPosition();
                tabtext2 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                // Finds the index equal to the tab's position and stops there; the new view is
                // styled like the selected tab 0 in the loop above.
                for (int i = 0; i <= Constants.sticker_categories.length; i++) {
                    if (pos == i) {
                        tabtext2.setText(Constants.sticker_categories[i]);

                        tabtext2.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                        tabtext2.setTextSize(15);
                        tabtext2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, Constants.sticker_select[i], 0, 0);
                        tabtext2.setTextColor(Color.parseColor("#00BCD4"));
                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(tabtext2);
                        break;
                    }


                }

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


                super.onTabUnselected(tab);

                int pos = tab.getPosition();
                tabtext3 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                // Same search as in onTabSelected, restoring the unselected style.
                for (int i = 0; i <= Constants.sticker_categories.length; i++) {
                    if (pos == i) {
                        tabtext3.setText(Constants.sticker_categories[i]);
                        tabtext3.setTextSize(12);
                        tabtext3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, Constants.sticker_select[i], 0, 0);
                        tabtext3.setTextColor(Color.parseColor("#A5DAD5"));
                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(tabtext3);
                        break;
                    }


                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
