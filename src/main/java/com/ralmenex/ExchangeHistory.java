/*
 * Shows a paged list of the user's exchange history, fetched from a SOAP service, after first
 * checking for a network connection. A background task sends the mobile number and login PIN as
 * parameters, with the session's username and password in a credentials header, and converts the
 * XML reply to JSON. Its rows are appended to exchange_list five at a time. Each "load more" click
 * moves the row window forward and fetches the whole history again, then adds only the rows in the
 * new window. Without a connection, a dialog offers to restart the screen or leave the app.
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
import android.widget.ListView;
import android.widget.Toast;

import com.ralmenex.Controller.ExchangeListAdaptor;
import com.ralmenex.Model.ExchangeListClass;

import java.util.ArrayList;

import org.json.JSONArray;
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

public class ExchangeHistory extends AppCompatActivity {
    private Session session;
    ListView listView;
    Button btn_load_more;

    String mobileno, pin;


    /**
     * Row count of the latest reply; the load-more handler compares loop_end against it.
     */
    int list_full_length;
    /**
     * Page size: rows added per fetch, and the threshold above which the load-more button can
     * appear.
     */
    int list_part = 5;
    /**
     * Rows with index from loop_start up to but not including loop_end are added on the next
     * reply.
     */
    int loop_start = 0;
    int loop_end = list_part;
    /**
     * Carries the button's visibility across the refetch that a click triggers, since
     * onPostExecute re-applies it when the list is longer than one page.
     */
    Boolean show = true;
    /**
     * Keeps growing across fetches, so each adapter shows every row loaded so far.
     */
    ArrayList<ExchangeListClass> exchange_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_history);


        // The resulting up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new Session(getApplicationContext());

        btn_load_more = findViewById(R.id.btn_load_more);
        // Stays hidden unless a reply holds more than list_part rows.
        btn_load_more.setVisibility(View.GONE);
        listView = findViewById(R.id.exchange_list);


         if (!isNetworkAvailable()) {
        show_custom_dialog();

       } else {
               new get_exchange_operation().execute("");
      }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this screen, not just back one step.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs one full fetch-and-append cycle, and is started again from the load-more button.
     */
    private class get_exchange_operation extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog = new ProgressDialog(ExchangeHistory.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot interact with the list until the reply arrives.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading Please Wait...");
            progressDialog.show();
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected String doInBackground(String... strings) {
            String SOAP_ACTION = Constant.SOAP_ACTION + "GetExchangeHistory";
            SoapObject Request = new SoapObject(Constant.WSDL_TARGET_NAMESPACE, "GetExchangeHistory");

            // Stored in activity fields from the worker thread.
            mobileno=session.get_mobile_no();
            pin=Constant.login_pin;

            PropertyInfo pi = new PropertyInfo();
            pi.setName("V1");
            pi.setValue(mobileno);
            pi.setType(String.class);
            Request.addProperty(pi);

            PropertyInfo pii = new PropertyInfo();
            pii.setName("V2");
            pii.setValue(pin);
            pii.setType(String.class);
            Request.addProperty(pii);


            Element username = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserName");
            username.addChild(Node.TEXT, session.get_username());

            Element password = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "Password");
            password.addChild(Node.TEXT, session.get_password());

            Element credential = new Element().createElement(Constant.WSDL_TARGET_NAMESPACE, "UserCredentials");
            credential.addChild(Node.ELEMENT, username);
            credential.addChild(Node.ELEMENT, password);

            SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Uses ksoap2's .NET-compatible encoding for the request.
            Envelope.dotNet = true;
            Envelope.setOutputSoapObject(Request);
            // Credentials go in the SOAP header rather than with the V1/V2 parameters.
            Envelope.headerOut = new Element[]{credential};

            HttpTransportSE HTTPT = new HttpTransportSE(Constant.SOAP_ADDRESS);
            // Stays empty if the call fails, and the empty string later leads to the "Something
            // Went Wrong" toast.
            String Result = "";
            try {
                HTTPT.call(SOAP_ACTION, Envelope);
                Object response = Envelope.getResponse();
                // The response's text is treated as XML and parsed in onPostExecute.
                Result = response.toString();
                Log.i("XML Result:", Result);
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }

            return Result;
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before parsing so that every outcome below, including the toast, leaves no
            // spinner.
            progressDialog.dismiss();


            // Starts as an empty object so that a failed conversion still reaches getJSONObject,
            // which throws JSONException and routes to the fallback instead of a null dereference.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj = XML.toJSONObject(s);
                Log.i("JSON Result:", jsonObj.toString());
            } catch (JSONException e) {
                Log.e("JSON exception", e.getMessage());
                e.printStackTrace();
            }


            try {
                JSONObject mJsonobj = jsonObj.getJSONObject("NewDataSet");

                JSONArray mJsonArray = mJsonobj.getJSONArray("Table");


                list_full_length = mJsonArray.length();

                // Example: 3 rows gives a window of 0 to 3 and no button, while 12 rows keeps the
                // 0 to 5 window with the button shown if show is true.
                if (list_full_length <= list_part) {
                    loop_start = 0;
                    loop_end = list_full_length;
                    btn_load_more.setVisibility(View.GONE);

                } else {
                    if (show) {
                        btn_load_more.setVisibility(View.VISIBLE);
                    } else {
                        btn_load_more.setVisibility(View.GONE);
                    }
                }

                // Uses the window left by the last click, so only new rows are appended to the
                // existing list.
                for (int i = loop_start; i < loop_end; i++) {
                    JSONObject Table = mJsonArray.getJSONObject(i);

                    exchange_list.add(new ExchangeListClass(Table.getString("TransStatus"), Table.getString("BranchName"), Table.getString("TType"), Table.getString("TCoin"), Table.getString("TransCharge"), Table.getString("Coin"), Table.getString("EntryDate"), Table.getString("EntryTime")));
                }


                // Advances the visible window by list_part rows and reloads
                btn_load_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example with 12 rows: the first click sets the window to 5 to 10, and
                        // the second sets it to 10 to 15, which is clamped to 12, hides the button
                        // and sets show to false.
                        loop_start = loop_end;

                        // Once loop_end has been clamped to the full length, later calls still
                        // pass this test and refetch an empty window.
                        if(loop_end <= list_full_length) {
                            loop_end += list_part;

                            // Both this branch and the next end with loop_end at the full length,
                            // and the button hidden for good.
                            if (loop_end == list_full_length) {
                                loop_end = list_full_length;
                                btn_load_more.setVisibility(View.GONE);
                                show =false;

                            } else if (loop_end > list_full_length) {
                                loop_end = list_full_length;
                                btn_load_more.setVisibility(View.GONE);
                                show =false;

                            } else {
                                show =true;
                            }
                            // A new task is needed because an AsyncTask instance can run only
                            // once.
                            new get_exchange_operation().execute("");
                        }
                    }
                });

                // A fresh adapter over the whole accumulated list replaces the old one on every
                // reply.
                listView.setAdapter(new ExchangeListAdaptor(getApplicationContext(), exchange_list));


            } catch (JSONException e) {
                // org.json's XML conversion turns a lone Table element into an object rather than
                // an array, so getJSONArray above throws and this branch reads that one row. A
                // reply with no rows throws here too and ends in the "No Data Found" toast.
                try {
                    btn_load_more.setVisibility(View.GONE);

                    JSONObject mJsonobj = jsonObj.getJSONObject("NewDataSet");

                    JSONObject Table = mJsonobj.getJSONObject("Table");

                    exchange_list.add(new ExchangeListClass(Table.getString("TransStatus"), Table.getString("BranchName"), Table.getString("TType"), Table.getString("TCoin"), Table.getString("TransCharge"), Table.getString("Coin"), Table.getString("EntryDate"), Table.getString("EntryTime")));

                    listView.setAdapter(new ExchangeListAdaptor(getApplicationContext(), exchange_list));
                } catch (JSONException e1) {
                    Log.i("Error", e1.toString());
                    // A non-empty reply that still fails here means the service answered but held
                    // no usable rows.
                    Toast.makeText(ExchangeHistory.this,s.isEmpty() ? "Something Went Wrong, Please Try Again" : "No Data Found",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }



        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which the null check below
        // treats as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void show_custom_dialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);


        // setCancelable(false) forces the user to pick Retry or Close.
        alertDialogBuilder.setMessage("No internet connection..!").setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Finishing and restarting with the same intent reruns onCreate, which repeats the
                // connectivity check.
                finish();

                startActivity(getIntent());

            }
        })
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Brings up the home screen first, then ends the whole app process, not
                        // just this activity.
                        Intent a = new Intent(Intent.ACTION_MAIN);
                        a.addCategory(Intent.CATEGORY_HOME);
                        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(a);
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    @Override
    public void onBackPressed() {
        try {
            // Back always leads to Home and closes this screen, whatever was on the back stack.
            Intent i = new Intent(this, Home.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
            // A failure to start Home is shown to the user as its exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


}
