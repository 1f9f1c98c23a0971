/*
 * Supplies the option lists for the app's spinners and dialogs, each as an array of SpinnerItem
 * objects that pair an id string with a display label. Fixed lists are public static final arrays.
 * The other lists are built on each call from arguments, from Master country data, or from
 * DatabaseOpenHelper queries for message templates, ports and inspections. Many lists begin with a
 * placeholder whose id is "0", so a stored id of "0" means nothing is chosen. getIndex and getName
 * turn a stored id back into a position or a label, and getMakersThumbnailImageResource turns a
 * numeric maker id into a logo drawable.
 */
package jp.co.galdavia.tcv.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.InspectionItem;
import jp.co.galdavia.tcv.database.MessageTempleteItem;
import jp.co.galdavia.tcv.database.PortListItem;
import jp.co.galdavia.tcv.master.Master;

/**
 * スピナーパラメータクラス
 */
public class SpinnerParams {
	/**
	 * Shared placeholder instance that the local trade arrays below reuse. Static fields
	 * initialize in textual order, so it must stay declared above them or those arrays would hold
	 * null.
	 */
	public static final SpinnerItem DEFAULT_SELECT_ITEM = new SpinnerItem(Integer.toString(0), "please select");;
	/**
	 * Index 0 is the prompt, and the two section headers also carry id "0". Each popular maker
	 * appears again in the alphabetical section with the same id. Because getIndex returns the
	 * first match, id "1" resolves to index 2 (Toyota under Popular), never to the alphabetical
	 * copy.
	 */
	public static final SpinnerItem[] MAKER_SELECT_ITEMS = {
			new SpinnerItem(Integer.toString(0), "Choose Makes"),
			new SpinnerItem(Integer.toString(0), "-- Popular --"),
			new SpinnerItem("1", "Toyota"),
			new SpinnerItem("2", "Nissan"),
			new SpinnerItem("3", "Honda"),
			new SpinnerItem("4", "Mitsubishi"),
			new SpinnerItem("31", "Mercedes-Benz"),
			new SpinnerItem("23", "BMW"),
			new SpinnerItem("5", "Mazda"),
			new SpinnerItem("6", "Subaru"),
			new SpinnerItem("29", "Volkswagen"),
			new SpinnerItem("7", "Suzuki"),
			new SpinnerItem("62", "Land Rover"),
			new SpinnerItem("9", "Isuzu"),
			new SpinnerItem("26", "Audi"),
			new SpinnerItem("16", "Ford"),
			new SpinnerItem("8", "Daihatsu"),
			new SpinnerItem("122", "Lexus"),
			new SpinnerItem(Integer.toString(0), "-- Alphabetical --"),
			new SpinnerItem("38", "Alfa Romeo"),
			new SpinnerItem("58", "AMC"),
			new SpinnerItem("32", "AMG"),
			new SpinnerItem("18", "Aston Martin"),
			new SpinnerItem("26", "Audi"),
			new SpinnerItem("21", "Bentley"),
			new SpinnerItem("23", "BMW"),
			new SpinnerItem("24", "BMW Alpina"),
			new SpinnerItem("126", "Cadillac"),
			new SpinnerItem("127", "Chevrolet"),
			new SpinnerItem("12", "Chrysler"),
			new SpinnerItem("33", "Citroen"),
			new SpinnerItem("8", "Daihatsu"),
			new SpinnerItem("87", "Detomaso"),
			new SpinnerItem("131", "Dodge"),
			new SpinnerItem("40", "Ferrari"),
			new SpinnerItem("39", "Fiat"),
			new SpinnerItem("16", "Ford"),
			new SpinnerItem("11", "GM"),
			new SpinnerItem("59", "GMC"),
			new SpinnerItem("61", "Hino"),
			new SpinnerItem("3", "Honda"),
			new SpinnerItem("128", "Hummer"),
			new SpinnerItem("56", "Hyundai"),
			new SpinnerItem("9", "Isuzu"),
			new SpinnerItem("19", "Jaguar"),
			new SpinnerItem("130", "Jeep"),
			new SpinnerItem("116", "Komatsu"),
			new SpinnerItem("43", "Lamborghini"),
			new SpinnerItem("62", "Land Rover"),
			new SpinnerItem("122", "Lexus"),
			new SpinnerItem("41", "Maserati"),
			new SpinnerItem("5", "Mazda"),
			new SpinnerItem("31", "Mercedes-Benz"),
			new SpinnerItem("49", "MG"),
			new SpinnerItem("4", "Mitsubishi"),
			new SpinnerItem("338", "Mitsubishi Fuso"),
			new SpinnerItem("10", "Mitsuoka"),
			new SpinnerItem("2", "Nissan"),
			new SpinnerItem("28", "Opel"),
			new SpinnerItem("65", "Other All"),
			new SpinnerItem("34", "Peugeot"),
			new SpinnerItem("30", "Porsche"),
			new SpinnerItem("35", "Renault"),
			new SpinnerItem("20", "Rolls-Royce"),
			new SpinnerItem("22", "Rover"),
			new SpinnerItem("44", "Saab"),
			new SpinnerItem("135", "Smart"),
			new SpinnerItem("6", "Subaru"),
			new SpinnerItem("7", "Suzuki"),
			new SpinnerItem("15", "Tiara Royal Star"),
			new SpinnerItem("1", "Toyota"),
			new SpinnerItem("29", "Volkswagen"),
			new SpinnerItem("45", "Volvo"),
			new SpinnerItem("25", "Vshutral") };

