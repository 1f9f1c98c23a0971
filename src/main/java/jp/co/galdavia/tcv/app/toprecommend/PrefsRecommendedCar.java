/*
 * Stores and restores a car search selection in the private SharedPreferences file
 * "FindMyCarSelection". savePreferences copies eighteen int criteria from a StockListItem under
 * fixed keys and sets a flag, and getPreferences builds a new StockListItem from those keys.
 * existPrefs reports whether savePreferences has run, which matters because getPreferences falls
 * back to 0 for every missing key. A stored 0 and a never-saved value therefore look the same to
 * callers of getPreferences.
 */
package jp.co.galdavia.tcv.app.toprecommend;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.galdavia.tcv.database.StockListItem;

public class PrefsRecommendedCar {
	
	public static final String MY_PREFS_NAME = "FindMyCarSelection";
	
    /**
     * The key strings are the on-disk names; renaming one leaves earlier saved values unreadable
     * under the new name.
     */
    private static final String MakerId = "makerid";
    private static final String ModelId = "modelid";
    private static final String bodyStyleId = "bodyStyleId";
    private static final String transmissionId = "transmissionId";
    private static final String colorId = "colorId";
    private static final String yearFrom = "yearFrom";
    private static final String yearTo = "yearTo";
    private static final String monthFrom = "monthFrom";
    private static final String monthTo = "monthTo";
    private static final String maximumPrice = "maximumPrice";
    private static final String minnimumPrice = "minnimumPrice";
    private static final String fuelTypeId = "fuelTypeId";
    private static final String steeringId = "steeringId";
    private static final String displacementLowest = "displacementLowest";
    private static final String displacementHighest = "displacementHighest";
    private static final String odometerId = "odometerId";
    private static final String door = "door";
    private static final String drive = "drive";
    private static final String isRecommendationsSet = "isRecommendationsSet";


	
	
    /**
     * Writes each criterion as an int and then marks the selection as set.
     */
    public static void savePreferences(StockListItem st,Context context) {
    	
    	
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(MakerId,st.makeId);
        editor.putInt(ModelId, st.modelId);
        editor.putInt(bodyStyleId, st.bodyStyleId);
        editor.putInt(transmissionId, st.transmissionId);
        editor.putInt(colorId, st.colorId);
        editor.putInt(yearFrom, st.yearFrom);
        editor.putInt(yearTo, st.yearTo);
        editor.putInt(monthFrom, st.monthFrom);
        editor.putInt(monthTo, st.monthTo);
        editor.putInt(maximumPrice, st.maximumPrice);
        editor.putInt(minnimumPrice, st.minnimumPrice);
        editor.putInt(fuelTypeId, st.fuelTypeId);
        editor.putInt(steeringId, st.steeringId);
        editor.putInt(displacementLowest, st.displacementLowest);
        editor.putInt(displacementHighest, st.displacementHighest);
        editor.putInt(odometerId, st.odometerId);
        editor.putInt(door, st.door);
        editor.putInt(drive, st.drive);
        editor.putBoolean(isRecommendationsSet, true);
        
        // commit() writes synchronously before returning.
        editor.commit();
        
        
    }


    /**
     * Fills only the eighteen criteria fields; other StockListItem fields keep the defaults of a
     * newly constructed item.
     */
    public static StockListItem getPreferences(Context context) {

        StockListItem stit = new StockListItem();

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // Every read defaults to 0, so before any save this returns an item whose criteria are all
        // 0.
        stit.makeId = prefs.getInt(MakerId, 0);
        stit.modelId = prefs.getInt(ModelId, 0);
        stit.bodyStyleId = prefs.getInt(bodyStyleId, 0);
        stit.transmissionId = prefs.getInt(transmissionId, 0);
        stit.colorId = prefs.getInt(colorId, 0);
        stit.yearFrom = prefs.getInt(yearFrom, 0);
        stit.yearTo = prefs.getInt(yearTo, 0);
        stit.monthFrom = prefs.getInt(monthFrom, 0);
        stit.monthTo = prefs.getInt(monthTo, 0);
        stit.maximumPrice = prefs.getInt(maximumPrice, 0);
        stit.minnimumPrice = prefs.getInt(minnimumPrice, 0);
        stit.fuelTypeId = prefs.getInt(fuelTypeId, 0);
        stit.steeringId = prefs.getInt(steeringId, 0);
        stit.displacementLowest = prefs.getInt(displacementLowest, 0);
        stit.displacementHighest = prefs.getInt(displacementHighest, 0);
        stit.odometerId = prefs.getInt(odometerId, 0);
        stit.door = prefs.getInt(door, 0);
        stit.drive = prefs.getInt(drive, 0);
        

        return stit;
    }

    /**
     * Returns true only after savePreferences has stored the flag; before that the default false
     * is returned.
     */
    public static boolean existPrefs(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
    	return (prefs != null && prefs.getBoolean(isRecommendationsSet, false)) ;
    }
    
}
