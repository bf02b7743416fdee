/*
 * Holds intent keys and request codes for launching the external location picker, along with
 * static helpers around it. These build and start the picker intent, turn its result extras into
 * an unsaved Place, ask for a place name and save it, and reverse-geocode coordinates into address
 * strings. Coordinates go to the picker as double degrees. The geocoding helpers take nullable
 * Doubles and catch lookup failures, returning empty or null-filled results.
 */
package com.htc.task.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.Constants;
import com.htc.task.dm.Place;

import java.util.List;

public class LocationPickerConst {
	private static final String TAG = "LocationPickerConst";

	/**
	 * The action and the package share the same string; the class names below are built from the
	 * package.
	 */
	public static final String ACTION_LOCATION_PICKER = "com.htc.android.locationpicker";
	public static final String PACKAGE_LOCATION_PICKER = "com.htc.android.locationpicker";

	public static final String CLASS_LOCATION_PICKER = PACKAGE_LOCATION_PICKER + ".LocationMapPicker";
	public static final String CLASS_PICKER_MAIN = PACKAGE_LOCATION_PICKER + ".PickerMain";

	public static final String EXTRA_PICKER_INPUT_LOCATION = "InputLocation";
	public static final String EXTRA_PICKER_LATITUDE = "PickerLatitude";
	public static final String EXTRA_PICKER_LONGITUDE = "PickerLongitude";
	public static final String EXTRA_PICKER_MODE = "PickerMode";
	public static final String EXTRA_PICKER_PANEL_STYLE = "PickerPanelStyle";
	public static final String EXTRA_PICKER_ZOOM = "PickerZoom";

	public final static int MODE_ONLY_MAP = 1;
	public final static int MODE_SELECTION = 2;

	/**
	 * Values for EXTRA_PICKER_INPUT_LOCATION; only FLAG_USE_INPUT_LOCATION is set here, and only
	 * when coordinates are given.
	 */
	public final static int FLAG_USE_INPUT_LOCATION = 3;
	public final static int FLAG_NO_INPUT_LOCATION = 4;
	public final static int FLAG_PANEL_OK = 7;
	public final static int FLAG_PANEL_OK_CANCLE = 8;

	/**
	 * Request codes passed to startActivityForResult: create when no place exists yet, edit when
	 * one does.
	 */
	public final static int REQUEST_CODE_LOCATION_PICKER_CREATE = 1901;
	public final static int REQUEST_CODE_LOCATION_PICKER_EDIT = 1902;


	/**
	 * Coordinates and the input-location flag are added only when both values are non-null;
	 * otherwise the intent carries the action alone.
	 */
	public static Intent getLocationPickerIntent(Double latitude, Double longitude) {
		Intent intent = new Intent(LocationPickerConst.ACTION_LOCATION_PICKER);

		if (latitude != null && longitude != null) {
			intent.putExtra(LocationPickerConst.EXTRA_PICKER_INPUT_LOCATION, LocationPickerConst.FLAG_USE_INPUT_LOCATION);
			intent.putExtra(LocationPickerConst.EXTRA_PICKER_LATITUDE, latitude);
			intent.putExtra(LocationPickerConst.EXTRA_PICKER_LONGITUDE, longitude);
		}

		return intent;
	}

	/**
	 * Opens the picker for the given place, or empty for a new one. If starting fails, for example
	 * when no activity handles the action, it reports through Constants.hasLocationPicker, logs,
	 * and finishes the host activity.
	 */
	public static void startLocationPicker(Place currentPlace, Activity hostActivity) {
		Intent intent;

		if (currentPlace != null) {
			// Stored coordinates are divided by Place.RATIO_1E6 to get the double values passed to
			// the picker.
			intent = getLocationPickerIntent(currentPlace.mLatitude/Place.RATIO_1E6,
					currentPlace.mLongitude/Place.RATIO_1E6);
		} else {
			intent = getLocationPickerIntent(null, null);
		}

		try {
			if (currentPlace != null) {
				hostActivity.startActivityForResult(intent, REQUEST_CODE_LOCATION_PICKER_EDIT);
			} else {
				hostActivity.startActivityForResult(intent, REQUEST_CODE_LOCATION_PICKER_CREATE);
			}
		} catch (Exception e) {
			Constants.hasLocationPicker(hostActivity, true);
			e.printStackTrace();
			Log.e(TAG, "Can't start LocationPicker!");
			hostActivity.finish();
		}
	}

