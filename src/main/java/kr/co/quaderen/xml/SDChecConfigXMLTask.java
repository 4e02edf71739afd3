/*
 * Reads a configuration XML stream on a background thread and copies each recognised child of the
 * root <xml> element into static fields of DataWarehouse, plus two subscription product ids in
 * Consts. For each element only the first match is used, and an absent element leaves the field's
 * earlier value in place. An exception stops reading at that element and makes the task return
 * false, but fields assigned before it keep their new values. When the task finishes,
 * onPostExecute sends the same completion message to the main activity's handler whatever the
 * result.
 */
package kr.co.quaderen.xml;

import android.os.AsyncTask;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The input is the config stream, no progress is published, and the Boolean result reports whether
 * every element was read without an exception.
 */
public class SDChecConfigXMLTask extends AsyncTask<InputStream, Integer, Boolean> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Boolean doInBackground(InputStream... params) {
		// Starts true and is set to false only in the catch, so a document with none of the
		// expected elements still counts as a success.
		boolean isSuccess = true;
		try {
			DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
			// Only the first stream is parsed and any extra arguments are ignored; calling with no
			// argument throws here and is caught, giving false. The stream is not closed by this
			// method.
			Document doc = docBuild.parse(params[0]);
			// Merges adjacent text nodes under the root before any values are read.
			doc.getDocumentElement().normalize();
			XPath xpath = XPathFactory.newInstance().newXPath();
			
			// Every path is absolute from a root named xml, so if the root element has another
			// name every lookup is empty and nothing is assigned. item(0) on an empty NodeList
			// returns null, which is what the null checks rely on.
			NodeList node_FolderName = (NodeList) xpath.evaluate("/xml/FolderName", doc, XPathConstants.NODESET);
			// Empty text is skipped so the folder name is not reduced to the bare prefix; for
			// example FolderName "books" becomes "/.books".
			if (node_FolderName.item(0) != null && !node_FolderName.item(0).getTextContent().equals(""))
				DataWarehouse.mStrStorageFolderName = "/." + node_FolderName.item(0).getTextContent();
			NodeList node_AppId = (NodeList) xpath.evaluate("/xml/AppID", doc, XPathConstants.NODESET);
			// AppID sets the log tag and also builds three action strings by appending a fixed
			// suffix; for example "app.id" gives "app.id.ANIMATIONSOUND",
			// "app.id.RELOAD_PUSH_TIMER" and "app.id.SECTION_STATISTICS".
			if (node_AppId.item(0) != null && !node_AppId.item(0).getTextContent().equals("")) {
				DataWarehouse.mStrLogTag = node_AppId.item(0).getTextContent();
				DataWarehouse.mStrIFilterAnimationSound = DataWarehouse.mStrLogTag + ".ANIMATIONSOUND";
				DataWarehouse.mStrIFilterReloadPushTimer = DataWarehouse.mStrLogTag + ".RELOAD_PUSH_TIMER";
				DataWarehouse.mStrIFilterSectionStatistics = DataWarehouse.mStrLogTag + ".SECTION_STATISTICS";
			}
			NodeList node_PushId = (NodeList) xpath.evaluate("/xml/PushID", doc, XPathConstants.NODESET);
			if (node_PushId.item(0) != null && !node_PushId.item(0).getTextContent().equals(""))
				DataWarehouse.mStrPushID = node_PushId.item(0).getTextContent();
			NodeList node_VersionCode = (NodeList) xpath.evaluate("/xml/VersionCode", doc, XPathConstants.NODESET);
			if (node_VersionCode.item(0) != null && !node_VersionCode.item(0).getTextContent().equals(""))
				DataWarehouse.mStrStandAloneContentVersion = node_VersionCode.item(0).getTextContent();
			NodeList node_FolderId = (NodeList) xpath.evaluate("/xml/FolderID", doc, XPathConstants.NODESET);
			if (node_FolderId.item(0) != null && !node_FolderId.item(0).getTextContent().equals(""))
				DataWarehouse.mStrMBookListFolderID = node_FolderId.item(0).getTextContent();
			NodeList node_AppConcept = (NodeList) xpath.evaluate("/xml/AppConcept", doc, XPathConstants.NODESET);
			// Matching is exact and case-sensitive. Unlike the string fields above, empty or
			// unknown text still assigns the none concept, so "KBooks" ends up as none.
			if (node_AppConcept.item(0) != null) {
				if (node_AppConcept.item(0).getTextContent().equals("mbooktester"))
					DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_mbooktester;
				else if (node_AppConcept.item(0).getTextContent().equals("kbooks"))
					DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_kbooks;
				else if (node_AppConcept.item(0).getTextContent().equals("itsb"))
					DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_itsb;
				else if (node_AppConcept.item(0).getTextContent().equals("megagen"))
					DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_megagen;
				else if (node_AppConcept.item(0).getTextContent().equals("northeastasian"))
					DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_northeastasian;
				else if (node_AppConcept.item(0).getTextContent().equals("ponpo"))
					DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_ponpo;
				else if (node_AppConcept.item(0).getTextContent().equals("seopyeong"))
		            DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_seopyeong;
				else
					DataWarehouse.mAppConcept = Consts.enmAppConcept.none;
			}
			NodeList node_AppCategoryConcept = (NodeList) xpath.evaluate("/xml/AppType", doc, XPathConstants.NODESET);
			if (node_AppCategoryConcept.item(0) != null) {
				// Integer.valueOf throws on empty, padded or non-numeric text such as "1 ", which
				// aborts all remaining elements. Once parsed, 0 maps to standalone, 1 to standard,
				// 2 to premium and any other number to viewer.
				int mAppCategoryConcept = Integer.valueOf(node_AppCategoryConcept.item(0).getTextContent());
				switch (mAppCategoryConcept){
				case 0:
					DataWarehouse.mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_standalone;
					break;
				case 1:
					DataWarehouse.mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_standard;
					break;
				case 2:
					DataWarehouse.mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_premium;
					break;
				default:
					DataWarehouse.mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_viewer;
					break;
				}	
			}
			NodeList node_TableType = (NodeList) xpath.evaluate("/xml/TableType", doc, XPathConstants.NODESET);
			if (node_TableType.item(0) != null) {
				// Here 1 maps to dark and 2 to white. Every other number, 0 and negatives
				// included, maps to wood.
				int mTableType = Integer.valueOf(node_TableType.item(0).getTextContent());
				switch (mTableType) {
				case 1:
					DataWarehouse.mSCFItemConcept = Consts.enmSCFLayoutItemConcept.item_concept_dark;
					break;
				case 2:
					DataWarehouse.mSCFItemConcept = Consts.enmSCFLayoutItemConcept.item_concept_white;
					break;
				default:
					DataWarehouse.mSCFItemConcept = Consts.enmSCFLayoutItemConcept.item_concept_wood;
					break;
				}
			}
			NodeList node_UseMultiContent = (NodeList) xpath.evaluate("/xml/UseMultiContent", doc, XPathConstants.NODESET);
			if (node_UseMultiContent.item(0) != null) {
				// Only the exact text "true" gives true, so "TRUE" or "1" gives false. Other flags
				// in this method use "1", "YES" or "h" as their true token, so check which token
				// each element expects.
				if (node_UseMultiContent.item(0).getTextContent().equals("true"))
					DataWarehouse.mUseMultiContent = true;
				else
					DataWarehouse.mUseMultiContent = false;
			}
			NodeList node_PremiumConcept = (NodeList) xpath.evaluate("/xml/PremiumConcept", doc, XPathConstants.NODESET);
			if (node_PremiumConcept.item(0) != null) {
				// A value of 1 selects sub_store and 2 selects store_cover; any other number
				// clears the field to none.
				int mPpremiumConcept = Integer.valueOf(node_PremiumConcept.item(0).getTextContent());
				switch (mPpremiumConcept) {
				case 1:
					DataWarehouse.mPremiumConcept = Consts.enmPremiumConcept.concept_sub_store;
					break;
				case 2:
					DataWarehouse.mPremiumConcept = Consts.enmPremiumConcept.concept_store_cover;
					break;
				default:
					DataWarehouse.mPremiumConcept = Consts.enmPremiumConcept.none;
					break;
				}
			}
			NodeList node_UseHarmonyPlus = (NodeList) xpath.evaluate("/xml/UseHarmonyPlus", doc, XPathConstants.NODESET);
			if (node_UseHarmonyPlus.item(0) != null) {
				if (node_UseHarmonyPlus.item(0).getTextContent().equals("true"))
					DataWarehouse.mUseHarmonyPlus = true;
				else
					DataWarehouse.mUseHarmonyPlus = false;
			}
			NodeList node_SCFLayoutConcept = (NodeList) xpath.evaluate("/xml/SCFLayoutConcept", doc, XPathConstants.NODESET);
			if (node_SCFLayoutConcept.item(0) != null) {
				// A value of 0 maps to none and 1 to wrapped; any other number falls through to
				// detail.
				int mSCFLayoutConcept = Integer.valueOf(node_SCFLayoutConcept.item(0).getTextContent());
				switch (mSCFLayoutConcept) {
				case 0:
					DataWarehouse.mSCFLayoutConcept = Consts.enmSCFLayoutConcept.layout_concept_none;
					break;
				case 1:
					DataWarehouse.mSCFLayoutConcept = Consts.enmSCFLayoutConcept.layout_concept_wrapped;
					break;
				default:
					DataWarehouse.mSCFLayoutConcept = Consts.enmSCFLayoutConcept.layout_concept_detail;
					break;
				}
			}
			NodeList node_UseLocalAD = (NodeList) xpath.evaluate("/xml/UseLocalAD", doc, XPathConstants.NODESET);
			if (node_UseLocalAD.item(0) != null) {
				if (node_UseLocalAD.item(0).getTextContent().equals("true"))
					DataWarehouse.mUseLocalAD = true;
				else
					DataWarehouse.mUseLocalAD = false;
			}
			NodeList node_UseServerAD = (NodeList) xpath.evaluate("/xml/UseServerAD", doc, XPathConstants.NODESET);
			if (node_UseServerAD.item(0) != null) {
				if (node_UseServerAD.item(0).getTextContent().equals("true"))
					DataWarehouse.mUseServerAD = true;
				else
					DataWarehouse.mUseServerAD = false;
			}
			NodeList node_UseBilling = (NodeList) xpath.evaluate("/xml/UseBilling", doc, XPathConstants.NODESET);
			// Billing can only be switched on here; any value other than "1", or a missing
			// element, leaves mUseBilling unchanged rather than setting it to false. BillingKey is
			// read only when billing is enabled.
			if (node_UseBilling.item(0) != null && node_UseBilling.item(0).getTextContent().equals("1")) {
				DataWarehouse.mUseBilling = true;
				
				NodeList node_BillingKey = (NodeList) xpath.evaluate("/xml/BillingKey", doc, XPathConstants.NODESET);
				// The key text is stored as written, with no decoding or validation, and an empty
				// key keeps the previous value.
				if (node_BillingKey.item(0) != null && !node_BillingKey.item(0).getTextContent().equals(""))
					DataWarehouse.mStrBase64PublicKey = node_BillingKey.item(0).getTextContent();
			}
			NodeList node_SectionStatistics = (NodeList) xpath.evaluate("/xml/SectionStatistics", doc, XPathConstants.NODESET);
			if (node_SectionStatistics.item(0) != null) {
				// This flag is true only for the uppercase token "YES"; "yes" or "true" gives
				// false.
				if (node_SectionStatistics.item(0).getTextContent().equals("YES"))
					DataWarehouse.mUseSectionStatistics = true;
				else
					DataWarehouse.mUseSectionStatistics = false;
			}
			NodeList node_UseSCPrice = (NodeList) xpath.evaluate("/xml/UseSCPrice", doc, XPathConstants.NODESET);
			if (node_UseSCPrice.item(0) != null) {
				if (node_UseSCPrice.item(0).getTextContent().equals("true"))
					DataWarehouse.mUseSincleCategoryPrice = true;
				else
					DataWarehouse.mUseSincleCategoryPrice = false;
			}
			NodeList node_UseNoti = (NodeList) xpath.evaluate("/xml/UseNoti", doc, XPathConstants.NODESET);
			if (node_UseNoti.item(0) != null) {
				// Notification use is enabled only by the exact text "1".
				if (node_UseNoti.item(0).getTextContent().equals("1"))
					DataWarehouse.mUseNoti = true;
				else
					DataWarehouse.mUseNoti = false;
			}
			NodeList node_UseSub = (NodeList) xpath.evaluate("/xml/UseSub", doc, XPathConstants.NODESET);
			if (node_UseSub.item(0) != null) {
				// Subscription use follows the same exact "1" rule.
				if (node_UseSub.item(0).getTextContent().equals("1"))
					DataWarehouse.mUseSubscription = true;
				else
					DataWarehouse.mUseSubscription = false;
			}
			NodeList node_OnlyUseAnnSub = (NodeList) xpath.evaluate("/xml/OnlyUseAnnSub", doc, XPathConstants.NODESET);
			if (node_OnlyUseAnnSub.item(0) != null) {
				// A "1" here turns monthly subscriptions off, so it sets the negatively named
				// field to true.
				if (node_OnlyUseAnnSub.item(0).getTextContent().equals("1"))
					DataWarehouse.mNot_Use_MonthlySubs = true;
				else
					DataWarehouse.mNot_Use_MonthlySubs = false;
			}
			NodeList node_MonthlySKU = (NodeList) xpath.evaluate("/xml/MonthlySKU", doc, XPathConstants.NODESET);
			// Overwrites a static field in Consts, so the new product id replaces the built-in one
			// for the rest of the process.
			if (node_MonthlySKU.item(0) != null && !node_MonthlySKU.item(0).getTextContent().equals(""))
				Consts.MONTHLY_SUBS = node_MonthlySKU.item(0).getTextContent();
			NodeList node_AnnualSKU = (NodeList) xpath.evaluate("/xml/AnnualSKU", doc, XPathConstants.NODESET);
			if (node_AnnualSKU.item(0) != null && !node_AnnualSKU.item(0).getTextContent().equals(""))
				Consts.ANNUAL_SUBS = node_AnnualSKU.item(0).getTextContent();
			NodeList node_LButton = (NodeList) xpath.evaluate("/xml/LButton", doc, XPathConstants.NODESET);
			if (node_LButton.item(0) != null) {
				// The three known words select their button. Anything else, including empty text,
				// selects lb_login_server.
				if (node_LButton.item(0).getTextContent().equals("category"))
					DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_category;
				else if (node_LButton.item(0).getTextContent().equals("empty"))
					DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_empty;
				else if (node_LButton.item(0).getTextContent().equals("refresh"))
					DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_refresh;
				else
					DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_login_server;
			}
			NodeList node_SCFLoadConceptDefault = (NodeList) xpath.evaluate("/xml/SCFLoadConceptDefault", doc, XPathConstants.NODESET);
			if (node_SCFLoadConceptDefault.item(0) != null) {
				// Only "1" selects the mbooktester load concept; any other text sets concept_none.
				if (node_SCFLoadConceptDefault.item(0).getTextContent().equals("1"))
					DataWarehouse.mSCFLoadConceptDefault = Consts.enmSCFLoadConcept.concept_mbooktester;
				else
					DataWarehouse.mSCFLoadConceptDefault = Consts.enmSCFLoadConcept.concept_none;
			}
			NodeList node_SCFLoadConceptReal = (NodeList) xpath.evaluate("/xml/SCFLoadConceptReal", doc, XPathConstants.NODESET);
			if (node_SCFLoadConceptReal.item(0) != null) {
				// Follows the same rule as the default load concept but writes the separate Real
				// field.
				if (node_SCFLoadConceptReal.item(0).getTextContent().equals("1"))
					DataWarehouse.mSCFLoadConceptReal = Consts.enmSCFLoadConcept.concept_mbooktester;
				else
					DataWarehouse.mSCFLoadConceptReal = Consts.enmSCFLoadConcept.concept_none;
			}
			NodeList node_ItemSizeOfLinePortraitTable = (NodeList) xpath.evaluate("/xml/ItemSizeOfLinePortraitTable", doc, XPathConstants.NODESET);
			// The parsed number is stored with no range check, so 0 or a negative count is
			// accepted as is.
			if (node_ItemSizeOfLinePortraitTable.item(0) != null)
				DataWarehouse.mnItemSizeOfLinePortraitTable = Integer.valueOf(node_ItemSizeOfLinePortraitTable.item(0).getTextContent());
			NodeList node_RButton = (NodeList) xpath.evaluate("/xml/RButton", doc, XPathConstants.NODESET);
			if (node_RButton.item(0) != null) {
				// Values 1 to 5 select the listed buttons; 0, 6 or any other number selects
				// rb_mylibrary.
				int mRButton = Integer.valueOf(node_RButton.item(0).getTextContent());
				switch (mRButton) {
				case 1:
					DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_login_server;
					break;
				case 2:
					DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_login_mylib_setup;
					break;
				case 3:
					DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_login_mylib;
					break;
				case 4:
					DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_empty;
					break;
				case 5:
					DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_delete;
					break;
				default:
					DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_mylibrary;
					break;
				}
			}
			NodeList node_UseLogin = (NodeList) xpath.evaluate("/xml/UseLogin", doc, XPathConstants.NODESET);
			if (node_UseLogin.item(0) != null) {
				if (node_UseLogin.item(0).getTextContent().equals("1"))
					DataWarehouse.mUseLogin = true;
				else
					DataWarehouse.mUseLogin = false;
			}
			NodeList node_TitleConcept = (NodeList) xpath.evaluate("/xml/TitleConcept", doc, XPathConstants.NODESET);
			if (node_TitleConcept.item(0) != null) {
				// A value of 1 selects an image title and 2 an empty title; any other number
				// selects a text title.
				int mTitle = Integer.valueOf(node_TitleConcept.item(0).getTextContent());
				switch (mTitle) {
				case 1:
					DataWarehouse.mToolbarTitleConcept = Consts.enmToolbarTitleConcept.title_image;
					break;
				case 2:
					DataWarehouse.mToolbarTitleConcept = Consts.enmToolbarTitleConcept.title_empty;
					break;
				default:
					DataWarehouse.mToolbarTitleConcept = Consts.enmToolbarTitleConcept.title_text;
					break;
				}
			}	
			
			/*
			 * 북 포멧구분
			 * true : 가로 컨텐츠
			 * false : 세로 컨텐츠
			 */
			NodeList node_BookFormat = (NodeList) xpath.evaluate("/xml/BookFormat", doc, XPathConstants.NODESET);
			if (node_BookFormat.item(0) != null) {
				// Only a lowercase "h" marks the book as horizontal; "H", "v" or empty text all
				// give false.
				if (node_BookFormat.item(0).getTextContent().equals("h"))
					DataWarehouse.isHorizontalBook = true;
				else
					DataWarehouse.isHorizontalBook = false;
			}
			NodeList node_Debug = (NodeList) xpath.evaluate("/xml/Debug", doc, XPathConstants.NODESET);
			if (node_Debug.item(0) != null) {
				// Uses the uppercase "YES" token like SectionStatistics.
				if (node_Debug.item(0).getTextContent().equals("YES"))
					DataWarehouse.mUseDubug = true;
				else
					DataWarehouse.mUseDubug = false;
			}
			NodeList node_UseFileLog = (NodeList) xpath.evaluate("/xml/UseFileLog", doc, XPathConstants.NODESET);
			if (node_UseFileLog.item(0) != null) {
				// Also requires the exact token "YES"; any other text turns file logging off.
				if (node_UseFileLog.item(0).getTextContent().equals("YES"))
					DataWarehouse.mUseFileLog = true;
				else
					DataWarehouse.mUseFileLog = false;
			}
			/*
			 * 공유기능 사용 여부
			 */
			NodeList node_divShare = (NodeList) xpath.evaluate("/xml/DivShare", doc, XPathConstants.NODESET);
            if (node_divShare.item(0) != null) {
                // The share button flag is true only for "1".
                if (node_divShare.item(0).getTextContent().equals("1"))
                    DataWarehouse.mDivShareBtn = true;
                else
                    DataWarehouse.mDivShareBtn = false;
            }
			
		} catch (Exception e) {
			// Catches parser, XPath and NumberFormatException failures alike. Any elements after
			// the failing one are not read at all.
			CommonUse.print(e);
			isSuccess = false;
		}
		// The result reaches onPostExecute unchanged.
		return isSuccess;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread after doInBackground. The result is not examined, so receivers
		// must not take this call as proof that loading succeeded.
		super.onPostExecute(result);
		// TODO whether loading xml file is successful or failure.
		CommonUse.printLogD("loading config.xml");
		// Sends the ACT_MAIN / ACT_MAIN_ONPOSTEXECUTE_CONFIG message with argument 0 and no object
		// to the main activity's handler. The receiver gets no success flag and reads the
		// configuration from DataWarehouse.
		CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_ONPOSTEXECUTE_CONFIG, 0, null);
	}
}
