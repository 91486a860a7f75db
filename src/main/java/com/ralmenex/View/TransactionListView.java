/*
 * Keeps references to seven TextViews and two LinearLayouts that make up one transfer entry. The
 * TextViews cover transaction, CName, number, coins, charges, total and date-time. The two layouts
 * are held so a caller can work on the charges and total sections as whole containers. This class
 * only stores and returns these references and never changes their content or visibility.
 */
package com.ralmenex.View;

import android.widget.LinearLayout;
import android.widget.TextView;

public class TransactionListView {
    /**
     * This field has package-private access, so code in the same package can reach the widgets
     * without the getters.
     */
    TextView tv_transaction,tv_CName,tv_number,tv_transfer_coins,tv_transfer_charges,tv_total_coins,tv_date_time;
    /**
     * These are the containers for the charges and total rows. Keeping them separate from their
     * TextViews lets a caller act on a whole section at once.
     */
    LinearLayout lin_charges,lin_total;

    /**
     * The seven TextView parameters share one type, so their order matters. The two LinearLayouts
     * come last, so a caller that leaves them out gets a compile error.
     */
    public TransactionListView(TextView tv_transaction, TextView tv_CName, TextView tv_number, TextView tv_transfer_coins, TextView tv_transfer_charges, TextView tv_total_coins, TextView tv_date_time, LinearLayout lin_charges, LinearLayout lin_total) {
        this.tv_transaction = tv_transaction;
        this.tv_CName = tv_CName;
        this.tv_number = tv_number;
        this.tv_transfer_coins = tv_transfer_coins;
        this.tv_transfer_charges = tv_transfer_charges;
        this.tv_total_coins = tv_total_coins;
        this.tv_date_time = tv_date_time;
        this.lin_charges = lin_charges;
        this.lin_total = lin_total;
    }

    public TextView getTv_transaction() {
        return tv_transaction;
    }

    public void setTv_transaction(TextView tv_transaction) {
        this.tv_transaction = tv_transaction;
    }

    public TextView getTv_CName() {
        return tv_CName;
    }

    public void setTv_CName(TextView tv_CName) {
        this.tv_CName = tv_CName;
    }

    public TextView getTv_number() {
        return tv_number;
    }

    public void setTv_number(TextView tv_number) {
        this.tv_number = tv_number;
    }

    public TextView getTv_transfer_coins() {
        return tv_transfer_coins;
    }

    public void setTv_transfer_coins(TextView tv_transfer_coins) {
        this.tv_transfer_coins = tv_transfer_coins;
    }

    public TextView getTv_transfer_charges() {
        return tv_transfer_charges;
    }

    public void setTv_transfer_charges(TextView tv_transfer_charges) {
        this.tv_transfer_charges = tv_transfer_charges;
    }

    public TextView getTv_total_coins() {
        return tv_total_coins;
    }

    public void setTv_total_coins(TextView tv_total_coins) {
        this.tv_total_coins = tv_total_coins;
    }

    public TextView getTv_date_time() {
        return tv_date_time;
    }

    public void setTv_date_time(TextView tv_date_time) {
        this.tv_date_time = tv_date_time;
    }

    public LinearLayout getLin_charges() {
        return lin_charges;
    }

    /**
     * This replaces only the stored reference. The previous layout is not changed.
     */
    public void setLin_charges(LinearLayout lin_charges) {
        this.lin_charges = lin_charges;
    }

    public LinearLayout getLin_total() {
        return lin_total;
    }

    public void setLin_total(LinearLayout lin_total) {
        this.lin_total = lin_total;
    }
}
