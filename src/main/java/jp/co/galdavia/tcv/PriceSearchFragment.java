/*
 * Builds a list of price bands from the advanced-search budget amounts and shows it as a plain
 * text list. A tap runs two steps in order: it records the band's bounds as a search-history row,
 * then starts StockListActivity with a SearchCondition holding the same bounds and the band's
 * label as the screen title.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.SearchHistoryItem;
import jp.co.galdavia.tcv.util.LogUtils;

/**
 * 価格検索画面（MainActivityのPRICEタブ）.
 * Lists FOB price bands in US dollars; tapping one saves it to search history, then opens the
 * stock list with that range.
 */
public class PriceSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * One price band. 0 means "no bound", as in SearchCondition.
	 */
	private static class PriceBand {
		/**
		 * Lower bound in US dollars; 0 for the first band.
		 */
		final int minPrice;
		/**
		 * Upper bound; 0 for the last, open-ended band.
		 */
		final int maxPrice;
		final String label;

		PriceBand(int minPrice, int maxPrice, String label) {
			this.minPrice = minPrice;
			this.maxPrice = maxPrice;
			this.label = label;
		}

		@Override
		public String toString() {
			// ArrayAdapter uses toString for the row text, so the label is what the list shows.
			return label;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.v("TEST", "onCreateView:" + getClass().getName());
		baseView = inflater.inflate(R.layout.fragment_price_search, container, false);

		ListView listView = (ListView) baseView.findViewById(R.id.priceList);
		listView.setAdapter(new ArrayAdapter<PriceBand>(getActivity(),
				android.R.layout.simple_list_item_1, createPriceBands()));
		listView.setOnItemClickListener(this);

		return baseView;
	}

	/**
	 * The band edges are the budget amounts of the advanced search (SpinnerParams.TOTAL_BUDGET_ITEMS),
	 * e.g. 1000, 2000, 5000 give "Under US$1,000", "US$1,000 - US$2,000", ..., "Over US$20,000".
	 */
	private ArrayList<PriceBand> createPriceBands() {
		ArrayList<Integer> edges = new ArrayList<Integer>();
		for (int i = 0; i < SpinnerParams.TOTAL_BUDGET_ITEMS.length; i++) {
			// Every id must parse as an integer, or parseInt throws while the view is being built.
			int price = Integer.parseInt(SpinnerParams.TOTAL_BUDGET_ITEMS[i].id);
			// id 0 is "please select"
			if (price > 0) {
				edges.add(price);
			}
		}

		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		ArrayList<PriceBand> bands = new ArrayList<PriceBand>();
		// Starting at 0 gives the first band no lower bound and the "under" label.
		int min = 0;
		for (int max : edges) {
			String label;
			if (min == 0) {
				label = getString(R.string.browse_price_under, nf.format(max));
			} else {
				label = getString(R.string.browse_price_between, nf.format(min), nf.format(max));
			}
			bands.add(new PriceBand(min, max, label));
			// Each upper edge becomes the next band's lower edge, so the bands touch without gaps.
			// Edges 1000, 2000 give (0,1000), (1000,2000) and then (2000,0).
			min = max;
		}
		// With no positive edges the loop adds nothing and min stays 0, so the list is empty and
		// no "over" band is added.
		if (min > 0) {
			bands.add(new PriceBand(min, 0, getString(R.string.browse_price_over, nf.format(min))));
		}
		return bands;
	}

	/**
	 * リストアイテムクリック時処理. 検索履歴を保存して車両一覧へ遷移する
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PriceBand band = (PriceBand) parent.getItemAtPosition(position);

		// The search history is saved before the stock list screen starts.
		saveSearchCondition(band);
		startStockListActivity(band);
	}

	private void saveSearchCondition(PriceBand band) {
		SearchHistoryItem searchItem = new SearchHistoryItem();
		// The same 0-means-no-bound values are stored, so the history row matches the search that
		// follows.
		searchItem.MinimumPrice = band.minPrice;
		searchItem.MaximumPrice = band.maxPrice;

		DatabaseOpenHelper db = new DatabaseOpenHelper(getApplicationContext());
		db.saveSearchHistory(searchItem);
	}

	private void startStockListActivity(PriceBand band) {
		Intent intent = new Intent(getApplicationContext(), StockListActivity.class);

		SearchCondition searchCondition = new SearchCondition();
		searchCondition.setMinPrice(band.minPrice);
		searchCondition.setMaxPrice(band.maxPrice);
		intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
		// The band label becomes the title of the stock list.
		intent.putExtra("KEY_SCREEN_TITLE", band.label);
		startActivity(intent);
	}
}
