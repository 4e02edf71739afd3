/*
 * Checks how MBActionParser reads links: purchase/a12 gives the purchase action, id a12 and
 * MBACTION_PURCHASE_ALL, the id 1234 gives purchase type 0, gotopage/3 gives goto_page, and an
 * http link is no mbaction.
 */
package kr.co.quaderen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MBActionParserTest {

	@Test
	public void purchaseOfWholeFolder() {
		MBActionParser parser = new MBActionParser("mbaction://purchase/a12");
		assertTrue(parser.isMBAction());
		assertEquals(Consts.enmMBActionType.purchase.ordinal(), parser.getActionType());
		assertEquals("a12", parser.getPurchaseId());
		assertEquals(Consts.MBACTION_PURCHASE_ALL, parser.getPurchaseType());
	}

	@Test
	public void otherLinks() {
		assertEquals(0, new MBActionParser("mbaction://purchase/1234").getPurchaseType());
		assertEquals(Consts.enmMBActionType.goto_page.ordinal(), new MBActionParser("mbaction://gotopage/3").getActionType());
		assertFalse(new MBActionParser("http://127.0.0.1:8765/event.htm").isMBAction());
	}
}
