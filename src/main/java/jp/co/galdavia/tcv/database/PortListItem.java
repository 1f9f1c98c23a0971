package jp.co.galdavia.tcv.database;

/**
 * 陸揚げ先一覧のデータベース
 *  市場価格側へ遷移した時に使う 
 */
public class PortListItem {

	/**
	 * 陸揚げ先のID
	 */
	public int portId;
	
	/**
	 * 陸揚げ先の名称
	 */
	public String portName;

	/**
	 * 陸揚げ先の国コード
	 */
	public int countryNumber;
}
