/*
 * Fetches binary data in the background as a Bitmap through WebAPIUtils.getBinaryData and hands it
 * to a LoadBinaryTaskListener. The listener hears onPreExecute first. Afterwards it gets
 * onPostExecute, followed by success with the bitmap or failure when null comes back. Without a
 * listener the result is only logged.
 */
package jp.co.galdavia.tcv.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.List;

import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class LoadBinaryTask extends AsyncTask<String, Integer, Bitmap> {

	protected Context context;
	protected List<NameValuePair> param;
	protected LoadBinaryTaskListener listener;
	
	public LoadBinaryTask(Context context, List<NameValuePair> param, LoadBinaryTaskListener listener) {
		this.context = context;
		this.param = param;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
		if( listener != null )
			listener.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(String... url) {
		// Reads only url[0]; extra URLs are ignored.
		return WebAPIUtils.getBinaryData( url[0], param );
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		LogUtils.v( "TEST", "res = " + result );

		if( listener != null )
		{
			listener.onPostExecute();
			if (result != null) {
				listener.onPostExecuteSuccessed( result );
			} else {
				listener.onPostExecuteFailed();
			}
		}
	}
	
	public interface LoadBinaryTaskListener {
		public void onPreExecute();
		public void onPostExecute();
		public void onPostExecuteSuccessed(Bitmap result);
		public void onPostExecuteFailed();
		public void onPostExecuteHttpStatusFailed( JSONObject result, int httpstatus );
		public void onPostExecuteAbnormalFailed( JSONObject result );
	}
}
