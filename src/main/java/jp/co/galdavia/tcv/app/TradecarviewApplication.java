/*
 * Process-wide startup: it passes the context to CommonUtils.setUrl, makes sure the local database
 * exists before any screen runs, and hands out one shared analytics tracker.
 */
package jp.co.galdavia.tcv.app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

import jp.co.galdavia.tcv.database.DatabaseOpenHelper;
import jp.co.galdavia.tcv.util.CommonUtils;

public class TradecarviewApplication extends Application {
    
     private final String PROPERTY_ID = "UA-00000000-0";
     private static GoogleAnalytics sAnalytics;
     private static Tracker sTracker;
     @Override
     public void onCreate() {
       super.onCreate();
       
       CommonUtils.setUrl(this.getApplicationContext());
       
       DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(this.getApplicationContext());
       try {
          // A failure here stops startup, since the app cannot run without the database.
          dbHelper.createEmptyDataBase();
       } catch (IOException e) {
          e.printStackTrace();
          // Wrapping the IOException as unchecked lets onCreate, which cannot declare checked
          // exceptions, fail with the cause attached.
          throw new RuntimeException("Unable to create database", e);
       }

     }

     /**
      * Synchronized so concurrent first calls build only one tracker; the static field then keeps
      * it for the rest of the process.
      */
     synchronized public Tracker getDefaultTracker() {
       if (sTracker == null) {
           GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
           sTracker = analytics.newTracker(PROPERTY_ID);
       }
       return sTracker;
   }
}
