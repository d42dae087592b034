/*
 * Holds the state of one download: its URL, the notification and id that show it, a listener, a
 * file name defaulting to "*.APK", and an event string.
 */
package com.priritor.ad;

import android.app.Notification;

import java.util.HashSet;

public class DownloadInfo
{
	public String url;
	public DownloadService.OnDownloadListener listener;
	public Notification notification;
	public int notifyId;
	public String name = "*.APK";
	public String event;

	public HashSet<String> serviceTask;
	
	public DownloadInfo(String url, int notifyId, Notification notification)
	{
		this.url = url;
		this.notifyId = notifyId;
		this.notification = notification;
	}
}
