/*
 * Loads one bitmap per call on a background AsyncTask and reports start and finish to a listener
 * on the UI thread. Only the latest task is kept, so loadCanncel can stop that task's result from
 * being delivered.
 */
package jp.co.galdavia.tcv.app;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.galdavia.tcv.util.CacheUtils;
import jp.co.galdavia.tcv.util.ImageUtils;

public class LoadImageManager {

	private AsyncTask<?,?,?> task;

    public void loadImage(String imageUrl, LoadImageListener listener) {
			class myThread extends AsyncTask<String, Integer, Bitmap>{

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					listener.onPreExecute();
				}

				@Override
				protected Bitmap doInBackground(String... paths) {
					  Bitmap bitmap;
					  if(paths[0] == null){
						  bitmap = null;
					  }else{
						  final String url = paths[0];
						  bitmap = CacheUtils.ThumbnailCache.getThumbnail(url);
						  if(bitmap == null){
							  try {
								  // Turning + into %2B first keeps a literal plus through
								  // decoding; for example, "a+b%20c" becomes "a%2Bb%20c", decodes
								  // to "a+b c", and then becomes "a+b%20c".
								  bitmap = ImageUtils.getBitmapFromURL(URLDecoder.decode(url.replace("+", "%2B"),"utf-8").replace(" ", "%20"));
								  // Cached under the original URL, the same key the lookup above
								  // uses.
								  CacheUtils.ThumbnailCache.setThumbnail(url, bitmap);
							  } catch (UnsupportedEncodingException e) {
								  e.printStackTrace();
							  }
						  }
					  }
					  return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap bmp) {
					super.onPostExecute(bmp);
					listener.onPostExecute(bmp);
				}
		 }

		 myThread task = new myThread();
		 task.execute(imageUrl);

		 this.task = task;
    }

    public void loadCanncel(){
    	if(task != null && task.isCancelled() == false){
    		// Passing false lets a running download finish, but AsyncTask then calls onCancelled
    		// instead of onPostExecute, so the listener gets no result.
    		task.cancel(false);
    	}
    }

    public interface LoadImageListener{
    	public void onPreExecute();
    	public void onPostExecute(Bitmap bmp);
    }
}
