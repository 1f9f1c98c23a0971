/*
 * Holds customer-support contact data for one country: its name, flag image URL, phone, hours,
 * detail URL and a support flag.
 */
package jp.co.galdavia.tcv.database;

public class CSInfoItem {

	/**
	 * CS対応国名
	 */
	public String CountryName;
	
	/**
	 * CSの対応国露出国旗画像URL
	 */
	public String FlagUrl;
	
	/**
	 * 電話番号
	 */
	public String TelphoneNumber;
	
	/**
	 * 対応時間
	 */
	public String WorkingHours;
	
	/**
	 * CS詳細URL
	 */
	public String CSDetailUrl;

	/**
	 * このアイテム（国）がCS対応国であるかフラグ
	 */
	public boolean isCSCountry;
}
