package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request, which is not served here. No service reads it.
 */
public class AdRequest {

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