	/**
	 * メーカーIDからサムネイルリソースIDを取得します。
	 * @param selectMakerID : メーカーID
	 * @return int ： Drawable リソースID
	 */
	public int getMakersThumbnailImageResource(int selectMakerID) {
		// Stays 0 for any id without a case and for 15, 25 and 65, which have no logo. Callers
		// should treat 0 as no drawable.
		int ret = 0;

		// An id such as 31 from MAKER_SELECT_ITEMS selects mlogo_benz. The prompt and header id 0
		// has no case and falls through to 0.
		switch (selectMakerID) {
		case 1:
			ret = R.drawable.mlogo_toyota;
			break;
		case 2:
			ret = R.drawable.mlogo_nissan;
			break;
		case 3:
			ret = R.drawable.mlogo_honda;
			break;
		case 4:
			ret = R.drawable.mlogo_mitsubishi;
			break;
		case 5:
			ret = R.drawable.mlogo_mazda;
			break;
		case 6:
			ret = R.drawable.mlogo_subaru;
			break;
		case 7:
			ret = R.drawable.mlogo_suzuki;
			break;
		case 8:
			ret = R.drawable.mlogo_daihatsu;
			break;
		case 9:
			ret = R.drawable.mlogo_isuzu;
			break;
		case 10:
			ret = R.drawable.mlogo_mitsuoka;
			break;
		case 11:
			ret = R.drawable.mlogo_gm;
			break;
		case 12:
			ret = R.drawable.mlogo_chrysler;
			break;
		case 15:
			// ロゴ画像なし
			break;
		case 16:
			ret = R.drawable.mlogo_ford;
			break;
		case 18:
			ret = R.drawable.mlogo_aston_martin;
			break;
		case 19:
			ret = R.drawable.mlogo_jaguar;
			break;
		case 20:
			ret = R.drawable.mlogo_rolls_royce;
			break;
		case 21:
			ret = R.drawable.mlogo_bentley;
			break;
		case 22:
			ret = R.drawable.mlogo_rover;
			break;
		case 23:
			ret = R.drawable.mlogo_bmw;
			break;
		case 24:
			ret = R.drawable.mlogo_bmw_alpina;
			break;
		case 25:
			// ロゴ画像なし
			break;
		case 26:
			ret = R.drawable.mlogo_audi;
			break;
		case 28:
			ret = R.drawable.mlogo_opel;
			break;
		case 29:
			ret = R.drawable.mlogo_volkswagen;
			break;
		case 30:
			ret = R.drawable.mlogo_porsche;
			break;
		case 31:
			ret = R.drawable.mlogo_benz;
			break;
		case 32:
			ret = R.drawable.mlogo_amg;
			break;
		case 33:
			ret = R.drawable.mlogo_citroen;
			break;
		case 34:
			ret = R.drawable.mlogo_peugeot;
			break;
		case 35:
			ret = R.drawable.mlogo_renault;
			break;
		case 38:
			ret = R.drawable.mlogo_alfa_romeo;
			break;
		case 39:
			ret = R.drawable.mlogo_fiat;
			break;
		case 40:
			ret = R.drawable.mlogo_ferrari;
			break;
		case 41:
			ret = R.drawable.mlogo_maserati;
			break;
		case 43:
			ret = R.drawable.mlogo_lamborghini;
			break;
		case 44:
			ret = R.drawable.mlogo_saab;
			break;
		case 45:
			ret = R.drawable.mlogo_volvo;
			break;
		case 49:
			ret = R.drawable.mlogo_mg;
			break;
		case 56:
			ret = R.drawable.mlogo_hyundai;
			break;
		case 58:
			ret = R.drawable.mlogo_amc;
			break;
		case 59:
			ret = R.drawable.mlogo_gmc;
			break;
		case 61:
			ret = R.drawable.mlogo_hino;
			break;
		case 62:
			ret = R.drawable.mlogo_landrover;
			break;
		case 65:
			// ロゴ画像なし
			break;
		case 87:
			ret = R.drawable.mlogo_detomaso;
			break;
		case 116:
			ret = R.drawable.mlogo_komatsu;
			break;
		case 122:
			ret = R.drawable.mlogo_lexus;
			break;
		case 126:
			ret = R.drawable.mlogo_cadillac;
			break;
		case 127:
			ret = R.drawable.mlogo_chevrolet;
			break;
		case 128:
			ret = R.drawable.mlogo_hummer;
			break;
		case 130:
			ret = R.drawable.mlogo_jeep;
			break;
		case 131:
			ret = R.drawable.mlogo_dodge;
			break;
		case 135:
			ret = R.drawable.mlogo_smart;
			break;
		case 338:
			ret = R.drawable.mlogo_mitsubishi_fuso;
			break;
		}

		return ret;
	}

