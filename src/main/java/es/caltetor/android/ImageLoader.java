/*
 * Configures the process-wide Universal Image Loader once, with memory and disk caching and this
 * package's disk file naming.
 */
package es.caltetor.android;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the Universal Image Loader that AsyncLoadImageView uses, once per process.
 */
public class ImageLoader {

	public static void init(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The library instance is a singleton, so a repeated call returns here and keeps the first
		// configuration.
		if (imageLoader.isInited())
			return;

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The application context is used, so the singleton keeps no activity alive.
		imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.diskCacheFileNameGenerator(new ImageFileNameGenerator())
				.defaultDisplayImageOptions(options)
				.build());
	}
}
