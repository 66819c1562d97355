/*
 * Downloads each given URL in the background and hands each response body to the worker listener,
 * which turns it into a JSONArray. The results keep the position of their URL, so a null slot
 * marks a null URL or a failed request. On the UI thread the completed listener receives the array
 * with connectionKey always false. Both setWorkerListener and setListener have to be called before
 * execute: with no worker nothing is fetched, and onPostExecute calls the listener without a null
 * check.
 */
package hu.fenravo.zwanger.communication;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.advanced.JSONArray;

/**
 * The AsyncFeedHandler fetches and processes the datas from remote server.
 *  
 */
public class AsyncFeedHandler extends AsyncTask<String, Integer, JSONArray[]> {
	
	public interface OnWorkerListener {
		public JSONArray onWorkerListener(String response);
	}

	
	public interface OnCompletedListener {
		public void onCompleted(JSONArray data[], boolean connectionKey);
	}
	
	
	private OnCompletedListener listener;
	private OnWorkerListener worker;

	
	public AsyncFeedHandler() {
		super();
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONArray[] doInBackground(String... sUrls) {
		JSONArray data[] = null;

		if(sUrls != null) {
			// Without a worker the array is empty, and the loop below does not run.
			data = new JSONArray[worker!=null ? sUrls.length : 0];

			for (int i = 0; worker!=null && i < sUrls.length; i++) {
				// A null URL leaves its slot null, and the indexes of the other results stay
				// unchanged.
				if (sUrls[i] == null) continue;
					
				// Each URL gets a new client, and the finally block shuts its connection manager
				// down on success and on failure alike.
				HttpClient client = new DefaultHttpClient();
				try {
					HttpGet get = new HttpGet(sUrls[i]);
					HttpResponse response = client.execute(get);
					HttpEntity responseEntity = response.getEntity();
		
					BufferedInputStream in = new BufferedInputStream(responseEntity.getContent());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						// Read bytes to the Buffer until there is nothing more
						// to read(-1).
						byte[] buf = new byte[1024];
						// read returns -1 at the end of the stream, and the loop copies the body
						// in chunks of up to 1024 bytes until then.
						int c = in.read(buf, 0, buf.length);
						while (c > -1) {
							out.write(buf, 0, c);
							c = in.read(buf, 0, buf.length);
						}
						out.flush();
					} catch (Exception e) {
						e.printStackTrace();
						// A body cut off by a read error is not parsed: the request has failed.
						throw e;
					}
					// The bytes are decoded with the platform default charset.
					String response_string = new String(out.toByteArray());
					in.close();
					out.close();

					JSONArray result = this.worker.onWorkerListener(response_string);
					data[i] = result;
				} catch (ClientProtocolException e) {
					Log.e("Zwanger-" + getClass().getSimpleName(), "Client error while executing request", e);
				} catch (IOException e) {
					Log.e("Zwanger-" + getClass().getSimpleName(), "IO error while executing request", e);
				} catch (Exception e) {
					Log.e("Zwanger-" + getClass().getSimpleName(), "Error while executing request", e);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}
		
		// Null is returned only when no URL array was passed.
		return data;
	}
	
	@Override
	protected void onPostExecute(JSONArray[] result) {
		super.onPostExecute(result);
		// A null result is replaced by an empty array, so the listener never receives null.
		if(result != null)
			this.listener.onCompleted(result, false);
		else
			this.listener.onCompleted(new JSONArray[0], false);
	}

	public OnWorkerListener getWorkerListener() {
		return worker;
	}

	public void setWorkerListener(OnWorkerListener worker) {
		this.worker = worker;
	}

	public OnCompletedListener getListener() {
		return listener;
	}


	public void setListener(OnCompletedListener listener) {
		this.listener = listener;
	}

}
