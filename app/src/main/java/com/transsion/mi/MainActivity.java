/*
 * Runs the login screen. onCreate builds the views, writes device details and a channel string to
 * shared preferences through MyUtil, and finishes at once if UserAccountStore already holds an
 * account. The login button validates the input and the network, shows a blocking dialog, and
 * passes the encrypted password to accountStore.login with a LoginCallback. Country selection goes
 * through PinnedSectionListActivity with request code 2. onResume refreshes the country display
 * and the device info, and finishes again if an account is stored by then.
 */
package com.transsion.mi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.InputValidator;
import com.tellelix.misdk.config.Logger;
import com.transsion.core.deviceinfo.DeviceInfo;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: username/password sign-in with country selection.
 */
public class MainActivity extends BaseActivity implements OnClickListener, RippleClickListener {

  private TextView countryText, countryCodeText;
  private RelativeLayout countryLayout;
  Context context;
  private UserAccountStore accountStore;
  EditText usernameInput;
  EditText passwordInput;
  TextView errorNotice;
  private ImageView eyeIcon;
  private ImageView logoImage;
  ScrollView scrollView;
  /**
   * A new dialog is created for each login attempt; onDestroy dismisses whichever one was created
   * last.
   */
  Dialog progressDialog;
  private RippleView forgetPwButton;
  private String username;
  private String password;
  /**
   * Flipped by every tap on the eye icon and decides which input type the password field gets
   * next.
   */
  private Boolean passwordVisible = false;
  private RippleView loginButton;
  RippleView registerButton;
  /**
   * Stays true only until the first onResume ends, so the SIM-based country lookup in
   * getDefaultCountry is tried once per activity instance.
   */
  private Boolean isFirstResume = true;
  private JSONObject deviceInfo;
  private String selectedCountryCode;
  private Boolean inputEnabled = true;
  Boolean keyboardShown = false;
  int lastVisibleHeight = Integer.MIN_VALUE;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.fragment_login);
    this.context = this;

    Logger.log("MainActivity", "MainActivity onCreate ");
    initViews();
    initDeviceInfo();
    accountStore = new UserAccountStore(this);
    //Check User is login, Finish MainActivity
    if (accountStore.getAccount() != null) {
      this.finish();
    }
  }

  private void initViews() {
    scrollView = (ScrollView) findViewById(R.id.login_scroll);
    loginButton = (RippleView) findViewById(R.id.login_button);
    registerButton = (RippleView) findViewById(R.id.login_to_register);
    forgetPwButton = (RippleView) findViewById(R.id.login_to_forgetPw);
    countryText = (TextView) findViewById(R.id.login_country);
    countryCodeText = (TextView) findViewById(R.id.login_countryCode);
    countryLayout = (RelativeLayout) findViewById(R.id.login_country_and_contryCode);
    errorNotice = (TextView) findViewById(R.id.login_error_notice);

    usernameInput = (EditText) findViewById(R.id.login_username);
    passwordInput = (EditText) findViewById(R.id.login_pw);
    // Password input types can switch the field to a monospace face, so the default face is forced
    // here and again whenever the eye toggle hides the text.
    passwordInput.setTypeface(Typeface.DEFAULT);
    passwordInput.setSelection(passwordInput.getText().length());
    eyeIcon = (ImageView) findViewById(R.id.login_eye_logo);
    logoImage = (ImageView) findViewById(R.id.login_logo);
    accountStore = new UserAccountStore(context);

    eyeIcon.setOnClickListener(this);
    countryLayout.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    registerButton.setOnRippleCompleteListener(this);
    forgetPwButton.setOnRippleCompleteListener(this);
    if (MyUtil.IsAr(context)) {
      passwordInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
    usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this));
    passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LoginLayoutListener(this));
    passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    // Scrolls the form to its bottom on creation.
    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
  }

  /**
   * Builds a JSON of brand, model, release and resolution with an empty IMEI and stores its string
   * under "deviceInfo". It then stores a channel string built from the brand and the "package"
   * extra, plus two boolean extras.
   */
  private void initDeviceInfo() {
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenWidth = dm.widthPixels;
    int screenHeight = dm.heightPixels;
    deviceInfo = new JSONObject();
    try {
      deviceInfo.put("BRAND", Build.BRAND);
      // 机型
      deviceInfo.put("MODEL", Build.MODEL);
      deviceInfo.put("RELEASE", "android " + Build.VERSION.RELEASE);
      // Height comes first: a 1080-wide, 1920-tall display gives "1920*1080".
      deviceInfo.put("RESOLUTION", screenHeight + "*" + screenWidth);
      deviceInfo.put("IMEI", "");
      Logger.log("MainActivity", " deviceInfo.toString() " + deviceInfo.toString());

      MyUtil.setDeviceInfo(this, deviceInfo.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The last test is case-insensitive containment, so it also covers both exact comparisons. A
    // match gives the "t_" prefix, anything else "i_". MyUtil.isEmpty also treats "null" and "1"
    // as missing, which selects the fixed default package. For example, extra "com.example.app" on
    // a non-matching brand stores "i_com.example.app".
    if (!"TECNO".equals(Build.BRAND) && !"tecno".equals(Build.BRAND) && !Build.BRAND.toLowerCase().contains("tecno")) {
      //如果手机品牌包名设置为null,随意设置
      if (!MyUtil.isEmpty(getIntent().getStringExtra("package"))) {
        MyUtil.setBrand(this, "i_" + getIntent().getStringExtra("package"));
      } else {
        MyUtil.setBrand(this, "i_com.rlk.mi");
      }
    } else {
      if (!MyUtil.isEmpty(getIntent().getStringExtra("package"))) {
        MyUtil.setBrand(this, "t_" + getIntent().getStringExtra("package"));
      } else {
        MyUtil.setBrand(this, "t_com.rlk.mi");
      }
    }

    Logger.log("MainActivity", "Main channel is " + MyUtil.getBrand(this));
    // Both extras default to false when absent and are persisted in the "data" preferences file.
    MyUtil.setSpot(this, getIntent().getBooleanExtra("isSpot", false));
    MyUtil.setIsFinish(this, getIntent().getBooleanExtra("isFinish", false));
  }

  @Override protected void onDestroy() {
    // Dismissing before the window goes away keeps an open dialog from outliving its activity.
    if (progressDialog != null) progressDialog.dismiss();
    super.onDestroy();
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.login_eye_logo) {
      passwordInput.requestFocus();
      if (!passwordVisible) {
        passwordVisible = true;
        // The class and variation flags occupy separate bits, so adding them equals OR-ing them.
        // The selection is reset afterwards so the cursor stays at the end after the type change.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
        passwordInput.setSelection(passwordInput.getText().length());

        eyeIcon.setBackground(getResources().getDrawable(R.mipmap.eye_visible));
      } else {
        passwordVisible = false;
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
        passwordInput.setSelection(passwordInput.getText().length());
        passwordInput.setTypeface(Typeface.DEFAULT);

        eyeIcon.setBackground(getResources().getDrawable(R.mipmap.eye_invisible));
      }
    }
    // Request code 2 is the one onActivityResult handles.
    if (id == R.id.login_country_and_contryCode) {
      Intent intent = new Intent();
      intent.setClass(context, PinnedSectionListActivity.class);
      this.startActivityForResult(intent, 2);
    }
    if (id == R.id.login_button) {
      // Clears the previous error and hides the keyboard before the new attempt is checked.
      errorNotice.setText("");
      InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      }
      username = usernameInput.getText().toString().trim();
      // The password is not trimmed, so leading or trailing spaces count toward the six-character
      // minimum.
      password = passwordInput.getText().toString();

      // The username was trimmed, so input of only spaces is reported as empty rather than as too
      // short.
      if ("".equals(username) || "".equals(password)) {
        errorNotice.setText(getString(R.string.password_name_null));
      } else {

        if (username.length() < 3) {
          MyUtil.toastShow(this, getString(R.string.username_length_info_error));
        } else if (password.length() < 6) {
          MyUtil.toastShow(this, getString(R.string.pwdlength_info_error));
        } else {
          if (InputValidator.isNetworkAvailable(this)) {
            // getDialog makes the dialog non-cancelable, so the back button and outside touches
            // cannot close it while the request is pending.
            progressDialog = MyUtil.getDialog(context, getString(R.string.login_progress));
            progressDialog.show();

            Logger.log("MainActivity", MyUtil.getBrand(context));
            Logger.log("MainActivity", "username" + username);
            Logger.log("MainActivity", "deviceInfo is " + MyUtil.getDeviceInfo(context));
            // Arguments in order are the username, the stored country code, the encrypted password
            // bytes in the platform default charset, the stored channel, the fixed language "en"
            // and the stored device JSON.
            accountStore.login(username, MyUtil.getCountryCode(context), InputValidator.encrypt(password.getBytes()), MyUtil.getBrand(context), "en", MyUtil.getDeviceInfo(context), new LoginCallback(this));
          } else MyUtil.toastShow(context, getString(R.string.network_error));
        }
      }
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 2:
        // Nothing changes unless the picker returned OK with a country name. The picker already
        // saved the code, so setCountryCode here writes the same value again.
        if (resultCode == RESULT_OK) {
          String countryname = data.getStringExtra("country");
          selectedCountryCode = data.getStringExtra("countryCode");
          if (countryname != null) {
            countryText.setText(countryname);
            countryCodeText.setText(selectedCountryCode);
            //切换国家后清空用户名和密码
            usernameInput.setText("");
            passwordInput.setText("");
            MyUtil.setCountryCode(context, selectedCountryCode);
          }
        }
        break;
      default:
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Only the first resume may read the SIM. Later resumes show the stored country, which
    // includes a choice returned by the picker.
    MyUtil.getDefaultCountry(context, countryText, countryCodeText, isFirstResume);
    Logger.log("MainActivity", "onResume");
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenWidth = dm.widthPixels;
    int screenHeight = dm.heightPixels;
    deviceInfo = new JSONObject();
    try {
      deviceInfo.put("BRAND", Build.BRAND);
      // 机型
      deviceInfo.put("MODEL", Build.MODEL);
      deviceInfo.put("RELEASE", "android " + Build.VERSION.RELEASE);
      deviceInfo.put("RESOLUTION", screenHeight + "*" + screenWidth);
      // Unlike initDeviceInfo, this fills IMEI from DeviceInfo and overwrites the stored device
      // string on every resume.
      deviceInfo.put("IMEI", DeviceInfo.getIMEI());
      Logger.log("MainActivity", " deviceInfo.toString() " + deviceInfo.toString());
      MyUtil.setDeviceInfo(context, deviceInfo.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    isFirstResume = false;
    if (accountStore.getAccount() != null) {
      finish();
    }
  }

  /**
   * Removes each character outside ASCII letters and digits, so " a-b_1 " becomes "ab1".
   */
  public static String filterAlphanumeric(String str) {
    // only allow alphabet(a-z, A-Z) and number(0-9)
    String pattern = "[^a-zA-Z0-9]";

    // replace all disallowed or invalid character by ""
    return Pattern.compile(pattern).matcher(str).replaceAll("").trim();
  }

  /**
   * Handles the register and forgot-password ripples; the login button uses the plain View click
   * listener instead.
   */
  @Override public void onClick(RippleView rippleView) {
    Intent intent = new Intent();
    int id = rippleView.getId();
    if (id == R.id.login_to_register) {
      intent.setClass(context, Register.class);
      this.startActivity(intent);
    }
    if (id == R.id.login_to_forgetPw) {
      intent.setClass(context, ForgetPassword.class);
      this.startActivity(intent);
    }
  }

}
