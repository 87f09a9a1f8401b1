// Stand-in for the Amazon mobile ads SDK, which is not served here: there is no ad network, so no ad ever loads.
package com.amazon.device.ads;

public class AdError {
}
