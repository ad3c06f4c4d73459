/*
 * Forwards JsonClient broadcasts to RecordPartsLogic, choosing the handler from the packet type
 * extra.
 */
package com.lanvelin.order.record.parts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordPartsReceiver extends BroadcastReceiver {

	private RecordPartsLogic mLogic;
	
	public RecordPartsReceiver(RecordPartsLogic logic) {
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())) {
			int pack_type = intent
					.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            // Types 221 and 241 both reload the warehouse parts list, and 255 carries the
            // statistics JSON; any other type, including the default 0 for a missing extra, is
            // ignored.
            switch (pack_type) {
                case 221:
                case 241:
                    mLogic.onRevGetWarehousePartsList();
                    break;
                case 255:
                    String json = intent
                            .getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevGetLanveLinDataStatistics(json);
                    break;
            }
		}
	}

}
