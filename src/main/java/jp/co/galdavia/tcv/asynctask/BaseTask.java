/*
 * Runs a web API request off the UI thread and turns its JSON reply into a success or failure call
 * on a TaskListener, with feedback to the user along the way. onPreExecute checks connectivity and
 * may show dialog 0 through the fragment. doInBackground fetches JSON for the first URL with the
 * stored parameters. onPostExecute closes the dialog, shows toasts or status messages, saves the
 * auth ticket on success and then calls the listener.
 */
package jp.co.galdavia.tcv.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.BaseFragment;
import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.constant.WebAPIConst;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Used for the connectivity check, toasts and the auth ticket. The Context-only constructor
	 * leaves activity and fragment null, so no dialog is shown or removed and
	 * callJsonStatusMessage is skipped.
	 */
	private Context context;
	private Activity activity = null;
	private BaseFragment fragment = null;
	
	/**
	 * 通信中ダイアログを表示・削除するかどうか.
	 */
	private Boolean showDialog = true;

	private List<NameValuePair> para;
	private TaskListener listener;

	public BaseTask( Activity activity, List<NameValuePair> para,	TaskListener listener ) {
		this.activity = activity;
		this.context = activity;
		this.para = para;
		this.listener = listener;
	}

	public BaseTask( Activity activity, List<NameValuePair> para,	TaskListener listener , Boolean showDialog ) {
		this.activity = activity;
		this.context = activity;
		this.para = para;
		this.listener = listener;
		this.showDialog = showDialog;
	}
	
	public BaseTask( Activity activity, BaseFragment fragment, List<NameValuePair> para,	TaskListener listener ) {
		this.activity = activity;
		this.context = activity;
		this.fragment = fragment;
		this.para = para;
		this.listener = listener;
	}
	
	public BaseTask( Activity activity, BaseFragment fragment, List<NameValuePair> para,	TaskListener listener , Boolean showDialog ) {
		this.activity = activity;
		this.context = activity;
		this.fragment = fragment;
		this.para = para;
		this.listener = listener;
		this.showDialog = showDialog;
	}

	public BaseTask( Context _context, List<NameValuePair> para,	TaskListener listener ) {
		this.context = _context;
		this.para = para;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if( CommonUtils.isConnected( context ) ){
			if( fragment != null && showDialog ){
				fragment.showDialog( 0 );
			}
		}else{
			// Under AsyncTask's rules a cancelled task never reaches onPostExecute, so the
			// listener gets no callback when there is no connection; only the toast tells the
			// user.
			this.cancel( true );
			
			Toast.makeText( context, R.string.common_not_connected, Toast.LENGTH_SHORT ).show();
		}
	}

	@Override
	protected JSONObject doInBackground( String... url ) {
		return WebAPIUtils.getJSONData(url[0], para);
	}

	@Override
	protected void onPostExecute( JSONObject result ) {
		super.onPostExecute(result);
		
		LogUtils.v("TEST", "LOGIN RESULT = " + result );
		
		// The dialog is removed through the fragment when one was given, otherwise through the
		// activity, as long as showDialog is set.
		if( activity != null && fragment != null && showDialog ){
			fragment.removeDialog( 0 );
		}else if( activity != null && showDialog ){
			activity.removeDialog( 0 );
		}
		
		if( result == null ){
			
			Toast.makeText( context, R.string.common_toast_err_connect, Toast.LENGTH_LONG ).show();
			
			if (listener != null) {
				listener.onPostExecuteFailed(result, TaskListener.STATUS_NG, null);
			}
		}else{
			try {
				// An httpstatus key takes priority over status. Its code is passed both as the
				// status and as decimal text, e.g. 404 gives (result, 404, "404").
				if( result.has( "httpstatus")){
					
					WebAPIUtils.callHttpStatusMessage( context, result.getInt( "httpstatus") );
					
					if (listener != null) {
						listener.onPostExecuteFailed(result, result.getInt( "httpstatus") , Integer.toString( result.getInt( "httpstatus") )  );
					}
				} else {
					int status = result.getInt( "status");
					// Any status from RESULT_STATUS_REGULAR through RESULT_STATUS_REGULAR_END
					// counts as success. A status other than REGULAR itself still succeeds, but
					// the server's err text is shown first.
					if (status >= WebAPIConst.RESULT_STATUS_REGULAR && status <= WebAPIConst.RESULT_STATUS_REGULAR_END) {
						if (status != WebAPIConst.RESULT_STATUS_REGULAR) {
							Toast.makeText( context, result.getString( "err" ), Toast.LENGTH_LONG ).show();
						}

						PrefUtils.saveAuthticket( context, result );

						if (listener != null) {
							listener.onPostExecute(result, status, result.getString( "err" ) );
						}

					} else {
						if( activity != null )
							WebAPIUtils.callJsonStatusMessage( activity, result );
						if (listener != null) {
							listener.onPostExecuteFailed(result, status, result.getString( "err" ) );
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onPostExecuteFailed(result, TaskListener.STATUS_EXCEPTION, null);
				}
			}
		}
	}
	
	/**
	 * 登録したリスナを削除する.
	 */
	public void removeTaskListener(){
		listener = null;		
	}
}
