/*
 * Loads the model list for one maker and reports progress and results through
 * ModelListLoaderListener. The data comes either from a local database cache less than a day old
 * or from the web API. loadModelList picks the path: the cache path reads rows on a background
 * AsyncTask, while the network path sends the request built by getRequestParam through
 * ConnectionTask. CategoryListConnectionTaskListener handles that request's callbacks. A
 * successful response is parsed by convertToModelListFromJSON, stored with a fresh timestamp by
 * saveListData, and only then handed to the listener.
 */
package jp.co.galdavia.tcv.app.modellist;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelListLoader {

    /**
     * Maker whose models are loaded; it also keys the cached rows and the cache timestamp in the
     * database, so each maker's cache ages on its own.
     */
    private int makerId;

    private Context context;
    /**
     * Optional; every callback site checks it for null, so loading and caching still run when no
     * listener is set.
     */
    private ModelListLoaderListener modelListLoaderListener;

    /**
     * Set this before loadModelList: on the cache path AsyncTask.execute runs onPreExecute at
     * once, so a listener set afterwards misses onLoadStarted.
     */
    public void setModelListLoaderListener(ModelListLoaderListener modelListLoaderListener) {
        this.modelListLoaderListener = modelListLoaderListener;
    }

    public ModelListLoader(Context context, int makerId) {
        this.context = context;
        this.makerId = makerId;
    }

    /**
     * Checks cache freshness synchronously on the calling thread, then starts either the cache
     * read or the network request; AsyncTask.execute must be called from the main thread, so call
     * this there.
     */
    public void loadModelList() {
        if (useCacheData()) {
            ReadModelListFromDBTask task = new ReadModelListFromDBTask();
            task.execute();
        } else {
            requestLoadCategoryList();
        }
    }

    /**
     * Builds the maker-specific query for the web API; a null result stops the network path in
     * requestLoadCategoryList.
     */
    List<NameValuePair> getRequestParam() {
        return WebAPIUtils.getModelList(getContext(), makerId);
    }

    private void requestLoadCategoryList() {
        List<NameValuePair> param = getRequestParam();

        // With no parameters nothing is sent and no listener callback fires, so the caller sees
        // neither a start nor a finish.
        if (param == null) {
            LogUtils.w("galdavia", "request paramater is null.");
        } else {
            ConnectionTask task = new ConnectionTask(getContext(), param,
                    new CategoryListConnectionTaskListener());
            task.execute(SystemState.URL_MAIN + "get.aspx");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Forwards ConnectionTask's lifecycle and failure callbacks unchanged to the outer listener,
     * adding parsing and caching only on success.
     */
    private class CategoryListConnectionTaskListener implements ConnectionTask.ConnectionTaskListener {

        @Override
        public void onPreExecute() {
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onLoadStarted();
            }
        }

        @Override
        public void onPostExecute() {
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onLoadFinished();
            }
        }

        @Override
        public void onPostExecuteSuccessed(JSONObject result, int statusCode, String message) {
            // A null list from malformed JSON is neither cached nor reported as a success.
            ArrayList<ModelListItem> modelList = convertToModelListFromJSON(result);
            if (modelList == null) {
                if (modelListLoaderListener != null) {
                    modelListLoaderListener.onPostExecuteAbnormalFailed(result);
                }
                return;
            }
            // The list is cached before the listener sees it; an empty list is still a success and
            // is cached, so later loads within the day return it from the database.
            saveListData(modelList);
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onLoadSuccessed(modelList);
            }
        }

        @Override
        public void onPostExecuteFailed() {
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onPostExecuteFailed();
            }
        }

        @Override
        public void onPostExecuteHttpStatusFailed(JSONObject result, int status) {
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onPostExecuteHttpStatusFailed(result, status);
            }
        }

        @Override
        public void onPostExecuteAbnormalFailed(JSONObject result) {
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onPostExecuteAbnormalFailed(result);
            }
        }

    }

    /**
     * Maps each element of the response's items array to a ModelListItem, reading id, name, count
     * and image. A missing or mistyped field throws JSONException, which is printed and turns the
     * whole result into null rather than a partial list. For example, three entries where the
     * second lacks count give null, not one item.
     */
    ArrayList<ModelListItem> convertToModelListFromJSON(JSONObject result) {

        LogUtils.v("TEST", "list = " + result);

        ArrayList<ModelListItem> items = new ArrayList<ModelListItem>();

        try {

            JSONArray modelList = result.getJSONArray("items");
            ModelListItem item;

            if (modelList != null) {
                for (int i = 0; i < modelList.length(); i++) {
                    JSONObject modelItem = modelList.getJSONObject(i);
                    item = new ModelListItem();
                    item.id = modelItem.getInt("id");
                    item.name = modelItem.getString("name");
                    item.count = modelItem.getInt("count");
                    item.thumbnailUrl = modelItem.getString("image");
                    items.add(item);
                }
            } else {
                items = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;

    }

    /**
     * Uses the cache only when a timestamp exists (anything but -1) and is under one day old: with
     * DAY_IN_MILLIS at 86,400,000, data cached 23 hours ago is reused, while data cached 25 hours
     * ago triggers a network request.
     */
    private boolean useCacheData() {
        boolean useCache = false;
        DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
        long cacheTime = helper.getModelListCacheTime(makerId);
        if (cacheTime != -1) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - cacheTime < DateUtils.DAY_IN_MILLIS) {
                useCache = true;
            }
        }
        return useCache;
    }

        /**
         * The timestamp is written only after the rows save successfully, so a failed write does
         * not get a fresh timestamp.
         */
        protected void saveListData(ArrayList<ModelListItem> modelList) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
        if (helper.saveModelListCache(makerId, modelList)) {
            helper.saveModelListCacheTime(makerId);
        }
    }

    /**
     * Reads the cached list off the main thread; onPreExecute and onPostExecute run on the main
     * thread and send the same listener calls as the network path.
     */
    private class ReadModelListFromDBTask extends
            AsyncTask<Void, Integer, ArrayList<ModelListItem>> {

        @Override
        protected void onPreExecute() {
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onLoadStarted();
            }
        }


        @Override
        protected ArrayList<ModelListItem> doInBackground(Void... params) {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(getContext());
            // The query runs in doInBackground so the database read does not block the UI.
            return helper.getModelListCache(makerId);
        }

        @Override
        protected void onPostExecute(ArrayList<ModelListItem> result) {
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onLoadFinished();
            }
            if (modelListLoaderListener != null) {
                modelListLoaderListener.onLoadSuccessed(result);
            }
        }
    };

    /**
     * onLoadStarted and onLoadFinished bracket a load, and the remaining methods report its
     * outcome; onPostExecuteAbnormalFailed also receives successful responses whose JSON could not
     * be turned into a list.
     */
    public interface ModelListLoaderListener {
        void onLoadStarted();
        void onLoadFinished();
        void onLoadSuccessed(ArrayList<ModelListItem> modelList);
        void onPostExecuteFailed();
        void onPostExecuteHttpStatusFailed(JSONObject response, int status);
        void onPostExecuteAbnormalFailed(JSONObject response);
    }
}
