package kr.co.quaderen.common;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BooksXml;
import kr.co.quaderen.xml.ResultXml;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class TaskManager {

    public static class SearchStringTask extends AsyncTask<String, Integer, Boolean> {

        private HttpClient mHttpclient = null;
        private InputStream mInputStm = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mHttpclient = null;
            mInputStm = null;

        }

        @Override
        protected Boolean doInBackground(String... aryParams) {

            boolean retValue = true;
            mHttpclient = new DefaultHttpClient();
            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            try {
                String strUrl = CommonUse.getString(R.string.connect_address) + "/" + aryParams[0];
                CommonUse.printLog("D", "SearchStringTask [request url=" + strUrl + "]");
                HttpGet httpget = new HttpGet(strUrl);
                HttpResponse response = mHttpclient.execute(httpget);

                HttpEntity entityResponse = response.getEntity();
                mInputStm = entityResponse.getContent();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                String strResult = booksXml.parse();
                if (null != strResult && strResult.equals("0")) {

                    int bookSize = booksXml.getBooksData().size();
                    for (int vCount=0;vCount<bookSize;vCount++) {
                        final BooksData bookData;
                        if (DataWarehouse.mListSortAsc) {
                            bookData = booksXml.getBooksData().get(vCount);
                        }
                        else {
                            bookData = booksXml.getBooksData().get(bookSize-(vCount+1));
                        }


                        if (CommonUse.existBooksData(DataWarehouse.mAryBooksData, bookData.getId()) >= 0) {
                            //already exist data
                            CommonUse.printLog("I", "SearchStringTask already exist bood data [id=" + bookData.getId() + "] [title=" + bookData.getTitle() + "]");
                            continue;
                        }

                        DataWarehouse.mAryBooksData.add(bookData);
                    }
                    CommonUse.printLog("D", "SearchStringTask [dataSize=" + DataWarehouse.mAryBooksData.size() + "]");
                }
                else {
                    CommonUse.printLog("E", "SearchStringTask xml parsing error");
                    retValue = false;
                }


            }
            catch (Exception e) {
                CommonUse.print(e);
                retValue = false;
            }



            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (null != mInputStm) {
                    mInputStm.close();
                }
            } catch (IOException ex) {
                CommonUse.print(ex);
            }

            if (null != mHttpclient) {
                mHttpclient.getConnectionManager().shutdown();
            }


            CommonUse.sendMessage(DataWarehouse.mHandlerSearchFrag, 11520, 11521, 0, null);

            super.onPostExecute(result);
        }
    }

    public static class StoreSearchStringTask extends AsyncTask<String, Integer, Boolean> {

        private HttpClient mHttpclient = null;
        private InputStream mInputStm = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mHttpclient = null;
            mInputStm = null;

        }

        @Override
        protected Boolean doInBackground(String... aryParams) {

            boolean retValue = true;
            mHttpclient = new DefaultHttpClient();
            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            try {
                String strUrl = CommonUse.getString(R.string.connect_address) + "/" + aryParams[0];
                CommonUse.printLog("D", "[TaskManager] StoreSearchStringTask [request url=" + strUrl + "]");
                HttpGet httpget = new HttpGet(strUrl);
                HttpResponse response = mHttpclient.execute(httpget);

                HttpEntity entityResponse = response.getEntity();
                mInputStm = entityResponse.getContent();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                String strResult = booksXml.parse();
                if (null != strResult && strResult.equals("0")) {

                    int bookSize = booksXml.getBooksData().size();
                    for (int vCount=0;vCount<bookSize;vCount++) {
                        final BooksData bookData;
                        if (DataWarehouse.mListSortAsc) {
                            bookData = booksXml.getBooksData().get(vCount);
                        }
                        else {
                            bookData = booksXml.getBooksData().get(bookSize-(vCount+1));
                        }

                        if (CommonUse.existBooksData(DataWarehouse.mAryBooksData, bookData.getId()) >= 0) {
                            //already exist data
                            CommonUse.printLog("I", "[TaskManager] already exist bood data [id=" + bookData.getId() + "] [title=" + bookData.getTitle() + "]");
                            continue;
                        }

                        DataWarehouse.mAryBooksData.add(bookData);
                    }
                    CommonUse.printLog("D", "[TaskManager] StoreSearchStringTask doInBackground [dataSize=" + DataWarehouse.mAryBooksData.size() + "]");
                }
                else {
                    CommonUse.printLog("E", "[TaskManager] StoreSearchStringTask doInBackground xml parsing error");
                    retValue = false;
                }


            }
            catch (Exception e) {
                CommonUse.print(e);
                retValue = false;
            }



            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (null != mInputStm) {
                    mInputStm.close();
                }
            } catch (IOException ex) {
                CommonUse.print(ex);
            }

            if (null != mHttpclient) {
                mHttpclient.getConnectionManager().shutdown();
            }

            CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 10496, 10498, 0, null);

            super.onPostExecute(result);
        }
    }

    public static class StoreTask extends AsyncTask<String, Integer, Boolean> {

        private HttpURLConnection conn = null;
        private InputStream mInputStm = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mInputStm = null;

            ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_wait));
        }

        @Override
        protected Boolean doInBackground(String... aryParams) {

            boolean retValue = true;

            CommonUse.printLog("D", "[StoreTask] doInBackground [params[0]=" + aryParams[0] + "]");
            try {
                URL murl = new URL(aryParams[0]);
                conn = TaskManager.getConnection(murl);

                int statusCode = conn.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    CommonUse.printLog("D", "########################### response_code = " + statusCode);
                    return false;
                }

                mInputStm = conn.getInputStream();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                String strResult = booksXml.parse();
                if (null != strResult && strResult.equals("0")) {

                    int bookSize = booksXml.getBooksData().size();
                    for (int vCount=0;vCount<bookSize;vCount++) {
                        if (DataWarehouse.mListSortAsc) {
                            DataWarehouse.mAryBooksData.add(booksXml.getBooksData().get(vCount));
                        }
                        else {
                            DataWarehouse.mAryBooksData.add(booksXml.getBooksData().get(bookSize-(vCount+1)));
                        }
                    }
                    CommonUse.printLog("D", "[StoreTask] doInBackground [dataSize=" + DataWarehouse.mAryBooksData.size() + "]");
                }
                else {
                    retValue = false;
                }


            }
            catch (Exception e) {
                CommonUse.print(e);
                retValue = false;
            }



            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (null != mInputStm) {
                    mInputStm.close();
                }
            } catch (IOException ex) {
                CommonUse.print(ex);
            }

            if (null != conn) {
                conn.disconnect();
            }

            ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));

            if (DataWarehouse.mUseStoreFragSearchToolbar) {
                CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 10496, 10498, 0, null);
            }
            else {
                CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 10496, 10497, 0, null);
            }

            super.onPostExecute(result);
        }
    }

    public static class MainFragItemTask extends AsyncTask<String, Integer, Boolean> {

        private HttpURLConnection conn = null;
        private InputStream mInputStm = null;
        private int mnList = 0;

        @Override
        protected void onPreExecute() {
            mInputStm = null;
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... aryParams) {
            boolean retValue = false;

            try {

                mnList = Integer.parseInt(aryParams[0]);
                CommonUse.printLog("D", "[TaskManager] MainFragItemTask [mnList=" + mnList + "]");
                StringBuffer strHttpGetUrl = new StringBuffer();
                strHttpGetUrl.append(CommonUse.getString(R.string.connect_address)).append("/");
                // 0: recommended, 1: bestseller, 2: recent
                switch (mnList) {
                    case 0 :
                        strHttpGetUrl.append(CommonUse.loadMoreUrl(R.string.str_recommend, 0, 8, 0));
                        break;
                    case 1 :
                        strHttpGetUrl.append(CommonUse.loadMoreUrl(R.string.str_bestseller, 0, 8, 0));
                        break;
                    case 2 :
                        strHttpGetUrl.append(CommonUse.loadMoreUrl(R.string.str_recent, 0, 8, 0));
                        break;
                    default :
                        CommonUse.printLog("E", "[TaskManager] MainFragItemTask mslist error [mnList=" + mnList + "]");
                        return false;
                }

                CommonUse.printLog("D", "[TaskManager] MainFragItemTask [url=" + strHttpGetUrl.toString() + "]");

                URL murl = new URL(strHttpGetUrl.toString());
                conn = (HttpURLConnection)murl.openConnection();

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.connect();

                int statusCode = conn.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    CommonUse.printLog("D", "########################### response_code = " + statusCode);
                    return false;
                }

                mInputStm = conn.getInputStream();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                if (booksXml.parse().equals("0")) {
                    switch (mnList) {
                        case 0 :
                            if (null != DataWarehouse.mAryRECOMMANDBooksData)
                                DataWarehouse.mAryRECOMMANDBooksData.clear();

                            DataWarehouse.mAryRECOMMANDBooksData = booksXml.getBooksData();
                            CommonUse.printLog("D", "[TaskManager] MainFragItemTask MAIN_FRAG_LIST_RECOMAND [size=" + DataWarehouse.mAryRECOMMANDBooksData.size() + "]");
                            break;

                        case 1 :
                            if (null != DataWarehouse.mAryBESTBooksData)
                                DataWarehouse.mAryBESTBooksData.clear();

                            DataWarehouse.mAryBESTBooksData = booksXml.getBooksData();
                            CommonUse.printLog("D", "[TaskManager] MainFragItemTask MAIN_FRAG_LIST_BEST  [size=" + DataWarehouse.mAryBESTBooksData.size() + "]");
                            break;

                        case 2 :
                            if (null != DataWarehouse.mAryNEWBooksData)
                                DataWarehouse.mAryNEWBooksData.clear();

                            DataWarehouse.mAryNEWBooksData = booksXml.getBooksData();
                            CommonUse.printLog("D", "[TaskManager] MainFragItemTask MAIN_FRAG_LIST_NEW  [size=" + DataWarehouse.mAryNEWBooksData.size() + "]");
                            break;
                    }
                }
                retValue = true;
            } catch (Exception e) {
                CommonUse.print(e);

            }
            finally {
                try {
                    if (null != mInputStm) {
                        mInputStm.close();
                        mInputStm = null;
                    }

                    if (null != conn) {
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    CommonUse.print(ex);
                }
            }

            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            CommonUse.printLog("D", "[TaskManager MainFragItemTask [result=" + result + "]");
            if (result) {
                if (DataWarehouse.mUseMainFragSearchToolbar) {
                    CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, 10240, 10242, 0, null);
                }
                else {
                    CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, 10240, 10241, 0, null);
                }
            }
            super.onPostExecute(result);
        }
    }

    public static class RemoveAccountTask extends AsyncTask<String, Integer, Boolean> {

        private String mStrUserId = null;
        private String mStrUserPw = null;
        private String mStrResult = "";
        private String mStrResultMsg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mStrResult = "";
            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, 10112, 10113, 1, R.string.msg_wait);
        }

        @Override
        protected Boolean doInBackground(String... aryParams) {
            boolean bRetValue = true;
            mStrUserId = aryParams[0];
            mStrUserPw = aryParams[1];

            InputStream inputStm = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            String strUrl = CommonUse.getRemoveAccountUrl(mStrUserId, mStrUserPw);
            // the url carries the user's credentials, so it is not logged
            CommonUse.printLog("D", "doInBackground [remove account request]");
            HttpGet httpget = new HttpGet(strUrl);

            try {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entityResponse = response.getEntity();
                inputStm = entityResponse.getContent();

                BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm), 16);
                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line);
                }

                ResultXml resultXml = new ResultXml(strBuilder.toString());
                mStrResult = resultXml.parse();
                mStrResultMsg = resultXml.getResultMsg();
            }
            catch (Exception e) {
                CommonUse.print(e);
                bRetValue = false;
            }
            finally {

                if (null != inputStm) {
                    try {
                        inputStm.close();
                    } catch (IOException ex) {
                        CommonUse.print(ex);
                    }
                }
                httpclient.getConnectionManager().shutdown();

            }

            return bRetValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, 10112, 10113, 0, R.string.str_null);

            boolean bIsSuccess = false;

            CommonUse.printLog("D", "onPostExecute [result=" + result + "][str result=" + mStrResult + "][str message=" + mStrResultMsg + "]");

            String strMsg = mStrResult;
            if (result) {
                if (null != mStrResult && mStrResult.equals("0")) {
                    bIsSuccess = true;
                    if (null != mStrResultMsg && !mStrResultMsg.equals("")) {
                        strMsg = mStrResultMsg;
                    }
                }
            }

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, 10112, 10115, bIsSuccess ? 1 : 0, strMsg);
        }
    }

}
