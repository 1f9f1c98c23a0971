package jp.co.galdavia.tcv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class ConvertUtils {

    /**
     * Stringに変換する
     * @param value
     * @return
     */
    public static String toStringOrNull(Object value) {
        // null, "" and empty lists give null; 0 gives "0".
        return CommonUtils.isEmpty(value) ? null : String.valueOf(value);
    }

    /**
     * Stringに変換する
     * @param value
     * @return
     */
    public static String toStringOrBlank(Object value) {
        return CommonUtils.isEmpty(value) ? "" : String.valueOf(value);
    }

    /**
     * Integerに変換する
     * @param value
     * @return
     */
    public static Integer toIntegerOrNull(Object value) {
        // Non-numeric text, including "  ", throws NumberFormatException.
        return CommonUtils.isEmpty(value) ? null : Integer.valueOf(value.toString());

    }

    /**
     * int型に変換する
     * null値の場合は、0を返す
     * @param value
     * @return
     */
    public static int toInt(Object value) {
        return CommonUtils.isEmpty(value) ? 0 : Integer.parseInt(value.toString());

    }

    /**
     * Longに変換する
     * @param value
     * @return
     */
    public static Long toLongOrNull(Object value) {
        return CommonUtils.isEmpty(value) ? null : Long.parseLong((value.toString()));

    }

    /**
     * Longに変換する
     * @param value
     * @return
     */
    public static Long toLongOrZero(Object value) {
        return CommonUtils.isEmpty(value) ? Long.valueOf(0) : Long.parseLong((value.toString()));

    }

    /*
    * @brief ビットマップのリサイズ
    * @param _src 元ビットマップデータ
    * @param _size リサイズする幅・高さ
    * @return リサイズ後Bitmapオブジェクト
    */
    public static Bitmap resizeBitmap(Bitmap _src, float _size) {
        int srcWidth = _src.getWidth();
        int srcHeight = _src.getHeight();
        float dstWidth = _size;
        float dstHeight = _size;
        Matrix matrix = new Matrix();
        // Both axes scale independently to _size, so aspect ratio is lost: 200x100 at 50 gives
        // 50x50 (scales 0.25 and 0.5).
        matrix.postScale(dstWidth/srcWidth, dstHeight/srcHeight);
        // A null config falls back to ARGB_4444 so copy() has a format to use.
        Bitmap.Config cfg = ((_src.getConfig() == null)?Bitmap.Config.ARGB_4444:_src.getConfig());
        Bitmap tmp = _src.copy(cfg, true);
        return Bitmap.createBitmap(tmp, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * @brief 画像データからリサイズのBitmapオブジェクトを生成
     * @param _data 画像データ
     * @param _size リサイズする幅・高さ
     * @return Bitmapオブジェクト
     */
    public static Bitmap data2resizeBmp(byte[] _data, float _size) {
        Bitmap bmp = null;
        if (CommonUtils.isNotEmpty(_data)) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPurgeable = true;
            // Undecodable bytes make decodeByteArray return null, and null is then returned.
            Bitmap src = BitmapFactory.decodeByteArray(_data,  0, _data.length, option);
            if (src != null) {
                bmp = resizeBitmap(src,  _size);
            }
        }
        return bmp;
    }

    /**
     * @brief 画像データからBitmapオブジェクトを生成
     * @param _data 画像データ
     * @return Bitmapオブジェクト
     */
    public static Bitmap data2bmp(byte[] _data) {
        Bitmap bmp = null;
        if (CommonUtils.isNotEmpty(_data)) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPurgeable = true;
            bmp = BitmapFactory.decodeByteArray(_data, 0, _data.length, option);
        }
        return bmp;
    }

    /**
     * @brief Bitmapオブジェクトから画像データを生成
     * @param _src Bitmapオブジェクト
     * @param _format 画像形式
     * @param _quality 画像品質(0 ～ 100)
     * @return 画像データ(Bitmapオブジェクトがnullの場合はnull)
     */
    public static byte[] bmp2data(Bitmap _src, Bitmap.CompressFormat _format, int _quality) {
        byte[] arr = null;
        if (CommonUtils.isNotEmpty(_src)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG ignores _quality; JPEG uses it.
            _src.compress(_format, _quality, os);
            arr = os.toByteArray();
        }
        return arr;
    }

    /**
     * @brief pixの値をdipに変換
     * @param _pix
     * @param _context
     * @return
     */
    public static int pix2dip(int _pix, Context _context) {
        int dip = 0;

        if (_pix != 0) {
            // dpを取得
            BigDecimal bigDens = new BigDecimal(Float.toString(_context.getResources().getDisplayMetrics().density));
            BigDecimal bigPix = new BigDecimal(_pix);

            // pをdipに変換
            BigDecimal bigDIP = bigPix.divide(bigDens, BigDecimal.ROUND_HALF_UP);
            dip = ConvertUtils.toInt(bigDIP.setScale(0, BigDecimal.ROUND_HALF_UP));
        }

        return dip;
    }

    /**
     * @brief dipの値をpixに変換
     * @param _dip
     * @param _context
     * @return
     */
    public static int dip2pix(int _dip, Context _context) {
        int pix = 0;

        if (_dip != 0) {
            // dpを取得
            BigDecimal bigDens = new BigDecimal(Float.toString(_context.getResources().getDisplayMetrics().density));
            BigDecimal bigDip = new BigDecimal(_dip);

            // dipをpixに変換
            BigDecimal bigPix = bigDip.multiply(bigDens);
            // Halves round up, so 3 dip at density 1.5 gives 4.5, which becomes 5.
            pix = ConvertUtils.toInt(bigPix.setScale(0, BigDecimal.ROUND_HALF_UP));
        }

        return pix;
    }
}
