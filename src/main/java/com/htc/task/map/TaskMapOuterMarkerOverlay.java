package com.htc.task.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;

import com.htc.gmapview.HtcGMapGeoPoint;
import com.htc.gmapview.HtcGMapGroup;
import com.htc.gmapview.HtcGMapView;
import com.htc.task.R;
import com.htc.task.TaskMapViewActivity;

import java.lang.ref.WeakReference;

/**
* TaskMapOuterMarkerOverlay is a overlay which will draw out side markers for group.
* When there are task beyound the map view, the out side Marker will be display along the boundary of screen showing which direction the task is located.
* The main functions are draw out side markers to the screen when user loading pins, doing scrolling and zooming.
*/
public class TaskMapOuterMarkerOverlay extends MyMapView.MyOverlay {
    
    /** The host activity for reading its data. */
    private WeakReference<TaskMapViewActivity> mTaskMapActivity = null;
    
    /** Record how many points in this map view. */
    private int mCurrentDrewPoints = 0;
    
    /** Current map's width for internal usage */
    private int mCurrentMapViewWidth = 0;
    /** Current map's height for internal usage */    
    private int mCurrentMapViewHeight = 0;

    /* Internal use for boundary drawing and markers' drawing */
    private static final int TOP                            = 0;
    private static final int BOTTOM                     = 1;
    private static final int LEFT                          = 2;
    private static final int RIGHT                         = 3;
    private static final int INNER                         = 4;
    private static final int MAP_RGIONS                = 5;
    
    // line equation 2 dimension's parameters, for example, 2*x + 3*y + 5 = 0
    private static final int LINE_EQUATION_2D_PARAS    = 3;
    
    /** Line one for dividing a map view into four rectangles. */
    private int mLineFunction1[] = new int[LINE_EQUATION_2D_PARAS];
    /** Line two for dividing a map view into four rectangles. */
    private int mLineFunction2[] = new int[LINE_EQUATION_2D_PARAS];
    
    /** Limit used to help place out side markers during drawing. */
    private Rect mMarkerPositionLimit = null;
    
    /** Touch down position for scroll checking, used in onTouchEvent() */
    private float m_fTouchDownX = 0;
    private float m_fTouchDownY = 0;
    
    /** The bound to start to scroll */
    private static final float PRESSED_MOVE_BOUND_X = 10;
    private static final float PRESSED_MOVE_BOUND_Y = 10;
    
    /** Whether the map is being scrolled or pinched. */
    public boolean mMoving = false;
    
