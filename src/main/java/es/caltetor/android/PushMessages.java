/*
 * Dispatches each push intent to the first handler whose canHandle accepts it, trying the
 * favourite handler before the generic one. At most one handler runs per call, and an intent that
 * no handler accepts is dropped silently.
 */
package es.caltetor.android;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PushMessages {
	private ArrayList<PushMessage> pushMessages;
	public PushMessages() {
		// Both handlers share one NotificationDisplayer.
		NotificationDisplayer notificationDisplayer = new NotificationDisplayer();
		pushMessages = new ArrayList<PushMessage>();
		pushMessages.add(new FavouritePushMessage(notificationDisplayer));
		pushMessages.add(new GenericPushMessage(notificationDisplayer));
	}
	
	public void handleMessage(Context context, Intent intent) {
		for(PushMessage pushMessage : this.pushMessages){
			if(pushMessage.canHandle(context, intent)){
				pushMessage.handleMessage(context, intent);
				break;
			}
		}
	}

	public void handleNotification(Context context, Intent intent) {
		for(PushMessage pushMessage : this.pushMessages){
			if(pushMessage.canHandle(context, intent)){
				pushMessage.handleNotification(context, intent);
				break;
			}
		}
	}

}
