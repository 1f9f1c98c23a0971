/*
 * Holds one offer file record with the fields val, val2, name and an int kind.
 */
package jp.co.galdavia.tcv.database;

public class OfferFile {
    public String val;
    public String name;
    public String val2;
    public int kind;

}
