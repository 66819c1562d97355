package hu.fenravo.zwanger.communication;

import hu.fenravo.zwanger.Utils;

import java.util.Comparator;

import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

/**
 * <code>JSONObjectComparator</code> compares two <code>JSONObject</code>s.
 */
public class JSONObjectComparator implements Comparator<JSONObject> {
	/**
	 * Keys in priority order. The prefix "n_" compares as int, "b_" as boolean, and any other key
	 * as a natural string. A key may be a pipe-separated path, and its prefix is also part of the
	 * first section name, for example "n_stats|count".
	 */
	private String keys[];
	private boolean desc;

	/**
	 * Constructor. Sets a key-array to know, what fields we will use and what priority they have.
	 * 
	 * @param keys an array of key names, which fields we will use and what priority they have.
	 */
	public JSONObjectComparator(boolean desc, String... keys) {
		super();
		this.keys = keys;
		this.desc = desc;
	}

	/**
	 * Compare two <code>JSONObject</code>s by mask array, given in the constructor.
	 * 
	 * @param lhs <code>JSONObject</code>, on the left-hand side.
	 * @param rhs <code> JSONObject</code>, on the right-hand side.
	 * @return 0 when they are same, otherwise a negative or positive value depending on the order.
	 *
	 */
	@Override
	public int compare(JSONObject lhs, JSONObject rhs) {

		// Without keys, all objects compare equal.
		if (this.keys == null || this.keys.length == 0)
			return 0;

		for (String key : keys) {
			if (key.startsWith("n_")) {
				// numeric
				try {
					// Values that do not parse as int skip this key and move on to the next one.
					int i1 = Integer.valueOf(this.readSectionField(lhs, key));
					int i2 = Integer.valueOf(this.readSectionField(rhs, key));
					if (i1 != i2)
						return (this.desc ? -1 : 1) * (i1 < i2 ? -1 : 1);
					else
						// we stop if we reach the last item
						if(key == keys[keys.length-1])
							return 0;
				} catch (NumberFormatException nfe) {
					// just do nothing, go to the next
				}
				
			} else if (key.startsWith("b_")) {
				// boolean
				boolean b1 = Boolean.valueOf(this.readSectionField(lhs,
						key));
				// When desc is false, an object whose value is true sorts ahead of one whose value
				// is false.
				boolean b2 = Boolean.valueOf(this.readSectionField(rhs,
						key));
				if (b1 != b2) {
					if (b1 && !b2)
						return (this.desc ? -1 : 1) * -1;
					else
						return (this.desc ? -1 : 1) * 1;
				} else
					// we stop if we reach the last item
					if(key == keys[keys.length-1])
						return 0;
			} else {
				// various
				String s1 = this.readSectionField(lhs, key);
				String s2 = this.readSectionField(rhs, key);
				// Empty, "null" or "0" values sort after the other object regardless of desc. Two of
				// them are equal, so the next key decides.
				boolean empty1 = s1==null || s1.length()==0 || "null".equalsIgnoreCase(s1) || "0".equalsIgnoreCase(s1);
				boolean empty2 = s2==null || s2.length()==0 || "null".equalsIgnoreCase(s2) || "0".equalsIgnoreCase(s2);
				if(empty1 && empty2)
					continue;
				if(empty1)
					return 1;
				if(empty2)
					return -1;
				
				int res = Utils.compareNatural(s1, s2, false, null);
				if(res!=0)
					return (this.desc ? -1 : 1) * res;
				else
					// we stop if we reach the last item
					if(key == keys[keys.length-1])
						return 0;
			}
		}

		return 0;
	}

	/**
	 * Reads data from given <code>JSONObject</code>, with path of key given by <code>section</code>-String. The
	 * <code>section</code>-String is a concatenation of section names, delimited by | (pipe char).
	 * 
	 * @param data <code>JSONObject</code>.
	 * @param section String to look for in <code>JSONObject</code>.
	 * @return String data, of given <code>JSONObject</code> by given <code>section</code>-String.
	 * 
	 */
	public String readSectionField(JSONObject data, String section) {
		// "a|b|c" reads field c of data.a.b. A missing section or last field prints the stack
		// trace and returns "".
		String sections[] = section.split("\\|");
		JSONObject act_data = data;
		for (int i = 0; i < sections.length - 1; i++)
			act_data = act_data.optJSONObject(sections[i], new JSONObject());
		String value = "";
		try {
			value = act_data.getString(sections[sections.length - 1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}
