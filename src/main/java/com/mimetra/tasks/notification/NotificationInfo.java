/*
 * A plain holder with public fields, filled by NotificationSettings.getNotificationInfo. Title and
 * text start as null.
 */
package com.mimetra.tasks.notification;

/**
 * Content of one notification; an icon of -1 is not set.
 */
public class NotificationInfo {
	public int mSmallIcon = -1;
	public int mLargeIcon = -1;
	public String mTitle;
	public String mText;
}
