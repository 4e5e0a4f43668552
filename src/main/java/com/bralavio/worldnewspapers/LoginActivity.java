/*
 * Signs a user in against the Firebase "Users" node, whose children are keyed by phone number,
 * then runs the task named by the "workName" intent extra. If credentials were saved in Paper,
 * onCreate starts an auto-login. Otherwise the login button validates the form and checks
 * connectivity before querying. On a password match, each path sets Common.currentUser for the
 * credit task and branches: "user_urn_credit" leads to the upgrade dialog or UserBuyActivity,
 * "user_invite" opens a share chooser, and other values end the screen. When offline, a dialog
 * offers the Wi-Fi or data settings.
 */
package com.bralavio.worldnewspapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralavio.worldnewspapers.Adapter.InternetStatusAdapter;
import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Model.UserModel;

import io.paperdb.Paper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends Activity {
    AutoCompleteTextView edtPhone, edtPassword;
    Button login;
    TextView Tsignup;
    CheckBox checkBoxRemember;

    FirebaseDatabase database;
    /**
     * Both login paths read this node once per attempt, looking up the child whose key is the
     * phone number.
     */
    DatabaseReference table_user;
    /**
     * Parses pro registration dates written as a four-digit year, month and day separated by
     * dashes.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Names the task to run after a successful login, taken from the "workName" extra; it stays
     * null when the intent has no extras, and then a "task not found" toast is shown and the
     * screen closes.
     */
    String workName;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Paper.init(getApplicationContext());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(Paper.book().read(Common.SELECTED_FONT, "fonts/courgette.ttf"))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_login);

        edtPhone = findViewById(R.id.PhoneNum);
        edtPassword = findViewById(R.id.Password);
        checkBoxRemember = findViewById(R.id.checkBoxRemember);

        Tsignup = findViewById(R.id.text_signup);

        login = findViewById(R.id.Login);

        database = FirebaseDatabase.getInstance();
        table_user = database.getReference("Users");
        if(getIntent().getExtras() != null){
            workName = getIntent().getStringExtra("workName");
        }

        //Check remember
        String user = Paper.book().read("user_key");
        String password = Paper.book().read("user_paw_key");
        // Auto-login runs only when both saved values exist and are non-empty; loginNow writes
        // these keys when "remember" is checked.
        if(user != null && password != null){
            if(!user.isEmpty() && !password.isEmpty()){
                loginWithSaveData(user, password);
            }
        }



        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so only one field gets an
                // error. For example, a 5-character phone shows the length error and the password
                // is not checked yet.
                boolean error = false;
                View focusView = null;

                if(TextUtils.isEmpty(edtPhone.getText())){
                    edtPhone.setError(getString(R.string.error_field_required_phone));
                    focusView = edtPhone;
                    error = true;
                }else if(edtPhone.getText().length() < 10){
                    edtPhone.setError(getString(R.string.error_invalid_phone_length));
                    focusView = edtPhone;
                    error = true;
                }else if(TextUtils.isEmpty(edtPassword.getText())){
                    edtPassword.setError(getString(R.string.error_field_required_password));
                    focusView = edtPassword;
                    error = true;
                }else if(edtPassword.getText().length() < 6){
                    edtPassword.setError(getString(R.string.error_invalid_password_length));
                    focusView = edtPassword;
                    error = true;
                }

                if(error) {
                    // There wan an error, don't attempt login and focus the first
                    // form field with an error.

                    focusView.requestFocus();
                }else if(InternetStatusAdapter.getInstance(LoginActivity.this).isOnline()){
                    // Connectivity is checked here and again inside loginNow, which falls back to
                    // the same offline dialog.
                    loginNow();
                }else{
                    phoneOffLineDialog();
                }
            }
        });

        Tsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent selectIntent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(selectIntent);
                // Finishing removes the login screen from the back stack, so Back from sign-up
                // does not return here.
                finish();
            }
        });
    }

    /**
     * Offline dialog that can't be dismissed by tapping outside. Wifi and Data open the matching
     * system settings screens, and Cancel only closes it.
     */
    private void phoneOffLineDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error !!!");
        builder.setIcon(R.drawable.ic_cancel);
        builder.setMessage("You are not connected in Internet. Please make sure about your data connection and try again.\n\nChoose a option from button");
        builder.setCancelable(false);
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setPositiveButton("Wifi", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Data", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Auto-login with saved credentials: it fetches the user once, compares the stored password
     * and, on a match, runs the workName task. Unlike loginNow, the credit task here relies on the
     * user's register flag rather than on the registration date.
     */
    private void loginWithSaveData(final String user, final String pwd) {
        if(InternetStatusAdapter.getInstance(LoginActivity.this).isOnline()) {
            final ProgressDialog mDialog = new ProgressDialog(LoginActivity.this);
            mDialog.setMessage("Auto Login...");
            mDialog.setCancelable(false);
            mDialog.show();

            // orderByKey().equalTo(user) limits the read to the child keyed by this phone, and the
            // single-value listener fires once and is then dropped.
            table_user.orderByKey().equalTo(user).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //Check if user is exist in database
                    if (dataSnapshot.child(user).exists()) {
                        //Get user information
                        mDialog.dismiss();
                        UserModel userModel = dataSnapshot.child(user).getValue(UserModel.class);
                        if (userModel.getPassword().equals(pwd)) {
                            // Set before branching, so the screens opened next can read the
                            // signed-in user.
                            Common.currentUser = userModel;
                            if (workName != null) {
                                if (workName.equals("user_urn_credit")) {
                                    // A registered user is offered the upgrade dialog; anyone else
                                    // goes straight to UserBuyActivity.
                                    if (Common.currentUser.isRegister()){
                                        showCongratsDialog();
                                    } else {
                                        //intent to User Buy Activity
                                        Intent userBuy = new Intent(LoginActivity.this, UserBuyActivity.class);
                                        startActivity(userBuy);
                                        finish();
                                    }
                                } else if (workName.equals("user_invite")) {
                                    inviteFriend(userModel);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Task not found", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "Task not found", Toast.LENGTH_LONG).show();
                                finish();
                            }


                        } else {
                            mDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Password incorrect", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "User dose not exists in database.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mDialog.dismiss();
                    Toast.makeText(LoginActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            phoneOffLineDialog();
        }
    }

    /**
     * Shares an invite through the system chooser. The subject is the app's label, and the body
     * carries a store link whose referrer is the user's reference code. The activity finishes
     * right after launching the chooser.
     */
    private void inviteFriend(UserModel user) {
        ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(stringId));
        String message = "https://play.google.com/store/apps/details?id=com.bralavio.saratrachanabali&referrer=" + user.getReferenceCode();
        intent.putExtra(Intent.EXTRA_TEXT, "Hi i am using this cool Application 'World newspaper's'. It's rely lovely. Download and enjoy from link:\n\n "+ message);
        startActivity(Intent.createChooser(intent, "Invite Friend:"));
        finish();
    }

    /**
     * Manual login from the form. It saves the typed credentials if "remember" is checked, then
     * queries the typed phone. On a password match, it stores the phone, name and reference code
     * in Paper before running the workName task.
     */
    public void loginNow() {
        if(InternetStatusAdapter.getInstance(LoginActivity.this).isOnline()) {
            if(checkBoxRemember.isChecked()){
                // Saved as typed and before the query runs; the next onCreate reads these keys for
                // auto-login.
                Paper.book().write("user_key", edtPhone.getText().toString());
                Paper.book().write("user_paw_key", edtPassword.getText().toString());
            }

            final ProgressDialog mDialog = new ProgressDialog(LoginActivity.this);
            mDialog.setMessage("Please waiting...");
            mDialog.setCancelable(false);
            mDialog.show();

            // The phone field is read again inside the callback, so the key checked there is
            // whatever the field holds when the result arrives.
            table_user.orderByKey().equalTo(edtPhone.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //Check if user is exist in database
                    if (dataSnapshot.child(edtPhone.getText().toString()).exists()) {
                        //Get user information
                        mDialog.dismiss();
                        UserModel user = dataSnapshot.child(edtPhone.getText().toString()).getValue(UserModel.class);
                        if (user.getPassword().equals(edtPassword.getText().toString())) {
                            // These Paper keys keep the signed-in user's phone, name and reference
                            // code on the device.
                            Paper.book().write("user_phone", user.getPhone());
                            Paper.book().write("user_full_name", user.getName());
                            Paper.book().write("Reference_code", user.getReferenceCode());

                            if (workName != null) {
                                if (workName.equals("user_urn_credit")) {
                                    Common.currentUser = user;
                                    // A user with a pro registration date goes through the date
                                    // check; a user without one is sent to UserBuyActivity.
                                    if(user.getProRegistrationsDate() != null) {
                                        if (!user.getProRegistrationsDate().isEmpty()) {
                                            Date regDate = null;
                                            try {
                                                regDate = formatter.parse(user.getProRegistrationsDate());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            long diff = new Date().getTime() - regDate.getTime();
                                            // Whole elapsed days, truncated by integer division:
                                            // 36 hours apart gives diff 129,600,000 ms and diffDay
                                            // 1.
                                            long diffDay = diff / (24 * 60 * 60 * 1000);

                                            int serverDay = user.getProRegistrationDuration();

                                            // Acts only while the paid period still runs. For
                                            // example, a duration of 30 with 10 days elapsed
                                            // stores reg_duration 20 and shows the upgrade dialog.
                                            if (diffDay < serverDay) {
                                                Paper.book().write("reg_date", user.getProRegistrationsDate());
                                                Paper.book().write("reg_duration", serverDay - (int) diffDay);
                                                showCongratsDialog();
                                            }
                                        }
                                    }else {

                                        //intent to User Buy Activity
                                        Intent userBuy = new Intent(LoginActivity.this, UserBuyActivity.class);
                                        Common.currentUser = user;
                                        startActivity(userBuy);
                                        finish();
                                    }
                                } else if (workName.equals("user_invite")) {
                                    inviteFriend(user);
                                }else{
                                    // A workName other than the two known tasks closes the screen
                                    // without a message.
                                    finish();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "No task found", Toast.LENGTH_LONG).show();
                                finish();
                            }

                        } else {
                            mDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Sing in Fail !!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "User dose not exists in database.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mDialog.dismiss();
                    Toast.makeText(LoginActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            phoneOffLineDialog();
        }
    }

    /**
     * Upgrade prompt that the user must answer, since it can't be cancelled. Yes writes
     * register_this_app = true to Paper and closes the screen; No thanks opens UserBuyActivity
     * instead.
     */
    private void showCongratsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Congrats !!!");
        builder.setIcon(R.drawable.ic_tik);
        builder.setMessage("Congratulation! We get your registration information. \n\nYou want to upgraded pro version this app?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //set register
                boolean registration = true;
                Paper.book().write("register_this_app", registration);
                Toast.makeText(getApplicationContext(), "You are now using pro version", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //intent to User Buy Activity
                Intent userBuy = new Intent(LoginActivity.this, UserBuyActivity.class);
                startActivity(userBuy);
                finish();
            }
        });
        builder.show();
    }
}
