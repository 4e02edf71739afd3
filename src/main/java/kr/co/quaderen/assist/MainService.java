/*
 * Runs as an Android background service that keeps its shared state in static DataWarehouse fields
 * and reacts to start intents and handler messages. onCreate installs a MainServiceHandler as
 * DataWarehouse.mHandlerMainService, registers a download listener under the key "MainService",
 * and copies stored preferences (notification flag, statistics flag, app id, push id, folder id)
 * into DataWarehouse. Each onStart calls DataWarehouse.initialize, makes sure a DBManager exists,
 * seeds a first notification row when none is stored, and posts ACT_PUSH_TIMER or
 * ACT_SECTION_STATISTICS messages to that handler, chosen by the intent action. The handler's
 * timer branches schedule one-shot RTC alarms in finally blocks and may start a background book
 * download, whose completion the listener turns into a notification.
 */
package kr.co.quaderen.assist;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quaderen.util.ConfigPreferences;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.SectionStatisticsManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.NotificationData;
import kr.co.quaderen.db.DBManager;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.seoulselection.R;

public class MainService extends Service{

	/**
	 * Called by MBookDownloadManager with a book id; it returns true only when it removed that
	 * book from the download list.
	 */
	private class MainServiceEventListener implements MBookDownloadManager.MBookDownloadListener{

		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			// Stays false for an unknown id, a finished book or any other progress state; only
			// state_remove sets it to true.
			boolean blnReturn = false;
			MBookDownloadManager mbookDm = MBookDownloadManager.getInstance();
			BooksData bookData = mbookDm.getBookdataFromDownloadBookList(strBookId);
			// A book id that is not in the download list falls through and returns false.
			if (bookData == null) {
			} else {
				switch (bookData.getProgressBarState()) {
				case state_remove:
					CommonUse.printLog("D", "onUpdateDownloadState state_remove [book id=" + strBookId + "]");
					mbookDm.removeDownloadBookList(strBookId);
					blnReturn = true;
					break;
				case state_finished : 
					CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id=" + strBookId + "]");
					switch (bookData.getDownState()) {
					// Only downloads started by checkFlushMBook carry state_bgdown, so a finished
					// foreground download sends no message.
					case state_bgdown : 
						// Resetting to state_normal first means a second finished callback for the
						// same book takes the default branch, so only one finished message is
						// sent.
						bookData.setDownState(BooksData.enmDownState.state_normal);
						
						// The finished message goes only when the content is on the device; the
						// handler then writes a notification row and shows it.
						if (CommonUse.isContentExist(strBookId)) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_FLUSH_MBOOK_DOWNLOAD_FINISHED, 0, 0, strBookId);
						}
						break;
					default : 
						
