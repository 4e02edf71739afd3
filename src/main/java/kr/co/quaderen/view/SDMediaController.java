/*
 * Wraps the platform media controller so that it remembers the view it is anchored to. On Android
 * versions before API 16, show() moves the controller's window so that it is centred horizontally
 * over that view. setAnchorView must therefore run before show() on those versions, because show()
 * reads the stored view.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import kr.co.quaderen.common.DataWarehouse;

public class SDMediaController extends MediaController {
	public static int mBookLeft;
	//mediaview
	private View mVideoView = null;
	
	public SDMediaController(Context context) {
		super(context);
	}

	@Override
	public void setAnchorView(View view) {
		// The anchor is kept here only because show() later measures its on-screen rectangle to
		// centre the controller.
		super.setAnchorView(view);
		
		mVideoView = view;	//mediaview 셋팅
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	public void show() {
		super.show();

		// On API 16 and later, show() does only what the superclass does. Below 16, it walks three
		// parents up to the window's decor view and rewrites its x position. For example, if the
		// anchor's visible rectangle starts at 100 and is 600 wide, and the screen width is 720,
		// then x = 100 + 300 - 360 = 40.
		int SDK_INT = Build.VERSION.SDK_INT; 
		if (SDK_INT < 16){
			View v = (View) this.getParent(); 
			v = (View) v.getParent(); 
			View decor = (View) v.getParent();
			
			int screenwidth = DataWarehouse.mnPortraitWidth;
			// In landscape, the stored portrait height serves as the screen width.
			switch(getResources().getConfiguration().orientation){
				case Configuration.ORIENTATION_LANDSCAPE: 
					screenwidth = DataWarehouse.mnPortraitHeight; 
					break;
				case Configuration.ORIENTATION_PORTRAIT: 
					screenwidth = DataWarehouse.mnPortraitWidth; 
					break;
			}
			
			// 컨트롤러 창을 비디오 뷰의 가로 중앙에 맞춘다.
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decor.getLayoutParams();
			Rect gvRect=new Rect();
			mVideoView.getGlobalVisibleRect(gvRect);
			lp.x=gvRect.left+(gvRect.width()/2)-screenwidth/2;
			WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); 
			mWindowManager.updateViewLayout(decor, lp);
		}
	}
}
