/*
 * Shows a sectioned list of suggested shopping items loaded from the URL in the launching intent,
 * and lets the user add them to the stored shopping list. A LaunchActivity hosts it and must call
 * setMainActivity first. That call registers this activity for its advertisement slot, starts
 * reading the URL with this activity passed in, and remembers the tab. onCompleted flattens the
 * feed's categories into one row per product for ShoppingListAdapter. Tapping a row that is not
 * yet stored saves it through ShopListManager and opens the cart editor, as the header button also
 * does.
 */
package hu.fenravo.zwanger.answers.shoppinglist;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.answers.shoppinglist.edit.EditCartListActivity;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;
import hu.fenravo.zwanger.view.PinnedHeaderListView;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class ShoppingListActivity extends ListActivity implements IRefererToMainActivity,
        AsyncFeedHandler.OnCompletedListener, View.OnClickListener, AdLoader.OnFetchingCompleteListener {

    /**
     * Identifies this activity's advertisement request, so the listener registration and the
     * loader call in setMainActivity share one slot.
     */
    private static final int ADV_ID = 6566;

    public static final String EXTRA_URL_STR = "hu.fenravo.zwanger.answers.shoppinglist.ShoppingListActivity::EXTRA_URL_STR";
    public static final String EXTRA_TITLE_STR = "hu.fenravo.zwanger.answers.shoppinglist.ShoppingListActivity::EXTRA_TITLE_STR";
    public static final String EXTRA_ICON_INT = "hu.fenravo.zwanger.answers.shoppinglist.ShoppingListActivity::EXTRA_ICON_INT";

    /**
     * Stays null until setMainActivity runs; the menu key, the data callback and navigation all go
     * through it.
     */
    private LaunchActivity mainActivity;
    private String url;
    private ShoppingListAdapter adapter;
    private PinnedHeaderListView shopList;
    /**
     * Resource id received from the host and passed back when the cart editor is opened.
     */
    private int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_list);

        final Intent i = getIntent();
        // The layout's button is made visible here and leads straight to the cart editor.
        findViewById(R.tip_list.button).setVisibility(View.VISIBLE);
        findViewById(R.tip_list.button).setOnClickListener(this);
        findViewById(R.tip_list.button).setOnTouchListener(Utils.touchListener);

        adapter = new ShoppingListAdapter(this);

        shopList = (PinnedHeaderListView) getListView();

        shopList.setAdapter(adapter);
        // The adapter also listens to scrolling so it can reposition the pinned section header.
        shopList.setOnScrollListener(adapter);
        shopList.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_section,
                shopList, false));

        // The URL is only stored here; loading starts in setMainActivity, once the host is known.
        url = i.getStringExtra(EXTRA_URL_STR);

        ((TextView) findViewById(R.tip_list.pageTitle)).setText(i.getStringExtra(EXTRA_TITLE_STR));

        ((TextView) findViewById(R.tip_list.pageTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.checklist_checklist, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        GAEntity.trackPageView(GAEntity.PageView_Tips_Checklist);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the menu key is passed on to the host, and returning false leaves every key
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mainActivity.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setMainActivity(Activity activity, int resId) {
        // The listener is registered only on the first call, but every call reloads the feed and
        // the advertisement.
        if (mainActivity == null) {
            mainActivity = (LaunchActivity) activity;
            mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
        }
        mainActivity.startReading(this, url);
        mainActivity.getAdvertisementLoader().loadAdvertisement(
                AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_ANSWERS), (LinearLayout)findViewById(R.tip_list.advCradle), ADV_ID);
        tab = resId;
    }


    @Override
    public void onCompleted(JSONArray[] list, boolean local) {

        if (Utils.isListEmpty(list)) {
            mainActivity.showErrorDialog();
        } 
        else {
            // Expected shape: the first array, its first object, then items.item as the list of
            // categories, each with a title and a description. If any level is missing, categories
            // stays null and the adapter receives an empty array.
            final JSONArray data = list[0];
            JSONObject element = null;
            
            if (data != null) {
                element = data.optJSONObject(0);
            }

            JSONObject items = null;
            
            if (element != null) {
                items = element.optJSONObject("items");
            }

            JSONArray categories = null;
            
            if (items != null) {
                categories = items.optJSONArray("item");
            }
            
            // A single category arrives as an object instead of an array.
            if (categories == null && items != null && items.optJSONObject("item") != null) {
                categories = new JSONArray().put(items.optJSONObject("item"));
            }
            
            final int clen = (categories != null ? categories.length() : 0);
            JSONArray shopItems = new JSONArray();
            
            // Flattens the categories into one object per product with category and title fields,
            // kept in feed order so the rows of one category stay adjacent, which the section
            // indexer relies on. For example, a category titled Baby with descriptions Bottle and
            // Diaper gives two rows, both with category Baby.
            for (int i = 0; i < clen; i++) {
                JSONObject o = categories.optJSONObject(i);
                JSONArray descriptions = o.optJSONArray("description");
                // A single product arrives as a lone text instead of an array.
                if (descriptions == null && o.has("description")) {
                    descriptions = new JSONArray().put(o.opt("description"));
                }
                String category = o.optString("title");
                
                for (int j = 0, jlen = (descriptions != null ? descriptions.length() : 0); j < jlen; j++) {

                    try {
                        JSONObject ob = new JSONObject();
                        ob.put("category", category);
                        ob.put("title", descriptions.optString(j));
                        shopItems.put(ob);
                    } catch (JSONException ex) {
                        Log.e("Zwanger" + this.getClass().getSimpleName(),
                                "Can not create a JSONObject", ex);
                    }
                }
            }
            // add replaces the adapter's data rather than appending to it; the list then scrolls
            // back to the top.
            adapter.add(shopItems);
            shopList.setSelection(0);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        GAEntity.trackClickEvent(GAEntity.Event_Tips_Checklist_Title, GAEntity.Event_Tips_Checklist_AddItem);
        JSONObject object = (JSONObject) adapter.getItem(position);
        // Rows already stored are ignored; the check compares the row's full JSON text with each
        // stored line.
        if (!ShopListManager.contains(getApplicationContext(), object)) {
            ShopListManager.add(getApplicationContext(), (JSONObject) adapter.getItem(position));
            ((TextView) v.findViewById(R.check_list_item.text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            goToEditCartList();
        }
    }

    private void goToEditCartList() {
        // Opens the cart editor through the host, under the remembered tab.
        mainActivity.loadPage(EditCartListActivity.class, null, EditCartListActivity.class
                .getName() + ":://editCart", tab);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.tip_list.button) {
            goToEditCartList();
        }
    }

    @Override
    public void onFetchingComplete(LinearLayout root, boolean responded) {
        // Shows the advertisement area only when the loader reports a response.
        if (responded) {
            root.findViewById(R.tip_list.advCradle).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.tip_list.advCradle).setVisibility(View.GONE);
        }
    }
}
