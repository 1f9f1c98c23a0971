/*
 * Summary row of one car request: year, price and odometer ranges, maker, model, transmission, and
 * request and offer status. All fields are strings except the contact ID.
 */
package jp.co.galdavia.tcv.database;

public class RequestCarListItem {

	public String contactDate;
	public int serviceContactId;
	public String yearMin;
	public String yearMax;
	public String makeName;
	public String modelName;
	public String priceMin;
	public String priceMax;
	public String transmissionName;
	public String odometerFrom;
	public String odometerTo;
	public String requestStatus;
	public String offerStatus;
	
}
