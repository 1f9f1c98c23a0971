/*
 * Holds one negotiation row: the car's maker, model, year, odometer and price, the shop, a status
 * code and name, and the contact and invoice IDs.
 */
package jp.co.galdavia.tcv.database;

public class NegotiationListItem {

	public int serviceContactId;
	public String replydate;
	public int itemId;
	public String imageUrl;
	public String imageFlag;
	public String model;
	public int modelYear;
	public String make; 
	public String shopName;
	public String odometer;
	public String price;
	public int statusCode;
	public String statusName;
	public int memberContactId;
	public int invoiceNo;
	public int invoiceBranchNo;
	// 新着のバッチをつける
	public boolean isUnRead = false;
}
