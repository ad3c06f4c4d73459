/*
 * Checks TextLogic's URL encoding round trip, and its money and number formatting on values that
 * floating point makes awkward.
 */
package org.talbenor.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The texts sent to and read from the server, and the money totals the order screens show. */
public class TextRulesTest {

	@Test
	public void urlRoundTripAndMoney() {
		TextLogic text = TextLogic.getInstance();
		// Space, plus, percent, ampersand and equals all have meaning in URL encoding, so each
		// must survive the round trip.
		String name = "王 强+1%&=";
		assertEquals(name, text.deCodeUrl(text.enCodeUrl(name)));
		// A lone percent sign is not a valid escape, and decoding must leave it as it is.
		assertEquals("100%", text.deCodeUrl("100%"));
		// As a double, 0.1 + 0.2 is 0.30000000000000004; two decimal places give 0.30.
		assertEquals("0.30", text.getFormatMoney(0.1 + 0.2));
		// 3.0 is shown as 3, without a decimal part.
		assertEquals("3", text.getFormatNumber(1.5 * 2));
		// As a double, 1.255 is slightly below 1.255, yet the expected text rounds up to 1.26.
		assertEquals("1.26", text.getFormatNumber(1.255));
	}
}
