/*
 * Shows the signed-in user's account details and lets the user toggle push registration, change
 * the display name and open the email and password screens. onCreateView builds the view, binds
 * the push checkbox to the stored preference, starts the info request and registers the button
 * clicks. The reply fills in the email, birth date and country, while the user ID and display name
 * come from preferences. A display-name change sends its own request. On success it updates the
 * label and runs a progress dialog that advances once per second. The task field is shared by both
 * requests, so cancel handlers act on whichever request was started last.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.master.Master;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user account edit
 *
 */
public class EditAccountFragment extends BaseFragment {
	
	private TextView tvCountry;
	private TextView tvUserID;
	private TextView tvDisplayName;
	private TextView tvEmail;
	private TextView tvBirth;
	private CheckBox pushSettingCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The root view comes from the base class and is what this method returns; the layout and
		// view lookups that follow use base-class helpers.
		baseView = super.onCreateView(inflater, container, savedInstanceState);
		
		setContentView(R.layout.fragment_editaccount);
		// view initialize
		tvCountry = (TextView)findViewById(R.id.tvCountry);
		tvUserID = (TextView)findViewById(R.id.tvUserID);
		tvDisplayName = (TextView)findViewById(R.id.tvDisplayName);
		tvEmail = (TextView)findViewById(R.id.tvEmail);
		tvBirth = (TextView)findViewById(R.id.tvBirth);
		pushSettingCheckBox = (CheckBox)findViewById(R.id.pushSettingCheckbox);
		
