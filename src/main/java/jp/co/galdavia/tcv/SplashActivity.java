/*
 * Shows the splash logo while three pieces of startup data are made ready, then moves on to the
 * tour or the main screen. The three pieces are the app GUID, the maker/model list and the
 * logistics target (仕向店) master. onCreate starts a one-second timer. For each piece of data it
 * either marks it done from a local cache or sends a ConnectionTask request to get.aspx. The timer
 * and each success handler set their own flag and call splashFinishCheck, which starts the exit
 * animation once all four flags are true. A failed request only shows an init-failed dialog and
 * leaves its flag false, so the splash does not advance.
 */
package jp.co.galdavia.tcv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.constant.WebAPIConst;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.LogisticsTargetItem;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.DialogUtils;
import jp.co.galdavia.tcv.util.GoogleAnalyticsUtils;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.PrefUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Minimum time the splash stays up. It only controls isElapsedTime, so the screen stays longer
     * whenever a request is still running.
     */
    private static final int SPLASH_SHOW_TIME = 1 * 1000; // msec

    /**
     * Each of these flags becomes true once its data is cached or its request has succeeded. They
     * are written in onCreate, in the timer Runnable posted to handler, and in the request success
     * handlers.
     */
    private boolean isLoadAllModelListSuccessed = false;
    /**
     * This flag has no initializer, so it starts at the Java default of false, like the other
     * three.
     */
    private boolean isLoadLogisticsTargetSuccessed; 
    private boolean isElapsedTime = false;
    private boolean isLoadGuidFinished = false;

    private Handler handler = new Handler();


    /**
     * 全ての条件が満たされたかを判定
     */
    private void splashFinishCheck(){
        // Every flag setter calls this check, so whichever sets its flag last triggers the
        // transition. When all three caches are valid, onCreate sets three flags without calling
        // the check, and the timer firing after 1000 ms is the last setter.
        if( isLoadAllModelListSuccessed && isElapsedTime && isLoadGuidFinished && isLoadLogisticsTargetSuccessed){
            startMainActivity();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActionBar非表示
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash);

        //------------------------------
        // 経過時間用のタイマーをスタート
        //------------------------------
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask(){
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread. The check is posted
                // through handler so every flag is read and written on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isElapsedTime = true;
                        splashFinishCheck();
                    }
                });
            }
        };
        // The task runs once, after SPLASH_SHOW_TIME.
        timer.schedule(timerTask, SPLASH_SHOW_TIME);

        //----------------
        //　Load GUID Data
        //----------------
        String guid= PrefUtils.getGUID( getApplicationContext() );
        // check cache exist
        if( guid == null){
            // APIリクエスト
           requestLoadGUID();
        }else{
            // 既にCacheDataがある場合は処理終了check
            isLoadGuidFinished  = true;
        }
        
        //--------------------------
        // メーカー、機種リストロード
        //--------------------------  
        if(useModelListCacheData()){
            // 有効なCacheDataがある場合はAPIリクエストしない
            isLoadAllModelListSuccessed = true;
        }else{
            // CacheData未存在か期限切れ
           requestLoadAllModelList();
        }

        //----------------------------
        // 仕向店マスタロード
        //----------------------------
        if(useLogisticsTargetCacheData()){
            // 有効なCacheDataがある場合はAPIリクエストしない
            isLoadLogisticsTargetSuccessed = true;
        }else{
            // 仕向店マスタGET 
            requestLoadLogisticsTarget();
        }

        // アニメーション設定
        ImageView tcvLogoImageView = (ImageView)findViewById(R.id.tcvLogoImageView);
        // The slide-in animation is forced to 400 ms here, whatever duration the resource sets.
        Animation in = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
        in.setDuration(400);
        tcvLogoImageView.setAnimation(in);
        
        // google analytics計測
        GoogleAnalyticsUtils.pushGA360(this, getAnalyticsTrackState(), new HashMap<Integer, String>() );
    }      
 

    /**
     * スプラッシュ終了後の画面遷移処理
     */
    private void startMainActivity(){
        // Nothing is started here directly. The slide-out plays first and navigation happens when
        // it ends, so the 400 ms out animation adds to the time the splash is shown.
        LogUtils.v("TEST", "end anim");
        // Posted to handler because views must only be touched on the UI thread. handler is
        // created while the activity is constructed on the main thread, so it runs on the main
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //アニメーション
                ImageView tcvLogoImageView = (ImageView)findViewById(R.id.tcvLogoImageView);
                Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_to_right);
                out.setDuration(400);
                out.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {
                        // TourActivity marks the tour as shown in its own onCreate. The tour
                        // therefore opens only until it has been displayed once, and later
                        // launches go straight to MainActivity.
                        if( !PrefUtils.isTourShown(getApplicationContext()) ){
                            // ツアー表示
                            Intent intent = new Intent( getApplicationContext(), TourActivity.class);
                            startActivity(intent);
                        }else{
                            // メイン画面起動
                            Intent intent = new Intent( getApplicationContext(), MainActivity.class);
                            startActivity(intent);                            
                        }
                        // Finishing removes the splash from the back stack, so pressing Back on
                        // the next screen does not return here.
                        finish();
                    }
                });
                tcvLogoImageView.startAnimation(out);
            }
        });
        
        
    }

    /**
     * メーカー・機種リストのキャッシュデータを使用するか判定
     * @return true: キャッシュデータを使用
     */
    private boolean useModelListCacheData(){
        // 全メーカー・機種リスト取得時刻を取得
        long cacheTime= PrefUtils.getModelListUpdateTime( getApplicationContext() );
        // 最終更新時刻が有効かチェック
        if( cacheTime != -1){
            // 現在時間取得
            long nowTime = System.currentTimeMillis();
            // 最終更新時刻が24時間以内かを判定
            if( nowTime - cacheTime < 1000 * 60 * 60 * 24) {
                // A stored time of -1 means no time was saved, so the cache is not used. The cache
                // is valid for 24 h, which is 86,400,000 ms. A list saved 23 h ago gives
                // 82,800,000 < 86,400,000 and is reused, while one saved 25 h ago causes a new
                // request. The time is stored only after a successful DB save.
                return true;
            }
        }
        return false;
    }
    
    /**
     * 仕向店テーブルのキャッシュデータを使用するか判定
     * @return true: キャッシュデータを使用
     */
    private boolean useLogisticsTargetCacheData(){
        // 仕向店マスタ取得時刻を取得
        long cacheTime= PrefUtils.getLogisticsTargetUpdateTime( getApplicationContext() );
        // 最終更新時刻が有効かチェック
        if( cacheTime != -1){
            // 現在時間取得
            long nowTime = System.currentTimeMillis();
            // 最終更新時刻が24時間以内かを判定
            if( nowTime - cacheTime < 1000 * 60 * 60 * 24) {
                // This uses the same 24-hour rule as the model list, but checks its own stored
                // time, so the two caches expire independently.
                return true;
            }
        }
        return false;
    }
   
    /**
     * JSON->メーカーリスト
     */
    private ArrayList<ModelListItem> convertToCategoryListItemFromJSON( JSONObject result ) {
        LogUtils.v("TEST", "list = "+result);
        ArrayList<ModelListItem> items = new ArrayList<ModelListItem>();
        try { 
            JSONArray modelList= result.getJSONArray("items");
            if( modelList == null ) {
                return null;
            }
            // Conversion is all or nothing. id, name, image and makeid are read with get*, so one
            // element missing any of them throws JSONException and the whole result becomes null.
            // count is read with optInt and becomes 0 when absent.
            for( int i=0; i<modelList.length(); i++) {
                // Make Object
                JSONObject makerItem = modelList.getJSONObject(i);
                // Model Item生成
                ModelListItem item = new ModelListItem();
                item.id = makerItem.getInt("id");
                item.name = makerItem.getString("name");
                item.count = makerItem.optInt("count");
                item.thumbnailUrl = makerItem.getString("image");
                item.makeId = makerItem.getInt("makeid");
                
                items.add(item);
            }

        } catch( JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }
    
    
    /**
     * 全メーカー・機種リスト取得成功時
     */
    private void onRequestLoadAllModelListSuccessed(JSONObject result) {
        ArrayList<ModelListItem> items = convertToCategoryListItemFromJSON( result );
        if(items != null) {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
            // DB保存
            boolean isSuccessed = helper.saveModelList(items);
            if( isSuccessed ) {
                // 更新時刻保存
                PrefUtils.setModelListUpdateTime(getApplicationContext(), System.currentTimeMillis() );
                
            }
        }
        
        // The flag is set even when conversion or the DB save failed, so the splash still
        // advances. In that case the update time is left unchanged, so the cache check fails again
        // on the next launch.
        isLoadAllModelListSuccessed = true;
        // 条件チェック
        splashFinishCheck();
    }
    
    /**
     * 全メーカー・機種リストロード
     */
    private void requestLoadAllModelList(){
        // 全機種一覧取得LogisticsAreaNo=0
        List<NameValuePair> param = WebAPIUtils.getModelList( getApplicationContext(), 0);
        // Plain failures and HTTP status errors show the generic init-failed dialog. A result
        // whose status equals RESULT_IS_MAINTENANCE shows the server's err text instead. No
        // failure path sets the flag.
        ConnectionTask task = new ConnectionTask(getApplicationContext(), param,
            new BaseConnectionTaskListener() {
                @Override
                public void onPostExecuteFailed() {
                    DialogUtils.showInitFailedDialog(SplashActivity.this, getString( R.string.init_failed_dialog_message ) );
                    
                }
                
                @Override
                public void onPostExecuteAbnormalFailed(JSONObject result) {
                    String message = "";
                    if( result.optInt("status") == WebAPIConst.RESULT_IS_MAINTENANCE) { 
                        message = result.optString("err");
                    }else {
                        message = getString( R.string.init_failed_dialog_message );
                    }
                    DialogUtils.showInitFailedDialog(SplashActivity.this, message );
                }
                
                @Override
                protected void onPostExecuteFinishSuccessed(JSONObject result, int itemCount, String message) {
                    onRequestLoadAllModelListSuccessed(result);
                }
                
                @Override
                public void onPostExecuteHttpStatusFailed(JSONObject result, int status) {
                    DialogUtils.showInitFailedDialog(SplashActivity.this, getString( R.string.init_failed_dialog_message ) );
                }
            });
        // All three startup requests post to this same get.aspx URL. The parameter list built by
        // WebAPIUtils decides which data comes back.
        task.execute( new String[]{ SystemState.URL_MAIN+"get.aspx" } );
    }

    
    
    
    /**
     * GUID取得成功時
     */
    private void onLoadGuidSuccessed(JSONObject result) {
        try {
            String guid = result.getString("guid");
            PrefUtils.setGUID(getApplicationContext(), guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // If the response has no guid, the exception is only printed and nothing is saved. The
        // flag is still set, so the splash can proceed.
        isLoadGuidFinished = true;
        // 条件チェック
        splashFinishCheck();
    }

    
    /**
     * GUIDのロード<br>
     * GUIDは匿名のアプリ識別用ID
     */
    private void requestLoadGUID(){
        // Sent only when PrefUtils returned no GUID in onCreate. Its failure handling matches the
        // other two requests.
        List<NameValuePair> param = WebAPIUtils.getGUID( getApplicationContext() );
        
        ConnectionTask task = new ConnectionTask(getApplicationContext(), param,
            new BaseConnectionTaskListener() {
                @Override
                public void onPostExecuteFailed() {
                    DialogUtils.showInitFailedDialog(SplashActivity.this, getString( R.string.init_failed_dialog_message ) );
                    
                }
                
                @Override
                public void onPostExecuteAbnormalFailed(JSONObject result) {
                    String message = "";
                    if( result.optInt("status") == WebAPIConst.RESULT_IS_MAINTENANCE) { // エラーでcodeが5002ならerrorメッセージを出す
                        message = result.optString("err");
                    }else {
                        message = getString( R.string.init_failed_dialog_message );
                    }
                    DialogUtils.showInitFailedDialog(SplashActivity.this, message );
                }
                
                @Override
                protected void onPostExecuteFinishSuccessed(JSONObject result, int itemCount, String message) {
                    onLoadGuidSuccessed(result);
                }
                
                @Override
                public void onPostExecuteHttpStatusFailed(JSONObject result, int status) {
                    DialogUtils.showInitFailedDialog(SplashActivity.this, getString( R.string.init_failed_dialog_message ) );
                }
            });
        
        task.execute(new String[]{ SystemState.URL_MAIN+"get.aspx" });
    }

   
    
    /**
     * JSON->仕向店リスト
     */
    private ArrayList<LogisticsTargetItem> convertToLogisticsTargetItemFromJSON( JSONObject result ) {
        LogUtils.v("TEST", "list = "+result);
        ArrayList<LogisticsTargetItem> items = new ArrayList<LogisticsTargetItem>();
        try { 
            JSONArray modelList= result.getJSONArray("items");
            if( modelList == null ) {
                return null;
            }
            // Same all-or-nothing rule as the model list. Each element needs dischargeportid and
            // country, otherwise the whole list becomes null and nothing is written to the
            // database.
            for( int i=0; i<modelList.length(); i++) {
                // Make Object
                JSONObject makerItem = modelList.getJSONObject(i);
                // 仕向店Item生成
                LogisticsTargetItem item = new LogisticsTargetItem();
                item.dischargePortId = makerItem.getString("dischargeportid");
                item.consigneeCountryId = makerItem.getString("country");
                items.add(item);
            }

        } catch( JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }
    
    
    /**
     * 仕向店一覧取得成功時
     */
    private void onLoadLogisticsTargetSuccessed(JSONObject result) {
        ArrayList<LogisticsTargetItem> items = convertToLogisticsTargetItemFromJSON( result );
        if(items != null) {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
            // DB保存
            boolean isSuccessed = helper.saveLogisticsTarget(items);
            if( isSuccessed ) {
                // 更新時刻保存
                PrefUtils.setLogisticsTargetUpdateTime(getApplicationContext(), System.currentTimeMillis() );
            }
        }
        // As with the model list, the flag is set whether or not the save succeeded. Only the
        // stored update time reflects whether the save succeeded.
        isLoadLogisticsTargetSuccessed = true;
        // 条件チェック
        splashFinishCheck();
    }
    
    
    /**
     * 仕向店一覧ロード
     */
    private void requestLoadLogisticsTarget(){
        // 仕向店一覧取得
        List<NameValuePair> param = WebAPIUtils.getLogsticsTarget( getApplicationContext() );
        
        // Same listener layout as the model list request: a generic dialog on failure, the
        // server's err text for maintenance, and the flag left false.
        ConnectionTask task = new ConnectionTask(getApplicationContext(), param,
            new BaseConnectionTaskListener() {
                @Override
                public void onPostExecuteFailed() {
                    DialogUtils.showInitFailedDialog(SplashActivity.this, getString( R.string.init_failed_dialog_message ) );
                    
                }
                
                @Override
                public void onPostExecuteAbnormalFailed(JSONObject result) {
                    String message = "";
                    if( result.optInt("status") == WebAPIConst.RESULT_IS_MAINTENANCE) { // エラーでcodeが5002ならerrorメッセージを出す
                        message = result.optString("err");
                    }else {
                        message = getString( R.string.init_failed_dialog_message );
                    }
                    DialogUtils.showInitFailedDialog(SplashActivity.this, message );
                }
                
                @Override
                protected void onPostExecuteFinishSuccessed(JSONObject result, int itemCount, String message) {
                    onLoadLogisticsTargetSuccessed(result);
                }
                
                @Override
                public void onPostExecuteHttpStatusFailed(JSONObject result, int status) {
                    DialogUtils.showInitFailedDialog(SplashActivity.this, getString( R.string.init_failed_dialog_message ) );
                }
            });
        task.execute( new String[]{ SystemState.URL_MAIN+"get.aspx" } );
    }
    
    
    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }

    @Override
    String getAnalyticsTrackState() {
        // This screen name is what pushGA360 sends from onCreate.
        return "PRE-01 スプラッシュ";
    }
}
