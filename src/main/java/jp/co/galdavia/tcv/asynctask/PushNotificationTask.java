/*
 * Sends a push-notification registration request and, on a successful reply, saves the auth ticket
 * and records the regist flag as the push setting. It reports to no listener. A missing connection
 * cancels the task silently, and a null, failed or unparsable reply changes nothing beyond the
 * log.
 */
package jp.co.galdavia.tcv.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.constant.WebAPIConst;
import jp.co.galdavia.tcv.util.CommonUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * プッシュ通知登録処理
 *
 */
public class PushNotificationTask extends AsyncTask<String, Void, JSONObject> {
	
	private Context context;
	private List<NameValuePair> para;
	/**
	 * Value written to the push preference when the reply succeeds.
	 */
	private boolean regist;

	public PushNotificationTask( Context context, List<NameValuePair> para, boolean regist ) {
		this.context = context;
		this.para = para;
		this.regist = regist;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if( !CommonUtils.isConnected( context ) ){
			// A cancelled task skips onPostExecute, so nothing is saved and no message is shown.
			this.cancel( true );
		}
	}

	@Override
	protected JSONObject doInBackground(String... url) {				
		return WebAPIUtils.getJSONData( url[0], para );
	}

	@Override
	protected void onPostExecute( JSONObject result ) {
		LogUtils.v( "TEST", "push result = " + result );
		super.onPostExecute( result );
		if( result != null ){
			try {
				
				int status = result.getInt( "status" );
	        	
				//正常終了
	        	if( status >= WebAPIConst.RESULT_STATUS_REGULAR && status <= WebAPIConst.RESULT_STATUS_REGULAR_END  ){
	        		// A success status other than REGULAR shows the server's err text. If err is
	        		// absent, the JSONException ends the method before anything is saved.
	        		if( status != WebAPIConst.RESULT_STATUS_REGULAR ){
	        			Toast.makeText( context, result.getString( "err" ), Toast.LENGTH_LONG ).show();
	        		}
	        		
					PrefUtils.saveAuthticket( context, result );

					if( regist ){
						PrefUtils.setPush( context, true );
					}else{
						PrefUtils.setPush( context, false );
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