						break;
					}
					break;
				default : 
					break;
				}
			}
			
			return blnReturn;
		}
		
	}
    
    /**
     * preference 개체
     */
    private ConfigPreferences mConfigPreferences;
    
    /**
     * Created once in onCreate and registered under "MainService"; onDestroy removes it by the
     * same key, so the two strings must match.
     */
    private MainServiceEventListener mEventListener = null;

	@Override
	public void onCreate() {
		CommonUse.printLog("V", "[MainService] onCreate!!");
		//핸들러 생성
		if (DataWarehouse.mHandlerMainService == null) {
			// The handler lives in a static field, so an existing one is reused and a new one is
			// built only when none is stored.
			DataWarehouse.mHandlerMainService = new MainServiceHandler();
		}

		//이벤트핸들러 생성
		if (mEventListener == null) {
			mEventListener = new MainServiceEventListener();
		}
		
		//프리퍼런스 매니저 생성
        if(mConfigPreferences == null) {
        	mConfigPreferences = new ConfigPreferences(this);
        }
        
        //DataWarehouse 에 기본 정보 저장 : notification 사용가능, app id 등
        initDataWarehouseAtleast();

        // Listener registration happens after the preferences are loaded, so callbacks run with
        // the app id and push id already in place.
        MBookDownloadManager.getInstance().addListener("MainService", mEventListener);

        //앱 폴더 생성
		CommonUse.makeAppFolder();
		
		super.onCreate();
	}
	
    /**
     * DataWarehouse 에 최소한의 데이터 저장
     */
    private void initDataWarehouseAtleast(){
        // AppId 와 푸쉬용 ID 값.
        if(mConfigPreferences != null) {
            //Use notification?
        	Boolean UseNoti = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseNoti);
            // A preference that returns null leaves the current DataWarehouse value unchanged; the
            // same rule holds for each item below.
            if(UseNoti != null) {
            	DataWarehouse.mUseNoti = UseNoti;
            }
            
            // Read here as UseNoti is, so that initialize arms the statistics alarm.
            Boolean SectionStatistics = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.SectionStatistics);
            if(SectionStatistics != null) {
            	DataWarehouse.mUseSectionStatistics = SectionStatistics;
            }
            
            String str_AppId = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.AppID);
            if(str_AppId != null) {
            	// The intent filter actions are built from the app id; for example, id "abc" gives
            	// "abc.RELOAD_PUSH_TIMER", which onStart compares against the incoming action.
            	DataWarehouse.mStrLogTag = str_AppId;
                DataWarehouse.mStrIFilterAnimationSound = DataWarehouse.mStrLogTag + ".ANIMATIONSOUND";
                DataWarehouse.mStrIFilterReloadPushTimer = DataWarehouse.mStrLogTag + ".RELOAD_PUSH_TIMER";
                DataWarehouse.mStrIFilterSectionStatistics = DataWarehouse.mStrLogTag + ".SECTION_STATISTICS";
            }
            
            String str_PushID = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.PushID);
            if(str_PushID != null) {
            	DataWarehouse.mStrPushID = str_PushID;
            }
            
            String str_FolderID = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.FolderID);
            if(str_FolderID != null) {
            	DataWarehouse.mStrMBookListFolderID = str_FolderID;
            }
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
    	try {
    	// A null intent or action becomes the empty string, so the later equals checks against the
    	// filter actions just fail to match instead of throwing.
    	String intentAction = "";
    	if (intent == null || intent.getAction() == null) {
    		intentAction = "";
    	} else {
    		intentAction = intent.getAction();
    	}
		CommonUse.printLog("V", "[MainService] onStart!! [intentAction=" + intentAction + "][startId=" + startId + "]");
	    	// The context is stored only when none is set, so an existing one is kept.
	    	if (DataWarehouse.mainCtx == null){
	        	DataWarehouse.mainCtx = this;
	        }
	        
	        //폰인지 태블릿인지 체크
	        CommonUse.isTablet(this);
	        //데이터 초기화 : 로컬 변수들 전체 초기화
	        DataWarehouse.initialize();
	        
	        //DB 매니저가 없으면 생성
	        if(DataWarehouse.dbMng == null) {
	        	// The DB manager is created once and reused by later starts and by the CommonUse
	        	// DB helpers.
	        	DataWarehouse.dbMng = new DBManager(this);
	        }
	        
	        if (DataWarehouse.mUseNoti) {
	        	if (DataWarehouse.mTestNoti) {
		        	//테이블 재생성!
					TableInfo.TableNotification notiTable = new TableInfo.TableNotification();
					CommonUse.printLog("D", "[MainService] onStart init noti table");
					try{
						// The connection is opened for the table rebuild, and the finally block
						// closes it even when the rebuild throws.
						DataWarehouse.dbMng.connectMng(true);
						DataWarehouse.dbMng.tableReCreate(notiTable);
					}catch (Exception e) {
						CommonUse.print(e);
					}finally {
						DataWarehouse.dbMng.connectMng(false);
					}
	        	}
	        	
				// When no notification time is stored, a seed row with id "-1" and the current
				// time is written below, so later checks have a starting point.
				String strLatestTime = CommonUse.getLatestNotiTimefromDB();
				if (strLatestTime == null || strLatestTime.equals("")) {
					String strNowTime = CommonUse.getCurrentDateTime("yyyyMMddHHmmss");
					if (DataWarehouse.mTestNoti) {
						// In test mode the month digits at index 4–5 are moved back one month:
						// "03" becomes "02", and "01" becomes "12".
						int nMonth = Integer.parseInt(strNowTime.substring(4,6));
						//1 ~ 12
						if (nMonth == 1) {
							nMonth = 12;
						} else {
							nMonth--;
						}
						String strMonth = "";
						// Single-digit months are zero-padded, so the string keeps the
						// 14-character yyyyMMddHHmmss layout; for example 9 becomes "09".
						if (nMonth < 10) {
							strMonth= "0" + nMonth;
							strNowTime = strNowTime.substring(0, 4)+ strMonth + strNowTime.substring(6, strNowTime.length());
						} else {
							strMonth= nMonth + "";
							strNowTime = strNowTime.substring(0, 4)+ strMonth + strNowTime.substring(6, strNowTime.length());
						}
					}
					CommonUse.printLog("D", "[MainService] use noti init first data [strNowTime=" + strNowTime + "]");
					CommonUse.updateNotification("-1", DataWarehouse.mStrPushID, "", strNowTime, "", "", "1");
				}

				// A start carrying the reload-push-timer action asks the handler to run pushTimer
				// with the reload type.
				if (intentAction.equals(DataWarehouse.mStrIFilterReloadPushTimer)) {
					//푸쉬 타이머가 동작 되었다면
					CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_PUSH_TIMER, Consts.ACT_PUSH_TIMER_RELOAD, 0, null);
				}
	        }
	        
	        if (DataWarehouse.mUseSectionStatistics) {
	        	// A start carrying the section-statistics action asks the handler to send the
	        	// stored statistics.
	        	if (intentAction.equals(DataWarehouse.mStrIFilterSectionStatistics)) {
	        		CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_SECTION_STATISTICS, Consts.ACT_SECTION_STATISTICS_SEND, 0, null);
	        	}
	        }
	        
	        if(DataWarehouse.mUseBilling) {
	        	int extra = 36865;
	        	switch(extra) {
				case 36865:
					// The message is posted only when both the billing helper and the main
					// activity handler exist.
					if (DataWarehouse.mBillingHelper != null
							&& DataWarehouse.mHandlerMainActivity != null) {
						CommonUse.printLog("D", "onStart ACT_MAIN_ASYNC_PURCHASE_LIST purchase");
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 
								8448, 
								8462, 0, null);
					}
					break;
				default : 
					break;
				}
	        }
        } catch (Exception e) {
			// Any exception during start is logged and swallowed, so the remaining steps of that
			// start are skipped.
			CommonUse.print(e);
        }
	}
    
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		CommonUse.printLog("V", "onLowMemory");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonUse.printLog("V", "onDestroy");
		
		mEventListener = null;
		// Removes the listener by the same "MainService" key used in onCreate.
		MBookDownloadManager.getInstance().removeMBookDownloadListener("MainService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		CommonUse.printLog("V", "onBind");
		// Returning null means the service cannot be bound; it is used only through start intents
		// and the static handler.
		return null;
	}

	/**
	 * Starts a background book download only after every check below passes: valid id, not already
	 * downloading, no screen handler alive, content not yet on the device, network active and wifi
	 * connected. Each failed check logs and returns.
	 */
	private void checkFlushMBook() {
		try {
			//ID 가 없거나 -1 값이면 백그라운드 다운로드 미실행!
			if (DataWarehouse.mStrFlushMBookId.equals("")
					|| DataWarehouse.mStrFlushMBookId.equals("-1")) {
				CommonUse.printLog("I", "checkFlushMBook mbook id error [id=" + DataWarehouse.mStrFlushMBookId + "]");
				return;
			}
			
			// 이미 다운로드 중인 것이 있으면 진행 안함!
			if (MBookDownloadManager.getInstance().isDownloadingBookList(DataWarehouse.mStrFlushMBookId)) {
				CommonUse.printLog("I", "checkFlushMBook already mbook download");
				return;
			}
			// 액티비티가 보여지고 있으면 다운로드 진행 안함!
			if (DataWarehouse.mHandlerMainActivity != null
					|| DataWarehouse.mHandlerDetailPopup != null
					|| DataWarehouse.introMessageHandler != null
					|| DataWarehouse.viewerPageHandler != null
					|| DataWarehouse.mHandleViewerVersion2 != null
					|| DataWarehouse.loginPopupMessageHandler != null
					|| DataWarehouse.coverMoviePageMessageHandler != null
					|| DataWarehouse.progressPopupMessageHandler != null) {
				CommonUse.printLog("I", "checkFlushMBook activity exist");
				return;
			}
			
			if (CommonUse.isContentExist(CommonUse.getContentList(), DataWarehouse.mStrFlushMBookId)) {
				CommonUse.printLog("I", "checkFlushMBook mbook already exist");
				return;
			}
			//flush mbook 다운로드 전 wifi 접속 상태 확인
			ConnectivityManager connManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when neither mobile nor wifi is connected.
			if (connManager.getActiveNetworkInfo() == null) { // 모바일(LTE, 3G, Wibro, etc..) 및 WIFI 모두 미접속 상태
				CommonUse.printLog("I", "checkFlushMBook not connected network");
			
			} else { // 모바일 or WIFI 둘중 하나라도 접속 상태
				boolean isWIFI = false;
				try {
					// getNetworkInfo can return null on devices without wifi; the catch turns that
					// into isWIFI = false.
					isWIFI = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
				} catch (Exception ignored) {}
				
				if (isWIFI) {
					//백그라운드 다운 받기 시작!
					//0. 다운로드 받도록 한다!
					CommonUse.printLog("D", "checkFlushMBook mbook download [id=" + DataWarehouse.mStrFlushMBookId + "]");
					// A new BooksData is marked state_bgdown so the download listener later knows
					// it was a background download.
					BooksData bookData = new BooksData();
					bookData.setId(DataWarehouse.mStrFlushMBookId);
					// The task starts only if addDownloadBookList accepts the book, which keeps
					// the same id from being queued twice.
					bookData.setDownState(BooksData.enmDownState.state_bgdown);
					//1. 다운로드 목록에 추가하기
					if (MBookDownloadManager.getInstance().addDownloadBookList(bookData)) {
						//다운로드 시작
						new TaskManager.FileBGDownloadTask().execute(DataWarehouse.mStrFlushMBookId, CommonUse.getString(R.string.bd_mbook_htm));
					}
				} else {
					CommonUse.printLog("I", "checkFlushMBook no wifi");
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Shows or hides the single status notification. The shared RemoteViews text is updated, then
	 * mIconName is used as the id for both notify and cancel, so hiding removes the notification
	 * that was shown; mblnNotiMessage records whether it is visible.
	 */
	private void setNotification(boolean blnView, String notiMessage) {
		try {
			if (blnView) {
				DataWarehouse.mblnNotiMessage = true;
				DataWarehouse.notificationView
						.setTextViewText(R.id.textViewNotiString, CommonUse.getString(R.string.str_noti_alert));
				
				DataWarehouse.notificationView
						.setTextViewText(R.id.textViewNotiSubString, notiMessage);
				
				DataWarehouse.notificationManager.notify(DataWarehouse.mIconName, DataWarehouse.notification);
			} else {
				DataWarehouse.mblnNotiMessage = false;
				DataWarehouse.notificationManager.cancel(DataWarehouse.mIconName);
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
	}
	
	private void setNotification(boolean blnView, NotificationData notiData) {
		// Shows only the message text of the NotificationData.
		setNotification(blnView, notiData.getMessage());
	}
	
	/**
	 * Only ACT_PUSH_TIMER_RELOAD starts NotificationCheckTask with the push id and folder id. The
	 * finally block schedules the next alarm whether the push feature is on or an exception
	 * occurred: test mode gives 60 × 1000 = 60000 ms, normal mode gives 60 × 60 × 1000 = 3600000
	 * ms.
	 */
	private void pushTimer(int startType) {
		try {
			if (!DataWarehouse.mUseNoti) {
				CommonUse.printLog("I", "Do not use push service");
			} else {
				CommonUse.printLog("D", "pushTimer [startType=" + startType + "]");
				if (startType == Consts.ACT_PUSH_TIMER_RELOAD) {
					CommonUse.printLog("D", "pushTimer ACT_PUSH_TIMER_RELOAD");
					TaskManager.NotificationCheckTask checkTask = new TaskManager.NotificationCheckTask();
					checkTask.execute(
							DataWarehouse.mStrPushID, 
							DataWarehouse.mStrMBookListFolderID);
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		} finally {
			// The AlarmManager is fetched lazily and cached in DataWarehouse for later runs.
			if (DataWarehouse.alarmManager == null) {
				DataWarehouse.alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			}
			// TestNoti 값이 true 인 경우에는 1분 후에 실행, 아니면 1시간 후에 실행
			if (DataWarehouse.alarmManager != null) {
				if (DataWarehouse.mTestNoti) {
					DataWarehouse.alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (60 * 1000), DataWarehouse.alarmIntent);
				} else {
					DataWarehouse.alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (60 * 60 * 1000), DataWarehouse.alarmIntent);
				}
			}
		}
	}

	/**
	 * Created with the no-argument Handler constructor in onCreate, so it processes messages on
	 * the main thread's looper.
	 */
	public class MainServiceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				CommonUse.printLog("I", "handleMessage [what=" + msg.what + "][arg1" + msg.arg1 + "][arg2" + msg.arg2 + "]");
				switch (msg.what) {
				case Consts.ACT_NOTIFICATION:
					CommonUse.printLog("D", "ACT_NOTIFICATION [visibility=" + msg.arg2 + "]");
					//noti 동작.
					// ACT_NOFIFICATION_DISPLAY(노티화면사용) 동작이면 object 를 보고 사용
					if (msg.arg1 == Consts.ACT_NOFIFICATION_DISPLAY) {
						// The payload type is checked by class name: a NotificationData or a
						// String is shown when arg2 is 1 and hidden otherwise, and other types are
						// ignored.
						CommonUse.printLog("D", "ACT_NOFIFICATION_DISPLAY [class=" + msg.obj.getClass().getName() + "][visible=" + msg.arg2 + "]");
						if (msg.obj.getClass().getName().equals(NotificationData.class.getName())) {
							setNotification(msg.arg2 == 1 ? true : false, (NotificationData)msg.obj);
						} else if (msg.obj.getClass().getName().equals(String.class.getName())){
							setNotification(msg.arg2 == 1 ? true : false, (String)msg.obj);
						}
					}
					break;
				case Consts.ACT_PUSH_TIMER:
					CommonUse.printLog("D", "ACT_PUSH_TIMER [type=" + msg.arg1 + "]");
					//push timer 동작
					pushTimer(msg.arg1);
					
					// Each timer tick also tries a background download when that feature is
					// enabled.
					if (DataWarehouse.mUseBackgroundDownload) {
						checkFlushMBook();
					}
					
					break;
					
				case Consts.ACT_SECTION_STATISTICS:
					CommonUse.printLog("D", "ACT_SECTION_STATISTICS");
					sendSectionStatistics(msg.arg1);
					
					if (DataWarehouse.mUseBackgroundDownload) {
						checkFlushMBook();
					}
					
					break;
					
				case Consts.ACT_FLUSH_MBOOK_DOWNLOAD_START:
					checkFlushMBook();
					CommonUse.printLog("D", "ACT_FLUSH_MBOOK_DOWNLOAD_START");
					break;
					
				case Consts.ACT_FLUSH_MBOOK_DOWNLOAD_STOP:
					CommonUse.printLog("D", "ACT_FLUSH_MBOOK_DOWNLOAD_STOP [book id=" + msg.obj + "]");
					// The interrupt is recorded for the current flush book id in DataWarehouse;
					// msg.obj is only logged.
					MBookDownloadManager.getInstance().updateDownloadingBookData(DataWarehouse.mStrFlushMBookId, Consts.enmMBookDownloadState.state_interrupt, -1, -1);
					break;
				case Consts.ACT_FLUSH_MBOOK_DOWNLOAD_FINISHED:
					CommonUse.printLog("D", "ACT_FLUSH_MBOOK_DOWNLOAD_FINISHED show noti message");
					// Writes a notification row under the latest stored id and then displays the
					// same finished-download message.
					CommonUse.updateNotification(CommonUse.getLatestNotiIdfromDB(), DataWarehouse.mStrPushID, CommonUse.getString(R.string.msg_flush_mbook_download_finish), CommonUse.getCurrentDateTime("yyyyMMddHHmmss"), "", "", "0");
					setNotification(true, CommonUse.getString(R.string.msg_flush_mbook_download_finish));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	/**
	 * Statistics are skipped while either viewer handler exists. mIsSendSectionStatistics stops a
	 * second send from starting while one is running. The finally block always schedules the next
	 * alarm: test mode gives 10 × 2 × 1000 = 20000 ms, normal mode gives 10 × 60 × 1000 = 600000
	 * ms.
	 */
	private void sendSectionStatistics(int startType) {
		try {
			if (!DataWarehouse.mUseSectionStatistics) {
				CommonUse.printLog("I", "Do not use section statistics service");
			} else {
				if (DataWarehouse.viewerPageHandler != null) {
					CommonUse.printLog("W", "sendSectionStatistics Do not send section statistics when show time");
				} else if (DataWarehouse.mHandleViewerVersion2 != null) {
					CommonUse.printLog("W", "sendSectionStatistics Do not send section statistics when show time");
				} else {
					CommonUse.printLog("D", "sendSectionStatistics send section statistics [sendType=" + startType + "]");
					SectionStatisticsManager ssMng = SectionStatisticsManager.getInstance();
					switch (startType) {
					case Consts.ACT_SECTION_STATISTICS_SEND: 
						if (DataWarehouse.mIsSendSectionStatistics) {
							CommonUse.printLog("I", "sendSectionStatistics ACT_SECTION_STATISTICS_SEND already sending");
						} else {
							CommonUse.printLog("D", "sendSectionStatistics ACT_SECTION_STATISTICS_SEND");
							// The flag is set only when the manager reports that the send started;
							// a later ACT_SECTION_STATISTICS_FINISHED message clears it.
							if (ssMng.sendSectionInfoToServer()) {
								//전송 시작 true
								DataWarehouse.mIsSendSectionStatistics = true;
							}
						}
						break;
					// Deletes the stored section records from the table through the manager.
					case Consts.ACT_SECTION_STATISTICS_DELETE:
						CommonUse.printLog("D", "sendSectionStatistics ACT_SECTION_STATISTICS_DELETE");
						//Table에서 삭제
						ssMng.deleteSectionInfoToDB();
						break;
					case Consts.ACT_SECTION_STATISTICS_FINISHED : 
						CommonUse.printLog("D", "sendSectionStatistics ACT_SECTION_STATISTICS_FINISHED");
						DataWarehouse.mIsSendSectionStatistics = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		} finally {
			if (DataWarehouse.sectionAlarmManager == null) {
				DataWarehouse.sectionAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			}
			// 테스트 모드이면 20초 후에 실행, 아니면 10분 후에 실행
			if (DataWarehouse.sectionAlarmManager != null) {
				if (DataWarehouse.mUseTestSectionStatistics) {
					DataWarehouse.sectionAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (10 * 2 *1000), DataWarehouse.sectionIntent);
				} else {
					DataWarehouse.sectionAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (10 * 60 * 1000), DataWarehouse.sectionIntent);
				}
			}
		}
	}
	
}
