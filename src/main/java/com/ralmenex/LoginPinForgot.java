/*
 * Lets the member choose a new login PIN. The save button checks the new PIN and its confirmation,
 * then save_pin stores it in the Session, shows a Toast and opens the PIN entry screen, and this
 * screen then finishes. TransactionPinForgot overrides only save_pin.
 */
package com.ralmenex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class LoginPinForgot extends AppCompatActivity {
    EditText newPinText, confirmPinText;
    Button saveButton;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pin);
        session = new Session(getApplicationContext());
        newPinText = findViewById(R.id.input_new_pin);
        confirmPinText = findViewById(R.id.input_confirm_pin);
        saveButton = findViewById(R.id.btn_save_pin);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = newPinText.getText().toString();
                // The PIN needs at least four characters, e.g. "123" is refused. Only the first
                // field is length-checked, since the confirmation must equal it anyway.
                if (pin.isEmpty() || pin.length() < 4) {
                    newPinText.setError("Invalid PIN");
                } else if (!pin.equals(confirmPinText.getText().toString())) {
                    confirmPinText.setError("PIN Does Not Match");
                } else {
                    save_pin(pin);
                    // Runs after save_pin has started the next screen, so this one drops from the
                    // back stack.
                    finish();
                }
            }
        });
    }

    public void save_pin(String pin) {
        session.set_login_pin(pin);
        Toast.makeText(this, "Login PIN Changed Successfully", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, PinActivity.class));
    }
}
