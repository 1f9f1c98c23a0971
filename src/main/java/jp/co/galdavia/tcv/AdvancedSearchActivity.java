/*
 * Shows the advanced search fragment in the left_draw container, handing it the launch intent's
 * extras wrapped under KEY_EXTRAS. The action bar gets a Reset button plus two overflow entries
 * that bring the search history and bookmarked history screens to the front. Reset removes the
 * fragment, resets the activity's intent data and builds a fresh fragment from that intent.
 * Subclasses choose the fragment class by overriding getAdvancedSearchFragment, and a screen hit
 * goes to analytics on every resume.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.SearchConditionsHistoryCommon;

public class AdvancedSearchActivity extends BaseActivity {
	/**
	 * The fragment now on screen; replaced on each reset so onNewIntent and the next reset act on
	 * the current one.
	 */
	private AdvancedSearchFragment fragment;
	@Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
    }
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Advanced search");

        setContentView(R.layout.activity_advancedsearch);

        fragment = makeAdvancedSearchFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.left_draw, fragment);
        ft.commit();

        setNavigationDrawer();
    }
	@Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        if(fragment != null && fragment.isAdded()) {
	        	fragment.scrollToTop();
	        }
	    }
    /**
     * Factory hook for the fragment class; this base screen returns the plain search fragment.
     */
    protected AdvancedSearchFragment getAdvancedSearchFragment() {
    	return new AdvancedSearchFragment();
    }
    private AdvancedSearchFragment makeAdvancedSearchFragment() {
    	AdvancedSearchFragment fragment = getAdvancedSearchFragment();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras the fragment gets no arguments at all, not an empty bundle.
        if (extras != null) {
        	Bundle bundle = new Bundle();
        	bundle.putBundle("KEY_EXTRAS", extras);
        	fragment.setArguments(bundle);
        }

        return fragment;
    }
    @Override
    protected boolean isAdvancedSearchIconShown() {
    	return false;
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
    	// Reset uses a custom action view, so its taps come from the view's click listener rather
    	// than onOptionsItemSelected.
    	MenuItem item = menu.add(Menu.NONE, Menu.FIRST + 8, Menu.NONE, "Reset");
    	LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.reset_button_layout, null);
    	view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickResetButton();
			}
		});
    	MenuItemCompat.setActionView(item, view);
    	MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    	// Both history items share one id; each has its own click listener, and the order values 1
    	// and 2 fix their place in the overflow.
    	item = menu.add(Menu.NONE, Menu.FIRST + 9, 1, "Search History");
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				final Intent intent = new Intent(getApplicationContext(), SearchConditionsHistoryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER); // ズタ袋
		
		item = menu.add(Menu.NONE, Menu.FIRST + 9, 2, "Bookmarked Search History");
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				final Intent intent = new Intent(getApplicationContext(), BookmarkedSearchConditionsHistoryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER); // ズタ袋
        return super.onCreateOptionsMenu(menu);
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	void onClickResetButton() {
    	// FragmentをRemoveし、再度 Replaceする。
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        
        Intent data = getIntent();
        // This resets the same intent object that makeAdvancedSearchFragment reads next, so the
        // new fragment is built from whatever extras remain after the reset.
        SearchConditionsHistoryCommon.ResetIntentData(data);
        
        fragment = makeAdvancedSearchFragment();
        ft.replace(R.id.left_draw, fragment);
        ft.commit();
    }
	@Override
	String getAnalyticsTrackState() {
		return "CS-10 詳細検索画面";
	}
}
