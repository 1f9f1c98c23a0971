/*
 * Keeps a process-wide, insertion-ordered map of thumbnails by key; once it holds more than 100
 * entries, each new put first drops the oldest inserted key.
 */
package jp.co.galdavia.tcv.util;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class CacheUtils {
	
	public static class ThumbnailCache {
		
		private final static int CACHE_MAX_SIZE = 100;
		
		private static LinkedHashMap<String, Bitmap> thumbnailCache = new LinkedHashMap<String, Bitmap>();
		
		public static Bitmap getThumbnail(String key){//return Bitmap or null
			return thumbnailCache.get(key);
		}
		
		public static void setThumbnail(String key, Bitmap thumbnail){
			
			// The check runs before the put, so the map settles at 101 entries; putting an
			// existing key again keeps that key's old position.
			if(thumbnailCache.size() > CACHE_MAX_SIZE){
				
				// キーの配列を取得します
				Set<String> set = thumbnailCache.keySet() ;
				// キーのIteratorを取得します
				Iterator<String> it = set.iterator() ;
				try{
					//最初の１件を削除
					String keyName = it.next() ;
					thumbnailCache.remove(keyName);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			thumbnailCache.put(key, thumbnail);
		}
		
	}

}
