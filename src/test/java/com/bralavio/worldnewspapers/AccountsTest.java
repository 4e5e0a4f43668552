/*
 * Robolectric tests of the account flows: sign-up validation and storage, login checks, remembered
 * credentials, the pro registration check, filing a pro request and sharing a reference code. Each
 * test seeds the database tree through seed and drives the screens by setting field text and
 * clicking. It calls idle before checking results in the database, in Paper, in the latest toast
 * or dialog, or in the next started activity.
 */
package com.bralavio.worldnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Model.RequestModel;
import com.bralavio.worldnewspapers.Model.UserModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import io.paperdb.Paper;

public class AccountsTest extends AppTest {

    /**
     * The same day pattern the app uses for pro dates, so the expected strings compare equal to
     * what it writes.
     */
    private static final String DAY = "yyyy-MM-dd";

    /** One user, 0123456789 / secret1, with the given pro registration date (null: none). */
    private static void seedUser(String proDate) {
        // The pro date key is left out entirely when proDate is null, so the stored user reads
        // back with a null date. The duration is 30 days in every case.
        seed("{\"Users\": {\"0123456789\": {\"name\": \"Ann Lee\", \"password\": \"secret1\", \"credit\": 5.0,"
                + " \"phone\": \"0123456789\", \"register\": false, \"useIn\": \"\", \"userName\": \"ann\","
                + " \"referenceCode\": \"REF123\", \"proRegistrationDuration\": 30"
                + (proDate == null ? "" : ", \"proRegistrationsDate\": \"" + proDate + "\"") + "}}}");
    }

    /**
     * Kept apart from openLogin so a test can call setup() itself and inspect what happens during
     * creation, as the remembered-login test does.
     */
    private static ActivityController<LoginActivity> buildLogin(String workName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("workName", workName);
        return Robolectric.buildActivity(LoginActivity.class, intent);
    }

    private LoginActivity openLogin(String workName) {
        return open(buildLogin(workName));
    }

