/*
 * Serves a categories feed and two category pages, opens the tips section with menu(2), and checks
 * the category list, a tip list with its share chooser, the shopping list, the cart and the error
 * dialog for a failed feed. Rows are read through row(), which asks the top page's list adapter
 * for a fresh view. They are tapped through tap(), which clicks that view and runs pending work.
 * The cart lives in ShopListManager's storage, so tests fill it before start and read it back with
 * cart().
 */
package hu.fenravo.zwanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import hu.fenravo.zwanger.answers.AnswersListActivity;
import hu.fenravo.zwanger.answers.order.OrderActivity;
import hu.fenravo.zwanger.answers.shoppinglist.ShopListManager;
import hu.fenravo.zwanger.answers.shoppinglist.ShoppingListActivity;
import hu.fenravo.zwanger.answers.shoppinglist.ShoppingListAdapter;
import hu.fenravo.zwanger.answers.shoppinglist.edit.EditCartListActivity;
import hu.fenravo.zwanger.answers.tiplist.TipListActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.advanced.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TipsTest extends AppTestCase {

	@Before
	public void serveTips() throws IOException {
		final StringBuilder categories = new StringBuilder("<items>");
		// Each item's description names its page as the lower-cased title plus .htm, so Voeding
		// points at voeding.htm; only the Voeding and Uitzetlijst pages get bodies.
		for (String title : new String[] { "Voeding", "Nieuws", "Sport", "Gevoel", "Seks", "Reizen", "Uitzetlijst" }) {
			categories.append("<item><title>").append(title).append("</title><description>http://feeds.example/web/")
					.append(title.toLowerCase()).append(".htm</description></item>");
		}
		feed("feeds.example/web/iapp_cat_questions.htm", categories.append("</items>").toString());
		// The CDATA keeps the bold tags, which the opened tip shows stripped.
		feed("feeds.example/web/voeding.htm", "<items><item><title>Foliumzuur</title>"
				+ "<description><![CDATA[Slik <b>foliumzuur</b> tot week 10.]]></description></item>"
				+ "<item><title>Vis</title><description>Eet twee keer per week vis.</description></item></items>");
		// Three sections with two, two and one products give five rows, and the section title
		// shows only on each section's first row.
		feed("feeds.example/web/uitzetlijst.htm", "<items><item><title>Verzorging</title><description>Luiers</description>"
				+ "<description>Badje</description></item><item><title>Babykamer</title><description>Commode</description>"
				+ "<description>Bedje</description></item><item><title>Kleding</title><description>Romper</description></item></items>");
	}

	private ListView list() {
		return (ListView) top().findViewById(android.R.id.list);
	}

	private View row(int position) {
		// The view comes fresh from the adapter, so rows the list has not laid out can still be
		// read.
		return list().getAdapter().getView(position, null, list());
	}

	private String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private void tap(int position) {
		list().performItemClick(row(position), position, position);
		idle();
	}

	private static List<JSONObject> cart() {
		return ShopListManager.readAll(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theCategoriesAreTheKnownTipsWithTheirIconsThenOrderAndMagazines() {
		start();
		menu(2);
		assertTrue(top() instanceof AnswersListActivity);
		// There are eight rows from seven fed categories: six rows carry category icons and
		// positions 6 and 7 carry the default icon. The titles come from the tip01 to tip08
		// strings rather than from the fed titles.
		assertEquals(8, list().getCount());
		final int[] titles = { R.string.tip01, R.string.tip02, R.string.tip03, R.string.tip04, R.string.tip05, R.string.tip06,
				R.string.tip07, R.string.tip08 };
		final int[] icons = { R.drawable.checklist_nutrition, R.drawable.checklist_sport, R.drawable.checklist_feel,
				R.drawable.checklist_sex, R.drawable.checklist_travel, R.drawable.checklist_checklist,
				R.drawable.checklist_default, R.drawable.checklist_default };
		for (int i = 0; i < titles.length; i++) {
			final TextView text = (TextView) row(i).findViewById(R.answers_list_item.text);
			assertEquals(top().getString(titles[i]), text.getText().toString());
			assertEquals(icons[i], shadowOf(text.getCompoundDrawables()[0]).getCreatedFromResId());
		}

		// Position 7 opens the magazines site in another app, and position 6 opens OrderActivity.
		tap(7);
		assertEquals("http://mobile.magazines.example/",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		tap(6);
		assertTrue(top() instanceof OrderActivity);
	}

	@Test
	public void aCategoryShowsItsTipsAndSharesTheOpenOne() {
		start();
		menu(2);
		tap(0);
		assertTrue(top() instanceof TipListActivity);
		assertEquals("Voeding", text(R.tip_list.pageTitle));
		assertEquals(2, list().getCount());
		assertEquals("Foliumzuur", rowText(0, R.tip_list_item_01.text));
		// The share button stays hidden until a tip is opened.
		assertEquals(View.GONE, top().findViewById(R.tip_list.button).getVisibility());

		tap(0);
		// The opened row shows the title and the description on two lines, with the markup gone.
		assertEquals("Foliumzuur\nSlik foliumzuur tot week 10.", rowText(0, R.tip_list_item_02.text));
		click(R.tip_list.button);
		final AlertDialog chooser = dialog();
		assertEquals(top().getString(R.string.shareTitle), shadowOf(chooser).getTitle().toString());
		// Position 3 is the email item, and the id is the app's own email menu constant.
		chooser.getListView().performItemClick(null, 3, LaunchActivity.CM_EMAIL_MENU_ITEM);
		idle();
		final Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Voeding", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Slik foliumzuur tot week 10."));
	}

	@Test
	public void theShoppingListPutsATappedProductInTheCart() {
		start();
		menu(2);
		tap(5);
		assertTrue(top() instanceof ShoppingListActivity);
		assertEquals(5, list().getCount());
		assertEquals("Verzorging", rowText(0, R.list_section.section));
		assertEquals("Luiers", rowText(0, R.check_list_item.text));
		assertEquals(View.GONE, row(1).findViewById(R.list_section.section).getVisibility());
		assertEquals("Babykamer", rowText(2, R.list_section.section));
		assertEquals("Romper", rowText(4, R.check_list_item.text));
		// Position 3 is Bedje in the Babykamer section, and getItemsInRange gives every product of
		// that section.
		assertEquals(Arrays.asList("Commode", "Bedje"), ((ShoppingListAdapter) list().getAdapter()).getItemsInRange(3));

		// Tapping Commode at position 2 stores it in the cart and opens the cart page.
		tap(2);
		assertEquals("Commode", cart().get(0).optString("title"));
		assertTrue(top() instanceof EditCartListActivity);
		key(KeyEvent.KEYCODE_BACK);
		click(R.tip_list.button);
		assertTrue(top() instanceof EditCartListActivity);
	}

	@Test
	public void aShoppingListFeedWithoutProductsShowsAnEmptyList() throws IOException {
		// A JSON body whose items object is empty replaces the XML page from the setup, and it
		// must give an empty list rather than an error.
		feed("feeds.example/web/uitzetlijst.htm", "{\"items\":{}}");
		start();
		menu(2);
		tap(5);
		assertTrue(top() instanceof ShoppingListActivity);
		assertEquals(0, list().getCount());
	}

	@Test
	public void theCartSortsTakesTypedProductsOnceTicksRemovesAndMails() {
		// The angle brackets check that a title reaches the mail body as typed.
		ShopListManager.add(RuntimeEnvironment.getApplication(), new JSONObject().put("category", "Verzorging").put("title", "Luiers <maat 1>"));
		ShopListManager.add(RuntimeEnvironment.getApplication(), new JSONObject().put("category", "Babykamer").put("title", "Bedje"));
		start();
		menu(2);
		tap(5);
		click(R.tip_list.button);
		// The empty name is not added and the second Slab makes no second entry, so the cart shows
		// Slab, Bedje and Luiers: three rows.
		for (String product : new String[] { "Slab", "", "Slab" }) {
			type(R.edit_cart_list.customProductField, product);
			click(R.edit_cart_list.addCustomButton);
		}
		assertEquals(3, list().getCount());
		final String custom = top().getString(R.string.shopCustomCategory);
		// Typed products go under the custom category, which is listed before Babykamer and
		// Verzorging.
		assertEquals(custom, rowText(0, R.list_section.section));
		assertEquals("Slab", rowText(0, R.edit_cart_list_item.title));
		assertEquals("Babykamer", rowText(1, R.list_section.section));
		assertEquals("Luiers <maat 1>", rowText(2, R.edit_cart_list_item.title));

		final ToggleButton bought = (ToggleButton) row(1).findViewById(R.edit_cart_list_item.checker);
		bought.performClick();
		// The tick is read from a new row view, so it is kept in the adapter's data and not only
		// in the clicked view.
		assertTrue(((ToggleButton) row(1).findViewById(R.edit_cart_list_item.checker)).isChecked());

		click(R.edit_cart_list.editButton);
		// Back first ends edit mode, after which the selectors hide, and it leaves the page open.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue("the cart leaves edit mode first", top() instanceof EditCartListActivity);
		assertEquals(View.GONE, row(0).findViewById(R.edit_cart_list_item.selector).getVisibility());
		click(R.edit_cart_list.editButton);
		((CheckBox) row(0).findViewById(R.edit_cart_list_item.selector)).performClick();
		// The second edit click ends edit mode and removes the ticked rows; Slab is selected, so
		// the cart goes from three products to two.
		click(R.edit_cart_list.editButton);
		assertEquals(2, cart().size());
		assertNull(cart().stream().filter(product -> product.optString("title").equals("Slab")).findAny().orElse(null));

		click(R.edit_cart_list.shareButton);
		final Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		final String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Luiers <maat 1>") && body.contains("Bedje"));
	}

	@Test
	public void aCategoriesFeedThatFailsShowsTheErrorDialog() throws IOException {
		// With the server stopped, the categories feed fails; finally restarts the server for the
		// tests that follow.
		server.stop();
		try {
			start();
			menu(2);
			assertEquals(top().getString(R.string.errorNotFoundText), message(dialog()));
		} finally {
			startServer();
		}
	}
}
