package kr.co.quaderen.common;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import java.io.File;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.seoulselection.R;

/**
 * 일반적인 메소드 모음.
 */
public class CommonUse {

	/**
	 * App 사용자 로그인 Url 리턴<br/>
	 * appuserlogin.htm?userid=[아이디]&userpw=[비밀번호]&app_id=[app_id]
	 * @param strId Id
	 * @param strPwd Password
	 * @param strApiName 새로 바뀐 서비스명
	 * @return App 사용자 로그인 Url
	 */
	public static String getAppUserLoginUrl (String strId, String strPwd, String strApiName) {
		StringBuffer retValue = new StringBuffer();

		retValue.append(getString(R.string.connect_address)).append("/");
		if(strApiName != null && !strApiName.equals("")) {
			retValue.append(strApiName);
		}else {
			retValue.append(getString(R.string.appuserlogin_htm));
		}
		retValue.append("?").append(getString(R.string.userid)).append("=").append(strId);
		retValue.append("&").append(getString(R.string.userpw)).append("=").append(strPwd);
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);

		// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D","[CommonUse] getAppUserLoginUrl [strId="+strId+"]");
		return retValue.toString() ;
	}
	
	/**
	 * 권한 체크 Url 리턴<br/>
	 * authcode=[권한코드]
	 * @param strAuthority 권한 코드
	 * @return 권한체트 Url
	 */
	public static String getAuthorityUrl (String strAuthority) {
		StringBuffer retValue = new StringBuffer();

		retValue.append(getString(R.string.connect_address)).append("/");
		retValue.append(getString(R.string.aughcode_check_htm));
		retValue.append("?").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
		retValue.append("&").append(getString(R.string.authcode)).append(strAuthority);

		printLog("D","[CommonUse] getAuthorityUrl [strUrl="+retValue.toString()+"]");
		return retValue.toString() ;
	}

	/**
	 * 비밀번호 수정 Url 리턴
	 * @param strId Id
	 * @param strPwd 이전 비밀번호
	 * @param strNewPwd 신규 비밀번호
	 * @return 비밀번호 변경 Url
	 */
	public static String getPasswordModifyUrl (String strId, String strPwd, String strNewPwd) {
		StringBuilder retValue = new StringBuilder();

		if(DataWarehouse.mUserLogin) {
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.customer_modify_htm));
			retValue.append("?").append(getString(R.string.str_customer_id)).append(strId);
			retValue.append("&").append(getString(R.string.str_customer_pw)).append(strPwd);
			retValue.append("&").append(getString(R.string.str_change_pw)).append(strNewPwd);
			retValue.append("&").append(getString(R.string.str_appid)).append(DataWarehouse.mStrPushID);
		}else {
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.modify_htm));
			retValue.append("?").append(getString(R.string.userid)).append("=").append(strId);
			retValue.append("&").append(getString(R.string.userpw)).append("=").append(strPwd);
			retValue.append("&").append(getString(R.string.newpw)).append("=").append(strNewPwd);
		}
		// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D","getPasswordModifyUrl [strId="+strId+"]");
		return retValue.toString();
	}

	/**
	 * 회원탈퇴 Url 리턴
	 * @param strId Id
	 * @param strPwd Password
	 * @return 회원탈퇴 Url
	 */
	public static String getRemoveAccountUrl (String strId, String strPwd) {
		StringBuilder retValue = new StringBuilder();

		retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.memberout_htm));
		retValue.append("?").append(getString(R.string.userid)).append("=").append(strId);
		retValue.append("&").append(getString(R.string.userpw)).append("=").append(strPwd);

		// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D","getRemoveAccountUrl [strId="+strId+"]");
		return retValue.toString();
	}

	/**
	 * 나의 서재 Url 생성.
	 * @param strUrl 전달받은 1차 URL.
	 * @param strUserId 사용자 Id.
	 * @param deviceType 기기종류.
	 * @return 나의 서재 Url
	 */
	public static String getNeesUserInfoWebBoxUrl (String strUrl, String strUserId, String deviceType) {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(strUrl).append("&").append("user_id=").append(strUserId).append("&").append("devicetype=").append(deviceType);
		printLog("D","[CommonUse] getNeesUserInfoWebBoxUrl [strUrl="+sbUrl.toString()+"]");
		
		return sbUrl.toString();
	}
	
	/**
	 * 섹션 통계 데이터 송신 Url 리턴
	 * @return 섹션 통계 데이터 송신 Url
	 */
	public static String sendSectionStatisticsUrl() {
		StringBuffer strUrl = new StringBuffer();
		strUrl.append("http://203.0.113.10:3030/");
		strUrl.append(CommonUse.getString(R.string.set_view_data));
		printLog("D","[CommonUse] sendSectionStatisticsUrl [strUrl="+strUrl.toString()+"]");
		return strUrl.toString();
	}
	
	/**
	 * (서버에 데이터가 있을때 추가데이터 가져오는 경우)Book URL 리턴<br/><br/>
	 * 요청페이지, 요청 시작 번호, 아이템 갯수, 가격 옵션
	 * @param requestPage 요청 페이지
	 * @param startPos 요청 시작 번호
	 * @param size 아이템 갯수
	 * @param priceOpt 가격 옵션
	 * @return Book URL
	 */
	public static String loadMoreUrl(int requestPage, int startPos, int size, int priceOpt) {
		StringBuffer retValue = new StringBuffer();
		try {
			retValue.append(getString(requestPage));
			retValue.append("?").append(getString(R.string.str_price_opt)).append(priceOpt);
			retValue.append("&").append(getString(R.string.str_start)).append(startPos);
			retValue.append("&").append(getString(R.string.str_count)).append(size);
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			//Premium Concept 에서는 PUSH ID 가 불필요 하다.
			if(DataWarehouse.mAppCategoryConcept != Consts.enmAppCategoryConcept.concept_premium) {
				retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
			}
			printLog("D", "[CommonUse] loadMoreUrl [url="+retValue.toString()+"]");
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * (서버에 데이터가 있을때 추가데이터 가져오는 경우)Book URL 리턴<br/>
	 * @param nReqPage 요청 페이지
	 * @param nStartPos 시작 cursor
	 * @param nSize 반환 크기
	 * @param strFolderId 카테고리 Id
	 * @return Book URL
	 */
	public static String loadMoreUrl(int nReqPage, int nStartPos, int nSize, String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		
		retValue.append(getString(nReqPage));
		if(nReqPage != R.string.str_store) {
			retValue.append("?");
			retValue.append(getString(R.string.str_price_opt));
			retValue.append("0");
		}else {
			retValue.append("?");
			retValue.append(getString(R.string.str_folder_id));
			retValue.append(strFolderId);
		}
		if(nStartPos >= 0 && nSize > 0) {
			retValue.append("&");
			retValue.append(getString(R.string.str_start));
			retValue.append(nStartPos);
			retValue.append("&");
			retValue.append(getString(R.string.str_count));
			retValue.append(nSize);
		}
		retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
		if(DataWarehouse.mStrPushID != null && !DataWarehouse.mStrPushID.equals("") && !DataWarehouse.mStrPushID.toLowerCase().equals("none")) {
			retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
		}

		printLog("D", "[CommonUse] loadMoreUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 다시 읽기(다운) User URL 리턴<br/>
	 * 요청페이지, 요청 시작 번호, 아이템 갯수, 카테고리Id
	 * @param strReqPage 요청 페이지
	 * @param nStartPos 요청 시작 번호
	 * @param nSize 아이템 갯수
	 * @param strFolderId 카테고리 Id
	 * @return  User URL
	 */
	public static String loadMoreUrl(String strReqPage, int nStartPos, int nSize, String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		
		retValue.append(strReqPage);
		retValue.append("?").append(getString(R.string.str_folder_id)).append(strFolderId);
		if(nStartPos >= 0 && nSize > 0) {
			retValue.append("&").append(getString(R.string.str_start)).append(nStartPos);
			retValue.append("&").append(getString(R.string.str_count)).append(nSize);
		}
		retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);

		printLog("D", "[CommonUse] loadMoreUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}

	/**
	 * 테스터 스토어 Local MBook URL 리턴
	 * @param nReqPage 요청 페이지
	 * @param strUserId User ID
	 * @param strFolderId 카테고리 Id
	 * @return Local MBook URL
	 */
	public static String loadStoreMBookUrl(int nReqPage, String strUserId, String strFolderId) {
		StringBuffer retValue = new StringBuffer();

		retValue.append(getString(nReqPage));
		retValue.append("?").append(getString(R.string.str_folder_id)).append(strFolderId);
		retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
		if(strUserId != null && !strUserId.equals("")) {
			retValue.append("&userid=").append(strUserId);
		}
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
		if(DataWarehouse.mUseCurrentUser) {
			retValue.append("&").append(getString(R.string.param_current_user)).append("=").append("N");
		}

		printLog("D", "loadStoreMBookUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * MBook 테스터 서버 동기화 URL 리턴
	 * @param requestPage 요청 페이지
	 * @param strUserId User ID
	 * @param strStatus 상태
	 * @return MBook 테스터 서버 동기화 URL
	 */
	public static String loadMBookTesterServerListUrl(int requestPage, String strUserId, String strStatus) {
		StringBuffer retValue = new StringBuffer();
		retValue.append(getString(requestPage));
		retValue.append("?").append(getString(R.string.userid)).append("=").append(strUserId);
		retValue.append("&").append(getString(R.string.str_status)).append(strStatus);
		
		printLog("D", "[CommonUse] loadMBookTesterServerListUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 공지사항 Url 리턴
	 * strAppId, strFolderId, strTime
	 * @param strAppId App ID
	 * @param strFolderId Folder ID
	 * @param strTime 시간
	 * @return 공지사항 Url
	 */
	public static String notificationUrl(String strAppId, String strFolderId, String strTime) {
		StringBuffer retValue = new StringBuffer();
		retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.get_notificatiion_htm));
		retValue.append("?").append(getString(R.string.device_type)).append("200"); 
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(strAppId);
		retValue.append("&").append(getString(R.string.str_folder_id)).append(strFolderId);
		retValue.append("&").append(getString(R.string.param_time)).append("=").append(strTime);
		
		printLog("D", "[CommonUse] notificationUrl [retValue="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 검색 Url 리턴
	 * part, startPos, size, searchString, folderId, strUserId
	 * @param part 검색 구분
	 * @param startPos 요청 시작 번호
	 * @param size 아이템 갯수
	 * @param searchString 검색할 문자
	 * @param folderId Folder ID
	 * @param strUserId User ID
	 * @return 검색 Url
	 */
	public static String searchUrl(int part, int startPos, int size, String searchString, String folderId, String strUserId) {
		StringBuffer retValue = new StringBuffer();
		try {
			retValue.append(getString(R.string.str_search));
			retValue.append("?").append(getString(R.string.str_opt)).append(part);
			retValue.append("&").append(getString(R.string.str_start)).append(startPos);
			retValue.append("&").append(getString(R.string.str_count)).append(size);
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			retValue.append("&").append(getString(R.string.str_text)).append(searchString);
			if(folderId != null && (!folderId.equals("") || !folderId.equals("-1"))) {
				retValue.append("&").append(getString(R.string.str_folder_id)).append(folderId);
				retValue.append("&").append(getString(R.string.str_app_id)).append(DataWarehouse.mStrPushID);
			}
			
			if(strUserId != null && !strUserId.equals("")) {
				retValue.append("&").append(getString(R.string.str_customer_id)).append(strUserId);
			}
			
			printLog("D", "[CommonUse] searchUrl url="+retValue.toString());
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * 검색 Url 리턴
	 * part, startPos, size, searchString, folderId
	 * @param part 검색 구분
	 * @param startPos 요청 시작 번호
	 * @param size 아이템 갯수
	 * @param searchString 검색할 문자
	 * @param folderId Folder ID
	 * @return 검색 Url
	 */
	public static String searchUrl(int part, int startPos, int size, String searchString, String folderId) {
		return searchUrl(part, startPos, size, searchString, folderId, null);
	}
	
	/**
	 * 내가 보유한 다운로드 가능한 다음책방 책 URL 리턴
	 * @param strUserId User ID
	 * @param strUserPwd 비밀번호
	 * @return 내가 보유한 다운로드 가능한 다음책방 책 URL
	 */
	public static String requestUserBookListUrl(String strUserId, String strUserPwd) {
		StringBuffer retValue = new StringBuffer();
		try {
			retValue.append(getString(R.string.bookitems_htm));
			retValue.append("?").append(getString(R.string.userid)).append("=").append(strUserId);
			retValue.append("&").append(getString(R.string.userpw)).append("=").append(strUserPwd);
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			
			// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
			printLog("D", "[CommonUse] requestUserBookListUrl [strUserId="+strUserId+"]");
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * Banner 메타데이터 획득
	 * @param strFolderId 카테고리 ID
	 * @return Banner 메타데이터 획득 URL
	 */
	public static String requestBannerListUrl(String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		try {
			retValue.append(requestBannerDownUrl());
			retValue.append(getString(R.string.get_banner_list));
			retValue.append("?").append(getString(R.string.str_app_id)).append(DataWarehouse.mStrPushID);
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			retValue.append("&").append(getString(R.string.str_categoryid)).append(strFolderId);
			printLog("D", "[CommonUse] requestBannerListUrl [retValue="+retValue.toString()+"]");
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}

	/**
	 * Banner 다운로드 URL 리턴
	 * @return Banner 다운로드 URL
	 */
	public static String requestBannerDownUrl() {
		StringBuffer retValue = new StringBuffer();
		try {
			retValue.append(getString(R.string.connect_address)).append("/");
			
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * 다음책방 Y2B Book 정보 요청 URL 리턴
	 * Info Url 에 auth_key 와 book_id 를 붙여서 리턴한다.
	 * @param strInfoUrl Y2b Book Info Url
	 * @param strAuthKey 인증키
	 * @param strBookId Book ID
	 * @return 다음책방 Y2B Book 정보 URL
	 */
	public static String requestY2BBookInfoListUrl(String strInfoUrl, String strAuthKey, String strBookId) {
		StringBuffer retValue = new StringBuffer();
		try {
			retValue.append(strInfoUrl);
			retValue.append("?").append("auth_key").append("=").append(strAuthKey);
			retValue.append("&").append("book_id").append("=").append(strBookId);
		}catch(Exception e) { print(e); }
		// 인증키가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D", "[CommonUse] requestY2BBookInfoListUrl [book_id="+strBookId+"]");
		return retValue.toString();
	}
	
	/**
	 * 카테고리 URL 리턴
	 * @param strFolderId 카테고리 ID
	 * @return 카테고리 URL
	 */
	public static String getCategoryListUrl(String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		try {
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.store_htm));
			retValue.append("?").append(getString(R.string.str_device_type)).append(getDeviceType());
			try {
				int nFolderId = Integer.parseInt(strFolderId);
				if(nFolderId >= 0) {
					retValue.append("&").append(getString(R.string.str_folder_id)).append(strFolderId);
				}
			}catch(Exception e) { 
				print(e);
			}
		}catch(Exception e) { print(e); }
		printLog("D", "[CommonUse] getCategoryListUrl [retValue="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 메인화면에서 각 카테고리별 미리보기 Thumbnail Image 다운로드 URL 리턴
	 * @param strFolderId 카테고리 ID
	 * @return 카테고리별 Thumbnail Image 다운로드 URL
	 */
	public static String getMainFragCategoryThumbnailUrl(String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		
		try {
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.store_htm));
			retValue.append("?").append(getString(R.string.str_device_type)).append(getDeviceType());
			try {
				int nFolderId = Integer.parseInt(strFolderId);
				if(nFolderId >= 0) {
					retValue.append("&").append(getString(R.string.str_folder_id)).append(strFolderId);
				}
			}catch(Exception e) {}
		}catch(Exception e) { 
			print(e);
		}
		printLog("D", "[CommonUse] getMainFragCategoryThumbnailUrl [retValue="+retValue.toString()+"]");
		return retValue.toString();
	}

	/**
	 * 나의 서재 Url 생성함
	 * @param strUrl 전달받은 1차 URL
	 * @param strUserId User ID
	 * @param deviceType 기기 분류 코드
	 * @return 나의 서재 Url
	 */
	public static String getNeedsUserInfoWebBoxUrl (String strUrl, String strUserId, String deviceType) {
		StringBuffer retValue = new StringBuffer();
		retValue.append(strUrl).append("&").append("user_id=").append(strUserId).append("&").append("devicetype=").append(deviceType);
		return retValue.toString();
	}

	/**************************************************** <br/>
	 * 일반적으로 쓰이는 PARAM <br/>
	 ****************************************************/

	/**
	 * 현재 Orientation 값 리턴
	 * @param activity Activity
	 * @return Orientation 값
	 * {@value Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}
	 */
	public static int getCurrentOrientation(Activity activity) {
		int retValue = activity.getResources().getConfiguration().orientation;
		return retValue;
	}
	
	/**
	 * 현재 단말기 Type 리턴
	 * @return 단말기 Type
	 */
	public static String getDeviceType() {
		String retValue = "";
		if(DataWarehouse.mIsTablet) {
			retValue = "200";
		}else {
			retValue = "201";
		}

		return retValue;
	}

	/**
	 * Resource 에서 String 값을 받아오는 메소드<br/>
	 * Main Application 의 Context 가 없으면 Activity 의 Context 로 받는다.
	 * 둘 다 없으면 빈 문자열을 리턴한다.
	 * @param strId StringId
	 * @return String
	 */
	public static String getString (int strId) {
		String retValue = "";

		if(DataWarehouse.mainCtx != null) {
			retValue = DataWarehouse.mainCtx.getString(strId);
		}else if(DataWarehouse.mainActCtx != null) {
			retValue = DataWarehouse.mainActCtx.getString(strId);
		}

		return retValue;
	}
	
	/**
	 * Resource 에서 String Array 값을 받아오는 메소드
	 * @param strArrayId Array Id
	 * @return String Array
	 */
	public static String[] getStrinArray (int strArrayId) {
		String[] retValue = null;

		if(DataWarehouse.mainCtx != null) {
			retValue = DataWarehouse.mainCtx.getResources().getStringArray(strArrayId);
		}else if(DataWarehouse.mainActCtx != null) {
			retValue = DataWarehouse.mainActCtx.getResources().getStringArray(strArrayId);
		}

		return retValue;
	}
	
	/**
	 * <pre>
	 * Byte 로 전달받은 int 값을 소수점 1자리수로 변환하여 String 리턴.
	 * 
	 * +ex)
	 * 원래값 		리턴값
	 * 90425304 	90.4
	 * 905284 		0.9
	 * 9258 		0.0
	 * </pre>
	 * @param nFileSize 파일용량.
	 * @return 변환한 String
	 */
	public static String getFileSize(int nFileSize) {
		String strByte = Integer.toString(nFileSize);
		String strMb = "0.0";

		int nLen = strByte.length();
		if(nLen > 6) {
			strMb = strByte.substring(0, nLen-6)+"."+strByte.substring(nLen-6, nLen-4);
		}else if(nLen == 6) {
			strMb = "0."+strByte.substring(0, 2);
		}else if(nLen == 5) {
			strMb = "0.0"+strByte.substring(0, 1);
		}
		
		float fFileSize = Float.parseFloat(strMb);
		return Float.toString((float)(Math.round(fFileSize * 10) / (float) 10));
	}
	
	/**
	 * 파일 전부 삭제.
	 * BookId 와 이름이 일치하는 디렉토리를 찾아서 삭제함.
	 * @param strBookId Book ID
	 * @return 성공 여부
	 * @see {@link CommonUse#removeDirectory(String)}
	 */
	public static synchronized boolean removeContent(String strBookId) {
		boolean retValue = false;
		
		try {
			StringBuffer strPath = new StringBuffer();
			strPath.append(getAppStorgeFolderPath()).append("/").append(strBookId);
			File folder = new File(strPath.toString());
			if(folder == null) {
				return retValue;
			}
			
			if(!folder.isDirectory()) {
				return retValue;
			}
			
			retValue = removeDirectory(folder.getAbsolutePath());
		}catch(Exception e) { print(e); }

		return retValue;
	}

	/**
	 * Directory 안의 File 삭제 메소드. Directory onto File remove method.
	 * @param strPath path
	 * @return 성공 여부
	 */
	public static synchronized boolean removeDirectory(String strPath) {
		boolean retValue = false;

		try {
			printLog("D","[CommonUse] removeDirectory [strPath="+strPath+"]");

			File file = new File(strPath);
			File[] childFileList = file.listFiles();

			if(childFileList != null) {
				for(File childFile : childFileList) {
					if(childFile.isDirectory()) {
						removeDirectory(childFile.getAbsolutePath());
					}else {
						childFile.delete();
					}
				}
			}
			file.delete();
			retValue = true;
		}catch(Exception e) { print(e); }

		return retValue;
	}
	
	/**
	 * Directory 안의 File 삭제 메소드.
	 * @param sourceFile File
	 * @return 성공 여부
	 */
	public static synchronized boolean removeDirectory(File sourceFile) {
		boolean retValue = false;

		try {
			printLog("D","[CommonUse] removeDirectory [fileName="+sourceFile.getName()+"]");
			
			File[] childFileList = sourceFile.listFiles();
			for(File childFile : childFileList) {
				if(childFile.isDirectory()) {
					removeDirectory(childFile.getAbsolutePath());
				}else {
					childFile.delete();
				}
			}
			sourceFile.delete();

			retValue = true;
		}catch(Exception e) { print(e); }
		
		return retValue;
	}
	
	/**
	 * 다운로드 실패한 URL 리스트를 가져와서 다운로드 확인 하지 않은 URL 들에 대해서 다운로드 확인을 재 시도하는 메소드
	 * AsyncTask 로 실행한다.
	 */
	public static synchronized void failedDownConfirmRetry() {
		int nCnt = 0;
		String[] strUrl = null;
		Cursor cursor = null;
		try {
			DataWarehouse.dbMng.connectMng(true);
			
			cursor = DataWarehouse.dbMng.dataSelect("tb_fail_url", TableInfo.TableFailURL.COLS, null, null);
			
			if(cursor.getCount() > 0) {
				strUrl = new String[cursor.getCount()];
				do {
					strUrl[nCnt++] = getCursorString(cursor, "url");
				}while(cursor.moveToNext());
			}

			for(int i = 0; i < nCnt; i++) {
				new TaskManager.DownConfirmTask().execute(strUrl[i], "y");
			}
		}catch(Exception e)	{ print(e); }
		finally {
			if(cursor != null) { cursor.close(); }
			DataWarehouse.dbMng.connectMng(false);
		}
	}
	
	/**
	 * Section 에 대해 Bookmark 설정시.
	 * Bookmark 이미지를 누를때 북마크가 되어 있는경우 북마크를 제거하고<br/>
	 * 설정이 되어있지 않은경우 설정한다.
	 * @param strBookId Book ID
	 * @param strThumbnailPath Thumnail Path
	 * @param strSectionTitle Section Title
	 * @param strPageNo PageNo
	 * @return 북마크가 제거되었는지 여부
	 */
	public static synchronized boolean setBookmark(String strBookId, String strThumbnailPath, String strSectionTitle, String strPageNo) {
		boolean isBookmark = false;
		Cursor cursor = null;
		try {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append("book_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strBookId)))
			.append(" and ").append("page_no").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strPageNo)));
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_bookmark", TableInfo.TableBookmark.COLS, strWhere.toString(), null);
			
			if(cursor.getCount() >= 1) { //Remove
				DataWarehouse.dbMng.dataDelete("tb_bookmark", strWhere.toString());
				isBookmark = true;
			}else { //Add
				ContentValues cv = new ContentValues();
				cv.put("book_id", strBookId);
				cv.put("thumbnail_path", strThumbnailPath);
				cv.put("section_title", strSectionTitle);
				cv.put("page_no", strPageNo);
				DataWarehouse.dbMng.dataInsert("tb_bookmark", cv);
			}
		}catch(Exception e)	{ print(e);	}
		finally {
			if(cursor != null) { cursor.close(); }
			DataWarehouse.dbMng.connectMng(false);
		}
		return isBookmark;
	}
	
	/**
	 * BookPage View 북마크 DB 에서 체크하여서 현재 페이지가 북마크 상태인지 여부를 체크한다.
	 * @param strBookId 북 아이디
	 * @param strPageNo 현재 페이지
	 * @return 북 마크 되어 있는지 여부
	 */
	public static synchronized boolean checkBookmark(String strBookId, String strPageNo) {
		boolean isBookmark = false;
		Cursor cursor = null;
		try {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append("book_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strBookId)))
			.append(" and ").append("page_no").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strPageNo)));
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_bookmark", TableInfo.TableBookmark.COLS, strWhere.toString(), null);
			
			if(cursor.getCount() >= 1) {
				isBookmark = true;
			}
		}catch(Exception e)	{ print(e);	}
		finally {
			if(cursor != null) { cursor.close(); }
			DataWarehouse.dbMng.connectMng(false);
		}
		return isBookmark;
	}
}
