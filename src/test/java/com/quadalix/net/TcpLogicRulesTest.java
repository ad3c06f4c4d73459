/*
 * Checks TcpLogic's header rules: the tag test, the size field read from a 20-byte header, and the
 * rejection of a null reply.
 */
package com.quadalix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.data.TeamApplication;

/** Packet framing: the head tag and the package size in the 20-byte header that splits the stream. */
@RunWith(RobolectricTestRunner.class)
public class TcpLogicRulesTest {

	@Test
	public void headerTagAndSize() {
		TcpLogic logic = new TcpLogic((TeamApplication) RuntimeEnvironment.getApplication());
		// The size bytes 0x81, 0xff and 0x90 have the top bit set, so reading them as signed bytes
		// would spoil the total the next check expects.
		byte[] head = {0x50, 0x43, 0x48, 0x43, 0, 0, 0, 0, 0x00, (byte) 0x81, (byte) 0xff, (byte) 0x90, 0, 0, 0, 0, 0, 0, 0, 0};
		assertTrue(logic.checkFirstPackageHeadTag(head));
		// Bytes 8 to 11 taken big-endian, 0x00 0x81 0xff 0x90, give 0x0081ff90.
		assertEquals(0x0081ff90, logic.GetPackageSizeInfo(head));
		// Changing only the last tag byte must be enough to fail the tag.
		head[3] = 0x44;
		assertFalse(logic.checkFirstPackageHeadTag(head));
		// A null reply gives false rather than an exception.
		assertFalse(logic.onRspData(null));
	}
}
