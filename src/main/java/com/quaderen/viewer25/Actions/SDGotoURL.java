/*
 * An action that reads a URL and opens it on a tap according to its scheme. http and https open
 * SDPopupWebView with the URL in the "url" extra. Every other scheme becomes an implicit intent
 * with the URI as data: DIAL for tel, SENDTO for smsto and mailto, and VIEW otherwise. The status
 * hooks only delegate to the base class.
 */
package com.quaderen.viewer25.Actions;

import android.content.Intent;
import android.net.Uri;

import com.quaderen.viewer25.SDPopupWebView;

import org.w3c.dom.Element;

public class SDGotoURL extends SDAction {
	public String mUrl;

	@Override
	public void parseElement(Element element, String tagName, String valueText) {
		if (tagName.equals("URL")) {
			mUrl = valueText;
		}
	}

	@Override
	public void action() {
		// An empty or missing URL makes the tap do nothing.
		if (mUrl == null || mUrl.equals(""))
			return;

		Intent intent = new Intent();
		Uri uri = Uri.parse(mUrl);
		// A string with no scheme, such as "page2.html", gives null here, becomes "", and reaches
		// the VIEW branch. The matches below are exact, so "HTTP" also goes to that branch.
		String scheme = uri.getScheme() == null ? "" : uri.getScheme();

		if (scheme.equals("http") || scheme.equals("https")) { //http or https Protocol
            intent = new Intent(mActivity, SDPopupWebView.class);
            intent.putExtra("url",mUrl);
            mActivity.startActivity(intent);
		}
		else{
            if (scheme.equals("tel")){
                intent.setAction(Intent.ACTION_DIAL); //전화연결화면.
            }
            else if(scheme.equals("smsto")){ //SMS.
                intent.setAction(Intent.ACTION_SENDTO);
            }
            else if(scheme.equals("mailto")){ // 메일앱.
                intent.setAction(Intent.ACTION_SENDTO);
            }
            else if(scheme.equals("geo")){ // 지도앱.
                intent.setAction(Intent.ACTION_VIEW);
            }
            else if(scheme.equals("market")){ // 마켓.
                intent.setAction(Intent.ACTION_VIEW);
            }
            else{
                intent.setAction(Intent.ACTION_VIEW); // other.
            }
            intent.setData(uri);
            // When no installed app handles the intent, startActivity throws; the exception is
            // printed and the tap has no effect.
            try{
                mActivity.startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	@Override
	public void statusDidPrepare() {
		super.statusDidPrepare();
	}

	@Override
	public void statusDidShow() {
		super.statusDidShow();
	}

	@Override
	public void statusToPrepare() {
		super.statusToPrepare();
	}

	@Override
	public void statusToShown() {
		super.statusToShown();
	}

	@Override
	public void statusToEmpty() {
		super.statusToEmpty();
	}
}
