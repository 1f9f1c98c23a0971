/*
 * Holds one important notice: its message, time left, creation date, detail URL, invoice number
 * and active flag.
 */
package jp.co.galdavia.tcv.database;

public class ImportantNotificationListItem {
	
	public String message;
	public String timeLeft;
	public String createDate;
	public String detailUrl;

	public int invoiceNo;
	public int isInfoActive;
	
}
