/*
 * Static helpers used across the game: they turn loosely typed values (strings, boxed objects,
 * ints) into numbers and booleans with zero or false as the default, do rounding and percentage
 * math, draw random numbers, show toasts and dialogs, read JSON assets, and look up resources by
 * name. Many methods build on each other. Rounding goes through numberToFixed and back through
 * toDecimal, getImageDrawable relies on getImage's "no_img" fallback, and getEnum and
 * translateFromJsonToStringsXml both resolve text through getString. The only shared state touched
 * is the SweetAlertDialog DARK_STYLE flag, which alert sets before every dialog.
 */
package com.quadator.endlesstales.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadator.AppShell;
import com.quadator.endlesstales.GameData;
import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.dialogs.ConfirmationDialog;
import com.quadator.endlesstales.dialogs.PromptDialog;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static methods and declares no fields, so calls can be made in any order.
 */
public final class LibUtils {

    //region [ TYPE_CAST ]

    public static int toInt(boolean value) {
        // Only true maps to 1; toBool(int) maps it back, since it treats any positive value as
        // true.
        return value ? 1 : 0;
    }

    public static int toInt(double value) {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0 and values
        // outside the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) value;
    }

    public static int toInt(float value) {
        return (int) value;
    }

    public static int toInt(String value) {
        // Null and "" give 0, but any other non-integer text such as "3.5" or " 7" makes parseInt
        // throw NumberFormatException.
        return (value == null || value.equals(""))
                ? 0
                : Integer.parseInt(value);
    }

    public static int toInt(Object value) {
        // Only a boxed Integer (or null) is accepted; any other boxed type throws
        // ClassCastException on the cast.
        return (value == null)
                ? 0
                : (int) value;
    }

    public static boolean toBool(int value) {
        // Zero and negative values, including -1, are false.
        return value > 0;
    }

    public static boolean toBool(Object value) {
        // An Integer goes through toBool(int); anything that is neither Integer nor Boolean throws
        // ClassCastException.
        if (value == null)
            return false;
        else
            if (value.getClass() == Integer.class)
                return toBool((int) value);
            else
                return (boolean) value;
    }

    public static boolean toBool(String value) {
        // The match ignores case, so "s", "True" and "on" are true, while "yes", "1" and null are
        // false.
        return isFilled(value) && (value.toUpperCase().equals("S")
                || value.toUpperCase().equals("TRUE")
                || value.toUpperCase().equals("ON"));
    }

    public static float toDecimal(int value) {
        return value;
    }

    public static float toDecimal(Object value) {
        if (value == null)
            return 0.0F;

        try {
            // Any boxed number converts. Any other type throws ClassCastException, which is caught
            // here and turned into 0.0.
            return ((Number) value).floatValue();
        } catch (Exception e) {
            return 0.0F;
        }
    }

    public static float toDecimal(String value) {
        if (value == null || value.equals("")) {
            // Null and "" give 0.0 without attempting a parse.
            return 0.0F;
        } else {
            try {
                // A comma decimal separator is accepted, so "3,5" parses as 3.5; text that still
                // fails to parse falls to the catch and gives 0.0.
                if (value.contains(","))
                    value = value.replace(",", ".");

                return Float.parseFloat(value);
            } catch (Exception e) {
                return 0.0F;
            }
        }
    }

    //endregion [ TYPE_CAST ]


    public static String translate(String code) {
        // Returns the code unchanged; no lookup is done.
        return code;
    }

    //region [ MATH ]

    public static float getMultiplication(float left, float right) {
        // A fixed of -1 means no rounding.
        return getMultiplication(left, right, -1);
    }

    public static float getMultiplication(float left, float right, int fixed) {
        float value = left * right;
        // When rounding is asked for, the value goes through a string and back. DecimalFormat
        // formats with the default locale, which may use a comma, and toDecimal(String) turns that
        // comma back into a dot. For example, 1.5F * 2.333F with fixed 2 gives "3.5" and then
        // 3.5F.
        return (fixed > -1)
                ? toDecimal(numberToFixed(value, fixed))
                : value;
    }