	/**
	 * Ids are not in display order, for example "6" Sedan comes before "3" Hatchback. Store the
	 * id, not the position.
	 */
	public static final SpinnerItem[] BODY_TYPE_SPINNER_ITEMS = {
			new SpinnerItem(Integer.toString(0), "Choose Body type"),
			new SpinnerItem("6", "Sedan"), new SpinnerItem("3", "Hatchback"),
			new SpinnerItem("7", "SUV"),
			new SpinnerItem("9", "VAN / Minivan"), new SpinnerItem("10", "Wagon"),
			new SpinnerItem("8", "Truck"), new SpinnerItem("4", "Machinery"),
			new SpinnerItem("1", "Bus"), new SpinnerItem("2", "Convertible"),
			new SpinnerItem("11", "Coupe"), new SpinnerItem("5", "Mini Vehicle"),
			new SpinnerItem("12", "Unspecified") };

	/**
	 * 車種リストのメニュー項目を取得します。
	 * @param canTotalPriceSort
	 *            true なら総額表示用のメニュー項目も含めます。
	 * @return 車種リストのメニュー項目
	 */
	public static final SpinnerItem[] getStockListSortMenuItem(
			boolean canTotalPriceSort) {
		// The order of the list matters. The two total price entries are inserted right after the
		// FOB pair, which shifts every later entry by two.
		ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();

		items.add(new SpinnerItem("1", "FOB Price - Low to High"));
		items.add(new SpinnerItem("2", "FOB Price - High to Low"));
		// With false the list has 8 entries and "7" sits at index 2. With true it has 10 entries
		// and "7" moves to index 4, so a saved position is not portable between the two modes but
		// a saved id is.
		if (canTotalPriceSort) {
			items.add(new SpinnerItem("60", "Total Price - Low to High"));
			items.add(new SpinnerItem("61", "Total Price - High to Low"));
		}
		items.add(new SpinnerItem("7", "Year - Old to New"));
		items.add(new SpinnerItem("8", "Year - New to Old"));
		items.add(new SpinnerItem("21", "Update - Old to New"));
		items.add(new SpinnerItem("22", "Update - New to Old"));
		items.add(new SpinnerItem("36", "Mileage - Low to High"));
		items.add(new SpinnerItem("37", "Mileage - High to Low"));

		// The array is presized to the list length, so toArray fills it in place and returns it.
		return items.toArray(new SpinnerItem[items.size()]);
	}

	public static final SpinnerItem[] REQUEST_CAR_LIST_SORT_ITEMS = {
			new SpinnerItem("0", "Date - New to Old"),
			new SpinnerItem("1", "Date - Old to New") };

	/**
	 * The ids do not follow the labels: "2" is YES, "1" is NO and "0" is Any.
	 */
	public static final SpinnerItem[] SHOP_REVIEW_LIST_SORT_ITEMS = {
			new SpinnerItem("0", "Any"), new SpinnerItem("2", "YES"),
			new SpinnerItem("1", "NO") };

	public static final SpinnerItem[] SHOP_REVIEW_LIST_SPAN_ITEMS = {
			new SpinnerItem(Integer.toString(0), "Total rating"),
			new SpinnerItem("1", "Recent 6 months") };

	/**
	 * 年選択スピナーを生成します。新しい年から古い年の順に並べます。
	 * @param maxYear : 開始年（最新）
	 * @param minYear : 終了年（最古）
	 * @return 年選択スピナーのデータ
	 */
	public static SpinnerItem[] createYearItems(int maxYear, int minYear) {
		ArrayList<SpinnerItem> array = new ArrayList<SpinnerItem>();
		SpinnerItem item;

		// The "Year" header with id "0" is always first, even when the range adds nothing.
		item = new SpinnerItem(Integer.toString(0), "Year");
		array.add(item);
		// Counts down from maxYear to minYear inclusive. For maxYear = minYear + 2 the result has
		// four entries: the header, maxYear, maxYear - 1 and minYear. If maxYear is below minYear,
		// only the header is returned.
		for (int i = maxYear; i >= minYear; i--) {
			item = new SpinnerItem(Integer.toString(i), Integer.toString(i));
			array.add(item);
		}

		return (SpinnerItem[]) array.toArray(new SpinnerItem[0]);
	}

	/**
	 * 数値インデックス選択スピナーを生成します。fromとtoの間のすべての数値データを設定します。
	 * @param from : 開始インデックス数値
	 * @param to : （未来数値へ向け）終了インデックス数値
	 * @return 数値選択スピナーデータ
	 */
	public static SpinnerItem[] createNumberIndexSpinnerItem(int from, int to) {
		SpinnerItem[] items;
		// A reversed range returns null, not an empty array, so callers must check for null. When
		// from equals to, the result has one entry.
		if (from > to) {
			items = null;
		} else {
			// The size is inclusive of both ends. For from 3 and to 5 it is 3, holding "3", "4"
			// and "5", and each id equals its label.
			items = new SpinnerItem[(to - from) + 1];
			for (int i = 0; i <= (to - from); i++) {
				items[i] = new SpinnerItem(Integer.toString(from + i),
						Integer.toString(from + i));
			}
		}

		return items;
	}

