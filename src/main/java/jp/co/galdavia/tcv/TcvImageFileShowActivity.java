/*
 * Shows a single image fetched from the web. The URL from the KEY_URL extra becomes request
 * parameters through WebAPIUtils.getAppToWebPara, and LoadBinaryTask sends them to
 * SmartApp/AppToWeb.aspx.
 */
package jp.co.galdavia.tcv;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import jp.co.galdavia.tcv.asynctask.LoadBinaryTask;
import jp.co.galdavia.tcv.state.SystemState;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.json.JSONObject;

/**
 * TCV上画像ファイル表示画面Activity
 */
public class TcvImageFileShowActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcvimagefileshow);
        String url = getIntent().getStringExtra("KEY_URL");
        
        // Only success is handled: the returned Bitmap is put into imageView. Every other callback
        // is empty, so on any error the screen stays without an image and no message is shown.
        LoadBinaryTask loadImageTask = new LoadBinaryTask(getApplicationContext(), 
                WebAPIUtils.getAppToWebPara(getApplicationContext(), url),
                new LoadBinaryTask.LoadBinaryTaskListener() {
                    @Override
                    public void onPreExecute() {}
                    
                    @Override
                    public void onPostExecuteSuccessed(Bitmap result) {
                        ImageView  imageView = (ImageView)findViewById(R.id.imageView);
                        imageView.setImageBitmap( result );
                    }
                    
                    @Override
                    public void onPostExecuteHttpStatusFailed(JSONObject result,
                            int status) {}
                    
                    @Override
                    public void onPostExecuteFailed() {}
                    
                    @Override
                    public void onPostExecuteAbnormalFailed(JSONObject result) {}
                    
                    @Override
                    public void onPostExecute() {}
                });
        loadImageTask.execute(new String[] { SystemState.URL_HOME+"SmartApp/AppToWeb.aspx" });
    }

    @Override
    protected boolean isAdvancedSearchIconShown() {
        return false;
    }

    @Override
    String getAnalyticsTrackState() {
        // No analytics screen name is given for this screen.
        return null;
    }
    

}
