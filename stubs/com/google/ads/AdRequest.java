// Stand-in for the ad service's SDK: no ad network is reached, and no ad is ever shown.
package com.google.ads;

public class AdRequest {
	/**
	 * This stub has no constants, unlike the SDK's enum.
	 */
	public enum ErrorCode {
	}
}
