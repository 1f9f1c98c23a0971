/*
 * Base for tabbed screens: subclasses supply the layout, its ViewPager, the tab count, titles and
 * a fragment for each page. onCreate attaches a state-saving pager adapter that asks those methods
 * and adds one action bar tab for each page. It keeps tabs and pages in step both ways: swiping
 * selects the tab, and selecting a tab moves the pager and closes the drawer.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTabActivity extends BaseActivity implements ActionBar.TabListener {

	private android.support.v7.app.ActionBar mActionBar;
	private MyFragmentStatePagerAdapter mMyFragmentStatePagerAdapter;

	protected abstract Fragment getTabItem(int position);
	protected abstract int getTabCount();
	protected abstract int getContentView();
	protected abstract CharSequence getTabPageTitle(int position);
	protected abstract ViewPager getViewPager();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// BaseActivity#setContentView(int layoutResID)をコール
		super.setContentView(getContentView());

		mActionBar = getSupportActionBar();
		ViewPager mViewPager = getViewPager();
		mMyFragmentStatePagerAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyFragmentStatePagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Keeps the tab highlight in step with swipes.
						mActionBar.setSelectedNavigationItem(position);
					}
				});

		mActionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
		// getTabCount is called on every iteration, so it must return the same value throughout
		// this loop.
		for (int i = 0; i < getTabCount(); i++) {
			mActionBar.addTab(mActionBar.newTab()
					.setText(getTabPageTitle(i))
					.setTabListener(this));
		}
	}

	/**
	 * Deprecated because onCreate already sets the layout from getContentView.
	 */
	@Deprecated
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Deprecated
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		super.setContentView(view, layoutParams);
	}

	@Deprecated
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		public MyFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter may destroy and later request pages again, so getTabItem
			// can be called more than once for the same position.
			return BaseTabActivity.this.getTabItem(position);
		}

		@Override
		public int getCount() {
			return BaseTabActivity.this.getTabCount();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return BaseTabActivity.this.getTabPageTitle(position);
		}
	}

	@Override
	public void onTabReselected(android.support.v7.app.ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction arg1) {
		// Moves the pager to the chosen tab, so tab taps and swipes show the same page.
		getViewPager().setCurrentItem(tab.getPosition());
		closeDrawer();
	}

	@Override
	public void onTabUnselected(android.support.v7.app.ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

}
