/*
 * Holds one page element as a type tag, an open map of attributes and, for box and items-box
 * types, an ordered list of child elements, so nested boxes form a tree. Instances come only from
 * newInstance. Callers fill attributes with setItem and children with addMBookPageItem, then read
 * them back with getItem and getMBookPageItem. release walks the tree and empties the attribute
 * lists and child lists. clone copies the map and child list one level deep, so a clone and its
 * source share attribute values and children.
 */
package kr.co.quaderen.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;

public class MBookPageItem extends MBookObject implements Cloneable, MBookPageItemInterface {
    /**
     * Attribute keys used with setItem and getItem; release expects the values under URLS, IMAGES,
     * FILE_NAMES and STATUS_LIST, when present, to be lists.
     */
    public static final String TYPE = "Type";
    public static final String GID = "GID";
    public static final String BOX_ID = "BoxID";
    public static final String EXT_BOX_ID = "ExtBoxID";
    public static final String EXT_BOX_IDS = "ExtBoxIDs";
    public static final String CONTROL_TYPE = "ControlType";
    public static final String USER_CHECK = "user_check";
    public static final String FOLDER = "Folder";
    public static final String FOLDER_ID = "FolderID";

    public static final String FILE_NAME = "Filename";
    public static final String FILE_LIST = "FileList";
    public static final String STATUS_LIST = "StatusList";
    public static final String ANSWER = "Answer";
    public static final String CLOSE_AFTER_DONE = "CloseAfterDone";
    public static final String SECTION_NAME = "SectionName";
    public static final String FUNCTION = "Function";
    public static final String API_NAME = "APIName";
    public static final String MESSAGE = "Message";
    public static final String NEEDS_USER_INFO = "NeedsUserInfo";
    public static final String SHARED_TYPE = "ShareType";
    public static final String SHARED_TEXT = "TextToShare";
    public static final String FRAME = "Frame";
    public static final String NO_BACKGROUND = "NoBackground";
    public static final String MODE = "Mode";
    public static final String DISABLE_SCROLL = "DisableScroll";
    public static final String PRESERVES_RESOLUTION = "PreservesResolution";
    public static final String AUTO_ROTATE = "AutoRotate";
    public static final String SCALES_PAGE_TO_FIT = "ScalesPageToFit";
    public static final String INTERVAL = "Interval";
    public static final String ACTION = "Action";
    public static final String REPEAT = "Repeat";
    public static final String ORDER = "Order";
    public static final String IMAGE = "Image";
    public static final String DEFAULT_IMAGE = "DefImage";
    public static final String SCORE_IMAGE = "ScoreImage";
    public static final String ALT_IMAGE = "AltImage";
    public static final String LOGOUT_IMAGE = "LogoutImage";
    public static final String HIDE_CONTROL = "HideControl";
    public static final String CONTROLS = "Controls";
    public static final String PAGE_INDEX = "PageIndex";
    public static final String CONTENT_TYPE = "ContentType";
    public static final String DIRECTION = "Direction";
    public static final String SERVER = "Server";


    public static final String URL = "URL";
    public static final String URLS = "URLs";
    public static final String SOUND = "Sound";
    public static final String PLAY_IMAGE = "PlayImage";
    public static final String PAUSE_IMAGE = "PauseImage";
    public static final String DURATION = "Duration";
    public static final String TITLE = "Title";
    public static final String ID = "ID";
    public static final String AUTO_PLAY = "AutoPlay";
    public static final String TRANSPARENCY = "Transparency";
    public static final String IMAGES = "images";
    public static final String FILE_NAMES = "file names";
    public static final String NUMBER_FOLDER = "NumberFolder";
    public static final String CONTROL_INDEX = "control index";
    public static final String MULTI_SELECT = "MultiSelect";
    public static final String STATUS_ITEM = "StatusItem";
    public static final String SELECT = "Select";
    public static final String BLOCK = "BlockEvent";
    public static final String SELECTED = "Selected";
    public static final String STATUS = "Status";
    public static final String SUCCESS = "Success";
    public static final String FAILED = "Failed";
    public static final String IMAGE_VIEW = "image view";


