/*
 * Forwards order search results from the app's JSON client broadcasts to SearchLogic, which
 * registers this receiver and unregisters it again.
 */
package com.lanvelin.order.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SearchReceiver extends BroadcastReceiver{

    private SearchLogic mLogic;

    public SearchReceiver(SearchLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
            // A missing type extra defaults to 0, which matches no case, so such broadcasts are
            // ignored.
            int method = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
            switch (method) {
                // order search result
                case 318:
                    mLogic.onSearchOrderResult(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
            }
        }
    }
}
