/*
 * Has no layout of its own. As soon as it is created, it sends the profile fields held in Constant
 * to the service's UpdateProfile method on a background task, behind a spinner that cannot be
 * cancelled. Only when the service answers "Success" are the same fields copied into the Session
 * and MyProfile started again. Any other answer is shown as a Toast, and in both cases this screen
 * then finishes.
 */
package com.ralmenex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/** Saves the profile that MyProfile handed on through Constant, then shows it in MyProfile. */
public class MyProfile2 extends AppCompatActivity {
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(getApplicationContext());
        new update_profile_operation().execute("");
    }

    private class update_profile_operation extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog = new ProgressDialog(MyProfile2.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The values go out as V1 to V7 in this order, so the picture is V7; call returns ""
            // when the request fails.
            return TransferCoins2.call(session, "UpdateProfile", new String[]{session.get_mobile_no(), Constant.full_name,
                    Constant.address, Constant.city, Constant.state, Constant.pincode, Constant.profilepic});
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Only this exact text counts as success; the picture is sent but not kept in the
            // Session.
            if (s.equals("Success")) {
                session.set_full_name(Constant.full_name);
                session.set_address(Constant.address);
                session.set_city(Constant.city);
                session.set_state(Constant.state);
                session.set_pincode(Constant.pincode);
                Toast.makeText(MyProfile2.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                // A new MyProfile in place of the one below, so it reads the saved values.
                Intent i = new Intent(MyProfile2.this, MyProfile.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                // An empty answer means the call itself failed.
                Toast.makeText(MyProfile2.this, s.isEmpty() ? "Something Went Wrong, Please Try Again" : s, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
