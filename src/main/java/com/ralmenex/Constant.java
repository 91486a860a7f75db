/*
 * Holds process-wide static fields: the SOAP action prefix, namespace and endpoint used by service
 * calls, and mutable transfer and profile values that one screen fills before starting another.
 */
package com.ralmenex;

import android.app.Application;

public class Constant extends Application{

    public static String SOAP_ACTION = "http://service-ns.example/";
    public static String WSDL_TARGET_NAMESPACE = "http://service-ns.example/";
    public static String SOAP_ADDRESS = "http://coin-api.example/ACWebService.asmx";

    public static Boolean transaction_pin_forgot,login_pin_forgot;
    public static String otp = "";


    public static String TotalCoin,TransCharge,OrCoin;

    public static String login_pin,pincode,state,remarks,city,address,full_name,coins,profilepic,receiverno;
}
