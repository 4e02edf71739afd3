/*
 * Shows an image that grows out of a tapped point and moves to the centre of the screen. The
 * constructor reads the image path, the screen and page sizes, the scale ratios and the tap point
 * from an Intent. initPopupView then decodes the image, unless setBitmap already supplied one, and
 * scales it to fit. It builds a translate and a scale animation and starts them through startAni.
 * startAni wraps the drawable in an AnimateDrawable, and from then on onDraw draws it and asks for
 * another frame.
 */
package kr.co.quaderen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.ctrl.AnimateDrawable;

public class PopupView2 extends View
{
	private Drawable mDrawable = null;
	/**
	 * Final on-screen size of the image, set either by setImgSizeScreenFit or by applying the
	 * ratios in initPopupView.
	 */
	private int mnImgWidth = 0, mnImgHeight = 0;
	private AnimateDrawable mAniDrawable;
	private AnimationSet mAniSet;
	private boolean mIsDraw;
	
	private String mStrImgPath;

	private int mnScreenWidth;
	private int mnScreenHeight;
	private int mnPageWidth;
	private int mnPageHeight;
	private float mfRatioX;
	private float mfRatioY;
	
	/**
	 * Subtracted from the vertical centre only in landscape, which moves the end point of the
	 * popup up by this many pixels.
	 */
	private int mnMovementDistance;
	/**
	 * Centre of the image when the animation starts; startAni places the drawable's top-left at
	 * this point minus half the image size.
	 */
	private int mnImgX;
	private int mnImgY;
	private Bitmap mBmImg;
	
