/*
 * Performs a web API call in the background and routes the JSON reply to ConnectionTaskListener
 * callbacks, leaving all messages to the user to the listener. The listener hears onPreExecute at
 * the start, then onPostExecute, then one outcome: failed for no reply, HTTP-status failure,
 * success or abnormal failure. A successful reply also saves the auth ticket. A new-version status
 * opens the market screen before the abnormal callback. There is no connectivity check here.
 */
package jp.co.galdavia.tcv.asynctask;

import android.content.Context;
import android.os.AsyncTask;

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
 * 通信するタスク.
 *
 */
public class ConnectionTask extends AsyncTask<String, Integer, JSONObject> {

	protected Context context;
	protected List<NameValuePair> param;
	protected ConnectionTaskListener listener;

	/**
	 * @param context
	 * @param param WebAPIに渡す引数
	 * @param listener コールバック用リスナ
	 */
	public ConnectionTask(Context context, List<NameValuePair> param, ConnectionTaskListener listener) {
		this.context = context;
		this.param = param;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
		if( listener != null )
			listener.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... url) {
		return WebAPIUtils.getJSONData(url[0], param);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Builds a log line of the request parameters, e.g. a=1 and b=2 give "a=1; b=2; ".
		String p = "";
		for( NameValuePair nv : param ){
			p += nv.getName() + "=" + nv.getValue() + "; ";
		}
		
		LogUtils.v( "ConnectionTask", "param = " + p );
		LogUtils.v( "ConnectionTask", "res = " + result );

		if( listener != null )
			listener.onPostExecute();
		
		if (result == null) {
			if( listener != null )
				listener.onPostExecuteFailed();				
		} else {
			try {
				// JSON形式で受け取ったデータのエラーハンドリング
				if( result.has( "httpstatus") && listener != null	){
					// リクエストとレスポンスのステータスがおかしい場合
					listener.onPostExecuteHttpStatusFailed( result, result.getInt( "httpstatus") );
				} else {
					int status = result.getInt( "status");
					// Statuses from RESULT_STATUS_REGULAR through RESULT_STATUS_REGULAR_END
					// inclusive count as success; unlike BaseTask, no toast is shown for them
					// here.
					if ( status >= WebAPIConst.RESULT_STATUS_REGULAR && status <= WebAPIConst.RESULT_STATUS_REGULAR_END ) {
						PrefUtils.saveAuthticket( context, result );

						if( listener != null){
							listener.onPostExecuteSuccessed(result, status, result.getString( "err" ) );								
						}
					} else {
						// バージョンアップが必要な場合.
						if (status == WebAPIConst.RESULT_STATUS_RELEASE_NEW_VERSION) {
							// マーケットへ誘導.
							CommonUtils.startGoToMarketTradecarviewActivity( context );
						}

						if( listener != null){
							listener.onPostExecuteAbnormalFailed( result );
						}
					}
				}
			} catch (JSONException e) {
				// A missing status or err key is reported as an abnormal failure, with the reply
				// passed along as it was received.
				e.printStackTrace();
				if( listener != null){
					listener.onPostExecuteAbnormalFailed( result );
				}
			}
		}
	}
	
	/**
	 * コールバックリスナ.
	 *
	 */
	public interface ConnectionTaskListener {
		public void onPreExecute();
		public void onPostExecute();
		public void onPostExecuteSuccessed(JSONObject result, int status, String errorMsg);
		public void onPostExecuteFailed();
		public void onPostExecuteHttpStatusFailed( JSONObject result, int httpstatus );
		public void onPostExecuteAbnormalFailed( JSONObject result );
	}
}
