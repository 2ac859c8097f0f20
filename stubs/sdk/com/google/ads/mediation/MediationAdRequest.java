/* Stand-in for the legacy AdMob SDK's MediationAdRequest: the request's gender, or null. */
package com.google.ads.mediation;

import com.google.ads.AdRequest;

public class MediationAdRequest {
    private final AdRequest.Gender gender;

    public MediationAdRequest(AdRequest.Gender gender) {
        this.gender = gender;
    }

    public AdRequest.Gender getGender() {
        return gender;
    }
}
