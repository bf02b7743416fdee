// Stand-in for HTC's common-controls IDividerController: tells an HtcListView which items get a
// divider below them (0: none, otherwise one).
package com.htc.lib1.cc.widget;

public interface IDividerController {
    int getDividerType(int position);
}
