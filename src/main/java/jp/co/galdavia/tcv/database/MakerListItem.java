/*
 * Maker category entry with two flags for popular makers, both starting false.
 */
package jp.co.galdavia.tcv.database;

/**
 * メーカー一覧のデータベース
 *  メーカーマップで利用する
 */
public class MakerListItem extends CategoryListItem {

	public boolean isGroup = false;			// 人気メーカーのグループの可視性
	public boolean isPopular = false;		// 人気メーカーか否かのフラグ
}
