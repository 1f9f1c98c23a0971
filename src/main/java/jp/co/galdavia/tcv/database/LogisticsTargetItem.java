package jp.co.galdavia.tcv.database;

/**
 * 市場価格側から飛んできたときの国の情報（仕向け地、陸揚げ先）
 *  市場価格から来る通信情報
 *   ex.
 *    市場価格でプルダウンから選択された国  or 国籍（仕向け先）
 */
public class LogisticsTargetItem {
	/**
	 * 仕向け地の国コード
	 */
	public String consigneeCountryId; // 仕向け国

	/**
	 * 陸揚げ先のコード
	 */
	public String dischargePortId; // 陸揚げ先
}
