/*
 * Shows a list of categories fetched from the server in a ListView, one row per item with a
 * thumbnail, a name and a count in brackets. On the first onCreateView it creates an empty backing
 * list, binds it to the adapter and sends a request whose parameters come from the subclass. A
 * progress view is shown while the request runs. On success the subclass turns the JSON into
 * items, which go to saveListData and are then appended to the shared list before the adapter is
 * refreshed. If the list already exists when the view is rebuilt, it is rebound without a new
 * request.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.CategoryListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * カテゴリ一覧画面
 *
 */
public abstract class CategoryListFragment<T extends CategoryListItem> extends BaseFragment implements AdapterView.OnItemClickListener {
	// ListView
	protected ListView bodyListView;
	/**
	 * The adapter holds this same list object, so updateListView appends to it in place. Null
	 * until the first onCreateView creates it.
	 */
	protected ArrayList<T> items;
	
	/**
	 * Set in onCreateView, so showProgress and hideProgress only work once the view has been
	 * built.
	 */
	private View mLoadingProgress;

	/**
	 * Subclasses may supply another layout, but it must still contain the bodyList and
	 * loadingProgress ids looked up below.
	 */
	protected int getFragmentLayoutResId() {
		return R.layout.fragment_bodystylelist;
	}
	
	protected void showProgress() {
		mLoadingProgress.setVisibility(View.VISIBLE);
	}

	protected void hideProgress() {
		mLoadingProgress.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.v("TEST", "onCreateView:" + getClass().getName());
		final View view = inflater.inflate(getFragmentLayoutResId(), container, false);
		bodyListView = (ListView) view.findViewById(R.id.bodyList);
		bodyListView.setOnItemClickListener(this);
		
		mLoadingProgress = view.findViewById(R.id.loadingProgress);
		
		// Non-null items means this fragment instance already loaded data for an earlier view, so
		// it is rebound and no second request is sent.
		if (items != null) {
			adapter = new BodyListAdapter(getActivity(), 0, items);
			bodyListView.setAdapter(adapter);
		} else {
			items = new ArrayList<T>();
			
			adapter = new BodyListAdapter(getActivity(), 0, items);
			bodyListView.setAdapter(adapter);
			
			// Called after the adapter is set, so rows appended by the reply appear through
			// notifyDataSetChanged.
			getCategoryList();
		}
		
		return view;
	}

	protected void getCategoryList() {
		requestLoadCategoryList();
	}

	private void requestLoadCategoryList() {
		// 引数取得
		final List<NameValuePair> param = getRequestParam();
		// A null from the subclass skips loading entirely: no progress is shown and the list stays
		// empty.
		if(param == null){
			LogUtils.w("galdavia", "request paramater is null.");
			return;
		}
		final ConnectionTask task = new ConnectionTask(getApplicationContext(), param, new CategoryListConnectionTaskListener());
		task.execute(SystemState.URL_MAIN + "get.aspx");
	}

	/**
	 * Parameters for the get.aspx request; returning null means nothing is loaded.
	 */
	abstract List<NameValuePair> getRequestParam();

	/**
	 * カテゴリ一覧のコネクションタスクリスナ
	 */
	private class CategoryListConnectionTaskListener extends BaseConnectionTaskListener {
		@Override
		public void onPreExecute() {
			showProgress();
		}

		@Override
		public void onPostExecute() {
			hideProgress();
		}
		
		@Override
		protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
			// Runs only on a successful reply: the items are converted, handed to saveListData,
			// then shown.
			final ArrayList<T> makerList = convertToCategoryListItemFromJSON(result);
			saveListData(makerList);
			updateListView(makerList);
		}
	}

	/**
	 * Its result is passed to saveListData first and then appended to items.
	 */
	abstract ArrayList<T> convertToCategoryListItemFromJSON(JSONObject result);
	
	/**
	 * Does nothing by default; it runs before the rows are added to the list.
	 */
	protected void saveListData(ArrayList<T> makerList) {
	}
	
    private CategoryListFragment<T>.BodyListAdapter adapter;
	/**
	 * Appends rather than replaces, so each call adds its rows after those already shown.
	 */
	protected void updateListView(ArrayList<T> makerList) {
		items.addAll(makerList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Overridable per subclass; by default it loads item.thumbnailUrl into the row's thumbnail
	 * view, and the position is not used.
	 */
	protected void drawThumbnail(int position, final View convertView, final T item) {
		// GET IMAGE
		final AsyncImageLayout thumbnailView = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
		thumbnailView.loadImageUrl(item.thumbnailUrl);
	}

	/** bodyListViews の Adapter */
	private class BodyListAdapter extends ArrayAdapter<T> {
		public BodyListAdapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a row is only inflated when the ListView passes none.
			if (convertView == null) {
				final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.single_image_and_two_text_list_item, null);
			}

			final AsyncImageLayout thumbnailView = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
			final TextView titleText = (TextView) convertView.findViewById(R.id.titleText);
			final TextView countText = (TextView) convertView.findViewById(R.id.countText);
			
			final T item = getItem(position);
			drawThumbnail(position, convertView, item);
			titleText.setText(item.name);
			// The count is wrapped in brackets, so a count of 12 shows as "(12)".
			countText.setText("(" + Integer.toString(item.count) + ")");

			return convertView;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The list is stored under the key "test"; its elements must be serializable for the
		// bundle to be written.
		outState.putSerializable("test", items);
		super.onSaveInstanceState(outState);
	}	
}
