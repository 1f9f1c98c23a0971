package jp.co.galdavia.tcv.database;

import java.util.ArrayList;

/**
 * ショップ詳細の情報
 */
public class ShopDetailItem {
	/**
	 Id：ショップID
    Name：ショップ名
    Country：国名
    Introduction：企業について
    ShopLogoUrl：ショップロゴ画像URL
    WebsiteBannerImageUrl：WEBサイトバナー画像URL
    TelephoneNo：電話番号
    EstablishmentInfo：設立年度
    ContactPerson：窓口担当者
    TotalEmployees：従業員数
    Address：住所
    PaymentTerms：支払い条件
    OperationgHours：対応時間
    Captal：資本金
    SalesVolume：年間取扱量
    ShopImageInfos：
        ImageUrl：画像URL
        ImageComment：画像コメント
    BusinessClassIfication：ビジネス分類
    OwnerShipType：株式会社区分
    PremiumClassUrl：プレミアムクラス画像URL
    PremiumClassYear：年
    WebsiteUrl：ショップサイトURL
    IsUserReviewVisible：ユーザレビューがコンテンツに存在するか
    ReviewCount：レビュー件数
    ReviewTotal：レビュー合計の平均  ( 0.0 ~ 5.0 )
    ReviewShopTotalAccurate：店舗適正
    ReviewShopTotalQuickly：迅速性
    ReviewShopTotalCommunication：コミュニケーション
    ReviewYesCount：お薦めの人数（はい）
    ReviewNoCount：お薦めの人数（いいえ）
    ReviewComment：レビューコメント
	 */
	
	public long shopId;				// Id
	public String logoUrl;			// ShopLogoUrl
	public String websiteBannerUrl ;// WebsiteBannerImageUrl
	public String contactPerson;	// ContactPerson
	public String country;			// Country
	public String tel;				// TelephoneNo
	public String comment; 			// ReviewComment
	public boolean isUserReviewVisible; // IsUserReviewVisible
	
	/**
	 * These are the numbers of reviewers who answered yes and no to recommending the shop.
	 */
	public int yesCount;			// ReviewYesCount
	public int noCount;				// ReviewNoCount
	/**
	 * ratingAvgTotal holds ReviewTotal, an average in the range 0.0 to 5.0. The three averages
	 * below hold the per-aspect totals.
	 */
	public double ratingAvgTotal;		// ReviewTotal
	public double accurateAvgTotal;	// ReviewShopTotalAccurate
	public double quicklyAvgTotal;	//ReviewShopTotalQuickly
	public double communicationAvgTotal;  // ReviewShopTotalCommunication
	
	public String introduction;			//Introduction
	/**
	 * fax and language have no entry in the field list above.
	 */
	public String fax;
	public String yearEstablished; 			//EstablishmentInfo
	public String totalEmployees;			//TotalEmployees
	public String addres; 					//Address
	public String paymentTerms;				//PaymentTerms
	public String operationgHours;			//OperationgHours
	public String captal; 					// Captal
	public String salesVolume; 				//SalesVolume
	/**
	 * There is one ImageItem per ShopImageInfos entry. The list stays null until it is assigned.
	 */
	public ArrayList<ImageItem> images;
	public String businessClassIfication; 	//BusinessClassIfication
	public String ownerShipType;			//OwnerShipType
	public String premiumClassUrl;			//PremiumClassUrl
	public String premiumClassYear;			//PremiumClassYear
	public String websiteUrl;				//WebsiteUrl
	
	public String language;
	/**
	 * The coordinates are strings and start as null, so check both before parsing them.
	 */
	public  String latitude = null;
	public  String longitude = null;
	
	/**
	 * This is a static nested class, so an ImageItem can be built without a ShopDetailItem
	 * instance.
	 */
	public static class ImageItem{
		public String imageComment; //ImageComment
		public String imageUrl; //ImageUrl
	}
}
