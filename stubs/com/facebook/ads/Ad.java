// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): the type of every ad.
package com.facebook.ads;

public interface Ad {
}
