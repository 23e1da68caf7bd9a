/*
 * Shows export progress as a status-bar notification built from a custom layout. The constructor
 * creates one ExportNotification for the given context, which must be an Activity because its
 * class name becomes the tap target. showNotification passes each progress bean, or a cancel
 * request, to that notification when export notifications are enabled. update fills the layout and
 * posts it under the id refCount.
 */
package com.obsavel.videoeditor.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.helper.AppStateUtil;

public class ExportNotifyManager {
	private ExportNotification exportNotification = null;
	private NotificationManager notificationManager;
	/**
	 * Incremented only in this instance's constructor, so it stays 1 for the life of each manager
	 * and serves as the notification id.
	 */
	private int refCount = 0;
	private Context context = null;

	public ExportNotifyManager(Context context) {
		this.context = context;
		refCount++;
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (exportNotification == null) {
			exportNotification = new ExportNotification(context);
		}
	}

	/**
	 * When export notifications are disabled, both progress updates and cancel requests are
	 * dropped.
	 */
	public void showNotification(ExportNotifyBean bean, boolean isCancel) {
		if (AppStateUtil.isExportNotifyEnabled()) {
			exportNotification.update(bean, refCount, isCancel);
		}
	}


	class ExportNotification {
		private Context context;
		private RemoteViews remoteViews;
		private Notification notification;
		private String activityName;

		public ExportNotification(Context context) {
			this.context = context;
			buildNotification();
		}

		/**
		 * Assembles the notification once: icon, tap intent for the constructing Activity, and the
		 * custom layout as content view. update later changes only the view contents and, when
		 * needed, the tap intent.
		 */
		@SuppressWarnings("deprecation")
		private void buildNotification() {
			notification = new Notification();
			// From Lollipop on, the white icon is used for every build; earlier releases choose
			// the icon by beta, pro or lite build.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				notification.icon = R.mipmap.ic_launcher_white;
			}else{
				if (VideoEditorApplication.isBetaVersion()) {
					notification.icon = R.mipmap.ic_launcher_beta;
				} else if (VideoEditorApplication.isProVersion()) {
					notification.icon = R.mipmap.ic_launcher_pro;
				} else if (VideoEditorApplication.isLiteVersion()) {
					notification.icon = R.mipmap.ic_launcher_lite;
				} else {
					notification.icon = R.mipmap.ic_launcher;
				}
			}

			PendingIntent contentIntent = createContentIntent(context,
					((Activity) context).getLocalClassName());
			notification.contentIntent = contentIntent;
			remoteViews = new RemoteViews(context.getPackageName(),
					com.gallery.slideshows.music.R.layout.layout_export_video_notify_view);// 远程View
			notification.contentView = remoteViews;

		}

		/**
		 * Also remembers className so update can tell when the tap target changes.
		 */
		public PendingIntent createContentIntent(Context context,
				String className) {
			activityName = className;
			Intent intent = new Intent();
			// A name without the package gets it added, e.g. "activity.X" becomes
			// "com.obsavel.videoeditor.activity.X".
			if (className.contains("com.obsavel.videoeditor")) {
				intent.setComponent(new ComponentName(context.getPackageName(),
						className));
			} else {
				intent.setComponent(new ComponentName(context.getPackageName(),
						"com.obsavel.videoeditor." + className));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// The screen opened after a finished export (My Studio) offers the rate prompt.
			intent.putExtra("export2share", true);
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// FLAG_UPDATE_CURRENT makes a matching pending intent take this intent's extras, and
			// the request code varies with uptime.
			return PendingIntent.getActivity(context,
					(int) SystemClock.uptimeMillis(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		/**
		 * A cancel request removes the notification and ignores bean; otherwise a null bean does
		 * nothing.
		 */
		public void update(ExportNotifyBean bean, int refCount, boolean isCancel) {
			if (isCancel == true) {
				cancel(refCount);
			} else {
				if (bean == null) {
					return;
				}
				remoteViews.setTextViewText(com.gallery.slideshows.music.R.id.tv_export_video_notify_name,
						bean.title);
				remoteViews.setTextViewText(
						com.gallery.slideshows.music.R.id.tv_export_video_notify_speed, bean.tip);
				// Progress is shown as percent text, so 42 becomes "42%".
				remoteViews.setTextViewText(
						com.gallery.slideshows.music.R.id.tv_export_video_notify_progress, bean.progress
								+ "%");
				if (VideoEditorApplication.isBetaVersion()) {
					remoteViews.setImageViewResource(com.gallery.slideshows.music.R.id.iv_export_video_notify_icon,
							R.mipmap.ic_launcher_beta);
				} else if (VideoEditorApplication.isProVersion()) {
					remoteViews.setImageViewResource(com.gallery.slideshows.music.R.id.iv_export_video_notify_icon,
							R.mipmap.ic_launcher_pro);
				} else if (VideoEditorApplication.isLiteVersion()) {
					remoteViews.setImageViewResource(com.gallery.slideshows.music.R.id.iv_export_video_notify_icon,
							R.mipmap.ic_launcher_lite);
				} else {
					remoteViews.setImageViewResource(com.gallery.slideshows.music.R.id.iv_export_video_notify_icon,
							R.mipmap.ic_launcher);
				}
				// The bar's maximum is 100, so bean.progress is read as a percentage, and the bar
				// is determinate.
				remoteViews.setProgressBar(
						com.gallery.slideshows.music.R.id.pb_export_video_notify_progress_datalen, 100,
						bean.progress, false);

				notification.tickerText = bean.title;

				// Retargets the tap intent only when the bean names a different activity class
				// from the current one.
				if (bean.clsName != null && activityName != null
						&& !activityName.equals(bean.clsName)) {
					PendingIntent contentIntent = createContentIntent(context,
							bean.clsName);
					notification.contentIntent = contentIntent;
				}

				// Posting again under the same id replaces the earlier notification instead of
				// adding another.
				show(refCount);
			}
		}

		private void show(int ref) {
			notificationManager.notify(ref, notification);
		}

		private void cancel(int ref) {
			notificationManager.cancel(ref);
		}
	}
}
