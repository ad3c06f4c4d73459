/*
 * Hosts the settle detail screen. init binds the header texts, the fee container, the user and
 * reply lists and the menu, then hands control to SettleInfoLogic. The logic requests data and
 * pushes results back through the protected onShow..., addView and onNotify... methods.
 * SettleInfoListener takes clicks and menu commands and routes them to finish, the menu or the
 * logic.
 */
package com.lanvelin.order.settle.info;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;

public class SettleInfoActivity extends MyActivity {

    private TextView name_text, time_text, ftime_text, due_text, real_text, collect_text, sum_settle_text;
    private LinearLayout fee_latout;
    private View balance_layout;
    private ListView user_list, reply_list;

    private SettleInfoLogic mLogic;
    private SettleInfoUserAdapter mUserAdapter;
    private SettleInfoReplyAdapter mReplyAdapter;
    private SettleInfoMenu mSettleInfoMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settle_info);

        // All view setup and data loading happen in init, so views and adapters exist before the
        // logic calls back into them.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the edit and order screens go to the logic, which acts only on the result
        // codes it checks.
        mLogic.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {

        // Unregisters the broadcast receiver that SettleInfoLogic registered in onInit, before the
        // activity is torn down.
        mLogic.onUnRegisterReceiver();

        super.onDestroy();
    }

    private void init() {

        name_text = findViewById(R.id.name_text);
        time_text = findViewById(R.id.time_text);
        ftime_text = findViewById(R.id.ftime_text);
        fee_latout = findViewById(R.id.fee_latout);
        balance_layout = findViewById(R.id.balance_layout);
        due_text = findViewById(R.id.due_text);
        real_text = findViewById(R.id.real_text);
        collect_text = findViewById(R.id.collect_text);
        user_list = findViewById(R.id.user_list);
        // A transparent selector hides the pressed-row highlight; the reply list gets the same
        // below.
        user_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        sum_settle_text = findViewById(R.id.sum_settle_text);
        reply_list = findViewById(R.id.reply_list);
        reply_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

        SettleInfoListener listener = new SettleInfoListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.order_layout).setOnClickListener(listener);
        findViewById(R.id.menu_image).setOnClickListener(listener);
        mSettleInfoMenu = new SettleInfoMenu(this, listener, findViewById(R.id.bg_image));

        // The logic is created before the two adapters because each adapter takes it in its
        // constructor.
        mLogic = new SettleInfoLogic(this);

        mUserAdapter = new SettleInfoUserAdapter(this, mLogic);
        user_list.setAdapter(mUserAdapter);

        mReplyAdapter = new SettleInfoReplyAdapter(this, mLogic);
        reply_list.setAdapter(mReplyAdapter);

        // Must run last: onInit notifies the reply adapter and queues requests whose replies
        // update the views and adapters bound above.
        mLogic.onInit();

    }

    /**
     * Shows or hides the balance block; the logic makes it visible once order info arrives.
     */
    protected void onSetVisibility(int visibility) {
        balance_layout.setVisibility(visibility);
    }

    /**
     * removeAllViews and addView let the logic rebuild the fee rows from scratch on each order
     * info reply.
     */
    protected void removeAllViews() {
        fee_latout.removeAllViews();
    }

    protected void addView(View view) {
        fee_latout.addView(view);
    }

    protected void onShowName(String text) {
        name_text.setText(text);
    }

    protected void onShowTime(String text) {
        time_text.setText(text);
    }

    protected void onShowFtime(String text) {
        ftime_text.setText(text);
    }

    protected void onShowSettleSum(String text) {
        sum_settle_text.setText(text);
    }

    protected void onShowReal(String text) {
        real_text.setText(text);
    }

    protected void onShowDue(String text) {
        due_text.setText(text);
    }

    protected void onShowCollect(String text) {
        collect_text.setText(text);
    }

    protected void onNotifyUserSetChanged() {
        mUserAdapter.notifyDataSetChanged();
    }

    protected void onNotifyReplySetChanged() {
        mReplyAdapter.notifyDataSetChanged();
    }

    class SettleInfoListener implements View.OnClickListener, OnMenuItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.menu_image:
                    // The empty tag comes back unchanged in onMenuItemClick.
                    mSettleInfoMenu.showMenu("");
                    break;
                case R.id.order_layout:
                    mLogic.onGotOrder();
                    break;
            }
        }

        @Override
        public void onMenuItemClick(String tag, int command) {
            switch (command) {
                // edit item of the settle menu
                case 14:
                    // Opens the edit screen for a result, which returns through onActivityResult.
                    mLogic.onGotEdit();
                    break;
            }
        }
    }
}
