package hu.fenravo.zwanger.communication;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.MASTAdView.MASTAdView;
import com.MASTAdView.MASTAdViewCore;

import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;

import java.util.HashMap;
import java.util.Stack;

/**
 * The <code>AdLoader</code> fetches ad, then
 * replaces the query ad to the given view.
 *  
 */
public class AdLoader implements MASTAdViewCore.MASTOnAdDownload {
	
	public interface OnFetchingCompleteListener {
		public void onFetchingComplete(LinearLayout view, boolean hasData);
	}

	/**
	 * One pending request. idx is handed through to Utils.getAdView.
	 */
	private class AdsToLoad {
		public int[] 		data;
		public LinearLayout	root;
		public int			idx;

		public AdsToLoad(int[] data, LinearLayout root, int idx) {
			this.data = data;
			this.root = root;
			this.idx = idx;
		}
	}

	/**
	 * A Stack, so the newest request is served first. The stack object is also the lock and the
	 * wait/notify monitor.
	 */
	class AdsQueue {
		private Stack<AdsToLoad> adsToLoad = new Stack<AdsToLoad>();

		/**
		 * Remove old entries from queue.
		 * 
		 * @param view LinearLayout to clear
		 */
		public void clean(LinearLayout view) {
			synchronized (adsToLoad) {
				for (int i = 0; i < adsToLoad.size(); i++) {
					AdsToLoad recordToFetch = adsToLoad.get(i);
					if (recordToFetch.root == view) {
						adsToLoad.remove(i);
						// Step back, because remove shifts the next entry into slot i and it must
						// be checked too.
						i--;
					}
				}
			}
		}
	}

	/**
	 * The single worker thread that feeds queued requests to the UI thread. It is started on the
	 * first queueAd.
	 */
	class AdsLoader extends Thread {
		private boolean prepared = false;