    public static String numberToFixed(float value, int fixed) {
        // With fixed 0 the fraction is truncated toward zero, not rounded: 3.7F gives "3" and
        // -3.7F gives "-3".
        if (fixed == 0)
            return String.valueOf((long) value);
        else {
            StringBuilder decimal = new StringBuilder();
            // One "#" per wanted digit gives a pattern such as "0.##" for fixed 2, so trailing
            // zeros are dropped: 3.10159 formats as "3.1" and 3.14159 as "3.14".
            for (int x = 0; x < fixed; x++)
                decimal.append("#");

            // DecimalFormat rounds half-even by default, which differs from the truncation used
            // for fixed 0.
            return (new DecimalFormat("0." + decimal)).format(value);
        }
    }

    //endregion [ MATH ]


    // region [ SPECIAL_CHECKERS ]

    public static boolean isEmpty(Object value) {
        return isNull(value);
    }

    public static boolean isEmpty(String value) {
        // Delegates to isNull, which already treats "" as empty as well.
        if ("".equals(value)) return true;

        return isNull(value);
    }

    public static boolean isFilled(ArrayMap data) {
        return data != null && data.size() > 0;
    }

    public static boolean isFilled(ArrayList value) {
        return value != null && value.size() > 0;
    }

    public static boolean isFilled(String value) {
        return value != null && !value.equals("");
    }

    public static boolean isNull(Object value) {
        // Besides real null, the literal strings "null" and "undefined" and the empty string count
        // as null, so isEmpty("undefined") is true.
        return value == null || "null".equals(value) || "".equals(value) || "undefined".equals(value);
    }

    // endregion [ SPECIAL_CHECKERS ]


    //region [ TOAST ]

    public static void showToast(String message, Context context) {
        showToast(message, Toast.LENGTH_LONG, "normal", context);
    }

    public static void showToast(String message, int toastLength, Context context) {
        showToast(message, toastLength, "normal", context);
    }

    public static void showToast(String message, int toastLength, String type, Context context) {
        // A null type throws NullPointerException in the string switch. Any unlisted type,
        // including "normal", reaches the default branch; its position in the middle does not
        // change which case matches.
        switch (type) {
            case "success":
                Toasty.success(context, message, toastLength, true).show();
                break;
            case "info":
                Toasty.info(context, message, toastLength, true).show();
                break;
            default:
                Toasty.normal(context, message, toastLength).show();
                break;
            case "warning":
                Toasty.warning(context, message, toastLength, true).show();
                break;
            case "danger":
            case "error":
                Toasty.error(context, message, toastLength, true).show();
                break;
        }
    }

    //endregion [ TOAST ]


    // region [ RANDOM ]

    public static Object GetRandomValue(ArrayList collection) {
        // The index comes from getRandom's inclusive range 0 to size-1; an empty or null list
        // gives null.
        return isFilled(collection)
                ? collection.get(getRandom(0, collection.size() - 1))
                : null;
    }

    public static int getRandom() {
        // Draws from 0 to 100 inclusive, so 101 possible values.
        return getRandom(0, 100, 0);
    }

    public static int getRandom(int start, int end) {
        return getRandom(start, end, 0);
    }

    public static int getRandom(int start, int end, int plus) {
        // Both ends are inclusive: random() is below 1, so for start 3 and end 5 the floor of a
        // value in [3, 6) is 3, 4 or 5, and plus is then added. With end below start the formula
        // no longer stays in range.
        return toInt(Math.floor(Math.random() * (end - start + 1) + start) + plus);
    }

    // endregion [ RANDOM ]


    // region [ MISC ]

