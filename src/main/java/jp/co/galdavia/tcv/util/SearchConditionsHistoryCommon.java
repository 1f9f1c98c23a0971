/*
 * Turns a saved search-history record into two forms: a one-line readable summary, and a
 * SearchCondition attached to an Intent. Both methods read the same SearchHistoryItem fields and
 * skip criteria whose value is null, empty or zero. A third method overwrites a fixed set of
 * separate integer extras with 0. The methods keep no state, so they can be called in any order.
 */
package jp.co.galdavia.tcv.util;

import android.content.Intent;

import java.text.NumberFormat;

import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.database.SearchHistoryItem;

public class SearchConditionsHistoryCommon {
	// 検索条件の表示テキストを作り出す
	public static String makeSearchDisplayText(SearchHistoryItem searchHistoryItem) {
		// The summary starts empty and grows by appending. The maker name goes in untrimmed and
		// without a separator, while every later part brings its own leading space.
		String searchStr = "";
		if(searchHistoryItem.MakerName != null && !searchHistoryItem.MakerName.isEmpty()) {
			searchStr += searchHistoryItem.MakerName;
		}
		if(searchHistoryItem.ModelName != null && !searchHistoryItem.ModelName.isEmpty()) {
			searchStr += " " + searchHistoryItem.ModelName.trim();
		}
		if(searchHistoryItem.BodyStyleName != null && !searchHistoryItem.BodyStyleName.isEmpty()) {
			searchStr += " " + searchHistoryItem.BodyStyleName.trim();
		}
		if(searchHistoryItem.TransmissionName != null && !searchHistoryItem.TransmissionName.isEmpty()) {
			searchStr += " " + searchHistoryItem.TransmissionName.trim();
		}
		if(searchHistoryItem.ColorName != null && !searchHistoryItem.ColorName.isEmpty()) {
			searchStr += " " + searchHistoryItem.ColorName.trim();
		}
		// A year bound is printed only when it is positive, so the inner "!= 0" tests always pass.
		// For example, YearFrom 2010 with MonthFrom 3 gives " From " plus the MONTH_ITEMS label
		// found under the key "3", then " 2010". With MonthFrom 0 it gives just " From 2010".
		if(searchHistoryItem.YearFrom > 0) {
			if(searchHistoryItem.MonthFrom > 0) {
				String monthName = SpinnerParams.getName(SpinnerParams.MONTH_ITEMS, Integer.toString(searchHistoryItem.MonthFrom));
				searchStr += (searchHistoryItem.YearFrom != 0) ? " From " + monthName + " " + searchHistoryItem.YearFrom : "";
			} else {
				searchStr += (searchHistoryItem.YearFrom != 0) ? " From " + searchHistoryItem.YearFrom : "";
			}
		}
		if(searchHistoryItem.YearTo > 0) {
			if(searchHistoryItem.MonthTo > 0) {
				String monthName = SpinnerParams.getName(SpinnerParams.MONTH_ITEMS, Integer.toString(searchHistoryItem.MonthTo));
				searchStr += (searchHistoryItem.YearTo != 0) ? " To " + monthName + " " + searchHistoryItem.YearTo : "";
			} else {
				searchStr += (searchHistoryItem.YearTo != 0) ? " To " + searchHistoryItem.YearTo : "";
			}
		}
		// getNumberInstance follows the device's default locale, so grouping marks vary by locale.
		// In an English locale, 15000 becomes " From 15,000USD". Price parts are tested with "!=
		// 0", so any nonzero value is printed, not only positive ones.
		NumberFormat nfNum = NumberFormat.getNumberInstance();
		searchStr += (searchHistoryItem.MinimumPrice != 0) ? " From " + nfNum.format(searchHistoryItem.MinimumPrice) + "USD" : "";
		searchStr += (searchHistoryItem.MaximumPrice != 0) ? " To " + nfNum.format(searchHistoryItem.MaximumPrice) + "USD" : "";
		if(searchHistoryItem.FuelTypeName != null && !searchHistoryItem.FuelTypeName.isEmpty()) {
			searchStr += " " + searchHistoryItem.FuelTypeName.trim();
		}
		if(searchHistoryItem.SteeringName != null && !searchHistoryItem.SteeringName.isEmpty()) {
			searchStr += " " + searchHistoryItem.SteeringName.trim();
		}
		// Displacement is appended unformatted, for example " From 1500cc". Odometer goes through
		// the number format, for example " Under 50,000km".
		searchStr += (searchHistoryItem.MinimumDisplacement != 0) ? " From " + searchHistoryItem.MinimumDisplacement + "cc" : "";
		searchStr += (searchHistoryItem.MaximumDisplacement != 0) ? " To " + searchHistoryItem.MaximumDisplacement + "cc" : "";
		searchStr += (searchHistoryItem.Odometer != 0) ? " Under " + nfNum.format(searchHistoryItem.Odometer) + "km" : "";
		if(searchHistoryItem.Doors > 0) {
			// The door label is looked up in DOOR_ITEMS by the door count as a string. The local
			// variable named month holds that door label.
			String month = SpinnerParams.getName(SpinnerParams.DOOR_ITEMS, Integer.toString(searchHistoryItem.Doors));
			searchStr += " " + month + " Doors";
		}
		if(searchHistoryItem.DriveTypeName != null && !searchHistoryItem.DriveTypeName.isEmpty()) {
			searchStr += " " + searchHistoryItem.DriveTypeName.trim();
		}
		// "SpecialPrice" gets a separating space only when text already precedes it. So a search
		// with only this flag reads "SpecialPrice", not " SpecialPrice".
		searchStr += (searchHistoryItem.isSpecialPrice) ? ((StringUtils.isEmpty(searchStr)) ? "" : " ") + "SpecialPrice" : "";
		// When StringUtils.isEmpty reports that nothing was gathered, the summary is "All".
		searchStr =  (StringUtils.isEmpty(searchStr)) ? "All" : searchStr;
		return searchStr;
	}

