// Stand-in for the Adjust SDK: an attribution.
package com.adjust.sdk;

public class AdjustAttribution {
}
