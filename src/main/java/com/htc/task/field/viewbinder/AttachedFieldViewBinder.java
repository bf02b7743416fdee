/*
 * Shows a task field whose value is a JSON string that describes attached content: a title, a
 * body, either of which may be given as a string resource name in another package, and an action
 * with a data URI. bindView parses the JSON, fills two labels, and tags the view with an Info
 * holding the action and URI. queryBeforeStartActivity takes such an Info and asks for a phone or
 * SMS permission when the target needs one. It then runs QueryBeforeStartActivity, which checks
 * off the main thread whether the target data still exists. Depending on the result it starts the
 * target activity or shows an "item removed" toast. The static sHasToasted flag, shared by every
 * instance, limits how often that toast appears.
 */
package com.htc.task.field.viewbinder;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.permission.RequestPermissionUtil;
import com.htc.task.util.TaskColumnLocMap;
import com.htc.task.widget.HtcStyleActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachedFieldViewBinder implements TaskFieldsAdapter.ViewBinder {
    private static final String TAG = "TodoTask";
    /**
     * Set true when the toast shows and reset POST_DELAY_TOAST ms later, so at most one toast
     * appears per 2000 ms window.
     */
    private static boolean sHasToasted = false;

    private static final boolean _DEBUG = Constants._DEBUG;

    private static final int POST_DELAY_TOAST = 2000;

    /**
     * Returns a fresh binder on every call.
     */
    public static AttachedFieldViewBinder getInstance() {
        return new AttachedFieldViewBinder();
    }

    @Override
    public void bindView(TaskFieldsAdapter adaptor, int position, View view) {
        String column = adaptor.getColumnName(position);
        String text = adaptor.getAsString(column);
        String addedTitle = null;
        String addedBody = null;
        String name = null;
        String packageName = null;
        String addedText = null;
        String addedTextPackageName = null;
        JSONObject jsonObj = null;
        try {
            // If the text is not valid JSON, the exception is only printed. jsonObj and every
            // extracted string then stay null, so the title and body below are not set from JSON
            // and no Info tag is attached.
            jsonObj = new JSONObject(text);
            // optString with a null fallback yields null for any missing key, which the
            // TextUtils.isEmpty checks below rely on.
            addedTitle = jsonObj.optString("com.htc.task.ADDED_TITLE", null);
            addedBody = jsonObj.optString("com.htc.task.ADDED_BODY", null);
            name = jsonObj.optString("com.htc.task.EXTRA_ADDED_TITLE_STR_RES", null);
            packageName = jsonObj.optString("com.htc.task.EXTRA_ADDED_TITLE_PACKAGENAME", null);
            addedText = jsonObj.optString("com.htc.task.EXTRA_ADDED_BODY_STR_RES", null);
            addedTextPackageName = jsonObj.optString("com.htc.task.EXTRA_ADDED_BODY_PACKAGENAME", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        // A fixed label resource mapped to the column takes priority; -1 means none, and only then
        // is the JSON title used.
        int resid = TaskColumnLocMap.get(column);
        if (resid != -1) {
            textView1.setText(resid);
        } else {
            {
                Context context = null;
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(packageName)) {
                    try {
                        // A package context gives access to the other app's resources. If that
                        // package is missing, context stays null and the literal ADDED_TITLE is
                        // kept.
                        context = view.getContext().createPackageContext(packageName, 0);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (context != null) {
                    // The name is fully qualified, e.g. package p and name n give "p:n".
                    // getIdentifier returns 0 when no such string exists, hence the id > 0 check.
                    int id = context.getResources().getIdentifier(packageName + ":" + name, "string", packageName);
                    if (id > 0) {
                        String title = context.getResources().getString(id);
                        if (!TextUtils.isEmpty(title)) {
                            addedTitle = title;
                        }
                    }
                }
            }
            // When neither the resource nor the literal title gives text, textView1 keeps whatever
            // it showed before.
            if (!TextUtils.isEmpty(addedTitle)) {
                textView1.setText(addedTitle);
            }
        }

        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        textView2.setTextIsSelectable(false);
        {
            // The body is resolved the same way as the title, with the resource in the named
            // package overriding the literal ADDED_BODY, but without a fixed-label shortcut.
            Context context = null;
            if (!TextUtils.isEmpty(addedText) && !TextUtils.isEmpty(addedTextPackageName)) {
                try {
                    context = view.getContext().createPackageContext(addedTextPackageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (context != null) {
                int id = context.getResources().getIdentifier(addedTextPackageName + ":" + addedText, "string",
                        addedTextPackageName);
                if (id > 0) {
                    String text2 = context.getResources().getString(id);
                    if (!TextUtils.isEmpty(text2)) {
                        addedBody = text2;
                    }
                }
            }

            if (!TextUtils.isEmpty(addedBody)) {
                textView2.setText(addedBody);
            }
        }

        if (jsonObj != null) {
            try {
                // getString throws when either key is missing, so a tag is attached only when both
                // the action and the data are present; otherwise the error is logged.
                String action = jsonObj.getString("com.htc.task.ADDED_PINTENT_ACTION");
                String uri = jsonObj.getString("com.htc.task.ADDED_PINTENT_DATA");
                if (action != null) {
                    Info info = new Info();
                    info.action = action;
                    info.uri = Uri.parse(uri);
                    view.setTag(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public View newView(ViewGroup parent) {
        return View.inflate(parent.getContext(), R.layout.specific_taskfield_text2, null);
    }

    @Override
    public void release() {
    }

    /**
     * Carries the action and URI from bindView's view tag to queryBeforeStartActivity.
     */
    public static class Info {
        public String action = null;
        public Uri uri = null;
    }

    /**
     * foundData becomes true only when the background query returns at least one row.
     */
    private static class Result extends Info {
        public boolean foundData = false;
    }

    /**
     * info and info.uri must be non-null, since the authority is read before any branch. The call
     * action needs CALL_PHONE, an sms or mms authority needs READ_SMS, and any other target runs
     * the task at once. The background task is wrapped in task so handleRequestPermission receives
     * it for the permission cases.
     */
    public static void queryBeforeStartActivity(final Activity activity, HtcStyleActivity.HtcUIStyler uiStyler, final Info info) {
    	RequestPermissionUtil.PendingPermissionTask task = new RequestPermissionUtil.PendingPermissionTask() {
			@Override
			public void run() {
				QueryBeforeStartActivity asyncTask = new QueryBeforeStartActivity(activity);
				asyncTask.execute(info);
			}
		};
		String authority = info.uri.getAuthority();
		if ("android.intent.action.CALL_PRIVILEGED".equals(info.action)) {
			uiStyler.handleRequestPermission(new WeakReference<>(activity), Manifest.permission.CALL_PHONE, task);
		} else if (authority.equals("sms") || authority.equals("mms")) {
			uiStyler.handleRequestPermission(new WeakReference<>(activity), Manifest.permission.READ_SMS, task);
		} else {
			task.run();
		}
    }

    private static class QueryBeforeStartActivity extends AsyncTask<Info, Void, Result> {
        /**
         * A weak reference keeps the running task from holding the activity alive; both background
         * and post-execute steps skip their work when it has been collected.
         */
        private WeakReference<Context> mContext = null;

        QueryBeforeStartActivity(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected Result doInBackground(Info... infos) {
            Result ret = new Result();
            Context context = mContext.get();
            if (context != null) {
                if (infos != null && infos.length > 0) {
                    ret.action = infos[0].action;
                    ret.uri = infos[0].uri;

                    if (ret.action.equals("android.intent.action.CALL_PRIVILEGED")) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        if (ret.uri != null) {
                            intent.setData(ret.uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        ret = null;
                    } else {
                        String authority = ret.uri.getAuthority();
                        ContentResolver cr = context.getContentResolver();
                        ContentProviderClient messageProvider = null;
                        try {
                            // An unstable client reports a dead provider as an exception instead
                            // of taking this process down. If no provider matches, it is null,
                            // cursor stays null and foundData stays false, which leads to the
                            // toast.
                            messageProvider = cr.acquireUnstableContentProviderClient(ret.uri);
                            Cursor cursor = null;
                            if (messageProvider != null) {
                                // For sms or mms only rows with thread_id > 0 count, so a message
                                // outside any thread counts as removed. Other providers need just
                                // one row by _ID.
                                if (authority.equals("sms") || authority.equals("mms")) {
                                    cursor = messageProvider.query(ret.uri, new String[] { "thread_id" }, "thread_id > 0",
                                            null, null);
                                } else {
                                    cursor = messageProvider.query(ret.uri, new String[] { BaseColumns._ID }, null, null,
                                            null);
                                }
                            }

                            if (cursor != null) {
                                try {
                                    // For example, a count of 0 leaves foundData false and the
                                    // toast path runs; a count of 1 or more opens the target.
                                    if (cursor.getCount() > 0) {
                                        ret.foundData = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (_DEBUG) {
                                        Log.e(TAG, "Can't query data as " + ret.uri);
                                    }
                                } finally {
                                    // The cursor is closed here before the outer finally releases
                                    // the provider client it came from.
                                    cursor.close();
                                }
                            }
                        } catch (RemoteException e) {
                            // A RemoteException leaves foundData false, so the user gets the
                            // removed-item toast.
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                Log.d(TAG, e.getMessage());
                            }
                            e.printStackTrace();
                        } finally {
                            if (messageProvider != null) {
                                messageProvider.release();
                            }
                        }
                    }
                }
            }

            // If the context was already gone, ret carries no action and foundData is false.
            return ret;
        }

        @Override
        protected void onPostExecute(Result result) {
            // A null result means the call action was already handled in the background.
            if (result != null) {
                Context context = mContext.get();
                if (context != null) {
                    if (result.foundData) {
                        try {
                            // the mail app is opened with com.htc.mail.READ_MAIL
                            if (result.action.equals("android.htc.mail.READ_MAIL")) {
                                result.action = "com.htc.mail.READ_MAIL";
                            }
                            // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
                            Intent intent = new Intent(result.action, result.uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Log.e(TAG, "Can't start other activity");
                        }
                    } else {
                        // If a toast was shown within the last 2000 ms, further results that find
                        // no data stay silent.
                        if (!sHasToasted) {
                            Toast.makeText(context, R.string.toast_item_removed, Toast.LENGTH_SHORT).show();
                            sHasToasted = true;
                            // onPostExecute runs on the main thread, so this Handler posts the
                            // reset back there too and sHasToasted is only touched on that thread.
                            Handler hander = new Handler();
                            hander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sHasToasted = false;
                                }
                            }, POST_DELAY_TOAST);
                        }
                    }
                }
            }
        }
    }

    private static final String ACTION_CALL = "android.intent.action.CALL_PRIVILEGED";
}
