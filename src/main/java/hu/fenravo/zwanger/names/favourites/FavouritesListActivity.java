/*
 * Shows the saved boy and girl favourite names in a two-tab list, adds a typed custom name to the
 * visible tab, deletes the checked names, and shares both lists by email. onCreate only wires the
 * views. The data load, the ad request and the first gender choice wait for setMainActivity, so
 * mainActivity stays null until that call, and menu-key forwarding depends on it. Every change is
 * written through NameListManager and then readData rebuilds both adapter tabs from storage.
 * Removal is a round trip: the edit button calls the adapter's doRemove, which calls back
 * onRemoveItems here with that tab's selection flags.
 */
package hu.fenravo.zwanger.names.favourites;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import hu.fenravo.zwanger.LaunchActivity;
import hu.fenravo.zwanger.R;
import hu.fenravo.zwanger.Utils;
import hu.fenravo.zwanger.communication.AdLoader;
import hu.fenravo.zwanger.entities.AdvertisementTags;
import hu.fenravo.zwanger.entities.GAEntity;
import hu.fenravo.zwanger.entities.IRefererToMainActivity;
import hu.fenravo.zwanger.entities.OnBackkeyListenerActivity;
import hu.fenravo.zwanger.names.NameListManager;

import org.json.advanced.JSONArray;
import org.json.advanced.JSONException;
import org.json.advanced.JSONObject;

