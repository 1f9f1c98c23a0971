/*
 * Shows a paged, pull-to-refresh list of important notifications, filtered by a kind chosen in a
 * spinner. A pull-down or requestLoad leads to onStartLoading, which resets the page to 0 and
 * calls refresh; scrolling to the end leads to onNextLoading, which asks for the following page.
 * Both send a ConnectionTask to the get.aspx endpoint, and its JSON "items" array becomes list
 * items through convertToArrayListFromJSON. A refresh replaces the shared item list and a
 * next-load appends to it. The "count" field decides whether the next-page footer shows. Tapping a
 * row opens the detail screen with that row's detail URL.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.ImportantNotificationListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportantNotificationListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener ,PullDownRefreshListView.OnPullDownRefreshListViewListener {

    private PullDownRefreshListView listView;
    private ImportantNotificationListAdapter adapter;
    /**
     * Backing list owned by the adapter; it is changed in place with clear and addAll and never
     * reassigned, so the adapter keeps showing the same list.
     */
    private ArrayList<ImportantNotificationListItem> importantNotificationListItem;
    /**
     * Zero-based page index of the last page loaded; onStartLoading sets it to 0 before every
     * refresh, so the starting value of 1 is replaced.
     */
    private int pageNumber = 1;
    private int pageSize = 20 ;
    /**
     * Kind filter sent with each request; onCreateView overwrites this default with the spinner's
     * current selection.
     */
    private String kindId = "1";
    /**
     * The one request in flight; refresh and nextLoading cancel it before starting a new one.
     */
    private ConnectionTask task;

    View baseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_importantnotificationlist, container,false);

        listView = (PullDownRefreshListView) baseView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnPullDownRefreshListViewListener(this);

        importantNotificationListItem = new ArrayList<>();
        adapter = new ImportantNotificationListAdapter(getContext(), 0 ,importantNotificationListItem);
        listView.setAdapter(adapter);

        final Spinner selectStatusSpinner = (Spinner) baseView.findViewById(R.id.selectStatus);

        SpinnerAdapter selectStatusSpinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.spinner_item,
                SpinnerParams.SELECT_IMPORTANT_KIND_SPINNER);
        selectStatusSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        selectStatusSpinner.setAdapter(selectStatusSpinnerAdapter);
        selectStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A new kind invalidates the current pages, so the filter is stored before the
                // reload starts, and the reload reads it.
                setKindId(((SpinnerItem) selectStatusSpinner.getSelectedItem()).id);
                requestLoad();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Takes the spinner's starting selection so the first load already uses a real kind id.
        setKindId(((SpinnerItem) selectStatusSpinner.getSelectedItem()).id);

        requestLoad();

        return baseView;
    }

    public void requestLoad() {
        // Only starts the list view's refresh state; the request itself is sent from the
        // onStartLoading callback registered above.
        listView.startRefreshingAndForceRefreshHeaderShown();
    }

    /**
     * Turns each JSON object into an item using the lowercase keys shown; a null array gives null,
     * which callers treat as a failed conversion.
     */
    private ArrayList<ImportantNotificationListItem> convertToArrayListFromJSON(JSONArray json) {

        if (json == null) {
            return null;
        }

        ArrayList<ImportantNotificationListItem> importantNotificationListItem = new ArrayList<>();

        // On a parse error the items converted so far are kept
        try {
            for (int i = 0; i < json.length(); i++) {

                JSONObject elm = json.getJSONObject(i);

                ImportantNotificationListItem item = new ImportantNotificationListItem();
                // getInt and getString throw when a key is missing, which ends the loop at that
                // element.
                item.invoiceNo = elm.getInt("invoiceno");
                item.createDate = elm.getString("createdate");
                item.timeLeft = elm.getString("timeleft");
                item.message = elm.getString("message");
                item.detailUrl = elm.getString("detailurl");
                item.isInfoActive = elm.getInt("isinfoactive");
                importantNotificationListItem.add(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return importantNotificationListItem;

    }

    /**
     * True when more rows exist beyond the pages loaded so far.
     */
    private boolean hasNext(int count) {
        // Rows covered by pages 0..pageNumber; e.g. page 0, size 20, count 45: 20 < 45 gives true;
        // at page 2, 60 < 45 gives false.
        int showCount = (pageNumber + 1) * pageSize;
        if (showCount < count) {
            return true;
        }
        return false;
    }

    private void onRefreshSuccessed(JSONObject data) {
        try {
            JSONArray items = data.getJSONArray("items");
            ArrayList<ImportantNotificationListItem> dataForView = convertToArrayListFromJSON(items);

            if (dataForView != null) {
                // A refresh starts from page 0, so old rows are dropped before the new page is
                // added.
                importantNotificationListItem.clear();
                importantNotificationListItem.addAll(dataForView);

                // 0件の場合は、0件メッセージを表示
                if (dataForView.size() == 0) {
                    listView.setNotSerachTextVisible(View.VISIBLE);
                } else {
                    listView.setNotSerachTextVisible(View.GONE);
                }

            } else {
                LogUtils.w("galdavia", "response json data convert failed.");
            }
            // Read after the items, so a missing "count" skips the footer update and the notify
            // below, even though the list was already changed.
            int count = data.getInt("count");
            if (hasNext(count)) {
                listView.setNextLoadingViewVisible(View.VISIBLE);
            } else {
                listView.setNextLoadingViewVisible(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // Jumps back to the top because the contents were replaced.
            listView.setSelection(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onRefreshSuccessed but appends, keeps the scroll position and leaves the empty
     * message as it is.
     */
    private void onNextLoadingSuccessed(JSONObject data) {
        try {
            JSONArray items = data.getJSONArray("items");
            ArrayList<ImportantNotificationListItem> dataForView = convertToArrayListFromJSON(items);

            if (dataForView != null) {
                importantNotificationListItem.addAll(dataForView);
            } else {
                LogUtils.w("galdavia", "response json data convert failed.");
            }
            int count = data.getInt("count");
            if (hasNext(count)) {
                listView.setNextLoadingViewVisible(View.VISIBLE);
            } else {
                listView.setNextLoadingViewVisible(View.GONE);
            }
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refresh() {

        // Cancelling first means that a quick change of kind or a repeated pull leaves only the
        // newest request running.
        if (task != null) {
            task.cancel(true);
        }
        task = new ConnectionTask(
                getContext(),
                WebAPIUtils.getImportantNotificationList(getContext(),pageNumber,pageSize, kindId),
                new BaseConnectionTaskListener() {

                    @Override
                    public void onPostExecute() {
                        // Ends the refresh indicator whatever the outcome, while the list is only
                        // updated on success.
                        listView.completeRefreshing();
                    }

                    @Override
                    protected void onPostExecuteFinishSuccessed(JSONObject json, int numberOfSearchResult, String message) {
                        onRefreshSuccessed(json);
                    }

                });

        task.execute(SystemState.URL_MAIN + "get.aspx");
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }
    public void nextLoading() {
        if (task != null) {
            task.cancel(true);
        }
        // The page index advances only once the next page arrives, so the first next-load after a
        // refresh asks for page 1.
        final int nextPageNumber = pageNumber + 1;
        task = new ConnectionTask(
                getContext(),
                WebAPIUtils.getImportantNotificationList(getContext(),nextPageNumber,pageSize, kindId),
                new BaseConnectionTaskListener() {

                    @Override
                    public void onPostExecute() {
                        listView.completeNextLoading();
                    }

                    @Override
                    protected void onPostExecuteFinishSuccessed(JSONObject json, int numberOfSearchResult, String message) {
                        // Advanced only on success, so after a failed next-load the following
                        // attempt asks for the same page again.
                        pageNumber = nextPageNumber;
                        onNextLoadingSuccessed(json);
                    }

                });

        task.execute(SystemState.URL_MAIN + "get.aspx");
    }
    @Override
    public void onStartLoading() {
        LogUtils.v("TEST","onStartRefresh");
        // Each refresh reloads from the first page with the current kind.
        pageNumber = 0;
        listView.scrollBy(0, 0);
        refresh();
    }

    @Override
    public void onNextLoading() {
        nextLoading();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Reads the row from the adapter by position; its detailUrl is passed to the detail
        // screen.
        ImportantNotificationListItem item = adapter.getItem(pos);

        Intent intent = new Intent(getContext(), ImportantNotificationDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The detail screen reads the URL under the "KEY_URL" key.
        intent.putExtra("KEY_URL",item.detailUrl);
        getContext().startActivity(intent);
    }

    private class ImportantNotificationListAdapter extends ArrayAdapter<ImportantNotificationListItem> {

        public ImportantNotificationListAdapter(Context context, int resource, List<ImportantNotificationListItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; a new view is inflated only when there is none to reuse, and
            // every field is set again below so no old values remain.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.important_notification_list_item, null);
            }

            ImportantNotificationListItem item = getItem(position);

            // Invoice number
            TextView title = (TextView) convertView.findViewById(R.id.invoiceNumberText);
            // Shows the invoice number with a fixed "Invoice " prefix; timeLeft and isInfoActive
            // are not shown in the row.
            title.setText("Invoice " + item.invoiceNo);

            // Date
            TextView date = (TextView) convertView.findViewById(R.id.dateText);
            date.setText(item.createDate);

            // Message
            TextView message = (TextView) convertView.findViewById(R.id.messageText);
            message.setText(item.message);

            return convertView;
        }

    }
}
