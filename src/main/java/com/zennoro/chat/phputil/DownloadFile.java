/*
 * Downloads a URL to a local file on a background thread. It reports percent progress to a
 * callback and, if asked, to a non-cancelable horizontal dialog. The dialog is shown in the
 * constructor, updated in onProgressUpdate and dismissed in onPostExecute, which then hands
 * filePath to OnFileDownloaded. filePath is shared between steps: the worker's failure handling
 * rewrites it before onPostExecute reads it.
 */
package com.zennoro.chat.phputil;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile extends AsyncTask<Void, String, Void> {

    String filePath, url;
    private ProgressDialog mProgressDialog;
    DownloadingFile donwloadingFile;
    boolean showProgress;

    /**
     * The context is used only to build the progress dialog, and only when showProgress is true.
     */
    public DownloadFile(Context con, String url, String filePath, DownloadingFile donwloadingFile, boolean showProgress) {
        this.filePath = filePath;
        this.url = url;
        this.donwloadingFile = donwloadingFile;
        this.showProgress = showProgress;
        if (showProgress) {
            mProgressDialog = new ProgressDialog(con);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        int count;
        try {
            // This local url shadows the string field, which is why the field is read through
            // DownloadFile.this.
            URL url = new URL(DownloadFile.this.url);
            URLConnection conection = url.openConnection();
            conection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();
            Log.d("ANDRO_ASYNC", "Length of file: " + lenghtOfFile);

            // download the file
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(filePath)) {
                // Copies in 1 KB chunks, while total counts the bytes written so far.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                // try-with-resources closes both streams even when reading or writing throws.
                output.flush();
            }
        } catch (Exception e) {
            // A failed download leaves no partial file and reports a null path
            new File(filePath).delete();
            filePath = null;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        if (showProgress) {
            // Progress travels as a string and is parsed back to an int here for both the dialog
            // and the callback.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        donwloadingFile.onProgressUpdate(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (showProgress) {
            mProgressDialog.dismiss();
        }
        // Runs on the UI thread after doInBackground, so it sees any change the worker made to
        // filePath.
        donwloadingFile.OnFileDownloaded(filePath);
        super.onPostExecute(unused);
    }

    public interface DownloadingFile {
        void OnFileDownloaded(String filePath);
        void onProgressUpdate(int progress);
    }
}
