/* Stand-in for the legacy AdMob SDK's AdRequest: only its Gender. */
package com.google.ads;

public class AdRequest {
    public enum Gender { UNKNOWN, MALE, FEMALE }
}
