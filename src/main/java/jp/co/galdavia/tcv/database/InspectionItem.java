/*
 * Holds one inspection type with its ID, name and country, plus a database row id.
 */
package jp.co.galdavia.tcv.database;

public class InspectionItem {
	
	public int inspectionId;
	public String inspectionName;
	public int countryId;
	public int id; // データベースで使う
}
