/*
 * Serializable snapshot of an invoice change. Car details are plain numbers, while trade, notify,
 * logistics, destination and inspection entries are each kept as a before/after pair, so a change
 * can be detected per entry. Separate flags say which entries to display; most are booleans, but
 * several use the three-state SHOW_TYPE, which getShowType builds from an integer code. The nested
 * Item is an inner class, so each instance holds a reference to its enclosing object, and
 * serializing an Item also writes that object.
 */
package jp.co.galdavia.tcv.app;

import java.io.Serializable;

public class InvoiceChangeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean applyFlg = false;
    public int sellerId = 0;
    public int buyerId = 0;

    // carInfo
    public int exteriorColorId = 0;
    public int numberOfPassengers = 0;
    public String chassisNo = "";
    public int displacement = 0;
    public int bodyStyleId1 = 0;
    public int bodyStyleId2 = 0;
    public int steeringId = 0;
    public int odometer = 0;
    public int door = 0;
    public int transmissionId = 0;
    public int driveTypeId = 0;
    public int fuelTypeId = 0;

    // tradeInfo
    public Item buyerCompanyName = new Item();
    public Item buyerStreet = new Item();
    public Item buyerCity = new Item();
    public Item buyerProvince = new Item();
    public Item buyerZip = new Item();
    public Item buyerCountry = new Item();
    public Item buyerPhone = new Item();
    public Item buyerFax = new Item();
    public Item buyerDischargePortCountry = new Item();
    public Item buyerDischargePortId = new Item();
    public Item isMoneyCollection = new Item();
    public Item isTcvCheck = new Item();
    /**
     * isFca, priceRate and isNotify are plain values, so unlike the surrounding Items they carry
     * no before/after state.
     */
    public boolean isFca = false;
    public int priceRate = 0;
    public int isNotify = 0;

    // Notify list
    public Item notifyName = new Item();
    public Item notifyStreet = new Item();
    public Item notifyCity = new Item();
    public Item notifyProvince = new Item();
    public Item notifyZip = new Item();
    public Item notifyCountry = new Item();
    public Item notifyPhone = new Item();
    public Item notifyFax = new Item();

    // Logistics list
    public Item logisticsName = new Item();
    public Item logisticsStreet = new Item();
    public Item logisticsCity = new Item();
    public Item logisticsProvince = new Item();
    public Item logisticsZip = new Item();
    public Item logisticsCountry = new Item();
    public Item logisticsPhone = new Item();
    public Item logisticsFax = new Item();

    // Final destination
    public Item finalDis = new Item();
    public Item finalDisCountry = new Item();

    public Item localTradeId = new Item();
    public Item inspection = new Item();
    public Item notify = new Item();

    public boolean isBuyerCompanyNameShown = false;
    public boolean isBuyerStreetShown = false;
    public boolean isBuyerCityShown = false;
    public boolean isBuyerProvinceShown = false;
    public boolean isBuyerZipShown = false;
    /**
     * Country display uses SHOW_TYPE rather than a boolean, unlike the other buyer address fields,
     * so it has a third state, NOT_EDIT.
     */
    public SHOW_TYPE isBuyerCountryShown = SHOW_TYPE.NOT_SHOWN;
    public boolean isBuyerPhoneShown = false;
    public boolean isBuyerFaxShown = false;

    public boolean isNotifyRadioShown = false;
    public boolean isNotifNnameShown = false;
    public boolean isNotifystreetShown = false;
    public boolean isNotifyCityShown = false;
    public boolean isNotifyProvinceShown = false;
    public boolean isNotifyZipShown = false;
    public boolean isNotifyCountryShown = false;
    public boolean isNotifyPhoneShown = false;
    public boolean isNotifyFaxShown = false;

    public SHOW_TYPE isBuyerPortCountryShown = SHOW_TYPE.NOT_SHOWN;
    public SHOW_TYPE isBuyerPortShown = SHOW_TYPE.NOT_SHOWN;
    public SHOW_TYPE isBuyerFinalDesCountryShown = SHOW_TYPE.NOT_SHOWN;
    public boolean isBuyerFinalDesShown = false;
    public SHOW_TYPE isLocalTradeShown = SHOW_TYPE.NOT_SHOWN;
    public SHOW_TYPE isInspectionShown = SHOW_TYPE.NOT_SHOWN;

    public SHOW_TYPE isPaytradeShown = SHOW_TYPE.NOT_SHOWN;
    public SHOW_TYPE isTcvCheckShown = SHOW_TYPE.NOT_SHOWN;

    public boolean isNewZealandPolicy = false;

    public enum SHOW_TYPE {
        NOT_SHOWN,
        SHOWN,
        NOT_EDIT
    }

    /**
     * Both sides start as empty strings, so a fresh Item reports no change until before and after
     * differ.
     */
    public class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        public String before = "";
        public String after = "";

        /**
         * Compares by string content: for example, before "12" and after "13" counts as a change,
         * while two empty strings do not.
         */
        public boolean isChanged() {
            return !before.equals(after);
        }
    }

    /**
     * Maps an integer code to a display state: 0 gives NOT_SHOWN, 1 gives SHOWN and 2 gives
     * NOT_EDIT. Any other value, such as -1 or 7, falls back to NOT_SHOWN, so unknown codes are
     * treated like 0.
     */
    public static SHOW_TYPE getShowType(int val) {
        SHOW_TYPE result;
        switch(val) {
            case 0:
                result = SHOW_TYPE.NOT_SHOWN;
                break;
            case 1:
                result = SHOW_TYPE.SHOWN;
                break;
            case 2:
                result = SHOW_TYPE.NOT_EDIT;
                break;
            default:
                result = SHOW_TYPE.NOT_SHOWN;
        }
        return result;
    }

}
