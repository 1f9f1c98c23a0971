/*
 * Saved search conditions: maker, model, year and month range, price and displacement range, fuel,
 * drive, body, color, steering and transmission, mostly as an ID plus a name, and the search date.
 */
package jp.co.galdavia.tcv.database;

public class SearchHistoryItem {
	public int id; // Database
	public String MakerName;
	public int MakerID;
	public String ModelName;
	public int ModelID;
	public int YearFrom;
	public int YearTo;
	public int MonthFrom;
	public int MonthTo;
	public int MinimumPrice;
	public int MaximumPrice;
	public int MinimumDisplacement;
	public int MaximumDisplacement;
	public String FuelTypeName;
	public int FuelTypeId;
	public int DriveTypeID;
	public String DriveTypeName;
	public int Doors;
	public int Odometer;
	public int BodyStyleID;
	public String BodyStyleName;
	public int ColorID;
	public String ColorName;
	public int SteeringID;
	public String SteeringName;
	public int TransmissionID;
	public String TransmissionName;
	public String SearchDate;
	/**
	 * This int flag starts at zero and marks entries that are saved only as bookmarked conditions.
	 */
	public int isBookmarked = 0; // Bookmark条件だけ保存フラグ
	/**
	 * This field and the boolean fields after it hold list display state, and all of them start
	 * false.
	 */
	public boolean isShowingActionButtons = false;
	public int bookmarkedItemId; // ボタンを押された時にユーザ設定のタイトルを保存する為のBookmarkedId
	public boolean isSwipeLongTouchAction = false; // スワイプ中にリングを表示するかのフラグ
	public boolean isSpecialPrice = false;
}
