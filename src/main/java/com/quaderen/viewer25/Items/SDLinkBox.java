package com.quaderen.viewer25.Items;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.quaderen.viewer25.SDPopupWebView;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;

public class SDLinkBox extends SDItem	{

	public boolean mNeedsUserInfo;
	public String mUrl;
	public Button btnLinkBox;

	public SDLinkBox()	{
		super();
	}

	@Override
	public void parseElement(Element element, String tagName, String valueText)	{
		if(tagName.equals("NeedsUserInfo"))	{
			mNeedsUserInfo = boolFromStr(valueText);
		}
		else if(tagName.equals("URL"))	{
			mUrl = valueText;
		}
	}

	/**
	 * Clearing the background leaves an invisible touch area, and on older SDKs the deprecated
	 * setter is used instead. Each click calls action().
	 */
	public Button createButton()	{
		Button button = new Button(mActivity);
		try	{
			if (CommonUse.getSDKINT() < Build.VERSION_CODES.JELLY_BEAN)	{
				button.setBackgroundDrawable(null);
			}
			else	{
				button.setBackground(null);
			}
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					action();
				}
			});
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
		return button;
	}

	public void action()	{
		CommonUse.printLogD("SDLinkBox action " + mUrl);
		try	{
			if (mNeedsUserInfo)	{
			}

			// A null or empty URL makes the click do nothing; any failure from startActivity is
			// printed rather than thrown.
			if ((mUrl != null) && !(mUrl.equals("")))	{
				if (mUrl.startsWith("market://"))	{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(mUrl));
					mActivity.startActivity(i);
				}
				else	{
					Intent i = new Intent(mActivity, SDPopupWebView.class);
					i.putExtra("url", mUrl);
					mActivity.startActivity(i);
				}
			}
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
	}

	@Override
	public void statusToPrepare()	{
		super.statusToPrepare();
	}

	@Override
	public void statusToShown()	{
		super.statusToShown();
		if (btnLinkBox == null)	{
			btnLinkBox = createButton();
			addView(btnLinkBox);
		}
	}

	@Override
	public void statusToEmpty()	{
		super.statusToEmpty();
		if (btnLinkBox != null)	{
			removeView(btnLinkBox);
			btnLinkBox = null;
		}
	}

	@Override
	public void statusDidShow()	{
	}

	@Override
	public void statusDidPrepare()	{
	}

	@Override
	public void close()	{
		if (btnLinkBox != null)	{
			removeView(btnLinkBox);
			btnLinkBox = null;
		}
	}

	@Override
	public void show()	{
		if (btnLinkBox == null)	{
			btnLinkBox = createButton();
			addView(btnLinkBox);
		}
	}
}
