// Stand-in for Google UMP's ConsentRequestParameters: an empty request built by its Builder.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
