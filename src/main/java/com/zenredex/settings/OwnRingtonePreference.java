/*
 * A dialog preference that offers a single-choice list of sounds. The list is assembled from the
 * XML entries, an optional default ringtone, an optional silent item stored as "", and optional
 * system ringtones. Tapping an item plays a preview and records it in selectedValue.
 * onDialogClosed stops the preview and persists the choice only on a positive close that the
 * change listener accepts. getSummary turns the stored string back into a readable title. The list
 * listener and onDialogClosed share the player and selectedValue, so a preview started in the
 * dialog is always released when the dialog closes.
 */
package com.zenredex.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.whatsdoc.trk.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import unnamed.Styleable;
import unnamed.UriHelper;

public class OwnRingtonePreference extends DialogPreference {
    /**
     * "" means silent and null means nothing chosen. A choice is written to storage only on a
     * positive close.
     */
    private String selectedValue;
    /**
     * Holds at most one preview; it is released before the next one starts and again when the
     * dialog closes.
     */
    private MediaPlayer player;
    private final Context context;
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;
    private final int ringtoneType;

    private final boolean showDefault;
    private final boolean showSilent;
    private final boolean showSystemRingtones;

    public OwnRingtonePreference(Context context) {
        this(context, null);
    }

    public OwnRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by index with these defaults: ringtone type, default hidden, silent
        // shown and system sounds hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.OwnRingtonePreference, 0, 0);
        ringtoneType = a.getInt(2, RingtoneManager.TYPE_RINGTONE);
        showDefault = a.getBoolean(3, false);
        showSilent = a.getBoolean(5, true);
        entries = a.getTextArray(1);
        entryValues = a.getTextArray(0);
        showSystemRingtones = a.getBoolean(4, false);
        a.recycle();
    }

    /**
     * Looks up the entry's position with equals and returns the entry value at that position.
     */
    private String valueForEntry(CharSequence entry) {
        if (entries == null || entryValues == null)
            return null;
        int pos = Arrays.asList(entries).indexOf(entry);
        return entryValues[pos].toString();
    }

    private Map loadSystemRingtones(int type) {
        // A TreeMap sorts the titles, and a repeated title keeps only the last URI put for it.
        Map ringtones = new TreeMap();
        // System ringtones are listed only when READ_EXTERNAL_STORAGE is granted; without the
        // permission this returns an empty map.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(type);
            Cursor cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                ringtones.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), manager.getRingtoneUri(cursor.getPosition()).toString());
            }
        }
        return ringtones;
    }

    /**
     * Tries three lookups in turn: "" becomes the silent label, then a matching configured entry,
     * then the title of the ringtone at that URI. If a summary is set, it is used as a format
     * pattern; for example, "Sound: %s" with a silent value gives "Sound: " followed by the silent
     * label.
     */
    @Override
    public CharSequence getSummary() {
        String title = null;
        if (selectedValue != null) {
            if (selectedValue.length() == 0) {
                title = context.getString(R.string.silent);
            }
            if (title == null && entries != null && entryValues != null) {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].toString()
                            .equals(Uri.parse(selectedValue).toString())) {
                        title = entryValues[i].toString();
                        break;
                    }
                }
            }
            if (title == null) {
                // The fallback looks up the stored value as a ringtone URI and uses its title only
                // when the ringtone opens and its title is non-empty.
                Ringtone ringtone = RingtoneManager.getRingtone(context,
                        Uri.parse(selectedValue));
                String sysTitle = ringtone != null ? ringtone.getTitle(context) : null;
                if (sysTitle != null && sysTitle.length() > 0)
                    title = sysTitle;
            }
        }
        CharSequence summaryText = super.getSummary();
        if (title != null) {
            if (summaryText != null)
                return String.format(summaryText.toString(), title);
            else
                return title;
        }
        return summaryText;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Stops and releases the preview whether the dialog ended with OK or Cancel.
        super.onDialogClosed(positiveResult);
        if (player != null && player.isPlaying())
            player.stop();
        if (player != null) {
            player.release();
            player = null;
        }
        if (positiveResult) {
            // Saves only when the listener returns true; notifyChanged then redraws the summary.
            if (callChangeListener(selectedValue)) { // Call
                // change
                // listener
                persistString(selectedValue);
                notifyChanged();
            }

        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The LinkedHashMap keeps insertion order: configured entries, then the default, silent
        // and system sounds. Re-putting a key replaces its value but keeps its first position.
        Map sounds = new LinkedHashMap();
        if (entries != null) {
            for (CharSequence entry : entries) {
                sounds.put(valueForEntry(entry), entry.toString());
            }
        }
        if (showDefault) {
            Uri uri = RingtoneManager.getDefaultUri(ringtoneType);
            if (uri != null) {
                Ringtone def = RingtoneManager.getRingtone(context, uri);
                if (def != null) { // Not null => has default
                    // ringtone
                    sounds.put(def.getTitle(context), uri.toString());
                }
            }
        }
        if (showSilent) {
            sounds.put(context.getString(R.string.silent), "");
        }
        if (showSystemRingtones) {
            sounds.putAll(loadSystemRingtones(ringtoneType));
        }
        // Both arrays come from the same map iteration, so values[i] belongs to titles[i].
        final String[] values = (String[]) sounds.values().toArray(
                new String[0]);
        String[] titles = (String[]) sounds.keySet().toArray(
                new String[0]);
        // -1 checks no item, which is also what indexOf returns when the stored value is not in
        // the list.
        int checkedItem = -1;
        if (selectedValue != null) {
            checkedItem = Arrays.asList(values).indexOf(selectedValue);
        }
        builder.setSingleChoiceItems(titles, checkedItem,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {
                        // Stop old player if any
                        if (player != null && player.isPlaying())
                            player.stop();
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        String val = values[pos];
                        if (val != null) {
                            // Play sound
                            if (val.length() > 0) {
                                player = new MediaPlayer();
                                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                try {
                                    // Any error during playback is swallowed, so the item stays
                                    // selected even if the preview fails.
                                    player.setDataSource(context, UriHelper.resolve(context, val));
                                    player.prepare();
                                    player.start();
                                } catch (Exception e) {
                                    // Preview errors are ignored
                                }
                            }
                            selectedValue = val;
                        } else {
                            selectedValue = null;
                        }
                    }
                });
        // DialogPreference handles both buttons and then calls onDialogClosed with the button's
        // result.
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {

        if (restore) { // Restore = current value
            selectedValue = getPersistedString("");
        } else { // Not restore = default value
            // Both branches store the same string; a null default is persisted as null.
            if (entries != null && defaultValue != null && defaultValue.toString().length() > 0) {
                if (Arrays.asList(entries).indexOf(defaultValue) >= 0) {
                    selectedValue = defaultValue.toString();
                } else {
                    selectedValue = (String) defaultValue;
                }
            } else {
                selectedValue = (String) defaultValue;
            }
            persistString(selectedValue);
        }
    }
}
