/*
 * Keeps references to two TextViews in one object, a branch name view and an address view. The
 * class itself never reads or writes their text.
 */
package com.ralmenex.View;

import android.widget.TextView;

public class BranchesListView {

    TextView tv_branch_name,tv_branch_address;

    /**
     * Both references are stored as passed, including null.
     */
    public BranchesListView(TextView tv_branch_name, TextView tv_branch_address) {
        this.tv_branch_name = tv_branch_name;
        this.tv_branch_address = tv_branch_address;
    }

    public TextView getTv_branch_name() {
        return tv_branch_name;
    }

    public void setTv_branch_name(TextView tv_branch_name) {
        this.tv_branch_name = tv_branch_name;
    }

    public TextView getTv_branch_address() {
        return tv_branch_address;
    }

    public void setTv_branch_address(TextView tv_branch_address) {
        this.tv_branch_address = tv_branch_address;
    }
}
