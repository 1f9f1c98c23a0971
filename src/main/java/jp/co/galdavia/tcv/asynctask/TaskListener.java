/*
 * Callback pair that BaseTask uses to report a request's outcome, with status codes for success,
 * generic failure and lower-level exceptions.
 */
package jp.co.galdavia.tcv.asynctask;

import org.json.JSONObject;

public interface TaskListener {
	
	/** 成功.				 	*/
	public static final int STATUS_OK = -1;
	
	/** 汎用エラー. 			*/
	public static final int STATUS_NG = 0;
	
	/** 下位からくる例外. 	*/
	public static final int STATUS_EXCEPTION = 999999999;
	
    public void onPostExecuteFailed( JSONObject result, int status, String errorMsg );
    public void onPostExecute( JSONObject result, int status, String errorMsg );
}
