// Stand-in for the Facebook SDK: the base of shared content.
package com.facebook.share.model;

public abstract class ShareContent {
}
