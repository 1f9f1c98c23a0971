package jp.co.galdavia.tcv.constant;

/**
 * The styles are distinct ints. 0 means no style has been chosen, so the real styles start at 1.
 */
public class ListStyleConst {
	/** 一覧表示スタイル: 未設定 */
	public static final int NONE = 0;

	/** 一覧表示スタイル: リスト表示 */
	public static final int STYLE_LIST = 1;

	/** 一覧表示スタイル: 2x2グリッド表示 */
	public static final int GRID_2X2 = 2;

	/** 一覧表示スタイル: 1x1グリッド表示 */
	public static final int GRID_1X1 = 3;
}