public class FavouritesListActivity extends ListActivity implements IRefererToMainActivity, OnBackkeyListenerActivity, View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavouritesListAdapter.OnRemoveItemsListener, AdLoader.OnFetchingCompleteListener
{
    /**
     * The same id registers this activity as the ad loader's listener and tags the ad request, so
     * the fetch result comes back to this screen.
     */
    private static final int ADV_ID = 7666;
    private RadioGroup genderGroup;
    private Button shareButton;
    private Button editButton;
    private EditText customNameField;
    private ImageButton addCustomButton;
    private LaunchActivity mainActivity;
    private FavouritesListAdapter adapter;
    /**
     * Read as a boolean extra; when it is missing the default of true picks boys.
     */
    public static final String EXTRA_INITIAL_GENDER = "hu.fenravo.zwanger.names.favourites::EXTRA_INITIAL_GENDER";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.name_list);

        ((TextView) this.findViewById(R.name_list.listTitle)).setText(R.string.nameFavTitle);
        // The list layout is shared, so this screen hides its alphabet strip and shows the
        // custom-name row instead.
        this.findViewById(R.name_list.alphaCradle).setVisibility(View.GONE);
        this.findViewById(R.name_list.listAddCustomLayout).setVisibility(View.VISIBLE);
        genderGroup = (RadioGroup) this.findViewById(R.name_list.genderGroup);
        // The shared layout's favourites and top-list buttons become the share and edit buttons on
        // this screen.
        shareButton = (Button) this.findViewById(R.name_list.favouritesButton);
        editButton = (Button) this.findViewById(R.name_list.topListButton);
        addCustomButton = (ImageButton) this.findViewById(R.name_list.addCustomButton);
        customNameField = (EditText) this.findViewById(R.name_list.customNameField);

        adapter = new FavouritesListAdapter(this, this);
        this.setListAdapter(adapter);

        this.getListView().setPadding(0, 0, 0, 0);

        // The check is cleared before the listener is attached, so this reset does not reach
        // adapter.selectTab.
        genderGroup.clearCheck();
        genderGroup.setOnCheckedChangeListener(this);

        shareButton.setText(R.string.buttonShareText);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_email, 0, 0, 0);
        shareButton.setOnClickListener(this);
        shareButton.setOnTouchListener(Utils.touchListener);
        editButton.setText(R.string.buttonEditText);
        editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_pencil, 0);
        editButton.setOnClickListener(this);
        editButton.setOnTouchListener(Utils.touchListener);
        addCustomButton.setVisibility(View.VISIBLE);
        addCustomButton.setOnClickListener(this);
        addCustomButton.setOnTouchListener(Utils.touchListener);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        GAEntity.trackPageView(GAEntity.PageView_Names_MyNames);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the menu key is forwarded to the main activity. The method always returns false, so
        // no key is reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            mainActivity.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void setMainActivity(Activity mainActivity, int tab)
    {
        // The null check means listener registration and the first gender choice happen once.
        // Later calls only reload the ad and the data.
        if (this.mainActivity == null)
        {
            this.mainActivity = (LaunchActivity) mainActivity;
            this.mainActivity.getAdvertisementLoader().addListener(this, ADV_ID);
            if (this.getIntent().getBooleanExtra(EXTRA_INITIAL_GENDER, true)) //true is for boys, false is for girls
            {
                genderGroup.check(R.name_list.buttonBoys);
            }
            else
            {
                genderGroup.check(R.name_list.buttonGirls);
            }
        }
        this.mainActivity.getAdvertisementLoader().loadAdvertisement(AdvertisementTags.mOceanTags.get(AdvertisementTags.KEY_NAMES), (LinearLayout) this.findViewById(R.name_list.advCradle), ADV_ID);
        readData();
    }

    private void readData()
    {
        // clear empties the adapter's list, and adapter.add appends whenever index >= size. So
        // boys must be added before girls to end up at index 0 and girls at index 1. Clearing also
        // resets every selection flag.
        adapter.clear();
        adapter.add(NameListManager.readAll(this.getApplicationContext(), true), 0);
        adapter.add(NameListManager.readAll(this.getApplicationContext(), false), 1);
        adapter.notifyDataSetChanged();

        this.getListView().setSelection(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Boys map to tab 0; any other checked id, girls included, maps to tab 1.
        adapter.selectTab((checkedId == R.name_list.buttonBoys) ? 0 : 1);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Rows toggle their checkbox flag only in select mode; outside it a click does nothing.
        position = adapter.getRealPosition(position);
        if (adapter.isInSelectMode())
            adapter.selectitem(position, !adapter.isSelected(position));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.name_list.addCustomButton)
        {
            GAEntity.trackClickEvent(GAEntity.PageView_Names_MyNames, GAEntity.Event_My_names_AddCustomName);
            String name = customNameField.getText().toString();
            if (!TextUtils.isEmpty(name))
            {
                JSONObject nameObj;
                try
                {
                    // JSONObject.quote escapes quotes and backslashes in the typed name, so a name
                    // like O"Neil still parses as one title string.
                    nameObj = new JSONObject(String.format("{\"title\":%s}", JSONObject.quote(name)));
                }
                catch (JSONException ex)
                {
                    Log.e("Zwanger" + this.getClass().getSimpleName(), "Can not add the custom name: " + name, ex);
                    return;
                }
                boolean boys = adapter.getSelectedTabIndex() == 0;
                // A duplicate name is ignored without notice: the field keeps its text and the
                // list is not reloaded.
                if (!NameListManager.contains(this.getApplicationContext(), nameObj, boys))
                {
                    NameListManager.add(this.getApplicationContext(), nameObj, boys);
                    customNameField.clearFocus();
                    // Focus is cleared first, and the soft keyboard is hidden 400 ms later through
                    // a Runnable posted on the field.
                    customNameField.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(customNameField.getWindowToken(), 0);
                        }
                    }, 400);
                    customNameField.setText("");
                    readData();
                }
            }
        }
        else if (view.getId() == R.name_list.topListButton)
        {
            // The edit button toggles. The first press enters select mode and relabels it as
            // remove. The second press asks the adapter to remove the current tab's checked names,
            // which ends in onRemoveItems, and then restores the edit label.
            if (adapter.isInSelectMode())
            {
                adapter.doRemove();
                editButton.setText(R.string.buttonEditText);
                editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_pencil, 0);
            }
            else
            {
                editButton.setText(R.string.buttonRemoveText);
                editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_delete, 0);
                adapter.enterSelectMode();
            }
        }
        else if (view.getId() == R.name_list.favouritesButton)
        {
            GAEntity.trackPageView(GAEntity.PageView_Names_Share_Email);
            // Builds an HTML body with an underlined bold heading per gender and one bulleted line
            // per name. A gender with no saved names gets no heading at all, so with both lists
            // empty the body is an empty string.
            JSONArray saved = NameListManager.readAll(getApplicationContext(), true);
            StringBuffer body = new StringBuffer(500);
            int length = saved.length();
            if (length > 0)
            {
                body.append(String.format("<u><b>%s</b></u>", getString(R.string.nameBoysText)));
                body.append("<br>");
                for (int i = 0; i < length; ++i)
                {
                    JSONObject nameObj = saved.optJSONObject(i);
                    body.append("\t\u25cf ").append(nameObj.optString("title")).append("<br>");
                }
                body.append("<br>");
            }
            saved = NameListManager.readAll(this.getApplicationContext(), false);
            length = saved.length();
            if (length > 0)
            {
                body.append(String.format("<u><b>%s</b></u>", getString(R.string.nameGirlsText)));
                body.append("<br>");
                for (int i = 0; i < length; ++i)
                {
                    JSONObject nameObj = saved.optJSONObject(i);
                    body.append("\t\u25cf ").append(nameObj.optString("title")).append("<br>");
                }
                body.append("<br>");
            }

            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/octet-stream");
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareEmailNameSubjectText));
            // The HTML body is placed into the shareEmailNameMessageText format string and then
            // turned into styled text by Html.fromHtml.
            email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(getString(R.string.shareEmailNameMessageText), body.toString())));
            // The chooser lists every app that accepts ACTION_SEND for this MIME type.
            startActivity(Intent.createChooser(email, getString(R.string.selectApplication)));
        }
    }

    @Override
    public void onRemoveItems(boolean[] selects, boolean isBoy)
    {
        // selects has one flag per row position in the stored list of that gender. After removal,
        // select mode is left and both tabs are rebuilt from storage.
        NameListManager.remove(this.getApplicationContext(), selects, isBoy);
        adapter.exitSelectMode();
        readData();
    }

    @Override
    public boolean onBackkeyEventHandled()
    {
        // Back is consumed only when it leaves select mode; otherwise false lets the caller handle
        // it.
        boolean handled = false;
        if (adapter.isInSelectMode())
        {
            adapter.exitSelectMode();
            editButton.setText(R.string.buttonEditText);
            editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_pencil, 0);
            handled = true;
        }

        return handled;
    }

    @Override
    public void onFetchingComplete(LinearLayout root, boolean success)
    {
        // root is the container passed to loadAdvertisement; its ad cradle is shown only if the
        // fetch succeeded.
        if (success)
            root.findViewById(R.name_list.advCradle).setVisibility(View.VISIBLE);
        else
            root.findViewById(R.name_list.advCradle).setVisibility(View.GONE);
    }
}
