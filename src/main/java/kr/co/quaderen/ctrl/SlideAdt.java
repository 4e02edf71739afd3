/*
 * Supplies a Gallery with images decoded from files, where each position's file is the base path
 * plus that position's relative name. Each position gets an ImageView created up front and sized
 * to width and height times the current scale. Each bitmap's sample size is chosen so the decoded
 * bitmap fits within that width and height. A parallel url list backs getUrl, setResize changes
 * the scale and refreshes, and release clears the lists and recycles the views' images.
 */
package kr.co.quaderen.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;

/**
 * Gallery.LayoutParams used below is a deprecated API; the annotation silences its warnings.
 */
@SuppressWarnings( "deprecation" )
public class SlideAdt extends BaseAdapter {

	private final Context  mContext;
	private int            mnWidth;
	private int			   mnHeight;
	/**
	 * The caller's lists are stored by reference, so release clears them for the caller too.
	 */
	private ArrayList<String> mAryImgPath;
	private ArrayList<String> mAryUrls;
	private int            mnDivision;
	private String         mStrPath;
	/**
	 * Fixed at construction from the image list size; it also sets how many ImageViews are made.
	 */
	private int            mnCnt;
	private float          mfScale;
	private boolean        mUsePreservesResolution = false;
	/**
	 * Shared by every getView call, which rewrites its inSampleSize before each decode.
	 */
	private BitmapFactory.Options mOption;

	private ArrayList<ImageView> mAryImageViews = null;
	
	public SlideAdt( Context context, int nWidth, int nHeight, String strPath, ArrayList<String> aryImgPath, ArrayList<String> aryUrls, int nDivision ) {
		this( context, nWidth, nHeight, strPath, aryImgPath, aryUrls, nDivision, false );
	}
	
	public SlideAdt( Context context, int nWidth, int nHeight, String strPath, ArrayList<String> aryImgPath, ArrayList<String> aryUrls, int nDivision, boolean usePreservesResolution ) {
		
		mContext       = context;
		mnWidth        = nWidth;
		mnHeight       = nHeight;
		mAryImgPath    = aryImgPath;
		mAryUrls       = aryUrls;
		mnDivision     = nDivision;
		mStrPath       = strPath;
		mnCnt          = mAryImgPath.size();
		mfScale        = 1.0f;
		mUsePreservesResolution = usePreservesResolution;
		
		mAryImageViews = new ArrayList<ImageView>();
		for( int nCount = 0; nCount < mnCnt; nCount++ ) {	
			mAryImageViews.add( new ImageView( mContext ) );
		}
		
		mOption = new BitmapFactory.Options();
		// Holds nDivision until the first getView replaces it.
		mOption.inSampleSize = mnDivision;
		
		CommonUse.printLog( "D", "[SlideAdt] SlideAdt [nWidth=" + nWidth + "][nHeight=" + nHeight + "][strPath=" + strPath +
				"][nDivision=" + nDivision + "]" );
	}
	
	@Override
	public int getCount() {
		
		return mnCnt;
	}

