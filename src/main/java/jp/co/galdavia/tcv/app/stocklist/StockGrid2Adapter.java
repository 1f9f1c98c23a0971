/*
 * Adapter for a two-column stock grid where each list row is a StockGrid2Item holding a left and a
 * right StockListItem. getView inflates the row layout picked by the A/B test once per new view.
 * It then hands the grid2Left and grid2Right halves to setStockItemView, which binds one car as
 * the single-column adapter does. That method also wires each card's click to
 * StockGrid2AdapterListener. A null half, such as the right side of a last row holding one car, is
 * hidden.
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

public class StockGrid2Adapter extends ArrayAdapter<StockGrid2Item> {

    /**
     * Receives the StockListItem of the tapped card rather than a position, since one row holds
     * two cards.
     */
    public interface StockGrid2AdapterListener {
        public void onGrid2ViewItemClick(StockListItem stockItem);
    }

    /**
     * May be null; clicks are then ignored.
     */
    private StockGrid2AdapterListener listener;

    public StockGrid2Adapter(Context context, int resource, List<StockGrid2Item> objects,
            StockGrid2AdapterListener listener) {
        super(context, resource, objects);
        this.listener = listener;
    }

    /**
     * Binds one card. Views are recycled, so everything set here, the click listener included, is
     * set again on each call.
     */
    private void setStockItemView(View baseView, final StockListItem item) {
        if (item == null) {
            // INVISIBLE, unlike GONE, keeps the card's space in the layout.
            baseView.setVisibility(View.INVISIBLE);
        } else {
            // Needed because a recycled half may have been hidden for an earlier null item.
            baseView.setVisibility(View.VISIBLE);

            // The listener captures this item, so it is replaced on each bind to follow recycling.
            baseView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGrid2ViewItemClick(item);
                    }
                }
            });

            AsyncImageLayout thumbnail = (AsyncImageLayout) baseView.findViewById(R.id.thumbnail);
            // Prefers the imageUrlW thumbnail and falls back to imageUrl otherwise.
            if(StringUtils.isNotEmpty(item.imageUrlW)) {
                thumbnail.loadImageUrl(item.imageUrlW);
            } else {
                thumbnail.loadImageUrl(item.imageUrl);
            }

            TextView nameText = (TextView) baseView.findViewById(R.id.nameText);
            nameText.setText(item.modelYear + " " + item.makeName +" " + item.modelName);

            TextView totalPriceText = (TextView) baseView.findViewById(R.id.totalPriceText);
            totalPriceText.setText(TotalPriceUtils.makeTotalPriceShow(getContext(),
                    item.totalPrice));

            TextView priceText = (TextView) baseView.findViewById(R.id.priceText);
            // The line separator puts the price on the line below its label.
            priceText.setText("Car Price (FOB) " + System.getProperty("line.separator") + item.price);

            TextView gradeText = (TextView) baseView.findViewById(R.id.odometerText);
            gradeText.setText(item.odometer);

            TextView carInfoText = (TextView) baseView.findViewById(R.id.carInfoText);
            carInfoText.setText(item.displacement + " cc, " + item.modelNo + ", " + item.transmissionName);

            FavoriteIconImageView favoriteIcon = (FavoriteIconImageView) baseView.findViewById(R.id.favoriteButton);

            // Logged-in users see the item's isFavorite flag; guests get a database lookup by
            // itemId on every bind.
            if (PrefUtils.isLogin(getContext())) {
                favoriteIcon.setFavorited(item.isFavorite);
            } else {
                DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
                favoriteIcon.setFavorited(helper.existFavorite(item.itemId));
            }

            // Writing back to item.isFavorite keeps the flag current when the card is rebound
            // later.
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

            // Snapshot handed to the icon; it copies imageUrl, not imageUrlW, and maps isPayTrade
            // to 1 or 0.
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
            ImageView specialPriceIcon = (ImageView)baseView.findViewById(R.id.specialPriceIcon);
            // Status 1 or 2 shows the badge; both branches set visibility so a recycled card keeps
            // no stale badge.
            if (item.specialPriceStatus == 1 || item.specialPriceStatus == 2) {
                specialPriceIcon.setVisibility(View.VISIBLE);
            } else {
                specialPriceIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The A/B case is read only at inflation, so both row layouts need the grid2Left and
        // grid2Right ids and the same card ids.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ABTestManager abTestManager = new ABTestManager(getContext());
            ABTestManager.ABTestCase testCase = abTestManager.getTestCaseFobAndTotalPriceTention();
            if (testCase == ABTestManager.ABTestCase.CASE_B) {
                convertView = inflater.inflate(R.layout.stock_grid2_item_case_b, null);
            } else {
                convertView = inflater.inflate(R.layout.stock_grid2_item, null);
            }
            
        }

        StockGrid2Item stockGrid2Item = getItem(position);

        View leftView = convertView.findViewById(R.id.grid2Left);
        // Both halves are bound on every call, so a row with a null right item hides any card a
        // recycled view still shows.
        setStockItemView(leftView, stockGrid2Item.stockItemLeft);

        View rightView = convertView.findViewById(R.id.grid2Right);
        setStockItemView(rightView, stockGrid2Item.stockItemRight);

        return convertView;
    }

}
