package jp.co.galdavia.tcv;

import android.content.Context;

import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;

/**
 * 注文一覧画面
 * Same list as the negotiation list, filled from order/get, with the order statuses in the status
 * filter and the invoice number on each row.
 */
public class OrderListFragment extends NegotiationListBaseFragment {

    @Override
    protected int getStatusRefinement() {
        // "0" is "All" in the order-list status filter.
        return Integer.parseInt("0");
    }

    @Override
    protected SpinnerItem[] getSelectedStatusRefinementSpinner() {
        return SpinnerParams.NEGOTIATION_STATUS_RIFINEMENT_ITEMS_FOR_ORDER_LIST;
    }

    @Override
    protected List<NameValuePair> getRequestParam(
        Context context, int pageIndex, int pageSize, int status, String startDate, int span, String sortKey) {
        return WebAPIUtils.getOrderList(context, pageIndex, pageSize, status, startDate, span, sortKey);
    }

    @Override
    protected boolean showInvoiceNo() {
        return true;
    }
}
