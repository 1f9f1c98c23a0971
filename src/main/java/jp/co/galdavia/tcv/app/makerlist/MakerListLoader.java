/*
 * Loads the vehicle maker list for display, either from a local database cache when it is less
 * than a day old or from the web API. Progress and results go to an optional
 * MakerListLoaderListener. The network path converts the JSON response into a flat list that can
 * mix section header rows with maker rows. It saves that list to the database and stamps the cache
 * time, so loads within the next 24 hours read the database instead. The database path calls
 * onLoadStarted, onLoadFinished and then onLoadSuccessed; the network path forwards the connection
 * task's callbacks, including its failures.
 */
package jp.co.galdavia.tcv.app.makerlist;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.MakerListItem;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakerListLoader {

	private Context context;
	private MakerListLoaderListener makerListLoaderListener;
	/**
	 * Read only in convertToMakerListFromJSON, so it has no effect when the list comes from the
	 * database. The value stays at whatever the setter or loadMakerList(boolean) last set, and so
	 * carries over to later loads.
	 */
	private boolean isSectionSeparatorShown = true;
	
	public MakerListLoader(Context context) {
		super();
		this.context = context;
	}
	
	public void setMakerListLoaderListener(MakerListLoaderListener makerListLoaderListener) {
		this.makerListLoaderListener = makerListLoaderListener;
	}
	
	private Context getContext() {
		return context;
	}
	
	private void requestLoadCategoryList() {
		List<NameValuePair> param = getRequestParam();
		// When no parameters can be built, only a warning is logged and no listener callback
		// fires.
		if (param == null) {
			LogUtils.w("galdavia", "request paramater is null.");
		} else {
			TradeAPIConnectionManager api = new TradeAPIConnectionManager(getContext());
			api.callTradeAPI(param, new CategoryListConnectionTaskListener());
		}
	}

	/**
	 * WebAPIに渡すGETパラメータ群の取得
	 * @return null : error
	 */
	private List<NameValuePair> getRequestParam() {
		return WebAPIUtils.getMakerList(getContext());
	}

	/**
	 * getInt and getString throw JSONException for a missing or mistyped field, which aborts the
	 * whole list conversion in the caller.
	 */
	private MakerListItem convertToMakerListItemFromJSON(JSONObject jsonObject) throws JSONException {
		MakerListItem item = new MakerListItem();
		item.id = jsonObject.getInt("id");
		item.name = jsonObject.getString("name");
		item.count = jsonObject.getInt("count");
		return item;
	}
	
	/**
	 * With headers on, the list is built as: a popular-section header row, each popularitems entry
	 * flagged isPopular, an alphabet-section header row, then each items entry. Header rows get
	 * only a name and isGroup=true, with no id or count set from JSON. Any JSONException discards
	 * the partial list and returns null.
	 */
	private ArrayList<MakerListItem> convertToMakerListFromJSON(JSONObject json) {
		LogUtils.v("TEST", "list = " + json);
		ArrayList<MakerListItem> resultList = new ArrayList<MakerListItem>();
		try {
			JSONArray popularList = json.getJSONArray("popularitems");
			if (popularList == null) {
				// TODO error handling
				resultList = null;
			} else  {

				// popular ranking section
				if (isSectionSeparatorShown) {
					MakerListItem sectionJRC = new MakerListItem();
					sectionJRC.name = getContext().getString(R.string.popularRankSectionHeader);
					sectionJRC.isGroup = true;
					resultList.add(sectionJRC);
				}

				for (int i = 0; i < popularList.length(); i++) {
					JSONObject obj = popularList.getJSONObject(i);
					MakerListItem makerListItem = convertToMakerListItemFromJSON(obj);
					makerListItem.isPopular = true;
					resultList.add(makerListItem);
				}

				JSONArray alphabetList = json.getJSONArray("items");
				if (alphabetList == null) {
					// TODO error handling
					resultList = null;
				} else {
					
					if (isSectionSeparatorShown) {
						MakerListItem sectionJRC = new MakerListItem();
						sectionJRC.name = getContext().getString(R.string.alphabetSectionHeader);
						sectionJRC.isGroup = true;
						resultList.add(sectionJRC);
					}
					
					for (int i = 0; i < alphabetList.length(); i++) {
						JSONObject obj =  alphabetList.getJSONObject(i);
						MakerListItem makerListItem = convertToMakerListItemFromJSON(obj);
						resultList.add(makerListItem);
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultList = null;
		}
		return resultList;
	}

	private boolean useCacheData() {
		boolean answer = false;
		long time = PrefUtils.getMakerListCacheTime(getContext());
		if (time != -1) {
			long nowTime = System.currentTimeMillis();
			// 1000*60*60*24 = 86,400,000 ms, one day. For example, a stamp taken 23 hours ago uses
			// the cache, while one taken 25 hours ago goes to the network; a stored time of -1
			// skips the cache entirely.
			if ((nowTime - time) < (1000 * 60 * 60 * 24)) {
				// キャッシュ使う
				answer = true;
			}
		}
		return answer;
	}
	
	public void loadMakerList() {
		if (useCacheData()) {
			ReadMakerListFromDBTask task = new ReadMakerListFromDBTask();
			task.execute();
		} else {
			requestLoadCategoryList();
		}
	}
	
	/**
	 * デフォルトはtrue
	 * @param isShown : セクションヘッダーを表示する場合はtrue
	 */
	public void setSectionSeparatorShown(boolean isShown) {
		isSectionSeparatorShown = isShown;
	}
	
	/**
	 * Same as loadMakerList() but first sets the header flag, which stays set for later calls.
	 */
	public void loadMakerList(boolean showSectionTitle) {
		isSectionSeparatorShown = showSectionTitle;
		if (useCacheData()) {
			ReadMakerListFromDBTask task = new ReadMakerListFromDBTask();
			task.execute();
		} else {
			requestLoadCategoryList();
		}
	}
	
	/**
	 * The cache time is stamped only when the database save reports success, so a failed save
	 * leaves the previous stamp unchanged.
	 */
	private void saveListData(ArrayList<MakerListItem> makerList) {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
		if (helper.saveMakerList(makerList)) {
			PrefUtils.setMakerListCacheTime(getContext(), System.currentTimeMillis());
		}
	}
	
	private class ReadMakerListFromDBTask extends AsyncTask<Void, Integer, ArrayList<MakerListItem>> {
		@Override
		protected void onPreExecute() {
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onLoadStarted();
			}
		}
		@Override
		protected ArrayList<MakerListItem> doInBackground(Void... params) {
			DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
			ArrayList<MakerListItem> makeList = helper.getMakerList();
			return makeList;
		}
		@Override
		protected void onPostExecute(ArrayList<MakerListItem> result) {
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onLoadFinished();
			}
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onLoadSuccessed(result);
			}
		}
	}
	
	private class CategoryListConnectionTaskListener implements ConnectionTask.ConnectionTaskListener {

		@Override
		public void onPreExecute() {
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onLoadStarted();
			}
		}

		@Override
		public void onPostExecute() {
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onLoadFinished();
			}
		}

		@Override
		public void onPostExecuteSuccessed(JSONObject json, int totalCount, String pageCount) {

			// Conversion happens before the cache save, so the database receives the same rows,
			// header rows included, that the listener gets next.
			ArrayList<MakerListItem> makerList = convertToMakerListFromJSON(json);
			
			// キャッシュを保存
			saveListData(makerList);
			
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onLoadSuccessed(makerList);
			}
		}

		@Override
		public void onPostExecuteFailed() {
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onPostExecuteFailed();
			}
		}

		@Override
		public void onPostExecuteHttpStatusFailed(JSONObject json,
				int responseCode) {
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onPostExecuteHttpStatusFailed(json, responseCode);
			}
		}

		@Override
		public void onPostExecuteAbnormalFailed(JSONObject errorJSON) {
			if (makerListLoaderListener != null) {
				makerListLoaderListener.onPostExecuteAbnormalFailed(errorJSON);
			}
		}
		
	}

	/**
	 * Callbacks shared by both load paths; the three onPostExecute methods are only reached from
	 * the network path.
	 */
	public interface MakerListLoaderListener {
		public void onLoadStarted();
		public void onLoadFinished();
		public void onLoadSuccessed(ArrayList<MakerListItem> makerList);
		public void onPostExecuteFailed();
		public void onPostExecuteHttpStatusFailed(JSONObject json, int responseCode);
		public void onPostExecuteAbnormalFailed(JSONObject errorJSON);
	}
	
}
