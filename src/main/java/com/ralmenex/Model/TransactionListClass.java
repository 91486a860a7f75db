/*
 * Holds one transfer record as eight strings: mobile, CName, TType, coin amount, charges, total,
 * date and time. The constructor sets all of them, and each can later be read or replaced alone.
 * Nothing is validated or parsed.
 */
package com.ralmenex.Model;

public class TransactionListClass {
        /**
         * These fields are public, so they can be changed without the setters. Amounts are kept as
         * text, and parsing them into numbers is left to whoever reads them.
         */
        public String Mobile,CName, TType, Transfer_Coin, Transfer_Charges,Total_Coin,EntryDate,EntryTime;

    /**
     * The parameters are all Strings, so swapping two of them compiles without error and stores
     * the values in the wrong fields.
     */
    public TransactionListClass(String mobile, String CName, String TType, String transfer_Coin, String transfer_Charges, String total_Coin, String entryDate, String entryTime) {
        Mobile = mobile;
        // CName and TType need the qualifier because each parameter has the same name as its
        // field.
        this.CName = CName;
        this.TType = TType;
        Transfer_Coin = transfer_Coin;
        Transfer_Charges = transfer_Charges;
        Total_Coin = total_Coin;
        EntryDate = entryDate;
        EntryTime = entryTime;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String CName) {
        this.CName = CName;
    }

    public String getTType() {
        return TType;
    }

    public void setTType(String TType) {
        this.TType = TType;
    }

    public String getTransfer_Coin() {
        return Transfer_Coin;
    }

    public void setTransfer_Coin(String transfer_Coin) {
        Transfer_Coin = transfer_Coin;
    }

    public String getTransfer_Charges() {
        return Transfer_Charges;
    }

    public void setTransfer_Charges(String transfer_Charges) {
        Transfer_Charges = transfer_Charges;
    }

    public String getTotal_Coin() {
        return Total_Coin;
    }

    public void setTotal_Coin(String total_Coin) {
        Total_Coin = total_Coin;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }
}
