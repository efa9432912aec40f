// Stand-in for Facebook Audience Network's banner sizes; the real SDK is not served here.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
