/*
 * Holds the web addresses the app reads its feeds, shop and contact pages, sponsor data and
 * link-shortening request from.
 */
package hu.fenravo.zwanger.entities;

public class Feeds {

	public static final String BITLY_TEMPLATE = "http://api.bit.ly/shorten?version=2.0.1&longUrl=%@&login=example_user&apiKey=YOUR_BITLY_API_KEY&format=xml";
	public static final String FEED_TIP_CATEGORIES = "http://feeds.example/web/iapp_cat_questions.htm";
	public static final String FEED_ORDER_BOX = "http://feeds.example/iapp_bestel.htm";
	/**
	 * The names page appends a query to this address to choose the gender list, "?dbid=J" for boys
	 * and "?dbid=M" for girls.
	 */
	public static final String FEED_BABY_NAMES = "http://feeds.example/web/iapp_names.htm";
	public static final String FEED_TOP_GIRL_NAMES = "http://feeds.example/iapp_girlnames_top.htm";
	public static final String FEED_TOP_BOY_NAMES = "http://feeds.example/iapp_boynames_top.htm";
	public static final String FEED_WEEK_INFO = "http://feeds.example/web/iapp_zwa_kal.htm";
	/**
	 * The %d slot takes a week number when formatted with String.format, for example 12 gives a
	 * path ending in Week-12.htm.
	 */
	public static final String FEED_LINK_TEMPLATE = "http://feeds.example/Zwanger-zijn/Zwangerkalender/Zwangerkalender/Week-%d.htm";
	public static final String FEED_CONTACT = "http://feeds.example/iapp_contact.htm";
	public static final String FEED_SPONSOR = "http://sponsor.example/app_sponsor.xml";
	public static final String MAGAZINES_URL = "http://magazines.example/";
}
