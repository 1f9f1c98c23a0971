/*
 * Saves favorites into the local database, but only while the user is not logged in.
 */
package jp.co.galdavia.tcv.util;

import android.content.Context;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.FavoriteListItem;

public class FavoriteManager {
    /**
     * コンテキストクラス
     */
    private Context context;

    /**
     * コンストラクタ
     * @param context
     */
    public FavoriteManager(Context context) {
        this.context = context;
    }

    /**
     * 未ログイン時、お気に入りをDBに追加
     */
    public void addFavorite(FavoriteListItem item) {
        // When the user is logged in the call does nothing; otherwise a new DatabaseOpenHelper is
        // created for each save.
        if (!PrefUtils.isLogin(context)) {
            DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
            dbHelper.saveFavoriteList(item);
        }
    }
}
