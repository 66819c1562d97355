package hu.fenravo.zwanger.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import hu.fenravo.zwanger.PatchInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.PriorityQueue;

import org.json.advanced.JSONObject;
import org.xml.sax.XMLReader;

public class ShareUtils {

	/**
	 * Converts an article body to text for email. Each image is replaced by its source URL. For
	 * each image, a local file URI, or the original URI, is added to uris for attaching.
	 */
	public static final Spanned getEmailItemFromArticleItem(String itemBody, JSONObject chapterItem, final Context context,
			final ArrayList<Uri> uris) {
		// Carries each image source from getDrawable to the tag handler.
		final PriorityQueue<String> images = new PriorityQueue<String>();
		return Html.fromHtml(itemBody, new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				images.add(source);
				File imgFile = getFile(source, context);
				// getFile returns null only when it fails before naming the local file.
				if (imgFile != null) {
					Uri imgUri = Uri.parse("file://" + imgFile.getAbsolutePath());
					uris.add(imgUri);
				} else {
					uris.add(Uri.parse(source));
				}

				return null;
			}
		}, new Html.TagHandler() {

			@Override
			public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
				if (opening && tag.equals("img")) {
					// Removes the last character, the image placeholder, and writes the source URL
					// in its place.
					output.delete(output.length() - 1, output.length());
					String url = images.poll();
					output.append(url);
					output.setSpan(new SpannableString(""), output.length() - url.length(), output.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}

		});
	}

	/**
	 * Caches a download in the app's private files as the last path segment plus "_img", for
	 * example ".../pics/b.jpg" becomes "b.jpg_img". An existing file is reused without fetching.
	 * Errors are printed and swallowed, so the returned file may not exist; a download cut off by
	 * an error is deleted, so it is not reused.
	 */
	private static File getFile(String urlStr, Context context) {
		File file = null;
		InputStream input = null;
		OutputStream out = null;
		try {
			String name = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
			name += "_img";
			file = context.getFileStreamPath(name);

			if (!file.exists()) {
				URL url = new URL(urlStr);
				input = new PatchInputStream(url.openStream());
				out = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the copy.
				while ((len = input.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null) {
					out.close();
					file.delete();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception closing) {
				closing.printStackTrace();
			}
		}
		return file;
	}
}
