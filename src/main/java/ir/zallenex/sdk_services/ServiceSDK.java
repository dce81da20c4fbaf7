/*
 * Holds the library's application Context in a static field and sets up the global image loader.
 * init must run before getContext, or getContext throws.
 */
package ir.zallenex.sdk_services;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ServiceSDK {
    private static Context libContext;

    public static Context getContext() {
        if (libContext == null) {
            throw new NullPointerException("context is null. please init our libraries in your application class.");
        }
        return libContext;
    }

    public static void init(Context context) {
        ServiceSDK.libContext = context;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context)); // the static map's loader
    }
}
