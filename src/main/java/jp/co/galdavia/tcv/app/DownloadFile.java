/*
 * Pairs a file's path with its MIME type; both start null.
 */
package jp.co.galdavia.tcv.app;

public class DownloadFile {
    public String filePath;
    public String mimeType;
}
