/*
 * Shows one campaign news item. onCreateView reads the id from the arguments, binds the views and
 * starts a Trade API request. The listener shows the progress frame before the call and hides it
 * afterwards. On success, the JSON becomes a CampaignNotificationItem that setView renders. When a
 * URL is present, the image loads asynchronously, and its height is then rescaled to keep the
 * picture's aspect ratio at the view's width.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.app.CampaignNotificationItem;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.HtmlUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageView;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignNotificationDetailFragment extends BaseFragment {

	/**
	 * Holds the last item parsed from the response and is replaced on each successful load.
	 */
	protected CampaignNotificationItem campaignNotificationItem;
	
	private View loadingProgress;
	private TextView titleTextView;
	private TextView detailTextView;
	private AsyncImageView campaignImageView;
	
	/**
	 * Stays 0 when the fragment has no arguments, and that value is still requested.
	 */
	private int campaignNotificationId = 0; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
	
		/* ------------------
		 * 渡されたbundleから値を取得する
		 * ------------------
		 */
		Bundle args = getArguments();

		if(args != null) {
			campaignNotificationId = args.getInt("KEY_CAMPAIGN_NOTIFICATION_ID");
		}

		/* --------------------
		 * Viewの初期化
		 * --------------------
		 */
		baseView = (View)inflater.inflate(R.layout.fragment_campaignnotificationdetail, container, false);

		loadingProgress = baseView.findViewById(R.id.loadingProgressFrame);
		
		titleTextView = (TextView)baseView.findViewById(R.id.campaignNotificationTitleTextView);
		detailTextView = (TextView)baseView.findViewById(R.id.campaignNotificationDetailTextView);
		campaignImageView = (AsyncImageView)baseView.findViewById(R.id.campaignNotificationImageView);
		
		/* --------------------------------
		 * キャンペーンお知らせ詳細をロードする
		 * --------------------------------
		 */
		loadCampaignNotificationDetail(campaignNotificationId);

		return baseView;
	}
	
	/**
	 * キャンペーンお知らせ詳細を取得する
	 * @param campaignNotificationId
	 */
	private void loadCampaignNotificationDetail(int campaignNotificationId) {
		List<NameValuePair> param = WebAPIUtils.getCampaignNotificationDetail(getApplicationContext(), campaignNotificationId);
		TradeAPIConnectionManager connectionManager = new TradeAPIConnectionManager(getApplicationContext());
		connectionManager.callTradeAPI(param, new BaseConnectionTaskListener() {
			@Override
			public void onPreExecute() {
				loadingProgress.setVisibility(View.VISIBLE);
			}
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
				campaignNotificationItem = convertToCampaignNotificationItemtFromJson(result);
				
				if(campaignNotificationItem != null) {
					setView(campaignNotificationItem);
				}
			}
			@Override
			public void onPostExecute() {
				loadingProgress.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * キャンペーンお知らせ詳細をオブジェクトに変換する
	 * @param infoJson
	 * @return
	 */
	private CampaignNotificationItem convertToCampaignNotificationItemtFromJson(JSONObject infoJson) {
		
		CampaignNotificationItem item = new CampaignNotificationItem();
		
		try {
			// getInt and getString throw on a missing key, which ends the parse at that field and
			// shows the failure dialog if the fragment is still attached.
			item.campaignNotificationId = infoJson.getInt("campaignnotificationid");
			
			item.title = infoJson.getString("title");
			item.detail = infoJson.getString("detail");
			item.imageUrl = infoJson.getString("imageurl");

		} catch (JSONException e) {
			e.printStackTrace();
			
			Activity activity = getActivity();
			if(activity != null) {
				DialogUtils.showInitFailedDialog(activity, "Data acquisition has failed. Please try again.");
			}
		}
		
		// Returned even after a JSONException, holding only the fields read before the failing
		// key; later fields keep their defaults.
		return item;
	}
	
	/**
	 * キャンペーンお知らせ詳細を表示させる
	 * @param item
	 */
	private void setView(CampaignNotificationItem item) {
		
		if(item.title != null) {
			titleTextView.setText(item.title);
		}
		
		if(item.detail != null) {
			// detail goes through HtmlUtils decoding before display, while title is set unchanged.
			detailTextView.setText(HtmlUtils.HtmlDecoder.decode(item.detail));
		}
		
		// An empty or missing URL hides the image view instead of loading anything.
		if(StringUtils.isNotEmpty(item.imageUrl)) {
			campaignImageView.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
				
				@Override
				public void onAsyncImageFinished(boolean successed) {
					// Runs whether or not the load succeeded, so the view becomes visible even
					// when loading fails.
					campaignImageView.setVisibility(View.VISIBLE);

					
					/**
					 * 画像サイズは描画後でないと取得できない為、Handlerでpostして
					 * 表示幅に合わせて高さを調整する
					 */
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							double baseWidth = campaignImageView.getWidth();
							double width = campaignImageView.getDrawable().getBounds().width();
							double height = campaignImageView.getDrawable().getBounds().height();
							
							ViewGroup.LayoutParams params = campaignImageView.getLayoutParams();

							// Scale factor from drawable width to view width; for example, a
							// 1080-pixel-wide view showing a 540x300 drawable gives 2.0 and a new
							// height of 600.
							double val = baseWidth / width;
							LogUtils.v("TEST", "val= " + val);
							params.height = (int)(height * val);
							campaignImageView.setLayoutParams(params);
						}
					});
				}
			});
			// The listener is attached before loading starts, so it is already in place when the
			// load finishes.
			campaignImageView.loadThumbanail(item.imageUrl);
		}
		else {
			campaignImageView.setVisibility(View.GONE);
		}

	}
}
