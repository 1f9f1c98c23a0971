package jp.co.galdavia.tcv.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ファイルユーティリティ
 */
public class FileUtils {

	/** Authority of the FileProvider declared in the manifest. */
	private static final String AUTHORITY = "jp.co.galdavia.tcv.fileprovider";

	/**
	 * Photos taken for messages go in the app's own Pictures folder (FileProvider path:
	 * external-files-path "Pictures/"), or the cache folder (cache-path) without external storage.
	 */
	private static File getPhotoDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * カメラ撮影画像の保存先Uri (MediaStore.EXTRA_OUTPUT 用) を取得する。
	 * @return 新しい jpg ファイルを指す FileProvider の content Uri
	 */
	public static Uri getPhotoSaveUri(Context context) {
		String name = "tcv_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		File file = new File(getPhotoDir(context), name);
		return FileProvider.getUriForFile(context, AUTHORITY, file);
	}

	/**
	 * Uriから読み込み可能なファイルパスを取得する。
	 * getPhotoSaveUri の Uri は撮影ファイルへ、file Uri はそのパスへ、ギャラリー等の content Uri は
	 * MediaStore のパスへ (無ければキャッシュへ複製したファイルへ) 変換する。
	 * @return ファイルパス、取得できない場合は null
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (AUTHORITY.equals(uri.getAuthority())) {
			return new File(getPhotoDir(context), uri.getLastPathSegment()).getAbsolutePath();
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}

		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (StringUtils.isNotEmpty(path) && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	/**
	 * Copies the content behind uri into the cache folder, for providers that give no file path.
	 */
	private static String copyToCache(Context context, Uri uri) {
		File file = new File(context.getCacheDir(), "attach_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
