/*
 * Implements several callback interfaces with pass-through or no-op defaults, and adds static
 * helpers for satellite TLE text, text direction, emoji-aware deletion and view flags. TLE text
 * flows from loadTle, which reads the satellite table through ComponentHolder, to fetchTle when
 * the row is missing, empty or stale, and back through saveTle, which writes a fetched text over
 * the row. Both loaders return a two-slot array: a status string in slot 0 and, on "Done", the TLE
 * text in slot 1. setVisibilityFlag caches a reflected View field in static state shared by every
 * instance.
 */
package app.tle;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Path;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiSpan;

import app.base.BackendUrl;
import app.base.ComponentHolder;

import menu.MenuCallback;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TleManager implements MenuCallback, db.OpenHelperFactory, events.Listener, bidi.DirectionAlgorithm, input.InputHelper {

  /**
   * The five final instances come from the same no-arg constructor and carry no fields, so they
   * behave alike; instance is not assigned in this class.
   */
  public static final TleManager defaultInstance = new TleManager();
  public static final TleManager noOpInstance = new TleManager();
  public static TleManager instance;
  public static final TleManager emptyInstance = new TleManager();
  public static final TleManager plainInstance = new TleManager();
  /**
   * Filled by setVisibilityFlag; the fetched flag below is set even when the lookup fails, so the
   * lookup runs once and a null field then turns every later write into a no-op.
   */
  public static Field viewFlagsField;
  public static boolean viewFlagsFieldFetched;
  public static final TleManager sharedInstance = new TleManager();

  public TleManager() {}

  /**
   * The arguments of these constructors are not stored; instances built this way behave like the
   * no-arg ones.
   */
  public TleManager(int mode) {}

  public TleManager(int mode, Object arg) {}

  public TleManager(int[] states, ValueAnimator animator) {}

  @Override
  public boolean onSubMenuOpened(menu.MenuModel menu) {
    return false;
  }

  /**
   * Returns 1 for left-to-right, 0 for right-to-left and 2 when none of the first count characters
   * is strong or an embedding or override mark. The loop stops at the first decided character, so
   * "12ab" gives 2, 2, then 1 at 'a'; count 0 gives 2, and a count above the text length throws
   * from charAt.
   */
  @Override
  public int checkDirection(@NonNull CharSequence charSequence, int count) {
    int end = count;
    int state = 2;
    for (int index = 0; index < end && state == 2; index++) {
      byte directionality = Character.getDirectionality(charSequence.charAt(index));
      switch (directionality) {
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
          state = 1;
          break;
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
          state = 0;
          break;
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
          state = 1;
          break;
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
          state = 0;
          break;
        default:
          state = 2;
          break;
      }
    }
    return state;
  }

  @Override
  public void onMenuClosed(@NonNull menu.MenuModel menuBuilder, boolean closeAll) {}

  @Override
  public db.OpenHelper create(@NonNull db.OpenHelperConfig config) {
    // Casts the config's context, name and callback to their expected types, so a config holding
    // other types throws ClassCastException here.
    return new dbimpl.DefaultOpenHelper(
        (Context) config.context,
        (String) config.name,
        (db.OpenHelperCallback) config.callback,
        config.option
    );
  }

  public void onEnabledChanged(boolean enabled) {
    // no-op by default
  }

  /**
   * Pass-through default: the filters, like the input connection and key listener below, come back
   * unchanged.
   */
  public InputFilter[] filterInputs(InputFilter[] filters) {
    return filters;
  }

  public void setFilterEnabled(boolean enabled) {}

  public void onReset() {}

  public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
    return inputConnection;
  }

  public boolean handlesSpannable(@NonNull Spannable spannable) {
    return false;
  }

  public KeyListener wrapKeyListener(KeyListener keyListener) {
    return keyListener;
  }

  @NonNull
  public Signature[] getSignatures(@NonNull PackageManager packageManager, @NonNull String str)
      throws PackageManager.NameNotFoundException {
    // GET_SIGNATURES asks for the package's signing signatures; an unknown package name throws
    // NameNotFoundException to the caller.
    @SuppressLint("PackageManagerGetSignatures")
    PackageInfo packageInfo = packageManager.getPackageInfo(str, PackageManager.GET_SIGNATURES);
    return packageInfo.signatures;
  }

  public void onWindowFocusChanged(boolean hasFocus) {}

  public void setPressedState(boolean pressed) {}

  @NonNull
  public static Object[] fetchTle(Context context, @NonNull String noradId) {
    String body = null;
    Object[] objArr = new Object[2];
    HttpURLConnection httpURLConnection = null;
    try {
      URL url = new URL(BackendUrl.of(context, String.format("https://celestrak.com/NORAD/elements/gp.php?CATNR=%s&FORMAT=TLE", noradId)));
      httpURLConnection = (HttpURLConnection) url.openConnection();
      InputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
      // The \A delimiter matches only at the start of input, so next() returns the whole stream as
      // one token; an empty stream gives "" and then "Not found".
      java.util.Scanner s = new java.util.Scanner(in).useDelimiter("\\A");
      body = s.hasNext() ? s.next() : "";
    } catch (Exception e) {
      objArr[0] = "Can't connect";
    } finally {
      if (httpURLConnection != null) {
        try {
          httpURLConnection.disconnect();
        } catch (Exception e) {
          objArr[0] = "Can't connect";
        }
      }
    }
    // body stays null when the connection failed, so the "Can't connect" status is kept.
    if (body != null) {
      if (!body.contains("\n")) {
        objArr[0] = "Not found";
      } else {
        objArr[0] = "Done";
        objArr[1] = body;
      }
    }
    return objArr;
  }

  @NonNull
  public static Object[] loadTle(Context context, String noradId) {
    Object[] objArr = new Object[2];
    String satTle = null;
    // Single quotes are doubled for SQL, so id O'1 becomes 'O''1'; a null id becomes the text
    // "null" through String.valueOf.
    String query = String.format("select tle from satellite where norad_id = '%s'",
        String.valueOf(noradId).replace("'", "''"));
    Cursor cursor = null;
    try {
      // The database is opened first so that the static ComponentHolder.query has one to run
      // against.
      ComponentHolder.getInstance(context).openDatabase();
      cursor = ComponentHolder.query(query);
      // A null cursor raises nothing, so neither the fetch nor the epoch check runs and both slots
      // come back null.
      if (cursor != null) {
        if (!cursor.moveToFirst()) {
          throw new Exception("No TLE");
        }
        // Reads rows until one has a null or empty tle or the rows run out, so satTle ends as the
        // last row's value unless an empty one comes first: rows "A","B" give "B", while rows
        // "A","","B" stop at "" and fall through to the fetch.
        while (true) {
          satTle = cursor.getString(0);
          if (satTle == null || satTle.equals("")) {
            break;
          }
          if (!cursor.moveToNext()) {
            break;
          }
        }
        if (satTle == null || satTle.equals("")) {
          satTle = null;
          throw new Exception("No TLE");
        }
      }
    } catch (Exception e) {
      // Any failure above, including both "No TLE" cases, falls back to the network, and objArr
      // becomes fetchTle's result whatever its status.
      objArr = fetchTle(context, noradId);
      // == works because fetchTle stores the literal "Done", and equal string literals are one
      // interned object.
      if (objArr[0] == "Done") {
        satTle = (String) objArr[1];
        saveTle(context, satTle, noradId);
      }
    } finally {
      if (cursor != null) cursor.close();
    }

    if (satTle != null) {
      // In UTC, as TLE epochs are, so no daylight saving hour shortens the difference.
      Calendar instanceLast = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      // The year comes from a default-zone calendar; with day 1 set, the UTC instance becomes
      // January 1 at the current time of day, so the difference below counts whole elapsed days,
      // truncated by convert.
      instanceLast.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
      instanceLast.set(Calendar.DAY_OF_YEAR, 1);
      Date dateFrom = instanceLast.getTime();
      Date dateTo = new Date();
      long diffInMill = dateTo.getTime() - dateFrom.getTime();
      long diffIndays = TimeUnit.DAYS.convert(diffInMill, TimeUnit.MILLISECONDS);
      String epochDay = satTle.split("\\r?\\n")[1].substring(20, 23);
      // Chars 18-19 are the epoch's two-digit year.
      String epochYear = satTle.split("\\r?\\n")[1].substring(18, 20);
      // Refetches when the epoch is from another year or its day is before today's elapsed-day
      // count. On Feb 10 the count is 40, so epoch 039 refetches and epoch 040 is kept.
      if (Integer.parseInt(epochYear) != instanceLast.get(Calendar.YEAR) % 100
          || Integer.parseInt(epochDay) < diffIndays) {
        Object[] resultObj = fetchTle(context, noradId);
        // A failed refetch keeps the stored text and reports it as "Done" instead of returning the
        // error.
        if (resultObj[0] != "Done") {
          objArr[0] = "Done";
          objArr[1] = satTle;
        } else {
          objArr = resultObj;
          saveTle(context, (String) objArr[1], noradId);
        }
      } else {
        objArr[0] = "Done";
        objArr[1] = satTle;
      }
    }
    return objArr;
  }

  /**
   * Overwrites the tle column of the matching row, doubling single quotes in both values; UPDATE
   * adds no row for an unknown id, nothing runs when ComponentHolder.sharedDatabase is null after
   * opening, and a null tle throws on replace.
   */
  public static void saveTle(Context context, String tle, String noradId) {
    ComponentHolder.getInstance(context).openDatabase();
    String format = String.format("Update satellite set tle = '%s' where norad_id = '%s'",
        tle.replace("'", "''"), String.valueOf(noradId).replace("'", "''"));
    if (ComponentHolder.sharedDatabase != null) {
      ComponentHolder.sharedDatabase.execSQL(format);
    }
  }

  /**
   * Returns a new Path holding one straight segment from the start point to the destination.
   */
  public static Path linePath(float startX, float startY, float destinationX, float destinationY) {
    Path path = new Path();
    path.moveTo(startX, startY);
    path.lineTo(destinationX, destinationY);
    return path;
  }

  /**
   * Deletes text around a collapsed cursor, widening the range so that any emoji span it touches
   * is removed whole. In code point aware mode the lengths count code points and an unpaired
   * surrogate cancels the deletion.
   *
   * @return true if text was deleted
   */
  public static boolean deleteEmojiAround(
      InputConnection input, Editable editable,
      int beforeLength, int afterLength,
      boolean inCodePointAwareMode
  ) {
    // Null arguments or a negative length return false without touching the text.
    if (editable != null && input != null
        && beforeLength >= 0 && afterLength >= 0
    ) {
      int selectionStart = Selection.getSelectionStart(editable);
      int selectionEnd = Selection.getSelectionEnd(editable);
      // Only a collapsed cursor is handled; a range selection or no selection (-1) returns false.
      if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
        int startIndex;
        int endIndex;
        if (inCodePointAwareMode) {
          // Walk back over beforeLength code points
          int remainingBefore = java.lang.Math.max(beforeLength, 0);
          int editableLength = editable.length();
          startIndex = -1;
          // startIndex stays -1 when the cursor lies outside the text, which ends the call below.
          if (selectionStart >= 0 && editableLength >= selectionStart && remainingBefore >= 0) {
            int index = selectionStart;
            boolean waitingForHighSurrogate = false;
            while (true) {
              if (remainingBefore == 0) {
                startIndex = index;
                break;
              }
              index--;
              // Reaching the text start succeeds with fewer code points than asked, unless half of
              // a surrogate pair has been read.
              if (index < 0) {
                if (!waitingForHighSurrogate) {
                  startIndex = 0;
                }
                break;
              }
              char ch = editable.charAt(index);
              // A low surrogate waits for its high surrogate before a code point is counted; a
              // lone high surrogate, or a low one without a high before it, breaks with startIndex
              // -1. For "a😀" with the cursor at 3 and beforeLength 1, index 2 is low and index 1
              // is high, so startIndex becomes 1.
              if (waitingForHighSurrogate) {
                if (!Character.isHighSurrogate(ch)) {
                  break;
                }
                remainingBefore--;
                waitingForHighSurrogate = false;
              } else if (!Character.isSurrogate(ch)) {
                remainingBefore--;
              } else if (Character.isHighSurrogate(ch)) {
                break;
              } else {
                waitingForHighSurrogate = true;
              }
            }
          }

          // Walk forward over afterLength code points
          int remainingAfter = java.lang.Math.max(afterLength, 0);
          editableLength = editable.length();
          endIndex = -1;
          if (selectionEnd >= 0 && editableLength >= selectionEnd && remainingAfter >= 0) {
            int index = selectionEnd;
            boolean waitingForLowSurrogate = false;
            while (true) {
              if (remainingAfter == 0) {
                endIndex = index;
                break;
              }
              // Reaching the text end succeeds with endIndex at the length, unless a high
              // surrogate still waits for its low half.
              if (index >= editableLength) {
                if (!waitingForLowSurrogate) {
                  endIndex = editableLength;
                }
                break;
              }
              char ch = editable.charAt(index);
              // Mirrors the backward walk: a high surrogate must be followed by a low one, and a
              // lone surrogate leaves endIndex at -1. With "😀b" and the cursor at 0, afterLength 1
              // moves index past both halves to 2.
              if (waitingForLowSurrogate) {
                if (!Character.isLowSurrogate(ch)) {
                  break;
                }
                remainingAfter--;
                index++;
                waitingForLowSurrogate = false;
              } else if (!Character.isSurrogate(ch)) {
                remainingAfter--;
                index++;
              } else if (Character.isLowSurrogate(ch)) {
                break;
              } else {
                index++;
                waitingForLowSurrogate = true;
              }
            }
          }

          if (startIndex == -1 || endIndex == -1) {
            // If we have negative values, bail out
            return false;
          }
        } else {
          // Here the lengths count UTF-16 chars and are clamped to 0 and the text length.
          startIndex = java.lang.Math.max(selectionStart - beforeLength, 0);
          endIndex = java.lang.Math.min(selectionEnd + afterLength, editable.length());
        }

        // Only spans overlapping the range matter; with none, nothing is deleted and false is
        // returned.
        EmojiSpan[] spans = editable.getSpans(startIndex, endIndex, EmojiSpan.class);
        if (spans != null && spans.length > 0) {
          for (EmojiSpan span : spans) {
            final int spanStart = editable.getSpanStart(span);
            final int spanEnd = editable.getSpanEnd(span);
            // Widens the range to cover each span whole: range 4..5 with an emoji span at 3..5
            // becomes 3..5, so the entire emoji is deleted.
            startIndex = java.lang.Math.min(spanStart, startIndex);
            endIndex = java.lang.Math.max(spanEnd, endIndex);
          }
          startIndex = java.lang.Math.max(startIndex, 0);
          endIndex = java.lang.Math.min(endIndex, editable.length());

          // The batch edit wraps the delete so the input connection reports it as one change.
          input.beginBatchEdit();
          editable.delete(startIndex, endIndex);
          input.endBatchEdit();
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Replaces bits 2 and 3 (mask 0xC) of View's private mViewFlags through reflection; the field
   * lookup runs on the first call only, and if it failed this and every later call does nothing.
   */
  public void setVisibilityFlag(View view, int flags) {
    if (!viewFlagsFieldFetched) {
      try {
        viewFlagsField = View.class.getDeclaredField("mViewFlags");
        viewFlagsField.setAccessible(true);
      } catch (NoSuchFieldException e) {
        Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
      }
      viewFlagsFieldFetched = true;
    }
    if (viewFlagsField != null) {
      try {
        int current = viewFlagsField.getInt(view);
        // Clears the masked bits and ORs in flags: current 0x5 with flags 0x8 gives (0x5 & ~0xC) |
        // 0x8 = 0x9. Bits of flags outside 0xC are ORed in too, and an IllegalAccessException
        // leaves the flags unchanged.
        viewFlagsField.setInt(view, (current & ~0xC) | flags);
      } catch (IllegalAccessException ignored) {
      }
    }
  }
}
