/*
 * Map-capable detail screen that delegates all its behavior to a DetailViewWrapper created in
 * onCreate. Each lifecycle callback runs the parent first and then the wrapper. The exceptions are
 * onDestroy, where the wrapper is torn down and released before the parent, and onBackPressed,
 * where the wrapper acts first. Menu calls pass the wrapper's result on to the parent. Since the
 * wrapper is set to null in onDestroy, no delegating callback can run after it.
 */
package com.htc.task.detailview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.htc.gmapview.HtcGMapViewActivity;
import com.htc.task.Constants;

import java.lang.reflect.Field;

public class DetailViewWithMap extends HtcGMapViewActivity {
    private DetailViewWrapper wrapper = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        wrapper = new DetailViewWrapper(this);
        wrapper.onCreate(icicle);
    }

    @Override
    public void onResume() {
        super.onResume();
        wrapper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        wrapper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        wrapper.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        wrapper.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        wrapper.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        wrapper.onDestroy();
        wrapper = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return wrapper.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The parent prepares the menu the wrapper returns, not the one received.
        return super.onPrepareOptionsMenu(wrapper.onPrepareOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(wrapper.onOptionsItemSelected(item));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the wrapper; the parent's onActivityResult is not called.
        wrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isRouteDisplayed() {
        // Tells the map base class that no route is shown.
        return false;
    }

    @Override
    public void onBackPressed() {
        wrapper.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Reads a field declared directly on this class by reflection, but only when the security
     * debug flag is on. Otherwise, or when the lookup or read fails, it returns null.
     */
    public static Object getInstanceField(Object target, String fieldName){
    	Object result=null;
    	if(Constants._SECURITY_DEBUG){
    		try{
    			Class<?> targetClass = DetailViewWithMap.class;
    			Field targetField = targetClass.getDeclaredField(fieldName);
    			result = targetField.get(target);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return result;
    }
    
    @Override
    protected void setupActionBarBackground() {
        // Applies the theme to the wrapper's action bar for the current orientation.
        setupActionBarForTheme(wrapper.getActionBar(), getResources().getConfiguration().orientation);
    }
    
    /**
     * Location and contacts access are both required and desired. The getters return these shared
     * arrays themselves.
     */
    private static String[] RequiredPermission = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS"};
    private static String[] DesiredPermission = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS"};
    
    @Override
    protected String[] getRequiredPermissions() {
        return RequiredPermission;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DesiredPermission;
    }
    
}
