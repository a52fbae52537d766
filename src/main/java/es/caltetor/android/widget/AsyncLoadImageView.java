/*
 * Image view that hands loading a remote image by URL to the shared image loader instance,
 * optionally with a listener, and cancels its own pending display task when detached from the
 * window.
 */
package es.caltetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

// Caricamento asincrono immagine remota.
public class AsyncLoadImageView extends ImageView {

	public AsyncLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void displayImage(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling here stops a late load from still targeting this view after it has left the
		// window.
		ImageLoader.getInstance().cancelDisplayTask(this);
	}

	public void displayImage(String url, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, this, listener);
	}

}
