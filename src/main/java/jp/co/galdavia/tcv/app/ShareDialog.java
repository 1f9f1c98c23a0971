/*
 * Shows an alert dialog listing every activity that can handle a given share intent, each row with
 * its icon and label, and passes the tapped entry to a listener. When no activity matches, a
 * message replaces the list. The dialog only reports the choice; starting the chosen app and
 * dismissing the dialog are left to the listener.
 */
package jp.co.galdavia.tcv.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.galdavia.tcv.R;

public class ShareDialog extends AlertDialog {
    private OnShareDialogListener onShareDialogListener;

    private Intent shareIntent;

    public ShareDialog(Context context, Intent shareIntent) {
        super(context);

        this.shareIntent = shareIntent;

        setTitle("Share via");

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_share_dialog, null);

        // Queried once at construction, so apps installed later appear only in a new dialog.
        List<ResolveInfo> appInfos = getShareAppList(this.shareIntent);
        if (appInfos != null && appInfos.size() > 0) {
            ListView shareAppListView = (ListView) layout.findViewById(R.id.shareAppListView);
            // The resource id 0 is never inflated because getView below builds each row itself.
            ShareAppListAdapter adapter = new ShareAppListAdapter(getContext(), 0 ,appInfos);
            shareAppListView.setAdapter(adapter);
            shareAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adopterView, View view, int position, long id) {
                    onShareAppSelected((ResolveInfo) adopterView.getItemAtPosition(position));
                }
            });

            setView(layout);

        } else {
            // With no matches the layout is never set, so the dialog shows only the title and this
            // message.
            setMessage("There are no Apps for share on your device.");
        }

    }

    private void onShareAppSelected(ResolveInfo appInfo) {
        // With no listener set, taps are ignored and the dialog stays open.
        if (this.onShareDialogListener != null) {
            this.onShareDialogListener.onShareAppSelected(appInfo);
        }
    }

    private List<ResolveInfo> getShareAppList(Intent intent) {
        PackageManager packageManager = getContext().getPackageManager();
        // Flags 0 returns all matching activities without limiting them to default ones.
        return packageManager.queryIntentActivities(intent, 0);
    }

    public OnShareDialogListener getOnShareDialogListener() {
        return onShareDialogListener;
    }

    /**
     * Can be set after construction, since the listener is read only when a row is tapped.
     */
    public void setOnShareDialogListener(OnShareDialogListener onShareDialogListener) {
        this.onShareDialogListener = onShareDialogListener;
    }

    private class ShareAppListAdapter extends ArrayAdapter<ResolveInfo> {

        public ShareAppListAdapter(Context context, int resource, List<ResolveInfo> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = convertView;

            // Reuses the recycled row when one is given and inflates a new row only when
            // convertView is null.
            if (layout==null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = inflater.inflate(R.layout.share_dialog_list_item, null);
            }

            ImageView appIconImageView = (ImageView) layout.findViewById(R.id.appIcon);
            TextView appNameTextView = (TextView) layout.findViewById(R.id.appName);

            ResolveInfo appInfo = getItem(position);
            PackageManager packageManager = getContext().getPackageManager();
            // Icon and label are loaded from the package manager on each bind, not cached.
            appIconImageView.setImageDrawable(appInfo.loadIcon(packageManager));
            appNameTextView.setText(appInfo.loadLabel(packageManager));

            return layout;
        }
    }

    public interface OnShareDialogListener {
        void onShareAppSelected(ResolveInfo appInfo);
    }
}
