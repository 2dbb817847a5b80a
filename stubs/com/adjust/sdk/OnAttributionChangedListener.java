// Stand-in for the Adjust SDK: the attribution callback (no attribution arrives without its server).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
