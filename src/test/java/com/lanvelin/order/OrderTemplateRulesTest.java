/*
 * Feeds the OrderPackage instance a template-list reply and template-detail replies as JSON
 * strings. It then reads the parsed template back into a TempItem and checks how the fields are
 * grouped and ordered. The same TempItem then drives OrderClient.isNeed against an OrderItem that
 * gets one required field filled at a time. Team and user ids are set on the application before
 * OrderPackage is taken from it.
 */
package com.lanvelin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.data.TeamApplication;

/** Order templates: list and detail replies parsed and cached, fields sorted, required fields per type. */
@RunWith(RobolectricTestRunner.class)
public class OrderTemplateRulesTest {

	@Test
	public void templateFieldsAndRequiredRules() {
		TeamApplication app = (TeamApplication) RuntimeEnvironment.getApplication();
		app.getTeamInfo().setTeam_id(2001);
		app.getUserInfo().setUser_id(101);
		OrderPackage pkg = OrderPackage.getInstance(app);
		// Only tid 5 is returned. The second entry, which has just tid and tname, is left out of
		// the list.
		assertEquals(Arrays.asList(5), pkg.onRevGetLanveLinTemplateList("{\"is_first_pkt\":1,\"is_finish_pkt\":1,\"temp_info_list\":["
				+ "{\"tid\":5,\"tname\":\"%E7%BB%B4%E4%BF%AE\",\"utime\":100,\"status\":1,\"url\":\"\",\"sort\":1},{\"tid\":6,\"tname\":\"no url\"}]}"));
		// The field arguments are fid, ftype, is_need, is_receipt and sort. Field 17 carries none
		// of the last four keys.
		String fields = field(11, OrderClient.text_type, 1, 1, 3) + "," + field(12, OrderClient.cus_type, 1, 1, 1) + ","
				+ field(13, OrderClient.image_type, 1, 1, 2) + "," + field(14, OrderClient.text_type, 0, 1, 0) + ","
				+ field(15, OrderClient.new_balance_type, 1, 1, 4) + "," + field(16, OrderClient.text_type, 1, 0, 0)
				+ ",{\"fid\":17,\"fname\":\"no sort\"}";
		pkg.onRevGetLanveLinTemplateInfo("{\"result\":0,\"tid\":5,\"fields_info_list\":[" + fields + "]}");
		pkg.onRevGetLanveLinTemplateInfo("{\"result\":20001,\"tid\":5,\"fields_info_list\":[]}");   // a refusal keeps the cached detail

		TempItem temp = new TempItem();
		temp.setTid(5);
		pkg.onGetLanveLinTempItem(temp);
		// The receipt fields (is_receipt 1) are ordered by sort: 14 (0), 12 (1), 13 (2), 11 (3),
		// 15 (4). Field 17 lands in neither list.
		assertEquals(Arrays.asList(14, 12, 13, 11, 15), temp.getFieldData().getFeekFieldList());
		// Field 16 is the only one with is_receipt 0, so it is the only info field.
		assertEquals(Arrays.asList(16), temp.getFieldData().getInfoFieldList());

		// Feedback fields that are required must be filled, each in its own way; optional 14 stays empty.
		OrderItem order = new OrderItem();
		// With nothing filled, the required fields 11, 12, 13 and 15 are all unmet.
		assertFalse(OrderClient.isNeed(temp, order));
		order.getFieldMap(11).setFvalue("换了主板");
		order.getFieldMap(12).setFvalue("the field's own value does not count");
		assertFalse(OrderClient.isNeed(temp, order));
		order.setCusname("王五");
		assertFalse(OrderClient.isNeed(temp, order));
		ImageUrlItem image = new ImageUrlItem();
		image.setSmall_pic_url("https://files.example/a_s.jpg");
		image.setBig_pic_url("https://files.example/a.jpg");
		order.getFieldMap(13).addImageList(image);
		assertFalse(OrderClient.isNeed(temp, order));
		// getPathList yields the last path segment of the small URL, then of the big one.
		assertEquals(Arrays.asList("a_s.jpg", "a.jpg"), order.getFieldMap(13).getPathList());
		order.addFeeList(1);
		// Only once a fee is added does the check pass, so the new-balance field 15 is met by the
		// fee list, not by a field value.
		assertTrue(OrderClient.isNeed(temp, order));
	}

	private static String field(int fid, int ftype, int need, int receipt, int sort) {
		return "{\"fid\":" + fid + ",\"fname\":\"f" + fid + "\",\"ftype\":" + ftype + ",\"default_text\":\"\",\"selectable\":\"\",\"is_need\":"
				+ need + ",\"is_receipt\":" + receipt + ",\"show_money\":0,\"alter_price\":0,\"is_stat\":0,\"sort\":" + sort + "}";
	}
}
