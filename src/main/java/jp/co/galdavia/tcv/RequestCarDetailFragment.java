/*
 * Shows the details of one vehicle request. onCreateView inflates the layout, reads the service
 * contact id from the fragment arguments and starts a ConnectionTask to get.aspx with parameters
 * built by WebAPIUtils. While the task runs, the progress view replaces the body. On success the
 * JSON is turned into a RequestCarDetailItem, and each field is written into a heading/description
 * row found inside baseView. The three view fields are set in onCreateView, before the request
 * starts, and are used later by the task callbacks and by setItemText.
 */
package jp.co.galdavia.tcv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.RequestCarDetailItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCarDetailFragment extends BaseFragment {	

	/**
	 * Set in onCreateView and used by setItemText to find each row, so text can only be set after
	 * the view has been created.
	 */
	View baseView;
	private View bodyView;
	private View progress;
	
	// ********************************************************************** 
	// Override Methods
	// **********************************************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		baseView = inflater.inflate(R.layout.fragment_request_car_detail, container, false);
		// ロード中プログレス
		progress = baseView.findViewById(R.id.loadingProgress);
		// 画面表示部分
		bodyView = baseView.findViewById(R.id.bodyView);
		
		Bundle bundle = getArguments();
        // With no arguments, no request is sent and the rows keep whatever the layout defines.
        if(bundle != null){
        	// Bundle.getInt returns 0 when the key is absent, so a bundle without this key
        	// requests id 0.
        	int serviceContactId = bundle.getInt("KEY_SERVICE_CONTACT_ID");
        	// 詳細情報リクエスト
            requestLoadRequestCarDetail(serviceContactId);
        }
			
		return baseView;
	}

	// ********************************************************************** 
	// Private Methods
	// **********************************************************************

	/**
	 * 任意の要素XMLを設定する
	 
	 * @param descriptionViewId リソースID
	 * @param headerText ヘッダーテキスト
	 * @param bodyText 本文テキスト
	 */
	private void setItemText(int descriptionViewId, String headerText, String bodyText) {
		// Each row id points to a layout that has its own headingText and descriptionText
		// children. Searching inside that row lets one helper fill every row, even though the
		// child ids repeat.
		View descriptionView = baseView.findViewById(descriptionViewId);
		TextView headerView = (TextView) descriptionView.findViewById(R.id.headingText);
		TextView bodyView = (TextView) descriptionView.findViewById(R.id.descriptionText);
		headerView.setText(headerText);
		bodyView.setText(bodyText);
	}	
	
	/**
	 * 車両要望詳細画面内容設定
	 * @param item
	 */
	private void setRequestCarDetail(RequestCarDetailItem item){
		// 車両要望ＩＤ
		setItemText(R.id.serviceContactedId, "ID", Integer.toString(item.serviceConnectedId));
		// 要望日付
		setItemText(R.id.date, "Date", item.date);
		// 問合せ
		setItemText(R.id.contacted, "Contacted", item.contacted + " companies");
		// 国
		String country = "-";
		// The optional text fields all follow this pattern: the value is shown when
		// StringUtils.isNotEmpty accepts it, otherwise "-".
		if(StringUtils.isNotEmpty(item.country)) { country = item.country; }

		setItemText(R.id.country, "Country", country);
		// メーカー
		String maker = "-";
		if(StringUtils.isNotEmpty(item.maker)) { maker = item.maker; }

		setItemText(R.id.make, "Makes", maker);
		// モデル		
		String model = "-";
		if(StringUtils.isNotEmpty(item.model)) { model = item.model; }
		
		setItemText(R.id.model, "Model", model);
		// グレード
		String grade = "-";
		if(StringUtils.isNotEmpty(item.grade)) { grade = item.grade; }
	
		setItemText(R.id.grade, "Grade", grade);
		// モデルコード
		String modelCode = "-";
		if(StringUtils.isNotEmpty(item.modelCode)) { modelCode = item.modelCode; }
		setItemText(R.id.modelCode, "Model code", modelCode);
		// 色
		String color = "-";
		if(StringUtils.isNotEmpty(item.color)) { color = item.color; }
	
		setItemText(R.id.color, "Color", color);		
		// Priceレンジ
		if(StringUtils.isEmpty(item.priceMax) && StringUtils.isEmpty(item.priceMin)){
			// The range shows "-" only when both ends are empty.
			String priceRange = "-";
			setItemText(R.id.fobPriceRange, "FOB Price Range", priceRange);
		}
		else {
			// If only one end is set, the other is joined as it is. For example, priceMin "1000"
			// and priceMax "" gives "1000～".
			String priceRange = item.priceMin + "～" + item.priceMax;
			setItemText(R.id.fobPriceRange, "FOB Price Range", priceRange);
		}
		// ミッション
		String transmission = "-";
		if(StringUtils.isNotEmpty(item.transmission)) { transmission = item.transmission; }		
	
		setItemText(R.id.transmission, "Transmission", transmission);
		// 年
		if(StringUtils.isEmpty(item.yearFrom) && StringUtils.isEmpty(item.yearTo)) {
			String yearRange = "-";
			setItemText(R.id.year, "Year", yearRange);
		}
		else {
			// Same rule as the price range, so yearFrom "2010" and yearTo "" shows "2010～".
			String yearRange = item.yearFrom + "～" + item.yearTo;
			setItemText(R.id.year, "Year", yearRange);
		}
		// 走行距離
		if(StringUtils.isEmpty(item.odmeterFrom) && StringUtils.isEmpty(item.odmeterTo)) {
			String odmeterRange = "-";
			setItemText(R.id.odmeter, "Mileage (km)", odmeterRange);
		}
		else {
			// Same one-sided rule as the other ranges.
			String odmeterRange = item.odmeterFrom + "～" + item.odmeterTo;
			setItemText(R.id.odmeter, "Mileage(km)", odmeterRange);
		}
		// コメント
		String comment = "-";
		if(StringUtils.isNotEmpty(item.comment)){ comment = item.comment; }		
		setItemText(R.id.comment, "Comment", comment);
	}	
	
	/**
	 * 車両要望詳細画面用データ作成
	 * @param result
	 * @return 変換失敗時はnull
	 */
	private RequestCarDetailItem convertToItemFromJSON(JSONObject result){
		// The item is filled field by field. The first missing key or value that cannot be
		// converted aborts the whole conversion.
		RequestCarDetailItem item = new RequestCarDetailItem();
		
		try{
			// 車両要望ＩＤ
			item.serviceConnectedId = result.getInt("servicecontactid");
			// 要望日付
			item.date = result.getString("contactdate");
			// 問合せ
			item.contacted = result.getInt("reachcount");
			// 国
			item.country = result.getString("countryname");
			// メーカー
			item.maker = result.getString("makename");
			// モデル
			item.model = result.getString("modelname");
			// グレード
			item.grade = result.getString("gradename");
			// モデルコード
			item.modelCode = result.getString("modelcode");
			// 色
			item.color = result.getString("color");
			// Priceレンジ
			item.priceMin = result.getString("pricemin");
			item.priceMax = result.getString("pricemax");
			// ミッション
			item.transmission = result.getString("transmission");

			// 年
			item.yearFrom = result.getString("yearfrom");
			item.yearTo = result.getString("yearto");
			// 走行距離
			item.odmeterFrom = result.getString("odometerfrom");
			item.odmeterTo = result.getString("odometerto");
			// コメント
			item.comment = result.getString("comment");			
		}
		catch(JSONException e){
			e.printStackTrace();
			// Returning null tells onRequestLoadSuccessed to leave the rows unfilled rather than
			// show a partly filled item.
			item = null;
		}
		
		return item;
	}
	
	/**
	 * 読込完了時
	 * @param result
	 */
	private void onRequestLoadSuccessed(JSONObject result){
		RequestCarDetailItem item = convertToItemFromJSON(result);
		// When conversion fails, nothing is written. The body still becomes visible through
		// onPostExecute.
		if(item != null){
			setRequestCarDetail(item);
		}
	}
	
	/**
	 * 車両要望詳細画面読込リクエスト
	 */
	private void requestLoadRequestCarDetail(int serviceContactId){
		// The request parameters carry the id. The target page is chosen separately, at execute
		// time.
		List<NameValuePair> param = WebAPIUtils.getRequestCarDetail(getApplicationContext(), serviceContactId);
		
		ConnectionTask task = new ConnectionTask(getApplicationContext(), param, new BaseConnectionTaskListener(){

			@Override
			public void onPreExecute(){
				// The spinner replaces the body while the request is in flight.
				progress.setVisibility(View.VISIBLE);
				bodyView.setVisibility(View.GONE);
			}
			
			@Override
			public void onPostExecute(){
				// This restores the body on completion, so it becomes visible whether or not the
				// success callback filled it.
				progress.setVisibility(View.GONE);
				bodyView.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected void onPostExecuteFinishSuccessed(JSONObject result, int cnt, String info){
				// Only a successful response reaches the conversion. Other outcomes just end the
				// loading state.
				onRequestLoadSuccessed(result);
			}
		});

		// リクエストURLセット＋実行
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}
	
}
