/*
 * Stock list entry that also stores when the car was viewed.
 */
package jp.co.galdavia.tcv.database;

/**
 * 閲覧履歴のデータベース
 *  閲覧履歴系で利用する
 */
public class BrowzingHistoryListItem extends StockListItem {	
	public long browzingTime; // 閲覧時間
}
