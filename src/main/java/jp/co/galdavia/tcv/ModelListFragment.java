/*
 * Lists the models of one maker, loaded asynchronously through ModelListLoader, above a shortcut
 * bar that jumps to the first model starting with a given digit or letter. CategoryListFragment
 * supplies the base view, the items list, bodyListView, the progress display and updateListView.
 * This class overrides getCategoryList to use the loader, and its JSON conversion and
 * request-parameter hooks return null. Tapping a model saves a search history entry, then opens
 * StockListActivity for that maker and model.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.modellist.ModelListLoader;
import jp.co.galdavia.tcv.app.modellist.ModelListLoader.ModelListLoaderListener;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.database.CategoryListItem;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.view.ShortcutIndexItemView;
import jp.co.galdavia.tcv.view.ShortcutIndexItemView.ShortcutIndexItem;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelListFragment extends CategoryListFragment<ModelListItem>{

	private int makerId;
	private String makerName;
	private ShortcutIndexItemView shortcutIndexItemView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments, or without a maker ID in them, the maker ID stays 0.
		if (args != null) {
			makerId = args.getInt("KEY_MAKER_ID");
			makerName = args.getString("KEY_MAKER_NAME");
		}

		baseView = super.onCreateView(inflater, container, savedInstanceState);

		shortcutIndexItemView = (ShortcutIndexItemView) baseView.findViewById(R.id.shortcutIndexItemView);
		shortcutIndexItemView.setItem(createShortcutIndexItem());
		shortcutIndexItemView.setOnShortcutIndexItemViewListener(new ShortcutIndexItemView.OnShortcutIndexItemViewListener() {

			@Override
			public void onClickShortCutItem(ShortcutIndexItem item) {
				// Scans from index 1 and compares only the upper-cased first character of each
				// name. For example, "civic" gives 'C' and matches the C entry (range C..C), and
				// "86" gives '8', which falls in the 0..9 entry. The first matching index is
				// scrolled to.
				if(items != null){
					for(int i = 1; i < items.size(); i++){
						CategoryListItem listItem = items.get(i);
						if(listItem.name != null){
							String nameUpper = listItem.name;
							char top = nameUpper.toUpperCase().toCharArray()[0];
							if(item.minASCII <= top && top <= item.maxASCII){
								if(bodyListView != null){
									bodyListView.setSelection(i);
								}

								return;
							}
						}
					}
				}
			}

			@Override
			public boolean isEnable(ShortcutIndexItem item) {
				// An entry is enabled when any model name starts within its range. Unlike the
				// click scan, this loop also checks index 0.
				if(items != null){
					for(CategoryListItem listItem : items){
						if(listItem.name != null){
							String nameUpper = listItem.name;
							char top = nameUpper.toUpperCase().toCharArray()[0];
							if(item.minASCII <= top && top <= item.maxASCII){
								return true;
							}
						}
					}
				}

				return false;
			}
		});
		// Computes the enabled state from whatever items exist now. updateListView calls reload
		// again once the loader has delivered its data.
		shortcutIndexItemView.reload();

		return baseView;
	}

	@Override
	List<NameValuePair> getRequestParam() {
		return null;
	}

	private ShortcutIndexItem[] createShortcutIndexItem() {
		// Digits share one entry covering '0' to '9', while each letter has its own one-character
		// range. A name starting with any other character matches no entry.
		ShortcutIndexItem[] items = {
				new ShortcutIndexItem("12...", '0', '9'),
				new ShortcutIndexItem("A", 'A', 'A'),
				new ShortcutIndexItem("B", 'B', 'B'),
				new ShortcutIndexItem("C", 'C', 'C'),
				new ShortcutIndexItem("D", 'D', 'D'),
				new ShortcutIndexItem("E", 'E', 'E'),
				new ShortcutIndexItem("F", 'F', 'F'),
				new ShortcutIndexItem("G", 'G', 'G'),
				new ShortcutIndexItem("H", 'H', 'H'),
				new ShortcutIndexItem("I", 'I', 'I'),
				new ShortcutIndexItem("J", 'J', 'J'),
				new ShortcutIndexItem("K", 'K', 'K'),
				new ShortcutIndexItem("L", 'L', 'L'),
				new ShortcutIndexItem("M", 'M', 'M'),
				new ShortcutIndexItem("N", 'N', 'N'),
				new ShortcutIndexItem("O", 'O', 'O'),
				new ShortcutIndexItem("P", 'P', 'P'),
				new ShortcutIndexItem("Q", 'Q', 'Q'),
				new ShortcutIndexItem("R", 'R', 'R'),
				new ShortcutIndexItem("S", 'S', 'S'),
				new ShortcutIndexItem("T", 'T', 'T'),
				new ShortcutIndexItem("U", 'U', 'U'),
				new ShortcutIndexItem("V", 'V', 'V'),
				new ShortcutIndexItem("W", 'W', 'W'),
				new ShortcutIndexItem("X", 'X', 'X'),
				new ShortcutIndexItem("Y", 'Y', 'Y'),
				new ShortcutIndexItem("Z", 'Z', 'Z'),
		};

		return items;
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.fragment_modellist;
	}

	@Override
	protected void getCategoryList() {
		// The loader is built with the maker id read from the arguments; its callbacks drive the
		// progress display, the list update and the error messages.
		ModelListLoader modelListLoader = new ModelListLoader(getApplicationContext(), makerId);
		modelListLoader.setModelListLoaderListener(new ModelListLoaderListener() {

			@Override
			public void onLoadStarted() {
				showProgress();
			}

			@Override
			public void onLoadFinished() {
				hideProgress();
			}

			@Override
			public void onLoadSuccessed(ArrayList<ModelListItem> items) {
				// The result may arrive after the fragment has been detached, so the list is
				// updated only while it is still attached.
				if (isAdded()) {
					updateListView(items);
				}
			}

			@Override
			public void onPostExecuteFailed() {
				Toast.makeText(getApplicationContext(), R.string.common_toast_err_connect, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onPostExecuteHttpStatusFailed(JSONObject result, int statuscode) {
				try {
					// The status shown comes from the "httpstatus" field of the JSON body, not
					// from the statuscode argument. A missing field is only printed.
					WebAPIUtils.callHttpStatusMessage(getApplicationContext(), result.getInt("httpstatus"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPostExecuteAbnormalFailed(JSONObject result) {
				if(isAdded()){
					WebAPIUtils.callJsonStatusMessage(getActivity(), result);
				}
			}
		});
		modelListLoader.loadModelList();
	}

	@Override
	ArrayList<ModelListItem> convertToCategoryListItemFromJSON(JSONObject result) {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		ModelListItem item = (ModelListItem)adapterView.getItemAtPosition(i);

		// 直近の検索条件を保存する
		saveSearchCondition(item);

		startStockListActivity(item);
	}

	private void saveSearchCondition(ModelListItem item) {
		SearchHistoryItem searchItem = new SearchHistoryItem();
		searchItem.MakerID = makerId;
		searchItem.MakerName = makerName;

		searchItem.ModelID = item.id;
		// A model name is stored only for a positive model id; otherwise ModelName is left unset.
		if (searchItem.ModelID > 0) {
			searchItem.ModelName = item.name;
		}

		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		db.saveSearchHistory(searchItem);
	}

	private void startStockListActivity(ModelListItem item) {
		Intent intent = new Intent(getApplicationContext(), StockListActivity.class);
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setMakerId(makerId);
		searchCondition.setModelId(item.id);
		intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);

		// カテゴリ名をタイトルとして設定する
		intent.putExtra("KEY_SCREEN_TITLE", item.name);

		startActivity(intent);
	}

	@Override
	protected void updateListView(ArrayList<ModelListItem> items) {
		super.updateListView(items);

		// Refreshes the shortcut bar so that its enabled letters match the newly loaded models.
		shortcutIndexItemView.reload();
	}
}
