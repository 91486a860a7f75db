/*
 * Holds one exchange record as eight strings, filled in by the constructor and afterwards read or
 * replaced one at a time through the getters and setters. No value is checked, converted or
 * combined here, so coin amounts, charges, date and time all stay as text.
 */
package com.ralmenex.Model;

public class ExchangeListClass {
        /**
         * These fields are public, so any code can assign them directly and bypass the setters.
         * Because amounts are strings, any caller doing arithmetic on them must parse them first.
         */
        public String TransStatus, BranchName, TType, Exchange_Coin, Exchange_Charges,Total_Coin,EntryDate,EntryTime;

    /**
     * All eight parameters are Strings, so arguments passed in the wrong order still compile and
     * silently land in the wrong fields. Null arguments are stored as given.
     */
    public ExchangeListClass(String transStatus, String branchName, String TType, String exchange_Coin, String exchange_Charges, String total_Coin, String entryDate, final String entryTime) {
        TransStatus = transStatus;
        BranchName = branchName;
        // The qualifier is required because the parameter TType has exactly the same name as the
        // field. The other parameters differ from their fields in case.
        this.TType = TType;
        Exchange_Coin = exchange_Coin;
        Exchange_Charges = exchange_Charges;
        Total_Coin = total_Coin;
        EntryDate = entryDate;
        EntryTime = entryTime;
    }

    public String getTransStatus() {
        return TransStatus;
    }

    public void setTransStatus(String transStatus) {
        TransStatus = transStatus;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getTType() {
        return TType;
    }

    public void setTType(String TType) {
        this.TType = TType;
    }

    public String getExchange_Coin() {
        return Exchange_Coin;
    }

    public void setExchange_Coin(String exchange_Coin) {
        Exchange_Coin = exchange_Coin;
    }

    public String getExchange_Charges() {
        return Exchange_Charges;
    }

    public void setExchange_Charges(String exchange_Charges) {
        Exchange_Charges = exchange_Charges;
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
