/*
 * Runs a coin operation once the member enters the right transaction PIN. onCreate marks the PIN
 * screen as transactional and gathers the service method's arguments, and on_pin starts a
 * background task that sends them through call. A numeric answer is stored as the new balance and
 * leads to Home; anything else is shown as a Toast and leaves the PIN screen open for another try.
 * call is static and also serves MyProfile2.
 */
package com.ralmenex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/** PinActivity for the transaction PIN: the right one has the service move the coins. */
public class TransferCoins2 extends PinActivity {
    /**
     * The service method that moves the coins, its V1, V2... values from the hand-off in Constant,
     * and the Toast shown once it answers with the new balance.
     */
    String method = "TransferCoin", success = "Coins Transferred Successfully";
    String[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the inherited submit button check the transaction PIN and the forgot link ask for
        // a transaction PIN reset.
        transaction = true;
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, which creates session. ExchangeCoins2 replaces method,
        // success and values after this runs.
        values = new String[]{session.get_mobile_no(), Constant.receiverno, Constant.coins, Constant.remarks};
    }

    @Override
    public void on_pin(String pin) {
        // The PIN was already checked against the Session and is not sent to the service.
        new coin_operation().execute("");
    }

    private class coin_operation extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog = new ProgressDialog(TransferCoins2.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);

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
            return call(session, method, values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The service answers with the new balance, or with a message that says why not.
            try {
                // Any text that parses as a double, e.g. "1450.50", counts as a balance. The
                // parsed number is discarded and the text itself is stored.
                Double.parseDouble(s);
            } catch (NumberFormatException e) {
                Toast.makeText(TransferCoins2.this, s.isEmpty() ? "Something Went Wrong, Please Try Again" : s, Toast.LENGTH_SHORT).show();
                // Returns without finishing, so the PIN screen stays for a retry.
                return;
            }
            session.set_balance(s);
            Toast.makeText(TransferCoins2.this, success, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(TransferCoins2.this, Home.class));
            finish();
        }
    }

    /**
     * Calls the service's method with V1, V2... set to the values, in the member's credentials.
     * Returns the result text, or "" when the call fails.
     */
    static String call(Session session, String method, String[] values) {
        // E.g. method "TransferCoin" gives Constant.SOAP_ACTION followed by "TransferCoin".
        String SOAP_ACTION = Constant.SOAP_ACTION + method;
        SoapObject request = new SoapObject(Constant.WSDL_TARGET_NAMESPACE, method);

        // Four values become properties V1 to V4, all typed as strings, in array order.
        for (int n = 0; n < values.length; n++) {
            PropertyInfo pi = new PropertyInfo();
            pi.setName("V" + (n + 1));
            pi.setValue(values[n]);
            pi.setType(String.class);
            request.addProperty(pi);
        }

        Element usernameElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
        usernameElement.addChild(Node.TEXT, session.get_username());
        Element passwordElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
        passwordElement.addChild(Node.TEXT, session.get_password());
        // The member's username and password travel in a UserCredentials SOAP header, not among
        // the V properties.
        Element header = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
        header.addChild(Node.ELEMENT, usernameElement);
        header.addChild(Node.ELEMENT, passwordElement);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Sets ksoap2's .NET compatibility mode for encoding the request.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.headerOut = new Element[]{header};
        HttpTransportSE httpTransport = new HttpTransportSE(Constant.SOAP_ADDRESS);
        String Result = "";
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            Result = response.toString();
            Log.i("XML Result:", Result);
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }
        return Result;
    }
}
