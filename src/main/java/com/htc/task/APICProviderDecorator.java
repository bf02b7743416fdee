/*
 * Extends DBProvider with account-scoped and task-source-scoped URIs: when a URI matches
 * sUriMatcher, the call is rewritten to the plain table URI under CONTENT_URI, and its selection
 * or values are pinned to the account or task source named in the path; every URI that does not
 * match goes straight to DBProvider. Account ids come from the type and name segments of
 * ATYPE/<type>/ANAME/<name> URIs, and task source ids come from the package segment of
 * TS/<package> URIs. Both lookups go through super.query, so they are not redirected themselves.
 * The static grant and revoke helpers hand these URIs to other packages, and the dump methods log
 * table contents when a lookup finds nothing.
 */
package com.htc.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.task.util.BundleCursor;
import com.htc.task.dm.Account;
import com.htc.task.dm.DBProvider;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TaskSource;
import com.htc.task.sie.SIECustomization;

import java.util.List;
import java.util.Locale;

public class APICProviderDecorator extends DBProvider
{
    static final String TAG = "APICProviderDecorator";
    static final String LOCAL_LIST = "com.htc.task.list"; 
    private static final boolean _DEBUG = Constants._DEBUG;
    /**
     * Aliases of the schema's authority and base URI; every redirected URI is rebuilt under
     * CONTENT_URI.
     */
    public static final String AUTHORITY = DatabaseSchema.AUTHORITY;
    public static final Uri CONTENT_URI = DatabaseSchema.CONTENT_URI;
    /**
     * Path keywords of the scoped URIs: TS/<package> names a task source by package, and
     * ATYPE/<type>/ANAME/<name> names an account.
     */
    public static final String PATH_TASKSOURCE = "TS";
    public static final String PATH_ACCOUNT_TYPE = "ATYPE";
    public static final String PATH_ACCOUNT_NAME = "ANAME";
    
    /**
     * Tables covered by the four-argument grant and revoke helpers, which build one account-scoped
     * URI per entry.
     */
    static final String[] REDIRECT_TABLE = new String[] {"TodoTask", "Account"};
    
    /**
     * Uri patterns that this class intercept.
     */
    private static final int CODE_TODOTASK = 1;
    private static final int CODE_TODOTASK_ITEM = 2;
    private static final int CODE_ACCOUNT = 3;
    private static final int CODE_TASKLIST = 4;
    private static final int CODE_TS_ACCOUNT = 5;
    private static final int CODE_SIE_TASKLIST = 6; 

    /**
     * Filled once in the static block below. In its patterns '*' matches one path segment of any
     * text and '#' matches one segment of digits, so a single pattern covers every account or
     * package.
     */
    private static final UriMatcher sUriMatcher =
        new UriMatcher(UriMatcher.NO_MATCH);
    static 
    {
        Uri ACCOUNT_BASE_URI = 
            Uri.withAppendedPath(
                Uri.withAppendedPath(
                    Uri.withAppendedPath(
                        Uri.withAppendedPath(CONTENT_URI, PATH_ACCOUNT_TYPE), 
                        "*"), 
                    PATH_ACCOUNT_NAME), 
                "*");
            
        // getPath() comes back with a leading slash, which substring(1) drops so the pattern
        // starts at the first segment under the authority.
        sUriMatcher.addURI(
            APICProviderDecorator.AUTHORITY, 
            Uri.withAppendedPath(
                ACCOUNT_BASE_URI, 
                "TodoTask")
                .getPath().substring(1),
            CODE_TODOTASK);
            
        sUriMatcher.addURI(
            APICProviderDecorator.AUTHORITY, 
            Uri.withAppendedPath(
                ACCOUNT_BASE_URI, 
                "TodoTask" + "/#")
                .getPath().substring(1),
            CODE_TODOTASK_ITEM);

        sUriMatcher.addURI(
            APICProviderDecorator.AUTHORITY, 
            Uri.withAppendedPath(
                ACCOUNT_BASE_URI, 
                "Account")
                .getPath().substring(1),
            CODE_ACCOUNT);

        
        sUriMatcher.addURI(
            APICProviderDecorator.AUTHORITY, 
            Uri.withAppendedPath(
                ACCOUNT_BASE_URI, 
                "TaskList")
                .getPath().substring(1),
            CODE_TASKLIST);
        
        // Task source patterns sit directly under the authority, so segment 0 of a matching URI is
        // TS and segment 1 is the package name that getTaskSourceId reads.
        sUriMatcher.addURI(
            APICProviderDecorator.AUTHORITY,
            PATH_TASKSOURCE + "/*/" + "Account", 
            CODE_TS_ACCOUNT);
        
        // Only redirectQuery serves this code; redirectInsert, redirectDelete, redirectBulkInsert
        // and redirectUpdate return null or 0 for it.
        sUriMatcher.addURI(
            APICProviderDecorator.AUTHORITY,
            PATH_TASKSOURCE + "/*/SIE_TaskList",
            CODE_SIE_TASKLIST
            );
    }

