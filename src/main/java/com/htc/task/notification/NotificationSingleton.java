/*
 * Holds one process-wide flag recording whether a notification is showing. getInstance creates the
 * shared instance on its first call and returns that same instance afterwards.
 */
package com.htc.task.notification;

public class NotificationSingleton {
 
	private static NotificationSingleton instance = null;
	
	private boolean hasNotification = false;
 
    protected NotificationSingleton() {
    	
    }
    
    public boolean isHasNotification() {
		return hasNotification;
	}

	public void setHasNotification(boolean hasNotification) {
		this.hasNotification = hasNotification;
	}    

    public static NotificationSingleton getInstance() {
      if(instance == null) {
    	  
         instance = new NotificationSingleton();
      }
      return instance;
   }
};
