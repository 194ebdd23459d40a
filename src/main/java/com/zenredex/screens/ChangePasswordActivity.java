/*
 * Lets the user set a new password: it reads the new password twice plus a verification code,
 * checks them on the device, and then sends them through DataServiceInterface. onCreate must run
 * first, because it creates the service, finds the input fields and attaches the submit button's
 * click handler. When the screen is opened from a link containing "?hash=", it fills in the code
 * from that link. The callback reports the result with a toast. On success it opens
 * WelcomeActivity, and on either outcome it closes the progress dialog shown for the request.
 */
package com.zenredex.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenredex.welcome.WelcomeActivity;
import com.briderix.database_and_network.dataservice.DataServiceCallback;
import com.briderix.database_and_network.dataservice.DataServiceInterface;
import com.briderix.database_and_network.server.RealDataService;
import com.whatsdoc.trk.R;

import unnamed.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Created in onCreate, so submitPasswordChange depends on onCreate having run first.
     */
    DataServiceInterface service;
    AppCompatEditText passwordField;
    AppCompatEditText retypePasswordField;
    AppCompatEditText verificationCodeField;
    /**
     * Assigned only when a request is actually sent, and dismissed by whichever callback runs.
     */
    ProgressDialog progressDialog;
    private final String tag = ChangePasswordActivity.class.getSimpleName();

    /**
     * Target of the button's method reference; the clicked view is ignored.
     */
    private void onSubmitClicked(final View v) {
        submitPasswordChange();
    }

    /**
     * Checks run in order: empty password, empty retype, mismatch, then network. The first one
     * that fails shows a toast and sends nothing. For example, "abc" and "abd" stop at the
     * mismatch check. The verification code is sent exactly as entered.
     */
    public void submitPasswordChange() {
        if (passwordField.getText().toString().isEmpty()) {
            Log.d(tag, getString(R.string.password_field_empty));
            Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_field_empty), Toast.LENGTH_SHORT).show();
        } else if (retypePasswordField.getText().toString().isEmpty()) {
            Log.d(tag, getString(R.string.retype_password_fieled_empty));
            Toast.makeText(ChangePasswordActivity.this, getString(R.string.retype_password_fieled_empty), Toast.LENGTH_SHORT).show();
        } else if (!passwordField.getText().toString().equals(retypePasswordField.getText().toString())) {
            Log.d(tag, getString(R.string.password_not_match));
            Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
        } else if (isNetworkAvailable()) {
            // Shown before the call so it stays up until a callback dismisses it.
            progressDialog = ProgressDialog.show(this, getString(R.string.loading_text), getString(R.string.password_changing_text));
            service.changePassword(passwordField.getText().toString(), verificationCodeField.getText().toString(), new DataServiceCallback() {

                // Reached only from onSuccess below, because the interface delivers results there.
                public void onPasswordChanged(Void data) {
                    Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), getString(R.string.passwrod_changed_message), Toast.LENGTH_SHORT).show();
                    Log.d(tag, getString(R.string.passwrod_changed_message));
                    Intent intent = new Intent(getBaseContext(), WelcomeActivity.class);
                    ChangePasswordActivity.this.startActivity(intent);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable error, int errorType) {
                    Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), getString(R.string.error_set_password), Toast.LENGTH_SHORT).show();
                    Log.d(tag, getString(R.string.error_set_password));
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(Object result) {
                    // The result carries no data; the cast to Void holds only for a null result.
                    onPasswordChanged((Void) result);
                }
            });

        } else {
            // Without a network neither the dialog nor a request is created.
            Toast.makeText(ChangePasswordActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        service = new RealDataService();

        passwordField = findViewById(R.id.password_edittext_id);
        retypePasswordField = findViewById(R.id.retype_edittext_id);
        verificationCodeField = findViewById(R.id.email_verification_code_id);
        findViewById(R.id.set_new_pass_id).setOnClickListener(this::onSubmitClicked);
        Intent intent = getIntent();
        // Takes the token after the last "?hash=". For data ending in "?hash=ab12", lastIndexOf
        // finds the marker and adding its 6 characters leaves "ab12".
        if (intent.getData() != null) {
            if (intent.getData().toString().contains("?hash=")) {
                String uri = intent.getData().toString();
                String token = uri.substring(uri.lastIndexOf("?hash=") + 6);
                verificationCodeField.setText(token);

                // The code is already filled in, so focus moves to the new password.
                passwordField.requestFocus();
            }
        }
        actionBar.setTitle(getString(R.string.change_password_rec_title, getString(R.string.application_specific_name) + " v3.1.2"));
    }
}
