/*
 * Wraps the app's default SharedPreferences as string get/set pairs for registration status,
 * profile fields, PINs, credentials and balance. Each setter commits at once, and each getter
 * returns an empty string for a key never written, so callers test against "" rather than null. A
 * Session holds only the preferences handle, so every instance sees what any other committed.
 */
package com.ralmenex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
    private SharedPreferences prefs;

    public Session(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
    }

    public void set_register_success(String status) {
        // commit() blocks until the write finishes; its boolean result is not checked.
        prefs.edit().putString("register_success", status).commit();
    }

    public String get_register_success() {
        String register_success = prefs.getString("register_success", "");
        return register_success;
    }

    public void set_full_name(String full_name) {
        prefs.edit().putString("full_name", full_name).commit();
    }

    public String get_full_name() {
        String full_name = prefs.getString("full_name", "");
        return full_name;
    }

    public void set_address(String address) {
        prefs.edit().putString("address", address).commit();
    }

    public String get_address() {
        String address = prefs.getString("address", "");
        return address;
    }

    public void set_city(String city) {
        prefs.edit().putString("city", city).commit();
    }

    public String get_city() {
        String city = prefs.getString("city", "");
        return city;
    }

    public void set_state(String state) {
        prefs.edit().putString("state", state).commit();
    }

    public String get_state() {
        String state = prefs.getString("state", "");
        return state;
    }

    /**
     * Setter and getter both use the key "pinocde", and a value stored under any other spelling
     * would not be read back, so the two must stay in step.
     */
    public void set_pincode(String pincode) {
        prefs.edit().putString("pinocde", pincode).commit();
    }

    public String get_pincode() {
        String pincode = prefs.getString("pinocde", "");
        return pincode;
    }

    public void set_mobile_no(String mobile_no) {
        prefs.edit().putString("mobile_no", mobile_no).commit();
    }

    public String get_mobile_no() {
        String mobile_no = prefs.getString("mobile_no", "");
        return mobile_no;
    }

    public void set_login_pin(String login_pin) {
        prefs.edit().putString("login_pin", login_pin).commit();
    }

    public String get_login_pin() {
        String login_pin = prefs.getString("login_pin", "");
        return login_pin;
    }

    public void set_transaction_pin(String transaction_pin) {
        prefs.edit().putString("transaction_pin", transaction_pin).commit();
    }

    public String get_transaction_pin() {
        String transaction_pin = prefs.getString("transaction_pin", "");
        return transaction_pin;
    }

    public void set_username(String username) {
        prefs.edit().putString("username", username).commit();
    }

    public String get_username() {
        String username = prefs.getString("username", "");
        return username;
    }

    public void set_password(String password) {
        prefs.edit().putString("password", password).commit();
    }

    public String get_password() {
        String password = prefs.getString("password", "");
        return password;
    }

    /**
     * Balance is kept as text, so any arithmetic needs the caller to parse it and handle the empty
     * default.
     */
    public void set_balance(String balance) {
        prefs.edit().putString("balance", balance).commit();
    }

    public String get_balance() {
        String balance = prefs.getString("balance", "");
        return balance;
    }

}