		// The stored state is applied before the listener is attached, so setting it does not
		// trigger a register or unregister call.
		pushSettingCheckBox.setChecked(PrefUtils.isPush(getApplicationContext()));
		pushSettingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onCheckChangedPushSetting(isChecked);
			}
		});
		
		// get account info
		loadInfo();
		// set onclick listener
		setOnClickListeners();
		
		return baseView;
	}
	private void onCheckChangedPushSetting(boolean isChecked) {
	    // Checked registers the device with GCM and unchecked unregisters it; the stored push
	    // preference is not changed here.
	    if(isChecked){
	        GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
	    } else {
	        GCMRegistrar.unregister(getApplicationContext());
	    }
	}
	
	@Override
	protected void setOnClickListeners() {
		super.setOnClickListeners();
		// set onclick listener
		setClickListener(R.id.btEmailChange);
		setClickListener(R.id.btPasswordChange);
		setClickListener(R.id.btNameChange);
	}
	
	/**
	 * get account info
	 */
	private void loadInfo() {
		List<NameValuePair> param = WebAPIUtils.getAccountInfo(getApplicationContext());
		task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			private ProgressDialog progress;
			
			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the wait dialog asks the task to stop without interrupting it
						// and also finishes the host activity.
						if(task != null) {
							task.cancel(false);
						}
						if(getActivity() != null) {
							getActivity().finish();
						}
					}
				});
				progress.show();
			}
			@Override
			public void onPostExecute() {
				progress.dismiss();
			}
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				setInfo(result); // <- callback
			}
		});
		task.execute(StringUtils.concat(SystemState.URL_MID_MAIN, "info.aspx"));
	}
	/**
	 * get account info callback
	 * @param result
	 */
	private void setInfo(JSONObject result) {
		// The reply must contain email, bd and _ucid. A missing key throws, the exception is only
		// printed, and later fields stay unset; for example, without bd the country is never
		// filled in.
		try {
			tvUserID.setText(PrefUtils.getUserAccount(getApplicationContext()));
			tvDisplayName.setText(PrefUtils.getUserNickName(getApplicationContext()));
			tvEmail.setText(result.getString("email"));
			tvBirth.setText(result.getString("bd"));
			
			int countryId = result.getInt("_ucid");
			// A country id of zero or below leaves the country label as laid out.
			if(countryId > 0){
				String n = Master.getCountryName(countryId);
				tvCountry.setText(n);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onClickBtn(View v) {
		
		switch (v.getId()) {
		case R.id.btPasswordChange:
			// The password screen is started with no extras.
			Intent intent = new Intent(getActivity(), PasswordChangeActivity.class);
			startActivity(intent);
			
			break;
		case R.id.btNameChange:
			// 名前変更のアラートを表示
			
			final EditText editView = new EditText(getActivity());
	    	    // A fresh EditText is created on each click, so every dialog starts empty.
	    	    new AlertDialog.Builder(getActivity())  
	    	        .setIcon(android.R.drawable.ic_dialog_info)  
	    	        .setTitle("Type in new Display Name")  
	    	        .setView(editView)  
	    	        .setPositiveButton("OK",new DialogInterface.OnClickListener() {  
	    	            public void onClick(DialogInterface dialog,  
	    	                    int whichButton) {  
	    	            	
	    	            	String nn = editView.getText().toString();
	    	            	
	    	            	// Empty input shows a toast and sends nothing; the dialog still
	    	            	// closes, because the positive button dismisses it.
	    	            	if(StringUtils.isEmpty(nn)) {
	        					Toast.makeText(getApplicationContext(), "Please specify new Display Name.", Toast.LENGTH_LONG).show();
	        					return;
	        				}
	
	    					changeDisplayName(nn);
	    	        }})
	    	        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {  
	    	            // Empty handler: Cancel only closes the dialog.
	    	            public void onClick(DialogInterface dialog,  
	    	                    int whichButton) {  
	    	            	
	    	        }})  
	    	        .show();
			break;
		case R.id.btEmailChange:
			
			intent = new Intent(getActivity(), EmailChangeActivity.class);
			// Passes the email currently displayed, which is the server value once loadInfo has
			// succeeded.
			intent.putExtra("KEY_EMAIL", tvEmail.getText());
			startActivity(intent);
			break;
		}
	}

	
	/**
	 * Holds the most recently started request; both progress-dialog cancel handlers and the dialog
	 * from onCreateDialog cancel through it.
	 */
	private ConnectionTask task;
	private ProgressDialog pd;
	
	/**
	 * 表示名の変更
	 * @param nickname
	 */
	private void changeDisplayName(String nickname) {
		// A final copy so the anonymous listener can show the new name in the toast and the label.
		final String n = nickname;
		List<NameValuePair> param = WebAPIUtils.getChangeNickName(getApplicationContext(), nickname);
		task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener() {
			private ProgressDialog progress;
			@Override
			public void onPreExecute() {
				progress = DialogUtils.createProgress(getActivity(), "", getString(R.string.dialog_message_please_wait), true);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(task != null) {
							task.cancel(false);
						}
						if(getActivity() != null) {
							getActivity().finish();
						}
					}
				});
				progress.show();
			}
			@Override
			public void onPostExecute() {
				progress.dismiss();
			}
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				Toast.makeText(getActivity(), "Your Display name has been changed to '"+n+"'.", Toast.LENGTH_LONG).show();
				tvDisplayName.setText(n);
				processSuceedEnd();
			}
		});
		task.execute(StringUtils.concat(SystemState.URL_MID_MAIN, "changemember.aspx"));
	}
	
	/**
	 * The dialog has a maximum of 20 and the timer first fires after 1 s, then every 1 s. Ticks 1
	 * to 20 raise the progress from 0 to 20, and tick 21 finds 20 and closes it, so it stays open
	 * about 21 seconds.
	 */
	private void processSuceedEnd() {
		// Bound to the thread calling this method; each timer tick posts progressAdd here rather
		// than running it on the Timer's own thread.
		final Handler handler = new Handler();
		timer = new Timer();
		pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Please wait a moment.");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(20);
        pd.setProgress(0);
        pd.show();
		
		// This local shadows the task field, so the field keeps referring to the connection task.
		final TimerTask task = new TimerTask()
        {
          @Override
          public void run()
          {
            handler.post(new Runnable()
            {
              public void run()
              {
                progressAdd();
              }

            });
          }
        };
        // 1000 ms initial delay, then a 1000 ms period, until progressAdd cancels the timer.
        timer.schedule(task, 1000,1000);
	}
	
	private void progressAdd()
	{
	  int i = pd.getProgress();
	
	  // The >= check closes the dialog on the tick after it reaches 20 and stops further ticks by
	  // cancelling the timer.
	  if(i >= 20)
	  {
		pd.dismiss();
	    timer.cancel();
	  }
	  else
	  {
	    pd.setProgress(i+1);
	  }
	}
	
	/**
	 * Id 0 builds a cancelable connecting dialog that cannot be dismissed by an outside touch; any
	 * other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		switch (id) {
		case 0:
			dialog = new ProgressDialog(getActivity());
			dialog.setTitle(R.string.dialog_title_connecting);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancels with interruption allowed, unlike the progress dialogs, which pass
					// false.
					task.cancel(true);
				}
			});			
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}
	
	/**
	 * A new timer is created on each successful name change; progressAdd cancels it once the
	 * dialog has finished.
	 */
	Timer timer = null;
	
	public static interface OnRegistEventListener {
		void onSent();
		void onErrorEnd();
	}
}
