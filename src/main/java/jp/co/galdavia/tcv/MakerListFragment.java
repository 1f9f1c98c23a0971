/*
 * Shows the maker list in a ListView, where group header rows and maker rows share one row layout
 * and switch which frame is visible. The list is loaded through MakerListLoader. Its callbacks
 * drive the loading indicator, append results to the items list behind the adapter, and report
 * connection, HTTP-status or abnormal JSON errors. Because items is a field, a rebuilt view on the
 * same fragment reuses an already loaded list instead of loading again. Tapping a maker row goes
 * through onMakerSelected, which subclasses can override, and by default opens ModelListActivity;
 * group rows ignore taps.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.makerlist.MakerListLoader;
import jp.co.galdavia.tcv.app.makerlist.MakerThumbnailManager;
import jp.co.galdavia.tcv.database.MakerListItem;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.AsyncImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MakerListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View mLoadingProgress;
	/**
	 * This is the adapter's backing list; updateListView appends into it, so it must stay the same
	 * object the adapter was built with.
	 */
	private ArrayList<MakerListItem> items;
	private BodyListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtils.v("TEST","onCreateView:" + this.getClass().getName());

		View ret = inflater.inflate(R.layout.fragment_makerlist, container, false);
		ListView listView = (ListView) ret.findViewById(R.id.bodyList);

		listView.setOnItemClickListener(this);

		mLoadingProgress = ret.findViewById(R.id.loadingProgress);

		// メーカー一覧を取得していれば使いまわす
		if (items != null && !items.isEmpty()) {
			// A non-empty list means an earlier view already loaded it, so only a new adapter is
			// bound and no load starts.
			adapter = new BodyListAdapter(getActivity(), 0, items);
			listView.setAdapter(adapter);
		} else {
			// For a null or empty list, an empty list is bound first so that the loaded result can
			// be appended and shown through notifyDataSetChanged.
			items = new ArrayList<MakerListItem>();
			adapter = new BodyListAdapter(getActivity(), 0, items);
			listView.setAdapter(adapter);
			loadMakerList();
		}

		return ret;
	}

	/**
	 * ListView用のアダプター
	 *
	 */
	private class BodyListAdapter extends ArrayAdapter<MakerListItem> {

		public BodyListAdapter(Context context, int resource,
				List<MakerListItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.single_image_and_two_text_list_item_for_makerlist, null);
			}

			MakerListItem item = getItem(position);
			// Rows are recycled, so both frames' visibility is set on every bind; a recycled view
			// may come from the other row kind.
			if (item.isGroup) {
				convertView.findViewById(R.id.makerListFrame).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.groupListFrame).setVisibility(
						View.VISIBLE);

				TextView groupText = (TextView) convertView
						.findViewById(R.id.groupText);
				groupText.setText(item.name);
			} else {
				convertView.findViewById(R.id.makerListFrame).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.groupListFrame).setVisibility(
						View.GONE);

				TextView titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				TextView countText = (TextView) convertView
						.findViewById(R.id.countText);

				// drawThumbnail also resets the thumbnail visibility on each bind, hiding the
				// frame for makers with no image.
				drawThumbnail(position, convertView, item);

				titleText.setText(item.name);
				// The count is wrapped in parentheses; for example, 42 is shown as (42).
				countText.setText("(" + Integer.toString(item.count) + ")");
			}

			return convertView;
		}
	}

	/**
	 * メーカー一覧を取得する
	 */
	private void loadMakerList() {

		MakerListLoader makerListLoader = new MakerListLoader(
				getApplicationContext());
		makerListLoader
				.setMakerListLoaderListener(new MakerListLoader.MakerListLoaderListener() {

					@Override
					public void onLoadStarted() {
						showProgress();
					}

					@Override
					public void onLoadFinished() {
						hideProgress();
					}

					@Override
					public void onLoadSuccessed(ArrayList<MakerListItem> items) {
						// The result is dropped if the fragment is no longer attached when loading
						// ends.
						if (isAdded()) {
							updateListView(items);
						}
					}

					@Override
					public void onPostExecuteFailed() {
						// A connection failure only shows a toast, and the list stays as it was.
						Toast.makeText(getApplicationContext(), R.string.common_toast_err_connect,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onPostExecuteHttpStatusFailed(
							JSONObject json, int httpStatus) {
						try {
							// The status is read from the json "httpstatus" field. A missing
							// field falls back to httpStatus.
							WebAPIUtils.callHttpStatusMessage(
									getApplicationContext(),
									json.getInt("httpstatus"));
						} catch (JSONException e) {
							e.printStackTrace();
							WebAPIUtils.callHttpStatusMessage(
									getApplicationContext(), httpStatus);
						}
					}

					@Override
					public void onPostExecuteAbnormalFailed(JSONObject json) {
						// The message needs an attached activity, so it is skipped once the
						// fragment is detached.
						if (isAdded()) {
							WebAPIUtils.callJsonStatusMessage(getActivity(),
									json);
						}
					}
				});

		// The listener is set before loading starts so that onLoadStarted can show the progress
		// view.
		makerListLoader.loadMakerList();
	}

	/**
	 * ListItemのクリック処理
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Group headers cannot be selected; only maker rows reach onMakerSelected.
		MakerListItem item = (MakerListItem) parent.getItemAtPosition(position);

		if (item.isGroup == false) {
			onMakerSelected(item);
		}
	}

	/**
	 * 車両一覧表示
	 *
	 */
	protected void onMakerSelected(MakerListItem item) {
		startModelListActivity(item);
	}

	/**
	 * 選択された車種一覧表示画面を起動する
	 *
	 * @param item
	 */
	private void startModelListActivity(final MakerListItem item) {
		Intent intent = new Intent(getApplicationContext(),
				ModelListActivity.class);
		// The maker name is passed twice, as the screen title and as the maker name.
		intent.putExtra("KEY_MAKER_ID", item.id);
		intent.putExtra("KEY_SCREEN_TITLE", item.name);
		intent.putExtra("KEY_MAKER_NAME", item.name);

		startActivity(intent);
	}

	/**
	 * サムネイル描画処理
	 */
	protected void drawThumbnail(int position, View convertView, MakerListItem item) {

		AsyncImageLayout frame = (AsyncImageLayout) (convertView
				.findViewById(R.id.thumbnail));

		// A resource id of 0 means there is no bundled thumbnail, so the frame is hidden.
		// Otherwise the local image is set directly, and the frame's progress spinner is hidden
		// because nothing loads asynchronously.
		int res = MakerThumbnailManager.getThumbnailImageResource(item);
		if (res == 0) {
			frame.setVisibility(View.GONE);
		} else {
			AsyncImageView asyncImageView = (AsyncImageView) frame
					.findViewById(R.id.asyncImageView);
			asyncImageView.setVisibility(View.VISIBLE);
			asyncImageView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			asyncImageView.setImageResource(res);

			frame.setVisibility(View.VISIBLE);

			// アニメーション非表示
			ProgressBar progress = (ProgressBar) frame
					.findViewById(R.id.progress);
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * ListViewを更新する
	 *
	 */
	protected void updateListView(final ArrayList<MakerListItem> items) {
		// Appends rather than replaces. This is safe because loading only starts when items was
		// null or empty.
		this.items.addAll(items);
		// Notifying after the append redraws the list with the new rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * プログレスを表示する。
	 *
	 */
	protected void showProgress() {
		mLoadingProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * プログレスを非表示にする。
	 *
	 */
	protected void hideProgress() {
		mLoadingProgress.setVisibility(View.GONE);
	}

}
