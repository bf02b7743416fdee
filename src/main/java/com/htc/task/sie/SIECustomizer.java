package com.htc.task.sie;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.QueryHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SIECustomizer {

    private static final String TAG = "TodoTaskSIEsetting";
    public static final String MODULE = "com.htc.task";
    public static final String FUNCTION = "setting";
    public static final String SETTING = "single";
    public static final String KEY_PRIORITY = "Priority";
    public static final String KEY_DUE= "Due";
    public static final String DUE_TODAY = "today";
    public static final String PRIORITY_NONE = "none";
    private static final boolean _DEBUG = Constants._DEBUG;

    public static void setting(Context context) {
        SIECustomizer.createLocalTaskList(context);
        SIECustomizer.createLocalTask(context);

        Resources res = context.getResources();
        String keyRefresh = res.getString(R.string.key_refresh);
        String keyNotification =res.getString(R.string.key_notification);
        String keyReminderTime = res.getString(R.string.key_reminder_time);
        String keySnozze = res.getString(R.string.key_snooze_time);
        String keyPostpone = res.getString(R.string.key_postpone_time);
        String keyVibrate = res.getString(R.string.key_notification_vibrate);

        Bundle data = SIECustomization.getDefaultData(context, MODULE, FUNCTION, SETTING, null);

        SharedPreferences sharedPref = context.getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if(data != null) {
            Set<String> keys = data.keySet();
            Iterator<String> it = keys.iterator();

            while ((it != null) && (it.hasNext())) {
                String item = it.next();
                if(item.equals(keyRefresh) ||
                        item.equals(keyNotification) ||
                        item.equals(keyVibrate)) {
                    if(data.getString(item).equals("1")) {
                        editor.putBoolean(item, true);
                    } else {
                        editor.putBoolean(item, false);
                    }
                } else if (item.equals(keyReminderTime) ||
                        item.equals(keySnozze) ||
                        item.equals(keyPostpone)) {
                    editor.putString(item, data.getString(item));
                }
            }
            editor.apply();
        }
    }

    protected static void createLocalTaskList(Context context) {
        //use SIE com.htc.task.list

        if (_DEBUG) Log.d(TAG, "createLocalTaskList");

        String module = MODULE;
        String function = String.format("%s.list", module);
        Bundle data = SIECustomization.getDefaultData(context, module, function, SETTING, null);
        Vector<ContentValues> valuesVector = null;

        if(data != null && !data.isEmpty()) {

            try {
                Set<String> keys = data.keySet();
                String[] items = keys.toArray(new String[keys.size()]);
                String ListName = null;

                valuesVector = new Vector<ContentValues>(data.size());

                int index = 0;
                for(int i = (items.length - 1); i >= 0; --i) {
                    ListName = data.getString(items[i]);

                    if(ListName != null) {

                        // the first list name renames the existing default list
                        if(index == 0) {
                            Long id = 1l;
                            TaskList defaultList = QueryHelper.fromId(context,TaskList.class,id);
                            if (defaultList != null) {
                                defaultList.mListName = ListName;
                                defaultList.put();
                            } else {
                                valuesVector.add(createTaskList(ListName));
                            }
                        } else {
                            valuesVector.add(createTaskList(ListName));
                        }

                        ++index;
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(valuesVector != null) {
            TaskList.BulkInsert(context, TaskList.CONTENT_URI, valuesVector.toArray(new ContentValues[0]));
        }
    }

    /**
     * Create a Todo task from SIE
     * @param context application's context
     */
    protected static void createLocalTask(Context context) {

        if (_DEBUG) Log.d(TAG, "createLocalTask");

        final long accnt_id = 1l;
        Bundle data;
        String module = MODULE;
        String function = String.format("%s.task", module);

        data = SIECustomization.getDefaultData(context, module, function, null, null);

        if(data != null && !data.isEmpty()) {
            Query query = TaskList.all(context).filter("AccountId","=",accnt_id);
            TaskList[] taskLists = QueryHelper.fetch(context, query, TaskList.class);
            
            HashMap<String, Long> nameMap = new HashMap<String, Long>();

            if(taskLists!=null){
                for(TaskList list1 : taskLists){
                    nameMap.put(list1.mListName, list1.mId);
                }
            } else {
                Log.w(TAG, "Error occurs in createLocalTask , no task list exists!");
            }

            Vector<ContentValues> valuesVector = new Vector<>(data.size());
            Bundle task_data = null;

            String[] items = data.keySet().toArray(new String[data.keySet().size()]);

            for(int i = (items.length - 1); i >= 0; --i) {

                String item = items[i];
                task_data = data.getBundle(item);// Bundle (task)

                String taskListName = getValueHelper(task_data, "ListName");

                if(taskListName != null) {
                    Long taskListId = nameMap.get(taskListName);

                    if (taskListId == null) {
                        Log.w(TAG, "given list not exist. check default.xml");
                        continue;
                    }

                    String title = getValueHelper(task_data, "Title");
                    String desc = getValueHelper(task_data, "Description");
                    String priority = getValueHelper(task_data, "Priority");

                    if (title != null) {
                        ContentValues values = new ContentValues();
                        values.put("AccountId", accnt_id);
                        values.put("TaskListId", taskListId);
                        values.put("Title", title);

                        if (desc != null) {
                            values.put("Description", desc);
                        }

                        int pri = 1;
                        if (priority != null) {
                            try {
                                pri = Integer.parseInt(priority.trim());
                            } catch (NumberFormatException e) {
                                pri = 1;
                            }
                        }
                        switch (pri) {
                            case 0:
                                values.put("Priority", 0);
                                break;
                            case 1:
                                values.put("Priority", 1);
                                break;
                            case 2:
                                values.put("Priority", 2);
                                break;
                            default:
                                values.put("Priority", 1);

                        }
                        valuesVector.add(values);
                    }
                }
            }
            TodoTask.BulkInsert(context, TodoTask.CONTENT_URI, valuesVector.toArray(new ContentValues[0]));
            }
        }



        protected static String getValueHelper(Bundle item, String key) {
            String retVal = item.getString(key);
            if(retVal == null) {
                Log.w(TAG, "missing key: " + key);
            }
            return retVal;
        }

        private static ContentValues createTaskList (String ListName){
            //com.htc.task.list

            ContentValues values = new ContentValues();
            if(Constants._SECURITY_DEBUG) Log.d(TAG, "create list " + ListName);
            values.put("AccountId", 1);
            values.put("ListName", ListName);

            return values;
        }

}
