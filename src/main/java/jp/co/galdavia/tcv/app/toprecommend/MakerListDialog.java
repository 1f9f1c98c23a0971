/*
 * Shows a dialog listing car makers that fills itself asynchronously and reports the tapped maker
 * to a listener. The constructor inflates the dialog layout, attaches an adapter backed by an
 * empty list, and starts MakerListLoader at once, so loading begins as soon as the dialog is
 * created. The loader's callbacks show and hide a progress view and append the loaded makers to
 * the shared list. A tap looks the maker up in that same list by position, passes it to the
 * listener if one is set, and closes the dialog.
 */
package jp.co.galdavia.tcv.app.toprecommend;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.makerlist.MakerListLoader;
import jp.co.galdavia.tcv.app.makerlist.MakerThumbnailManager;
import jp.co.galdavia.tcv.database.MakerListItem;

import org.json.JSONObject;

public class MakerListDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private View baseView;

    /**
     * The same list object is handed to the adapter as its backing store, so positions here and in
     * the adapter always match.
     */
    private ArrayList<MakerListItem> listViewItems;
    private TitleAndImageListAdapter adapter;

    private MakerListDialogListener makerListDialogListener;

    /**
     * May be set after construction; a tap with no listener set still dismisses the dialog without
     * reporting a selection.
     */
    public void setMakerListDialogListener(MakerListDialogListener titleAndImageListDialogListener){
        this.makerListDialogListener = titleAndImageListDialogListener;
    }

    public MakerListDialog(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        baseView = inflater.inflate(R.layout.dialog_title_and_image_list, null);

        ListView listView = (ListView) baseView.findViewById(R.id.titleAndImageList);
        listViewItems = getInitListViewData();
        // Resource 0 is passed because the adapter's getView inflates its own row layout.
        adapter = new TitleAndImageListAdapter(getContext(), 0, listViewItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setView(baseView);

        // Starts loading from the constructor, so the progress view can appear before show() is
        // called.
        loadMakerList();
    }

    private void showProgress() {
        baseView.findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        baseView.findViewById(R.id.loadingProgress).setVisibility(View.GONE);
    }

    private void loadMakerList() {
        MakerListLoader loader = new MakerListLoader(getContext());
        // The listener is attached before loadMakerList so the start and success callbacks reach
        // this dialog.
        loader.setMakerListLoaderListener(new MakerListLoader.MakerListLoaderListener() {
            @Override
            public void onLoadStarted() {
                showProgress();
            }

            @Override
            public void onLoadFinished() {
                hideProgress();
            }

            @Override
            public void onLoadSuccessed(ArrayList<MakerListItem> items) {
                // Successful results are appended, not substituted, so a second successful load
                // would add the makers again after the existing rows.
                addListViewData(items);
            }

            @Override
            public void onPostExecuteFailed() {

            }

            @Override
            public void onPostExecuteHttpStatusFailed(JSONObject result, int httpStatus) {

            }

            @Override
            public void onPostExecuteAbnormalFailed(JSONObject result) {

            }
        });
        // Passes false to the loader's section separator option before the request is made.
        loader.setSectionSeparatorShown(false);
        loader.loadMakerList();
    }

    private ArrayList<MakerListItem> getInitListViewData() {
        return new ArrayList<MakerListItem>();
    }

    /**
     * Adds to the backing list and then notifies the adapter so the ListView redraws with the new
     * rows.
     */
    protected void addListViewData(ArrayList<MakerListItem> items) {
        listViewItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (makerListDialogListener != null) {
            // position indexes listViewItems directly since the adapter shares that list.
            MakerListItem item = listViewItems.get(position);
            makerListDialogListener.onMakerSelected(item);
        }
        // Dismisses on every tap, whether or not a listener received the item.
        this.dismiss();
    }

    /**
     * Renders a maker row with name, a thumbnail resource from MakerThumbnailManager, and an item
     * count.
     */
    public class TitleAndImageListAdapter extends ArrayAdapter {

        public TitleAndImageListAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.maker_dialog_list_item, null);
            }

            MakerListItem item = (MakerListItem) getItem(position);

            String title= item.name;

            int thumbnailId = MakerThumbnailManager.getThumbnailImageResource(item);

            TextView titleText = (TextView) convertView.findViewById(R.id.titleText);
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            TextView itemsCount = (TextView) convertView.findViewById(R.id.itemsCount);

            titleText.setText(title);

            // Group rows hide thumbnail and count; the else branch sets both visible again because
            // a recycled view may have been hidden by a group row.
            if (item.isGroup) {
                thumbnail.setVisibility(View.GONE);
                itemsCount.setVisibility(View.GONE);
            } else {
                thumbnail.setImageResource(thumbnailId);
                // A positive count shows as "(12)"; zero or a negative count shows empty text.
                if (item.count > 0) {
                    itemsCount.setText("(" + item.count + ")");
                } else {
                    itemsCount.setText("");
                }
                thumbnail.setVisibility(View.VISIBLE);
                itemsCount.setVisibility(View.VISIBLE);
            }

            return convertView;

        }
    }
    public interface MakerListDialogListener {
        public void onMakerSelected(MakerListItem item);
    }



}
