/*
 * Runs a two-step coin transfer screen: first a recipient is looked up by mobile number, then an
 * amount is entered and its charges are fetched before the user confirms. performSearch validates
 * the number and starts GetExchangeUser, a SOAP call that carries the session's credentials in a
 * header; its XML reply is converted to JSON to fill the recipient panel. performSend checks the
 * amount against the session balance, and charges_get starts get_charges_operation, which fills
 * the summary panel. keypress_cnt decides whether the send button fetches charges or confirms. On
 * confirm, the fetched figures, amount and receiver number are copied into Constant's static
 * fields, the next screen starts, and this one finishes.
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

public class ExchangeCoins extends AppCompatActivity{

    Button btn_send_coins;
    EditText upinText,input_coin;
    TextView tv_address,tv_state,tv_city,tv_name,tv_landmark, tv_verify, tv_transfer_coin, tv_transaction_charge, tv_total_coin, tv_edit_coins;
    LinearLayout lin_user_detail,lin_enter_coins,lin_summary;

    private Session session;

    /**
     * mobileno is set by performSearch and coins by performSend. OrCoin, TransCharge and TotalCoin
     * hold the raw strings from the charges reply, so the confirm step passes on exactly what the
     * server returned.
     */
    String mobileno, TotalCoin,TransCharge,OrCoin,coins,remarks;
    Double balance_coin,receiver_coin;
    /**
     * A value of 0 means the next send click validates the amount and fetches charges. A value of
     * 1 means the summary is showing and the next click confirms. charges_get sets it to 1; the
     * edit link and a failed charges reply set it back to 0.
     */
    public int keypress_cnt = 0;


    /**
     * Time of the last back press. It is static, so it is shared by every instance of this screen
     * and survives recreation.
     */
    public static long back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_coins);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new Session(getApplicationContext());

        upinText = findViewById(R.id.input_upinno);
        input_coin = findViewById(R.id.input_coin);

        lin_user_detail = findViewById(R.id.lin_user_detail);
        lin_enter_coins = findViewById(R.id.lin_enter_coins);
        lin_summary = findViewById(R.id.lin_summary);

        btn_send_coins = findViewById(R.id.btn_send_coins);

        tv_name = findViewById(R.id.tv_name);
        tv_city = findViewById(R.id.tv_city);
        tv_state = findViewById(R.id.tv_state);
        tv_address = findViewById(R.id.tv_address);
        tv_landmark = findViewById(R.id.tv_landmark);
        tv_verify = findViewById(R.id.tv_verify);
        tv_edit_coins = findViewById(R.id.tv_edit_coins);

        tv_total_coin = findViewById(R.id.tv_total_coin);
        tv_transfer_coin = findViewById(R.id.tv_transfer_coin);
        tv_transaction_charge = findViewById(R.id.tv_transaction_charge);


        // The recipient panel and send button stay hidden until a lookup returns a usable record.
        lin_user_detail.setVisibility(View.GONE);

        btn_send_coins.setVisibility(View.GONE);

        // Clears the shared transfer values so that values left by an earlier transfer are not
        // handed on if this one is abandoned.
        Constant.receiverno = "";
        Constant.coins      = "";
        Constant.remarks    = "";

        // The offline dialog offers only to restart this screen or leave the app. Setup below
        // still runs while the dialog is showing.
        if(!isNetworkAvailable()){
            show_custom_dialog();
        }
        upinText.setVisibility(View.VISIBLE);

        btn_send_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(keypress_cnt==0){
                    performSend();
                }else {
                    try{
                        // Copies this screen's state into the static fields before the next screen
                        // starts, because finish() ends this instance right after.
                        Constant.OrCoin     = OrCoin;
                        Constant.TotalCoin  = TotalCoin;
                        Constant.TransCharge= TransCharge;
                        Constant.coins      = coins;
                        Constant.remarks    = remarks;
                        Constant.receiverno = mobileno;

                        Intent i = new Intent(ExchangeCoins.this, ExchangeCoins2.class);
                        startActivity(i);
                        finish();
                    }catch (Exception e){
                        Toast.makeText(ExchangeCoins.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });
    }

    public void performSearch() {
        // The number must have at least 10 characters, so "98765" is rejected and an 11-character
        // entry passes; the length test alone also covers the empty case. No digit check is made
        // here.
        String no = upinText.getText().toString();

        if (no.isEmpty() || no.length() < 10) {
            upinText.setError("Invalid Mobile No");
        } else {
            mobileno = no;
            upinText.setError(null);

            onSearchSuccess();
        }
    }

    public void performSend() {
        // The amount must have at least two characters, so "5" is rejected and "50" passes. Both
        // the balance and the amount are then parsed as doubles; Double.parseDouble throws
        // NumberFormatException on text that is not a number.
        coins = input_coin.getText().toString();
        if (coins.isEmpty() || coins.length() < 2) {
            input_coin.setError("Very Low Coins");
        } else {

            balance_coin = Double.parseDouble(session.get_balance());
            receiver_coin = Double.parseDouble(coins);

            // The amount must be strictly below the balance. With a balance of 100, an amount of
            // 100 is rejected and 99.5 proceeds.
            if(balance_coin > receiver_coin ){
                charges_get();
            }
            else{
                input_coin.setError("Invalid Coins");
                Toast.makeText(ExchangeCoins.this,"Coins Must Be Less Then Your Current Balance",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void charges_get() {
        // The screen switches to the summary state at once, before the reply arrives. If the reply
        // cannot be read, get_charges_operation switches it back.
        keypress_cnt = 1;
        new get_charges_operation().execute("");

        lin_summary.setVisibility(View.VISIBLE);
        lin_enter_coins.setVisibility(View.GONE);
        btn_send_coins.setText("Confirm ExchangeHistory");


        // The listener is set again on every call. setOnClickListener replaces the previous one,
        // so only one is ever active.
        tv_edit_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_summary.setVisibility(View.GONE);
                lin_enter_coins.setVisibility(View.VISIBLE);
                btn_send_coins.setText("ExchangeHistory Coins");
                keypress_cnt = 0;
            }
        });

    }

    public void onSearchSuccess(){
        new GetExchangeUser().execute("");
    }

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms goes Home. For example, presses at t and t+1500 leave the
        // screen, while presses at t and t+2500 only show the toast again. back is updated after
        // either branch, so every press restarts the window.
        if (back + 2000 > System.currentTimeMillis()) {
            try {
                Intent i = new Intent(ExchangeCoins.this, Home.class);
                startActivity(i);
                finish();
            }
            catch (Exception e){
                Toast.makeText(ExchangeCoins.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getBaseContext(), "Press once again to abort this transaction.", Toast.LENGTH_SHORT).show();
        }

        back = System.currentTimeMillis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes to the parent activity declared for this screen; other menu
                // items go to the default handling.
                NavUtils.navigateUpFromSameTask(this);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Looks up the recipient for mobileno. A non-cancelable spinner blocks the screen until
     * onPostExecute dismisses it.
     */
    private class GetExchangeUser extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog = new ProgressDialog(ExchangeCoins.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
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
            String SOAP_ACTION = Constant.SOAP_ACTION + "GetExchangeUser";
            // The request sends mobileno as parameter V1. The UserCredentials header carries the
            // session's user name and password. dotNet makes the envelope use the encoding style
            // that .NET web services expect.
            SoapObject request= new SoapObject(Constant.WSDL_TARGET_NAMESPACE,"GetExchangeUser");

            PropertyInfo pi = new PropertyInfo();
            pi.setName("V1");
            pi.setValue(mobileno);
            pi.setType(String.class);
            request.addProperty(pi);


            Element usernameElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
            usernameElement.addChild(Node.TEXT, session.get_username());
            Element passwordElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
            passwordElement.addChild(Node.TEXT, session.get_password());
            Element header = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
            header.addChild(Node.ELEMENT, usernameElement);
            header.addChild(Node.ELEMENT, passwordElement);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.headerOut = new Element[]{header};
            HttpTransportSE httpTransport = new HttpTransportSE(Constant.SOAP_ADDRESS);
            // On any transport or response error, the error is logged and the empty string is
            // returned, so onPostExecute always receives a non-null value.
            String Result = "";
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                Object response = envelope.getResponse();
                Result = response.toString();
                Log.i("XML Result:",Result);
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }

            return Result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // These two exact replies are treated as refusals; any other reply is parsed as XML.
            if(s.equals("No Record Found.")){
                lin_user_detail.setVisibility(View.GONE);
                btn_send_coins.setVisibility(View.GONE);
                Toast.makeText(ExchangeCoins.this, "No Data Found, Please Try Again", Toast.LENGTH_SHORT).show();
            }else  if(s.equals("Un-Authorized Access.")){
                lin_user_detail.setVisibility(View.GONE);
                btn_send_coins.setVisibility(View.GONE);
                Toast.makeText(ExchangeCoins.this, "Something Is Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
            }else {

                // If the conversion fails, jsonObj stays this empty object. The NewDataSet/Table
                // lookup then throws, and the first block below hides the panel again.
                JSONObject jsonObj = new JSONObject();

                try {
                    jsonObj = XML.toJSONObject(s);
                    Log.i("Json Result", jsonObj.toString());
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }

                // The panel is shown before the fields are read. Only a failure to read BranchName
                // hides it again. Each of the other fields is read on its own, so a missing City
                // or State leaves just that view unchanged.
                lin_user_detail.setVisibility(View.VISIBLE);
                btn_send_coins.setVisibility(View.VISIBLE);

                try {
                    JSONObject Table = jsonObj.getJSONObject("NewDataSet").getJSONObject("Table");
                    tv_name.setText(Table.getString("BranchName"));
                } catch (JSONException e) {
                    lin_user_detail.setVisibility(View.GONE);
                    btn_send_coins.setVisibility(View.GONE);
                    Toast.makeText(ExchangeCoins.this, "Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
                    Log.i("Error", e.toString());
                    e.printStackTrace();
                }

                try {
                    JSONObject Table = jsonObj.getJSONObject("NewDataSet").getJSONObject("Table");
                    tv_city.setText(Table.getString("City"));
                } catch (JSONException e) {
                    Log.i("Error", e.toString());
                    e.printStackTrace();
                }

                try {
                    JSONObject Table = jsonObj.getJSONObject("NewDataSet").getJSONObject("Table");
                    tv_state.setText(Table.getString("State"));
                } catch (JSONException e) {
                    Log.i("Error", e.toString());
                    e.printStackTrace();
                }

                try {
                    JSONObject Table = jsonObj.getJSONObject("NewDataSet").getJSONObject("Table");
                    tv_address.setText(Table.getString("Address"));
                } catch (JSONException e) {
                    Log.i("Error", e.toString());
                    e.printStackTrace();
                }

                try {
                    JSONObject Table = jsonObj.getJSONObject("NewDataSet").getJSONObject("Table");
                    tv_landmark.setText(Table.getString("LandMark"));
                } catch (JSONException e) {
                    Log.i("Error", e.toString());
                    e.printStackTrace();
                }
            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Asks the server to price the transfer of coins, sent as V1. The reply fills the summary
     * panel and the fields used at confirmation.
     */
    private class get_charges_operation extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog = new ProgressDialog(ExchangeCoins.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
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
            String SOAP_ACTION = Constant.SOAP_ACTION + "GetCoinDetail_Ex";
            SoapObject request= new SoapObject(Constant.WSDL_TARGET_NAMESPACE,"GetCoinDetail_Ex");

            PropertyInfo pi = new PropertyInfo();
            pi.setName("V1");
            pi.setValue(coins);
            pi.setType(String.class);
            request.addProperty(pi);

            Element usernameElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
            usernameElement.addChild(Node.TEXT, session.get_username());
            Element passwordElement = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
            passwordElement.addChild(Node.TEXT, session.get_password());
            Element header = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
            header.addChild(Node.ELEMENT, usernameElement);
            header.addChild(Node.ELEMENT, passwordElement);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.headerOut = new Element[]{header};
            HttpTransportSE httpTransport = new HttpTransportSE(Constant.SOAP_ADDRESS);
            // As in the lookup task, a failed call yields the empty string. That empty string then
            // fails the Table lookup below and takes the revert path.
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("XML",s);
            progressDialog.dismiss();


            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj = XML.toJSONObject(s);
                Log.i("Json Result",jsonObj.toString());
            } catch (JSONException e) {
                Log.e("JSON exception", e.getMessage());
                e.printStackTrace();
            }

            try {

                // The reply must contain NewDataSet.Table with OrCoin, TransCharge and TotalCoin.
                // The raw strings are kept for the handoff, and the parsed values are shown with
                // two decimals, so "100" is displayed as ": 100.00".
                JSONObject Table1 = jsonObj.getJSONObject("NewDataSet").getJSONObject("Table");

                OrCoin = Table1.getString("OrCoin");
                TransCharge = Table1.getString("TransCharge");
                TotalCoin = Table1.getString("TotalCoin");

                Double OrCoins = Double.parseDouble(OrCoin);
                Double TransCharges = Double.parseDouble(TransCharge);
                Double TotalCoins = Double.parseDouble(TotalCoin);


                tv_transfer_coin.setText(": "+ String.format("%.2f", OrCoins));
                tv_transaction_charge.setText(": "+String.format("%.2f", TransCharges));
                tv_total_coin.setText(": "+String.format("%.2f", TotalCoins));

            } catch (JSONException e) {

                // Restores the amount-entry state and resets keypress_cnt, so the next click
                // validates and fetches charges again instead of confirming figures that were
                // never shown.
                lin_summary.setVisibility(View.GONE);
                lin_enter_coins.setVisibility(View.VISIBLE);
                btn_send_coins.setText("ExchangeHistory Coins");
                keypress_cnt = 0;

                Log.i("Error", e.toString());
                Toast.makeText(ExchangeCoins.this, "Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected. It does not
     * test whether the service can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void show_custom_dialog() {
        // The dialog cannot be dismissed by tapping outside it. Retry finishes this screen and
        // restarts it with the same intent, which checks connectivity again in onCreate.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("No internet connection..!").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                startActivity(getIntent());
            }
        }).setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

                // Sends the user to the launcher and then ends this app's own process.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);

            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
