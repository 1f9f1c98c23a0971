/*
 * Starts asynchronous ConnectionTask requests to get.aspx under SystemState.URL_MAIN and keeps the
 * most recent task. Both overloads overwrite that task, so connectionCancel reaches only the last
 * request started.
 */
package jp.co.galdavia.tcv.connection;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.connection.api.ReqBaseItem;
import jp.co.galdavia.tcv.state.SystemState;

import org.apache.http.NameValuePair;

/**
 * 本アプリのAPIにアクセスするクラス
 *
 */
public class TradeAPIConnectionManager {

    private Context context;
    private ConnectionTask task;

    public TradeAPIConnectionManager(Context context) {
        this.context = context;
    }


    /**
     *
     * @param param 送信するパラメータ
     * @param listener 非同期通信のcallback
     * @return 実行したタスク
     */
    public ConnectionTask callTradeAPI(List<NameValuePair> param, ConnectionTask.ConnectionTaskListener listener) {
        task = new ConnectionTask(context, param, listener);

        task.execute(SystemState.URL_MAIN + "get.aspx");
        return task;
    }

    /**
     *
     * @param reqBaseItem APIタイプ、パラメータを持つセット
     * @param listener callback
     * @return 実行したタスク
     */
    public ConnectionTask callTradeAPI(ReqBaseItem reqBaseItem, ConnectionTask.ConnectionTaskListener listener) {
        // The parameters come from reqBaseItem.makeRequestParams(); the request then goes the same
        // way as the list overload.
        task = new ConnectionTask(context, reqBaseItem.makeRequestParams(), listener);
        task.execute(SystemState.URL_MAIN + "get.aspx");
        return task;
    }

    /**
     * Does nothing before any call or when the stored task is already cancelled; earlier tasks are
     * no longer referenced.
     */
    public void connectionCancel(boolean mayInterruptIfRunning) {
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(mayInterruptIfRunning);
            }
        }
    }
}
