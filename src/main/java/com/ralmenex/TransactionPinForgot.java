package com.ralmenex;

import android.content.Intent;
import android.widget.Toast;

/** LoginPinForgot for the transaction PIN, which leads back to Home. */
public class TransactionPinForgot extends LoginPinForgot {

    @Override
    public void save_pin(String pin) {
        session.set_transaction_pin(pin);
        Toast.makeText(this, "Transaction PIN Changed Successfully", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, Home.class));
    }
}
