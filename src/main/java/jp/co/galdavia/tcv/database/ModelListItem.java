/*
 * Model category entry that also holds the ID of its maker.
 */
package jp.co.galdavia.tcv.database;

/**
 * モデル一覧のデータベース
 *  モデルマップ、メーカー選択で利用する
 */
public class ModelListItem extends CategoryListItem {
	public int makeId; // メーカーID 
}
