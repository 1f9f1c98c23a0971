package jp.co.galdavia.tcv.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 車両規格データベースが格納する内容 I/O sqlite用
 *  車検索、車購入系で利用する
 */
public class StockListItem {

	public int itemId; // 在庫ID  Integer
	public String imageUrl; // 画像 URL
	public String imageUrlW; // 画像URLbig
	public int modelYear; // 年式 Integer
	public int makeId; // メーカーID Integer
	public String makeName; // メーカー名 String
	public int modelId; // モデルID Integer
	public String modelName; // モデル名 String
	public String price; // 価格 String
	public String totalPrice; // 全価格 String
	public String odometer; // オドメーター String
	public int displacement; // 排気量 Integer
	public String modelNo; // 型式 String
	public int transmissionId; // トランスミッションID Integer
	public String transmissionName; // トランスミッション名 String
	public int odometerId; // オドメーターID Integer
	public int fuelTypeId; // 燃料タイプID Interger
	public int colorId; // 色ID Interger
	public int drive; // 駆動方式 Interger
	public int door; // ドア Interger
	public int maximumPrice; // 最大価格 Interger
	public int minnimumPrice; // 最小価格 Interger
	public int displacementHighest; // 最大排気量 Interger
	public int displacementLowest; // 最小排気量 Interger
	public int bodyStyleId; // ボディスタイル Interger
	public int yearFrom; // 年式:Form Interger
	public int yearTo; // 年式:To Interger
	public int monthFrom; // 月式:Form Interger
	public int monthTo; // 月式:To Interger
	public int steeringId; // ステアリングID Interger
	
	// PayTrade
	public boolean isPayTrade;	// ペイトレードフラグ
	
	public String shopName;	// 在庫情報を保有している運営会社の名前
	
	public boolean isFavorite;	// お気に入りリストに保持されているか否か
	
	public int usdPrice;
	public int specialPriceStatus = 0; //特価フラグ 0：非特価品, 1：特価中, 2：特価前
	
	/**
	 * JSONから値を設定する
	 */
	public void fill(JSONObject o) throws JSONException {
		// getInt and getString throw JSONException when a key is missing or cannot be converted.
		// Fields assigned before the failing key keep their new values.
		this.itemId = o.getInt("itemid"); 
		this.imageUrl = o.getString("imageurl");
		// optString gives an empty string when the key is absent, so a response without it still
		// parses.
		this.imageUrlW = o.optString("imageurlw"); // 新ビッグ写真Url
		this.modelYear = o.getInt("modelyear");
		this.makeId =o.getInt("makeid");
		this.makeName = o.getString("makename");
		this.modelId = o.getInt("modelid");
		this.modelName = o.getString("modelname");
		this.price = o.getString("price");
		this.totalPrice = o.optString("totalprice");
		// The key is spelled odmeter, unlike the field name.
		this.odometer = o.getString("odmeter");
		this.displacement = o.getInt("displacement");
		this.modelNo = o.getString("modelno");
		this.transmissionId = o.getInt("transmissionid");
		this.transmissionName = o.getString("transmissionname");
		// Any positive value means true, and 0 or a negative value means false.
		this.isFavorite = o.getInt("isfavorite") > 0;
		this.isPayTrade = o.getInt("ispaytrade") > 0;
		// The shop name is read from the plain "name" key.
		this.shopName = o.getString("name");
		this.usdPrice = o.getInt("usdprice");
		// When the key is absent this gives 0, the not-special-price state.
		this.specialPriceStatus = o.optInt("marketpricetickerstatus");
	}
}
