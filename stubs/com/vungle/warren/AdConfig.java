/* Stand-in for the Vungle SDK's play settings (the real SDK isn't rebuilt): the project passes none. */
package com.vungle.warren;

public class AdConfig {
}
