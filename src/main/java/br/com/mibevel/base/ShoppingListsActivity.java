package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.shoppinglist.ShoppingListStoreFragment;
import app.shoppinglist.ShoppingListsFragment;

import br.com.mibevel.utils.ui.MibevelBaseActivity;

import com.google.android.material.tabs.TabLayout;

/**
 * The SHOPPING_LIST module's screen (redirect 12): the client's lists and the store's lists, a tab
 * each. Written from its callers: ShoppingListController opens it, the lists fragments ask it for
 * the login (request 300) and ShoppingListsFragment handles the new-list item of its menu.
 */
public class ShoppingListsActivity extends MibevelBaseActivity {
    static final int LOGIN_REQUEST = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_lists);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.shopping_lists_title);
        ViewPager pager = findViewById(R.id.shopping_lists_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ShoppingListsFragment() : new ShoppingListStoreFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.shopping_lists_tab_mine : R.string.shopping_lists_tab_store);
            }
        });
        ((TabLayout) findViewById(R.id.shopping_lists_tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shopping_lists, menu);
        return true;
    }

    /** Back from the login: the tabs are made again for the client now logged in. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            recreate();
        }
    }
}