	/**
	 * 国名選択スピナーデータを生成します。
	 * @param type : 国データタイプ
	 * @return 国選択リスト
	 */
	public static SpinnerItem[] createCounrySpinnerItem(Master.CountryItemType type) {
		// No placeholder is added. Entries keep Master's order one to one, with the country id as
		// id and the country name as label.
		CountryItem[] countryItems = Master.getCountryItems(type);
		SpinnerItem[] countries = new SpinnerItem[(countryItems.length)];
		for (int i = 0; i < countries.length; i++) {
			SpinnerItem item = new SpinnerItem(countryItems[i].countryId,
					countryItems[i].countryName);
			countries[i] = item;
		}

		return countries;
	}

	/**
	 * メッセージテンプレートリストを取得します。
	 * @param context : Context
	 * @return メッセージテンプレートリスト
	 */
	public static SpinnerItem[] createMessageTempleteSpinnerItem(Context context) {
		// A new helper is opened on every call. The list is read fresh each time and is not
		// cached.
		DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		ArrayList<MessageTempleteItem> list = helper.getMessageTempleteList();
		SpinnerItem[] templetes = null;

		// A null query result still yields a one-entry array holding only the placeholder, so the
		// spinner is never empty.
		if (list == null) {
			templetes = new SpinnerItem[1];
			templetes[0] = new SpinnerItem(Integer.toString(0), "please select");
		} else {
			templetes = new SpinnerItem[list.size() + 1];
			templetes[0] = new SpinnerItem(Integer.toString(0), "please select");
			for (int i = 0; i < list.size(); i++)
			{
				MessageTempleteItem templete = (MessageTempleteItem) list
						.get(i);
				// The id is the template's text, not a numeric key, so the selected item carries
				// the message body directly. Entries sit at i + 1 because of the placeholder at
				// index 0.
				templetes[i + 1] = new SpinnerItem(templete.text, templete.name);
			}
		}

		return templetes;
	}

	/**
	 * メッセージテンプレートリスト（ダイアログ用）を取得します。
	 * @param context : Context
	 * @return メッセージテンプレートリスト。取得できない場合は null
	 */
	public static SpinnerItem[] createMessageTempleteDialogItem(Context context) {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		ArrayList<MessageTempleteItem> list = helper.getMessageTempleteList();
		SpinnerItem[] templetes = null;

		// Unlike the spinner version above, this one has no placeholder. A null list returns null,
		// and dialog index i matches list index i.
		if (list == null) {
			// リストが取得できない場合は null を返します。
		} else {
			templetes = new SpinnerItem[list.size()];
			for (int i = 0; i < list.size(); i++)
			{
				MessageTempleteItem templete = (MessageTempleteItem) list
						.get(i);
				templetes[i] = new SpinnerItem(templete.text, templete.name);
			}
		}

		return templetes;
	}

	/**
	 * ポートリストを生成します。
	 * @param context :  Context
	 * @param countryNumber : 国番号
	 * @return ポートリスト
	 */
	public static SpinnerItem[] createPortListItem(Context context,
			int countryNumber) {
		// Same shape as the template spinner: the placeholder comes first, then one entry per
		// port.
		DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		ArrayList<PortListItem> list = helper.selectPortList(countryNumber);
		SpinnerItem[] templetes = null;

		// A null port list still gives a one-entry array with the placeholder.
		if (list == null) {
			templetes = new SpinnerItem[1];
			templetes[0] = new SpinnerItem(Integer.toString(0), "please select");
		} else {
			templetes = new SpinnerItem[list.size() + 1];
			templetes[0] = new SpinnerItem(Integer.toString(0), "please select");
			for (int i = 0; i < list.size(); i++)
			{
				PortListItem templete = (PortListItem) list.get(i);
				// The port id is converted to a string so it matches the SpinnerItem id type that
				// getIndex compares with equals.
				templetes[i + 1] = new SpinnerItem(
						Integer.toString(templete.portId), templete.portName);
			}
		}

		return templetes;
	}

	/**
	 * 近隣ポートリストを生成します。
	 * @param context :  Context
	 * @param countryNumber : 国番号
	 * @return 近隣ポートリスト
	 */
	public static SpinnerItem[] createNearestPortListItem(Context context,
			int countryNumber) {
		// Differs from createPortListItem only in the query used. The null handling and the
		// placeholder layout are the same.
		DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		ArrayList<PortListItem> list = helper
				.selectPortListUseNearestPort(countryNumber);
		SpinnerItem[] templetes = null;

		if (list == null) {
			templetes = new SpinnerItem[1];
			templetes[0] = new SpinnerItem(Integer.toString(0), "please select");
		} else {
			templetes = new SpinnerItem[list.size() + 1];
			templetes[0] = new SpinnerItem(Integer.toString(0), "please select");
			for (int i = 0; i < list.size(); i++)
			{
				PortListItem templete = (PortListItem) list.get(i);
				templetes[i + 1] = new SpinnerItem(
						Integer.toString(templete.portId), templete.portName);
			}
		}

		return templetes;
	}