    public static void SetIntentData(Intent intent, SearchHistoryItem sHItem) {
        // A fresh SearchCondition receives only the values that are greater than zero. Skipped
        // fields keep whatever the constructor gives them. The special-price flag is copied in
        // every case, true or false.
        SearchCondition sc = new SearchCondition();
        /* MakerId */
        if(sHItem.MakerID > 0) { sc.setMakerId(sHItem.MakerID); }
        /* ModelId */
        if(sHItem.ModelID > 0) { sc.setModelId(sHItem.ModelID); }
        /* BodyStyleId1 */
        if(sHItem.BodyStyleID > 0) { sc.setBodyStyleId1(sHItem.BodyStyleID); }
        /* TransmissionId */
        if(sHItem.TransmissionID > 0) { sc.setTransmissionId(sHItem.TransmissionID); }
        /* ColorId */
        if(sHItem.ColorID > 0) { sc.setColorId(sHItem.ColorID); }
        /* FuelTypeId */
        if(sHItem.FuelTypeId > 0) { sc.setFuelTypeId(sHItem.FuelTypeId);}
        /* YearFrom */
        if(sHItem.YearFrom > 0) { sc.setYearFrom(sHItem.YearFrom); }
        /* YearTo */
        if(sHItem.YearTo > 0) { sc.setYearTo(sHItem.YearTo); }
        /* MonthFrom */
        if(sHItem.MonthFrom > 0) { sc.setMonthFrom(sHItem.MonthFrom); }
        /* MonthTo */
        if(sHItem.MonthTo > 0) { sc.setMonthTo(sHItem.MonthTo); }
        /* PriceMax */
        if(sHItem.MaximumPrice > 0) { sc.setMaxPrice(sHItem.MaximumPrice); }
        /* PriceMin */
        if(sHItem.MinimumPrice > 0) { sc.setMinPrice(sHItem.MinimumPrice); }
        /* SteeringId */
        if(sHItem.SteeringID > 0) { sc.setSteeringId(sHItem.SteeringID); }
        /* DisplacementLowest */
        if(sHItem.MinimumDisplacement > 0) { sc.setDisplacementLowest(sHItem.MinimumDisplacement); }
        /* DisplacementHighest */
        if(sHItem.MaximumDisplacement > 0) { sc.setDisplacementHighest(sHItem.MaximumDisplacement); }
        /* OdmaterMax */
        if(sHItem.Odometer > 0) { sc.setOdmaterMax(sHItem.Odometer); }
        /* Door */
        if(sHItem.Doors > 0) { sc.setDoor(sHItem.Doors); }
        /* DriveTypeId */
        if(sHItem.DriveTypeID > 0) { sc.setDriveType(sHItem.DriveTypeID); }
        /* SpecialPrice */
        sc.setSpecialPrice(sHItem.isSpecialPrice);

        // Receivers get the whole condition from this single key, and it replaces any earlier
        // value stored under that key.
        intent.putExtra("KEY_SEARCH_CONDITION", sc);

    }

    /**
     * Writes int 0 under eighteen separate keys. It neither removes "KEY_SEARCH_CONDITION" nor
     * writes a special-price key, so a condition placed there by SetIntentData stays on the
     * intent.
     */
    public static void ResetIntentData(Intent intent) {
        /* MakerId */
        intent.putExtra("KEY_MAKER_ID", 0);
        /* ModelId */
        intent.putExtra("KEY_MODEL_ID",0);
        /* BodyStyleId1 */
        intent.putExtra("KEY_BODY_TYPE1",0);
        /* TransmissionId*/
        intent.putExtra("KEY_TRANDMIDDION_ID",0);
        /* ColorId */
        intent.putExtra("KEY_COLOR_ID",0);
        /* FuelTypeId*/
        intent.putExtra("KEY_FUEL_TYPE_ID", 0);
        /* YearFrom*/
        intent.putExtra("KEY_YEAR_FROM",0);
        /* YearTo*/
        intent.putExtra("KEY_YEAR_TO",0);
        /* MonthFrom */
        intent.putExtra("KEY_MONTH_FROM",0);
        /* MonthTo */
        intent.putExtra("KEY_MONTH_TO",0);
        /* PriceMax */
        intent.putExtra("KEY_PRICE_MAX",0);
        /* PriceMin */
        intent.putExtra("KEY_PRICE_MIN",0);
        /* SteeringId */
        intent.putExtra("KEY_STEERING_ID",0);
        /* DisplacementLowest */
        intent.putExtra("KEY_DISPLACEMENT_LOWEST",0);
        /* DisplacementHighest */
        intent.putExtra("KEY_DISPLACEMENT_HIGHEST",0);
        /* OdmaterMax */
        intent.putExtra("KEY_ODMATER_MAX",0);
        /* Door */
        intent.putExtra("KEY_DOOR",0);
        /* DriveTypeId */
        intent.putExtra("KEY_DRIVE",0);
    }
}
