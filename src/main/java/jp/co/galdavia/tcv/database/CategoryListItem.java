package jp.co.galdavia.tcv.database;

import java.io.Serializable;

/**
 * カテゴリ一覧共通のデータベース
 *  カテゴリを検索した際のリストで使う
 *  例
 *   fuel_type_id
 *   fuel_type
 *
 */
public class CategoryListItem implements Serializable
{
	/**
	 * This is a fixed version for Java serialization. The subclasses shown declare none of their
	 * own, so they serialize under this value.
	 */
	private static final long serialVersionUID  = 1L;

	public int id;               // カテゴリID
	public String name;          // カテゴリ名
	public String thumbnailUrl;  // サムネイルURL
	public int count;            // 商品数
}