	/**
	 * Builds an unsaved Place from the picker's result extras, or returns null when context or
	 * extras is missing.
	 */
	public static Place getPlaceFromPickerIntent(Context context, Bundle extras) {

		Place place;

        if (context != null && extras != null) {

            String newAddress = null;
            if (extras.containsKey("RETURN_ADDRESS"))
                newAddress = extras.getString("RETURN_ADDRESS");

            // Bundle.getDouble returns 0.0 for a missing key, so a result without coordinates
            // gives a place at 0, 0.
            Double newLongitude = extras.getDouble("RETURN_LONGITUDE");
            Double newLatitude = extras.getDouble("RETURN_LATITUDE");

			place = new Place(context);

			// A missing or empty address is stored as an empty string, never null.
			if(!TextUtils.isEmpty(newAddress)) {
			    place.mAddress = newAddress;
			} else {
				place.mAddress = "";
			}

			place.setLatitudeInDouble(newLatitude);
			place.setLongitudeInDouble(newLongitude);

		} else {

			place = null;

            if(Constants._DEBUG)
                Log.w(TAG, "Insufficient input data in getPlaceFromIntent");
        }

		return place;
	}

	/**
	 * Shows the name dialog prefilled with the place's current POI, or empty. When a name arrives,
	 * it saves the place and runs the runnable; if saving throws, the dialog opens again with the
	 * typed name.
	 */
	public static void inputPlacePOI(Context context, Place place, Runnable runnable) {

		final Context localContext = context;
		final Place mPlace = place;
		final Runnable mRunnable = runnable;

		PlacePoiInputCheck poiInput = new PlacePoiInputCheck();
		poiInput.setOnPoiReceiver(new PlacePoiInputCheck.OnPoiReceiver() {
			@Override
			public void OnPoiReceive(String poi) {
				boolean putSuccess = true;
				try {
					mPlace.mPOI = poi;
					mPlace.put();
				} catch (Exception e) {
					putSuccess = false;
				}

				if (putSuccess) {
					mRunnable.run();
				} else {
					poiInput.showCreateListDialog(localContext, poi, true);
				}
			}
		});

		if (mPlace.mPOI != null) {
			poiInput.showCreateListDialog(localContext, mPlace.mPOI, false);
		} else {
			poiInput.showCreateListDialog(localContext, "", false);
		}
	}

