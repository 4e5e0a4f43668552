/*
 * Data holder for one user record. The empty constructor and the bean getters let the database map
 * a record onto it by property name and back. The full constructor builds one in code, as sign-up
 * and the tests do.
 */
package com.bralavio.worldnewspapers.Model;

/**
 * A user as stored under Users/<phone> in Firebase. proRegistrationsDate (yyyy-MM-dd) and
 * proRegistrationDuration (days) are set on the server when a pro request is granted.
 */
public class UserModel {

    private String name;
    private String password;
    /**
     * Shown in the pro offer and copied into each pro request.
     */
    private double credit;
    private String phone;
    private boolean register;
    private String useIn;
    private String userName;
    private String referenceCode;
    /**
     * Null when no pro period has been granted. A fresh sign-up stores it as null.
     */
    private String proRegistrationsDate;
    /**
     * Counted from proRegistrationsDate. For example, a date of yesterday with 30 days leaves 29,
     * the value login stores under reg_duration.
     */
    private int proRegistrationDuration;

    public UserModel() {
    }

    /**
     * Arguments follow the field order. The tests build one with credit 5.0, no pro date and a
     * duration of 0.
     */
    public UserModel(String name, String password, double credit, String phone, boolean register, String useIn,
                     String userName, String referenceCode, String proRegistrationsDate, int proRegistrationDuration) {
        this.name = name;
        this.password = password;
        this.credit = credit;
        this.phone = phone;
        this.register = register;
        this.useIn = useIn;
        this.userName = userName;
        this.referenceCode = referenceCode;
        this.proRegistrationsDate = proRegistrationsDate;
        this.proRegistrationDuration = proRegistrationDuration;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public double getCredit() {
        return credit;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isRegister() {
        return register;
    }

    public String getUseIn() {
        return useIn;
    }

    public String getUserName() {
        return userName;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getProRegistrationsDate() {
        return proRegistrationsDate;
    }

    public int getProRegistrationDuration() {
        return proRegistrationDuration;
    }
}
