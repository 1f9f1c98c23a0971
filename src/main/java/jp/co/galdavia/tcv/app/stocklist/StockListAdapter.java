/*
 * Binds the stock search results list, one row per StockListItem, into thumbnail, title, FOB
 * price, odometer, spec line, special-price badge, total price and a favorite toggle. The row
 * layout is picked by an A/B test case when a row view is first inflated, and getView then fills
 * whatever layout the recycled view already has. Favorite state comes from the item's own flag for
 * logged-in users and from the local database otherwise. Toggling the icon writes the new state
 * back into the item, so a later rebind of the same position shows it.
 */
package jp.co.galdavia.tcv.app.stocklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.abtest.ABTestManager;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceUtils;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.FavoriteIconImageView;

public class StockListAdapter extends ArrayAdapter<StockListItem> {

    public StockListAdapter(Context context, int resource, List<StockListItem> objects) {
        super(context, resource, objects);
    }
    /**
     * Asks ABTestManager for the case on each call; CASE_B selects the alternate row layout and
     * any other case, including null, falls back to the standard one.
     */
    protected int getStockListLayoutResId() {
        ABTestManager abTestManager = new ABTestManager(getContext());
        ABTestManager.ABTestCase testCase = abTestManager.getTestCaseFobAndTotalPriceTention();

        return testCase == ABTestManager.ABTestCase.CASE_B ? R.layout.stock_list_item_case_b : R.layout.stock_list_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout id is only consulted here, so a recycled convertView keeps the layout it was
        // first inflated with even if the test case changes later.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(getStockListLayoutResId(), null);
        }

        final StockListItem item = getItem(position);

        AsyncImageLayout thumbnail = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
        thumbnail.loadImageUrl(item.imageUrl);

        TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
        nameText.setText(item.modelYear + " " + item.makeName + " " + item.modelName);

        TextView priceText = (TextView) convertView.findViewById(R.id.priceText);
        priceText.setText("Car Price (FOB) " + item.price);

        // The odometer value goes into the view with id odometerText.
        TextView gradeText = (TextView) convertView.findViewById(R.id.odometerText);
        gradeText.setText(item.odometer);

        TextView carInfoText = (TextView) convertView.findViewById(R.id.carInfoText);

        // Builds the spec line from three fields, for example displacement 1500, model number
        // "DBA-NZE161" and "AT" give "1500 cc, DBA-NZE161, AT".
        String carInfoStr = item.displacement + " cc, " + item.modelNo + ", " + item.transmissionName;
        carInfoText.setText(carInfoStr);

        FavoriteIconImageView favoriteIcon = (FavoriteIconImageView) convertView.findViewById(R.id.favoriteButton);
        // Logged-in users use the item's isFavorite flag; otherwise the favorite is looked up in
        // the local database by itemId.
        if (PrefUtils.isLogin(getContext())) {
            favoriteIcon.setFavorited(item.isFavorite);
        } else {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
            favoriteIcon.setFavorited(helper.existFavorite(item.itemId));
        }

        // The listener keeps item.isFavorite in step with the icon, so when logged in a rebind of
        // this position does not revert the toggle.
        favoriteIcon.setOnFavoriteChangedListener(new FavoriteIconImageView.OnFavoriteChangedListener() {
            @Override
            public void onFavoriteDeleted() {
                item.isFavorite = false;
            }

            @Override
            public void onFavoriteAdded() {
                item.isFavorite = true;
            }
        });

        // Gives the icon a snapshot of this row's fields; isPayTrade is stored as the int 1 for
        // true and 0 for false.
        FavoriteListItem favorite = new FavoriteListItem();
        favorite.itemId = item.itemId;
        favorite.makerName = item.makeName;
        favorite.modelName = item.modelName;
        favorite.modelYear = item.modelYear;
        favorite.price = item.price;
        favorite.isPaytrade = item.isPayTrade ? 1 : 0;
        favorite.imageUrl = item.imageUrl;
        favorite.shopName = item.shopName;
        favorite.usdPrice = item.usdPrice;
        favorite.totalPrice = item.totalPrice;
        favoriteIcon.setFavoriteListItem(favorite);

        TextView  specialPriceText = (TextView) convertView.findViewById(R.id.specialPriceIcon);
        // Statuses 1 and 2 show the badge, any other value such as 0 or 3 hides it; both branches
        // set visibility because a recycled row may still carry the previous row's state.
        if (item.specialPriceStatus == 1 || item.specialPriceStatus == 2) {
            specialPriceText.setVisibility(View.VISIBLE);
        } else {
            specialPriceText.setVisibility(View.GONE);
        }

        TextView totalPriceText = (TextView) convertView.findViewById(R.id.totalPriceText);
        // TotalPriceUtils turns the raw totalPrice into the text shown for this row.
        totalPriceText.setText(TotalPriceUtils.makeTotalPriceShow(getContext(), item.totalPrice));

        return convertView;
    }
}
