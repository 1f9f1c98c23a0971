/*
 * Holds the total price settings as public fields that the dialog edits directly, loads and saves
 * them through preference helpers, and derives display text and checks from them. Ids are strings,
 * where "0" or empty means nothing is chosen. The country predicates test fixed id lists and
 * decide which options apply, and getSelectedPortName looks up the port name in the database.
 */
package jp.co.galdavia.tcv.app.totalprice;

import android.content.Context;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.StringUtils;

public class TotalPriceCalculaterInfoManager {

    /**
     * "0" means no selection. The constructor replaces these defaults with saved preferences at
     * once.
     */
    public String selectCountryId = Integer.toString(0);
    public String selectPortId = Integer.toString(0);
    public boolean isCheckInsrance = false;
    public boolean isCheckInspection = false;
    public boolean isCheckShipping = false;

    private Context context;

    public TotalPriceCalculaterInfoManager(Context context) {
        this.context = context;

        loadSettings();
    }

    /**
     * Uses the checkbox summary only when both country and port are set, otherwise "Selected -",
     * then adds a new line with the port. For example, no settings gives "Selected -", a newline,
     * then "Nearest Port -".
     */
    public String getConditionText() {
        String str = "";

        if (isSettings()) {
            str += getCheckBoxCondition();
        }
        else {
            str += "Selected -";
        }

        str += "\nNearest Port ";

        str += getSelectedPortName();

        return str;
    }

    /**
     * For countries in the shipping list, all eight flag combinations are named: shipping off
     * gives the FOB forms, and shipping with insurance gives CIF without a separate Insurance
     * word. For other countries shipping is ignored and the base is C&F or CIF. Every combination
     * matches a branch, so the result is never empty.
     */
    public String getCheckBoxCondition() {
        String str = "";

        if (isShowShippingCheckCountrySelected(selectCountryId)) {
            if (isCheckShipping == false && isCheckInsrance == false && isCheckInspection == false) {
                str += "Selected FOB";
            }
            else if (isCheckShipping == false && isCheckInsrance == false && isCheckInspection == true) {
                str += "Selected FOB + Inspection";
            }
            else if (isCheckShipping == false && isCheckInsrance == true && isCheckInspection == false) {
                str += "Selected FOB + Insurance";
            }
            else if (isCheckShipping == false && isCheckInsrance == true && isCheckInspection == true) {
                str += "Selected FOB + Inspection + Insurance";
            }
            else if (isCheckShipping == true && isCheckInsrance == false && isCheckInspection == false) {
                str += "Selected C&F";
            }
            else if (isCheckShipping == true && isCheckInsrance == false && isCheckInspection == true) {
                str += "Selected C&F + Inspection";
            }
            else if (isCheckShipping == true && isCheckInsrance == true && isCheckInspection == false) {
                str += "Selected CIF";
            }
            else if (isCheckShipping == true && isCheckInsrance == true && isCheckInspection == true) {
                str += "Selected CIF + Inspection";
            }
        }
        else {
            // 通常
            if (isCheckInsrance == true && isCheckInspection == true) {
                str += "Selected CIF + Inspection";
            }
            else if (isCheckInsrance == true && isCheckInspection == false) {
                str += "Selected CIF";
            }
            else if (isCheckInsrance == false && isCheckInspection == true) {
                str += "Selected C&F + Inspection";
            }
            else {
                str += "Selected C&F";
            }
        }

        return str;
    }

    /**
     * Queries the database only for a non-empty id other than "0", and parseInt throws on a
     * non-numeric id. A null name or the name "0" is shown as "-".
     */
    public String getSelectedPortName() {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        String str = "";

        if (StringUtils.isNotEmpty(selectPortId) && selectPortId.equals(Integer.toString(0)) == false) {

            str = helper.selectPort(Integer.parseInt(selectPortId)).portName;

            if (str == null || str.equals(Integer.toString(0))) {
                str = "-";
            }

        }
        else {
            str = "-";
        }

        return str;
    }

    /**
     * Overwrites all five fields from preferences.
     */
    public void loadSettings() {
        selectCountryId = PrefUtils.getTotalPriceSettingCountryId(context);
        selectPortId = PrefUtils.getTotalPriceSettingPortId(context);
        isCheckInsrance = PrefUtils.getTotalPriceSettingCheckInsrance(context);
        isCheckInspection = PrefUtils.getTotalPriceSettingCheckInspection(context);
        isCheckShipping = PrefUtils.getTotalPriceSettingCheckShipping(context);
    }

