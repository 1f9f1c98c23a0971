/*
 * Sends HTTP requests through URLConnection and returns the response as a string, a byte array, a
 * Bitmap, or a file saved under external storage. Each public method opens a connection and hands
 * it to sendInner. sendInner sets up HTTPS, writes a multipart/form-data body when parameters are
 * given, and follows 302 redirects by recursing on a new connection. The caller then reads
 * whichever connection sendInner returns. Exceptions are printed and the method returns null; the
 * finally blocks cast the connection to HttpURLConnection to disconnect it.
 */
package jp.co.galdavia.tcv.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import jp.co.galdavia.tcv.app.DownloadFile;
import jp.co.galdavia.tcv.util.LogUtils;
import jp.co.galdavia.tcv.util.StringUtils;

import org.apache.http.NameValuePair;

public class HttpRequest {

    /**
     * Multipart boundary: the hex form of a new Random's hashCode. It is fixed once per class
     * load, so every request in the process shares it.
     */
    private static final String BOURDARY = String.format("%x", new Random().hashCode());

    /**
     * HTTPリクエスト(POST)
     */
    public String load(String urlStr, List<NameValuePair> params) {
        URLConnection conn = null;
        InputStream is = null;
        String res = null;
        try {
            URL url = new URL(urlStr);

            conn = url.openConnection();

            // sendInner sets the "POST" method only when params is non-empty; with null or empty
            // params the connection keeps its default method and sends no body. The returned
            // connection replaces conn because a redirect yields a new one.
            conn = sendInner(conn, params, "POST");

            is = conn.getInputStream();
            // Returns the body decoded as UTF-8 with each line ending in "\n"; any exception
            // leaves res null.
            res = convertToString(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return res;
    }

    /**
     * HTTPリクエスト(GET) バイト配列で返す
     */
    public byte[] loadByteArray(String urlStr, List<NameValuePair> params) {
        URLConnection conn = null;
        InputStream is = null;
        byte[] res = null;
        // A 1024-byte chunk buffer, reused for every read, copies the stream into baos until read
        // returns -1.
        byte[] byteArray = new byte[1024];
        try {
            URL url = new URL(urlStr);

            conn = url.openConnection();

            // As in load, "GET" is applied only when params is non-empty.
            conn = sendInner(conn, params, "GET");

            is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int size = 0;
            while ((size = is.read(byteArray)) != -1) {
                baos.write(byteArray, 0, size);
            }

            res = baos.toByteArray();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return res;
    }

    /**
     * HTTPリクエスト(POST) Bitmapで返す
     */
    public Bitmap downloadBitmapData(String urlStr, List<NameValuePair> params) {
        URLConnection conn = null;
        InputStream is = null;
        Bitmap res = null;
        try {
            URL url = new URL(urlStr);

            // Installs a new process-wide default CookieManager on every call, replacing whatever
            // default handler was set before.
            java.net.CookieManager manager = new CookieManager();
            CookieHandler.setDefault(manager);

            conn = url.openConnection();
            conn = sendInner(conn, params, "POST");

            is = (InputStream) conn.getContent();

            // decodeStream returns null when the bytes cannot be decoded as an image, and that
            // null is returned as is.
            res = BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return res;
    }

    /**
     * 画像ファイルのダウンロード&保存
     */
    public DownloadFile downloadImageFile(Context context, String urlStr,
                                          List<NameValuePair> params, String fileName,
                                          String extention) {
        URLConnection conn = null;

        DownloadFile file = null;

        try {
            URL url = new URL(urlStr);
            conn = url.openConnection();
            conn = sendInner(conn, params, "POST");

            // The response MIME type picks the file extension when none is given, and it is passed
            // to the media scan.
            String mimeType = conn.getContentType();

            // The save path, and the tcv directory, are created before the body is read.
            String filePath = createSaveDownloadImageFilePath(fileName,
                    extention, mimeType);

            InputStream inputStream = conn.getInputStream();

            int contentsLenght = conn.getContentLength();

            // ファイル保存
            FileOutputStream outStream = new FileOutputStream(filePath);
            DataInputStream dataInStream = new DataInputStream(inputStream);
            DataOutputStream dataOutStream = new DataOutputStream(
                    new BufferedOutputStream(outStream));

            // バイト単位で読み込む
            byte[] b = new byte[4096];
            int readByte = 0;
            int totalByte = 0;

            // The nested finally closes the output stream even if closing the input throws, so
            // buffered bytes are flushed and the file handle is released.
            try {
                for (; -1 != (readByte = dataInStream.read(b));) {
                    dataOutStream.write(b, 0, readByte);
                    totalByte += readByte;
                }
            } finally {
                // インスタンス解放
                try {
                    dataInStream.close();
                } finally {
                    dataOutStream.close();
                }
            }

            // ギャラリーに登録
            MediaScannerConnection.scanFile(context, new String[] { filePath },
                    new String[] { mimeType }, null);

            // A DownloadFile is built only after the file is written and the scan is requested;
            // any failure returns null.
            file = new DownloadFile();
            file.filePath = filePath;
            file.mimeType = mimeType;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return file;
    }

    /**
     * 画像ファイルの保存先を作成
     */
    private String createSaveDownloadImageFilePath(String fileName,
                                                   String extention, String mimeType) {
        // 画像ファイルの拡張子
        String ext = "";
        // 保存先フォルダパス
        String filePath;

        // Saves into a "tcv" folder at the external storage root. mkdir creates only that last
        // level, and its result is not checked.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        filePath += "/tcv";

        File downloadDir = new File(filePath);
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }

        // An explicit extension wins. Otherwise the MIME type is mapped, e.g. "image/png" to
        // ".png", and an unlisted type leaves ext empty. A null mimeType throws
        // NullPointerException here, which downloadImageFile catches, so it returns null.
        if (StringUtils.isNotEmpty(extention)) {
            ext = extention;
        } else {
            if (mimeType.equals("image/bmp")) {
                ext = ".bmp";
            } else if (mimeType.equals("image/jpeg")) {
                ext = ".jpg";
            } else if (mimeType.equals("image/png")) {
                ext = ".png";
            } else if (mimeType.equals("image/tiff")) {
                ext = ".tiff";
            } else if (mimeType.equals("application/pdf")) {
                ext = ".pdf";
            }
        }

        String makedFileName;
        // With no file name, a 14-digit timestamp is used (kk is hour 1–24), and no existing-file
        // check is made on this branch.
        if (StringUtils.isEmpty(fileName)) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
            makedFileName = sdf.format(date);
        } else {
            // 同名のファイルがあった場合カウントアップで対応
            makedFileName = createFileName(filePath, fileName, ext, 0);
        }

        // Example: fileName "car", ext ".jpg", with tcv/car.jpg existing. createFileName returns
        // "car_1", so the path ends in "/tcv/car_1.jpg".
        makedFileName = makedFileName + ext;

        filePath += "/" + makedFileName;

        return filePath;
    }

    /**
     * ファイル名を作成(拡張子なし)
     */
    private static String createFileName(String filePath, String fileName,
                                         String ext, int countNumber) {
        // Count 0 gives the bare name, then "_1", "_2" and so on. The method recurses once per
        // existing file until it finds a free name.
        String makedFileName = fileName
                + (countNumber == 0 ? "" : "_" + countNumber);

        File file = new File(filePath + "/" + makedFileName + ext);
        if (file.exists()) {
            makedFileName = createFileName(filePath, fileName, ext,
                    countNumber + 1);
        }
        return makedFileName;
    }

    /**
     * Returns the connection that holds the final response, which is a different object after a
     * redirect. Request properties and the method must be set before connect(), which is why they
     * come first.
     */
    private URLConnection sendInner(URLConnection conn, List<NameValuePair> params,
                                    String metohd) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, KeyManagementException {
        List<String> cookies;
        // On newer versions the platform's redirect setting stays on, so the 302 branch below sees
        // only redirects the platform did not follow itself.
        if (Build.VERSION.SDK_INT <= 10) {
            // SDK 10以下ではリダイレクトを自動で追わない
            ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
        }

        if (conn instanceof HttpsURLConnection) {
            // SSL接続時の処理
            SSLContext context = SSLContext.getInstance("SSL");
            // Each HTTPS connection gets its own SSLContext, built from TrustManagersMaker's trust
            // managers and no key managers, plus a TradeCarviewHostnameVerifier.
            TrustManagersMaker trustManagersMaker = new TrustManagersMaker();
            context.init(null, trustManagersMaker.makeTrustManagers(), null);
            ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
            ((HttpsURLConnection) conn).setHostnameVerifier(new TradeCarviewHostnameVerifier());
        }

        // Headers, method and doOutput are set only when there are parameters; otherwise the
        // request keeps its defaults and sends no body.
        if (params != null && params.size() > 0) {

            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOURDARY);

            conn.setRequestProperty("User-Agent", "tradecarview_app");
            // リクエストメソッド設定
            ((HttpURLConnection) conn).setRequestMethod(metohd);
            conn.setDoOutput(true);

        }
        // 接続
        conn.connect();

        if (params != null && params.size() > 0) {
            // The body is written after connect() and before getResponseCode() reads the response.
            sendPostParameter(conn, params);
        }

        // Only 302 is handled here; other status codes, including other redirects, return the
        // connection unchanged.
        if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            // HTTP_MOVED_TEMP
            // リダイレクト処理
            String newUrl = conn.getHeaderField("Location");
            cookies = conn.getHeaderFields().get("set-Cookie");
            ((HttpURLConnection) conn).disconnect();

            // The cookies from the 302 response are copied as Cookie request headers onto the new
            // connection.
            conn = new URL(newUrl).openConnection();

            if (cookies != null) {
                for (String cookie : cookies) {
                    conn.addRequestProperty("Cookie", cookie);
                }
            }

            // The redirected request passes null params, so despite "POST" it sends no body and
            // uses the default method. Chains of 302s recurse without any limit.
            conn = sendInner(conn, null, "POST");
        }

        return conn;
    }

    /**
     * Post通信で送るパラメータを設定する
     */
    private void sendPostParameter(URLConnection conn, List<NameValuePair> params)
            throws IOException {
        // Each non-file parameter adds a part followed by the next boundary line. With a=1 and no
        // file the body is "--B\r\n…name=\"a\"\r\n\r\n1\r\n--B\r\n", which the step below closes
        // as "--B--\r\n".
        StringBuffer postParamStringBuffer = new StringBuffer("--").append(
                BOURDARY).append("\r\n");

        String filePath = "";
        for (NameValuePair nv : params) {
            // An entry named "file" holds a local path instead of a form field; if there are
            // several, the last one wins.
            if (nv.getName() != null && nv.getName().equals("file")) {
                filePath = nv.getValue();
            } else {
                postParamStringBuffer.append("Content-Disposition: form-data; name=\"")
                        .append(nv.getName())
                        .append("\"\r\n")
                        .append("\r\n")
                        .append(nv.getValue())
                        .append("\r\n")
                        .append("--")
                        .append(BOURDARY)
                        .append("\r\n");
            }
        }

        if (StringUtils.isEmpty(filePath)) {
            // Drops the trailing CRLF of the last boundary line and appends "--\r\n" to form the
            // closing delimiter.
            postParamStringBuffer.setLength(postParamStringBuffer.length() - 2);
            postParamStringBuffer.append("--\r\n");
        }

        OutputStream os = conn.getOutputStream();
        // getBytes() uses the platform default charset.
        os.write(postParamStringBuffer.toString().getBytes());

        if (StringUtils.isNotEmpty(filePath)) {
            File file = new File(filePath);
            // 拡張子からMIMEタイプを決める
            String[] fileChunks = file.getName().split("\\.");
            // The MIME type comes from the last dot-separated piece of the name: "photo.png" gives
            // "image/png", and a name with no dot gives "image/" plus the whole name.
            String fileType = "image/" + fileChunks[fileChunks.length - 1];
            StringBuffer fileStringBuffer = new StringBuffer();

            fileStringBuffer.append("Content-Disposition: form-data; name=\"")
                    .append("file").append("\"; filename=\"")
                    .append(file.getName()).append("\"\r\n")
                    .append("Content-Type: ").append(fileType)
                    .append("\r\n\r\n");

            os.write(fileStringBuffer.toString().getBytes());

            os.write(getImageBytes(file));

            // The closing boundary follows the raw file bytes; the last text part's boundary line
            // serves as this part's opening delimiter.
            String endBoundary = "\r\n--" + BOURDARY + "--\r\n";

            os.write(endBoundary.getBytes());
        }
        // Closing the stream finishes the body; the caller then reads the response.
        os.close();
    }

    private byte[] getImageBytes(File file) {

        // Reads the file in 10-byte chunks. On an error it logs and returns the bytes read so far,
        // possibly none, and the request is still sent.
        byte[] buffer = new byte[10];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream fileInput = null;

        try {
            fileInput = new FileInputStream(file);

            int readSize;
            while ((readSize = fileInput.read(buffer)) > 0) {
                bytes.write(buffer, 0, readSize);
            }

        } catch (FileNotFoundException e) {
            LogUtils.d("HttpMultipartRequest:", e.getMessage());
        } catch (IOException e) {
            LogUtils.d("HttpMultipartRequest:", e.getMessage());
        } finally {
            try {
                bytes.close();
            } catch (IOException e2) {
            }
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException ioe) {
                }
            }
        }
        // ByteArrayOutputStream keeps its data after close(), so toByteArray still returns the
        // content.
        return bytes.toByteArray();
    }


    /**
     * InputStreamの中身を文字列として取得する
     */
    private String convertToString(InputStream stream) {
        BufferedReader reader = null;
        String result = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(stream,
                    "UTF-8");
            reader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            // readLine strips the line terminators and each line gets "\n", so "\r\n" endings
            // become "\n". Either exception returns null after the finally block closes the stream
            // and reader.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("HttpMultipartRequest:", e.getMessage());
            return null;
        } catch (IOException e) {
            LogUtils.e("HttpMultipartRequest:", e.toString());
            return null;
        } finally {

            try {
                stream.close();
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
        }
        return result;
    }
}
