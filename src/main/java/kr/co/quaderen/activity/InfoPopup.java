/*
 * Shows a book information popup: it picks a tablet or phone layout, hides the optional info rows,
 * then reveals and fills only those that the shared DataWarehouse flags allow. Title, publisher
 * and author come from Intent extras, unless mUsePopupUserText is set, in which case fixed string
 * resources take their place. The app version is read from PackageManager, and the issue date is
 * queried from the tb_issue_date table through DataWarehouse.dbMng. The close button finishes the
 * activity.
 */
package kr.co.quaderen.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.quaderen.assist.QuaderenActivity;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.seoulselection.R;

/**
 * 팝업 클래스
 */
public class InfoPopup extends QuaderenActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUse.printLog("D", "[InfoPopup] onCreate [mIsTablet="+ DataWarehouse.mIsTablet +"]");
		// The layout depends on the shared mIsTablet flag, which must already be set when this
		// activity starts; the null checks below let a layout leave out some of the optional
		// views.
		if(DataWarehouse.mIsTablet){
			setContentView(R.layout.info_popup_tablet);
		}else{
			setContentView(R.layout.info_popup_phone);
		}
		
		// hide status bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Intent에서 전달값 처리
		final Intent intent = getIntent();
		final String strBookId = intent.getStringExtra("book_id");
		final String strBookTitle = intent.getStringExtra("book_title");
		final String strBookPublisher = intent.getStringExtra("book_publisher");
		final String strBookAuthor = intent.getStringExtra("book_author");
		final String strViewerVer = intent.getStringExtra("book_viewer_ver");
		// Stays empty unless the issue-date query returns a value; the visibility decision for the
		// issue date near the end relies on this empty default.
		String strIssueDate = "";
		
		CommonUse.printLog("D", "[InfoPopup] onCreate [strBookId="+ strBookId +"]"
									+ "[strBookTitle="+ strBookTitle +"]"
									+ "[strBookPublisher="+ strBookPublisher +"]"
									+ "[strBookAuthor="+ strBookAuthor +"]"
									+ "[strViewerVer="+ strViewerVer +"]");
		
		final TextView txtBookTitle = (TextView) findViewById(R.id.InfoTitleTxt);
		
		final TextView txtPublisher = (TextView) findViewById(R.id.InfoPublisherTxt);
		// Each optional row starts INVISIBLE, which keeps its layout space, and is shown later
		// only when its flag or its data applies.
		if(txtPublisher != null)
			txtPublisher.setVisibility(View.INVISIBLE);
		final TextView txtAuthor = (TextView) findViewById(R.id.InfoAuthorTxt);
		if(txtAuthor != null)
			txtAuthor.setVisibility(View.INVISIBLE);
		
		TextView txtIssueDate = (TextView) findViewById(R.id.InfoIssueDateTxt);
		if(txtIssueDate != null)
			txtIssueDate.setVisibility(View.INVISIBLE);
		
		// popuplayout 맨 밑의 TextView전부 INVISIBLE
		final TextView txtSeverUrl = (TextView) findViewById(R.id.InfoWebLink);
		if(txtSeverUrl != null)
			txtSeverUrl.setVisibility(View.INVISIBLE);
		
		final TextView txtViewerVer = (TextView) findViewById(R.id.InfoViewerVerTxt);
		if( txtViewerVer != null)
			txtViewerVer.setVisibility(View.INVISIBLE);
		
		final TextView txtMBookVer = (TextView) findViewById(R.id.InfoMBookVerTxt);
		if( txtMBookVer != null)
			txtMBookVer.setVisibility(View.INVISIBLE);
		
		final TextView txtCopyright = (TextView) findViewById(R.id.InfoCopyrightTxt);
		if( txtCopyright != null)
			txtCopyright.setVisibility(View.INVISIBLE);
		
		final TextView txtHomepage = (TextView) findViewById(R.id.InfoHomepageTxt);
		if( txtHomepage != null)
			txtHomepage.setVisibility(View.INVISIBLE);
		
		// This branch calls txtAuthor and txtSeverUrl without null checks, so any layout used
		// while this flag is on must contain those views.
		if(DataWarehouse.mUsePopupUserText){
			// Intent로 받은 mbook정보는 사용하지 않음
			txtBookTitle.setVisibility(View.VISIBLE);
			txtBookTitle.setText(CommonUse.getString(R.string.str_info_popup_use_text_first));
			
			txtAuthor.setVisibility(View.VISIBLE);
			txtAuthor.setText(CommonUse.getString(R.string.str_info_popup_use_text_second));
			
			txtSeverUrl.setVisibility(View.VISIBLE);
			txtSeverUrl.setText(CommonUse.getString(R.string.str_info_popup_use_text_weblink));
			
			
		}else {
			// One buffer is shared by all the rows, and setLength(0) clears it before each new
			// "Label : value" string; for example, the publisher row becomes the publisher label,
			// then " : ", then the extra's value.
			final StringBuffer strTemp = new StringBuffer();
			strTemp.append(CommonUse.getString(R.string.str_title)).append(" : ").append(strBookTitle);
			txtBookTitle.setText(strTemp.toString());
			
			// A missing or empty extra leaves the publisher row hidden, and the author row below
			// follows the same rule.
			if (strBookPublisher != null && !strBookPublisher.equals("")) {
			strTemp.setLength(0);
				strTemp.append(CommonUse.getString(R.string.str_publisher)).append(" : ").append(strBookPublisher);
				txtPublisher.setVisibility(View.VISIBLE);
				txtPublisher.setText(strTemp.toString());
			}
			if (strBookAuthor != null && !strBookAuthor.equals("")) {
				strTemp.setLength(0);
				strTemp.append(CommonUse.getString(R.string.str_author)).append(" : ").append(strBookAuthor);
				txtAuthor.setVisibility(View.VISIBLE);
				txtAuthor.setText(strTemp.toString());
			}
		}
		
		// DataWarehouse에 기능 On(true):OFF(false) 여부로 판별
		if ( DataWarehouse.mUsePopupViewerVersionText && txtViewerVer != null) {
			final StringBuffer strTemp = new StringBuffer();
			strTemp.append(CommonUse.getString(R.string.str_viewer_version)).append(" : ").append(strViewerVer);
			
			txtViewerVer.setVisibility(View.VISIBLE);
			txtViewerVer.setText(strTemp.toString());
		}
		
		// mbook version textView
		if ( DataWarehouse.mUsePopupUserTextMBookVersion && txtMBookVer != null) {
			final StringBuffer strTemp = new StringBuffer();
			strTemp.append(CommonUse.getString(R.string.str_mbook_version)).append(" : ");
			
			try {
				// Flag 0 asks for no extra package details because only versionName is read; if
				// the lookup fails, the row still shows the label followed by " : " with nothing
				// after it.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				strTemp.append(packageInfo.versionName);
				
			} catch (PackageManager.NameNotFoundException e) {
				
			}
			
			txtMBookVer.setVisibility(View.VISIBLE);
			txtMBookVer.setText(strTemp.toString());
		}
		
		// 부모사 영역 TextView 표시
		if ( DataWarehouse.mUsePopupCorporation && txtCopyright != null) {
			txtCopyright.setVisibility(View.VISIBLE);
		}
		
		// 부모사 홈페이지 TextView 표시
		if(DataWarehouse.mUseHomepage && txtHomepage !=null) {
			txtHomepage.setVisibility(View.VISIBLE);
		}
		
		// issueDate - 발행일은 SQLite에서 가져옴
		Cursor cursor = null;
		StringBuffer strIssuedDate = new StringBuffer();
		
		try {
			
			// The parsed value is discarded, so this call only checks the id: a non-numeric or
			// null book_id throws NumberFormatException and skips the query, which leaves
			// strIssueDate empty.
			Integer.parseInt(strBookId);
			StringBuffer strWhere = new StringBuffer();
			// Builds the clause book_id='<id>', so an id of 42 gives book_id='42'.
			strWhere.append("book_id").append("='").append(strBookId).append("'"); 
			
			// Opens the shared connection; the finally block calls connectMng(false) on every path
			// out of this try.
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_issue_date", 
														TableInfo.TableIssueDate.COLS, 
														strWhere.toString(), null);
			
			strIssuedDate.append(CommonUse.getString(R.string.str_issue_date)).append(": ");
			
			// The issue_date value is appended only when the cursor holds at least one row, and
			// strIssueDate alone controls whether the row is shown.
			strIssueDate = CommonUse.getCursorString(cursor, "issue_date");
			if (cursor.getCount() > 0) {
				strIssuedDate.append(strIssueDate);
			}
			 
		} catch ( NumberFormatException e) {
			CommonUse.printLog("I", "[InfoPopup] onCreate Number format Exception book id not number");
		} catch (SQLException e) {
			CommonUse.print(e);
		}finally{
			if(cursor != null)
				cursor.close();
			DataWarehouse.dbMng.connectMng(false);
		}
		
		// mbook 보여지는 TextView와 동일하게 발행일 View처리 
		if(DataWarehouse.mUsePopupUserText){
			txtIssueDate.setVisibility(View.VISIBLE);
			txtIssueDate.setText(CommonUse.getString(R.string.str_info_popup_use_text_third));
		} else{
			if (strIssueDate != null && !strIssueDate.equals("")) {
				txtIssueDate.setVisibility(View.VISIBLE);
				txtIssueDate.setText(strIssuedDate.toString()); // issue date 
			} 
		}
		
		// 버튼 리스너
		final ImageButton btnClose = (ImageButton) findViewById(R.id.InfoCloseImgBtn);
		// Tapping close calls finish(), which ends this popup and returns to the screen that
		// launched it.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
