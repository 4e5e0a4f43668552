/*
 * Registers a new user in the Firebase Realtime Database "Users" node, keyed by phone number. A
 * click on the sign-up button first runs an else-if chain of field checks that stops at the first
 * failure, marks that field and focuses it. With valid input and a connection, it queries for an
 * existing entry under the phone key. If there is none, it writes a UserModel there and, on
 * success, opens LoginActivity and finishes. A non-cancelable progress dialog covers both
 * asynchronous steps, while an offline device gets a dialog linking to network settings.
 */
package com.bralavio.worldnewspapers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bralavio.worldnewspapers.Adapter.InternetStatusAdapter;
import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Common.RandomString;
import com.bralavio.worldnewspapers.Model.UserModel;

import io.paperdb.Paper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignUpActivity extends AppCompatActivity {

    /**
     * Form fields; the phone text also serves as the database key for the user.
     */
    AutoCompleteTextView phone,fullName,password,userName;
    Button signUp;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Paper.init(getApplicationContext());
        // Paper is initialized before its book is read for the stored font path, which Calligraphy
        // then uses as its default.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(Paper.book().read(Common.SELECTED_FONT,"fonts/courgette.ttf"))
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_sign_up);

        phone = findViewById(R.id.PhoneNum);
        fullName = findViewById(R.id.fullName);
        password = findViewById(R.id.Password);
        userName=findViewById(R.id.user_Name);
        signUp = findViewById(R.id.btnSignUp);
        // Reference to the top-level Users node; every query and write below is relative to it.
        final DatabaseReference user = FirebaseDatabase.getInstance().getReference("Users");

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // focusView and cancel record the single failing field, since the else-if chain
                // reports at most one error per click.
                View focusView = null;
                boolean cancel = false;


                // Edit text input validation
                if (TextUtils.isEmpty(phone.getText())){
                    phone.setError(getString(R.string.error_field_required_phone2));
                    focusView = phone;
                    cancel = true;
                }else if (phone.getText().length()<10){
                    phone.setError(getString(R.string.error_invalid_phone_length));
                    focusView = phone;
                    cancel = true;
                }else if (TextUtils.isEmpty(fullName.getText())){
                    fullName.setError(getString(R.string.error_field_required_name));
                    focusView = fullName;
                    cancel = true;
                }else if (fullName.length()<5){
                    fullName.setError(getString(R.string.error_invalid_fullname_length));
                    focusView = fullName;
                    cancel = true;
                }else if (fullName.getText().toString().trim().split("\\s+").length<2){
                    fullName.setError(getString(R.string.error_invalid_fullname));
                    focusView = fullName;
                    cancel = true;
                }else if (TextUtils.isEmpty(userName.getText())){
                    userName.setError(getString(R.string.error_field_required_username));
                    focusView = userName;
                    cancel = true;
                }else if (userName.length()<2){
                    userName.setError(getString(R.string.error_invalid_username_length));
                    focusView = userName;
                    cancel = true;
                }else if (userName.getText().toString().trim().split("\\s+").length>1){
                    userName.setError(getString(R.string.error_invalid_username));
                    focusView = userName;
                    cancel = true;
                }else if (TextUtils.isEmpty(password.getText())){
                    password.setError(getString(R.string.error_field_required_password));
                    focusView = password;
                    cancel = true;
                }else if (password.getText().length()<6){
                    password.setError(getString(R.string.error_invalid_password_length));
                    focusView = password;
                    cancel = true;
                }

                if (cancel){
                    // focusView is non-null here because every branch that sets cancel also sets
                    // it.
                    focusView.requestFocus();
                } else {

                    // Connectivity is checked before any database call; when offline, only the
                    // dialog appears and the form stays as it is.
                    if (InternetStatusAdapter.getInstance(SignUpActivity.this).isOnline()){

                        final ProgressDialog mDialog = new ProgressDialog(SignUpActivity.this);
                        mDialog.setMessage("Please waiting...");
                        // Not cancelable, so the form cannot be resubmitted while the lookup or
                        // write is pending.
                        mDialog.setCancelable(false);
                        mDialog.show();
                        // A single-value listener fires once with the children whose key equals
                        // the phone number and then stops listening.
                        user.orderByKey().equalTo(phone.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                //Check if User Already Exist
                                if (!dataSnapshot.child(phone.getText().toString()).exists()){
                                    // Sum of both name lengths, passed to RandomString; e.g. "Ann
                                    // Lee" (7) plus "jo" (2) gives 9.
                                    int name_val = fullName.getText().toString().length() + userName.getText().toString().length();
                                    RandomString randomString = new RandomString(name_val);

                                    // Besides the form values and the generated string, the other
                                    // fields start at fixed initial values (0.0, false, an empty
                                    // string, null and 0).
                                    UserModel userModel = new UserModel(fullName.getText().toString(),
                                            password.getText().toString(),
                                            0.0,
                                            phone.getText().toString(),
                                            false,
                                            "",
                                            userName.getText().toString(),
                                            randomString.nextString(),null,0);
                                    // setValue replaces whatever is stored at that path, which is
                                    // why the existence check runs first.
                                    user.child(phone.getText().toString()).setValue(userModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            // Dismissed before branching, so the dialog closes on
                                            // both success and failure.
                                            mDialog.dismiss();
                                            if (task.isSuccessful()){
                                                Toast.makeText(getApplicationContext(), "User register Successfully !!! Please Login now",Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                                                // LoginActivity receives this workName extra;
                                                // finish() then removes the sign-up screen from the
                                                // back stack.
                                                intent.putExtra("workName","user_urn_credit");
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                Toast.makeText(getApplicationContext(), "User not register",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }else {
                                    mDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Phone number already register",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Dismissing here as well keeps the non-cancelable dialog from
                                // staying on screen when the query is denied or fails.
                                mDialog.dismiss();
                                Toast.makeText(SignUpActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }else {
                        phoneOffLineDialog();
                    }
                }
            }
        });
    }
    /**
     * Non-cancelable alert with three buttons that close it or open the system Wi-Fi or data
     * roaming settings; none of them retries the sign-up.
     */
    private void phoneOffLineDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Error !!!");
        alertDialogBuilder.setIcon(R.drawable.ic_cancel);
        alertDialogBuilder.setMessage("You are not connected in Internet. Please make sure about your data connection and try again.\n\nChoose a option from button");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton("Wifi", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent wifiintent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiintent);

            }
        });
        alertDialogBuilder.setNegativeButton("Data", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent dataintent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(dataintent);

            }
        });
        alertDialogBuilder.show();
    }
}
