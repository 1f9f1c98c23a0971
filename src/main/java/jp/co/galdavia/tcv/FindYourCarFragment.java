/*
 * Lets the user pick a car make and, optionally, a model, then saves that choice as the
 * recommended car. At creation it reads the saved recommended-car preferences once into
 * stocklistit for Refine Search, and again to fill the two selector rows. The make row opens a
 * MakerListDialog; its result flows through onMakerSelectedChanged into updateMakerSelectView. The
 * model row opens a ModelListDialog only once a make is held in selectMakerItem. Any make change,
 * or any clear of the model row, drops selectModelItem. Show Results writes make and model back to
 * preferences and finishes the activity. Refine Search opens the advanced search with request code
 * 5, and a RESULT_OK reply from it also finishes this activity.
 */
package jp.co.galdavia.tcv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.galdavia.tcv.app.SpinnerItem;
import jp.co.galdavia.tcv.app.makerlist.MakerThumbnailManager;
import jp.co.galdavia.tcv.app.stocklist.SearchCondition;
import jp.co.galdavia.tcv.app.toprecommend.MakerListDialog;
import jp.co.galdavia.tcv.app.toprecommend.ModelListDialog;
import jp.co.galdavia.tcv.app.toprecommend.PrefsRecommendedCar;
import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.database.MakerListItem;
import jp.co.galdavia.tcv.database.ModelListItem;
import jp.co.galdavia.tcv.database.StockListItem;
import jp.co.galdavia.tcv.widget.AsyncImageLayout;
import jp.co.galdavia.tcv.widget.SelectDialogWithThumbnailItemLayout;

public class FindYourCarFragment extends BaseFragment {

