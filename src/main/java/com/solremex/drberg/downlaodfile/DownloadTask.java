package com.solremex.drberg.downlaodfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    private Context context;
    private ProgressDialog progressDialog;
    private String downloadUrl = "", downloadFileName = "";
    File outputFile = null;
    private static final String TAG = "Download Task";
    IFReportPath ifReportPath;

    /**
     * The download starts as soon as the object is constructed, and the result arrives through
     * ifReportPath.
     */
    public DownloadTask(Context context, String url, IFReportPath ifReportPath) {
        this.context = context;
        this.ifReportPath = ifReportPath;
        downloadUrl = url;
        // Keeps the leading slash, so "a/b/c.pdf" gives "/c.pdf". A URL without '/' makes
        // substring(-1) throw.
        downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'), downloadUrl.length());//Create file name by picking download file name from URL
        Log.e(TAG, downloadFileName);

        //Start Downloading Task
        new DownloadingTask().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread.
     */
    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        File downloadDir = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progressDialog.dismiss();
                // A null outputFile marks failure, and in that case the path callback is not
                // called.
                if (outputFile != null) {
                   ifReportPath.path(outputFile);
                } else {

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 3000);

                    Log.e(TAG, "Download Failed");

                }
            } catch (Exception e) {
                e.printStackTrace();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 3000);
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                c.connect();//connect the URL Connection

                //If Connection response is not OK then show Logs
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());

                }


                //Get File if SD card is present
                if (new CheckForSDCard().isSDCardPresent()) {

                    downloadDir = new File(
                            Environment.getExternalStorageDirectory() + "/"
                                    + "NKDROID FILES");
                } else
                    Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();

                //If File is not present create directory
                if (!downloadDir.exists()) {
                    downloadDir.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                // Every download writes to the same fixed name, and FileOutputStream truncates any
                // earlier content.
                outputFile = new File(downloadDir, "pdf1.pdf");//Create Output file in Main File

                //Create New File if not present
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                InputStream is = c.getInputStream();//Get InputStream for connection

                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                // read returns -1 at end of stream. Only len1 bytes are written because a read may
                // fill the buffer only partly.
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task
                fos.close();
                is.close();

            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // Clearing outputFile tells onPostExecute that the download failed.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }
}
