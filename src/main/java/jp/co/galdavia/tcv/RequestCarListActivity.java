/*
 * Hosts the request list fragment and adds a toolbar action that opens the request form. The form
 * is started for a result, with the menu item id used as the request code. When the form returns
 * RESULT_OK, the activity finds the list fragment by its tag and asks it to reload, so a newly
 * sent request appears in the list.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class RequestCarListActivity extends BaseActivity {

	/**
	 * Used both as the menu item id and as the startActivityForResult request code, so
	 * onOptionsItemSelected and onActivityResult match the same constant.
	 */
	private static final int REQUEST_REQUEST_CAR_FORM = 1;
	/**
	 * The tag set in the transaction below is what onActivityResult uses to find the fragment
	 * again.
	 */
	private static final String TAG_FRAGMENT_REQUEST_CAR_LIST = "RequestCarListFragment";

	@Override
	protected void onResume() {
		super.onResume();
		
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}

	// ********************************************************************** 
	// Override Methods
	// **********************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_requestcarlist);
		getSupportActionBar().setTitle("Request car list");

		// ********************************************************************** 
		// 車両要望画面
		// **********************************************************************
		RequestCarListFragment requestCarListFragment = new RequestCarListFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.left_draw, requestCarListFragment, TAG_FRAGMENT_REQUEST_CAR_LIST);
		fragmentTransaction.commit();
		
		// ナヴィゲーションドロワーの設定
		setNavigationDrawer();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(isRequestCarFormIconShown()){
			// Group 0 and order 0. The item id ties the click back to onOptionsItemSelected.
			MenuItem item = menu.add(0, REQUEST_REQUEST_CAR_FORM, 0, "request car form");
			item.setIcon(R.drawable.icon_requestcar);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}

		// Returning true makes the menu display, even when the form icon is hidden.
		return true;
	}

	/**
	 * Hook that defaults to showing the icon; a subclass can override it to hide the form action.
	 */
	protected boolean isRequestCarFormIconShown(){
		return true;
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	// ********************************************************************** 
	// Event Methods
	// **********************************************************************

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isFinally = false;

		switch (item.getItemId()) {
		case REQUEST_REQUEST_CAR_FORM:
			this.onClickRequestCarForm(item);
			isFinally = true;
			break;
		default:
			// Any item this class did not add is passed to the base class.
			isFinally = super.onOptionsItemSelected(item);
		}
		return isFinally;
	}


	private void onClickRequestCarForm(MenuItem item){
		Intent intent = new Intent(getApplicationContext(), RequestCarFormActivity.class);
		startActivityForResult(intent, REQUEST_REQUEST_CAR_FORM);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case REQUEST_REQUEST_CAR_FORM:
			// Only a successful form result triggers a reload. A cancelled form leaves the list as
			// it is.
			if(resultCode == RESULT_OK){
				RequestCarListFragment requestCarListFragment = (RequestCarListFragment)getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_REQUEST_CAR_LIST);
				
				// findFragmentByTag returns null if no fragment is registered under the tag, so
				// the reload is skipped.
				if(requestCarListFragment != null){
					requestCarListFragment.requestLoad();
				}
			}
			break;
		}
		
		// The base class is still called for every request code, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
			
	}

	@Override
	String getAnalyticsTrackState() {
		return "CS-12 車両要望一覧画面";
	}

}
