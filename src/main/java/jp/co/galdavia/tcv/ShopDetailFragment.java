/*
 * Shows one shop's detail screen: it reads the shop id and title from the fragment arguments and
 * starts two independent trade API calls, one for the shop profile and one for its stock counts
 * per body type. The profile response is parsed into a ShopDetailItem, kept in the item field and
 * written into the layout as labelled rows, review score bars, an image strip and the website and
 * map buttons. The stock response becomes one clickable row per body type, which opens a stock
 * list filtered by that body type and shop. The button handlers read the stored item, so they do
 * nothing until the profile has loaded.
 */
package jp.co.galdavia.tcv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.connection.api.shop.shop.detail.ReqShopDetailParam;
import jp.co.galdavia.tcv.connection.api.shop.stocklist.ReqShopStockListParam;
import jp.co.galdavia.tcv.database.BodyTypeListItem;
import jp.co.galdavia.tcv.database.ShopDetailItem;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailFragment extends BaseFragment {

    private View baseView;
    private View bodyView;
    private View progress;
    private Button mapButton;
    private Button webSiteButton;
    private GridView imageGridView;
    private TextView reviewMoreButton;
    /**
     * Set only once the profile response is displayed and null until then, which the website and
     * map handlers check before using it.
     */
    private ShopDetailItem item;
    /**
     * Read from the arguments in onCreateView and reused for the review screen and for stock list
     * searches.
     */
    private long shopId;
    /**
     * Screen title from the arguments, used as the prefix of each stock list title.
     */
    private String shopName;

    /**
     * Grid adapter used only when a shop has more than one image; each cell loads its image URL
     * asynchronously into an AsyncImageLayout.
     */
    private class ImageGridAdapter extends ArrayAdapter<ShopDetailItem.ImageItem> {

        public ImageGridAdapter(Context context, int resource, List<ShopDetailItem.ImageItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated only when the grid offers no recycled view; a recycled cell just
            // gets the new position's URL.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.image_view_pager, null);
            }

            AsyncImageLayout thumbnail = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
            thumbnail.loadImageUrl(getItem(position).imageUrl);
            // Clears the inner image view's background so the cell has no backdrop behind the
            // loaded picture.
            thumbnail.findViewById(R.id.asyncImageView).setBackgroundResource(android.R.color.transparent);

            return convertView;
        }

    }

    /**
     * Wires the three buttons before any data arrives, then starts both network loads. The profile
     * and stock responses may return in either order, and each result handler checks that the
     * fragment is still attached or has an activity before touching views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_shopdetail, container, false);
        bodyView = baseView.findViewById(R.id.bodyView);
        progress = baseView.findViewById(R.id.loadingProgress);

        reviewMoreButton = (TextView) baseView.findViewById(R.id.reviewMoreButton);
        reviewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailFragment.this.onClickReviewMoreButton(v);
            }
        });

        webSiteButton = (Button) baseView.findViewById(R.id.webSiteButton);
        webSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailFragment.this.onClikWebsiteButton(v);
            }
        });

        mapButton = (Button) baseView.findViewById(R.id.mapButton);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailFragment.this.onClickMapButton(v);
            }
        });

        imageGridView = (GridView) baseView.findViewById(R.id.imageGridView);

        // Falls back to an empty bundle so the reads below get their defaults; shopName is then
        // null.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        // The activity attaches no arguments when it got no shop id; a missing shop id defaults to 0.
        shopId = bundle.getLong("KEY_SHOP_ID", 0);
        shopName = bundle.getString("KEY_SCREEN_TITLE");
        // Both requests use the same id and are sent even with the default 0.
        requestLoadShopDetail(shopId);
        requestLoadShopStockList(shopId);
        return baseView;
    }

    /**
     * Passes the title and shop id on under the same keys this fragment reads, so the review
     * screen shows the same shop.
     */
    private void startShopReviewActivity() {
        Intent intent = new Intent(getApplicationContext(), ShopReviewActivity.class);
        String title = getArguments().getString("KEY_SCREEN_TITLE");
        intent.putExtra("KEY_SCREEN_TITLE", title);
        intent.putExtra("KEY_SHOP_ID", shopId);
        startActivity(intent);
    }

    private void onClickReviewMoreButton(View v) {
        startShopReviewActivity();
    }

    private void onClikWebsiteButton(View v) {
        // A tap before the profile has loaded is ignored.
        if (item == null) {
            return;
        }
        // The URL is handed to any app that handles ACTION_VIEW; if none is installed, the
        // exception is caught and a toast is shown instead.
        Uri uri = Uri.parse(item.websiteUrl);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "ブラウザをインストールしてください。", Toast.LENGTH_LONG).show();
        }
    }

    private void onClickMapButton(View v) {
        if (item == null) {
            return;
        }
        // Uses the coordinates both as the position and as the query, e.g. latitude "35.6" and
        // longitude "139.7" give "geo:35.6,139.7?q=35.6,139.7".
        String map = "geo:" + item.latitude + "," + item.longitude
                + "?q=" + item.latitude + "," + item.longitude;
        Uri uri = Uri.parse(map);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "ブラウザをインストールしてください。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the profile with opt getters, so a missing key never throws: strings become empty,
     * ints 0 and doubles NaN. Empty strings later show as "-" and hide the website or map button.
     */
    private ShopDetailItem convertToShopDetailItemFromJSON(JSONObject result) {

        ShopDetailItem item = new ShopDetailItem();
        item.shopId = result.optLong("shopid");
        item.logoUrl = result.optString("logourl");
        item.premiumClassYear = result.optString("premiumclassyear");
        item.premiumClassUrl = result.optString("premiumclassurl");
        item.introduction = result.optString("introduction");
        item.country = result.optString("country");
        item.addres = result.optString("address");
        item.tel = result.optString("tel");
        item.fax = result.optString("fax");
        item.contactPerson = result.optString("contactperson");
        item.operationgHours = result.optString("operatinghours");
        item.language = result.optString("language");
        item.websiteUrl = result.optString("websiteurl");
        item.websiteBannerUrl = result.optString("websitebannerurl");
        item.yearEstablished = result.optString("yearestablished");
        item.ownerShipType = result.optString("ownershiptype");
        item.paymentTerms = result.optString("paymentterms");
        item.businessClassIfication = result.optString("businessclassification");
        item.totalEmployees = result.optString("totalemployees");
        item.captal = result.optString("capital");
        item.salesVolume = result.optString("salesvolume");
        item.comment = result.optString("comment");
        item.yesCount = result.optInt("yescount");
        item.noCount = result.optInt("nocount");
        item.ratingAvgTotal = result.optDouble("ratingavgtotal");
        item.accurateAvgTotal = result.optDouble("accurateavgtotal");
        item.communicationAvgTotal = result.optDouble("communicationavgtotal");
        item.quicklyAvgTotal = result.optDouble("quicklyavgtotal");
        item.latitude = result.optString("latitude");
        item.longitude = result.optString("longitude");
        // Only the value 1 turns the review area on; a missing key or any other number hides it.
        item.isUserReviewVisible = result.optInt("isuserreviewvisible") == 1;

        JSONArray array = result.optJSONArray("images");
        ArrayList<ShopDetailItem.ImageItem> imageItems = new ArrayList<>();

        // A missing images array leaves the list empty, which later selects the no-photo
        // placeholder.
        for (int i = 0; array != null && i < array.length(); i++) {
            ShopDetailItem.ImageItem imageItem = new ShopDetailItem.ImageItem();
            JSONObject o = array.optJSONObject(i);
            String imageUrl = o.optString("imageurl");
            String imageComment = o.optString("imagecomment");
            imageItem.imageUrl = imageUrl;
            imageItem.imageComment = imageComment;
            imageItems.add(imageItem);
        }

        // images is never null after parsing, which setShopDetail relies on when it checks the
        // size.
        item.images = imageItems;

        return item;
    }

    /**
     * Each group header is an included layout, and the text goes into its groupText child.
     */
    private void setGroupItemText(int resId, String title) {
        TextView textView = (TextView) baseView.findViewById(resId).findViewById(R.id.groupText);
        textView.setText(title);
    }

    /**
     * Fills an included row layout found by id: the heading goes into headingText, the value into
     * descriptionText.
     */
    private void setChildItemText(int resId, String title, String description) {
        View view = baseView.findViewById(resId);
        TextView headingTextView = (TextView) view.findViewById(R.id.headingText);
        headingTextView.setText(title);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.descriptionText);
        descriptionTextView.setText(description);
    }

    /**
     * Turns an empty value into "-" so a blank row still shows something; other values pass
     * through unchanged.
     */
    private String convertNoStr(String str) {
        return StringUtils.isEmpty(str) ? "-" : str;
    }


    /**
     * Each score bar has a maximum of 50, so an average on a 0 to 5 scale is multiplied by ten and
     * truncated: 3.75 gives progress 37, while the label shows the raw 3.75.
     */
    private void setReviewFrame(ShopDetailItem item) {

        // Skips the update when the fragment was detached while the request ran.
        if (!isAdded()) {
            return;
        }
        View userReviewAreaView = baseView.findViewById(R.id.userReviewArea);
        if (item.isUserReviewVisible) {
            userReviewAreaView.setVisibility(View.VISIBLE);
        } else {
            userReviewAreaView.setVisibility(View.GONE);
        }
        ProgressBar totalScoreProgress = (ProgressBar) baseView.findViewById(R.id.totalScoreProgress);
        totalScoreProgress.setMax(50); // 50まで
        totalScoreProgress.setProgress((int) (item.ratingAvgTotal * 10));
        TextView totalScorePoint = (TextView) baseView.findViewById(R.id.totalScorePoint);
        totalScorePoint.setText(" " + item.ratingAvgTotal + " ");

        ProgressBar accuracyOfInfomationProgress = (ProgressBar) baseView.findViewById(R.id.accuracyOfInfomationProgress);
        accuracyOfInfomationProgress.setMax(50); // 50まで
        accuracyOfInfomationProgress.setProgress((int) (item.accurateAvgTotal * 10));
        TextView accuracyOfInfomationPoint = (TextView) baseView.findViewById(R.id.accuracyOfInfomationPoint);
        accuracyOfInfomationPoint.setText(" " + item.accurateAvgTotal + " ");

        ProgressBar communicationProgress = (ProgressBar) baseView.findViewById(R.id.communicationProgress);
        communicationProgress.setMax(50); // 50まで
        communicationProgress.setProgress((int) (item.communicationAvgTotal * 10));
        TextView communicationPoint = (TextView) baseView.findViewById(R.id.communicationPoint);
        communicationPoint.setText(" " + item.communicationAvgTotal + " ");

        ProgressBar timeOfDeliveryProgress = (ProgressBar) baseView.findViewById(R.id.timeOfDeliveryProgress);
        timeOfDeliveryProgress.setMax(50); // 50まで
        timeOfDeliveryProgress.setProgress((int) (item.quicklyAvgTotal * 10));
        TextView timeOfDeliveryPoint = (TextView) baseView.findViewById(R.id.timeOfDeliveryPoint);
        timeOfDeliveryPoint.setText(" " + item.quicklyAvgTotal + " ");

        TextView yesCount = (TextView) baseView.findViewById(R.id.yesCount);
        yesCount.setText(Integer.toString(item.yesCount));
        TextView noCount = (TextView) baseView.findViewById(R.id.noCount);
        noCount.setText(Integer.toString(item.noCount));

        // With no yes or no votes the link to the full review list is hidden; nothing here shows
        // it again.
        if (item.yesCount + item.noCount == 0) {
            reviewMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the item for the button handlers first, then fills the group titles, profile rows,
     * button visibility, review scores and images.
     */
    private void setShopDetail(ShopDetailItem item) {

        if (!isAdded()) {
            return;
        }
        this.item = item;

        setGroupItemText(R.id.userReviewGroupItem, "User Review");
        setGroupItemText(R.id.aboutTheDealerGroupItem, "About the dealer");

        setChildItemText(R.id.country, "Country", convertNoStr(item.country));
        setChildItemText(R.id.address, "Address", convertNoStr(item.addres));
        setChildItemText(R.id.tel, "Tel", convertNoStr(item.tel));
        setChildItemText(R.id.fax, "Fax", convertNoStr(item.fax));
        setChildItemText(R.id.contactPerson, "Contact Person", convertNoStr(item.contactPerson));
        setChildItemText(R.id.operatingHours, "Operating Hours", convertNoStr(item.operationgHours));
        setChildItemText(R.id.language, "Language", convertNoStr(item.language));
        setChildItemText(R.id.website, "Web site", convertNoStr(item.websiteUrl));
        setChildItemText(R.id.yearEstablished, "Year Established", convertNoStr(item.yearEstablished));
        setChildItemText(R.id.ownershipType, "Ownership type", convertNoStr(item.ownerShipType));
        setChildItemText(R.id.paymentTerms, "Payment Terms", convertNoStr(item.paymentTerms));
        setChildItemText(R.id.businessClassification, "Business Classification", convertNoStr(item.businessClassIfication));
        setChildItemText(R.id.totalEmployees, "No.of Total Employees", convertNoStr(item.totalEmployees));
        setChildItemText(R.id.captal, "Capital", convertNoStr(item.captal));
        setChildItemText(R.id.salesVolume, "Total Annual Sales Volume", convertNoStr(item.salesVolume));
        setChildItemText(R.id.comment, "Comment", convertNoStr(item.comment));

        setGroupItemText(R.id.stockList, "Stock list");

        // The website button stays visible only when a URL exists; the map button below needs both
        // coordinates.
        if (StringUtils.isEmpty(item.websiteUrl)) {
            webSiteButton.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(item.latitude) || StringUtils.isEmpty(item.longitude)) {
            mapButton.setVisibility(View.GONE);
        }

        setReviewFrame(item);

        // Several images are laid out as a single row: the grid is one cell width times the count
        // and has one column per image, e.g. 3 images with 120 px cells give a 360 px grid of 3
        // columns.
        if (item.images.size() > 1) {

            ViewGroup.LayoutParams params = imageGridView.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.stock_detail_image_grid_cell_width) * item.images.size();

            imageGridView.setNumColumns(item.images.size());

            ImageGridAdapter gridAdapter = new ImageGridAdapter(
                    getApplicationContext(), 0, item.images);

            imageGridView.setAdapter(gridAdapter);
        } else {
            // With zero or one image the multi-image frame is swapped for a single thumbnail.
            baseView.findViewById(R.id.multiImageViewFrame).setVisibility(View.GONE);
            baseView.findViewById(R.id.imageSingleViewFrame).setVisibility(View.VISIBLE);
            if (item.images.size() > 0) {
                AsyncImageLayout thumbnail = (AsyncImageLayout) baseView.findViewById(R.id.singleThumbnail);
                thumbnail.loadImageUrl(item.images.get(0).imageUrl);
            } else {
                AsyncImageLayout thumbnail = (AsyncImageLayout) baseView.findViewById(R.id.singleThumbnail);

                ImageView imageView = (ImageView) thumbnail.findViewById(R.id.asyncImageView);

                // With no image at all, the loading spinner is hidden and the bundled no-photo
                // picture is set directly, since nothing will be loaded.
                thumbnail.findViewById(R.id.progress).setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.nophoto_pr);


            }
        }
    }

    /**
     * Called from the profile request's success callback with the response body.
     */
    private void onRequestLoadShopDetailSuccessed(JSONObject result) {

        //shopdetailitem作成
        ShopDetailItem item = convertToShopDetailItemFromJSON(result);

        setShopDetail(item);
    }

    /**
     * Shows the progress view and hides the body while the profile request runs, then reverses
     * that when it ends; only the success callback fills the screen.
     */
    private void requestLoadShopDetail(long shopId) {

        ReqShopDetailParam reqShopDetailParam = new ReqShopDetailParam(getApplicationContext(), shopId);

        TradeAPIConnectionManager tradeAPIConnectionManager = new TradeAPIConnectionManager(getApplicationContext());
        tradeAPIConnectionManager.callTradeAPI(reqShopDetailParam, new BaseConnectionTaskListener() {

            @Override
            public void onPreExecute() {
                progress.setVisibility(View.VISIBLE);
                bodyView.setVisibility(View.GONE);
            }

            @Override
            public void onPostExecute() {
                progress.setVisibility(View.GONE);
                bodyView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String message) {
                onRequestLoadShopDetailSuccessed(result);
            }
        });

    }

    /**
     * Unlike the profile parser this uses strict getters: if any entry lacks id, name or count or
     * is not an object, the whole result becomes null, while a missing items array gives an empty
     * list. The caller treats null and empty alike.
     */
    private ArrayList<BodyTypeListItem> convertToBodyTypeListItemFromJSON(JSONObject result) {
        ArrayList<BodyTypeListItem> items = new ArrayList<>();
        try {
            JSONArray array = result.optJSONArray("items");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject json = array.getJSONObject(i);
                    BodyTypeListItem item = new BodyTypeListItem();
                    item.id = json.getInt("id"); // ボディタイプid
                    item.name = json.getString("name"); // ボディタイプ名
                    item.count = json.getInt("count"); // 件数
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            items = null;
        }
        return items;
    }

    /**
     * The search condition limits the list to this body type and shop; the title joins the shop
     * name and body type name, e.g. "X" and "Sedan" give "X/Sedan".
     */
    private void startStockListActivity(BodyTypeListItem item, long shopId) {

        Intent intent = new Intent(getApplicationContext(), StockListActivity.class);
        intent.putExtra("KEY_SCREEN_TITLE", shopName + "/" + item.name);

        SearchCondition searchCondition = new SearchCondition();
        searchCondition.setBodyStyleId1(item.id);
        searchCondition.setShopId(shopId);

        intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
        startActivity(intent);
    }

    private void onClickStockListItem(BodyTypeListItem item) {
        startStockListActivity(item, shopId);
    }

    /**
     * Either shows the no-stock message or appends one row per body type to stockListBody.
     */
    private void onRequestLoadShopStockListSuccessed(JSONObject result) {

        ArrayList<BodyTypeListItem> items = convertToBodyTypeListItemFromJSON(result);

        if (items == null || items.size() == 0) {

            TextView noStockMessageText = (TextView) baseView.findViewById(R.id.shopStockListNoStockMessage);
            if (noStockMessageText != null) {
                noStockMessageText.setVisibility(View.VISIBLE);
            }

        } else {

            LinearLayout stockListBaseView = (LinearLayout) baseView.findViewById(R.id.stockListBody);
            // Without an activity there is no inflater, so the rows are skipped when the fragment
            // has been detached.
            if (getActivity() != null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i = 0; i < items.size(); i++) {
                    final BodyTypeListItem item = items.get(i);

                    View itemView = inflater.inflate(R.layout.two_text_list_item, null);
                    TextView titleText = (TextView) itemView.findViewById(R.id.titleText);
                    titleText.setText(item.name);
                    TextView countText = (TextView) itemView.findViewById(R.id.countText);
                    // The count is shown in brackets, e.g. 12 becomes "(12)".
                    countText.setText("(" + item.count + ")");
                    // item is final per iteration, so each row opens its own body type.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickStockListItem(item);
                        }
                    });

                    stockListBaseView.addView(itemView);
                }
            }
        }
    }

    /**
     * Loads the stock counts without touching the progress view, so the body may already be
     * visible before the list fills in.
     */
    private void requestLoadShopStockList(long shopId) {

        TradeAPIConnectionManager tradeAPIConnectionManager = new TradeAPIConnectionManager(getContext());

        ReqShopStockListParam reqShopStockListParam = new ReqShopStockListParam(getContext(), shopId);
        tradeAPIConnectionManager.callTradeAPI(reqShopStockListParam, new BaseConnectionTaskListener() {

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result, int resultCode, String message) {
                onRequestLoadShopStockListSuccessed(result);
            }
        });
    }
}
