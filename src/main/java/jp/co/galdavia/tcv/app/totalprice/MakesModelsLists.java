/*
 * Builds a maker list that the caller receives empty and that is filled later. getMakersLists
 * hands back a fresh list, and only when the stored cache time is under a day old does it start a
 * background task that reads makers from the database and appends them on the UI thread. The
 * context and target list reach the task through instance fields, so a second call before the task
 * ends points the task's result at the newer list.
 */
package jp.co.galdavia.tcv.app.totalprice;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.MakerListItem;
import jp.co.galdavia.tcv.util.PrefUtils;

public class MakesModelsLists {

    private Context applicationContext;
    private ArrayList<MakerListItem> items;

    public MakesModelsLists(){
        
    }

    /**
     * Returns at once, so the list is always empty at return. If the cache check passes, the
     * database rows are added only after the task's onPostExecute runs, so callers must not treat
     * the list as complete right away. If the check fails, the list stays empty.
     */
    public ArrayList<MakerListItem> getMakersLists(Context applicationContext) {
        ArrayList<MakerListItem> items = new ArrayList<MakerListItem>();
        // バックグラウンドタスクが参照するコンテキストと結果の格納先
        this.applicationContext = applicationContext;
        this.items = items;
        
        if (useCacheData(applicationContext)) {
            ReadMakerListFromDBTask task = new ReadMakerListFromDBTask();
            task.execute();
        }
        return items;
    }

    /**
     * True only when a cache time is stored (not -1) and it is under 86,400,000 ms old. For
     * example, a time stored 23 hours ago gives 82,800,000 < 86,400,000, so true; 25 hours ago
     * gives false.
     */
    private boolean useCacheData(Context applicationContext) {
        
        boolean isValid = false;
        
        long cacheTime = PrefUtils.getMakerListCacheTime(applicationContext);
        if (cacheTime != -1) {
            // 取得したメーカ/モデルリストのキャッシュ時間と現在時刻を比較します。
            long nowTime = System.currentTimeMillis();
            long originTime = 60 * 60 * 24 * 1000;       // 1日

            if ((nowTime - cacheTime) < originTime) {
                isValid = true;
            }            
        }
        return isValid;
    }

    /**
     * Appends rather than replaces, so the list object returned by getMakersLists is the one that
     * receives the rows.
     */
    private void updateSpinnerView(ArrayList<MakerListItem> items){
        this.items.addAll(items);
    }

    private class ReadMakerListFromDBTask extends AsyncTask<Void, Integer, ArrayList<MakerListItem>> {

        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<MakerListItem> doInBackground(Void... params) {
            
            // Runs off the UI thread. It uses the context field set before execute().
            DatabaseOpenHelper helper = new DatabaseOpenHelper(applicationContext);
            ArrayList<MakerListItem> makeList = helper.getMakerList();
            
            return makeList;
        }

        protected void onPostExecute(ArrayList<MakerListItem> result) {
            updateSpinnerView(result);
        }
    }

    private void showProgress() {
        
    }
}
