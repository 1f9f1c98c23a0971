/*
 * Pairs a country id with its display name, both set only through the single constructor.
 */
package jp.co.galdavia.tcv.app;

public class CountryItem {
    public String countryId = null;
    public String countryName = null;
    
    public CountryItem(String countryId, String countryName) {
        this.countryId = countryId;
        this.countryName = countryName;
    }
}
