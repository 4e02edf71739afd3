package kr.co.quaderen.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.quaderen.viewer25.SDBookViewerActivity;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.quaderen.activity.ViewerPage;
import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BookInfoXml;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommonUse {
	public static synchronized ArrayList<String> getcontentIdList() {
		ArrayList<String> aryIdList = new ArrayList<String>();
		File[] fileList;
		
		String fileName = new String();
		fileList = getContentList();
		
		if ( fileList != null ) {
			if ( fileList.length > 0 ) {
				for ( File fileTemp : fileList ) {
					if ( fileTemp.isDirectory() ) {						
						fileName = fileTemp.getName();
						if ( fileName.equals("mbook_preview") || fileName.equals("cover_folder") || fileName.indexOf("user_ad") >= 0 ) {
							continue;
						}
						
						aryIdList.add(fileTemp.getName());
					}
				}
			}
		}
		
		return aryIdList;
	}

	public static synchronized File[] getContentList() {
		File folder = null;
		
		try {
			folder = new File(getAppStorgeFolderPath());
			
			if ( folder == null ) {
				return null;
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return folder.listFiles();
	}
	
	public static synchronized File[] getPreviewContentList() {
		File folder = null;
		
		try {
			folder = new File(getAppPreviewStorgeFolderPath());
			if ( folder == null ) {
				return null;
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return folder.listFiles();
	}
	
	public static synchronized boolean isContentExist(String strId) {
		boolean retValue = false;
		
		try {
			retValue = isContentExist(getContentList(), strId);
		} catch ( Exception e ) {
			print(e);
		}
		
		return retValue;
	}
	
	public static synchronized boolean isContentExist(File[] contentNm, String strId) {
		boolean retValue = false;

		if ( contentNm == null ) {
			return retValue;
		}		
		
		try {
			for ( int i = 0; i < contentNm.length; i++ ) {				
				if ( contentNm[i].getName().equals(strId) ) {
					retValue = true;
					break;
				}
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return retValue;
	}
	
	public static synchronized boolean isBookIdFind(String strBookId) {
		boolean retValue = false;
		
		try {
			retValue = CommonUse.checkPurchaseBookId(strBookId);
			if (!retValue) {
				retValue = CommonUse.checkPurchaseBookId("a" + DataWarehouse.mStrMBookListFolderID);
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return retValue;
	}
	
	public static String transUrltoFileName( String url ) {
		String retValue = new String();
		
		try {
		String strFormat = url.substring(url.lastIndexOf("."), url.length());
		
		retValue = url.substring(0, url.lastIndexOf("."));
		
		retValue = retValue.replace("/", "_");
		retValue = retValue.replace(":", "_");
		
		retValue += strFormat;
		} catch ( Exception e ) {
			print( e );
		}
		
		return retValue;
	}
	
    public static synchronized boolean isPreviewContentExiistinDB(final String strId) {
    	boolean retValue = false;
    	
    	Cursor cursor = null;
    	
    	try {    		
	    	StringBuffer strWhere = new StringBuffer();
	    	// quotes in the id are doubled so it stays inside the SQL string literal
	    	strWhere.append("book_id").append("='").append(String.valueOf(strId).replace("'", "''")).append("'");
	    	
	    	DataWarehouse.dbMng.connectMng(true);
	    	cursor = DataWarehouse.dbMng.dataSelect("tb_preview_book_list", TableInfo.TablePreviewBookList.COLS, strWhere.toString(), null);
	    	
	    	if ( cursor.getCount() > 0 ) {
	    		retValue = true;
	    	}
    	} catch ( Exception e ) {
    		print( e );
    	} finally {
    		if ( cursor != null ) {
    			cursor.close();
    		}
	    	DataWarehouse.dbMng.connectMng(false);
    	}
    	
    	return retValue;
    }
    
    public static synchronized void updatePreviewBook(final String strId, final int state) {    	
    	
    	try {
	    	StringBuffer strWhere = new StringBuffer();
	    	strWhere.append("book_id").append("='").append(String.valueOf(strId).replace("'", "''")).append("'");
	    	
	    	ContentValues contentValue = new ContentValues();
	    	contentValue.put("download_state", state);
	    	
	    	DataWarehouse.dbMng.connectMng(true);
	    	int updateCount = DataWarehouse.dbMng.dataUpdate("tb_preview_book_list", contentValue, strWhere.toString());
	    	
	    	// no existing row: insert a new one
	    	if ( updateCount <= 0 ) {
	    		contentValue.put("book_id", strId);
	    		contentValue.put("download_date", getTodayDate());
	    		
	    		DataWarehouse.dbMng.dataInsert("tb_preview_book_list", contentValue);
	    	}
    	} catch ( Exception e ) {
    		print( e );
    	} finally {
    		DataWarehouse.dbMng.connectMng(false);
    	}
    }
    
    public static synchronized int getPreviewBookState(final String strId) {
    	int retValue = 512;
    	Cursor cursor = null;
    	
    	try {
	    	StringBuffer strWhere = new StringBuffer();
	    	strWhere.append("book_id").append("='").append(String.valueOf(strId).replace("'", "''")).append("'");
	    	
	    	DataWarehouse.dbMng.connectMng(true);
	    	cursor = DataWarehouse.dbMng.dataSelect("tb_preview_book_list", TableInfo.TablePreviewBookList.COLS, strWhere.toString(), null);
	    	
	    	if ( cursor.getCount() > 0 ) {
	    		retValue = getCursorInt(cursor, "download_state");
	    	}
    	} catch ( Exception e ) {
    		print( e );
    	} finally {
    		if ( cursor != null ) {
    			cursor.close();
    		}
	    	DataWarehouse.dbMng.connectMng(false);
    	}
    	
    	return retValue;
    }
    
	public static boolean checkLogin() {
    	boolean retValue = false;
    	
    	if ( DataWarehouse.mUseLogin == true ) {
        	if ( DataWarehouse.mStrUserId.equals("") ) {
        		retValue = false;
        	} else {
        		retValue = true;
        	}
    	}
    	
    	return retValue;
    }
    
	public static boolean logOut() {
    	boolean retValue = false;
    	
    	SharedPreferences pref = null;
    	
    	if ( DataWarehouse.mUseLogin == false ) {
        	CommonUse.printLog("E", "[CommonUse] logOut not use login");
        	
        	return retValue;
    	} else {
    		if ( DataWarehouse.mainCtx != null ) {
    	    	pref = DataWarehouse.mainCtx.getSharedPreferences("pref", 0);
    		} else if ( DataWarehouse.mainActCtx != null ) {
    	    	pref = DataWarehouse.mainActCtx.getSharedPreferences("pref", 0);
    		} else {
            	CommonUse.printLog("E", "[CommonUse] logOut  context error");
            	
            	return retValue;    			
    		}
    		
	    	SharedPreferences.Editor editor = pref.edit();
			
			editor.putString(getString(R.string.user_id), "");
			editor.putString(getString(R.string.user_pw), "");
			editor.putBoolean(getString(R.string.auto_login), false);
			editor.commit();
			
			DataWarehouse.mStrUserId = "";
	
			retValue = true;
    	}
		
		return retValue;
    }
    
    public static boolean loadViewer(Activity activity, String strBookId) {
    	boolean retValue = false;
    	Intent intent = null;
    	
		try {
	    	String strDirectory = CommonUse.bookCheck(strBookId);
	    	
			if ( strDirectory == null ) {
				CommonUse.printLog("E", "[CommonUse] loadViewer " + "[strBookId=" + strBookId + "]");
				return retValue; 
			}
			
    		BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
    		BookInfoData bookInfoData = bookInfoXml.parse();
    		
    		int nViewMode = bookInfoData.getViewMode();
    		
			intent = new Intent(activity, ViewerPage.class);
			
			intent.putExtra("book_id", strBookId);
			intent.putExtra("view_mode", nViewMode);
			intent.putExtra("viewer_level", CommonUse.getViewerLevel());
			intent.putExtra("preview_mode", "false");
			
			activity.startActivityForResult(intent, 7);
			
			retValue = true;
		} catch ( Exception e ) {
			print( e );
		}    	
    	
    	return retValue;
    }
    
    public static boolean loadViewer25(Activity activity, String strBookId) {
    	boolean retValue = false;
    	Intent intent = null;
    	
		try {
	    	String strDirectory = CommonUse.bookCheck(strBookId);
	    	
			if ( strDirectory == null ) {
				return retValue;
			}
			
			intent = new Intent(activity, SDBookViewerActivity.class);
			intent.putExtra("book_path", strDirectory);
			intent.putExtra("book_id", strBookId);
			
			activity.startActivityForResult(intent, 7);
			
			retValue = true;
		} catch ( Exception e ) {
			print( e );
		}    	
    	
    	return retValue;
    }
    
    public static boolean isPreviewBookExist(String strBookId) {
    	boolean retValue = true;
    	
    	try {
    		if ( !CommonUse.isPreviewContentExiistinDB(strBookId) || 
    				CommonUse.getPreviewBookState(strBookId) != 515 ) {
    			retValue = false;
    		}
    	} catch ( Exception e ) {
    		print( e );
    	}
    	
    	return retValue;
    }
    
    public static void loadPreviewViewer(Activity activity, String strBookId) {
    	try {
	    	String strDirectory = CommonUse.previewBookCheck(strBookId);
	    	
	    	if ( strDirectory != null ) {	    		
	    		BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
	    		BookInfoData bookInfodata = bookInfoXml.parse();
	    		
	    		int nViewMode = bookInfodata.getViewMode();
	    		
	    		Intent intent = new Intent(activity, ViewerPage.class);
				
				intent.putExtra("book_id", strBookId);
				intent.putExtra("view_mode", nViewMode);
				intent.putExtra("viewer_level", CommonUse.getViewerLevel());
				intent.putExtra("preview_mode", "true");
				
				if ( DataWarehouse.mUseHarmonyPlus == true ) {
					
					activity.startActivityForResult(intent, 7);
				} else {
				
					activity.startActivity(intent);
				}
				
			}
			
    	} catch ( Exception e ) {
    		print( e );
    	}
    }
    
    public static void loadingViewerV2(Context context, String strBookID) {
    	Intent intent = new Intent(context, ViewerV2S01.class);
    	intent.putExtra("book_id", strBookID);
    	
		Activity activity = (Activity) context;
		activity.startActivityForResult(intent, 7);
    }
    
    public static boolean loadingMBookV2(String strMBookURI, TaskManager.QuaderenAsyncTaskResult listener) {
    	boolean retValue = false;
    	
    	try {
    		String strBookId = strMBookURI.substring(strMBookURI.lastIndexOf("/") + 1, strMBookURI.length());
    						
	   		File[] folderNames = new File(strMBookURI).listFiles(new FilenameFilter() {	   			
			    @Override
			    public boolean accept(File dir, String name) {
			        return name.toLowerCase().endsWith(".mbook");
			    }
			});	
	   		
	   		if ( folderNames == null || folderNames.length <= 0 ) {
	   			PrintLog.printSystem("E", "loadingMBook error: MBook folder not found " + "[mbook folder=" + strMBookURI + "]");
	   			return retValue;
	   		}
	   		
	   		String s = folderNames[0].toString();
	   		
			StringBuilder strBookInfo = new StringBuilder();
			strBookInfo.append(s).append("/BookInfo.xml");		
			
			File infoXml = new File(strBookInfo.toString());

			if ( infoXml.exists() == false ) {
				PrintLog.printSystem("E", "loadingMBook error: Book info not found " + "[mbook folder=" + s + "]");
				return retValue;
			}
			
			PrintLog.printViewer("D", "loadingMBook " + "[mbook url=" + s + "]");
			
			TaskManager.RunTask(Consts.enmTaskIndex.mbook_loading, true, 
					                   listener, "mbook_loading", strBookInfo.toString(), strBookId);
			
			retValue = true;
    	} catch ( Exception e ) {
    		PrintLog.print( e );
    	}
    	
    	return retValue;
    }
    
    // cuts a version string such as "2.5.1" down to "2.5" so it parses as a float
    public static String floatStringFrom(String str) {
		int pointIdx1 = str.indexOf('.');
		
		if ( pointIdx1 >= 0 ) {
			int pointIdx2 = str.indexOf('.', pointIdx1 + 1);
			
			if ( pointIdx2 >= 0 ) {			
				return str.substring(0, pointIdx2);
			}
		}
		
		return str;
	}

	public static boolean loadingMBook(String strMBookURI, TaskManager.QuaderenAsyncTaskResult listener, Activity activity) {
    	boolean retValue = false;
    	
    	try {
    		String strBookId = strMBookURI.substring(strMBookURI.lastIndexOf("/") + 1, strMBookURI.length());
    						
	   		File[] folderNames = new File(strMBookURI).listFiles(new FilenameFilter() {	   			
			    @Override
			    public boolean accept(File dir, String name) {
			        return name.toLowerCase().endsWith(".mbook");
			    }
			});	
	   		
	   		if ( folderNames == null || folderNames.length <= 0 ) {
	   			PrintLog.printSystem("E", "loadingMBook error: MBook folder not found " + "[mbook folder=" + strMBookURI + "]");
	   			return retValue;
	   		}
	   		
	   		String s = folderNames[0].toString();
	   		
			StringBuilder strBookInfo = new StringBuilder();
			strBookInfo.append(s).append("/BookInfo.xml");		
			
			File infoXml = new File(strBookInfo.toString());

			if ( infoXml.exists() == false ) {
				PrintLog.printSystem("E", "loadingMBook error: Book info not found " + "[mbook folder=" + s + "]");
				return retValue;
			}
			
			PrintLog.printViewer("D", "loadingMBook " + "[mbook url=" + s + "]");
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;

			try {
				db = dbf.newDocumentBuilder();			
				Document document = db.parse(infoXml);
				
				NodeList nodeList = document.getElementsByTagName("Version");
				
				String strVersion = nodeList.item(0).getTextContent();
				float nVersion = Float.valueOf(floatStringFrom(strVersion));
		          
				// the book format version picks the viewer
				if ( nVersion >= 2.5 ) {
					retValue = loadViewer25(activity, strBookId);
		        } else if ( nVersion >= 2.0 ) {
					TaskManager.RunTask(Consts.enmTaskIndex.mbook_loading, true, 
							                   listener, "mbook_loading", strBookInfo.toString(), strBookId);
					
					retValue = true;
				} else {
		           retValue = loadViewer(activity, strBookId);
		        }
			} catch ( ParserConfigurationException e ) {
				print(e);
			} catch ( SAXException e ) {
				print(e);
			} catch ( IOException e ) {
				print(e);
			}
			   
    	} catch ( Exception e ) {
    		print( e );
    	}
    	
    	return retValue;
    }
	
	public static String getDeviceID(Context context) {
    	return Installation.id(context);
    }
	
	public static String downUrl(String strPrice, String strBookId, String strHtm, boolean previewDownload) {
    	String strUUID = Installation.id(DataWarehouse.mainCtx);
    	StringBuffer strUrl = new StringBuffer();
    	String strContentType;
    	
    	if ( DataWarehouse.mUsePreviewMBook && previewDownload == true ) {
			strContentType = getString(R.string.str_content_type) + "BA";
		} else if ( DataWarehouse.mIsTablet == true ) {
    		strContentType = getString(R.string.str_content_type) + "AA";
    	} else {
    		if ( CommonUse.getModelName().equals("Nexus 7") ) {
    			CommonUse.printLog("I", "[CommonUse] downUrl change device type for Nexus 7 [content type=AA]");
    			
    			strContentType = getString(R.string.str_content_type) + "AA";
    		} else {
    			strContentType = getString(R.string.str_content_type) + "AB";
    		}
    	}
    	
    	if ( DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true ) {

    		String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
    		
    		if ( strServerUrl.indexOf("http://") < 0 ) {
    			strServerUrl = "http://" + strServerUrl;
    		}
    		
    		String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
    		if ( !strLastString.equals("\\") && !strLastString.equals("/") ) {
    			strServerUrl += "/";
    		}
    		
    		strUrl.append(strServerUrl);
    	} else {
    		strUrl.append(getString(R.string.connect_address)).append("/");
    	}
    	
    	strUrl.append(strHtm);
    	
    	if ( strPrice != null ) {
    		if ( Double.parseDouble(strPrice) > 0.0 ) {
    			strUrl.append("?").append("isfree=").append("n");
    		} else {
    			strUrl.append("?").append("isfree=").append("y");
    		}
    	} else {
    		strUrl.append("?").append("isfree=").append("y");
    	}
    	
    	
    	if ( DataWarehouse.mUseLogin == true && checkLogin() == true ) {
    		SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", 0);
        	DataWarehouse.mStrUserId = pref.getString(getString(R.string.user_id), "");
        	String strUserPw = pref.getString(getString(R.string.user_pw), "");
        	
        	try {
        		strUrl.append("&").append("userid=").append(URLEncoder.encode(DataWarehouse.mStrUserId, "UTF-8"));
        		strUrl.append("&").append("userpw=").append(URLEncoder.encode(strUserPw, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        	
        	if ( DataWarehouse.mUserLogin && strHtm.equals(getString(R.string.downconfirm_htm)) ) {
            	strUrl.append("&").append(getString(R.string.str_app_id)).append(DataWarehouse.mStrPushID);
            	strUrl.append("&").append(getString(R.string.str_customer_id)).append(DataWarehouse.mStrUserId);
        	}
    	}
    	
    	strUrl.append("&").append("mbookid=").append(strBookId);
    	strUrl.append("&").append(getString(R.string.device_type)).append(getDeviceType());
    	strUrl.append("&").append("deviceid=").append(strUUID);
    	strUrl.append("&").append(strContentType);
    	
    	// the password is masked in the log
    	CommonUse.printLog("D", "[CommonUse] downUrl " + "[strUrl=" + strUrl.toString().replaceAll("userpw=[^&]*", "userpw=***") + "]");
    	
    	return strUrl.toString();
    }
    
    public static String fileDownUrl(String strPrice, String strBookId, String strHtm, boolean previewDownload) {
    	String strUUID = Installation.id(DataWarehouse.mainCtx);
    	StringBuffer strUrl = new StringBuffer();
    	String strContentType;
    	
    	if ( DataWarehouse.mUsePreviewMBook && previewDownload ) {
			strContentType = getString(R.string.str_content_type) + "BA";
		} else if ( DataWarehouse.mIsTablet == true ) {
    		strContentType = getString(R.string.str_content_type) + "AA";
    	} else {
    		if ( CommonUse.getModelName().equals("Nexus 7") ) {
    			CommonUse.printLog("I", "[CommonUse] fileDownUrl change device type for Nexus 7 [content type=AA]");
    			
    			strContentType = getString(R.string.str_content_type) + "AA";
    		} else {
    			strContentType = getString(R.string.str_content_type) + "AB";
    		}
    	}
    	
    	strUrl.append(getString(R.string.file_download_address)).append("/");		
    	strUrl.append(strHtm);
    	
    	if ( strPrice != null ) {
    		if ( Double.parseDouble(strPrice) > 0.0 ) {
    			strUrl.append("?").append("isfree=").append("n");
    		} else {
    			strUrl.append("?").append("isfree=").append("y");
    		}
    	} else {
    		strUrl.append("?").append("isfree=").append("y");
    	}
    	
    	strUrl.append("&").append("mbookid=").append(strBookId);
    	strUrl.append("&").append(getString(R.string.device_type)).append(getDeviceType());
    	strUrl.append("&").append("deviceid=").append(strUUID);
    	strUrl.append("&").append(strContentType);
    	
    	if ( DataWarehouse.mUseLogin && checkLogin() ) {
    		SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", 0);
        	DataWarehouse.mStrUserId = pref.getString(getString(R.string.user_id), "");
        	String strUserPw = pref.getString(getString(R.string.user_pw), "");
        	
        	try {
        		strUrl.append("&").append("userid=").append(URLEncoder.encode(DataWarehouse.mStrUserId, "UTF-8"));
        		strUrl.append("&").append("userpw=").append(URLEncoder.encode(strUserPw, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
    	}
    	
    	// the password is masked in the log
    	CommonUse.printLog("D", "[CommonUse] fileDownUrl " + "[strUrl=" + strUrl.toString().replaceAll("userpw=[^&]*", "userpw=***") + "]");
    	
    	return strUrl.toString();
    }
    
    public static String fileBGDownUrl(String strBookId, String strHtm) {
    	StringBuffer retValue = new StringBuffer();
    	String strUUID = CommonUse.getDeviceID(DataWarehouse.mainCtx);
    	
    	retValue.append(getString(R.string.file_download_address)).append("/");		
    	retValue.append(strHtm);
   	
    	retValue.append("?").append(getString(R.string.device_type)).append(CommonUse.getDeviceType());
    	retValue.append("&").append("deviceid=").append(strUUID);
    	retValue.append("&").append("mbookid=").append(strBookId);
    	
    	CommonUse.printLog("D", "[CommonUse] fileBGDownUrl " + "[strUrl=" + retValue.toString() + "]");
    	
    	return retValue.toString();
    }
	
	public static String getLoginUrl(String strId, String strPwd) {
    	StringBuffer retValue = new StringBuffer();
    	
    	retValue.append(CommonUse.getString(R.string.connect_address)).append("/");		
    	retValue.append(CommonUse.getString(R.string.login_htm));
    	
   		retValue.append("?").append(CommonUse.getString(R.string.userid)).append("=").append(strId);
    	retValue.append("&").append(CommonUse.getString(R.string.userpw)).append("=").append(strPwd);
    	retValue.append("&").append(CommonUse.getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
    	
    	if ( DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester ) {
    		retValue.append("&").append(CommonUse.getString(R.string.param_type)).append("=").append("writer");
    	}
    	
    	// the password is masked in the log
    	String strLogUrl = retValue.toString();
    	if ( strPwd != null && strPwd.length() > 0 ) {
    		strLogUrl = strLogUrl.replace(CommonUse.getString(R.string.userpw) + "=" + strPwd, CommonUse.getString(R.string.userpw) + "=***");
    	}
    	CommonUse.printLog("D", "[CommonUse] getLoginUrl " + "[strUrl=" + strLogUrl + "]");
    	
    	return retValue.toString();
    }
}
