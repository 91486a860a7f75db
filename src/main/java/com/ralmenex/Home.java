/*
 * Shows the home menu and wires four buttons, each starting its own screen on top of Home. open()
 * attaches to one button a click listener that starts the given activity class.
 */
package com.ralmenex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        open(R.id.btn_transfer_coins, TransferCoins.class);
        open(R.id.btn_exchange_coins, ExchangeCoins.class);
        open(R.id.btn_exchange_history, ExchangeHistory.class);
        open(R.id.btn_my_profile, MyProfile.class);
    }

    /**
     * The class parameter is final so the anonymous listener can capture it.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home.this, screen));
            }
        });
    }
}
