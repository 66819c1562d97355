package hu.fenravo.zwanger;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		String left = lhs;
		String right = rhs;
		// Null or the text "null" in any case sorts first, and two of them are equal.
		if ((left == null) || ("null".equalsIgnoreCase(left))) {
			return ((right == null) || ("null".equalsIgnoreCase(right))) ? 0 : -1;
		}
		if ((right == null) || ("null".equalsIgnoreCase(right))) {
			return 1;
		}
		return Utils.compareNatural(left, right, false, null);
	}
}
