// Stand-in for Google's ad size (not rebuilt): only the banner size that the app names.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
