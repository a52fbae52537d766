package es.caltetor.android;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs asyncOnChange on the main thread after the current change has been handled, so views that
 * observe the same adapter (such as its ViewPager) are already up to date.
 */
public abstract class AsyncChangeDatasetObserver extends DataSetObserver {
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				asyncOnChange();
			}
		});
	}

	public abstract void asyncOnChange();
}
