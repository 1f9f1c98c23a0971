/*
 * Shipping document destination data in three address blocks: the consignee, the notify party and
 * an extra notify party. Each block has a name, street, city, province, zip, phone, fax and a
 * country ID.
 */
package jp.co.galdavia.tcv.database;

public class DocumentDistinationInfoItem {
	/**
	 * 国籍だけ取得する
	 */
	public String countryId;
	
	/**
	 * consignee
	 */
	public String name;
    /**
     * These are the consignee's address fields; the consignee's country is held in countryId
     * above.
     */
    public String street;
    public String city;
    public String province;
    public String zip;
    public String phone;
    public String fax;
    public String consigneeId;
	
	
	/**
	 * Notify
	 */
    public String notifyName;
    public String notifyStreet;
    public String notifyCity;
    public String notifyProvince;
    public String notifyZip;
    public String notifyPhone;
    public String notifyFax;
    public String notifyCountryId;
	
	
	/**
	 * Others Notify
	 */
    public String othersName;
    public String othersStreet;
    public String othersCity;
    public String othersProvince;
    public String othersZip;
    public String othersPhone;
    public String othersFax;
    public String othersCountryId;
	
}
