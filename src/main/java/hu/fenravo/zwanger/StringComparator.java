package hu.fenravo.zwanger;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		// Null or the text "null" in any case sorts first, and two of them are equal.
		if ((lhs == null) || ("null".equalsIgnoreCase(lhs))) {
			return ((rhs == null) || ("null".equalsIgnoreCase(rhs))) ? 0 : -1;
		}
		if ((rhs == null) || ("null".equalsIgnoreCase(rhs))) {
			return 1;
		}
		return Utils.compareNatural(lhs, rhs, false, null);
	}
}