	/**
	 * Ids are not contiguous or ordered: "11" Negotiation sits second and "0" means All.
	 */
	public static final SpinnerItem[] NEGOTIATION_STATUS_RIFINEMENT_ITEMS = {
			new SpinnerItem("0", "All"),
			new SpinnerItem("11", "Negotiation"),
			new SpinnerItem("1", "Receive Proforma Invoice"),
			new SpinnerItem("2", "Order Item"),
			new SpinnerItem("3", "Payment Notification"),
			new SpinnerItem("6", "Receive B/L copy"),
			new SpinnerItem("8", "Item received") };

	/**
	 * A subset of the list above that keeps the same ids, so an id present in both resolves in
	 * either.
	 */
	public static final SpinnerItem[] NEGOTIATION_STATUS_RIFINEMENT_ITEMS_FOR_ORDER_LIST = {
			new SpinnerItem("0", "All"),
			new SpinnerItem("2", "Order Item"),
			new SpinnerItem("3", "Payment Notification"),
			new SpinnerItem("6", "Receive B/L copy"),
			new SpinnerItem("8", "Item received") };

	/**
	 * The first entry, id "2", is the default shown at index 0.
	 */
	public static final SpinnerItem[] NEGOTIATION_SORT_ITEMS = {
			new SpinnerItem("2", "Date - New to Old"),
			new SpinnerItem("1", "Date -Old to New"),
			new SpinnerItem("3", "Sender - A to Z"),
			new SpinnerItem("4", "Sender - Z to A") };

