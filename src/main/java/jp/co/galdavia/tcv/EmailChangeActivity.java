/*
 * Hosts EmailChangeFragment, passing it the current address from the intent's KEY_EMAIL extra, and
 * turns the fragment's success callback into a toast, RESULT_OK and finish. The action-bar save
 * item with id 4 calls fragment.Send(), so the fragment, not this activity, validates the input
 * and sends the request.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;

public class EmailChangeActivity extends BaseActivity {

	private EmailChangeFragment fragment;
	private String curentEmail="";

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen name from getAnalyticsTrackState on every resume, not only when the
		// activity is created.
		GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState());
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emailchange);
		getSupportActionBar().setTitle("Change Email Address");

		curentEmail = getIntent().getStringExtra("KEY_EMAIL");

		fragment = new EmailChangeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_EMAIL", curentEmail);
		fragment.setArguments(bundle);

		// onSent closes the screen with RESULT_OK for the caller; onErrorEnd does nothing, so the
		// user stays on this screen after the error dialog is closed.
		fragment.setOnRegistEventListener(new EmailChangeFragment.OnRegistEventListener() {
			@Override
			public void onSent() {
				Toast.makeText(getBaseContext(), R.string.emailChanged,
						Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onErrorEnd() {

			}
		});

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.left_draw, fragment);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 4 is matched by the case 4 branch in onOptionsItemSelected; changing one means
		// changing the other.
		MenuItem actionItem = menu.add(Menu.NONE, 4, Menu.NONE, "save");
		actionItem.setIcon(android.R.drawable.ic_menu_save);
		MenuItemCompat.setShowAsAction(actionItem,
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected boolean isAdvancedSearchIconShown() {
		return false;
	}

	protected void onClickSaveButton() {
		fragment.Send();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case 4:
			onClickSaveButton();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	String getAnalyticsTrackState() {
		return "S-08 メールアドレス変更画面";
	}
}
