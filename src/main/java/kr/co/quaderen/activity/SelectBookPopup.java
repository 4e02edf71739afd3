package kr.co.quaderen.activity;

import android.os.Bundle;

import kr.co.quaderen.assist.QuaderenActivity;

/*****************************************************
 * 클레스명 : SelectBookPopup
 * 클레스기능 : 도서선택 팝업 클래스.
 ******************************************************/
public class SelectBookPopup extends QuaderenActivity {

	/**
	 * Only defers to QuaderenActivity; this class sets no layout of its own.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
