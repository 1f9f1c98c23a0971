/*
 * Bitmap helpers that decode from content URIs, file paths and URLs, rotate by fixed quarter turns
 * or by an EXIF orientation string, scale to an exact size or to fit a 1024-pixel bound, and draw
 * one bitmap over another. The rotation and merge helpers draw onto a new ARGB_8888 bitmap through
 * a Canvas and leave the input untouched. The exact-size resize instead re-encodes its result
 * through an in-memory JPEG. The loading methods turn the I/O errors they catch into a null
 * result.
 */
package jp.co.galdavia.tcv.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import jp.co.galdavia.tcv.connection.HttpRequest;

public class ImageUtils {

	/**
	 * 与えられたBitmapをリサイズする
	 * 
	 * @param bmp
	 * @param dstWidth
	 * @param dstHeight
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bmp, float dstWidth, float dstHeight) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is kept only if the target has the
		// source's proportions. For example, 2048x1536 to 1024x768 gives 0.5 on both axes, while
		// 2048x1536 to 1024x1024 gives 0.5 and about 0.667 and stretches the image.
		float widthRatio = dstWidth / width;
		float heightRatio = dstHeight / height;
		matrix.postScale(widthRatio, heightRatio); // 幅と高さの拡縮比率

		// リサイズ実行
		Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

		// メモリ上にBitmapを作ったので、bmp→byteArray→bmp と変換しメモリを最適化する
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Even at quality 100 the image passes through JPEG, which has no alpha channel, so
		// transparent areas come back opaque in the decoded result.
		resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		byte[] bin = outStream.toByteArray();
		cleanUpBitmap(resizeBitmap);

		// メモリが不要な場合は開放する
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		// The returned bitmap is a fresh decode of the JPEG bytes, not the scaled resizeBitmap
		// object itself.
		Bitmap resultBitmap = BitmapFactory.decodeByteArray(bin, 0, bin.length, opt);
		return resultBitmap;
	}

	/**
	 * 与えられたBitmapを回転する
	 * 
	 * @param bmp
	 * @param degree
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, int degree) {
		Bitmap result = null;

		// Only exactly 90, 180 or 270 rotate. Any other value, including -90 or 360, returns the
		// same bmp instance, so callers cannot count on getting a separate bitmap.
		if (degree == 90) {
			result = rotateBitmap90(bmp);
		} else if (degree == 180) {
			result = rotateBitmap180(bmp);
		} else if (degree == 270) {
			result = rotateBitmap270(bmp);
		} else {
			result = bmp;
		}

		return result;
	}

	public static Bitmap rotateBitmapByExif(Bitmap bmp, String orientation) {
		Bitmap result = null;

		// Orientation is compared as the decimal text of the ExifInterface constants, "6", "3" and
		// "8". Mirrored orientations and "1" fall through unchanged. A null string throws
		// NullPointerException here, so callers must handle a null from getOrientation first.
		if (orientation.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90))) {
			result = rotateBitmap90(bmp);
		} else if (orientation.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_180))) {
			result = rotateBitmap180(bmp);
		} else if (orientation.equals(String.valueOf(ExifInterface.ORIENTATION_ROTATE_270))) {
			result = rotateBitmap270(bmp);
		} else {
			result = bmp;
		}

		return result;
	}

	private static Bitmap rotateBitmap90(Bitmap bmp) {

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Width and height swap for a quarter turn. Rotating the canvas 90 degrees about the
		// origin maps (x, y) to (-y, x), so drawing at (0, -height) lands each point at (height -
		// y, x). For a 400x300 source, its top-left corner ends at (300, 0), the top-right of the
		// 300x400 result.
		Bitmap dstImg = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstImg);
		canvas.rotate(90f, 0, 0);
		canvas.drawBitmap(bmp, 0, -height, null);

		return dstImg;
	}

	private static Bitmap rotateBitmap180(Bitmap bmp) {

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Bitmap dstImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstImg);
		canvas.rotate(180f, 0, 0);
		// Under a 180 degree turn, drawing at (-width, -height) sends (x, y) to (width - x, height
		// - y), so the image fills the same-sized canvas upside down.
		canvas.drawBitmap(bmp, -width, -height, null);

		return dstImg;
	}

	private static Bitmap rotateBitmap270(Bitmap bmp) {

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Bitmap dstImg = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstImg);
		canvas.rotate(270f, 0, 0);
		// A 270 degree turn maps (x, y) to (y, -x), and drawing at (-width, 0) shifts that to (y,
		// width - x). The source's top-left corner therefore lands at the bottom-left of the
		// height-by-width result.
		canvas.drawBitmap(bmp, -width, 0, null);

		return dstImg;
	}

	/**
	 * 与えられたURIから画像を取得し、指定サンプルサイズで読み込んだBitmapを返却する
	 * 
	 * @param context
	 * @param url
	 * @param size
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri url, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Shrinks both dimensions by the given factor; for example, 4 turns a 4000x3000 image into
		// about 1000x750. A value of 1 or less decodes at full size.
		options.inSampleSize = size;
		options.inPurgeable = true;

		Bitmap bmp = null;
		InputStream instr = null;
		ContentResolver conReslv = context.getContentResolver();

		try {
			instr = conReslv.openInputStream(url);
			bmp = BitmapFactory.decodeStream(instr, null, options);
			instr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null when the stream cannot be opened or read, or when the data cannot be decoded.
		return bmp;
	}

	public static String getOrientation(String filePath) {
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			return null;
		}

		// Null both when the file cannot be read and when it has no orientation tag.
		return exif.getAttribute(ExifInterface.TAG_ORIENTATION);
	}

	/**
	 * 画像をマージする
	 * 
	 * @param bitmapBg
	 * @param bitmapFg
	 * @return
	 */
	public static Bitmap margeBitmap(Bitmap bitmapBg, Bitmap bitmapFg) {
		int bgWidth = bitmapBg.getWidth();
		int bgHeight = bitmapBg.getHeight();

		// 背景画像上に重ねる画像を配置
		Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(bitmapBg, 0, 0, null);
		// The foreground is placed at a fixed 22-pixel offset from the top-left and the output
		// keeps the background's size, so any part of the foreground past the background's right
		// or bottom edge is cut off.
		cv.drawBitmap(bitmapFg, 22, 22, null);

		return newBitmap;
	}