	/**
	 * setResize
	 * @param   fScale resize scale
	 */
	public void setResize( float fScale ) {
		
		// Only views built with a null convertView get the new size; reused views keep their
		// earlier layout params.
		mfScale = fScale;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem( int position ) {
		
		// The position itself, boxed as an Integer, stands in for the item.
		return position;
	}

	@Override
	public long getItemId( int position ) {
		
		return position;
	}

	/**
	 * getUrl get url
	 * @param position
	 * @return url at position, or null if unavailable
	 */
	public String getUrl(int position) {
		
		String s = null;

		// An out-of-range position or a null list throws here and is swallowed, so for example
		// three urls and position 5 give null.
		try {
			s = mAryUrls.get(position);
		} catch(Exception e) {

		}

		return s;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		CommonUse.printLog( "D", "[SlideAdt] getView 01 [position = " + position + "]" );
		
		ImageView imageView;
		
		if( convertView == null ) {			
			CommonUse.printLog( "D", "[SlideAdt] getView 02 [pic width=" + Math.round( mnWidth * mfScale ) +
					"][pic height=" + Math.round( mnHeight * mfScale ) + "]" );
			// The pre-created view for this position is sized with rounding, e.g. 800x600 at scale
			// 1.5 becomes 1200x900.
			imageView = mAryImageViews.get( position );
			imageView.setLayoutParams( new Gallery.LayoutParams( Math.round( mnWidth * mfScale ), Math.round( mnHeight * mfScale )) ); 
			imageView.setScaleType( ImageView.ScaleType.FIT_XY );			
		}
		else {
			CommonUse.printLog( "D", "[SlideAdt] getView 03" );
			imageView = (ImageView)convertView;			
			// A reused view may have shown another position, so its old bitmap is recycled before
			// a new one is set.
			CommonUse.recycleImageView( imageView );			
		}

		Bitmap bitmap = null;
		
		try {			
			CommonUse.printNativeMemory( "[SlideAdt] getView 05" );
			
			// decrease memory
			BitmapFactory.Options bfo = CommonUse.getBitmapOptions( mStrPath + mAryImgPath.get( position ) );
			
			CommonUse.printLog( "D", "[SlideAdt] getView [mUsePreservesResolution=" + mUsePreservesResolution + "][layout width=" + mnWidth + "][layout height=" + mnHeight + "][img width=" + bfo.outWidth + "][img height=" + bfo.outHeight +
					"][inPreferredConfig=" + bfo.inPreferredConfig + "][ARGB_8888=" + Bitmap.Config.ARGB_8888 + "]" );
			// Preserving resolution decodes at full size; otherwise CommonUse.getDivision gives
			// the starting sample size.
			mOption.inSampleSize = (mUsePreservesResolution) ? 1 : CommonUse.getDivision( mnWidth, mnHeight, bfo );
			if( mUsePreservesResolution == false && bfo.inPreferredConfig == Bitmap.Config.ARGB_8888 ) {
				// For ARGB_8888 the sample grows by one until both scaled sides fit. Example: a
				// 2000x1500 image in an 800x600 box starting at 2 gives 1000 wide, too big, so 3
				// gives 666x500 and stops.
				while( (bfo.outWidth / mOption.inSampleSize) > mnWidth ||
					   (bfo.outHeight / mOption.inSampleSize) > mnHeight ) {
					++mOption.inSampleSize;
				}
			}
			CommonUse.printLog( "D", "[SlideAdt] getView [img width=" + bfo.outWidth + "]" +
					"[img height=" + bfo.outHeight + "]" +
					"[resolution=" + mUsePreservesResolution + "]" +
					"[sample=" + mOption.inSampleSize + "]" );
			
			bitmap = BitmapFactory.decodeFile( mStrPath + mAryImgPath.get( position ), mOption );
			CommonUse.printLog( "D", "[SlideAdt] getView [img width=" + mOption.outWidth + "][img height=" + mOption.outHeight + "][sample=" + mOption.inSampleSize + "]" );
			
			CommonUse.printNativeMemory( "[SlideAdt] getView 06" );
		}
		catch( Exception e ) {
			CommonUse.print( e );
		}
		
		// If decoding failed the bitmap is still null, and the view is left empty.
		imageView.setImageBitmap( bitmap );
		
		return imageView;
	}

	/**
	 * release
	 */
	public void release() {
		
		mAryImgPath.clear();
		mAryUrls.clear();
		
		CommonUse.printNativeMemory( "[SlideAdt] release release bitmap 01" );

		// Every pre-created view's image is recycled, including views the Gallery never displayed.
		for( int nCount = 0; nCount < mnCnt; nCount++ ) {
			
			ImageView imageView = mAryImageViews.get( nCount );
			
			if( imageView != null ) {
				CommonUse.recycleImageView( imageView );
			}
		}
		
		CommonUse.printNativeMemory( "[SlideAdt] release release bitmap 02" );
	}
}