    public static long GetTime() {
        // Milliseconds since the epoch.
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String capitalizeString(String string) {
        // The remainder is lowercased, so "hELLO" becomes "Hello"; null and "" both give "".
        if (string != null && string.length() > 1)
            return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
        else if (string != null && string.length() == 1)
            return string.toUpperCase();
        else
            return "";
    }

    public static String dateStr() {
        Date today = Calendar.getInstance().getTime();
        // The date uses the default time zone, giving text such as a four-digit year, month and
        // day joined by dashes.
        return new SimpleDateFormat("yyyy-MM-dd").format(today);
    }

    public static float divide(float left, float right) {
        return divide(left, right, -1);
    }

    public static float divide(float left, float right, int fixed) {
        // Division by zero yields 0.0 instead of Infinity or NaN.
        float value = (right != 0.0F) ? left / right : 0.0F;
        return (fixed > -1)
                ? toDecimal(numberToFixed(value, fixed))
                : value;
    }

    public static float getPercentInRange(int min, int max, int value) {
        // For min 10, max 20 and value 15 this is 500 / 10 = 50. When max equals min, divide
        // returns 0; values outside the range give results below 0 or above 100.
        return divide((value - min) * 100, max - min);
    }

    public static float getPercent(int total, int value) {
        // For total 200 and value 50 this is 0.25 * 100 = 25; a total of 0 gives 0.
        return divide(value, total) * 100;
    }

    public static float getPercentFrom(int from, float value) {
        // Returns value percent of from, for example 25 percent of 80 is 80 * 0.25 = 20.
        return from * (value / 100);
    }

    public static Typeface getFontFamily(int fontId, Context context) {
        try {
            // A missing font id gives null, so callers must handle a null Typeface.
            return ResourcesCompat.getFont(context, fontId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static int generateGuid() {
        // Multiplication binds first, so the random part adds only about 133 to 1329 to the
        // current milliseconds. The cast to int then keeps only the low 32 bits of the rounded
        // long.
        return (int) Math.round(new Date().getTime() + getRandom(1000, 9999) * 1.33 / 10);
    }

    // endregion [ MISC ]


    //region [ MESSAGING ]

    public static void showError(String message) {
        // Uses the app-wide context held by AppShell.
        showError(message, AppShell.AppContext);
    }

    public static void showError(String message, Context context) {
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("title", "Error");
        options.put("type", "error");

        // A null message shows nothing; the "type" entry makes alert pick the error style.
        if (message != null) alert(message, options, context);
    }

    public static void showInfo(String message, Context context) {
        // Null options make alert use the title "Info".
        alert(message, null, context);
    }

    public static void showInfo(String message, String title, Context context) {
        ArrayMap<String, String> options = new ArrayMap<>();
        // A null title is stored as null, and String.valueOf in alert shows it as the text "null".
        options.put("title", title);

        if (message != null) alert(message, options, context);
    }

    public static void showAlertMessage(Context context, String message, String title) {
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("title", title);

        showAlertMessage(context, message, options);
    }

    public static void showAlertMessage(Context context, String message, ArrayMap<String, String> options) {
        if (options == null) {
            options = new ArrayMap<>();
            options.put("title", "Info");
        }

        // The positive button's empty listener only lets the dialog dismiss itself, which Android
        // does on any button tap.
        new AlertDialog.Builder(context)
                .setTitle(String.valueOf(options.get("title")))
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {

                })
                .setMessage(message)
                .show();
    }

    public static void alert(String message, Context context) {
        alert(message, null, context);
    }

    public static void alert(String message, ArrayMap<String, String> options, Context context) {
        if (options == null) {
            options = new ArrayMap<>();
            options.put("title", "Info");
        }

        try {
            SweetAlertDialog sweetAlertDialog;
            boolean isError = false;

            if (options.containsKey("type"))
                isError = options.get("type").equals("error");

            // The flag is static on the dialog class, so it affects every SweetAlertDialog created
            // afterwards, not only this one.
            SweetAlertDialog.DARK_STYLE = true;

            if (isError)
                sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            else
                sweetAlertDialog = new SweetAlertDialog(context);

            sweetAlertDialog
                    .setTitleText(String.valueOf(options.get("title")))
                    .setContentText(message)
                    .show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog falls back to a long info toast
            // with the same message.
            showToast(message, Toast.LENGTH_LONG, "info", context);
        }
    }

    //endregion [ MESSAGING ]


    //region [ FILES / STREAMING ]

    public static String loadJsonFile(Context context, String fileName) {
        // Reads from the "data" asset folder, so fileName "items" opens data/items.json.
        return loadJsonFile(context, "data", fileName);
    }

    public static String loadJsonFile(Context context, String path, String fileName) {
        String json;
        try {
            // The ".json" extension is appended here, so callers pass the bare name.
            InputStream is = context.getAssets().open(path + "/" + fileName + ".json");
            int size = is.available();
            // The buffer is sized by available() and filled by a single read call.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            showToast("CRITICAL ERROR - cannot load data json files", context);
            ex.printStackTrace();
            // On failure the user sees a toast and the caller receives null, not an empty string.
            return null;
        }
        return json;
    }

    public static ArrayList<InputStream> loadAllJsonFromDirectory(Context context, String path) {
        ArrayList<InputStream> files = new ArrayList<>();
        try {
            // Every entry listed under the path is opened, regardless of its extension.
            String[] fileNames = context.getAssets().list(path);

            for (String file: fileNames)
                files.add(context.getAssets().open(path + "/" + file));

            // The caller owns the returned streams and must close them; readStream does this for
            // each one it reads.
            return files;
        } catch (IOException ex) {
            // The streams opened before the failure are closed, since none is returned.
            for (InputStream file: files)
                try { file.close(); } catch (IOException ignored) { }
            showToast("CRITICAL ERROR - cannot load json files from directory - " + path, context);
            ex.printStackTrace();
            return null;
        }
    }

    public static String readStream(Context context, InputStream stream) {
        String json = "";

        // A null stream gives "", while a read failure gives null, so callers can distinguish the
        // two cases.
        if (stream != null) {
            try {
                int size = stream.available();
                byte[] buffer = new byte[size];
                stream.read(buffer);
                // The stream is closed only on success; on IOException it is left open.
                stream.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException ex) {
                showToast("CRITICAL ERROR - cannot read json file at LibUtils.readStream", context);
                ex.printStackTrace();
                return null;
            }
        }
        return json;
    }

    //endregion [ FILES ]


    //region [ UI ]

    public static ConfirmationDialog getConfirmationDialog(Context context, String action, String message, ConfirmationDialog.ConfirmTapListeners listeners) {
        // Only creates the dialog; showing it is left to the caller.
        return ConfirmationDialog.newInstance(action, message, listeners);
    }

    public static void showPromptDialog(Context context, String action, PromptDialog.OnConfirmListener listener) {
        // The prompt is created and handed straight to GameEngine for display.
        GameEngine.showDialog(PromptDialog.newInstance(action, "", listener));
    }

    //endregion [ UI ]


    //region [ RESOURCES ]

    public static String getString(String title, Context context) {
        return getString(title, null, context);
    }

    public static String getString(String title, String params, Context context) {
        try {
            // The package is fixed, not taken from the context. getIdentifier returns 0 for an
            // unknown name, which skips to the "" return.
            int id = context.getResources().getIdentifier(title, "string", "com.quadator.endlesstales");

            if (id > 0) {
                // When params is filled it is passed as the single format argument to the string
                // resource.
                if (isFilled(params))
                    return context.getResources().getString(id, params);
                else
                    return context.getResources().getString(id);
            }
        } catch (Exception ignored) {
            // Only an exception returns the raw title; a name that is merely missing returns "".
            return title;
        }
        return "";
    }

    public static int getColor(int id, Context context) {
        return ContextCompat.getColor(context, id);
    }

    public static int getColor(String color, Context context) {
        // A color name that does not exist resolves to id 0, which ContextCompat.getColor rejects
        // with an exception.
        return ContextCompat.getColor(context, context.getResources().getIdentifier(color, "color", context.getPackageName()));
    }

    public static Drawable getImageDrawable(int imageId, Context context) {
        return ResourcesCompat.getDrawable(context.getResources(), imageId, null);
    }

    public static Drawable getImageDrawable(String img, Context context) {
        return getImageDrawable(img, false, context);
    }

    public static Drawable getImageDrawable(String img, boolean addColor, Context context) {
        if (img != null) {
            int res = getImage(img, addColor, context);

            try {
                // getImage has already replaced a missing name with the "no_img" id.
                return AppCompatResources.getDrawable(context, res);
            } catch (Exception e) {
                //recursive solution
                return getImageDrawable("no_img", context);
            }
        } else
            return null;
    }

    public static int getImage(String img, Context context) {
        return getImage(img, false, context);
    }

    public static int getImage(String img, boolean addColor, Context context) {
        if (img != null) {
            int res = -1;

            if (addColor)
                res = context.getResources().getIdentifier(img + "_color", "drawable", context.getPackageName());
            else
                res = context.getResources().getIdentifier(img, "drawable", context.getPackageName());

            // getIdentifier returns 0 when the resource is missing
            if (res > 0)
                return res;
            else
                return context.getResources().getIdentifier("no_img", "drawable", context.getPackageName());
        } else
            return context.getResources().getIdentifier("no_img", "drawable", context.getPackageName());
    }

    public static String getEnum(Enum aEnum, Context context) {
        if (aEnum != null) {
            // The enum constant's name is used as the string resource key. If no resource exists,
            // getString returns "" and the raw name is used instead, so WARRIOR with no resource
            // becomes "Warrior".
            String enumName = getString(aEnum.name(), context);
            enumName = (enumName == null || enumName.equals(""))
                    ? aEnum.name()
                    : enumName;

            return capitalizeString(enumName);
        } else
            return "";
    }

    public static int getMusic(String music, Context context) {
        // A null context returns 0 instead of reaching getResources.
        return (context != null)
                ? getMusic(music, context, false)
                : 0;
    }

    public static int getMusic(String music, Context context, boolean play) {
        int resId;

        // Entries in GameData.MUSICS take priority over raw resources of the same name.
        if (GameData.MUSICS.containsKey(music))
            resId = GameData.MUSICS.get(music);
        else
            resId = context.getResources().getIdentifier(music, "raw", context.getPackageName());

        // Playback starts only when asked for and an id was found; the id is returned either way.
        if (play && resId > 0)
            GameShell.playMusic(resId, context);

        return resId;
    }

    public static int getSound(String sound, Context context) {
        return getSound(sound, context, false);
    }

    public static int getSound(String sound, Context context, boolean play) {
        int resId;

        // Lookup mirrors getMusic: the GameData.SOUNDS map first, then a raw resource by name.
        // This overload has no null-context check.
        if (GameData.SOUNDS.containsKey(sound))
            resId = GameData.SOUNDS.get(sound);
        else
            resId = context.getResources().getIdentifier(sound, "raw", context.getPackageName());

        if (play && resId > 0)
            GameShell.playSound(resId, context);

        return resId;
    }

    //endregion [ RESOURCES ]


    //region [ ANDROID_OBJECTS ]

    public static void restoreRecyclerViewState(RecyclerView scroller, Parcelable parcelable) {
        // Pairs with getRecyclerViewState; a null state, view or layout manager makes this do
        // nothing.
        if (parcelable != null && scroller != null && scroller.getLayoutManager() != null) {
            scroller.getLayoutManager()
                    .onRestoreInstanceState(parcelable);
        }
    }

    public static Parcelable getRecyclerViewState(RecyclerView scroller) {
        if (scroller != null && scroller.getLayoutManager() != null) {
            // The state comes from the layout manager, so a RecyclerView with no layout manager
            // yet returns null.
            return scroller.getLayoutManager()
                    .onSaveInstanceState();
        }
        return null;
    }

    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        // Walks the chain of wrapped base contexts until it reaches an Activity. The loop ends
        // with null when the chain reaches a context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;

            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivityFromContext(Context context) {
        // Recursive form of the same unwrapping walk; it also accepts a null context.
        if (context == null) return null;

        if (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            else
                return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public static String translateFromJsonToStringsXml(String text, Context context) {
        // Only text containing "$" is treated as a resource key; other text is returned as is.
        // Null text throws NullPointerException.
        if (text.contains("$")) {
            String[] split = text.split("\\|");
            // Underscores in the parameter become spaces, and any pieces after a second "|" are
            // ignored.
            String strParams = (split.length > 1)
                    ? split[1].replace("_", " ")
                    : null;

            // For "$found_gold|10_coins" the key is "found_gold" and the parameter is "10 coins".
            // A key with no matching resource gives "".
            text = text.contains("|")
                    ? getString(split[0].replace("$", ""), strParams, context)
                    : getString(text.replace("$", ""), context);
        }

        return text;
    }

    //endregion [ ANDROID_OBJECTS ]

    public static String getAmPmHour(int hour){
        String ampm = "AM";
        // Hours 12 to 23 get "PM", and 0 and 24 are midnight, so 13 gives "1PM", 12 gives "12PM"
        // and 0 gives "12AM".
        if(hour >= 12 && hour < 24){
            ampm = "PM";
        }
        // Java's % keeps the sign of the dividend, so a negative hour stays negative: -1 gives
        // "-1AM".
        hour %= 12;
        if (hour == 0){
            hour = 12;
        }
        return hour + ampm;
    }
}
