package es.caltetor.android;

import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * The Class ImageFileNameGenerator. It is responsible to provide the filename
 * for a given image uri when a cached copy of the image is stored on the
 * filesystem. This implementation returns the last element of the uri path.
 */
public class ImageFileNameGenerator implements FileNameGenerator {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String generate(String imageUri) {
		// Only the last path segment is kept. For example, .../a/logo.png and .../b/logo.png both
		// give logo.png and share one cached file.
		Uri uri = Uri.parse(imageUri);
		return uri.getLastPathSegment();
	}
}
