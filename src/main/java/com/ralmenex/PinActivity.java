/*
 * Asks for a PIN of four or more characters and compares it with the PIN stored in the Session:
 * the login PIN, unless a subclass sets transaction. A match goes to on_pin, which subclasses
 * override; here it records the PIN in Constant and opens Home. The forgot link instead passes on
 * which PIN to reset through two Constant flags and opens ForgotPin.
 */
package com.ralmenex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PinActivity extends AppCompatActivity {
    EditText pinText;
    Button submitButton;
    TextView forgotLink;
    Session session;
    /** Whether this screen takes the transaction PIN (TransferCoins2) rather than the login PIN. */
    boolean transaction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_pin);
        session = new Session(getApplicationContext());
        pinText = findViewById(R.id.input_pin);
        submitButton = findViewById(R.id.btn_submit_pin);
        forgotLink = findViewById(R.id.link_forgot_pin);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinText.getText().toString();
                if (pin.isEmpty() || pin.length() < 4) {
                    pinText.setError("Invalid PIN");
                } else if (!pin.equals(transaction ? session.get_transaction_pin() : session.get_login_pin())) {
                    pinText.setError("Wrong PIN");
                } else {
                    pinText.setError(null);
                    on_pin(pin);
                }
            }
        });
        forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one of the two flags ends up true.
                Constant.login_pin_forgot = !transaction;
                Constant.transaction_pin_forgot = transaction;
                startActivity(new Intent(PinActivity.this, ForgotPin.class));
                finish();
            }
        });
    }

    public void on_pin(String pin) {
        Constant.login_pin = pin;
        startActivity(new Intent(PinActivity.this, Home.class));
        // Finishing keeps the PIN screen off the back stack behind Home.
        finish();
    }
}
