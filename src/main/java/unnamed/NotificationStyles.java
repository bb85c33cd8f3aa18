/*
 * Sets the bitmap as the large icon of a big-picture notification style.
 */
package unnamed;

import android.app.Notification;
import android.graphics.Bitmap;

public abstract class NotificationStyles {
	public static void setLargeIcon(Notification.BigPictureStyle style, Bitmap bitmap) {
		style.bigLargeIcon(bitmap);
	}
}
