/*
 * Builds a two-button support dialog for an activity. createContactDialog captures the user, the
 * notification settings and the configuration in button lambdas, which call static helpers that
 * take the factory explicitly. The positive button composes and sends a support email, and the
 * negative one opens the FAQ screen.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenredex.screens.FaqActivity;
import com.briderix.database_and_network.data.RoomInitialConfiguration;
import com.briderix.database_and_network.data.RoomNotificationSetting;
import com.briderix.database_and_network.data.RoomUser;
import com.whatsdoc.trk.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SupportDialogFactory {
    private final Activity activity;

    public SupportDialogFactory(final Activity baseActivity) {
        Intrinsics.checkNotNullParameter(baseActivity, "baseActivity");
        this.activity = baseActivity;
    }

    private static final void sendSupportEmail(final SupportDialogFactory supportDialogFactory, final RoomUser roomUser, final List list, final RoomInitialConfiguration roomInitialConfiguration, final DialogInterface dialogInterface, final int which) {
        Intrinsics.checkNotNullParameter(supportDialogFactory, "this$0");
        // Fills the localized email template with the username (null when there is no user) and
        // the device details that DeviceInfo reads from the activity.
        String emailText = supportDialogFactory.activity.getString(R.string.email_text, new Object[]{((roomUser != null) ? roomUser.getUsername() : null), "3.1.2", DeviceInfo.getDeviceModel(supportDialogFactory.activity), DeviceInfo.getDeviceBrand(supportDialogFactory.activity), DeviceInfo.getAndroidVersion(supportDialogFactory.activity), DeviceInfo.getLocale(supportDialogFactory.activity), DeviceInfo.getTimeZone(supportDialogFactory.activity)});
        if (list != null) {
            // Appends one line per setting in the form phone, then ": ON: true OFF: false", for
            // example. A null or empty list adds nothing, and an element that is not a
            // RoomNotificationSetting throws ClassCastException.
            for (final RoomNotificationSetting roomNotificationSetting : (List<RoomNotificationSetting>) list) {
                final StringBuilder sb = new StringBuilder();
                sb.append(emailText);
                sb.append(roomNotificationSetting.getPhoneNumber());
                sb.append(": ON: ");
                sb.append(roomNotificationSetting.getNotificationEnabled());
                sb.append(" OFF: ");
                sb.append(roomNotificationSetting.getOfflineEnabled());
                sb.append('\n');
                emailText = sb.toString();
            }
        }
        String supportEmail = supportDialogFactory.activity.getString(R.string.support_email);
        // The configured address replaces the bundled support address only when a configuration
        // exists and its address is non-empty.
        if (roomInitialConfiguration != null && !TextUtils.isEmpty(roomInitialConfiguration.getSupportEmail())) {
            supportEmail = roomInitialConfiguration.getSupportEmail();
        }
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        // ACTION_SENDTO with a mailto: URI directs the chooser toward email apps, and the
        // recipient goes in EXTRA_EMAIL as a one-element array.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { supportEmail });
        intent.putExtra(Intent.EXTRA_TEXT, emailText);
        // Each random number is truncated from [100, 999), so it lies in 100 to 998; for example,
        // 0.5 gives 549.5, which becomes 549. The user id, or null, sits between the two numbers.
        intent.putExtra(Intent.EXTRA_SUBJECT, supportDialogFactory.activity.getString(R.string.email_subject, new Object[] { (int)(Math.random() * 899.0 + 100.0), ((roomUser != null) ? Integer.valueOf(roomUser.getId()) : null), (int)(Math.random() * 899.0 + 100.0) }));
        supportDialogFactory.activity.startActivity(Intent.createChooser(intent, supportDialogFactory.activity.getString(R.string.email_dialog_title)));
    }

    /**
     * Ignores the dialog and the button index and just starts the FAQ activity from the current
     * one.
     */
    private static final void openFaq(final SupportDialogFactory supportDialogFactory, final DialogInterface dialogInterface, final int which) {
        Intrinsics.checkNotNullParameter(supportDialogFactory, "this$0");
        supportDialogFactory.activity.startActivity(new Intent(supportDialogFactory.activity, FaqActivity.class));
    }

    /**
     * Any argument may be null; the lambdas capture them when the dialog is built and read them
     * only when a button is pressed.
     */
    public final androidx.appcompat.app.AlertDialog createContactDialog(final RoomUser roomUser, final List list, final RoomInitialConfiguration roomInitialConfiguration) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        builder.setMessage(this.activity.getString(R.string.contact_support_desc));
        builder.setPositiveButton(this.activity.getString(R.string.contact_support), (dialogInterface, which) -> sendSupportEmail(this, roomUser, list, roomInitialConfiguration, dialogInterface, which));
        builder.setNegativeButton(this.activity.getString(R.string.read_faq_again), (dialogInterface, which) -> openFaq(this, dialogInterface, which));
        builder.create();
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        return dialog;
    }
}