	/**
	 * 回収済みの Bitmap の場合のみ recycle を呼ぶ
	 * 
	 * @param bmp
	 */
	public static void cleanUpBitmap(Bitmap bmp) {
		if (bmp != null) {
			if (bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	/**
	 * 幅または高さが1024を超える画像を、長辺が1024になるよう縦横比を保ってリサイズする
	 *
	 * @param bitmap
	 * @return resizedBitmap
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap) {
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		// Images with both sides at most 1024 are returned as the same instance, with no
		// re-encoding.
		if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024) {

			int width = 1024;
			int height = 1024;

			// The longer side becomes 1024 and the other is scaled with integer division. For
			// example, 3000x2000 gives width 1024 and height 2000*1024/3000 = 682. A square or
			// portrait image takes this height branch.
			if (bitmap.getWidth() <= bitmap.getHeight()) {
				height = 1024;
				width = (bitmap.getWidth() * 1024) / bitmap.getHeight();

			} else {
				width = 1024;
				height = (bitmap.getHeight() * 1024) / bitmap.getWidth();
			}

			bitmap = ImageUtils.resizeBitmap(bitmap, width, height);

		}
		return bitmap;
	}

	/**
	 * @param context
	 * @param uri
	 * @param maxW : 画像の最大幅
	 * @param maxH : 画像の最大高さ
	 * @return bitmap : 出力画像
	 */
	public static Bitmap uri2bmp(final Context context, final Uri uri,
			final int maxW, final int maxH) {

		Bitmap bitmap = null;

		InputStream in = null;

		try {

			// 縦と横の最大サイズを超えた場合、最大サイズに収まるようにリサイズする。
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight without allocating pixels. It
			// consumes the stream, which is why the stream is reopened for the real decode.
			options.inJustDecodeBounds = true;

			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			final int scaleW = options.outWidth / maxW;
			final int scaleH = options.outHeight / maxH;
			// Integer division rounds down. For example, 4000x3000 with a 1000x1000 limit gives
			// scales 4 and 3, and the larger one, 4, is used. A 1900-pixel side over a 1000 limit
			// gives 1 and decodes at full size. A zero maxW or maxH throws ArithmeticException,
			// which the catch below turns into null.
			final int scale = Math.max(scaleW, scaleH);

			final BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inJustDecodeBounds = false;
			options1.inSampleSize = scale;
			options1.inPurgeable = true;

			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options1);
			in.close();

		} catch (Exception e) {

			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception c) {
				// do nothing
			}

			// Any exception, including a URI that cannot be opened, ends here with a best-effort
			// close and a null result.
			return null;

		}

		return bitmap;

	}
	
	/**
	 * 与えられたファイルパスからBitmapを取得する（通常の取得用）
	 *
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmapFromPath(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		// Null if the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * url からBitmap を取得する
	 * 
	 * @return Bitmap   
	 */
	public static Bitmap getBitmapFromURL(String strUrl) {
		
		byte[] outputByteArray = getByteArrayFromURL(strUrl);
		// A null download is passed straight through as a null bitmap.
		if (outputByteArray == null) {
			return null;
		}
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(outputByteArray, 0, outputByteArray.length, opt);
		return bitmap;
	}
	
	/**
	 * URLからbyte[]を取得する
	 * 
	 * @param strUrl
	 * @return
	 */
	public static byte[] getByteArrayFromURL(String strUrl) {

		HttpRequest rq = new HttpRequest();
		return rq.loadByteArray(strUrl, new ArrayList<>());
	}
	
	/**
	 * URIから画像を取得する
	 * 
	 * @param uri
	 * @return
	 */
	public static Bitmap getBitmapFromURI(URI uri) {

		URL url;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] outputByteArray = null;
		byte[] tmpByteArray = new byte[1024];

		try {
			// toURL needs an absolute URI. A relative one throws IllegalArgumentException, which
			// neither catch handles, so it reaches the caller.
			url = uri.toURL();
			in = url.openStream();
			out = new ByteArrayOutputStream();
			// Copies the stream in 1024-byte chunks until read returns -1. Only the first size
			// bytes of each chunk are written, because a read can return fewer bytes than the
			// buffer holds.
			for (int size; (size = in.read(tmpByteArray)) != -1;) {
				out.write(tmpByteArray, 0, size);
			}
			outputByteArray = out.toByteArray();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A caught failure leaves the array null, so the method returns null instead of decoding.
		if (outputByteArray == null) {
			return null;
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(outputByteArray, 0,
				outputByteArray.length, opt);
		return bitmap;
	}
}
