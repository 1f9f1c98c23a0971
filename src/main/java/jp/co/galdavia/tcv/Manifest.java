/*
 * Holds the package-scoped C2D message permission name as a constant for code that refers to it.
 */
package jp.co.galdavia.tcv;

/**
 * ※Android Manifest.java相当
 *
 */
public final class Manifest {

	/**
	 * C2Dメッセージ用のPermission。
	 */
	public static final class permission {
		public static final String C2D_MESSAGE = "jp.co.galdavia.tcv.permission.C2D_MESSAGE";
	}
}
