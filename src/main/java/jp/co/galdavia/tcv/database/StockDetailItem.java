package jp.co.galdavia.tcv.database;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 在庫詳細の情報
 */
public class StockDetailItem {

	public int itemId; // 在庫ID
	public String name;	// 表示名
	public String trimName; // 識別文字列
	public int modelId;	 // モデルID
	public String modelName; // モデル名
	public int makeId; // メーカーID
	public String makeName; // メーカー名
	public String chassisNo; // シャーシNo.
	public String modelNo; // 型式
	public int registrationYear; // 年式
	public int registrationMonth; // 年式月
	public int manufactureYear; // 製造年
	public int manufactureMonth; // 製造年月
	public int odmeter; // オドメーター
	public String odmeterOption; // オドメータオプション
	public int door; // ドア数
	public int displacement; // 排気量
	public int transmissionId; // ミッションID
	public String transmissionName; // ミッション名
	public int steeringId; //  ハンドルID
	public String steeringName; // ハンドル名
	public String fuelName; // 燃料名
	public int fuelId; // 燃料ID
	public int bodyStyle1Id; // ボディスタイル1ID
	public String bodyStyle1Name; // ボディスタイル1名
	public int bodyStyle2Id; // ボディスタイル2ID
	public String bodyStyle2Name; // ボディスタイル2名
	public long shopId; // ショップID
	public String address; // 住所
	public String country; // 国
	public String contactPerson; // 担当者
	public String price; // 価格
	public ArrayList<String> images; // 画像URLs
	public String detailUrl; // 車両詳細ページへ行くURL
	public String catalogUrl; // カタログURL
	public String laungage; // 言語
	public String vehicleOption; // 装備
	public boolean isFavorite; // お気に入りを保持しているか否か
	public String totalPrice; // 全価格
	public int usdPrice;  
	public int marketPriceTickerStatus = 0;  //特価フラグ 0：非特価品, 1：特価中, 2：特価前
	public boolean isPayTrade;
	
	// サイズ
	public String passengers; // 乗車定員
	public int vehicleWidth; // 車幅
	public int vehicleHeight; // 車高
	public int vehicleLength; // 車長
	
	// お店紹介欄
	public String totalSales; // 年間販売台数
	public String operatingHours; // 対応時間
	
	// 評価
	public double userreviewAvg;
	public int userreviewCount;
	
	/**
	 * StockDetailItemからStockListItemを生成する
	 */
	public StockListItem createStockListItem() {
		// Only the fields that the list item shares are copied. isFavorite and isPayTrade stay
		// false, and usdPrice stays 0.
		StockListItem item = new StockListItem();
		
		item.itemId = this.itemId;
		// The first image becomes the thumbnail. With a null or empty list, imageUrl stays null.
		if (this.images != null && this.images.size() > 0) {
		    item.imageUrl = this.images.get(0);
		}
		// modelYear takes the registration year, not the manufacture year.
		item.modelYear = this.registrationYear;
		item.makeId = this.makeId;
		item.makeName = this.makeName;
		item.modelId = this.modelId;
		item.modelName = this.modelName;
		item.price = this.price;
		// This uses the device default locale. For example, 123456 becomes "123,456 km" in English
		// and "123.456 km" in German.
		NumberFormat nfNum = NumberFormat.getNumberInstance();
		item.odometer = nfNum.format(this.odmeter)+" km";
		item.displacement = this.displacement;
		item.modelNo = this.modelNo;
		item.transmissionId = this.transmissionId;
		item.transmissionName = this.transmissionName;
		item.totalPrice = this.totalPrice;
		return item;
	}
}
