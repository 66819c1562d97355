/*
 * Maps each app section key to a pair of integer tags that is handed to the advertisement loader,
 * as the names page does with KEY_NAMES; every pair shares its first value and differs only in the
 * second.
 */
package hu.fenravo.zwanger.entities;

import java.util.HashMap;

public class AdvertisementTags {
	
	public static final String KEY_ABOUT = "about";
	public static final String KEY_NAMES = "names";
	public static final String KEY_CALENDAR = "calendar";
	public static final String KEY_HOME = "home";
	public static final String KEY_ANSWERS = "answers";
	
	/**
	 * Shared static map filled once when the class loads; callers look up a section key and get
	 * its two-element array.
	 */
	public static final HashMap<String, int[]> mOceanTags = new HashMap<String, int[]>();
	
	static {
		mOceanTags.put(AdvertisementTags.KEY_ABOUT, new int[] { 23303, 110467 });
		mOceanTags.put(AdvertisementTags.KEY_NAMES, new int[] { 23303, 110468 });
		mOceanTags.put(AdvertisementTags.KEY_CALENDAR, new int[] { 23303, 110469 });
		mOceanTags.put(AdvertisementTags.KEY_HOME, new int[] { 23303, 110470 });
		mOceanTags.put(AdvertisementTags.KEY_ANSWERS, new int[] { 23303, 110471 });
	}
}
