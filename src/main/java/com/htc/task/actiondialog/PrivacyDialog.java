/*
 * Shows a two-button consent dialog whose message holds two links picked for the device locale,
 * makes those links tappable, and stores the user's choice in shared preferences. onInitDialog
 * reads a locale-to-parameter map from each of two raw XML resources through getXMLData, builds
 * both links, formats them into a string resource and converts the result from HTML.
 * onSetDialogCallbackAfterShow then turns on link clicks in the shown message view, and onClick
 * records accept or decline. Touching outside the dialog does not close it.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.util.SAXContentHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PrivacyDialog extends ActionDialogBase {
    static final String TAG = PrivacyDialog.class.getSimpleName();

    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onInitDialog(HtcAlertDialog.Builder builder) {
        // Turning the positional "%1$s" into a plain "%s" lets String.format below fill the
        // placeholders in argument order, so the API terms link goes first and the privacy link
        // second.
        String tempMessage = mContext.getResources().getString(R.string.google_privacy_statement).replace("%1$s", "%s");

        // Locale.toString gives forms such as "en_US", and this exact string is the key for both
        // maps, so an XML entry must use the same form to match.
        String defaultLocale = Locale.getDefault().toString();

        String googleParam;
        String GOOGLE_TERMS_LINK = "https://developers.google.com/terms/?hl=";
        HashMap<String, String> googleParams = getXMLData(R.raw.google_api_terms_url);
        // A null map means parsing failed, and a missing key means the locale is not listed;
        // either way the link ends in "?hl=en".
        if (googleParams != null)  {
            googleParam = googleParams.get(defaultLocale);
            if (googleParam == null)
                googleParam = "en";
        }else {
            googleParam = "en";
        }
        GOOGLE_TERMS_LINK += googleParam;

        //check privacy URL from xml
        String HTC_PRIVACY_LINK = "http://www.vendor.example/";
        String htcParam;
        HashMap<String, String> htcParams = getXMLData(R.raw.htc_privacy_url);
        // Same fallback scheme as above, but the default parameter is "us".
        if (htcParams != null) {
            htcParam = htcParams.get(defaultLocale);
            if (htcParam == null)
                htcParam = "us";
        }else {
            htcParam = "us";
        }

        // The match ignores case, so "US" or "Ca" also take the privacy-statement path; every
        // other parameter, including a fallback from a failed parse, only when it is not "us",
        // gets the terms page with the privacy anchor.
        if (htcParam.equalsIgnoreCase("us") || htcParam.equalsIgnoreCase("ca")) {
            HTC_PRIVACY_LINK += htcParam + "/about/privacy-statement";
        }else {
            HTC_PRIVACY_LINK += htcParam + "/terms/#privacy";
        }

        String message = String.format(tempMessage,GOOGLE_TERMS_LINK,HTC_PRIVACY_LINK);
        // fromHtml turns anchor tags into link spans, but they only respond to taps once a
        // movement method is set after the dialog is shown.
        Spanned msg = Html.fromHtml(message);

        builder.setTitle(R.string.privacy_title);
        builder.setMessage(msg);

        // This object is the listener for both buttons; onClick tells them apart by the which
        // value.
        builder.setNegativeButton(R.string.local_va_decline, PrivacyDialog.this);
        builder.setPositiveButton(R.string.local_va_accept, PrivacyDialog.this);


    }

    /**
     * Parses a raw XML resource with a SAX handler and returns the handler's map. Any exception,
     * such as a missing resource or malformed XML, is only printed and leads to null, which
     * callers treat as "use the default". The stream is closed in finally whether parsing worked
     * or not.
     */
    private HashMap<String, String> getXMLData(int resId) {
        InputStream inStream = null;
        HashMap<String, String> params = null;
        try {
            inStream = mContext.getResources().openRawResource(resId);
            SAXContentHandler handler = new SAXContentHandler();

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();

            parser.parse(inStream, handler);
            params = handler.getParams();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @Override
    protected void onSetDialogCallback(HtcAlertDialog db) {
        db.setCanceledOnTouchOutside(false);
    }

    protected void onPositiveButton() {

    }

    protected void onNegativeButton() {

    }

    @Override
    protected void onSetDialogCallbackAfterShow(HtcAlertDialog db){
        // The message view's id is looked up by name in another package's resources because it is
        // not part of this app's R class; a result of 0 means not found, so links stay untappable.
        int resId = mContext.getResources().getIdentifier("message", "id", "com.htc");
        if (resId > 0) {
            TextView text = (TextView)db.findViewById(resId);
            if (text != null) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The choice goes to the app-wide preferences file; apply writes it in the background, so
        // readers in this process see the new value at once.
        SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("com.htc.task_global", Context.MODE_PRIVATE);
        switch(which) {
            case DialogInterface.BUTTON_NEGATIVE:
                pref.edit().putString(Constants.PRIVACY_PERMIT, Constants.PRIVACY_DECLINE).apply();
                onNegativeButton();
                if (Constants._DEBUG)
                    Log.d(TAG, "negative");
                break;
            case DialogInterface.BUTTON_POSITIVE:
                pref.edit().putString(Constants.PRIVACY_PERMIT, Constants.PRIVACY_ACCEPT).apply();
                onPositiveButton();
                if (Constants._DEBUG)
                    Log.d(TAG, "positive");
                break;
            // Any other button value, such as a neutral button, stores nothing and is only logged.
            default:
                if (Constants._DEBUG)
                    Log.d(TAG, "unhandle");
                break;
        }
    }

}
