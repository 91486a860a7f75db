package com.ralmenex;

import android.os.Bundle;

/** TransferCoins2 for an exchange: ExchangeCoin(V1 the member's mobile, V2 the branch's, V3 coins). */
public class ExchangeCoins2 extends TransferCoins2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        method = "ExchangeCoin";
        success = "Coins Exchanged Successfully";
        values = new String[]{session.get_mobile_no(), Constant.receiverno, Constant.coins};
    }
}
