package kr.co.quaderen.common;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Arrays;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BookInfoXml;
import kr.co.quaderen.xml.ResultXml;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class TaskManager
{
    /**
     * 비밀번호 수정
     **/
    public static class ModifyPwdTask extends AsyncTask<String, Integer, Boolean>
    {
        private String mStrResult;
        private String mStrResultMsg;

        private String mStrUserId;
        private String mStrUserPw;
        private String mStrNewPw;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            mStrResult = "";

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, 10112,
                    10113, 1, R.string.msg_wait);
        }

        @Override
        protected Boolean doInBackground(String... strPath)
        {
            boolean isSuccess = true;

            mStrUserId = strPath[0];
            mStrUserPw = strPath[1];
            mStrNewPw = strPath[2];

            InputStream inputStm = null;
            HttpClient httpclient = new DefaultHttpClient();

            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            String strUrl = CommonUse.getPasswordModifyUrl(mStrUserId, mStrUserPw, mStrNewPw);
            CommonUse.printLog("D", "doInBackground" + " [mStrUserId=" + mStrUserId + "][mStrUserPw=***][mStrNewPw=***]");
            HttpGet httpget = new HttpGet(strUrl);
            try
            {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entityResponse = response.getEntity();

                inputStm = entityResponse.getContent();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm),
                        16);

                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while ((line = bufReader.readLine()) != null)
                    strBuilder.append(line);

                ResultXml resultXml = new ResultXml(strBuilder.toString());

                mStrResult = resultXml.parse();
                mStrResultMsg = resultXml.getResultMsg();
            } catch (Exception e)
            {
                isSuccess = false;
                CommonUse.print(e);
            } finally
            {
                if (inputStm != null)
                {
                    try
                    {
                        inputStm.close();
                    } catch (IOException e)
                    {
                        CommonUse.print(e);
                    }
                }

                httpclient.getConnectionManager().shutdown();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, 10112,
                    10113, 0, R.string.str_null);

            boolean isSuccess = false;
            CommonUse.printLog("D", "onPostExecute" + " [result=" + result + "]"
                    + "[str result=" + mStrResult + "][str message=" + mStrResultMsg + "]");
            String strResult = mStrResult;
            if (result && mStrResult != null && mStrResult.equals("0"))
            {
                isSuccess = true;

                if (mStrResultMsg != null && !mStrResultMsg.equals(""))
                    strResult = mStrResultMsg;
            }

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, 10112,
                    10114, isSuccess == false ? 0 : 1, strResult);
        }

    }

    /**
     * 로그인
     **/
    public static class LoginTask extends AsyncTask<String, Integer, Boolean>
    {
        private String mStrUserId;
        private String mStrPwd;

        private String mStrResult;
        private String mStrResultMsg;
        private String mStrAPIName;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            mStrResult = "";

            CommonUse.sendMessage(
                    DataWarehouse.loginPopupMessageHandler,
                    9984,
                    9985,
                    1,
                    R.string.msg_wait);
        }

        @Override
        protected Boolean doInBackground(String... strPath)
        {
            boolean isSuccess = true;

            InputStream inputStm = null;
            HttpClient httpclient = new DefaultHttpClient();

            try
            {
                mStrUserId = strPath[0];
                mStrPwd = strPath[1];
                mStrPwd = URLEncoder.encode(mStrPwd, "UTF-8");
                mStrAPIName = strPath[2];

                CommonUse.printLog("D", "[LoginTask] doInBackground" + " [mStrUserId=" + mStrUserId + "][mStrPwd=***][mStrAPIName=" + mStrAPIName +
                        "]");

                HttpParams httpParam = new BasicHttpParams();
                HttpProtocolParams.setContentCharset(httpParam, "utf-8");
                HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
                HttpConnectionParams.setSoTimeout(httpParam, 10000);

                String strLoginUrl;
                if (DataWarehouse.mUserLogin)
                    strLoginUrl = CommonUse.getAppUserLoginUrl(mStrUserId, mStrPwd, mStrAPIName);
                else
                    strLoginUrl = CommonUse.getLoginUrl(mStrUserId, mStrPwd);

                if (strLoginUrl == null || strLoginUrl.equals(""))
                    isSuccess = false;
                else
                {
                    HttpGet httpget = new HttpGet(strLoginUrl);

                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entityResponse = response.getEntity();

                    inputStm = entityResponse.getContent();
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm), 16);

                    StringBuilder strBuilder = new StringBuilder();

                    String line;
                    while ((line = bufReader.readLine()) != null)
                    {
                        strBuilder.append(line);
                        strBuilder.append("\r\n");
                    }

                    ResultXml resultXml = new ResultXml(strBuilder.toString());

                    mStrResult = resultXml.parse();
                    mStrResultMsg = resultXml.getResultMsg();
                }
            } catch (Exception e)
            {
                isSuccess = false;
                CommonUse.print(e);
            } finally
            {
                if (inputStm != null)
                {
                    try
                    {
                        inputStm.close();
                    } catch (IOException e)
                    {
                        CommonUse.print(e);
                    }
                }
                httpclient.getConnectionManager().shutdown();
            }

            return isSuccess;
        }


        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            boolean isSuccess = false;

            {
                CommonUse.sendMessage(
                        DataWarehouse.loginPopupMessageHandler,
                        9984,
                        9985,
                        0,
                        R.string.str_null);
            }

            if (result == true && mStrResult != null && mStrResult.equals("0"))
                isSuccess = true;

            if (mStrAPIName != null && mStrAPIName.equals("authorlogin"))
            {
                int result2 = -1;

                try
                {
                    result2 = Integer.parseInt(mStrResult);
                } catch (Exception e)
                {
                    CommonUse.printLog(
                            "E",
                            "[LoginTask] onPostExecute" + " [result=" + mStrResult + "]");
                }

                CommonUse.sendMessage(
                        DataWarehouse.loginPopupMessageHandler,
                        9984,
                        9988,
                        result2,
                        mStrResultMsg);
            } else
            {
                CommonUse.sendMessage(
                        DataWarehouse.loginPopupMessageHandler,
                        9984,
                        9986,
                        isSuccess == false ? 0 : 1,
                        mStrResult);
            }
        }

    }

    /**
     * 독서기록 전송
     **/
    public static class SendSectionStatisticsTask extends AsyncTask<String, Integer, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try
            {
                CommonUse.printLog(
                        "D",
                        "onPreExecute");
            } catch (Exception e)
            {
                CommonUse.print(e);
            }
        }

        @Override
        protected Boolean doInBackground(String... strPath)
        {
            boolean isSuccess = false;

            InputStream inputStm = null;

            HttpClient httpclient = null;

            try
            {
                CommonUse.printLog(
                        "D",
                        "[SendSectionStatisticsTask] doInBackground");

                httpclient = new DefaultHttpClient();

                HttpParams httpParam = new BasicHttpParams();
                HttpProtocolParams.setContentCharset(httpParam, "utf-8");
                HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
                HttpConnectionParams.setSoTimeout(httpParam, 10000);

                HttpPost httpPost = new HttpPost(CommonUse.sendSectionStatisticsUrl());
                httpPost.addHeader("Content-type", "application/json;charset=utf-8");
                StringEntity se = new StringEntity(CommonUse.getSectionStatisticsJSONObject(), "UTF8");

                se.setContentType("text/xml");
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=utf-8"));

                httpPost.setEntity(se);

                HttpResponse response = httpclient.execute(httpPost);

                CommonUse.printLog(
                        "D",
                        "[SendSectionStatisticsTask]" +
                                " [response=" + response.toString() + "]");

                HttpEntity entityResponse = response.getEntity();
                inputStm = entityResponse.getContent();

                BufferedReader bufReader = new BufferedReader(
                        new InputStreamReader(inputStm),
                        16);

                StringBuilder strBuilder = new StringBuilder();

                String line;
                while ((line = bufReader.readLine()) != null)
                {
                    strBuilder.append(line);

                    if (DataWarehouse.mUseTestSectionStatistics)
                    {
                        CommonUse.printLog(
                                "D",
                                "[SendSectionStatisticsTask]" +
                                        " [response=" + line + "]");
                    }

                    strBuilder.append("\r\n");
                }

                ResultXml resultXml = new ResultXml(strBuilder.toString());

                int retValue = Integer.parseInt(resultXml.parse());

                if (retValue == 0)
                {
                    CommonUse.printLog(
                            "I",
                            "[SendSectionStatisticsTask] send success delete section info" +
                                    " [retValue=" + retValue + "]");

                    CommonUse.sendMessage(
                            DataWarehouse.mHandlerMainService,
                            8224,
                            8226,
                            0,
                            null);

                    isSuccess = true;
                } else
                {
                    CommonUse.printLog(
                            "W",
                            "[SendSectionStatisticsTask] send failed" +
                                    " [retValue=" + retValue + "]");
                }
            } catch (Exception e)
            {
                CommonUse.print(e);
            } finally
            {
                if (inputStm != null)
                {
                    try
                    {
                        inputStm.close();
                    } catch (Exception e)
                    {
                        CommonUse.print(e);
                    }
                }

                httpclient.getConnectionManager().shutdown();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            try
            {
                CommonUse.printLog(
                        "D",
                        "[SendSectionStatisticsTask] onPostExecute" +
                                " [result=" + result + "]");

                CommonUse.sendMessage(
                        DataWarehouse.mHandlerMainService,
                        8224,
                        8227,
                        0,
                        null);
            } catch (Exception e)
            {
                CommonUse.print(e);
            }
        }

    }

    /**
     * 테스트 단말용 MBOOK 로드
     **/
    static public class MBookTesterUserMBookLoad extends AsyncTask<String, Integer, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            CommonUse.printLog(
                    "D",
                    "onPreExecute");
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean retValue = false;

            try
            {
                File folder = new File(CommonUse.getAppStorgeFolderPath());
                File[] folderFile = folder.listFiles();

                // Newest first by last-modified time
                Pair[] pairs = new Pair[folderFile.length];
                int i;
                for (i = 0; i < folderFile.length; i++)
                    pairs[i] = new Pair(folderFile[i]);
                Arrays.sort(pairs);
                for (i = 0; i < folderFile.length; i++)
                    folderFile[i] = pairs[i].f;

                int nLen = folderFile.length;
                int nCount;
                for (nCount = 0; nCount < nLen; nCount++)
                {
                    String strDirectory = CommonUse.bookCheck(folderFile[nCount].getName());
                    if (strDirectory == null || strDirectory.equals(""))
                    {
                        CommonUse.printLog(
                                "D",
                                "doInBackground" +
                                        " not found book [book id=" + folderFile[nCount].getName() + "]");
                        continue;
                    }

                    if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone )
                    {
                        if(folderFile[nCount].getName().equals(CommonUse.getStandAloneContentFolderName(DataWarehouse.mIsTablet)))
                        {
                            CommonUse.printLog(
                                    "D",
                                    "doInBackground" +
                                            " no mbooktester skip Standalone app [folder_id=" + folderFile[nCount].getName() + "]");
                            continue;
                        }
                    }

                    StringBuffer strInfoPath = new StringBuffer();
                    strInfoPath.append(strDirectory).append("/BookInfo.xml");
                    CommonUse.printLog(
                            "D",
                            "doInBackground" + " [strPath=" + strInfoPath.toString() + "]");

                    BookInfoData bookInfoData = new BookInfoXml(strInfoPath.toString()).parse();

                    BooksData bookData = new BooksData();
                    bookData.setId(folderFile[nCount].getName());
                    bookData.setThumbnail(bookInfoData.getCoverThumbnail());
                    bookData.setTitle(bookInfoData.getBookTitle());
                    bookData.setSubTitle(bookInfoData.getSubTitle());
                    bookData.setAuthor(bookInfoData.getAuthor());
                    bookData.setPublisher(bookInfoData.getPublisher());
                    bookData.setPages("" + bookInfoData.getTotalPage());
                    bookData.setDescription(bookInfoData.getDescription());
                    bookData.setOrderId("" + nCount);

                    int udateMode =
                            CommonUse.isContentExist(folderFile, bookData.getId()) == true ?
                                    2 :
                                    1;

                    CommonUse.updateMBookToDB(bookData, udateMode);
                }

                retValue = true;
            } catch (Exception e)
            {
                CommonUse.print(e);
            }

            return retValue;
        }

        private BookInfoXml BookInfoXml(String string)
        {
            return null;
        }

        @Override
        protected void onPostExecute(Boolean retValue)
        {
            CommonUse.printLog(
                    "D",
                    "onPostExecute" +
                            " [result=" + retValue + "]");

            super.onPostExecute(retValue);

            // 화면 갱신하기
            CommonUse.sendMessage(
                    DataWarehouse.mHandlerSingleCategoryFrag,
                    8704,
                    8710,
                    0,
                    null);

            CommonUse.sendMessage(
                    DataWarehouse.mHandlerMainActivity,
                    8448,
                    8453,
                    1,
                    null);


        }

        class Pair implements Comparable
        {
            public File f;
            public long t;

            public Pair(File file)
            {
                f = file;
                t = file.lastModified();
            }

            @Override
            public int compareTo(Object o)
            {
                long u = ((Pair) o).t;
                return t < u ? 1 : (t == u ? 0 : -1);
            }
        }
    }
}