    /**
     * Starts as type_none; the constructor or setItemType sets it, and the chosen type also
     * decides whether a child list exists.
     */
    public enmItemType mItemType = enmItemType.type_none;
    /**
     * Attribute map; it is null after release, so setItem then throws while getItem logs the error
     * and returns null.
     */
    public HashMap<String, Object> mHashItem = null;

    // for Box Set array
    public ArrayList<MBookObject> mAryControlItem = null;

    public enum enmItemType {
        type_none,
        type_action_box,
        type_audio,
        type_box,
        type_linkbox,
        type_slide,
        type_statusbox,
        type_video,
        type_webbox,
        type_itemsbox,
        type_image,
        type_background,
        type_scatch
    }

    private MBookPageItem(){}

    /**
     * Only type_box and type_itemsbox get a child list; for every other type mAryControlItem stays
     * null, so addMBookPageItem logs an error and getMBookPageItemSize reports 0.
     */
    private MBookPageItem(enmItemType eItemType) {
        mItemType = eItemType;
        mHashItem = new HashMap<>();

        if(eItemType == enmItemType.type_box || eItemType == enmItemType.type_itemsbox){
            mAryControlItem = new ArrayList<>();
        }else{
            // do nothing
            // type_action_box, type_audio, type_linkbox, type_scatch, type_slide, type_statusbox, type_video, type_webbox
        }
    }

    /**
     * Factory needed because both constructors are private; each call returns a fresh item with an
     * empty attribute map.
     */
    public static MBookPageItem newInstance(enmItemType eItemType){

        MBookPageItem mMBookPageItem = null;
        mMBookPageItem = new MBookPageItem(eItemType);

        return mMBookPageItem;
    }

    /**
     * Empties the lists stored under the four list keys, clears and drops the map, releases each
     * child recursively, empties the child list and then runs the parent release. Because clone
     * shares these lists, releasing a clone also empties them in its source. Every child must be
     * an MBookPageItem or the cast throws ClassCastException.
     */
    @Override
    public void release(){
        if(mHashItem != null){
            List<String> aryUrls;
            if(mHashItem.containsKey(MBookPageItem.URLS)){
                aryUrls = (List<String>) mHashItem.get(MBookPageItem.URLS);
                if(aryUrls != null){
                    aryUrls.clear();
                }
            }

            List<String> aryImages;
            if(mHashItem.containsKey(MBookPageItem.IMAGES)){
                aryImages = (List<String>) mHashItem.get(MBookPageItem.IMAGES);
                if(aryImages != null){
                    aryImages.clear();
                }
            }

            List<String> aryFileNames;
            if(mHashItem.containsKey(MBookPageItem.FILE_NAMES)){
                aryFileNames = (List<String>) mHashItem.get(MBookPageItem.FILE_NAMES);
                if(aryFileNames != null){
                    aryFileNames.clear();
                }
            }

            List<MBookStatusBoxItem> aryStatusItem;
            if(mHashItem.containsKey(MBookPageItem.STATUS_LIST)){
                aryStatusItem = (List<MBookStatusBoxItem>) mHashItem.get(MBookPageItem.STATUS_LIST);
                if(aryStatusItem != null){
                    aryStatusItem.clear();
                }
            }

            mHashItem.clear();
            mHashItem = null;
        }

        // The child list is kept but emptied, so getMBookPageItemSize returns 0 afterward.
        if(mAryControlItem != null){
            for(MBookObject mChild : mAryControlItem){
                ((MBookPageItem) mChild).release();
            }
            mAryControlItem.clear();
        }

        super.release();
    }

