/*
 * Sets up per-process state when the application starts and hands it out through getters. onCreate
 * installs a crash handler and the SQLite helper in every process. It builds the native client,
 * TCP manager and all data holders through init() only when the service-process name check passes;
 * in any other process those getters return null. The push agents, a connectivity receiver and, on
 * Android 8.0 and later, four notification channels are then set up in every process. Each holder
 * is a single instance per process, shared by every caller of its getter.
 */
package org.talbenor.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.cn.location.LocationManager;
import com.quadalix.join.JoinData;
import com.quadalix.net.ConnectData;
import com.quadalix.net.NetworkChangeReceiver;
import com.quadalix.net.TcpManager;
import com.quadalix.service.push.NotifiManager;
import com.quadalix.service.push.xiaomi.XiaoMiAgent;
import com.quadalix.update.LastVersionInfo;
import com.welsalor.teamjni.ClientAPI;
import com.lanvelin.order.TempData;
import com.huawei.android.hms.agent.HuaweiAgent;
import com.obdevan.parts.PartsData;
import com.obdevan.role.RoleData;

import org.talbenor.exception.CrashHandler;
import org.talbenor.sql.SQLiteHelper;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.ExitOrAnnul;
import org.talbenor.system.SystemInfo;

public class TeamApplication extends MultiDexApplication {

	public static final int app_branch = 0;
	/**
	 * Starts at 100 and is overwritten with SystemInfo.getAppType during init(). It keeps 100 in
	 * processes where init() does not run, and for any code that reads it before that point.
	 */
	public static int APP_TYPE = 100;
	
	private ClientAPI mClientAPI ;
	private TcpManager mTcpManager ;
	private ExitOrAnnul mExitOrAnnul ;
	private SQLiteHelper mSQLiteHelper;
	private LoginInfo mLoginInfo;
	private UserInfo mUserItem ;
	private TeamItem mTeamInfo ;
	private GroupData mGroupData ;
	private DepartData mDepartData ;
	private LastVersionInfo mLastVersionInfo ;
	private LocationManager mLocationManager ;
	private TempData mTempData ;
	private RoleData mRoleData ;
	private JoinData mJoinData ;
	private PartsData mPartsData ;
	private LocationItem mLocationItem ;
	private ConnectData mConnectData ;

	/**
	 * Created while the application object is constructed, which happens on the main thread, so
	 * work posted to it runs on the main looper.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The CrashHandler instance is not kept, so any effect it has comes from its constructor;
		// calling it first places it ahead of the rest of setup.
		reportCrash();
		// Created in every process, unlike the objects built in init(), so getSQLiteHelper is
		// non-null wherever the application has started.
		mSQLiteHelper = new SQLiteHelper();
		// Full initialisation only in the service process
		if(AndroidSystem.getInstance().getCurProcessName(this, "com.quadalix.service")){
			init();
			NotifiManager.getInstance(this);
		}

		// These lines run outside the process check, so every process hosting the application
		// initialises both push agents, registers its own network receiver and creates the
		// channels.
		HuaweiAgent.init(this);
		XiaoMiAgent.init(this);

		registerNetworkReceiver();

		createNotificationChannels();
	}

	public Handler getHandler() {
		return handler;
	}

	private void reportCrash(){
		new CrashHandler(this);
	}
	
	/**
	 * Creates every holder returned by the getters except the SQLite helper. APP_TYPE is assigned
	 * only after TcpManager, ExitOrAnnul, the group, depart, version and location objects are
	 * built, so any of those constructors that reads it still sees 100.
	 */
	private void init(){
		mClientAPI = new ClientAPI();
		mClientAPI.onInitLib(1);
		mTcpManager = new TcpManager(this);
		mExitOrAnnul = new ExitOrAnnul(this);
		mGroupData = new GroupData();
		mDepartData = new DepartData();
		mLastVersionInfo = new LastVersionInfo();
		mLocationManager = new LocationManager(this);
		APP_TYPE = new SystemInfo().getAppType(this);
		mLoginInfo = new LoginInfo();
		mUserItem = new UserInfo();
		mTeamInfo = new TeamItem();
		mJoinData = new JoinData();
		mPartsData = new PartsData();
		mConnectData = new ConnectData();
		mTempData = new TempData();
		mRoleData = new RoleData();
		mLocationItem = new LocationItem();
	}

	public LocationManager getLocationManager(){
		return mLocationManager;
	}
	
	public ClientAPI getClientAPI(){
		return mClientAPI;
	}
	
	public TcpManager getTcpManager(){
		return mTcpManager;
	}
	
	public ExitOrAnnul getExitOrAnnul(){
		return mExitOrAnnul;
	}

	public SQLiteHelper getSQLiteHelper(){
        return mSQLiteHelper;
    }
	
	public LoginInfo getLoginInfo(){
	    return mLoginInfo;
	}
	
	public UserInfo getUserInfo(){
        return mUserItem;
    }
	
