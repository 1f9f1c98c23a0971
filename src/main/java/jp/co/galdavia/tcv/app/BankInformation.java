/*
 * Serializable holder for a bank account and its bank's address; every field starts as an empty
 * string, so readers see "" rather than null until set.
 */
package jp.co.galdavia.tcv.app;

import java.io.Serializable;

public class BankInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bankCountry = "";
    public String bankName = "";
    public String swiftCode = "";
    public String bankBranch = "";
    public String accountHolder = "";
    public String accountNumber = "";
    public String bankStreet = "";
    public String bankCity = "";
    public String bankProvince = "";
    public String bankZip = "";
}
