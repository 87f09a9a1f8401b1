// Stand-in for the Facebook audience network SDK, which is not served here: there is no ad network, so no ad ever loads.
package com.facebook.ads;

public class AdError {
}
