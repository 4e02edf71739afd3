/*
 * A base class for page actions that are read from XML. It builds a button that swaps between a
 * default and a pressed bitmap, and it runs action() when a touch counts as a tap. parse() hands
 * each child element of every "Values" element to parseElement(), which subclasses override to
 * read their own settings. createButton() must run before the background setters have a button and
 * bitmaps to work with. statusTo() guards and routes status changes to per-status hooks.
 * statusToEmpty() frees the bitmaps.
 */
package com.quaderen.viewer25.Actions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.quaderen.viewer25.Items.SDActionBox;
import com.quaderen.viewer25.SDBookReaderViewCont;
import com.quaderen.viewer25.Statusable;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDAction extends Object implements Statusable{
    /**
     * Starts at noInit and is changed only by the statusTo* hooks; statusTo() uses it to skip a
     * change to the status already held.
     */
    private Status mStatus = Status.noInit;
    public SDActionBox mActionBox;
    public Activity mActivity;
    public String mType;
    /**
     * The touch position at ACTION_DOWN and at the latest move or up event; their distance decides
     * tap versus drag.
     */
    protected float mFirstX = 0;
    protected float mFirstY = 0;
    protected float mLastX = 0;
    protected float mLastY = 0;
    /**
     * Movement under 13 units on both axes, in MotionEvent coordinates, still counts as a tap.
     */
    protected static final float SCROLL_MIN_DISTANCE = 13.0f;
    protected Button button;
    protected Bitmap mDefImage;
    protected Bitmap mAltImage;
    /**
     * Set by createButton() from CommonUse.getSDKINT(); until then it is 0, so the background
     * setters take the pre-JELLY_BEAN branch.
     */
    protected int sdk;
    /**
     * Shared by both image decodes; it is replaced by fresh options for each path.
     */
    protected BitmapFactory.Options bfo = null;
    protected boolean isChecked = false;

    public void setActivity(Activity _activity) {
        mActivity = _activity;
    }

    /**
     * Only direct element children named "Values" are read, and each one found is parsed in turn;
     * other children are ignored.
     */
    public void parse(Node itemNode) {
        NodeList nodeList = itemNode.getChildNodes();
        int icnt = nodeList.getLength();
        for (int i = 0; i < icnt; i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;
                if (elem.getTagName().equals("Values")) {
                    parseValues(node);
                }
            }
        }
    }

    /**
     * Text, comment and other non-element children are skipped; each element gets its tag name and
     * its full text content, including any nested text.
     */
    public void parseValues(Node parentNode) {
        NodeList nodeList = parentNode.getChildNodes();

        int icnt = nodeList.getLength();
        for (int i = 0; i < icnt; i++) {

            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;
                String tagName = elem.getTagName();
                String valueStr = elem.getTextContent();

                this.parseElement(elem, tagName, valueStr);
            }
        }
    }

    /**
     * The default ignores every tag, so an action with no override keeps its field defaults.
     */
    public void parseElement(Element elem, String tagName, String valueStr) {
        //overridable
    }

    public void initialize() {}

    public void organize() {
        //overridable
    }

    /**
     * Comparison is case-insensitive on "YES": "yes" and "Yes" give true, while "true", "1" and
     * null give false. The lint suppression covers toUpperCase() using the default locale.
     */
    @SuppressLint("DefaultLocale")
    public static final boolean boolFromStr(String s) {
        if (s == null) {
            return false;
        }
        s = s.toUpperCase();
        return s.equals("YES");
    }

    /**
     * The default tap behaviour pauses the page that owns the action box; subclasses replace it.
     */
    public void action() {
        //overridable
    	mActionBox.getParentPage().onPause();

    }

    /**
     * Returns the button even when decoding throws, since the exception is only printed; the touch
     * listener may then be missing. An empty or null path leaves the matching bitmap unset, and
     * the setters then leave the background alone.
     */
    public Button createButton(String def_img_path, String alt_img_path) {
        button = new Button(mActivity);
        button.setBackground(null);

        try {
            sdk = CommonUse.getSDKINT();

            if(!TextUtils.isEmpty(def_img_path)){
                // inSampleSize from CommonUse.getDivision makes decodeFile return a reduced
                // bitmap; for example, 2 turns an 800x600 file into 400x300.
                bfo = CommonUse.getBitmapOptions(def_img_path);
                int  division = CommonUse.getDivision(bfo);
                bfo.inSampleSize = division;
                bfo.inDither = false;

                mDefImage = BitmapFactory.decodeFile(def_img_path, bfo);
                // Only the default image is shown at creation; the alternate image appears while
                // the button is pressed.
                setBtnBackgroundToDef();
            }

            if(!TextUtils.isEmpty(alt_img_path)){
                bfo = CommonUse.getBitmapOptions(alt_img_path);
                int  division = CommonUse.getDivision(bfo);
                bfo.inSampleSize = division;
                bfo.inDither = false;
                mAltImage = BitmapFactory.decodeFile(alt_img_path, bfo);
            }
            // Down shows the pressed image and records the start point. Up and cancel restore the
            // default image. Only an up that stays near the start runs action().
            View.OnTouchListener mListener= new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            // Code 2 is sent on press and code 3 on up and cancel, so every press
                            // that ends is followed by a code 3.
                            CommonUse.sendMessage("ActionButton-onTouchEvent : disable_viewpager",SDBookReaderViewCont.mHandler,2,0,0,0);

                            mFirstX = event.getX();
                            mFirstY = event.getY();
                            setBtnBackgroundToAlt();
                            break;
                        case MotionEvent.ACTION_UP:
                            CommonUse.sendMessage("ActionButton-onTouchEvent-ACTION_UP : enable_viewpager",SDBookReaderViewCont.mHandler,3,0,0,0);

                            setBtnBackgroundToDef();
                            mLastX = event.getX();
                            mLastY = event.getY();
                            // Down at (100,100) and up at (110,105) gives offsets of 10 and 5,
                            // both under 13, so action() runs. An up at (120,100) gives an x
                            // offset of 20, so nothing runs.
                            if ((Math.abs(mLastX - mFirstX) < SCROLL_MIN_DISTANCE)
                                    && (Math.abs(mLastY - mFirstY) < SCROLL_MIN_DISTANCE)) {
                                action();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mLastX = event.getX();
                            mLastY = event.getY();

                            // On a page, code 3 is sent during a move only when both the x and the
                            // y offsets reach 13. An offset of 20 by 5 sends nothing.
                            if(mActionBox.isInPage){
                                if((Math.abs(mLastX - mFirstX) < SCROLL_MIN_DISTANCE) || (Math.abs(mLastY - mFirstY) < SCROLL_MIN_DISTANCE) ); //Nothing
                                else{CommonUse.sendMessage("ActionButton-onTouchEvent-ACTION_MOVE : enable_viewpager", SDBookReaderViewCont.mHandler, 3, 0, 0, 0);}
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            CommonUse.sendMessage("ActionButton-onTouchEvent-ACTION_CANCEL : enable_viewpager",SDBookReaderViewCont.mHandler,3,0,0,0);

                            setBtnBackgroundToDef();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the button's own touch
                    // handling still runs.
                    return false;
                }
            };
            button.setOnTouchListener(mListener);

        } catch (Exception e) {
            e.printStackTrace();
        } 
        return button;
    }

    /**
     * Does nothing when there is no bitmap or no button. setBackground() exists only from API 16
     * (JELLY_BEAN), so older versions use setBackgroundDrawable().
     */
    public void setBtnBackgroundToDef (){
        if( mDefImage!=null && button!=null) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), mDefImage));
            } else {
                button.setBackground(new BitmapDrawable(mActivity.getResources(), mDefImage));
            }
        }
    }

    public void setBtnBackgroundToAlt(){
        if(mAltImage!= null && button!=null){
            if(sdk < Build.VERSION_CODES.JELLY_BEAN){
                button.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), mAltImage));
            }
            else{
                button.setBackground(new BitmapDrawable(mActivity.getResources(), mAltImage));
            }
        }
    }

    
	/**
	 * Only records the status; statusDidPrepare() and statusDidShow() are empty hooks.
	 */
	public void statusToPrepare() {
		mStatus = Status.prepare;
	}
	
	public void statusDidPrepare() {
		
	}
	
	public void statusToShown() {
		mStatus = Status.show;		
	}
	
	/**
	 * A request for the current status is ignored, and noInit falls to the default branch and does
	 * nothing. Being final, the routing stays fixed while subclasses override the hooks it calls.
	 */
	public final void statusTo(Status status) {
		if(mStatus!=status) {
			switch(status) {
			case empty:
				statusToEmpty();
				break;
			case prepare:
				statusToPrepare();
				break;
			case show:
				statusToShown();
				break;
			default:
				break;
			}
		}
	}
	
	public Status getStatus() { return mStatus; }
	
	public void statusDidShow() {}

	@Override
	public void reset() {}

	@Override
	public void resume() {}

	/**
	 * The bitmaps are recycled and set to null, so later calls to the background setters do
	 * nothing until createButton() decodes them again.
	 */
	@Override
	public void statusToEmpty() {
		mStatus= Status.empty;
		if(mAltImage != null){
			mAltImage.recycle();
			mAltImage = null;
		}
		if(mDefImage != null){
			mDefImage.recycle();
			mDefImage = null;
		}
	}

    /**
     * Empty hooks; SDPopUpImage gives close() a body.
     */
    public void close() {}

    public void show(){

    }
}
