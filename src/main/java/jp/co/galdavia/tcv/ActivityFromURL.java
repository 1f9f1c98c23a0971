/*
 * Handles a VIEW intent whose URI host equals SystemState.URL_HOST and routes it to another
 * screen. A path containing messagedetail.aspx takes its sid query value and asks the server for
 * the related ids through a ConnectionTask; on success it opens OfferDetailActivity with them. A
 * path containing used_car opens StockDetailActivity for the first numeric path segment, or
 * SplashActivity when there is none. Another action, a missing URI or an unmatched path ends in an
 * error dialog whose ok button finishes the activity.
 */
package jp.co.galdavia.tcv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URLからアクセスした場合の接続処理を受け付けるActivity
 */
public class ActivityFromURL extends BaseActivity {
	/**
	 * Filled from the sid query parameter, then overwritten by the server reply in
	 * convertFromJson.
	 */
	private int serviceContactId;
	/**
	 * Set only from the server reply and passed on to OfferDetailActivity.
	 */
	private int memberContactId;
	/**
	 * Stays 0 until a numeric path segment or the server reply sets it; 0 is what selects the
	 * splash screen on the used_car path.
	 */
	private int itemId = 0;
	/**
	 * Request in flight, if any, kept so a new request or a cancelled progress dialog can cancel
	 * it.
	 */
	private ConnectionTask task;
	
	@Override
	String getAnalyticsTrackState() {
		return "Z-999 URL起動";
	}
	
	/**
	 * The activity stays open behind this dialog until the user taps ok, which calls finish.
	 */
	private void errorEnd(String mes) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Faital error.");
        alertDialogBuilder.setMessage(mes);
        alertDialogBuilder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String path = "";

        // Anything other than ACTION_VIEW, or a null URI, falls through to the error dialog at the
        // end.
        if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData(); /*URIを取得*/
			if (uri != null) {
				try {
		            String hostName  = uri.getHost(); /*アクセスしたホストを取得*/
		            // A different or missing host returns here without showing the error dialog.
		            if (hostName == null || !hostName.equals(SystemState.URL_HOST)) {
		            	//別ホスト名の場合は処理しない
		            	return;
		            }
		            
		            //パスの振り分け
					path = (String) uri.getPath();
					// A missing or non-numeric sid makes parseInt throw; the catch below only logs
					// it, and control reaches the error dialog.
					if (path.contains("messagedetail.aspx")) {
						//メッセージ詳細ページへのリクエストの場合
						serviceContactId = Integer.parseInt(uri.getQueryParameter("sid"));
						getNecessaryIDs();
						return;
					} else if (path.contains("used_car") || path.contains("used_car_smart")) {
						//商品詳細画面へのアクセス（パス中の数値を商品IDとする）
						String[] params = uri.getPath().split("/");
						// Takes the first segment that parses as an int. Example:
						// /used_car/toyota/12345/ splits into "", used_car, toyota, 12345; the
						// empty and text segments throw and are skipped, so itemId becomes 12345.
						for (int i = 0; i < params.length; i++){
							try {
								itemId = Integer.parseInt(params[i]);
								break;
							} catch (NumberFormatException e) {
							}
						}
						// No numeric segment, or a segment that parses to 0, leaves itemId at 0
						// and opens the splash screen instead.
						if (itemId == 0) {
							//スプラッシュを生成
							startSplash();
						} else {
							//商品詳細を生成
							startStockDetail();
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        
        //ここに来た＝正しく処理出来なかった場合、警告して終了
        errorEnd("Can't solved this URL(" + path + ")");
	}

	/**
	 * Cancels any earlier request first so only one reply drives navigation, then posts the
	 * sid-based parameters to get.aspx under SystemState.URL_MAIN.
	 */
	private void getNecessaryIDs() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		List<NameValuePair> params = WebAPIUtils.getNecessaryIDs(getApplicationContext(), serviceContactId);
        task = new ConnectionTask(getApplicationContext(), params, new BaseConnectionTaskListener() {
        	@SuppressWarnings("deprecation")
        	ProgressDialog progressDialog;
        	
        	@Override
            public void onPreExecute() {
            	progressDialog = DialogUtils.createProgress(
            			ActivityFromURL.this,
            			null, getString(R.string.dialog_message_please_wait), true);
            	progressDialog.show();
            	// Cancelling the progress dialog also cancels the request and clears the field.
            	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (task != null) {
							task.cancel(true);
							task = null;
						}
					}
				});
            }
            
        	@SuppressWarnings("deprecation")
			@Override
            public void onPostExecute() {
            	progressDialog.dismiss();
            }
            
            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int errorCode, String message) {
                try {
                	//json→データクラス
                	convertFromJson(result);
                	startOfferDetail();
				} catch (JSONException e) {
					finish();
				}
            }
            
			@Override
	        public void onPostExecuteFailed() {
	            Toast.makeText(getApplicationContext(), R.string.common_toast_err_connect, Toast.LENGTH_LONG).show();
	            errorEnd("An eror occurred. Can't continue process.");
	        }
			
	        @Override
	        public void onPostExecuteAbnormalFailed(JSONObject result) {
	        	// The status message is shown only while isActivityLived reports true; errorEnd
	        	// runs either way.
	        	if (isActivityLived()) {
	        		WebAPIUtils.callJsonStatusMessage(ActivityFromURL.this, result);
	        	}
	            errorEnd("An eror occurred. Can't continue process.");
	        }
	        
			@Override
	        public void onPostExecuteHttpStatusFailed(JSONObject result, int errorCode) {
	        	try {
					// If the reply has no httpstatus field the exception is only logged and the
					// error dialog still follows.
					WebAPIUtils.callHttpStatusMessage(getApplicationContext(), result.getInt("httpstatus"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	
	            errorEnd("An eror occurred. Can't continue process.");
	        }
        });
        
        task.execute(SystemState.URL_MAIN + "get.aspx");
	}
	
	/**
	 * Reads the ids in order; getInt throws on a missing or non-numeric key, so the fields after
	 * it keep their earlier values.
	 */
	private void convertFromJson(JSONObject result) throws JSONException {
		serviceContactId = result.getInt("servicecontactid");
		memberContactId = result.getInt("membercontactid");
        itemId = result.getInt("itemid");
	}
	
	/**
	 * Hands the three ids to the offer detail screen under fixed extra keys and finishes, so back
	 * does not return to this routing screen.
	 */
	private void startOfferDetail() {
        Intent intent = new Intent(getApplicationContext(), OfferDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_SERVICE_CONTACT_ID", serviceContactId);
        intent.putExtra("KEY_MEMBER_CONTACT_ID", memberContactId);
        intent.putExtra("KEY_ITEM_ID", itemId);
        startActivity(intent);
        finish();
	}
	
	/**
	 * Passes itemId as the stock id extra, then finishes this routing activity.
	 */
	private void startStockDetail() {
        Intent intent = new Intent(getApplicationContext(), StockDetailActivity.class); 
        intent.putExtra("KEY_STOCK_ID", itemId);
        startActivity(intent);
        finish();
	}
	
	private void startSplash() {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(intent);
        finish();
	}
}
