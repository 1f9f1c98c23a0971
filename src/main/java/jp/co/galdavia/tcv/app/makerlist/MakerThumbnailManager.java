/*
 * Maps a maker list item's numeric id to the drawable resource for its logo thumbnail, using a
 * fixed table of ids. An id that has no case in the table, and ids 15, 25 and 65, which are listed
 * with 0, all yield 0. Android never assigns 0 to a resource, so callers can test for 0 to decide
 * whether to show an image.
 */
package jp.co.galdavia.tcv.app.makerlist;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.database.MakerListItem;

public class MakerThumbnailManager {
	
	/**
	 * メーカーリストのIDからサムネイル画像のresourceIDを取得する
	 */
	public static int getThumbnailImageResource(MakerListItem makerListItem) {
		// 0 is the default result and is what gets returned for any id without its own case.
		int ret = 0;
		// makerListItem must be non-null because its id is read directly. The ids are not
		// contiguous: gaps such as 13, 14 and 17 have no case and fall through to default.
		switch (makerListItem.id) {
		case 1: ret = R.drawable.mlogo_toyota; break;
		case 2: ret = R.drawable.mlogo_nissan; break;
		case 3: ret = R.drawable.mlogo_honda; break;
		case 4: ret = R.drawable.mlogo_mitsubishi; break;
		case 5: ret = R.drawable.mlogo_mazda; break;
		case 6: ret = R.drawable.mlogo_subaru; break;
		case 7: ret = R.drawable.mlogo_suzuki; break;
		case 8: ret = R.drawable.mlogo_daihatsu; break;
		case 9: ret = R.drawable.mlogo_isuzu; break;
		case 10: ret = R.drawable.mlogo_mitsuoka; break;
		case 11: ret = R.drawable.mlogo_gm; break;
		case 12: ret = R.drawable.mlogo_chrysler; break;
		case 15: ret = 0; break; // TODO R.drawable.mlogo_daimler
		case 16: ret = R.drawable.mlogo_ford; break;
		case 18: ret = R.drawable.mlogo_aston_martin; break;
		case 19: ret = R.drawable.mlogo_jaguar; break;
		case 20: ret = R.drawable.mlogo_rolls_royce; break;
		case 21: ret = R.drawable.mlogo_bentley; break;
		case 22: ret = R.drawable.mlogo_rover; break;
		case 23: ret = R.drawable.mlogo_bmw; break;
		case 24: ret = R.drawable.mlogo_bmw_alpina; break;
		case 25: ret = 0; break; // TODO R.drawable.mlogo_bmw_m
		case 26: ret = R.drawable.mlogo_audi; break;
		case 28: ret = R.drawable.mlogo_opel; break;
		case 29: ret = R.drawable.mlogo_volkswagen; break;
		case 30: ret = R.drawable.mlogo_porsche; break;
		case 31: ret = R.drawable.mlogo_benz; break;
		case 32: ret = R.drawable.mlogo_amg; break;
		case 33: ret = R.drawable.mlogo_citroen; break;
		case 34: ret = R.drawable.mlogo_peugeot; break;
		case 35: ret = R.drawable.mlogo_renault; break;
		case 38: ret = R.drawable.mlogo_alfa_romeo; break;
		case 39: ret = R.drawable.mlogo_fiat; break;
		case 40: ret = R.drawable.mlogo_ferrari; break;
		case 41: ret = R.drawable.mlogo_maserati; break;
		case 43: ret = R.drawable.mlogo_lamborghini; break;
		case 44: ret = R.drawable.mlogo_saab; break;
		case 45: ret = R.drawable.mlogo_volvo; break;
		case 49: ret = R.drawable.mlogo_mg; break;
		case 56: ret = R.drawable.mlogo_hyundai; break;
		case 58: ret = R.drawable.mlogo_amc; break;
		case 59: ret = R.drawable.mlogo_gmc; break;
		case 61: ret = R.drawable.mlogo_hino; break;
		case 62: ret = R.drawable.mlogo_landrover; break;
		case 65: ret = 0; break; // TODO R.drawable.mlogo_mitsubishi_trooper
		case 87: ret = R.drawable.mlogo_detomaso; break;
		case 116: ret = R.drawable.mlogo_komatsu; break;
		case 122: ret = R.drawable.mlogo_lexus; break;
		case 126: ret = R.drawable.mlogo_cadillac; break;
		case 127: ret = R.drawable.mlogo_chevrolet; break;
		case 128: ret = R.drawable.mlogo_hummer; break;
		case 130: ret = R.drawable.mlogo_jeep; break;
		case 131: ret = R.drawable.mlogo_dodge; break;
		case 135: ret = R.drawable.mlogo_smart; break;
		case 338: ret = R.drawable.mlogo_mitsubishi_fuso; break;
		// For example, id 13 reaches here and the method returns 0, while id 338 returns its own
		// drawable.
		default:
			break;
		}
		return ret;
	}
}
