/*
 * Builds an alert dialog from one support-center record. It inflates a layout, fills in the center
 * name, phone, working hours and a flag image, and wires up two taps. Tapping the underlined phone
 * line opens the dialer with the number. Tapping the detail line opens the record's detail URL in
 * whatever app handles it. With a null record the layout is still set, but it is left unfilled and
 * no listeners are attached.
 */
package jp.co.galdavia.tcv.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.database.CSInfoItem;
import jp.co.galdavia.tcv.util.StringUtils;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

public class CustomerSupportDialog extends AlertDialog {

    public CustomerSupportDialog(Context context, final CSInfoItem csitem) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_customer_support, null);

        if (csitem != null) {
            TextView csCustomerCenterTextView = (TextView) layout.findViewById(R.id.csCustomerCenterTextView);
            final TextView csTelContact = (TextView) layout.findViewById(R.id.csTelContactTextView);
            AsyncImageLayout countryflagAsyncImageLayout = (AsyncImageLayout) layout.findViewById(R.id.countryflagAsyncImageLayout);
            TextView csWorkingHoursTextView = (TextView) layout.findViewById(R.id.csWorkingHoursTextView);
            TextView show_cs_detail = (TextView) layout.findViewById(R.id.show_cs_detail);

            csCustomerCenterTextView.setText("TCV \nCustomer Center in " + csitem.CountryName);
            // The underline makes the phone line read as tappable, since tapping it opens the
            // dialer.
            csTelContact.setPaintFlags(csTelContact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            csTelContact.setText("Tel : "+csitem.TelphoneNumber);
            // With no flag URL the image view is left as inflated rather than loading an empty
            // address.
            if (StringUtils.isNotEmpty(csitem.FlagUrl)) {
                countryflagAsyncImageLayout.loadImageUrl(csitem.FlagUrl);
            }
            csWorkingHoursTextView.setText(csitem.WorkingHours);
            show_cs_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickShowCSDetail(csitem);
                }
            });
            csTelContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPhoneContact(csitem);
                }
            });
        }
        // Runs whether or not a record was given, so the dialog always has its layout.
        this.setView(layout);
    }
    private void onClickPhoneContact(CSInfoItem csitem) {
        // ACTION_DIAL only prefills the dialer; the user still places the call, so no call
        // permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + csitem.TelphoneNumber));
        getContext().startActivity(callIntent);
    }
    private void onClickShowCSDetail(CSInfoItem csitem) {
        Uri uri = Uri.parse(csitem.CSDetailUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }
}
