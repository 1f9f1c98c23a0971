/*
 * Downloads a file in the background through WebAPIUtils.downloadFile and reports the resulting
 * DownloadFile to a DownloadFileTaskListener. The listener hears onPreExecute before the request.
 * Afterwards it gets onPostExecute, followed by success with the file or failure when the result
 * is null. No connectivity check, toast or JSON status handling happens in this task, and without
 * a listener the result is only logged.
 */
package jp.co.galdavia.tcv.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import jp.co.galdavia.tcv.app.DownloadFile;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.WebAPIUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class DownloadFileTask extends AsyncTask<String, Integer, DownloadFile> {

	protected Context context;
	protected List<NameValuePair> param;
	protected DownloadFileTaskListener listener;
	
	/**
	 * Name and extension handed to downloadFile. The three-argument constructor leaves both null.
	 */
	private String fileName;
	private String extention;
	
	public DownloadFileTask(Context context, List<NameValuePair> param, DownloadFileTaskListener listener) {
		this.context = context;
		this.param = param;
		this.listener = listener;
	}
	
	public DownloadFileTask(Context context, List<NameValuePair> param, DownloadFileTaskListener listener, String fileName, String extention) {
		this.context = context;
		this.param = param;
		this.listener = listener;
		
		this.fileName = fileName;
		this.extention = extention;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
		if( listener != null )
			listener.onPreExecute();
	}

	@Override
	protected DownloadFile doInBackground(String... url) {
		// Only the first URL passed to execute is used; any others are ignored.
		return WebAPIUtils.downloadFile( 
				context,
				url[0], 
				param, 
				this.fileName,
				this.extention );
	}

	@Override
	protected void onPostExecute(DownloadFile result) {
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
	
	public interface DownloadFileTaskListener {
		public void onPreExecute();
		public void onPostExecute();
		public void onPostExecuteSuccessed(DownloadFile result);
		public void onPostExecuteFailed();
		public void onPostExecuteHttpStatusFailed( JSONObject result, int httpstatus );
		public void onPostExecuteAbnormalFailed( JSONObject result );
	}
}
