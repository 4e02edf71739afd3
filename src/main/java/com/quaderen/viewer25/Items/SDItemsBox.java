/*
 * Builds a container item from a page description, positions it on screen, and draws its
 * background image behind a list of child items. Parsing fills the child list and ID map by
 * creating each child's class by reflection. initialize then sizes the base view and splits the
 * background into slices that fit the maximum texture size. The statusTo* calls create the slice
 * views on first use and forward the state change to the children. statusToEmpty tears the slices
 * down so the next prepare or show loads the image again. close, show, onPause, resume and reset
 * go through the ID map rather than the child list.
 */
package com.quaderen.viewer25.Items;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaderen.viewer25.SDRect;
import com.quaderen.viewer25.SDView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.seoulselection.R;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDItemsBox extends SDItem  {

	/**
	 * Full path made of folderPath() plus the Image tag's text; empty or null means the box has no
	 * background image.
	 */
	public String mImagePath;
	/**
	 * Stays null until the first statusToPrepare or statusToShown, and goes back to null in
	 * statusToEmpty; that null check is what stops the slices being built twice.
	 */
	public ArrayList<ImageView> mAryBackgroundViews = null;
	/**
	 * One rect per background slice, in frame coordinates, at the same index as the matching view
	 * in mAryBackgroundViews.
	 */
	public ArrayList<SDRect> mAryBackgroundSizes = null;
	private SDRect mBackgroundImgRect;
	public SDView mBaseView;
	/**
	 * Children in document order; this order sets initialize, organize and state order, and
	 * decides which sibling counts as "below" in addItemView.
	 */
	public ArrayList<SDItem> mItemListArray;
	/**
	 * Children keyed by the text of their ID tag, in insertion order; BoxitemForKey and the
	 * lifecycle calls (close, show, onPause, resume, reset) use this map.
	 */
	public LinkedHashMap<String,SDItem> mItemListDict;
	public ArrayList<String> mAniBoxIDList;
	public ArrayList<String> mBaseBoxIDList;
	public boolean mPanelType = false;
	/**
	 * Number of background slices; it stays 1 unless the frame exceeds
	 * DataWarehouse.mMaxTextureSize.
	 */
	private int mSlideImgSize = 1;
	static int toggle=0;

	public SDItemsBox()	{
		super();
		mAryBackgroundSizes = new ArrayList<SDRect>();
		mItemListArray = new ArrayList<SDItem>();
		mItemListDict = new LinkedHashMap<String, SDItem>();
		mAniBoxIDList = new ArrayList<String>();
		mBaseBoxIDList = new ArrayList<String>();
	}

	/**
	 * The base view is created here, so setActivity must run before initialize, addItemView or any
	 * statusTo* call touches mBaseView.
	 */
	@Override
	public void setActivity(FragmentActivity activity)	{
		super.setActivity(activity);
		createBaseView(activity);
	}

	public void createBaseView(Activity activity)	{
		mBaseView = new SDView(activity);
	}

	public void parseElement(Element element, String tagName, String valueText)	{
		if (tagName.equals("Image"))	{
			mImagePath = folderPath() + valueText;
		}
		else if (tagName.equals("ItemList"))	{
			parseItemList(element);
		}
	}
	
	/**
	 * For each element child, the first Type descendant names the class: "SD" is put in front and
	 * the class is loaded from this package, so Type "ItemsBox" creates an SDItemsBox. The child
	 * is given its activity, scale factor and parent before parse() runs, so parse() can use them.
	 * If anything throws, such as an unknown class or a failed cast, the stack trace is printed
	 * and the loop moves on.
	 */
	public void parseItemList (Node itemsNode)	{
		NodeList nodeList = itemsNode.getChildNodes();
		int icnt = nodeList.getLength();
		for (int i = 0; i < icnt; ++i)	{
			Node itemNode = nodeList.item(i);
			if (itemNode.getNodeType() == Node.ELEMENT_NODE)	{
				Element itemElement = (Element) itemNode;
				NodeList nodes = itemElement.getElementsByTagName("Type");
				if (nodes.getLength() != 0)	{
					String className = nodes.item(0).getTextContent();
					className = "SD" + className;
					String classPath = "com.quaderen.viewer25.Items." + className;
					try	{
						Class<?> c = Class.forName(classPath);
						SDItem item = (SDItem)c.newInstance();
						item.setActivity(mActivity);
						// Stores the type without its two-letter "SD" prefix.
						item.mType = className.substring(2);
						item.mCorrectedScaleFactor = mCorrectedScaleFactor;
						item.mParentItemsBox = this;
						item.parse(itemNode);
						
						// toString() on a class gives "class " plus the full name; skipping 34
						// characters (6 for "class " and 28 for the package) leaves the simple
						// name. Because mParentItemsBox is this box, this tests whether this box
						// is an SDPage.
						if(item.mParentItemsBox.getClass().toString().substring(34).equals("SDPage")){
							item.isInPage = true;
							SDRect itemFrame = item.mFrame;
							// Only an exact SDItemsBox child is tested; subclasses are left alone.
							if(c.equals(SDItemsBox.class)){ //SDItemsBox일때만!!! 체크함!!
								// A child box is flagged out of frame only when it is larger than
								// the page in some dimension and lies wholly outside it. For
								// example, on a 1000x800 page, a 1200-wide box with origin x 1100
								// is flagged, but one at x 500 is not.
								if(mFrame.mSize.mHeight<itemFrame.mSize.mHeight || mFrame.mSize.mWidth<itemFrame.mSize.mWidth){
									//여기로 왔다는것은 itemFrame이 페이지 크기보다 크다는 것!!
									//크다는 것은 그안에 칠드런들이 들어갈 경우가 생긴다는..
									if((itemFrame.mOrigin.mX+itemFrame.mSize.mWidth <0 || itemFrame.mOrigin.mY+itemFrame.mSize.mHeight<0)
											|| (itemFrame.mOrigin.mX>mFrame.mSize.mWidth||itemFrame.mOrigin.mY>mFrame.mSize.mHeight)){
										item.isOutOfFrame=true;
									}
								}
							}
							
						}
						
						mItemListArray.add(item);
						
						NodeList nodes_id = itemElement.getElementsByTagName("ID");
						if(nodes_id !=null){
							mItemListDict.put(nodes_id.item(0).getTextContent(), item);
						}
					}
					catch(Exception e)	{
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Adds each entry's BaseBoxID and AniBoxID to the parent page's two lists together, so the
	 * same index in both lists refers to one pair.
	 */
	public void parseAniOrder(Node itemsNode){
		NodeList nodeList = itemsNode.getChildNodes();
		int icnt = nodeList.getLength();
		for (int i = 0; i < icnt; ++i)	{
			Node itemNode = nodeList.item(i);
			if (itemNode.getNodeType() == Node.ELEMENT_NODE)	{
				Element itemElement = (Element)itemNode;
				NodeList nodes_BaseBoxId = itemElement.getElementsByTagName("BaseBoxID");
				NodeList nodes_AniBoxId = itemElement.getElementsByTagName("AniBoxID");
				if(nodes_BaseBoxId !=null&&nodes_AniBoxId!=null){
					getParentPage().mBaseBoxIDList.add(nodes_BaseBoxId.item(0).getTextContent());
					getParentPage().mAniBoxIDList.add(nodes_AniBoxId.item(0).getTextContent());
				}
			}
		}	
	}

	@Override
	public void initialize()	{
		initBackgroundSize();
		// FrameLayout margins taken from the frame origin place the base view at an absolute
		// position inside its parent.
		ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)mFrame.mSize.mWidth, (int)mFrame.mSize.mHeight);
		((FrameLayout.LayoutParams)layoutParam).setMargins((int)mFrame.mOrigin.mX, (int)mFrame.mOrigin.mY, 0, 0);
		mBaseView.setLayoutParams(layoutParam);
		
		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			SDItem item = mItemListArray.get(i);
			// Children are initialized after this box's own layout and slice sizes are set.
			item.initialize();
		}
	}

	/**
	 * With no image, a single rect the size of mFrame is recorded. Otherwise height is checked
	 * before width, so a frame that is too large in both directions is cut only into horizontal
	 * bands. For example, with max texture 2048 and a height of 5000, mSlideImgSize is ceil(2.44)
	 * = 3 and the bands are y 0/h 2048, y 2048/h 2048 and y 4096/h 904.
	 */
	private void initBackgroundSize() {
		int ImageViewSizeStatus =-1;
		if (TextUtils.isEmpty(mImagePath))	{
			mBackgroundImgRect = mFrame;
		}
		else	{
			mBackgroundImgRect = new SDRect(0, 0, mFrame.mSize.mWidth, mFrame.mSize.mHeight);
			if (mBackgroundImgRect.mSize.mHeight > DataWarehouse.mMaxTextureSize)	{
				ImageViewSizeStatus = 1;
				mSlideImgSize = (int) Math.ceil(mBackgroundImgRect.mSize.mHeight / DataWarehouse.mMaxTextureSize);
			} else if(mBackgroundImgRect.mSize.mWidth > DataWarehouse.mMaxTextureSize){
				ImageViewSizeStatus = 2;
				mSlideImgSize = (int) Math.ceil(mBackgroundImgRect.mSize.mWidth / DataWarehouse.mMaxTextureSize);
			}
		}
		if(ImageViewSizeStatus ==-1){	 //자를 필요가 없는 경우
			mAryBackgroundSizes.add(new SDRect(0, 0, mBackgroundImgRect.mSize.mWidth, mBackgroundImgRect.mSize.mHeight));
		}else{	//최대 텍스처 크기를 넘어 나누어 자르는 경우
			int frameWidth = (int) mBackgroundImgRect.mSize.mWidth;
			int frameHeight = (int) mBackgroundImgRect.mSize.mHeight;
			int newXY = 0;
			int newWH = DataWarehouse.mMaxTextureSize; 
				if(ImageViewSizeStatus == 1) // 세로로 자르는 경우
				{
					for (int i = 0; i < mSlideImgSize; ++i)	{
						// frameHeight holds what remains below the current band; the last band
						// takes that remainder instead of a full texture height.
						if (frameHeight > DataWarehouse.mMaxTextureSize)	{
							frameHeight -= DataWarehouse.mMaxTextureSize;
							newWH = DataWarehouse.mMaxTextureSize;
						} 
						else {
							newWH = frameHeight;
						}
						mAryBackgroundSizes.add(new SDRect(0, newXY, mBackgroundImgRect.mSize.mWidth, newWH));
						newXY += DataWarehouse.mMaxTextureSize;
					}
				}
				else if(ImageViewSizeStatus == 2) // 가로로 자르는 경우
				{
					for (int i = 0; i < mSlideImgSize; ++i)	{
						// Same remainder logic as the vertical case, but it runs along x and
						// produces vertical strips.
						if (frameWidth > DataWarehouse.mMaxTextureSize)	{
							frameWidth -= DataWarehouse.mMaxTextureSize;
							newWH = DataWarehouse.mMaxTextureSize;
						} 
						else {
							newWH = frameWidth;
						}
						mAryBackgroundSizes.add(new SDRect(newXY, 0, newWH, mBackgroundImgRect.mSize.mHeight));
						newXY += DataWarehouse.mMaxTextureSize;
					}
				}
		}
	}

	@Override
	public void organize()	{
		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			SDItem item = mItemListArray.get(i);
			item.organize();
		}
	}

	/**
	 * Returns the views at once, still without images; the bitmaps are decoded off the UI thread
	 * and applied later in onPostExecute. From Honeycomb on, the thread pool executor lets several
	 * boxes decode in parallel instead of queuing on the default serial executor.
	 */
	private ArrayList<ImageView> createBackgroundView()	{
		ArrayList<ImageView> image_views = new ArrayList<ImageView>();
		for (int i = 0; i < mSlideImgSize; ++i)	{
			image_views.add(new ImageView(mActivity));
		}
		try	{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)	{
				new SetBackgroundTask(image_views).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mImagePath);
			}
			else	{
				new SetBackgroundTask(image_views).execute(mImagePath);
			}
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
		return image_views;
	}

	public View getView()	{
		return mBaseView;
	}

	public void addItemViewAbove(View view, SDRect frame, View child)	{
		try	{
			// An Android view can have only one parent, so the view is detached from any current
			// parent before it is added to mBaseView at frame.
			ViewGroup parentview = (ViewGroup) view.getParent();
			if (parentview != null)	{
				parentview.removeView(view);
			}
			mBaseView.addView(view, frame);
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
	}

	/**
	 * Walks the children that come before item and keeps the view of the last one that has a view.
	 * If no earlier sibling has a view, the slice views are used as the reference instead.
	 */
	public void addItemView(View view, SDRect frame, SDItem item)	{
		SDItem aitem;
		View last_view = null;
		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			aitem = mItemListArray.get(i);
			if (aitem == item)	{
				break;
			}
			if (aitem.getView() != null)	{
				last_view = aitem.getView();
			}
		}
		if (last_view != null)	{
			addItemViewAbove(view, frame, last_view);
		}
		else	{
			for (ImageView tmpIv : mAryBackgroundViews)	{
				addItemViewAbove(view, frame, tmpIv);
			}
		}
	}

	/**
	 * Looks the key up in this box first, then searches nested SDItemsBox children depth first in
	 * insertion order, and returns the first match or null.
	 */
	public SDItem BoxitemForKey(String key)	{
		SDItem retItem = null;

		try	{
			if (mItemListDict != null)	{
				if (mItemListDict.containsKey(key))	{
					retItem = mItemListDict.get(key);
				}
				else	{
					Iterator<SDItem> linkitr = mItemListDict.values().iterator();
					while (linkitr.hasNext())	{
						SDItem item = linkitr.next();
						if (item.getClass() == SDItemsBox.class)	{
							SDItemsBox items = (SDItemsBox)item;
							retItem = items.BoxitemForKey(key);
							if (retItem != null)	{
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)	{
			e.printStackTrace();
		}

		return retItem;
	}

	@Override
	public void statusToPrepare()	{
		super.statusToPrepare();
		// Builds the slice views only once per prepared or shown cycle; each is placed at its rect
		// from mAryBackgroundSizes.
		if (mAryBackgroundViews == null)	{
			mAryBackgroundViews = createBackgroundView();
			for (int i = 0; i < mSlideImgSize; ++i)	{
				mBaseView.addView(mAryBackgroundViews.get(i), mAryBackgroundSizes.get(i));
			}
		}

		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			SDItem item = mItemListArray.get(i);
			
			// The page's animation-order list decides which children are prepared: an empty or
			// null list prepares every child that is not out of frame, and a non-empty list skips
			// children whose ID appears in it.
			if(getParentPage().mAniBoxIDList != null && getParentPage().mAniBoxIDList.size()>0){
				if(getParentPage().mAniBoxIDList.size() >0){
					boolean isAniOrderItem =false;
					for(int j =0; j<getParentPage().mAniBoxIDList.size(); j++){
						if(item.mID.equals(getParentPage().mAniBoxIDList.get(j))){
							isAniOrderItem =true;
							break;
						}		
					}
					if(isAniOrderItem ==false){
						if(!item.isOutOfFrame){
							item.statusToPrepare();
						}
					}
				}
			}else{
				if(!item.isOutOfFrame){
					item.statusToPrepare();
				}
			}
		}
	}
	/**
	 * Works like statusToPrepare, except children flagged isOutOfFrame are prepared as well;
	 * children listed in the page's animation-order list are still skipped.
	 */
	public void statusToPrepareAll()	{
		super.statusToPrepare();
		if (mAryBackgroundViews == null)	{
			mAryBackgroundViews = createBackgroundView();
			for (int i = 0; i < mSlideImgSize; ++i)	{
				mBaseView.addView(mAryBackgroundViews.get(i), mAryBackgroundSizes.get(i));
			}
		}

		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			SDItem item = mItemListArray.get(i);
			if(getParentPage().mAniBoxIDList != null && getParentPage().mAniBoxIDList.size()>0){
				if(getParentPage().mAniBoxIDList.size() >0){
					boolean isAniOrderItem =false;
					for(int j =0; j<getParentPage().mAniBoxIDList.size(); j++){
						if(item.mID.equals(getParentPage().mAniBoxIDList.get(j))){
							isAniOrderItem =true;
							break;
						}		
					}
					if(isAniOrderItem ==false){
						if(item.getClass() == SDSlide.class)	{
							item.statusToPrepare();
						}else{
							item.statusToPrepare();
						}
					}
				}
			}else{
				if(item.getClass() == SDSlide.class){
					item.statusToPrepare();
				}else{
					item.statusToPrepare();
				}
			}
		}
	}
	/**
	 * Same filtering as statusToPrepare: animation-order children are skipped, and so are
	 * out-of-frame children.
	 */
	@Override
	public void statusToShown()	{
		super.statusToShown();
		if (mAryBackgroundViews == null)	{
			mAryBackgroundViews = createBackgroundView();
			for (int i = 0; i < mSlideImgSize; ++i)	{
				mBaseView.addView(mAryBackgroundViews.get(i), mAryBackgroundSizes.get(i));
			}
		}

		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			SDItem item = mItemListArray.get(i);
			if(getParentPage().mAniBoxIDList != null && getParentPage().mAniBoxIDList.size()>0){
				if(getParentPage().mAniBoxIDList.size() >0){
					boolean isAniOrderItem =false;
					for(int j =0; j<getParentPage().mAniBoxIDList.size(); j++){
						if(item.mID.equals(getParentPage().mAniBoxIDList.get(j))){
							isAniOrderItem =true;
							break;
						}		
					}
					if(isAniOrderItem ==false){
						if(!item.isOutOfFrame){
							item.statusToShown();
						}
					}
				}
			}else{
				if(!item.isOutOfFrame){
					item.statusToShown();
				}
			}
		}
	}
	/**
	 * Like statusToShown, but out-of-frame children are shown too.
	 */
	public void statusToShownAll()	{
		super.statusToShown();
		if (mAryBackgroundViews == null)	{
			mAryBackgroundViews = createBackgroundView();
			for (int i = 0; i < mSlideImgSize; ++i)	{
				mBaseView.addView(mAryBackgroundViews.get(i), mAryBackgroundSizes.get(i));
			}
		}

		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			SDItem item = mItemListArray.get(i);
			if(getParentPage().mAniBoxIDList != null && getParentPage().mAniBoxIDList.size()>0){
				if(getParentPage().mAniBoxIDList.size() >0){
					boolean isAniOrderItem =false;
					for(int j =0; j<getParentPage().mAniBoxIDList.size(); j++){
						if(item.mID.equals(getParentPage().mAniBoxIDList.get(j))){
							isAniOrderItem =true;
							break;
						}		
					}
					if(isAniOrderItem ==false){
						if(item.getClass() == SDSlide.class)	{
							item.statusToShown();
						}else{
							item.statusToShown();
						}
					}
				}
			}else{
				if(item.getClass() == SDSlide.class){
					item.statusToShown();
				}else{
					item.statusToShown();
				}
			}
		}
	}
	@Override
	public void statusToEmpty()	{
		// Children are emptied first. removeAllViews then clears everything under mBaseView, and
		// nulling the list makes the next prepare or show rebuild the slices and decode the image
		// again.
		super.statusToEmpty();
		int icnt = mItemListArray.size();
		for (int i = 0; i < icnt; ++i)	{
			SDItem item = mItemListArray.get(i);
			item.statusToEmpty();
		}
		try	{
			if (mAryBackgroundViews != null)	{
				mBaseView.removeAllViews();
				mAryBackgroundViews.clear();
				mAryBackgroundViews = null;
			}
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
	}

	/**
	 * Climbs mParentItemsBox until a box with mPanelType set is found; the loop has no other way
	 * to stop, so callers depend on this box or an ancestor being a panel.
	 */
	public SDItemsBox getParentPanel()	{
		SDItemsBox retbox = this;
		while(!retbox.mPanelType)
			retbox = retbox.mParentItemsBox;

		return retbox;
	}

	@Override
	public void close()	{
		Iterator<SDItem> linkitr = mItemListDict.values().iterator();
		while (linkitr.hasNext()) {
			SDItem item = linkitr.next();
			CommonUse.printLogD("SDItemsBox close " + item.getClass());
			if (item.getClass() == SDItemsBox.class)	{
				SDItemsBox items = (SDItemsBox)item;
				items.close();
			}
			else if (item.getClass() == SDActionBox.class)	{
				SDActionBox items = (SDActionBox)item;
				items.close();
			}
			else	{
				item.close();
			}
		}
		// Background slices are hidden rather than removed, so show() can make them visible again
		// without decoding.
		if (mAryBackgroundViews != null)	{
			for (ImageView view : mAryBackgroundViews)	{
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void show()	{
		Iterator<SDItem> linkitr = mItemListDict.values().iterator();
		while (linkitr.hasNext()) {
			SDItem item = linkitr.next();
			if (item.getClass() == SDItemsBox.class)	{
				 SDItemsBox items = (SDItemsBox)item;
				items.show();
			}
			else if (item.getClass() == SDActionBox.class)	{
				 SDActionBox items = (SDActionBox)item;
				items.show();
			}
			else	{
				item.show();
			}
		}
		if (mAryBackgroundViews != null)	{
			for (ImageView view : mAryBackgroundViews)	{
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPause()	{
		Iterator<SDItem> linkitr = mItemListDict.values().iterator();
		while (linkitr.hasNext()) {
			SDItem item = linkitr.next();
			// The branch is chosen by exact class; subclasses of these types fall through to the
			// generic item.onPause().
			if(item.getClass() == SDVideo.class)	{
				SDVideo items = (SDVideo)item;
				items.onPause();
			}
			else if (item.getClass() == SDItemsBox.class)	{
				SDItemsBox items = (SDItemsBox)item;
				items.onPause();
			}
			else if (item.getClass() == SDActionBox.class)	{
				SDActionBox items = (SDActionBox)item;
				items.onPause();
			}
			else	{
				item.onPause();
			}
		}
	}

	@Override
	public void resume()	{
		Iterator<SDItem> linkitr = mItemListDict.values().iterator();
		
		while (linkitr.hasNext()) {
			SDItem item = linkitr.next();
			CommonUse.printLogD("SDItemsBox resume " + item.getClass());
			item.resume();
		}
	}

	@Override
	public void reset()	{
		Iterator<SDItem> linkitr = mItemListDict.values().iterator();
		
		while (linkitr.hasNext()) {
			SDItem item = linkitr.next();
			item.reset();
		}
	}

	/**
	 * Holds the slice views only through a WeakReference, so a pending decode does not keep
	 * discarded views alive.
	 */
	class SetBackgroundTask extends AsyncTask<String, Void, Bitmap[]> {
		private final WeakReference<ArrayList<ImageView>> imageViewReference;

		public SetBackgroundTask(ArrayList<ImageView> imageViews)	{
			imageViewReference = new WeakReference<ArrayList<ImageView>>(imageViews);
		}

		@Override
		protected Bitmap[] doInBackground(String... params)	{
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = 1;
			bfo.inDither = false;
			Bitmap[] images = new Bitmap[mSlideImgSize];
			Bitmap image = null;
			try	{
				// Decodes the whole file at full resolution and scales it to the frame size. The
				// slice rects are in frame coordinates, so they line up with this bitmap. On
				// OutOfMemoryError a toast is posted to the UI thread and image stays null.
				image = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(mImagePath, bfo), (int) mFrame.mSize.mWidth, (int) mFrame.mSize.mHeight, true);
			}
			catch (OutOfMemoryError e) {
				try	{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, CommonUse.getString(R.string.str_out_of_memory),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// With one slice the scaled image is used as is, even when it is null. With several
			// slices, a null image leaves every entry null.
			if (mSlideImgSize == 1)	{
				images[0] = image;
			}
			else if (image != null)	{
				images = splitBitmap(image);
			}
			return images;
		}

		private Bitmap[] splitBitmap(Bitmap picture)	{
			Bitmap[] imgs = new Bitmap[mSlideImgSize];
			for (int i = 0; i < imgs.length; ++i) {
				SDRect tmpRect = mAryBackgroundSizes.get(i);
				imgs[i] = Bitmap.createBitmap(picture, (int) (tmpRect.mOrigin.mX), (int) (tmpRect.mOrigin.mY), (int) (tmpRect.mSize.mWidth), (int) (tmpRect.mSize.mHeight));
			}
			return imgs;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap[] bitmaps)	{
			// If the views are still reachable, each gets the bitmap at its own index as its
			// background. If they have been collected, the bitmaps are recycled so their memory is
			// freed right away.
			if (imageViewReference != null && bitmaps != null)	{
				ArrayList<ImageView> imageViews = imageViewReference.get();
				if (imageViews != null)	{
					for (int i = 0; i < imageViews.size(); i++)	{
						if (imageViews.get(i) != null)	{
							imageViews.get(i).setBackground(new BitmapDrawable(mActivity.getResources(), bitmaps[i]));
						}
					}

				}
				else	{
					for (Bitmap bitmap : bitmaps)	{
						if (bitmap != null)	{
							bitmap.recycle();
						}
					}
				}
			}
		}
	}
}
