/*
 * Reads a config XML stream on a background thread and copies each recognised element under /xml
 * into a ConfigPreferences store. Then, on the UI thread, it reads those stored values back and
 * maps them onto static fields of DataWarehouse and Consts. doInBackground parses the stream into
 * mDoc, builds mXpath, clears the store, and writes each item through getStrFromNode,
 * getIntFromNode or getBooleanFromNode, all of which need mDoc and mXpath set first. onPostExecute
 * calls initDataWarehouse, which overwrites a static only when the stored value is non-null. It
 * then posts a message to the main activity's handler.
 */
package com.quaderen.xml;

import android.content.Context;
import android.os.AsyncTask;

import com.quaderen.util.ConfigPreferences;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Parses config.xml into ConfigPreferences and applies the stored values to DataWarehouse.
 */
public class ParseConfigXmlTask extends AsyncTask<InputStream, Integer, Boolean> {
    /**
     * Store that doInBackground writes and initDataWarehouse reads back; it is built once in the
     * constructor from the given Context.
     */
    private ConfigPreferences mConfigPreferences;
    /**
     * Parsed document, assigned in doInBackground before any node lookup and queried by
     * getStrFromNode.
     */
    private Document mDoc;
    /**
     * Evaluator for the /xml/... paths, also assigned in doInBackground before the first lookup;
     * until then getStrFromNode gets an exception and returns null.
     */
    private XPath mXpath;

