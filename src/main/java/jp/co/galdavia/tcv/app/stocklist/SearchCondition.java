/*
 * Plain Serializable value object collecting the filters of a stock search. It holds maker and
 * model, a price range, body style, shop, transmission, an odometer limit, color, year and month
 * ranges, fuel, steering, a displacement range, doors, drive type and a special-price flag. Every
 * field starts at zero or false, and each setter stores its argument as given, so callers own any
 * validation. Being Serializable lets a whole condition be put into a Bundle or Intent extra as
 * one object.
 */
package jp.co.galdavia.tcv.app.stocklist;

import java.io.Serializable;

public class SearchCondition implements Serializable {

    /**
     * A field never set reads back as zero, which cannot be told apart from an explicit zero.
     */
    private int makerId = 0;
    private int modelId = 0;
    /**
     * The price bounds have independent setters; nothing here keeps minPrice at or below maxPrice,
     * so a min of 500 with a max of 300 is stored as is.
     */
    private int maxPrice = 0;
    private int minPrice = 0;
    private int bodyStyleId1 = 0;
    /**
     * Stored as long, unlike the other ids, so shop ids beyond the int range fit.
     */
    private long shopId = 0;
    private int transmissionId = 0;
    private int odmaterMax = 0;
    private int colorId = 0;
    /**
     * A year-and-month range takes four setters (yearFrom, monthFrom, yearTo, monthTo), and no
     * ordering check applies between them.
     */
    private int yearFrom = 0;
    private int yearTo = 0;
    private int fuelTypeId = 0;
    private int steeringId = 0;
    /**
     * Like the price bounds, the displacement bounds are stored without comparing one to the
     * other.
     */
    private int displacementLowest = 0;
    private int displacementHighest = 0;
    private int monthFrom = 0;
    private int monthTo = 0;
    private int door = 0;
    private int driveType = 0;
    /**
     * The getter follows the isX pattern as isSpecialPrice(), while the setter is named
     * setSpecialPrice.
     */
    private boolean isSpecialPrice = false;

    public void setMakerId(int makerId) {
        this.makerId = makerId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setBodyStyleId1(int bodyStyleId1) {
        this.bodyStyleId1 = bodyStyleId1;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setTransmissionId(int transmissionId) {
        this.transmissionId = transmissionId;
    }

    public void setOdmaterMax(int odmaterMax) {
        this.odmaterMax = odmaterMax;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setYearFrom(int yearFrom) {
        this.yearFrom = yearFrom;
    }

    public void setYearTo(int yearTo) {
        this.yearTo = yearTo;
    }

    public void setFuelTypeId(int fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
    }

    public void setSteeringId(int steeringId) {
        this.steeringId = steeringId;
    }

    public void setDisplacementLowest(int displacementLowest) {
        this.displacementLowest = displacementLowest;
    }

    public void setDisplacementHighest(int displacementHighest) {
        this.displacementHighest = displacementHighest;
    }

    public void setMonthFrom(int monthFrom) {
        this.monthFrom = monthFrom;
    }

    public void setMonthTo(int monthTo) {
        this.monthTo = monthTo;
    }

    public void setDoor(int door) {
        this.door = door;
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    public void setSpecialPrice(boolean isSpecialPrice) {
        this.isSpecialPrice = isSpecialPrice;
    }

    public int getMakerId() {
        return makerId;
    }

    public int getModelId() {
        return modelId;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getBodyStyleId1() {
        return bodyStyleId1;
    }

    public long getShopId() {
        return shopId;
    }

    public int getTransmissionId() {
        return transmissionId;
    }

    public int getOdmaterMax() {
        return odmaterMax;
    }

    public int getColorId() {
        return colorId;
    }

    public int getYearFrom() {
        return yearFrom;
    }

    public int getYearTo() {
        return yearTo;
    }

    public int getFuelTypeId() {
        return fuelTypeId;
    }

    public int getSteeringId() {
        return steeringId;
    }

    public int getDisplacementLowest() {
        return displacementLowest;
    }

    public int getDisplacementHighest() {
        return displacementHighest;
    }

    public int getMonthFrom() {
        return monthFrom;
    }

    public int getMonthTo() {
        return monthTo;
    }

    public int getDoor() {
        return door;
    }

    public int getDriveType() {
        return driveType;
    }

    public boolean isSpecialPrice() {
        return isSpecialPrice;
    }

}
