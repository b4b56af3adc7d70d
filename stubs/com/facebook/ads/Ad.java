// Stand-in for the Facebook Audience Network ad service, not the real SDK: an ad network with
// no ad to give. Only the members this app calls.
package com.facebook.ads;

public interface Ad {
}
