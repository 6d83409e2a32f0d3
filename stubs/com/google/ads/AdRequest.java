// Stand-in for the ad SDK's AdRequest (the SDK is not served here): an empty request.
package com.google.ads;

public final class AdRequest {
}
