// Stand-in for the YouTube Android Player API's initialization result; the YouTube app that
// renders the real player is not here.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