		public void run() {
			try {
				while (true) {
					// thread waits until there are ads in the queue to be retrieved
					synchronized (adsQueue.adsToLoad) {
						// Checked under the lock, so a push from queueAd can't slip in before the
						// wait. Woken by notifyAll in queueAd; the size is checked again after waking.
						if (adsQueue.adsToLoad.size() == 0) {
							adsQueue.adsToLoad.wait();
						}
					}

					if (adsQueue.adsToLoad.size() != 0) {
						AdsToLoad adsToLoad;
						synchronized (adsQueue.adsToLoad) {
							// stopFetching or clean may have emptied the stack since the check above.
							if (adsQueue.adsToLoad.isEmpty()) continue;
							adsToLoad = adsQueue.adsToLoad.pop();
						}

						Activity a = (Activity) adsToLoad.root.getContext();

						if(!prepared) {
							// A thread may prepare its Looper only once, and a second call throws,
							// hence the flag.
							Looper.prepare();
							prepared = true;
						}
						
						Object tagging = adsToLoad.root.getTag();
						// The layout's tag holds the data of its latest loadAdvertisement call. An
						// entry whose data no longer matches has been superseded and is dropped.
						if(tagging != null &&
							Utils.isEquals((int[]) tagging, adsToLoad.data)){
		
							AdsDisplayer ad = new AdsDisplayer(adsToLoad.root, adsToLoad.idx, adsToLoad.data);
							a.runOnUiThread(ad);
						} else {
							Log.e("Zwanger" + getClass().getSimpleName(), "Idx missmatch: \""
									+ tagging + "\" <--> \"" + adsToLoad.idx + "\"!");
						}

					}

					// interrupted() clears the flag. An interrupt during wait() ends the loop
					// through InterruptedException instead.
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Runs on the UI thread. The layout's first child, if any, is passed to Utils.getAdView, and
	 * the contents are replaced only when a view comes back.
	 */
	class AdsDisplayer implements Runnable {

		LinearLayout root = null;
		int id = -1;
		int[] data = null;

		public AdsDisplayer(LinearLayout root, int id, int[] data) {
			this.root = root;
			this.id = id;
			this.data = data;
		}

		public void run() {

			View master = root.getChildCount() == 0 ? null : root.getChildAt(0);
			master = Utils.getAdView(master, root, (Activity) root
					.getContext(), data, AdLoader.this, id);

			if (master != null) {
				root.removeAllViews();
				root.addView(master);
			}
		}
	}

	AdsQueue adsQueue = new AdsQueue();
	AdsLoader adsLoaderThread = new AdsLoader();

	private HashMap<Integer, OnFetchingCompleteListener> listeners;

	public AdLoader() {
		// Below normal priority, so fetching yields to the UI thread.
		adsLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		listeners = new HashMap<Integer, AdLoader.OnFetchingCompleteListener>();
	}
	
	/**
	 * Loads an advertisement, to the given view.
	 * 
	 * @param adData the advertisement data
	 * @param view the view to place the fetched ad to
	 * @param idx the id of the ad
	 */
	public void loadAdvertisement(int[] adData, LinearLayout view, int idx) {
		if (adData == null) {
			Log.e("Zwanger" + this.getClass().getSimpleName(), "The data of ad is NULL!");
			return;
		}

		// The tag must be set before queueing, because the worker compares against it. The view
		// stays hidden until end() reports a good response.
		view.setTag(adData);
		view.setVisibility(View.GONE);
		queueAd(adData, view, idx);
	}

	/**
	 * Places an <code>AdsToLoad</code> to the queue (<code>AdLoader#adsQueue</code>)
	 * 
	 * @param adData the advertisement data
	 * @param view the view to place the fetched ad to
	 */
	private void queueAd(int[] adData, LinearLayout view, int idx) {
		// Drops earlier pending requests for the same view, so only the newest one is loaded.
		adsQueue.clean(view);
		AdsToLoad p = new AdsToLoad(adData, view, idx);
		synchronized (adsQueue.adsToLoad) {
			adsQueue.adsToLoad.push(p);
			adsQueue.adsToLoad.notifyAll();
		}

		// A thread can be started only once. After stopThread the state is no longer NEW, so this
		// AdLoader stops loading and a new one is needed.
		if(adsLoaderThread.getState() == Thread.State.NEW)
			adsLoaderThread.start();
	}

	/**
	 * Stops <code>AdsLoader</code> thread.
	 * Assures that the thread stops, in case
	 * of activity leaving etc. 
	 */
	public void stopThread() {
		adsLoaderThread.interrupt();
	}

	public void addListener(OnFetchingCompleteListener listener, int divId) {
		// One listener per id, and a later call replaces the earlier one. The lookup key is
		// adView.getId().
		listeners.put(divId, listener);
	}

	public void fireListener(LinearLayout view, boolean hasData, int divId) {
		OnFetchingCompleteListener listener = listeners.get(divId);
		if (listener != null)
			listener.onFetchingComplete(view, hasData);
	}

	public void stopFetching() {
		// Only discards pending requests. The thread and any display already posted keep running.
		synchronized (adsQueue) {
			synchronized (adsQueue.adsToLoad) {
				adsQueue.adsToLoad.clear();
			}
		}
	}

	
	/**
	 * Callback function of
	 * <code>com.MASTAdView.MASTAdViewCore.MASTAdView</code>
	 * Does nothing, here.
	 * 
	 * @param adView the ad viewer
	 */
	@Override
	public void begin(MASTAdView adView) {
		// do nothing
	}

	/**
	 * Callback function of
	 * <code>com.MASTAdView.MASTAdViewCore.MASTAdView</code>
	 * Sets <code>adView</code>'s tag visible,
	 * when everything is ok.
	 * 
	 * @param adView the ad viewer
	 */
	@Override
	public void end(final MASTAdView adView) {
		Log.w("Zwanger" + this.getClass().getSimpleName(), "end::GetLastResponse: " + adView.GetLastResponse());
		if (adView == null || adView.getTag() == null) {
			return;
		}

		// On no response, the server-unavailable text, or a tag that is not a LinearLayout, the
		// layout is hidden on the UI thread and listeners get false.
		if (adView.GetLastResponse() == null
				|| adView.GetLastResponse().contains(
						"No server is available to handle this request")
				|| !(adView.getTag() instanceof LinearLayout)) {


			Activity a = (Activity) ((LinearLayout) adView.getTag()).getContext();
			a.runOnUiThread(new Runnable() {
				public void run() {
					if (adView.getTag() instanceof LinearLayout) {
						((LinearLayout) adView.getTag()).setVisibility(View.GONE);
						if (!listeners.isEmpty()) {
							fireListener((LinearLayout) adView.getTag(),
									false, adView.getId());
						}
					}
				}
			});

			return;
		}

		((LinearLayout) adView.getTag()).setVisibility(View.VISIBLE);

		// Success path: the layout is shown on the calling thread and listeners get true.
		if (!listeners.isEmpty()) {
			fireListener((LinearLayout) adView.getTag(), true, adView.getId());
		}
	}

	/**
	 * Callback function of
	 * <code>com.MASTAdView.MASTAdViewCore.MASTAdView</code>
	 * Writes error message when downloading advertisement is fails,
	 * to logfile and gives it back to calling activity.
	 * 
	 * @param adView the ad viewer
	 * @param eventError the error message
	 */
	@Override
	public void error(final MASTAdView adView, String eventError) {
		Log.e("Zwanger" + this.getClass().getSimpleName(), "Error when downloding ad: " + eventError);
		if (adView == null || adView.getTag() == null) {
			return;
		} else {
			// Hides the layout only when it holds at most one child.
			if (((LinearLayout) adView.getTag()).getChildCount() <= 1) {
				Activity a = (Activity) ((LinearLayout) adView.getTag()).getContext();
				a.runOnUiThread(new Runnable() {
					public void run() {
						if (adView.getTag() instanceof LinearLayout) {
							((LinearLayout) adView.getTag()).startAnimation(AnimationUtils.loadAnimation(((LinearLayout) adView.getTag()).getContext(), R.anim.push_right_out));
							((LinearLayout) adView.getTag()).setVisibility(View.GONE);
							if (!listeners.isEmpty()) {
								fireListener((LinearLayout) adView.getTag(),
										false, adView.getId());
							}
						}
					}
				});
			}
		}
	}
}
