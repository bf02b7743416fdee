/*
 * Builds fast-scroll section labels for a task list cursor and maps a section back to the cursor
 * row where it starts. The constructor reads the sort column and direction through
 * AlphabetBaseInfor. setCompairType or setCompareType must then be called to fill mAlphabetArray
 * with the cursor's distinct due-date labels, priorities, title initials or places, in cursor
 * order. getSections hands those labels to the scroller. getPositionForSection dispatches on mType
 * to a binary search that compares rows with the section's key, flips comparisons for descending
 * sorts, and caches results in mAlphaMap. Because the indexer is registered as the cursor's
 * DataSetObserver, that cache is cleared whenever the data changes or is invalidated.
 */
package com.htc.shared.task.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import com.htc.shared.task.SharedConstants;
import com.htc.shared.task.vm.TaskQueryUtil;
import com.htc.task.R;

import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Being a DataSetObserver lets the indexed cursor reset the position cache, and being a
 * SectionIndexer lets a list's fast scroller ask for labels and positions.
 */
public class AlphabetIndexer extends DataSetObserver implements SectionIndexer  {
    /** Debug */
    private static final boolean _DEBUG = SharedConstants._DEBUG;
    /** Tag */
    private static final String TAG = "Alphabet";
    public static final int PLACE_TYPE = 4;
    /** Unknown type */
    public static final int UNKNOWN_TYPE = 0;
    /** Date type */
    public static final int DATE_TYPE = 1;
    /** Priority type */
    public static final int PRIORITY_TYPE = 2;
    /** Subject type */
    public static final int SUBJECT_TYPE = 3;
    /**
     * No builder exists for SIZE_TYPE in setCompareType, so its sections stay one per alphabet
     * character and getPositionForSection falls through to the generic character search.
     */
    public static final int SIZE_TYPE = 5;

    /**
    * An Alphabet array which we'll pull our header characters
    * from.
    */
    protected CharSequence mAlphabet;
    /** The length of alphabet array. */
    private int mAlphabetLength = 0;
    /** Current alpha map */
    private SparseIntArray mAlphaMap;
    /**
    * The cursor being indexed.
    */
    protected Cursor mDataCursor;
    /**
    * The column
    * to key the alphabet from.
    */
    protected int mColumnIndex;

    /**
     * Set to PRIMARY strength in the constructor, so case and accent differences compare as equal;
     * only compareChar and compare use it.
     */
    private Collator mCollator;
    /** Current compare type */
    private int mType = UNKNOWN_TYPE;
    /**
     * Maps each date section label to the due value searched for in that section; filled by
     * getDateArray and read by getPositionForSectionByDate, with never-due rows keyed by
     * Long.MAX_VALUE.
     */
    HashMap<String, Long> mDateMap = null;
    /**
     * True for a DESC sort; every search flips its comparison sign with it so the bisection still
     * moves toward the target in a descending cursor.
     */
    private boolean mRevertOrder = false;
    private Context mContext;
    /**
     * Labels returned by getSections. The constructor fills them with one string per alphabet
     * character, and the type-specific builders replace them.
     */
    private String[] mAlphabetArray;
    /**
     * Parallel to mAlphabetArray in priority mode: entry i holds the raw priority value that
     * getPositionForSectionByPriority searches for in section i.
     */
    private int[] mPriorityArray;
    private int mPriorityLength;
    /**
     * Code from AlphabetBaseInfor: 1 due date, 2 priority, 3 title, 4 place. setCompairType turns
     * it into a compare type, and it defaults to 1 when the cursor was null.
     */
    private int mAlphabetType = 1;
	DueDateStringConverter mDateStringConvertor;
    /**
     * Formats due values that the converter cannot bucket; getDateArray passes it the column value
     * multiplied by 1000.
     */
    private DateStrCache mDateStrCache;

