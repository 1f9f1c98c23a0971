/*
 * Shows a compact summary panel for one stock item. When its view is created it fetches the item's
 * details by id through TradeAPIConnectionManager, fills the panel's text and image views from the
 * JSON reply, and slides the panel in or out over a fading background. The isIn flag is shared by
 * the slide methods and the animation callback: slideIn and slideOut set it before animating, and
 * onAnimationEnd reads it so the panel is hidden only after a slide-out finishes. A failed request
 * reveals a reload button that repeats the same fetch, and the see-more button opens the full
 * detail screen with the loaded name and id.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galdavia.tcv.connection.TradeAPIConnectionManager;
import jp.co.galdavia.tcv.connection.api.stock.stockdetail.ReqStockDetailParam;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleDetailFragment extends BaseFragment implements Animation.AnimationListener {

    /**
     * Duration in milliseconds used by both the slide and the fade, so the two finish together.
     */
    private static final int ANIMATION_TIME = 200;

    private View baseView;
    private View progress;
    private View reloadButtonFrame;
    private Button reloadButton;

    /**
     * Panel title built in setSimpleDetail; it stays null until a fetch succeeds, so the see-more
     * screen gets a null title if opened before that.
     */
    private String nameText;
    /**
     * Stock id from the fragment arguments; it stays 0 when no arguments were passed, and that 0
     * is still sent to the API.
     */
    private int itemId;

    protected boolean isLoading;

    /**
     * Turns true when slideIn starts and false when slideOut starts, so it flips before the
     * animation rather than when it ends.
     */
    private boolean isIn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            itemId = bundle.getInt("KEY_ITEM_ID");
        }

        baseView = inflater.inflate(R.layout.fragment_simple_detail, container, false);
        progress = baseView.findViewById(R.id.loadingProgress);
        LinearLayout background = (LinearLayout) baseView.findViewById(R.id.simpleDetailBackground);
        // Tapping the dimmed background closes the panel.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });

        reloadButtonFrame = baseView.findViewById(R.id.reloadButtonFrame);

        reloadButton = (Button) baseView.findViewById(R.id.reloadButton);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItemInfo(itemId);
            }
        });

        Button seeMoreButton = (Button) baseView.findViewById(R.id.seeMoreButton);
        seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSeeMoreButton(v);
            }
        });

        // The fetch starts as soon as the view is built, so the progress and reload views must be
        // looked up before this call.
        loadItemInfo(itemId);

        return baseView;
    }

    /**
     * Opens the full detail screen for the same id, titled with nameText from the last successful
     * load.
     */
    private void onClickSeeMoreButton(View v) {
        // StockDetailActivityForOfferDetail
        Intent intent = new Intent(getApplicationContext(), StockDetailActivityForOfferDetail.class);
        intent.putExtra("KEY_SCREEN_TITLE", nameText);

        intent.putExtra("KEY_STOCK_ID", itemId);
        startActivity(intent);
    }

    /**
     * Chooses by isIn, so a second call during a slide starts the opposite slide.
     */
    public void simpleDetailShowStatusChange() {
        if (isIn) {
            slideOut();
        } else {
            slideIn();
        }
    }

    /**
     * Slides the frame down from above its own top edge into place while the background fades from
     * alpha 0 to 1. For example, a frame 300 px high starts at a y offset of -300 and ends at 0
     * after 200 ms. getView() is dereferenced, so this must run only after onCreateView has
     * returned.
     */
    public void slideIn() {

        getView().invalidate();

        // スライド表示
        ViewGroup layout = (ViewGroup) baseView.findViewById(R.id.simpleDetailFrame);

        if (layout != null) {
            isIn = true;
            // The frame is set INVISIBLE, but a parent still draws a child that has an animation
            // attached; fillAfter keeps the animation attached, so the panel stays on screen at
            // its end position.
            layout.setVisibility(View.INVISIBLE);
            layout.setPadding(0, 0, 0, 0);

            // getHeight is 0 before the frame has been laid out, and then the slide moves no
            // distance.
            int height = -layout.getHeight();
            TranslateAnimation trans = new TranslateAnimation(0, 0, height, 0);
            trans.setDuration(ANIMATION_TIME);
            trans.setFillAfter(true);
            trans.setFillBefore(true);
            // Only the translate animation reports to this fragment; onAnimationEnd does nothing
            // after a slide-in because isIn is already true.
            trans.setAnimationListener(this);
            layout.startAnimation(trans);

            // フェードイン
            ViewGroup background = (ViewGroup) baseView.findViewById(R.id.simpleDetailBackground);
            if (background != null) {
                background.setVisibility(View.INVISIBLE);
                background.setPadding(0, 0, 0, 0);

                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(ANIMATION_TIME);
                alpha.setFillAfter(true);
                alpha.setFillBefore(true);
                background.startAnimation(alpha);
            }
        }
    }

    /**
     * Reverse of slideIn: the frame moves from 0 up to minus its height and the background fades
     * from alpha 1 to 0. It has the same precondition on getView().
     */
    public void slideOut() {

        getView().invalidate();

        // スライド非表示
        ViewGroup layout = (ViewGroup) baseView.findViewById(R.id.simpleDetailFrame);

        if (layout != null) {
            isIn = false;

            layout.setVisibility(View.INVISIBLE);

            int height = -layout.getHeight();

            TranslateAnimation trans = new TranslateAnimation(0,
                    0,
                    0,
                    height);
            trans.setDuration(ANIMATION_TIME);
            // fillAfter is false, so the animation detaches when it ends; onAnimationEnd then sets
            // the frame GONE so it does not reappear at its resting place.
            trans.setFillAfter(false);
            trans.setFillBefore(true);
            trans.setAnimationListener(this);
            layout.startAnimation(trans);

            // フェードアウト
            LinearLayout background = (LinearLayout) baseView.findViewById(R.id.simpleDetailBackground);
            if (background != null) {
                background.setVisibility(View.INVISIBLE);
                background.setPadding(0, 0, 0, 0);

                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(ANIMATION_TIME);
                alpha.setFillAfter(false);
                alpha.setFillBefore(true);
                background.startAnimation(alpha);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ViewGroup layout = (ViewGroup) baseView.findViewById(R.id.simpleDetailFrame);

        if (layout != null) {
            if (!isIn) {
                layout.setVisibility(View.GONE);

                // 背景を非表示
                LinearLayout background = (LinearLayout) baseView.findViewById(R.id.simpleDetailBackground);
                if (background != null) {
                    background.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    /**
     * Returns isIn, which is already true while the panel is still sliding in.
     */
    public boolean isShown() {
        return isIn;
    }

    /**
     * Fills the panel from the stock detail JSON. optInt and optString give 0 and an empty string
     * for missing keys, but each getX call throws JSONException on a missing key. That ends the
     * method at that point and leaves every later view unset.
     */
    private void setSimpleDetail(JSONObject result) {

        AsyncImageLayout thumbnail = (AsyncImageLayout) baseView.findViewById(R.id.thumbnail);
        TextView carNameTextView = (TextView) baseView.findViewById(R.id.carNameText);
        TextView odometerTextView = (TextView) baseView.findViewById(R.id.odometerText);
        TextView priceTextView = (TextView) baseView.findViewById(R.id.priceText);
        TextView usdPriceTextView = (TextView) baseView.findViewById(R.id.usdPriceText);
        TextView shopNameTextView = (TextView) baseView.findViewById(R.id.shopNameText);
        TextView shopCountryTextView = (TextView) baseView.findViewById(R.id.shopCountryText);
        AsyncImageLayout countryFlag = (AsyncImageLayout) baseView.findViewById(R.id.countryFlag);

        TextView alertMessageText = (TextView) baseView.findViewById(R.id.alertMessageText);
        try {
            int year = result.optInt("registrationyear");
            String makeName = result.optString("makename");
            String modelName = result.optString("modelname");
            // Example: year 2015 with make "A" and model "B" gives "2015 A B"; a missing year
            // gives a leading "0".
            nameText = year + " " + makeName + " " + modelName;
            carNameTextView.setText(nameText);

            JSONArray images = result.getJSONArray("images");
            // Only the first image becomes the thumbnail; an empty array leaves the thumbnail
            // unloaded.
            if (images != null && images.length() > 0) {
                JSONObject image = images.getJSONObject(0);
                thumbnail.loadImageUrl(image.getString("imageurl"));
            }

            odometerTextView.setText(result.getString("odmeter") + " km");

            priceTextView.setText(result.getString("price"));

            String currency = PrefUtils.getCurrencyUnit(getApplicationContext());

            // A currency unit preference of "1" hides the US dollar line and centers the local
            // price in its place; any other value shows the converted price.
            if (!"1".equals(currency)) {

                String usdPrice = result.getString("usdprice");

                if (StringUtils.isNotEmpty(usdPrice)) {
                    try {
                        // Formats with grouping separators and a minimum width of 3, so "1234567"
                        // becomes "1,234,567" in an English locale. A value that is not an int is
                        // skipped and leaves the text unchanged.
                        String usdPriceText = String.format("%1$,3d", Integer.parseInt(usdPrice));
                        usdPriceTextView.setText("US$" + usdPriceText);
                    } catch (NumberFormatException e) {

                    }
                }


            } else {
                usdPriceTextView.setVisibility(View.GONE);
                priceTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            }

            shopNameTextView.setText(result.getString("name"));

            shopCountryTextView.setText(result.getString("country"));

            countryFlag.loadImageUrl(result.getString("countryflagurl"));

            // 商品ステータスによって文言を変更する
            int pageStatus = result.getInt("pagestatus");
            // Statuses 11, 255 and 21 each show their own alert string; any other status hides the
            // alert.
            if (pageStatus == Integer.parseInt("11")){
                // 予約済みの場合
                alertMessageText.setVisibility(View.VISIBLE);
                alertMessageText.setText(R.string.alert_messege_reserve);
            }else if (pageStatus == Integer.parseInt("255")){
                // 非公開の場合
                alertMessageText.setVisibility(View.VISIBLE);
                alertMessageText.setText(R.string.alert_messege_hide);
            }else if (pageStatus == Integer.parseInt("21")){
                // 成約済みの場合
                alertMessageText.setVisibility(View.VISIBLE);
                alertMessageText.setText(R.string.alert_messege_sold_out);
            }else {
                // 上記以外は非表示
                alertMessageText.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a stock detail request for the given id. The listener shows the progress view before
     * the call and hides it afterward, shows the reload frame on either failure callback, and on
     * success hides the reload frame and passes the result to setSimpleDetail.
     */
    private void loadItemInfo(final int itemId) {
        TradeAPIConnectionManager tradeAPIConnectionManager = new TradeAPIConnectionManager(getContext());

        tradeAPIConnectionManager.callTradeAPI(new ReqStockDetailParam(getApplicationContext(), itemId, null),
                new BaseConnectionTaskListener() {
                    @Override
                    public void onPreExecute() {
                        isLoading = true;
                        progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecuteFailed() {
                        reloadButtonFrame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecuteAbnormalFailed(JSONObject result) {
                        reloadButtonFrame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute() {
                        isLoading = false;
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onPostExecuteFinishSuccessed(JSONObject result, int status, String message) {
                        reloadButtonFrame.setVisibility(View.GONE);
                        setSimpleDetail(result);
                    }
                });
    }
}
