/*
 * Checks a phone number with a four-digit one-time code before sending the user on to a PIN reset
 * screen. The code is made on the device, kept in Constant.otp, and texted by a background SOAP
 * call to SendSMS. When Constant.transaction_pin_forgot is set, the number comes from the session
 * and the code is sent at once. Otherwise the typed number is first checked with a CheckExist
 * call, and a reply of "Exist" switches from the number form to the code form. The two flags
 * Constant.login_pin_forgot and Constant.transaction_pin_forgot choose where success and Back
 * lead.
 */
package com.ralmenex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The fields mobile and message are set on the UI thread before a task is started and are read by
 * its doInBackground, so each must be assigned before execute is called.
 */
public class ForgotPin extends AppCompatActivity {
    Button submitButton;
    Button btn_submit_forgot;
    EditText otpText;
    EditText input_mobile_no_forgot;
    LinearLayout forgot_pin;
    LinearLayout forgot_pin_otp;
    TextView resendLink;
    private Session session;
    /**
     * Number the code is sent to and checked for: taken from the session or from the typed field,
     * and written back to the session on success.
     */
    String mobile;

    Random random;
    /**
     * Raw text of the number field, checked only for length, not for digits.
     */
    String no;
    /**
     * SMS body sent as the V2 parameter; it always embeds the current Constant.otp.
     */
    String message;
    /** Wrong codes typed for the one sent last; three drop it. */
    int wrong_otp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pin);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new Session(getApplicationContext());
        forgot_pin_otp = findViewById(R.id.forgot_pin_otp);
        forgot_pin = findViewById(R.id.forgot_pin);
        otpText=findViewById(R.id.input_otp) ;
        input_mobile_no_forgot=findViewById(R.id.input_mobile_no_forgot);
        // The dialog cannot be cancelled, but the rest of onCreate still runs behind it, including
        // the send in transaction mode.
        if(!isNetworkAvailable())
        {
            //show dialog
            show_custom_dialog();
        }
        if (Constant.transaction_pin_forgot == true) {
            mobile = session.get_mobile_no();
            input_mobile_no_forgot.setText(mobile);
            forgot_pin.setVisibility(View.GONE);
            forgot_pin_otp.setVisibility(View.VISIBLE);
            random = new SecureRandom();
            // nextInt(10000) gives 0 to 9999 and %04d pads with zeros, so 42 becomes "0042" and
            // the code is always four characters.
            Constant.otp = String.format("%04d", random.nextInt(10000));
            message = "Your Akshar Coin OTP is " + Constant.otp;
            input_mobile_no_forgot.setError(null);
            new send_otp_operation().execute("");
        }
        // All non-digits are stripped from an incoming SMS, so "... OTP is 0042" fills in "0042".
        // A body holding other digits would have them joined into the field.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                otpText.setText(messageText.replaceAll("\\D+",""));
            }
        });
        submitButton = findViewById(R.id.btn_submit);
        btn_submit_forgot=findViewById(R.id.btn_submit_forgot);
        resendLink=findViewById(R.id.link_resend);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify_otp();
            }
        });
        btn_submit_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = input_mobile_no_forgot.getText().toString();
                // Any entry of ten or more characters passes this check.
                if (no.isEmpty() || no.length() < 10) {
                    input_mobile_no_forgot.setError("Invalid Mobile No");
                } else {
                    mobile = no;
                    new check_exist_no_operation().execute("");
                }
            }
        });
        // In transaction mode the number field was prefilled from the session, so a resend goes to
        // that number. The error goes on the code field because the number form may be hidden.
        resendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no = input_mobile_no_forgot.getText().toString();
                if (no.isEmpty() || no.length() < 10) {
                    otpText.setError("Invalid Mobile No");
                } else {
                    mobile = no;
                    resend_otp();
                }
            }
        });
    }
    /**
     * Input shorter than four characters is rejected without counting as a wrong attempt. After
     * three misses Constant.otp is blank, and no input of four or more characters can equal it, so
     * only a new code lets the user go on.
     */
    public void verify_otp(){
        String otp = otpText.getText().toString();
        if (otp.isEmpty() || otp.length() < 4) {
            otpText.setError("Invalid OTP");
        } else if (otp.equals(Constant.otp)){
            onOTPSuccess();
        }else {
            otpText.setError("Invalid OTP");
            // Pre-increment means the first and second misses only flag the field and the third
            // clears the code.
            if (++wrong_otp >= 3) {
                Constant.otp = "";
            }
        }
    }
    /**
     * The code is cleared before leaving so it cannot match again. The login flag is checked
     * before the transaction flag. If neither is set, the number is saved but the activity stays
     * open.
     */
    public void onOTPSuccess() {
        setResult(RESULT_OK, null);
        Constant.otp="";
        Intent i;
        try {
            session.set_mobile_no(mobile);
            if (Constant.login_pin_forgot == true) {
                i=new Intent(ForgotPin.this,LoginPinForgot.class);
                startActivity(i);
                finish();
            } else if (Constant.transaction_pin_forgot==true) {
                i=new Intent(ForgotPin.this,TransactionPinForgot.class);
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The link is hidden and nothing here shows it again, so each instance of this screen allows
     * one resend. The counter is reset because the new code replaces the old one.
     */
    public void resend_otp() {
        resendLink.setVisibility(View.GONE);
        wrong_otp = 0;
        random = new SecureRandom();
        Constant.otp = String.format("%04d", random.nextInt(10000));
        message = "Your Akshar Coin OTP is " + Constant.otp;
        new send_otp_operation().execute("");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * super is not called, so if neither flag is set Back does nothing and the activity stays
     * open.
     */
    @Override
    public void onBackPressed()
    {
        Intent i;
        try {
            if (Constant.login_pin_forgot == true) {
                i=new Intent(ForgotPin.this,PinActivity.class);
                startActivity(i);
                finish();
            } else if (Constant.transaction_pin_forgot==true) {
                i=new Intent(ForgotPin.this,Home.class);
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void show_custom_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No internet connection..!")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener()
                {
                    // Restarts this activity with its own intent, so onCreate runs the
                    // connectivity check again.
                    public void onClick(DialogInterface dialog, int id)
                    {
                        finish();
                        startActivity(getIntent());
                    }
                })
                .setNeutralButton("Close", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        Intent a = new Intent(Intent.ACTION_MAIN);
                        a.addCategory(Intent.CATEGORY_HOME);
                        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(a);
                        // After the home screen is brought up, the whole app process is killed,
                        // not just this activity.
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Sends message to mobile through the SendSMS service, passing the session username and
     * password in a SOAP header. It returns the response text, or "" on any exception, including a
     * null response.
     */
    private class send_otp_operation extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        /**
         * The dialog is built in the constructor, which runs on the UI thread when the task is
         * created with new.
         */
        private send_otp_operation() {
            progressDialog = new ProgressDialog(ForgotPin.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Authenticating Please Wait...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // The action is the shared base plus the method name, and it must match the name given
            // to the SoapObject below.
            final String SOAP_ACTION = Constant.SOAP_ACTION + "SendSMS";
            SoapObject request = new SoapObject(Constant.WSDL_TARGET_NAMESPACE, "SendSMS");
            PropertyInfo property_V1 = new PropertyInfo();
            property_V1.setName("V1");
            property_V1.setValue(mobile);
            property_V1.setType(String.class);
            request.addProperty(property_V1);
            PropertyInfo property_V2 = new PropertyInfo();
            property_V2.setName("V2");
            property_V2.setValue(message);
            property_V2.setType(String.class);
            request.addProperty(property_V2);
            // This element serves only to create the header elements and is never sent itself.
            Element elementUnamePass = new Element();

            Element elementUserName = elementUnamePass.createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
            elementUserName.addChild(Node.TEXT, session.get_username());

            Element elementPassword = elementUnamePass.createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
            elementPassword.addChild(Node.TEXT, session.get_password());

            // The header holds one UserCredentials element with UserName and Password as children,
            // in that order.
            Element elements[] = new Element[1];
            Element elementUserCredentials = elementUnamePass.createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
            elementUserCredentials.addChild(Node.ELEMENT, elementUserName);
            elementUserCredentials.addChild(Node.ELEMENT, elementPassword);
            elements[0] = elementUserCredentials;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 use the parameter encoding that .NET-style services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.headerOut = elements;
            HttpTransportSE httpTransport = new HttpTransportSE(Constant.SOAP_ADDRESS);
            String Result = "";
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // If getResponse returns null, toString throws, the catch logs it, and Result
                // stays "".
                Object response = envelope.getResponse();
                Result = response.toString();
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }
            return Result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only an empty result counts as failure, so any non-empty reply is treated as a sent
            // SMS.
            if (result.isEmpty()) {
                Toast.makeText(ForgotPin.this, "Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Asks the CheckExist service whether mobile is registered, using the same credential header
     * and envelope setup as send_otp_operation but one Mobile parameter. It returns "" on failure.
     */
    private class check_exist_no_operation extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        private check_exist_no_operation() {
            progressDialog = new ProgressDialog(ForgotPin.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Authenticating Please Wait...");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            final String SOAP_ACTION = Constant.SOAP_ACTION + "CheckExist";
            SoapObject request = new SoapObject(Constant.WSDL_TARGET_NAMESPACE, "CheckExist");
            PropertyInfo property_V1 = new PropertyInfo();
            property_V1.setName("Mobile");
            property_V1.setValue(mobile);
            property_V1.setType(String.class);
            request.addProperty(property_V1);
            Element elementUnamePass = new Element();

            Element elementUserName = elementUnamePass.createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
            elementUserName.addChild(Node.TEXT, session.get_username());

            Element elementPassword = elementUnamePass.createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
            elementPassword.addChild(Node.TEXT, session.get_password());

            Element elements[] = new Element[1];
            Element elementUserCredentials = elementUnamePass.createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
            elementUserCredentials.addChild(Node.ELEMENT, elementUserName);
            elementUserCredentials.addChild(Node.ELEMENT, elementPassword);
            elements[0] = elementUserCredentials;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.headerOut = elements;
            HttpTransportSE httpTransport = new HttpTransportSE(Constant.SOAP_ADDRESS);
            String Result = "";
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                Object response = envelope.getResponse();
                Result = response.toString();
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }
            return Result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only the exact reply "Exist" moves on: it switches to the code form, makes a new
            // code and sends it, the same steps onCreate runs in transaction mode.
            if (result.equals("Exist")) {
                forgot_pin.setVisibility(View.GONE);
                forgot_pin_otp.setVisibility(View.VISIBLE);
                random = new SecureRandom();
                Constant.otp = String.format("%04d", random.nextInt(10000));
                message = "Your Akshar Coin OTP is " + Constant.otp;
                input_mobile_no_forgot.setError(null);
                new send_otp_operation().execute("");
            } else {
                // An empty result means the call failed, so it shows the retry message. Any other
                // reply, such as "NotExist", shows "Not Registered".
                input_mobile_no_forgot.setError(result.isEmpty() ? "Something Went Wrong, Please Try Again" : "Not Registered");
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