    /**
     * vm must be non-null, while dataCursor may be null. Type-specific sections are not built
     * here, so setCompairType must follow before the labels reflect the data.
     */
    public AlphabetIndexer(Context context, Cursor dataCursor, TaskQueryUtil vm, DateStrCache dateStrCache) {
        mContext = context;
        mDataCursor = dataCursor;
        // Picks the sort column index, the type code and the direction; with a null cursor these
        // stay column 0, type 1 and ascending.
        AlphabetBaseInfor baseInfo = new AlphabetBaseInfor(dataCursor, vm.getOrderString(), vm.getOrderDirection());

        mColumnIndex = baseInfo.mNameIdx;
        mRevertOrder = baseInfo.mSortColInvert;
        mAlphabetType = baseInfo.mAlphabetType;
        mDateStrCache = dateStrCache;
        //
        // !!! Platform dependency !!! Get alphabet from platform string
        //
        int stringId = context.getResources().getIdentifier(
        "fast_scroll_alphabet", "string", "com.android.internal");
        if (stringId != 0) {
            mAlphabet = context.getString(stringId);
        } else {
            // use default alphabet string
            mAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            if (_DEBUG) {
                Log.d(TAG, "Haven't got right 'fast_scroll_alphabet'");
            }
        }
        // Descending order walks the alphabet backwards.
        if(mRevertOrder) {
            // For example "ABC" becomes "CBA", so section 0 is the letter a descending list starts
            // with.
            mAlphabet = revertString(mAlphabet);   
        }

        mAlphabetLength = mAlphabet.length();
        mAlphabetArray = new String[mAlphabetLength];
        for(int i = 0; i < mAlphabetLength; ++i) {
            mAlphabetArray[i] = new String(Character.toString(mAlphabet.charAt(i)));

            // A space character is shown as "#" in the labels, while mAlphabet keeps the space so
            // the generic search still compares rows against it.
            if (mAlphabet.charAt(i) == (char) 32) {
                mAlphabetArray[i] = "#";
            }
        }

        // Keys depend on the mode (letter char, priority value, title label hash, or due value
        // truncated to int), and values are cursor positions already found.
        mAlphaMap = new SparseIntArray(mAlphabetLength);

        if (dataCursor != null) {
            // Registration makes onChanged and onInvalidated clear the cache for this cursor;
            // setCursor moves the registration when the cursor is replaced.
            dataCursor.registerDataSetObserver(this);
        }

        mCollator = Collator.getInstance();
        mCollator.setStrength(Collator.PRIMARY);
    }

    /**
     * Only sets the flag: mAlphabet and existing labels are not reversed, and the change affects
     * the searches and the place label layout from their next call.
     */
    public void setRevertOrder() {
        mRevertOrder = true;
    }

    /**
     * Walks every row and turns its due value into a label: the "never due" string for null, a
     * converter bucket string, or a cache-formatted date. The LinkedHashSet drops repeated labels
     * and keeps first-seen order, which is the cursor's sort order, so each label becomes one
     * section in list order. The cursor is left past its last row.
     */
    private void getDateArray() {
        mDateStringConvertor = new DueDateStringConverter(mContext);
        if(mDataCursor == null) {
            if (_DEBUG) {
                Log.d(TAG, "mDataCursor null>");
            }
        } else {
            int count = mDataCursor.getCount();
            final LinkedHashSet<String> Due = new LinkedHashSet<String>(count);
            mDateMap = new HashMap<String, Long>(count);
            try{
                if(mDataCursor.moveToFirst()) {	                    
                    while (!mDataCursor.isAfterLast()) {
                        String str = null;
                        long baseTime = mDataCursor.getLong(mColumnIndex);
                        if(mDataCursor.isNull(mColumnIndex)) {
                            str= mContext.getString(R.string.due_neverdue);
                            Due.add(str);
                            // Long.MAX_VALUE matches how getPositionForSectionByDate reads a null
                            // due column, so searching this label finds the first never-due row.
                            mDateMap.put(str, Long.MAX_VALUE);
                        } else {
                            int stringId = mDateStringConvertor.getDueDateStringId(baseTime, mContext);
                            if (stringId != -1) {
                                str = mContext.getString(stringId);
   	                            Due.add(str);
                                // Only the first row of a bucket sets its key, so the search lands
                                // on the bucket's first row; for example, rows due at 100 and 200
                                // that both map to one label get key 100.
                                if (!mDateMap.containsKey(str)) {
                                    mDateMap.put(str, baseTime);
                                }
                            } else {
                                // As above, only the first row that produces a formatted label
                                // sets its key.
                                str = mDateStrCache.getStr(1000L * baseTime, mContext);
                                Due.add(str);
                                if (!mDateMap.containsKey(str)) {
                                    mDateMap.put(str, baseTime);
                                }
                            }
                        }
                        mDataCursor.moveToNext();
                    }
                }
            }
            catch(Exception e) {
                // Any failure while reading stops the walk, and the sections are built from the
                // labels collected so far.
                e.printStackTrace();
            }
            count = Due.size();
            // From here mAlphabetLength counts date sections, not alphabet letters. When it is 0
            // the search methods return 0 and mAlphabetArray keeps its previous contents.
            mAlphabetLength = count;
            if(count > 0) {
                mAlphabetArray = new String[count];
                Iterator<String> iter = Due.iterator();
                int i = 0;
                while (iter.hasNext()) {
                    mAlphabetArray[i] = iter.next();
                    i++;
                }
            }
        }
    }

