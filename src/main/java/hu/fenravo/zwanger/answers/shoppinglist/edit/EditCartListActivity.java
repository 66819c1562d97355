/*
 * Shows the saved shopping list grouped by category and lets the user add a custom product, remove
 * selected products and share the list as text through an app chooser. Every change is written
 * through ShopListManager and then readData reloads the whole list, sorts it by category and hands
 * it to EditCartListAdapter. The edit button switches the adapter in and out of select mode, and
 * confirming a removal comes back through onRemoveItems. mainActivity is set only in
 * setMainActivity, so menu key forwarding and ad loading depend on that call having happened
 * first.
 */
package hu.fenravo.zwanger.answers.shoppinglist.edit;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.answers.shoppinglist.ShopListManager;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.communication.AsyncFeedHandler;
import hu.fenravo.zwanger.communication.JSONObjectComparator;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;
import hu.fenravo.zwanger.entities.OnBackkeyListenerActivity;
import hu.fenravo.zwanger.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class EditCartListActivity extends ListActivity implements IRefererToMainActivity,
    OnBackkeyListenerActivity, AsyncFeedHandler.OnCompletedListener, View.OnClickListener,
    EditCartListAdapter.OnRemoveItemsListener, AdLoader.OnFetchingCompleteListener {

  /**
   * The same id is used both to register this screen as a listener and to request its ad, which
   * ties the fetch result to this screen's ad slot.
   */
  private static final int ADV_ID = 6666;
  /**
   * The values are inserted without escaping, so the title must already be escaped. For example,
   * the name a"b becomes a\"b and gives {"category":" <custom>","title":"a\"b"}.
   */
  private static final String PRODUCT_TEMPLATE = "{\"category\":\"%s\",\"title\":\"%s\"}";
  private LaunchActivity mainActivity;
  private EditCartListAdapter adapter;
  private PinnedHeaderListView shopList;
  private ImageButton addCustomButton;
  private Button shareButton;
  private Button editButton;
  private EditText customProductField;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_cart_list);

    customProductField = (EditText) findViewById(R.edit_cart_list.customProductField);
    addCustomButton = (ImageButton) findViewById(R.edit_cart_list.addCustomButton);
    shareButton = (Button) findViewById(R.edit_cart_list.shareButton);
    editButton = (Button) findViewById(R.edit_cart_list.editButton);

    adapter = new EditCartListAdapter(this, this);
    shopList = (PinnedHeaderListView) getListView();
    shopList.setAdapter(adapter);
    shopList.setOnScrollListener(adapter);
    shopList.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_section, shopList, false));

    addCustomButton.setVisibility(View.VISIBLE);
    addCustomButton.setOnClickListener(this);
    addCustomButton.setOnTouchListener(Utils.touchListener);

    shareButton.setVisibility(View.VISIBLE);
    shareButton.setOnClickListener(this);
    shareButton.setOnTouchListener(Utils.touchListener);

    editButton.setVisibility(View.VISIBLE);
    editButton.setOnClickListener(this);
    editButton.setOnTouchListener(Utils.touchListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    GAEntity.trackPageView(GAEntity.PageView_Tips_Checklist_ShoppingList);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the menu key is forwarded to the main activity, and false is returned for every key, so
    // the event is never reported as handled here.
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
  public void setMainActivity(Activity activity, int tabSelection) {
    // The ad listener is registered only on the first call, but the ad request and the data reload
    // run on every call.
    if (mainActivity == null) {
      mainActivity = (LaunchActivity) activity;
      mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
    }
    mainActivity.getAdvertisementLoader().loadAdvertisement(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_ANSWERS), (LinearLayout) findViewById(R.edit_cart_list.advCradle), ADV_ID);
    readData();
  }

  /**
   * Replaces the adapter's whole content. addAll reallocates the check and selection flags, so
   * every reload clears them all.
   */
  private void readData() {
    ArrayList<JSONObject> data = ShopListManager.readAll(getApplicationContext());
    Collections.sort(data, new JSONObjectComparator(false, "category"));

    adapter.addAll(data);
    // Scrolls back to the first row after each reload.
    shopList.setSelection(0);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.edit_cart_list.addCustomButton) {
      GAEntity.trackClickEvent(GAEntity.Event_Tips_Checklist_Title, GAEntity.Event_Tips_ShoppingList_AddCustom);

      String name = customProductField.getText().toString();
      // Empty input is ignored and leaves everything unchanged.
      if (!TextUtils.isEmpty(name)) {
        JSONObject object;
        try {
          // escape backslashes and quotes so the name stays a valid JSON string value
          String escapedName = name.replace("\\", "\\\\").replace("\"", "\\\"");
          // A space is put in front of the category and stays in the stored value. Section headers
          // trim it when they display it.
          object = new JSONObject(String.format(PRODUCT_TEMPLATE, " " + getString(R.string.shopCustomCategory), escapedName));
        } catch (JSONException e) {
          Log.e("Zwanger" + getClass().getSimpleName(), "Can not add the custom product: " + name, e);
          return;
        }

        // If ShopListManager already reports the product, nothing happens and the typed text stays
        // in the field.
        if (!ShopListManager.contains(getApplicationContext(), object)) {
          ShopListManager.add(getApplicationContext(), object);

          // The field loses focus first, and the keyboard is hidden 400 ms later by the posted
          // runnable.
          customProductField.clearFocus();
          customProductField.postDelayed(new Runnable() {

            @Override
            public void run() {
              InputMethodManager keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
              keyboard.hideSoftInputFromWindow(customProductField.getWindowToken(), 0);
            }
          }, 400);

          // The field is cleared before the reload, so the next entry starts empty.
          customProductField.setText("");
          readData();
        }
      }
    } else if (view.getId() == R.edit_cart_list.editButton) {
      // A tap while in select mode confirms the removal. doRemove calls onRemoveItems, which
      // leaves select mode and reloads, so only the button needs resetting here.
      if (adapter.isInSelectMode()) {
        adapter.doRemove();
        editButton.setText(R.string.buttonEditText);
        editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_pencil, 0);
      } else {
        editButton.setText(R.string.buttonRemoveText);
        editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_delete, 0);
        adapter.enterSelectMode();
      }
    } else if (view.getId() == R.edit_cart_list.shareButton) {
      GAEntity.trackPageView(GAEntity.PageView_Tips_Checklist_ShoppingList_Share_Email);

      // The shared text is built from the stored list, read again, not from the sorted rows in the
      // adapter. For example, the titles Milk and Eggs give two bullet lines followed by one extra
      // break.
      ArrayList<JSONObject> data = ShopListManager.readAll(getApplicationContext());
      // Builds one bullet line per title, escaped as HTML text. Html.fromHtml later turns the <br>
      // tags into line breaks.
      StringBuffer sb = new StringBuffer(500);
      for (int i = 0, length = data.size(); i < length; i++) {
        JSONObject product = data.get(i);
        sb.append("\t\u25cf ").append(TextUtils.htmlEncode(product.optString("title"))).append("<br>");
      }
      sb.append("<br>");

      final Intent intent = new Intent(Intent.ACTION_SEND);
      // The message goes in EXTRA_TEXT as the Spanned result of fromHtml. The
      // shareEmailShopMessageText resource supplies the format and receives the list through its
      // placeholder.
      intent.setType("application/octet-stream");
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareEmailShopSubjectText));
      intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(getString(R.string.shareEmailShopMessageText), sb.toString())));
      startActivity(Intent.createChooser(intent, getString(R.string.selectApplication)));
    }
  }

  @Override
  public void onCompleted(JSONArray[] response, boolean success) {
    // not used
  }

  @Override
  public void onRemoveItems(String[] items) {
    // Deletes the given titles from storage and then resets and reloads the adapter.
    // exitSelectMode clears the selection flags before readData reallocates them.
    ShopListManager.remove(getApplicationContext(), items);
    adapter.exitSelectMode();
    readData();
  }

  @Override
  public boolean onBackkeyEventHandled() {
    // Returns true only when the back press just closed select mode, so the caller does its own
    // back handling in every other case.
    boolean eventHandled = false;
    if (adapter.isInSelectMode()) {
      adapter.exitSelectMode();
      editButton.setText(R.string.buttonEditText);
      editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_pencil, 0);
      eventHandled = true;
    }
    return eventHandled;
  }

  @Override
  public void onFetchingComplete(LinearLayout advCradle, boolean success) {
    if (success) {
      // findViewById also matches the view itself, so when the given layout is the cradle, that
      // layout is shown or hidden directly.
      advCradle.findViewById(R.edit_cart_list.advCradle).setVisibility(View.VISIBLE);
    } else {
      advCradle.findViewById(R.edit_cart_list.advCradle).setVisibility(View.GONE);
    }
  }
}