    /**
     * Only builds the preference store; nothing is parsed until the task is executed with a
     * stream.
     */
    public ParseConfigXmlTask(Context mContext) {
        mConfigPreferences = new ConfigPreferences(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs off the UI thread. It returns true only when every step, from parsing to the last
     * setter, finishes without throwing. Any exception stops the remaining setters and yields
     * false. Only inputStreams[0] is read, so calling execute with no stream throws
     * ArrayIndexOutOfBoundsException, which is also caught and gives false.
     */
    @Override
    protected Boolean doInBackground(InputStream... inputStreams) {
        boolean isSuccess = true;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // keep external entities out of the parsed document
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignore) {/*not supported by this parser*/}
            DocumentBuilder db = dbf.newDocumentBuilder();

            // Any further streams passed to execute are ignored.
            mDoc = db.parse(inputStreams[0]);      // parse config.xml
            mDoc.getDocumentElement().normalize();
            mXpath = XPathFactory.newInstance().newXPath();

            // The store is cleared before the first setter. If a later step throws, for example
            // parseInt on a non-numeric value, the items after that point are not written by this
            // run.
            mConfigPreferences.clear();
            // Each item comes from the element of the same name directly under the root xml
            // element. A missing element makes the helper return null, and that null is handed to
            // the setter as is.
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.FolderName, getStrFromNode("/xml/FolderName"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.AppID, getStrFromNode("/xml/AppID"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.PushID, getStrFromNode("/xml/PushID"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.VersionCode, getStrFromNode("/xml/VersionCode"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.FolderID, getStrFromNode("/xml/FolderID"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.AppConcept, getStrFromNode("/xml/AppConcept"));
            // For int items, text such as "3" stores 3. An empty element, or text with spaces such
            // as " 3", makes getIntFromNode throw NumberFormatException, which ends this block
            // here.
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.AppType, getIntFromNode("/xml/AppType"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.TableType, getIntFromNode("/xml/TableType"));
            // For boolean items, yes, true or 1 in any letter case stores true. Any other present
            // text, such as "no" or "2", stores false.
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseMultiContent, getBooleanFromNode("/xml/UseMultiContent"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.PremiumConcept, getIntFromNode("/xml/PremiumConcept"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseHarmonyPlus, getBooleanFromNode("/xml/UseHarmonyPlus"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.SCFLayoutConcept, getIntFromNode("/xml/SCFLayoutConcept"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseLocalAD, getBooleanFromNode("/xml/UseLocalAD"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseServerAD, getBooleanFromNode("/xml/UseServerAD"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseBilling, getBooleanFromNode("/xml/UseBilling"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.BillingKey, getStrFromNode("/xml/BillingKey"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.SectionStatistics, getBooleanFromNode("/xml/SectionStatistics"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseSCPrice, getBooleanFromNode("/xml/UseSCPrice"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseNoti, getBooleanFromNode("/xml/UseNoti"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseSub, getBooleanFromNode("/xml/UseSub"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.OnlyUseAnnSub, getBooleanFromNode("/xml/OnlyUseAnnSub"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.MonthlySKU, getStrFromNode("/xml/MonthlySKU"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.AnnualSKU, getStrFromNode("/xml/AnnualSKU"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.LButton, getStrFromNode("/xml/LButton"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.SCFLoadConceptDefault, getIntFromNode("/xml/SCFLoadConceptDefault"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.SCFLoadConceptReal, getIntFromNode("/xml/SCFLoadConceptReal"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.ItemSizeOfLinePortraitTable, getIntFromNode("/xml/ItemSizeOfLinePortraitTable"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.RButton, getIntFromNode("/xml/RButton"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseLogin, getBooleanFromNode("/xml/UseLogin"));
            mConfigPreferences.setIntTo(ConfigPreferences.IntItem.TitleConcept, getIntFromNode("/xml/TitleConcept"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.BookFormat, getStrFromNode("/xml/BookFormat"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.Debug, getBooleanFromNode("/xml/Debug"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseFileLog, getBooleanFromNode("/xml/UseFileLog"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.DivShare, getBooleanFromNode("/xml/DivShare"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseShareServer, getBooleanFromNode("/xml/UseShareServer"));
            mConfigPreferences.setBooleanTo(ConfigPreferences.BooleanItem.UseInAppMapping, getBooleanFromNode("/xml/UseInAppMapping"));
            mConfigPreferences.setStringTo(ConfigPreferences.StringItem.MappingContent, getStrFromNode("/xml/MappingContent"));
        } catch (Exception e) {
            // Parse errors, bad numbers and failed setters all end up here and are logged rather
            // than propagated.
            CommonUse.print(e);
            // The false result reaches onPostExecute, which applies the stored values either way.
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Runs on the UI thread after doInBackground. isSuccess is passed only to the superclass, so
     * the stored preferences are applied and the main activity is notified in both outcomes. After
     * a failed parse, DataWarehouse receives whatever the store holds at that moment.
     */
    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);

        CommonUse.printLogD("loading config.xml");

        // An exception while applying values is printed and does not block the notification below.
        // Statics set before the exception keep their new values.
        try{
            initDataWarehouse();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Signals that config loading has finished, addressed with ACT_MAIN and
        // ACT_MAIN_ONPOSTEXECUTE_CONFIG, with zero and null as the remaining arguments.
        CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
                Consts.ACT_MAIN,
                Consts.ACT_MAIN_ONPOSTEXECUTE_CONFIG, 0, null);
    }

    /**
     * Copies each stored item into a DataWarehouse or Consts static. Every item follows the same
     * rule: a null from the store leaves the static at its prior value, and a non-null value
     * overwrites it. Coded items are mapped by switch, and unknown codes fall to the default
     * branch.
     */
    private void initDataWarehouse() {
        CommonUse.printLogD("initDataWarehouse");

        String str_FolderName = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.FolderName);
        // A stored name such as "books" becomes the path segment "/.books".
        if(str_FolderName != null) DataWarehouse.mStrStorageFolderName = "/." + str_FolderName;
        String str_AppId = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.AppID);
        // The app id becomes the log tag and also prefixes three filter strings. For example,
        // "a.b" yields "a.b.ANIMATIONSOUND", "a.b.RELOAD_PUSH_TIMER" and "a.b.SECTION_STATISTICS".
        if(str_AppId != null) {
            DataWarehouse.mStrLogTag = str_AppId;
            DataWarehouse.mStrIFilterAnimationSound = DataWarehouse.mStrLogTag + ".ANIMATIONSOUND";
            DataWarehouse.mStrIFilterReloadPushTimer = DataWarehouse.mStrLogTag + ".RELOAD_PUSH_TIMER";
            DataWarehouse.mStrIFilterSectionStatistics = DataWarehouse.mStrLogTag + ".SECTION_STATISTICS";
        }
        String str_PushID = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.PushID);
        if(str_PushID != null) DataWarehouse.mStrPushID = str_PushID;
        String str_VersionCode = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.VersionCode);
        if(str_VersionCode != null) DataWarehouse.mStrStandAloneContentVersion = str_VersionCode;
        String str_FolderID =  mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.FolderID);
        if(str_FolderID != null) DataWarehouse.mStrMBookListFolderID = str_FolderID;
        String str_AppConcept = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.AppConcept);
        // The null check matters because switching on a null String throws NullPointerException.
        // Matching is exact and case-sensitive, so any other text, including a known word in
        // different case, maps to none.
        if(str_AppConcept != null) {
            switch (str_AppConcept) {
                case "mbooktester": DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_mbooktester;       break;
                case "kbooks": DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_kbooks;               	 break;
                case "itsb": DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_itsb;                       break;
                case "megagen": DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_megagen;                 break;
                case "northeastasian": DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_northeastasian;   break;
                case "ponpo": DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_ponpo;                     break;
                case "seopyeong": DataWarehouse.mAppConcept = Consts.enmAppConcept.concept_seopyeong;             break;
                default: DataWarehouse.mAppConcept = Consts.enmAppConcept.none;                                   break;
            }
        }
        Integer int_AppType = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.AppType);
        // Unboxing a null Integer in the switch would throw, hence the check. Values 0, 1 and 2
        // pick the first three categories; any other number, such as 5 or -1, picks
        // concept_viewer.
        if(int_AppType != null) {
            switch (int_AppType) {
                case 0: DataWarehouse.mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_standalone;    break;
                case 1: DataWarehouse.mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_standard;      break;
                case 2: DataWarehouse.mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_premium;       break;
                default: DataWarehouse.mAppCategoryConcept= Consts.enmAppCategoryConcept.concept_viewer;        break;
            }
        }

        Integer int_TableType = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.TableType);
        // Only 1 and 2 are distinct. 0 and every other value select item_concept_wood.
        if(int_TableType != null) {
            switch (int_TableType) {
                case 1: DataWarehouse.mSCFItemConcept = Consts.enmSCFLayoutItemConcept.item_concept_dark;      break;
                case 2: DataWarehouse.mSCFItemConcept = Consts.enmSCFLayoutItemConcept.item_concept_white;     break;
                default: DataWarehouse.mSCFItemConcept = Consts.enmSCFLayoutItemConcept.item_concept_wood;     break;
            }
        }
        Boolean bool_UseMultiContent = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseMultiContent);
        if(bool_UseMultiContent != null) DataWarehouse.mUseMultiContent = bool_UseMultiContent;
        Integer PremiumConcept = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.PremiumConcept);
        // 1 and 2 pick the two store concepts; 0 and every other value set none.
        if(PremiumConcept != null) {
            switch (PremiumConcept) {
                case 1: DataWarehouse.mPremiumConcept = Consts.enmPremiumConcept.concept_sub_store;               break;
                case 2: DataWarehouse.mPremiumConcept = Consts.enmPremiumConcept.concept_store_cover;             break;
                default: DataWarehouse.mPremiumConcept = Consts.enmPremiumConcept.none;                           break;
            }
        }
        Boolean UseHarmonyPlus = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseHarmonyPlus);
        if(UseHarmonyPlus != null)DataWarehouse.mUseHarmonyPlus = UseHarmonyPlus;
        Integer SCFLayoutConcept = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.SCFLayoutConcept);
        // 0 and 1 are explicit; 2 and any other value, negative ones included, pick
        // layout_concept_detail.
        if(SCFLayoutConcept != null) {
            switch (SCFLayoutConcept) {
                case 0: DataWarehouse.mSCFLayoutConcept = Consts.enmSCFLayoutConcept.layout_concept_none;          break;
                case 1: DataWarehouse.mSCFLayoutConcept = Consts.enmSCFLayoutConcept.layout_concept_wrapped;       break;
                default: DataWarehouse.mSCFLayoutConcept = Consts.enmSCFLayoutConcept.layout_concept_detail;       break;
            }
        }
        Boolean UseLocalAD = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseLocalAD);
        if(UseLocalAD != null) DataWarehouse.mUseLocalAD = UseLocalAD;
        Boolean UseServerAD = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseServerAD);
        if(UseServerAD != null) DataWarehouse.mUseServerAD = UseServerAD;
        Boolean UseBilling = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseBilling);
        if(UseBilling != null) DataWarehouse.mUseBilling = UseBilling;
        String BillingKey = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.BillingKey);
        if(BillingKey != null) DataWarehouse.mStrBase64PublicKey = BillingKey;
        Boolean SectionStatistics = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.SectionStatistics);
        if(SectionStatistics != null) DataWarehouse.mUseSectionStatistics = SectionStatistics;
        Boolean UseSCPrice = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseSCPrice);
        // The UseSCPrice item feeds the mUseSincleCategoryPrice field.
        if(UseSCPrice != null) DataWarehouse.mUseSincleCategoryPrice = UseSCPrice;
        Boolean UseNoti = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseNoti);
        if(UseNoti != null) DataWarehouse.mUseNoti = UseNoti;
        Boolean UseSub = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseSub);
        if(UseSub != null) DataWarehouse.mUseSubscription = UseSub;
        Boolean OnlyUseAnnSub = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.OnlyUseAnnSub);
        // The OnlyUseAnnSub flag is copied unchanged, so true here sets mNot_Use_MonthlySubs to
        // true.
        if(OnlyUseAnnSub != null) DataWarehouse.mNot_Use_MonthlySubs = OnlyUseAnnSub;
        String MonthlySKU = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.MonthlySKU);
        // The subscription SKUs overwrite static Consts fields, so later readers of MONTHLY_SUBS
        // or ANNUAL_SUBS see the configured text.
        if(MonthlySKU != null) Consts.MONTHLY_SUBS = MonthlySKU;
        String AnnualSKU = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.AnnualSKU);
        if(AnnualSKU != null) Consts.ANNUAL_SUBS = AnnualSKU;
        String LButton = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.LButton);
        // Only the three lowercase words are recognised. Any other text, such as "Refresh",
        // selects lb_login_server.
        if(LButton != null) {
            switch (LButton) {
                case "category": DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_category;  break;
                case "empty": DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_empty;        break;
                case "refresh": DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_refresh;    break;
                default: DataWarehouse.mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_login_server;      break;
            }
        }
        Integer SCFLoadConceptDefault = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.SCFLoadConceptDefault);
        // Only 1 is recognised; every other value maps to concept_none.
        if(SCFLoadConceptDefault != null) {
            switch (SCFLoadConceptDefault) {
                case 1: DataWarehouse.mSCFLoadConceptDefault = Consts.enmSCFLoadConcept.concept_mbooktester;     break;
                default: DataWarehouse.mSCFLoadConceptDefault = Consts.enmSCFLoadConcept.concept_none;                 break;
            }
        }
        Integer SCFLoadConceptReal = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.SCFLoadConceptReal);
        // Same mapping as the default load concept: 1 is recognised, anything else gives
        // concept_none.
        if(SCFLoadConceptReal != null) {
            switch (SCFLoadConceptReal) {
                case 1: DataWarehouse.mSCFLoadConceptReal = Consts.enmSCFLoadConcept.concept_mbooktester;    break;
                default: DataWarehouse.mSCFLoadConceptReal = Consts.enmSCFLoadConcept.concept_none;                break;
            }
        }
        Integer ItemSizeOfLinePortraitTable = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.ItemSizeOfLinePortraitTable);
        // Copied as is, with no range check, so 0 or a negative count reaches DataWarehouse
        // unchanged.
        if(ItemSizeOfLinePortraitTable != null) DataWarehouse.mnItemSizeOfLinePortraitTable  = ItemSizeOfLinePortraitTable;
        Integer RButton = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.RButton);
        // Codes 1 to 5 pick specific right-button concepts; 0 and all other values fall back to
        // rb_mylibrary.
        if(RButton != null) {
            switch (RButton) {
                case 1:  DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_login_server;          break;
                case 2:  DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_login_mylib_setup;     break;
                case 3:  DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_login_mylib;           break;
                case 4:  DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_empty;                 break;
                case 5:  DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_delete;                 break;
                default: DataWarehouse.mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_mylibrary;             break;
            }
        }
        Boolean UseLogin = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseLogin);
        if(UseLogin != null) DataWarehouse.mUseLogin = UseLogin;
        Integer TitleConcept = mConfigPreferences.getIntFrom(ConfigPreferences.IntItem.TitleConcept);
        // 1 gives title_image and 2 gives title_empty; 0 or any other value gives title_text.
        if(TitleConcept != null) {
            switch (TitleConcept) {
                case 1: DataWarehouse.mToolbarTitleConcept = Consts.enmToolbarTitleConcept.title_image;  break;
                case 2: DataWarehouse.mToolbarTitleConcept = Consts.enmToolbarTitleConcept.title_empty;  break;
                default: DataWarehouse.mToolbarTitleConcept = Consts.enmToolbarTitleConcept.title_text;  break;
            }
        }
        String BookFormat = mConfigPreferences.getStringFrom(ConfigPreferences.StringItem.BookFormat);
        if(BookFormat != null) {
            // Only the exact lowercase "h" sets true. "H", "v" or an empty string set false, and a
            // missing value leaves the field unchanged.
            if(BookFormat.equals("h")) DataWarehouse.isHorizontalBook = true;
            else DataWarehouse.isHorizontalBook = false;
        }
        Boolean Debug = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.Debug);
        // The Debug item feeds the mUseDubug field.
        if(Debug != null) DataWarehouse.mUseDubug = Debug;
        Boolean UseFileLog = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseFileLog);
        if(UseFileLog != null) DataWarehouse.mUseFileLog = UseFileLog;
        Boolean DivShare = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.DivShare);
        if(DivShare != null) DataWarehouse.mDivShareBtn = DivShare;
        Boolean UseShareServer = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseShareServer);
        if(UseShareServer != null) DataWarehouse.UseShareServer = UseShareServer;
        Boolean UseInAppMapping = mConfigPreferences.getBooleanFrom(ConfigPreferences.BooleanItem.UseInAppMapping);
        if(UseInAppMapping != null) DataWarehouse.UseInAppMapping = UseInAppMapping;

        CommonUse.printLogD("initDataWarehouse END");
    }

    /**
     * Returns the full text content of the first node the expression matches. The text is not
     * trimmed and includes the text of any child elements. It returns null when nothing matches,
     * or when evaluation throws, for example if called before mDoc and mXpath are assigned.
     */
    private String getStrFromNode(String expression) {
        String retStr = null;
        try {
            NodeList node_FolderName = (NodeList) mXpath.evaluate(expression, mDoc, XPathConstants.NODESET);
            // item(0) returns null on an empty node list, which is how a missing element becomes a
            // null result instead of an exception.
            if(node_FolderName.item(0) != null)
                retStr = node_FolderName.item(0).getTextContent();
        } catch(Exception ignore){/*ignore*/}
        return retStr;
    }

    /**
     * Returns null when the element is missing; otherwise it parses the text as a base-ten int.
     * Parse failures are not caught here, so they reach the catch in doInBackground. The XPath
     * lookup runs twice: once for the null test and again for the parse.
     */
    private Integer getIntFromNode(String expression) {
        Integer returnInteger = null;
        String intStr = getStrFromNode(expression);
        if(intStr != null) returnInteger =  Integer.parseInt(getStrFromNode(expression));
        return returnInteger;
    }

    /**
     * Returns null when the element is missing. Otherwise the text is lowercased and compared with
     * yes, true and 1, so "TRUE" and "Yes" give true, while "on" or " true" with a leading space
     * give false.
     */
    private Boolean getBooleanFromNode(String expression) {
        Boolean returnBool = null;
        String nodeStr = getStrFromNode(expression);
        if(nodeStr != null) {
            String boolStr = nodeStr.toLowerCase();
            if(boolStr != null) returnBool = (boolStr.equals("yes") || boolStr.equals("true") || boolStr.equals("1"));
        }
        return returnBool;
    }
}
