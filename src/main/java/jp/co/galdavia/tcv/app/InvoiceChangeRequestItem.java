/*
 * Serializable form of an invoice change request. It has the same car and trade fields as the
 * change item, but no logistics entries, an extra completion flag, an overall notify display flag,
 * and only boolean display flags. Each tracked entry is an Item holding one value plus a changed
 * flag that callers set explicitly, rather than one derived by comparing old and new text.
 */
package jp.co.galdavia.tcv.app;

import java.io.Serializable;

public class InvoiceChangeRequestItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean applyFlg = false;
    public int sellerId = 0;
    public int buyerId = 0;
    /**
     * Starts false; nothing in this class sets it, so callers decide when a request counts as
     * complete.
     */
    public boolean isComplete = false;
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

    // Final destination
    public Item finalDis = new Item();
    public Item finalDisCountry = new Item();
    // Local Trade
    public Item localTradeId = new Item();
    public Item inspection = new Item();
    public Item notify = new Item();

    public boolean isBuyerCompanyNameShown = false;
    public boolean isBuyerStreetShown = false;
    public boolean isBuyerCityShown = false;
    public boolean isBuyerProvinceShown = false;
    public boolean isBuyerZipShown = false;
    public boolean isBuyerCountryShown = false;
    public boolean isBuyerPhoneShown = false;
    public boolean isBuyerFaxShown = false;

    public boolean isNotifyShown = false;
    public boolean isNotifyRadioShown = false;
    public boolean isNotifNnameShown = false;
    public boolean isNotifystreetShown = false;
    public boolean isNotifyCityShown = false;
    public boolean isNotifyProvinceShown = false;
    public boolean isNotifyZipShown = false;
    public boolean isNotifyCountryShown = false;
    public boolean isNotifyPhoneShown = false;
    public boolean isNotifyFaxShown = false;

    /**
     * These visibility flags are plain booleans, whereas the change item gives the same entries
     * the three-state SHOW_TYPE, so converting between them needs a rule for NOT_EDIT.
     */
    public boolean isBuyerPortCountryShown = false;
    public boolean isBuyerPortShown = false;
    public boolean isBuyerFinalDesCountryShown = false;
    public boolean isBuyerFinalDesShown = false;
    public boolean isLocalTradeShown = false;
    public boolean isInspectionShown = false;
    public boolean isPaytradeShown = false;
    public boolean isTcvCheckShown = false;

    /**
     * Inner class, so each Item keeps a reference to its enclosing request, which is also
     * serialized with it.
     */
    public class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Starts empty and is not compared against anything; the changed flag below is the only
         * record of a change.
         */
        public String value = "";
        /**
         * Private with a getter and setter and defaulting to false, so an Item reports unchanged
         * until setChanged(true) is called, even if value has been edited.
         */
        private boolean isChanged = false;

        public boolean isChanged() {
            return isChanged;
        }

        public void setChanged(boolean isChanged) {
            this.isChanged = isChanged;
        }
    }
}
