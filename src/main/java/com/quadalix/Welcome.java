/*
 * Splash screen that decides where a launch goes, doing its checks on a worker thread and using
 * mHandler to run UI work and navigation on the main thread. On the first launch it shows a
 * default name, clears a stored first-run flag and opens FristActivity after one second. On later
 * launches it reads the stored login. With no user id, team id or password it opens
 * WelcomeActivity after three seconds. Otherwise it either loads user, team, group and role data
 * and opens MainActivity, or forwards the push data by broadcast and closes; the shown name gets a
 * fading reflection built from a snapshot of the TextView.
 */
package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;
import com.quadalix.service.push.PushItem;
import com.quadalix.service.push.PushServiceManager;
import com.obdevan.role.RoleItem;
import com.obdevan.role.RolePackage;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class Welcome extends Activity {

    /**
     * Vertical flip (x scale 1, y scale -1) used when cutting the reflection out of the text
     * snapshot.
     */
    private Matrix mMatrix;
    private TeamApplication mApp;
    /**
     * Created in initStart on the main thread, so runnables posted from the worker thread run on
     * the main thread.
     */
    private Handler mHandler;

    /**
     * Reflection bitmap, built once; while it is non-null, later layout passes leave the image
     * unchanged.
     */
    private Bitmap bm;
    private TextView name_text;
    private ImageView name_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        PushServiceManager.getInstance(this).onConnectHuawei(this);
        mMatrix = new Matrix();
        mMatrix.preScale(1, -1);
        initStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void onShowName(String name) {
        if(TextUtils.isEmpty(name)){
            name = "示例工作室";
        }
        // The listener is added before setText so the layout pass caused by the new text reaches
        // it; the drawing cache only has the text once the view has been laid out.
        name_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each call adds another listener and each layout fires all of them; this null
                // check limits the snapshot to the first pass.
                if(null == bm){
                    bm = getBitmap();
                    name_image.setImageBitmap(bm);
                }
            }
        });
        name_text.setText(name);
    }

    /**
     * Worked example for a 90 pixel tall view: reflectionY is 30 and reflectionHeight is 2*90/3 -
     * 10 = 50, so rows 30 to 79 are flipped into rows 0 to 49 and rows 50 to 89 stay transparent.
     * The view must be at least 17 pixels tall, since at 16 the integer math gives height 0 and
     * createBitmap throws.
     */
    protected Bitmap getBitmap() {
        name_text.setDrawingCacheEnabled(true);
        Bitmap bgBitmap = Bitmap.createBitmap(name_text.getDrawingCache());
        int bgwidth = bgBitmap.getWidth();
        int bgheight = bgBitmap.getHeight();
        int reflectionY = bgheight/3;
        int reflectionHeight = 2*bgheight/3 - 10;
        //获取倒影图片
        Bitmap reflectionBitmap = Bitmap.createBitmap(bgBitmap, 0, reflectionY, bgwidth, reflectionHeight, mMatrix, false);
        // ARGB_8888 keeps an alpha channel, which the DST_IN mask below needs to fade the pixels.
        Bitmap icon = Bitmap.createBitmap(bgwidth, bgheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawBitmap(reflectionBitmap,0,0, null);
        //设置遮罩
        Paint paint = new Paint();
        // Both colors share the same RGB; under DST_IN only their alpha counts, going from 0x7F
        // (about half) at the top to 0x06 (nearly clear) at the bottom of the reflection.
        int colors[] = {0x7F028BED, 0x06028BED};
        Shader shader = new LinearGradient(0,0,0,reflectionHeight
                ,colors[0],colors[1], Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // DST_IN keeps the reflection pixels and scales their alpha by the gradient's alpha, so
        // the gradient color itself is not painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0,0, bgwidth, 2*bgheight/3f - 10f, paint);
        return icon;
    }

    /**
     * Must run on the main thread: new Handler() binds to the calling thread's looper, and the
     * views are looked up here before the worker thread can use them.
     */
    private void initStart() {
        name_text = (TextView) findViewById(R.id.name_text);
        name_text.getPaint().setFakeBoldText(true);
        name_image = (ImageView) findViewById(R.id.name_image);
        mHandler = new Handler();
        mApp = (TeamApplication) getApplication();
        // Preference reads, database queries and routing run off the main thread; anything that
        // touches views goes through mHandler or name_text.post.
        new Thread(){
            @Override
            public void run() {
                if(isFrist()){
                    // This runs on the worker thread, not the UI thread, so the text of name_text
                    // is set through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onShowName("示例工作室");
                        }
                    });
                    // commit in setFrist writes synchronously on this worker thread, so the flag
                    // is stored before FristActivity is scheduled.
                    setFrist();
                    startFrist();
                }else {
                    Intent mIntent = getIntent();
                    PushItem mPushItem = mIntent.getParcelableExtra("Notification_Data");
                    if(null != mPushItem){
                        onGotActivity(mPushItem);
                    }else {
                        onGotActivity(mPushItem);
                    }
                }
            }
        }.start();
    }

    private void onGotActivity(PushItem mPushItem) {
        // queryLogin is given the application's shared login info object, and the checks below
        // read that same object; a zero user id or team id or an empty password sends the user to
        // the guide screen.
        LoginInfo loginInfo = mApp.getLoginInfo();
        mApp.getSQLiteHelper().queryLogin(mApp, loginInfo);
        if(0 == loginInfo.getUser_id() || 0 == loginInfo.getTeam_id()
                || TextUtils.isEmpty(loginInfo.getPassword())){
            startLogin();
        }else {
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("Notification_Data", mPushItem);
            // An empty getExitOrAnnul stack leads to a full start of MainActivity; otherwise the
            // push bundle goes out as a broadcast on the push action and the splash closes without
            // opening a screen.
            if(mApp.getExitOrAnnul().empty()){
                startMain(loginInfo, mBundle);
            }else {
                Intent mIntent = new Intent("com.quadalix.service.data.Push.action");
                mIntent.putExtras(mBundle);
                sendBroadcast(mIntent);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    private void startFrist() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Welcome.this, FristActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000L);
    }

    private void startLogin(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onShowName("示例工作室");
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Welcome.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000L);
    }

    /**
     * Runs on the worker thread. The stored ids are set on the shared user and team info objects
     * before those objects go to the queries. Then departments, staff and roles are loaded, and
     * each role in the role list is passed to RolePackage. The team name shown afterwards comes
     * from that team query.
     */
    private void startMain(final LoginInfo item, final Bundle mBundle) {
        int team_id = item.getTeam_id();
        int user_id = item.getUser_id();
        mApp.getUserInfo().setUser_id(user_id);
        mApp.getTeamInfo().setTeam_id(team_id);
        mApp.getSQLiteHelper().queryUser(mApp, mApp.getUserInfo());
        mApp.getSQLiteHelper().queryTeam( mApp, mApp.getTeamInfo() );
        mApp.getSQLiteHelper().queryGroup(mApp, team_id, user_id, mApp.getGroupData());
        mApp.getConnectData().setNeedLogin(true);
        TeamInstance.getInstance(mApp).queryDepart();
        TeamInstance.getInstance(mApp).queryStaff();
        mApp.getSQLiteHelper().queryRole(mApp, team_id, user_id, mApp.getRoleData());
        for(int i = 0; i < mApp.getRoleData().getRoleListSize(); i++){
            int role_id = mApp.getRoleData().getRoleListItem(i);
            RoleItem mItem = mApp.getRoleData().getRoleMap(role_id);
            RolePackage.getInstance(mApp).onPackageRoleInfo(mItem);
        }
        name_text.post(new Runnable() {
            @Override
            public void run() {
                onShowName(mApp.getTeamInfo().getTname());
            }
        });
        // After one second MainActivity opens with the push bundle; the TCP login with the
        // account's address payload starts only when the connection is closed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Welcome.this, MainActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                byte[] addrByte = LoginPackage.getInstance(mApp).getLoginAddrJson(item.getAccount());
                if( mApp.getTcpManager().isTcpClosed() ){
                    mApp.getTcpManager().onLoginConnect("login.server.example", 37850, addrByte);
                }
                finish();
            }
        }, 1000L);
    }

    /**
     * The default true makes a fresh install, or cleared app data, count as a first launch.
     */
    protected boolean isFrist(){
        SharedPreferences mPreFrist = getPreferences(MODE_PRIVATE);
        return mPreFrist.getBoolean("isFrist", true);
    }

    private void setFrist(){
        SharedPreferences mPreFrist = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreFrist.edit();
        mEditor.putBoolean("isFrist", false);
        mEditor.commit();
    }

}
