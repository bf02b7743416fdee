/*
 * Shows a map bubble for a long-pressed point and turns a tap on it into task creation. setData
 * fills the title and address from matched places or from given strings. When neither is given, it
 * starts a background QueryThread that reverse-geocodes mLocation, retries, and posts the result
 * to mMessageHandler, which feeds it back into setData. Touches on the overlay view go through
 * onTouchEvent, which tracks a press and calls bubblePressed on release. That either asks for a
 * new place name or offers a list of the places plus a new-place row. mLocation and mOueryAddress
 * are shared between the lookup and place creation.
 */
package com.htc.task.map;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.orm.ORMException;
import com.htc.task.R;
import com.htc.task.TaskMapViewActivity;
import com.htc.task.dm.Place;

import java.lang.ref.WeakReference;

public class CreateTaskOverlayView implements View.OnTouchListener {

	/**
	 * Movement in pixels on either axis from the down point that cancels a press; a move of 10 or
	 * more on x or y clears it.
	 */
	private static final float	PRESSED_MOVE_BOUND_X	= 10;
	private static final float	PRESSED_MOVE_BOUND_Y	= 10;

	/**
	 * Held weakly so this view does not keep the activity alive.
	 */
	WeakReference<TaskMapViewActivity> mActivity = null;

	private View mOverlay;

	private TextView mTitle;
	private TextView mAddress;
	private TextView mPhone;
	private TextView mLoading;
	private LinearLayout mAddressMain;
	private FrameLayout mMainLayout;

	/**
	 * The point the bubble refers to; the query thread reads it for geocoding, and createNewPlace
	 * reads it for the stored coordinates.
	 */
	private MyMapView.MyGeoPoint mLocation = null;
	private Place[] mPlaces = null;

	/**
	 * The current lookup thread; the handler drops results whose sender is not this instance, so
	 * replacing it makes older threads' results stale.
	 */
	private QueryThread mQueryThread = null;
	private Handler mMessageHandler = null;
	/**
	 * Result slots from getDetailAddressByPlace: slot 0 becomes the title, slot 1 the address
	 * line, and slot 2 the full joined address used when a new place is saved.
	 */
	String[] mOueryAddress = null;


	public CreateTaskOverlayView(TaskMapViewActivity context){
		setupView(context);
		mActivity = new WeakReference<TaskMapViewActivity> (context);
	}

	public FrameLayout getMainLayout(){
		return mMainLayout;
	}

	/**
	 * Inflates the bubble layout and starts it in the loading state: title and loading text shown,
	 * address, phone and address block hidden, until setData decides otherwise.
	 */
	protected void setupView(Context context){
		mMainLayout = (FrameLayout) View.inflate(context, R.layout.specific_taskmapview_newtask, null);
		mTitle = (TextView) mMainLayout.findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mAddress = (TextView) mMainLayout.findViewById(R.id.address);
		mAddress.setVisibility(View.GONE);
		mPhone = (TextView) mMainLayout.findViewById(R.id.phone);
		mPhone.setVisibility(View.GONE);
		mAddressMain = (LinearLayout) mMainLayout.findViewById(R.id.address_main);
		mAddressMain.setVisibility(View.GONE);
		mLoading = (TextView) mMainLayout.findViewById(R.id.loading);
		mLoading.setVisibility(View.VISIBLE);
		mOverlay = mMainLayout.findViewById(R.id.overlay);
		mOverlay.setOnTouchListener(this);
	}


