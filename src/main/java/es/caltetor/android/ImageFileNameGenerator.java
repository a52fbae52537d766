package es.caltetor.android;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * The Class ImageFileNameGenerator. It is responsible to provide the filename
 * for a given image uri when a cached copy of the image is stored on the
 * filesystem. This implementation returns the MD5 of the whole uri.
 */
public class ImageFileNameGenerator implements FileNameGenerator {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String generate(String imageUri) {
		// The whole uri is hashed, so .../a/logo.png and .../b/logo.png keep their own cached files.
		return new Md5FileNameGenerator().generate(imageUri);
	}
}
