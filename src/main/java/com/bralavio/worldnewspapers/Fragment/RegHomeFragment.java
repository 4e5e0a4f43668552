/*
 * Shows the current user's name, phone and credit. A button press builds a RequestModel from that
 * same user and writes it to the database. The write is asynchronous, and its completion listener
 * reports the outcome in a toast.
 */
package com.bralavio.worldnewspapers.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavio.worldnewspapers.Common.Common;
import com.bralavio.worldnewspapers.Model.RequestModel;
import com.bralavio.worldnewspapers.Model.UserModel;
import com.bralavio.worldnewspapers.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The pro offer for the logged-in user. The button files a request under Requests/<phone>; pro
 * status itself is granted on the server.
 */
public class RegHomeFragment extends Fragment {

    public RegHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_home, container, false);

        // Common.currentUser must be set before this view is created, since every field reads it.
        // Holding it in a final local means the listener files the request for the user shown,
        // even if the shared field changes later.
        final UserModel user = Common.currentUser;
        // Taken once here, because the click listener and the toasts run later and need a context.
        final Activity activity = getActivity();

        ((TextView) view.findViewById(R.id.reg_name)).setText(user.getName());
        ((TextView) view.findViewById(R.id.reg_phone)).setText("Phone: " + user.getPhone());
        ((TextView) view.findViewById(R.id.reg_credit)).setText("Credit: " + user.getCredit());

        view.findViewById(R.id.reg_send_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts unapproved: false for the code-use status, 0 for the
                // registration duration and today's date in yyyy-MM-dd. The package name fills
                // useIn, e.g. com.bralavio.worldnewspapers.
                RequestModel request = new RequestModel(user.getName(), user.getPhone(), user.getCredit(), false,
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0, activity.getPackageName());

                // setValue replaces the whole node, so a second request from the same phone
                // overwrites the first instead of adding another.
                FirebaseDatabase.getInstance().getReference("Requests").child(user.getPhone()).setValue(request)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful())
                                    Toast.makeText(activity, "Request sent. Pro access starts once it is approved", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(activity, "Request not sent", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        return view;
    }
}
