// Stand-in for Google Play services' Api, which can't be had here: a service a GoogleApiClient
// connects to.
package com.google.android.gms.common.api;

public final class Api {
    public Api(String name) {
    }
}
