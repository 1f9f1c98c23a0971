/*
 * Application subclass that lazily creates one Google Analytics tracker for the fixed property id
 * and returns that same instance on every later call.
 */
package jp.co.galdavia.tcv;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application{
	private final String PROPERTY_ID = "UA-XXXXXXXX-X"; // GA360プロパティID
    private static Tracker sTracker;
    private static GoogleAnalytics sAnalytics;

    /**
    * @return the singleton tracker instance for the current global configuration
    */
    synchronized public Tracker getDefaultTracker() {
    	// The method is synchronized on the application, so concurrent first calls cannot create
    	// two trackers.
    	if (sTracker == null) {
    		sTracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
        }
    	return sTracker;
    }
}