	public TeamItem getTeamInfo(){
		return mTeamInfo;
	}

	/**
	 * Integer division turns the current time into whole seconds before getSysdate() is
	 * subtracted. For example, 1,700,000,123,456 ms becomes 1,700,000,123 s, and a sysdate of
	 * 1,700,000,000 gives 123. Needs init() to have run, because mLoginInfo is set only there. The
	 * int cast keeps only the low 32 bits of the difference.
	 */
	public int getCurrSystermTime(){
		return (int)(System.currentTimeMillis()/1000 - mLoginInfo.getSysdate());
	}

	/**
	 * Computes the same difference as getCurrSystermTime but returns it as a long, so no narrowing
	 * happens.
	 */
	public long getSystermTime(){
		return System.currentTimeMillis()/1000 - mLoginInfo.getSysdate();
	}
	
	public DepartData getDepartData(){
        return mDepartData;
    }
	
	public GroupData getGroupData(){
	    return mGroupData;
	}

	public LastVersionInfo getLastVersionInfo(){
		return mLastVersionInfo;
	}
	
	public TempData getTempData(){
		return mTempData;
	}

	public RoleData getRoleData(){
		return mRoleData;
	}
	
	public JoinData getJoinData(){
		return mJoinData;
	}

	public LocationItem getLocationItem(){
		return mLocationItem;
	}
	
	public PartsData getPartsData(){
		return mPartsData;
	}

	public ConnectData getConnectData(){
		return mConnectData;
	}

	/**
	 * Registered in code because apps targeting Android 7.0 or later no longer receive
	 * CONNECTIVITY_ACTION through a manifest-declared receiver. It is never unregistered, so it
	 * lasts for the life of the process.
	 */
	private void registerNetworkReceiver() {
		IntentFilter networkIntentFilter = new IntentFilter();
		networkIntentFilter.addAction(
				ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(new NetworkChangeReceiver(), networkIntentFilter);
	}

	private void createNotificationChannels(){

		// Below API 26 channels do not exist and this method does nothing. Once a channel exists,
		// calling createNotificationChannel again with the same ID does not change its sound,
		// vibration or importance. Edits to those settings here therefore reach only new installs
		// or new channel IDs.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationManager manager = (NotificationManager)this.
					getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The ID is the key the system stores the user's channel settings under and the one a
			// notification must name to use the channel; the second argument is the name users see
			// in system settings.
			NotificationChannel defaultChannel = new NotificationChannel(
					"service_push_channel_default", "默认", NotificationManager.IMPORTANCE_HIGH);
			defaultChannel.enableLights(true);
			defaultChannel.setShowBadge(true);
			manager.createNotificationChannel(defaultChannel);

			NotificationChannel needChannel = new NotificationChannel(
					"service_push_channel_need", "待办消息", NotificationManager.IMPORTANCE_HIGH);
			needChannel.enableLights(true);
			needChannel.setShowBadge(true);
			String url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
					+ this.getPackageName() +
					"//raw/need";
			needChannel.setSound(Uri.parse(url), Notification.AUDIO_ATTRIBUTES_DEFAULT);
			needChannel.enableVibration(true);
			// The values alternate off and on durations in milliseconds, starting with a 100 ms
			// wait. The device vibrates for 200, 400, 400 and 200 ms, and the whole pattern spans
			// 2,800 ms.
			long[] vibrates = new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L};
			needChannel.setVibrationPattern(vibrates);
			manager.createNotificationChannel(needChannel);

			NotificationChannel assignChannel = new NotificationChannel(
					"service_push_channel_assign", "待派消息", NotificationManager.IMPORTANCE_HIGH);
			assignChannel.enableLights(true);
			assignChannel.setShowBadge(true);
			// Builds an android.resource URI for the raw resource named sent in this package, so
			// the sound file must stay in res/raw under that name.
			String assignUrl = ContentResolver.SCHEME_ANDROID_RESOURCE +
					"://" + this.getPackageName() + "/raw/sent";
			assignChannel.setSound(Uri.parse(assignUrl), null);
			assignChannel.enableVibration(true);
			long[] assignVibrates = new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L};
			assignChannel.setVibrationPattern(assignVibrates);
			manager.createNotificationChannel(assignChannel);

			NotificationChannel grapChannel = new NotificationChannel(
                    "service_push_channel_grab", "抢单消息", NotificationManager.IMPORTANCE_HIGH);
			grapChannel.enableLights(true);
			grapChannel.setShowBadge(true);
			// The grab channel repeats the assign channel's setup with its own raw sound resource
			// and the same vibration pattern.
			String grapUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + this.getPackageName() +
                    "/raw/grab";
			grapChannel.setSound(Uri.parse(grapUrl), null);
			grapChannel.enableVibration(true);
            long[] grapVibrates = new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L};
			grapChannel.setVibrationPattern(grapVibrates);
			manager.createNotificationChannel(grapChannel);

		}
	}
	
}
