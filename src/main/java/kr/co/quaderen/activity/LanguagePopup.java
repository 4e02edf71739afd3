/*
 * A title-less dialog built from language_popup on a transparent window, offering two buttons,
 * language_kor_btn and language_en_btn. Both buttons are given the one listener the caller passes
 * in, so that listener has to tell them apart by view id. The dialog cannot be cancelled by an
 * outside touch or the back key, so it stays up until code calls dismiss.
 */
package kr.co.quaderen.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kr.co.quaderen.seoulselection.R;

public class LanguagePopup extends Dialog {
	private Button mBtn_kor = null;
	private Button mBtn_en = null;
	private View.OnClickListener mClickListener = null;
	
	/**
	 * The layout is set in the constructor, so initComponent can find both buttons before the
	 * dialog is shown.
	 */
	public LanguagePopup(Context context, View.OnClickListener clicklistener) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.language_popup);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setCanceledOnTouchOutside(false); //dialog 영역 외 touch 허용(default : true)
		setCancelable(false);             //뒤로키 허용(default : true)
		
		mClickListener = clicklistener;

		initComponent();
	}

	private void initComponent() {
		mBtn_kor = (Button) findViewById(R.id.language_kor_btn);
		mBtn_kor.setOnClickListener(mClickListener);
		
		mBtn_en = (Button) findViewById(R.id.language_en_btn);
		mBtn_en.setOnClickListener(mClickListener);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