	public PopupView2(Context context,Intent in) {
		super(context);
		try
		{
			// Missing extras fall back to an 800x1232 screen and page, ratios of 1, and zero for
			// the movement and the tap point.
			mStrImgPath = in.getStringExtra("img_path");			
			mnScreenWidth = in.getIntExtra("screen_width",800);
			mnScreenHeight = in.getIntExtra("screen_height",1232);
			mnPageWidth = in.getIntExtra("page_width",800);
			mnPageHeight = in.getIntExtra("page_height",1232);
			mfRatioX = in.getFloatExtra("ratio_x",1);
			mfRatioY = in.getFloatExtra("ratio_y",1);
			mnMovementDistance =in.getIntExtra("movement_distance",0);
			mnImgX = in.getIntExtra("img_x",0);
			mnImgY = in.getIntExtra("img_y",0);
			LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.FILL_PARENT);
			btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.FILL_PARENT);
		}
		catch (Exception e)
		{
			CommonUse.print(e);
		}
	}

	public void initPopupView()
	{
		try
		{
			Log.v("Shin","PopupView constructor...Start");
			mAniSet = new AnimationSet(false);

			int nAvailableScreenHeight = 0;
			int nPageCenter = 0;
	        // Landscape limits the height to the page height and shifts the centre up by
	        // mnMovementDistance; every other orientation uses the full screen height and its
	        // middle.
	        switch (getResources().getConfiguration().orientation)
	        {
	            default: 
	            	nAvailableScreenHeight =  mnScreenHeight;
	            	nPageCenter = mnScreenHeight /2;
	                break;
	            case Configuration.ORIENTATION_LANDSCAPE:
	            	nAvailableScreenHeight = mnPageHeight;
	            	nPageCenter = mnPageHeight /2 - mnMovementDistance;
	            	break;
	        }

	        Log.v("Shin","PopupView constructor...1");
			int nImgWidth = 0;
			int nImgHeight = 0;
			BitmapFactory.Options bfo = CommonUse.getBitmapOptions(mStrImgPath); 
			
			
			Log.v("Shin","PopupView constructor...1-1");
			// A bitmap passed to setBitmap before this call is used as is, and the file is not
			// decoded.
			if(mBmImg == null)
				mBmImg = BitmapFactory.decodeFile(mStrImgPath,bfo);
			Log.v("Shin","PopupView constructor...1-2");
			nImgWidth = mBmImg.getWidth();
			nImgHeight = mBmImg.getHeight();
			Log.v("Shin","PopupView constructor...2");
			//화면사이즈 보다 그림이 크면 화면에 맞춤
			if(nImgWidth > mnScreenWidth || nImgHeight > nAvailableScreenHeight)		
			{
				// If the decoded bitmap is already larger than the space, it is fitted directly
				// and the ratios are ignored.
				setImgSizeScreenFit(nImgWidth,nImgHeight,nAvailableScreenHeight);
			}
			else//화면에 영역보다 적을때
			{
				//전달받은 비율을 먼저 적용시키고 화면보다 크면 화면크기로 맞춤
				mnImgWidth = Math.round(bfo.outWidth * mfRatioX);
				mnImgHeight = Math.round(bfo.outHeight * mfRatioY);
				// Scaling by the ratio can still overflow. For example, a 400x300 source with
				// ratio 2.5 becomes 1000x750, which is wider than 800, so it is fitted to 800x600.
				if(mnImgWidth > mnScreenWidth || mnImgHeight > nAvailableScreenHeight)
					setImgSizeScreenFit(mnImgWidth,mnImgHeight,nAvailableScreenHeight);
			}
			Log.v("Shin","PopupView constructor...3");
			mBmImg = Bitmap.createScaledBitmap(mBmImg, mnImgWidth, mnImgHeight, true);
			mDrawable = new BitmapDrawable(mBmImg);
			Context context = getContext();
			if(mnImgWidth == 0 )
			{
				mnImgWidth = CommonUse.getDpToPixel(context, mDrawable.getIntrinsicWidth());
				mnImgHeight = CommonUse.getDpToPixel(context, mDrawable.getIntrinsicHeight());
			}
			Log.v("Shin","PopupView constructor...4");
			mDrawable.setBounds(0, 0, mnImgWidth, mnImgHeight);

			// Moves the image centre from the tap point to the centre of the screen. With an 800
			// wide screen, a 400 wide image and mnImgX 100, the drawable starts at x=-100 and
			// moves by 300 to x=200, so it spans 200..600.
			setTranslate(
					0
					,mnScreenWidth/2-mnImgWidth/2 -(mnImgX - mnImgWidth/2)
					,0
					,nPageCenter-mnImgHeight/2 -(mnImgY - mnImgHeight/2)
					,TranslateAnimation.ABSOLUTE
					,200);
			// The image grows from zero to full size around its own centre. It runs alongside the
			// 200 ms translate, since both are in the same set.
			setScale(0,1,0,1,0.5f,0.5f,Animation.RELATIVE_TO_SELF,200);
			Log.v("Shin","PopupView constructor...5");

			startAni();
			Log.v("Shin","PopupView constructor...End");

		} catch (Exception e)
		{																	
			CommonUse.print(e);
		}
	}

	/**
	 * The width is checked first. A 1600x1000 image on an 800 wide screen becomes 800x500, keeping
	 * its aspect ratio. Otherwise the height is set to the available height, and the width is
	 * scaled by the same factor.
	 */
	private void setImgSizeScreenFit(int nImgWidth, int nImgHeight,int nAvailableScreenHeight)
	{
		try
		{
			if(nImgWidth > mnScreenWidth)//가로가 클때
			{
				mnImgWidth = mnScreenWidth;
				mnImgHeight = Math.round((float)mnScreenWidth * nImgHeight / nImgWidth);
			}
			else //세로가 클때
			{
				mnImgHeight = nAvailableScreenHeight;
				mnImgWidth = Math.round((float)nAvailableScreenHeight * nImgWidth / nImgHeight);
			}
		}
		catch (Exception e)
		{
			CommonUse.print(e);
		}
	}

	private void setTranslate(float fFromX,float fToX,float fFromY,float fToY,int nType,int nTime)
	{
		try
		{
			Animation ani = new TranslateAnimation(nType, fFromX,
					nType, fToX, nType, fFromY, nType, fToY);
			ani.setDuration(nTime);
			mAniSet.addAnimation(ani);
		} 
		catch (Exception e)
		{
			CommonUse.print(e);
		}
	}

	private void setScale(float fFromX, float fToX, float fFromY,float fToY, float fPivotX, float fPivotY,int nType, int nTime)
	{
		try
		{
			Animation ani = new ScaleAnimation(fFromX, fToX, fFromY,fToY, nType, fPivotX, nType, fPivotY);
			ani.setDuration(nTime);
			mAniSet.addAnimation(ani);
		} catch (Exception e)
		{
			CommonUse.print(e);
		}
	}

	public void startAni()
	{
		try
		{
			mIsDraw = true;
			mAniDrawable = new AnimateDrawable(mDrawable, mAniSet, mnImgX - mnImgWidth/2, mnImgY - mnImgHeight/2);
			//가로,세로,캔버스 가로,세로
			mAniSet.initialize(mnImgWidth, mnImgHeight, mnScreenWidth, mnScreenHeight);
			mAniSet.startNow();

			invalidate();
		} 
		catch (Exception e)
		{
			CommonUse.print(e);
		}
	}
	/**
	 * Must be called before initPopupView to take effect. After that call, mBmImg holds the scaled
	 * copy.
	 */
	public void setBitmap(Bitmap bm)
	{
		mBmImg = bm;
	}
	
	@Override 
	protected void onDraw(Canvas canvas) 
	{ 
		super.onDraw(canvas); 
		try
		{
			if (mIsDraw)
			{
				mAniDrawable.draw(canvas);
				// Asking for a redraw on every frame keeps the animation moving. This continues
				// after the animation ends, for as long as mIsDraw stays true.
				invalidate();
			}
		}
		catch(Exception e)
		{
			CommonUse.print(e);
		}
	}
	
}
