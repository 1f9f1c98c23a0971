/*
 * String pieces for building site URLs: a production and a development base address, a smartphone
 * path, and the userid and my segments.
 */
package jp.co.galdavia.tcv.constant;

/**
 * URLを構成するために利用する文字列です
 *
 */
public class URLConst {
		
	// ホームURL
	public static final String HOME = "https://www.app.example/";
	
	public static final String HOME_DEV = "https://dev.app.example/";
	
	/**
	 * スマートフォン用へ
	 */
	public static final String SMART = "smart/";

	/**
	 * userid文字列
	 */
	public static final String USER_ID = "userid";
	
	/**
	 * マイメニュー
	 */
	public static final String MY = "my";
}
