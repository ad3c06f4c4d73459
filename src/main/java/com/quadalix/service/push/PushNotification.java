/*
 * Posts push messages as a single system notification that opens Welcome with the message
 * attached. pushinfoNotify parses a raw string with XmlPerser into a PushItem. The other overload
 * builds the item from separate values, but only when the user's MsgPush setting allows it. Both
 * paths end in infoNotify(Context, PushItem), which uses id 1 every time, so a new notification
 * replaces the last one and cancelNoty removes it.
 */
package com.quadalix.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.quadalix.Welcome;
import com.quadalix.service.R;
import com.quadalix.xml.XmlPerser;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.ContactCountIcon;
import org.talbenor.system.UserConfig;

public class PushNotification {

	/**
	 * Bundle key under which the PushItem is put in the launch intent.
	 */
	public static final String NOTIFICATION = "Notification_Data";

	private static PushNotification mNotification;
	private NotificationManager manager;
	private Context mContext;
	private XmlPerser mXmlPerser;

	/**
	 * Only the context from the first call is kept; cancelNoty uses it later.
	 */
	public static PushNotification getInstance(Context context){
		if(mNotification == null){
			mNotification = new PushNotification(context);
		}
		return mNotification;
	}
	
	private PushNotification(Context context){
		this.mContext = context;
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mXmlPerser = new XmlPerser();
	}

	/**
	 * Unlike the overload below, this path does not check MsgPush; that is left to the caller.
	 */
	public void pushinfoNotify(Context context, String data){
		PushItem mItem = new PushItem();
		mXmlPerser.pullPushXml(context, mItem, data);

		infoNotify(context, mItem);
	}

	public void infoNotify(Context context, String content,
						   long push_time, int identify, int type){

		int user_id = ((TeamApplication)context.getApplicationContext())
				.getUserInfo().getUser_id();
		boolean isNotify = UserConfig.getIntence(context, user_id)
				.getMsgPush();

		if(isNotify){
			PushItem mItem = new PushItem();
			mItem.setMessage_id(identify);
			mItem.setPush_time(push_time);
			mItem.setMessage(content);
			mItem.setMessage_type(type);
			infoNotify(context, mItem);
		}
	}

	public void infoNotify(Context context, PushItem mPushItem){
		// Clears the previous notification and passes 1 to ContactCountIcon; cancelNoty passes 0
		// when dismissing.
		manager.cancel(1);
		ContactCountIcon.getIntence().installShortCut(context, 1);
		// 定义通知栏Activity跳转
		Intent intent2 = new Intent(context, Welcome.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(NOTIFICATION, mPushItem);
		intent2.putExtras(mBundle);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP	| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent2.setAction(Intent.ACTION_MAIN);
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap always delivers the latest PushItem.
		PendingIntent pIntent2 = PendingIntent.getActivity(context, 0,
				intent2, PendingIntent.FLAG_UPDATE_CURRENT);

		// API 26 and up needs a channel id, here service_push_channel_default; older versions use
		// the platform builder with high priority and the internal media URI as sound.
		if (Build.VERSION.SDK_INT >= 26){
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "service_push_channel_default");
			// push_time is in seconds and is scaled to milliseconds, so 60 becomes 60000.
			builder.setContentTitle(context.getString(R.string.app_name))
					.setTicker(mPushItem.getMessage())
					.setChannelId("service_push_channel_default")
					.setContentText(mPushItem.getMessage())
					.setWhen(mPushItem.getPush_time() * 1000)
					.setSmallIcon(R.drawable.noty_logo)
					.setContentIntent(pIntent2)
					.setDefaults(Notification.DEFAULT_ALL)
					.setCategory("msg");
			Notification notification = builder.build();
			manager.notify(1, notification);

		} else {

			Notification.Builder builder = new Notification.Builder(context);

			builder.setContentTitle(context.getString(R.string.app_name))
					.setContentText(mPushItem.getMessage())
					.setTicker(mPushItem.getMessage())
					.setWhen(mPushItem.getPush_time() * 1000)
					.setSmallIcon(R.drawable.noty_logo)
					.setContentIntent(pIntent2)
					.setPriority(Notification.PRIORITY_HIGH)
					.setDefaults(Notification.DEFAULT_ALL)
					.setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);

			Notification notification = builder.build();

			manager.notify(1, notification);
		}

	}

	public void cancelNoty(){
		ContactCountIcon.getIntence().installShortCut(mContext, 0);
		manager.cancel(1);

	}
	
}