    /**
     * Object.clone copies the fields, then the map and child list are copied into new containers.
     * Adding or removing keys or children on the clone leaves the source alone, but the stored
     * values and child items are the same instances. The map must be non-null, so clone has to run
     * before release.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MBookPageItem mNew = (MBookPageItem) super.clone();

        mNew.mItemType = this.mItemType;
        mNew.mHashItem = (HashMap<String, Object>) mHashItem.clone();
        if(mAryControlItem != null){
            mNew.mAryControlItem = (ArrayList<MBookObject>) mAryControlItem.clone();
        }

        return mNew;
    }

    /**
     * Switching to type_box or type_itemsbox always installs a new empty child list, which drops
     * any children already added; switching to any other type keeps whatever list exists.
     */
    public void setItemType(enmItemType eItemType){
        mItemType = eItemType;
        if (eItemType == enmItemType.type_box || eItemType == enmItemType.type_itemsbox) {
            mAryControlItem = new ArrayList<>();
        }else{
            // do nothing
            // type_action_box, type_audio, type_linkbox, type_scatch, type_slide, type_statusbox, type_video, type_webbox
        }
    }

    public enmItemType getItemType(){
        return mItemType;
    }

    /**
     * Stores the value, or replaces it when the key is already present; a null value is accepted.
     * The result is always true.
     */
    public boolean setItem(String strKey, Object o) {
        mHashItem.put(strKey, o);

        return true;
    }

    /**
     * Returns null both when the key is absent and when it maps to null; any exception, such as
     * the null map after release, is logged and also yields null.
     */
    public Object getItem(String strKey){
        Object retValue = null;

        try{
            if(mHashItem.containsKey(strKey) == false){
                // do nothing
            }
            retValue = mHashItem.get(strKey);
        }catch(Exception e){
            PrintLog.print(e);
        }
        if(retValue == null){
            return  null;
        }else{
            return retValue;
        }
    }

    /**
     * Appends at the end, so indexes follow insertion order; on an item without a child list the
     * child is dropped and only an error is logged.
     */
    @Override
    public void addMBookPageItem(MBookObject mItem){
        if(mAryControlItem == null){
            PrintLog.printMBook("E", "addMBookPageItem error: item array is null");
        }else{
            mAryControlItem.add(mItem);
        }
    }

    /**
     * Returns 0 both for an empty box and for a type without a child list.
     */
    @Override
    public int getMBookPageItemSize(){
        int retValue = 0;

        if(mAryControlItem != null){
            retValue = mAryControlItem.size();
        }

        return retValue;
    }

    /**
     * Returns null and logs an error when there is no child list or nIndex lies outside 0..size-1.
     * For example, with 3 children, index 3 or -1 gives null instead of throwing.
     */
    @Override
    public MBookObject getMBookPageItem(int nIndex){
        MBookObject retValue = null;

        if(mAryControlItem == null){
            PrintLog.printMBook("E", "getMBookPageItem error: item array is null");
        }else{
            if(nIndex >= 0 && nIndex < getMBookPageItemSize()){
                retValue = mAryControlItem.get(nIndex);
            }else{
                PrintLog.printMBook("E", "getMBookPageItem error: index error [array size=" + getMBookPageItemSize() + "][input index=" + nIndex +"]");
            }
        }

        return retValue;
    }

    /**
     * Logs the attribute key names, for example "printLogHash [Type, GID]" in HashMap order, or a
     * null-map note after release, and tags the entry with the caller taken from the stack trace.
     */
    public void printLogHashKeys() {
        StringBuilder strTemp = new StringBuilder();

        try {
            strTemp.append("printLogHash ");
            if(mHashItem == null){
                strTemp.append(" hash is null");
            }else{
                Set<String> hashKeys = mHashItem.keySet();
                strTemp.append(hashKeys);
            }
        } catch (Exception e) {
            PrintLog.print(e);
        }

        PrintLog.print("I", 2, DataWarehouse.mnLogLevel, strTemp.toString(), CommonUse.getCaller(new Throwable().getStackTrace()));
    }

}