	/**
	 * Ids 1 to 3 are FOB, CIF and C&F after the "0" placeholder.
	 */
	public static final SpinnerItem[] NEGOTIATION_INCOTERMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("1", "FOB"), new SpinnerItem("2", "CIF"),
			new SpinnerItem("3", "C&F") };

	/**
	 * CIF is dropped but the remaining ids are unchanged. getIndex with "2" on this array finds
	 * nothing and falls back to 0, the placeholder.
	 */
	public static final SpinnerItem[] NEGOTIATION_INCOTERMS_NONCIF = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("1", "FOB"),
			new SpinnerItem("3", "C&F") };

	/**
	 * No placeholder here, so index 0 is the "1" (yes) entry and "0" means no.
	 */
	public static final SpinnerItem[] CAR_INFO_CHECK_ITEMS = {
			new SpinnerItem("1", "Yes, I wish to use this service."),
			new SpinnerItem("0", "No, I do not wish to use this service.") };

	public static final SpinnerItem[] NOTIFY_PARTY_ITEMS_FOR_INVOICE_CHANGE = {
			new SpinnerItem("2", "Same as consignee."),
			new SpinnerItem("3", "Edit Information for Notify Party.") };

	/**
	 * Same as the list above plus a trailing "1" entry for logistics.
	 */
	public static final SpinnerItem[] NOTIFY_PARTY_ITEMS_FOR_INVOICE_CHANGE_WITH_LOGI = {
			new SpinnerItem("2", "Same as consignee."),
			new SpinnerItem("3", "Edit Information for Notify Party."),
			new SpinnerItem("1", "Logistics Service") };

	/**
	 * "99" stands for All. The ids step 1, 3, 5, 99, so store ids, not positions.
	 */
	public static final SpinnerItem[] SELECT_IMPORTANT_KIND_SPINNER = {
			new SpinnerItem("1", "Unread / In progress"),
			new SpinnerItem("3", "Correspondence Completed"),
			new SpinnerItem("5", "Limit of Correspondence Expired"),
			new SpinnerItem("99", "All") };

	/**
	 * Public list with the same ids as the Kenya list below.
	 */
	public static final SpinnerItem[] SELECT_LOCAL_TRADE_SPINNER = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("11", "Pay Locally to  Sample Local Agent A(Payment in KES)"),
			new SpinnerItem("12", "Pay Locally to Sample Local Agent A(Payment in USD)"),
			new SpinnerItem("1", "Pay Internationally to Sample Export Corp(Payment in USD)") };

	/**
	 * Option lists per country, selected through SELECT_LOCALTRADE_MAP. Each list starts with the
	 * shared placeholder and ends with the "1" international entry.
	 */
	private static final SpinnerItem[] SELECT_LOCALTRADE_SPINNER_KENYA ={
		DEFAULT_SELECT_ITEM,
		new SpinnerItem("11", "Pay Locally to Sample Local Agent A(Payment in KES)"),
		new SpinnerItem("12", "Pay Locally to Sample Local Agent A(Payment in USD)"),
		new SpinnerItem("1", "Pay Internationally to Sample Export Corp(Payment in USD)")
	};
	
	/**
	 * Same layout as the Kenya list, with ids "13" and "14" for the local agent options.
	 */
	private static final SpinnerItem[] SELECT_LOCALTRADE_SPINNER_ZAMBIA ={
		DEFAULT_SELECT_ITEM,
		new SpinnerItem("13","Pay Locally to Sample Local Agent B(Payment in ZMW)"),
		new SpinnerItem("14","Pay Locally to Sample Local Agent B(Payment in USD)"),
		new SpinnerItem("1", "Pay Internationally to Sample Export Corp(Payment in USD)")
	};
	
	/**
	 * Must be declared after the two arrays it stores. Static init runs in textual order, so
	 * moving it up would put null values in the map. The unmodifiable wrapper blocks later put or
	 * remove calls.
	 */
	private static final Map<Integer,SpinnerItem[]> SELECT_LOCALTRADE_MAP = Collections.unmodifiableMap(new HashMap<Integer,SpinnerItem[]>(){
		{
			put(404, SELECT_LOCALTRADE_SPINNER_KENYA);
			put(894, SELECT_LOCALTRADE_SPINNER_ZAMBIA);
		}
	});
	
	
	public static SpinnerItem[] getLocaltradeSpinner(int countryID){
		// countryID is autoboxed for the lookup. 404 yields the Kenya list, 894 yields the Zambia
		// list, and any other value gets null here.
		SpinnerItem[] spinnerItem = SELECT_LOCALTRADE_MAP.get(countryID);
		if( spinnerItem == null ){
			//万が一取得できなかった場合にはアイテムなしのスピナーを返します。
			return new SpinnerItem[0];
		}
		// Returns the shared static array itself, so every caller gets the same instance and must
		// not write into it.
		return spinnerItem;
	}

	/**
	 * Door ids do not match the labels: "88" shows 0 doors, "87" shows 1, and "1" shows 2. Always
	 * store the id.
	 */
	public static final SpinnerItem[] DOOR_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("88", "0"), new SpinnerItem("87", "1"),
			new SpinnerItem("1", "2"), new SpinnerItem("2", "3"),
			new SpinnerItem("3", "4"), new SpinnerItem("4", "5") };

	/**
	 * Ids 9 to 11 after the "0" placeholder.
	 */
	public static final SpinnerItem[] DRIVE_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("9", "2wheel drive"),
			new SpinnerItem("10", "4wheel drive"),
			new SpinnerItem("11", "All wheel drive") };

	/**
	 * "53" CVT breaks the 5 to 8 run, so ids are not contiguous.
	 */
	public static final SpinnerItem[] TRANSMISSION_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("5", "Automatic"), new SpinnerItem("6", "Manual"),
			new SpinnerItem("7", "Automanual"),
			new SpinnerItem("8", "Unspecified"), new SpinnerItem("53", "CVT") };

	/**
	 * Each id is the kilometre limit itself. For example "50000" is labelled Under 50,000km.
	 */
	public static final SpinnerItem[] ODMATER_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("50000", "Under 50,000km"),
			new SpinnerItem("80000", "Under 80,000km"),
			new SpinnerItem("100000", "Under 100,000km"),
			new SpinnerItem("150000", "Under 150,000km"),
			new SpinnerItem("200000", "Under 200,000km") };

	public static final SpinnerItem[] COLOR_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("25", "Beige"), new SpinnerItem("26", "Black"),
			new SpinnerItem("27", "Blue"), new SpinnerItem("28", "Brown"),
			new SpinnerItem("29", "Burgundy"),
			new SpinnerItem("30", "Champagne"),
			new SpinnerItem("31", "Charcoal"), new SpinnerItem("32", "Cream"),
			new SpinnerItem("33", "Gold"), new SpinnerItem("34", "Gray"),
			new SpinnerItem("35", "Green"), new SpinnerItem("36", "Maroon"),
			new SpinnerItem("37", "Off White"), new SpinnerItem("38", "Orange"),
			new SpinnerItem("39", "Pewter"), new SpinnerItem("40", "Pink"),
			new SpinnerItem("41", "Red"), new SpinnerItem("42", "Silver"),
			new SpinnerItem("43", "Tan"), new SpinnerItem("44", "Teal"),
			new SpinnerItem("45", "Titanium"),
			new SpinnerItem("46", "Turquoise"),
			new SpinnerItem("47", "White"), new SpinnerItem("48", "Yellow"),
			new SpinnerItem("49", "Other"), new SpinnerItem("50", "Purple"),
			new SpinnerItem("51", "Dark Blue"),
			new SpinnerItem("52", "Bronze"), new SpinnerItem("55", "Pearl") };

	/**
	 * Each id is the dollar amount shown in its label.
	 */
	public static final SpinnerItem[] TOTAL_BUDGET_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("1000", "US$1,000"),
			new SpinnerItem("2000", "US$2,000"),
			new SpinnerItem("5000", "US$5,000"),
			new SpinnerItem("10000", "US$10,000"),
			new SpinnerItem("20000", "US$20,000") };

	/**
	 * Ids run from 15 to 24 in display order after the placeholder.
	 */
	public static final SpinnerItem[] FUEL_TYPE_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("15", "Biodiesel"), new SpinnerItem("16", "CNG"),
			new SpinnerItem("17", "Diesel"), new SpinnerItem("18", "Electric"),
			new SpinnerItem("19", "Ethanol-FFV"),
			new SpinnerItem("20", "Gasoline/Petrol"),
			new SpinnerItem("21", "Hybrid-electric"),
			new SpinnerItem("22", "LPG"), new SpinnerItem("23", "Steam"),
			new SpinnerItem("24", "Other") };

	/**
	 * Each id is the displacement number shown at the start of its label.
	 */
	public static final SpinnerItem[] DISPLACEMENT_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("550", "550"), new SpinnerItem("660", "660"),
			new SpinnerItem("800", "800"), new SpinnerItem("1000", "1000"),
			new SpinnerItem("1100", "1100(1.1L)"),
			new SpinnerItem("1200", "1200(1.2L)"),
			new SpinnerItem("1300", "1300(1.3L)"),
			new SpinnerItem("1400", "1400(1.4L)"),
			new SpinnerItem("1500", "1500(1.5L)"),
			new SpinnerItem("1600", "1600(1.6L)"),
			new SpinnerItem("1700", "1700(1.7L)"),
			new SpinnerItem("1800", "1800(1.8L)"),
			new SpinnerItem("1900", "1900(1.9L)"),
			new SpinnerItem("2000", "2000(2.0L)"),
			new SpinnerItem("2100", "2100(2.1L)"),
			new SpinnerItem("2200", "2200(2.2L)"),
			new SpinnerItem("2300", "2300(2.3L)"),
			new SpinnerItem("2400", "2400(2.4L)"),
			new SpinnerItem("2500", "2500(2.5L)"),
			new SpinnerItem("2600", "2600(2.6L)"),
			new SpinnerItem("2700", "2700(2.7L)"),
			new SpinnerItem("2800", "2800(2.8L)"),
			new SpinnerItem("2900", "2900(2.9L)"),
			new SpinnerItem("3000", "3000(3.0L)"),
			new SpinnerItem("3500", "3500(3.5L)"),
			new SpinnerItem("4000", "4000(4.0L)"),
			new SpinnerItem("4500", "4500(4.5L)"),
			new SpinnerItem("5000", "5000(5.0L)"),
			new SpinnerItem("5500", "5500(5.5L)"),
			new SpinnerItem("6000", "6000(6.0L)") };

	/**
	 * Ids are month numbers 1 to 12, so a month's position in the array equals its id value.
	 */
	public static final SpinnerItem[] MONTH_ITEMS = {
			new SpinnerItem(Integer.toString(0), "Month"),
			new SpinnerItem("1", "Jan"), new SpinnerItem("2", "Feb"),
			new SpinnerItem("3", "Mar"), new SpinnerItem("4", "Apr"),
			new SpinnerItem("5", "May"), new SpinnerItem("6", "Jun"),
			new SpinnerItem("7", "Jul"), new SpinnerItem("8", "Aug"),
			new SpinnerItem("9", "Sep"), new SpinnerItem("10", "Oct"),
			new SpinnerItem("11", "Nov"), new SpinnerItem("12", "Dec") };

	public static final SpinnerItem[] STEERING_ITEMS = {
			new SpinnerItem(Integer.toString(0), "please select"),
			new SpinnerItem("12", "Right"),
			new SpinnerItem("13", "Left") };

	/**
	 * No placeholder, so index 0 is "1" Newest.
	 */
	public static final SpinnerItem[] FAVORITE_SORT_KEY_ITEMS = {
			new SpinnerItem("1", "Newest"),
			new SpinnerItem("2", "oldest"),
			new SpinnerItem("3", "Cheapest"),
			new SpinnerItem("4", "Highest") };

	/**
	 * No placeholder, and ids 1 to 14 are in order, so the position of any currency is its id
	 * minus 1.
	 */
	public static final SpinnerItem[] CURRENCY_UNIT_ITEMS = {
			new SpinnerItem("1", "USD"),
			new SpinnerItem("2", "EUR"),
			new SpinnerItem("3", "RUB"),
			new SpinnerItem("4", "JPY"),
			new SpinnerItem("5", "GBP"),
			new SpinnerItem("6", "KES"),
			new SpinnerItem("7", "AUD"),
			new SpinnerItem("8", "CAD"),
			new SpinnerItem("9", "NZD"),
			new SpinnerItem("10", "ZMW"),
			new SpinnerItem("11", "AED"),
			new SpinnerItem("12", "ZAR"),
			new SpinnerItem("13", "MMK"),
			new SpinnerItem("14", "TZS") };

	/**
	 * Type 2 yields the service charge entry then "no support", type 3 yields only the service
	 * charge entry, and any other value yields only "no support". The result is never empty.
	 */
	public static SpinnerItem[] SELECT_PAYTRADE_SPINNER(int piControlType) {

		ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();
		// Adds the "1" entry first, so whenever it is present it sits at index 0.
		if (piControlType == 2 || piControlType == 3) {

			list.add(new SpinnerItem("1", "PayTrade Service Charge"));
		}
		// Type 3 is the only value that skips "no support".
		if (piControlType != 3) {

			list.add(new SpinnerItem("0", "no support"));
		}

		return list.toArray(new SpinnerItem[0]);
	}

	public static SpinnerItem[] createInspectionListItem(Context context,
			int countryNumber, int OldInspection) {

		DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		ArrayList<InspectionItem> list = helper.selectInspectionList(countryNumber);
		SpinnerItem[] templetes = null;

		// A null list gives only the "None" entry, even when OldInspection is 99999.
		if (list == null) {
			templetes = new SpinnerItem[1];
			templetes[0] = new SpinnerItem(Integer.toString(0), "None");
		} else {
			// The value 99999 switches to the variant that also ends with an "Other" entry whose
			// id is "99999". That lets getIndex find "99999" instead of falling back to 0.
			if (OldInspection == 99999) {
				templetes = createInspectionListItemForAutoPI(list);
			} else {
				// Here "None" is at index 0 and the inspections follow. For a two-item list the
				// result has 3 entries.
				templetes = new SpinnerItem[list.size() + 1];
				templetes[0] = new SpinnerItem(Integer.toString(0), "None");
				for (int i = 0; i < list.size(); i++)
				{
					InspectionItem templete = (InspectionItem) list.get(i);
					templetes[i + 1] = new SpinnerItem(Integer
							.toString(templete.inspectionId),
							templete.inspectionName);
				}
			}
		}

		return templetes;
	}

	public static SpinnerItem[] createInspectionListItemForAutoPI(
			ArrayList<InspectionItem> list) {
		SpinnerItem[] templetes;

		// The size is two more than the list for "None" and "Other". A two-item list gives 4
		// entries with "Other" at index 3, and an empty list gives just "None" and "Other".
		templetes = new SpinnerItem[list.size() + 2];
		templetes[0] = new SpinnerItem(Integer.toString(0), "None");
		for (int i = 0; i < list.size(); i++)
		{
			InspectionItem templete = (InspectionItem) list.get(i);
			templetes[i + 1] = new SpinnerItem(Integer
					.toString(templete.inspectionId), templete.inspectionName);
		}
		 // Fills the last slot after the loop, so "Other" always ends the array.
		 templetes[list.size() + 1] = new SpinnerItem("99999", "Other");

		return templetes;
	}

	/**
	 * A linear search that returns the first matching position. With no match it returns 0, which
	 * is also the placeholder's position in most lists, so an unknown id selects the first entry.
	 */
	public static int getIndex(SpinnerItem[] items, String id) {
		for (int i = 0; i < items.length; i++) {
			SpinnerItem item = items[i];
			if (item.id.equals(id)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Uses the same first-match rule as getIndex. With no match it returns an empty string instead
	 * of a label.
	 */
	public static String getName(SpinnerItem[] items, String id) {
		for (int i = 0; i < items.length; i++) {
			SpinnerItem item = items[i];
			if (item.id.equals(id)) {
				return item.name;
			}
		}
		return "";
	}

	/**
	 * Ids are 1, 2 and 3. The list without Notify Party below drops "2" but keeps the others.
	 */
	public static final SpinnerItem[] DOCUMENTS_DISTINATION_CONSIGNEE_ITEM_FOR_USE_NOTIFY = {
			new SpinnerItem("1", "Same as Consignee"),
			new SpinnerItem("2", "Notify Party"),
			new SpinnerItem("3", "Others") };

	/**
	 * getIndex with "2" on this array falls back to 0, the "Same as Consignee" entry.
	 */
	public static final SpinnerItem[] DOCUMENTS_DISTINATION_CONSIGNEE_ITEM_FOR_NOT_USE_NOTIFY = {
			new SpinnerItem("1", "Same as Consignee"),
			new SpinnerItem("3", "Others") };

	/**
	 * 受取人情報入力のスピナー用メニュー項目を取得します。
	 * @param hasApply : true なら物流サービス申込の項目を含めます
	 * @return SpinnerItem[]： 通知先選択のメニュー項目
	 */
	public static final SpinnerItem[] getNotifyPartyItems(boolean hasApply) {
		// The array is sized up front: 4 with the logistics option, 3 without it.
		SpinnerItem[] items;
		if (hasApply) {
			items = new SpinnerItem[4];
		} else {
			items = new SpinnerItem[3];
		}
		// Index 0 is the "0" placeholder, and both notify choices follow at fixed positions 1 and
		// 2.
		items[0] = new SpinnerItem(Integer.toString(0), "please select");
		items[1] = new SpinnerItem("2", "Same as consignee.");
		items[2] = new SpinnerItem("3", "Fill in Notify Party details.");
		if (hasApply) {
			// Only filled when hasApply is true, so the array never contains a null slot.
			items[3] = new SpinnerItem("1", "apply for logistic service.");
		}

		return items;
	}

}
