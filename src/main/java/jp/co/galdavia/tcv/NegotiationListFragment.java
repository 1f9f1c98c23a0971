/*
 * Concrete negotiation list that starts with status filter 0, offers the shared negotiation status
 * spinner items, and builds each list request through WebAPIUtils.getNegotiationList with the
 * page, status, date, span and sort values passed in by the base fragment.
 */
package jp.co.galdavia.tcv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.SpinnerParams;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;

/**
 * 交渉一覧画面
 *
 */
public class NegotiationListFragment extends NegotiationListBaseFragment {

    View baseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        baseView = super.onCreateView(inflater, container, savedInstanceState);
        return baseView;
    }

    @Override
    protected int getStatusRefinement() {
        // Default status applied by the base fragment through setStep before its first load.
        return Integer.parseInt("0");
    }

    @Override
    protected SpinnerItem[] getSelectedStatusRefinementSpinner() {
        return SpinnerParams.NEGOTIATION_STATUS_RIFINEMENT_ITEMS;
    }

    @Override
    protected List<NameValuePair> getRequestParam(
        Context context, int pageIndex, int pageSize, int status, String startDate, int span,String sortKey) {
        // The fragment's own getContext() is passed on here rather than the context argument.
        return WebAPIUtils.getNegotiationList(getContext(), pageIndex, pageSize, status, startDate, span,sortKey);
    }
}
