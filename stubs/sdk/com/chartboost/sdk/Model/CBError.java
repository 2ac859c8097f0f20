/* Stand-in for the Chartboost SDK's error kinds. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { INTERNAL, NO_AD_FOUND }
}