    /**
     * Collects the distinct priority values in cursor order and labels 0, 1 and 2 as low, medium
     * and high; any other value leaves a null label but still has its value in mPriorityArray.
     * With no rows the iterator is empty and the loop body never runs.
     */
    private void getPriorityArray() {
        if(mDataCursor == null) {
            if (_DEBUG) {
                Log.d(TAG, "mDataCursor null>");
            }
        } else{
            final LinkedHashSet<Integer> Priority = new LinkedHashSet<Integer>();
            try{
                if(mDataCursor.moveToFirst()) {                 
                    while (!mDataCursor.isAfterLast()) {
                        int temp = mDataCursor.getInt(mColumnIndex);
                        Priority.add(temp);
                        mDataCursor.moveToNext();
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            int count = Priority.size();
            mAlphabetLength = count;
            if(count > 0) {
                mAlphabetArray = new String[count];
                mPriorityArray = new int[count];
            }
            Iterator<Integer> iter = Priority.iterator();
            int i = 0;
            while (iter.hasNext()) {
                int nextPri = iter.next();
                mPriorityArray[i] = nextPri;
                switch(nextPri){
                case 0:
                    mAlphabetArray[i] = mContext.getString(R.string.local_st_low);
                    break;
                case 1:
                    mAlphabetArray[i] = mContext.getString(R.string.priority_medium);
                    break;
                case 2:
                    mAlphabetArray[i] = mContext.getString(R.string.local_st_high);
                    break;
                default:
                    break;
                }
                i++;
            }
            if(mPriorityArray != null) {
                // Kept equal to the number of priority sections, which mirrors mAlphabetLength.
                mPriorityLength = mPriorityArray.length;
            } else {
                mPriorityLength = 0;
            }
        }
    }

    /**
     * Collects distinct title initials in cursor order, skipping null titles, and uses each
     * initial as the label. "Apple" and "Avocado" share one "A" section, and an empty title gives
     * a " " label.
     */
    private void getTitleArray() {
        if(mDataCursor == null) {
            if (_DEBUG) {
                Log.d(TAG, "mDataCursor null>");
            }
        } else {
            final LinkedHashSet<String> title = new LinkedHashSet<String>();
            try{
                if(mDataCursor.moveToFirst()) {                 
                    while (!mDataCursor.isAfterLast()) {
                        String str = mDataCursor.getString(mColumnIndex);
                        if (str != null) {
                            title.add(str.length() >= 1 ? str.substring(0, 1) : str);
                        }
                        mDataCursor.moveToNext();
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            int count = title.size();
            mAlphabetLength = count;
            if(count > 0) {
                mAlphabetArray = new String[count];
            }
            Iterator<String> iter = title.iterator();
            int i = 0;
            while (iter.hasNext()) {
                String str = iter.next();
                if (str.length() >= 1) {
                    mAlphabetArray[i] = str.substring(0, 1);
                } else {
                    mAlphabetArray[i] = " ";
                }
                i++;
            }
        }
    }

    /**
     * Makes two passes. The first counts distinct non-null places and notes whether any place is
     * null, which sizes the array with one extra slot for the no-location label. The second copies
     * each distinct non-null place once, in cursor order.
     */
    private void getPlaceArray() {
        int i = 0;
        try {
            Cursor cursor = mDataCursor;
            if (cursor == null) {
                if (_DEBUG) {
                    Log.d(TAG, "mDataCursor null>");
                }
            } else {
                int places = 0;
                boolean isNullPlace = false;
                final LinkedHashSet<String> placeSet = new LinkedHashSet<String>();
                if (!cursor.isClosed()) {
                    if (cursor.moveToFirst()) {
                        final int columnIndex = cursor
                                .getColumnIndexOrThrow("PlacePOI");
                        while (!cursor.isAfterLast()) {
                            if (cursor.getString(columnIndex) != null) {
                                if (placeSet.add(cursor.getString(columnIndex))) {
                                    places++;
                                }
                            } else {
                                isNullPlace = true;
                            }
                            cursor.moveToNext();
                        }
                    }
                }
                if (_DEBUG)
                    Log.d(TAG, "cursor count " + places);
                if (isNullPlace) {
                    // The extra slot holds a single shared no-location section, however many rows
                    // have no place.
                    mAlphabetLength = places + 1;
                } else {
                    mAlphabetLength = places;
                }
                if (places >= 0) {
                    mAlphabetArray = new String[mAlphabetLength];
                }
                int columnIndex = cursor.getColumnIndexOrThrow("PlacePOI");
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        final String temp = cursor.getString(columnIndex);
                        if (temp != null && placeSet.remove(temp)) {
                            mAlphabetArray[i] = temp;
                            i++;
                        }
                        cursor.moveToNext();
                    }
                }
                if (isNullPlace) {
                    if (mRevertOrder) {
                        String temp[] = mAlphabetArray.clone();
                        // In descending order the no-location label goes first and the others
                        // shift right by one. For example [A, B, null] becomes [no location, A,
                        // B], while ascending fills the free last slot to give [A, B, no
                        // location].
                        mAlphabetArray[0] = mContext.getString(R.string.no_location);
                        for (int j = 0; j < (mAlphabetArray.length - 1); j++) {
                            mAlphabetArray[j + 1] = temp[j];
                        }
                    } else {
                        mAlphabetArray[i] = mContext.getString(R.string.no_location);
                    }
                }
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
    * select type function.
    *
    * @param type
    * select compare type to update alpha array
    */
    public void setCompareType(int type) {
        // mType chooses which search getPositionForSection runs; the matching builder then
        // rebuilds the labels from the current cursor. Types without a builder keep the current
        // labels.
        mType = type;
        switch (mType) {
        case DATE_TYPE:
            this.getDateArray();
            break;
        case PRIORITY_TYPE:
            this.getPriorityArray();
            break;
        case SUBJECT_TYPE:
            this.getTitleArray();
            break;
        case PLACE_TYPE:
            this.getPlaceArray();
            break;
        default:
            break;

        }
    }
    /**
     * Maps the query's order column name to a column index and a type code. Place ordering is
     * matched by prefix, so an order string that continues after "PlacePOI" still selects it.
     * getColumnIndexOrThrow throws when the column is missing, and a direction other than ASC or
     * DESC leaves the order ascending.
     */
    private static class AlphabetBaseInfor {
        private int mAlphabetType = 1;
        private int mNameIdx=0;
        private boolean mSortColInvert = false;

        private AlphabetBaseInfor(Cursor cursor, String orderString, String orderDirection) {
            if (_DEBUG) {
                Log.d(TAG, "type " + orderString + " dir " + orderDirection);
            }
            if (cursor != null) {
                if (orderString.equals("DueDate")) {
                    mNameIdx = cursor.getColumnIndexOrThrow("DueDate");
                    mAlphabetType = 1;
                }else if(orderString.equals("Priority")) {
                    mNameIdx = cursor.getColumnIndexOrThrow("Priority");
                    mAlphabetType = 2;
                }else if(orderString.equals("Title")) {
                    mNameIdx = cursor.getColumnIndexOrThrow("Title");
                    mAlphabetType = 3;
                }else if (orderString.startsWith("PlacePOI")){
                    mNameIdx = cursor.getColumnIndexOrThrow("PlacePOI");
                    mAlphabetType = 4;
                }

                if (orderDirection.equals("ASC")) {
                    mSortColInvert = false;
                } else if (orderDirection.equals("DESC")) {
                    mSortColInvert = true;
                }
            }
        }
    }

    /*
    * prepare compare type by cursor status
    */
    public void setCompairType(){
        // get compare setting from cursor info
        switch(mAlphabetType){
        // Codes follow AlphabetBaseInfor. Code 5 is never produced there, and any code outside 1
        // to 5 leaves mType and the labels unchanged.
        case 1:
            this.setCompareType(DATE_TYPE);
            break;
        case 2:
            this.setCompareType(PRIORITY_TYPE);
            break;
        case 3:
            this.setCompareType(SUBJECT_TYPE);
            break;
        case 4:
            this.setCompareType(PLACE_TYPE);
            break;
        case 5:
            this.setCompareType(SIZE_TYPE);
            break;			
        }
    }

    public String revertString(CharSequence str) {
        // StringBuffer.reverse keeps surrogate pairs in their original order, so supplementary
        // characters survive the reversal.
        StringBuffer strBuf = new StringBuffer(str);
        return strBuf.reverse().toString();                 
    }

    public Object[] getSections() {
        // Returns the field itself; each builder call assigns a new array, and existing arrays are
        // not updated.
        return mAlphabetArray;
    }

    /**
    * Replaces the indexed cursor and moves the observer to it.
    *
    * @param item
    * the cursor to pass in.
    */
    public void setCursor(Cursor item) {
        // Only the observer and the cache move to the new cursor. mColumnIndex and the labels stay
        // as they were, so call setCompareType again to rebuild the labels for the new data.
        if (mDataCursor!=null)
            mDataCursor.unregisterDataSetObserver(this);
        mDataCursor = item;
        if (item!=null)
            mDataCursor.registerDataSetObserver(this);
        // Cached positions belong to the old cursor's rows and would be wrong for the new one.
        mAlphaMap.clear();
    }

    /**
    * Compares the first character of a word with a letter.
    *
    * @param
    * the word to compare.
    * @param
    * letter to compare.
    */
    protected int compareChar(String word, String letter) {
        // A null or empty word counts as less than any letter, which pushes the search forward.
        // Otherwise only the first character is collated, so at primary strength "apple" against
        // "A" gives 0.
        if(TextUtils.isEmpty(word))
            return -1;
        return mCollator.compare(word.substring(0, 1), letter);
    }

    /**
    * Compares a word with a letter.
    *
    * @param
    * the word to compare.
    * @param
    * letter to compare.
    */
    protected int compare(String word, String letter) {
        if(TextUtils.isEmpty(word))
            return -1;
        // Collates the whole word against a single letter, so it gives 0 only for a one-character
        // word such as "a" or "A". getSectionForPosition uses compareChar instead.
        return mCollator.compare(word, letter);
    }

    public int getPositionForSection(int sectionIndex) {
        // UNKNOWN_TYPE and SIZE_TYPE fall through to the letter search below, which uses mAlphabet
        // rather than the labels.
        switch(mType){
        case DATE_TYPE:
            return getPositionForSectionByDate(sectionIndex);
        case PRIORITY_TYPE:
            return getPositionForSectionByPriority(sectionIndex);
        case SUBJECT_TYPE:
            return getPositionForSectionByTitle(sectionIndex);
        case PLACE_TYPE:
            return getPositionForSectionByPlace(sectionIndex);
            }

        final SparseIntArray alphaMap = mAlphaMap;
        final Cursor cursor = mDataCursor;
        if (cursor == null || mAlphabet == null) {
            if (_DEBUG) {
                Log.d(TAG, "return 0 a1>");
            }
            return 0;
        }

        // In the letter search section 0 always maps to row 0.
        if (sectionIndex <= 0) {
            if (_DEBUG) {
                Log.d(TAG, "return 0 a2>");
            }
            return 0;
        }

        // Clamps to the last section, for example index 30 with 26 letters searches letter 25.
        if (sectionIndex >= mAlphabetLength) {
            sectionIndex = mAlphabetLength - 1;
        }

        int savedCursorPos = cursor.getPosition();
        int count = cursor.getCount();
        int start = 0;
        int end = count;
        int pos;

        // Reads mAlphabet, which may be reversed, rather than mAlphabetArray, so a space stays a
        // space here instead of "#".
        char letter = mAlphabet.charAt(sectionIndex);
        final String targetLetter = Character.toString(letter);
        final int key = letter;
        // Check map
        if (Integer.MIN_VALUE != (pos = alphaMap.get(key, Integer.MIN_VALUE))) {
            if (_DEBUG) {
                Log.d(TAG,"pos>" + pos +"," + Integer.MIN_VALUE);
            }
            // Is it approximate? Using negative value to indicate that it's
            // an approximation positions.
            if (pos >= 0) {
                return pos;
            } else {
                end = -pos;
            }
        }

        // Sections run in list order, so a cached position for the previous letter is a lower
        // bound that narrows the search. The earlier return means sectionIndex is always above 0
        // here.
        if (sectionIndex > 0) {
            char prevLetter = mAlphabet.charAt(sectionIndex - 1);
            pos = alphaMap.get(prevLetter, Integer.MIN_VALUE);

            if (Integer.MIN_VALUE != pos) {
                start = Math.abs(pos);
            }
        }

        // Bisects between start and end for the first row whose first character is not before the
        // target letter.
        pos = (end + start) / 2;

        while (pos < end) {
            String curName = null;
            try {
                cursor.moveToPosition(pos);
                curName = cursor.getString(mColumnIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (curName != null) {
                int diff = compareChar(curName, targetLetter);

                // The difference is forced to plus or minus 1, never 0. Ascending, a row equal to
                // the target counts as after it, giving the first row at or past the letter.
                // Descending, equal rows count as before it, so the search settles on the first
                // row that collates below the letter.
                if(mRevertOrder) {
                    if (diff < 0) {
                        diff = 1;
                    } else {
                        diff = -1;
                    }
                } else {
                    if (diff < 0) {
                        diff = -1;
                    } else {
                        diff = 1;
                    }
                }

                if (diff != 0) {
                    if (diff < 0) {
                        start = pos + 1;

                        // Every remaining row precedes the target, so the result is count, one
                        // past the last row.
                        if (start >= count) {
                            pos = count;
                            break;
                        }
                    } else {
                        end = pos;
                    }
                } else {
                    if (start == pos) {
                        // Not similar but the nearest we've got.
                        break;
                    } else {
                        end = pos;
                    }
                }

                pos = (start + end) / 2;
            } else {
                // A row whose value is null, or could not be read, is skipped by stepping back one
                // row with the bounds unchanged; at row 0 the search stops there.
                if (pos == 0) {
                    break;
                } else {
                    pos--;
                }
            }
        }

        // Stores the found position keyed by the letter, so the next request for this letter
        // returns at once.
        alphaMap.put(key, pos);

        // restore cursor position.
        cursor.moveToPosition(savedCursorPos);

        return pos;
    }

    /**
     * Searches for the first row with the section's priority value. Equal rows give diff 0 and
     * pull end down. For example, with priorities [0,0,1,1,2] and target 1: pos 2 matches so end
     * becomes 2, then pos 1 is lower so start becomes 2, and the loop ends at 2. Unlike the letter
     * search, section 0 is searched too.
     */
    public int getPositionForSectionByPriority(int sectionIndex) {
        final SparseIntArray alphaMap = mAlphaMap;
        final Cursor cursor = mDataCursor;
        if (cursor == null || mAlphabet == null) {
            if (_DEBUG) Log.d(TAG, "priority return 0 a3>");
            return 0;
        }

        if (sectionIndex < 0) {
            if (_DEBUG) {
                Log.d(TAG, "priority return 0 a4>");
            }
            return 0;
        }
        if (mAlphabetLength <= 0) {
            if (_DEBUG) {
                Log.d(TAG, "mAlphabetLength return 0 a4>");
            }
            return 0;
        }

        if (sectionIndex >= mAlphabetLength) {
            sectionIndex = mAlphabetLength - 1;
        }

        int savedCursorPos = cursor.getPosition();
        int count = cursor.getCount();
        int start = 0;
        int end = count;
        int pos;

        // Section i of mPriorityArray holds the raw value; the clamp above keeps the index within
        // it, since mAlphabetLength equals its length after getPriorityArray.
        int targetLetter = mPriorityArray[sectionIndex];
        final int key = targetLetter;
        // Check map
        if (Integer.MIN_VALUE != (pos = alphaMap.get(key, Integer.MIN_VALUE))) {
            // Is it approximate? Using negative value to indicate that it's
            // an approximation positions.
            if (pos >= 0) {
                return pos;
            } else {
                end = -pos;
            }
        }

        pos = (end + start) / 2;

        while (pos < end) {
            // we already know the cursor is good here.
            cursor.moveToPosition(pos);
            final int curName = cursor.getInt(mColumnIndex);

            int diff = 0;
            if(mRevertOrder) {
                if(curName == targetLetter) diff = 0;
                if(curName < targetLetter) diff = 1;
                if(curName > targetLetter) diff = -1;                
            } else {
                if(curName == targetLetter) diff = 0;
                if(curName < targetLetter) diff = -1;
                if(curName > targetLetter) diff = 1;
            }

            if (diff != 0) {
                if (diff < 0) {
                    start = pos + 1;
                    if (start >= count) {
                        pos = count;
                        break;
                    }
                } else {
                    end = pos;
                }
            } else {
                if (start == pos) {
                    // Not similar, but only frame.
                    break;
                } else {
                    end = pos;
                }
            }
            pos = (start + end) / 2;
        }

        alphaMap.put(key, pos);

        // restore cursor position.
        cursor.moveToPosition(savedCursorPos);

        return pos;
    }

    /**
     * Compares each row's first character with the section's one-character label using
     * String.compareTo, which orders by UTF-16 code unit and is case sensitive, unlike the
     * collator path.
     */
    public int getPositionForSectionByTitle(int sectionIndex) {
        final SparseIntArray alphaMap = mAlphaMap;
        final Cursor cursor = mDataCursor;
        if (cursor == null || mAlphabet == null) {
            if (_DEBUG) Log.d(TAG, "place return 0 a3>");
            return 0;
        }

        if (sectionIndex < 0) {
            if (_DEBUG) {
                Log.d(TAG, "place return 0 a4>");
            }
            return 0;
        }
        if (mAlphabetLength <= 0) {
            if (_DEBUG) {
                Log.d(TAG, "mAlphabetLength return 0 a4>");
            }
            return 0;
        }

        if (sectionIndex >= mAlphabetLength) {
            sectionIndex = mAlphabetLength - 1;
        }

        int savedCursorPos = cursor.getPosition();
        int count = cursor.getCount();
        int start = 0;
        int end = count;
        int pos;

        String targetLetter;
        if(mRevertOrder) {
            targetLetter = mAlphabetArray[sectionIndex];
        } else {
            targetLetter = mAlphabetArray[sectionIndex];
        }

        // Equal labels hash the same, so repeated labels such as two "A" sections share one cache
        // entry and map to the same row.
        final int key = targetLetter.hashCode();
        // Check map
        if (Integer.MIN_VALUE != (pos = alphaMap.get(key, Integer.MIN_VALUE))) {
            // Is it approximate? Using negative value to indicate that it's
            // an approximation positions.
            if (_DEBUG) {
                Log.d(TAG,"pos>" + pos +"," + Integer.MIN_VALUE);
            }
            if (pos >= 0) {
                return pos;
            } else {
                end = -pos;
            }
        }
        pos = (end + start) / 2;

        while (pos < end) {
            // we already know the cursor is good here.
            cursor.moveToPosition(pos);
            String curName = cursor.getString(mColumnIndex);

            if(curName != null) {
                if(curName.length() >= 1)
                    curName = curName.substring(0, 1);
                // An empty title stays empty, and compareTo gives a negative value against any
                // non-empty label.
                int diff = curName.compareTo(targetLetter);
                if(mRevertOrder) {
                    diff = -diff;
                }

                if (diff != 0) {
                    if (diff < 0) {
                        start = pos + 1;

                        if (start >= count) {
                            pos = count;
                            break;
                        }
                    } else {
                        end = pos;
                    }
                } else {
                    if (start == pos) {
                        // Not similar, but only frame.
                        break;
                    } else {
                        end = pos;
                    }
                }
                pos = (start + end) / 2;
            } else {
                // A null title is skipped by stepping back one row, and the search stops at row 0.
                if(pos != 0) {
                    pos--;
                    if (_DEBUG) {
                        Log.d(TAG, "pos -->" + pos);
                    }
                } else {
                    if (_DEBUG) {
                        Log.d(TAG, "pos 0 >");
                    }
                    break;
                }

            }

        }

        alphaMap.put(key, pos);

        // restore cursor position.
        cursor.moveToPosition(savedCursorPos);

        return pos;
    }
    /**
     * The key is the due value stored in mDateMap for the section label, or 0 when the label has
     * none. Equal rows give diff 0, so the search returns the first row holding exactly that
     * value, which is the bucket's first row in either direction.
     */
    public int getPositionForSectionByDate(int sectionIndex) {
        final SparseIntArray alphaMap = mAlphaMap;
        final Cursor cursor = mDataCursor;
        if (cursor == null || mAlphabet == null) {
            if (_DEBUG) Log.d(TAG, "day return 0 a3>");
            return 0;
        }

        if (sectionIndex < 0) {
            if (_DEBUG) {
                Log.d(TAG, "day return 0 a4>");
            }
            return 0;
        }
        if (mAlphabetLength <= 0) {
            if (_DEBUG) {
                Log.d(TAG, "mAlphabetLength return 0 a4>");
            }
            return 0;
        }

        if (sectionIndex >= mAlphabetLength) {
            sectionIndex = mAlphabetLength - 1;
        }

        int savedCursorPos = cursor.getPosition();
        int count = cursor.getCount();
        int start = 0;
        int end = count;
        int pos;

        if (_DEBUG) {
            Log.d(TAG, "getPositionForSectionByDay>" + sectionIndex +"," + savedCursorPos +"," + count);
        }

        long targetLetter = 0;
        if(mRevertOrder) {
            Long temp = mDateMap.get(mAlphabetArray[sectionIndex]);
            if(temp != null)
                targetLetter = temp;
        } else {
            Long temp = mDateMap.get(mAlphabetArray[sectionIndex]);
            if(temp != null)
                targetLetter = temp;
        }

        // Truncating to int keeps only the low 32 bits, so Long.MAX_VALUE becomes -1, and values
        // whose low bits match share one cache slot.
        final int key = (int)targetLetter;
        if (_DEBUG) {
            Log.i(TAG,"letter>"+ sectionIndex +"," + targetLetter + ","+ key);
        }

        // Check map
        if (Integer.MIN_VALUE != (pos = alphaMap.get(key, Integer.MIN_VALUE))) {
            // Is it approximate? Using negative value to indicate that it's
            // an approximation positions.
            if (_DEBUG) {
                Log.d(TAG,"pos>" + pos +"," + Integer.MIN_VALUE);
            }
            if (pos >= 0) {
                if (_DEBUG) {
                    Log.d(TAG,"pos b>" + pos);
                }
                return pos;
            } else {
                if (_DEBUG) {
                    Log.d(TAG,"pos a>" + pos);
                }
                end = -pos;
            }
        }
        pos = (end + start) / 2;
        if (_DEBUG) {
            Log.d(TAG,"pos z>" + pos+ ","+start +"," + end);
        }



        while (pos < end) {
            // we already know the cursor is good here.
            cursor.moveToPosition(pos);

            long curName;
            if(cursor.isNull(mColumnIndex)) {
                // A null due value reads as Long.MAX_VALUE, the same key getDateArray stores for
                // the never-due label.
                curName = Long.MAX_VALUE;
            } else {
                curName = cursor.getLong(mColumnIndex);
            }
            if (_DEBUG) {
                Log.d(TAG,"curName>" + curName + "," + pos + "," + start + "," + end);
            }

            int diff = 0;
            if(mRevertOrder) {
                if(curName == targetLetter) diff = 0;
                if(curName < targetLetter) diff = 1;
                if(curName > targetLetter) diff = -1;
            } else {
                if(curName == targetLetter) diff = 0;
                if(curName < targetLetter) diff = -1;
                if(curName > targetLetter) diff = 1;
            }
            if (_DEBUG) {
                Log.d(TAG,"diffPirority>" + curName +"," + targetLetter +","+diff+","+mRevertOrder);
            }

            if (diff != 0) {
                if (diff < 0) {
                    if (_DEBUG) {
                        Log.d(TAG,"diff < 0");
                    }
                    start = pos + 1;
                    if (_DEBUG) {
                        Log.d(TAG,"diff c>" + diff +"," + start +"," + pos +"," + end);
                    }
                    // The target sorts after every row, so the result is count.
                    if (start >= count) {
                        if (_DEBUG) {
                            Log.d(TAG,"end 3>" );
                        }
                        pos = count;
                        break;
                    }
                } else {
                    if (_DEBUG) {
                        Log.d(TAG,"diff > 0");
                    }
                    end = pos;
                }
            } else {
                if (_DEBUG) {
                    Log.d(TAG,"diff b>");
                }
                if (start == pos) {
                    if (_DEBUG) {
                        Log.d(TAG,"this is it>");
                    }
                    // Not similar, but only frame.
                    break;
                } else {
                    if (_DEBUG) {
                        Log.d(TAG,"need to >");
                    }
                    end = pos;
                }
            }
            pos = (start + end) / 2;

            if (_DEBUG) {
                Log.d(TAG,"pos zz>" + pos+ ","+start +"," + end);
            }

        }
        if (_DEBUG) {
            Log.d(TAG,"pot>"+ sectionIndex +"," + key +","+pos);
        }

        alphaMap.put(key, pos);

        // restore cursor position.
        cursor.moveToPosition(savedCursorPos);

        return pos;
    }

    /**
     * Places are compared as whole strings. A null place reads as the no-location label, and that
     * label is forced to sort after every real place. Every call searches afresh, because this
     * path neither reads nor writes the position cache.
     */
    public int getPositionForSectionByPlace(int sectionIndex) {
        final SparseIntArray mAlphaMap = this.mAlphaMap;
        final Cursor cursor = mDataCursor;
        if (cursor == null || mAlphabet == null) {
            if (_DEBUG) Log.d(TAG, "place return 0 a3>");
            return 0;
        }

        if (sectionIndex < 0) {
            if (_DEBUG) {
                Log.d(TAG, "place return 0 a4>");
            }
            return 0;
        }
        if (mAlphabetLength <= 0) {
            if (_DEBUG) {
                Log.d(TAG, "mAlphabetLength return 0 a4>");
            }
            return 0;
        }

        if (sectionIndex >= mAlphabetLength) {
            sectionIndex = mAlphabetLength - 1;
        }

        int savedCursorPos = cursor.getPosition();
        int count = cursor.getCount();
        int start = 0;
        int end = count;
        int pos;

        String targetLetter;
        if(mRevertOrder) {
            targetLetter = mAlphabetArray[sectionIndex];
        } else {
            targetLetter = mAlphabetArray[sectionIndex];
        }
        pos = (end + start) / 2;

        while (pos < end) {
            // we already know the cursor is good here.
            cursor.moveToPosition(pos);
            String curName = cursor.getString(mColumnIndex);

            if(curName == null) {
                curName = mContext.getString(R.string.no_location);
            }

            if(curName != null) {
                int diff;
			if (mContext != null && SharedConstants.isCaptalSepartator(mContext)) {
				// Ignore case when capital separators are in use.
				diff = curName.compareToIgnoreCase(targetLetter);
			} else {
                // compareTo orders by UTF-16 code unit, so uppercase letters sort before lowercase
                // here.
                diff = curName.compareTo(targetLetter);
            }

                if (diff != 0) {
                   // Overrides only a nonzero difference. For example, with target no location and
                   // row "Zoo", diff becomes -1, start moves right, and an ascending search lands
                   // on the first no-location row at the end.
                   if (curName.equals(mContext.getString(R.string.no_location))) {
                       diff = 1;
                   } else if (targetLetter.equals(mContext.getString(R.string.no_location))) {
                       diff = -1;
                   }
                }

                if(mRevertOrder) {
                    // Applied after the no-location override, so in descending order that label
                    // sorts first, matching how getPlaceArray places it.
                    diff = -diff;
                }

                if (diff != 0) {
                    if (diff < 0) {
                        start = pos + 1;

                        if (start >= count) {
                            pos = count;
                            break;
                        }
                    } else {
                        end = pos;
                    }
                } else {
                    if (start == pos) {
                        // Not similar, but only frame.
                        break;
                    } else {
                        end = pos;
                    }
                }
                pos = (start + end) / 2;
            } else {
                if(pos != 0) {
                    pos--;
                } else {
                    break;
                }
            }
        }

        // restore cursor position.
        cursor.moveToPosition(savedCursorPos);

        return pos;
    }

    /**
     * Requires a non-null mDataCursor. The name is read with the cursor's position saved and then
     * restored, and the loop scans mAlphabet letters up to mAlphabetLength, stopping at the end of
     * mAlphabet.
     */
    public int getSectionForPosition(int position) {
        // Falls back to the first section when no letter matches.
        final int savedCursorPos = mDataCursor.getPosition();
        // moveToPosition returns false for an out-of-range position, which leaves the name null;
        // compareChar then returns -1 for every letter and the method returns 0.
        final String curName = mDataCursor.moveToPosition(position)
                ? mDataCursor.getString(mColumnIndex) : null;
        mDataCursor.moveToPosition(savedCursorPos);

        for (int i=0; i<mAlphabetLength && i<mAlphabet.length(); i++) {
            char letter = mAlphabet.charAt(i);
            final String targetLetter = Character.toString(letter);
            int diff = compareChar(curName, targetLetter);

            if (diff == 0) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Cached positions point at rows that may have moved. The labels themselves are not
        // rebuilt, so setCompareType must be called again to refresh them.
        mAlphaMap.clear();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        // Same as onChanged: the cache is dropped because the cursor's rows can no longer be
        // trusted for positions.
        mAlphaMap.clear();
    }
}