    /**
     * Refills both fields, taps Login and calls idle, so the caller can check errors, toasts or
     * dialogs straight after.
     */
    private static void login(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.PhoneNum)).setText(phone);
        ((TextView) login.findViewById(R.id.Password)).setText(password);
        login.findViewById(R.id.Login).performClick();
        idle();
    }

    /**
     * Returns the class name of the next started activity, or its action when the intent has no
     * component (such as a system settings screen), or null when nothing started.
     * getNextStartedActivity consumes the intent, so a second call sees the one after it.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static Object read(String path) {
        final Object[] value = new Object[1];
        // The one-element array lets the anonymous listener hand out the snapshot. It stays null
        // if onDataChange has not run by the time idle returns.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    @Test
    public void signUpChecksEachFieldInOrderAndRefusesAKnownPhone() {
        seedUser(null);
        SignUpActivity signUp = open(Robolectric.buildActivity(SignUpActivity.class));
        int[] fields = {R.id.PhoneNum, R.id.fullName, R.id.user_Name, R.id.Password};
        // Each row holds the four field texts, the index of the field that should carry the error
        // and the string resource name of that error. Rows break one rule at a time, which pins
        // the check order: phone, name, user name, then password. For example, the 123 row fails
        // on phone length before the empty name is looked at.
        String[][] steps = {
                {"", "", "", "", "0", "error_field_required_phone2"},
                {"123", "", "", "", "0", "error_invalid_phone_length"},
                {"0123456789", "", "", "", "1", "error_field_required_name"},
                {"0123456789", "Ann", "", "", "1", "error_invalid_fullname_length"},
                {"0123456789", "Annabel", "", "", "1", "error_invalid_fullname"},
                {"0123456789", "Ann Lee", "", "", "2", "error_field_required_username"},
                {"0123456789", "Ann Lee", "a", "", "2", "error_invalid_username_length"},
                {"0123456789", "Ann Lee", "an n", "", "2", "error_invalid_username"},
                {"0123456789", "Ann Lee", "ann", "", "3", "error_field_required_password"},
                {"0123456789", "Ann Lee", "ann", "12345", "3", "error_invalid_password_length"}};
        for (String[] step : steps) {
            for (int i = 0; i < fields.length; i++)
                ((TextView) signUp.findViewById(fields[i])).setText(step[i]);
            signUp.findViewById(R.id.btnSignUp).performClick();
            // Looks up the resource id by name so the table can hold names. step[5] also serves as
            // the assertion message.
            int resource = signUp.getResources().getIdentifier(step[5], "string", signUp.getPackageName());
            TextView field = signUp.findViewById(fields[Integer.parseInt(step[4])]);
            assertEquals(step[5], signUp.getString(resource), String.valueOf(field.getError()));
        }

        ((TextView) signUp.findViewById(R.id.Password)).setText("secret1");
        signUp.findViewById(R.id.btnSignUp).performClick();
        idle();
        assertEquals("Phone number already register", ShadowToast.getTextOfLatestToast());
        assertNull(started(signUp));
    }

    @Test
    public void signUpStoresTheUserAndOpensLoginToGoPro() {
        SignUpActivity signUp = open(Robolectric.buildActivity(SignUpActivity.class));
        ((TextView) signUp.findViewById(R.id.PhoneNum)).setText("0999999999");
        ((TextView) signUp.findViewById(R.id.fullName)).setText("Bob Stone");
        ((TextView) signUp.findViewById(R.id.user_Name)).setText("bob");
        ((TextView) signUp.findViewById(R.id.Password)).setText("secret2");
        signUp.findViewById(R.id.btnSignUp).performClick();
        idle();

        UserModel user = ((DataSnapshot) read("Users/0999999999")).getValue(UserModel.class);
        assertEquals("Bob Stone", user.getName());
        assertEquals("secret2", user.getPassword());
        assertFalse(user.isRegister());
        assertNull(user.getProRegistrationsDate());
        // The pattern is the RandomString alphabet, so this checks that sign-up draws a
        // 12-character code from it.
        assertTrue(user.getReferenceCode().matches("[A-Za-z0-9]{12}"));
        // Sign-up goes straight to login with user_urn_credit and finishes itself, so Back cannot
        // return to it.
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user_urn_credit", next.getStringExtra("workName"));
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void loginChecksItsFieldsTheUserAndThePassword() {
        seedUser(null);
        LoginActivity login = openLogin("user_urn_credit");
        TextView phone = login.findViewById(R.id.PhoneNum);
        TextView password = login.findViewById(R.id.Password);

        // These calls walk the field rules in order: empty phone, short phone, empty password,
        // short password.
        login(login, "", "");
        assertEquals(login.getString(R.string.error_field_required_phone), phone.getError().toString());
        login(login, "123", "");
        assertEquals(login.getString(R.string.error_invalid_phone_length), phone.getError().toString());
        login(login, "0123456789", "");
        assertEquals(login.getString(R.string.error_field_required_password), password.getError().toString());
        login(login, "0123456789", "123");
        assertEquals(login.getString(R.string.error_invalid_password_length), password.getError().toString());

        // Input that passes the field rules but fails against the database: an unknown phone, then
        // a wrong password. Neither starts another screen.
        login(login, "0111111111", "secret1");
        assertEquals("User dose not exists in database.", ShadowToast.getTextOfLatestToast());
        login(login, "0123456789", "wrong-password");
        assertEquals("Sing in Fail !!!", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));

        // With the active network removed, the next login shows the offline dialog. Its Wifi
        // button opens the system Wi-Fi settings, which started reports by action.
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login(login, "0123456789", "secret1");
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error !!!", ((TextView) offline.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Wifi", offline.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Data", offline.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Cancel", offline.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, started(login));
    }

    @Test
    public void aRememberedLoginIsUsedAtTheNextStart() {
        seedUser(null);
        LoginActivity login = openLogin("user_urn_credit");
        ((CheckBox) login.findViewById(R.id.checkBoxRemember)).setChecked(true);
        login(login, "0123456789", "secret1");
        assertEquals("0123456789", Paper.book().read("user_key"));
        assertEquals("secret1", Paper.book().read("user_paw_key"));
        assertEquals(UserBuyActivity.class.getName(), started(login));

        // Built with setup() instead of openLogin so the auto-login progress dialog can be checked
        // before idle lets that login finish. The stored keys are used, and no field is filled.
        LoginActivity again = buildLogin("user_urn_credit").setup().get();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Auto Login...", shadowOf(progress).getMessage().toString());
        idle();
        assertEquals("Ann Lee", Common.currentUser.getName());
        assertEquals(UserBuyActivity.class.getName(), started(again));
    }

    @Test
    public void goProFollowsTheServersRegistration() {
        // Yesterday's date with the seeded 30-day duration leaves 29 days, the value expected
        // under reg_duration. The date is computed at run time, so the test holds on any day.
        String yesterday = new SimpleDateFormat(DAY).format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
        seedUser(yesterday);
        LoginActivity login = openLogin("user_urn_credit");
        login(login, "0123456789", "secret1");
        AlertDialog congrats = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Congrats !!!", ((TextView) congrats.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(29, (int) Paper.book().read("reg_duration"));
        // Accepting the congratulation marks the app as registered and closes the login screen.
        congrats.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Paper.book().read("register_this_app", false));
        assertTrue(login.isFinishing());

        LoginActivity declined = openLogin("user_urn_credit");
        login(declined, "0123456789", "secret1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(UserBuyActivity.class.getName(), started(declined));

        // The flag is cleared so the expired case starts unregistered. 2000-01-01 is long past the
        // 30 days, so the progress dialog stays the latest dialog, nothing starts and the flag
        // remains false.
        Paper.book().delete("register_this_app");
        seedUser("2000-01-01");
        LoginActivity expired = openLogin("user_urn_credit");
        login(expired, "0123456789", "secret1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(started(expired));
        assertFalse(Paper.book().read("register_this_app", false));
    }

    @Test
    public void proRequestIsFiledForTheLoggedInUser() {
        // Set directly, since the purchase screen reads the shared user rather than logging in.
        Common.currentUser = new UserModel("Ann Lee", "secret1", 5.0, "0123456789", false, "", "ann", "REF123", null, 0);
        UserBuyActivity buy = open(Robolectric.buildActivity(UserBuyActivity.class));
        assertEquals("Ann Lee", ((TextView) buy.findViewById(R.id.reg_name)).getText().toString());
        assertTrue(((TextView) buy.findViewById(R.id.reg_phone)).getText().toString().contains("0123456789"));
        assertTrue(((TextView) buy.findViewById(R.id.reg_credit)).getText().toString().contains("5.0"));

        buy.findViewById(R.id.reg_send_request).performClick();
        idle();
        // Read back from the phone-keyed node. The date must be today and useIn the app's package
        // name.
        RequestModel request = ((DataSnapshot) read("Requests/0123456789")).getValue(RequestModel.class);
        assertEquals("Ann Lee", request.getName());
        assertEquals("0123456789", request.getPhone());
        assertEquals(5.0, request.getCredit(), 0);
        assertFalse(request.isCodeUseStatus());
        assertEquals(new SimpleDateFormat(DAY).format(new Date()), request.getProRegistrationsDate());
        assertEquals(0, request.getProRegistrationsDuration());
        assertEquals("com.bralavio.worldnewspapers", request.getUseIn());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Request sent"));
    }

    @Test
    public void inviteSharesTheReferenceCode() {
        seedUser(null);
        // Logging in with user_invite opens a chooser around an ACTION_SEND intent whose text
        // carries the reference code. The code is also saved to Paper.
        LoginActivity login = openLogin("user_invite");
        login(login, "0123456789", "secret1");
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals("Invite Friend:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("REF123"));
        assertEquals("REF123", Paper.book().read("Reference_code"));
    }

    @Test
    public void rememberedUserCanInvite() {
        seedUser(null);
        // Credentials already in Paper, as a remembered login leaves them, make opening the screen
        // enough to reach the invite chooser. The activity then finishes.
        Paper.book().write("user_key", "0123456789");
        Paper.book().write("user_paw_key", "secret1");
        LoginActivity login = openLogin("user_invite");
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals("Invite Friend:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("REF123"));
        assertTrue(login.isFinishing());
    }
}