    @Override
    public boolean onTouchEvent(MotionEvent event, MyMapView mapView) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (event.getPointerCount() == 1) {
                m_fTouchDownX = event.getX();
                m_fTouchDownY = event.getY();
                getGroupTapping((int)m_fTouchDownX, (int)m_fTouchDownY);
            } else {
                resetGroupTapping();
            }
            break;
        
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_POINTER_DOWN:
            resetGroupTapping();
            break;
        
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getX() - m_fTouchDownX) >= PRESSED_MOVE_BOUND_X
                || Math.abs(event.getY() - m_fTouchDownY) >= PRESSED_MOVE_BOUND_Y) {
                if (mGroupTapping != null) {
                    resetGroupTapping();
                }
                mMoving = true;
            }            
            break;
            
        case MotionEvent.ACTION_UP:
            mMoving = false;
            // Check whether the scrolling needs refreshing markers
            mFling = true;
            Handler hander = new Handler();
            hander.postDelayed(new FlingCheckRunnable(mTaskMapActivity.get()), DELAY_CHECK);
            break;
        default:
            {
                if (event.getPointerCount() > 1) {
                    resetGroupTapping();
                }
            }
            break;
        }
        return false;
    }
    
    /** Marker's width and height for internal usage */    
    private int mSmallMarkerWidth  = 0;
    private int mSmallMarkerHeight = 0;

    /** Marker's width and height for internal usage */        
    private int mMarkerWidth = 0;
    private int mMarkerHeight = 0;
    
    private int mRightGapOfBubble;
    
    /** arrow's width and height at present top bottom left right */  
    private int mArrowWidth = 0;
    private int mArrowHeight = 0;
    
    /** gap bwtween arrow and Marker */  
    private int mArrowGap = 0;
    
    /**
    * Half width bound of top and bottom;
    * Half height bound of left and right;
    * Since the four corners are connected with one of the four bounds.
    */
    private Rect mSmallMarkerRect = null;
    
    private final int DELAY_CHECK = 100;
    private boolean mFling = false;
    private MyMapView.MyGeoPoint lastLatLong = new MyMapView.MyGeoPoint(0,0);
    
    /**
     * Constructor.
     * 
     * @param mapActivity The map activity.
     *
     */
    public TaskMapOuterMarkerOverlay(TaskMapViewActivity mapActivity)
    {
        
        mTaskMapActivity = new WeakReference<TaskMapViewActivity>(mapActivity);

        mArrowGap = (int)mapActivity.getResources().getDimension(R.dimen.spacing);
        mRightGapOfBubble = (int)mapActivity.getResources().getDimension(R.dimen.mapview_bubble_right_gap);
        int[] arrayResult = null;
        int resId = R.drawable.gallery_b_circle_s_outer;
        arrayResult = decodeDrawableSize(mapActivity, resId);
        if (arrayResult != null && arrayResult.length > 1) {
            mSmallMarkerWidth = arrayResult[0];
            mSmallMarkerHeight = arrayResult[1];
            mSmallMarkerRect = TaskMapMarkerFactory.getSmallIconBounds(mSmallMarkerWidth, mSmallMarkerHeight);
        }
        resId = R.drawable.task_b_circle_outer;
        arrayResult = decodeDrawableSize(mapActivity, resId);
        if (arrayResult != null && arrayResult.length > 1) {
            mMarkerWidth = arrayResult[0];
            mMarkerHeight = arrayResult[1];
        }
        resId = R.drawable.task_arrow_left;
        arrayResult = decodeDrawableSize(mapActivity, resId);
        if (arrayResult != null && arrayResult.length > 1) {
            mArrowWidth = arrayResult[0];
            mArrowHeight = arrayResult[0]; // The width and height are same.
        }
        // The now data will be changed for difference direction, so instance one accordingly.
        int fontSize = (int) (mapActivity.getResources().getDimension(R.dimen.mapview_bubble_font_size));
        for (int i = 0; i < MAP_RGIONS; i++) {
            mDirectionData[i] = new DirectionData(i, this, fontSize);
        }
        // Initialization for limit rect.
        if (mMarkerPositionLimit == null) {
            mMarkerPositionLimit = new Rect();
        }
        mMapCenter = new Point();
    }
    
    /**
    * Decode a drawable to known its size.
    *
    * @param context The context.
    * @param resId The drawable resource id.
    *
    * @return A array for its size.
    */
    private static int[] decodeDrawableSize(Context context, int resId)
    {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, option );
        return new int[]{option.outWidth, option.outHeight};
    }
    
    /**
     * Release the references held by this overlay.
     */
    public void release() 
    {
        mTaskMapActivity = null;
        mDirectionData = null;
        
        mMapCenter = null;
        mMarkerPositionLimit = null;
    }
    
    /**
    * Draw outside markers of a  map view.
    *
    * @param canvas The canvas the overlay will use for draw its elements.
    * @param mapv The map view.
    * @param shadow Whether is shadow now.
    */    
    @Override 
    public void draw(Canvas canvas, MyMapView mapv, boolean shadow) 
    {        
        if (shadow || mMoving) {
            // during scroll/pinch, do not draw outside indicator
            return;
        } 
        if(mFling){
            MyMapView.MyGeoPoint currLatLong = 
                MyMapView.MyGeoPoint.fromPixel((HtcGMapView)mapv, 0, 0);
            if(currLatLong.equals(lastLatLong)){
                mFling = false;
                drawOutsideMarker(canvas, mapv);
            }else{
                lastLatLong = currLatLong;
                new Handler().postDelayed(new FlingCheckRunnable(mTaskMapActivity.get()), DELAY_CHECK);
            }
        } else {
            drawOutsideMarker(canvas, mapv);
        }
    }
    
    /**
    * The information for a single group of map view's one of the five directions.
    */
    private static class DirectionData {
        /** Internal use for drawing Marker, display its priority on the Marker */
        public int mDirectionPriority = 0;
        /** Statistic the number of group belong to this direction */
        public int mPointNumber = 0;
        /** Store the nearest point, used to set map view's moving position */
        public HtcGMapGeoPoint mNearestPoint = null;
        /** Store nearest point's position on screen */
        public Point mNearestPointOnView = new Point(); 
        int mNearestPointDistance = 0;
        
        /** Drawable states for the normal and the pressed Marker */
        private static final int[] DRAWABLE_STATE_NONE = null;
        private static final int[] DRAWABLE_STATE_PRESSED = { 
            android.R.attr.state_pressed
            };
        
        public boolean mbStatePressed = false;
        public int mDirection = INNER;
        public Rect mRect = null;
        
        private static Paint mPaintText = null;
        // for converting integer to String and then get chars from the String,
        // we need to use this buffer as the destination of the getChars() method
        private static char[] mcBuffer = null;
        private static int mStrLen = 0;
    
        private int mArrorGap = 0;
        
        DirectionData(int direction, TaskMapOuterMarkerOverlay overlay, int fontSize) {
            // Initialize static data
            mDirection = direction;
            if (mPaintText == null) {
                TaskMapViewActivity activity = overlay.mTaskMapActivity.get();
                if (activity != null)
                    mPaintText = TaskMapMarkerFactory.getMarkerFontPaint(activity.getApplicationContext());
            }
            if (mcBuffer == null) {
                mcBuffer = new char[4]; // 4 for "xxx+"
            }
            mRect = new Rect();
            // The Marker's width is bigger than the arrow's height, so using the width.
            // The built-in arrow drawable's bounds is same width and height.
            mArrorGap = overlay.mMarkerWidth/2 + overlay.mArrowWidth/2 + overlay.mArrowGap;
        }
        
        public void clearTempData() {
            // All the data will be recalculated,
            // so it is same as when this instance is just created.
            mDirectionPriority = 0;
            mPointNumber = 0;
            mNearestPoint = null;
        }
    
        /**
         * Center the drawable's bounds on the given position.
         * Only the Marker's bounds are kept in mRect for tap checking.
         */
        private void setBoundByPosition(Drawable drawable, int x, int y, boolean isArrow) {
            final int drawableWidthH = drawable.getIntrinsicWidth()/2;
            final int drawableHeightH = drawable.getIntrinsicHeight()/2;
            if (!isArrow) {
                // For Marker, use rectangle
                mRect.left = x - drawableWidthH;
                mRect.top = y - drawableHeightH;
                mRect.right = x + drawableWidthH;
                mRect.bottom = y + drawableHeightH;
                drawable.setBounds(mRect);
            } else {
                drawable.setBounds(x - drawableWidthH, 
                                      y - drawableHeightH,
                                      x + drawableWidthH  ,
                                      y + drawableHeightH);
            }
        }
        
        public boolean isTappingOn(int x, int y) {
            if (mPointNumber == 0)
                return false;
            // Use the Marker's Rect(which is length of the square side) to 
            // judge the clicking boundary. It is Redundant to judge inner direction.
            if (x >= mRect.left && x <= mRect.right 
                && y >= mRect.top && y <= mRect.bottom) {
                mbStatePressed = true;
            } else {
                mbStatePressed = false;
            }
            return mbStatePressed;
        }
    
        /**
         * Called when a Group be tapped.
         * 
         * @param mapView the map view
         * @param overlay the overlay instance
         * @param activity The activity.
         * @return Whether the tap is handled.
         */
        public boolean onTap(MyMapView mapView,// Using to get group's location
                                TaskMapOuterMarkerOverlay overlay,
                                TaskMapViewActivity activity) {
            // Only tapping on the outer Marker is allowed for Group.
            if (mPointNumber == 0 || mDirection == INNER || !mbStatePressed)
                return false;
            if (mNearestPoint != null) {
                overlay.mMoving = true;
                ((HtcGMapView)mapView).getHtcGMapController().animateTo(
                    mNearestPoint, 
                    new TaskMapViewActivity.AnimateRunnable(activity));
                // Release the Marker's pressed status
                activity.releaseMarkerPressedStatus();
                return true;
            }
            return false;
        }
        private void drawTextOnMarker(int numbers, Canvas canvas, int x, int y) {
            // getting the Marker's number to show on it
            int n = numbers;
            
            mStrLen = 0;
            if (n > 99) {
                mcBuffer[1] = mcBuffer[0] = '9';
                mcBuffer[2] = '+';
                mStrLen = 3;
            } else {
                // Convert the int to chars without allocating a String.
                StringBuilder strBuilder = new StringBuilder(5);
                strBuilder.setLength(0);
                strBuilder.append(n);
                mStrLen = strBuilder.length();
                strBuilder.getChars(0,  mStrLen, mcBuffer, 0);
            }
            
            final float textWidth = mPaintText.measureText(mcBuffer, 0, mStrLen); 
            // INDICATOR_TEXT_YOFFSET is used to let text locate in the suitable position on the Marker
            canvas.drawText(mcBuffer, 0, mStrLen,
                x - textWidth / 2f, TaskMapViewActivity.INDICATOR_TEXT_YOFFSET + y , mPaintText);
        }
        void checkPriority(HtcGMapGroup group) {
            // Only when find the highest priority should stop calculating priority.
            if (mDirectionPriority == 2) {
                return;
            }
            final TaskMapViewActivity.TempTask cTask = TaskMapViewActivity.getHighestPriorityOfGroup(group);
            if (cTask != null && cTask.mPriority > mDirectionPriority) {
                mDirectionPriority = cTask.mPriority;
            }
        }
        void chechNearestPoint(HtcGMapGeoPoint P, int distance2, int x, int y) {
            if (mNearestPoint == null) {
                mNearestPoint = P;
                mNearestPointDistance = distance2;
                mNearestPointOnView.x = x;
                mNearestPointOnView.y = y;
            } else if (distance2 < mNearestPointDistance) {
                mNearestPoint = P;
                mNearestPointDistance = distance2;
                mNearestPointOnView.x = x;
                mNearestPointOnView.y = y;
            }
        }
        
        /**
         * Draw the details for this direction's group.
         * 
         * @param canvas The canvas.
         * @param mapView The map view.
         * @param mapActivity The map activity.
         * @param overlay The overlay instance.
         */
        public void draw(Canvas canvas,
                        MyMapView mapView,
                        TaskMapViewActivity mapActivity,
                        TaskMapOuterMarkerOverlay overlay) {
            if (mPointNumber == 0 || mDirection == INNER) {
                return;
            }
            // It is a truly group to draw, so we need to draw out the Marker and arrow
            // 1. Get Marker's Drawable
            // 2. Get Marker's position
            // 3. Set Marker's position
            // 4. draw Marker
            // 5. Get arrow's Drawable
            // 6. Get arrow's position
            // 7. Set arrow's position
            // 8. draw arrow
            //
            final TaskMapMarkerFactory markerFactory = mapActivity.getMarkerFactory();
            final Drawable outDrawable = markerFactory.mTasktoDrawableOut.get(mDirectionPriority);
            if (outDrawable != null) { 
                // 2. 3.
                if (mbStatePressed)
                    outDrawable.setState(DRAWABLE_STATE_PRESSED);
                else
                    outDrawable.setState(DRAWABLE_STATE_NONE);

                Point markerCenter = new Point(mNearestPointOnView.x,
                                                mNearestPointOnView.y);
                overlay.getMarkerDrawingPosition(markerCenter, this);
                setBoundByPosition(outDrawable, markerCenter.x, markerCenter.y, false);
                // 4.
                outDrawable.draw(canvas);
                // 4.1 -- draw the text on the Marker
                drawTextOnMarker(mPointNumber, canvas, markerCenter.x, markerCenter.y);
                // 5. 6.
                Drawable arror = null;
                if (mDirection == LEFT) {
                    arror = mapActivity.getResources().getDrawable(R.drawable.task_arrow_left);
                    // 7.
                    if (arror != null)
                        setBoundByPosition(arror, markerCenter.x - mArrorGap, markerCenter.y, true);
                } else if (mDirection == RIGHT) {
                    arror = mapActivity.getResources().getDrawable(R.drawable.task_arrow_right);
                    // 7.
                    if (arror != null)
                        setBoundByPosition(arror, markerCenter.x + mArrorGap, markerCenter.y, true);
                } else if (mDirection == TOP) {
                    arror = mapActivity.getResources().getDrawable(R.drawable.task_arrow_up);
                    // 7.
                    if (arror != null)
                        setBoundByPosition(arror, markerCenter.x, markerCenter.y - mArrorGap, true);
                } else if (mDirection == BOTTOM) {
                    arror = mapActivity.getResources().getDrawable(R.drawable.task_arrow_down);
                    // 7.
                    if (arror != null)
                        setBoundByPosition(arror, markerCenter.x, markerCenter.y + mArrorGap, true);
                }
                
                // 8.
                // Arror must be drawn on the top, since it is best not to be overlapped by Marker
              if(arror != null)
                arror.draw(canvas);
            }
        }

    }
    private int getMarkerLocation(int x, int y) {
        
        // Are the Marker at center area?
        if (x > (-mSmallMarkerRect.right + mRightGapOfBubble)
            && x < mCurrentMapViewWidth - mSmallMarkerRect.left
            && y > -mSmallMarkerRect.bottom
            && y < mCurrentMapViewHeight - mSmallMarkerRect.top) {
            // For simplifying process, I use a rect for checking the group markers that included
            // the smaller than borders. The rect is constructed by smaller Marker's half-width 
            // and half height. This may cause a bit more than the real area (corners).
            return INNER;
        }
        
        // The two diagonals divide the map view into four directions.
        // line1 is the diagonal from (0,0) to (width, height):
        // height * x + (-width) * y > 0 means the point is in RIGHT or TOP.
        int leftAndRight = mLineFunction1[0] * x + mLineFunction1[1] * y + mLineFunction1[2];
        // line2 is the diagonal from (0, height) to (width, 0):
        // height * x + width * y - width * height > 0 means the point is in RIGHT or BOTTOM.
        int topAndBottom = mLineFunction2[0] * x + mLineFunction2[1] * y + mLineFunction2[2]; 
        if (leftAndRight > 0) {
            // In side RIGHT and TOP
            if (topAndBottom > 0)
                return RIGHT;               
            return TOP;
            
        } 
        
            // In side LEFT and BOTTOM
            if (topAndBottom > 0)
                return BOTTOM;
            
            return LEFT;
    }
    
    private void setMarkerLocationData(HtcGMapGroup group, int x, int y) {       
        // Determine
        final int location = getMarkerLocation(x, y);
        mDirectionData[location].mPointNumber += group.size();
        // Inner Marker no need to do the follows 
        if (location == INNER)
            return;
        // Check priority for the group
        mDirectionData[location].checkPriority(group);
        
        // Check for the nearest point to position
        final int realX = x - mMapCenter.x;
        final int realY = y - mMapCenter.y;
        final int distance2 = (int)Math.sqrt((double)realX * realX + (double)realY * realY);
        mDirectionData[location].chechNearestPoint(group.getPinPoint(), distance2, x, y);
    }
    
    private void clearTempDrawingData(MyMapView mapView) {
        mCurrentMapViewWidth = mapView.getWidth();
        mCurrentMapViewHeight = mapView.getHeight();
        mMapCenter.x = mCurrentMapViewWidth/2;
        mMapCenter.y = mCurrentMapViewHeight/2;

        mCurrentDrewPoints = 0;
        for (int i = 0; i < MAP_RGIONS; i++) {
            mDirectionData[i].clearTempData();
        }
        // line1: y = (height / width) * x -> height * x + (-width) * y = 0
        mLineFunction1[0] = mCurrentMapViewHeight;
        mLineFunction1[1] = -mCurrentMapViewWidth;
        mLineFunction1[2] = 0;
        
        // line2: y = (-height / width) * x + height -> height * x + width * y - height * width = 0
        mLineFunction2[0] = mCurrentMapViewHeight;
        mLineFunction2[1] = mCurrentMapViewWidth;
        mLineFunction2[2] = -mCurrentMapViewHeight * mCurrentMapViewWidth;
        
        // When calculation the directional Marker's position, need to used this limit.
        if (mCurrentMapViewWidth < mCurrentMapViewHeight) {
            mMarkerPositionLimit.top = 2 * mMarkerHeight;
            mMarkerPositionLimit.bottom = mCurrentMapViewHeight - 2 * mMarkerHeight;
            
            mMarkerPositionLimit.left = mMarkerWidth;
            mMarkerPositionLimit.right = mCurrentMapViewWidth - mMarkerWidth;
        } else {
            mMarkerPositionLimit.top = mMarkerHeight;
            mMarkerPositionLimit.bottom = mCurrentMapViewHeight - mMarkerHeight;
            
            mMarkerPositionLimit.left = 2 * mMarkerWidth;
            mMarkerPositionLimit.right = mCurrentMapViewWidth - 2 * mMarkerWidth;
        }
    }
    
    private void drawOutsideMarker(Canvas canvas, MyMapView mapView) {
        
        final TaskMapViewActivity mapActivity = mTaskMapActivity.get();
        if(mapActivity == null){
            return;
        }
        // Clear the former data and calculate data to draw later
        clearTempDrawingData(mapView);
        
        final HtcGMapGroup arrayGroups[] =((HtcGMapView)mapView).getHtcGMapController().getGroupsCopy();
        Point pt = new Point();
        if (arrayGroups != null && arrayGroups.length > 0) {
            // Calculate the directional data for each group.
            for(int i = 0; i < arrayGroups.length; i++) {
                // no need to transform/project the points that are always to be redundant and not to display
                if (arrayGroups[i] == null) {
                    continue;
                }
                if (arrayGroups[i].size() == 0)
                    continue;
                mCurrentDrewPoints += arrayGroups[i].size();
                final HtcGMapGeoPoint point = arrayGroups[i].getPinPoint();
                if (point != null) {
                    mapView.toPixel(point, pt);
                    setMarkerLocationData(arrayGroups[i], pt.x, pt.y);
                }
            }
            // Draw the out side markers by the directional data for each group.
            for (int i = 0; i < MAP_RGIONS; i++) 
                mDirectionData[i].draw(canvas, mapView, mapActivity, this);

        }
    }
    
    public static class FlingCheckRunnable implements Runnable {
        WeakReference<TaskMapViewActivity> mActivity = null;
        public FlingCheckRunnable(TaskMapViewActivity activity) {
            mActivity = new WeakReference<TaskMapViewActivity>(activity);
        }
        
        @Override
        public void run() {
            if (mActivity != null) {
                TaskMapViewActivity activity = mActivity.get();
                if (activity != null) {
                    activity.getMapView().postInvalidate();
                }
            }
        }
    }
    
    //>> Start of Group tapping data group
    public void resetGroupTapping(){
        if(mGroupTapping != null) {
            mGroupTapping.mbStatePressed = false;
            mGroupTapping = null;
        }
    }
    private DirectionData mDirectionData[] = new DirectionData[5]; //MAP_RGIONS

    private Point mMapCenter = null;
    private DirectionData mGroupTapping = null;
    
    void getGroupTapping(int x, int y){
        resetGroupTapping();
        for (int i = 0; i < MAP_RGIONS; i++) {
            if (mDirectionData[i].isTappingOn(x, y)) {
                mGroupTapping = mDirectionData[i];
                break;
            }
        }
    }
    //<< End of Group tapping data group
    
    @Override
    public boolean onTap(MyMapView.MyGeoPoint p, MyMapView mapView) {
        if (mGroupTapping != null) {
            TaskMapViewActivity mapActivity = mTaskMapActivity.get();
            if (mapActivity != null) {
                final boolean result = mGroupTapping.onTap(mapView, this, mapActivity);
                resetGroupTapping();
                return result;
            }
        }
        return false;
    }
    

    private int checkMarkerPositionLimitForXAxis(int XPosition){
        if(XPosition < mMarkerPositionLimit.left){
            XPosition = mMarkerPositionLimit.left;
        }else if(XPosition > mMarkerPositionLimit.right){
            XPosition = mMarkerPositionLimit.right;
        }
        return XPosition;
    }

    private int checkMarkerPositionLimitForYAxis(int YPosition){
        if(YPosition < mMarkerPositionLimit.top){
            YPosition = mMarkerPositionLimit.top;    
        }else if(YPosition > mMarkerPositionLimit.bottom){
            YPosition = mMarkerPositionLimit.bottom;    
        }
        return YPosition;
    }

    private int getMarkerPoistionRatio(int edgeDist, int edgeLength,int pointXDist,int pointYDist){
        double ratio = (double)edgeDist / (pointXDist < 0 ? -pointXDist : pointXDist);
        return (int)(edgeLength/2 + pointYDist * ratio);
    }
    
    private void getMarkerDrawingPosition(Point point,DirectionData direction){
        if (direction.mDirection == LEFT) {
            point.y = mMapCenter.y;
            point.x = mMarkerWidth;
        } else if (direction.mDirection == RIGHT) {
            point.y = mMapCenter.y;
            point.x = mCurrentMapViewWidth - mMarkerWidth;
        } else if (direction.mDirection == TOP) {
            point.x = mMapCenter.x;
            point.y = mMarkerHeight;
        } else if (direction.mDirection == BOTTOM) {
            point.x = mMapCenter.x;
            point.y = mCurrentMapViewHeight - mMarkerHeight;
        }
    }
}
