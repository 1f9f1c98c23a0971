/*
 * Full detail of one car request. Its year, price and odometer bounds are held as strings, along
 * with color, country, transmission, a comment and two int contact fields.
 */
package jp.co.galdavia.tcv.database;

public class RequestCarDetailItem {

	public String date;
	public String maker;
	public String model;
	public String grade;
	public String yearFrom;
	public String yearTo;
	public String priceMin;
	public String priceMax;
	public String color;
	public String country;
	public String modelCode;
	public String odmeterFrom;
	public String odmeterTo;
	public String transmission;
	public String comment;
	public int contacted;
	public int serviceConnectedId;
	
}
