package kr.co.quaderen.common;

/**
 * Reads an action link of the form "mbaction://<action>/<value>", the form the web box in the
 * viewer handles for "mbaction://gotopage/<page>" (MBookObjectControl.MBookActionWebViewClient).
 * An ad banner link can carry "mbaction://purchase/<productId>". A product id that starts with
 * Consts.MBACTION_PURCHASE_ALL_CHAR ("a" + folder id, the whole-folder product that
 * CommonUse.isBookIdFind checks) has the purchase type Consts.MBACTION_PURCHASE_ALL; any other id
 * has type 0.
 */
public class MBActionParser {
	private static final String MBACTION_SCHEME = "mbaction://";

	private boolean mIsMBAction = false;
	private int mnActionType = Consts.enmMBActionType.none.ordinal();
	private String mStrValue = null;

	public MBActionParser(String url) {
		int nStart = url.indexOf(MBACTION_SCHEME);
		if (nStart < 0) {
			return;
		}
		mIsMBAction = true;

		// The action name runs up to the next '/', the value is everything after it.
		String strRest = url.substring(nStart + MBACTION_SCHEME.length());
		String strAction = strRest;
		int nSep = strRest.indexOf('/');
		if (nSep >= 0) {
			strAction = strRest.substring(0, nSep);
			mStrValue = strRest.substring(nSep + 1);
		}

		// "gotopage" names goto_page, so the enum names are compared without '_'.
		for (Consts.enmMBActionType type : Consts.enmMBActionType.values()) {
			if (type.name().replace("_", "").equalsIgnoreCase(strAction)) {
				mnActionType = type.ordinal();
				break;
			}
		}
	}

	public boolean isMBAction() {
		return mIsMBAction;
	}

	/** The ordinal of the Consts.enmMBActionType named in the link; none when unknown. */
	public int getActionType() {
		return mnActionType;
	}

	public String getPurchaseId() {
		return mStrValue;
	}

	public int getPurchaseType() {
		if (mStrValue != null && mStrValue.startsWith(Consts.MBACTION_PURCHASE_ALL_CHAR)) {
			return Consts.MBACTION_PURCHASE_ALL;
		}
		return 0;
	}
}