    public void saveSettings() {
        PrefUtils.setTotalPriceSettingCountryId(context, selectCountryId);
        PrefUtils.setTotalPriceSettingPortId(context, selectPortId);
        PrefUtils.setTotalPriceSettingCheckInsrance(context, isCheckInsrance);
        PrefUtils.setTotalPriceSettingCheckInspection(context, isCheckInspection);
        PrefUtils.setTotalPriceSettingCheckShipping(context, isCheckShipping);
    }

    /**
     * True only when both ids are non-empty and not "0", that is when both a country and a port
     * are chosen.
     */
    public boolean isSettings() {
        boolean isSettings = false;

        if (StringUtils.isNotEmpty(selectCountryId) && StringUtils.isNotEmpty(selectPortId)
                && selectCountryId.equals(Integer.toString(0)) == false && selectPortId.equals(Integer.toString(0)) == false) {
            isSettings = true;
        }

        return isSettings;
    }

    /**
     * Unlike isSettings, it is also true when no country is chosen, so a cleared selection can be
     * confirmed. It is false only for a chosen country with an empty or "0" port. For example,
     * country "392" with port "0" gives false.
     */
    public boolean isParameterOK() {
        boolean isOk = false;

        if (StringUtils.isNotEmpty(selectCountryId) && StringUtils.isNotEmpty(selectPortId)
                && selectCountryId.equals(Integer.toString(0)) == false && selectPortId.equals(Integer.toString(0)) == false) {
            // 現在の国とポートIDがあればOKボタンは有効にする。
            isOk = true;
        }
        else if (StringUtils.isEmpty(selectCountryId) || selectCountryId.equals(Integer.toString(0))) {
            // 仕向け地が未選択時はクリア可能なのでOKボタンは有効にする。
            isOk = true;
        }

        return isOk;
    }

    /**
     * True only for ids in this fixed list; null gives false.
     */
    public boolean isShowShippingCheckCountrySelected(String selectCountryId) {
        if (selectCountryId != null && (selectCountryId.equals("554")     // ニュージーランド
        || selectCountryId.equals("152")     // チリ
        || selectCountryId.equals("392")     // 日本
        || selectCountryId.equals("36")      // オーストラリア
        || selectCountryId.equals("242")     // フィジー
        || selectCountryId.equals("470")     // マルタ
        || selectCountryId.equals("826")     // イギリス
        || selectCountryId.equals("372"))) { // アイルランド
            return true;
        }

        return false;
    }

    /**
     * True only for ids in this fixed list; null gives false.
     */
    public boolean isNeedInspectionCountry(String countryId) {

        // 検査が必要な国
        if (countryId != null && (countryId.equals("50")     // バングラデシュ
        || countryId.equals("242")     // フィジー
        || countryId.equals("404")     // ケニア
        || countryId.equals("480")     // モーリシャス
        || countryId.equals("554")     // ニュージーランド
        || countryId.equals("144")     // スリランカ
        || countryId.equals("834")     // タンザニア
        || countryId.equals("800")     // ウガンダ
        || countryId.equals("894")     // ザンビア
        || countryId.equals("388")     // ジャマイカ
        || countryId.equals("36")      // オーストラリア
        || countryId.equals("44")      // バハマ
        || countryId.equals("598"))) { // パプアニューギニア

            return true;
        }

        return false;
    }

    /**
     * True only for ids 404 and 834; null gives false.
     */
    public boolean isNotNeedInsuranceCountry(String countryId) {
        if (countryId != null && (countryId.equals("404") || countryId.equals("834"))) {
            return true;
        }

        return false;
    }

    /**
     * True only for two exact country and port pairs. canSort is never changed, so every other
     * case returns false.
     */
    public boolean canTotalPriceSort() {
        boolean canSort = false;

        if (selectCountryId != null && selectPortId != null) {
            if ((selectCountryId.equals("834") && selectPortId.equals("27728"))
                    || (selectCountryId.equals("404") && selectPortId.equals("16640"))) {
                return true;
            }
        }

        return canSort;
    }
}