	/**
	 * Returns the first geocoder match as up to three address lines joined by commas; for example,
	 * lines A and B give A,B. Null coordinates, no match or a failure give an empty string.
	 */
	public static String getAddressByPlace(Double latitude, Double longitude, Context context) {
		String returnAddress = "";

		if (latitude == null || longitude == null) {
			return returnAddress;
	    }

	    try {
            Geocoder gc = new Geocoder(context);
            List<Address> lstAddress = gc.getFromLocation(latitude.doubleValue(), longitude.doubleValue(), 1);
            if (lstAddress != null && lstAddress.size() > 0) {
                returnAddress = lstAddress.get(0).getAddressLine(0);
                if (lstAddress.get(0).getAddressLine(1) != null) {
                	returnAddress = new StringBuilder(returnAddress).append(",").append(lstAddress.get(0).getAddressLine(1)).toString();
                }
                if (lstAddress.get(0).getAddressLine(2) != null) {
                    returnAddress = new StringBuilder(returnAddress).append(",").append(lstAddress.get(0).getAddressLine(2)).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		return returnAddress;
	}

	/**
	 * Returns ten slots, of which slots 0 to 5 are filled from the first geocoder match. All stay
	 * null when no geocoder is present, a coordinate is null or there is no match. Slot 0 is a
	 * region line, slot 1 a street or locality line, slot 2 the first three address lines joined
	 * by commas, and slots 3 to 5 the raw lines.
	 */
	public static String[] getDetailAddressByPlace(Double latitude, Double longitude, Context context) {
		String[] returnAddress = new String[10];

		if(!Geocoder.isPresent()){
			return returnAddress;
		}

		if (latitude == null || longitude == null) {
			return returnAddress;
	    }

	    try {
            Geocoder gc = new Geocoder(context);
            List<Address> lstAddress = gc.getFromLocation(latitude.doubleValue(), longitude.doubleValue(), 1);
            if (lstAddress != null && lstAddress.size() > 0) {
            	Address addr = lstAddress.get(0);

            	// Parts are prepended, so the line reads from smallest to largest: with premises
            	// P, admin area Y, country X and postal code 100, it becomes P, Y, X 100.
            	returnAddress[0] = "";

            	if(addr.getPostalCode() != null) {
            		returnAddress[0] = new StringBuilder(returnAddress[0]).append(addr.getPostalCode()).toString();
            	}

            	if(addr.getCountryName() != null) {
            		if(!returnAddress[0].equals("")){
            			returnAddress[0] = " " + returnAddress[0];
            		}

            		returnAddress[0] = new StringBuilder(addr.getCountryName()).append(returnAddress[0]).toString();
            	}

            	if(addr.getAdminArea() != null) {
            		if(!returnAddress[0].equals("")){
            			returnAddress[0] = ", " + returnAddress[0];
            		}

            		returnAddress[0] = new StringBuilder(addr.getAdminArea()).append(returnAddress[0]).toString();
            	}

            	if(addr.getPremises() != null) {
            		if(!returnAddress[0].equals("")){
            			returnAddress[0] = ", " + returnAddress[0];
            		}

            		returnAddress[0] = new StringBuilder(addr.getPremises()).append(returnAddress[0]).toString();
            	}

            	// Set when a thoroughfare exists, so that the first address line replaces the
            	// street text built from parts.
            	boolean bGetDoor = false;

            	returnAddress[1] = "";

            	// Built the same way as slot 0, reading thoroughfare, sublocality, locality,
            	// separated by commas.
            	if(addr.getLocality() != null) {
            		returnAddress[1] = new StringBuilder(returnAddress[1]).append(addr.getLocality()).toString();
            	}

            	if(addr.getSubLocality() != null) {
            		if(!returnAddress[1].equals("")){
            			returnAddress[1] = ", " + returnAddress[1];
            		}

            		returnAddress[1] = new StringBuilder(addr.getSubLocality()).append(returnAddress[1]).toString();
            	}

            	if(addr.getThoroughfare() != null && !addr.getThoroughfare().equals("")) {
            		if(!returnAddress[1].equals("")){
            			returnAddress[1] = ", " + returnAddress[1];
            		}

            		returnAddress[1] = new StringBuilder(addr.getThoroughfare()).append(returnAddress[1]).toString();

            		bGetDoor = true;
            	}

            	// A door number or a street makes the first address line the value for slot 1,
            	// overriding the pieces built above.
            	if(addr.getSubThoroughfare() != null && !addr.getSubThoroughfare().equals("")) { // doorplate
            		returnAddress[1] = lstAddress.get(0).getAddressLine(0);
            	}
            	else if(bGetDoor){
            		returnAddress[1] = lstAddress.get(0).getAddressLine(0);
            	}

                returnAddress[2] = lstAddress.get(0).getAddressLine(0);

                if (lstAddress.get(0).getAddressLine(1) != null) {
                    returnAddress[2] = new StringBuilder(returnAddress[2]).append(",").append(lstAddress.get(0).getAddressLine(1)).toString();
                }
                if (lstAddress.get(0).getAddressLine(2) != null) {
                    returnAddress[2] = new StringBuilder(returnAddress[2]).append(",").append(lstAddress.get(0).getAddressLine(2)).toString();
                }

                returnAddress[3] = lstAddress.get(0).getAddressLine(0);
                returnAddress[4] = lstAddress.get(0).getAddressLine(1);
                returnAddress[5] = lstAddress.get(0).getAddressLine(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		return returnAddress;
	}
}
