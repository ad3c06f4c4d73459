/*
 * Runs a three-tab main screen (message, home, personal) and owns its views, while a MainLogic
 * instance decides what those views show. Lifecycle, permission and activity-result callbacks are
 * forwarded to MainLogic. MainLogic calls back into onShowFragment, onSetIcon, onSetMsg,
 * onShowGuideHome, onShowGuideTeam and onUpdate to switch fragments, highlight the tab, set the
 * unread badge and show guide overlays. init must finish before any other callback, because it
 * creates mLogic and mUpdateTipsDialog. It then registers the receiver, shows the home tab and
 * computes the first badge count. One MainListener sends every click to MainLogic.
 */
package com.quadalix.cn.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyTransFragmentActivity;
import com.quadalix.service.R;
import com.quadalix.update.UpdateTipsDialog;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class MainActivity extends MyTransFragmentActivity {

    private MainListener listener;
    private MainLogic mLogic;

    /**
     * Its top margin is computed once in onSetHeight, so it sits below the personal page's header
     * rows.
     */
    private View team_layout;

	private FrameLayout msg_default_layout, msg_press_layout;
	private FrameLayout home_default_layout, personal_default_layout;
    private ImageView home_press_image, personal_press_image;

	private TextView msg_size_text, msg_press_size_text;

    private UpdateTipsDialog mUpdateTipsDialog;

    /**
     * Becomes true the first time onUpdate passes its checks, so the version comparison and update
     * prompt run at most once per activity instance.
     */
    private boolean isUpdate;

    protected void onCreate(Bundle b) {
        super.onCreate(b);
        onSetSimpleName(MainActivity.class.getSimpleName());
        setContentView(R.layout.activity_main);
        init();
    }

    /**
     * Every result goes first to MainLogic, which passes it to the home fragment, and then to the
     * update dialog; each receiver must filter request codes it does not own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        mLogic.onActivityResult(requestCode, resultCode, data);
        mUpdateTipsDialog.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returning to this activity refreshes the message and home fragments and the badge before the
     * framework restart proceeds.
     */
    protected void onRestart() {
        mLogic.onRestart();
        super.onRestart();
    }

    /**
     * The badge is recomputed on every resume so counts changed in other screens appear; on first
     * start it also ran at the end of init, so it runs twice.
     */
    protected void onResume() {
        mLogic.onShowNewly();
        super.onResume();
    }

    public boolean onKeyDown (int keyCode, KeyEvent event){
        // Back never reaches super, so the default finish never happens; the task goes to the
        // background and the activity and its registered receiver stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs with the single registration made by onInitData during onCreate.
     */
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }
    private void init() {
        guide_home_layout = findViewById(R.id.guide_home_layout);
        task_image = findViewById(R.id.task_image);
        guide_team_layout = findViewById(R.id.guide_team_layout);
        team_layout = findViewById(R.id.team_layout);
        msg_default_layout = (FrameLayout) findViewById(R.id.msg_default_layout);
        msg_press_layout = (FrameLayout) findViewById(R.id.msg_press_layout);
        home_default_layout = (FrameLayout) findViewById(R.id.home_default_layout);
        home_press_image = (ImageView) findViewById(R.id.home_press_image);
        personal_default_layout = (FrameLayout) findViewById(R.id.personal_default_layout);
        personal_press_image = (ImageView) findViewById(R.id.personal_press_image);
        msg_size_text = (TextView) findViewById(R.id.msg_size_text);
        msg_press_size_text = (TextView) findViewById(R.id.msg_press_size_text);

        listener = new MainListener();

        findViewById(R.id.msg_layout).setOnClickListener(listener);
        findViewById(R.id.home_layout).setOnClickListener(listener);
        findViewById(R.id.personal_layout).setOnClickListener(listener);
        guide_home_layout.setOnClickListener(listener);
        task_image.setOnClickListener(listener);
        guide_team_layout.setOnClickListener(listener);
        team_layout.setOnClickListener(listener);

        // Built only after every view field is assigned, because onSetFragment immediately calls
        // back into onSetIcon, onShowFragment and onShowGuideHome.
        mLogic = new MainLogic(this);

        mUpdateTipsDialog = new UpdateTipsDialog(this);

        // Registers the receiver and may start location before the first tab is shown.
        mLogic.onInitData();
        onSetHeight();
        // Always takes effect on first start: MainLogic's fragment_type begins at 0, which matches
        // no tab constant.
        mLogic.onSetFragment(MainLogic.type_home);
        mLogic.onShowNewly();
    }

    private View guide_home_layout, task_image;
    private View guide_team_layout;

    private ImageView bg_top_image, bg_image;

    public ImageView getBg_top_image() {
        return bg_top_image;
    }

    public ImageView getBg_image() {
        return bg_image;
    }

    /**
     * Sums the status height from onGetStatus, the title, the personal user header, the
     * list_line_bg drawable height, the line top offset and one item height into team_layout's top
     * margin. Example: 50 + 96 + 200 + 2 + 20 + 100 gives a margin of 468 px.
     */
    private void onSetHeight(){
        int status_height = onGetStatus();
        int title_height = getResources().getDimensionPixelOffset(R.dimen.title_height);
        int personal_user_height = getResources().getDimensionPixelOffset(R.dimen.personal_user_height);
        int personal_line_top = getResources().getDimensionPixelOffset(R.dimen.personal_line_top);
        int personal_item_height = getResources().getDimensionPixelOffset(R.dimen.personal_item_height);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded, so outHeight is filled without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.list_line_bg, options);
        int list_line_bg_height = options.outHeight;
        int height = status_height + title_height  + personal_user_height
                + list_line_bg_height + personal_line_top + personal_item_height;
        // The cast requires team_layout's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) team_layout.getLayoutParams();
        params.topMargin = height;
        team_layout.setLayoutParams(params);
    }

    /**
     * A fragment is added to activity_layout only the first time it is shown. Later shows call
     * onResume directly so it still refreshes, because hide/show alone triggers no lifecycle call.
     * mHideFragment is null on the very first switch. commitAllowingStateLoss lets a switch go
     * through even after state was saved, at the cost of that transaction not being restored.
     */
    protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(!mShowFragment.isAdded()){
            transaction.add(R.id.activity_layout, mShowFragment);
        }else{
            mShowFragment.onResume();
        }
        transaction.addToBackStack(null);
        if(mHideFragment != null){
            transaction.hide(mHideFragment);
        }
        transaction.show(mShowFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Called by MainLogic after login-verify and misc-info broadcasts. It needs an open TCP
     * connection, no earlier latch and a positive server version before it latches. Example:
     * server 12 and installed 10 shows the dialog; server 0 is skipped without latching, so a
     * later broadcast can still check. Server 10 and installed 10 latches but shows nothing.
     */
    protected void onUpdate(){
        TeamApplication app = (TeamApplication) this.getApplication();
        if(!app.getTcpManager().isTcpClosed() && !isUpdate
                && app.getLastVersionInfo().getLast_version() > 0){
            isUpdate = true;
            int version = AndroidSystem.getInstance().getiVersionCode(app);
            if(app.getLastVersionInfo().getLast_version() > version){
                mUpdateTipsDialog.showUpdateTips(app.getLastVersionInfo().getVersion_notice());
            }
        }
    }

    /**
     * Every tab is reset to its default look first, then the selected one swaps to pressed. The
     * default view becomes INVISIBLE rather than GONE so it keeps its space. An unknown index
     * leaves all tabs in their default look.
     */
    protected void onSetIcon(int index){
        msg_default_layout.setVisibility(View.VISIBLE);
        msg_press_layout.setVisibility(View.GONE);
        home_default_layout.setVisibility(View.VISIBLE);
        home_press_image.setVisibility(View.GONE);
        personal_default_layout.setVisibility(View.VISIBLE);
        personal_press_image.setVisibility(View.GONE);
        switch (index) {
            case MainLogic.type_msg:
                msg_default_layout.setVisibility(View.INVISIBLE);
                msg_press_layout.setVisibility(View.VISIBLE);
                break;
            case MainLogic.type_home:
                home_default_layout.setVisibility(View.INVISIBLE);
                home_press_image.setVisibility(View.VISIBLE);
                break;
            case MainLogic.type_personal:
                personal_default_layout.setVisibility(View.INVISIBLE);
                personal_press_image.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Both badge copies, for the default and pressed message tab, always get the same state.
     * Examples: 0 hides both; 5 shows "5" on the one-digit background; 42 shows "42" on the wider
     * background; 150 shows "..." on the wider background.
     */
    protected void onSetMsg(int msg_num){
        if(msg_num == 0){
            msg_size_text.setVisibility(View.GONE);
            msg_press_size_text.setVisibility(View.GONE);
        } else{
            msg_size_text.setVisibility(View.VISIBLE);
            msg_press_size_text.setVisibility(View.VISIBLE);
            msg_size_text.setText(msg_num + "");
            msg_press_size_text.setText(msg_num + "");
            if (msg_num <= 9) {
                msg_size_text.setBackgroundResource(R.drawable.num_one_bg);
                msg_press_size_text.setBackgroundResource(R.drawable.num_one_bg);
            } else {
                msg_size_text.setBackgroundResource(R.drawable.num_twe_bg);
                msg_press_size_text.setBackgroundResource(R.drawable.num_twe_bg);
                if (msg_num > 99) {
                    msg_size_text.setText("...");
                    msg_press_size_text.setText("...");
                }
            }
        }
    }

    /**
     * Takes a View visibility constant chosen by MainLogic.
     */
    protected void onShowGuideHome(int visibility){
        guide_home_layout.setVisibility(visibility);
    }

    protected void onShowGuideTeam(int visibility){
        guide_team_layout.setVisibility(visibility);
    }

    /**
     * One listener instance serves every clickable view registered in init and dispatches on view
     * id; ids with no case are ignored.
     */
    class MainListener implements View.OnClickListener{

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msg_layout:
                    mLogic.onSetFragment(MainLogic.type_msg);
                    break;
                case R.id.home_layout:
                    mLogic.onSetFragment(MainLogic.type_home);
                    break;
                case R.id.personal_layout:
                    mLogic.onSetFragment(MainLogic.type_personal);
                    break;
                case R.id.task_image:
                    mLogic.onSetGuide();
                    break;
                case R.id.team_layout:
                    mLogic.onGotTeam();
                    break;
                case R.id.role_layout:
                    mLogic.onGotRole();
                    break;
                default:
                    break;
            }
        }
    }
}
