/*
 * Spinner choice pairing an id with a display name; toString returns the name, so adapters show
 * it.
 */
package jp.co.galdavia.tcv.app;

/**
 * スピナーの選択肢 (ID と表示名)
 */
public class SpinnerItem {

	public String id;
	public String name;

	public SpinnerItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
