/*
 * Downloads the file at the constructor's path on a background thread into a fixed temporary file
 * in the app's files directory. It then renames the file to the given name, replacing any earlier
 * file of that name. The absolute path goes to the listener on the main thread; an empty download,
 * a failed rename or any exception yields null, and then the listener is not called.
 */
package com.solrodor.hht5.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.solrodor.hht5.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class DownloadFileTask extends AsyncTask<String, Void, String> {

    private Logger log = Logger.getLogger(getClass());
    private static final String TEMP_FILE_NAME = "downloading.tmp";
    private final Context context;
    private DownloadListener downloadListener;
    private String path;
    private String fileName;

    public DownloadFileTask(Context context, String path, String fileName) {
        this.context = context;
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        String result = null;
        // Writing under a temporary name first keeps an existing file of the real name in place
        // until a non-empty download is complete.
        File downloadFile = new File(context.getFilesDir(), TEMP_FILE_NAME);
        HttpURLConnection connection = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(path);

            connection = getHttpURLConnection(url);
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            outputStream = new FileOutputStream(downloadFile);
            inputStream = connection.getInputStream();

            byte[] buffer = new byte[1024];
            int bufferLength;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bufferLength);
            }
            // Closed here so the file length checked below is final; the second close in the
            // finally block is quiet.
            outputStream.close();
            if (downloadFile.length() <= 0) {
                downloadFile.deleteOnExit();
            } else {
                File realFile = new File(context.getFilesDir(), fileName);
                realFile.delete();
                if (downloadFile.renameTo(realFile)) {
                    result = realFile.getAbsolutePath();
                }
            }

        } catch (Exception e) {
            log.error(e.getMessage());
        } finally {
            IOUtil.closeQuietly(outputStream);
            IOUtil.closeQuietly(inputStream);
            IOUtil.disconnectQuietly(connection);
        }
        return result;
    }

    /**
     * Opens the connection; it is protected, so a subclass may override it.
     */
    protected HttpURLConnection getHttpURLConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    protected void onPostExecute(String path) {
        // A listener must be set before a non-null path arrives here.
        if (path != null) {
            downloadListener.onDownloadCompleted(path);
        }
    }


    public void setDownloadListener(DownloadListener taskListener) {
        downloadListener = taskListener;
    }


    public interface DownloadListener {
        void onDownloadCompleted(String path);
    }
}
