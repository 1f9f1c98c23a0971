/*
 * Shows a paged, pull-to-refresh list of negotiation items fetched as JSON from
 * SystemState.URL_MAIN + "get.aspx". The list is filtered by a status spinner, a start-date
 * button, a day-span spinner and a sort spinner; each filter change stores its value in a field
 * and calls requestLoad. Loads go through refresh, which fetches page 1 and replaces the rows, or
 * nextLoading, which fetches the following page and appends it. Both share one ConnectionTask
 * field, so starting a request cancels the one before it. Subclasses supply the default status,
 * the status spinner items and the request parameters, and may turn on an invoice number line in
 * each row.
 */
package jp.co.galdavia.tcv;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerAdapter;
import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.asynctask.ConnectionTask;
import jp.co.galdavia.tcv.database.NegotiationListItem;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.PullDownRefreshListView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交渉一覧画面の基底Fragment
 *
 */
public abstract class NegotiationListBaseFragment extends BaseFragment
    implements AdapterView.OnItemClickListener, PullDownRefreshListView.OnPullDownRefreshListViewListener {

    /** Listviewのadapter
     */
    private NegotiationListAdapter adapter;

    /** Listview
     */
    private PullDownRefreshListView listView;
    private View baseView;

    private Spinner selectSortSpinner;
    private Spinner selectStatusRefinementSpinner;
    private Button selectDateButton;
    private Spinner selectSpanSpinner;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    private ArrayList<NegotiationListItem> stockListItem;
    /**
     * 1-based count of pages currently shown; together with pageSize it decides whether the
     * load-more footer stays visible.
     */
    private int pageNumber = 1;
    private int pageSize = 20;

    /**
     * Sort key used until the sort spinner reports a selection; it is sent as-is in the request
     * parameters.
     */
    private String sortKey = "2";

    /**
     * Start date as yyyy/MM/dd text, kept equal to the text on selectDateButton.
     */
    private String startDate;
    /**
     * Day span sent with each request; it starts at 30, and the span spinner is preset to its
     * thirtieth entry.
     */
    private int dateSpan = 30;
    /**
     * Status filter value; onCreateView overwrites it with getStatusRefinement before the first
     * load.
     */
    private int step = 0;
    /**
     * The request in flight, if any; refresh and nextLoading both cancel it before starting their
     * own.
     */
    private ConnectionTask task;

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        baseView = inflater.inflate(
            R.layout.fragment_negotiationlist_base, container, false);

        listView = (PullDownRefreshListView) baseView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnPullDownRefreshListViewListener(this);

        // The list view and its adapter are set up before any spinner listener is attached,
        // because those listeners call requestLoad on listView.
        stockListItem = new ArrayList<NegotiationListItem>();
        adapter = new NegotiationListAdapter(getContext(), 0, stockListItem);
        listView.setAdapter(adapter);

        selectStatusRefinementSpinner = (Spinner) baseView.findViewById(R.id.selectStep);
        SpinnerAdapter selectStatusRefinementSpinnerAdapter = new SpinnerAdapter(
            getApplicationContext(), R.layout.spinner_item,
            getSelectedStatusRefinementSpinner());
        selectStatusRefinementSpinnerAdapter.setDropDownViewResource(
            R.layout.spinner_dropdown_item);
        selectStatusRefinementSpinner.setAdapter(selectStatusRefinementSpinnerAdapter);
        // Android spinners may report their initial selection once laid out, so this listener and
        // the other spinner listeners can also trigger a load when the screen first appears.
        selectStatusRefinementSpinner.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
                SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(position);
                // item.id is parsed as an int, so status items need numeric ids; a non-numeric id
                // throws NumberFormatException here.
                setStep(Integer.parseInt(item.id));
                requestLoad();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        selectSortSpinner = (Spinner) baseView.findViewById(R.id.selectSort);
        SpinnerAdapter selectSortSpinnerAdapter = new SpinnerAdapter(
            getApplicationContext(), R.layout.spinner_item,
            SpinnerParams.NEGOTIATION_SORT_ITEMS);
        selectSortSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        selectSortSpinner.setAdapter(selectSortSpinnerAdapter);
        selectSortSpinner.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
                SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(position);
                // Unlike status and span, the sort id is kept as a string and not parsed.
                setSortKey(item.id);
                requestLoad();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        selectDateButton = (Button)baseView.findViewById(R.id.selectDate);
        // The button text and startDate both start as today's date in the same yyyy/MM/dd form,
        // which getSelectDateCalendar later parses back.
        Calendar cal = Calendar.getInstance();
        selectDateButton.setText(getDateString(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
        setStartDate(getDateString(cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectDateButton(v);
            }
        });

        selectSpanSpinner = (Spinner) baseView.findViewById(R.id.selectSpan);
        SpinnerAdapter selectSpanSpinnerAdapter = new SpinnerAdapter(
            getApplicationContext(), R.layout.spinner_item,
            SpinnerParams.createNumberIndexSpinnerItem(1,90));
        selectSpanSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        selectSpanSpinner.setAdapter(selectSpanSpinnerAdapter);
        selectSpanSpinner.setSelection(29);
        selectSpanSpinner.setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
                SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(position);
                // The span id is parsed as a whole number of days and becomes dateSpan for the
                // next request.
                setDateSpan(Integer.parseInt(item.id));
                requestLoad();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The subclass's default status is applied before the first load so the initial request
        // already uses it.
        setStep(getStatusRefinement());
        // 一覧の取得
        requestLoad();

        return baseView;
    }

    /**
     * Formats a year, a zero-based Calendar month and a day as yyyy/MM/dd, so month 0 prints as
     * 01; Calendar's lenient set rolls an out-of-range day forward, for example month 1 with day
     * 30 lands in the following month.
     */
    private String getDateString(int year , int month, int date){
        Calendar cal = Calendar.getInstance();
        cal.set(year,month,date);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String startDate = sdf.format(cal.getTime());

        return startDate;
    }

    /**
     * Parses the button text back with the same pattern; throws ParseException if the text is not
     * in yyyy/MM/dd form.
     */
    private Calendar getSelectDateCalendar() throws ParseException{
        String selectDate = selectDateButton.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date date = sdf.parse(selectDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal;
    }

    private void onClickSelectDateButton(View v) {
        Calendar cal = Calendar.getInstance();
        // Starts from today and switches to the button's date only if it parses, so the picker
        // always opens on some date.
        try {
            cal = getSelectDateCalendar();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
          new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
                // The button text and startDate get the same formatted string so the two stay in
                // step, then the list reloads with the new date.
                selectDateButton.setText(getDateString(year,monthOfYear,dayOfMonth));
                setStartDate(getDateString(year,monthOfYear,dayOfMonth));
                requestLoad();
            }
          },
          cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    /**
     * オファー詳細画面を開始する
     * @param item
     */
    private void startOfferDetailActivity(NegotiationListItem item) {
        // The detail screen is keyed by the three ids taken from the tapped row.
        Intent intent = new Intent(getApplicationContext(), OfferDetailActivity.class);
        intent.putExtra("KEY_SERVICE_CONTACT_ID", item.serviceContactId);
        intent.putExtra("KEY_MEMBER_CONTACT_ID",  item.memberContactId);
        intent.putExtra("KEY_ITEM_ID",  item.itemId);
        startActivity(intent);
    }

    /**
     * @see jp.co.galdavia.tcv.widget.PullDownRefreshListView.OnPullDownRefreshListViewListener
     */
    @Override
    public void onStartLoading() {
        LogUtils.v("TEST", "onStartRefresh");
        // Paging restarts at 1 before refresh so the request asks for the first page and hasNext
        // counts from there.
        pageNumber = 1;
        listView.scrollBy(0, 0);
        refresh();
    }

    @Override
    public void onNextLoading() {
        nextLoading();
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
        long id) {
        // The tapped row is looked up through the list view with pos offset by the header view
        // count.
        NegotiationListItem item = (NegotiationListItem)listView
            .getItemAtPosition(listView.getHeaderViewsCount() + pos);
        startOfferDetailActivity(item);
    }

    /**
     * Listviewの再読み込み
     */
    public void requestLoad() {
        // No request is sent directly here; this puts the pull-down list into its refreshing state
        // with the header shown, and onStartLoading is the listener entry that resets paging and
        // calls refresh.
        listView.startRefreshingAndForceRefreshHeaderShown();
    }

    /**
     * Jsonからリストに変換する
     * @param itemArray Jsonデータ
     * @return 変換したリスト、itemArrayがnullの場合はnull
     */
    private ArrayList<NegotiationListItem> convertToArrayListFromJSON(JSONArray itemArray) {
        // Returns null only for a null array. Required keys are read with getInt and getString,
        // which throw when a key is missing or of the wrong type; the catch then ends the loop and
        // the items parsed so far are returned. Keys read with optString and optInt fall back to
        // an empty string or 0 instead.
        ArrayList<NegotiationListItem> items;
        if (itemArray == null) {
            items = null;
        } else {
            items = new ArrayList<NegotiationListItem>();
            try {
                for (int i = 0 ; i < itemArray.length(); i++) {
                    JSONObject json = itemArray.getJSONObject(i);
                    NegotiationListItem item = new NegotiationListItem();
                    item.itemId = json.getInt("itemid");
                    item.imageUrl = json.getString("imageurl");
                    item.imageFlag = json.getString("imageflag");
                    item.modelYear = json.getInt("modelyear");
                    item.make = json.getString("make");
                    item.model = json.getString("model");
                    item.price = json.getString("price");
                    item.odometer = json.getString("odometer");
                    item.replydate = json.getString("replydate");
                    item.statusCode = json.getInt("statuscode");
                    item.shopName = json.getString("name");
                    item.statusName = json.optString("statusname");
                    item.memberContactId = json.optInt("membercontactid");
                    item.serviceContactId = json.optInt("servicecontactid");
                    // Unread only when unreadflg is exactly 1; a missing flag reads as 0, so the
                    // row counts as read.
                    item.isUnRead= json.optInt("unreadflg") == 1;
                    item.invoiceNo = json.optInt("invoiceno");
                    item.invoiceBranchNo = json.optInt("branchno");
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Example: pageNumber 2 and pageSize 20 give 40 shown, so a count of 45 means more remain
     * while a count of 40 does not.
     */
    private boolean hasNext(int maxCount) {
        int showCount = pageNumber * pageSize;
        return showCount < maxCount;
    }

    private void onRefreshSuccessed(JSONObject result) {
        try {
            // A missing items array or count throws JSONException, which skips every later step,
            // so the rows and the load-more footer stay as they were.
            JSONArray array = result.getJSONArray("items");
            ArrayList<NegotiationListItem> list = convertToArrayListFromJSON(array);
            if (list != null) {
                // The contents are replaced in place so the adapter keeps its reference to the
                // list.
                stockListItem.clear();
                stockListItem.addAll(list);
                // An empty first page turns on the no-results text, and any rows turn it off.
                if (list.size() <= 0) {
                    listView.setNotSerachTextVisible(View.VISIBLE);
                } else {
                    listView.setNotSerachTextVisible(View.GONE);
                }
            } else {
                LogUtils.w("galdavia", "response json data convert failed.");
            }
            // The count from the response is compared with pageNumber * pageSize to decide whether
            // the load-more footer is shown.
            int maxCount = result.getInt("count");
            if (hasNext(maxCount)) {
                listView.setNextLoadingViewVisible(View.VISIBLE);
            } else {
                listView.setNextLoadingViewVisible(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // A full refresh scrolls back to the top.
            listView.setSelection(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onNextLoadingSuccessed(JSONObject result) {
        try {
            JSONArray array = result.getJSONArray("items");
            ArrayList<NegotiationListItem> list = convertToArrayListFromJSON(array);
            if (list != null) {
                // New rows are appended after the existing ones; the no-results text is left as it
                // was.
                stockListItem.addAll(list);
            } else {
                LogUtils.w("galdavia", "response json data convert failed.");
            }
            int maxCount = result.getInt("count");
            if (hasNext(maxCount)) {
                listView.setNextLoadingViewVisible(View.VISIBLE);
            } else {
                listView.setNextLoadingViewVisible(View.GONE);
            }
            // There is no setSelection here, so the scroll position stays where the user left it.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listviewの更新を行う
     */
    public void refresh() {

        // cancel(true) is requested on the previous task, which may be a next-page load, before
        // the new request is created.
        if (task != null) {
            task.cancel(true);
        }

        // The request carries the current filter fields and pageNumber, which onStartLoading has
        // set to 1.
        task = new ConnectionTask(getContext(), getRequestParam(
            getContext(), pageNumber, pageSize, step, startDate, dateSpan, sortKey),
            new BaseConnectionTaskListener() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecuteSuccessed(JSONObject result,
                int statusCode, String message) {
                onRefreshSuccessed(result);
            }

            @Override
            public void onPostExecuteFailed() {
            }

            @Override
            public void onPostExecute() {
                // completeRefreshing ends the list view's refreshing state once the request has
                // finished.
                listView.completeRefreshing();
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result,
                int status, String message) {
            }
        });
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }

    public void nextLoading() {

        // The same task field as refresh is used, so a next-page load also cancels a pending
        // refresh.
        if (task != null) {
            task.cancel(true);
        }

        // This asks for the page after pageNumber; pageNumber moves to it only once that page has
        // loaded, so hasNext then counts it as shown. onStartLoading puts it back to 1.
        task = new ConnectionTask(getContext(),
            getRequestParam(getContext(), pageNumber + 1, pageSize, step, startDate, dateSpan, sortKey),
            new BaseConnectionTaskListener() {
            @Override
            public void onPostExecute() {
                // completeNextLoading ends the list view's next-page loading state.
                listView.completeNextLoading();
            }

            @Override
            protected void onPostExecuteFinishSuccessed(JSONObject result,
                int status, String message) {
                pageNumber++;
                onNextLoadingSuccessed(result);
            }
        });
        task.execute(SystemState.URL_MAIN + "get.aspx");
    }

    /** インボイス番号の表示を行う場合true */
    protected boolean showInvoiceNo() {
        // Subclasses return true to show the invoice number line in each row; by default it is
        // hidden.
        return false;
    }

    /** Adapter for Listview */
    private class NegotiationListAdapter extends ArrayAdapter<NegotiationListItem> {

        public NegotiationListAdapter(Context context, int textViewResourceId,
            List<NegotiationListItem> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * convertView is reused when given, so every property set conditionally below is set on
         * both branches to clear whatever a recycled row carried.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                 LayoutInflater inflater
                     = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 view = inflater.inflate(R.layout.negotiation_list_item, null);
            }

            NegotiationListItem item = getItem(position);

            AsyncImageLayout thumbnail = (AsyncImageLayout) view.findViewById(R.id.imageThubnail);
            thumbnail.loadImageUrl(item.imageUrl);
            AsyncImageLayout flag = (AsyncImageLayout) view.findViewById(R.id.imageFlag);
            flag.loadImageUrl(item.imageFlag);

            TextView titleText = (TextView) view.findViewById(R.id.titleText);
            titleText.setText(item.modelYear + " " + item.make + " " + item.model);
            TextView shopNameText = (TextView) view.findViewById(R.id.shopNameText);
            shopNameText.setText(item.shopName);
            TextView priceText = (TextView) view.findViewById(R.id.priceText);
            priceText.setText(item.price);
            TextView odometerText = (TextView) view.findViewById(R.id.odometerText);
            odometerText.setText(item.odometer);
            TextView stepText = (TextView) view.findViewById(R.id.stepText);
            // The status name is shown with a leading marker; a missing statusname gives just the
            // marker.
            stepText.setText("> " + item.statusName);
            if (item.isUnRead) {
                // Setting a transparent background in the else branch keeps a recycled unread
                // row's color from showing on a read row.
                view.setBackgroundColor(getResources().getColor(R.color.unread_color));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView invoiceNoText = (TextView) view.findViewById(R.id.invoiceNoText);
            if (showInvoiceNo()) {
                invoiceNoText.setVisibility(View.VISIBLE);
                String text = "";
                // Example: invoiceNo 123 with branchno 2 shows Invoice No.123-2, branch 0 shows
                // Invoice No.123, and invoiceNo 0 leaves the line empty but still visible.
                if (item.invoiceNo > 0) {
                    text += "Invoice No." + Integer.toString(item.invoiceNo);
                    if (item.invoiceBranchNo > 0) {
                        text += "-" + item.invoiceBranchNo;
                    }
                }
                invoiceNoText.setText(text);
            } else {
                invoiceNoText.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**ステータス絞込みのデフォルト値を返す。
     * @return ステータス絞込みのデフォルト値
     */
    protected abstract int getStatusRefinement();

    /** ステータス絞込みのスピナーアイテムを取得
     * @return ステータス絞込みのスピナーアイテム
     */
    protected abstract SpinnerItem[] getSelectedStatusRefinementSpinner();

    /** 一覧取得のリクエストパラメータを取得する。
     * @return 一覧取得のリクエストパラメータ
     */
    protected abstract List<NameValuePair> getRequestParam(
        Context context, int pageIndex, int pageSize, int status, String startDate, int span,String sortKey);

    public String getStartDate() {
        return startDate;
    }

    /**
     * The setters only store the value; the spinner and date callbacks call requestLoad afterwards
     * to fetch with it.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getDateSpan() {
        return dateSpan;
    }

    public void setDateSpan(int dateSpan) {
        this.dateSpan = dateSpan;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

}
