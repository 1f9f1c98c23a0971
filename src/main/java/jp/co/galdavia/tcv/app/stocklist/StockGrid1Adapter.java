/*
 * Binds each StockListItem of a single-column stock list into a row view. A row shows a thumbnail,
 * name, total and FOB prices, odometer, car details, a favorite toggle and a special-price badge.
 * The row layout is picked from the A/B test case when a view is first inflated, and every field
 * is rebound on each call because ListView recycles rows. Favorite state comes from the item for
 * logged-in users and from the local database otherwise, and toggles write back into the item.
 */
package jp.co.galdavia.tcv.app.stocklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.abtest.ABTestManager;
import jp.co.galdavia.tcv.app.totalprice.TotalPriceUtils;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.FavoriteIconImageView;

public class StockGrid1Adapter extends ArrayAdapter<StockListItem> {

    public StockGrid1Adapter(Context context, int resource, List<StockListItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The A/B case is read only at inflation; a recycled row keeps the layout it was built
        // with, so both layouts need the same view ids.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ABTestManager abTestManager = new ABTestManager(getContext());
            ABTestManager.ABTestCase testCase = abTestManager.getTestCaseFobAndTotalPriceTention();
            if (testCase == ABTestManager.ABTestCase.CASE_B) {
                convertView = inflater.inflate(R.layout.stock_grid1_item_case_b, null);
            } else {
                convertView = inflater.inflate(R.layout.stock_grid1_item, null);
            }
        }

        final StockListItem item = getItem(position);

        AsyncImageLayout thumbnail = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
        // Prefers the imageUrlW thumbnail and falls back to imageUrl otherwise.
        if(StringUtils.isNotEmpty(item.imageUrlW)) {
            thumbnail.loadImageUrl(item.imageUrlW);
        } else {
            thumbnail.loadImageUrl(item.imageUrl);
        }

        TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
        nameText.setText(item.modelYear + " " + item.makeName +" " + item.modelName);

        TextView totalPriceText = (TextView) convertView.findViewById(R.id.totalPriceText);
        totalPriceText.setText(TotalPriceUtils.makeTotalPriceShow(getContext(),
                item.totalPrice));

        TextView priceText = (TextView) convertView.findViewById(R.id.priceText);
        priceText.setText("Car Price (FOB) " + item.price);

        TextView gradeText = (TextView) convertView.findViewById(R.id.odometerText);
        gradeText.setText(item.odometer);

        TextView carInfoText = (TextView) convertView.findViewById(R.id.carInfoText);
        carInfoText.setText(item.displacement + " cc, " + item.modelNo + ", " + item.transmissionName);

        FavoriteIconImageView favoriteIcon = (FavoriteIconImageView) convertView.findViewById(R.id.favoriteButton);

        // Logged-in users see the item's isFavorite flag; guests get a database lookup by itemId
        // on every bind.
        if (PrefUtils.isLogin(getContext())) {
            favoriteIcon.setFavorited(item.isFavorite);
        } else {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
            favoriteIcon.setFavorited(helper.existFavorite(item.itemId));
        }

        // Writing back to item.isFavorite keeps the flag current, so a logged-in user scrolling
        // the row back into view sees the new state without a refetch.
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

        // Snapshot handed to the icon; it copies imageUrl, not imageUrlW, and maps isPayTrade to 1
        // or 0.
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
        ImageView specialPriceIcon = (ImageView)convertView.findViewById(R.id.specialPriceIcon);
        // Status 1 or 2 shows the badge; both branches set visibility, so a recycled row never
        // keeps a badge from an earlier item.
        if (item.specialPriceStatus == 1 || item.specialPriceStatus == 2) {
            specialPriceIcon.setVisibility(View.VISIBLE);
        } else {
            specialPriceIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

}
