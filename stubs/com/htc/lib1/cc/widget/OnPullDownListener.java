// Stand-in for HTC's common-controls OnPullDownListener: callbacks of a pull-down-to-refresh
// gesture on an HtcListView.
package com.htc.lib1.cc.widget;

public interface OnPullDownListener {
    /** The pull has moved: current distance, and the distance that triggers a refresh. */
    void onGapChanged(int current, int max);

    void onPullDownCancel();

    void onPullDownFinish();

    void onPullDownRelease();

    void onPullDownToBoundary();
}
