/* Stand-in for Facebook Audience Network's ad (the real SDK isn't rebuilt). */
package com.facebook.ads;

public interface Ad {
}
