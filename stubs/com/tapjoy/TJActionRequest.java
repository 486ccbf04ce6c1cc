/* Stand-in for the Tapjoy SDK's action request (the real SDK isn't rebuilt). */
package com.tapjoy;

public interface TJActionRequest {
}
