/*
 * Keeps references to seven TextViews for the parts of one exchange entry: transaction, status,
 * branch name, coins, charges, total and date-time. The class groups the references and hands them
 * back, but it never sets text or changes anything on screen. Any data binding is done by the code
 * that holds this object.
 */
package com.ralmenex.View;

import android.widget.TextView;

public class ExchangeListView {

    /**
     * These fields have package-private access, so other classes in com.ralmenex.View can use them
     * directly without the getters.
     */
    TextView tv_transaction,tv_success,tv_BranchName,tv_exchange_coins,tv_exchange_charges,tv_total_coins,tv_date_time;

    /**
     * All seven parameters are TextViews, so passing two in a different order compiles and binds
     * data to the wrong widget.
     */
    public ExchangeListView(TextView tv_transaction, TextView tv_success, TextView tv_BranchName, TextView tv_exchange_coins, TextView tv_exchange_charges, TextView tv_total_coins, TextView tv_date_time) {
        this.tv_transaction = tv_transaction;
        this.tv_success = tv_success;
        this.tv_BranchName = tv_BranchName;
        this.tv_exchange_coins = tv_exchange_coins;
        this.tv_exchange_charges = tv_exchange_charges;
        this.tv_total_coins = tv_total_coins;
        this.tv_date_time = tv_date_time;
    }

    public TextView getTv_transaction() {
        return tv_transaction;
    }

    /**
     * Each setter only swaps the stored reference. The view previously held is left unchanged and
     * is no longer reachable through this object.
     */
    public void setTv_transaction(TextView tv_transaction) {
        this.tv_transaction = tv_transaction;
    }

    public TextView getTv_success() {
        return tv_success;
    }

    public void setTv_success(TextView tv_success) {
        this.tv_success = tv_success;
    }

    public TextView getTv_BranchName() {
        return tv_BranchName;
    }

    public void setTv_BranchName(TextView tv_BranchName) {
        this.tv_BranchName = tv_BranchName;
    }

    public TextView getTv_exchange_coins() {
        return tv_exchange_coins;
    }

    public void setTv_exchange_coins(TextView tv_exchange_coins) {
        this.tv_exchange_coins = tv_exchange_coins;
    }

    public TextView getTv_exchange_charges() {
        return tv_exchange_charges;
    }

    public void setTv_exchange_charges(TextView tv_exchange_charges) {
        this.tv_exchange_charges = tv_exchange_charges;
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
}
