/*
 * Shows a page listing the permissions the app still needs, with one button that opens the system
 * app-details settings screen and then closes the page. Callers start it through startLandingPage,
 * which puts the permission array into the intent. onCreate reads the array back, and initView
 * turns it into body text through RequestPermissionUtil.generateLandingPageBody. The action bar
 * object is built during initView and reused later when the theme asks for the action bar
 * background.
 */
package com.htc.task.permission;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.widget.HtcStyleActivity;

public class LandingPageActivity extends HtcStyleActivity implements View.OnClickListener {

    private static final String TAG = "LandingPageActivity";
    private ActionBarExt mActionBar;
    private HtcRimButton mDoneButton;
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_landingpage_activity);
        final Intent it = getIntent();
        // Stays null when there is no intent or no extra; generateLandingPageBody then returns
        // null and the text view gets no body text.
        String[] desiredPermissions = null;
        if (it != null) {
            desiredPermissions = it.getStringArrayExtra(
                    RequestPermissionUtil.KEY_DESIRED_PERMISSION);
        }
        initView(desiredPermissions);
    }

    private void initView(String[] permissions) {
        Resources res = getResources();
        setupActionBar();
        LinearLayout ll_parent = (LinearLayout) findViewById(R.id.ladingpage_main);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        int top_bottom = (int) res.getDimension(R.dimen.margin_m_2);
        // Each horizontal margin is 16.7% of the shorter screen side, so a 1080 x 1920 display
        // gives (int)(1080 * 0.167) = 180 px left and right in either orientation.
        int left_right = (int) (getScreenWidth(this) * 0.167);
        lp.setMargins(left_right, top_bottom, left_right, top_bottom);
        lp.gravity = Gravity.CENTER;
        ll_parent.setLayoutParams(lp);
        mDoneButton = (HtcRimButton) findViewById(R.id.btn_permission);
        // When Constants.isCaptalLocale reports true, the button label is upper-cased with the
        // default locale.
        if (Constants.isCaptalLocale(this)) {
            mDoneButton.setText(getString(R.string.landingpage_give_permission).toUpperCase());
        } else {
            mDoneButton.setText(getString(R.string.landingpage_give_permission));
        }
        mDoneButton.setOnClickListener(this);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvContent.setText(RequestPermissionUtil.generateLandingPageBody(this, permissions));
    }

    /**
     * Returns the shorter of the display's width and height in pixels, not the width in the
     * current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int sreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        return sreenWidth;
    }

    private void setupActionBar() {
        mActionBar = new ActionBarExt(getWindow(), getActionBar());
        ActionBarText actionBarText = new ActionBarText(this);
        actionBarText.setPrimaryText(R.string.app_name);
        mActionBar.getCustomContainer().setBackUpEnabled(false);
        mActionBar.getCustomContainer().addCenterView(actionBarText);
    }

    @Override
    public void onClick(View v) {
        // Only the done button is handled. The app-details screen opens for the fixed package
        // name, and finish() removes this page, so Back from settings does not return to it.
        if (v == mDoneButton) {
            RequestPermissionUtil.goAppInfoPage(getApplicationContext(), "com.htc.task");
            finish();
        }
    }

    /**
     * Always returns true once startActivity has been called. The extra is left out for a null
     * array, which the landing page then shows without body text.
     */
    public static boolean startLandingPage(Context context, String[] requiredPermissions) {
        final Intent intent = new Intent(context, LandingPageActivity.class);
        if (requiredPermissions != null) {
            intent.putExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION, requiredPermissions);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Uses mActionBar, which is assigned only when setupActionBar runs from onCreate.
     */
    @Override
    protected void setupActionBarBackground() {
        setupActionBarForTheme(mActionBar, getResources().getConfiguration().orientation);
    }
}
