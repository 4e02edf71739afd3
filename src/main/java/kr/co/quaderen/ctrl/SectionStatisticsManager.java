/*
 * Times how long one section and page of a book stays open and stores each finished stretch as a
 * statistics row. A single shared instance holds the tracked book id, section, name, page and
 * start time. startReadSection records a position, and moving to a different position or calling
 * stopReadSection passes the earlier one to updateSectionInfoToDB. That method writes the read
 * date and elapsed milliseconds through CommonUse and then clears the fields. Uploading and
 * deleting stored rows are delegated to TaskManager and CommonUse, and both are skipped when no
 * rows exist.
 */
package kr.co.quaderen.ctrl;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.TaskManager;

public class SectionStatisticsManager {

	// singleton object 
	private static SectionStatisticsManager gInstance = null;
	
	/**
	 * Empty book id and -1 section and page are the idle sentinels that exist() tests; init
	 * restores them after each flush.
	 */
	private String mStrBookId          = "";
	private int mSectionNumber         = -1;
	private String mStrSectionName     = "";
	private int mPage                  = -1;
	/**
	 * The start moment is kept both as a yyyyMMddHHmmssSSS string, from which the read date is
	 * cut, and as epoch milliseconds, from which the elapsed time is subtracted.
	 */
	private String mStrStartTime       = "";
	private long mlStartTime           = 0;
	
	private SectionStatisticsManager( ) {
		
		init();
	}
	
	/**
	 * create instance
	 * @return SectionStatisticsManager
	 */
	public static SectionStatisticsManager getInstance() {
		
		// Created on the first call; every later call returns that same object, so all callers
		// share one tracked section.
		if( gInstance == null ) {
			gInstance = new SectionStatisticsManager();
		}
		
		return gInstance;
	}
	
	/**
	 * startReadSection
	 * @param   bookId
	 *          sectionNumber
	 *          sectionName
	 *          page
	 * @return boolean
	 */
	public boolean startReadSection( String bookId, int sectionNumber, String sectionName, int page ) {
		
		// True only when new info is recorded. For the same position the first start time is kept.
		// For any other position the old one is flushed before setData, because the flush clears
		// the fields. Example: tracking book A, section 2, page 5, then a call for page 6 writes
		// the page 5 row and starts timing page 6.
		boolean retValue = false;
		
		// save start info
		if( exist() ) {
			
			// check same 
			if( equals( bookId, sectionNumber, page ) ) {
				
				// already set info 
				CommonUse.printLog( "I", "[SectionStatisticsManager] startReadSection already set section info [bookId=" + bookId +
						"][sectionNumber=" + sectionNumber + "][sectionName=" + sectionName +
						"][page=" + page + "][strStartTime=" + mStrStartTime + "]" );
			}
			else {
				
				// update section info
				updateSectionInfoToDB();
				
				// set section info
				setData( bookId, sectionNumber, sectionName, page );
				
				retValue = true;
			}
			
		}
		else {
		
			// set section info
			setData( bookId, sectionNumber, sectionName, page );
			
			retValue = true;
		}
		
		return retValue;
	}
	
	/**
	 * stopReadSection
	 * @return boolean
	 */
	public boolean stopReadSection() {	
		// True only when a tracked section was flushed; the flush clears the fields, so an
		// immediate second call returns false and writes nothing.
		boolean retValue = false;
		CommonUse.printLog( "D", "[SectionStatisticsManager] stopReadSection [exist()=" + exist() + "]" );
		// update section info to DB
		if( exist() ) {
			
			// update section info
			updateSectionInfoToDB();
			
			retValue = true;
		}		
		
		return retValue;
	}
	
	/**
	 * setData
	 * @param   bookId
	 *          sectionNumber
	 *          sectionName
	 *          page
	 */
	private void setData( String bookId, int sectionNumber, String sectionName, int page ) {
		
		// Overwrites every tracked field and stamps both start values from the current clock, so
		// any earlier section must already have been flushed.
		CommonUse.printLog( "D", "[SectionStatisticsManager] setData [bookId=" + bookId +
				"][sectionNumber=" + sectionNumber + "][sectionName=" + sectionName +
				"][page=" + page + "]" );
		
		// set section info
		mStrBookId      = bookId;
		mSectionNumber  = sectionNumber;
		mStrSectionName = sectionName;
		mPage           = page;
		
		// set start time
		mStrStartTime = CommonUse.getCurrentDateTime( "yyyyMMddHHmmssSSS" );
		mlStartTime = CommonUse.getCurrentTimeMillis();
	}
	
	
	/**
	 * exist
	 * @return boolean
	 */
	public boolean exist() {
		
		boolean retValue = true;		
		// Idle only when all three sentinels hold at once; setData and init set them together.
		if( mStrBookId.equals( "" ) && mSectionNumber == -1 && mPage == -1 ) {
			retValue = false;
		}
		
		return retValue;
	}
	
