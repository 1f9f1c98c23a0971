/*
 * Serializable template entry that pairs a display name with its text, keyed by a database id.
 */
package jp.co.galdavia.tcv.database;

import java.io.Serializable;

public class MessageTempleteItem implements Serializable {
	
	private static final long serialVersionUID  = 1L;
	
	public int id; // データベースのID
	public String name; // 項目名
	public String text; // 項目に対応するテキスト
	
}