    /**
     * Row that opens the make dialog; its thumbnail and titleText children show the current make.
     */
    private View makerSelectView;
    /**
     * Row that opens the model dialog; it is enabled only while a make is chosen, and its title
     * turns grey when no make is set.
     */
    private View modelSelectView;
    private ArrayList<MakerListItem> makerListItems;
    /**
     * Current make; an item whose id is 0 means none is chosen, and it is never left null because
     * loadSettingData replaces a null lookup.
     */
    private MakerListItem selectMakerItem = new MakerListItem();
    /**
     * Current model; it is reset to a new empty item each time the model row is cleared.
     */
    private ModelListItem selectModelItem = new ModelListItem();
    /**
     * Saved recommended-car criteria used to seed Refine Search; it is replaced from preferences
     * during onCreateView.
     */
    private StockListItem stocklistit = new StockListItem();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_findyourcar_layout, container, false);
        makerSelectView = baseView.findViewById(R.id.selectMaker);
        makerSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMakerSelectButton(v);
            }
        });

        modelSelectView = baseView.findViewById(R.id.selectModel);
        modelSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickModelSelectButton(v);
            }
        });

        Button ShowResultsButton = (Button) baseView.findViewById(R.id.ShowResultsButton);
        ShowResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShowResultsButton(v);
            }
        });

        TextView SkipTextView = (TextView) baseView.findViewById(R.id.SkipTextView);
        SkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Must run before the Refine Search listener can fire, so that stocklistit holds the saved
        // criteria rather than the empty initial item.
        setRecommendedValuesFromPreferences();

        TextView RefineSearch = (TextView) baseView.findViewById(R.id.RefineSearchTextView);
        RefineSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdvancedSearchActivityForRecommendCar.class);
                // With REORDER_TO_FRONT, an instance of the advanced search already in the task is
                // brought forward instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Each saved criterion is copied one to one into the SearchCondition; if
                // preferences returned null, the search opens with no condition extra.
                if (stocklistit != null) {
                    SearchCondition searchCondition = new SearchCondition();
                    searchCondition.setMakerId(stocklistit.makeId);
                    searchCondition.setModelId(stocklistit.modelId);
                    searchCondition.setMaxPrice(stocklistit.maximumPrice);
                    searchCondition.setMinPrice(stocklistit.minnimumPrice);
                    searchCondition.setBodyStyleId1(stocklistit.bodyStyleId);
                    searchCondition.setTransmissionId(stocklistit.transmissionId);
                    searchCondition.setOdmaterMax(stocklistit.odometerId);
                    searchCondition.setColorId(stocklistit.colorId);
                    searchCondition.setYearFrom(stocklistit.yearFrom);
                    searchCondition.setYearTo(stocklistit.yearTo);
                    searchCondition.setFuelTypeId(stocklistit.fuelTypeId);
                    searchCondition.setSteeringId(stocklistit.steeringId);
                    searchCondition.setDisplacementLowest(stocklistit.displacementLowest);
                    searchCondition.setDisplacementHighest(stocklistit.displacementHighest);
                    searchCondition.setMonthFrom(stocklistit.monthFrom);
                    searchCondition.setMonthTo(stocklistit.monthTo);
                    searchCondition.setDoor(stocklistit.door);
                    searchCondition.setDriveType(stocklistit.drive);
                    // The saved status is an int, so any value above 0, for example 1, becomes
                    // true and 0 becomes false.
                    searchCondition.setSpecialPrice(stocklistit.specialPriceStatus > 0);
                    intent.putExtra("KEY_SEARCH_CONDITION", searchCondition);
                }
                // Request code 5 must match the check in onActivityResult.
                startActivityForResult(intent, 5);
            }
        });

        // Runs after every view lookup above, because it writes into makerSelectView and
        // modelSelectView.
        loadSettingData();

        return baseView;
    }

    private void setRecommendedValuesFromPreferences() {
        stocklistit = PrefsRecommendedCar.getPreferences(this.getContext());
    }

    private void loadSettingData() {
        // Reads preferences a second time instead of reusing stocklistit; a make or model id of 0
        // then means nothing was saved.
        StockListItem settingInfo = PrefsRecommendedCar.getPreferences(getApplicationContext());
        int makerId = settingInfo.makeId;
        int modelId = settingInfo.modelId;

        // The model row can be tapped only when a real make id was saved; for example, makerId 0
        // leaves it disabled.
        modelSelectView.setEnabled(makerId > 0);

        DatabaseOpenHelper helper = new DatabaseOpenHelper(getApplicationContext());
        // Looks up the saved make in the local database; a null result, as with id 0, is replaced
        // below with an empty item so later id checks never meet null.
        selectMakerItem = helper.getMakerItem(makerId);
        if(selectMakerItem == null) {
            selectMakerItem = new MakerListItem();
        }
        updateMakerSelectView(selectMakerItem);

        // Must follow updateMakerSelectView, because that call clears the model row and resets
        // selectModelItem. The saved model is looked up by make and model id together.
        selectModelItem = helper.getModelItem(makerId, modelId);
        if (selectModelItem == null) {
            selectModelItem = new ModelListItem();
        }
        updateModelSelectView(selectModelItem);
    }


    /**
     * A nonzero make id shows its name and bundled thumbnail, gives the Show Results button the
     * enabled background and turns the model title black. Id 0 clears the make row, uses the
     * disabled background and a grey model title. In both cases the model row and selectModelItem
     * are reset at the end.
     */
    private void updateMakerSelectView(MakerListItem item) {
        Button ShowResultsButton = (Button) baseView.findViewById(R.id.ShowResultsButton);
        TextView modeltitleText = (TextView)modelSelectView.findViewById(R.id.titleText);
        if (item.id != 0) {
            ImageView thumbnail = (ImageView)makerSelectView.findViewById(R.id.thumbnail);
            TextView titleText = (TextView)makerSelectView.findViewById(R.id.titleText);
            titleText.setText(item.name);
            thumbnail.setImageResource(MakerThumbnailManager.getThumbnailImageResource(item));
            thumbnail.setVisibility(View.VISIBLE);

            ShowResultsButton.setBackgroundResource(R.drawable.default_button_gradient_enabled);
            modeltitleText.setTextColor(Color.parseColor("#000000"));
        } else {
            clearMakerSelectView();

            ShowResultsButton.setBackgroundResource(R.drawable.default_button_gradient_disabled);
            modeltitleText.setTextColor(Color.parseColor("#bdbdbd"));
        }

        clearModelSelectView();
    }

    private void updateModelSelectView(ModelListItem item) {
        TextView titleText = (TextView)modelSelectView.findViewById(R.id.titleText);
        // A nonzero id shows the model name and loads its thumbnail from the item's URL; id 0
        // resets the row and the stored model.
        if (item.id != 0) {
            AsyncImageLayout thumbnail = (AsyncImageLayout)modelSelectView.findViewById(R.id.thumbnail);
            titleText.setText(item.name);
            thumbnail.loadImageUrl(item.thumbnailUrl);
            thumbnail.setVisibility(View.VISIBLE);
        } else {
            clearModelSelectView();
        }
    }

    private void clearMakerSelectView() {
        ImageView thumbnail = (ImageView)makerSelectView.findViewById(R.id.thumbnail);
        TextView titleText = (TextView)makerSelectView.findViewById(R.id.titleText);
        // Restores the placeholder title and hides the thumbnail so that no old make image stays
        // visible.
        titleText.setText("Make");
        thumbnail.setImageDrawable(null);
        thumbnail.setVisibility(View.GONE);
    }

    private void clearModelSelectView() {
        // Clearing the view also drops the chosen model, so a later Show Results saves no model
        // id.
        selectModelItem = new ModelListItem();
        AsyncImageLayout thumbnail = (AsyncImageLayout)modelSelectView.findViewById(R.id.thumbnail);
        TextView titleText = (TextView)modelSelectView.findViewById(R.id.titleText);
        // Passing null to loadImageUrl blanks the async image before the view is hidden.
        thumbnail.loadImageUrl(null);
        thumbnail.setVisibility(View.GONE);
        titleText.setText("Model");
    }

    private void onClickShowResultsButton(View v) {
        // Only make and model are set on a new StockListItem; every other criterion is saved with
        // that item's own values, which replace the earlier saved ones.
        StockListItem st = new StockListItem();
        // A make id above 0 counts as chosen; for example, make 3 with model 0 saves makeId 3 and
        // leaves modelId as the new item holds it.
        if (selectMakerItem.id > 0) {
            st.makeId = selectMakerItem.id;
            if (selectModelItem.id > 0)
                st.modelId = selectModelItem.id;

            PrefsRecommendedCar.savePreferences(st, getContext());
            getActivity().finish();
        } else {
            // With no make chosen, nothing is saved and a dismissable alert asks for one.
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getActivity());
            dlgAlert.setMessage("Please select Make");
            dlgAlert.setTitle("Select Make");
            dlgAlert.setPositiveButton("OK", null);
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }
    }

    private void onClickModelSelectButton(View v) {
        // Does nothing until a make is held, because the model list is loaded for that make's id.
        if(selectMakerItem.id != 0) {
            ModelListDialog dialog = new ModelListDialog(
                    getActivity(), selectMakerItem.id);
            dialog.setModelListDialogListener(new ModelListDialog.ModelListtDialogListener() {
                @Override
                public void onModelSelected(ModelListItem item) {
                    onModelSelectedChanged(item);
                }
            });
            dialog.show();
        }
    }

    private void onClickMakerSelectButton(View v) {
        MakerListDialog dialog = new MakerListDialog(getActivity());
        dialog.setMakerListDialogListener(new MakerListDialog.MakerListDialogListener() {
            @Override
            public void onMakerSelected(MakerListItem item) {
                onMakerSelectedChanged(item);
            }
        });
        dialog.show();
    }

    private SelectDialogWithThumbnailItemLayout setSelectItem(int selectMaker, String title,
            SpinnerItem[] makerSelectItems) {
        SelectDialogWithThumbnailItemLayout itemView = (SelectDialogWithThumbnailItemLayout) baseView.findViewById(selectMaker);
        itemView.setThumbImage(selectMaker);
        itemView.setSpinnerItem(makerSelectItems);
        return itemView;
    }

    /**
     * Stores the new make, then sets row enablement and button styling for id 0 or a real id; a
     * real make also clears any model picked for the old make. updateMakerSelectView then repeats
     * the styling, redraws the make row and clears the model once more.
     */
    private void onMakerSelectedChanged(MakerListItem item) {
        Button ShowResultsButton = (Button) baseView.findViewById(R.id.ShowResultsButton);
        TextView modeltitleText  = (TextView)modelSelectView.findViewById(R.id.titleText);
        selectMakerItem = item;
        if (item.id != 0) {
            modelSelectView.setEnabled(true);
            clearModelSelectView();
            ShowResultsButton.setBackgroundResource(R.drawable.default_button_gradient_enabled);
            modeltitleText.setTextColor(Color.parseColor("#000000"));
        } else {
            modelSelectView.setEnabled(false);
            ShowResultsButton.setBackgroundResource(R.drawable.default_button_gradient_disabled);
            modeltitleText.setTextColor(Color.parseColor("#bdbdbd"));;
        }

        updateMakerSelectView(item);
    }

    private void onModelSelectedChanged(ModelListItem item) {
        // A model pick changes only the model row; the make and the button state stay as they are.
        selectModelItem = item;
        updateModelSelectView(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the Refine Search request closes this screen; any other result
        // or request code leaves it open.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }
}
