/*
 * Favorite list entry whose identity is its item ID alone.
 */
package jp.co.galdavia.tcv.database;

/**
 * お気に入り一覧のデータベース
 *  お気に入り系で利用する
 */
public class FavoriteListItem {
	
	public int itemId;
	public String imageUrl;
	public String shopName;
	public String makerName;
	public String modelName;
	public int modelYear;
	public String price;
	public int isPaytrade;
	public String registTimeStr;
    public long registTime=0;
    public long updateTime=0;
	public String totalPrice;
	public int usdPrice;

	/**
	 * Two entries with the same itemId are equal even if their price or shop differ. Null, or any
	 * object of another type, falls through to Object.equals and is never equal.
	 */
	@Override
    public boolean equals(Object o) {
        if (o instanceof FavoriteListItem) {
            return this.itemId == ((FavoriteListItem)o).itemId;
        } else {
            return super.equals(o);
        }
    }

	/**
	 * Returning itemId puts equal entries in the same hash bucket, which matches equals.
	 */
	@Override
    public int hashCode() {
        return itemId;
    }

}
