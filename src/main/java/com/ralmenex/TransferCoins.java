/*
 * Runs a two-step coin transfer screen. The user enters a receiver's mobile number, which is
 * checked locally and then looked up through a SOAP call. After the receiver's details appear, the
 * user enters an amount, and a second SOAP call fetches its charges. Both calls run as AsyncTasks
 * that read activity fields (mobileno, coins) in the background and write results back to views
 * and fields on the UI thread. keypress_cnt decides what the send button does: at 0 it validates
 * the amount and asks for charges, and at 1 it copies the transfer data into static Constant
 * fields and opens TransferCoins2. The send button stays hidden until a receiver lookup succeeds.
 */
package com.ralmenex;

import android.app.ProgressDialog;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class TransferCoins extends AppCompatActivity {
    private Session session;
    EditText input_coin, input_remarks, upinText;
    LinearLayout lin_user_detail, lin_enter_coins, lin_summary;
    Button btn_send_coins;
    TextView tv_transfer_coin, tv_transaction_charge, tv_total_coin;
    TextView tv_name, tv_city, tv_state,tv_verify,tv_mobileno,tv_edit_coins;
    String coins, remarks;
    /**
     * Both values are parsed from text in performSend and used only for the balance comparison
     * there.
     */
    Double balance_coin, receiver_coin;
    /**
     * OrCoin, TransCharge and TotalCoin hold the raw strings from the GetCoinDetail response until
     * the confirm press copies them into Constant.
     */
    String OrCoin, TotalCoin, TransCharge, mobileno;
    /**
     * Holds the time of the last back press in milliseconds. Because it is static, it keeps its
     * value across instances of this activity.
     */
    public static long back;
    /**
     * 0 means the amount entry panel is active and 1 means the charge summary is shown.
     * charges_get sets it to 1 before the charge response arrives, and it returns to 0 on edit or
     * when the response cannot be parsed.
     */
    public int keypress_cnt=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_coins);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new Session(getApplicationContext());
        upinText=findViewById(R.id.input_upinno);
        input_coin = findViewById(R.id.input_coin);
        input_remarks = findViewById(R.id.input_remarks);
        lin_user_detail = findViewById(R.id.lin_user_detail);
        lin_enter_coins = findViewById(R.id.lin_enter_coins);
        lin_summary = findViewById(R.id.lin_summary);
        btn_send_coins = findViewById(R.id.btn_send_coins);
        tv_name = findViewById(R.id.tv_name);
        tv_city = findViewById(R.id.tv_city);
        tv_state = findViewById(R.id.tv_state);
        tv_verify = findViewById(R.id.tv_verify);
        tv_mobileno=findViewById(R.id.tv_mobileno);

        tv_edit_coins=findViewById(R.id.tv_edit_coins);
        tv_total_coin=findViewById(R.id.tv_total_coin);
        tv_transfer_coin=findViewById(R.id.tv_transfer_coin);
        tv_transaction_charge=findViewById(R.id.tv_transaction_charge);

        lin_user_detail.setVisibility(View.GONE);
        lin_summary.setVisibility(View.GONE);
        btn_send_coins.setVisibility(View.GONE);
        // These shared fields are blanked on every creation and filled again only by the confirm
        // branch of the send button.
        Constant.receiverno="";
        Constant.coins="";
        Constant.remarks="";

        // The check runs once, at creation. The rest of the screen is still set up behind the
        // dialog, which cannot be cancelled.
        if (!isNetworkAvailable())
        {
            show_custom_dialog();
        }
        upinText.setVisibility(View.VISIBLE);

        btn_send_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    // The same button serves both steps. The first press validates and fetches charges, and the
    // press after the summary is shown confirms.
    if (keypress_cnt == 0) {
        performSend();
    } else {
        try {
            Constant.OrCoin=OrCoin;
            Constant.TotalCoin=TotalCoin;
            Constant.TransCharge=TransCharge;
            Constant.coins=coins;
            Constant.remarks=remarks;
            Constant.receiverno=mobileno;
            Intent i = new Intent(TransferCoins.this, TransferCoins2.class);
            startActivity(i);
            // finish() removes this screen from the back stack, so going back from the next screen
            // does not return here.
            finish();
        } catch (Exception ex) {
            Toast.makeText(TransferCoins.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
            }
        });

        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup is started only from this verify action. The send button appears only
                // after the lookup succeeds.
                performSearch();
            }
        });

    }

    public void performSearch() {
        // mobileno is a field because GetTransferUserDetail sends it and the confirm step passes
        // it on. Inputs shorter than 10 characters, and the user's own number from the session,
        // are rejected before any request is made, and leave mobileno as it was.
        String no = upinText.getText().toString();

// validate
        if (no.isEmpty() || no.length() < 10) {
            upinText.setError("Invalid Mobile No");
        }
        else if (no.equals(session.get_mobile_no()))
        {
            upinText.setError("Invalid Mobile No");
            Toast.makeText(getApplicationContext(),"You Can Not Send Coins To Yourself",Toast.LENGTH_LONG).show();
        }
        else {
            // Only after both checks pass is mobileno overwritten and the remote lookup started.
            mobileno = no;
            upinText.setError(null);
            onSearchSuccess();
        }

    }

    /**
     * Reads the amount and remarks into fields, which the charge request and the later confirm
     * step use.
     */
    public void performSend() {

    coins = input_coin.getText().toString();
    remarks = input_remarks.getText().toString();

        // validate
        if (coins.isEmpty() || coins.length() < 2) {
            input_coin.setError("Very Low Coins");
        } else {

            // The session balance and the entered amount are both parsed as doubles. Text that is
            // not a number makes parseDouble throw NumberFormatException here.
            balance_coin = Double.parseDouble(session.get_balance());
            receiver_coin = Double.parseDouble(coins);

            // The comparison is strict and covers the amount alone, before any charge is known.
            // With a balance of 100, an amount of 100 is rejected and 99 proceeds.
            if (balance_coin > receiver_coin) {


                charges_get();
        }
            else
            {
                input_coin.setError("Invalid Coins");
                Toast.makeText(TransferCoins.this, "Coins Must Be Less Then Your Current Balance", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves the screen to the summary step at once, before the charge request finishes.
     * get_charges_operation.onPostExecute then either fills the summary or switches back to amount
     * entry.
     */
    private void charges_get() {
    keypress_cnt = 1;
    new get_charges_operation().execute("");
        lin_summary.setVisibility(View.VISIBLE);
        lin_enter_coins.setVisibility(View.GONE);
        btn_send_coins.setText("Confirm Transfer");
        // The listener is set again on every call, replacing the previous one. Editing undoes
        // exactly the view and counter changes made above.
        tv_edit_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_summary.setVisibility(View.GONE);
                lin_enter_coins.setVisibility(View.VISIBLE);
                btn_send_coins.setText("Send Coins");
                keypress_cnt = 0;
            }
        });

    }

    /**
     * Called only after performSearch has validated the number and stored it in mobileno, which
     * the task reads on its background thread.
     */
    public void onSearchSuccess() {

        new GetTransferUserDetail().execute("");

    }






    /**
     * Two presses within 2000 ms leave for Home. For example, a press at 10000 stores back=10000.
     * A press at 11500 passes, since 12000 > 11500, while a press at 12500 shows the toast again
     * and moves back to 12500.
     */
    @Override
    public void onBackPressed()
    {
        if (back + 2000 > System.currentTimeMillis())
            try{
                Intent i = new Intent(TransferCoins.this, Home.class);
                startActivity(i);
                finish();
            }catch (Exception ex)
            {
                Toast.makeText(TransferCoins.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        else
        Toast.makeText(getBaseContext(), "Press once again to abort this transaction."
                ,Toast.LENGTH_SHORT).show();

        // This runs after both branches, so every press starts a new two-second window.
        back = System.currentTimeMillis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                // navigate back to parent activity
                NavUtils.navigateUpFromSameTask(this);
                retValue = true;
                break;
            // If we got here, the user's action was not recognized.
            // Invoke the superclass to handle it.
            default:
                retValue =  super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr =  (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both null and
        // not-connected count as offline.
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }

    private void show_custom_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TransferCoins.this);
        builder.setMessage("No internet connection..!")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Retry finishes this instance and starts it again with the same intent.
                        // onCreate and the network check then run again.
                        finish();
                        startActivity(getIntent());
                    }
                })
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Close brings up the home screen and then kills this app's process.
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(home);
                        {
                            int pid = android.os.Process.myPid();
                            android.os.Process.killProcess(pid);
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Looks up the receiver for the number in mobileno. The result shows or hides the user detail
     * panel and the send button.
     */
    private class GetTransferUserDetail extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task is constructed. Each AsyncTask instance runs only
         * once, so every lookup creates a new task and dialog.
         */
        ProgressDialog progressDialog = new ProgressDialog(TransferCoins.this,
                ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading Please Wait...");
            progressDialog.show();
        }

        /**
         * Builds a SOAP 1.1 GetTransferUserDetail request that passes mobileno as parameter V1. A
         * UserCredentials header carries the session username and password. Any exception in the
         * call is logged and the empty initial result is returned.
         */
        protected String doInBackground(String... strings) {

            String SOAP_ACTION = Constant.SOAP_ACTION + "GetTransferUserDetail";

            SoapObject request = new SoapObject(Constant.WSDL_TARGET_NAMESPACE, "GetTransferUserDetail");

            PropertyInfo pi = new PropertyInfo();
            pi.setName("V1");
            pi.setValue(mobileno);
            pi.setType(String.class);
            request.addProperty(pi);

            Element header = null;

            Element usernameElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
            usernameElement.addChild(Node.TEXT, session.get_username());

            Element passwordElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
            passwordElement.addChild(Node.TEXT, session.get_password());

            header = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
            header.addChild(Node.ELEMENT, usernameElement);
            header.addChild(Node.ELEMENT, passwordElement);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet=true makes ksoap2 serialize the request in the form .NET services expect.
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

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The service's plain-text replies are matched exactly. Any other reply is treated as
            // XML.
            if (s.equals("No Record Found.")) {
                lin_user_detail.setVisibility(View.GONE);
                btn_send_coins.setVisibility(View.GONE);
                Toast.makeText(TransferCoins.this, "No Data Found, Please Try Again", Toast.LENGTH_SHORT).show();
            }
            else if (s.equals("Un-Authorized Access.")) {
                lin_user_detail.setVisibility(View.GONE);
                btn_send_coins.setVisibility(View.GONE);
                Toast.makeText(TransferCoins.this, "Something Is Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
            }
            else {
                // If XML parsing fails, jsonObj stays empty. The getJSONObject call below then
                // throws JSONException and control reaches the error branch.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj = XML.toJSONObject(s);
                    Log.i("Json Result", jsonObj.toString());
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
                try {

                    // Expects NewDataSet containing a single Table element. With repeated Table
                    // rows, org.json produces an array, so getJSONObject throws and the error
                    // branch runs.
                    JSONObject Table1 = jsonObj.getJSONObject("NewDataSet");
                    JSONObject Table = Table1.getJSONObject("Table");

                    // The panel and button are shown before the fields are read. If any of Mobile,
                    // CName, City or State is missing, the catch hides them again.
                    lin_user_detail.setVisibility(View.VISIBLE);
                    btn_send_coins.setVisibility(View.VISIBLE);

                    tv_mobileno.setText(Table.getString("Mobile"));
                    tv_name.setText(Table.getString("CName"));
                    tv_city.setText(Table.getString("City"));
                    tv_state.setText(Table.getString("State"));
                } catch (JSONException e) {
                    lin_user_detail.setVisibility(View.GONE);
                    btn_send_coins.setVisibility(View.GONE);
                    Toast.makeText(TransferCoins.this, "Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
                    Log.i("Error", e.toString());
                    e.printStackTrace();
                }
            }

        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Fetches the charge breakdown for the amount in coins and fills the summary panel that
     * charges_get has already made visible.
     */
    private class get_charges_operation extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog = new ProgressDialog(TransferCoins.this,
                ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading Please Wait...");
            progressDialog.show();
        }

        /**
         * Uses the same envelope and credential header as the receiver lookup, with the method
         * GetCoinDetail and coins sent as V1. The result is empty when the call throws.
         */
        protected String doInBackground(String... strings) {

            String SOAP_ACTION = Constant.SOAP_ACTION + "GetCoinDetail";

            SoapObject request = new SoapObject(Constant.WSDL_TARGET_NAMESPACE, "GetCoinDetail");

            PropertyInfo pi = new PropertyInfo();
            pi.setName("V1");
            pi.setValue(coins);
            pi.setType(String.class);
            request.addProperty(pi);

            Element header = null;

            Element usernameElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
            usernameElement.addChild(Node.TEXT, session.get_username());

            Element passwordElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
            passwordElement.addChild(Node.TEXT, session.get_password());

            header = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
            header.addChild(Node.ELEMENT, usernameElement);
            header.addChild(Node.ELEMENT, passwordElement);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.headerOut = new Element[]{header};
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

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("XML", s);
            progressDialog.dismiss();

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj = XML.toJSONObject(s);
                Log.i("Json Result", jsonObj.toString());

            } catch (JSONException e) {
                Log.e("JSON exception", e.getMessage());
                e.printStackTrace();
            }
            try {

                JSONObject Table1 = jsonObj.getJSONObject("NewDataSet");
                JSONObject Table = Table1.getJSONObject("Table");

                // The raw strings are kept in fields so the confirm press can pass them on
                // unchanged. The parsed doubles are used only for display.
                OrCoin = Table.getString("OrCoin");
                TransCharge = Table.getString("TransCharge");
                TotalCoin = Table.getString("TotalCoin");

                Double str1 = Double.parseDouble(OrCoin);
                Double str2 = Double.parseDouble(TransCharge);
                Double str3 = Double.parseDouble(TotalCoin);

                // Values are shown with two decimals. For example, "10.5" becomes ": 10.50".
                tv_transfer_coin.setText(": "+String.format("%.2f", str1));
                tv_transaction_charge.setText(": "+String.format("%.2f", str2));
                tv_total_coin.setText(": "+String.format("%.2f", str3));
            } catch (JSONException e) {
                lin_summary.setVisibility(View.GONE);
                lin_enter_coins.setVisibility(View.VISIBLE);
                btn_send_coins.setText("Send Coins");
                keypress_cnt = 0;
                Log.i("Error", e.toString());
                Toast.makeText(TransferCoins.this, "Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }


        }
    }
}
