package jp.co.galdavia.tcv.database;

/**
 * 車両ボディデータベースの内容
 *  カテゴリを検索した際のリストで使う
 */
public class BodyTypeListItem extends CategoryListItem {
}
