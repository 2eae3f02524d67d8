/*
 * Downloads the body at a URL on an AsyncTask background thread and delivers it as one string to
 * an AsyncTaskListener on the main thread. excute creates a new task and passes the stored url as
 * its only parameter. doInBackground reads the stream line by line, and its finally block closes
 * the readers. onPostExecute then sends a null result to readContentFailed and anything else to
 * onDownloadFinished. A cancelled task reports through onCancel instead, and progress is never
 * published, so onDwonloadProgress is not called here.
 */
package com.hihonor.camera2.network;

import android.os.AsyncTask;

import com.hihonor.camera.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 根据Url获取文件内容，以字符串形式返回
 *
 */
public class GetFileStringByUrl {

    private static final String TAG = "GetFileStringByUrl";

    /**
     * 本地默认字符集utf-8
     */
    private static final String LOCAL_CHARSET_TYPE = "utf-8";

    AsyncTaskListener listener;

    String url;

    public GetFileStringByUrl(String url, AsyncTaskListener listener) {
        this.listener = listener;
        this.url = url;
    }

    //关闭数据流
    private void closeReader(InputStreamReader reader, BufferedReader bufferReader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        if (bufferReader != null) {
            try {
                bufferReader.close();
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }


    public class DownloadFileStringAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            boolean failed = false;
            if (params == null || params.length == 0) {
                // An empty string is not a failure: onPostExecute passes it to onDownloadFinished.
                return "";
            }
            StringBuffer resultBuffer = new StringBuffer();//接收地址返回的文件内容的数据流
            URL url;
            InputStreamReader isReader = null;
            BufferedReader bufReader = null;
            try {
                url = new URL(params[0]);
                URLConnection urlConnection = url.openConnection(); //打开数据流
                // Any other connection type reads nothing and leaves failed false, so the listener
                // receives "" as a successful result.
                if (urlConnection instanceof HttpURLConnection) {
                    HttpURLConnection conn = (HttpURLConnection) urlConnection;
                    isReader = new InputStreamReader(conn.getInputStream(), LOCAL_CHARSET_TYPE); //设置字符集格式
                    bufReader = new BufferedReader(isReader);   //装饰读取流

                    String preLine;

                    // readLine strips line terminators and lines are joined with no separator, so
                    // "a\nb" arrives as "ab".
                    while ((preLine = bufReader.readLine()) != null) { //读取数据流
                        resultBuffer.append(preLine);
                    }
                }

            } catch (MalformedURLException eMURL) {
                // result keeps the message only for logging. Once failed is set, null is returned
                // even if part of the content was already read.
                failed = true;
                result = eMURL.getMessage();
                Logger.e(TAG, result);
            } catch (UnsupportedEncodingException eUEE) {
                failed = true;
                result = eUEE.getMessage();
                Logger.e(TAG, result);
            } catch (IOException eIO) {
                failed = true;
                result = eIO.getMessage();
                Logger.e(TAG, result);
            } finally {
                closeReader(isReader, bufReader);
            }
            return failed ? null : resultBuffer.toString();    //把数据流转化为String类型
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only calls super, because nothing in the task calls publishProgress.
            super.onProgressUpdate(values);
        }


        @Override
        protected void onCancelled() {
            // AsyncTask calls this on the main thread instead of onPostExecute after cancellation,
            // so a listener gets either onCancel or a result, never both.
            super.onCancelled();
            if (listener != null) {
                listener.onCancel();
            }
        }

        /**
         * Runs on the main thread with the string returned by doInBackground, which may be empty,
         * or null when reading failed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (listener != null) {
                if (result == null) {
                    listener.readContentFailed();
                    return;
                }
                listener.onDownloadFinished(result);
            }
        }

    }

    public void excute() {

        // A new task is needed each time because an AsyncTask instance can be executed only once;
        // a second execute throws IllegalStateException.
        GetFileStringByUrl.DownloadFileStringAsyncTask asyncTask = new GetFileStringByUrl.DownloadFileStringAsyncTask();

        asyncTask.execute(url);
    }

}
