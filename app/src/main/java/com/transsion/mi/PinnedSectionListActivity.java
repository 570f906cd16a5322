/*
 * Country picker list. loadCountries reads the same asset as MyUtil into a name-to-code map and a
 * first-letter-to-names map, and setupAdapter then builds a SectionedListAdapter that is given
 * this activity. The search box gets focus, text, editor-action and clear listeners. Tapping a
 * country row stores the name and code in preferences, returns both as RESULT_OK extras and
 * finishes.
 */
package com.transsion.mi;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.api.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinnedSectionListActivity extends ListActivity implements OnClickListener {

  /**
   * Keyed by the first character of each name, with names joined by "-" in file order: "Chad" then
   * "Chile" gives 'C' → "Chad-Chile".
   */
  HashMap<Character, String> initialsMap;
  /**
   * A name that appears twice keeps the code of its later entry.
   */
  private HashMap<String, String> codeByCountry;
  SectionedListAdapter adapter;
  EditText searchBox;
  RippleView backButton;
  TextView cancelText, searchHint;
  ImageView backIcon, searchIcon;

  @SuppressWarnings("deprecation") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // From API 26 on, the light navigation bar flag is added to the existing UI flags rather than
    // replacing them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final View root = getWindow().getDecorView();
      int flags = root.getSystemUiVisibility();
      flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      root.setSystemUiVisibility(flags);
    }
    this.setContentView(R.layout.pinned_secton_list);
    searchBox = (EditText) findViewById(R.id.search_box);
    backButton = (RippleView) findViewById(R.id.search_back);
    backIcon = (ImageView) findViewById(R.id.search_back_in);
    searchIcon = (ImageView) findViewById(R.id.search_icon_left);
    searchHint = (TextView) findViewById(R.id.search_hint);
    cancelText = (TextView) findViewById(R.id.country_cancel_text);

    if (MyUtil.IsAr(getBaseContext())) {
      searchBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_back_ar));
    }

    setupAdapter();

    backButton.setOnRippleCompleteListener(new SearchBackRippleListener(this));

    searchBox.setOnFocusChangeListener(new SearchFocusListener(this));
    searchBox.addTextChangedListener(new SearchTextWatcher(this));
    searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));

    cancelText.setOnClickListener(new ClearTextClickListener(this));
  }

  /**
   * Ignores null rows and rows whose text is one character long. If a name has no entry in
   * codeByCountry, the extra and the stored code are null.
   */
  protected void onListItemClick(ListView l, View v, int position, long id) {
    CountryItem item = (CountryItem) getListView().getAdapter().getItem(position);
    if (item == null || item.toString().length() == 1) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("country", item.name);
    intent.putExtra("countryCode", codeByCountry.get(item.name));
    MyUtil.setCountry(getApplicationContext(), item.name);
    MyUtil.setCountryCode(getApplicationContext(), codeByCountry.get(item.name));
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Loads both maps before the adapter is created. Arabic-script locales use the second item
   * layout, and fast scroll is kept visible from API 11 on.
   */
  @SuppressWarnings("deprecation") @SuppressLint("NewApi") private void setupAdapter() {
    loadCountries();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getListView().setFastScrollAlwaysVisible(true);
    }
    if (MyUtil.IsAr(this)) {
      adapter = new SectionedListAdapter(this, this, R.layout.simple_list_item_2, android.R.id.text1);
    } else {
      adapter = new SectionedListAdapter(this, this, R.layout.simple_list_item_1, android.R.id.text1);
    }
    this.setListAdapter(adapter);
  }

  @Override public void onClick(View view) {
  }

  public void loadCountries() {
    AssetManager mng = this.getAssets();
    InputStream cfgfile = null;
    try {
      cfgfile = mng.open("mcc2mnc.txt");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      int count;
      byte[] buf = new byte[4096];
      while ((count = cfgfile.read(buf, 0, buf.length)) > 0) {
        bos.write(buf, 0, count);
      }
      String json = new String(bos.toByteArray());

      initialsMap = new HashMap<Character, String>();
      codeByCountry = new HashMap<String, String>();
      StringBuffer sb;
      JSONArray jsonArray = new JSONArray(json);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        // optString falls back to "", so entries without a name are skipped and a missing code is
        // stored as "".
        String cn = jsonObject.optString("cn", "");
        String countryCode = jsonObject.optString("pcc", "");
        if (!("".equals(cn))) {
          codeByCountry.put(cn, countryCode);
          char c = cn.charAt(0);
          String countryNames = initialsMap.get(c);
          if (countryNames != null) {
            sb = new StringBuffer(countryNames);
            sb.append("-");
            sb.append(cn);
            initialsMap.put(c, sb.toString());
          } else {
            initialsMap.put(c, cn);
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      IOUtils.closeQuietly(cfgfile);
    }
  }
}