	/**
	 * check running section 
	 * @param   bookId
	 *          sectionNumber
	 *          page
	 * @return boolean
	 */
	public boolean equals( String bookId, int sectionNumber, int page ) {
		
		boolean retValue = false;
		// The section name is not compared, and with this parameter list the method overloads
		// rather than overrides Object.equals.
		if( mStrBookId.equals( bookId ) && mSectionNumber == sectionNumber && mPage == page ) {
			retValue = true;
		}		
		
		return retValue;
	}
	
	/**
	 * updateSectionInfoToDB
	 * @return boolean 
	 */
	public boolean updateSectionInfoToDB() {
		
		boolean retValue = false;
		
		try {
			
			// convert datetime to date format
		    SimpleDateFormat timeFormatter = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );
		    SimpleDateFormat dateFormatter = new SimpleDateFormat( "yyyyMMdd" );	        
	        // The read date keeps only the year, month and day digits of the start stamp. With
	        // nothing tracked the stamp is empty, parse throws, and the catch skips both the write
	        // and the reset.
	        Date date = timeFormatter.parse( mStrStartTime );
	        String strReadDate = dateFormatter.format( date );
			
			// calc time
	        long delayMillis = CommonUse.getCurrentTimeMillis() - mlStartTime;
			
			// update section statistics to DB
			CommonUse.updateSectionStatisticsToDB( strReadDate, mStrBookId, mSectionNumber, mStrSectionName, mPage, delayMillis );
			CommonUse.printLog( "D", "[SectionStatisticsManager] updateSectionInfoToDB [strBookId=" + mStrBookId +
					"][nSectionNumber=" + mSectionNumber + "][strSectionName=" + mStrSectionName +
					"][nPage=" + mPage + "][strStartTime=" + mStrStartTime+ "][read_date=" + strReadDate +
					"][time=" + (float)delayMillis / 1000 + "]" );
			
			// init
			init();
		}
		catch( Exception e ) {
			// Any failure lands here before init runs, so the section stays tracked.
			CommonUse.print( e );
		}
		
		return retValue;
	}

	/**
	 * sendSectionInfoToServer
	 * @return boolean
	 */
	public boolean sendSectionInfoToServer() {
		
		boolean retValue = false;
		
		try {			
			
			// check data
			if( CommonUse.existSectionStatisticsData() == false ) {
				CommonUse.printLog( "I", "[SectionStatisticsManager] sendSectionInfoToServer no data in DB" );
				return retValue;
			}
			
			// Success means the send task was started with execute(), not that the upload
			// finished.
			CommonUse.printLog( "D", "[SectionStatisticsManager] sendSectionInfoToServer data exist" );
			
			// read data from DB and send to server
			TaskManager.SendSectionStatisticsTask task = new TaskManager.SendSectionStatisticsTask();
			task.execute();
			
			retValue = true;
		}
		catch( Exception e ) {
			CommonUse.print( e );
		}
		
		return retValue;
	}
	
	
	/**
	 * deleteSectionInfoToDB
	 * @return boolean
	 */
	public boolean deleteSectionInfoToDB() {
		
		// Returns whatever CommonUse.deleteSectionStatisticsData reports, or false without trying
		// when no rows are stored.
		boolean retValue = false;
		
		try {			
			
			// check data
			if( CommonUse.existSectionStatisticsData() == false ) {
				CommonUse.printLog( "I", "[SectionStatisticsManager] deleteSectionInfoToDB no data in DB" );
				return retValue;
			}
			
			CommonUse.printLog( "D", "[SectionStatisticsManager] deleteSectionInfoToDB data delete" );
			
			// delete data in db
			retValue = CommonUse.deleteSectionStatisticsData();
		}
		catch( Exception e ) {
			CommonUse.print( e );
		}
		
		return retValue;
	}	
	
	/**
	 * init
	 */
	private void init() {
		
		mStrBookId      = "";
		mSectionNumber  = -1;
		mStrSectionName = "";
		mPage           = -1;
		mStrStartTime   = "";
	}
}
