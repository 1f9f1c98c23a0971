/*
 * Shows a dialog listing the models for one maker and reports the tapped model to a listener. The
 * constructor keeps the id argument as makerId, inflates the dialog layout, attaches an adapter
 * backed by an empty list, and starts ModelListLoader for that id immediately. Loader callbacks
 * toggle a progress view and append the loaded models to the shared list. A tap reads the model
 * from that list by position, passes it to the listener if one is set, and closes the dialog.
 */
package jp.co.galdavia.tcv.app.toprecommend;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.app.modellist.ModelListLoader;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;

import org.json.JSONObject;

public class ModelListDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private View baseView;
    private ModelListtDialogListener modelListDialogListener;
    /**
     * Overwritten by the constructor before any load, so its 0 default is never the value sent to
     * the loader.
     */
    private int makerId = 0;

    /**
     * Shared with the adapter as its backing list, which keeps positions in onItemClick aligned
     * with the rows shown.
     */
    private ArrayList<ModelListItem> listViewItems;
    private TitleAndImageListAdapter adapter;

    public void setModelListDialogListener(ModelListtDialogListener titleAndImageListDialogListener){
        this.modelListDialogListener = titleAndImageListDialogListener;
    }

    public ModelListDialog(Context context,int modelId) {
        super(context);

        // The constructor argument modelId is stored as makerId and later passed to
        // ModelListLoader.
        makerId = modelId;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        baseView = inflater.inflate(R.layout.dialog_title_and_image_list, null);

        ListView listView = (ListView) baseView.findViewById(R.id.titleAndImageList);
        listViewItems = getInitListViewData();
        // Resource 0 is passed because getView inflates model_dialog_list_item itself.
        adapter = new TitleAndImageListAdapter(getContext(), 0, listViewItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setView(baseView);

        loadModelList();
    }

    private void showProgress() {
        baseView.findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        baseView.findViewById(R.id.loadingProgress).setVisibility(View.GONE);
    }

    private void loadModelList() {

        ModelListLoader loader = new ModelListLoader(getContext(), makerId);
        // The listener is registered before loadModelList so the start, finish and success
        // callbacks reach this dialog.
        loader.setModelListLoaderListener(new ModelListLoader.ModelListLoaderListener() {
            @Override
            public void onLoadStarted() {
                showProgress();
            }

            @Override
            public void onLoadFinished() {
                hideProgress();
            }

            @Override
            public void onLoadSuccessed(ArrayList<ModelListItem> items) {
                // Appends the loaded models; repeated successful loads would add rows rather than
                // replace them.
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
        loader.loadModelList();
    }

    private ArrayList<ModelListItem> getInitListViewData() {
        return new ArrayList<ModelListItem>();
    }

    /**
     * Mutates the shared list first, then notifies the adapter so the ListView picks up the new
     * rows.
     */
    protected void addListViewData(ArrayList<ModelListItem> items) {
        listViewItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (modelListDialogListener != null) {
            ModelListItem item = listViewItems.get(position);
            modelListDialogListener.onModelSelected(item);
        }
        // Closes the dialog on every tap, with or without a listener.
        this.dismiss();
    }

    /**
     * Renders a model row with name, a thumbnail fetched from its URL, and an item count.
     */
    public class TitleAndImageListAdapter extends ArrayAdapter {

        public TitleAndImageListAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.model_dialog_list_item, null);
            }

            ModelListItem item = (ModelListItem) getItem(position);

            String title= item.name;
            String url = item.thumbnailUrl;

            TextView titleText = (TextView) convertView.findViewById(R.id.titleText);
            AsyncImageLayout thumbnail = (AsyncImageLayout) convertView.findViewById(R.id.thumbnail);
            TextView itemsCount = (TextView) convertView.findViewById(R.id.itemsCount);

            titleText.setText(title);
            // The image is requested on every bind, so a recycled row switches to this model's
            // thumbnail URL.
            thumbnail.loadImageUrl(url);
            // A count of 7 shows "(7)"; zero or below clears the text so a recycled row does not
            // keep the previous count.
            if (item.count > 0) {
                itemsCount.setText("(" + item.count + ")");
            } else {
                itemsCount.setText("");
            }

            return convertView;

        }
    }
    public interface ModelListtDialogListener {
        public void onModelSelected(ModelListItem item);
    }
}
