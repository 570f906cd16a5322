/*
 * Static helpers shared by the login screens. Getters and setters persist values in two
 * SharedPreferences files: "device" holds the device JSON, channel, country and country code, and
 * "data" holds uid, boolean flags and activation statuses. Setters use apply, so later reads in
 * the same process see the value at once while the disk write happens in the background. The other
 * helpers cover a single reused Toast, a full-screen loading dialog, a locale test, keyboard show
 * and hide, logout, and a SIM-based default country.
 */
package com.transsion.mi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tellelix.misdk.account.UserAccountStore;
import com.tellelix.misdk.config.Logger;
import com.transsion.api.utils.IOUtils;
import com.transsion.core.deviceinfo.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUtil {
  /**
   * One Toast instance is reused across calls, so a new message replaces the visible one instead
   * of queuing behind it.
   */
  private static Toast toast = null;
  private static long lastToastTime = 0;
  private static long currentToastTime = 0;
  private static String lastToastText;
  /** One daemon timer thread serves every showSoftInput call. */
  private static final Timer keyboardTimer = new Timer(true);

  /**
   * When the IMSI is non-empty and this is the first resume, the first three characters are
   * matched against each "mcc" in the asset's JSON array. The first matching entry stores its
   * "pcc" and "cn", fills both views and returns. If no entry matches or reading fails, nothing is
   * stored and the views keep their current text. In every other case the views show the stored
   * values or the getters' fixed defaults. An IMSI shorter than three characters makes substring
   * throw.
   */
  public static void getDefaultCountry(Context context, TextView countryText, TextView countryCodeText, Boolean isFirstResume) {
    String imsi = DeviceInfo.getIMSI();
    Logger.log("yzd", "imsi is " + imsi);
    if (!TextUtils.isEmpty(imsi) && isFirstResume) {
      String mcc_local = imsi.substring(0, 3);
      Logger.log("yzd", "mcc_local is " + mcc_local);
      AssetManager mng = context.getAssets();
      InputStream cfgfile = null;
      try {
        cfgfile = mng.open("mcc2mnc.txt");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int count;
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; a 4096-byte buffer never gets 0
        // before that.
        while ((count = cfgfile.read(buf, 0, buf.length)) > 0) {
          bos.write(buf, 0, count);
        }
        // Decodes with the platform default charset.
        String json = new String(bos.toByteArray());
        try {
          JSONArray jsonArray = new JSONArray(json);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String mcc = jsonObject.getString("mcc");
            String countryCode = jsonObject.getString("pcc");
            String cn = jsonObject.getString("cn");
            // The array is scanned in order, so when two entries share an mcc the earlier one
            // wins.
            if (mcc.equals(mcc_local)) {
              setCountryCode(context, countryCode);
              setCountry(context, cn);
              Logger.log("yzd", "mcc-" + mcc + "mnc-" + countryCode + "cn-" + cn);
              countryText.setText(cn);
              countryCodeText.setText(countryCode);

              return;
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        IOUtils.closeQuietly(cfgfile);
      }
    } else {
      countryText.setText(MyUtil.getCountry(context));
      countryCodeText.setText(MyUtil.getCountryCode(context));
    }
  }

  /**
   * Show toast Message
   */
  public static void toastShow(Context context, String msg) {
    showSingleToast(context, msg);
  }

  /**
   * Show a single Toast
   * Avoid waiting until all messages have been displayed to show only the latest news
   */
  public static void showSingleToast(Context context, String msg) {
    if (null == toast) {
      toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
      toast.show();
      lastToastTime = System.currentTimeMillis();
    } else {
      currentToastTime = System.currentTimeMillis();
      if (msg.equals(lastToastText)) {
        if (currentToastTime - lastToastTime > 0) {
          toast.show();
        }
      } else {
        lastToastText = msg;
        toast.setText(msg);
        toast.show();
      }
    }
    lastToastTime = currentToastTime;
  }

  /**
   * Hides the soft keyboard for the activity's window.
   */
  public static void hideSoftInput(Activity context) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
    }
  }

  /**
   * Same three language codes as the layout choice in ForgetPassword.
   */
  public static boolean IsAr(Context c) {
    if ("ar".equals(LanguageUtil.getLanguageCode(c)) || "ur".equals(LanguageUtil.getLanguageCode(c)) || "fa".equals(LanguageUtil.getLanguageCode(c))) {
      return true;
    } else return false;
  }

  /**
   * Returns "" until setDeviceInfo has run once.
   */
  public static String getDeviceInfo(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    return sharedPreferences.getString("deviceInfo", "");
  }

  public static void setDeviceInfo(Context context, String deviceInfo) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("deviceInfo", deviceInfo);
    editor.apply();
  }

  /**
   * context must be an Activity because of the cast to reach its WindowManager. The window is
   * sized to the full display width and height, and the dialog cannot be cancelled by back or
   * outside touch, so the caller must dismiss it.
   */
  public static Dialog getDialog(Context context, String message) {
    LayoutInflater inflater = LayoutInflater.from(context);
    Dialog progressDialog = new Dialog(context, R.style.MDialog_loading);
    View dialogView = inflater.inflate(R.layout.dialog_item, null);
    TextView view = (TextView) dialogView.findViewById(R.id.dialog_notice);
    view.setText(message);
    Window myWindow = progressDialog.getWindow();
    progressDialog.setContentView(dialogView);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams wlp = myWindow.getAttributes();

    wlp.height = display.getHeight();
    wlp.width = display.getWidth();

    myWindow.setAttributes(wlp);

    return progressDialog;
  }

  public static void setIsFinish(Context context, boolean isFinish) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("isFinish", isFinish);
    editor.apply();
  }

  public static void setSpot(Context context, boolean isSpot) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("isSpot", isSpot);
    editor.apply();
  }

  public static String getBrand(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    return sharedPreferences.getString("brand", "");
  }

  public static void setBrand(Context context, String brand) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("brand", brand);
    editor.apply();
  }

  public static String getUid(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    return sharedPreferences.getString("uid", "");
  }

  public static void setUid(Context context, String uid) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("uid", uid);
    editor.apply();
  }

  /**
   * Falls back to a fixed default code when nothing is stored, and getCountry has its own fixed
   * default name.
   */
  public static String getCountryCode(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    return sharedPreferences.getString("phoneCountryCode", "234");
  }

  public static void setCountryCode(Context context, String phoneCountryCode) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("phoneCountryCode", phoneCountryCode);
    editor.apply();
  }

  public static String getCountry(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    return sharedPreferences.getString("phoneCountry", "Nigeria");
  }

  public static void setPhoneActiveStatus(Context context, String str) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("phoneActiveStatus", str);
    editor.apply();
  }

  public static void setEmailActivateStatus(Context context, String str) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("emailActivateStatus", str);
    editor.apply();
  }

  public static void setCountry(Context context, String phoneCountry) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("phoneCountry", phoneCountry);
    editor.apply();
  }

  /**
   * Returns true if the string is null, blank, "null" or "1".
   *
   * @param str the string to be examined
   * @return true if str is null, blank, "null" or "1"
   */
  public static boolean isEmpty(String str) {
    // Only the length test sees trimmed text: "   " is empty, but " null " is not because equals
    // compares the raw string.
    return ((str == null) || (str.trim().length() <= 0) || str.equals("null") || str.equals("1") || str.equals(""));
  }

  /**
   * Returns immediately; the actual keyboard request is made later by ShowKeyboardTask, and any
   * scheduling failure is only printed.
   */
  public static void showSoftInput(EditText et) {
    try {
      // Runs after 500 ms on the shared timer's thread, not the UI thread.
      keyboardTimer.schedule(new ShowKeyboardTask(et), 500);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a fresh UserAccountStore for each call and delegates logout to it.
   */
  public static void userLogout(Context context) {
    new UserAccountStore(context).logout();
  }

}