    /**
     * Grants read/write permission on the task source uris of the given package.
     */
    public static void grantUriPermission(Context context, String caller_app)
    {
        // Builds CONTENT_URI/TS/<package>; for example, package pkg.a gives .../TS/pkg.a.
        Uri uri =
            Uri.withAppendedPath(
                Uri.withAppendedPath(
                    CONTENT_URI, 
                    PATH_TASKSOURCE),
                caller_app);

        // FLAG_GRANT_PREFIX_URI_PERMISSION extends the grant to every URI that starts with this
        // one, so the package also reaches TS/<package>/Account and TS/<package>/SIE_TaskList.
        context.grantUriPermission(
            caller_app, 
            uri, 
            Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        if (Constants._SECURITY_DEBUG) Log.d(TAG, "UriPermission Granted: " + uri.toString());
    }

    /**
     * Grants caller_app read and write access on the account-scoped URI of each REDIRECT_TABLE
     * table. There is no prefix flag, so each grant covers only that exact table URI and not item
     * URIs beneath it.
     */
    public static void grantUriPermission(Context context, String caller_app,
        String accountType, String accountName)
    {
        // Example: type com.google and name work give .../ATYPE/com.google/ANAME/work, to which
        // each table name is appended in the loop.
        Uri ACCOUNT_BASE_URI =
            Uri.withAppendedPath(
                Uri.withAppendedPath(
                    Uri.withAppendedPath(
                        Uri.withAppendedPath(
                            CONTENT_URI, 
                            PATH_ACCOUNT_TYPE), 
                        accountType), 
                    PATH_ACCOUNT_NAME), 
                accountName);
            
        for(String s : REDIRECT_TABLE)
        {
            Uri uri = Uri.withAppendedPath(ACCOUNT_BASE_URI, s);
            
            context.grantUriPermission(
                caller_app, 
                uri, 
                Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            
            if (Constants._SECURITY_DEBUG) 
                Log.d(TAG, String.format("Permission Granted. Pkg:%s Uri:%s", caller_app, uri.toString()));
        }
    }
    
    /**
     * Revokes read/write permission on the task source uris of the given package.
     */
    public static void revokeUriPermission(Context context, String caller_app)
    {
        // Must build the same URI that grantUriPermission built for this package, because the
        // revoke call is keyed on the URI and does not take the package.
        Uri uri =
            Uri.withAppendedPath(
                Uri.withAppendedPath(
                    CONTENT_URI, 
                    PATH_TASKSOURCE),
                caller_app);
    
        context.revokeUriPermission(
            uri, 
            Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (Constants._SECURITY_DEBUG) Log.d(TAG, "UriPermission Revoked: " + uri.toString());
    }
    
    /**
     * Revokes the per-table grants made by the four-argument grantUriPermission; the same type and
     * name must be passed so the rebuilt URIs match. caller_app is used only in the log line.
     */
    public static void revokeUriPermission(Context context, String caller_app,
        String accountType, String accountName)
    {
        Uri ACCOUNT_BASE_URI =
            Uri.withAppendedPath(
                Uri.withAppendedPath(
                    Uri.withAppendedPath(
                        Uri.withAppendedPath(
                            CONTENT_URI, 
                            PATH_ACCOUNT_TYPE), 
                        accountType), 
                    PATH_ACCOUNT_NAME), 
                accountName);
            
        for(String s : REDIRECT_TABLE)
        {
            Uri uri = Uri.withAppendedPath(ACCOUNT_BASE_URI, s);
            
            context.revokeUriPermission(
                uri, 
                Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            
            if (Constants._SECURITY_DEBUG) 
                Log.d(TAG, String.format("Permission Revoked. Pkg:%s Uri:%s", caller_app, uri.toString()));
        }
    }

    /************************* content provider override **********************/
    @Override
    public boolean onCreate()
    {
        // DBProvider sets up its state first; the decorator keeps no instance state of its own, so
        // creation always reports success.
        super.onCreate();
        return true;
    }

    /**
     * Matched URIs are rewritten before DBProvider is asked, so the MIME type reported for a
     * scoped URI is that of the plain table or row URI it maps to.
     */
    @Override
    public String getType(Uri uri)
    {
        String type = "";
        if(sUriMatcher.match(uri) != UriMatcher.NO_MATCH)
        {
            uri = getRedirectUri(uri);
            type = super.getType(uri);
        }
        else
            type = super.getType(uri);
        return type;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesList)
    {
        int ret = 0;
        if (Constants._SECURITY_DEBUG) Log.d(TAG, "bulkInsert. " + uri.toString());
        // The dispatch used by every override: a match code means a scoped URI that must be
        // rewritten, and NO_MATCH means a plain URI handed to DBProvider unchanged.
        if(sUriMatcher.match(uri) != UriMatcher.NO_MATCH)
        {
            ret = redirectBulkInsert(uri, valuesList);
        }
        else
        {
            ret = super.bulkInsert(uri, valuesList);
        }
        return ret;
    }
    
    /**
     * Stamps the owning account or task source id into every row and inserts the rows into the
     * plain table. Returns DBProvider's count, or 0 when the URI's owner can't be found or the
     * code is not handled here; item and Account URIs fall into that last group.
     */
    public int redirectBulkInsert(Uri uri, ContentValues[] valuesList)
    {
        if (Constants._SECURITY_DEBUG) Log.d(TAG, "redirectBulkInsert. " + uri.toString());
        int ret = 0;
        // Holds the owner column that is forced onto each row.
        ContentValues base= new ContentValues();
        
        Uri redirectUri=getRedirectUri(uri);
        switch(sUriMatcher.match(uri))
        {
            case CODE_TODOTASK:
                long toDoTaskAccountId=getAccountId(uri);
                // getAccountId returns -1 when no account row matches, in which case nothing is
                // inserted.
                if(toDoTaskAccountId==-1){
                    return 0;
                }
                base.put("AccountId", toDoTaskAccountId);
                break;
            case CODE_TASKLIST:
                long taskListAccountId=getAccountId(uri);
                if(taskListAccountId==-1) return 0;
                base.put("AccountId", taskListAccountId);
                break;
            case CODE_TS_ACCOUNT:
                // The redirect is rebuilt here as a bare table URI without the sync adapter query
                // parameter that getRedirectUri adds; for example, TS/pkg.a/Account becomes
                // CONTENT_URI/Account.
                String table = uri.getLastPathSegment();
                redirectUri = Uri.withAppendedPath(CONTENT_URI, table);

                long taskAccountTaskScId=getTaskSourceId(uri);
                if(taskAccountTaskScId==-1) return 0;
                base.put("TaskSourceId",taskAccountTaskScId);
                break;
            default:
                if (Constants._SECURITY_DEBUG) Log.w(TAG, "not support. Uri:" + uri.toString());
                return 0;
        }
        // putAll overwrites any AccountId or TaskSourceId a caller supplied, so rows land only
        // under the owner named in the URI; the caller's ContentValues objects are changed in
        // place.
        for (ContentValues values : valuesList) 
        {
            values.putAll(base);                
        }
        ret = super.bulkInsert(redirectUri, valuesList);
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args)
    {
        int ret = 0;
        if (Constants._SECURITY_DEBUG) Log.d(TAG, "delete. " + uri.toString());
        if(sUriMatcher.match(uri) != UriMatcher.NO_MATCH)
            ret = redirectDelete(uri, selection, args);
        else
            ret = super.delete(uri, selection, args);
        return ret;
    }
    
    /**
     * Adds AccountId = <id> to a selection and wraps the caller's part in parentheses so an OR
     * inside it can't widen the match. For example, 'done = 1 OR x = 2' with id 5 becomes '(done =
     * 1 OR x = 2) AND AccountId = 5'. Returns null when the account id is not positive, which
     * callers treat as nothing to do.
     */
    String appendAccountId(Uri uri, String selection)
    {
        long accountId = getAccountId(uri);
        if(accountId <= 0) return null;
        
        // Formats with a fixed locale so the digits of the id don't depend on the device's default
        // locale.
        String id_selection = String.format(new java.util.Locale("en_US"), "%s = %d", "AccountId", accountId);
                    
        if(selection!=null)
            selection = "(" + selection + ") AND " + id_selection;
        else
            selection = id_selection;
        
        return selection;
    }
    
    /**
     * Deletes only rows owned by the account or task source in the URI, by ANDing an owner clause
     * onto the caller's selection. Returns 0 without deleting when the selection is unbalanced,
     * the owner can't be found, or the code has no delete support.
     */
    protected int redirectDelete(Uri uri, String selection, String[] args)
    {
        // An unbalanced selection could close the added parenthesis early. For example, 'x=1) OR
        // (1=1' would produce '(x=1) OR (1=1) AND AccountId = 5', which matches x=1 in every
        // account, so such a selection is refused before any rewrite.
        if (!isSelectionBalanced(selection)) return 0;
        int ret = 0;
        Uri redirectUri = getRedirectUri(uri);
        switch(sUriMatcher.match(uri))
        {
            case CODE_TODOTASK:
                selection = appendAccountId(uri, selection);
                if (null == selection)
                    return 0;
                break;
            case CODE_TODOTASK_ITEM:
                selection = appendAccountId(uri, selection);
                if (null == selection)
                    return 0;
                break;
            // The Account table is keyed by its own _id, so an account URI can delete only the row
            // of the account it names.
            case CODE_ACCOUNT: {
                long accountid = getAccountId(uri);
                if (accountid > 0) {
                    final String id_selection = String.format(new java.util.Locale("en_US"), "%s = %d", BaseColumns._ID, accountid);
                    if (null != selection) {
                        selection = "("+selection+") AND "+id_selection;
                    } else {
                        selection = id_selection;
                    }
                } else {
                    return 0;
                }
                break;
            }
            case CODE_TASKLIST: {
                selection = appendAccountId(uri, selection);
                if (null == selection)
                    return 0;
                break;
            }
            // Task-source-scoped deletes filter on TaskSourceId, so TS/pkg.a/Account removes only
            // accounts belonging to that package's task source.
            case CODE_TS_ACCOUNT: {
                long ts_id = getTaskSourceId(uri);
                if (ts_id > 0) {
                    final String id_selection = String.format(new java.util.Locale("en_US"), "%s = %d", "TaskSourceId", ts_id);
                    if (null != selection) {
                        selection = "("+selection+") AND "+id_selection;
                    } else {
                        selection = id_selection;
                    }
                } else {
                    return 0;
                }
                break;
            }
            default: {
                if (Constants._SECURITY_DEBUG) Log.w(TAG, "Not Match Uri:" + uri.toString());
                return 0;
            }
        }
        // redirectUri carries the caller's sync adapter flag through to DBProvider.
        ret = super.delete(redirectUri, selection, args);
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Uri ret = null;
        if (Constants._SECURITY_DEBUG) Log.d(TAG, "insert. " + uri.toString());
        if(sUriMatcher.match(uri) != UriMatcher.NO_MATCH)
            ret = redirectInsert(uri, values);
        else
            ret = super.insert(uri, values);
        return ret;
    }
    
    /**
     * Forces the owner column into values and inserts into the plain table. Returns DBProvider's
     * result, or null when the owner or a needed default list can't be found or the code has no
     * insert support.
     */
    protected Uri redirectInsert(Uri uri, ContentValues values) {
        Uri redirect_uri = null;
        switch(sUriMatcher.match(uri))
        {
            case CODE_TODOTASK:
            {
                long accId = getAccountId(uri);
                if(accId <= 0) return null;
                redirect_uri = getRedirectUri(uri);
    
                //we not care what user insert. 
                //after this step, account id always same as what we expected.
                values.put("AccountId", accId);
                // A task with no list given goes to the account's default list, which is the first
                // TaskList row with this AccountId. If the account has no lists, the insert
                // returns null.
                if ((values.containsKey("TaskListId") == false)) {
                    long list_id = getDefaultTaskListId(accId);
                    if(list_id <= 0) return null;
                    values.put("TaskListId", list_id);
                }
    
                break;
            }
            case CODE_TASKLIST:
            {
                long accId = getAccountId(uri);
                if(accId <= 0) return null;
                redirect_uri = getRedirectUri(uri);
                values.put("AccountId", accId);
    
                break;
            }
            case CODE_TS_ACCOUNT:
            {
                long ts_id = -1;
                // A non-empty accountType in the values selects the task source by account type
                // instead of by the URI's package; for example, values with accountType com.google
                // use the source whose AccountType is com.google.
                String acc_type = values.getAsString("accountType");
                if (TextUtils.isEmpty(acc_type)) {
                    ts_id = getTaskSourceId(uri);
                } else {
                    ts_id = getTaskSourceIdByAccountType(acc_type);
                }
                if(ts_id <= 0) return null;
                // Bare table URI, as in redirectBulkInsert, with no sync adapter parameter.
                redirect_uri = Uri.withAppendedPath(CONTENT_URI, uri.getLastPathSegment());
                values.put("TaskSourceId", ts_id);
    
                break;
            }
            default: {
                if (Constants._SECURITY_DEBUG) Log.w(TAG, "Not Match Uri:" + uri.toString());
                return null;
            }
        }
        return super.insert(redirect_uri, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projections, String selection, String[] selectionArgs,
        String sortOrder)
    {
        Cursor ret = null;
        if (Constants._SECURITY_DEBUG) Log.d(TAG, "query. " + uri.toString());
        if(sUriMatcher.match(uri) != UriMatcher.NO_MATCH)
            ret = redirectQuery(uri, projections, selection, selectionArgs, sortOrder);
        else
            ret = super.query(uri, projections, selection, selectionArgs, sortOrder);
        return ret;
    }

    /**
     * Returns true if the selection keeps its parentheses balanced outside quoted text and comments.
     */
    private static boolean isSelectionBalanced(String selection)
    {
        // With no caller selection, only the added owner clause is used, so there is nothing to
        // check.
        if (selection == null) return true;
        int depth = 0;
        // Holds the closing character of the quoted run being skipped, or 0 outside one;
        // parentheses inside quotes don't count. For example, name = ')' stays at depth 0 and
        // passes.
        char quote = 0;
        for (int i = 0; i < selection.length(); i++)
        {
            char ch = selection.charAt(i);
            char next = (i + 1 < selection.length()) ? selection.charAt(i + 1) : 0;
            if (quote != 0) {
                if (ch == quote) quote = 0;
            } else if (ch == '\'' || ch == '"' || ch == '`') {
                quote = ch;
            } else if (ch == '[') {
                // A bracketed identifier is skipped like a quote, ending at the first ']'.
                quote = ']';
            } else if (ch == '-' && next == '-') {
                // A -- comment must end at a newline; one running to the end would comment out the
                // appended ') AND ...' text, so it is rejected.
                int end = selection.indexOf('\n', i);
                if (end < 0) return false;
                i = end;
            } else if (ch == '/' && next == '*') {
                int end = selection.indexOf("*/", i + 2);
                if (end < 0) return false;
                i = end + 1;
            } else if (ch == '(') {
                depth++;
            } else if (ch == ')' && --depth < 0) {
                return false;
            }
        }
        // An unclosed quote or '(' would also swallow or unbalance the appended clause; for
        // example, '(a = 1' ends at depth 1 and fails.
        return quote == 0 && depth == 0;
    }

    /**
     * Returns a cursor limited to the owner in the URI, or a built-up ListName cursor for
     * SIE_TaskList. Returns null for an unbalanced selection, an unknown owner or an unhandled
     * code.
     */
    protected Cursor redirectQuery(Uri uri, String[] projections, String selection,
        String[] selectionArgs, String sortOrder)
    {
        if (!isSelectionBalanced(selection)) return null;
        switch(sUriMatcher.match(uri))
        {
            case CODE_TODOTASK:
            {
                long acc_id = getAccountId(uri);
                if(acc_id <= 0) return null;
                uri = getRedirectUri(uri);
    
                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "AccountId", 
                    acc_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;
    
                break;
            }
            case CODE_TODOTASK_ITEM:
            {
                long acc_id = getAccountId(uri);
                if(acc_id <= 0) return null;
                uri = getRedirectUri(uri);

                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "AccountId", 
                    acc_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;

                break;
            }
            case CODE_ACCOUNT: 
            {
                // Account rows are matched by type and name text rather than by id, read from
                // segments 1 and 3 before uri is replaced.
                List<String> pathSeg = uri.getPathSegments();
                uri = getRedirectUri(uri);
                
                String accountType = pathSeg.get(1);
                String accountName = pathSeg.get(3);
                // Uses placeholders with bound args, so type or name text containing quotes needs
                // no escaping.
                String id_selection = String.format("%s=? AND %s=?", 
                        "accountType",
                        "accountName");
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;
                
                // Account args go after the caller's because the account clause comes last in the
                // selection and ? placeholders bind by position; for example, caller args ["x"]
                // become ["x", type, name].
                String[] accountSelectionArgs = {accountType, accountName};
                if (null != selectionArgs) {               
                    String[] tmp_array = new String[selectionArgs.length + accountSelectionArgs.length];
                    System.arraycopy(selectionArgs, 0, tmp_array, 0, selectionArgs.length);
                    System.arraycopy(accountSelectionArgs, 0, tmp_array, selectionArgs.length, accountSelectionArgs.length);
                    selectionArgs = tmp_array;
                } else {
                    selectionArgs = accountSelectionArgs;
                }
                break;
            }
            case CODE_TASKLIST: 
            {
                long acc_id = getAccountId(uri);
                if(acc_id <= 0) return null;
                uri = getRedirectUri(uri);
    
                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "AccountId", 
                    acc_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;
                
                break;
            }
            case CODE_TS_ACCOUNT: {
                long acc_id = getTaskSourceId(uri);
                if (acc_id <= 0) {
                    return null;
                }
                String table = uri.getLastPathSegment();
                uri = Uri.withAppendedPath(DatabaseSchema.CONTENT_URI, table);

                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "TaskSourceId", 
                    acc_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;

                break;
            }
            // Serves a one-column ListName cursor instead of querying a table. The package segment
            // becomes the function name passed to SIECustomization; for example,
            // TS/pkg.a/SIE_TaskList asks for 'pkg.a.list'.
            case CODE_SIE_TASKLIST: {
                getRedirectUri(uri);
                
                String module = "com.htc.task";
                List<String> pathSeg = uri.getPathSegments();
                String permission = pathSeg.get(1);
                String function = String.format("%s.list", permission);
                
                BundleCursor cursor = new BundleCursor(
                    new String[] {"ListName"});
                Bundle data = SIECustomization.getDefaultData(getContext(), module, function, "single", null);
                // The customization data is used only when it contains a key equal to the module
                // name; each of its keys then becomes one row, read with getBundle.
                if (data != null && !data.isEmpty() && data.containsKey(module)) {
                    for (String key : data.keySet()) {
                        cursor.Insert(data.getBundle(key));
                    }
                    return cursor;
                }
                
                // Fallback: a single row holding the default list name string read from the
                // com.htc.task package's resources.
                data = new Bundle();
                Context apicUri = null;
                try {
                    // If that package can't be found, no list name can be produced, so the query
                    // logs the error and returns null.
                    apicUri = getContext().createPackageContext(
                            module,
                            Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
                } catch (PackageManager.NameNotFoundException e) {
                    String message = e.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        Log.e(TAG, message);
                    }
                    e.printStackTrace();
                    return null;
                }  
                data.putString("ListName", apicUri.getString(com.htc.task.R.string.default_list_name));
                
                cursor.Insert(data);
                return cursor;
            }
            default: {
                if (Constants._SECURITY_DEBUG) Log.w(TAG, "Not Match Uri:" + uri.toString());
                return null;
            }
        }
        // Every case that breaks out of the switch has rewritten uri and selection, and for
        // Account also selectionArgs, so DBProvider runs a plain table query.
        return super.query(uri, projections, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int ret = 0;
        if (Constants._SECURITY_DEBUG) Log.d(TAG, "update. " + uri.toString());
        if(sUriMatcher.match(uri) != UriMatcher.NO_MATCH)
            ret = redirectUpdate(uri, values, selection, selectionArgs);
        else
            ret = super.update(uri, values, selection, selectionArgs);
        return ret;
    }

    /**
     * Updates only rows of the URI's owner by ANDing the owner clause onto the selection. Returns
     * 0 for an unbalanced selection or when getRedirectUri yields null, as it does for
     * SIE_TaskList.
     */
    protected int redirectUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        if (!isSelectionBalanced(selection)) return 0;
        // Resolved before the switch; for codes getRedirectUri doesn't handle it is null, which
        // the return below turns into 0.
        Uri redirectUri = getRedirectUri(uri);
        switch(sUriMatcher.match(uri))
        {
            case CODE_TODOTASK:
            {
                long acc_id = getAccountId(uri);

                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "AccountId", 
                    acc_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;

                break;
            }
            case CODE_TODOTASK_ITEM:
            {
                long acc_id = getAccountId(uri);
                
                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "AccountId", 
                    acc_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;

                break;
            }
            case CODE_ACCOUNT: 
            {
                long id = getAccountId(uri);

                // Account rows are matched on their own _id, as in redirectDelete.
                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "_id", 
                    id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;
                
                break;
            }
            case CODE_TASKLIST:
            {
                long acc_id = getAccountId(uri);

                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "AccountId", 
                    acc_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;

                break;
            }
            case CODE_TS_ACCOUNT:
            {
                long ts_id = getTaskSourceId(uri);

                String id_selection = String.format(
                    new Locale("en_US"), 
                    "%s = %d", 
                    "TaskSourceId", 
                    ts_id);
                
                if(null != selection) selection = "("+selection+") AND "+id_selection;
                else selection = id_selection;

                break;
            }
            default: {
                break;
            }
        }

        return (redirectUri != null)
            ? super.update(redirectUri, values, selection, selectionArgs)
            : 0; 
    }
    
    /********************** misc *********************/
    protected Uri getRedirectUri(Uri uri)
    {
        // Maps a scoped URI to the same table under CONTENT_URI, keeping only the table segment,
        // or the table and row id for an item. Returns null for codes it doesn't handle, such as
        // SIE_TaskList and NO_MATCH.
        Uri redirectUri = null;
        String table;
        switch(sUriMatcher.match(uri))
        {
            case CODE_TODOTASK:
            {
                table = uri.getLastPathSegment();
                redirectUri = Uri.withAppendedPath(CONTENT_URI, table);
                break;
            }
            case CODE_TODOTASK_ITEM: 
            {
                List<String> pathSegs = uri.getPathSegments();
                redirectUri = CONTENT_URI;
                for(int i = pathSegs.size()-2; i < pathSegs.size(); i++)
                    redirectUri = Uri.withAppendedPath(redirectUri, pathSegs.get(i));
                break;
            }
            case CODE_ACCOUNT:
            {
                table = uri.getLastPathSegment();
                redirectUri = Uri.withAppendedPath(CONTENT_URI, table);
                break;
            }
            case CODE_TASKLIST:
            {
                table = uri.getLastPathSegment();
                redirectUri = Uri.withAppendedPath(CONTENT_URI, table);
                break;
            }
            case CODE_TS_ACCOUNT: {
                table = uri.getLastPathSegment();
                redirectUri = Uri.withAppendedPath(CONTENT_URI, table);
                break;
            }
            default:
                if (Constants._SECURITY_DEBUG)
                    Log.w(TAG, String.format("not support redirect %s", uri.toString()));
                break;
        }
    
        if (redirectUri != null)
        {
            boolean isCallerSyncAdapter =
                uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false);
            redirectUri = redirectUri.buildUpon().appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER,
                Boolean.toString(isCallerSyncAdapter)).build();
            
            if (Constants._SECURITY_DEBUG) Log.d(TAG, "redirect uri = " + redirectUri.toString());
        }
        else
        {
            if (Constants._SECURITY_DEBUG)
                Log.d(TAG, "redirect uri is null, original uri = " + uri.toString());
        }
        
        return redirectUri;
    }

    /**
     * Finds the task source registered for an account type. Returns the _id of the first matching
     * row, or -1 after logging every source when none matches.
     */
    protected long getTaskSourceIdByAccountType(String type)
    {
        long ret = -1;
        Cursor c = null;
        try
        {
            String clause = String.format("%s=?", "AccountType");
            String[] clause_args = new String[] {type};
            c = super.query(TaskSource.CONTENT_URI, null, clause, clause_args, null);
            if(c != null && c.getCount()>0)
            {
                c.moveToFirst();
                int index = c.getColumnIndex("_id");
                ret = c.getLong(index);
            }
        }
        finally
        {
            if(c!=null)
                c.close();
        }
        
        if(ret <= 0)
            dumpTaskSource(type);
            
        return ret;
    }
    
    /**
     * Resolves the task source of the package in path segment 1 of a TS URI. Returns its _id, or
     * -1 after dumping the sources.
     */
    protected long getTaskSourceId(Uri uri)
    {
        long ret = -1;
        Cursor c = null;
        List<String> pathSegs = uri.getPathSegments();
        String pkgName = pathSegs.get(1);
        
        try
        {
            String clause = String.format("%s=?", "PackageName");
            boolean isGoogle = false;
            // com.htc.task.gtask is looked up under com.htc.task; when that package has several
            // sources, the one whose AccountType is com.google is chosen.
            if("com.htc.task.gtask".equals(pkgName)){
                pkgName = "com.htc.task";
                isGoogle = true;
            }
            String[] clause_args = new String[] {pkgName};
            
            c = super.query(TaskSource.CONTENT_URI, null, clause, clause_args, null);
            if(c != null && c.getCount()>0)
            {
                c.moveToFirst();
                int index = c.getColumnIndex("_id");
                
                // With a single row, that row is used whatever its account type; with several rows
                // and none of type com.google, ret stays -1.
                if(isGoogle && c.getCount()>1){
                    Log.d(TAG,"Search for Google account's TaskSource id");
                    index = c.getColumnIndex("AccountType");
                    do
                    {
                        if("com.google".equals(c.getString(index))){
                            ret = c.getLong(c.getColumnIndex("_id"));
                            break;
                        }
                    }
                    while(c.moveToNext());
                }else{
                    ret = c.getLong(index);
                }
            }
        }
        finally
        {
            // Closed in finally so the cursor is released even if a column read throws.
            if(c!=null && !c.isClosed())
            {
                c.close();
                c = null;
            }
        }
        
        if(ret <= 0)
            dumpTaskSource(pkgName);

        return ret;
    }

    /**
     * Resolves the account named by ATYPE/<type>/ANAME/<name> through super.query, so the lookup
     * itself is not redirected. Returns the first matching _id or -1, which callers treat as no
     * such account.
     */
    protected long getAccountId(Uri uri)
    {
        long ret = -1;
        Cursor c = null;
        List<String> pathSegs = uri.getPathSegments();
        String type = pathSegs.get(1);
        String name = pathSegs.get(3);
        
        try
        {
            String clause = String.format("%s=? AND %s=?", "accountType", "accountName");
            String[] clause_args = new String[] {type, name};
            c = super.query(Account.CONTENT_URI, null, clause, clause_args, null);
            if(c != null && c.getCount()>0)
            {
                c.moveToFirst();
                int index = c.getColumnIndex("_id");
                ret = c.getLong(index);
            }
        }
        finally
        {
            if(c!=null && !c.isClosed())
            {
                c.close();
                c = null;
            }
        }
        
        if(ret <= 0)
            dumpAccounts(name,type);

        return ret;
    }

    /**
     * Returns the first TaskList row of the account, in whatever order the unsorted query gives,
     * as the default list for new tasks; returns -1 when the account has none.
     */
    protected long getDefaultTaskListId(long accountId)
    {
        long ret = -1;
        Cursor c = null;
        try
        {
            String clause = String.format("%s=?", "AccountId");
            String[] clause_args = new String[] {Long.toString(accountId)};
            c = super.query(TaskList.CONTENT_URI, null, clause, clause_args, null);
            if(c != null && c.getCount()>0)
            {
                c.moveToFirst();
                int index = c.getColumnIndex("_id");
                ret = c.getLong(index);
            }
        }
        finally
        {
            if(c!=null && !c.isClosed())
            {
                c.close();
                c = null;
            }
        }
        
        if(ret <= 0)
        {
            // On failure both dumps run: the lists show what exists, and all accounts are logged
            // with nulls passed so no per-account header is written.
            dumpLists(accountId);
            dumpAccounts(null,null);
        }

        return ret;
    }
    
    /********************** Dump debug info ***************************/
    protected void dumpTaskSource(String pkgName)
    {
        // Always lists every task source at error level, unlike the account and list dumps, which
        // list rows only when security debugging is on.
        Log.e(TAG, "Can't get correspond TaskSource of " + pkgName + " !");
        Cursor c = null;
        try
        {
            c = super.query(TaskSource.CONTENT_URI, null, null, null, null);
            if(c!=null && c.moveToFirst())
            {
                int ts_id_index = c.getColumnIndex("_id");
                int ts_pkg_name_index = c.getColumnIndex("PackageName");
                int ts_name_index = c.getColumnIndex("AccountType");

                do
                {
                    Log.e(TAG, String.format(
                        "Current TaskSource : id = %d, PkgName = %s, AccountType = %s",
                        c.getLong(ts_id_index), 
                        c.getString(ts_pkg_name_index),
                        c.getString(ts_name_index)
                    ));
                }
                while(c.moveToNext());            
            }
        }
        finally
        {
            if(c!=null && !c.isClosed())
            {
                c.close();
                c = null;
            }
        }
    }
    
    protected void dumpAccounts(String name, String type)
    {
        // The header needs both name and type, so the null call from getDefaultTaskListId logs
        // rows only; the account name is added only when security debugging is on.
        if (TextUtils.isEmpty(name) == false && TextUtils.isEmpty(type) == false) {
            String error_info = "Can't get correspond account of Type " + type;
            if (Constants._SECURITY_DEBUG) {
                error_info += " & Name " + name;
            }
            Log.e(TAG, error_info + " !");
        }
        
        if (Constants._SECURITY_DEBUG) {
            Cursor c = null;
            try
            {
                c = super.query(Account.CONTENT_URI, null, null, null, null);
                if(c!=null && c.moveToFirst())
                {
                    int acc_id_index = c.getColumnIndex("_id");
                    int acc_name_index = c.getColumnIndex("accountName");
                    int acc_type_index = c.getColumnIndex("accountType");
    
                    do
                    {
                        Log.e(TAG, String.format(
                            "Current accounts : id = %d, Name = %s, Type = %s",
                            c.getLong(acc_id_index), 
                            c.getString(acc_name_index), 
                            c.getString(acc_type_index)
                        ));
                    }
                    while(c.moveToNext());            
                }
            }
            finally
            {
                if(c!=null && !c.isClosed())
                {
                    c.close();
                    c = null;
                }
            }
        }
    }
    
    protected void dumpLists(long accountId)
    {
        // The header is always logged; the rows are logged only under security debugging.
        Log.e(TAG, "Can't get correspond list of account id " + accountId + " !");
        if (Constants._SECURITY_DEBUG) {
            Cursor c = null;
            try
            {
                c = super.query(TaskList.CONTENT_URI, null, null, null, null);
                if(c!=null && c.moveToFirst())
                {
                    int list_id_index = c.getColumnIndex("_id");
                    int list_name_index = c.getColumnIndex("ListName");
                    int list_acc_id_index = c.getColumnIndex("AccountId");

                    do
                    {
                        Log.e(TAG, String.format(
                            "Current lists : id = %d, Name = %s, Account id = %d",
                            c.getLong(list_id_index), 
                            c.getString(list_name_index), 
                            c.getLong(list_acc_id_index)));
                    }
                    while(c.moveToNext());            
                }
            }
            finally
            {
                if(c!=null && !c.isClosed())
                {
                    c.close();
                    c = null;
                }
            }
        }
    }
}