	/**
	 * Only title, address, point, places and fromQuery are used, and matched places win over the
	 * strings. fromQuery is true when the call comes from the lookup result, so an empty result
	 * leaves the loading text up instead of starting another lookup.
	 */
	public void setData(String title, String address, Drawable previewImage, Drawable arror, MyMapView.MyGeoPoint point, Place[] places, boolean fromQuery){
		mLocation = point;
		mPlaces = places;

		if(mPlaces != null && mPlaces.length != 0){
			String  newTitle = null;
			newTitle = mPlaces[0].mPOI;

			// With several matches, the title names the first one through a format string; for
			// example, three places with first POI Cafe give the "more" string formatted with
			// Cafe.
			if(mPlaces.length > 1){
				String more = mTitle.getResources().getString(R.string.map_long_press_bubble_more);
				newTitle = String.format(more, newTitle);
			}
			mTitle.setText(newTitle);

			if(mPlaces[0].mAddress != null && mPlaces[0].mAddress.length() > 0){
				mAddress.setText(mPlaces[0].mAddress);
				mAddress.setVisibility(View.VISIBLE);
			}
			else{
				mAddress.setVisibility(View.GONE);
			}

			mAddressMain.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
		}
		else{

			if(title != null && !title.equals("")){
				mTitle.setText(title);
				mAddressMain.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
			}
			else{
				mAddressMain.setVisibility(View.GONE);
				mLoading.setVisibility(View.VISIBLE);

				if(!fromQuery){
					// both null case.
					startAddressQuery();
				}
			}

			if(address != null && !address.equals("")){
				mAddress.setVisibility(View.VISIBLE);
				mAddress.setText(address);
			}
			else{
				mAddress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the handler on first use. It then stops any running lookup by clearing its mWorking
	 * flag, so the old thread neither retries nor posts, before starting a fresh thread.
	 */
	private void startAddressQuery(){
		initMassageHendler();

		if(mQueryThread != null){
			mQueryThread.mWorking = false;
			mQueryThread = null;
		}

		mQueryThread = new QueryThread((Context) mActivity.get(), this);
		mQueryThread.start();
	}


	 /**
	  * Runs the reverse-geocoding lookup off the calling thread. It holds the view and context
	  * weakly and rereads the view on each retry, returning quietly once the view is gone.
	  */
	 private static class QueryThread extends Thread{
		 /**
		  * Cleared by startAddressQuery to cancel and by run after posting; it is volatile so the
		  * cleared value is seen across threads.
		  */
		 public volatile boolean mWorking = true;
		 WeakReference<CreateTaskOverlayView> mParent = null;
		 WeakReference<Context> mContext = null;

		 public QueryThread(Context context, CreateTaskOverlayView parent){
			 mContext = new WeakReference<Context>(context);
			 mParent = new WeakReference<CreateTaskOverlayView> (parent);
			 mWorking = true;
		 }

		 @Override
		 public void run(){
			if(mParent == null) return;

			CreateTaskOverlayView parent = mParent.get();

			if(parent == null) return;

			// The E6 integers divided by one million give the double coordinates the geocoder
			// takes.
			String[] adderss = LocationPickerConst.getDetailAddressByPlace(parent.mLocation.getLatitudeE6() / 1000000.0, parent.mLocation.getLongitudeE6() / 1000000.0, mContext.get());

			int tryingTimes = 0;
			try {
				// Retries while slot 0 is empty: one first call plus up to five more, each
				// followed by a one-second sleep, so at most six lookups and about five seconds of
				// waiting.
				while((adderss[0] == null || adderss[0].equals("")) && mWorking && tryingTimes < 5){
					// keep to get  addrress.
					if(mParent == null) return;

					parent = mParent.get();

					if(parent == null) return;

					adderss = LocationPickerConst.getDetailAddressByPlace(parent.mLocation.getLatitudeE6() / 1000000.0, parent.mLocation.getLongitudeE6() / 1000000.0, mContext.get());
					tryingTimes++;
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Bundle bundle = new Bundle();
			bundle.putStringArray("Address", adderss);

			Message message = new Message();
			message.what = 0;
			// The thread itself travels as obj so the handler can tell whether it is still the
			// current lookup.
			message.obj = this;
			message.setData(bundle);

			parent = mParent.get();

			if(parent == null) return;

			// A thread cancelled while it was looking up does not post its result.
			if(mWorking){
				parent.mMessageHandler.sendMessage(message);
				mWorking = false;
			}
		}
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that first calls this, so results
	 * are applied on that thread.
	 */
	private void initMassageHendler(){
        if(mMessageHandler == null){
            mMessageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what){
                        case 0:{
                            // Results from replaced threads are ignored.
                            if(msg.obj != mQueryThread) break;
                            Bundle bundle = msg.getData();
                            if(bundle != null){
                                if(bundle.containsKey("Address")){
                                	mOueryAddress = bundle.getStringArray("Address");
                                }

                                mQueryThread = null;
                                // fromQuery is true so that an empty result does not start yet
                                // another lookup.
                                setData(mOueryAddress[0], mOueryAddress[1], null, null, mLocation, null, true);
                            }
                        }break;
                        default: break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
	}

	public boolean getPressedStatus()
	{
		return mPressed;
	}

	/**
	 * Changes alpha only on a real transition: pressed shows the overlay at 0.2, and released
	 * hides it at 0.0.
	 */
	public void setPressState(boolean bPressed)
	{
		if( bPressed )
		{
			if( !mPressed )
			{
				mPressed = bPressed;
				mOverlay.setAlpha(0.2f);
			}
		}
		else
		{
			if( mPressed )
			{
				mPressed = bPressed;
				mOverlay.setAlpha(0.0f);
			}
		}
	}

	private boolean mPressed = false;
	private float m_fTouchDownX = 0 ;
	private float m_fTouchDownY = 0 ;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return onTouchEvent(event);
	}

	/**
	 * Tracks a single-finger press on the bubble. A down starts it; moving 10 px or more, a second
	 * finger, cancel or outside clears it; and an up while still pressed opens the bubble action.
	 * Only ACTION_UP returns true.
	 */
	public boolean onTouchEvent(MotionEvent e)
	{
		boolean bContinue = true;
		switch( e.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
			{
				if( e.getPointerCount() == 1)
				{
					m_fTouchDownX = e.getX();
					m_fTouchDownY = e.getY();

					setPressState( true );
				}
				else
					setPressState( false );
			}
			break;
			// Cancel and a second pointer fall through to the outside case to clear the press.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_DOWN:
				bContinue = false;

			case MotionEvent.ACTION_OUTSIDE:
				setPressState( false );
			break;
			case MotionEvent.ACTION_MOVE:
			{
				if( (Math.abs( e.getX() - m_fTouchDownX ) >= PRESSED_MOVE_BOUND_X ||
					 Math.abs( e.getY() - m_fTouchDownY ) >= PRESSED_MOVE_BOUND_Y )
					&& mPressed )
				{
					setPressState( false );
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				if( getPressedStatus() )
				{
					bubblePressed();
					setPressState( false );
				}
					return bContinue;
			}
			// Any other action with more than one pointer down also clears the press.
			default:
			{
				if( e.getPointerCount() > 1 )
					setPressState( false );
			}
		}

		return false;
	}

	/**
	 * Asks for a name, then saves a new Place at mLocation, with coordinates kept in E6 form. The
	 * address comes from slot 2 of the last lookup, or is empty when there is none.
	 */
	private void createNewPlace(){
		final TaskMapViewActivity activity = mActivity.get();

		PlacePoiInputCheck poiInput = new PlacePoiInputCheck();
		poiInput.setOnPoiReceiver(new PlacePoiInputCheck.OnPoiReceiver() {
			@Override
			public void OnPoiReceive(String poi) {
				Place place = null;
				try {
					place = new Place(activity);

					if(mOueryAddress != null && mOueryAddress.length > 2 && mOueryAddress[2] != null){
						place.mAddress = mOueryAddress[2];
					}
					else{
						place.mAddress = "";
					}

					place.mPOI = poi;
					place.mLatitude = (long) mLocation.getLatitudeE6();
					place.mLongitude = (long) mLocation.getLongitudeE6();

					place.put();
				} catch (ORMException e) {
					place = null;
				}

				if (place != null) {
					activity.createTask(place);
				} else {
					poiInput.showCreateListDialog(activity, poi, true);
				}
			}
		});
		poiInput.showCreateListDialog(activity, "", false);
	}


	/**
	 * With no matched places, it goes straight to naming a new place. Otherwise a list dialog
	 * shows a new-place row first and then the places, so row n maps to mPlaces[n - 1]. In either
	 * case the bubble is hidden and the press is cleared.
	 */
	public void bubblePressed() {
		final TaskMapViewActivity activity = mActivity.get();

		if(mPlaces == null || mPlaces.length == 0){
			createNewPlace();
		}
		else{
			HtcAlertDialog.Builder db = new HtcAlertDialog.Builder(activity);
			db.setTitle(R.string.location_selection);		

			LocationSelectionAdapter adapter = LocationSelectionAdapter.getSelectionOptions(activity, mPlaces);

			db.setAdapter(adapter, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            if (which == 0) {
		            	createNewPlace();
		            } else {
		            	activity.createTask(mPlaces[which - 1]);
		            }
		        }
		    });

			db.setNegativeButton(R.string.va_cancel, null);
			db.show();
		}
		
		mMainLayout.setVisibility(View.GONE);
		
		setPressState(false);
	}

	public int getVisibility(){
		return mMainLayout.getVisibility();
	}

	public void setVisibility(int visibility){
		mMainLayout.setVisibility(visibility);
	}
}
