/*
 * Robolectric tests for the support contact dialog, CancelableDialogFragment and
 * OwnRingtonePreference, all run on a WelcomeActivity set up before each test. supportMail shows
 * the contact dialog, clicks its positive button, idles the main looper and unwraps the chooser to
 * reach the mail intent inside it. The ringtone tests build a PreferenceManager by reflection,
 * register media info so MediaPlayer previews can start, and attach the preference to a screen so
 * it can persist its value. They open its dialog through the non-public showDialog method and read
 * the results back from the manager's shared preferences and the preference summary.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;

import com.briderix.database_and_network.data.RoomInitialConfiguration;
import com.briderix.database_and_network.data.RoomNotificationSetting;
import com.briderix.database_and_network.data.RoomUser;
import com.google.gson.Gson;
import com.whatsdoc.trk.R;
import com.zenredex.screens.FaqActivity;
import com.zenredex.settings.OwnRingtonePreference;
import com.zenredex.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(WelcomeActivity.class);
    }

    private static void idle() {
        // Runs the queued main-looper tasks, so clicks, fragment transactions and dismissals
        // posted by the code under test take effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent supportMail(RoomUser user, List<RoomNotificationSetting> settings, RoomInitialConfiguration configuration) {
        androidx.appcompat.app.AlertDialog dialog = new SupportDialogFactory(activity).createContactDialog(user, settings, configuration);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT; a SENDTO intent with a bare
        // mailto: URI leaves the recipients to EXTRA_EMAIL.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        return mail;
    }

    @Test
    public void supportMailCarriesTheUserTheDeviceAndTheSettings() {
        RoomUser user = new RoomUser();
        user.id = 42;
        user.username = "ann";
        // The settings are built by Gson from JSON, which fills the fields directly.
        List<RoomNotificationSetting> settings = Arrays.asList(new Gson().fromJson(
                "[{\"phoneNumber\":\"+4915112345678\",\"notificationEnabled\":true,\"offlineEnabled\":false}]", RoomNotificationSetting[].class));
        RoomInitialConfiguration configuration = new RoomInitialConfiguration();
        configuration.supportEmail = "help@backend.example";

        Intent mail = supportMail(user, settings, configuration);
        assertArrayEquals(new String[]{"help@backend.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must contain the username, app version, device model, brand and Android
        // release, plus one line per setting in the form number: ON: notification OFF: offline.
        for (String part : new String[]{"ann", "3.1.2", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE, "+4915112345678: ON: true OFF: false\n"}) {
            assertTrue(part, text.contains(part));
        }
        // The subject embeds the user id between hyphens.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("-42-"));
    }

    @Test
    public void supportDialogWithoutUserStillMailsAndItsOtherButtonOpensTheFaq() {
        Intent mail = supportMail(null, null, null);
        // Without a configuration, the recipient falls back to the app's support_email string
        // resource.
        assertArrayEquals(new String[]{activity.getString(R.string.support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("3.1.2"));

        androidx.appcompat.app.AlertDialog dialog = new SupportDialogFactory(activity).createContactDialog(null, null, null);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(FaqActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelableDialogFragmentShowsTheDialogAndReportsItsCancel() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Stop tracking?").create();
        // A one-element array lets the lambda increment a counter that it could not reassign.
        int[] cancels = {0};
        // Uses the framework FragmentManager to match the framework AlertDialog; idle lets the
        // show transaction commit.
        CancelableDialogFragment.newInstance(dialog, cancelled -> cancels[0]++).show(activity.getFragmentManager(), "confirm");
        idle();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        idle();
        // The listener receives the cancel exactly once.
        assertEquals(1, cancels[0]);

        AlertDialog unobserved = new AlertDialog.Builder(activity).setMessage("Stop tracking?").create();
        // A null listener is allowed, and cancelling then only dismisses the dialog.
        CancelableDialogFragment.newInstance(unobserved, null).show(activity.getFragmentManager(), "unobserved");
        idle();
        unobserved.cancel();
        idle();
        assertFalse(unobserved.isShowing());

        // A null dialog is rejected at creation with this message.
        NullPointerException error = assertThrows(NullPointerException.class, () -> CancelableDialogFragment.newInstance(null, null));
        assertEquals("Cannot display null dialog", error.getMessage());
    }

    /**
     * The app holds no arrays of its own, so two of the framework's stand in for a screen's
     * custom entries: the titles are imProtocols (AIM, Windows Live, Yahoo), the stored values
     * organizationTypes (Work, Other, Custom).
     */
    private OwnRingtonePreference ringtonePreference(PreferenceManager manager) {
        // showDefault and showSilent add the Default and Silent rows after the entries, and
        // showSystemRingtones lets system sounds be listed when storage may be read.
        OwnRingtonePreference preference = new OwnRingtonePreference(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "ringtone")
                .addAttribute(android.R.attr.entries, "@android:array/imProtocols")
                .addAttribute(android.R.attr.entryValues, "@android:array/organizationTypes")
                .addAttribute(android.R.attr.showDefault, "true")
                .addAttribute(android.R.attr.showSilent, "true")
                .addAttribute(R.attr.showSystemRingtones, "true")
                .build());
        // Adding the preference to a screen created by this manager binds it to the manager's
        // shared preferences, where it saves its value and restores it from.
        manager.createPreferenceScreen(activity).addPreference(preference);
        return preference;
    }

    private PreferenceManager preferenceManager() {
        // Registers a one-second sound with no preparation delay, so ShadowMediaPlayer can prepare
        // the default ringtone and the stored value when they are previewed.
        ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(1000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), sound);
        // a value with no scheme is played as a file path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("Work"), sound);
        // PreferenceManager's constructor is hidden, so it is called by reflection with the
        // activity and request code 0.
        return ReflectionHelpers.callConstructor(PreferenceManager.class, ClassParameter.from(Activity.class, activity), ClassParameter.from(int.class, 0));
    }

    private static AlertDialog open(OwnRingtonePreference preference) {
        // showDialog is not public, so it is invoked reflectively with no saved state, and the
        // dialog it builds is then fetched.
        ReflectionHelpers.callInstanceMethod(preference, "showDialog", ClassParameter.from(Bundle.class, null));
        return (AlertDialog) preference.getDialog();
    }

    private static List<Object> titles(AlertDialog dialog) {
        ListView list = dialog.getListView();
        List<Object> titles = new ArrayList<>();
        // Reads each row's item from the list adapter in display order.
        for (int i = 0; i < list.getCount(); i++) titles.add(list.getItemAtPosition(i));
        return titles;
    }

    /**
     * Opens a fresh dialog, selects a row, presses the given button and then idles so that the
     * close is handled.
     */
    private static AlertDialog choose(OwnRingtonePreference preference, int item, int button) {
        AlertDialog dialog = open(preference);
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void aChosenRingtoneIsPreviewedSavedAndSummarised() {
        PreferenceManager manager = preferenceManager();
        OwnRingtonePreference preference = ringtonePreference(manager);

        // without READ_EXTERNAL_STORAGE no system ringtones are listed
        AlertDialog dialog = open(preference);
        // The entries come first in their order, followed by Default (None) and Silent.
        assertEquals(Arrays.asList("AIM", "Windows Live", "Yahoo", "Default (None)", "Silent"), titles(dialog));
        // Selecting a row starts a preview on the preference's player field before anything is
        // saved.
        shadowOf(dialog).clickOnItem(0);
        MediaPlayer preview = ReflectionHelpers.getField(preference, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Closing the dialog releases the preview player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        // The stored value is the entry value paired with the chosen title, while the summary
        // shows the title itself.
        assertEquals("Work", manager.getSharedPreferences().getString("ringtone", null));
        assertEquals("AIM", preference.getSummary());

        choose(preference, 4, DialogInterface.BUTTON_POSITIVE);
        // Choosing Silent stores an empty string.
        assertEquals("", manager.getSharedPreferences().getString("ringtone", null));
        assertEquals("Silent", preference.getSummary());

        choose(preference, 0, DialogInterface.BUTTON_NEGATIVE);
        // The negative button discards the new selection, so the earlier empty value stays stored.
        assertEquals("", manager.getSharedPreferences().getString("ringtone", null));
    }

    @Test
    public void aSavedRingtoneIsRestoredFromStorage() {
        PreferenceManager manager = preferenceManager();
        // The value is stored before the preference is created, so construction restores it; the
        // second value maps to the second title.
        manager.getSharedPreferences().edit().putString("ringtone", "Other").commit();
        assertEquals("Windows Live", ringtonePreference(manager).getSummary());
        // a deleted sound has no ringtone to take a title from
        manager.getSharedPreferences().edit().putString("ringtone", "content://media/external/audio/media/42").commit();
        // A content URI that matches no media row yields a null summary.
        assertNull(ringtonePreference(manager).getSummary());
    }

    @Test
    public void grantedStorageListsTheSystemRingtones() {
        // The fake media provider answers MediaStore queries, so the inserted row can be found.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues chime = new ContentValues();
        chime.put(MediaStore.Audio.Media.TITLE, "Chime");
        chime.put(MediaStore.Audio.Media.TITLE_KEY, "chime");
        chime.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        activity.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, chime);
        // Granting storage read permission makes the dialog append the system ringtones, here only
        // the inserted Chime, after Silent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AlertDialog dialog = open(ringtonePreference(preferenceManager()));
        assertEquals(Arrays.asList("AIM", "Windows Live", "Yahoo", "Default (None)", "Silent", "Chime"), titles(dialog));
    }
}
