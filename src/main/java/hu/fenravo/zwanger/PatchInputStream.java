/*
 * Wraps a stream so that skip repeats the inner stream's skip and sums the steps until the count
 * is reached.
 */
package hu.fenravo.zwanger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip goes on until the whole count is skipped or the stream stops moving,
 * where a plain network stream may skip less than asked.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			final long step = in.skip(n - skipped);
			// A zero step ends the loop, so the result can fall short of n.
			if (step == 0) {
				break;
			}
			skipped += step;
		}
		return skipped;
	}
}
